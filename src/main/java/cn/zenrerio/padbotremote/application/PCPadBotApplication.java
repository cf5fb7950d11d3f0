/*
 * Starts the process-wide services and forwards push events to the screens. onCreate stores the
 * instance, the main thread's id and a main-looper Handler in statics, so the static getters
 * return null or 0 until it has run. It then records the version code, gives itself to
 * PCHandlePushService, and starts TalkingData, the Ezviz SDK and Easemob. Last, it registers the
 * top-activity tracker and the calling receiver. Each handle* method passes its event to the
 * single IHandlePushMessageInterface last set, and drops it when none is set;
 * handleFriendListUpdate also posts a FriendUpdateEvent on the default EventBus.
 */
package cn.zenrerio.padbotremote.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;

import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.SystemMsgVo;
import cn.zenrerio.padbotlib.event.FriendUpdateEvent;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotlib.talkingdata.TalkingDataService;
import cn.zenrerio.padbotremote.calling.EasemobManager;
import cn.zenrerio.padbotremote.calling.PCCallingReceiveActivity;
import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;
import cn.zenrerio.padbotremote.onvif.bean.EzvizSdkInitParams;
import cn.zenrerio.padbotremote.onvif.service.EzvizSdkService;
import cn.zenrerio.padbotremote.service.PCHandlePushService;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The process-wide application: holds the shared state of the screens and hands push messages
 * to the most recently resumed activity.
 */
public class PCPadBotApplication extends Application {

    /**
     * Broadcast sent by the activities when a call request arrives; the request is under the
     * extra "callingRequest".
     */
    private static final String ACTION_CALLING_RECEIVE = "cn.zenrerio.padbotremote.receive";
    /** Held by this app alone, so broadcasts from other apps don't reach the receiver. */
    private static final String PERMISSION_CALLING_RECEIVE = "cn.zenrerio.padbotremote.permission.CALLING_RECEIVE";

    /**
     * Set in onCreate, so getApp() returns null before the Application has been created.
     */
    private static PCPadBotApplication app;
    /**
     * Taken in onCreate, which runs on the main thread, so it is the main thread's id; callers can
     * compare it with Process.myTid() to tell whether they are on that thread.
     */
    private static int mainTid;
    /**
     * Bound to the main looper, so a Runnable posted from any thread runs on the main thread.
     */
    private static Handler uiHandler;

    // 个推ClientId
    public String geTuiClientId;
    // 主界面选中的页签：1机器人 2应用 3我的 4网络摄像头
    public int mainSelectIndex = 1;
    // 是否已显示登录失效对话框
    public boolean isHasShowDialog = false;
    // 是否本方挂断
    public boolean isInitiativeCalling = false;

    /**
     * No default value: getArea() returns null until setArea is called.
     */
    private String area;
    private boolean isAutoShowQuestionHelp = true;
    /**
     * The same instance is always returned by getDisplayMetrics; this class never fills it, so
     * whatever a caller writes into it is seen by every other reader.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private Activity mTopActivity;
    /**
     * A single slot: each set replaces the previous receiver, and while it is null every handle*
     * call is dropped.
     */
    private IHandlePushMessageInterface handlePushMessageInterface;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        mainTid = Process.myTid();
        uiHandler = new Handler(Looper.getMainLooper());

        try {
            // On NameNotFoundException the exception is only printed, and APP_VERSION keeps
            // whatever value it had before.
            PadBotRemoteConstants.APP_VERSION = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Read once at start-up; the field is public, so later code must reassign it for a new
        // client id to be seen.
        geTuiClientId = UserService.getInstance().getGeTuiClientId(this);
        PCHandlePushService.getInstance().setPadbotApp(this);
        TalkingDataService.getInstance().initTalkingData(this, PadBotRemoteConstants.TALKINGDATA_APP_ID, PadBotRemoteConstants.CHANNEL_ID);

        EzvizSdkInitParams ezvizSdkInitParams = new EzvizSdkInitParams();
        ezvizSdkInitParams.appKey = PadBotRemoteConstants.APP_KEY;
        EzvizSdkService.getInstance().initSdk(this, ezvizSdkInitParams);

        EasemobManager.getInstance().init(this);

        registerActivityLifecycleCallbacks(new TopActivityCallbacks());
        // Only senders holding PERMISSION_CALLING_RECEIVE are delivered; with a null scheduler
        // Handler, onReceive runs on the main thread.
        registerReceiver(new CallingReceiver(), new IntentFilter(ACTION_CALLING_RECEIVE), PERMISSION_CALLING_RECEIVE, null);
    }

