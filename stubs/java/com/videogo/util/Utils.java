/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * toasts and OSD time text.
 */
package com.videogo.util;

import android.content.Context;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int errorCode) {
        String text = context.getString(resId);
        if (errorCode != 0) {
            text += " (" + errorCode + ")";
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static String OSD2Time(Calendar osdTime) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(osdTime.getTime());
    }
}
