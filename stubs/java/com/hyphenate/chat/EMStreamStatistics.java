/*
 * Stand-in for the Easemob/Hyphenate conference SDK (not served by any registry): stream statistics
 * (never reported here).
 */
package com.hyphenate.chat;

public class EMStreamStatistics {
}
