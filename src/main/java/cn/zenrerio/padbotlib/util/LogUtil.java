/*
 * Forwards debug and error messages straight to android.util.Log under the given tag.
 */
package cn.zenrerio.padbotlib.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
