/*
 * Reads the device brand and model from the platform Build fields.
 */
package cn.zenrerio.lib.util;

import android.os.Build;

public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
