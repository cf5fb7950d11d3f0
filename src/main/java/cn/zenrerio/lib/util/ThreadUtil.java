/*
 * Runs Runnables on the main thread or on a background thread, at once or after a delay, through
 * one static Handler. A delayed background job travels as a message whose what is
 * DelayedRunChildThread; when the handler dispatches it, runOnChildThread is called from the
 * handler's thread and starts a new thread if that is the main thread. Delayed main-thread work is
 * posted straight to the handler.
 */
package cn.zenrerio.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class ThreadUtil {

    private static final int DelayedRunChildThread = 1;
    private static final int DO_DELAYED_MAIN_THREAD = 2;
    private static final int DO_DELAYED_CHILD_THREAD = 3;
    private static Map<String, Runnable> delayMap = new HashMap<String, Runnable>();
    private static Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Runnables sent with post or postDelayed carry what 0, so super runs them and no case
            // below matches.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case DelayedRunChildThread:
                    Runnable runnable = (Runnable) msg.obj;
                    runOnChildThread(runnable);
                    break;
                case DO_DELAYED_MAIN_THREAD : {
                    Runnable rn = delayMap.get(msg.obj.toString());
                    if (rn != null) {
                        rn.run();
                        delayMap.remove(msg.obj.toString());
                    }

                } break;

                case DO_DELAYED_CHILD_THREAD : {
                    Runnable rn = delayMap.get(msg.obj.toString());
                    if (rn != null) {
                        runOnChildThread(rn);
                        delayMap.remove(msg.obj.toString());
                    }

                } break;
            }
        }
    };

    /**
     * 判断是否在主线程
     *
     * @return
     */
    public static boolean isRunMainThread() {
        // Compares against the thread that owns the main Looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 在主线程中执行
     *
     * @param callback
     */
    public static void runOnMainThread(Runnable callback) {

        if (callback == null) {
            return;
        }
        if (isRunMainThread()) {
            callback.run();
        } else {
            handler.post(callback);
        }
    }

    /**
     * 在子线程中执行
     *
     * @param callback
     */
    public static void runOnChildThread(Runnable callback) {
        if (callback == null) {
            return;
        }
        // Off the main thread the callback runs inline on the calling thread; no new thread is
        // started.
        if (isRunMainThread()) {
            new Thread(callback).start();
        } else {
            callback.run();
        }
    }

    /**
     * 在主线程中延迟执行
     *
     * @param callback
     */
    public static void runOnMainThreadDelayed(Runnable callback, long delayMillis) {
        // A zero delay is accepted; a negative one makes the call do nothing.
        if (callback == null || delayMillis < 0) {
            return;
        }
        handler.postDelayed(callback, delayMillis);
    }

    /**
     * 在子线程中延迟执行
     *
     * @param callback
     */
    public static void runOnChildThreadDelayed(Runnable callback, long delayMillis) {
        if (callback == null || delayMillis < 0) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = DelayedRunChildThread;
        msg.obj = callback;
        handler.sendMessageDelayed(msg, delayMillis);
    }
}
