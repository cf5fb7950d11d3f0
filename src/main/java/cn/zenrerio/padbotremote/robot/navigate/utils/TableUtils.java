/*
 * Tells whether the screen size class is large or above, which this code treats as a tablet.
 */
package cn.zenrerio.padbotremote.robot.navigate.utils;

import android.content.Context;
import android.content.res.Configuration;

public class TableUtils {

    public static boolean isTabletDevice(Context context){
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
