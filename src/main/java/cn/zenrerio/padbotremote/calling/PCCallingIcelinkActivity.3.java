package cn.zenrerio.padbotremote.calling;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import cn.zenrerio.lib.orientation.OrientationSensorListener;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.talkingdata.TalkingDataService;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

import webrtc.App;

public class PCCallingIcelinkActivity extends PCBaseVideoActivity implements
		App.FMIcelinkDataInterface, App.FMIcelinkConferenceInterface,
		OssService.IOssImageInterFace, OnPermissionCallback {

	//头像
	private HeadPortraitImageView smallLogoImageView;
	
	//当前横竖屏状态
	private int currentOrientation;

	private App app;
	private CallingNotifyVo callingNotifyVo;
	private String currentUserName;
	private RelativeLayout icelinkLayout;
	private LinearLayout infraChargeLayout;
	boolean isControlHidden;
	private OrientationSensorListener listener;
	private RelativeLayout obstacleInfraLayout;
	private OssService ossService;
	private RelativeLayout robotChargeLayout;
	private Timer sendMessageTimer;
	private Sensor sensor;
	private SensorManager sm;
	private long startTimeMillis;
	private Timer surfaceCartoonTimer;
	private Handler surfaceRemoteHandler;
	private String tempImagePath;
	private Timer timer;
	private VolumeReceiver volumeReceiver;

	//转屏触屏
	int surfaceLocalWidth = 0;
	int surfaceLocalheight = 0;
	int surfaceLocalPaddingTop = 20;

	//队列
	private static ConcurrentLinkedQueue<String> _sendMessageQueue = new ConcurrentLinkedQueue<String>();

	//set布局
	private void setInfraChargeLayout() {
		// The child layouts are sized first, because the width and height chosen below depend on
		// which children are visible.
		setObstacleInfraLayout();
		setRobotChargeLayout();

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) infraChargeLayout
				.getLayoutParams();
		layoutParams.gravity = Gravity.RIGHT;

		// Landscape lays the two boxes out as a row with the charge box first. Portrait stacks
		// them in a column with the obstacle box first.
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			infraChargeLayout.setOrientation(LinearLayout.HORIZONTAL);
			layoutParams.topMargin = surfaceLocalPaddingTop + 10;
			layoutParams.rightMargin = 10;
			layoutParams.height = surfaceLocalheight;
			if (obstacleInfraLayout.getVisibility() == View.VISIBLE
					&& robotChargeLayout.getVisibility() == View.VISIBLE) {
				// Two square boxes plus the 10 px gap that setObstacleInfraLayout puts before the
				// obstacle box. With surfaceLocalheight 100, this gives 210. If neither box is
				// visible, the previous width is kept.
				layoutParams.width = surfaceLocalheight * 2 + 10;
			} else if (obstacleInfraLayout.getVisibility() == View.VISIBLE
					|| robotChargeLayout.getVisibility() == View.VISIBLE) {
				layoutParams.width = surfaceLocalheight;
			}

			layoutParams.rightMargin = surfaceLocalWidth + 20;

			// A view that still has a parent cannot be added again, so both children are detached
			// before they are re-added in the new order.
			infraChargeLayout.removeAllViews();
			infraChargeLayout.addView(robotChargeLayout);
			infraChargeLayout.addView(obstacleInfraLayout);
		} else {
			layoutParams.width = surfaceLocalWidth;
			if (obstacleInfraLayout.getVisibility() == View.VISIBLE
					&& robotChargeLayout.getVisibility() == View.VISIBLE) {
				// Portrait mirrors landscape: two squares plus the 10 px top margin from
				// setRobotChargeLayout. With surfaceLocalWidth 100, this gives 210.
				layoutParams.height = surfaceLocalWidth * 2 + 10;
			} else if (obstacleInfraLayout.getVisibility() == View.VISIBLE
					|| robotChargeLayout.getVisibility() == View.VISIBLE) {
				layoutParams.height = surfaceLocalWidth;
			}

			infraChargeLayout.setOrientation(LinearLayout.VERTICAL);
			layoutParams.rightMargin = 10;
			layoutParams.topMargin = surfaceLocalheight
					+ surfaceLocalPaddingTop + 20;

			infraChargeLayout.removeAllViews();
			infraChargeLayout.addView(obstacleInfraLayout);
			infraChargeLayout.addView(robotChargeLayout);
		}
		infraChargeLayout.setLayoutParams(layoutParams);
	}

	private void setObstacleInfraLayout() {
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				surfaceLocalWidth, surfaceLocalWidth);
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			linearLayoutParams.gravity = Gravity.RIGHT;
			linearLayoutParams.width = surfaceLocalheight;
			linearLayoutParams.height = surfaceLocalheight;
			// A value of 0 is View.VISIBLE. The left gap is only needed when the charge box sits
			// before this one in the row.
			if (robotChargeLayout.getVisibility() == 0) {
				linearLayoutParams.leftMargin = 10;
			}
		} else {
			linearLayoutParams.width = surfaceLocalWidth;
			linearLayoutParams.height = surfaceLocalWidth;
		}
		obstacleInfraLayout.setLayoutParams(linearLayoutParams);
	}

	private void setRobotChargeLayout() {
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				surfaceLocalWidth, surfaceLocalWidth);
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			linearLayoutParams.gravity = Gravity.LEFT;
			linearLayoutParams.width = surfaceLocalheight;
			linearLayoutParams.height = surfaceLocalheight;
		} else {
			robotChargeLayout.setGravity(Gravity.BOTTOM);
			if (obstacleInfraLayout.getVisibility() == View.VISIBLE) {
				linearLayoutParams.topMargin = 10;
			}
			linearLayoutParams.width = surfaceLocalWidth;
			linearLayoutParams.height = surfaceLocalWidth;
		}
		robotChargeLayout.setLayoutParams(linearLayoutParams);
	}

	//转屏触点
	private void adjustRobotGestureControlViewInterfaceOrientation(
			String ankerState) {
		int realLayoutWidth = ScreenUtils.getScreenWidth(this);
		int realLayoutHeight = ScreenUtils.getScreenHeight(this);

		Log.i("转屏的触点", "转屏的触点 realLayoutWidth ：" + realLayoutWidth
				+ "，realLayoutHeight: " + realLayoutHeight);

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) robotGestureControlView
				.getLayoutParams();
		if (!isControlHidden) {
			// With controls shown, the view starts below surfaceLocalPaddingTop. Its height
			// shrinks by the same amount so it still ends at the screen bottom.
			layoutParams.height = realLayoutHeight - surfaceLocalPaddingTop;
			layoutParams.topMargin = surfaceLocalPaddingTop;
		} else {
			layoutParams.height = realLayoutHeight;
		}
		layoutParams.width = realLayoutWidth;

		robotGestureControlView.setLayoutParams(layoutParams);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The speech stop timer only exists when speech control is enabled. onStop cancels it and
		// sets it back to null.
		if (isUseSpeechFunction) {
			speechControlStopTimer = new Timer();
		}

		smallLogoImageView.setLogoImage(PadBotConstants.IMAGE_URL_PREFIX
				+ LoginInfo.getInstance().getSmallLogoId(),
				R.drawable.logo_default_user);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (speechControlStopTimer != null) {
			speechControlStopTimer.cancel();
			speechControlStopTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Must stay paired with unregisterListener in onPause, so orientation updates only arrive
		// while the activity is in the foreground.
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

		callingNotifyVo = getIntent().getParcelableExtra("callingRequest");

		FrameLayout icelinkSmallLayout = (FrameLayout) this
				.findViewById(R.id.icelink_small_layout);
		// Keeps the small video layout drawn above its siblings each time the activity returns.
		icelinkSmallLayout.bringToFront();

		isNeedAddIcelinkContainer = true;
		if (localMediaStarted) {
			app.resumeLocalVideo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Paired with resumeLocalVideo in onResume. localMediaStarted is static, so its value
		// carries across instances.
		if (localMediaStarted) {
			app.pauseLocalVideo();
		}

		sm.unregisterListener(listener);
	}

	/**
	 * The call time is only recorded by the side that started the call. It depends on
	 * callingNotifyVo having been read from the intent in onResume.
	 */
	@Override
	protected void onDestroy() {
		long callingDuration = 0l;
		if (callingNotifyVo.getInitiator().equals(currentUserName)) {
			long currentTimeMills = System.currentTimeMillis();
			// Rounds the elapsed time up to whole minutes. For example, 61,000 ms gives 2, exactly
			// 120,000 ms gives 2, and 0 ms gives 0.
			if ((currentTimeMills - startTimeMillis) % (1000 * 60) == 0) {
				callingDuration = (currentTimeMills - startTimeMillis)
						/ (1000 * 60);
			} else {
				callingDuration = (currentTimeMills - startTimeMillis)
						/ (1000 * 60) + 1;
			}
			TalkingDataService.getInstance()
					.recordVideoChatWithInitiatorName(this,
							callingNotifyVo.getInitiator(),
							callingNotifyVo.getReceiver(), callingDuration,
							callingNotifyVo.getServerArea(), "android-phone",
							"");
		}

		// Clears the callback before dropping the reference, so a late image result does not reach
		// this activity.
		ossService.setOssImageInterFace(null);
		ossService = null;

		// unregisterReceiver throws IllegalArgumentException if volumeReceiver was never
		// registered on this activity.
		unregisterReceiver(volumeReceiver);
		sm = null;
		if (robotOrderExecuteTimerTask != null) {
			robotOrderExecuteTimerTask.cancel();
			robotOrderExecuteTimerTask = null;
		}
		if (robotHeartBeatTask != null) {
			robotHeartBeatTask.cancel();
			robotHeartBeatTask = null;
		}

		if (robotOrderExecuteTimer != null) {
			robotOrderExecuteTimer.cancel();
			robotOrderExecuteTimer = null;
		}

		if (robotHeartBeatTimer != null) {
			robotHeartBeatTimer.cancel();
			robotHeartBeatTimer = null;
		}

		if (stopOrderTime != null) {
			stopOrderTime.cancel();
			stopOrderTime = null;
		}

		if (stopOrderTimerTask != null) {
			stopOrderTimerTask.cancel();
			stopOrderTimerTask = null;
		}

		if (robotInfraTimerTask != null) {
			robotInfraTimerTask.cancel();
			robotInfraTimerTask = null;
		}

		if (robotInfraTimer != null) {
			robotInfraTimer.cancel();
			robotInfraTimer = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		robotOrderExecuteTimer = new Timer();
		robotHeartBeatTimer = new Timer();
		if (StringUtils.isNotEmpty(tempImagePath)) {
			File oldFile = new File(tempImagePath);
			if (oldFile.exists()) {
				oldFile.delete();
			}
		}
		if (sendMessageTimer != null) {
			sendMessageTimer.cancel();
			sendMessageTimer = null;
		}
		if (sendMessageTimerTask != null) {
			sendMessageTimerTask.cancel();
			sendMessageTimerTask = null;
		}

		if (surfaceCartoonTimer != null) {
			surfaceCartoonTimer.cancel();
			surfaceCartoonTimer = null;
		}

		if (surfaceCartoonTask != null) {
			surfaceCartoonTask.cancel();
			surfaceCartoonTask = null;
		}

		if (surfaceRemoteHandler != null) {
			surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
			surfaceRemoteHandler = null;
		}

		// Opens and releases camera 0 and then camera 1. Any exception, such as a missing or busy
		// camera, is swallowed. If camera 0 fails, camera 1 is not tried.
		try {
			//清除本地照相机
			Camera camera = Camera.open(0);
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			Camera camera1 = Camera.open(1);
			camera1.setPreviewCallback(null);
			camera1.stopPreview();
			camera1.release();
		} catch (Exception e) {
		}
		finish();
		super.onDestroy();
	}

	private Timer robotInfraTimer;

	private TimerTask robotInfraTimerTask;
	private boolean isUseSpeechFunction;
	private Drawable powerDrawable_4;

	private Drawable powerDrawable_3;

	private Drawable powerDrawable_2;

	private Drawable powerDrawable_1;

	private Drawable powerDrawable_0;
	boolean _isSelfDisconnect;
	private Timer speechControlStopTimer;
	private ImageView powerImageView;
	private int lastGestureOrder;
	private RobotGestureControlView robotGestureControlView;
	//版本标识
	int _otherRobotVersion;
	private static RelativeLayout icelinkContainer;
	private static boolean isNeedAddIcelinkContainer;

	public void setPowerImageView(double powerValue) {
		// Bands are [3, inf) -> 4, [2, 3) -> 3, [1, 2) -> 2, [0.5, 1) -> 1, and below 0.5 -> 0.
		// NaN matches no band and leaves the image unchanged. Each drawable is loaded on first use
		// and then cached.
		if(3.0<=powerValue ){
			if(powerDrawable_4 == null){
				powerDrawable_4 = getResources().getDrawable(R.drawable.robot_battery_4);
			}
			powerImageView.setImageDrawable(powerDrawable_4);
		}else if(2.0 <= powerValue && 3.0 > powerValue){
			if(powerDrawable_3 == null){
				powerDrawable_3 = getResources().getDrawable(R.drawable.robot_battery_3);
			}
			powerImageView.setImageDrawable(powerDrawable_3);
		}else if(1.0 <= powerValue && 2.0 > powerValue){
			if(powerDrawable_2 == null){
				powerDrawable_2 = getResources().getDrawable(R.drawable.robot_battery_2);
			}
			powerImageView.setImageDrawable(powerDrawable_2);
		}else if (0.5 <= powerValue && powerValue < 1.0){
			if(powerDrawable_1 == null){
				powerDrawable_1 = getResources().getDrawable(R.drawable.robot_battery_1);
			}
			powerImageView.setImageDrawable(powerDrawable_1);
		}else if(0.5 > powerValue){
			if(powerDrawable_0 == null){
				powerDrawable_0 = getResources().getDrawable(R.drawable.robot_battery_0);
			}
			powerImageView.setImageDrawable(powerDrawable_0);
		}
	}

	public boolean isNumeric(String str) {
		if (!StringUtils.isNotEmpty(str)) {
			return false;
		}
		// Accepts an optional sign followed by digits with an optional fraction, or by only a
		// fraction. Examples: "12", "-3.5" and ".5" match, while "1.", "1e3" and " 1" do not.
		// Because the fraction branch may be empty, a lone "+" or "-" also matches.
		Pattern pattern = Pattern
				.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
		return pattern.matcher(str).matches();
	}

	public void connectFailure() {
		Log.e("icelinkActivity", "链接不上服务器");
		_isSelfDisconnect = true;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastUtils.show(PCCallingIcelinkActivity.this,PCCallingIcelinkActivity.this.getResources().getString(R.string.common_message_network_error));
			}
		});

		// The flag lets only the first caller end the call. Passing false sends the end-call
		// request to the server.
		if (!PCPadBotApplication.getApp().isInitiativeCalling) {
			PCPadBotApplication.getApp().isInitiativeCalling = true;
			finishVideoChat(false);
		}
	}

	@Override
	public void finishVideoChat(boolean isOverInitative) {
		// The server is only told about the end of the call when this side is the one ending it.
		if (!isOverInitative) {
			overCallingRequest request = new overCallingRequest();
			request.executeTask();
		}

		if (StringUtils.isNotEmpty(tempImagePath)) {
			File oldFile = new File(tempImagePath);
			if (oldFile.exists()) {
				oldFile.delete();
			}
		}
		// The "other side ended the call" toast is only shown when this side did not start the
		// hang-up. A toast must be shown on the UI thread, so other threads post it.
		if (!PCPadBotApplication.getApp().isInitiativeCalling) {
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				ToastUtils.show(this, R.string.calling_calling_message_other_end_call);
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.show(PCCallingIcelinkActivity.this,
								R.string.calling_calling_message_other_end_call);
					}
				});
			}
		}
		stopConference();
	}

	// 拒绝聊天请求
	public void finishVideoChatForRefuse(String userId, String reason) {
		new RefuseCallingRequest(userId, reason).executeTask();
	}

	/**
	 * Wraps one key/value pair as a single-entry JSON object and queues it. Nothing is sent from
	 * this method. The queue is static, so it is shared across activity instances.
	 */
	private void sendNewMessageByKey(String key, Object vaule) {
		Map<String, Object> dictionary = new HashMap<String, Object>();
		dictionary.put(key, vaule);
		String jsonStr = JsonUtils.objectToJson(dictionary);
		Log.i("AnychatSendTextMessage", "发送的数据：" + jsonStr);

		_sendMessageQueue.offer(jsonStr);
	}

	public void gestureRecognizerOrder(int gesture) {
		// Only a change of gesture sends a move order. A repeated gesture, or any value other than
		// 1 to 4, sends "0". Because the last gesture is always stored, the sequence 1, 1, 1 sends
		// X5, then "0", then "0".
		if (1 == gesture && lastGestureOrder != gesture) {
			sendBluetoothOrder("X5");
		} else if (4 == gesture && lastGestureOrder != gesture) {
			sendBluetoothOrder("XA");
		} else if (2 == gesture && lastGestureOrder != gesture) {
			sendBluetoothOrder("XB");
		} else if (3 == gesture && lastGestureOrder != gesture) {
			sendBluetoothOrder("XC");
		} else {
			sendBluetoothOrder("0");
		}
		lastGestureOrder = gesture;
	}

	private static boolean localMediaStarted;

	//[orderType:moveType code:ankerOrder] type=>1:forward,2:back,0:stop
	private void sendOrderToRobot(int orderType, int code) {
		String anyChatOrder = "0";
		if (orderType == 1) {
			if (code == 0) {
				anyChatOrder = "X1";
				Log.i("CallingAnyChat", "forward");
			} else if (code == 3) {
				anyChatOrder = "XF";
				Log.i("CallingAnyChat", "forward left 10");
			} else if (code == 4) {
				anyChatOrder = "XG";
				Log.i("CallingAnyChat", "forward left 20");
			} else if (code == 5) {
				anyChatOrder = "XH";
				Log.i("CallingAnyChat", "forward left 30");
			} else if (code == 6) {
				anyChatOrder = "XI";
				Log.i("CallingAnyChat", "forward left 40");
			} else if (code == 7) {
				anyChatOrder = "XJ";
				Log.i("CallingAnyChat", "forward right 10");
			} else if (code == 8) {
				anyChatOrder = "XK";
				Log.i("CallingAnyChat", "forward right 20");
			} else if (code == 9) {
				anyChatOrder = "XL";
				Log.i("CallingAnyChat", "forward right 30");
			} else if (code == 10) {
				anyChatOrder = "XM";
				Log.i("CallingAnyChat", "forward right 40");
			}
		} else if (orderType == 2) {
			if (code == 0) {
				anyChatOrder = "X4";
				Log.i("CallingAnyChat", "backwrad");
			} else if (code == 3) {
				anyChatOrder = "XN";
				Log.i("CallingAnyChat", "backwrad left 10");
			} else if (code == 4) {
				anyChatOrder = "XO";
				Log.i("CallingAnyChat", "backwrad left 20");
			} else if (code == 5) {
				anyChatOrder = "XP";
				Log.i("CallingAnyChat", "backwrad left 30");
			} else if (code == 6) {
				anyChatOrder = "XQ";
				Log.i("CallingAnyChat", "backwrad left 40");
			} else if (code == 7) {
				anyChatOrder = "XR";
				Log.i("CallingAnyChat", "backwrad right 10");
			} else if (code == 8) {
				anyChatOrder = "XS";
				Log.i("CallingAnyChat", "backwrad right 20");
			} else if (code == 9) {
				anyChatOrder = "XT";
				Log.i("CallingAnyChat", "backwrad right 30");
			} else if (code == 10) {
				anyChatOrder = "XU";
				Log.i("CallingAnyChat", "backwrad right 40");
			}
		} else if (orderType == 0) {

			// Robots below version 1001 get X2/X3 for codes 6 and 10. Version 1001 and later get
			// X6/X7 for those codes. All other codes map the same way in both branches.
			if (_otherRobotVersion< 1001) {
				if (code == 0) {
					anyChatOrder = "0";
					Log.i("CallingAnyChat", "stop");
				} else if (code == 3) {
					anyChatOrder = "X2";
					Log.i("CallingAnyChat", "left");
				}
				else if (code == 4) {
					anyChatOrder = "X2";
					Log.i("CallingAnyChat", "left");
				} else if (code == 5) {
					anyChatOrder = "X2";
					Log.i("CallingAnyChat", "left twice");
				} else if (code == 6) {
					anyChatOrder = "X2";
					Log.i("CallingAnyChat", "left thrice");
				}
				else if (code == 7) {
					anyChatOrder = "X3";
					Log.i("CallingAnyChat", "right");
				} else if (code == 8) {
					anyChatOrder = "X3";
					Log.i("CallingAnyChat", "right");
				} else if (code == 9) {
					anyChatOrder = "X3";
					Log.i("CallingAnyChat", "right twice");
				} else if (code == 10) {
					anyChatOrder = "X3";
					Log.i("CallingAnyChat", "right thrice");
				}
			} else {
				if (code == 0) {
					anyChatOrder = "0";
					Log.i("CallingAnyChat", "stop");
				} else if (code == 3) {
					anyChatOrder = "X2";
					Log.i("CallingAnyChat", "left");
				}
				else if (code == 4) {
					anyChatOrder = "X2";
					Log.i("CallingAnyChat", "left");
				} else if (code == 5) {
					anyChatOrder = "X2";
					Log.i("CallingAnyChat", "left twice");
				} else if (code == 6) {
					anyChatOrder = "X6";
					Log.i("CallingAnyChat", "left thrice");
				}
				else if (code == 7) {
					anyChatOrder = "X3";
					Log.i("CallingAnyChat", "right");
				} else if (code == 8) {
					anyChatOrder = "X3";
					Log.i("CallingAnyChat", "right");
				} else if (code == 9) {
					anyChatOrder = "X3";
					Log.i("CallingAnyChat", "right twice");
				} else if (code == 10) {
					anyChatOrder = "X7";
					Log.i("CallingAnyChat", "right thrice");
				}
			}

		}

		sendBluetoothOrder(anyChatOrder);
	}

	private Timer robotOrderExecuteTimer;
	private TimerTask robotOrderExecuteTimerTask;
	private TimerTask robotHeartBeatTask;
	private Timer robotHeartBeatTimer;
	private Timer stopOrderTime;
	private TimerTask stopOrderTimerTask;
}
