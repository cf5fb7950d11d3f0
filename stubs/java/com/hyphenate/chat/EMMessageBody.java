/*
 * Stand-in for the Easemob/Hyphenate SDK (not served by any registry in a form that runs here):
 * the body of a message.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
