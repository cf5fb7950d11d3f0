/*
 * Stand-in for MobTech MobSDK/ShareSDK/SMSSDK (not served by any registry; needs its cloud and the
 * sign-in apps): a third-party sign-in platform. No user can sign in here:
 * showUser answers onError (on the main thread) with no user.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private volatile PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener current = listener;
                if (current != null) {
                    current.onError(Platform.this, ACTION_USER_INFOR, new Throwable("No " + name + " user can sign in here."));
                }
            }
        });
    }
}
