package cn.zenrerio.padbotremote.calling;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.PhrasebookVo;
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
import com.hyphenate.chat.EMClient;
import com.hyphenate.media.EMCallSurfaceView;
import com.superrtc.sdk.VideoView;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Video call screen over Easemob. Besides the two video surfaces it offers text chat, quick
 * snippets, speech images and a robot control panel.
 */
public class PCMessageEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace,
         OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {
    /**
     * Storage permissions requested before the speech image popup opens.
     */
    private static final String[] MULTI_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //充电状态
    private static boolean isChargeFinding;
    private static boolean isChargeSearching;
    private static boolean isChargeing;

    //语音图片上传相关
    private OssService ossService;
    private OssService speechOssService;

    //声明报文中包含的通话信息
    private CallingNotifyVo callingNotifyVo;
    String _currentDeviceType;
    boolean _isOtherRobotConnect;
    String _remoteDeviceType;
    private String _otherUsername;

    //远端机器及应用版本号
    int _otherRobotVersion;
    int _otherAppVersion;

    //是否主动退出
    boolean _isSelfDisconnect;

    //视频等级
    PadBotConstants.VIDEO_LEVEL remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
    PadBotConstants.VIDEO_LEVEL localVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
    private String lastOrder;

    //视频画面
    protected EMCallSurfaceView localSurface;
    protected EMCallSurfaceView oppositeSurface;

    //尺寸及方向
    private int currentOrientation;
    private int myViewWidthPortrait;
    private int smallControlHeight;
    private int smallLogoImageSize;

    boolean isControlHidden;
    protected boolean isFirstStart;
    private boolean isNeedRemoteHidde;

    //UI控件
    //接电话后显示控件
    private RelativeLayout singleHandDirectionRelativeLayout;
    private ImageView directionTopImageView;
    private ImageView directionRightImageView;
    private ImageView directionBottomImageView;
    private ImageView directionLeftImageView;
    private ImageView directionTopRightImageView;
    private ImageView directionTopLeftImageView;
    private ImageView directionBottomRightImageView;
    private ImageView directionBottomLeftImageView;
    private RobotLeftControlView robotLeftControlView;
    private RobotRightControlView robotRightControlView;
    private ImageView wifiImageView;
    private PCRobotControlPanelView robotControlPanelView;
    private LinearLayout robotControlLayout;
    private TextView sendMessageContentTv;

    //聊天布局
    private RelativeLayout chatLayout;
    private ImageButton sendButton;
    private EditText messageEditText;

    //测试信息显示
    private boolean isShowTestInfo = false;


    private TimerTask wifiImageTimerTask;

    //控制板是否处于控制中
    private boolean isIncontrol;

    //onCreate开始时间
    private long startTimeMillis;

    //网络状态检测
    PadBotConstants.NETWORK_TYPE localNetWorkStatus;

    private boolean isNeedSetVideoParameters = false;
    private QuickSnippetsPopupWindow quickSnippetsPopupWindow;
    private ImageButton quickSnippetsButton;
    private ImageButton speechImageButton;
    private List<PhrasebookVo> phrasebookVoList = new ArrayList<>();
    private String currentUserName;

    private PermissionHelper permissionHelper;
    private String permissionRequestType;
    private Handler uiHandler;


    @Override
    @SuppressLint({"CutPasteId", "ResourceAsColor"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTimeMillis = System.currentTimeMillis();
        // These flags keep the screen on and show the call over the lock screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_message_easemob);
        permissionHelper = PermissionHelper.getInstance(this);

        // videoInstance always ends up pointing at the most recently created call activity.
        if (null != videoInstance) {
            videoInstance = null;
        }
        videoInstance = this;
        currentOrientation = getResources().getConfiguration().orientation;

        //重置主动呼叫标记
        PCPadBotApplication.getApp().isInitiativeCalling = false;
        //0.初始化全局变量
        myViewWidthPortrait = getResources().getInteger(R.integer.anychat_local_surface_width);
        myViewWidthPortrait = UnitConversion.dip2px(this, myViewWidthPortrait);
        smallControlHeight = getResources().getInteger(R.integer.anychat_local_control_height);
        smallControlHeight = UnitConversion.dip2px(this, smallControlHeight);
        smallLogoImageSize = getResources().getInteger(R.integer.anychat_small_logo_image_size);
        smallLogoImageSize = UnitConversion.dip2px(this, smallLogoImageSize);

        // These charge flags are static and outlive the activity, so each new call resets them.
        isChargeSearching = false;
        isChargeing = false;
        isChargeFinding = false;
        isControlHidden = false;
        _isSelfDisconnect = false;
        isNeedRemoteHidde = true;
        isFirstStart = true;
        _currentDeviceType = Build.MODEL;
        currentUserName = LoginInfo.getInstance().getUsername();

        //1.获取对讲双方信息
        callingNotifyVo = getIntent().getParcelableExtra("callingRequest");

        if (callingNotifyVo != null) {
            // The notify carries both sides of the call. If the current user started the call, the
            // remote party is the receiver; otherwise it is the initiator. The robot-connected
            // flag is accepted as either "true" or "1".
            if (currentUserName
                    .equals(callingNotifyVo.getInitiator())) {

                _isOtherRobotConnect = "true".equals(callingNotifyVo.getReceiverRobotConnect()) || "1".equals(callingNotifyVo.getReceiverRobotConnect());
                _remoteDeviceType = callingNotifyVo.getReceiverDeviceType();
                _otherAppVersion = callingNotifyVo.getReceiverAppVersion();
                _otherRobotVersion = callingNotifyVo.getReceiverRobotVersion();
                _otherUsername = callingNotifyVo.getReceiver();
            } else {
                _isOtherRobotConnect = "true".equals(callingNotifyVo.getInitiatorRobotConnect()) || "1".equals(callingNotifyVo.getInitiatorRobotConnect());
                _remoteDeviceType = callingNotifyVo.getInitiatorDeviceType();
                _otherAppVersion = callingNotifyVo.getInitiatorAppVersion();
                _otherRobotVersion = callingNotifyVo.getInitiatorRobotVersion();
                _otherUsername = callingNotifyVo.getInitiator();
            }
        }

        //2.获取本地网络状态
        localNetWorkStatus = ReachabilityService.getInstance().getNetworkTypeForStatusBar(getBaseContext());

        //3.检查是否拨号前设置双方通话视频设置：
        int localvalue = CallingRequestService.getInstance()
                .loadLocalVieoLevelWithUsername(this, currentUserName, _otherUsername);
        // The stored value is used as an ordinal into VIDEO_LEVEL.values(). Anything below 0 or at
        // 10 and above falls back to fluency, so -1 or 12 gives VIDEO_LEVEL_FLUENCY, while 2 gives
        // values()[2].
        if (localvalue >= 10 || localvalue < 0) {
            localVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
        } else {
            localVideoLevel = PadBotConstants.VIDEO_LEVEL.values()[localvalue];
        }
        int remotevalue = CallingRequestService.getInstance()
                .loadRemoteVideoLevelWithUsername(this, currentUserName, _otherUsername);
        // Same rule as the local level: an out-of-range stored value falls back to fluency, and
        // anything else is read as an ordinal.
        if (remotevalue >= 10 || remotevalue < 0) {
            remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
        } else {
            remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.values()[remotevalue];
        }

        //当前机器是R610时不设置视频参数
        if ("PADBOT-R610".equals(_currentDeviceType)) {
            isNeedSetVideoParameters = false;
        }

        //4.视频界面定义和初始化
        try {
            uiHandler = new Handler();
            isInComingCall = false;

            // The Easemob peer id is "inbot_" plus the other username, lowercased. For example,
            // "User01" becomes "inbot_user01".
            easemobOtherUsername = "inbot_" + _otherUsername;
            easemobOtherUsername = easemobOtherUsername.toLowerCase();

            oppositeSurface = (EMCallSurfaceView) findViewById(R.id.opposite_surface);
            oppositeSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFit);
            localSurface = (EMCallSurfaceView) findViewById(R.id.local_surface);
            // The small local preview shares the screen with the opposite surface. These two calls
            // keep it drawn above the remote video.
            localSurface.setZOrderOnTop(true);
            localSurface.setZOrderMediaOverlay(true);
            localSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);

            // Call options are set before the surfaces are attached: at most 10 fps, 480x320, and
            // a bitrate between 100 and 800 kbps.
            EMClient.getInstance().callManager().getCallOptions().setMaxVideoFrameRate(10);
            // 设置视频分辨率
            EMClient.getInstance().callManager().getCallOptions().setVideoResolution(480, 320);
            // 设置视频最大码率
            EMClient.getInstance().callManager().getCallOptions().setMaxVideoKbps(800L);
            // 设置视频最小码率
            EMClient.getInstance().callManager().getCallOptions().setMinVideoKbps(100);

            //监听当前会话的状态
            addCallStateListener();
            EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);

            //延时1秒通知handler
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 1000);

            // timeoutHangup is posted to run 30 000 ms after creation.
            handler.postDelayed(timeoutHangup, 30 * 1000);
            //注册消息及连接状态监听
            EMClient.getInstance().chatManager().addMessageListener(msgListener);
            EMClient.getInstance().addConnectionListener(emConnectionListener);


        } catch (Exception e) {
        }


        //5、阿里云对象存储初始化
        String ossServer = IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea());
        String ossBucket = IcelinkService.getInstance().buildOssServerBucketWithServerArea(callingNotifyVo.getServerArea());
        ossService = new OssService(PCMessageEasemobActivity.this, ossServer, ossBucket);
        ossService.setOssImageInterFace(this);
        //语音图片使用默认OSS服务
        speechOssService = new OssService(PCMessageEasemobActivity.this, PadBotConstants.ALIYUN_OSS_END_POINT, PadBotConstants.ALIYUN_OSS_BUCKET_NAME);
        speechOssService.setOssImageInterFace(this);

        //QUICK SNIPPET AND SPEECH IMAGE BUTTON
        chatLayout = (RelativeLayout) findViewById(R.id.chat_bottom_layout);
        chatLayout.setVisibility(View.INVISIBLE);
        quickSnippetsButton = findViewById(R.id.chat_quick_snippets_button);
        quickSnippetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the snippet popup opens at the bottom, so the
                // popup is not covered by the input method.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                // A new popup is built on every click from the phrasebook list that
                // GetPhrasebookVoListAsyncTask fills.
                quickSnippetsPopupWindow = new QuickSnippetsPopupWindow(PCMessageEasemobActivity.this, phrasebookVoList);
                quickSnippetsPopupWindow.setPhraseBookVoList(phrasebookVoList);
                quickSnippetsPopupWindow.setPhrasebookVoClickListener(new QuickSnippetsPopupWindow.PhrasebookVoClickListener() {
                    @Override
                    public boolean deletePhrasebook(String phrasebookId) {
                        new DeletePhrasebookAsyncTask(phrasebookId).executeTask();
                        return false;
                    }

                    @Override
                    public boolean updatePhrasebook(final String quickId, String content) {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View dialogView = inflater.inflate(R.layout.dialog_calling_input, null);

                        // The dialog is at least two thirds of the window wide and one sixth high.
                        // For example, a 1080x1920 window gives 720 by 320.
                        int width = (int) (getWindow().getDecorView().getWidth() * (double) 2 / 3);

                        dialogView.setMinimumHeight(getWindow().getDecorView().getHeight() / 6);
                        dialogView.setMinimumWidth(width);

                        final AlertDialog alertDialog = new AlertDialog.Builder(PCMessageEasemobActivity.this).create();
                        // The dialog is shown before its content is replaced. Clearing
                        // FLAG_ALT_FOCUSABLE_IM lets the EditText in the custom view open the soft
                        // keyboard; without this, the dialog window keeps the keyboard away.
                        alertDialog.show();
                        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        Window window = alertDialog.getWindow();
                        window.setContentView(dialogView);
                        TextView titleText = (TextView) window.findViewById(R.id.dialog_calling_input_title);
                        titleText.setText(getResources().getString(R.string.phrasebook_edit));

                        final EditText contentText = (EditText) window.findViewById(R.id.dialog_calling_input_edittext);
                        contentText.setText(content);
                        contentText.addTextChangedListener(new InputTextWatcher(contentText));
                        Button cancelBtn = (Button) window.findViewById(R.id.dialog_calling_input_cancel);
                        Button okBtn = (Button) window.findViewById(R.id.dialog_calling_input_ok);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog is dismissed first, and the edited text is read after
                                // that. Both values are taken from the still-referenced EditText.
                                alertDialog.dismiss();
                                new UpdataPhrasebookAsyncTask(quickId, String.valueOf(contentText.getText())).executeTask();
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean addPhrasebook() {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View dialogView = inflater.inflate(R.layout.dialog_calling_input, null);

                        // Same sizing as the edit dialog: two thirds of the window width and one
                        // sixth of its height.
                        int width = (int) (getWindow().getDecorView().getWidth() * (double) 2 / 3);

                        dialogView.setMinimumHeight(getWindow().getDecorView().getHeight() / 6);
                        dialogView.setMinimumWidth(width);

                        final AlertDialog alertDialog = new AlertDialog.Builder(PCMessageEasemobActivity.this).create();
                        alertDialog.show();
                        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        Window window = alertDialog.getWindow();
                        window.setContentView(dialogView);
                        TextView titleText = (TextView) window.findViewById(R.id.dialog_calling_input_title);
                        titleText.setText(getResources().getString(R.string.phrasebook_add));

                        final EditText contentText = (EditText) window.findViewById(R.id.dialog_calling_input_edittext);
                        contentText.addTextChangedListener(new InputTextWatcher(contentText));
                        Button cancelBtn = (Button) window.findViewById(R.id.dialog_calling_input_cancel);
                        Button okBtn = (Button) window.findViewById(R.id.dialog_calling_input_ok);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                new AddPhrasebookAsyncTask(String.valueOf(contentText.getText())).executeTask();
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });

                        return true;
                    }

                    @Override
                    public void selectPhoasebook(String phrase) {
                        // Quick snippets go out under the same "fm" key as typed chat messages.
                        ToastUtils.show(PCMessageEasemobActivity.this, getResources().getString(R.string.calling_anychat_message_send_successfully));
                        sendNewMessageByKey("fm", phrase);
                        // The popup reference is cleared after dismiss, so the next click builds a
                        // fresh one and the chat bar becomes visible again.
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
                });
                // While the popup is open the chat bar is hidden. The popup and showBottomMessage
                // share one height, 60% of the window; for example, 1920 px gives 1152.
                chatLayout.setVisibility(View.INVISIBLE);
                int layoutHeight = (int) (getWindow().getDecorView().getHeight() * 0.6);
                showBottomMessage(layoutHeight, false);
                quickSnippetsPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                quickSnippetsPopupWindow.setHeight(layoutHeight);
                quickSnippetsPopupWindow.showAtLocation(chatLayout, Gravity.BOTTOM, 0, 0);
            }
        });
        speechImageButton = findViewById(R.id.chat_speech_image_button);
        speechImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android M on, storage permissions must be granted at runtime, and "write"
                // records which request is pending. On older versions they are granted at install,
                // so the popup opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionRequestType = "write";
                    permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
                } else {
                    showSpeechImagePopup();
                }
            }
        });

        messageEditText = (EditText) findViewById(R.id.chat_content_edittext);
        messageEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        messageEditText.addTextChangedListener(new InputTextWatcher(messageEditText));
        // 点击发送按钮
        sendButton = (ImageButton) findViewById(R.id.chat_send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input box is cleared before the check, so it empties even when nothing is
                // sent. An empty message is dropped.
                String comment = messageEditText.getText().toString();
                messageEditText.setText("");
                if (StringUtils.isEmpty(comment)) {
                    return;
                }

                sendNewMessageByKey("fm", comment);
            }
        });

        //ROBOT CONTROL PANEL,
        robotControlLayout = (LinearLayout) findViewById(R.id.calling_anychat_control_layout);

        robotLeftControlView = (RobotLeftControlView) findViewById(R.id.anychat_control_left_layout_id);
        robotRightControlView = (RobotRightControlView) findViewById(R.id.anychat_control_right_layout_id);
        // The control views draw above the video with a translucent holder so the picture shows
        // through. They stay hidden until needed.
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

        singleHandDirectionRelativeLayout = (RelativeLayout) findViewById(R.id.calling_singleHand_operate_direction_view);
        directionTopImageView = (ImageView) findViewById(R.id.calling_singleHand_topImageView);
        directionRightImageView = (ImageView) findViewById(R.id.calling_singleHand_rightImageView);
        directionBottomImageView = (ImageView) findViewById(R.id.calling_singleHand_bottomImageView);
        directionLeftImageView = (ImageView) findViewById(R.id.calling_singleHand_leftImageView);
        directionTopRightImageView = (ImageView) findViewById(R.id.calling_singleHand_topRightImageView);
        directionTopLeftImageView = (ImageView) findViewById(R.id.calling_singleHand_topLeftImageView);
        directionBottomRightImageView = (ImageView) findViewById(R.id.calling_singleHand_bottomRightImageView);
        directionBottomLeftImageView = (ImageView) findViewById(R.id.calling_singleHand_bottomLeftImageView);
        // Direction 0 is the initial state of the single-hand direction arrows.
        updateSingleHandDiection(0);

        // The panel surface is also placed on top with a translucent format, the same way as the
        // left and right control views.
        robotControlPanelView = (PCRobotControlPanelView) findViewById(R.id.robot_control_panel_view);
        robotControlPanelView.setVisibility(View.GONE);
        robotControlPanelView.setZOrderOnTop(true);
        robotControlPanelView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        robotControlPanelView.setRobotControlPanelListener(new PCRobotControlPanelView.RobotControlPanelListener() {
            @Override
            public void sendOrder(String order) {
                // "0" means no movement and ends the in-control state; any other order marks the
                // panel as controlling. Repeated orders are sent only once, so "1","1","0" sends
                // "1" then "0". lastOrder starts as null, so the first order is always sent.
                if (!order.equals("0")) {
                    isIncontrol = true;
                } else {
                    isIncontrol = false;
                }
                // 避免连续发送相同的控制指令
                if (!order.equals(lastOrder)) {
                    sendRobotOrder(order);
                    lastOrder = order;
                }
            }

            @Override
            public void currentDirection(int currentDir) {
                updateSingleHandDiection(currentDir);
            }

            @Override
            public void onCurrentAngle(int p) {
            }

            @Override
            public void touchBegin() {
            }

            @Override
            public void touchEnd() {
            }
        });

        //启动通话心跳检测
        startCallingHeartbeat(callingNotifyVo.getCallingReqId());

        //GetPhrasebookVoList
        new GetPhrasebookVoListAsyncTask().execute();
        // GetUrlList
        new GetSpeechImageVoListAsyncTask().execute();

        // Each run toggles the wifi icon, so repeated runs make it blink. The views are changed
        // only through runOnUiThread because TimerTask runs off the UI thread.
        wifiImageTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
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

        // Logs how many milliseconds onCreate took, measured from startTimeMillis.
        Log.e("easemob", "oncreate 执行时间：" + (System.currentTimeMillis() - startTimeMillis));
    }
}
