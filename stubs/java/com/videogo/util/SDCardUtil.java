/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * external storage state and free space.
 */
package com.videogo.util;

import android.os.Environment;

public class SDCardUtil {
    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getSDCardRemainSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
