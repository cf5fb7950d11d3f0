package cn.zenrerio.padbotremote.calling;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import cn.zenrerio.padbotremote.ui.SegmentedRadioGroup;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import java.io.File;
import java.util.List;
import java.util.Timer;

/**
 * 视频通话界面
 */
public class PCMessageEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback,
        PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {

    // 权限操作
    private PermissionHelper permissionHelper;
    /**
     * Reading and writing external storage are requested together, only on API 23 and above,
     * before the photo picker opens.
     */
    private final static String[] MULTI_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}; // 读写权限

    /**
     * Set to "read" just before the storage request so the permission callback can tell which
     * request it is answering.
     */
    private String permissionRequestType;

    // 信息栏的背景透明度
    private int backgroundAlpha = (int) (255 * 0.6);

    // 远程视频质量变量
    PadBotConstants.VIDEO_LEVEL remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;

    // 机器人的充电信息

    // 正在充电
    private static boolean isChargeing = false;
    // 是否正在找充电座
    private static boolean isChargeSearching = false;
    /**
     * Static like the two flags above it, so the charging state outlives this activity instance.
     * Set true by charge messages 1 and 2 and false by any other message; the stop-charge button
     * uses it to decide whether to start the 10 s auto-hide of the charging panel.
     */
    private static boolean isChargeFinding = false;

    // 右上角帮助提示paddingTop距离
    int surfaceLocalPaddingTop = 20;

    // 显示获得图片的
    private String tempImagePath;

    // 横屏时远程控制画面高度
    int layoutWidth;
    int layoutHeight;
    /**
     * Cleared the first time the setup panel is opened.
     */
    private boolean isFirstLoadSetupLayout = true;

    // 远程视频图片等控制条隐藏计时器
    private Handler controlHandler;
    // 充电状态的更新
    private Handler chargeLayoutHandle;
    // 未充电图标的隐藏
    private Handler unChargeHandler;
    // 显示操作点图标隐藏
    private Handler showPointImageViewHandler;

    private int topControlViewHeight; // 顶部控制条高度

    private boolean isUseSpeechFunction;

    boolean _isOtherRobotControl;
    boolean isControlHidden = false;
    /**
     * Set true when the small remote picture is closed and false when another picture is picked
     * for it.
     */
    private boolean isNeedRemoteHidde = false;
    /**
     * While true, gesture orders from the gesture layer are dropped.
     */
    private boolean isIncontrol;

    /**
     * Mirrors the auto-elude switch. The charge handler keeps the obstacle infrared layout only
     * while this is true and the robot is neither charging nor searching.
     */
    private boolean tempAutoInfra = false;

    String _currentDeviceType;
    boolean _isOtherRobotConnect;
    int _otherRobotVersion;
    private CallingNotifyVo callingNotifyVo;

    // 远程指令
    // 上次向机器人发出的指令
    private int lastLeftOrder;
    /**
     * The left and right sticks always send both values as a pair, so the side that did not change
     * is resent with its last value.
     */
    private int lastRightOrder;
    private int lastGestureOrder;

    private DrawableAnimation surfaceAnimation;
    /**
     * Replaced rather than reused on each initView, so only one camera-switch cartoon timer runs.
     */
    private Timer surfaceCartoonTimer;

    private String currentUserName;

    // ---------------------------联系人名称------------------------
    private TextView nicknameLabel;

    // ---------------------------视频质量选择--------------------------------------------------
    private SegmentedRadioGroup videoLevelGroup;

    // ---------------------------控制模式选择
    private SegmentedRadioGroup controlModeGroup;

    // ---------------------------机器人速度选择--------------------------------------------------

    private SegmentedRadioGroup robotSpeedGroup;

    // ---------------------------自动躲避--------------------------------------------------
    // 自动躲避按钮
    private SwitchButton autoEludeSwithch;
    // 控制屏幕角度
    private SegmentedRadioGroup angleViewGroup;
    private ImageView singleHandControlImageView;
    // 单手操控提示
    private ImageView singleHandTipImageView;
    private ImageView changeCameraImageView;
    private TextView changeCameraTextView;
    // 双手操控tip
    private ImageView bothHandLeftImageView;
    private ImageView bothHandRightImageView;
    private RelativeLayout touchControlLayout;
    private RelativeLayout autoEludeLayout;
    private RelativeLayout angleViewLayout;
    private RelativeLayout handOperateLayout;
    private RelativeLayout speedLayout;
    private FrameLayout showImageFrameLayout;
    // 右上角操作栏
    private LinearLayout powerLayout;
    private RelativeLayout topControlLinearLayout;
    // 机器人充电控件
    private RelativeLayout powerChargeLayout;
    private LinearLayout smallPictureLayout;
    private ImageView smallImageView;
    private LinearLayout smallPictureControlLayout;
    private LinearLayout smallChangeView;
    private LinearLayout wifiImageLayout;
    private LinearLayout operatePointView;
    private LinearLayout calling_bothHandLayout;
    private ImageView headMoveTipImageView;
    private LinearLayout calling_singleHandLayout;
    private RobotGestureControlView robotGestureControlView;
    private RobotLeftControlView robotLeftControlView;
    private RobotRightControlView robotRightControlView;
    String currentDeviceDirection;
    String remoteDeviceDirection;
    String lastDeviceDirection;

    private LinearLayout smallCloseView;
    private QuickSnippetsPopupWindow quickSnippetsPopupWindow;

    private ImageView closeImageView;
    private ImageView saveImageView;
    private ImageView showImageView;

    // 右上角挂断icon
    private ImageView disconnectImageView;

    // -----------------信息条操作区域--------------
    // 声音的开关
    private ImageView speechImageView;
    // 设置面板
    private LinearLayout setupLayout;
    // 设置
    private ImageView setupImageView;
    private TextView setupTextView;
    // 发送图片
    private ImageView pictureImageView;
    // 帮助的图标
    private ImageView helpImageView;
    // 帮助文字
    private TextView helpTextView;

    // 发送图片文字
    private TextView pictureTextView;

    private RelativeLayout remoteView;
    private Timer robotHeartBeatTimer;

    // -----------充电icon---------------------
    private ImageView chargeButtonImageView;
    private ImageView chargeImageView;
    private ImageView notChargeImageView;
    private ImageView robotFirstImageView;
    private ImageView robotThirdImageView;
    private RelativeLayout robotChargeLayout;
    private Button beginChargeButton;
    private Button endChargeButton;
    private RelativeLayout chargeButtonLayout;
    private ImageView cartoonBalteryImageView;

    // power值的展示
    private ImageView powerImageView;
    private ImageView powerChargeImageView;
    private TextView powerValueTextView;
    // ----------------信号强度-----------------------
    private ImageView wifiImageView;

    // 底部操作控件
    private LinearLayout bottomControlLayout;
    private LinearLayout infraChargeLayout;
    private RelativeLayout obstacleInfraLayout;
    private ImageView obstacleInfraImageView;
    // 聊天布局
    private RelativeLayout chatLayout;
    private RelativeLayout surfaceRemoteLayout;

    /**
     * Binds the call screen's views and listeners. callingNotifyVo, currentUserName and
     * _currentDeviceType are dereferenced without null checks, so they must be set before this
     * runs. Listeners that touch setupLayout, bottomControlLayout or robotGestureControlView only
     * fire after this method has bound them.
     */
    private void initView() {

        // ---------------------------右侧顶部power控件--------------------------------------------------
        powerLayout = (LinearLayout) findViewById(R.id.calling_anychat_power_layout);
        // 机器人充电
        powerChargeLayout = (RelativeLayout) findViewById(R.id.calling_anychat_power_charge_layout);
        robotHeartBeatTimer = new Timer();

        // A missing remote direction falls back to "1", the same code used here for portrait.
        if (StringUtils.isEmpty(remoteDeviceDirection)) {
            remoteDeviceDirection = "1";
        }
        // ---------------------------操作提示栏（左上角）---------------------------

        this.operatePointView = (LinearLayout) findViewById(R.id.calling_operate_point_view);
        this.headMoveTipImageView = (ImageView) findViewById(R.id.headMoveTipImageView);
        // 双手操控界面
        this.calling_bothHandLayout = (LinearLayout) findViewById(R.id.calling_bothHandLayout);
        this.bothHandLeftImageView = (ImageView) findViewById(R.id.bothHandLeftImageView);
        this.bothHandRightImageView = (ImageView) findViewById(R.id.bothHandRightImageView);

        // 单手操控界面
        this.calling_singleHandLayout = (LinearLayout) findViewById(R.id.calling_singleHandLayout);
        this.singleHandControlImageView = (ImageView) findViewById(R.id.singleHandControlImageView);
        this.singleHandTipImageView = (ImageView) findViewById(R.id.calling_operatepoint_singlehand_tip_cn);

        // ----关闭操作提示
        operatePointView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                helpImageView.setImageResource(R.drawable.icon_calling_help);
                helpTextView.setTextColor(Color.rgb(255, 255, 255));
                hideOperatePoint();
            }
        });

        // Dropping the reference does not remove a runnable that an earlier handler already
        // posted. The new handler runs showPointImageViewRunnable after 3000 ms.
        if (showPointImageViewHandler != null) {
            showPointImageViewHandler = null;
        }
        showPointImageViewHandler = new Handler();
        showPointImageViewHandler.postDelayed(showPointImageViewRunnable, 3000);

        // Direction codes: "1" when the configuration is portrait or undefined, "4" when it is
        // landscape.
        currentDeviceDirection = "1";

        // 横屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            currentDeviceDirection = "4";
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            currentDeviceDirection = "1";
        }

        // This device type overrides the configuration. It gets code "2" and is locked to
        // portrait.
        if (_currentDeviceType.equals("U27GT-SD")) {
            currentDeviceDirection = "2";
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Starts equal to the current direction, so the first comparison sees no rotation.
        lastDeviceDirection = currentDeviceDirection;

        // 横屏时远程控制画面高度
        layoutWidth = ScreenUtils.getScreenWidth(this);
        // Full screen size in pixels. It seeds the gesture layer's size below, and the layer's
        // height is then overwritten.
        layoutHeight = ScreenUtils.getScreenHeight(this);
        // Activity 布局
        topControlLinearLayout = (RelativeLayout) findViewById(R.id.calling_anychat_top_control_frame_layout);
        // backgroundAlpha is (int)(255 * 0.6) = 153. The top bar, power, wifi, charge, bottom and
        // picture bars all share it.
        topControlLinearLayout.getBackground().setAlpha(backgroundAlpha);

        // 点击图片显示界面
        this.showImageFrameLayout = (FrameLayout) findViewById(R.id.calling_anychat_show_image_frame_layout);
        showImageFrameLayout.setVisibility(View.GONE);

        // 断开连接
        this.disconnectImageView = (ImageView) findViewById(R.id.calling_disconnect_image_view);

        this.nicknameLabel = (TextView) findViewById(R.id.calling_anchat_nickname_label);

        // LeftControlLayout
        this.robotLeftControlView.setRobotLeftControlListener(new RobotLeftControlView.RobotLeftControlListener() {

            @Override
            public void touchEnd() {
                if (!PCMessageEasemobActivity.this.robotLeftControlView.getIsInTouch() && !PCMessageEasemobActivity.this.robotRightControlView.getIsInTouch()
                        && !PCMessageEasemobActivity.this.robotGestureControlView.getIsInTouch()) {
                }
            }

            // 发送data数据
            @Override
            public void sendOrder(int order) {
                if (PCMessageEasemobActivity.this.lastLeftOrder != order) {
                    // 发送控制指令
                    PCMessageEasemobActivity.this.sendOrderToRobot(order, PCMessageEasemobActivity.this.lastRightOrder);
                    PCMessageEasemobActivity.this.lastLeftOrder = order;
                }
            }

            @Override
            public void touchBegin() {
            }
        });
        this.robotRightControlView.setRobotRightControlListener(new RobotRightControlView.RobotRightControlListener() {

            @Override
            public void touchEnd() {
                if (!PCMessageEasemobActivity.this.robotLeftControlView.getIsInTouch() && !PCMessageEasemobActivity.this.robotRightControlView.getIsInTouch()
                        && !PCMessageEasemobActivity.this.robotGestureControlView.getIsInTouch()) {
                }
            }

            // 控制
            @Override
            public void sendOrder(int order) {
                // 发送控制指令
                if (PCMessageEasemobActivity.this.lastRightOrder != order) {
                    PCMessageEasemobActivity.this.sendOrderToRobot(PCMessageEasemobActivity.this.lastLeftOrder, order);
                    PCMessageEasemobActivity.this.lastRightOrder = order;
                }
            }

            @Override
            public void touchBegin() {
            }
        });

        // 手势识别
        this.robotGestureControlView = (RobotGestureControlView) findViewById(R.id.anychat_control_gesture_layout_id);
        // 设置手势识别层的大小
        Display dis = this.getWindowManager().getDefaultDisplay();

        // The gesture layer begins under the top bar and fills the rest of the display. For
        // example, a 1080 px display with a 120 px bar gives topMargin 120 and height 960. This
        // needs the bar's layout height to be an explicit pixel size; WRAP_CONTENT or MATCH_PARENT
        // are negative constants and would skew both values.
        FrameLayout.LayoutParams gestureLayoutParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        // 设置上边距
        gestureLayoutParams.topMargin = this.topControlLinearLayout.getLayoutParams().height;
        // 设置高度
        gestureLayoutParams.height = dis.getHeight() - this.topControlLinearLayout.getLayoutParams().height;
        this.robotGestureControlView.setLayoutParams(gestureLayoutParams);

        // Both flags start true. Closing or saving the shown picture sets them back to true.
        this.robotGestureControlView.setIsAllowCtrl(true);
        this.robotGestureControlView.setIsAllowSwipe(true);

        // 手势识别的单击事件
        this.robotGestureControlView.setRobotGestureControlListener(new RobotGestureControlView.RobotGestureControlListener() {

            @Override
            public void touchTab() {
                // 关闭键盘
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Runs on the UI thread whichever thread delivers the tap. The soft
                        // keyboard is hidden first, on every tap.
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }

                        // Closing the quick-snippet popup brings the chat layout back.
                        if (quickSnippetsPopupWindow != null && quickSnippetsPopupWindow.isShowing()) {
                            quickSnippetsPopupWindow.dismiss();
                            chatLayout.setVisibility(View.VISIBLE);
                            hiddenBottomMessage();
                        }

                        // 设置页是否显示
                        if (setupLayout.getVisibility() == View.VISIBLE) {
                            // 远程视频并隐藏信息框
                            setupImageView.setImageResource(R.drawable.icon_calling_parameters);
                            setupTextView.setTextColor(Color.rgb(255, 255, 255));
                            setupLayout.setVisibility(View.GONE);

                            if (_isOtherRobotConnect) {
                                setControlViewIsShow(true);
                            }
                        }

                        // A tap toggles the top and bottom bars. They are hidden only when the
                        // help hint is not showing and the top bar is visible. Otherwise they are
                        // shown, the robot controls are hidden, and a 10 s auto-hide starts.
                        if (operatePointView.getVisibility() != View.VISIBLE
                                && topControlLinearLayout.getVisibility() == View.VISIBLE) {
                            if (controlHandler != null) {
                                controlHandler.removeCallbacks(controlRunable);
                                controlHandler = null;
                            }

                            // The help-tip padding is 20 px with the bars hidden and
                            // topControlViewHeight + 20 px with them shown.
                            surfaceLocalPaddingTop = 20;
                            topControlLinearLayout.setVisibility(View.GONE);
                            bottomControlLayout.setVisibility(View.GONE);

                            if (_isOtherRobotConnect) {
                                setControlViewIsShow(true);
                            }
                        } else {
                            surfaceLocalPaddingTop = topControlViewHeight + 20;
                            topControlLinearLayout.setVisibility(View.VISIBLE);
                            bottomControlLayout.setVisibility(View.VISIBLE);

                            setControlViewIsShow(false);

                            // A new timer is posted only when none is pending, so repeated taps
                            // never stack hide timers.
                            if (controlHandler == null) {
                                controlHandler = new Handler();
                                // 远程视频10s后隐藏信息操作框
                                controlHandler.postDelayed(controlRunable, 10000);
                            }
                            // 设置按钮选择初始状态
                            helpImageView.setImageResource(R.drawable.icon_calling_help);
                            helpTextView.setTextColor(Color.rgb(255, 255, 255));
                        }
                        // Re-applies the layout for the current direction after either branch,
                        // because bar visibility changes the space left for the video.
                        showControl();
                        adjustRobotGestureControlViewInterfaceOrientation(currentDeviceDirection);
                        adjustLocalVideoInterfaceOrientation();
                    }
                });
            }

            @Override
            public void touchBegin() {

            }

            @Override
            public void touchEnd() {

            }

            @Override
            public void sendGestureOrder(int order) {
                // 手势识别
                if (PCMessageEasemobActivity.this.isIncontrol) {
                    return;
                }

                // Only a gesture that differs from lastGestureOrder is forwarded. This listener
                // does not update lastGestureOrder itself.
                if (PCMessageEasemobActivity.this.lastGestureOrder != order) {
                    gestureRecognizerOrder(order);
                }
            }

        });

        // Shows the other party. If this user started the call, that is the receiver; otherwise it
        // is the initiator. An empty nickname falls back to the account name.
        if (currentUserName.equals(callingNotifyVo.getInitiator())) {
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

        disconnectImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                disconnectVideoCalling();
            }
        });

        // 发送图片后选择
        this.saveImageView = (ImageView) findViewById(R.id.calling_anychat_save_image_view);
        this.closeImageView = (ImageView) findViewById(R.id.calling_anychat_close_image_view);
        this.showImageView = (ImageView) findViewById(R.id.calling_anychat_show_image_image_view);

        this.saveImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // new File throws on a null path, so tempImagePath must be set before the picture
                // frame is shown.
                File tempFile = new File(tempImagePath);
                if (tempFile.exists()) {
                    // 保存
                    if (saveFileImage(tempFile)) {
                        ToastUtils.show(PCMessageEasemobActivity.this, R.string.calling_anychat_messsage_save_picture_successfully);
                        // The temp file is deleted and the frame closed only after a successful
                        // save. On failure the frame stays open so the user can retry or close it.
                        tempFile.delete();
                        sendNewMessageByKey("ic", "1");

                        showControl();
                        showImageFrameLayout.setVisibility(View.GONE);
                        robotGestureControlView.setIsAllowCtrl(true);
                        robotGestureControlView.setIsAllowSwipe(true);
                        adjustLocalVideoInterfaceOrientation();
                    } else {
                        ToastUtils.show(PCMessageEasemobActivity.this, R.string.calling_anychat_messsage_save_picture_failed);
                    }
                } else {
                    ToastUtils.show(PCMessageEasemobActivity.this, R.string.calling_anychat_messsage_save_picture_failed);
                }
            }
        });

        this.closeImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // Closing deletes the temp file if it still exists. Unlike save, it always
                // restores controls and sends "ic".
                File tempFile = new File(tempImagePath);
                if (tempFile.exists()) {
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

        // ----------------信号强度-----------------------
        // 信号强度层
        this.wifiImageLayout = (LinearLayout) findViewById(R.id.calling_anychat_wifi_layout);
        wifiImageView = (ImageView) findViewById(R.id.calling_anychat_wifi_imageview);

        this.wifiImageLayout.getBackground().setAlpha(backgroundAlpha);

        this.wifiImageLayout.setVisibility(View.GONE);

        // ----------------远程地面充电icon-----------------------

        this.chargeButtonImageView = (ImageView) findViewById(R.id.calling_anychat_charge);
        this.chargeButtonImageView.setVisibility(View.GONE);
        // Opens the charging panel from the floor icon and restarts its 10 s auto-hide. The old
        // timer is cancelled first, so only one is ever pending.
        this.chargeButtonImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                PCMessageEasemobActivity.this.chargeButtonImageView.setVisibility(View.GONE);
                PCMessageEasemobActivity.this.robotChargeLayout.setVisibility(View.VISIBLE);

                chargeVisibility();

                // 添加计时隐藏
                if (unChargeHandler != null) {
                    unChargeHandler.removeCallbacks(unChargeRunable);
                    unChargeHandler = null;
                }

                // 未充电界面10S消失
                unChargeHandler = new Handler();
                unChargeHandler.postDelayed(unChargeRunable, 10000);
                setInfraChargeLayout();
            }
        });

        // 红外自动充电
        this.infraChargeLayout = (LinearLayout) findViewById(R.id.alling_anychat_infra_charge_linear_layout);
        this.obstacleInfraLayout = (RelativeLayout) findViewById(R.id.calling_anychat_obstacle_infra_relative_layout);
        this.obstacleInfraImageView = (ImageView) findViewById(R.id.calling_anychat_obstacle_infra_image_view);
        obstacleInfraLayout.setVisibility(View.GONE);

        // 充电状态机器人动画  默认不显示
        this.robotChargeLayout = (RelativeLayout) findViewById(R.id.calling_anychat_charge_relative_layout);
        this.robotChargeLayout.getBackground().setAlpha(backgroundAlpha);
        this.robotChargeLayout.setVisibility(View.GONE);
        this.robotFirstImageView = (ImageView) findViewById(R.id.calling_anychat_robot_charge_1_image_view);

        this.robotThirdImageView = (ImageView) findViewById(R.id.calling_anychat_robot_charge_3_image_view);

        this.chargeImageView = (ImageView) findViewById(R.id.calling_anychat_robot_auto_charge_image_view);

        this.notChargeImageView = (ImageView) findViewById(R.id.calling_anychat_robot_auto_charge_not_in_image_view);

        this.cartoonBalteryImageView = (ImageView) findViewById(R.id.calling_anychat_charge_battery_image_view);

        // 充电按钮
        this.beginChargeButton = (Button) findViewById(R.id.calling_anychat_begin_charge_button);
        this.endChargeButton = (Button) findViewById(R.id.calling_anychat_end_charge_button);
        // 充电按钮
        this.chargeButtonLayout = (RelativeLayout) findViewById(R.id.calling_anychat_charge_button_layout);

        // Robot versions 1900 to 1999 inclusive get no charge controls.
        if (_otherRobotVersion >= 1900 && _otherRobotVersion <= 1999) {
            // 隐藏充电按钮
            this.chargeButtonLayout.setVisibility(View.GONE);
            this.chargeButtonImageView.setVisibility(View.GONE);
        } else {
            // 显示充电按钮
            this.chargeButtonLayout.setVisibility(View.VISIBLE);
            this.chargeButtonImageView.setVisibility(View.VISIBLE);
        }

        // 初始化状态
        this.robotFirstImageView.setVisibility(View.INVISIBLE);
        this.robotThirdImageView.setVisibility(View.INVISIBLE);

        // Start and stop are toggled as a pair, so exactly one of them is visible.
        this.beginChargeButton.setVisibility(View.VISIBLE);
        this.endChargeButton.setVisibility(View.INVISIBLE);

        // Starts the dock search. The auto-hide is cancelled so the panel stays up during the
        // search, the state becomes searching and not charging, and "b" is sent with "<".
        this.beginChargeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // 移除计时隐藏
                if (unChargeHandler != null) {
                    unChargeHandler.removeCallbacks(unChargeRunable);
                    unChargeHandler = null;
                }

                PCMessageEasemobActivity.this.robotChargeLayout.setVisibility(View.VISIBLE);
                // 隐藏
                PCMessageEasemobActivity.this.robotFirstImageView.setVisibility(View.INVISIBLE);

                PCMessageEasemobActivity.this.chargeImageView.setVisibility(View.INVISIBLE);

                PCMessageEasemobActivity.this.notChargeImageView.setVisibility(View.INVISIBLE);
                // 停止机器人充电动画
                stopChargingAnimation();

                // 开始机器人寻找充电动画
                startSearchChargeAnimation();

                isChargeSearching = true;

                isChargeing = false;

                beginChargeButton.setVisibility(View.INVISIBLE);
                endChargeButton.setVisibility(View.VISIBLE);

                // 发送充电指令
                sendNewMessageByKey("b", "<");
            }
        });

        // Stops charging or searching. It sends "%" if the robot was charging and ">" otherwise.
        this.endChargeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 手动停止按钮时，停止充电动画

                PCMessageEasemobActivity.this.isChargeSearching = false;

                PCMessageEasemobActivity.this.endChargeButton.setVisibility(View.INVISIBLE);
                PCMessageEasemobActivity.this.beginChargeButton.setVisibility(View.VISIBLE);

                PCMessageEasemobActivity.this.stopChargingAnimation();

                PCMessageEasemobActivity.this.stopSearchChargeAnimation();

                String chargeType = ">";
                // 远程充电中
                if (PCMessageEasemobActivity.this.isChargeing) {
                    PCMessageEasemobActivity.this.isChargeing = false;
                    chargeType = "%";
                } else {
                    chargeType = ">";
                }

                chargeVisibility();
                // The 10 s auto-hide restarts only when isChargeFinding is false. Otherwise the
                // panel stays visible.
                if (isChargeFinding == true) {
                    chargeVisibility();
                } else {
                    // 添加计时隐藏
                    if (unChargeHandler != null) {
                        unChargeHandler.removeCallbacks(unChargeRunable);
                        unChargeHandler = null;
                    }

                    // 未充电界面10S消失
                    unChargeHandler = new Handler();
                    unChargeHandler.postDelayed(unChargeRunable, 10000);
                }

                sendNewMessageByKey("b", chargeType);
            }
        });

        // Charge status updates from the robot. msg.what 1 = not charging, 2 = charging, 3 =
        // searching for the dock; any other value resets every flag. Each case first shows the
        // panel, hides the floor icon and hides the small charging badge.
        this.chargeLayoutHandle = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The handler is bound to the main looper, so runOnUiThread runs this Runnable at
                // once. msg.what is therefore read before handleMessage returns and the Message
                // can be recycled.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        PCMessageEasemobActivity.this.robotChargeLayout.setVisibility(View.VISIBLE);
                        PCMessageEasemobActivity.this.chargeButtonImageView.setVisibility(View.GONE);
                        PCMessageEasemobActivity.this.powerChargeImageView.setVisibility(View.INVISIBLE);

                        // 未充电
                        if (1 == msg.what) {
                            // Case 1 cancels the auto-hide, so the panel stays up. It still sets
                            // isChargeFinding, which later stops the stop-charge button from
                            // re-arming the timer.
                            if (PCMessageEasemobActivity.this.unChargeHandler != null) {
                                PCMessageEasemobActivity.this.unChargeHandler.removeCallbacks(PCMessageEasemobActivity.this.unChargeRunable);
                                PCMessageEasemobActivity.this.unChargeHandler = null;
                            }

                            isChargeFinding = true;
                            isChargeing = false;
                            isChargeSearching = false;

                            PCMessageEasemobActivity.this.beginChargeButton.setVisibility(View.VISIBLE);
                            PCMessageEasemobActivity.this.endChargeButton.setVisibility(View.INVISIBLE);

                            PCMessageEasemobActivity.this.stopChargingAnimation();

                            PCMessageEasemobActivity.this.stopSearchChargeAnimation();

                            // 重置充电
                            chargeVisibility();
                        }
                        // 充电中
                        else if (2 == msg.what) {
                            // Case 2 is the only case that shows the charging badge next to the
                            // power value.
                            isChargeSearching = false;
                            isChargeing = true;
                            isChargeFinding = true;
                            PCMessageEasemobActivity.this.powerChargeImageView.setVisibility(View.VISIBLE);
                            PCMessageEasemobActivity.this.beginChargeButton.setVisibility(View.INVISIBLE);

                            PCMessageEasemobActivity.this.endChargeButton.setVisibility(View.VISIBLE);

                            PCMessageEasemobActivity.this.stopSearchChargeAnimation();

                            PCMessageEasemobActivity.this.startChargingAnimation();

                            PCMessageEasemobActivity.this.robotFirstImageView.setVisibility(View.INVISIBLE);
                            PCMessageEasemobActivity.this.chargeImageView.setVisibility(View.INVISIBLE);
                            PCMessageEasemobActivity.this.notChargeImageView.setVisibility(View.INVISIBLE);

                        } else if (3 == msg.what) {
                            // 找充电座
                            isChargeSearching = true;
                            // Case 3 leaves isChargeFinding unchanged.
                            isChargeing = false;
                            PCMessageEasemobActivity.this.beginChargeButton.setVisibility(View.INVISIBLE);
                            PCMessageEasemobActivity.this.endChargeButton.setVisibility(View.VISIBLE);

                            PCMessageEasemobActivity.this.robotFirstImageView.setVisibility(View.INVISIBLE);
                            PCMessageEasemobActivity.this.chargeImageView.setVisibility(View.INVISIBLE);
                            PCMessageEasemobActivity.this.notChargeImageView.setVisibility(View.INVISIBLE);

                            PCMessageEasemobActivity.this.stopChargingAnimation();
                            PCMessageEasemobActivity.this.startSearchChargeAnimation();
                        } else {
                            // Any unknown status clears all three flags, restarts the 10 s
                            // auto-hide and returns the buttons to their idle pair.
                            isChargeSearching = false;
                            isChargeing = false;
                            isChargeFinding = false;

                            if (PCMessageEasemobActivity.this.unChargeHandler != null) {
                                PCMessageEasemobActivity.this.unChargeHandler.removeCallbacks(PCMessageEasemobActivity.this.unChargeRunable);
                                PCMessageEasemobActivity.this.unChargeHandler = null;
                            }

                            PCMessageEasemobActivity.this.unChargeHandler = new Handler();
                            PCMessageEasemobActivity.this.unChargeHandler.postDelayed(PCMessageEasemobActivity.this.unChargeRunable, 10000);
                            PCMessageEasemobActivity.this.beginChargeButton.setVisibility(View.VISIBLE);
                            PCMessageEasemobActivity.this.endChargeButton.setVisibility(View.INVISIBLE);

                            PCMessageEasemobActivity.this.stopChargingAnimation();

                            PCMessageEasemobActivity.this.stopSearchChargeAnimation();
                        }

                        // 充电中、找充电座或自动躲避关闭时隐藏深度红外
                        if (!isChargeing && !isChargeSearching && tempAutoInfra) {
                        } else {
                            // The obstacle infrared layout is hidden whenever the robot is
                            // charging or searching, or auto-elude is off.
                            PCMessageEasemobActivity.this.obstacleInfraLayout.setVisibility(View.GONE);
                        }

                        // 设置容器的样式
                        adjustLocalVideoInterfaceOrientation();
                    }
                });
            }

        };

        // ------------power-----------------------
        // 默认隐藏
        this.powerLayout.setVisibility(View.GONE);
        // 透明度
        powerLayout.getBackground().setAlpha(backgroundAlpha);
        // Minimum size in pixels: 100 wide, 50 high.
        powerLayout.setMinimumHeight(50);
        powerLayout.setMinimumWidth(100);

        this.powerImageView = (ImageView) findViewById(R.id.calling_anychat_power_imageview);
        this.powerChargeImageView = (ImageView) findViewById(R.id.calling_anychat_power_charging_imageview);
        this.powerValueTextView = (TextView) findViewById(R.id.calling_anychat_power_value_textview);
        this.powerChargeImageView.setVisibility(View.INVISIBLE);

        isUseSpeechFunction = false;

        // --------------切换摄像头---------------
        this.surfaceRemoteLayout = (RelativeLayout) findViewById(R.id.surface_remote_layout);
        // 移动至顶层
        this.surfaceRemoteLayout.bringToFront();
        this.changeCameraImageView = (ImageView) findViewById(R.id.surface_change_camera_image_view);
        this.changeCameraTextView = (TextView) findViewById(R.id.surface_change_camera_textView);

        if (surfaceAnimation == null) {
            // Built once and then restarted on every call. It steps through imgIds every 200 ms.
            surfaceAnimation = new DrawableAnimation(changeCameraImageView, imgIds, 200);
        }
        surfaceAnimation.startAnimation();

        // A TimerTask can be scheduled only once. Rescheduling surfaceCartoonTask after a previous
        // schedule throws IllegalStateException, even on a new Timer.
        if (surfaceCartoonTimer != null) {
            surfaceCartoonTimer.cancel();
            surfaceCartoonTimer = null;
        }
        surfaceCartoonTimer = new Timer();
        // The first run comes after 1 ms, then one every 1000 ms.
        surfaceCartoonTimer.schedule(surfaceCartoonTask, 1, 1000);

        // ---------------------------只读控制--------------------------------------------------
        this.touchControlLayout = (RelativeLayout) findViewById(R.id.calling_anychat_touch_control_layout);

        // Robot control is allowed only when another robot is connected. Without one, the touch
        // layout and the charge icon are hidden.
        if (_isOtherRobotConnect) {
            _isOtherRobotControl = true;
            touchControlLayout.setVisibility(View.VISIBLE);
            if (isUseSpeechFunction) {
                this.speechImageView.setVisibility(View.VISIBLE);
            }

        } else {
            _isOtherRobotControl = false;

            // 隐藏充电界面
            this.chargeButtonImageView.setVisibility(View.GONE);
            touchControlLayout.setVisibility(View.GONE);

            if (isUseSpeechFunction) {
                this.speechImageView.setVisibility(View.GONE);
            }

        }

        // ---------------------------底部界面--------------------------------------------------
        this.bottomControlLayout = (LinearLayout) findViewById(R.id.calling_anychat_bottom_layout);
        this.bottomControlLayout.getBackground().setAlpha(backgroundAlpha);
        this.bottomControlLayout.setVisibility(View.GONE);

        // 设置

        RelativeLayout setupParameterLayout = (RelativeLayout) findViewById(R.id.calling_anychat_setup_parameter_layout);

        this.setupImageView = (ImageView) findViewById(R.id.calling_anychat_setup_parameter_image_view);
        this.setupTextView = (TextView) findViewById(R.id.calling_anychat_setup_parameter_text_view);

        // 帮助
        RelativeLayout helpLayout = (RelativeLayout) findViewById(R.id.calling_anychat_help_layout);
        this.helpImageView = (ImageView) findViewById(R.id.calling_anychat_help_image_view);
        this.helpTextView = (TextView) findViewById(R.id.calling_anychat_help_text_view);

        // 图片发送

        RelativeLayout pictureLayout = (RelativeLayout) findViewById(R.id.calling_anychat_sendpic_layout);

        this.pictureImageView = (ImageView) findViewById(R.id.calling_anychat_sendpic_image_view);
        this.pictureTextView = (TextView) findViewById(R.id.calling_anychat_sendpic_text_view);

        // Opens or closes the setup panel. Setup is highlighted in rgb(37, 107, 206), the other
        // two buttons are reset to white, and the help hint is closed.
        setupParameterLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            public void onClick(View paramView) {
                // 设置
                PCMessageEasemobActivity.this.setupImageView.setImageResource(R.drawable.icon_calling_parameters_selected);

                PCMessageEasemobActivity.this.setupTextView.setTextColor(Color.rgb(37, 107, 206));

                // 图片
                PCMessageEasemobActivity.this.pictureImageView.setImageResource(R.drawable.icon_calling_easemob_select_picker);

                PCMessageEasemobActivity.this.pictureTextView.setTextColor(Color.rgb(255, 255, 255));

                // 帮助
                PCMessageEasemobActivity.this.helpImageView.setImageResource(R.drawable.icon_calling_help);
                PCMessageEasemobActivity.this.helpTextView.setTextColor(Color.rgb(255, 255, 255));

                hideOperatePoint();

                // While the panel is open, the auto-hide of the bars is cancelled and the robot
                // controls are hidden. Closing it restarts a 2 s auto-hide.
                if (PCMessageEasemobActivity.this.setupLayout.getVisibility() != View.VISIBLE) {
                    PCMessageEasemobActivity.this.setupLayout.setVisibility(View.VISIBLE);
                    PCMessageEasemobActivity.this.setupLayout.bringToFront();
                    isFirstLoadSetupLayout = false;

                    // 设置页面部出控制信息隐藏
                    if (PCMessageEasemobActivity.this.controlHandler != null) {
                        PCMessageEasemobActivity.this.controlHandler.removeCallbacks(controlRunable);
                        PCMessageEasemobActivity.this.controlHandler = null;
                    }

                    FrameLayout.LayoutParams setupParams = (FrameLayout.LayoutParams) (PCMessageEasemobActivity.this.setupLayout.getLayoutParams());
                    // Keeps the panel 5 px above the chat and bottom bars. For example, a 100 px
                    // chat and an 80 px bar give a bottomMargin of 185. Heights are read at click
                    // time, after layout, so they are not 0.
                    setupParams.bottomMargin = PCMessageEasemobActivity.this.chatLayout.getHeight() + PCMessageEasemobActivity.this.bottomControlLayout.getHeight() + 5;
                    PCMessageEasemobActivity.this.setupLayout.setLayoutParams(setupParams);
                    isFirstLoadSetupLayout = false;

                    // 设置页面部出控制信息隐藏
                    if (PCMessageEasemobActivity.this.controlHandler != null) {
                        PCMessageEasemobActivity.this.controlHandler.removeCallbacks(controlRunable);
                        PCMessageEasemobActivity.this.controlHandler = null;
                    }

                    setControlViewIsShow(false);
                } else {

                    PCMessageEasemobActivity.this.setupImageView.setImageResource(R.drawable.icon_calling_parameters);
                    PCMessageEasemobActivity.this.setupTextView.setTextColor(Color.rgb(255, 255, 255));

                    PCMessageEasemobActivity.this.setupLayout.setVisibility(View.GONE);
                    if (PCMessageEasemobActivity.this.controlHandler == null) {
                        PCMessageEasemobActivity.this.controlHandler = new Handler();
                        // 远程视频2s后隐藏信息操作框
                        PCMessageEasemobActivity.this.controlHandler.postDelayed(controlRunable, 2000);
                    }
                }
            }
        });

        // ----------------图片发送---------------------

        pictureLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View paramView) {
                // 图片发送
                PCMessageEasemobActivity.this.pictureImageView.setImageResource(R.drawable.icon_calling_easemob_select_picker);

                PCMessageEasemobActivity.this.pictureTextView.setTextColor(Color.rgb(37, 107, 206));

                // 设置
                PCMessageEasemobActivity.this.setupImageView.setImageResource(R.drawable.icon_calling_parameters);
                PCMessageEasemobActivity.this.setupTextView.setTextColor(Color.rgb(255, 255, 255));

                // 帮助
                PCMessageEasemobActivity.this.helpImageView.setImageResource(R.drawable.icon_calling_help);
                PCMessageEasemobActivity.this.helpTextView.setTextColor(Color.rgb(255, 255, 255));

                PCMessageEasemobActivity.this.setupLayout.setVisibility(View.GONE);
                setControlViewIsShow(false);

                // On API 23 and above the picker opens only through the permission callback. Below
                // that it opens directly. Both paths use request code 1.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    permissionRequestType = "read";
                    permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
                } else {
                    Intent choiceImageActivityIntent = new Intent();
                    choiceImageActivityIntent.setClass(PCMessageEasemobActivity.this, PCSelectPhotoActivity.class);
                    startActivityForResult(choiceImageActivityIntent, 1);
                }
            }
        });

        // ----------------帮助---------------------

        helpLayout.setOnClickListener(new View.OnClickListener() {
            // Highlights help, closes the setup panel and the robot controls, then shows the
            // operation hint.
            public void onClick(View paramView) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                PCMessageEasemobActivity.this.helpImageView.setImageResource(R.drawable.icon_calling_help_selected);

                PCMessageEasemobActivity.this.helpTextView.setTextColor(Color.rgb(37, 107, 206));

                // 图片发送
                PCMessageEasemobActivity.this.pictureImageView.setImageResource(R.drawable.icon_calling_easemob_select_picker);
                PCMessageEasemobActivity.this.pictureTextView.setTextColor(Color.rgb(255, 255, 255));

                // 设置
                PCMessageEasemobActivity.this.setupImageView.setImageResource(R.drawable.icon_calling_parameters);
                PCMessageEasemobActivity.this.setupTextView.setTextColor(Color.rgb(255, 255, 255));

                PCMessageEasemobActivity.this.setupLayout.setVisibility(View.GONE);
                setControlViewIsShow(false);

                showOperatePoint();
            }
        });

        // ---------------------------设置面板--------------------------------------------------

        this.setupLayout = (LinearLayout) findViewById(R.id.calling_anychat_setup_layout);
        this.setupLayout.setVisibility(View.GONE);
        // Alpha 150 here, against the 153 used for the other bars.
        this.setupLayout.getBackground().setAlpha(150);
        this.setupLayout.bringToFront();

        this.angleViewLayout = (RelativeLayout) findViewById(R.id.anychat_angle_view_layout);
        this.handOperateLayout = (RelativeLayout) findViewById(R.id.anychat_control_layout);
        this.speedLayout = (RelativeLayout) findViewById(R.id.anychat_speed_layout);
        this.autoEludeLayout = (RelativeLayout) findViewById(R.id.anychat_auto_elude_layout);

        this.angleViewLayout.setVisibility(View.GONE);

        // If any integrated equipment type matches neither party's device type, the two angle
        // buttons are relabelled to before and after view. The relabel is the same each time, so
        // several matches change nothing further.
        List<IntegratedEquipmentVo> integratedEquipmentVoList = DataContainer.getInstance().getIntegratedEquipmentVoList();
        if (integratedEquipmentVoList != null && !integratedEquipmentVoList.isEmpty()) {
            for (IntegratedEquipmentVo integratedEquipmentVo : integratedEquipmentVoList) {
                if (!integratedEquipmentVo.getEquipmentType().equals(callingNotifyVo.getReceiverDeviceType()) && !integratedEquipmentVo.getEquipmentType().equals(callingNotifyVo.getInitiatorDeviceType())) {
                    ((RadioButton) findViewById(R.id.anychat_angle_view_radio_figure)).setText(R.string.calling_button_before_view);
                    ((RadioButton) findViewById(R.id.anychat_angle_view_radio_walking)).setText(R.string.calling_button_after_view);
                }
            }
        }

        // The angle selector appears only if the other party has at least two cameras. That is the
        // receiver when this user initiated the call, otherwise the initiator.
        if (callingNotifyVo.getInitiator().equals(currentUserName)) {
            if(2 <= callingNotifyVo.getReceiverCameraCount()){
                this.angleViewLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if(2 <= callingNotifyVo.getInitiatorCameraCount()){
                this.angleViewLayout.setVisibility(View.VISIBLE);
            }
        }

        // 屏幕角度
        this.angleViewGroup = (SegmentedRadioGroup) findViewById(R.id.anychat_angle_view_segmented_radio_group);
        this.angleViewGroup.setOnCheckedChangeListener(new AngleViewSegmentedRadioGroupClickListener());

        // 远程视频质量
        this.videoLevelGroup = (SegmentedRadioGroup) findViewById(R.id.anychat_remote_video_segmented_radio_group);
        this.videoLevelGroup.setOnCheckedChangeListener(new RemoteVideoSegmentedRadioGroupClickListener());

        // 控制模式选择
        this.controlModeGroup = (SegmentedRadioGroup) findViewById(R.id.anychat_control_segmented_radio_group);
        this.controlModeGroup.setOnCheckedChangeListener(new ControlModeSegmentedRadioGroupClickListener());

        // ---------------------------机器人速度选择--------------------------------------------------

        this.robotSpeedGroup = (SegmentedRadioGroup) findViewById(R.id.anychat_speed_segmented_radio_group);
        this.robotSpeedGroup.setOnCheckedChangeListener(new RobotSpeedSegmentedRadioGroupClickListener());

        // 自动躲避按钮
        this.autoEludeSwithch = (SwitchButton) findViewById(R.id.anychat_auto_elude_switch);
        this.autoEludeSwithch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state goes to the robot as "a" and is then stored for the charge
                // handler's infrared check.
                PCMessageEasemobActivity.this.sendNewMessageByKey("a", isChecked);
                tempAutoInfra = isChecked;
                // 自动躲避关闭时关闭深度红外
                if (!tempAutoInfra) {
                    obstacleInfraLayout.setVisibility(View.GONE);
                }
            }
        });

        // -------------远程视频
        if (remoteVideoLevel == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_BETTER) {
            // Selects the radio button for the stored quality. Any other value falls back to the
            // fluency button.
            this.videoLevelGroup.check(R.id.anychat_video_radio_uhd);
        } else if (remoteVideoLevel == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_HIGH) {
            this.videoLevelGroup.check(R.id.anychat_video_radio_hd);
        } else if (remoteVideoLevel == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_COMMON) {
            this.videoLevelGroup.check(R.id.anychat_video_radio_sd);
        } else if (remoteVideoLevel == PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY) {
            this.videoLevelGroup.check(R.id.anychat_video_radio_flow);
        } else {
            // 流畅
            this.videoLevelGroup.check(R.id.anychat_video_radio_flow);
        }

        // ------------------------远程图片------------------------
        // 远程图片
        this.remoteView = (RelativeLayout) findViewById(R.id.anychat_remote_layout);
        smallPictureLayout = (LinearLayout) findViewById(R.id.anychat_small_picture_layout);
        this.smallImageView = (ImageView) findViewById(R.id.anychat_small_picture_image_view);

        this.smallPictureControlLayout = (LinearLayout) findViewById(R.id.anychat_small_picture_control_layout);
        this.smallChangeView = (LinearLayout) findViewById(R.id.anychat_small_picture_change_layout);
        this.smallCloseView = (LinearLayout) findViewById(R.id.anychat_small_picture_close_layout);
        this.smallPictureControlLayout.getBackground().setAlpha(backgroundAlpha);
        this.smallPictureControlLayout.bringToFront();

        // 移动到最上层
        this.remoteView.getBackground().setAlpha(backgroundAlpha);
        this.remoteView.bringToFront();
        this.remoteView.setVisibility(View.GONE);

        // 更改远程图片
        this.smallChangeView.setOnClickListener(new View.OnClickListener() {
            // Picks a replacement remote picture. Request code 1 is the same one the send-picture
            // flow uses.
            public void onClick(View paramView) {
                isNeedRemoteHidde = false;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setClass(PCMessageEasemobActivity.this, PCSelectPhotoActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        // 关闭远程图片
        this.smallCloseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                isNeedRemoteHidde = true;
                // Hides the small remote picture, re-lays out the local video and sends "sic" with
                // "1".
                PCMessageEasemobActivity.this.remoteView.setVisibility(View.GONE);
                adjustLocalVideoInterfaceOrientation();
                // 关闭远程图片
                sendNewMessageByKey("sic", "1");
            }
        });

        // 设置控制view隐藏

        if (controlHandler == null) {
            // Bars auto-hide 2 s after setup unless a hide timer is already pending.
            controlHandler = new Handler();
            controlHandler.postDelayed(controlRunable, 2000);
        }

        if (_otherRobotVersion >= 1900 || _otherRobotVersion <= 1999) {
            chargeButtonImageView.setVisibility(View.GONE);
        }
        int selCameraIndex =2;
        // With no robot connected, the hand-operation, speed and auto-elude rows are removed from
        // the setup panel.
        if (_isOtherRobotConnect) {


        } else {

            if (selCameraIndex != 2) {
                // 第一视角隐藏控制
                topControlLinearLayout.setVisibility(View.GONE);
                bottomControlLayout.setVisibility(View.GONE);
                isControlHidden = true;
            }
            handOperateLayout.setVisibility(View.GONE);
            speedLayout.setVisibility(View.GONE);
            autoEludeLayout.setVisibility(View.GONE);
        }

        // Runs last, after every view above is bound: the local hand preference is applied, then
        // the operation hint is shown.
        setupHandPreferFormLocal();
        showOperatePoint();
    }
}
