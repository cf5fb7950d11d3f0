/*
 * Stand-in for MobTech MobSDK/ShareSDK/SMSSDK (not served by any registry; needs its cloud and the
 * sign-in apps): the signed-in user of a platform (none here).
 */
package cn.sharesdk.framework;

public class PlatformDb {
    PlatformDb() {
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }
}
