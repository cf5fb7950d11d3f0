/*
 * Wraps the TCAgent analytics SDK in one eagerly created instance that offers initialisation, two
 * custom events and activity and page lifecycle hooks. Every call sits in a try/catch that
 * discards exceptions, so analytics failures don't reach the caller.
 */
package cn.zenrerio.padbotlib.talkingdata;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import cn.zenrerio.padbotlib.domain.LoginInfo;

import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataService {

    private static TalkingDataService instance = new TalkingDataService();
    public static TalkingDataService getInstance() {
        return instance;
    }

    public void initTalkingData(Context context, String talkingDataKey, String talkingDataChannelID) {
        try {
            TCAgent.init(context, talkingDataKey, talkingDataChannelID);
            TCAgent.setReportUncaughtExceptions(true);
        }catch (Exception e){
        }
    }


    /**
     * 记录视频聊天 initiator:发起者 receiver:接受者
     */
    // chatTime:通话时长 serverArea:服务器区域 version:版本号_构建类型
    public void recordVideoChatWithInitiatorName(Context context, String caller, String callee, long chatTime, String serverArea, String appVesion, String buildType){
        try {
        Map<String, Object> kv = new HashMap<String, Object>();
        kv.put("initiator",caller);
        kv.put("receiver",callee);
        // Duration is sent as text with a unit suffix, e.g. chatTime 5 becomes "5min"; version
        // joins app version and build type with an underscore, and the app version alone also
        // serves as the event label.
        kv.put("chatTime",chatTime + "min");
        kv.put("serverArea", serverArea);
        kv.put("version", appVesion + "_" + buildType);
        TCAgent.onEvent(context, "videoChat", appVesion, kv);
        }catch (Exception e){
        }

    }


    /**
     *蓝牙连接异常
     */
    public void recordBluetoothBleError(Context context){
        try {
            Map<String, Object> kv = new HashMap<String, Object>();
            // Uses an empty label, unlike the video chat event, which is labelled by app version.
            kv.put("username",LoginInfo.getInstance().getUsername());
            kv.put("deviceType", Build.MODEL);
            TCAgent.onEvent(context, "bluetoothError", "", kv);
        }catch (Exception e){
        }
    }


    /**
     * onPause
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        try {
            // Forwards the activity lifecycle to TCAgent; onResume below is its counterpart and
            // both take the activity itself.
            TCAgent.onPause(activity);
        } catch (Exception e) {
        }
    }

    /**
     * onResume
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        try {
            TCAgent.onResume(activity);
        } catch (Exception e) {
        }
    }

    /**
     * 页面结束
     *
     * @param name 页面名称
     */

    public void onPageEnd(Activity activity, String name) {
        try {
            // Counterpart to onPageStart below; both pass the activity and page name through
            // unchanged.
            TCAgent.onPageEnd(activity, name);
        } catch (Exception e) {
        }
    }


    /**
     * 页面开始
     *
     * @param pageName 页面名称
     */
    public void onPageStart(Activity activity, String pageName) {
        try {
            TCAgent.onPageStart(activity, pageName);
        } catch (Exception e) {
        }
    }

}
