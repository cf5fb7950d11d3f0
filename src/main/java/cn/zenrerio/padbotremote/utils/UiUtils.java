/*
 * Converts between dp and px using a screen density read once and cached, and runs tasks on the
 * main thread, either directly or through the application's UI handler.
 */
package cn.zenrerio.padbotremote.utils;

import android.content.Context;
import android.os.Process;

import cn.zenrerio.padbotremote.application.PCPadBotApplication;

/*
单位换算工具类
 */
public class UiUtils {

    /**
     * Zero means not yet read; the first call of either converter fills it from its context, and
     * later calls ignore their context.
     */
    private static float sDensity;

    /*
    * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
    * */
    public static int dp2px(Context ctx, int dp) {
        // 缓存屏幕密度
        if (sDensity == 0) {
            sDensity = ctx.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before truncating rounds to nearest for non-negative results, e.g. 11 dp at
        // density 1.5 gives 16.5 + 0.5 = 17 px.
        return (int) (dp * sDensity + 0.5F);
    }


    /*
    * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
    * */
    public static int px2dp(Context ctx, int px) {
        // 缓存屏幕密度
        if (sDensity == 0) {
            sDensity = ctx.getResources().getDisplayMetrics().density;
        }
        return (int) (px / sDensity + 0.5F);
    }

    public static void runOnUiThread(Runnable task) {

        int currentThreadId = Process.myTid();

        int mainThreadId = PCPadBotApplication.getMainTid();

        // On the main thread the task runs before this method returns; from other threads it is
        // only queued.
        if (currentThreadId == mainThreadId) {
            task.run();
        } else {
            PCPadBotApplication.getUiHandler().post(task);
        }
    }
}
