/*
 * Two static device checks. One reads a system property by reflection on the hidden
 * SystemProperties class and counts any positive integer as a match. The other compares the build
 * manufacturer with a fixed name, ignoring case.
 */
package cn.zenrerio.padbotremote.utils;

import android.os.Build;

import java.lang.reflect.Method;

public class DeviceUtil {

    // 通过系统属性 ro.build.hw_emui_api_level 判断是否为 EMUI
    public static boolean isEMUI() {
        boolean result = false;

        // Stays 0 if reflection, the call or integer parsing throws, so any failure makes the
        // method return false.
        int emuiApiLevel = 0;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            emuiApiLevel = Integer.parseInt((String) get.invoke(c, "ro.build.hw_emui_api_level"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (emuiApiLevel > 0) {
            result = true;
        }

        return result;
    }

    public static boolean isMIUI() {
        boolean result = false;
        String manufacturer = Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            result = true;
        }
        return result;
    }
}
