/*
 * Stand-in for the Getui push SDK (not served by any registry; needs its push service):
 * the result of a command (none is sent here).
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
