/*
 * Stand-in for the Easemob/Hyphenate SDK (not served by any registry in a form that runs here):
 * the SDK's log, written to the Android log.
 */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
