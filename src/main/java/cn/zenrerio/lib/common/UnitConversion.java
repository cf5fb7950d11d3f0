/*
 * Converts between dp and pixels using the display density, rounding to the nearest value; for
 * density 2.0, dip2px of 10.3 gives (int)(20.6 + 0.5) = 21.
 */
package cn.zenrerio.lib.common;

import android.content.Context;

public class UnitConversion {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
