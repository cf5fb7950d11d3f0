package cn.zenrerio.padbotremote.calling;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.ui.switchbutton.SwitchButton;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.IntegratedEquipmentVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.icelink.IcelinkService;
import cn.zenrerio.padbotlib.icelink.PBIcelinkView;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.photo.util.ImageUtils;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotlib.service.ReachabilityService;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.calling.QuickSnippetsPopupWindow.PhrasebookVoClickListener;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.common.RobotGestureControlView.RobotGestureControlListener;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotLeftControlView.RobotLeftControlListener;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView.RobotRightControlListener;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.photo.PCSelectPhotoActivity;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;
import cn.zenrerio.padbotremote.ui.SegmentedRadioGroup;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import webrtc.App;

/**
 * Activity for a video call with chat, picture exchange, charge controls and robot driving. It
 * receives Icelink conference and data callbacks, OSS image callbacks, permission results and soft
 * keyboard changes.
 */
public class PCMessageIcelinkActivity extends PCBaseVideoActivity implements App.FMIcelinkDataInterface, App.FMIcelinkConferenceInterface, OssService.IOssImageInterFace, OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {
	
	/**
	 * Storage permissions requested on API 23 and later before picking a picture or opening the
	 * speech image popup.
	 */
	private final static String[] MULTI_PERMISSIONS = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	
	/**
	 * Charge state flags are static, so they outlive a single activity instance. onCreate resets
	 * all three to false before any charge message is handled.
	 */
	private static boolean isChargeFinding;
	private static boolean isChargeSearching;
	private static boolean isChargeing;
	
	String _currentDeviceType;
	boolean _isOtherRobotConnect;
	boolean _isOtherRobotControl;
	boolean _isSelfDisconnect;
	int _otherAppVersion;
	int _otherRobotVersion;
	private String _otherUsername;
	String _remoteDeviceType;
	
	private App app;
	private CallingNotifyVo callingNotifyVo;
	private String currentUserName;
	private int currentOrientation;
	private long startTimeMillis;
	
	String currentDeviceDirection;
	String lastDeviceDirection;
	String remoteDeviceDirection;
	int layoutHeight;
	int layoutWidth;
	
	boolean isControlHidden;
	private boolean isLogoViewHidde;
	private boolean isNeedAllHidden;
	private boolean isNeedOperLocalCamera;
	private boolean isNeedRemoteHidde;
	private boolean isSpeechImage;
	private boolean isUseSpeechFunction;
	private boolean tempAutoInfra;
	private String tempImagePath;
	
	private Handler controlHandler;
	private Handler chargeLayoutHandle;
	private Timer robotHeartBeatTimer;
	private Timer robotOrderExecuteTimer;
	
	private String permissionRequestType;
	private PermissionHelper permissionHelper;
	
	private LinearLayout operatePointView;
	private ImageView headMoveTipImageView;
	private LinearLayout calling_bothHandLayout;
	private ImageView bothHandLeftImageView;
	private ImageView bothHandRightImageView;
	private LinearLayout calling_singleHandLayout;
	private ImageView singleHandControlImageView;
	private ImageView singleHandTipImageView;
	private Handler showPointImageViewHandler;
	
	
	private TextView nicknameLabel;
	private ImageView disconnectImageView;
	private RobotGestureControlView robotGestureControlView;
	private ImageView changeCameraImageView;
	private TextView changeCameraTextView;
	private RelativeLayout surfaceRemoteLayout;
	
	private ImageView speechImageView;
	private RelativeLayout remoteView;
	
	private LinearLayout robotControlLayout;
	private RobotLeftControlView robotLeftControlView;
	private RobotRightControlView robotRightControlView;
	
	private LinearLayout bottomControlLayout;
	
	private FrameLayout showImageFrameLayout;
	private ImageView saveImageView;
	private ImageView closeImageView;
	
	private SegmentedRadioGroup robotSpeedGroup;
	private int lastLeftOrder;
	private int lastRightOrder;
	private int lastGestureOrder;
	
	private RelativeLayout angleViewLayout;
	private SegmentedRadioGroup angleViewGroup;
	private RelativeLayout speedLayout;
	private RelativeLayout autoEludeLayout;
	private SwitchButton autoEludeSwithch;
	
	private FrameLayout localVideoView;
	private RelativeLayout smallLogoView;
	private HeadPortraitImageView smallLogoImageView;
	
	private LinearLayout smallPictureLayout;
	private ImageView smallImageView;
	private LinearLayout smallPictureControlLayout;
	private LinearLayout smallChangeView;
	private LinearLayout smallCloseView;
	
	/**
	 * Static, so the view and container are shared by every instance of this activity.
	 */
	private static PBIcelinkView icelinkView;
	private RelativeLayout icelinkLayout;
	private static RelativeLayout icelinkContainer;
	PadBotConstants.NETWORK_TYPE localNetWorkStatus;
	
	private OssService ossService;
	private OssService speechOssService;
	
	@SuppressWarnings("unused")
	private int myViewWidthPortrait;
	
	private int smallControlHeight;//关闭摄像头按钮高度
	private int smallLogoImageSize;//小图logo高宽
	private RelativeLayout smallVideoControlLayout;
	
	private RelativeLayout chatLayout;
	private EditText messageEditText;
	private ImageButton quickSnippetsButton;//快捷短语按钮
	private ImageButton sendButton;//发送按钮
	private ImageButton speechImageButton;
	private QuickSnippetsPopupWindow quickSnippetsPopupWindow;
	
	private RelativeLayout powerChargeLayout;
	private ImageView powerImageView;
	private ImageView powerChargeImageView;
	private LinearLayout powerLayout;
	private TextView powerValueTextView;
	
	private ImageView chargeButtonImageView;
	private LinearLayout infraChargeLayout;
	private RelativeLayout obstacleInfraLayout;
	private ImageView obstacleInfraImageView;
	private RelativeLayout robotChargeLayout;
	private ImageView robotFirstImageView;
	private ImageView robotThirdImageView;
	private ImageView chargeImageView;
	private ImageView notChargeImageView;
	private ImageView cartoonBalteryImageView;
	private Button beginChargeButton;
	private Button endChargeButton;
	private RelativeLayout chargeButtonLayout;
	
    private TextView helpTextView;
    private ImageView helpImageView;
    private TextView pictureTextView;
    private ImageView pictureImageView;
	private ImageView setupImageView;
    private TextView setupTextView;
    private LinearLayout setupLayout;
	
    private Timer surfaceCartoonTimer;
    private AnimationDrawable surfaceAnimation;
	
