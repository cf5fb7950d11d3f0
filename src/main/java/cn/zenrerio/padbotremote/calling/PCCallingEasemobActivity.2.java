package cn.zenrerio.padbotremote.calling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.icelink.IcelinkService;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotlib.service.ReachabilityService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import cn.zenrerio.padbotremote.ui.PCRobotControlPanelView;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.media.EMCallSurfaceView;
import com.hyphenate.util.EMLog;
import com.superrtc.sdk.VideoView;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for one Easemob video call with robot control. It takes its role and peer data from the
 * calling request, binds the video surfaces, sends robot orders while connected, and closes
 * shortly after an accepted call disconnects.
 */
public class PCCallingEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback {
	
	private Context mContext;
	
	PadBotConstants.VIDEO_LEVEL remoteVideoLevel  = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
	PadBotConstants.VIDEO_LEVEL localVideoLevel  = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;

	String _currentDeviceType;	
	private int currentOrientation;
	int _otherAppVersion;
	int _otherRobotVersion;	
	String _remoteDeviceType;
	
	/**
	 * 是否在通话中
	 */
	private boolean isInCalling;
	
	/**
	 * 不同尺寸的屏幕中 各个模块的大小的数值
	 */
	private int myViewWidthPortrait; // 本地视频显示界面宽度
	private int smallLogoImageSize; // 屏幕右上角信号logo的大小
	
	private TextView sendMessageContentTv;
	private boolean isShowTestInfo = false;
	
	private boolean isIncontrol;      //是否在控制
	private String lastOrder;         //上一次发送过的指，控制前后左右
	
	private String currentUserName;     //当前用户名
	
	private static boolean isChargeSearching;
	private static boolean isChargeing;
	private static boolean isChargeFinding;
	boolean _isOtherRobotConnect;
	private String _otherUsername; 
	
	boolean _isSelfDisconnect;
	
	private boolean isNeedRemoteHidde;
	private boolean isNeedOperLocalCamera;
	
	protected EMCallSurfaceView oppositeSurface;
	protected EMCallSurfaceView localSurface;

	boolean isControlHidden;

	private int smallControlHeight;
	
	private CallingNotifyVo callingNotifyVo;
	private RelativeLayout singleHandDirectionRelativeLayout;
	private ImageView directionTopImageView;
	private ImageView directionRightImageView;
	private ImageView directionBottomImageView;
	private ImageView directionLeftImageView;
	private ImageView directionTopRightImageView;
	private ImageView directionTopLeftImageView;
	private ImageView directionBottomRightImageView;
	private ImageView directionBottomLeftImageView;
	private PermissionHelper permissionHelper;
	
	private PCRobotControlPanelView robotControlPanelView;
	private RobotLeftControlView robotLeftControlView;
	private RobotRightControlView robotRightControlView;
	
	private OssService ossService;
	PadBotConstants.NETWORK_TYPE localNetWorkStatus;
	private Timer sendMessageTimer;
	protected boolean isFirstStart;
	
	private long startTimeMillis;
	private Timer surfaceCartoonTimer;
	private int surfaceCartoonCount = 0;
	private Handler surfaceRemoteHandler;
	private Handler uiHandler;
	private TimerTask wifiImageTimerTask;
	private ImageView wifiImageView;
	private boolean isCallingConnected = false;
	private boolean isNeedSetVideoParameters = false;
	

