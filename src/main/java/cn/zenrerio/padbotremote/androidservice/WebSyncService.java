/*
 * Keeps a logged-in user's WebSync push connection alive as an Android service and relays messages
 * both ways. onStartCommand takes a username and starts ValidateLoginAsyncTask; on a success code
 * it calls setUp, which builds a Client, connects and binds, and then starts the area, friend-list
 * and system-message sync tasks. Incoming WebSync notifications go to PCHandlePushService, and
 * EventBus control and heartbeat events go out through pushNotification.
 * NetworkStateBroadcastReceiver shares the isLostNetwork and isNotNeedSync flags with the connect
 * callbacks and starts revalidation when the network type changes.
 */
package cn.zenrerio.padbotremote.androidservice;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.ClientVo;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LastLoginInfo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.LoginResult;
import cn.zenrerio.padbotlib.domain.PushRobotControlVo;
import cn.zenrerio.padbotlib.domain.PushRobotHeartbeatVo;
import cn.zenrerio.padbotlib.domain.SystemMsgVo;
import cn.zenrerio.padbotlib.domain.SystemMsgVoListResult;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.UserVoListResult;
import cn.zenrerio.padbotlib.domain.WSSimpleMessagePush;
import cn.zenrerio.padbotlib.domain.WebSyncVo;
import cn.zenrerio.padbotlib.event.ControlPushEvent;
import cn.zenrerio.padbotlib.event.HardwareInfoEvent;
import cn.zenrerio.padbotlib.event.HeartbeatSendEvent;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.SystemMsgService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.calling.EasemobManager;
import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;
import cn.zenrerio.padbotremote.service.PCHandlePushService;

