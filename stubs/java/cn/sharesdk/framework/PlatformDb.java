/*
 * Stand-in for MobTech MobSDK/ShareSDK/SMSSDK (not served by any registry; needs its cloud and the
 * sign-in apps): the signed-in user of a platform (set when showUser answers an account).
 */
package cn.sharesdk.framework;

public class PlatformDb {
    String userId, userName;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
