package cn.zenrerio.lib.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import cn.zenrerio.lib.common.CustomToast;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {

    /**
     * Only toasts from show() are tracked, so cancel() reaches just the last of those. showLong
     * and showToast toasts are not tracked.
     */
    private static CustomToast customToast = null;

    private static Toast toast;

    /**
     * 单次
     *
     * @param context
     * @param text
     */
    public static void show(Context context, String text) {
        if (context == null)
            return;
        customToast = new CustomToast(context, text, false);
        customToast.show();
    }

    /**
     * 单次
     *
     * @param context
     * @param text
     */
    public static void show(Context context, int text) {
        if (context == null)
            return;
        customToast = new CustomToast(context, text, false);
        customToast.show();
    }

    public static void cancel() {
        if (customToast != null) {
            customToast.cancel();
            customToast = null;
        }
    }

    /**
     * 单次
     *
     * @param context
     * @param text
     */
    public static void showLong(Context context, int text) {
        if (context == null)
            return;
        new CustomToast(context, text, true).show();
    }

    /**
     * 当showDurationMs小于CustomToast的显示周期时，会被叠加显示
     *
     * @param context
     * @param msg
     * @param showDurationMs
     */
    public static void showToast(Context context, String msg, int showDurationMs) {
        if (context == null)
            return;
        final CustomToast toast = new CustomToast(context, msg, false);

        final Timer showTimer = new Timer();
        // The toast is re-shown every 3000 ms from time 0. For showDurationMs 7000 it shows at 0,
        // 3000 and 6000, then cancels at 7000.
        showTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);

        final Timer cancelTimer = new Timer();
        cancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs once. Cancelling showTimer stops further re-shows. Both timers run on their
                // own background threads.
                toast.cancel();
                showTimer.cancel();
                cancelTimer.cancel();
            }
        }, showDurationMs);
    }

    public static void showToast(final Context context, final String msg) {
        new Thread() {
            @Override
            public void run() {
                // A non-main thread needs its own Looper before a toast can be shown from it.
                // The toast is handed to the main thread, so loop() only runs what is already
                // queued and the thread then ends.
                Looper.prepare();

                CustomToast toast = new CustomToast(context, msg, false);
                toast.show();

                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();

    }

    /**
     * 可以直接设置内容
     *
     * @param context
     * @param text
     */
    public static void showEfficiently(final Context context, final String text) {

        // One Toast is reused, so repeated calls replace its text instead of stacking. The context
        // from the first call stays bound.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }

        toast.show();
    }

    public static void showEfficiently(final Context context, int resID) {

        if (toast == null) {
            toast = Toast.makeText(context, resID, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resID);
        }
        toast.show();
    }
}
