/*
 * Reports whether Build.MODEL equals one of four fixed model strings, and caches a positive answer
 * in a static flag so later calls skip the comparisons.
 */
package cn.zenrerio.padbotremote.utils;

import android.os.Build;

public class RobotModelJudgeUtils {
    /**
     * Only ever set to true, so a negative answer is worked out again on every call.
     */
    private static Boolean isPadBotConsolePad = false;

    /**
     * 判断平板电脑型号
     */
    public static boolean isPadBotConsolePad() {
        if (isPadBotConsolePad) {
            return true;
        }
        // R520
        if ("PADBOT-R520".equals(Build.MODEL)
                // R320
                || "PADBOT-R320".equals(Build.MODEL)

                // R710
                || "PADBOT-R710".equals(Build.MODEL)
                // R610
                || "PADBOT-R610".equals(Build.MODEL)) {
            isPadBotConsolePad = true;
            return true;
        } else {
            return false;
        }
    }
}
