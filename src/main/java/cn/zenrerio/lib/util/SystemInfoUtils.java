/*
 * Loads a helper class by name through reflection, creates a new instance with its no-argument
 * constructor on each call, and invokes one no-argument method on it. Any failure, such as the
 * class or method being absent or a wrong return type, is logged and gives null.
 */
package cn.zenrerio.lib.util;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

public class SystemInfoUtils {
    private final static String CLASS_NAME = "cn.zenrerio.padbot.helper.SystemInfoHelper";

    public static Map<String, String> getSystemParams(){
        try {
            Class<?> aClass = Class.forName(CLASS_NAME);
            Object 	obj = aClass.newInstance();
            Method getSystemParams = aClass.getDeclaredMethod("getSystemParams");
            // The cast is unchecked; the map's key and value types are not verified.
            Map<String, String> systemParams = (Map<String, String>) getSystemParams.invoke(obj);

            return systemParams;
        } catch (Exception e) {
            Log.d("ReflexUtil", e.toString());
            e.printStackTrace();
        }

        return null;
    }

    public static String getAppToken() {
        try {
            Class<?> aClass = Class.forName(CLASS_NAME);
            Object obj = aClass.newInstance();
            Method getAppToken = aClass.getDeclaredMethod("getAppToken");
            String appToken = (String) getAppToken.invoke(obj);

            return appToken;
        } catch (Exception e) {
            Log.d("ReflexUtil", e.toString());
            e.printStackTrace();
        }

        return null;
    }
}