	@SuppressLint({ "CutPasteId", "ResourceAsColor" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Start time is taken before super.onCreate so it covers the whole setup.
		startTimeMillis = System.currentTimeMillis();
		
		super.onCreate(savedInstanceState);
		
		// ADJUST_RESIZE shrinks the layout when the soft keyboard opens. The keyboard state
		// listener registered near the end of onCreate reacts to those changes.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_message_icelink);
		
		permissionHelper = PermissionHelper.getInstance(this);

		// videoInstance always ends up pointing at the newest instance of this activity.
		if (videoInstance != null) videoInstance = null;
		videoInstance = this;
        
        currentOrientation = getResources().getConfiguration().orientation;
		
		PCPadBotApplication.getApp().isInitiativeCalling = false;
		
    	myViewWidthPortrait = getResources().getInteger(R.integer.anychat_local_surface_width);
    	myViewWidthPortrait = UnitConversion.dip2px(PCMessageIcelinkActivity.this, myViewWidthPortrait);
    	
    	smallControlHeight = getResources().getInteger(R.integer.anychat_local_control_height);
    	smallControlHeight = UnitConversion.dip2px(PCMessageIcelinkActivity.this, smallControlHeight);
    	
    	smallLogoImageSize = getResources().getInteger(R.integer.anychat_small_logo_image_size);
    	smallLogoImageSize = UnitConversion.dip2px(PCMessageIcelinkActivity.this, smallLogoImageSize);
    	
    	// Static flags survive an earlier instance, so they are reset here, before any listener or
    	// handler can read them.
    	isChargeSearching =  false;
    	isChargeing = false;
    	isChargeFinding = false;
    	isControlHidden = false;
    	_isSelfDisconnect = false;
    	isNeedRemoteHidde = true;
    	isNeedOperLocalCamera = true;
    	// Lets the call wake the device and show over the lock screen, and keeps the screen on
    	// while it runs.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		powerLayout = (LinearLayout) findViewById(R.id.calling_anychat_power_layout);
		powerChargeLayout = (RelativeLayout) findViewById(R.id.calling_anychat_power_charge_layout);
		
		_currentDeviceType = Build.MODEL;
    	
		robotOrderExecuteTimer = new Timer();
    	robotHeartBeatTimer = new Timer();
    	
    	// Remote direction defaults to "1" until the other side reports one.
    	if(StringUtils.isEmpty(remoteDeviceDirection)){
    		remoteDeviceDirection = "1";
    	}
    	
		operatePointView = (LinearLayout)findViewById(R.id.calling_operate_point_view);
		headMoveTipImageView = (ImageView)findViewById(R.id.headMoveTipImageView);
		
		calling_bothHandLayout = (LinearLayout)findViewById(R.id.calling_bothHandLayout);
		bothHandLeftImageView = (ImageView)findViewById(R.id.bothHandLeftImageView);
		bothHandRightImageView = (ImageView)findViewById(R.id.bothHandRightImageView);
		
		calling_singleHandLayout = (LinearLayout)findViewById(R.id.calling_singleHandLayout);
		singleHandControlImageView = (ImageView)findViewById(R.id.singleHandControlImageView);
		singleHandTipImageView = (ImageView)findViewById(R.id.calling_operatepoint_singlehand_tip_cn);
		
		operatePointView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOperatePoint();
			}
		});
		
		// The operate point hint runnable fires 3 s after creation on a fresh handler.
		if(showPointImageViewHandler != null){
			showPointImageViewHandler = null;
		}
		showPointImageViewHandler = new Handler();
		showPointImageViewHandler.postDelayed(showPointImageViewRunnable, 3000);
    	
    	// Direction codes are "1" for portrait and "4" for landscape. The U27GT-SD model always
    	// gets "2" and is locked to portrait. lastDeviceDirection starts out equal to the current
    	// direction, so no change is seen at startup.
    	currentDeviceDirection = "1";
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	currentDeviceDirection = "4";
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	currentDeviceDirection = "1";
        }
        // At this point _currentDeviceType still holds Build.MODEL, so this check tests the local
        // hardware model. The block below may overwrite _currentDeviceType with the value from
        // callingNotifyVo.
        if(_currentDeviceType.equals("U27GT-SD")){//U27GT-SD 特殊处理
        	currentDeviceDirection = "2";
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        }
        lastDeviceDirection = currentDeviceDirection;
    	
    	layoutWidth = ScreenUtils.getScreenWidth(PCMessageIcelinkActivity.this);
    	layoutHeight = ScreenUtils.getScreenHeight(PCMessageIcelinkActivity.this);
    	
    	currentUserName = LoginInfo.getInstance().getUsername();
    	
    	callingNotifyVo = getIntent().getParcelableExtra("callingRequest");
    	// Which side of the call this user is on decides which half of callingNotifyVo describes
    	// the other party. The initiator reads the receiver fields, and the receiver reads the
    	// initiator fields. The robot connect flag counts as true for either "true" or "1".
    	if(callingNotifyVo != null){
    		if(StringUtils.isNotEmpty(currentUserName) && currentUserName.equals(callingNotifyVo.getInitiator())){
    			_isOtherRobotConnect = "true".equals(callingNotifyVo.getReceiverRobotConnect()) ||
    					"1".equals(callingNotifyVo.getReceiverRobotConnect());
    			_currentDeviceType = callingNotifyVo.getInitiatorDeviceType();
    			_remoteDeviceType = callingNotifyVo.getReceiverDeviceType();
    			_otherAppVersion = callingNotifyVo.getReceiverAppVersion();
    			_otherRobotVersion = callingNotifyVo.getReceiverRobotVersion();
    			_otherUsername = callingNotifyVo.getReceiver();
    		} else {
    			_isOtherRobotConnect = "true".equals(callingNotifyVo.getInitiatorRobotConnect()) || 
    					"1".equals(callingNotifyVo.getInitiatorRobotConnect());
    			_remoteDeviceType = callingNotifyVo.getInitiatorDeviceType();
    			_currentDeviceType = callingNotifyVo.getReceiverDeviceType();
    			_otherAppVersion = callingNotifyVo.getInitiatorAppVersion();
    			_otherRobotVersion = callingNotifyVo.getInitiatorRobotVersion();
    			_otherUsername = callingNotifyVo.getInitiator();
    		}
    	}
    	
    	localNetWorkStatus = ReachabilityService.getInstance().getNetworkTypeForStatusBar(PCMessageIcelinkActivity.this.getBaseContext());//本地网络状态
    	
    	// Codes 0..9 are used directly as an ordinal into VIDEO_LEVEL.values(), so a stored code
    	// must match the enum's declaration order. Anything negative or 10 and above falls back to
    	// VIDEO_LEVEL_FLUENCY.
    	int localVideoLevelCode = CallingRequestService.getInstance().loadLocalVieoLevelWithUsername(PCMessageIcelinkActivity.this, currentUserName, _otherUsername);
    	if (localVideoLevelCode >= 10 || localVideoLevelCode < 0) {
    		localVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
    	} else {
    		localVideoLevel = PadBotConstants.VIDEO_LEVEL.values()[localVideoLevelCode];
    	}
    	
    	// Same rule for the remote level: a code outside 0..9 becomes VIDEO_LEVEL_FLUENCY, and any
    	// other code is read as an enum ordinal.
    	int remoteVideoLevelCode = CallingRequestService.getInstance().loadRemoteVideoLevelWithUsername(PCMessageIcelinkActivity.this, currentUserName, _otherUsername);
    	if (remoteVideoLevelCode >= 10 || remoteVideoLevelCode < 0) {
    		remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
    	} else {
    		remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.values()[remoteVideoLevelCode];
    	}
        
        
        topControlLinearLayout = (RelativeLayout)findViewById(R.id.calling_anychat_top_control_frame_layout);
        topControlLinearLayout.getBackground().setAlpha(backgroundAlpha);
        
        showImageFrameLayout = (FrameLayout) findViewById(R.id.calling_anychat_show_image_frame_layout);
        showImageFrameLayout.setVisibility(View.GONE);
        // setAlpha takes 0..255, so 76 is about 30% opacity.
        showImageFrameLayout.getBackground().setAlpha(76);
        disconnectImageView = (ImageView) findViewById(R.id.calling_disconnect_image_view);
        
        
        
        topControlLinearLayout.setVisibility(View.INVISIBLE);
        
        nicknameLabel = (TextView)findViewById(R.id.calling_anchat_nickname_label);
        robotControlLayout = (LinearLayout) findViewById(R.id.calling_anychat_control_layout);
        
        robotLeftControlView = (RobotLeftControlView)findViewById(R.id.anychat_control_left_layout_id);
        // These are surface views: drawing on top with a transparent format lets the drive pads
        // show over the video surface.
        robotLeftControlView.setZOrderOnTop(true);
        robotLeftControlView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        robotLeftControlView.setVisibility(View.GONE);
        robotLeftControlView.setRobotLeftControlListener(new RobotLeftControlListener() {
			@Override
			public void touchBegin() {}
			
			@Override
			public void touchEnd() {
				if(!robotLeftControlView.getIsInTouch()&&!robotRightControlView.getIsInTouch() && !robotGestureControlView.getIsInTouch()){
				}
			}
			
			@Override
			public void sendOrder(int order) {
				// An order goes out only when the left value changes, and it is always sent
				// together with the last right value. Repeated touch events with the same order
				// send nothing.
				if(lastLeftOrder != order){
					sendOrderToRobot(order, lastRightOrder);
					lastLeftOrder = order;
				}
			}
		});
        
        robotRightControlView = (RobotRightControlView)findViewById(R.id.anychat_control_right_layout_id);
        robotRightControlView.setZOrderOnTop(true);
        robotRightControlView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        robotRightControlView.setVisibility(View.GONE);
        robotRightControlView.setRobotRightControlListener(new RobotRightControlListener() {
			
			@Override
			public void touchEnd() {
				if(!robotLeftControlView.getIsInTouch()&&!robotRightControlView.getIsInTouch()&& !robotGestureControlView.getIsInTouch()){
				}
			}
			
			@Override
			public void touchBegin() {
			}
			
			@Override
			public void sendOrder(int order) {
				// Mirror of the left side: a right change is sent paired with the last left value.
				if(lastRightOrder != order){
					sendOrderToRobot(lastLeftOrder, order);
					lastRightOrder = order;
				}
			}
		});
        
        robotGestureControlView = (RobotGestureControlView)findViewById(R.id.anychat_control_gesture_layout_id);
        robotGestureControlView.setIsAllowCtrl(true);
        robotGestureControlView.setIsAllowSwipe(true);
        robotGestureControlView.setRobotGestureControlListener(new RobotGestureControlListener() {
			
			@Override
			public void touchEnd() {}
			
			@Override
			public void touchBegin() {
			}
			
			@Override
			public void sendGestureOrder(int order) {
				// Gesture orders go through only when they differ from lastGestureOrder.
				if(lastGestureOrder != order){
					gestureRecognizerOrder(order);
				}
			}
			
			@Override
			public void touchTab() {
				//键盘缩回
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				}
				
				//隐藏快捷短语筐
				if(quickSnippetsPopupWindow != null && quickSnippetsPopupWindow.isShowing()){
					quickSnippetsPopupWindow.dismiss();
					chatLayout.setVisibility(View.VISIBLE);
					hiddenBottomMessage();
				}
				//隐藏参数组
				if(setupLayout.getVisibility() == View.VISIBLE){
					setupImageView.setImageResource(R.drawable.icon_calling_parameters);  
		            setupTextView.setTextColor(Color.rgb(255, 255, 255));
		            setupLayout.setVisibility(View.GONE);
		            if(_isOtherRobotConnect){
		            	robotLeftControlView.setVisibility(View.VISIBLE);
						robotRightControlView.setVisibility(View.VISIBLE);
		            }
				}
				
				// Control bars are shown when the hint overlay is up or the top bar is not
				// visible; otherwise a tap hides them. The local video top padding follows the
				// bars: bar height + 20 when shown, 20 when hidden.
				if(operatePointView.getVisibility() == View.VISIBLE || topControlLinearLayout.getVisibility() != View.VISIBLE){
					surfaceLocalPaddingTop = topControlViewHeight + 20;
					
					topControlLinearLayout.setVisibility(View.VISIBLE);
					bottomControlLayout.setVisibility(View.VISIBLE);
					smallVideoControlLayout.setVisibility(View.VISIBLE);
					robotLeftControlView.setVisibility(View.GONE);
					robotRightControlView.setVisibility(View.GONE);
					
					//开启控制参数layout定时器
					if (controlHandler == null) {
						controlHandler = new Handler();
						controlHandler.postDelayed(controlRunable, 10000);
					}
					helpImageView.setImageResource(R.drawable.icon_calling_help);
		            helpTextView.setTextColor(Color.rgb(255, 255, 255));
				}else{
					surfaceLocalPaddingTop = 20;
					topControlLinearLayout.setVisibility(View.GONE);
					bottomControlLayout.setVisibility(View.GONE);
					smallVideoControlLayout.setVisibility(View.GONE);
					if(_isOtherRobotConnect){
		            	robotLeftControlView.setVisibility(View.VISIBLE);
						robotRightControlView.setVisibility(View.VISIBLE);
		            }
					// Hiding the bars by hand cancels the pending auto-hide and drops the handler,
					// so the next show starts a fresh 10 s timer.
					if (controlHandler != null) {
						controlHandler.removeCallbacks(controlRunable);
						controlHandler = null;
					}
				}
				
				showControl();
				adjustRobotGestureControlViewInterfaceOrientation(currentDeviceDirection);
		        adjustLocalVideoInterfaceOrientation();
			}
		});
        
        if(currentUserName.equals(callingNotifyVo.getInitiator())){
        	if(StringUtils.isNotEmpty(callingNotifyVo.getReceiverNickname())){
            	nicknameLabel.setText(callingNotifyVo.getReceiverNickname());
            } else {
            	nicknameLabel.setText(callingNotifyVo.getReceiver());
            }
        } else {
        	if(StringUtils.isNotEmpty(callingNotifyVo.getInitiatorNickname())){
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
        
        saveImageView.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// The picture is saved only if the temp file exists. After a successful save the
        		// file is deleted and "ic" is sent, and the picture view is closed with gesture
        		// control turned back on. Any failure leaves the view open.
        		File tempFile = new File(tempImagePath);
        	  	if(tempFile.exists()){
        	  		if(saveFileImage(tempFile)){
        	  			// 保存图片提示信息
               		 	ToastUtils.show(PCMessageIcelinkActivity.this, R.string.calling_anychat_messsage_save_picture_successfully);
               		 	
               		 	tempFile.delete();
               		 	
               		 	sendNewMessageByKey("ic", "1");
               		 	
               		 	showControl();
               		 	showImageFrameLayout.setVisibility(View.GONE);
               		 	robotGestureControlView.setIsAllowCtrl(true);
		    			robotGestureControlView.setIsAllowSwipe(true);
		    			adjustLocalVideoInterfaceOrientation();
        	  		} else {
        	  			// 保存图片失败提示信息
               		 	ToastUtils.show(PCMessageIcelinkActivity.this, R.string.calling_anychat_messsage_save_picture_failed);
        	  		}
        	  	} else {
        	  		// 保存图片失败提示信息
           		 	ToastUtils.show(PCMessageIcelinkActivity.this, R.string.calling_anychat_messsage_save_picture_failed);
        	  	}
        	}
		});
        
        // Closing without saving deletes the temp file if present and sends the same "ic" message
        // as a save.
        closeImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				File tempFile = new File(tempImagePath);
				if(tempFile.exists()){
					tempFile.delete();
				}
				
				showControl();
				showImageFrameLayout.setVisibility(View.GONE);
				robotGestureControlView.setIsAllowCtrl(true);
				robotGestureControlView.setIsAllowSwipe(true);
				adjustLocalVideoInterfaceOrientation();
				
				sendNewMessageByKey("ic", "1");
			}
		});
        
        //音量滑竿
        int seekbar_thumb_size = getResources().getInteger(R.integer.anychat_volume_seekbar_thumb_size);
        seekbar_thumb_size = UnitConversion.dip2px(PCMessageIcelinkActivity.this, seekbar_thumb_size);
        ImageUtils.getScaleDrawable(PCMessageIcelinkActivity.this, R.drawable.volume_no, seekbar_thumb_size, seekbar_thumb_size);
        ImageUtils.getScaleDrawable(PCMessageIcelinkActivity.this, R.drawable.volume, seekbar_thumb_size, seekbar_thumb_size);
        
        wifiImageLayout = (LinearLayout) findViewById(R.id.calling_anychat_wifi_layout);
        wifiImageView = (ImageView) findViewById(R.id.calling_anychat_wifi_imageview);
        wifiImageLayout.getBackground().setAlpha(backgroundAlpha);
        wifiImageLayout.setVisibility(View.GONE);
        
        chargeButtonImageView = (ImageView) findViewById(R.id.calling_anychat_charge);
        chargeButtonImageView.setVisibility(View.GONE);
        // Opening the charge panel replaces any pending close with a new one 10 s later, so
        // repeated taps never queue more than one close.
        chargeButtonImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chargeButtonImageView.setVisibility(View.GONE);
				robotChargeLayout.setVisibility(View.VISIBLE);
				setInfraChargeLayout();
				chargeVisibility();
				
				//启动定时关闭
				if(unChargeHandler!=null){
					unChargeHandler.removeCallbacks(unChargeRunable);
					unChargeHandler = null;
				}
				unChargeHandler = new Handler();
				unChargeHandler.postDelayed(unChargeRunable, 10000);
			}
		});
        
        infraChargeLayout = (LinearLayout) findViewById(R.id.alling_anychat_infra_charge_linear_layout);
        
        obstacleInfraLayout = (RelativeLayout) findViewById(R.id.calling_anychat_obstacle_infra_relative_layout);
        obstacleInfraLayout.getBackground().setAlpha(backgroundAlpha);
        obstacleInfraImageView = (ImageView) findViewById(R.id.calling_anychat_obstacle_infra_image_view);
        obstacleInfraLayout.setVisibility(View.GONE);
        
        robotChargeLayout = (RelativeLayout) findViewById(R.id.calling_anychat_charge_relative_layout);
        robotChargeLayout.getBackground().setAlpha(backgroundAlpha);
        robotChargeLayout.setVisibility(View.GONE);
        robotFirstImageView = (ImageView) findViewById(R.id.calling_anychat_robot_charge_1_image_view);
        robotThirdImageView = (ImageView) findViewById(R.id.calling_anychat_robot_charge_3_image_view);
        
        chargeImageView = (ImageView) findViewById(R.id.calling_anychat_robot_auto_charge_image_view);
        notChargeImageView = (ImageView) findViewById(R.id.calling_anychat_robot_auto_charge_not_in_image_view);
        cartoonBalteryImageView = (ImageView) findViewById(R.id.calling_anychat_charge_battery_image_view);
        beginChargeButton = (Button) findViewById(R.id.calling_anychat_begin_charge_button);
        endChargeButton = (Button) findViewById(R.id.calling_anychat_end_charge_button);
        chargeButtonLayout = (RelativeLayout) findViewById(R.id.calling_anychat_charge_button_layout);
        
        // Remote robot versions 1900 to 1999 get no charge controls, and neither does any call
        // with isNeedAllHidden set.
        if((_otherRobotVersion >= 1900 && _otherRobotVersion <= 1999) || isNeedAllHidden){
			chargeButtonLayout.setVisibility(View.GONE);
			chargeButtonImageView.setVisibility(View.GONE);
		} else {
			chargeButtonLayout.setVisibility(View.VISIBLE);
			chargeButtonImageView.setVisibility(View.VISIBLE);
		}
        robotFirstImageView.setVisibility(View.INVISIBLE);
        robotThirdImageView.setVisibility(View.INVISIBLE);
        beginChargeButton.setVisibility(View.VISIBLE);
        endChargeButton.setVisibility(View.INVISIBLE);
        
        // Starting a search cancels the auto-close so the panel stays up while searching. The
        // robot is then told with key "b" and value "<".
        beginChargeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(unChargeHandler!=null){
					unChargeHandler.removeCallbacks(unChargeRunable);
					unChargeHandler = null;
				}
				robotChargeLayout.setVisibility(View.VISIBLE);
				robotFirstImageView.setVisibility(View.INVISIBLE);
				chargeImageView.setVisibility(View.INVISIBLE);
				notChargeImageView.setVisibility(View.INVISIBLE);
				stopChargingAnimation();
				startSearchChargeAnimation();
				isChargeSearching = true;
				isChargeing = false;
				beginChargeButton.setVisibility(View.INVISIBLE);
				endChargeButton.setVisibility(View.VISIBLE);
				
				sendNewMessageByKey("b", "<");
			}
		});
        
        // Ending sends ">" normally, or "%" if charging was in progress. When not in the finding
        // state, the 10 s auto-close is restarted; any earlier pending close is removed first so
        // only one is queued.
        endChargeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isChargeSearching = false;
				endChargeButton.setVisibility(View.INVISIBLE);
				beginChargeButton.setVisibility(View.VISIBLE);
				stopChargingAnimation();
				stopSearchChargeAnimation();
				String temp = ">";
				if(isChargeing){
					isChargeing = false;
					temp = "%";
				}
				chargeVisibility();
				if(isChargeFinding){
					chargeVisibility();
				}else {
					if(unChargeHandler != null){
						unChargeHandler.removeCallbacks(unChargeRunable);
						unChargeHandler = null;
					}
					unChargeHandler = new Handler();
					unChargeHandler.postDelayed(unChargeRunable, 10000);
				}
				
				sendNewMessageByKey("b", temp);
			}
		});
        
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends.
        // msg.what 1 marks finding, 2 marks charging, 3 marks searching. Any other value clears
        // all three flags and starts the 10 s auto-close of the charge panel.
        chargeLayoutHandle = new Handler(getMainLooper()){
        	@Override
        	public void handleMessage(Message msg) {
        		if(isNeedAllHidden == false){
            		robotChargeLayout.setVisibility(View.VISIBLE);
            	}
        		chargeButtonImageView.setVisibility(View.GONE);
        		powerChargeImageView.setVisibility(View.INVISIBLE);
        		// what 1 cancels the pending auto-close, so the charge panel stays open after the
        		// robot reports finding.
        		if(1 == msg.what){
        			if(unChargeHandler!=null){
        				unChargeHandler.removeCallbacks(unChargeRunable);
            			unChargeHandler = null;
        			}
        			isChargeFinding = true;
        			isChargeing = false;
        			isChargeSearching = false;
        			beginChargeButton.setVisibility(View.VISIBLE);
            		endChargeButton.setVisibility(View.INVISIBLE);
        			stopChargingAnimation();
            		stopSearchChargeAnimation();
            		chargeVisibility();
        		} else if (2 == msg.what){
        			isChargeSearching = false;
        			isChargeing = true;
        			isChargeFinding = true;
        			powerChargeImageView.setVisibility(View.VISIBLE);
        			beginChargeButton.setVisibility(View.INVISIBLE);
               		endChargeButton.setVisibility(View.VISIBLE);
            		stopSearchChargeAnimation();
               		startChargingAnimation();
               		
        			robotFirstImageView.setVisibility(View.INVISIBLE);
                	chargeImageView.setVisibility(View.INVISIBLE);
        			notChargeImageView.setVisibility(View.INVISIBLE);
        		} else if (3 == msg.what){
        			isChargeSearching = true;
        			isChargeing = false;
            		beginChargeButton.setVisibility(View.INVISIBLE);
            		endChargeButton.setVisibility(View.VISIBLE);
            		robotFirstImageView.setVisibility(View.INVISIBLE);
                	chargeImageView.setVisibility(View.INVISIBLE);
        			notChargeImageView.setVisibility(View.INVISIBLE);
            		stopChargingAnimation();
            		startSearchChargeAnimation();
        		} else {
        			isChargeSearching = false;
        			isChargeing = false;
        			isChargeFinding = false;
        			if(unChargeHandler!=null){
        				unChargeHandler.removeCallbacks(unChargeRunable);
            			unChargeHandler = null;
        			}
        			unChargeHandler = new Handler();
        			unChargeHandler.postDelayed(unChargeRunable, 10000);
        			beginChargeButton.setVisibility(View.VISIBLE);
            		endChargeButton.setVisibility(View.INVISIBLE);
            		stopChargingAnimation();
            		stopSearchChargeAnimation();
        		}
        		
        		// The obstacle infra panel is hidden while charging or searching, or whenever auto
        		// elude is off.
        		if ((isChargeing || isChargeSearching) || !tempAutoInfra) {
					obstacleInfraLayout.setVisibility(View.GONE);
				}
        		adjustLocalVideoInterfaceOrientation();
        	}
        	
        };
        
        powerLayout.setVisibility(View.GONE);
        powerLayout.getBackground().setAlpha(backgroundAlpha);
        powerImageView = (ImageView) findViewById(R.id.calling_anychat_power_imageview);
        powerChargeImageView = (ImageView) findViewById(R.id.calling_anychat_power_charging_imageview);
        powerValueTextView = (TextView) findViewById(R.id.calling_anychat_power_value_textview);
        powerChargeImageView.setVisibility(View.INVISIBLE);

        isNeedOperLocalCamera = true;
        isUseSpeechFunction = false;
        surfaceRemoteLayout = (RelativeLayout) findViewById(R.id.surface_remote_layout);
        changeCameraImageView = (ImageView) findViewById(R.id.surface_change_camera_image_view);
        changeCameraTextView = (TextView) findViewById(R.id.surface_change_camera_textView);
        
        //开启动画
        changeCameraImageView.setBackgroundResource(R.drawable.calling_change_camera_animation);
        
        if(surfaceAnimation == null){
        	surfaceAnimation = (AnimationDrawable) changeCameraImageView.getBackground();
        }
        
        if (surfaceAnimation != null && !surfaceAnimation.isRunning())
        	surfaceAnimation.start();
        // Any earlier timer is cancelled first so only one cartoon task runs. It starts after 1 ms
        // and repeats every 1000 ms.
        if (surfaceCartoonTimer != null) {
        	surfaceCartoonTimer.cancel();
        	surfaceCartoonTimer = null;
        }
        surfaceCartoonTimer = new Timer();
        surfaceCartoonTimer.schedule(surfaceCartoonTask, 1, 1000);
        touchControlLayout = (RelativeLayout) findViewById(R.id.calling_anychat_touch_control_layout);
        
        // Drive pads are shown only when the other side reports a connected robot; otherwise they
        // and the charge button stay hidden.
        if (_isOtherRobotConnect) {//底盘链接
        	_isOtherRobotControl = true;//设置底盘是否控制图片
        	robotLeftControlView.show();
        	robotRightControlView.show();
        	if (isUseSpeechFunction) {
            	speechImageView.setVisibility(View.VISIBLE);
            }
        } else {
        	_isOtherRobotControl = false;//设置底盘是否控制图片
        	chargeButtonImageView.setVisibility(View.GONE);
            robotLeftControlView.hide();
            robotRightControlView.hide();
            if (isUseSpeechFunction) {
            	speechImageView.setVisibility(View.GONE);
            }
        }
        
        chatLayout = (RelativeLayout) findViewById(R.id.chat_bottom_layout);
        
        bottomControlLayout = (LinearLayout)findViewById(R.id.calling_anychat_bottom_layout);
        bottomControlLayout.getBackground().setAlpha(backgroundAlpha);
        bottomControlLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) bottomControlLayout.getLayoutParams();
        params.bottomMargin = 0;
        bottomControlLayout.setLayoutParams(params);
        
        
        RelativeLayout setupParameterLayout = (RelativeLayout)findViewById(R.id.calling_anychat_setup_parameter_layout);
        this.setupImageView = (ImageView)findViewById(R.id.calling_anychat_setup_parameter_image_view);
        this.setupTextView = (TextView)findViewById(R.id.calling_anychat_setup_parameter_text_view);
        RelativeLayout helpLayout = (RelativeLayout)findViewById(R.id.calling_anychat_help_layout);
        this.helpImageView = (ImageView)findViewById(R.id.calling_anychat_help_image_view);
        this.helpTextView = (TextView)findViewById(R.id.calling_anychat_help_text_view);
        RelativeLayout sendPicLayout = (RelativeLayout)findViewById(R.id.calling_anychat_sendpic_layout);
        this.pictureImageView = (ImageView)findViewById(R.id.calling_anychat_sendpic_image_view);
        this.pictureTextView = (TextView)findViewById(R.id.calling_anychat_sendpic_text_view);
        
        setupParameterLayout.setOnClickListener(new OnClickListener() {
        	@SuppressLint("ResourceAsColor")
			@Override
            public void onClick(View v) {
            	setupImageView.setImageResource(R.drawable.icon_calling_parameters_selected);  
                setupTextView.setTextColor(Color.rgb(37, 107, 206));
                pictureImageView.setImageResource(R.drawable.icon_calling_select_picker);  
                pictureTextView.setTextColor(Color.rgb(255, 255, 255));
                helpImageView.setImageResource(R.drawable.icon_calling_help);  
                helpTextView.setTextColor(Color.rgb(255, 255, 255));
                
                // The setup panel is placed above both the chat bar and the bottom bar with 5 px
                // to spare. For example, chat 120 + bottom 150 + 5 gives a bottom margin of 275
                // px. While it is open, the auto-hide timer is removed and the drive controls are
                // hidden.
                if(setupLayout.getVisibility() != View.VISIBLE){
                	setupLayout.setVisibility(View.VISIBLE);
                	
                	FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) setupLayout.getLayoutParams();
					params.bottomMargin = (chatLayout.getHeight()+bottomControlLayout.getHeight())+5;
					setupLayout.setLayoutParams(params);
					
					isFirstLoadSetupLayout = false;
					
					//关闭控制layout定时器
					if (controlHandler != null) {
						controlHandler.removeCallbacks(controlRunable);
						controlHandler = null;
					}
					
					robotLeftControlView.hide();
					robotRightControlView.hide();
                } else {
                	setupImageView.setImageResource(R.drawable.icon_calling_parameters);  
                    setupTextView.setTextColor(Color.rgb(255, 255, 255));
                    setupLayout.setVisibility(View.GONE);
                    //开启控制layout定时器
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
                setupTextView.setTextColor(Color.rgb(255, 255, 255));
                helpImageView.setImageResource(R.drawable.icon_calling_help);
                helpTextView.setTextColor(Color.rgb(255, 255, 255));
                
                setupLayout.setVisibility(View.GONE);
                
				robotLeftControlView.hide();
				robotRightControlView.hide();
                
                isSpeechImage = false;
                
            	// 在android 6.0之前会默认返回true 需要在xml文件中配置读取和写入的权限
     	        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){//如果 API level 是大于等于 23(Android 6.0) 时
     	        	permissionRequestType = "read";
     	        	permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
     	        } else{
     	        	Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
     				i.setClass(PCMessageIcelinkActivity.this, PCSelectPhotoActivity.class);
     				startActivityForResult(i, 1);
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
                pictureImageView.setImageResource(R.drawable.icon_calling_select_picker);  
                pictureTextView.setTextColor(Color.rgb(255, 255, 255));
                setupImageView.setImageResource(R.drawable.icon_calling_parameters);  
                setupTextView.setTextColor(Color.rgb(255, 255, 255));
                
                setupLayout.setVisibility(View.GONE);
                
            	robotLeftControlView.hide();
				robotRightControlView.hide();
            	
            	showOperatePoint();
            	
            }
        });
        
        // setupLayout is first assigned here, after the listeners above that use it. Those
        // listeners only run on user events, after onCreate has returned.
        setupLayout = (LinearLayout) findViewById(R.id.calling_anychat_setup_layout);
        setupLayout.setVisibility(View.GONE);
        setupLayout.getBackground().setAlpha(150);
        
        setupLayout.bringToFront();
        angleViewLayout = (RelativeLayout) findViewById(R.id.anychat_angle_view_layout);
        speedLayout = (RelativeLayout) findViewById(R.id.anychat_speed_layout);
        autoEludeLayout = (RelativeLayout) findViewById(R.id.anychat_auto_elude_layout);
        
        // If any listed equipment type differs from both call participants' device types, the
        // angle buttons switch to before/after view labels. One such entry is enough, since every
        // match sets the same text.
        List<IntegratedEquipmentVo> equipmentVoList = DataContainer.getInstance().getIntegratedEquipmentVoList();

		if(equipmentVoList != null && !equipmentVoList.isEmpty()){
			for(IntegratedEquipmentVo equipmentVo : equipmentVoList){
        		if(!equipmentVo.getEquipmentType().equals(callingNotifyVo.getReceiverDeviceType()) && 
        				!equipmentVo.getEquipmentType().equals(callingNotifyVo.getInitiatorDeviceType())){
        			RadioButton radio1 = (RadioButton) findViewById(R.id.anychat_angle_view_radio_figure);
        			radio1.setText(R.string.calling_button_before_view);
        			RadioButton radio2 = (RadioButton) findViewById(R.id.anychat_angle_view_radio_walking);
        			radio2.setText(R.string.calling_button_after_view);
        		}
        	}
		}
        
        angleViewLayout.setVisibility(View.VISIBLE);
        
    	angleViewGroup = (SegmentedRadioGroup) findViewById(R.id.anychat_angle_view_segmented_radio_group);
    	angleViewGroup.setOnCheckedChangeListener(new AngleViewSegmentedRadioGroupClickListener());
    	
    	videoLevelGroup = (SegmentedRadioGroup) findViewById(R.id.anychat_remote_video_segmented_radio_group);
    	videoLevelGroup.setOnCheckedChangeListener(new RemoteVideoSegmentedRadioGroupClickListener());
    	
    	robotSpeedGroup = (SegmentedRadioGroup) findViewById(R.id.anychat_speed_segmented_radio_group);
    	robotSpeedGroup.setOnCheckedChangeListener(new RobotSpeedSegmentedRadioGroupClickListener());
    	
    	autoEludeSwithch = (SwitchButton)findViewById(R.id.anychat_auto_elude_switch);
    	autoEludeSwithch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// The new auto elude state goes to the robot with key "a" and is cached in
				// tempAutoInfra. The charge handler reads that cache when deciding whether to hide
				// the obstacle panel.
				sendNewMessageByKey("a",isChecked);
				tempAutoInfra = isChecked;
				if(!tempAutoInfra){
					obstacleInfraLayout.setVisibility(View.GONE);
				}
			}
		});
    	
    	
    	
    	
    	// Every remote level without its own button, including FLUENCY, selects the flow button.
    	if (remoteVideoLevel == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_BETTER) {
    		videoLevelGroup.check(R.id.anychat_video_radio_uhd);
    	} else if (remoteVideoLevel == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_HIGH){
    		videoLevelGroup.check(R.id.anychat_video_radio_hd);
    	} else if (remoteVideoLevel == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_COMMON){
    		videoLevelGroup.check(R.id.anychat_video_radio_sd);
    	} else if (remoteVideoLevel == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY){
    		videoLevelGroup.check(R.id.anychat_video_radio_flow);
    	} else {
    		videoLevelGroup.check(R.id.anychat_video_radio_flow);
    	}
    	
        localVideoView = (FrameLayout)findViewById(R.id.anychat_local_video_layout);
        smallLogoView = (RelativeLayout)findViewById(R.id.anychat_small_logo_layout);
        smallLogoImageView = (HeadPortraitImageView)findViewById(R.id.anychat_small_logo_image_view);
        smallVideoControlLayout = (RelativeLayout)findViewById(R.id.anychat_small_video_control_layout);
        videoEnableImageView = (ImageView)findViewById(R.id.anychat_video_enable_image_view);
        videoDisabledImageView = (ImageView)findViewById(R.id.anychat_video_disabled_image_view);
        
        smallLogoView.setVisibility(View.GONE);
        videoDisabledImageView.setVisibility(View.GONE);
        
        localVideoView.setVisibility(View.GONE);
        localVideoView.bringToFront();
        localVideoView.getBackground().setAlpha(backgroundAlpha);
        
        smallVideoControlLayout.getBackground().setAlpha(backgroundAlpha);
        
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
        
        // state is 2 when the local camera is switched on and 1 when it is switched off. If
        // neither icon changes, 0 is sent. Switching on also sends the current direction with key
        // "d" before "cs".
        smallVideoControlLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	//开关本地摄像头
            	int state = 0;
            	// The camera counts as off whenever the enabled icon is not visible.
            	if(videoEnableImageView.getVisibility() != View.VISIBLE){
            		state = 2;
            		videoEnableImageView.setVisibility(View.VISIBLE);
                	videoDisabledImageView.setVisibility(View.GONE);
                	isNeedOperLocalCamera = true;
                	
                	lastDeviceDirection = currentDeviceDirection;
                	localVideoView.setVisibility(View.VISIBLE);
                	remoteView.setVisibility(View.GONE);
                	
                	sendNewMessageByKey("d", lastDeviceDirection);
            	}else {
            		if(videoDisabledImageView.getVisibility() != View.VISIBLE){
                		videoEnableImageView.setVisibility(View.GONE);
                    	videoDisabledImageView.setVisibility(View.VISIBLE);
                    	isNeedOperLocalCamera = false;
                    	state = 1;
            		}
            	}
            	sendNewMessageByKey("cs", String.valueOf(state));
            	adjustLocalVideoInterfaceOrientation();
            }
        });
        
        smallChangeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// isNeedRemoteHidde is cleared before picking a new picture, while closing the
            	// small view sets it back to true.
            	isNeedRemoteHidde = false;

            	isSpeechImage = false;
            	// 在android 6.0之前会默认返回true 需要在xml文件中配置读取和写入的权限
     	        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){//如果 API level 是大于等于 23(Android 6.0) 时
     	        	permissionRequestType = "read";
     	        	permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
     	        } else{
     	        	Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
     				i.setClass(PCMessageIcelinkActivity.this, PCSelectPhotoActivity.class);
     				startActivityForResult(i, 1);
     	        }
            }
        });
        
        smallCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	isNeedRemoteHidde = true;
            	
            	remoteView.setVisibility(View.GONE);
            	
            	adjustLocalVideoInterfaceOrientation();
            	
            	// Closing the small picture hides the remote view and tells the other side with
            	// "sic".
            	sendNewMessageByKey("sic", "1");
            }
        });

        isNeedOperLocalCamera = true;
    	videoEnableImageView.setVisibility(View.VISIBLE);
    	videoDisabledImageView.setVisibility(View.GONE);

    	
    	smallLogoView.setVisibility(View.GONE);
    	isLogoViewHidde = true;
    	
    	
    	if (controlHandler == null) {
    		controlHandler = new Handler();
    	}
    	
        // Session id and both callback interfaces are set on App before startSignalling(), so
        // callbacks from signalling reach this activity. Any exception here is only printed, and
        // onCreate carries on without a connection.
        try {
        	app = App.getInstance();
			//设置链接数据
			app.setSessionId(callingNotifyVo.getCallingReqId());
			app.setIcelinkConferenceInterface(PCMessageIcelinkActivity.this);
			app.setIcelinkDataInterface(PCMessageIcelinkActivity.this);
			
			icelinkView = PBIcelinkView.getInstance();
			
			icelinkLayout = (RelativeLayout)findViewById(R.id.icelink_container_layout);
			RelativeLayout tempContainerLayout = (RelativeLayout)findViewById(R.id.icelink_container);
			// icelinkContainer is static and keeps the container from the first onCreate that ran.
			// On every later creation the fresh container is just removed from this layout, and
			// the stored one is kept.
			if(icelinkContainer == null){
				icelinkContainer = tempContainerLayout;
			}
			icelinkLayout.removeView(tempContainerLayout);
			startSignalling();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        if((_otherRobotVersion >= 1900 && _otherRobotVersion <= 1999)){
        	chargeButtonImageView.setVisibility(View.GONE);
        }
        
        Integer robotVersion = 2;
    	if(_isOtherRobotConnect){//底盘链接
    		isLogoViewHidde = true;
    	} else {
    		if(robotVersion == 2){
    			isLogoViewHidde = true;
    		} else {
    			isControlHidden = true;
    			isLogoViewHidde = false;
    			topControlLinearLayout.setVisibility(View.GONE);
            	bottomControlLayout.setVisibility(View.GONE);
    		}
    		// Without a connected robot, speed and auto elude settings are hidden.
    		speedLayout.setVisibility(View.GONE);
    		autoEludeLayout.setVisibility(View.GONE);
    	}
    	
    	//阿里云
		String ossEndPoint = IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea());
		String ossBucketName = IcelinkService.getInstance().buildOssServerBucketWithServerArea(callingNotifyVo.getServerArea());
		ossService = new OssService(PCMessageIcelinkActivity.this, ossEndPoint, ossBucketName);
		ossService.setOssImageInterFace(this);
		
		speechOssService = new OssService(PCMessageIcelinkActivity.this, PadBotConstants.ALIYUN_OSS_END_POINT, PadBotConstants.ALIYUN_OSS_BUCKET_NAME);
		speechOssService.setOssImageInterFace(this);
        
    	//快捷短语
        chatLayout = (RelativeLayout) findViewById(R.id.chat_bottom_layout);
        // chatLayout is looked up again and starts invisible until the bottom message area is laid
        // out.
        chatLayout.setVisibility(View.INVISIBLE);
        
        quickSnippetsButton = (ImageButton)findViewById(R.id.chat_quick_snippets_button);
        quickSnippetsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	//键盘缩回
            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			if (imm != null) {
    				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    			}
            	
    			// A new popup is built on each tap from the current phrasebookVoList, so it shows
    			// the latest loaded phrases.
    			quickSnippetsPopupWindow = new QuickSnippetsPopupWindow(PCMessageIcelinkActivity.this,phrasebookVoList);
    			quickSnippetsPopupWindow.setPhraseBookVoList(phrasebookVoList);
    			quickSnippetsPopupWindow.setPhrasebookVoClickListener(new PhrasebookVoClickListener() {
					@Override
					public void selectPhoasebook(String msg) {
						
						// 发送消息提示信息
						ToastUtils.show(PCMessageIcelinkActivity.this, getResources().getString(R.string.calling_anychat_message_send_successfully));
						
						sendNewMessageByKey("fm", msg);
						
						quickSnippetsPopupWindow.dismiss();
						quickSnippetsPopupWindow = null;
						chatLayout.setVisibility(View.VISIBLE);
						hiddenBottomMessage();
					}
					
					@Override
					public void back() {
						quickSnippetsPopupWindow.dismiss();
						quickSnippetsPopupWindow = null;
						chatLayout.setVisibility(View.VISIBLE);
						hiddenBottomMessage();
					}
					
					@Override
					public boolean updatePhrasebook(String id, String msg) {
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        View inputDialogView = inflater.inflate(R.layout.dialog_calling_input, null);
				        // The dialog is at least 2/3 of the window width and 1/6 of its height;
				        // for example, 1080 x 1920 gives 720 x 320 px.
				        int dialogWidth = (int) (getWindow().getDecorView().getWidth()*0.6666666666666666);
				        inputDialogView.setMinimumHeight(getWindow().getDecorView().getHeight()/6);
				        inputDialogView.setMinimumWidth(dialogWidth);
				        
				        final AlertDialog dialog = new AlertDialog.Builder(PCMessageIcelinkActivity.this).create();
				        // The dialog is shown before its window is changed because an
				        // AlertDialog's window is only set up by show(). Clearing
				        // FLAG_ALT_FOCUSABLE_IM lets the EditText inside the custom view bring up
				        // the soft keyboard.
				        dialog.show();
				        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				        
				        final Window window = dialog.getWindow(); 
				        window.setContentView(inputDialogView);
				        
				        TextView title_textview = (TextView) window.findViewById(R.id.dialog_calling_input_title);
				        title_textview.setText(getResources().getString(R.string.phrasebook_edit));
				        
				        final EditText inputEditText = (EditText) window.findViewById(R.id.dialog_calling_input_edittext); 
				        inputEditText.setText(msg);
				        inputEditText.addTextChangedListener(new InputTextWatcher(inputEditText));
				        Button cancelButton = (Button) window.findViewById(R.id.dialog_calling_input_cancel);
				        Button okButton = (Button) window.findViewById(R.id.dialog_calling_input_ok);
				        okButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								new UpdataPhrasebookAsyncTask(id, String.valueOf(inputEditText.getText())).executeTask();
							}
						});
				        cancelButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						// Edit and delete return false and add returns true; the popup gets these
						// values back from the listener.
						return false;
					}
					
					@Override
					public boolean deletePhrasebook(String msgId) {
						new DeletePhrasebookAsyncTask(msgId).executeTask();
						return false;
					}
					
					@Override
					public boolean addPhrasebook() {
						LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        View inputDialogView = inflater.inflate(R.layout.dialog_calling_input, null);
				        int dialogWidth = (int) (getWindow().getDecorView().getWidth()*0.6666666666666666);
				        inputDialogView.setMinimumHeight(getWindow().getDecorView().getHeight()/6);
				        inputDialogView.setMinimumWidth(dialogWidth);
				        
				        final AlertDialog dialog = new AlertDialog.Builder(PCMessageIcelinkActivity.this).create();
				        // Same order as the edit dialog: show first, then clear
				        // FLAG_ALT_FOCUSABLE_IM so the input field can open the keyboard.
				        dialog.show();
				        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				        
				        final Window window = dialog.getWindow(); 
				        window.setContentView(inputDialogView);
				        
				        TextView title_textview = (TextView) window.findViewById(R.id.dialog_calling_input_title);
				        title_textview.setText(getResources().getString(R.string.phrasebook_add));
				        
				        final EditText inputEditText = (EditText) window.findViewById(R.id.dialog_calling_input_edittext); 
				        inputEditText.addTextChangedListener(new InputTextWatcher(inputEditText));
				        Button cancelButton = (Button) window.findViewById(R.id.dialog_calling_input_cancel);
				        Button okButton = (Button) window.findViewById(R.id.dialog_calling_input_ok);
				        okButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								new AddPhrasebookAsyncTask(String.valueOf(inputEditText.getText())).executeTask();
							}
						});
				        cancelButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						return true;
					}
				});
    			
            	chatLayout.setVisibility(View.INVISIBLE);
            	
            	// The popup and the bottom message area take 60% of the window height; for
            	// example, 1920 gives 1152 px.
            	int popupWindowHeigh = (int) (getWindow().getDecorView().getHeight()*0.6);
            	showBottomMessage(popupWindowHeigh, false);
            	
            	// FILL_PARENT is the same value as MATCH_PARENT.
            	quickSnippetsPopupWindow.setWidth(android.view.ViewGroup.LayoutParams.FILL_PARENT);
        		quickSnippetsPopupWindow.setHeight(popupWindowHeigh);
        		quickSnippetsPopupWindow.showAtLocation(chatLayout, Gravity.BOTTOM, 0, 0);
            }
        });
        
        speechImageButton = (ImageButton)findViewById(R.id.chat_speech_image_button);
        speechImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// 在android 6.0之前会默认返回true 需要在xml文件中配置读取和写入的权限
     	        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){//如果 API level 是大于等于 23(Android 6.0) 时
     	        	permissionRequestType = "write";
     	        	permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
     	        } else{
     	        	showSpeechImagePopup();
     	        }
            }
        });
        
        messageEditText = (EditText)findViewById(R.id.chat_content_edittext);
        messageEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
        messageEditText.addTextChangedListener(new InputTextWatcher(messageEditText));
        
        sendButton = (ImageButton)findViewById(R.id.chat_send_button);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The field is cleared before the empty check, so an empty send just clears the
            	// field and sends nothing.
            	String message = messageEditText.getText().toString();
        		messageEditText.setText("");
        		if (StringUtils.isEmpty(message)) {
        			return;
				}
				sendNewMessageByKey("fm", message);
            }
        });
        
        // The gesture area height is the screen height minus the top bar, bottom bar and chat
        // heights. In onCreate the views have not been measured yet, so getHeight() returns 0 for
        // the bottom bar and chat layout. Only the top bar's layout param height is really
        // subtracted; for example 1920 - 150 = 1770 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight); 
		layoutParams.topMargin = topControlLinearLayout.getLayoutParams().height;
		layoutParams.height = layoutHeight-topControlLinearLayout.getLayoutParams().height-bottomControlLayout.getHeight()-chatLayout.getHeight();
		robotGestureControlView.setLayoutParams(layoutParams);
        
        
        // The send button starts disabled while the message field is empty.
        setSendButtonEnable(false);
        
        addSoftKeyboardChangedListener(this);
        
        adjustLocalVideoInterfaceOrientation();
        
        // The call heartbeat is keyed by the calling request id, the same id used as the session
        // id above.
        startCallingHeartbeat(callingNotifyVo.getCallingReqId());
        
        //获取短语
        new GetPhrasebookVoListAsyncTask().execute();
        
        //手机语音图片
        new GetSpeechImageVoListAsyncTask().execute();//获取语音图片列表
        
        // 切换wifi图标的显示，用于闪烁效果
        wifiImageTimerTask = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(wifiImageView.getVisibility() != View.VISIBLE){
							wifiImageView.setVisibility(View.VISIBLE);
						} else {
							wifiImageView.setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		};
        
        // The operate point hint is shown last, over the fully built layout.
        showOperatePoint();
        
	}
}
