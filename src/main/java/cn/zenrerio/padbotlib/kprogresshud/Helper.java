/*
 * Converts density-independent pixels to physical pixels using the display density of the
 * context's resources.
 */
package cn.zenrerio.padbotlib.kprogresshud;

import android.content.Context;

class Helper {

    public static float dpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