    public static PCPadBotApplication getApp() {
        return app;
    }

    public static int getMainTid() {
        return mainTid;
    }

    public static Handler getUiHandler() {
        return uiHandler;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    /**
     * Null before any activity has resumed, and after the top activity has been destroyed.
     */
    public Activity getmTopAcitvity() {
        return mTopActivity;
    }

    public boolean getIsAutoShowQuestionHelp() {
        return isAutoShowQuestionHelp;
    }

    public void setIsAutoShowQuestionHelp(boolean isAutoShowQuestionHelp) {
        this.isAutoShowQuestionHelp = isAutoShowQuestionHelp;
    }

    public void setHandlePushMessageInterface(IHandlePushMessageInterface handlePushMessageInterface) {
        this.handlePushMessageInterface = handlePushMessageInterface;
    }

    public IHandlePushMessageInterface getHandlePushMessageInterface() {
        return handlePushMessageInterface;
    }

    public void handleMapUpdate() {
        if (handlePushMessageInterface != null) {
            handlePushMessageInterface.handleMapUpdate();
        }
    }

    public void handleFriendListUpdate() {
        if (handlePushMessageInterface != null) {
            handlePushMessageInterface.handleFriendListUpdate();
        }
        // Posted whether or not an interface is set, so EventBus subscribers get friend updates
        // even with no screen registered.
        EventBus.getDefault().post(new FriendUpdateEvent());
    }

    public void handleSystemMessageUpdate(List<SystemMsgVo> systemMsgVoList) {
        if (handlePushMessageInterface != null) {
            handlePushMessageInterface.handleSystemMessageUpdate(systemMsgVoList);
        }
    }

    public void handleCallingRequest(String currentUsername, CallingNotifyVo callingNotifyVo) {
        if (handlePushMessageInterface != null) {
            handlePushMessageInterface.handleCallingRequest(currentUsername, callingNotifyVo);
        }
    }

    public void handleRobotMoveStop() {
        if (handlePushMessageInterface != null) {
            handlePushMessageInterface.handleRobotMoveStop();
        }
    }

    public void handleInvalidLogin() {
        if (handlePushMessageInterface != null) {
            handlePushMessageInterface.handleInvalidLogin();
        }
    }

    public void handleOtherLogin() {
        if (handlePushMessageInterface != null) {
            handlePushMessageInterface.handleOtherLogin();
        }
    }

    /**
     * Push callbacks, taken by the most recently resumed activity.
     */
    public interface IHandlePushMessageInterface {
        void handleMapUpdate();

        void handleFriendListUpdate();

        void handleSystemMessageUpdate(List<SystemMsgVo> systemMsgVoList);

        void handleCallingRequest(String currentUsername, CallingNotifyVo callingNotifyVo);

        void handleCallingHandle(String callingReqId, String state);

        void handleRobotMoveStop();

        void handleInvalidLogin();

        void handleOtherLogin();
    }

    /**
     * Opens the incoming call screen with the request the activities broadcast.
     */
    private static class CallingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All extras of the broadcast, including "callingRequest", are copied onto the intent
            // that starts the call screen.
            Intent callingIntent = new Intent(context, PCCallingReceiveActivity.class);
            callingIntent.putExtras(intent);
            // The receiver's context is not an Activity, and starting an activity from such a
            // context needs FLAG_ACTIVITY_NEW_TASK.
            callingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callingIntent);
        }
    }

    /**
     * Keeps the resumed activity as the top one.
     */
    private class TopActivityCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // The last activity to resume wins: if B resumes over A, mTopActivity becomes B.
            mTopActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Identity check: if B resumed over A and A is destroyed later, mTopActivity stays B
            // instead of being cleared.
            if (mTopActivity == activity) {
                mTopActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
