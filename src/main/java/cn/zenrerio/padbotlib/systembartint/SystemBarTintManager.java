/*
 * Holds the activity's window and a flag. setStatusBarTintColor changes the status bar colour only
 * when the flag is on and the platform is Lollipop or later; otherwise it does nothing. Enable
 * tinting before setting the colour.
 */
package cn.zenrerio.padbotlib.systembartint;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

/**
 * Colours the activity's status bar once tinting is enabled.
 */
public class SystemBarTintManager {

    private final Window mWindow;
    private boolean mStatusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        mWindow = activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
    }

    public void setStatusBarTintColor(int color) {
        if (mStatusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow.setStatusBarColor(color);
        }
    }
}