	@SuppressLint({ "CutPasteId", "ResourceAsColor" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTimeMillis = System.currentTimeMillis();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_calling_easemob);

		mContext = this;
		permissionHelper = PermissionHelper.getInstance(this);
		//设置视频通话为新实例
		if(videoInstance!=null){
			videoInstance = null;
		}
		videoInstance = this;
		currentOrientation = getResources().getConfiguration().orientation;
		// 标记本次呼叫不是主动呼叫
		PCPadBotApplication.getApp().isInitiativeCalling = false;
		//小屏幕时本地视频显示界面宽度
		myViewWidthPortrait = getResources().getInteger(R.integer.anychat_local_surface_width);
		// The resource integer is in dp and is converted to pixels for this screen; the two values
		// below follow the same rule.
		myViewWidthPortrait = UnitConversion.dip2px(this, myViewWidthPortrait);
		//小屏幕时控制按钮界面高度
		smallControlHeight = getResources().getInteger(R.integer.anychat_local_control_height);
		smallControlHeight = UnitConversion.dip2px(this, smallControlHeight);
		//小屏幕时右上角信号logo的大小
		smallLogoImageSize = getResources().getInteger(R.integer.anychat_small_logo_image_size);
		smallLogoImageSize = UnitConversion.dip2px(this, smallLogoImageSize);
	    
		// These flags are static and outlive the previous activity, so each new call starts them
		// from false.
		isChargeSearching = false;
		isChargeing = false;
		isChargeFinding = false;

		isControlHidden = false;
		_isSelfDisconnect = false;
		
		// 获取远程是否需要本地窗口隐藏状态
		isNeedRemoteHidde = true;
		// 是否允许操作本地摄像头
		isNeedOperLocalCamera = true;
		
		isFirstStart = true;
		
		
		_currentDeviceType = Build.MODEL;

		currentUserName = LoginInfo.getInstance().getUsername();

		// The extra is required. The OSS setup and heartbeat below read it without a null check.
		callingNotifyVo = getIntent().getParcelableExtra("callingRequest");
		if (callingNotifyVo != null) {
			// If the current user started the call, this side is outgoing and the peer data comes
			// from the receiver fields; otherwise it comes from the initiator fields.
			if (currentUserName.equals(callingNotifyVo.getInitiator())) {
				isInComingCall = false;
				// Both "true" and "1" count as connected. Anything else, including null, yields
				// false.
				_isOtherRobotConnect = "true".equals(callingNotifyVo.getReceiverRobotConnect()) || "1".equals(callingNotifyVo.getReceiverRobotConnect());
				_remoteDeviceType = callingNotifyVo.getReceiverDeviceType();
				_otherAppVersion = callingNotifyVo.getReceiverAppVersion();
				_otherRobotVersion = callingNotifyVo.getReceiverRobotVersion();
				_otherUsername = callingNotifyVo.getReceiver();
			} else {
				isInComingCall = true;
				_isOtherRobotConnect = "true".equals(callingNotifyVo.getInitiatorRobotConnect()) || "1".equals(callingNotifyVo.getInitiatorRobotConnect());
				_remoteDeviceType = callingNotifyVo.getInitiatorDeviceType();
				_otherAppVersion = callingNotifyVo.getInitiatorAppVersion();
				_otherRobotVersion = callingNotifyVo.getInitiatorRobotVersion();
				_otherUsername = callingNotifyVo.getInitiator();
			}

		}
		
		localNetWorkStatus = ReachabilityService.getInstance().getNetworkTypeForStatusBar(getBaseContext());
		int locaLevel = CallingRequestService.getInstance().loadLocalVieoLevelWithUsername(this, currentUserName, _otherUsername);
		// Stored levels 0 to 9 select a VIDEO_LEVEL by ordinal. Any other value, including a
		// negative one, falls back to fluency. The remote level below follows the same rule.
		if(locaLevel<10&&locaLevel>=0){	
			localVideoLevel = PadBotConstants.VIDEO_LEVEL.values()[locaLevel];
		}else{
			localVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
		}
		int remoteLevel = CallingRequestService.getInstance().loadRemoteVideoLevelWithUsername(this, currentUserName, _otherUsername);
		if(remoteLevel<10&&remoteLevel>=0){	
			remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.values()[remoteLevel];
		}else{
			remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
		}
		
		if("PADBOT-R610".equals(_currentDeviceType)) // 机器人端关闭质量切换功能
		{
			isNeedSetVideoParameters = false;
		}
		
		
		// Any exception in this block is swallowed, so the control views and OSS setup below still
		// run after a partial failure.
		try {
			
			uiHandler = new Handler();
			// Peer id is "inbot_" plus the username, lowercased; "Alice" becomes "inbot_alice". A
			// null username gives "inbot_null".
			easemobOtherUsername = ("inbot_"+_otherUsername).toLowerCase();
			oppositeSurface = (EMCallSurfaceView) findViewById(R.id.opposite_surface);
			oppositeSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFit);
			localSurface = (EMCallSurfaceView) findViewById(R.id.local_surface);
			// The local preview is drawn above the remote video surface.
			localSurface.setZOrderOnTop(true);
			localSurface.setZOrderMediaOverlay(true);
			localSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);
			EMClient.getInstance().callManager().getCallOptions().setMaxVideoFrameRate(10);// 设置最大视频帧率 10
			EMClient.getInstance().callManager().getCallOptions().setVideoResolution(640, 480);// 设置分辨率
			EMClient.getInstance().callManager().getCallOptions().setMaxVideoKbps(800);// 设置最大视频码率800
			EMClient.getInstance().callManager().getCallOptions().setMinVideoKbps(100);// 设置最小视频码率100
			addCallStateListener();
	        EMClient.getInstance().callManager().setSurfaceView(localSurface,oppositeSurface);// 绑定本地和对方的Surfaceview，需在通话前调用绑定，否则会没有图像

