/*
 * Runs the robot camera screen: live video through the EZ Open SDK player, a thermal view received
 * as a Hyphenate conference stream, a map fragment for navigation, and two touch panels that steer
 * the robot's head and body. onCreate turns the intent's robots into the shared camera list. Each
 * onResume starts an ONVIF device query, and its listener either plays the default camera at once
 * or first fetches the robot list from the server. startPlay reloads the map fragment, loads robot
 * settings, starts the EZ player and sends a join-room command. The robot answers with room
 * details, which lead to joining the conference and subscribing to its streams.
 */
package cn.zenrerio.padbotremote.onvif.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.lib.util.WindowUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.RobotSettingResult;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.UserVoListResult;
import cn.zenrerio.padbotlib.event.NetworkConnectedEvent;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.util.FileUtils;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotlib.widget.CircleTextView;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCFragmentActivity;
import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;
import cn.zenrerio.padbotremote.event.IpCameraAlarmNoticeEvent;
import cn.zenrerio.padbotremote.login.PCLoginActivity;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;
import cn.zenrerio.padbotremote.onvif.bean.CameraDeviceVo;
import cn.zenrerio.padbotremote.onvif.bean.ClarityVo;
import cn.zenrerio.padbotremote.onvif.bean.OnvifDevice;
import cn.zenrerio.padbotremote.onvif.bean.OnvifRequest;
import cn.zenrerio.padbotremote.onvif.bean.OnvifResponse;
import cn.zenrerio.padbotremote.onvif.constant.CommunicationConstant;
import cn.zenrerio.padbotremote.onvif.listener.OnvifListener;
import cn.zenrerio.padbotremote.onvif.media.IjkRtspVideoView;
import cn.zenrerio.padbotremote.onvif.service.EzvizSdkService;
import cn.zenrerio.padbotremote.onvif.service.SecurityRobotControlService;
import cn.zenrerio.padbotremote.onvif.ui.CameraListPopupWindow;
import cn.zenrerio.padbotremote.onvif.ui.ClarityVoListPopupWindow;
import cn.zenrerio.padbotremote.onvif.util.EZUtils;
import cn.zenrerio.padbotremote.robot.navigate.fragment.NavigateCruiseFragment;
import cn.zenrerio.padbotremote.robot.navigate.fragment.NavigateForIpCameraFragment;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.PCRobotControlPanelView;
import cn.zenrerio.padbotremote.utils.RobotSettingUtils;
import cn.zenrerio.padbotremote.utils.UiUtils;

import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConference;
import com.hyphenate.chat.EMConferenceManager;
import com.hyphenate.chat.EMConferenceMember;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMStreamParam;
import com.hyphenate.chat.EMStreamStatistics;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;
import com.hyphenate.util.EMLog;
import com.superrtc.sdk.VideoView;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZVideoQualityInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.MediaScanner;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * IpCameraListActivity
 * 安防机器人摄像头预览：萤石视频播放、热成像视角、地图导航与机器人移动控制
 */
public class IpCameraListActivity extends PCFragmentActivity implements SurfaceHolder.Callback, OnPermissionCallback {

    private final static String TAG = "__IpCameraListActivity__";
    /**
     * Log tag used only by the ONVIF listener, so device-discovery output can be filtered apart
     * from playback logs under TAG.
     */
    private final static String ONVIF_TAG = "__onvif__";

    /**
     * Set to this in onCreate. Toasts, popups and the loading-animation setup use it, including
     * calls from worker threads that post back to the UI.
     */
    private Context mContext;

    private NavigationBar navigationBar;
    private TextView deviceNameTv;
    private TextView switchVideoTv;

    private ConstraintLayout moveControlLayout;
    private NavigateForIpCameraFragment cruiseFragment;

    private ImageView switchControlButton;
    private ImageView headlampsButton;
    private TextView showOrHideMapButton;
    private ImageView cruiseCircleButton;
    private ImageView cruiseOnceButton;
    private ImageView refreshMapButton;
    private ImageView locateButton;
    private ImageView chargeButton;
    private ImageView mapMenuButtonFirst;
    private ImageView mapMenuButtonLast;
    private ImageView videoMenuButtonFirst;
    private ImageView landBackButton;
    private CircleTextView stopVideoRecordingTv;
    private CircleTextView stopVoiceTalkingTv;
    private LinearLayout resumeNavigationLayout;
    private LinearLayout stopNavigationLayout;
    private LinearLayout navigationControlLayout;

    private ConstraintLayout mapLayout;
    private LinearLayout landVideoControlLayout;
    private LinearLayout bottomMenuButtonLayout;
    //热成像视角最高温度
    private TextView maximumTemperatureText;
    //热成像视角加载动画
    private ImageView thermalCameraLoadingImgView;
    //告警消息文字
    private TextView alarmMessageText;
    //竖屏时按钮Menu
    private LinearLayout portraitPlayerButtonLayout;
    //视频计时
    private Chronometer inTheVideoChronometer;

    //清晰度popupwindow
    private TextView clarityTextView;
    //点击切换清晰度，视频控制过程中使用
    protected static int mCurrentClarityLevel = 2;

    private LinearLayout videoRecordingLayout;
    private LinearLayout voiceTalkingLayout;

    /**
     * Stays null until SyncGetRobotSettingAsyncTask finishes, then holds setting "1011" with
     * default "1". displayPageByOrientation hides the landscape switch button only for the exact
     * value "0", so a null value still shows it.
     */
    private String isSupportThermalImaging;

    /**
     * 是否返回时自动登录
     */
    private boolean isAutoLogin;
    /**
     * 进入页面传进来的默认选中的用户Vo
     */
    private UserVo mDefaultRobotUserVo;
    /**
     * Non-null only when the intent carried a robot list. The ONVIF listener uses this to choose
     * between playing the default camera at once and fetching the list from the server first.
     */
    private List<UserVo> mRobotUserVoList;
    /**
     * Chosen by initCameraDeviceList: the robot that matches the intent's default, or else the
     * first kept entry. startPlay overwrites it with the camera being played. The settings task
     * reads it later to check that the selection has not changed.
     */
    private CameraDeviceVo defaultCameraDeviceVo;
    /**
     * The camera now being shown. Most actions (talk, record, snapshot, robot orders) return early
     * while it is null. startPlay is the only place in this class that assigns it.
     */
    protected CameraDeviceVo mSelectedCameraDeviceVo;

    /**
     * 视频高宽比
     */
    private float mRealRatio = 0.5625F;
    /**
     * Height-to-width ratio of the thermal view. Its width is computed as height / 0.75, so a 540
     * px tall view becomes 720 px wide.
     */
    private float mThermalImagingRatio = 0.75F;
    /**
     * RTSP height-to-width ratio used when mCurrentClarityLevel is 2. Any other level uses
     * mRtspVideoFluentRatio, so a 1080 px wide screen gives an RTSP view 607 px tall at level 2
     * and 810 px tall otherwise.
     */
    private float mRtspVideoHdRatio = 0.5625F;
    private float mRtspVideoFluentRatio = 0.75F;
    /**
     * Cached screen orientation. It is read by resizeVideoView, displayPageByOrientation and
     * popupClarityWindow, and refreshed in onCreate and onConfigurationChanged.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * 播放相关
     */
    private boolean mIsPlayByOnvif;
    /**
     * Set true by handlePlayFail and false by handleFirstFrame, so it reflects the last EZ
     * playback outcome.
     */
    protected boolean mIsPlayFail;
    /**
     * RTSP player view, used when mIsPlayByOnvif is true. onDestroy sets it to null, and
     * stopPlayer checks for that before touching it.
     */
    private IjkRtspVideoView mRtspVideoView;
    /**
     * Output file of the current recording. record sets it, and stopRecord reuses it for the
     * media-scanner broadcast, so the two must pair up.
     */
    private String mVideoRecordFilePath;
    /**
     * 判断是否处于语音对讲
     */
    protected boolean mIsOnTalking = false;
    /**
     * 判断是否正在录像
     */
    protected boolean mIsRecording = false;
    /**
     * 播放时是否开启声音
     */
    protected boolean mIsSoundOpened = true;
    /**
     * 设备是否在线
     */
    protected boolean mIsDeviceOnline = false;
    /**
     * 加载动画
     */
    private ImageView normalCameraLoadingImgView;
    /**
     * One spinning animation shared by the normal and thermal loading images. Both views start and
     * clear the same instance.
     */
    private Animation hyperspaceJumpAnimation;
    //正常摄像头加载失败时显示的表情
    private ImageView sadIv;
    /**
     * A TextView, despite the name, that shows the error text beside the sad icon. hideSadView
     * clears it to an empty string.
     */
    private TextView errorInfoIv;
    /**
     * 语音对讲前是否开启了声音
     */
    private boolean mIsSoundOpenBeforeOnTalk = mIsSoundOpened;
    /***萤石播放相关***/
    protected EZPlayer mEZPlayer = null;
    /**
     * Camera info from the last successful StartEZRealPlayer run. startVoiceTalk and
     * loadClarityList need it non-null.
     */
    protected EZCameraInfo mCameraInfo = null;
    /**
     * EZ playback state as written in this class: 0 at start, 1 right after startRealPlay, 3 on
     * the first frame, 2 after stopPlayer. StartEZRealPlayer skips its loading view while the
     * state is 1 or 3.
     */
    protected int mRealPlayStatus = 0;
    protected SurfaceView mRealPlaySv = null;
    protected SurfaceHolder mRealPlaySh = null;
    /**
     * Choices offered by the clarity popup. loadClarityList rebuilds it, either from fixed RTSP
     * entries or from the camera's quality list.
     */
    protected List<ClarityVo> clarityVoList = new ArrayList<>();
    /**
     * 萤石画面缩放比例
     */
    private float mEZPlayScale = 1f;
    /**
     * 热成像视角布局
     */
    private ConstraintLayout mThermalCameraLayout;
    /**
     * 会议的房间名
     */
    private String mCurrentRoomName = "";
    /**
     * 是否进入会议失败
     */
    private boolean isEnterConferenceFail = false;
    /**
     * 是否订阅热成像流成功
     */
    private boolean isHxSubscribeSuccess = false;
    /**
     * 头灯是否打开
     */
    private boolean isHeadlampsOn = false;
    /**
     * 会议视频容器
     */
    private RelativeLayout mConferenceLayout;
    /**
     * 环信会议视频组件
     */
    private EMCallSurfaceView emCallSurfaceView;
    /**
     * 全屏按钮
     */
    private ImageButton fullScreenButton;
    /**
     * 视频控制按钮组
     */
    private ImageButton portraitRecordButton;
    private ImageView landRecordButton;
    private ImageButton portraitVoiceTalkButton;
    private ImageView landVoiceTalkButton;
    private ImageButton portraitScreenShotButton;
    private ImageView landScreenShotButton;
    private ImageButton portraitMuteButton;
    private ImageView landMuteButton;

    /**
     * 机器人控制盘
     */
    private PCRobotControlPanelView robotHeadControlPanelView;
    private PCRobotControlPanelView robotBodyControlPanelView;
    private ImageView leftLineImageView;
    private ImageView rightLineImageView;

    /**
     * 告警消息消失的消息类型
     */
    protected final int WHAT_DISMISS_MESSAGE = 1;
    /**
     * 已推送的本地音频流id，为空表示尚未推送
     */
    private String publishedAudioStreamId = null;
    /**
     * 当前机器人音频流信息
     */
    private EMConferenceStream robotAudioStream = null;
    /**
     * 进入会议的命令
     */
    private static final String JOIN_CONFERENCE_ORDER = "live_joinRoom";
    /***
     * 拿会议信息
     */
    private static final String CONFERENCE_INFO_ORDER = "live_roomInfo";
    /**
     * Command action the robot sends with a "maxTemperature" attribute. handleCmdMessage shows
     * that value above the thermal view.
     */
    private static final String TEMPERATURE_INFO_ORDER = "live_temperatureInfo";
    /**
     * onvif设备
     */
    private OnvifDevice mOnvifDevice;
    private String onvifDeviceSerialnumber;
    /**
     * Runtime-permission helper for the voice-talk permissions. Its callbacks arrive through the
     * OnPermissionCallback methods this activity implements.
     */
    private PermissionHelper permissionHelper;
    /**
     * Permissions requested before voice talk on Android M and later. Granting them calls
     * startVoiceTalk.
     */
    private static final String[] MULTI_PERMISSIONS = new String[] {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };

    /**
     * A MyHandler created in onCreate on the main thread. It clears the alarm banner when
     * WHAT_DISMISS_MESSAGE arrives, and onDestroy removes its pending messages.
     */
    protected Handler myHandler;
    protected AudioManager audioManager;

    //导航栏右侧按钮
    private View navigationBarRightButtonNormal;
    /**
     * Three inflated right-hand views for the navigation bar: normal, checked and empty. The
     * settings task and switchVideo swap them in to show whether the thermal view is available or
     * active.
     */
    private View navigationBarRightButtonChecked;
    private View navigationBarRightButtonEmpty;

    static {
        // Loads the ijkplayer native libraries once, when the class is first loaded, so
        // IjkRtspVideoView can play without loading them itself.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    static {
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
    }

    /**
     * Turns speakerphone on only if it is off, then sets the given audio mode. onCreate calls this
     * with MODE_NORMAL so audio comes from the speaker.
     */
    public void openSpeakerAndSetMode(int mode) {
        if (audioManager.isSpeakerphoneOn() == false) {
            audioManager.setSpeakerphoneOn(true);
        }
        audioManager.setMode(mode);
    }

    /**
     * The reverse of openSpeakerAndSetMode: turns speakerphone off only if it is on, then sets the
     * mode.
     */
    public void closeSpeakerAndSetMode(int mode) {
        if (audioManager.isSpeakerphoneOn() == true) {
            audioManager.setSpeakerphoneOn(false);
        }
        audioManager.setMode(mode);
    }


    /**
     * 每隔一分钟发送一次机器人头部停止转动
     * 防止机器人未收到停止转动指令，一直在转动，导致其它问题。
     */
    private Disposable mSendStopHeadAutoMoveDisposable;

