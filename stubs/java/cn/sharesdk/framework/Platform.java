/*
 * Stand-in for MobTech MobSDK/ShareSDK/SMSSDK (not served by any registry; needs its cloud and the
 * sign-in apps): a third-party sign-in platform. A run registers the account that signs in on a
 * platform (addAccount); showUser answers it with onComplete (on the main thread), or onError when
 * none is registered.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private static final Map<String, HashMap<String, Object>> accounts = new ConcurrentHashMap<>();

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private volatile PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /**
     * Stand-in plumbing: the account that signs in on the platform (Wechat.NAME, Facebook.NAME): its
     * id, name and icon, and the union id (WeChat) or e-mail (Facebook) that the user info carries.
     */
    public static void addAccount(String platform, String id, String name, String icon, String unionIdOrEmail) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", id);
        res.put("name", name);
        res.put("icon", icon);
        res.put("Wechat".equals(platform) ? "unionid" : "email", unionIdOrEmail);
        accounts.put(platform, res);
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
                HashMap<String, Object> res = accounts.get(name);
                if (current != null && res != null) {
                    db.userId = (String) res.get("id");
                    db.userName = (String) res.get("name");
                    current.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<>(res));
                } else if (current != null) {
                    current.onError(Platform.this, ACTION_USER_INFOR, new Throwable("No " + name + " user can sign in here."));
                }
            }
        });
    }
}
