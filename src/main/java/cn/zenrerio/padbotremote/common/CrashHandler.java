package cn.zenrerio.padbotremote.common;

import android.content.Context;
import android.util.Log;

import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;

/**
 * Logs an uncaught exception with the device's app version, when crash reports are on, and then
 * hands it to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (PadBotRemoteConstants.crashReport) {
            Log.e(TAG, "crash in " + thread.getName() + ", app version " + PadBotRemoteConstants.APP_VERSION, ex);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
