/*
 * Hides or restores the status and navigation bars through decor-view UI flags, and sets window
 * fullscreen flags. Each flag is applied only at the SDK level the code checks, and the
 * sticky-immersive bit alone decides whether hideBar and showBar act.
 */
package cn.zenrerio.lib.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {
    public static void hideBar(Window window){
        int uiFlags = window.getDecorView().getSystemUiVisibility();
        // only change the flags while the bars are not already hidden
        boolean isImmersive = (uiFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiFlags;
        if (!isImmersive) {
            if (Build.VERSION.SDK_INT >= 14) {
                uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                uiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            if (Build.VERSION.SDK_INT >= 18) {
                uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            window.getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

    public static void showBar(Window window){
        int updatedFlags = window.getDecorView().getSystemUiVisibility();
        // only change the flags while the bars are hidden
        boolean isImmersive = (updatedFlags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == updatedFlags;
        // hideBar sets the sticky bit only at SDK 18 and above, so on lower levels this stays
        // false after hideBar and the flags are left unchanged.
        if (isImmersive) {
            if (Build.VERSION.SDK_INT >= 14) {
                updatedFlags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                updatedFlags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= 18) {
                updatedFlags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            window.getDecorView().setSystemUiVisibility(updatedFlags);
        }
    }

    public static void setFullScreen(Window window){
        // The second argument is the mask, so only this bit changes and other window flags stay as
        // they are.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setNotFullScreen(Window window){
        // Only the force-not-fullscreen bit is set; a FLAG_FULLSCREEN set by setFullScreen is not
        // cleared here.
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}
