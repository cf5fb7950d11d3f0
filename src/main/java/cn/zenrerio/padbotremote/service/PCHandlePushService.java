/*
 * Takes push messages from the server as JSON strings, drops any whose non-empty id was already
 * seen, and sends each one to a handler chosen by its message type. Handlers change the friend
 * list held by LoginInfo, post EventBus events for robot navigation, heartbeat and hardware data,
 * call back into the application object, or start background tasks. There is one instance per
 * process, reached through getInstance, and it needs setPadbotApp before any push arrives because
 * most handlers call padbotApp. Camera alarm types go through GetEZDeviceInfoTask, which finds the
 * sending robot among the friends, fetches the snapshot and device info off the main thread, and
 * then shows a dialog, an in-screen event or a notification depending on the top activity.
 */
package cn.zenrerio.padbotremote.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.OpenUrlVo;
import cn.zenrerio.padbotlib.domain.PushNavigateFailVo;
import cn.zenrerio.padbotlib.domain.PushNavigateSuccessVo;
import cn.zenrerio.padbotlib.domain.PushRealPathVo;
import cn.zenrerio.padbotlib.domain.PushRobotArrivedVo;
import cn.zenrerio.padbotlib.domain.PushRobotControlResponseVo;
import cn.zenrerio.padbotlib.domain.PushRobotHeartbeatVo;
import cn.zenrerio.padbotlib.domain.PushRobotLocateVo;
import cn.zenrerio.padbotlib.domain.PushRobotNetWorkStateVo;
import cn.zenrerio.padbotlib.domain.PushRobotPointVo;
import cn.zenrerio.padbotlib.domain.PushRobotPowerVo;
import cn.zenrerio.padbotlib.domain.PushStartCruiseFailVo;
import cn.zenrerio.padbotlib.domain.RobotGridCoordPointVo;
import cn.zenrerio.padbotlib.domain.SystemMsgVo;
import cn.zenrerio.padbotlib.domain.SystemMsgVoListResult;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.UserVoListResult;
import cn.zenrerio.padbotlib.domain.WSCallingRequestPush;
import cn.zenrerio.padbotlib.domain.WSOtherLoginPush;
import cn.zenrerio.padbotlib.domain.WSSimpleMessagePush;
import cn.zenrerio.padbotlib.domain.WSSystemMessagePush;
import cn.zenrerio.padbotlib.domain.WSTargetExtraPush;
import cn.zenrerio.padbotlib.domain.WSTargetPush;
import cn.zenrerio.padbotlib.domain.WSUserAreaPush;
import cn.zenrerio.padbotlib.domain.WebSyncVo;
import cn.zenrerio.padbotlib.event.HardwareInfoEvent;
import cn.zenrerio.padbotlib.event.HeartbeatReceiveEvent;
import cn.zenrerio.padbotlib.photo.util.ImageUtils;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.SystemMsgService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.calling.PCCallingEasemobActivity;
import cn.zenrerio.padbotremote.calling.PCCallingIcelinkActivity;
import cn.zenrerio.padbotremote.calling.PCCallingReceiveActivity;
import cn.zenrerio.padbotremote.calling.PCCallingSendActivity;
import cn.zenrerio.padbotremote.common.PCDialogActivity;
import cn.zenrerio.padbotremote.event.ArrivedPositionEvent;
import cn.zenrerio.padbotremote.event.IpCameraAlarmNoticeEvent;
import cn.zenrerio.padbotremote.event.OnCruisePathChangeEvent;
import cn.zenrerio.padbotremote.event.OnFontBlockEvent;
import cn.zenrerio.padbotremote.event.OnLocateStateEvent;
import cn.zenrerio.padbotremote.event.OnNavigateFailEvent;
import cn.zenrerio.padbotremote.event.OnNavigateSuccessEvent;
import cn.zenrerio.padbotremote.event.OnReceivePathEvent;
import cn.zenrerio.padbotremote.event.OnRobotNetworkStateEvent;
import cn.zenrerio.padbotremote.event.OnRobotPowerEvent;
import cn.zenrerio.padbotremote.event.OnStartCruiseFailEvent;
import cn.zenrerio.padbotremote.event.OnTargetPointBlockEvent;
import cn.zenrerio.padbotremote.event.OnTargetPointChangeEvent;
import cn.zenrerio.padbotremote.event.OnToTargetPointEvent;
import cn.zenrerio.padbotremote.event.UpdatePositionEvent;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;
import cn.zenrerio.padbotremote.myself.PCWebViewActivity;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraAlarmDialogActivity;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraListActivity;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraPlayBackActivity;
import cn.zenrerio.padbotremote.onvif.bean.PushSecurityAlarmVo;
import cn.zenrerio.padbotremote.onvif.service.EzvizSdkService;

