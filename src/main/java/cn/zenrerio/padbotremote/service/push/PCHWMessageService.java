/*
 * Handles Huawei push. The push SDK calls onMessageReceived for each incoming message and
 * onNewToken when a push token is issued or refreshed; the code here logs the message fields and
 * passes non-empty tokens to a helper. A token can also be requested explicitly with getToken_2,
 * which makes the blocking HMS call on a new thread. setAAID asks for the app's anonymous ID
 * through asynchronous task listeners. autoInitHWPush turns on SDK auto-initialisation, after
 * which tokens arrive through onNewToken rather than through an explicit request.
 */
package cn.zenrerio.padbotremote.service.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.push.RemoteMessage;

/**
 * 华为推送.
 */
public class PCHWMessageService extends HmsMessageService {

	private static final String TAG = "PCHWMessageService";

	/**
	 * Lazily created single instance handed out by getInstance; the synchronized syncInit checks
	 * for null again so two threads racing past the first check still create only one.
	 */
	private static PCHWMessageService mPCHWMessageService;

	public static PCHWMessageService getInstance() {
		if (mPCHWMessageService == null) {
			syncInit();
		}

		return mPCHWMessageService;
	}

	private static synchronized void syncInit() {
		if (mPCHWMessageService == null) {
			mPCHWMessageService = new PCHWMessageService();
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		Log.i(TAG, "onMessageReceived is called");
		// 判断消息是否为空
		if (message == null) {
			Log.e(TAG, "Received message entity is null!");
			return;
		}
		// 获取消息内容
		Log.i(TAG,"getCollapseKey: " + message.getCollapseKey() 
				+ "\n getData: " + message.getData()
				+ "\n getFrom: " + message.getFrom() 
				+ "\n getTo: " + message.getTo() 
				+ "\n getMessageId: " + message.getMessageId() 
				+ "\n getMessageType: " + message.getMessageType() 
				+ "\n getSendTime: " + message.getSentTime() 
				+ "\n getTtl: " + message.getTtl() 
				+ "\n getSendMode: " + message.getSendMode() 
				+ "\n getReceiptMode: " + message.getReceiptMode() 
				+ "\n getOriginalUrgency: " + message.getOriginalUrgency() 
				+ "\n getUrgency: " + message.getUrgency() 
				+ "\n getToken: " + message.getToken());
	}

	public void autoInitHWPush() {
		// Uses the application context so the setting is not tied to an Activity's lifetime.
		HmsMessaging.getInstance(PCPadBotApplication.getApp()).setAutoInitEnabled(true);
	}

	public static void setAAID(Context context){
		// getAAID returns a task without blocking; later exactly one of the two listeners runs,
		// and the ID is only logged.
		HmsInstanceId.getInstance(context).getAAID().addOnSuccessListener(new OnSuccessListener<AAIDResult>() {
			@Override
			public void onSuccess(AAIDResult aaidResult) {
				String id =  aaidResult.getId();
				Log.i(TAG,"getAAID success:" + id);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				Log.e(TAG,"getAAID failed:" + e);
			}
		});

	}

	/**
	 * dynamic get Push token
	 * 当token更新时，会回调此方法
	 */
	@Override
	public void onNewToken(String pushToken, Bundle bundle){
		// 获取token
		Log.i(TAG, "have received refresh token");

		// 判断token是否为空
		if (!StringUtils.isEmpty(pushToken)) {
			// 获取token成功,上报token
			refreshedTokenToServer(pushToken);
		}
	}

	private void refreshedTokenToServer(String token) {
		Log.i(TAG, "sending token to server.");
	}

	// 调用 getToken接口获取token。
	 public void getToken_2(Context context) {
	 // 创建一个新线程
	 new Thread() {
	 @Override
	 public void run() {
	 // getToken is synchronous and throws ApiException on failure, which is why it runs on this
	 // thread and not on the caller's.
	 try {
	 // 读取 appId
	 String appId = "YOUR_HMS_APP_ID";
	 String tokenScope = "HCM";
	 String token = HmsInstanceId.getInstance(context).getToken(appId,tokenScope);
	 Log.i(TAG, "get token finished");

	 // 判断token是否为空
	 if(!StringUtils.isEmpty(token)) {
	 // Only a non-empty token is forwarded; an empty result is logged as finished but then
	 // dropped.
	 sendRegTokenToServer(token);
	 }
	 } catch (ApiException e) {
	 Log.e(TAG, "get token failed, " + e);
	 }
	 }
	 }.start();
	 }
	private void sendRegTokenToServer(String token) {
		Log.i(TAG, "sending token to server.");
	}

	// 清除token
	private void deleteToken(Context context) {
		new Thread() {
			@Override
			public void run() {
				try {
					// 读取 appId
					String appId = "YOUR_HMS_APP_ID";
					String tokenScope = "HCM";
					HmsInstanceId.getInstance(context).deleteToken(appId, tokenScope);
					Log.i(TAG, "token deleted successfully");
				} catch (ApiException e) {
					Log.e(TAG, "deleteToken failed." + e);
				}
			}
		}.start();
	}
}