			// Only outgoing calls post message 0, one second after creation; incoming calls skip
			// it.
			if (!isInComingCall) {// 拨打
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}, 1000);

			} 
			
			// Posted for both directions and removed only on ACCEPTED, or on DISCONNECTED after
			// acceptance.
			handler.postDelayed(timeoutHangup, 30 * 1000);
			
			EMClient.getInstance().chatManager().addMessageListener(msgListener);
			EMClient.getInstance().addConnectionListener(emConnectionListener);

		} catch (Exception e) {
		}
		
		robotLeftControlView = (RobotLeftControlView) findViewById(R.id.anychat_control_left_layout_id);
		robotRightControlView = (RobotRightControlView) findViewById(R.id.anychat_control_right_layout_id);
		// The control views sit above the video surfaces and use a translucent format so the video
		// shows through.
		robotLeftControlView.setZOrderOnTop(true);
		robotLeftControlView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		robotLeftControlView.setVisibility(View.GONE);
		robotRightControlView.setZOrderOnTop(true);
		robotRightControlView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		robotRightControlView.setVisibility(View.GONE);
		
		if (isShowTestInfo) {
			sendMessageContentTv = (TextView) findViewById(R.id.calling_test_sendMessage_textview);
			sendMessageContentTv.setVisibility(View.VISIBLE);
		}
		
		singleHandDirectionRelativeLayout = (RelativeLayout)findViewById(R.id.calling_singleHand_operate_direction_view);
		directionTopImageView = (ImageView) findViewById(R.id.calling_singleHand_topImageView);
		directionRightImageView = (ImageView) findViewById(R.id.calling_singleHand_rightImageView);
		directionBottomImageView = (ImageView) findViewById(R.id.calling_singleHand_bottomImageView);
		directionLeftImageView = (ImageView) findViewById(R.id.calling_singleHand_leftImageView);
		directionTopRightImageView= (ImageView) findViewById(R.id.calling_singleHand_topRightImageView);
		directionTopLeftImageView = (ImageView) findViewById(R.id.calling_singleHand_topLeftImageView);
		directionBottomRightImageView = (ImageView) findViewById(R.id.calling_singleHand_bottomRightImageView);
		directionBottomLeftImageView = (ImageView) findViewById(R.id.calling_singleHand_bottomLeftImageView);
		updateSingleHandDiection(0);
		robotControlPanelView = (PCRobotControlPanelView) findViewById(R.id.robot_control_panel_view);
		robotControlPanelView.setVisibility(View.GONE);
		robotControlPanelView.setZOrderOnTop(true);
		robotControlPanelView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		robotControlPanelView.setRobotControlPanelListener(new PCRobotControlPanelView.RobotControlPanelListener() {
			@Override
			public void sendOrder(String order) {
				// Order "0" clears the in-control flag; every other order sets it.
				if (!order.equals("0")) {
					isIncontrol = true;
				} else {
					isIncontrol = false;
				}
				// lastOrder starts as null, so the first order is always sent. After that, an
				// order is sent only when it differs from the previous one, so repeated touch
				// events with the same direction are not resent.
				if (!order.equals(lastOrder)) {
					sendRobotOrder(order);
					lastOrder = order;
				}
			}
			
			@Override
			public void onCurrentAngle(int current) {
			}

			@Override
			public void currentDirection(int orientation) {
				updateSingleHandDiection(orientation);
			}

			@Override
			public void touchBegin() {
			}

			@Override
			public void touchEnd() {
			}
		});
		
		// The OSS server and bucket both follow the server area of this call.
		String serverUrl = IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea());
		String bucketName = IcelinkService.getInstance().buildOssServerBucketWithServerArea(callingNotifyVo.getServerArea());
		ossService = new OssService(this, serverUrl, bucketName);
		ossService.setOssImageInterFace(this);
		
		startCallingHeartbeat(callingNotifyVo.getCallingReqId());
		
		wifiImageTimerTask = new TimerTask() {
			@Override
			public void run() {
				PCCallingEasemobActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Each tick toggles visibility, so the icon blinks while the task is
						// scheduled.
						if (wifiImageView.getVisibility() != View.VISIBLE) {
							wifiImageView.setVisibility(View.VISIBLE);
						} else {
							wifiImageView.setVisibility(View.INVISIBLE);
						}
					}
				});
				
			}
		};
		
		initView();
		// Logs how long onCreate took, in milliseconds.
		Log.e("easemob","oncreate 执行时间："+(System.currentTimeMillis()-startTimeMillis));
	}
	
	/**
	 * Builds the call state listener and registers it with the call manager. Only ACCEPTED and
	 * DISCONNECTED do real work; the other states post empty runnables.
	 */
	void addCallStateListener() {
		callStateListener = new EMCallStateChangeListener() {
			
			@Override
			public void onCallStateChanged(CallState callState, CallError error) {
				Log.d("yws","video环信收到的回调"+callState);
				switch (callState) {
				
				case CONNECTING: //正在连接对方
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
					break;
				case CONNECTED: //双方已经建立连接
					runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							handler.sendEmptyMessage(2);
						}
	
					});
					break;
	
				case ACCEPTED: //电话接通成功
					handler.removeCallbacks(timeoutHangup);
					isAccepted = true;
					// A cancelled Timer cannot be rescheduled, so the field is cleared as well.
					if (surfaceCartoonTimer != null) {
						surfaceCartoonTimer.cancel();
						surfaceCartoonTimer = null;
					}
					if (surfaceCartoonTask != null) {
						surfaceCartoonTask.cancel();
					}
					surfaceCartoonCount = 0;
					if (sendMessageTimer == null) {
						sendMessageTimer = new Timer();
						// Created once only, so a repeated ACCEPTED never starts a second timer.
						// The first run is after 100 ms, then every 50 ms, which is 20 runs per
						// second.
						sendMessageTimer.schedule(sendMessageTimerTask, 100, 50);
					}
					// Any pending remote-surface runnable is removed before a fresh one is posted,
					// so at most one is waiting, 1 s after acceptance.
					if (surfaceRemoteHandler != null) {
						surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
						surfaceRemoteHandler = null;
					}
					surfaceRemoteHandler = new Handler();
					surfaceRemoteHandler.postDelayed(surfaceRemoteRunnable, 1000);
					// View and audio changes run on the main thread, whatever thread delivers the
					// callback.
					runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
							try {
								// The surfaces are bound again once the call is accepted, in
								// addition to the binding in onCreate.
								EMClient.getInstance().callManager().setSurfaceView(localSurface,oppositeSurface);// 绑定本地和对方的Surfaceview，需在通话前调用绑定，否则会没有图像
								EMLog.i("EMCallManager", "soundPool stop ACCEPTED");
							} catch (Exception e) {
							}
							isInCalling = true;
							callingState = CallingState.NORMAL;
							// The speaker is switched on only when no headset is plugged in.
							if (!isHeadsetOn) {
								openSpeakerOn();
							}
							isCallingConnected = true;
							setControlViewIsShow(true);
						}
					});
					break;
	
				case NETWORK_DISCONNECTED: //网络断开
					runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
						}
	
					});
	
					break;
				case NETWORK_UNSTABLE: //网络不稳定
					runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
						}
	
					});
	
					break;
				case NETWORK_NORMAL: //网络正常
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
						}
					});
	
					break;
				case VIDEO_PAUSE:
					runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
						}
	
					});
	
					break;
				case VIDEO_RESUME:
					runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
						}
	
					});
	
					break;
				case VOICE_PAUSE:
					runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
						}
	
					});
	
					break;
				case VOICE_RESUME:
					runOnUiThread(new Runnable() {
	
						@Override
						public void run() {
						}
	
					});
	
					break;
	
				case DISCONNECTED: //电话断了
					// A disconnect before acceptance is ignored here, so the 30 second
					// timeoutHangup stays pending and ends the call.
					if (isAccepted) {
						handler.removeCallbacks(timeoutHangup);
						handler.removeCallbacks(answerRunnable);
						
						runOnUiThread(new Runnable() {
	
							@Override
							public void run() {
								if (surfaceCartoonTimer != null) {
									surfaceCartoonTimer.cancel();
									surfaceCartoonTimer = null;
								}
								if (surfaceCartoonTask != null) {
									surfaceCartoonTask.cancel();
								}
								if (surfaceRemoteHandler != null) {
									surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
									surfaceRemoteHandler = null;
								}
								_isSelfDisconnect = true;
								postDelayedCloseMsg();
							}
	
							/**
							 * 延时关闭activity
							 */
							private void postDelayedCloseMsg() {
	
								// Closes after 200 ms. The call listener is removed before the
								// activity finishes, so no further state changes reach it.
								uiHandler.postDelayed(new Runnable() {
	
									@Override
									public void run() {
										removeCallStateListener();
										finishVideoChat(false);
									}
	
								}, 200);
							}
						});
					}
					break;
				}
			}
		};
		// Each call to this method replaces callStateListener, so only the latest registration can
		// later be removed by removeCallStateListener.
		EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
	}
	
	/**
	 * Unregisters the listener held in callStateListener.
	 */
	void removeCallStateListener() {
		EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
	}
	
}