import fm.Guid;
import fm.SingleAction;
import fm.websync.BackoffArgs;
import fm.websync.BindArgs;
import fm.websync.BindFailureArgs;
import fm.websync.BindSuccessArgs;
import fm.websync.Client;
import fm.websync.ConnectArgs;
import fm.websync.ConnectFailureArgs;
import fm.websync.ConnectSuccessArgs;
import fm.websync.DisconnectArgs;
import fm.websync.DisconnectCompleteArgs;
import fm.websync.NotifyArgs;
import fm.websync.NotifyFailureArgs;
import fm.websync.NotifyReceiveArgs;
import fm.websync.NotifySuccessArgs;
import fm.websync.RetryBackoffCallback;
import fm.websync.StreamFailureArgs;
import fm.websync.UnbindSuccessArgs;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebSyncService extends Service {
	private static final String TAG="#push_message";
	public static final String ACTION_NAME = "cn.zenrerio.padbotremote.websync";
	public static final String MESSAGE_KEY = "websync";
	private PCPadBotApplication padbotApp;
	private Notification notification = null;
	private NotificationManager notificationManager;
	private NetworkStateBroadcastReceiver networkStateBroadcastReceiver;
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	private boolean isNotNeedSync;
	private boolean isLostNetwork;
	private String username;
	private String appName;
	private Bitmap notificationLogo;
	/**
	 * Static so other classes can read it through getClientId. It is written only in the
	 * connect-success callback, so it stays null until the first successful connect.
	 */
	private static String clientId;
	/**
	 * Replaced on each setUp. The old instance is disconnected first so reconnects never leave two
	 * live clients.
	 */
	private Client client;

	public static String getClientId(){
		return clientId;
	}

	
	/**
	 * Connects only when the intent carries a non-empty username. The receiver is given the same
	 * name so that later network changes can revalidate it. START_REDELIVER_INTENT makes the
	 * system resend this intent after killing the service, which restores the username. A null
	 * intent falls through to the superclass result.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null){
			String username = intent.getStringExtra("username");
			if(StringUtils.isNotEmpty(username)){
				this.username=username;
				networkStateBroadcastReceiver.setConnectUsername(username);
				Log.d(TAG, "启动WebSyncService : "+this.username);
				new ValidateLoginAsyncTask(username).executeTask();
			}else{
				Log.d(TAG, "启动WebSyncService但不启动连接");
			}
			return START_REDELIVER_INTENT;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Sets isNotNeedSync so the first connectivity broadcast after registration does not start a
	 * second validation on top of the one onStartCommand runs. Registering for CONNECTIVITY_ACTION
	 * here means network changes are tracked for the service's whole lifetime.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "----onCreate");
		EventBus.getDefault().register(this);
		isNotNeedSync=true;
		isLostNetwork=false;
		padbotApp=(PCPadBotApplication) getApplication();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_message);
		notification = new NotificationCompat.Builder(this).setContent(contentView).build();
		if (Build.VERSION.SDK_INT <= 10) {
			notification.contentView = contentView;
		}
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		networkStateBroadcastReceiver = new NetworkStateBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkStateBroadcastReceiver, filter);
		notificationLogo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_notification);
		appName = getString(R.string.app_name);
		// API26以上作为前台服务运行
		startForegroundIfNeed();

	}

	/**
	 * API26以上创建通知渠道并作为前台服务运行
	 */
	private void startForegroundIfNeed() {
		// Android 8.0 (API 26) and later need a notification channel and a foreground notification
		// to keep a started service running in the background. Notification id 1 identifies it for
		// startForeground.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel("cn.zenrerio.padbotremote", "Channel WebsyncService", NotificationManager.IMPORTANCE_DEFAULT);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
			Notification notification1 = new NotificationCompat.Builder(this, "cn.zenrerio.padbotremote").build();
			startForeground(1, notification1);
			Log.d("ssk", "WebsyncService startForeground...");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null; 
	}
	
	/**
	 * Unregisters the receiver before disconnecting so that a late connectivity broadcast cannot
	 * start a new validation during teardown. disconnect also clears username.
	 */
	@Override
	public void onDestroy() {
		unregisterReceiver(networkStateBroadcastReceiver);
		disconnect();
		Log.d("Easemob","WebSyncService.onDestroy==>请求环信退出登录");
		EasemobManager.getInstance().logoutEaseMob(false);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Order matters: the notify handlers are attached before connect so no incoming push is
	 * missed, and bind is issued after connect on the same client. Any exception is logged and
	 * leaves client set to whatever step it reached.
	 */
	private void setUp(String username,String messageType){
		try {
			if (this.client != null) {
				try {
					this.client.disconnect();
				} catch (Exception e) {
					Log.e(TAG, "websync disconnect", e);
				}
            }
			this.client = null;
			this.client = new Client(PadBotConstants.WEB_SYNC_SERVER_IP);
			// Request timeout in milliseconds, so 10 seconds.
			this.client.setRequestTimeout(10000);
			addOnNotify();
			connectServer();
			bind(username,messageType);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} 
	}

	private void addOnNotify(){
		// Each received payload is passed as raw JSON to PCHandlePushService, which does all
		// parsing and dispatch of incoming pushes.
		this.client.addOnNotify(new SingleAction<NotifyReceiveArgs>() {
			@Override
			public void invoke(NotifyReceiveArgs args) {
				String json = args.getDataJson();
				Log.d(TAG, "push_message_websync:"+json);
				PCHandlePushService.getInstance().handlePush(json);
			}
		});

		this.client.addOnUnbindSuccess(new SingleAction<UnbindSuccessArgs>() {

			@Override
			public void invoke(UnbindSuccessArgs args) {
				Log.d(TAG, "websync解除绑定");
			}
		});
		this.client.addOnDisconnectComplete(new SingleAction<DisconnectCompleteArgs>() {
			@Override
			public void invoke(DisconnectCompleteArgs args) {
				Log.d(TAG, "websync已断开连接");
			}
		});
	}
	
	private void connectServer() {
		ConnectArgs connectArgs=new ConnectArgs();
		connectArgs.setIsRetry(true);
		connectArgs.setOnSuccess(new SingleAction<ConnectSuccessArgs>() {
			@Override
			public void invoke(ConnectSuccessArgs args) {
				Log.d(TAG, "websync连接成功");
				clientId=client.getClientId().toString();
			}
		});
		connectArgs.setOnFailure(new SingleAction<ConnectFailureArgs>() {
			@Override
			public void invoke(ConnectFailureArgs args) {
				String errorMsg="websync连接失败";
				try {
					errorMsg+=":"+args.getErrorMessage();
					Log.e(TAG, errorMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When the receiver has flagged the network as lost, retries stop. Otherwise the
				// client keeps retrying. The next successful network change calls setUp again,
				// which rebuilds the client.
				if(isLostNetwork){
					args.setRetry(false);
				}else{
					args.setRetry(true);
				}
			}
		});
		connectArgs.setOnStreamFailure(new SingleAction<StreamFailureArgs>() {
			@Override
			public void invoke(StreamFailureArgs args) {
				args.setRetry(true);
			}
		});
		// Fixed backoff between reconnect attempts of 2000 ms, whatever the attempt count.
		connectArgs.setRetryBackoff(new RetryBackoffCallback() {
			@Override
			public Integer invoke(BackoffArgs args) {
				return 2000;
			}
		});
		try {
			client.connect(connectArgs);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Binds the username as the record key and uses the JSON-serialised ClientVo (username, login
	 * UUID, app fields) as the record value. Failures always request a retry.
	 */
	private void bind(String username,String messageType) {
		try {
			String uuid=LoginInfo.getInstance().getLoginUuid();
			ClientVo clientVo=new ClientVo();
			clientVo.setUsername(username);
			clientVo.setLoginUuid(uuid);
			clientVo.setRegisterApp("TELABOT");
			clientVo.setAppType("d");
			String clientJson = JsonUtils.objectToJson(clientVo);
			BindArgs bindArgs =new BindArgs(username,clientJson,true){
				{
					this.setOnSuccess(new SingleAction<BindSuccessArgs>() {
						@Override
						public void invoke(BindSuccessArgs args) {
							Log.d(TAG, "websync绑定成功");
						}
					});
					this.setOnFailure(new SingleAction<BindFailureArgs>() {
						@Override
						public void invoke(BindFailureArgs args) {
							String console="websync绑定失败";
							try {
								console+=":"+args.getErrorMessage();
								Log.e(TAG, console);
							} catch (Exception e) {
								e.printStackTrace();
							}
							args.setRetry(true);
						}
					});
					this.setIsRetry(true);
				}
			};
			 bindArgs.setExtensionValueJson("messageType", JsonUtils.objectToJson("1"), true);
			 client.bind(bindArgs);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Clearing username after stopping means later tasks that read the field see no user.
	 */
	private void disconnect() {
		stopConnect();
		username=null;
	}
	
	private void stopConnect(){
		Log.d(TAG, "websync disconnect");
		if(client!=null){
			try {
				DisconnectArgs arg=new DisconnectArgs();
				// The disconnect carries a "quitType" extension whose value is JSON-serialised, as
				// the extension API expects JSON.
				arg.setExtensionValueJson("quitType", JsonUtils.objectToJson("2"), true);
				client.disconnect(arg);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * Stops this service first, then lets the application handle the invalid login.
	 * ValidateLoginAsyncTask calls it on result code 45000.
	 */
	public void handlePushInvalidLogin(String currentUsername){
		this.stopSelf();
		padbotApp.handleInvalidLogin();
	}
	
	/**
	 * Does nothing when the message is empty or does not parse into WSSimpleMessagePush. Otherwise
	 * it reposts the inner message with the sender's name and client id as a HardwareInfoEvent.
	 */
	private void handleRobotHardwareReturn(String title, WebSyncVo ws) {
		String message = ws.getMessage();
		if(StringUtils.isNotEmpty(message)) {
			WSSimpleMessagePush wsSimpleMessagePush = JsonUtils.jsonToObject(message, WSSimpleMessagePush.class);
			if (wsSimpleMessagePush != null) {
				HardwareInfoEvent hardwareInfoEvent = new HardwareInfoEvent();
				hardwareInfoEvent.setClientId(ws.getSenderClientId());
				hardwareInfoEvent.setUsername(ws.getSender());
				hardwareInfoEvent.setMessage(wsSimpleMessagePush.getMessage());
				EventBus.getDefault().post(hardwareInfoEvent);
			}
		}
	}
	
	/**
	 * Returns true only when this package's process has background or service importance. Returns
	 * false when the process is not in the running list.
	 */
	@SuppressLint("ServiceCast")
	public boolean isBackground() {
		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if(appProcess.processName.equals(this.getPackageName())) {
				return (appProcess.importance == appProcess.IMPORTANCE_BACKGROUND || appProcess.importance == appProcess.IMPORTANCE_SERVICE);
			}
		}
		return false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ControlPushEvent event) {
		if(event==null) return;
		PushRobotControlVo vo=new PushRobotControlVo();
		vo.setAction(event.getCommand());
		vo.setMessage(event.getArgument());
		String message=JsonUtils.objectToJson(vo);
		WebSyncVo ws=new WebSyncVo();
		ws.setSender(this.username);
		ws.setSenderClientId(clientId);
		ws.setReceiver(event.getUsername());
		ws.setMessageType("37");
		ws.setMessage(message);
		String clientId = event.getClientId();
		pushNotification(clientId,ws);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(HeartbeatSendEvent event) {
		if(event==null) return;
		PushRobotHeartbeatVo vo=new PushRobotHeartbeatVo("P");
		String message=JsonUtils.objectToJson(vo);
		WebSyncVo ws=new WebSyncVo();
		ws.setSender(this.username);
		ws.setSenderClientId(clientId);
		ws.setReceiver(event.getUsername());
		ws.setMessageType("38");
		ws.setMessage(message);
		String clientId = event.getClientId();
		pushNotification(clientId,ws);
	}

	/**
	 * Returns silently when the target clientId is null. Otherwise it wraps the target in a Guid
	 * and sends the serialised WebSyncVo to that one client with retry on. Errors are only logged.
	 */
	private void pushNotification(String clientId,WebSyncVo pushMsgVO) {
		if(clientId==null) return;
		Guid id=new Guid(clientId);
		String json = JsonUtils.objectToJson(pushMsgVO);
		try {
			NotifyArgs notifyArgs=new NotifyArgs(id,json){
				{
					setOnSuccess(new SingleAction<NotifySuccessArgs>() {
						@Override
						public void invoke(NotifySuccessArgs args) {
							Log.d(TAG, "推送消息成功:"+args.getDataJson());
						}
					});
					setOnFailure(new SingleAction<NotifyFailureArgs>() {
						@Override
						public void invoke(NotifyFailureArgs args) {
							Log.d(TAG, "推送消息失败:"+args.getDataJson());
						}
					});
					setIsRetry(true);
				}
			};
			client.notify(notifyArgs);
		} catch (Exception e) {
			Log.e(TAG, "推送消息出错");
			e.printStackTrace();
		}
	}

	/**
	 * lastType holds the last connected network type, or -1 after a loss. Revalidation runs only
	 * when the type differs. For example, after WiFi is lost lastType is -1, and when WiFi returns
	 * its type differs from -1, so a new ValidateLoginAsyncTask runs. A repeated broadcast for the
	 * same type does nothing.
	 */
	private class NetworkStateBroadcastReceiver extends BroadcastReceiver{
		private int lastType=-1;
		private String connectUsername;

		public void setConnectUsername(String username) {
			this.connectUsername=username;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
				connectivityManager=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				networkInfo=connectivityManager.getActiveNetworkInfo();
				if(networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()){
					int type=networkInfo.getType();
					isLostNetwork=false;
				    if(lastType!=type){
				    	if(!isNotNeedSync){
				    		Log.d(TAG, "连接到网络，网络类型："+networkInfo.getTypeName());
				    		if(StringUtils.isNotEmpty(connectUsername)){
			    				new ValidateLoginAsyncTask(connectUsername).executeTask();
			    			}
				    	}
				    }
				    lastType=type;
				}else{
					Log.d(TAG, "没有可用网络");
					isLostNetwork=true;
					lastType=-1;
				}
				// Cleared after any connectivity broadcast, so only the first one is skipped.
				isNotNeedSync=false;
			}
		}
		
	}
	
	/**
	 * When the area loads, it is stored in the application, LoginInfo and local storage, and sent
	 * to the server if a username is known. When it does not, the saved login area is used, and
	 * the application's area is overwritten only if it is empty.
	 */
	private class LoadAndSyncAreaAsyncTask extends BaseAsyncTask<String, Integer, Void>{
		@Override
		protected Void doInBackground(String... params) {
			String area = UserService.getInstance().loadUserArea(getApplicationContext());
			Log.d(TAG, "获取区域,area ： " + area);
			if(StringUtils.isNotEmpty(area)){
				padbotApp.setArea(area);
				LoginInfo.getInstance().setArea(area);
				UserService.getInstance().saveLoginArea(getApplicationContext(),area);
				if(StringUtils.isNotEmpty(username)){
					HandleResult result = UserService.getInstance().updateUserAreaToServer(username,area);
					if(result!=null&&10000==result.getMessageCode()){
						Log.d(TAG, "同步区域到服务器成功");
					}
				}
			}else{
				String loginArea=UserService.getInstance().getLoginArea(getApplicationContext());
				if(StringUtils.isNotEmpty(loginArea)){
					if(StringUtils.isEmpty(padbotApp.getArea())){
						padbotApp.setArea(loginArea);
					}
					LoginInfo.getInstance().setArea(loginArea);
				}
			}
			return null;
		}
	}

	/**
	 * The constructor argument is replaced in doInBackground by LoginInfo's username, so the
	 * validated name and the one later passed to handlePushInvalidLogin come from LoginInfo.
	 */
	private class ValidateLoginAsyncTask extends BaseAsyncTask<String, Integer, LoginResult>{
		private String currentUsername;
		
		public ValidateLoginAsyncTask(String currentUsername){
			this.currentUsername=currentUsername;
		}
		
		@Override
		protected LoginResult doInBackground(String... requests) {
			currentUsername=LoginInfo.getInstance().getUsername();
			String uuid=LoginInfo.getInstance().getLoginUuid();
			String app_version=PadBotRemoteConstants.APP_VERSION;
			Log.d(TAG, "start 验证登录: "+currentUsername);
			LoginResult resResult=UserService.getInstance().validateUserLogin(WebSyncService.this, currentUsername, uuid,"d",app_version,padbotApp.geTuiClientId);
			// Code 10000 is the success code throughout this file. On success the nickname and
			// photo MD5 are copied to LoginInfo and to the stored last-login record.
			if(resResult!=null&&10000==resResult.getMessageCode()){
				LoginInfo.getInstance().setNickname(resResult.getNickname());
				LoginInfo.getInstance().setPhotoMd5(resResult.getPhotoMd5Code());
				//更新本地登录记录的昵称、用户头像
				String photoMd5 = resResult.getPhotoMd5Code();
				LastLoginInfo lastLoginInfo = UserService.getInstance().getLastLoginInfo(WebSyncService.this);
				lastLoginInfo.setNickname(resResult.getNickname());
				lastLoginInfo.setPhotoMd5(photoMd5);
				UserService.getInstance().saveLastLoginInfo(WebSyncService.this, lastLoginInfo);
			}
			return resResult;
		}
		
		/**
		 * Runs on the main thread. Success starts the connection and the three sync tasks and logs
		 * in to EasemobManager. Code 45000 stops the service and logs out. Any other result,
		 * including null, leaves the state unchanged.
		 */
		@Override
		protected void onPostExecute(LoginResult result) {
			if(result!=null&&10000==result.getMessageCode()){
				setUp(username,"1");
				new LoadAndSyncAreaAsyncTask().executeTask();
				new SyncFriendListAsyncTask().executeTask(username);
				new SyncSystemMessageAsyncTask().executeTask(username);
				//登录环信
				EasemobManager.getInstance().loginEaseMob();

			} else if(result!=null&&45000==result.getMessageCode()){
				handlePushInvalidLogin(currentUsername);
				Log.d("Easemob","验证登录(登录无效)==>请求环信退出登录");
				EasemobManager.getInstance().logoutEaseMob(false);
			}
		}
	}
	
	/**
	 * Returns the sorted friend list only on success, and null otherwise, so onPostExecute
	 * notifies the application only after the list is saved locally and in LoginInfo.
	 */
	private class SyncFriendListAsyncTask extends BaseAsyncTask<String, Integer, List<UserVo>>{
		@Override
		protected List<UserVo> doInBackground(String... requests) {
			List<UserVo> friendList=null;
			String currentUsername=requests[0];
			Log.d(TAG, "同步好友信息:"+currentUsername);
			if(StringUtils.isNotEmpty(currentUsername)){
				UserVoListResult result = FriendService.getInstance().getAllRobotFriendFromServer(currentUsername);
				if(result!=null && 10000==result.getMessageCode()){
					friendList=result.getUserVoList();
					Collections.sort(friendList);
					FriendService.getInstance().saveFriendListToLocal(WebSyncService.this, currentUsername, friendList);
					LoginInfo.getInstance().setFriendList(friendList);
					LoginInfo.getInstance().setIsNeedLoadFriendList(false);
					LoginInfo.getInstance().setIsFriendHasUpdate(true);
				}
			}
			Log.d(TAG, "同步好友信息完成:"+currentUsername);
			return friendList;
		}
		
		@Override
		protected void onPostExecute(List<UserVo> friendList) {
			if(friendList!=null){
				padbotApp.handleFriendListUpdate();
			}
		}
	}

	/**
	 * Loads messages from offset 0L. The unread count is updated only for a non-empty list, and
	 * the application is notified only then, though an empty list on success is still returned.
	 */
	private class SyncSystemMessageAsyncTask extends BaseAsyncTask<String, Integer, List<SystemMsgVo>>{
		private String currentUsername;
		
		@Override
		protected List<SystemMsgVo> doInBackground(String... requests) {
			currentUsername=requests[0];
			Log.d(TAG, "同步系统消息:"+currentUsername);
			if(StringUtils.isNotEmpty(currentUsername)){
				SystemMsgVoListResult result = SystemMsgService.getInstance().loadSystemMessageByOwner(currentUsername, 0L);
				if(result!=null && 10000==result.getMessageCode()){
					List<SystemMsgVo> systemMsgVoList = result.getSystemMsgVoList();
					if(systemMsgVoList!=null && !systemMsgVoList.isEmpty()){
						int unReadCount = result.getUnReadCount();
						SystemMsgService.getInstance().updateUnreadMessageCount(WebSyncService.this, currentUsername, unReadCount);
					}
					return systemMsgVoList;
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(List<SystemMsgVo> resultList) {
			if (resultList!=null&&!resultList.isEmpty()) {
				padbotApp.handleSystemMessageUpdate(resultList);
			}
		}
	}
}
