package cn.zenrerio.padbotremote.calling;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.ui.switchbutton.SwitchButton;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.common.DrawableAnimation;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.IntegratedEquipmentVo;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.photo.PCSelectPhotoActivity;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;
import cn.zenrerio.padbotremote.ui.SegmentedRadioGroup;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import java.io.File;
import java.util.List;
import java.util.Timer;

/**
 * This is the call screen built on the Hyphenate client. It shows the remote video and sends
 * drive, charge and settings messages to the connected robot.
 */
public class PCCallingEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback {

	private CallingNotifyVo callingNotifyVo;
	String _currentDeviceType;
	String _remoteDeviceType;
	boolean _isOtherRobotConnect;
	boolean _isOtherRobotControl;
	int _otherRobotVersion;  // 远程机器人版本号
	private String currentUserName;
	boolean isControlHidden;
	private boolean isNeedAllHidden;
	private boolean isNeedRemoteHidde;
	private boolean isNeedOperLocalCamera;
	PadBotConstants.VIDEO_LEVEL remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
	private boolean isUseSpeechFunction;	//是否使用语音
	int layoutWidth;
	int layoutHeight;
	private boolean isIncontrol;
	private boolean isLeftInControl;
	private boolean isRightInControl;
	private LinearLayout calling_bothHandLayout;
	private LinearLayout calling_singleHandLayout;
	private ImageView bothHandLeftImageView;
	private ImageView bothHandRightImageView;
	private ImageView singleHandControlImageView;
	private ImageView singleHandTipImageView;
	private LinearLayout operatePointView;
	private ImageView headMoveTipImageView;
	private Handler showPointImageViewHandler;

	private String tempImagePath;
	/**
	 * Drawable alpha runs from 0 to 255, so 153 gives 60% opacity (153 / 255 = 0.6).
	 */
	private int backgroundAlpha = 153;
	int surfaceLocalPaddingTop = 20;

	private ImageView saveImageView;
	private ImageView closeImageView;
	private ImageView showImageView;
	private RelativeLayout surfaceRemoteLayout;
	private RelativeLayout settingLayout;
	private RelativeLayout handOperateLayout;
	private RelativeLayout speedLayout;
	private RelativeLayout autoEludeLayout;
	private RelativeLayout showImageFrameLayout;

	private ImageView chargeButtonImageView;
	private RelativeLayout robotChargeLayout;
	private RelativeLayout chargeButtonLayout;
	private ImageView chargeImageView;
	private ImageView cartoonBalteryImageView;
	private ImageView notChargeImageView;
	private ImageView robotFirstImageView;
	private ImageView robotThirdImageView;
	private Button beginChargeButton;
	private Button endChargeButton;
	private ImageView wifiImageView;
	private LinearLayout wifiImageLayout;
	private LinearLayout powerLayout;
	private RelativeLayout powerChargeLayout;
	private ImageView powerImageView;
	private ImageView powerChargeImageView;
	private TextView powerValueTextView;

	private Timer surfaceCartoonTimer;
	private RobotLeftControlView robotLeftControlView;
	private int lastLeftOrder;
	private RobotRightControlView robotRightControlView;
	private int lastRightOrder;
	private RobotGestureControlView robotGestureControlView;
	private int lastGestureOrder;
	private TextView nicknameLabel;
	private ImageView disconnectImageView;
	private Handler controlHandler;

	private ImageView setupImageView;
	private TextView setupTextView;
	private ImageView helpImageView;
	private TextView helpTextView;
	private ImageView pictureImageView;
	private TextView pictureTextView;
	private LinearLayout setupLayout;
	private Handler chargeLayoutHandle;
	private LinearLayout infraChargeLayout;
	private RelativeLayout obstacleInfraLayout;
	private ImageView obstacleInfraImageView;
	private boolean tempAutoInfra;
	private Handler unChargeHandler;
	private static final String[] MULTI_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private PermissionHelper permissionHelper;
	private String permissionRequestType;
	/**
	 * These charge flags are static, so they are shared by every instance of this activity and
	 * keep their values after it is destroyed.
	 */
	private static boolean isChargeFinding;
	private static boolean isChargeSearching;
	private static boolean isChargeing;
	private DrawableAnimation surfaceAnimation;
	private RelativeLayout topControlLinearLayout;
	private RelativeLayout touchControlLayout;
	private LinearLayout bottomControlLayout;
	private int topControlViewHeight;
	private ImageView changeCameraImageView;
	private TextView changeCameraTextView;
	private LinearLayout localControlLayout;
	private FrameLayout localVideoView;
	private RelativeLayout smallLogoView;
	private ImageView videoEnableImageView;
	private ImageView videoDisabledImageView;
	private ImageView audioEnableImageView;
	private ImageView audioDisabledImageView;
	private RelativeLayout remoteView;
	private HeadPortraitImageView smallLogoImageView;
	private LinearLayout smallPictureLayout;
	private ImageView smallImageView;
	private LinearLayout smallPictureControlLayout;
	private LinearLayout smallChangeView;
	private LinearLayout smallCloseView;
	private SegmentedRadioGroup angleViewGroup;
	private SegmentedRadioGroup videoLevelGroup;
	private SegmentedRadioGroup controlModeGroup;
	private SegmentedRadioGroup robotSpeedGroup;
	private SwitchButton autoEludeSwithch;
	private RelativeLayout angleViewLayout;
	String currentDeviceDirection;
	String lastDeviceDirection;
	String remoteDeviceDirection;
	private ImageView speechImageView;
	private Timer robotHeartBeatTimer;