import com.igexin.sdk.GTServiceManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PCHandlePushService {

    private static final String TAG = "#push_message";

    /**
     * The single shared instance. It is null until the first getInstance call and becomes null
     * again after destroy.
     */
    private static PCHandlePushService pushHandler;
    /**
     * The application object used for callbacks, context, resources and starting activities. It
     * stays null until setPadbotApp is called, so any handler that touches it needs that call to
     * have happened first.
     */
    private PCPadBotApplication padbotApp;

    /**
     * Must be called after every new instance is created, including the one that getInstance
     * builds after destroy, because that instance starts with no application set.
     */
    public void setPadbotApp(PCPadBotApplication padbotApp) {
        this.padbotApp = padbotApp;
    }

    /**
     * The first null check is unlocked so the common path takes no lock. Creation goes through
     * syncInit, which checks again under the class lock so that racing first calls still build
     * only one object.
     */
    public static PCHandlePushService getInstance() {
        if (pushHandler == null) {
            syncInit();
        }
        return pushHandler;
    }

    /**
     * Synchronized on the class, so this second null check and the construction happen as one
     * step.
     */
    private static synchronized void syncInit() {
        if (pushHandler == null) {
            pushHandler = new PCHandlePushService();
        }
    }

    /**
     * Private so the only way to get an instance is through getInstance.
     */
    private PCHandlePushService() {
    }

    /**
     * Drops the shared reference. The next getInstance builds a fresh instance with an empty
     * handledIds set and no application, so setPadbotApp must be called again.
     */
    public static void destroy() {
        pushHandler = null;
    }

    /**
     * Ids of messages already dispatched by this instance. They are kept for the instance's
     * lifetime, so a message delivered more than once is acted on only once.
     */
    private Set<String> handledIds = new HashSet<String>();

    /**
     * Synchronized so the duplicate check, the insert into handledIds and the whole dispatch run
     * one message at a time. A message with an empty id is never recorded and is dispatched on
     * every delivery. For example, two bodies carrying id "a" both reach here, and the second one
     * returns at the loop without logging or dispatching.
     */
    public synchronized void handlePush(String messageBody) {
        WebSyncVo webSyncVo = JsonUtils.jsonToObject(messageBody, WebSyncVo.class);
        String id = webSyncVo.getId();
        if (StringUtils.isNotEmpty(id)) {
            // Linear scan of the recorded ids. A match ends the call before the log line.
            for (final String handledId : handledIds) {
                if (handledId.equals(id)) {
                    return;
                }
            }
            // The id is recorded before dispatch, so it counts as handled even if the handler
            // below throws.
            handledIds.add(id);
        }
        Log.d(TAG, "处理推送消息id:" + id);
        // Resolves to the private overload that takes the parsed object.
        handlePush(webSyncVo);
    }

    // 按消息类型分发推送
    private void handlePush(final WebSyncVo webSyncVo) {
        // The logged-in user. With no user logged in, every push is ignored.
        final String username = LoginInfo.getInstance().getUsername();

        if (webSyncVo == null || StringUtils.isEmpty(username)) {
            return;
        }
        // Most types are handled only when the receiver equals the current username, so pushes
        // addressed to another account are dropped. Types 1, 2, 27 and 28 skip that check, and
        // type 20 only needs a non-empty receiver.
        final String receiver = webSyncVo.getReceiver();
        String messageType = webSyncVo.getMessageType();
        if (StringUtils.isEmpty(messageType)) {
            return;
        }

        // Types are compared as exact strings, so a type has to match one of these literals
        // character for character to be handled.
        if ("4".equals(messageType)) {// 系统通知消息
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handlePushSystemMessage(username, webSyncVo);
            }
        } else if ("3".equals(messageType)) {// 视频通话请求
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handlePushCallingRequest(username, webSyncVo);
            }
        }
        // 您的帐号在其他机器上登录
        else if ("5".equals(messageType)) {// 其他用户登录
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handlePushOtherLogin(username, webSyncVo);
            }
        }
        // 以下处理 好友信息推送 start
        else if ("1".equals(messageType)) {// 好友上线
            handlePushFriendOnlineState(username, webSyncVo);
        } else if ("2".equals(messageType)) {// 好友下线
            handlePushFriendOfflineState(username, webSyncVo);
        } else if ("6".equals(messageType)) {// 好友对不喜欢我的好友授权
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handlePushBeAuth(username, webSyncVo);
            }
        } else if ("7".equals(messageType)) {// 好友取消授权不喜欢我的好友
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handlePushBeUnAuth(username, webSyncVo);
            }
        } else if ("39".equals(messageType)) {// 好友的单向授权变化
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handlePushOneWayAuth(username, webSyncVo);
            }
        } else if ("13".equals(messageType)) {// 好友对我的位置分享授权
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handlePushBeShareLocation(username, webSyncVo);
            }
        } else if ("14".equals(messageType)) {// 好友取消对我的位置分享授权
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handlePushBeUnShareLocation(username, webSyncVo);
            }
        } else if ("8".equals(messageType)) {// 删除好友
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handlePushDeleteFriend(username, webSyncVo);
            }
        } else if ("16".equals(messageType)) {// 好友范围变更
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handlePushFriendArea(username, webSyncVo);
            }
        } else if ("27".equals(messageType)) {// 地图更新
            Log.w("navigate", "收到更新地图通知");
            // Map updates carry nothing this code reads; the application is just told to reload.
            padbotApp.handleMapUpdate();
        } else if ("28".equals(messageType)) {// 机器人数据更新
            handlePushRobotPositionUpdate(username, webSyncVo);
        } else if ("38".equals(messageType)){ //连接保持心跳
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handleConnectHeartbeat(username, webSyncVo);
            }
        } else if("41".equals(messageType)){//远程Pad返回硬件信息
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handleRobotHardwareReturn(username, webSyncVo);
            }
        }else if("22".equals(messageType)){
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handleRobotHardwareReturn(username, webSyncVo);
            }
        } else if("35".equals(messageType)){
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
                handleRobotHardwareReturn(username, webSyncVo);
            }
        } else if("20".equals(messageType)){//好友信息更新
            if (StringUtils.isNotEmpty(receiver)) {
                handlePushFriendUpdate(username, webSyncVo);
            }
        } else if ("59".equals(messageType)  // 发现人
                || "60".equals(messageType)  // 发现高温
                || "64".equals(messageType)) {  // 发现烟雾
            if (StringUtils.isNotEmpty(receiver) && receiver.equals(username)) {
            // Each alarm push gets its own task. The lookup and image download run in
            // doInBackground, and the alert is raised from onPostExecute.
            new GetEZDeviceInfoTask().execute(webSyncVo);
            }
        } else {
            // Any type not listed above is only logged.
            Log.w("websync", "推送的消息类型有误" + messageType);
        }
    }

    // start 各控制分支方法 //
    /**
     * 处理系统消息推送
     *
     * @param username
     * @param webSyncVo
     */
    public void handlePushSystemMessage(String username, WebSyncVo webSyncVo) {
        // Whatever form the message takes, a non-empty message always ends in a full reload of
        // this user's system messages. An empty message does nothing.
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            // A "{" anywhere in the text marks the JSON form; anything else is read as
            // comma-separated fields.
            if (message.contains("{")) {
                WSSystemMessagePush systemMsgKey = JsonUtils.jsonToObject(message, WSSystemMessagePush.class);
                if (systemMsgKey != null) {
                    String messageType = systemMsgKey.getMessageType();
                    String target = systemMsgKey.getTarget();
                }
            } else {
                String[] pushArr = message.split(",");
                if (pushArr.length == 1) {
                    String messageType = pushArr[0];
                } else if (pushArr.length == 2) {
                    String messageType = pushArr[0];
                    String target = pushArr[1];
                }
            }
            // The reload runs on a background task, and the application is notified on the main
            // thread only when the server returns a non-empty list.
            SyncSystemMessageAsyncTask syncSystemMessageAsyncTask = new SyncSystemMessageAsyncTask();
            syncSystemMessageAsyncTask.executeTask(username);
        }
    }

    /**
     * 处理来自视频通话请求推送
     *
     * @param username
     * @param webSyncVo
     */
    public void handlePushCallingRequest(String username, WebSyncVo webSyncVo) {
        Log.d("yws", "收到视频请求推送--" + webSyncVo.getMessage() + "  next-->请求是否同意通话");
        String message = webSyncVo.getMessage();
        // Only the JSON form is handled. A message without "{", or one whose parse fails or lacks
        // a calling notify object, is ignored.
        if (StringUtils.isNotEmpty(message) && message.contains("{")) {
            WSCallingRequestPush callingRequestPush = JsonUtils.jsonToObject(message, WSCallingRequestPush.class);
            if (callingRequestPush != null && callingRequestPush.getCallingNotifyVo() != null) {
                // The application decides how to present the incoming call for this user.
                padbotApp.handleCallingRequest(username, callingRequestPush.getCallingNotifyVo());
            }
        }
    }

    /**
     * 处理好友上线推送
     *
     * @param username
     * @param webSyncVo
     */
    public void handlePushFriendOnlineState(String username, WebSyncVo webSyncVo) {
        // The message is either JSON carrying the friend's username or the bare username itself.
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            if (message.contains("{")) {
                WSTargetPush targetPush = JsonUtils.jsonToObject(message, WSTargetPush.class);
                if (targetPush != null) {
                    message = targetPush.getUsername();
                } else {
                    // A failed parse leaves message null. No friend then matches, because
                    // equals(null) is false, but the list is still re-sorted and flagged as
                    // updated.
                    message = null;
                }
            }
            // 根据收集到的用户名修改好友列表中好友的状态
            List<UserVo> userVoList = LoginInfo.getInstance().getFriendList();
            // Only the first friend whose username matches is changed.
            for (UserVo userVo : userVoList) {
                if (userVo.getUsername().equals(message)) {
                    // The value "1" is written by the friend-online handler; the offline handler
                    // writes "2".
                    userVo.setOnlineState("1");
                    break;
                }
            }
            // 重新排序用户列表
            userVoList = FriendService.getInstance().sortFriendArrayByOnlineState(userVoList);
            LoginInfo.getInstance().setFriendList(userVoList);
            LoginInfo.getInstance().setIsFriendHasUpdate(true);
            padbotApp.handleFriendListUpdate();
        }
    }

    /**
     * 处理好友下线推送
     *
     * @param username
     * @param webSyncVo
     */
    public void handlePushFriendOfflineState(String username, WebSyncVo webSyncVo) {
        // Same flow as the online handler, but the matched friend's state becomes "2".
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            if (message.contains("{")) {
                WSTargetPush targetPush = JsonUtils.jsonToObject(message, WSTargetPush.class);
                if (targetPush != null) {
                    message = targetPush.getUsername();
                } else {
                    message = null;
                }
            }
            // 根据收集到的用户名修改好友列表中好友的状态
            List<UserVo> userVoList = LoginInfo.getInstance().getFriendList();
            for (UserVo userVo : userVoList) {
                if (userVo.getUsername().equals(message)) {
                    userVo.setOnlineState("2");
                    break;
                }
            }
            // 重新排序用户列表
            userVoList = FriendService.getInstance().sortFriendArrayByOnlineState(userVoList);
            LoginInfo.getInstance().setFriendList(userVoList);
            LoginInfo.getInstance().setIsFriendHasUpdate(true);
            padbotApp.handleFriendListUpdate();
        }
    }

    /**
     * 处理好友对我授权推送
     *
     * @param username
     * @param webSyncVo
     */
    public void handlePushBeAuth(String username, WebSyncVo webSyncVo) {
        // Resolves the friend's name the same way as the online handler, then sets isBeAuth on the
        // first match. Only the update flag is raised; the application is not called here.
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            if (message.contains("{")) {
                WSTargetPush targetPush = JsonUtils.jsonToObject(message, WSTargetPush.class);
                if (targetPush != null) {
                    message = targetPush.getUsername();
                } else {
                    message = null;
                }
            }
            List<UserVo> userVoList = LoginInfo.getInstance().getFriendList();
            for (UserVo userVo : userVoList) {
                if (userVo.getUsername().equals(message)) {
                    userVo.setIsBeAuth(true);
                    break;
                }
            }

            LoginInfo.getInstance().setIsFriendHasUpdate(true);
        }
    }

    /**
     * 处理好友取消对我的授权
     *
     * @param username
     * @param webSyncVo
     */
    public void handlePushBeUnAuth(String username, WebSyncVo webSyncVo) {
        // Mirror of handlePushBeAuth that clears isBeAuth on the first matching friend.
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            if (message.contains("{")) {
                WSTargetPush targetPush = JsonUtils.jsonToObject(message, WSTargetPush.class);
                if (targetPush != null) {
                    message = targetPush.getUsername();
                } else {
                    message = null;
                }
            }
            List<UserVo> userVoList = LoginInfo.getInstance().getFriendList();
            for (UserVo userVo : userVoList) {
                if (userVo.getUsername().equals(message)) {
                    userVo.setIsBeAuth(false);
                    break;
                }
            }

            LoginInfo.getInstance().setIsFriendHasUpdate(true);
        }
    }

    /**
     * 处理好友单向授权变化推送
     *
     * @param username
     * @param webSyncVo
     */
    public void handlePushOneWayAuth(String username, WebSyncVo webSyncVo) {
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            WSTargetExtraPush targetPush = JsonUtils.jsonToObject(message, WSTargetExtraPush.class);
            targetPush.getUsername();
            targetPush.getBooleanValue();
        }
    }

    /**
     * 处理好友对我的位置分享授权
     *
     * @param username
     * @param webSyncVo
     */
    public void handlePushBeShareLocation(String username, WebSyncVo webSyncVo) {
        // Sets isBeSharedLocation on the first matching friend, raises the update flag and
        // notifies the application. Unlike the online handler, the list is not re-sorted.
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            if (message.contains("{")) {
                WSTargetPush targetPush = JsonUtils.jsonToObject(message, WSTargetPush.class);
                if (targetPush != null) {
                    message = targetPush.getUsername();
                } else {
                    message = null;
                }
            }
            List<UserVo> userVoList = LoginInfo.getInstance().getFriendList();
            for (UserVo userVo : userVoList) {
                if (userVo.getUsername().equals(message)) {
                    userVo.setIsBeSharedLocation(true);
                    break;
                }
            }
            LoginInfo.getInstance().setIsFriendHasUpdate(true);
            padbotApp.handleFriendListUpdate();
        }
    }

    /**
     * 处理好友取消对我的位置分享授权
     *
     * @param username
     * @param webSyncVo
     */
    public void handlePushBeUnShareLocation(String username, WebSyncVo webSyncVo) {
        // Mirror of handlePushBeShareLocation that clears isBeSharedLocation.
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            if (message.contains("{")) {
                WSTargetPush targetPush = JsonUtils.jsonToObject(message, WSTargetPush.class);
                if (targetPush != null) {
                    message = targetPush.getUsername();
                } else {
                    message = null;
                }
            }
            List<UserVo> userVoList = LoginInfo.getInstance().getFriendList();
            for (UserVo userVo : userVoList) {
                if (userVo.getUsername().equals(message)) {
                    userVo.setIsBeSharedLocation(false);
                    break;
                }
            }
            LoginInfo.getInstance().setIsFriendHasUpdate(true);
            padbotApp.handleFriendListUpdate();
        }
    }

    /**
     * 处理删除好友推送
     *
     * @param username
     * @param webSyncVo
     */
    public void handlePushDeleteFriend(String username, WebSyncVo webSyncVo) {
        // The friend is removed from local storage first and then from the in-memory list held by
        // LoginInfo.
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            if (message.contains("{")) {
                WSTargetPush targetPush = JsonUtils.jsonToObject(message, WSTargetPush.class);
                if (targetPush != null) {
                    message = targetPush.getUsername();
                } else {
                    message = null;
                }
            }
            FriendService.getInstance().deleteFriendFromLocal(padbotApp, username, message);

            List<UserVo> userVoList = LoginInfo.getInstance().getFriendList();
            // The loop only finds the position, and removal happens after it, because removing
            // inside the for-each would throw ConcurrentModificationException. For example, with
            // the list [a, b, c] and message "b", index stops at 1, hasDeleted is true, and
            // remove(1) drops b.
            boolean hasDeleted = false;
            int index = 0;
            for (UserVo userVo : userVoList) {
                if (userVo.getUsername().equals(message)) {
                    hasDeleted = true;
                    break;
                }
                index++;
            }
            // When no friend matches, index ends equal to the list size and nothing is removed;
            // the update flag and callback still fire.
            if (hasDeleted) {
                userVoList.remove(index);
            }
            LoginInfo.getInstance().setIsFriendHasUpdate(true);
            padbotApp.handleFriendListUpdate();
        }
    }

    /**
     * 处理好友可见范围更新推送
     *
     * @param username
     * @param webSyncVo
     */
    public void handlePushFriendArea(String username, WebSyncVo webSyncVo) {
        // Two input forms are accepted: JSON with a username and an area, or the text "name,area"
        // that splits into exactly two parts. Any other text leaves both values null.
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            String friendUsername = null;
            String areaType = null;
            if (message.contains("{")) {
                WSUserAreaPush userAreaPush = JsonUtils.jsonToObject(message, WSUserAreaPush.class);
                if (userAreaPush != null) {
                    friendUsername = userAreaPush.getUsername();
                    areaType = userAreaPush.getArea();
                }
            } else {
                String[] pushArr = message.split(",");
                if (pushArr.length == 2) {
                    friendUsername = pushArr[0];
                    areaType = pushArr[1];
                }
            }

            // Sets the area on the first matching friend and then persists the whole list for this
            // user. When nothing matched, the unchanged list is still saved. No update flag or
            // application callback is raised here.
            List<UserVo> friendVoList = LoginInfo.getInstance().getFriendList();
            for (UserVo userVo : friendVoList) {
                if (userVo.getUsername().equals(friendUsername)) {
                    userVo.setArea(areaType);
                    break;
                }
            }
            FriendService.getInstance().saveFriendListToLocal(padbotApp, username, friendVoList);
        }
    }


    /**
     * 处理机器人位置更新推送
     *
     * @param username
     * @param webSyncVo
     */
    private void handlePushRobotPositionUpdate(String username, WebSyncVo webSyncVo) {
        // The outer message names an action, and the inner message is a second JSON string parsed
        // into a type that depends on the action. Actions not listed below are ignored.
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            PushRobotControlResponseVo responseVo = JsonUtils.jsonToObject(message,
                    PushRobotControlResponseVo.class);
            if (responseVo != null) {
                switch (responseVo.getAction()) {
                    //机器人实时位置更新
                    case "10":
                        RobotGridCoordPointVo gridCoordPointVo = JsonUtils.jsonToObject(
                                responseVo.getMessage(), RobotGridCoordPointVo.class);
                        if (gridCoordPointVo != null) {
                            UpdatePositionEvent updatePositionEvent = new UpdatePositionEvent(
                                    gridCoordPointVo.getX(), gridCoordPointVo.getY(),
                                    gridCoordPointVo.getAngle());
                            updatePositionEvent.setRobotStatic(gridCoordPointVo.isRobotStatic());
                            EventBus.getDefault().post(updatePositionEvent);
                        }
                        break;
                    // Arrival carries the same coordinates plus the name of the point reached.
                    case "11":
                        Log.d("navigate", "收到机器人位置到达通知");
                        PushRobotArrivedVo arrivedVo = JsonUtils.jsonToObject(
                                responseVo.getMessage(), PushRobotArrivedVo.class);
                        if (arrivedVo != null) {
                            ArrivedPositionEvent arrivedPositionEvent = new ArrivedPositionEvent(
                                    arrivedVo.getX(), arrivedVo.getY(), arrivedVo.getAngle());
                            arrivedPositionEvent.setName(arrivedVo.getName());
                            EventBus.getDefault().post(arrivedPositionEvent);
                        }
                        break;
                    //前方被遮挡
                    case "12":
                        // A front-block notice carries no payload, so the event is posted without
                        // reading the inner message.
                        Log.d("navigate", "收到导航机器人前方被遮挡通知");
                        EventBus.getDefault().post(new OnFontBlockEvent());
                        break;
                    case "13":
                        Log.d("navigate", "收到导航机器人目的地被遮挡通知");
                        // A blocked target carries only the point's name.
                        PushRobotPointVo pointVo = JsonUtils.jsonToObject(
                                responseVo.getMessage(), PushRobotPointVo.class);
                        if (pointVo != null) {
                            EventBus.getDefault().post(new OnTargetPointBlockEvent(pointVo.getName()));
                        }
                        break;
                    //正在前往某一个目标点
                    case "14":
                        Log.d("navigate", "收到导航机器人正在前往某一个目标点的通知");
                        PushRobotPointVo pointVo2 = JsonUtils.jsonToObject(
                                responseVo.getMessage(), PushRobotPointVo.class);
                        if (pointVo2 != null) {
                            OnToTargetPointEvent event = new OnToTargetPointEvent(pointVo2.getName());
                            EventBus.getDefault().post(event);
                        }
                        break;
                    //目标点改变
                    case "15":
                        Log.d("navigate", "收到通知:目标点改变");
                        EventBus.getDefault().post(new OnTargetPointChangeEvent());
                        break;
                    //巡航路线改变
                    case "16":
                        Log.d("navigate", "收到通知:巡航路线改变");
                        EventBus.getDefault().post(new OnCruisePathChangeEvent());
                        break;
                    //定位状态
                    case "17":
                        Log.d("navigate", "收到通知:定位状态");
                        // The locate state is passed through unchanged.
                        PushRobotLocateVo locateVo = JsonUtils.jsonToObject(
                                responseVo.getMessage(), PushRobotLocateVo.class);
                        if (locateVo!=null){
                            OnLocateStateEvent event = new OnLocateStateEvent(locateVo.getLocateState());
                            EventBus.getDefault().post(event);
                        }
                        break;
                    //导航失败
                    case "18":
                        Log.d("navigate", "收到通知:导航失败");
                        PushNavigateFailVo failVo = JsonUtils.jsonToObject(
                                responseVo.getMessage(), PushNavigateFailVo.class);
                        if (failVo!=null){
                            OnNavigateFailEvent event = new OnNavigateFailEvent(failVo.getMessage());
                            EventBus.getDefault().post(event);
                        }
                        break;
                    //启动巡航失败
                    case "19":
                        Log.d("navigate", "收到通知:启动巡航失败");
                        PushStartCruiseFailVo cruiseFailVo = JsonUtils.jsonToObject(
                                responseVo.getMessage(), PushStartCruiseFailVo.class);
                        if (cruiseFailVo!=null){
                            OnStartCruiseFailEvent event = new OnStartCruiseFailEvent(cruiseFailVo.getMessage());
                            EventBus.getDefault().post(event);
                        }
                        break;
                    //返回机器人规划的路径
                    case "20":
                        Log.d("navigate", "收到通知:规划的路径");
                        // The planned path is forwarded as the list of grid coordinates from the
                        // inner message.
                        PushRealPathVo realPathVo = JsonUtils.jsonToObject(
                                responseVo.getMessage(), PushRealPathVo.class);
                        if (realPathVo!=null){
                            OnReceivePathEvent event = new OnReceivePathEvent(realPathVo.getGridCoords());
                            EventBus.getDefault().post(event);
                        }
                        break;
                    //导航停止
                    case "21":
                        Log.d("navigate", "收到通知:导航停止");
                        // A navigation stop is parsed as PushNavigateSuccessVo and posted as
                        // OnNavigateSuccessEvent carrying its message.
                        PushNavigateSuccessVo successVo = JsonUtils.jsonToObject(
                                responseVo.getMessage(), PushNavigateSuccessVo.class);
                        if (successVo!=null){
                            OnNavigateSuccessEvent event = new OnNavigateSuccessEvent(successVo.getMessage());
                            EventBus.getDefault().post(event);
                        }
                        break;
                    //机器人停止移动
                    case "6":
                        Log.d("navigate", "收到机器人停止移动的通知");
                        // Action "6" goes straight to the application instead of through EventBus.
                        padbotApp.handleRobotMoveStop();
                        break;
                    case "22":
                        Log.d("navigate", "收到通知:机器人网络状态");
                        PushRobotNetWorkStateVo stateVo = JsonUtils.jsonToObject(
                                responseVo.getMessage(), PushRobotNetWorkStateVo.class);
                        if (stateVo!=null){
                            // The event carries the signal strength and whether the link is WLAN.
                            OnRobotNetworkStateEvent event = new OnRobotNetworkStateEvent(stateVo.getRssi(),stateVo.isWlan());
                            EventBus.getDefault().post(event);
                        }
                        break;
                    case "23":
                        Log.d("navigate", "收到通知:机器人电量状态");
                        PushRobotPowerVo powerVo = JsonUtils.jsonToObject(
                                responseVo.getMessage(), PushRobotPowerVo.class);
                        if (powerVo!=null){
                            // Only the voltage value from the inner message is forwarded.
                            OnRobotPowerEvent event = new OnRobotPowerEvent(powerVo.getVol());
                            EventBus.getDefault().post(event);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 处理其他用户登录推送
     *
     * @param currentLoginUsername
     * @param webSyncVo
     */
    public void handlePushOtherLogin(String currentLoginUsername, WebSyncVo webSyncVo) {
        // The current session is identified as "username_uuid", built from LoginInfo. For example,
        // user bob with login uuid u1 gives "bob_u1".
        String currentUsername = LoginInfo.getInstance().getUsername();
        String currentLoginUUid = LoginInfo.getInstance().getLoginUuid();
        String currentLogin = currentUsername + "_" + currentLoginUUid;
        String message = webSyncVo.getMessage();
        String pushUserLogin = null;
        if (StringUtils.isNotEmpty(message)) {
            // In the JSON form the old username and old login uuid are joined the same way, so
            // they can be compared with the current session. Any other text is compared exactly as
            // received.
            if (message.contains("{")) {
                WSOtherLoginPush otherLoginPush = JsonUtils.jsonToObject(message, WSOtherLoginPush.class);
                if (otherLoginPush != null) {
                    pushUserLogin = otherLoginPush.getOldUsername() + "_" + otherLoginPush.getOldLoginUUid();
                }
            } else {
                pushUserLogin = webSyncVo.getMessage();
            }
        }

        // The application is told about the other login only when the pushed session equals the
        // current one. An empty message leaves pushUserLogin null, and equals then returns false.
        if (currentLogin.equals(pushUserLogin)) {
            padbotApp.handleOtherLogin();
        }

    }

    /**
     * 处理非法登录
     *
     * @param alertMessageBody
     */
    public void handlePushInvalidLogin(String alertMessageBody) {
        // All handling is delegated to the application.
        padbotApp.handleInvalidLogin();
    }

    /**
     * 处理主动连接心跳事件
     *
     * @param username
     * @param webSyncVo
     */
    private void handleConnectHeartbeat(String username, WebSyncVo webSyncVo) {
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            PushRobotHeartbeatVo robotHeartbeatVo = JsonUtils.jsonToObject(message,
                    PushRobotHeartbeatVo.class);
            // An event is posted only when the inner message text equals "Q". It carries the
            // sender's client id and username so a subscriber can tell who sent it.
            if ("Q".equals(robotHeartbeatVo.getMessage())) {
                HeartbeatReceiveEvent event = new HeartbeatReceiveEvent();
                event.setClientId(webSyncVo.getSenderClientId());
                event.setUsername(webSyncVo.getSender());
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * 获取返回的远程Pad硬件信息
     *
     * @param username
     * @param webSyncVo
     */
    private void handleRobotHardwareReturn(String username, WebSyncVo webSyncVo) {
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            WSSimpleMessagePush simpleMessagePush = JsonUtils.jsonToObject(message,
                    WSSimpleMessagePush.class);
            if (simpleMessagePush != null) {
                // The hardware text is passed through untouched, together with the sender's client
                // id and username.
                HardwareInfoEvent event = new HardwareInfoEvent();
                event.setClientId(webSyncVo.getSenderClientId());
                event.setUsername(webSyncVo.getSender());
                event.setMessage(simpleMessagePush.getMessage());
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * 打开WebView界面推送
     *
     * @param username
     * @param webSyncVo
     */
    private void handleOpenUrlWebView(String username, WebSyncVo webSyncVo) {
        String message = webSyncVo.getMessage();
        if (StringUtils.isNotEmpty(message)) {
            // Both values go into the extras under the keys "title" and "url".
            OpenUrlVo openUrlVo = JsonUtils.jsonToObject(message, OpenUrlVo.class);
            if (openUrlVo != null) {
                String title = openUrlVo.getTitle();
                String url = openUrlVo.getUrl();
                Intent intent = new Intent();
                intent.setClass(padbotApp, PCWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("url", url);
                intent.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                padbotApp.startActivity(intent);
            }
        }

    }

    /**
     * 处理Pad低电量推送
     *
     * @param senderUsername sender
     * @param webSyncVo      推送内容，其中alert为给用户推送的文案
     */
    private void handleLowBatteryAlert(String senderUsername, WebSyncVo webSyncVo) {
        // The alert text comes from getAlert, while only the message is checked for emptiness.
        if (StringUtils.isNotEmpty(webSyncVo.getMessage())) {
            // This uses the context held by GTServiceManager. When the app is in the foreground a
            // dialog activity shows the alert; otherwise a system notification is posted.
            if (isForeround(GTServiceManager.context)) {
                Intent intent = new Intent(GTServiceManager.context, PCDialogActivity.class);
                intent.putExtra("content", webSyncVo.getAlert());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GTServiceManager.context.startActivity(intent);
            } else {
                sendLocalNotification(webSyncVo.getAlert());
            }
        }
    }

    /**
     * 处理好友信息更新推送
     *
     * @param username
     * @param webSyncVo
     */
    public void handlePushFriendUpdate(String username, WebSyncVo webSyncVo) {
        // The list itself is not changed here. The need-load flag asks for a reload, and the
        // update flag plus the callback tell listeners something changed.
        LoginInfo.getInstance().setIsNeedLoadFriendList(true);
        LoginInfo.getInstance().setIsFriendHasUpdate(true);
        padbotApp.handleFriendListUpdate();
    }

    // end 各控制分支方法 //

    /**
     * 送本地消息提示
     */
    public void sendLocalNotification(String alertContent) {
        Bundle bundle = new Bundle();
        bundle.putString("alertContent", alertContent);
        // The alert text reaches PCMainFragmentActivity both as an intent extra and through its
        // static setter.
        Intent intent = new Intent(padbotApp, PCMainFragmentActivity.class);
        intent.putExtra("alertContent", alertContent);
        PCMainFragmentActivity.setAlertContent(alertContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent that already
        // exists has its extras replaced rather than a new one being created.
        PendingIntent pendingIntent = PendingIntent.getActivity(padbotApp, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(padbotApp);
        builder.setContentText(alertContent);
        builder.setContentTitle(padbotApp.getString(R.string.common_hint));
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(alertContent);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        // This call overrides the previous setDefaults, so the notification both vibrates and
        // plays the default sound.
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        builder.setAutoCancel(true);
        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) padbotApp
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is also used by the camera alarm notification, so each post replaces
        // whichever of the two was shown last.
        manager.notify(0, notification);
    }

    /**
     * 根据不同的告警消息类型进行处理
     *
     * @param messageType 消息类型
     * @param alertContent 提示内容
     * @param cameraUrl 摄像头抓拍图地址
     * @param cameraBitmap 摄像头抓拍图
     */
    public void handleDetectedWarningAlert(String messageType, String alertContent, String cameraUrl, Bitmap cameraBitmap, UserVo userVo) {
        // Alarms are dropped while any of the four calling activities is on top, so an active call
        // is not interrupted.
        if ((PCPadBotApplication.getApp().getmTopAcitvity() instanceof PCCallingEasemobActivity) ||
                (PCPadBotApplication.getApp().getmTopAcitvity() instanceof PCCallingIcelinkActivity) ||
                (PCPadBotApplication.getApp().getmTopAcitvity() instanceof PCCallingReceiveActivity) ||
                (PCPadBotApplication.getApp().getmTopAcitvity() instanceof PCCallingSendActivity)) {

            return;
        } else if ((PCPadBotApplication.getApp().getmTopAcitvity() instanceof IpCameraListActivity) ||
                (PCPadBotApplication.getApp().getmTopAcitvity() instanceof IpCameraPlayBackActivity) ) {

            // When a camera list or playback screen is on top, the alarm is posted as an event for
            // that screen and no dialog or notification is shown.
            IpCameraAlarmNoticeEvent event = new IpCameraAlarmNoticeEvent(messageType, alertContent, cameraUrl, userVo);
            EventBus.getDefault().post(event);

            return;
        }

        // When the app is in the foreground a dialog activity is started; otherwise a notification
        // with the snapshot is posted.
        if (isForeround(PCPadBotApplication.getApp())) {
            Intent dialogIntent = new Intent(PCPadBotApplication.getApp(), IpCameraAlarmDialogActivity.class);

            dialogIntent.putExtra("content", alertContent);
            dialogIntent.putExtra("cameraUrl", cameraUrl);
            if (userVo != null) {
                // The robot's UserVo is passed as JSON under the key given by the class's simple
                // name, and only when it is present.
                dialogIntent.putExtra(UserVo.class.getSimpleName(), JsonUtils.objectToJson(userVo));
            }
            // NEW_TASK is needed to start from the application context. SINGLE_TOP makes a dialog
            // already on top receive the new intent instead of having a second copy stacked.
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PCPadBotApplication.getApp().startActivity(dialogIntent);
        } else {
            //直接显示大图,避免下拉
            showWarningNotificationForIpCamera(alertContent, cameraBitmap, userVo);
        }
    }

    /**
     * 显示海康视频设备报警推送消息
     *
     * @param alertContent
     * @param cameraBitmap
     * @param userVo
     */
    public void showWarningNotificationForIpCamera(String alertContent, Bitmap cameraBitmap, UserVo userVo) {
        Log.d(TAG, "收到报警通知：" + alertContent );
        // Tapping the notification opens the camera list with the robot's UserVo serialized as
        // JSON.
        Intent intent = new Intent(padbotApp, IpCameraListActivity.class);
        intent.putExtra(UserVo.class.getSimpleName(), JsonUtils.objectToJson(userVo));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(padbotApp, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(padbotApp);
        builder.setContentText(alertContent);
        // Maximum priority, together with the big-picture style below, makes the snapshot show
        // expanded without the user pulling the notification down.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentTitle(padbotApp.getString(R.string.common_hint));
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(alertContent);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_launcher);
        // The large icon is always the launcher icon, while the camera snapshot appears only in
        // the expanded big-picture area.
        builder.setLargeIcon(BitmapFactory.decodeResource(padbotApp.getResources(), R.drawable.ic_launcher));
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        builder.setAutoCancel(true);

        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
        bigPictureStyle.bigPicture(cameraBitmap);
        builder.setStyle(bigPictureStyle);

        NotificationManager manager = (NotificationManager) padbotApp.getSystemService(Context.NOTIFICATION_SERVICE);

        // android-O之后需要加渠道
        Notification notification;
        // From Android O on, a notification must name a channel. The channel "padbotremote" is
        // created with high importance and a vibration pattern, and the same id is then set on the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The alert text is used as the channel's visible name.
            NotificationChannel notificationChannel = new NotificationChannel("padbotremote", alertContent,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{500});

            /** 创建渠道 */
            manager.createNotificationChannel(notificationChannel);

            builder.setChannelId("padbotremote");
            notification = builder.build();
        } else {
            notification = builder.build();
        }

        // The same id 0 as sendLocalNotification, so this replaces any earlier notification from
        // either method.
        manager.notify(0, notification);
    }

    /**
     * 判断应用程序是否处于前台
     * @param context
     * @return
     */
    public static boolean isForeround(Context context) {
        // A null context falls back to the application context, which is why callers can pass
        // GTServiceManager.context without checking it.
        if (context==null) {
            context = PCPadBotApplication.getApp().getApplicationContext();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取正在运行的进程
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        // The process named after the package decides the answer: true only at foreground
        // importance. The loop returns at the first name match, and when nothing matches the
        // result is false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            // 获得当前运行的进程名
            if (appProcess.processName.equals(context.getPackageName())) {
                // 获得进程的运行状态
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i("前台", appProcess.processName);
                    return true;
                } else {
                    Log.i("后台", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Non-static inner class, so it reads padbotApp and dateFormat from the enclosing instance.
     * Its fields are written in doInBackground and read in onPostExecute, and AsyncTask makes
     * those writes visible on the main thread.
     */
    public class GetEZDeviceInfoTask extends AsyncTask<WebSyncVo, Void, EZDeviceInfo> {

        private String robotSerailNumber;
        private PushSecurityAlarmVo pushSecurityAlarmVo;
        private UserVo robotUserVo;
        /**
         * Stays 0 unless the camera SDK throws a BaseException, whose error code is stored here
         * for logging.
         */
        private int errorCode = 0;
        private String messageType;
        private String cameraUrl;
        private Bitmap cameraBitmap;
        private String robotUsername;

        @Override
        protected EZDeviceInfo doInBackground(WebSyncVo... params) {
            try {
                // Only the first parameter is used; dispatch passes exactly one.
                WebSyncVo webSyncVo = params[0];

                pushSecurityAlarmVo = JsonUtils.jsonToObject(webSyncVo.getMessage(), PushSecurityAlarmVo.class);
                // The robot that sent the alarm is found by matching getS() of the alarm against
                // the friends' usernames. The first match wins.
                for (UserVo userVo : LoginInfo.getInstance().getFriendList()) {
                    if (userVo.getUsername().equals(pushSecurityAlarmVo.getS())) {
                        robotUserVo = userVo;
                        break;
                    }
                }

                // With no matching friend the task returns null, and onPostExecute raises no
                // alert.
                if (robotUserVo == null) {
                    Log.e(TAG, "GetEZDeviceInfoTask, sender is null");
                    return null;
                }
                String cameraSn = robotUserVo.getCameraSerialNumber();
                robotUsername = robotUserVo.getUsername();
                robotSerailNumber = robotUserVo.getRobotSerialNumber();
                messageType = webSyncVo.getMessageType();

                cameraUrl = pushSecurityAlarmVo.getCsu();
                // The snapshot is downloaded here, off the main thread, so the notification can
                // show it later.
                cameraBitmap = ImageUtils.getBitmap(cameraUrl, false);

                // The device info is used only as a gate: onPostExecute raises an alert only when
                // this call returns non-null.
                return EzvizSdkService.getInstance().getOpenSDK().getDeviceInfo(cameraSn);
            } catch (BaseException e) {
                // The SDK exception carries an ErrorInfo whose code is kept for the log in
                // onPostExecute.
                ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                errorCode = errorInfo.errorCode;
                Log.e(TAG, "获取海康摄像头设备,错误信息：" + errorInfo.toString());
            } catch (Exception e) {
                Log.e(TAG, "错误信息：" + e.getMessage());
                e.printStackTrace();
            }
            // Any exception ends here with null, so no alert is shown.
            return null;
        }

        @Override
        protected void onPostExecute(EZDeviceInfo deviceInfo) {
            super.onPostExecute(deviceInfo);

            if (deviceInfo != null) {
                // The time shown is when the lookup finished, formatted on the main thread with
                // the shared formatter.
                String replaceDateTimeFormat = dateFormat.format(new Date());
                String alarmMessage = "";
                // Each alarm type picks its own string resource, filled with the robot serial
                // number and the time. The task is only started for types 59, 60 and 64.
                if ("59".equals(messageType)) {   // 发现人
                    alarmMessage = String.format(padbotApp.getString(R.string.notify_detected_a_human_body),
                            robotSerailNumber, replaceDateTimeFormat);
                } else if ("60".equals(messageType)) {   // 发现高温
                    alarmMessage = String.format(padbotApp.getString(R.string.notify_detected_high_temperature),
                            robotSerailNumber, replaceDateTimeFormat);
                } else if ("64".equals(messageType)) {   // 发现烟雾
                    alarmMessage = String.format(padbotApp.getString(R.string.notify_detected_smoke),
                            robotSerailNumber, replaceDateTimeFormat);
                }

                handleDetectedWarningAlert(messageType, alarmMessage, cameraUrl, cameraBitmap, robotUserVo);
            }

            // The SDK error code is logged whether or not an alert was shown.
            if (errorCode != 0) {
                Log.e(TAG, "获取海康摄像头设备,错误码：" + errorCode);
            }
        }
    }

    /**
     * The pattern gives year-month-day and 24-hour time to the second. SimpleDateFormat is not
     * thread-safe, and here it is used only in onPostExecute on the main thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 同步系统消息
     */
    private class SyncSystemMessageAsyncTask extends
            BaseAsyncTask<String, Integer, List<SystemMsgVo>> {

        /**
         * The username passed to executeTask; it decides whose messages are loaded.
         */
        private String currentUsername;

        @Override
        protected List<SystemMsgVo> doInBackground(String... objs) {
            currentUsername = objs[0];
            Log.d(TAG, "同步系统消息:" + currentUsername);
            if (StringUtils.isNotEmpty(currentUsername)) {
                // Loads this user's system messages from the server, passing 0L as the second
                // argument.
                SystemMsgVoListResult voListResult = SystemMsgService.getInstance()
                        .loadSystemMessageByOwner(currentUsername, 0L);
                // Only a result whose message code equals 10000 is accepted; any other result, or
                // null, returns null.
                if (voListResult != null
                        && 10000 == voListResult.getMessageCode()) {
                    List<SystemMsgVo> systemMsgVoList = voListResult.getSystemMsgVoList();
                    // The unread count is saved only when the list is non-empty. An empty list is
                    // still returned but is ignored in onPostExecute.
                    if (systemMsgVoList != null && !systemMsgVoList.isEmpty()) {
                        int unReadCount = voListResult.getUnReadCount();
                        SystemMsgService.getInstance().updateUnreadMessageCount(padbotApp,
                                currentUsername, unReadCount);
                    }
                    return systemMsgVoList;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<SystemMsgVo> result) {
            if (result != null && !result.isEmpty()) {
                // Runs on the main thread, so the application can refresh its screens directly.
                padbotApp.handleSystemMessageUpdate(result);
            }
        }
    }

    /**
     * 同步好友信息
     *
     */
    private class SyncFriendListAsyncTask extends BaseAsyncTask<String, Integer, List<UserVo>> {
        /**
         * Fetches all robot friends for the given username. When the result code is 10000 it sorts
         * the list, saves it locally, puts it in LoginInfo, clears the need-load flag and raises
         * the update flag, all on the background thread.
         */
        @Override
        protected List<UserVo> doInBackground(String... objs) {
            List<UserVo> userVoList = null;
            String username = objs[0];
            Log.d(TAG, "同步好友信息:" + username);
            if (StringUtils.isNotEmpty(username)) {
                UserVoListResult userVoListResult = FriendService.getInstance().getAllRobotFriendFromServer(username);
                if (userVoListResult != null && 10000 == userVoListResult.getMessageCode()) {
                    userVoList = userVoListResult.getUserVoList();
                    // Collections.sort relies on UserVo's own natural ordering and sorts the
                    // server's list in place before it is saved.
                    Collections.sort(userVoList);//排序
                    FriendService.getInstance().saveFriendListToLocal(padbotApp, username, userVoList);
                    LoginInfo.getInstance().setFriendList(userVoList);
                    LoginInfo.getInstance().setIsNeedLoadFriendList(false);
                    LoginInfo.getInstance().setIsFriendHasUpdate(true);
                }
            }
            Log.d(TAG, "同步好友信息完成:" + username);
            // Stays null when the username is empty or the request fails, so onPostExecute skips
            // the callback.
            return userVoList;
        }

        @Override
        protected void onPostExecute(List<UserVo> result) {
            // The application is notified only after a successful fetch, on the main thread.
            if (result != null) {
                padbotApp.handleFriendListUpdate();
            }
        }
    }
}