    /**
     * Cancels any earlier timer first so only one runs. interval(0, 60) fires at once and then
     * every 60 seconds on an io thread, and each tick sends STOP_MOVE_HEAD. If no device is
     * selected, sendRobotOrderByHyphenate logs and skips the tick.
     */
    private void initSendStopHeadAutoMoveDisposable() {
        cancelSendStopHeadAutoMoveDisposable();
        mSendStopHeadAutoMoveDisposable = Observable.interval(0, 60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        sendRobotOrderByHyphenate("STOP_MOVE_HEAD");
                    }
                });
    }

    /**
     * Disposes the keep-alive timer and drops the reference. Calling it twice, or with no timer,
     * does nothing.
     */
    private void cancelSendStopHeadAutoMoveDisposable() {
        if (mSendStopHeadAutoMoveDisposable != null && !mSendStopHeadAutoMoveDisposable.isDisposed()) {
            mSendStopHeadAutoMoveDisposable.dispose();
            mSendStopHeadAutoMoveDisposable = null;
        }
    }

    /**
     * 页面按钮点击处理
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Finds the clicked button by comparing it with the fields. Portrait and landscape
            // copies of a button share one branch, so both orientations act the same.
            if (view == portraitVoiceTalkButton || view == landVoiceTalkButton) {
                validPermissionForVoiceTalk();
            } else if (view == stopVoiceTalkingTv) {
                stopVoiceTalk();
            } else if (view == portraitScreenShotButton || view == landScreenShotButton) {
                takePic();
            } else if (view == portraitMuteButton || view == landMuteButton) {
                switchVoice();
            } else if (view == portraitRecordButton || view == landRecordButton) {
                // record either starts or stops recording synchronously and sets mIsRecording. The
                // branch below then picks icons from the new value, and resetting the chronometer
                // base to now makes the timer count from zero.
                record();
                if (mIsRecording) {
                    portraitRecordButton.setImageDrawable(getResources().getDrawable(R.drawable.camera_button_video_hl));
                    landRecordButton.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_video_record_blue));
                    videoRecordingLayout.setVisibility(View.VISIBLE);
                    inTheVideoChronometer.setBase(SystemClock.elapsedRealtime());
                    inTheVideoChronometer.start();
                } else {
                    portraitRecordButton.setImageDrawable(getResources().getDrawable(R.drawable.camera_button_video));
                    landRecordButton.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_video_record_white));
                    videoRecordingLayout.setVisibility(View.GONE);
                    inTheVideoChronometer.stop();
                }
            } else if (view == stopVideoRecordingTv) {
                stopRecord();
            } else if (view == fullScreenButton) {
                //地图加载完成后才允许切换横屏
                if (cruiseFragment == null || !cruiseFragment.isMapLoadComplete()) {
                    // Landscape is refused until the map fragment reports its map is loaded. The
                    // landscape layout overlays that map.
                    ToastUtils.show(mContext, R.string.loading_please_wait);
                    return;
                }
                // Forcing landscape leads to onConfigurationChanged or onWindowFocusChanged. Both
                // run displayPageByOrientation to rebuild the layout.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (view == switchControlButton) {
                switchMoveControlDisplay();
            } else if (view == showOrHideMapButton) {
                switchMap();
            } else if (view == switchVideoTv) {
                switchVideo();
            } else if (view == landBackButton) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (view == clarityTextView) {
                popupClarityWindow();
            } else if (view == stopNavigationLayout) {
                if (cruiseFragment != null) {
                    cruiseFragment.onClickStopNavigation();
                }
            } else if (view == resumeNavigationLayout) {
                if (cruiseFragment != null) {
                    cruiseFragment.onClickResumeCruiseButton();
                }
            } else if (view == headlampsButton) {
                // The lamp state is a local flag flipped as soon as the order is sent. No reply
                // from the robot is read, so the icon shows what was asked for.
                if (isHeadlampsOn) {
                    isHeadlampsOn = false;
                    headlampsButton.setImageResource(R.drawable.ip_camera_headlamps);
                    sendRobotOrderByHyphenate("FRONT_LIGNT_OFF");
                } else {
                    isHeadlampsOn = true;
                    headlampsButton.setImageResource(R.drawable.ip_camera_headlamps_hl);
                    sendRobotOrderByHyphenate("FRONT_LIGNT_ON");
                }
            } else if (view == mapMenuButtonFirst || view == mapMenuButtonLast) {
                //展开或收起导航控制按钮
                if (cruiseCircleButton.getVisibility() == View.GONE) {
                    // Whether the menu is open is read from cruiseCircleButton's visibility. The
                    // five navigation buttons are shown or hidden together, so any one of them
                    // reflects the whole group.
                    cruiseCircleButton.setVisibility(View.VISIBLE);
                    cruiseOnceButton.setVisibility(View.VISIBLE);
                    chargeButton.setVisibility(View.VISIBLE);
                    locateButton.setVisibility(View.VISIBLE);
                    refreshMapButton.setVisibility(View.VISIBLE);
                    mapMenuButtonFirst.setImageResource(R.drawable.ip_camera_navigation_control_hl);
                    mapMenuButtonLast.setImageResource(R.drawable.ip_camera_navigation_control_hl);
                    navigationControlLayout.setBackground(getDrawable(R.drawable.button_bg_gray));
                } else {
                    cruiseCircleButton.setVisibility(View.GONE);
                    cruiseOnceButton.setVisibility(View.GONE);
                    chargeButton.setVisibility(View.GONE);
                    locateButton.setVisibility(View.GONE);
                    refreshMapButton.setVisibility(View.GONE);
                    mapMenuButtonFirst.setImageResource(R.drawable.ip_camera_navigation_control);
                    mapMenuButtonLast.setImageResource(R.drawable.ip_camera_navigation_control);
                    navigationControlLayout.setBackgroundResource(0);
                }
            } else if (view == videoMenuButtonFirst) {
                //展开或收起横屏视频控制按钮
                if (landVoiceTalkButton.getVisibility() == View.GONE) {
                    // Same toggle pattern for the landscape video controls, keyed on
                    // landVoiceTalkButton's visibility.
                    landVoiceTalkButton.setVisibility(View.VISIBLE);
                    landMuteButton.setVisibility(View.VISIBLE);
                    landScreenShotButton.setVisibility(View.VISIBLE);
                    landRecordButton.setVisibility(View.VISIBLE);
                    videoMenuButtonFirst.setImageResource(R.drawable.ip_camera_video_control_hl);
                    landVideoControlLayout.setBackground(getDrawable(R.drawable.button_bg_gray));
                } else {
                    landVoiceTalkButton.setVisibility(View.GONE);
                    landMuteButton.setVisibility(View.GONE);
                    landScreenShotButton.setVisibility(View.GONE);
                    landRecordButton.setVisibility(View.GONE);
                    videoMenuButtonFirst.setImageResource(R.drawable.ip_camera_video_control);
                    landVideoControlLayout.setBackgroundResource(0);
                }
            } else if (view == refreshMapButton) {
                if (cruiseFragment != null) {
                    cruiseFragment.onClickRefreshMapButton();
                }
            } else if (view == locateButton) {
                if (cruiseFragment != null) {
                    cruiseFragment.onClickLocateMapButton();
                }
            } else if (view == chargeButton) {
                if (cruiseFragment != null) {
                    cruiseFragment.onClickChargeButton();
                }
            } else if (view == cruiseOnceButton) {
                if (cruiseFragment != null) {
                    cruiseFragment.onClickCruiseOnceButton();
                }
            } else if (view == cruiseCircleButton) {
                if (cruiseFragment != null) {
                    cruiseFragment.onClickCruiseCircleButton();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_ip_camera_list);
        // EventBus throws if a subscriber registers twice, so this guards against a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //一直亮屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        permissionHelper = PermissionHelper.getInstance(this);
        // Built on the main thread, so the alarm banner it dismisses is changed on the UI thread.
        myHandler = new MyHandler();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //环信连接监听初始化
        EMClient.getInstance().addConnectionListener(new MyConnectionListener());
        //初始化变量
        isAutoLogin = getIntent().getBooleanExtra("AUTO_LOGIN", false);
        // The default robot arrives as JSON under the key "UserVo", the simple class name. It must
        // be parsed before initCameraDeviceList, which matches entries by its robot serial number.
        String defaultUserVoJson = getIntent().getStringExtra(UserVo.class.getSimpleName());
        if (StringUtils.isNotEmpty(defaultUserVoJson)) {
            mDefaultRobotUserVo = JsonUtils.jsonToObject(defaultUserVoJson, UserVo.class);
        }
        String robotUserVoListJson = getIntent().getStringExtra("UserVoList");
        if (StringUtils.isNotEmpty(robotUserVoListJson)) {
            // The Gson TypeToken keeps the generic List<UserVo> type at runtime so the JSON array
            // turns into UserVo objects.
            mRobotUserVoList = JsonUtils.jsonToArray(robotUserVoListJson, new TypeToken<List<UserVo>>() {
            });
            initCameraDeviceList(mRobotUserVoList);
        }
        // All three right-item views are inflated once here and swapped later, so the navigation
        // bar never inflates during a switch.
        navigationBarRightButtonEmpty = LayoutInflater.from(this).inflate(R.layout.navigation_bar_no_surpport_thermal_imaging, null);
        navigationBarRightButtonChecked = LayoutInflater.from(this).inflate(R.layout.navigation_bar_thermal_imaging_checked, null);
        ((TextView) navigationBarRightButtonChecked.findViewById(R.id.thermal_imaging_checked)).setText("⇋" + getString(R.string.ip_camera_thermal_imaging));
        navigationBarRightButtonNormal = LayoutInflater.from(this).inflate(R.layout.navigation_bar_thermal_imaging_normal, null);
        ((TextView) navigationBarRightButtonNormal.findViewById(R.id.thermal_imaging_normal)).setText("⇋" + getString(R.string.ip_camera_thermal_imaging));
        //初始化界面
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
        // A linear interpolator keeps the loading spinner at a steady speed instead of easing in
        // and out.
        hyperspaceJumpAnimation.setInterpolator(new LinearInterpolator());

        stopNavigationLayout = findViewById(R.id.stop_navigation_layout);
        resumeNavigationLayout = findViewById(R.id.resume_navigation_layout);
        navigationBar = (NavigationBar) findViewById(R.id.ip_camera_list_navigation_bar);
        navigationBar.setBarTitleButton(getString(R.string.robot_please_select_robot));
        navigationBar.setCommonBlackBackButton();
        // In this listener, 2 opens the camera list, 0 leaves the screen, and 1 toggles the
        // thermal view.
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == 2) {
                    if (CommunicationConstant.connectedDeviceList == null || CommunicationConstant.connectedDeviceList.size() == 0) {
                        return;
                    }
                    // The popup highlights the current camera. The index stays 0 when nothing is
                    // selected or no id matches.
                    int index = 0;
                    for (int i = 0; i < CommunicationConstant.connectedDeviceList.size(); i++) {
                        if (mSelectedCameraDeviceVo == null) {
                            break;
                        }
                        if (CommunicationConstant.connectedDeviceList.get(i).getId().equals(mSelectedCameraDeviceVo.getId())) {
                            index = i;
                            break;
                        }
                    }
                    //切换摄像列表
                    CameraListPopupWindow popupWindow = new CameraListPopupWindow(mContext, CommunicationConstant.connectedDeviceList, index, new CameraListPopupWindow.CameraClickListener() {
                        @Override
                        public void onClickButton(CameraDeviceVo cameraDeviceVo) {
                            // Choosing the camera already playing does nothing. A different one
                            // restarts playback with robot reconfiguration and a new conference
                            // join.
                            if (mSelectedCameraDeviceVo != null && !mSelectedCameraDeviceVo.equals(cameraDeviceVo)) {
                                startPlay(cameraDeviceVo, true, true);
                            }
                        }
                    });
                    // The popup is sized from the video surface's height and anchored under the
                    // navigation bar.
                    popupWindow.show(navigationBar, mRealPlaySv.getHeight());
                } else if (which == 0) {
                    // After an auto login, the main screen is started first, so finishing this
                    // activity leaves the user there.
                    if (isAutoLogin) {
                        goMain();
                    }
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else if (which == 1) {
                    switchVideo();
                }

            }
        });

        mRtspVideoView = (IjkRtspVideoView) findViewById(R.id.video_view);
        portraitPlayerButtonLayout = (LinearLayout) findViewById(R.id.portrait_video_menu_layout);
        bottomMenuButtonLayout = (LinearLayout) findViewById(R.id.bottom_menu_button_layout);
        landVideoControlLayout = (LinearLayout) findViewById(R.id.land_video_control_layout);
        //移动控制浮层
        moveControlLayout = (ConstraintLayout) findViewById(R.id.move_control_layout);
        //地图浮层
        mapLayout = (ConstraintLayout) findViewById(R.id.ip_camera_map_layout);
        landBackButton = (ImageView) findViewById(R.id.ip_camera_land_back_imageView);
        switchVideoTv = (TextView) findViewById(R.id.ip_camera_switch_video_tv);
        switchVideoTv.setText("⇋" + getString(R.string.ip_camera_thermal_imaging));
        leftLineImageView = (ImageView) findViewById(R.id.left_line_image_view);
        rightLineImageView = (ImageView) findViewById(R.id.right_line_image_view);
        //加载动画
        normalCameraLoadingImgView = (ImageView) findViewById(R.id.normal_camera_loading_iv);
        thermalCameraLoadingImgView = (ImageView) findViewById(R.id.thermal_camera_loading_iv);
        sadIv = (ImageView) findViewById(R.id.ip_camera_sad_iv);
        //视频控制组件
        portraitVoiceTalkButton = (ImageButton) findViewById(R.id.voice_talk_button);
        landVoiceTalkButton = (ImageView) findViewById(R.id.land_voice_talk_button);
        portraitScreenShotButton = (ImageButton) findViewById(R.id.sceenShot_button);
        landScreenShotButton = (ImageView) findViewById(R.id.land_sceenshot_button);
        portraitMuteButton = (ImageButton) findViewById(R.id.mute_button);
        landMuteButton = (ImageView) findViewById(R.id.land_mute_button);
        portraitRecordButton = (ImageButton) findViewById(R.id.record_button);
        landRecordButton = (ImageView) findViewById(R.id.land_record_button);
        fullScreenButton = (ImageButton) findViewById(R.id.fullScreen_button);
        switchControlButton = (ImageView) findViewById(R.id.switch_control_button);
        headlampsButton = (ImageView) findViewById(R.id.headlamps_button);
        showOrHideMapButton = (TextView) findViewById(R.id.ip_camera_switch_map_tv);
        mapMenuButtonFirst = (ImageView) findViewById(R.id.ip_camera_map_menu_button_first);
        videoMenuButtonFirst = (ImageView) findViewById(R.id.video_menu_button_first);
        mapMenuButtonLast = (ImageView) findViewById(R.id.ip_camera_map_menu_button_last);
        refreshMapButton = (ImageView) findViewById(R.id.refresh_map_button);
        locateButton = (ImageView) findViewById(R.id.locate_map_button);
        chargeButton = (ImageView) findViewById(R.id.charge_map_button);
        cruiseOnceButton = (ImageView) findViewById(R.id.navigate_cruise_once_button);
        cruiseCircleButton = (ImageView) findViewById(R.id.navigate_cruise_circle_button);
        navigationControlLayout = (LinearLayout) findViewById(R.id.navigation_control_layout);
        clarityTextView = (TextView) findViewById(R.id.clarity_tv);
        videoRecordingLayout = (LinearLayout) findViewById(R.id.video_recording_layout);
        voiceTalkingLayout = (LinearLayout) findViewById(R.id.voice_talking_layout);
        alarmMessageText = (TextView) findViewById(R.id.alarm_message_tv);
        inTheVideoChronometer = (Chronometer) findViewById(R.id.in_the_video_timer);
        maximumTemperatureText = (TextView) findViewById(R.id.maximum_temperature_tv);
        stopVideoRecordingTv = (CircleTextView) findViewById(R.id.stop_video_recording_tv);
        stopVoiceTalkingTv = (CircleTextView) findViewById(R.id.stop_voice_talking_tv);
        errorInfoIv = (TextView) findViewById(R.id.ip_camera_error_info_tv);
        deviceNameTv = (TextView) findViewById(R.id.title_tv);

        stopVideoRecordingTv.setOnClickListener(mClickListener);
        stopVoiceTalkingTv.setOnClickListener(mClickListener);
        portraitVoiceTalkButton.setOnClickListener(mClickListener);
        landVoiceTalkButton.setOnClickListener(mClickListener);
        portraitScreenShotButton.setOnClickListener(mClickListener);
        landScreenShotButton.setOnClickListener(mClickListener);
        portraitMuteButton.setOnClickListener(mClickListener);
        landMuteButton.setOnClickListener(mClickListener);
        portraitRecordButton.setOnClickListener(mClickListener);
        landRecordButton.setOnClickListener(mClickListener);
        fullScreenButton.setOnClickListener(mClickListener);
        landBackButton.setOnClickListener(mClickListener);
        switchVideoTv.setOnClickListener(mClickListener);
        stopNavigationLayout.setOnClickListener(mClickListener);
        resumeNavigationLayout.setOnClickListener(mClickListener);
        switchControlButton.setOnClickListener(mClickListener);
        headlampsButton.setOnClickListener(mClickListener);
        showOrHideMapButton.setOnClickListener(mClickListener);
        mapMenuButtonFirst.setOnClickListener(mClickListener);
        videoMenuButtonFirst.setOnClickListener(mClickListener);
        mapMenuButtonLast.setOnClickListener(mClickListener);
        refreshMapButton.setOnClickListener(mClickListener);
        locateButton.setOnClickListener(mClickListener);
        chargeButton.setOnClickListener(mClickListener);
        cruiseOnceButton.setOnClickListener(mClickListener);
        cruiseCircleButton.setOnClickListener(mClickListener);
        clarityTextView.setOnClickListener(mClickListener);

        //移动控制浮层拦截触摸事件，不传给下面的地图
        moveControlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on the control overlay, so drags on the joysticks don't
                // also pan or tap the map beneath.
                return true;
            }
        });

        //机器人控制
        robotHeadControlPanelView = (PCRobotControlPanelView) findViewById(R.id.robot_head_control_view);
        // Both panels are SurfaceViews. Putting them on top with a translucent format lets them
        // draw over the video surfaces while their empty areas stay see-through.
        robotHeadControlPanelView.setZOrderOnTop(true);
        robotHeadControlPanelView.getHolder().setFormat(PixelFormat.TRANSLUCENT); //设置透明背景
        robotHeadControlPanelView.setRobotControlPanelListener(new PCRobotControlPanelView.RobotControlPanelListener() {

            @Override
            public void touchBegin() {

            }

            @Override
            public void touchEnd() {
                // On release, -1 is passed in place of an angle. SecurityRobotControlService gets
                // -1 for a lifted finger and 0–359-style values while dragging.
                LogUtil.d(TAG, "头部控制 touchEnd");
                SecurityRobotControlService.getInstance().handleHeadAngle(-1);
            }

            @Override
            public void currentDirection(int direction) {

            }

            @Override
            public void onCurrentAngle(int angle) {
                LogUtil.d(TAG, "头部控制角度 " + angle);
                SecurityRobotControlService.getInstance().handleHeadAngle(angle);
            }

            @Override
            public void sendOrder(String order) {

            }
        });

        robotBodyControlPanelView = (PCRobotControlPanelView) findViewById(R.id.robot_body_control_view);
        robotBodyControlPanelView.setZOrderOnTop(true);
        robotBodyControlPanelView.getHolder().setFormat(PixelFormat.TRANSLUCENT); //设置透明背景
        robotBodyControlPanelView.setRobotControlPanelListener(new PCRobotControlPanelView.RobotControlPanelListener() {

            @Override
            public void touchBegin() {
                // A touch on the body joystick first clears the map fragment's navigation state,
                // then the angle callbacks take over.
                if (cruiseFragment != null) {
                    cruiseFragment.dismissState();
                }
            }

            @Override
            public void touchEnd() {
                LogUtil.d(TAG, "身体控制 touchEnd()");
                SecurityRobotControlService.getInstance().handleBodyAngle(-1);
            }

            @Override
            public void currentDirection(int direction) {
                LogUtil.d(TAG, "身体控制方向 " + direction);
            }

            @Override
            public void onCurrentAngle(int angle) {
                SecurityRobotControlService.getInstance().handleBodyAngle(angle);
            }

            @Override
            public void sendOrder(String order) {

            }
        });


        //萤石播放
        mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
        // The activity is this surface's callback. It keeps mRealPlaySh current and gives the
        // holder to the EZ player whenever the surface is created, changed or destroyed.
        mRealPlaySh = mRealPlaySv.getHolder();
        mRealPlaySh.addCallback(this);
        mRealPlaySv.setVisibility(View.VISIBLE);
        //热感视角
        mThermalCameraLayout = (ConstraintLayout) findViewById(R.id.thermal_camera_layout);
        mConferenceLayout = (RelativeLayout) findViewById(R.id.conference_layout);
        //打开扬声器
        openSpeakerAndSetMode(AudioManager.MODE_NORMAL);
        // Records the starting orientation, because onConfigurationChanged only reports later
        // changes.
        mOrientation = this.getResources().getConfiguration().orientation;
    }

    @Override
    public void onBackPressed() {
        EMLog.d(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG, "onResume()");
        super.onResume();
        // Each resume starts a new ONVIF query. Its callback leads back to startPlay, which
        // restarts the video that onStop stopped.
        startSearchDevice();
    }

    @Override
    protected void onStop() {
        LogUtil.d(TAG, "onStop()");
        super.onStop();
        // With no camera selected there is nothing to stop. The order matters: stopRecord checks
        // mRtspVideoView.isPlaying for RTSP, so it must run before stopPlayer halts playback, or
        // the recording would not be closed.
        if (mSelectedCameraDeviceVo == null) {
            return;
        }
        stopVoiceTalk();
        stopRecord();
        stopPlayer();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.d(TAG, "onWindowFocusChanged(), hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Layout is rebuilt on every focus change as well, so sizes measured before the window had
        // focus are replaced.
        displayPageByOrientation();

    }

    @Override
    public void onDestroy() {
        // START_MOVE_HEAD goes out first, while mSelectedCameraDeviceVo is still set. Then the
        // keep-alive timer is cancelled, the player released and pending handler messages removed,
        // so no callback touches views after destruction.
        sendRobotOrderByHyphenate("START_MOVE_HEAD");
        cancelSendStopHeadAutoMoveDisposable();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mEZPlayer != null) {
            //释放萤石播放器
            mEZPlayer.release();
            mEZPlayer = null;
        }
        if (ezPlayHandler != null) {
            ezPlayHandler.removeCallbacksAndMessages(null);
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        mRtspVideoView = null;
        SecurityRobotControlService.getInstance().destroy();
        exitConference();
        super.onDestroy();
    }

    private void popupClarityWindow() {
        // Finds the list position of the current level so the popup opens on it. It falls back to
        // 0 when no entry matches.
        int selectedPosition = 0;
        for (int i = 0; i < clarityVoList.size(); i++) {
            if (clarityVoList.get(i).getClarityVideoLevel() == mCurrentClarityLevel) {
                selectedPosition = i;
                break;
            }
        }
        ClarityVoListPopupWindow popupWindow = new ClarityVoListPopupWindow(mContext, clarityVoList, selectedPosition, new ClarityVoListPopupWindow.ClarityClickListener() {
            @Override
            public void onClickButton(ClarityVo currentClarityVo) {
                // Picking the current level does nothing. Otherwise playback restarts with false,
                // false, so the map, settings and conference stay as they are and only the stream
                // quality changes.
                if (mCurrentClarityLevel == currentClarityVo.getClarityVideoLevel()) {
                    return;
                }
                mCurrentClarityLevel = currentClarityVo.getClarityVideoLevel();
                startPlay(mSelectedCameraDeviceVo, false, false);
            }
        });
        //横屏时弹出窗口不抢焦点，保持全屏不显示系统栏
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Showing a focusable popup in landscape would bring back the system bars. So it is
            // shown unfocusable, the immersive flags are applied to its content, and focus is then
            // restored with update() so the popup still takes touches.
            popupWindow.setFocusable(false);
            popupWindow.show(clarityTextView);
            popupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            popupWindow.setFocusable(true);
            popupWindow.update();
        } else {
            popupWindow.show(clarityTextView);
        }

    }


    private void switchVoice() {
        // Mute works only on the EZ path. It is blocked during a talk, because talk muting is
        // managed by start/stopVoiceTalk, and blocked while the camera is offline.
        if (mIsPlayByOnvif) {
            ToastUtils.show(mContext, getString(R.string.current_network_does_not_support_mute));
            return;
        }
        if (mIsOnTalking) {
            LogUtil.d(TAG, "isOnTalking,can't set sound");
            return;
        }
        if (!mIsDeviceOnline) {
            ToastUtils.show(mContext, R.string.ip_camera_device_off_please_check);
            return;
        }
        if (mIsSoundOpened) {
            LogUtil.d(TAG, "set sound off");
            setSound(false);
        } else {
            LogUtil.d(TAG, "set sound on");
            setSound(true);
        }
    }

    private void switchMap() {
        // INVISIBLE rather than GONE keeps the map layout's size, so the fragment's view does not
        // have to be measured again when shown. Robot position and path drawing are switched along
        // with it.
        if (mapLayout.getVisibility() == View.INVISIBLE) {
            cruiseFragment.isShowRobotPosition(true);
            cruiseFragment.recoverPositionAndPath();
            mapLayout.setVisibility(View.VISIBLE);
            showOrHideMapButton.setBackgroundResource(R.drawable.bg_button_stroke_white_solid_blue);

        } else {
            cruiseFragment.isShowRobotPosition(false);
            cruiseFragment.clearPositionAndPath();
            mapLayout.setVisibility(View.INVISIBLE);
            showOrHideMapButton.setBackgroundResource(R.drawable.bg_button_stroke_white);

        }
    }

    private void switchMoveControlDisplay() {
        // Showing the joysticks starts the periodic STOP_MOVE_HEAD timer. Hiding them cancels it
        // and sends START_MOVE_HEAD, returning the head to the robot's own control.
        if (moveControlLayout.getVisibility() == View.GONE) {
            moveControlLayout.setVisibility(View.VISIBLE);
            robotHeadControlPanelView.setVisibility(View.VISIBLE);
            robotBodyControlPanelView.setVisibility(View.VISIBLE);
            switchControlButton.setImageResource(R.drawable.ip_camera_move_control_hl);
            /**
             * 每隔一分钟发送一次机器人头部停止转动
             * 防止机器人未收到停止转动指令，一直在转动，导致其它问题。
             */
            initSendStopHeadAutoMoveDisposable();
        } else {
            moveControlLayout.setVisibility(View.GONE);
            robotHeadControlPanelView.setVisibility(View.GONE);
            robotBodyControlPanelView.setVisibility(View.GONE);
            switchControlButton.setImageResource(R.drawable.ip_camera_move_control);
            cancelSendStopHeadAutoMoveDisposable();
            sendRobotOrderByHyphenate("START_MOVE_HEAD");
        }
    }

    /**
     * Sets both mute icons from mIsSoundOpened, so call it after that flag changes.
     */
    protected void updatemuteButtonIcon() {
        if (mIsSoundOpened) {
            portraitMuteButton.setImageResource(R.drawable.camera_button_unmute);
            landMuteButton.setImageResource(R.drawable.ip_camera_volume_normal_white);
        } else {
            portraitMuteButton.setImageResource(R.drawable.camera_button_mute);
            landMuteButton.setImageResource(R.drawable.ip_camera_volume_mute);
        }
    }

    /**
     * Wrapped in runOnUiThread because it is called both from the EZ handler and from Hyphenate
     * publish callbacks.
     */
    protected void onVoiceTalkSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                portraitVoiceTalkButton.setImageResource(R.drawable.ip_camera_talk_check);
                landVoiceTalkButton.setImageResource(R.drawable.ip_camera_land_talk_check);
                voiceTalkingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void onVoiceTalkFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                portraitVoiceTalkButton.setImageResource(R.drawable.ip_camera_talk_no_check);
                landVoiceTalkButton.setImageResource(R.drawable.ip_camera_voice_talk_white);
                voiceTalkingLayout.setVisibility(View.GONE);
            }
        });
    }

    protected void onVoiceTalkStop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                portraitVoiceTalkButton.setImageResource(R.drawable.ip_camera_talk_no_check);
                landVoiceTalkButton.setImageResource(R.drawable.ip_camera_voice_talk_white);
                voiceTalkingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stopping the player sets mRealPlayStatus to 2 before the error view appears. The text
     * carries the SDK error code, for example "播放失败(12345)".
     */
    private void handlePlayFail(ErrorInfo errorInfo) {
        mIsPlayFail = true;
        stopPlayer();
        showSadView("播放失败(" + errorInfo.errorCode + ")");
    }

    /**
     * The first frame proves the device is online and gives its size. If arg1 is 1920 and arg2 is
     * 1080, mRealRatio becomes 1080/1920 = 0.5625. A zero arg1 skips the update and avoids an
     * infinite ratio.
     */
    private void handleFirstFrame(Message msg) {
        hideNormalCameraLoadingView();
        mIsPlayFail = false;
        mIsDeviceOnline = true;
        if (msg.arg1 != 0) {
            LogUtil.d(TAG, "msg.arg1 = " + msg.arg1 + ",msg.arg2 = " + msg.arg2);
            mRealRatio = (float) msg.arg2 / msg.arg1;
        }
        mRealPlayStatus = 3;
        resizeVideoView();
        if (mIsSoundOpened) {
            // The saved mute preference is applied to each new player once frames arrive.
            mEZPlayer.openSound();
        } else {
            mEZPlayer.closeSound();
        }
    }

    private void hideNormalCameraLoadingView() {
        normalCameraLoadingImgView.clearAnimation();
        normalCameraLoadingImgView.setVisibility(View.GONE);
    }

    private void showNormalCameraLoadingView() {
        hideSadView();
        // The sad view is cleared before the spinner starts, so an old error does not show under
        // the new loading state.
        normalCameraLoadingImgView.setVisibility(View.VISIBLE);
        normalCameraLoadingImgView.startAnimation(hyperspaceJumpAnimation);
    }

    private void hideThermalCameraLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thermalCameraLoadingImgView.clearAnimation();
                thermalCameraLoadingImgView.setVisibility(View.GONE);
            }
        });
    }

    private void showThermalCameraLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thermalCameraLoadingImgView.setVisibility(View.VISIBLE);
                thermalCameraLoadingImgView.startAnimation(hyperspaceJumpAnimation);
            }
        });
    }

    /**
     * Callers include AsyncTask and SDK threads, so the change is posted to the UI. Hiding the
     * spinner first keeps the spinner and the error from showing at once.
     */
    private void showSadView(final String errorTips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideNormalCameraLoadingView();
                sadIv.setVisibility(View.VISIBLE);
                errorInfoIv.setText(errorTips);
            }
        });
    }

    private void hideSadView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sadIv.setVisibility(View.GONE);
                errorInfoIv.setText("");

            }
        });
    }

    protected void stopPlayer() {
        LogUtil.d(TAG, "stopPlayer()");
        // Status 2 is set before stopping, so a later StartEZRealPlayer shows its loading view
        // again.
        mRealPlayStatus = 2;
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
        }
        if (mRtspVideoView != null) {
            if (mRtspVideoView.isPlaying()) {
                mRtspVideoView.stopPlayback();
            }
        }
    }

    protected void validPermissionForVoiceTalk() {
        // Voice talk has no RTSP path, so nothing happens there. On Android M and later the result
        // comes back through onPermissionGranted or onPermissionPreGranted, which then call
        // startVoiceTalk.
        if (mIsPlayByOnvif) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
        } else {
            startVoiceTalk();
        }
    }

    /**
     * 通过环信会议推送音频流进行对讲
     */
    private void startVoiceTalk2() {
        // Conference-based talk: a second call while talking stops the talk instead of starting
        // one.
        if (mSelectedCameraDeviceVo == null) {
            LogUtil.e(TAG, "startVoiceTalk(), mSelectedCameraDeviceVo is null");
            return;
        }
        if (mIsOnTalking) {
            stopVoiceTalk();
            return;
        }
        LogUtil.d(TAG, "startVoiceTalk()");
        publishVoiceStream();
    }

    /**
     * 往会议推送自己的移动端音频流
     */
    private void publishVoiceStream() {
        // Publishes an audio-only stream: video off, audio on. The robot then hears the phone's
        // microphone through the conference.
        EMStreamParam param = new EMStreamParam();
        param.setStreamType(EMConferenceStream.StreamType.NORMAL); // 数据流类型为普通数据流
        param.setVideoOff(true); //关掉视频
        param.setAudioOff(false); //打开音频
        EMClient.getInstance().conferenceManager().publish(param, new EMValueCallBack<String>() {
            @Override
            public void onSuccess(String streamId) {
                LogUtil.d("__huanxin__", "推送自己的音频流成功");
                // The stream id is kept so stopVoiceTalk2 can unpublish it. A null id means
                // nothing is published.
                publishedAudioStreamId = streamId;
                mIsOnTalking = true;
                // Records whether sound was on, then mutes playback during the talk. After that it
                // subscribes to the robot's audio stream, if one was announced, to hear the other
                // side.
                mIsSoundOpenBeforeOnTalk = mIsSoundOpened;
                if (mIsSoundOpened) {
                    setSound(false);
                }
                onVoiceTalkSuccess();
                subscribeRobotAudioStream();
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogUtil.e("__huanxin__", "publish failed: error=" + error + ", msg=" + errorMsg);
                onVoiceTalkFail();
            }
        });
    }

    /**
     * The guards run in order: a camera is selected, not RTSP, online, player and info loaded, and
     * full-duplex talk is supported. Only then does a second tap stop an active talk. The SDK
     * reports the result to ezPlayHandler.
     */
    private void startVoiceTalk() {
        if (mSelectedCameraDeviceVo == null) {
            LogUtil.e(TAG, "startVoiceTalk(), mSelectedCameraDeviceVo is null");
            return;
        }
        if (mIsPlayByOnvif) {
            ToastUtils.show(mContext, R.string.device_does_not_support_voice_intercom);
            return;
        }
        if (!mIsDeviceOnline) {
            ToastUtils.show(mContext, R.string.ip_camera_device_off_please_check);
            return;
        }
        if (mEZPlayer == null || mCameraInfo == null || mSelectedCameraDeviceVo.getEzDeviceInfo() == null) {
            LogUtil.d(TAG, "startVoiceTalk() mEZPlayer is null or mCameraInfo is null");
            return;
        }
        // Anything other than full-duplex talk capability is treated as unsupported.
        if (EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex != mSelectedCameraDeviceVo.getEzDeviceInfo().isSupportTalk()) {
            ToastUtils.show(mContext, R.string.device_does_not_support_voice_intercom);
            return;
        }
        if (mIsOnTalking) {
            stopVoiceTalk();
            return;
        }
        LogUtil.d(TAG, "startVoiceTalk()");
        // Marked as talking before the SDK call, and sound is muted with its earlier state saved.
        // stopVoiceTalk restores that state.
        mIsOnTalking = true;
        mIsSoundOpenBeforeOnTalk = mIsSoundOpened;
        if (mIsSoundOpened) {
            setSound(false);
        }
        mEZPlayer.startVoiceTalk();
    }

    protected void stopVoiceTalk2() {
        LogUtil.d(TAG, "stopVoiceTalk()");
        // With no published stream there is nothing to unpublish. The talk flag and sound are
        // reset only when the unpublish succeeds.
        if (publishedAudioStreamId == null) {
            return;
        }
        EMClient.getInstance().conferenceManager().unpublish(publishedAudioStreamId, new EMValueCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d("__huanxin__", "取消推送自己的音频流成功");
                mIsOnTalking = false;
                publishedAudioStreamId = null;
                if (mIsSoundOpenBeforeOnTalk) {
                    setSound(true);
                }
                onVoiceTalkStop();
                unSubscribeRobotAudioStream();
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogUtil.e("__huanxin__", "取消推送自己的音频流失败: error=" + error + ", msg=" + errorMsg);
            }
        });
    }

    protected void stopVoiceTalk() {
        LogUtil.d(TAG, "stopVoiceTalk()");
        // Without a player there is no talk to stop. Otherwise sound is reopened when
        // mIsSoundOpenBeforeOnTalk is true; that flag starts equal to mIsSoundOpened, which is
        // true.
        if (mEZPlayer == null) {
            return;
        }
        mEZPlayer.stopVoiceTalk();
        mIsOnTalking = false;
        if (mIsSoundOpenBeforeOnTalk) {
            setSound(true);
        }
    }

    /**
     * Does nothing with no selected camera, no player, or an offline device. In those cases
     * mIsSoundOpened and the icon stay as they were.
     */
    protected void setSound(boolean isOpened) {
        if (mSelectedCameraDeviceVo == null) {
            return;
        }
        if (mEZPlayer != null) {
            if (!mIsDeviceOnline) {
                return;
            }
            if (isOpened) {
                mEZPlayer.openSound();
                mIsSoundOpened = true;
            } else {
                mEZPlayer.closeSound();
                mIsSoundOpened = false;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatemuteButtonIcon();
                }
            });
        }
    }

    /**
     * A call while recording stops the recording. The RTSP path skips the online check, because
     * mIsDeviceOnline is set only by the EZ first-frame handler.
     */
    private void record() {
        if (mIsRecording) {
            stopRecord();
            return;
        }
        if (mSelectedCameraDeviceVo == null) {
            return;
        }
        if (!mIsDeviceOnline && !mIsPlayByOnvif) {
            ToastUtils.show(mContext, R.string.ip_camera_device_off_please_check);
            return;
        }
        // The recording folder is created when missing. If mkdirs fails, nothing is recorded.
        File outputDirFile = new File(PadBotRemoteConstants.VIDEO_RECORD_STORE_PATH);
        if (!outputDirFile.exists()) {
            if (!outputDirFile.mkdirs()) {
                LogUtil.e(TAG, "录像保存路径错误");
                return;
            }
        }
        // Files are named by local time to the second, in yyyyMMddHHmmss order, plus .mp4.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(
                System.currentTimeMillis()));
        mVideoRecordFilePath = outputDirFile.getAbsolutePath() + File.separator + fileName + ".mp4";
        if (mIsPlayByOnvif) {
            // RTSP recording needs a playing stream. Otherwise the method returns without setting
            // mIsRecording, so the icons stay off.
            if (!mRtspVideoView.isPlaying()) {
                return;
            }
            mIsRecording = true;
            mRtspVideoView.startRecord(mVideoRecordFilePath);
            ToastUtils.show(mContext, R.string.in_the_video);
            return;
        }
        recordByEZ();
    }

    /**
     * The download callback only logs. startLocalRecordWithFile returns false on failure, and the
     * stopRecord call after it returns at once because mIsRecording is still false.
     */
    private void recordByEZ() {
        if (mEZPlayer != null) {
            //设置录像下载回调
            mEZPlayer.setStreamDownloadCallback(new EZOpenSDKListener.EZStreamDownloadCallback() {
                @Override
                public void onSuccess(String filepath) {
                    LogUtil.d(TAG, "录像成功，filepath：" + filepath);
                }

                @Override
                public void onError(EZOpenSDKListener.EZStreamDownloadError errorExt) {
                    LogUtil.e(TAG, "录像出错，EZStreamDownloadCallback onError：" + errorExt.name());
                }
            });
            if (mEZPlayer.startLocalRecordWithFile(mVideoRecordFilePath)) {
                mIsRecording = true;
                ToastUtils.show(mContext, R.string.in_the_video);
            } else {
                ToastUtils.show(mContext, R.string.ip_camera_device_off_please_check);
                stopRecord();
            }
        }
    }

    /**
     * Ends the recording on whichever path started it, resets the buttons, then asks the media
     * scanner to index the file so it shows in the gallery.
     */
    private void stopRecord() {
        if (!mIsRecording) {
            return;
        }
        if (!mIsPlayByOnvif && mEZPlayer == null) {
            return;
        }
        if (mIsPlayByOnvif) {
            if (mRtspVideoView.isPlaying()) {
                mRtspVideoView.stopRecord();
            }
        } else {
            mEZPlayer.stopLocalRecord();
        }
        mIsRecording = false;
        portraitRecordButton.setImageDrawable(getResources().getDrawable(R.drawable.camera_button_video));
        landRecordButton.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_video_record_white));
        videoRecordingLayout.setVisibility(View.GONE);
        Uri uri = Uri.fromFile(new File(mVideoRecordFilePath));
        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        ToastUtils.show(mContext, getString(R.string.already_saved_to_volume));
    }

    /**
     * RTSP snapshots are taken from the view on the UI thread. EZ snapshots go through
     * takePicByEZ. Both write under SCREEHSHOT_STORE_PATH with a timestamp file name.
     */
    private void takePic() {
        if (mSelectedCameraDeviceVo == null) {
            return;
        }
        String fileName = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(
                System.currentTimeMillis())) + ".jpg";
        String picturePath = PadBotRemoteConstants.SCREEHSHOT_STORE_PATH + File.separator + fileName;
        if (mIsPlayByOnvif) {
            Bitmap bitmap = mRtspVideoView.capture();
            if (FileUtils.saveImageToGallery(mContext, bitmap, picturePath, fileName)) {
                ToastUtils.show(mContext, getString(R.string.already_saved_to_volume));
            } else {
                ToastUtils.show(mContext, R.string.ip_camera_device_off_please_check);
            }
            return;
        }
        takePicByEZ(picturePath);
    }

    private void takePicByEZ(final String picturePath) {
        if (!mIsDeviceOnline) {
            ToastUtils.show(mContext, R.string.ip_camera_device_off_please_check);
            return;
        }
        if (mEZPlayer != null) {
            // capturePicture runs on a plain worker thread. The bitmap is recycled in finally
            // whether or not saving succeeds, and toasts are posted back to the UI.
            new Thread() {
                @Override
                public void run() {
                    Bitmap bmp = mEZPlayer.capturePicture();
                    try {
                        if (bmp != null) {
                            if (TextUtils.isEmpty(picturePath)) {
                                return;
                            }
                            EZUtils.saveCapturePictrue(picturePath, bmp);
                            new MediaScanner(mContext).scanFile(picturePath, "jpg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(mContext, getString(R.string.already_saved_to_volume));
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(mContext, R.string.ip_camera_device_off_please_check);
                                }
                            });
                        }
                    } catch (InnerException e) {
                        e.printStackTrace();
                    } finally {
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }
                    super.run();
                }
            }.start();
        }
    }

    /**
     * RTSP offers two fixed levels, 2 (HD) and 0 (fluent), matching the ratios in resizeVideoView.
     * For EZ, the camera's quality names are turned into localized labels, and an unknown name
     * gets an empty label.
     */
    protected void loadClarityList() {
        if (mIsPlayByOnvif) {
            clarityVoList.clear();
            clarityVoList.add(new ClarityVo(2, getString(R.string.video_hd)));
            clarityVoList.add(new ClarityVo(0, getString(R.string.video_fluent)));
            return;
        }
        if (mCameraInfo == null) {
            return;
        }
        clarityVoList.clear();
        for (EZVideoQualityInfo videoQualityInfo : mCameraInfo.getVideoQualityInfos()) {
            String name = "";
            if ("均衡".equals(videoQualityInfo.getVideoQualityName())) {
                name = getString(R.string.video_balanced);
            } else if ("高清".equals(videoQualityInfo.getVideoQualityName())) {
                name = getString(R.string.video_hd);
            } else if ("超清".equals(videoQualityInfo.getVideoQualityName())) {
                name = getString(R.string.video_super_hd);
            } else if ("流畅".equals(videoQualityInfo.getVideoQualityName())) {
                name = getString(R.string.video_fluent);
            }
            clarityVoList.add(new ClarityVo(videoQualityInfo.getVideoLevel(), name));
        }
    }

    /**
     * Maps the level to a label through the SDK's level enum. Any level outside the four known
     * ones shows "unknown".
     */
    protected String getClarityText() {
        if (mCurrentClarityLevel == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
            return getString(R.string.video_fluent);
        } else if (mCurrentClarityLevel == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            return getString(R.string.video_balanced);
        } else if (mCurrentClarityLevel == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            return getString(R.string.video_hd);
        } else if (mCurrentClarityLevel == EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.getVideoLevel()) {
            return getString(R.string.video_super_hd);
        }
        return "unknown";
    }

    public void goMain() {
        Intent intent = new Intent();
        intent.putExtra("AUTO_LOGIN", isAutoLogin);
        intent.setClass(this, PCMainFragmentActivity.class);
        startActivity(intent);
    }

    /**
     * Sizes the EZ surface, RTSP view and thermal layout from the screen size and ratios. In
     * portrait with width 1080 and ratio 0.5625, the surface is 1080×607 and the thermal layout
     * 809×607 (607 / 0.75).
     */
    private void resizeVideoView() {
        //自动调整视频界面大小
        ConstraintLayout.LayoutParams surfaceViewLayoutParams = new ConstraintLayout.LayoutParams(mRealPlaySv.getLayoutParams());
        surfaceViewLayoutParams.topToBottom = R.id.ip_camera_list_navigation_bar;
        surfaceViewLayoutParams.bottomToTop = R.id.portrait_video_menu_layout;
        surfaceViewLayoutParams.leftToLeft = R.id.video_player_layout;
        surfaceViewLayoutParams.rightToRight = R.id.video_player_layout;


        ConstraintLayout.LayoutParams rtspVideoViewLayoutParams = new ConstraintLayout.LayoutParams(mRtspVideoView.getLayoutParams());
        rtspVideoViewLayoutParams.topToBottom = R.id.ip_camera_list_navigation_bar;
        rtspVideoViewLayoutParams.bottomToTop = R.id.portrait_video_menu_layout;
        rtspVideoViewLayoutParams.leftToLeft = R.id.video_player_layout;
        rtspVideoViewLayoutParams.rightToRight = R.id.video_player_layout;

        ConstraintLayout.LayoutParams thermalCameraLayoutParams = new ConstraintLayout.LayoutParams(mThermalCameraLayout.getLayoutParams());
        thermalCameraLayoutParams.leftToLeft = R.id.ip_camera_list_page;
        thermalCameraLayoutParams.rightToRight = R.id.ip_camera_list_page;


        double width = ScreenUtils.getScreenWidth(mContext);
        double height = ScreenUtils.getRealScreenHeight(mContext);
        LogUtil.d(TAG, "resizeVideoView() screenWidth=" + width + "，mOrientation=" + mOrientation);

        //rtsp视频按清晰度选择比例
        float mRealPlayRatio = mCurrentClarityLevel == 2 ? mRtspVideoHdRatio : mRtspVideoFluentRatio;

        // Portrait fits to width. The thermal view copies the EZ surface's height and sits between
        // the navigation bar and the video menu.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            surfaceViewLayoutParams.height = (int) (width * mRealRatio);
            surfaceViewLayoutParams.width = (int) width;
            rtspVideoViewLayoutParams.height = (int) (width * mRealPlayRatio);
            rtspVideoViewLayoutParams.width = (int) width;
            thermalCameraLayoutParams.height = surfaceViewLayoutParams.height;
            thermalCameraLayoutParams.width = (int) (surfaceViewLayoutParams.height / mThermalImagingRatio);

            thermalCameraLayoutParams.topToBottom = R.id.ip_camera_list_navigation_bar;
            thermalCameraLayoutParams.bottomToTop = R.id.portrait_video_menu_layout;


        } else {
            // In landscape, fit to width while the screen is taller than the video ratio;
            // otherwise fit to height. With 2160×1080, 1080/2160 = 0.5 is below 0.5625, so the
            // surface is 1920×1080 and the thermal view 1440×1080.
            if (height / width > mRealRatio) {
                surfaceViewLayoutParams.height = (int) (width * mRealRatio);
                surfaceViewLayoutParams.width = (int) width;
                rtspVideoViewLayoutParams.height = (int) (width * mRealPlayRatio);
                rtspVideoViewLayoutParams.width = (int) width;
                thermalCameraLayoutParams.height = surfaceViewLayoutParams.height;
                thermalCameraLayoutParams.width = (int) (surfaceViewLayoutParams.height / mThermalImagingRatio);

            } else {
                surfaceViewLayoutParams.height = (int) height;
                surfaceViewLayoutParams.width = (int) (height / mRealRatio);
                rtspVideoViewLayoutParams.width = (int) (height / mRealPlayRatio);
                rtspVideoViewLayoutParams.height = (int) height;
                thermalCameraLayoutParams.height = (int) height;
                thermalCameraLayoutParams.width = (int) (height / mThermalImagingRatio);

            }
            // In landscape the thermal view is centred vertically on the whole page, because the
            // navigation bar and menus are hidden.
            thermalCameraLayoutParams.topToTop = R.id.ip_camera_list_page;
            thermalCameraLayoutParams.bottomToBottom = R.id.ip_camera_list_page;
        }
        mRealPlaySv.setLayoutParams(surfaceViewLayoutParams);
        mRtspVideoView.setLayoutParams(rtspVideoViewLayoutParams);
        mThermalCameraLayout.setLayoutParams(thermalCameraLayoutParams);

    }

    /**
     * The alarm banner holds one message. A new alarm replaces the text of the previous one.
     */
    protected void showAlarmNoticeMessage(String alarmMessage) {
        alarmMessageText.setText(alarmMessage);
        alarmMessageText.setVisibility(View.VISIBLE);
    }

    public void dismissAlarmNoticeMessage() {
        alarmMessageText.setText("");
        alarmMessageText.setVisibility(View.GONE);
    }

    /**
     * 设置萤石画面显示区域缩放
     *
     * @param ratio
     * @param xRatio
     * @param yRatio
     */
    private void setPlayScaleUI(float ratio, CustomRect xRatio, CustomRect yRatio) {
        // Scale 1 turns the zoom region off, and only if not already off. Any other scale applies
        // the given rectangles. SDK errors are logged, and the scale is recorded either way.
        if (ratio == 1) {
            if (mEZPlayScale == ratio) {
                return;
            }
            try {
                if (mEZPlayer != null) {
                    mEZPlayer.setDisplayRegion(false, null, null);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (mEZPlayer != null) {
                    mEZPlayer.setDisplayRegion(true, xRatio, yRatio);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }

        mEZPlayScale = ratio;
    }

    private void goLoginAvtivity() {
        Intent intent = new Intent();
        intent.setClass(this, PCLoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_alpha_out);
    }

    /**
     * 搜索设备
     */
    private void startSearchDevice() {
        // Each search makes a new OnvifDevice. mOnvifListener continues the chain and ends in
        // startPlay or a server fetch.
        showNormalCameraLoadingView();
        mOnvifDevice = new OnvifDevice();
        mOnvifDevice.setListener(mOnvifListener);
        mOnvifDevice.getDeviceInformationByOnvif();
    }

    /**
     * Sorts the given list in place, keeps robots whose model has the prefix checked below, and
     * builds one camera entry per robot. The default is picked by robot serial number. An earlier
     * defaultCameraDeviceVo is kept if nothing matches, and the first entry is used only when none
     * is set.
     */
    private void initCameraDeviceList(List<UserVo> userVoList) {
        List<CameraDeviceVo> connectedDeviceList = new ArrayList<>();
        if (userVoList != null) {
            Collections.sort(userVoList);
            for (UserVo userVo : userVoList) {
                //只保留S2机器人
                if (!userVo.getRobotModel().startsWith("S2")) {
                    // Other models are left out of the camera list and the popup.
                    continue;
                }
                CameraDeviceVo cameraDeviceVo = new CameraDeviceVo();
                cameraDeviceVo.setId(userVo.getCameraSerialNumber());
                cameraDeviceVo.setShowName(userVo.getRobotSerialNumber());
                cameraDeviceVo.setUserVo(userVo);
                connectedDeviceList.add(cameraDeviceVo);
                if (mDefaultRobotUserVo != null) {
                    if (userVo.getRobotSerialNumber().equals(mDefaultRobotUserVo.getRobotSerialNumber())) {
                        defaultCameraDeviceVo = cameraDeviceVo;
                    }
                }
            }
        }
        if (defaultCameraDeviceVo == null) {
            if (connectedDeviceList.size() > 0) {
                defaultCameraDeviceVo = connectedDeviceList.get(0);
            }
        }
        // Stored in a static list so CameraListPopupWindow and later calls read the same entries.
        CommunicationConstant.connectedDeviceList = connectedDeviceList;
    }

    /**
     * Storage is needed for recordings and snapshots. Once granted, playback restarts for the
     * selected camera; if denied, nothing happens and the loading view stays.
     */
    private void requestCameraPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted((permissions) -> {
                    // Storage permission are allowed.
                    startPlay(mSelectedCameraDeviceVo, true, true);
                })
                .onDenied((permissions) -> {
                    // Storage permission are not allowed.
                })
                .start();
    }

    /**
     * The selection is stored and sent to the control service before the null check, so passing
     * null clears it. Without storage permission the rest waits for requestCameraPermission.
     */
    private void startPlay(CameraDeviceVo cameraDeviceVo, boolean isReConfigRobot, boolean isReJoinMetting) {
        mSelectedCameraDeviceVo = cameraDeviceVo;
        defaultCameraDeviceVo = cameraDeviceVo;
        SecurityRobotControlService.getInstance().setSelectedCameraDeviceVo(mSelectedCameraDeviceVo);
        if (mSelectedCameraDeviceVo == null) {
            return;
        }
        if (!AndPermission.hasPermissions(mContext, Permission.Group.STORAGE)) {
            requestCameraPermission();
            return;
        }
        navigationBar.setBarTitleButton(cameraDeviceVo.getShowName());
        deviceNameTv.setText(cameraDeviceVo.getShowName());
        //停掉当前播放，重新开始播放
        stopPlayer();
        // Only a change of robot reloads the map fragment and robot settings. A clarity change
        // passes false.
        if (isReConfigRobot) {
            reloadCruiseFragment();
            new SyncGetRobotSettingAsyncTask(cameraDeviceVo.getUserVo().getRobotSerialNumber()).execute();
        }
        // startPlay uses the EZ path. The RTSP view is hidden and mIsPlayByOnvif cleared.
        mIsPlayByOnvif = false;
        mRealPlaySv.setVisibility(View.VISIBLE);
        mRtspVideoView.setVisibility(View.GONE);
        new StartEZRealPlayer().execute();
        if (isReJoinMetting) {
            sendJionMettingRequest();
        }
    }

    private void sendJionMettingRequest() {
        //初始化变量
        isEnterConferenceFail = false;
        // The conference flags are reset for the new join. The old room is left before the
        // listeners are added, because exitConference removes them and would otherwise undo this
        // registration.
        isHxSubscribeSuccess = false;
        if (StringUtils.isNotEmpty(mCurrentRoomName)) {
            //先退出原会议室
            exitConference();
        }
        //监听环信消息
        EMClient.getInstance().chatManager().addMessageListener(emMessageListener);
        //监听会议
        EMClient.getInstance().conferenceManager().addConferenceListener(emConferenceListener);
        // Asks the robot to open a room. The robot's reply arrives as a CONFERENCE_INFO_ORDER
        // command message.
        sendRobotOrderByHyphenate(JOIN_CONFERENCE_ORDER);
    }

    /**
     * 处理当前机器人发来的命令消息
     *
     * @param message
     */
    private void handleCmdMessage(final EMMessage message) {
        // Commands from robots other than the one being viewed are dropped. The sender id is
        // "inbot_" plus the robot's username.
        if (!("inbot_" + mSelectedCameraDeviceVo.getUserVo().getUsername()).equals(message.getFrom())) {
            LogUtil.d("__huanxin__", "不是当前预览的机器人发的信息，忽略");
            return;
        }
        EMCmdMessageBody body = (EMCmdMessageBody) message.getBody();
        String action = body.action();
        body.getParams();
        if (CONFERENCE_INFO_ORDER.equals(action)) {
            String roomName = "";
            String password = "";
            try {
                // A missing attribute throws and is caught, leaving the field empty, so no join is
                // attempted without both room name and password.
                roomName = message.getStringAttribute("roomName");
                password = message.getStringAttribute("password");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtils.isNotEmpty(roomName) && StringUtils.isNotEmpty(password)) {
                joinConference(roomName, password);
            }
        } else if (TEMPERATURE_INFO_ORDER.equals(action)) {
            // The temperature is read and shown on the UI thread. Only non-empty values replace
            // the text.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String maxTemperature = message.getStringAttribute("maxTemperature");
                        if (StringUtils.isNotEmpty(maxTemperature)) {
                            maximumTemperatureText.setText(getString(R.string.maximum_temperature) + maxTemperature + "℃");

                        }
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void exitConference() {
        // Clears mCurrentRoomName only when the exit succeeds. The listeners are removed right
        // away, without waiting for the callback.
        EMClient.getInstance().conferenceManager().exitConference(new EMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.d("__huanxin__", "退出会议成功");
                mCurrentRoomName = null;
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogUtil.d("__huanxin__", "退出会议失败，errorMsg：" + errorMsg + "，error：" + error);
            }
        });
        EMClient.getInstance().chatManager().removeMessageListener(emMessageListener);
        EMClient.getInstance().conferenceManager().removeConferenceListener(emConferenceListener);
    }

    private void joinConference(final String roomName, String password) {
        // A second command for the room already joined is ignored. robotAudioStream is cleared
        // because the old room's stream no longer applies.
        if (roomName.equals(mCurrentRoomName)) {
            LogUtil.d("__huanxin__", "已经进入会议室，忽略");
            return;
        }
        LogUtil.d("__huanxin__", "即将加入会议室:" + roomName);
        robotAudioStream = null;
        // Joins as a talker so this client can publish audio later. Success or failure both hide
        // the thermal loading spinner.
        EMClient.getInstance().conferenceManager().joinRoom(roomName, password, EMConferenceManager.EMConferenceRole.Talker, new EMValueCallBack<EMConference>() {
            @Override
            public void onSuccess(EMConference emConference) {
                LogUtil.d("__huanxin__", "加入会议成功 id:" + emConference.getConferenceId());
                mCurrentRoomName = roomName;
                isEnterConferenceFail = false;
                hideThermalCameraLoadingView();
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogUtil.d("__huanxin__", "加入会议失败 msg:" + errorMsg);
                isEnterConferenceFail = true;
                hideThermalCameraLoadingView();
            }
        });
    }

    private void subscribeRobotDesktopStream(EMConferenceStream conferenceStream) {
        // The video surface is created once and reused for later subscriptions. The container is
        // emptied before the first add so only one surface exists.
        if (emCallSurfaceView == null) {
            mConferenceLayout.removeAllViews();
            emCallSurfaceView = new EMCallSurfaceView(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            emCallSurfaceView.setLayoutParams(layoutParams);
            mConferenceLayout.addView(emCallSurfaceView);
            emCallSurfaceView.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);
        }
        // 订阅远端数据流
        EMClient.getInstance().conferenceManager().subscribe(conferenceStream, emCallSurfaceView, new EMValueCallBack<String>() {

            @Override
            public void onSuccess(String finaResult) {
                LogUtil.d("__huanxin__", "订阅热成像流成功 id:" + finaResult);
                // Records that the thermal stream is subscribed, then posts message 2 to myHandler
                // after 5 seconds.
                isHxSubscribeSuccess = true;
                myHandler.sendEmptyMessageDelayed(2, 5 * 1000);
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogUtil.d("__huanxin__", "订阅热成像流失败 msg：" + errorMsg);
                isHxSubscribeSuccess = false;
            }
        });
    }

    private void subscribeRobotAudioStream() {
        // Nothing to subscribe until onStreamAdded has seen the robot's audio stream. A null view
        // subscribes to audio only.
        if (robotAudioStream == null) {
            return;
        }
        // 订阅远端数据流
        EMClient.getInstance().conferenceManager().subscribe(robotAudioStream, null, new EMValueCallBack<String>() {

            @Override
            public void onSuccess(String finaResult) {
                LogUtil.d("__huanxin__", "订阅音频流成功 id:" + finaResult);
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogUtil.d("__huanxin__", "订阅音频流失败 msg：" + errorMsg);
            }
        });
    }

    /**
     * Called after the phone's stream is unpublished, so the robot's audio stops with the talk.
     */
    private void unSubscribeRobotAudioStream() {
        if (robotAudioStream != null) {
            // 取消订阅远端数据流
            EMClient.getInstance().conferenceManager().unsubscribe(robotAudioStream, new EMValueCallBack<String>() {

                @Override
                public void onSuccess(String finaResult) {
                    LogUtil.d("__huanxin__", "取消订阅机器端的音频流成功");
                }

                @Override
                public void onError(int error, String errorMsg) {
                    LogUtil.e("__huanxin__", "取消订阅机器端的音频流失败: error=" + error + ", msg=" + errorMsg);
                }
            });
        }
    }

    /**
     * Reads the maps saved on the device and returns the first one flagged as default. Returns
     * null when there is no saved result or no default map.
     */
    private IndoorMapVo getDefaultMapVo() {
        IndoorMapVoListResult mapVolistResult = RobotService.getInstance().loadMapAndTargetPointFromLocal(PCPadBotApplication.getApp());
        List<IndoorMapVo> mapVoList;
        if (mapVolistResult == null) {
            return null;
        } else {
            mapVoList = mapVolistResult.getMapVoList();
        }
        for (IndoorMapVo indoorMapVo : mapVoList) {
            if (indoorMapVo.isDefaultUse()) {
                return indoorMapVo;
            }
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new orientation is cached first, because displayPageByOrientation reads
        // mOrientation.
        mOrientation = newConfig.orientation;//获取屏幕方向
        LogUtil.d(TAG, "onConfigurationChanged()，mOrientation=" + mOrientation);
        // On API 23 and later the fragment manager is told that state is not saved, so fragment
        // transactions after rotation are allowed.
        if (Build.VERSION.SDK_INT >= 23)
            onStateNotSaved();
        displayPageByOrientation();
    }

    /**
     * 根据屏幕方向调整页面布局
     */
    private void displayPageByOrientation() {
        // Resizes the videos first, then switches controls. Portrait shows the system bars and
        // puts an opaque map under the video menu.
        resizeVideoView();
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowUtils.showBar(getWindow());
            portraitPlayerButtonLayout.setVisibility(View.VISIBLE);
            landBackButton.setVisibility(View.GONE);
            deviceNameTv.setVisibility(View.GONE);
            switchVideoTv.setVisibility(View.GONE);
            showOrHideMapButton.setVisibility(View.GONE);
            mapMenuButtonFirst.setVisibility(View.GONE);
            landVideoControlLayout.setVisibility(View.GONE);
            mapMenuButtonLast.setVisibility(View.VISIBLE);
            navigationBar.setVisibility(View.VISIBLE);
            mapLayout.setVisibility(View.VISIBLE);

            ConstraintLayout.LayoutParams mapLayoutParams = new ConstraintLayout.LayoutParams(mapLayout.getLayoutParams());
            mapLayoutParams.leftToLeft = R.id.ip_camera_list_page;
            mapLayoutParams.topToBottom = R.id.portrait_video_menu_layout;
            mapLayoutParams.rightToRight = R.id.ip_camera_list_page;
            mapLayoutParams.bottomToBottom = R.id.ip_camera_list_page;
            mapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.albumback));
            // mutate() gives this view its own drawable copy, so the alpha change does not reach
            // other views that share the resource.
            mapLayout.getBackground().mutate().setAlpha(255);
            mapLayout.setLayoutParams(mapLayoutParams);

            if (cruiseFragment != null) {
                cruiseFragment.isShowRobotPosition(true);
                // The fragment reloads its data and turns position drawing on in portrait, and off
                // in landscape.
                cruiseFragment.fetchData(true);
            }


            ConstraintLayout.LayoutParams navigateControlLayoutParams = new ConstraintLayout.LayoutParams(navigationControlLayout.getLayoutParams());
            navigateControlLayoutParams.leftToLeft = R.id.ip_camera_list_page;
            navigateControlLayoutParams.bottomToBottom = R.id.ip_camera_list_page;
            navigateControlLayoutParams.leftMargin = UiUtils.dp2px(this, 5);
            navigateControlLayoutParams.bottomMargin = UiUtils.dp2px(this, 7);
            navigationControlLayout.setOrientation(LinearLayout.VERTICAL);
            int left = UiUtils.dp2px(this, 3);
            int right = UiUtils.dp2px(this, 3);
            int top = UiUtils.dp2px(this, 3);
            int bottom = UiUtils.dp2px(this, 3);
            navigationControlLayout.setPadding(left, top, right, bottom);
            navigationControlLayout.setLayoutParams(navigateControlLayoutParams);


            ConstraintLayout.LayoutParams BottomMenuButtonLayoutParams = new ConstraintLayout.LayoutParams(bottomMenuButtonLayout.getLayoutParams());
            BottomMenuButtonLayoutParams.bottomToBottom = R.id.ip_camera_list_page;
            BottomMenuButtonLayoutParams.leftToRight = R.id.navigation_control_layout;
            BottomMenuButtonLayoutParams.bottomMargin = BottomMenuButtonLayoutParams.leftMargin = UiUtils.dp2px(this, 10);
            bottomMenuButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
            bottomMenuButtonLayout.setLayoutParams(BottomMenuButtonLayoutParams);


            ConstraintLayout.LayoutParams clarityLayoutParams = new ConstraintLayout.LayoutParams(clarityTextView.getLayoutParams());
            clarityLayoutParams.topToBottom = R.id.ip_camera_list_navigation_bar;
            clarityLayoutParams.rightToRight = R.id.ip_camera_list_page;
            clarityLayoutParams.topMargin = UiUtils.dp2px(this, 5);
            clarityLayoutParams.rightMargin = UiUtils.dp2px(this, 5);
            clarityTextView.setLayoutParams(clarityLayoutParams);

            alarmMessageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);


        } else {
            // Landscape hides the system bars and navigation bar and overlays the map on the whole
            // page at alpha 125 of 255, about half opacity. The map starts INVISIBLE until
            // switchMap shows it.
            WindowUtils.hideBar(getWindow());
            portraitPlayerButtonLayout.setVisibility(View.GONE);
            landBackButton.setVisibility(View.VISIBLE);
            // Only an explicit "0" hides the thermal switch. Before settings arrive the value is
            // null, so the button is shown.
            if ("0".equals(isSupportThermalImaging)) {
                switchVideoTv.setVisibility(View.GONE);
            } else {
                switchVideoTv.setVisibility(View.VISIBLE);
            }
            showOrHideMapButton.setVisibility(View.VISIBLE);
            deviceNameTv.setVisibility(View.VISIBLE);
            mapMenuButtonFirst.setVisibility(View.VISIBLE);
            landVideoControlLayout.setVisibility(View.VISIBLE);
            mapMenuButtonLast.setVisibility(View.GONE);
            navigationBar.setVisibility(View.GONE);
            mapLayout.setVisibility(View.INVISIBLE);
            showOrHideMapButton.setBackgroundResource(R.drawable.bg_button_stroke_white);

            ConstraintLayout.LayoutParams mapLayoutParams = new ConstraintLayout.LayoutParams(mapLayout.getLayoutParams());
            mapLayoutParams.leftToLeft = R.id.ip_camera_list_page;
            mapLayoutParams.topToTop = R.id.ip_camera_list_page;
            mapLayoutParams.rightToRight = R.id.ip_camera_list_page;
            mapLayoutParams.bottomToBottom = R.id.ip_camera_list_page;
            mapLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            mapLayout.getBackground().mutate().setAlpha(125);
            mapLayout.setLayoutParams(mapLayoutParams);

            if (cruiseFragment != null) {
                cruiseFragment.isShowRobotPosition(false);
                cruiseFragment.fetchData(true);
            }


            ConstraintLayout.LayoutParams navigateControlLayoutParams = new ConstraintLayout.LayoutParams(navigationControlLayout.getLayoutParams());
            navigateControlLayoutParams.leftToLeft = R.id.ip_camera_list_page;
            navigateControlLayoutParams.topToBottom = R.id.ip_camera_land_back_imageView;
            navigateControlLayoutParams.topMargin = UiUtils.dp2px(this, 10);
            navigateControlLayoutParams.leftMargin = UiUtils.dp2px(this, 7);
            navigationControlLayout.setOrientation(LinearLayout.HORIZONTAL);
            int left = UiUtils.dp2px(this, 3);
            int right = UiUtils.dp2px(this, 3);
            int top = UiUtils.dp2px(this, 3);
            int bottom = UiUtils.dp2px(this, 3);
            navigationControlLayout.setPadding(left, top, right, bottom);
            navigationControlLayout.setLayoutParams(navigateControlLayoutParams);

            ConstraintLayout.LayoutParams BottomMenuButtonLayoutParams = new ConstraintLayout.LayoutParams(bottomMenuButtonLayout.getLayoutParams());
            BottomMenuButtonLayoutParams.leftToLeft = R.id.ip_camera_list_page;
            BottomMenuButtonLayoutParams.topToBottom = R.id.land_video_control_layout;
            BottomMenuButtonLayoutParams.bottomToBottom = R.id.ip_camera_list_page;
            BottomMenuButtonLayoutParams.topMargin = BottomMenuButtonLayoutParams.leftMargin = UiUtils.dp2px(this, 10);
            bottomMenuButtonLayout.setOrientation(LinearLayout.VERTICAL);
            bottomMenuButtonLayout.setLayoutParams(BottomMenuButtonLayoutParams);


            ConstraintLayout.LayoutParams clarityLayoutParams = new ConstraintLayout.LayoutParams(clarityTextView.getLayoutParams());
            clarityLayoutParams.topToTop = R.id.ip_camera_list_page;
            clarityLayoutParams.rightToLeft = R.id.ip_camera_switch_video_tv;
            clarityLayoutParams.topMargin = UiUtils.dp2px(this, 7);
            clarityLayoutParams.rightMargin = UiUtils.dp2px(this, 10);
            clarityTextView.setLayoutParams(clarityLayoutParams);

            alarmMessageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);


        }

        //竖屏时移动控制浮层覆盖地图，横屏时覆盖整个页面
        int moveControlAnchorId = mOrientation == Configuration.ORIENTATION_PORTRAIT ? R.id.ip_camera_map_layout : R.id.ip_camera_list_page;
        // In portrait the joystick overlay covers only the map area; in landscape it covers the
        // whole page.
        ConstraintLayout.LayoutParams moveControlLayoutParams = new ConstraintLayout.LayoutParams(moveControlLayout.getLayoutParams());
        moveControlLayoutParams.topToTop = moveControlAnchorId;
        moveControlLayoutParams.bottomToBottom = moveControlAnchorId;
        moveControlLayoutParams.leftToLeft = moveControlAnchorId;
        moveControlLayoutParams.rightToRight = moveControlAnchorId;


        moveControlLayout.getBackground().mutate().setAlpha(125);
        moveControlLayout.setLayoutParams(moveControlLayoutParams);


        int robotControlBodyViewSize;
        int robotControlHeadViewSize;
        // In landscape both panels are 240dp and pinned to opposite sides with 68dp margins. In
        // portrait they are 186dp and chained side by side. setViewSize passes the same size to
        // the panel's drawing.
        if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
            robotControlBodyViewSize = UiUtils.dp2px(this, 240);
            robotControlHeadViewSize = robotControlBodyViewSize;
            ConstraintLayout.LayoutParams robotControlPanelLayoutParams = new ConstraintLayout.LayoutParams(robotBodyControlPanelView.getLayoutParams());
            robotControlPanelLayoutParams.height = robotControlBodyViewSize;
            robotControlPanelLayoutParams.width = robotControlBodyViewSize;
            robotControlPanelLayoutParams.leftMargin = UiUtils.dp2px(this, 68);
            robotControlPanelLayoutParams.leftToLeft = R.id.move_control_layout;
            robotControlPanelLayoutParams.topToTop = R.id.move_control_layout;
            robotControlPanelLayoutParams.bottomToBottom = R.id.move_control_layout;
            robotBodyControlPanelView.setLayoutParams(robotControlPanelLayoutParams);
            robotBodyControlPanelView.setViewSize(robotControlBodyViewSize);

            robotControlPanelLayoutParams = new ConstraintLayout.LayoutParams(robotHeadControlPanelView.getLayoutParams());
            robotControlPanelLayoutParams.height = robotControlHeadViewSize;
            robotControlPanelLayoutParams.width = robotControlHeadViewSize;
            robotControlPanelLayoutParams.rightMargin = UiUtils.dp2px(this, 68);
            robotControlPanelLayoutParams.rightToRight = R.id.move_control_layout;
            robotControlPanelLayoutParams.bottomToBottom = R.id.move_control_layout;
            robotControlPanelLayoutParams.topToTop = R.id.move_control_layout;
            robotHeadControlPanelView.setLayoutParams(robotControlPanelLayoutParams);
            robotHeadControlPanelView.setViewSize(robotControlHeadViewSize);

            ConstraintLayout.LayoutParams leftLineImageViewLayoutParams = new ConstraintLayout.LayoutParams(leftLineImageView.getLayoutParams());
            leftLineImageViewLayoutParams.height = UiUtils.dp2px(this, 12);
            leftLineImageViewLayoutParams.width = UiUtils.dp2px(this, 240);
            leftLineImageViewLayoutParams.rightToRight = R.id.robot_body_control_view;
            leftLineImageViewLayoutParams.leftToLeft = R.id.move_control_layout;
            leftLineImageViewLayoutParams.topToBottom = R.id.robot_body_control_view;
            leftLineImageView.setLayoutParams(leftLineImageViewLayoutParams);

            ConstraintLayout.LayoutParams rightLineImageViewLayoutParams = new ConstraintLayout.LayoutParams(rightLineImageView.getLayoutParams());
            rightLineImageViewLayoutParams.height = UiUtils.dp2px(this, 12);
            rightLineImageViewLayoutParams.width = UiUtils.dp2px(this, 240);
            rightLineImageViewLayoutParams.leftToLeft = R.id.robot_head_control_view;
            rightLineImageViewLayoutParams.rightToRight = R.id.move_control_layout;
            rightLineImageViewLayoutParams.topToBottom = R.id.robot_head_control_view;
            rightLineImageView.setLayoutParams(rightLineImageViewLayoutParams);
        } else {
            robotControlBodyViewSize = UiUtils.dp2px(this, 186);
            robotControlHeadViewSize = robotControlBodyViewSize;
            ConstraintLayout.LayoutParams robotControlPanelLayoutParams = new ConstraintLayout.LayoutParams(robotBodyControlPanelView.getLayoutParams());
            robotControlPanelLayoutParams.height = robotControlBodyViewSize;
            robotControlPanelLayoutParams.width = robotControlBodyViewSize;
            robotControlPanelLayoutParams.leftToLeft = R.id.move_control_layout;
            robotControlPanelLayoutParams.rightToLeft = R.id.robot_head_control_view;
            robotControlPanelLayoutParams.bottomToBottom = R.id.move_control_layout;
            robotControlPanelLayoutParams.topToTop = R.id.move_control_layout;
            robotBodyControlPanelView.setLayoutParams(robotControlPanelLayoutParams);
            robotBodyControlPanelView.setViewSize(robotControlBodyViewSize);


            robotControlPanelLayoutParams = new ConstraintLayout.LayoutParams(robotHeadControlPanelView.getLayoutParams());
            robotControlPanelLayoutParams.height = robotControlHeadViewSize;
            robotControlPanelLayoutParams.width = robotControlHeadViewSize;
            robotControlPanelLayoutParams.leftToRight = R.id.robot_body_control_view;
            robotControlPanelLayoutParams.rightToRight = R.id.move_control_layout;
            robotControlPanelLayoutParams.bottomToBottom = R.id.move_control_layout;
            robotControlPanelLayoutParams.topToTop = R.id.move_control_layout;
            robotHeadControlPanelView.setLayoutParams(robotControlPanelLayoutParams);
            robotHeadControlPanelView.setViewSize(robotControlHeadViewSize);


            ConstraintLayout.LayoutParams leftLineImageViewLayoutParams = new ConstraintLayout.LayoutParams(leftLineImageView.getLayoutParams());
            leftLineImageViewLayoutParams.height = UiUtils.dp2px(this, 12);
            leftLineImageViewLayoutParams.width = UiUtils.dp2px(this, 116);
            leftLineImageViewLayoutParams.leftToLeft = R.id.move_control_layout;
            leftLineImageViewLayoutParams.bottomToTop = R.id.left_control_description_tv;
            leftLineImageViewLayoutParams.topToBottom = R.id.robot_body_control_view;
            leftLineImageView.setLayoutParams(leftLineImageViewLayoutParams);

            ConstraintLayout.LayoutParams rightLineImageViewLayoutParams = new ConstraintLayout.LayoutParams(rightLineImageView.getLayoutParams());
            rightLineImageViewLayoutParams.height = UiUtils.dp2px(this, 12);
            rightLineImageViewLayoutParams.width = UiUtils.dp2px(this, 116);
            rightLineImageViewLayoutParams.rightToRight = R.id.move_control_layout;
            rightLineImageViewLayoutParams.bottomToTop = R.id.right_control_description_tv;
            rightLineImageViewLayoutParams.topToBottom = R.id.robot_head_control_view;
            rightLineImageView.setLayoutParams(rightLineImageViewLayoutParams);
        }
    }

    /**
     * Skipped while finishing, because a commit then is pointless. The old fragment is removed and
     * a new one added for the selected robot. commitAllowingStateLoss lets this run even after
     * state was saved, since startPlay is reached from async callbacks.
     */
    private void reloadCruiseFragment() {
        if (isFinishing()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (cruiseFragment != null) {
            fragmentTransaction.remove(cruiseFragment);
        }
        // startPlay returns before this when no camera is selected, so the user record is present
        // here.
        UserVo userVo = mSelectedCameraDeviceVo.getUserVo();
        cruiseFragment = NavigateForIpCameraFragment.getInstance(userVo.getUsername());
        cruiseFragment.setRobotSerialNumber(userVo.getRobotSerialNumber());
        cruiseFragment.setRobotVo(userVo);
        fragmentTransaction.add(R.id.navigate_content, cruiseFragment, NavigateCruiseFragment.class.getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 获取机器人配置，判断是否支持跨楼层和热成像
     */
    private class SyncGetRobotSettingAsyncTask extends CommonAsyncTask<RobotSettingResult> {
        /**
         * The serial number at launch time is kept, so the result can be dropped if another robot
         * was selected meanwhile.
         */
        private String serialNumber;

        protected SyncGetRobotSettingAsyncTask(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        @Override
        protected RobotSettingResult doInBackground(RobotSettingResult... path) {
            // The request uses the current defaultCameraDeviceVo, not the serial number captured
            // at launch.
            String robotSerialNumber;
            if (defaultCameraDeviceVo == null) {
                return null;
            }
            robotSerialNumber = defaultCameraDeviceVo.getUserVo().getRobotSerialNumber();
            return RobotService.getInstance().loadRobotSettingFromServer(robotSerialNumber);
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            super.onPostExecute(baseResult, IpCameraListActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
            // Settings are saved locally for the current robot. UI changes are applied only if the
            // selection still matches the launch serial number, and the values are then read back
            // by key.
            RobotSettingResult robotSettingResult = (RobotSettingResult) baseResult;
            if (robotSettingResult == null) {
                return;
            }
            //保存robot最新配置到本地
            String currentUsername = defaultCameraDeviceVo.getUserVo().getUsername();
            RobotService.getInstance().saveRobotSettingToLocal(getApplicationContext(), LoginInfo.getInstance().getUsername(), currentUsername, robotSettingResult);
            if (!(defaultCameraDeviceVo.getUserVo().getRobotSerialNumber()).equals(serialNumber)) {
                return;
            }
            if (cruiseFragment != null) {
                // Setting "1009", default "0", turns on cross-floor navigation only for "1".
                String value = RobotSettingUtils.getRobotSettingValue(currentUsername, "1009", "0");
                cruiseFragment.setSupportCrossFloor("1".equals(value));
            }
            isSupportThermalImaging = RobotSettingUtils.getRobotSettingValue(currentUsername, "1011", "1");
            // When thermal is supported, the buttons return to normal only if the thermal view is
            // not on screen, so an active thermal view keeps its checked state.
            if ("1".equals(isSupportThermalImaging)) {
                if (mThermalCameraLayout.getVisibility() != View.VISIBLE) {
                    switchVideoTv.setBackgroundResource(R.drawable.bg_button_stroke_white);
                    navigationBar.setRightItemView(navigationBarRightButtonNormal);
                }

            } else {
                // Unsupported: the thermal controls and surface are hidden and the normal video is
                // restored.
                navigationBar.setRightItemView(navigationBarRightButtonEmpty);
                switchVideoTv.setVisibility(View.GONE);
                mThermalCameraLayout.setVisibility(View.GONE);
                maximumTemperatureText.setVisibility(View.GONE);
                if (emCallSurfaceView != null) {
                    emCallSurfaceView.setVisibility(View.GONE);
                }
                clarityTextView.setVisibility(View.VISIBLE);
                mRealPlaySv.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Fetches the logged-in user's robot friends. A null result plays the intent's default robot
     * alone; a success rebuilds the camera list and plays its default.
     */
    private class SModelRobotDataAsyncTask extends CommonAsyncTask<String> {
        private String currentUsername;

        @Override
        protected BaseResult doInBackground(String... path) {
            currentUsername = path[0];
            if (StringUtils.isNotEmpty(currentUsername)) {
                FriendService service = FriendService.getInstance();
                return service.getAllRobotFriendFromServer(currentUsername);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            super.onPostExecute(baseResult, IpCameraListActivity.this);
        }

        @Override
        protected void handleNullResult() {
            //获取失败时播放默认机器人
            if (mDefaultRobotUserVo != null) {
                // Fallback: a one-entry camera list from the default robot, so the popup and
                // playback still work when the server fetch fails.
                List<CameraDeviceVo> connectedDeviceList = new ArrayList<>();
                CameraDeviceVo cameraDeviceVo = new CameraDeviceVo();
                cameraDeviceVo.setId(mDefaultRobotUserVo.getCameraSerialNumber());
                cameraDeviceVo.setShowName(mDefaultRobotUserVo.getRobotSerialNumber());
                cameraDeviceVo.setUserVo(mDefaultRobotUserVo);
                connectedDeviceList.add(cameraDeviceVo);
                CommunicationConstant.connectedDeviceList = connectedDeviceList;
                startPlay(cameraDeviceVo, true, true);
            }
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
            UserVoListResult userVoListResult = (UserVoListResult) baseResult;
            // Code 10000 leads to playback and 90000 to a network-error toast. Any other code
            // shows a general error.
            if (userVoListResult.getMessageCode() == 10000) {
                List<UserVo> userVoList = userVoListResult.getUserVoList();
                initCameraDeviceList(userVoList);
                startPlay(defaultCameraDeviceVo, true, true);
            } else if (userVoListResult.getMessageCode() == 90000) {
                ToastUtils.show(IpCameraListActivity.this, R.string.common_message_network_error);
            } else {
                ToastUtils.show(IpCameraListActivity.this, R.string.common_error);
            }
        }
    }


    /**
     * 切换普通视角与热成像视角
     */
    private void switchVideo() {
        // Leaving thermal view restores the EZ surface and clarity label. Entering it joins the
        // conference if no room is known yet.
        if (mThermalCameraLayout.getVisibility() == View.VISIBLE) {
            switchVideoTv.setBackgroundResource(R.drawable.bg_button_stroke_white);
            navigationBar.setRightItemView(navigationBarRightButtonNormal);
            mThermalCameraLayout.setVisibility(View.GONE);
            maximumTemperatureText.setVisibility(View.GONE);
            if (emCallSurfaceView != null) {
                emCallSurfaceView.setVisibility(View.GONE);
            }
            clarityTextView.setVisibility(View.VISIBLE);
            mRealPlaySv.setVisibility(View.VISIBLE);
        } else {
            switchVideoTv.setBackgroundResource(R.drawable.bg_button_stroke_white_solid_blue);
            navigationBar.setRightItemView(navigationBarRightButtonChecked);
            LogUtil.d("__huanxin__", "当前房间名：" + mCurrentRoomName);
            if (StringUtils.isEmpty(mCurrentRoomName)) {
                sendJionMettingRequest();
            }
            mThermalCameraLayout.setVisibility(View.VISIBLE);
            maximumTemperatureText.setVisibility(View.VISIBLE);
            if (emCallSurfaceView != null) {
                emCallSurfaceView.setVisibility(View.VISIBLE);
            }
            clarityTextView.setVisibility(View.INVISIBLE);
            // INVISIBLE keeps the EZ surface's size while it is covered, and the EZ player keeps
            // running behind the thermal view.
            mRealPlaySv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 网络状态变化
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(NetworkConnectedEvent event) {
        // Only logs. Network changes don't restart playback here.
        LogUtil.d(TAG, "监听到网络变化。。。");
    }

    /**
     * 告警通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IpCameraAlarmNoticeEvent event) {
        // Three message types are recognized, each mapped to one alarm text. Any other type
        // returns without a banner, and a shown banner is cleared after 4000 ms.
        LogUtil.d(TAG, "监听到告警通知。。。");
        String alarmMessage = "";
        String robotName = getString(R.string.robot_robot) + "(" + event.getRobotUserVo().getRobotSerialNumber() + ")";
        if ("59".equals(event.getMessageType())) {
            alarmMessage = robotName + getString(R.string.suspicious_person_found);
        } else if ("60".equals(event.getMessageType())) {
            alarmMessage = robotName + getString(R.string.initiate_high_temperature_warning);
        } else if ("64".equals(event.getMessageType())) {
            alarmMessage = robotName + getString(R.string.security_smoke_detected);
        } else {
            return;
        }
        showAlarmNoticeMessage(alarmMessage);
        myHandler.sendEmptyMessageDelayed(WHAT_DISMISS_MESSAGE, 4000);
    }

    /**
     * 发送机器人环信指令
     */
    protected void sendRobotOrderByHyphenate(final String order) {
        // Sends a CMD message to "inbot_" plus the robot's username. If no device or user is
        // selected, it logs and sends nothing.
        LogUtil.d("__huanxin__", "发送的数据是：" + order);
        if (mSelectedCameraDeviceVo == null || mSelectedCameraDeviceVo.getUserVo() == null) {
            LogUtil.e("__huanxin__", "mSelectedCameraDeviceVo is null or friendUsername is null");
            return;
        }
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMsg.setTo("inbot_" + mSelectedCameraDeviceVo.getUserVo().getUsername());
        EMCmdMessageBody body = new EMCmdMessageBody(order);
        cmdMsg.addBody(body);
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("__huanxin__", "本地发送数据给对方成功");
                // Only a successful join order shows the thermal spinner. A send failure of any
                // order sets isEnterConferenceFail.
                if (JOIN_CONFERENCE_ORDER.equals(order)) {
                    showThermalCameraLoadingView();
                }
            }

            @Override
            public void onError(int code, String error) {
                LogUtil.e("__huanxin__", "本地发送数据给对方失败，code:" + code + ",error:" + error);
                isEnterConferenceFail = true;
            }

            @Override
            public void onProgress(int progress, String status) {
                LogUtil.d("__huanxin__", "本地发送数据给对方进度：" + status);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }

    /**
     * The holder is passed to the player on every change so rendering follows the live surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.d(TAG, "surfaceCreated()");
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached when the surface goes away, so it stops drawing to a destroyed
        // surface. A later surfaceCreated attaches the new one.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    /**
     * 获取萤石设备信息并开始播放
     */
    protected class StartEZRealPlayer extends AsyncTask<Void, Integer, EZCameraInfo> {
        /**
         * Stays 0 unless doInBackground catches an SDK exception. onPostExecute uses it to choose
         * the message shown.
         */
        private int mEzErrorCode;

        public StartEZRealPlayer() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogUtil.d(TAG, "startEZRealPlayer() mRealPlayStatus=" + mRealPlayStatus);
            //已开始或正在播放时不再显示加载
            if (mRealPlayStatus == 1 || mRealPlayStatus == 3) {
                // Skips the loading view when the previous run already started playback.
                return;
            }
            if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                showSadView(getString(R.string.common_message_network_error));
            } else {
                showNormalCameraLoadingView();
            }
        }

        @Override
        protected EZCameraInfo doInBackground(Void... params) {
            EZCameraInfo ezCameraInfo = null;
            try {
                EZDeviceInfo ezDeviceInfo;
                // Device info cached on the camera entry is reused. Otherwise it is fetched
                // through the SDK on this background thread and cached for next time.
                if (mSelectedCameraDeviceVo
                        .getEzDeviceInfo() != null) {
                    ezDeviceInfo = mSelectedCameraDeviceVo.getEzDeviceInfo();
                } else {
                    ezDeviceInfo = EzvizSdkService
                            .getInstance()
                            .getOpenSDK()
                            .getDeviceInfo(mSelectedCameraDeviceVo.getId());
                }
                if (null != ezDeviceInfo) {
                    mSelectedCameraDeviceVo.setEzDeviceInfo(ezDeviceInfo);
                    // Uses camera number 0 on the device. The saved clarity level is applied to
                    // the camera info and to the SDK before playback starts.
                    ezCameraInfo = EZUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);
                    mCameraInfo = ezCameraInfo;
                    mCameraInfo.setVideoLevel(mCurrentClarityLevel);
                    EzvizSdkService.getInstance().getOpenSDK().setVideoLevel(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), mCurrentClarityLevel);
                    loadClarityList();
                }
            } catch (BaseException e1) {
                ErrorInfo errorInfo = e1.getObject();
                LogUtil.e(TAG, "获取萤石信息失败,errorCode:" + errorInfo.errorCode + " 错误信息：" + errorInfo.toString());
                mEzErrorCode = errorInfo.errorCode;
            }
            return ezCameraInfo;
        }

        @Override
        protected void onPostExecute(EZCameraInfo result) {
            super.onPostExecute(result);
            //设备不在线
            if (mEzErrorCode == 400901) {
                // Error 400901 is shown as the camera-offline message and marks the device
                // offline.
                mIsDeviceOnline = false;
                showSadView(getString(R.string.camera_not_online));
                return;
            }
            if (result == null) {
                // The code is added only when non-zero. A null result with no exception shows just
                // "获取信息失败".
                showSadView("获取信息失败" + (mEzErrorCode == 0 ? "" : "(" + mEzErrorCode + ")"));
                return;
            }
            // A new player is made for each run and wired to ezPlayHandler and the current
            // surface. Status 1 is set before startRealPlay, and the outcome arrives as handler
            // messages 102 or 103.
            mEZPlayer = EzvizSdkService.getInstance().getOpenSDK().createPlayer(result.getDeviceSerial(), result.getCameraNo());

            if (mSelectedCameraDeviceVo
                    .getEzDeviceInfo().getIsEncrypt() == 1) {
                mEZPlayer.setPlayVerifyCode("");
            }
            mEZPlayer.setHandler(ezPlayHandler);
            mEZPlayer.setSurfaceHold(mRealPlaySh);
            mRealPlayStatus = 1;
            mEZPlayer.startRealPlay();
            clarityTextView.setText(getClarityText());
        }

    }

    /**
     * 结果返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests the talk permissions again after any activity result, so returning from another
        // screen retries voice talk.
        super.onActivityResult(requestCode, resultCode, data);
        permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissionName) {
        // Permission granted: starts the talk the user asked for.
        startVoiceTalk();
    }

    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName) {
        // Adds the record-audio name to the hint when that permission was declined, then shows the
        // dialog.
        String message = getString(R.string.common_not_permission_hint) + "\n\n";
        if (permissionName != null) {
            if (permissionName.length > 0) {
                for (String permission : permissionName) {
                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        message += getString(R.string.permission_name_record_audio);
                    }

                }
            }
        }
        getAlertDialog(permissionHelper, message);
    }

    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName) {
        // Already granted: the talk starts without a prompt.
        startVoiceTalk();
    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName) {
    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String[] permissions) {
        String message = getString(R.string.common_not_permission_hint) + "\n\n";
        if (permissions != null) {
            if (permissions.length > 0) {
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        message += getString(R.string.permission_name_record_audio);
                    }
                }
            }
        }
        getAlertDialog(permissionHelper, message);
    }

    @Override
    public void onNoPermissionNeeded() {

    }

    /**
     * 萤石播放消息处理
     */
    private Handler ezPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Messages arriving while the activity is finishing are ignored, so no views are
            // touched.
            if (isFinishing()) {
                return;
            }
            super.handleMessage(msg);
            LogUtil.d(TAG, "handleMessage() ==> msg.what=" + msg.what);
            switch (msg.what) {
                case 134:
                    /***显示比例变化***/
                    LogUtil.d(TAG, "MSG_VIDEO_SIZE_CHANGED");
                    break;
                case 102:
                    /***开始播放成功***/
                    handleFirstFrame(msg);
                    break;
                case 103:
                    /**开始播放失败***/
                    ErrorInfo errorinfo = (ErrorInfo) msg.obj;
                    handlePlayFail(errorinfo);
                    break;
                case 113:
                    //语音对讲成功--改变对讲按钮图片
                    onVoiceTalkSuccess();
                    break;
                case 114:
                    //语音对讲失败--改变对讲按钮图片，弹框提示失败信息
                    ErrorInfo errorInfoV1 = (ErrorInfo) msg.obj;
                    handleVoiceTalkFailed(errorInfoV1);
                    break;
                case 115:
                    //语音对讲停止--改变对讲按钮图片
                    onVoiceTalkStop();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resets the UI and talk flag first, then shows a toast by error code. Code 390001 retries:
     * stopVoiceTalk has cleared mIsOnTalking, so startVoiceTalk starts a new talk instead of
     * toggling off.
     */
    private void handleVoiceTalkFailed(ErrorInfo errorInfo) {
        LogUtil.e(TAG, "handleVoiceTalkFailed ==> Playback failed. code:" + errorInfo.errorCode + ",error:"
                + errorInfo.toString());
        onVoiceTalkFail();
        stopVoiceTalk();
        switch (errorInfo.errorCode) {
            case 360001:
            case 361001:
            case 360002:
            case 361002: {
                Utils.showToast(mContext, R.string.realplay_play_talkback_request_timeout, errorInfo.errorCode);
                break;
            }
            case 382103:
            case 382102:
            case 382101: {
                Utils.showToast(mContext, R.string.realplay_play_talkback_network_exception, errorInfo.errorCode);
                break;
            }
            case 400904: {
                Utils.showToast(mContext, R.string.realplay_play_talkback_fail_ison);
                break;
            }
            case 400905: {
                Utils.showToast(mContext, R.string.realplay_play_talkback_fail_privacy);
                break;
            }
            case 400901:
            case 360012: {
                Utils.showToast(mContext, R.string.ip_camera_device_off_please_check);
                break;
            }
            case 390001: {
                //重新发起对讲
                startVoiceTalk();
                break;
            }
            default: {
                Utils.showToast(mContext, R.string.realplay_play_talkback_fail, errorInfo.errorCode);
                break;
            }
        }
    }

    /**
     * Only logs disconnects. Reconnecting and rejoining are not handled here.
     */
    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    LogUtil.d("Easemob", "监听到环信断开，errorCode:" + error);
                }

            });
        }
    }

    /**
     * 环信消息监听
     */
    EMMessageListener emMessageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
        }

        // Only command messages are handled. Each one goes through handleCmdMessage, which drops
        // messages from other robots.
        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            if (!list.isEmpty()) {
                for (EMMessage emMessage : list) {
                    handleCmdMessage(emMessage);
                }
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }
    };

    /**
     * 会议监听。
     */
    EMConferenceListener emConferenceListener = new EMConferenceListener() {

        @Override
        public void onMemberJoined(EMConferenceMember member) {
            Log.d("__huanxin__", "onMemberJoined()  有成员加入,memberId=" + member.memberId + ",memberName=" + member.memberName);
        }

        @Override
        public void onMemberExited(EMConferenceMember member) {
            Log.d("__huanxin__", "onMemberExited()  有成员离开,memberId=" + member.memberId + ",memberName=" + member.memberName);
        }

        // Streams from the viewed robot are sorted by type: DESKTOP is the thermal picture and is
        // subscribed at once, NORMAL is audio and is only remembered until a voice talk starts.
        @Override
        public void onStreamAdded(final EMConferenceStream stream) {
            Log.d("__huanxin__", "onStreamAdded() streamId= " + stream.getStreamId()
                    + ",streamName=" + stream.getStreamName()
                    + ",memberName=" + stream.getMemberName()
                    + ",hxUserName=" + stream.getUsername());
            // Checked before posting, and the runnable reads the field again on the UI thread.
            if (mSelectedCameraDeviceVo == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (("inbot_" + mSelectedCameraDeviceVo.getUserVo().getUsername()).equals(stream.getUsername())) {
                        Log.d("__huanxin__", "onStreamAdded() streamId= " + stream.getStreamId()
                                + ",hxUserName=" + stream.getUsername()
                                + "==>接收并处理");
                        if (stream.getStreamType() == EMConferenceStream.StreamType.DESKTOP) {//热成像画面流
                            subscribeRobotDesktopStream(stream);
                        } else if (stream.getStreamType() == EMConferenceStream.StreamType.NORMAL) {//如果是音频流
                            robotAudioStream = stream;
                        }
                    }
                }
            });
        }

        @Override
        public void onStreamRemoved(EMConferenceStream stream) {
            Log.d("__huanxin__", "onStreamRemoved()  streamId= " + stream.getStreamId()
                    + ",streamName=" + stream.getStreamName()
                    + ",memberName=" + stream.getMemberName()
                    + ",userName=" + stream.getUsername());
        }

        @Override
        public void onStreamUpdate(EMConferenceStream stream) {
            Log.d("__huanxin__", "onStreamUpdate()  streamId= " + stream.getStreamId()
                    + ",streamName=" + stream.getStreamName()
                    + ",memberName=" + stream.getMemberName()
                    + ",userName=" + stream.getUsername());
        }

        @Override
        public void onPassiveLeave(int error, String message) {
            Log.d("__huanxin__", "onPassiveLeave(),error=" + error + ",message= " + message);
        }

        @Override
        public void onStreamSetup(String streamId) {
            Log.d("__huanxin__", "onStreamSetup(),streamId= " + streamId);
        }

        @Override
        public void onSpeakers(List<String> speakers) {
            for (String speaker : speakers) {
                Log.d("__huanxin__", "onSpeakers(),speaker= " + speaker);
            }
        }

        @Override
        public void onReceiveInvite(String confId, String password, String extension) {
            Log.d("__huanxin__", "onReceiveInvite(),confId= " + confId + ",extension=" + extension);
        }

        @Override
        public void onConferenceState(ConferenceState state) {

        }

        @Override
        public void onStreamStatistics(EMStreamStatistics statistics) {

        }

        @Override
        public void onRoleChanged(EMConferenceManager.EMConferenceRole role) {

        }

    };

    /**
     * Handles only WHAT_DISMISS_MESSAGE, the delayed alarm-banner dismissal posted by the alarm
     * event handler.
     */
    protected class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_DISMISS_MESSAGE) {
                dismissAlarmNoticeMessage();
            }
        }
    }

    /**
     * Drives the device query chain. GetServices leads to GetDeviceInformation, GetProfiles to
     * getStreamURI, and GetStreamURI only logs.
     */
    private OnvifListener mOnvifListener = new OnvifListener() {

        @Override
        public void requestPerformed(OnvifResponse response, OnvifDevice device) {
            LogUtil.d(ONVIF_TAG, "response=" + response.getParsingUIMessage());
            if (response.isSuccess()) {

                if (response.getRequest().getType() == OnvifRequest.Type.GetServices) {
                    LogUtil.d(ONVIF_TAG, "GetServices successfull");
                    device.getDeviceInformationByOnvif();
                } else if (response.getRequest().getType() == OnvifRequest.Type.GetDeviceInformation) {
                    LogUtil.d(ONVIF_TAG, "GetDeviceInformation successfull,result:" + response.getResult());
                    // Device information arrived. With a list from the intent, play at once;
                    // otherwise fetch the user's robots first.
                    onvifDeviceSerialnumber = device.getDeviceInformation().getSerialNumber();
                    //获取序列号后再查询机器人列表
                    if (mRobotUserVoList != null) {
                        startPlay(defaultCameraDeviceVo, true, true);
                        return;
                    }
                    String username = LoginInfo.getInstance().getUsername();
                    new SModelRobotDataAsyncTask().executeTask(new String[]{username});

                } else if (response.getRequest().getType() == OnvifRequest.Type.GetProfiles) {
                    LogUtil.d(ONVIF_TAG, "GetProfiles successfull," + device.getMediaProfiles().size() + " profiles retrieved");
                    device.getStreamURI();
                } else if (response.getRequest().getType() == OnvifRequest.Type.GetStreamURI) {
                    LogUtil.d(ONVIF_TAG, "GetStreamURI successfull");
                }
            } else {
                LogUtil.e(ONVIF_TAG, "request failed, " + response.getRequest().getType() + " \n Response: " + response.getError());
                //获取onvif设备信息失败时，直接查询机器人列表
                if (response.getRequest().getType() == OnvifRequest.Type.GetDeviceInformation) {
                    if (mRobotUserVoList != null) {
                        startPlay(defaultCameraDeviceVo, true, true);
                        return;
                    }
                    String username = LoginInfo.getInstance().getUsername();
                    new SModelRobotDataAsyncTask().executeTask(new String[]{username});
                }
            }
        }
    };
}