	private void initView() {
		powerLayout = (LinearLayout) findViewById(R.id.calling_anychat_power_layout);
		powerChargeLayout = (RelativeLayout)findViewById(R.id.calling_anychat_power_charge_layout);

		// A new heartbeat timer is created each time initView runs.
		robotHeartBeatTimer = new Timer();

		if (StringUtils.isEmpty(this.remoteDeviceDirection)) {
			// When the peer has not reported a direction, "1" is assumed.
			this.remoteDeviceDirection = "1";
		}

		operatePointView = (LinearLayout)findViewById(R.id.calling_operate_point_view);
		headMoveTipImageView = (ImageView) findViewById(R.id.headMoveTipImageView);
		calling_bothHandLayout = (LinearLayout)findViewById(R.id.calling_bothHandLayout);
		bothHandLeftImageView = (ImageView) findViewById(R.id.bothHandLeftImageView);
		bothHandRightImageView = (ImageView) findViewById(R.id.bothHandRightImageView);

		calling_singleHandLayout = (LinearLayout)findViewById(R.id.calling_singleHandLayout);
		singleHandControlImageView = (ImageView) findViewById(R.id.singleHandControlImageView);
		singleHandTipImageView = (ImageView) findViewById(R.id.calling_operatepoint_singlehand_tip_cn);

		// Tapping the operate point restores the help button's normal look before hiding it.
		operatePointView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpImageView.setImageResource(R.drawable.icon_calling_help);
				helpTextView.setTextColor(Color.rgb(255,255,255));
				hideOperatePoint();
			}
		});

		if (showPointImageViewHandler != null) {
			showPointImageViewHandler = null;
		}
		showPointImageViewHandler = new Handler();
		// The operate point tip runs its runnable after 3 seconds. The handler is replaced on each
		// initView.
		showPointImageViewHandler.postDelayed(showPointImageViewRunnable,3000);

		currentDeviceDirection = "1";
		// The direction code follows the orientation: "4" for landscape, "1" for portrait. Any
		// other orientation keeps "1".
		if (getResources().getConfiguration().orientation == getResources().getConfiguration().ORIENTATION_LANDSCAPE) {
			currentDeviceDirection = "4";
		} else if (getResources().getConfiguration().orientation == getResources().getConfiguration().ORIENTATION_PORTRAIT) {
			currentDeviceDirection = "1";
		}
		// _currentDeviceType must be non-null before initView runs. For this device type the
		// direction code "2" overrides the orientation result.
		if (this._currentDeviceType.equals("U27GT-SD")) {
			currentDeviceDirection = "2";
			// setRequestedOrientation is given Configuration.ORIENTATION_PORTRAIT. Its value 1
			// equals ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so the screen is locked to
			// portrait.
			PCCallingEasemobActivity.this.setRequestedOrientation(getResources().getConfiguration().ORIENTATION_PORTRAIT);
		}
		lastDeviceDirection = currentDeviceDirection;

		layoutWidth = ScreenUtils.getScreenWidth(this);
		layoutHeight = ScreenUtils.getScreenHeight(this);
		topControlLinearLayout = (RelativeLayout)findViewById(R.id.calling_anychat_top_control_frame_layout);
		topControlLinearLayout.getBackground().setAlpha(backgroundAlpha);
		showImageFrameLayout = (RelativeLayout)findViewById(R.id.calling_anychat_show_image_frame_layout);
		showImageFrameLayout.setVisibility(View.GONE);
		disconnectImageView = (ImageView) findViewById(R.id.calling_disconnect_image_view);
		nicknameLabel = (TextView) findViewById(R.id.calling_anchat_nickname_label);
		robotLeftControlView.setRobotLeftControlListener(new RobotLeftControlView.RobotLeftControlListener() {
			@Override
			public void touchBegin() {
			}

			@Override
			public void sendOrder(int order) {
				// An order is sent only when it changes. The left side sends its new order with
				// the last right order, so the other stick's state is kept. It is recorded after
				// sending.
				if (lastLeftOrder != order) {
					sendOrderToRobot(order,lastRightOrder);
					lastLeftOrder = order;
				}
			}

			@Override
			public void touchEnd() {
				if (!robotLeftControlView.getIsInTouch() && !robotRightControlView.getIsInTouch()) {
					robotGestureControlView.getIsInTouch();
				}
			}
		});
		robotRightControlView.setRobotRightControlListener(new RobotRightControlView.RobotRightControlListener() {
			@Override
			public void touchBegin() {
			}

			@Override
			public void sendOrder(int order) {
				// This mirrors the left stick: the new right order is paired with the last left
				// order, and only changes are sent.
				if (lastRightOrder != order) {
					sendOrderToRobot(lastLeftOrder,order);
					lastRightOrder = order;
				}
			}

			@Override
			public void touchEnd() {
				if (!robotLeftControlView.getIsInTouch() && !robotRightControlView.getIsInTouch()) {
					robotGestureControlView.getIsInTouch();
				}
			}
		});
		robotGestureControlView = (RobotGestureControlView) findViewById(R.id.anychat_control_gesture_layout_id);
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(layoutWidth,layoutHeight);
		// This relies on the top bar having a fixed pixel height in its layout params.
		// MATCH_PARENT or WRAP_CONTENT would give -1 or -2 here. For example, a 1920 px display
		// with a 120 px bar gives a 120 px top margin and a height of 1800.
		param.topMargin = topControlLinearLayout.getLayoutParams().height;// 在最顶部
		param.height =  defaultDisplay.getHeight() - topControlLinearLayout.getLayoutParams().height;
		robotGestureControlView.setLayoutParams(param);
		robotGestureControlView.setIsAllowCtrl(true);
		robotGestureControlView.setIsAllowSwipe(true);
		robotGestureControlView.setRobotGestureControlListener(new RobotGestureControlView.RobotGestureControlListener() {
			@Override
			public void touchBegin() {
			}

			@Override
			public void sendGestureOrder(int order) {
				// Gestures are ignored while any stick control is active. A gesture is forwarded
				// only when it differs from lastGestureOrder.
				if (isIncontrol || isLeftInControl || isRightInControl) {
					return;
				}
				if (lastGestureOrder != order) {
					gestureRecognizerOrder(order);
				}
			}

			@Override
			public void touchTab() {
				// A tap toggles the top, bottom and local control bars. An open setup panel is
				// closed first. When menus or the operate point are open, the tap shows the bars
				// instead of hiding them.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (setupLayout.getVisibility() == View.VISIBLE) {
							setupImageView.setImageResource(R.drawable.icon_calling_parameters);
							setupTextView.setTextColor(Color.rgb(255,255,255));
							setupLayout.setVisibility(View.GONE);
							if (_isOtherRobotConnect) {
								setControlViewIsShow(true);
							}
						}
						// 监听到手势，关闭菜单
						if (settingLayout.getVisibility() != View.VISIBLE
								&& operatePointView.getVisibility() != View.VISIBLE
								&& topControlLinearLayout.getVisibility() == View.VISIBLE) {

							// Hiding the bars cancels the pending auto-hide so it cannot fire on
							// bars that are already gone.
							if (controlHandler != null) {
								controlHandler.removeCallbacks(controlRunable);
								controlHandler = null;
							}
							surfaceLocalPaddingTop = 20;
							topControlLinearLayout.setVisibility(View.GONE);
							bottomControlLayout.setVisibility(View.GONE);
							localControlLayout.setVisibility(View.GONE);

							if (_isOtherRobotConnect) {
								setControlViewIsShow(true);
							}
						} else {

							// The local video is pushed down by the top bar height plus 20 px.
							// With a 100 px bar that is 120, and it goes back to 20 when the bar
							// hides.
							surfaceLocalPaddingTop = topControlViewHeight + 20;
							topControlLinearLayout.setVisibility(View.VISIBLE);
							bottomControlLayout.setVisibility(View.VISIBLE);
							localControlLayout.setVisibility(View.VISIBLE);
							setControlViewIsShow(false);
							// The 5 second auto-hide is posted only when none is pending, so
							// repeated taps do not stack timers.
							if (controlHandler == null) {

								controlHandler = new Handler();
								controlHandler.postDelayed(controlRunable, 5000);
							}

							helpImageView.setImageResource(R.drawable.icon_calling_help);
							helpTextView.setTextColor(Color.rgb(255,255,255));
						}
						// 菜单按钮显示与否
						showControl();
						adjustRobotGestureControlViewInterfaceOrientation(currentDeviceDirection);
						adjustLocalVideoInterfaceOrientation();
					}
				});
			}

			@Override
			public void touchEnd() {

			}
		});

		/* 远端呼叫还是主动呼叫 */
		if (currentUserName.equals(callingNotifyVo.getInitiator())) {
			// When the current user started the call, the receiver is shown, otherwise the
			// initiator. The nickname is preferred and the account name is the fallback.
			// currentUserName and callingNotifyVo must be set before this point.
			if (StringUtils.isNotEmpty(callingNotifyVo.getReceiverNickname())) {
				nicknameLabel.setText(callingNotifyVo.getReceiverNickname());
			} else {
				nicknameLabel.setText(callingNotifyVo.getReceiver());
			}
		} else {
			if (StringUtils.isNotEmpty(callingNotifyVo.getInitiatorNickname())) {
				nicknameLabel.setText(callingNotifyVo.getInitiatorNickname());
			} else {
				nicknameLabel.setText(callingNotifyVo.getInitiator());
			}
		}

		disconnectImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				disconnectVideoCalling();
			}

		});


		saveImageView = (ImageView) findViewById(R.id.calling_anychat_save_image_view);
		closeImageView = (ImageView) findViewById(R.id.calling_anychat_close_image_view);
		showImageView = (ImageView) findViewById(R.id.calling_anychat_show_image_image_view);
		saveImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				File tempFile = new File(tempImagePath);
				if (tempFile.exists()) {
					//保存
					if (saveFileImage(tempFile)) {

						ToastUtils.show(PCCallingEasemobActivity.this,
								R.string.calling_anychat_messsage_save_picture_successfully);
						// The temp file is deleted only after a successful save, so a failed save
						// leaves it in place for another try.
						tempFile.delete();

						// Both save and close send "ic" with "1" to the peer and re-enable gesture
						// control and swipe.
						sendNewMessageByKey("ic", "1");
						showControl();

						showImageFrameLayout.setVisibility(View.GONE);

						robotGestureControlView.setIsAllowCtrl(true);
						robotGestureControlView.setIsAllowSwipe(true);
						adjustLocalVideoInterfaceOrientation();
					}else {
						ToastUtils.show(PCCallingEasemobActivity.this,
								R.string.calling_anychat_messsage_save_picture_failed);
					}
				}else {
					ToastUtils.show(PCCallingEasemobActivity.this,
							R.string.calling_anychat_messsage_save_picture_failed);
				}

			}
		});

		closeImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (StringUtils.isNotEmpty(tempImagePath)) {
					File tempFile = new File(tempImagePath);
					if (tempFile.exists()) {
						tempFile.delete();
					}
				}

				showControl();

				showImageFrameLayout.setVisibility(View.GONE);

				robotGestureControlView.setIsAllowCtrl(true);
				robotGestureControlView.setIsAllowSwipe(true);
				adjustLocalVideoInterfaceOrientation();
				sendNewMessageByKey("ic", "1");
			}
		});

		settingLayout = (RelativeLayout) findViewById(R.id.anychat_setting_menu_layout);
		settingLayout.setVisibility(View.GONE);
		settingLayout.getBackground().setAlpha(backgroundAlpha);
		settingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning true consumes every touch on the settings menu, so taps do not fall
				// through to the gesture view beneath.
				return true;
			}
		});


		wifiImageLayout = (LinearLayout)findViewById(R.id.calling_anychat_wifi_layout);
		wifiImageView = (ImageView)findViewById(R.id.calling_anychat_wifi_imageview);
		wifiImageLayout.getBackground().setAlpha(backgroundAlpha);
		wifiImageLayout.setVisibility(View.GONE);

		chargeButtonImageView = (ImageView)findViewById(R.id.calling_anychat_charge);
		chargeButtonImageView.setVisibility(View.GONE);
		chargeButtonImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				chargeButtonImageView.setVisibility(View.GONE);
				robotChargeLayout.setVisibility(View.VISIBLE);

				chargeVisibility();

				// Opening the charge panel restarts its 10 second unCharge timer. The old callback
				// is removed first, so only one stays pending.
				if (unChargeHandler != null){
					unChargeHandler.removeCallbacks(unChargeRunable);
					unChargeHandler =null;
				}
				unChargeHandler =new Handler();
				unChargeHandler.postDelayed(unChargeRunable,10000);

				setInfraChargeLayout();
			}
		});

		//自动充电红外布局
		infraChargeLayout = (LinearLayout)findViewById(R.id.alling_anychat_infra_charge_linear_layout);
		obstacleInfraLayout = (RelativeLayout)findViewById(R.id.calling_anychat_obstacle_infra_relative_layout);
		obstacleInfraImageView = (ImageView)findViewById(R.id.calling_anychat_obstacle_infra_image_view);
		obstacleInfraLayout.setVisibility(View.GONE);

		robotChargeLayout = (RelativeLayout)findViewById(R.id.calling_anychat_charge_relative_layout);
		robotChargeLayout.getBackground().setAlpha(backgroundAlpha);
		robotChargeLayout.setVisibility(View.GONE);
		robotFirstImageView = (ImageView)findViewById(R.id.calling_anychat_robot_charge_1_image_view);
		robotThirdImageView = (ImageView)findViewById(R.id.calling_anychat_robot_charge_3_image_view);
		chargeImageView = (ImageView)findViewById(R.id.calling_anychat_robot_auto_charge_image_view);
		notChargeImageView = (ImageView)findViewById(R.id.calling_anychat_robot_auto_charge_not_in_image_view);
		cartoonBalteryImageView = (ImageView)findViewById(R.id.calling_anychat_charge_battery_image_view);
		beginChargeButton = (Button)findViewById(R.id.calling_anychat_begin_charge_button);
		endChargeButton = (Button)findViewById(R.id.calling_anychat_end_charge_button);
		chargeButtonLayout = (RelativeLayout)findViewById(R.id.calling_anychat_charge_button_layout);
		// Versions 1900 to 1999 get no charge controls. Every other version shows them.
		if (this._otherRobotVersion >=1900 && this._otherRobotVersion <=1999) {
			chargeButtonLayout.setVisibility(View.GONE);
			chargeButtonImageView.setVisibility(View.GONE);
		}else{
			chargeButtonLayout.setVisibility(View.VISIBLE);
			chargeButtonImageView.setVisibility(View.VISIBLE);
		}

		robotFirstImageView.setVisibility(View.INVISIBLE);
		robotThirdImageView.setVisibility(View.INVISIBLE);
		beginChargeButton.setVisibility(View.VISIBLE);
		endChargeButton.setVisibility(View.INVISIBLE);

		beginChargeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// A pending unCharge timer is cancelled here so the charge panel is not hidden
				// while the search runs.
				if (unChargeHandler != null){
					unChargeHandler.removeCallbacks(unChargeRunable);
					unChargeHandler =null;
				}

				robotChargeLayout.setVisibility(View.VISIBLE);
				robotFirstImageView.setVisibility(View.INVISIBLE);
				chargeImageView.setVisibility(View.INVISIBLE);
				notChargeImageView.setVisibility(View.INVISIBLE);
				stopChargingAnimation();
				startSearchChargeAnimation();
				isChargeSearching = true;
				isChargeing =false;
				beginChargeButton.setVisibility(View.INVISIBLE);
				endChargeButton.setVisibility(View.VISIBLE);

				sendNewMessageByKey("b", "<");

			}
		});

		endChargeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				isChargeSearching = false;
				endChargeButton.setVisibility(View.INVISIBLE);
				beginChargeButton.setVisibility(View.VISIBLE);
				stopChargingAnimation();
				stopSearchChargeAnimation();

				// The message is chosen before isChargeing is cleared: "%" while charging, ">"
				// otherwise. Clearing the flag first would always send ">".
				String msg = ">";
				if (isChargeing){
					msg = "%";
					isChargeing =false;
				}

				chargeVisibility();
				// When no charge port was found, the 10 second unCharge timer is restarted. Any
				// pending one is removed first, so at most one is queued.
				if (isChargeFinding) {
					chargeVisibility();
				}else {
					if (unChargeHandler != null){
						unChargeHandler.removeCallbacks(unChargeRunable);
						unChargeHandler =null;
					}
					unChargeHandler =new Handler();
					unChargeHandler.postDelayed(unChargeRunable,10000);
				}

				sendNewMessageByKey("b", msg);
			}
		});

		chargeLayoutHandle = new Handler(this.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				// Reading msg.what inside the Runnable is sound only because this handler runs on
				// the main looper. There runOnUiThread executes the Runnable at once, before the
				// Message is recycled. A handler on another looper would read a recycled Message.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						robotChargeLayout.setVisibility(View.VISIBLE);
						chargeButtonImageView.setVisibility(View.GONE);
						powerChargeImageView.setVisibility(View.INVISIBLE);
						//充电口无电
						if (1 == msg.what){
							// Reaching this state stops the pending unCharge timer, so the panel
							// stays up showing the result.
							if (unChargeHandler != null){
								unChargeHandler.removeCallbacks(unChargeRunable);
								unChargeHandler =null;
							}
							isChargeFinding =true;
							isChargeing =false;
							isChargeSearching =false;
							beginChargeButton.setVisibility(View.VISIBLE);
							endChargeButton.setVisibility(View.INVISIBLE);
							stopChargingAnimation();
							stopSearchChargeAnimation();
							chargeVisibility();
							//找到充电口
						}else if (2 == msg.what){
							isChargeSearching =false;
							isChargeing =true;
							isChargeFinding =true;
							powerChargeImageView.setVisibility(View.VISIBLE);
							beginChargeButton.setVisibility(View.INVISIBLE);
							endChargeButton.setVisibility(View.VISIBLE);
							stopSearchChargeAnimation();
							startChargingAnimation();
							robotFirstImageView.setVisibility(View.INVISIBLE);
							chargeImageView.setVisibility(View.INVISIBLE);
							notChargeImageView.setVisibility(View.INVISIBLE);
							//正在搜寻充电口
						}else if (3 == msg.what){
							isChargeSearching =true;
							isChargeing = false;
							beginChargeButton.setVisibility(View.INVISIBLE);
							endChargeButton.setVisibility(View.VISIBLE);
							robotFirstImageView.setVisibility(View.INVISIBLE);
							chargeImageView.setVisibility(View.INVISIBLE);
							notChargeImageView.setVisibility(View.INVISIBLE);
							stopChargingAnimation();
							startSearchChargeAnimation();
						}else {
							isChargeSearching =false;
							isChargeing = false;
							isChargeFinding = false;
							if (unChargeHandler != null){
								unChargeHandler.removeCallbacks(unChargeRunable);
								unChargeHandler =null;
							}
							unChargeHandler =new Handler();
							unChargeHandler.postDelayed(unChargeRunable,10000);
							//对于警告和其它
							beginChargeButton.setVisibility(View.VISIBLE);
							endChargeButton.setVisibility(View.INVISIBLE);
							stopChargingAnimation();
							stopSearchChargeAnimation();
						}

						// The obstacle infra layout stays visible only while the robot is neither
						// charging nor searching and auto avoidance is on. The branches above must
						// set the charge flags before this check runs.
						if (isChargeing || isChargeSearching || !tempAutoInfra){
							obstacleInfraLayout.setVisibility(View.GONE);
						}
						adjustLocalVideoInterfaceOrientation();
					}
				});
			}
		};

		powerLayout.setVisibility(View.GONE);
		powerLayout.getBackground().setAlpha(backgroundAlpha);
		// The minimum size is in pixels: 100 wide and 50 high.
		powerLayout.setMinimumHeight(50);
		powerLayout.setMinimumWidth(100);
		powerImageView = (ImageView)findViewById(R.id.calling_anychat_power_imageview);
		powerChargeImageView = (ImageView)findViewById(R.id.calling_anychat_power_charging_imageview);
		powerValueTextView = (TextView)findViewById(R.id.calling_anychat_power_value_textview);
		powerChargeImageView.setVisibility(View.INVISIBLE);

		isNeedOperLocalCamera = true;
		isUseSpeechFunction = false;
		surfaceRemoteLayout = (RelativeLayout) findViewById(R.id.surface_remote_layout);
		changeCameraImageView = (ImageView)findViewById(R.id.surface_change_camera_image_view);
		changeCameraTextView = (TextView)findViewById(R.id.surface_change_camera_textView);

		// The animation is created only once, so calling initView again restarts the existing one.
		if (surfaceAnimation == null) {
			surfaceAnimation = new DrawableAnimation(changeCameraImageView,imgIds,200);
		}
		surfaceAnimation.startAnimation();

		// Any earlier timer is cancelled before a new one is made, so only one cartoon timer runs.
		// The task first runs after 1 ms and then every 1000 ms.
		if (surfaceCartoonTimer != null) {
			surfaceCartoonTimer.cancel();
			surfaceCartoonTimer = null;
		}
		surfaceCartoonTimer = new Timer();
		surfaceCartoonTimer.schedule(surfaceCartoonTask,1,1000);
		touchControlLayout = (RelativeLayout)findViewById(R.id.calling_anychat_touch_control_layout);
		// Touch control, and with it _isOtherRobotControl, is enabled only when a robot is
		// connected. Otherwise the charge button is also hidden.
		if (this._isOtherRobotConnect) {
			this._isOtherRobotControl = true;
			touchControlLayout.setVisibility(View.VISIBLE);
			if (isUseSpeechFunction) {
				speechImageView.setVisibility(View.VISIBLE);
			}
		} else {
			this._isOtherRobotControl = false;
			chargeButtonImageView.setVisibility(View.GONE);
			touchControlLayout.setVisibility(View.GONE);
			if (isUseSpeechFunction) {
				speechImageView.setVisibility(View.GONE);
			}
		}
		bottomControlLayout = (LinearLayout)findViewById(R.id.calling_anychat_bottom_layout);
		bottomControlLayout.getBackground().setAlpha(backgroundAlpha);
		bottomControlLayout.setVisibility(View.GONE);
		RelativeLayout setupParameterLayout = (RelativeLayout) findViewById(R.id.calling_anychat_setup_parameter_layout);
		setupImageView = (ImageView) findViewById(R.id.calling_anychat_setup_parameter_image_view);
		setupTextView = (TextView) findViewById(R.id.calling_anychat_setup_parameter_text_view);

		RelativeLayout helpLayout = (RelativeLayout)findViewById(R.id.calling_anychat_help_layout);
		helpImageView = (ImageView)findViewById(R.id.calling_anychat_help_image_view);
		helpTextView = (TextView)findViewById(R.id.calling_anychat_help_text_view);

		RelativeLayout sendPicLayout = (RelativeLayout)findViewById(R.id.calling_anychat_sendpic_layout);
		pictureImageView = (ImageView)findViewById(R.id.calling_anychat_sendpic_image_view);
		pictureTextView = (TextView)findViewById(R.id.calling_anychat_sendpic_text_view);


		setupParameterLayout.setOnClickListener(new OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {

				setupImageView.setImageResource(R.drawable.icon_calling_parameters_selected);
				setupTextView.setTextColor(Color.rgb(37, 107, 206));

				pictureImageView.setImageResource(R.drawable.icon_calling_easemob_select_picker);
				pictureTextView.setTextColor(Color.rgb(255,255,255));
				helpImageView.setImageResource(R.drawable.icon_calling_help);
				helpTextView.setTextColor(Color.rgb(255,255,255));
				hideOperatePoint();

				// Opening the setup panel cancels the auto-hide and hides the stick controls.
				// Closing it posts a 2 second auto-hide when none is pending.
				if (setupLayout.getVisibility() != View.VISIBLE) {
					setupLayout.setVisibility(View.VISIBLE);
					setupLayout.bringToFront();
					isFirstLoadSetupLayout = false;
					if (controlHandler != null) {
						controlHandler.removeCallbacks(controlRunable);
						controlHandler = null;
					}
					setControlViewIsShow(false);
				} else {
					setupImageView.setImageResource(R.drawable.icon_calling_parameters);
					setupTextView.setTextColor(Color.rgb(255,255,255));
					setupLayout.setVisibility(View.GONE);
					if (controlHandler == null) {
						controlHandler = new Handler();
						controlHandler.postDelayed(controlRunable, 2000);
					}
				}

			}
		});
		sendPicLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				pictureImageView.setImageResource(R.drawable.icon_calling_select_picker_selected);
				pictureTextView.setTextColor(Color.rgb(37, 107, 206));
				setupImageView.setImageResource(R.drawable.icon_calling_parameters);
				setupTextView.setTextColor(Color.rgb(255,255,255));
				helpImageView.setImageResource(R.drawable.icon_calling_help);
				helpTextView.setTextColor(Color.rgb(255,255,255));
				setupLayout.setVisibility(View.GONE);
				setControlViewIsShow(false);
				// Runtime permissions exist only from Android M, so the storage request comes
				// before picking a photo there. Older versions open the picker directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					permissionRequestType = "read";
					permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
				} else {

					Intent intent = new Intent();
					intent.setClass(PCCallingEasemobActivity.this,PCSelectPhotoActivity.class);
					// Request code 1 is also used by smallChangeView, so both pickers' results are
					// handled alike.
					startActivityForResult(intent,1);
				}
			}
		});
		helpLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				helpImageView.setImageResource(R.drawable.icon_calling_help_selected);
				helpTextView.setTextColor(Color.rgb(37, 107, 206));
				pictureImageView.setImageResource(R.drawable.icon_calling_easemob_select_picker);
				pictureTextView.setTextColor(Color.rgb(255,255,255));
				setupImageView.setImageResource(R.drawable.icon_calling_parameters);
				setupTextView.setTextColor(Color.rgb(255,255,255));
				setupLayout.setVisibility(View.GONE);
				setControlViewIsShow(false);
				showOperatePoint();
			}
		});

		// setupLayout is assigned after the click handlers that use it. This works only because
		// those handlers run later, on user taps.
		setupLayout = (LinearLayout) findViewById(R.id.calling_anychat_setup_layout);
		setupLayout.setVisibility(View.GONE);
		setupLayout.getBackground().setAlpha(150);
		setupLayout.bringToFront();

		angleViewLayout = (RelativeLayout) findViewById(R.id.anychat_angle_view_layout);
		handOperateLayout = (RelativeLayout) findViewById(R.id.anychat_control_layout);
		speedLayout = (RelativeLayout) findViewById(R.id.anychat_speed_layout);
		autoEludeLayout = (RelativeLayout) findViewById(R.id.anychat_auto_elude_layout);

		angleViewLayout.setVisibility(View.GONE);
		// The angle radio buttons are relabelled when any integrated equipment type matches
		// neither party's device type.
		List<IntegratedEquipmentVo> equipmentVoList = DataContainer.getInstance().getIntegratedEquipmentVoList();
		if(equipmentVoList != null && !equipmentVoList.isEmpty()){
			for (IntegratedEquipmentVo integratedEquipmentVo : equipmentVoList) {
				if(!integratedEquipmentVo.getEquipmentType().equals(callingNotifyVo.getReceiverDeviceType())
						&& !integratedEquipmentVo.getEquipmentType().equals(callingNotifyVo.getInitiatorDeviceType())){
					RadioButton beforeViewBtn = (RadioButton) findViewById(R.id.anychat_angle_view_radio_figure);
					beforeViewBtn.setText(R.string.calling_button_before_view);
					RadioButton afterViewBtn = (RadioButton) findViewById(R.id.anychat_angle_view_radio_walking);
					afterViewBtn.setText(R.string.calling_button_after_view);
				}
			}
		}

		// The angle selector appears only when the other party reports at least two cameras. Which
		// party that is depends on who started the call.
		if (callingNotifyVo.getInitiator().equals(currentUserName)){

			if (2 <= callingNotifyVo.getReceiverCameraCount()){
				angleViewLayout.setVisibility(View.VISIBLE);
			}

		}else{
			if (2 <= callingNotifyVo.getInitiatorCameraCount()){
				angleViewLayout.setVisibility(View.VISIBLE);
			}
		}

		angleViewGroup = (SegmentedRadioGroup) findViewById(R.id.anychat_angle_view_segmented_radio_group);
		angleViewGroup.setOnCheckedChangeListener(new AngleViewSegmentedRadioGroupClickListener());

		videoLevelGroup = (SegmentedRadioGroup) findViewById(R.id.anychat_remote_video_segmented_radio_group);
		videoLevelGroup.setOnCheckedChangeListener(new RemoteVideoSegmentedRadioGroupClickListener());
		RelativeLayout videoLevelLayout = (RelativeLayout) findViewById(R.id.remote_video_level_layout);
		videoLevelLayout.setVisibility(View.GONE);

		if (!"PADBOT-R610".equals(this._remoteDeviceType)) {
			videoLevelLayout.setVisibility(View.GONE);
		}

		controlModeGroup = (SegmentedRadioGroup) findViewById(R.id.anychat_control_segmented_radio_group);
		controlModeGroup.setOnCheckedChangeListener(new ControlModeSegmentedRadioGroupClickListener());

		robotSpeedGroup = (SegmentedRadioGroup) findViewById(R.id.anychat_speed_segmented_radio_group);
		robotSpeedGroup.setOnCheckedChangeListener(new RobotSpeedSegmentedRadioGroupClickListener());

		autoEludeSwithch = (SwitchButton) findViewById(R.id.anychat_auto_elude_switch);
		autoEludeSwithch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// The switch state is sent under key "a" and kept in tempAutoInfra, which the
				// charge handler reads to decide on the obstacle layout.
				sendNewMessageByKey("a",b);
				tempAutoInfra =b;
				if (!tempAutoInfra){
					obstacleInfraLayout.setVisibility(View.GONE);
				}

			}
		});

		// An unknown level falls back to the "flow" option, the same as VIDEO_LEVEL_FLUENCY.
		if (this.remoteVideoLevel == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_BETTER){
			videoLevelGroup.check(R.id.anychat_video_radio_uhd);
		}else if (this.remoteVideoLevel == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_HIGH){
			videoLevelGroup.check(R.id.anychat_video_radio_hd);
		}else if (this.remoteVideoLevel == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_COMMON){
			videoLevelGroup.check(R.id.anychat_video_radio_sd);
		}else if (this.remoteVideoLevel == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY){
			videoLevelGroup.check(R.id.anychat_video_radio_flow);
		}else{
			videoLevelGroup.check(R.id.anychat_video_radio_flow);
		}


		localVideoView = (FrameLayout)findViewById(R.id.anychat_local_video_layout);
		smallLogoView = (RelativeLayout)findViewById(R.id.anychat_small_logo_layout);
		smallLogoImageView = (HeadPortraitImageView)findViewById(R.id.anychat_small_logo_image_view);
		localControlLayout = (LinearLayout)findViewById(R.id.anychat_local_control_layout);
		videoEnableImageView = (ImageView)findViewById(R.id.anychat_video_enable_image_view);
		videoDisabledImageView = (ImageView)findViewById(R.id.anychat_video_disabled_image_view);
		LinearLayout localControlVideoLayout = (LinearLayout)findViewById(R.id.anychat_local_control_video_layout);
		LinearLayout localControlAudioLayout = (LinearLayout)findViewById(R.id.anychat_local_control_audio_layout);
		audioEnableImageView = (ImageView)findViewById(R.id.anychat_audio_enable_image_view);
		audioDisabledImageView = (ImageView)findViewById(R.id.anychat_audio_disabled_image_view);
		smallLogoView.setVisibility(View.GONE);
		videoDisabledImageView.setVisibility(View.GONE);
		localVideoView.bringToFront();
		localVideoView.getBackground().setAlpha(backgroundAlpha);
		localControlLayout.getBackground().setAlpha(backgroundAlpha);
		remoteView = (RelativeLayout)findViewById(R.id.anychat_remote_layout);
		smallPictureLayout = (LinearLayout)findViewById(R.id.anychat_small_picture_layout);
		smallImageView = (ImageView)findViewById(R.id.anychat_small_picture_image_view);
		smallPictureControlLayout = (LinearLayout)findViewById(R.id.anychat_small_picture_control_layout);
		smallChangeView = (LinearLayout)findViewById(R.id.anychat_small_picture_change_layout);
		smallCloseView = (LinearLayout)findViewById(R.id.anychat_small_picture_close_layout);
		smallPictureControlLayout.getBackground().setAlpha(backgroundAlpha);
		smallPictureControlLayout.bringToFront();
		remoteView.getBackground().setAlpha(backgroundAlpha);
		remoteView.bringToFront();
		remoteView.setVisibility(View.GONE);

		localControlVideoLayout .setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning video on sends 2 and turning it off sends 1. If both icons are visible
				// neither branch runs and 0 is sent. Enabling also sends the current direction
				// under "d" and hides the remote small view.
				int value = 0;
				if (videoEnableImageView.getVisibility() != View.VISIBLE) {
					value = 2;
					videoEnableImageView.setVisibility(View.VISIBLE);
					videoDisabledImageView.setVisibility(View.GONE);
					isNeedOperLocalCamera = true;
					lastDeviceDirection = currentDeviceDirection;
					localVideoView.setVisibility(View.VISIBLE);
					remoteView.setVisibility(View.GONE);

					sendNewMessageByKey("d",lastDeviceDirection);
				} else if (videoDisabledImageView.getVisibility() != View.VISIBLE) {
					value = 1;
					videoEnableImageView.setVisibility(View.GONE);
					videoDisabledImageView.setVisibility(View.VISIBLE);
					isNeedOperLocalCamera = false;
				}

				sendNewMessageByKey("cs", String.valueOf(value));

				adjustLocalVideoInterfaceOrientation();
			}
		});


		smallChangeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isNeedRemoteHidde = false;
				hideSettingView();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setClass(PCCallingEasemobActivity.this, PCSelectPhotoActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		localControlAudioLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icons are swapped even when the Hyphenate call throws, since the exception
				// is only printed.
				if (audioEnableImageView.getVisibility() != View.VISIBLE) {
					try {
						EMClient.getInstance().callManager().resumeVoiceTransfer();
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					audioEnableImageView.setVisibility(View.VISIBLE);
					audioDisabledImageView.setVisibility(View.GONE);
				} else if (audioDisabledImageView.getVisibility() != View.VISIBLE) {
					try {
						EMClient.getInstance().callManager().pauseVoiceTransfer();
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
					audioEnableImageView.setVisibility(View.GONE);
					audioDisabledImageView.setVisibility(View.VISIBLE);
				}

			}
		});

		smallCloseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Closing the small remote picture marks it as hidden and notifies the peer with
				// "sic" and "1".
				isNeedAllHidden = false;
				isNeedRemoteHidde = true;
				remoteView.setVisibility(View.GONE);
				isNeedAllHidden = false;
				adjustLocalVideoInterfaceOrientation();

				sendNewMessageByKey("sic", "1");
			}
		});

		isNeedOperLocalCamera = true;
		videoEnableImageView.setVisibility(View.VISIBLE);
		videoDisabledImageView.setVisibility(View.GONE);
		smallLogoView.setVisibility(View.GONE);

		// The initial 2 second auto-hide of the control bars is posted only when none is pending.
		if (controlHandler == null) {
			controlHandler = new Handler();
			controlHandler.postDelayed(controlRunable, 2000);
		}

		// This repeats the version range check after the connect branch so the charge button stays
		// hidden for those versions.
		if (this._otherRobotVersion >= 1900 && this._otherRobotVersion <= 1999) {
			chargeButtonImageView.setVisibility(View.GONE);
		}

		Integer value = 2;
		if (!_isOtherRobotConnect) {
			if (value.intValue() != 2){
				topControlLinearLayout.setVisibility(View.GONE);
				bottomControlLayout.setVisibility(View.GONE);
				isControlHidden = true;
			}
			// Hand mode, speed and auto avoidance settings are hidden when no robot is connected.
			handOperateLayout.setVisibility(View.GONE);
			speedLayout.setVisibility(View.GONE);
			autoEludeLayout.setVisibility(View.GONE);

		}

		setupHandPreferFormLocal();

		// The operate point is shown at startup, after hand preference is set up.
		showOperatePoint();
	}
}
