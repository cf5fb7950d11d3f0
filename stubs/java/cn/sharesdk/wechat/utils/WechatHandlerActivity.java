/*
 * Stand-in for MobTech MobSDK/ShareSDK/SMSSDK (not served by any registry; needs its cloud and the
 * sign-in apps): the activity WeChat calls back into (WeChat
 * is never there, so no request arrives).
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
