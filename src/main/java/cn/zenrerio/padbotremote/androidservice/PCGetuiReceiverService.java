/*
 * Receives Getui push SDK callbacks. Message payloads are turned into strings and passed to
 * PCHandlePushService, but only while a user is logged in. The client id is stored on the
 * application object and saved through UserService. hadnletest sends a WebSyncVo down one of two
 * paths: type "22" opens a web page, and type "35" shows the alert as a dialog when the app is in
 * the foreground or as a local notification when it is not. sendLocalNotification relies on
 * currentContext, which only onReceiveMessageData sets, so a message must have arrived before it
 * is called.
 */
package cn.zenrerio.padbotremote.androidservice;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.OpenUrlVo;
import cn.zenrerio.padbotlib.domain.WebSyncVo;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.PCDialogActivity;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;
import cn.zenrerio.padbotremote.myself.PCWebViewActivity;
import cn.zenrerio.padbotremote.service.PCHandlePushService;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class PCGetuiReceiverService extends GTIntentService {
    private static final String TAG = "#push_message";

    /**
     * This is the context from the latest onReceiveMessageData call, and sendLocalNotification
     * builds its intent with it.
     */
    private Context currentContext;

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        currentContext = context;
        byte[] payload = msg.getPayload();
        String userName = LoginInfo.getInstance().getUsername();
        // The message is dropped when there is no payload or no logged-in username, so pushes are
        // ignored while logged out.
        if (payload == null || !StringUtils.isNotEmpty(userName))
            return;

        // The bytes are decoded with the platform default charset.
        String message = new String(payload);
        Log.d(TAG, "push_message_getui:" + message);
        PCHandlePushService.getInstance().handlePush(message);

    }

    /**
     * 保存个推的ClientId
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // The id is cached on the application object for in-process use and also saved through
        // UserService.
        PCPadBotApplication cmApplication = ((PCPadBotApplication) context.getApplicationContext());
        cmApplication.geTuiClientId = clientid;
        UserService.getInstance().saveGeTuiClientId(context, clientid);

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.e(TAG, "在线状态 -> " + online);

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    public void hadnletest(Context context, WebSyncVo obj) {
        // Type "22" carries a JSON OpenUrlVo in its message body, while type "35" uses only the
        // alert text. Any other type is logged and ignored.
        String messageType = obj.getMessageType();
        Log.d(TAG, "messageType : " + messageType);
        if ("22".equals(messageType)) {
            if (StringUtils.isNotEmpty(obj.getMessage())) {
                OpenUrlVo nOpenUrlVo = JsonUtils.jsonToObject(obj.getMessage(), OpenUrlVo.class);
                // A null parse result skips the launch.
                if (nOpenUrlVo != null) {
                    String title = nOpenUrlVo.getTitle();
                    String url = nOpenUrlVo.getUrl();
                    Intent intent = new Intent();
                    intent.setClass(context, PCWebViewActivity.class);
                    Bundle nOpenUrlVoBuilder = new Bundle();
                    nOpenUrlVoBuilder.putString("title", title);
                    nOpenUrlVoBuilder.putString("url", url);
                    intent.putExtras(nOpenUrlVoBuilder);
                    // This flag is needed because the context passed in may not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } else if ("35".equals(messageType)) {
            // In the foreground the alert appears at once as a dialog. Otherwise it becomes a
            // notification that opens the main screen.
            if (isForeround(context)) {
                Intent nIntent = new Intent(context, PCDialogActivity.class);
                nIntent.putExtra("content", obj.getAlert());
                nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(nIntent);
            } else {
                sendLocalNotification(obj.getAlert());
            }
        }
    }

    public void sendLocalNotification(String content) {
        Bundle args = new Bundle();
        args.putString("alertContent", content);
        Intent nIntent = new Intent(currentContext, PCMainFragmentActivity.class);
        nIntent.putExtra("alertContent", content);
        // The alert is also handed to the main activity through a static setter, in addition to
        // the intent extra.
        PCMainFragmentActivity.setAlertContent(content);
        // This clears any activities above an existing main activity in its task.
        nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced with the newest alert.
        PendingIntent pendingIntent = PendingIntent.getActivity(currentContext, 0, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(currentContext);
        builder.setContentText(content);
        builder.setContentTitle(getString(R.string.common_hint));
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(content);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        // This call replaces the previous defaults, so the notification both vibrates and plays a
        // sound.
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is fixed at 0, so each new alert replaces the earlier notification instead of
        // adding another.
        notificationManager.notify(0, notification);
    }

    /**
     * Scans running processes for this package and returns true only when its importance is
     * foreground or foreground service. If the package is not listed, it returns false.
     */
    public static boolean isForeround(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
                    Log.i("后台", appProcess.processName);
                    return false;
                } else {
                    Log.i("前台", appProcess.processName);
                    return true;
                }
            }
        }
        return false;
    }
}
