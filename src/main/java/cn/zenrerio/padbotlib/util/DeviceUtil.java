package cn.zenrerio.padbotlib.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class DeviceUtil {

    /** True when the screen has a display cutout (notch); false when unknown. */
    public static boolean hasNotchInScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
