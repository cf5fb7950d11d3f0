/*
 * Plays back a camera's stored video for a user-chosen day and time, and lets the user pause,
 * seek, change speed, mute, take snapshots and record clips locally. On creation, a background
 * task looks up the camera's channel and then starts a record-file query for the chosen day, which
 * sets startTimeInMillis and endTimeInMillis, the span the seek bar maps onto. Pressing play
 * builds a start time from the picker fields and an end time of 23:59 that day, and hands both to
 * one reused EZPlayer drawing on the SurfaceView. Player events and a one-second Timer tick both
 * arrive on playBackHandler, which updates the UI on the main thread. The state fields status,
 * notPause and mIsRecording are shared by the click handlers, the handler and the timer, and
 * pausing or resuming needs a first play so that mCalendarForStart is set.
 */
package cn.zenrerio.padbotremote.onvif.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.lib.util.WindowUtils;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.widget.CircleTextView;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;
import cn.zenrerio.padbotremote.event.IpCameraAlarmNoticeEvent;
import cn.zenrerio.padbotremote.onvif.service.EzvizSdkService;
import cn.zenrerio.padbotremote.onvif.task.QueryDeviceRecordFilesAsyncTask;
import cn.zenrerio.padbotremote.onvif.task.QueryPlayBackListTaskCallback;
import cn.zenrerio.padbotremote.onvif.util.DataManager;
import cn.zenrerio.padbotremote.onvif.util.EZUtils;
import cn.zenrerio.padbotremote.onvif.util.RemoteListUtil;
import cn.zenrerio.padbotremote.onvif.util.VerifyCodeInput;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.utils.UiUtils;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 萤石云 历史记录回放
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak", "NewApi" })
public class IpCameraPlayBackActivity extends PCActivity implements QueryPlayBackListTaskCallback,
                        SurfaceHolder.Callback, View.OnClickListener, VerifyCodeInput.VerifyCodeInputListener {
    private static final String TAG = IpCameraPlayBackActivity.class.getSimpleName();
    // Set to this activity in onCreate; toasts, the inflater and worker threads use it as their
    // context.
    private Context mContext;
    // Parsed from the JSON intent extra keyed by the UserVo simple class name, and stays null when
    // that extra is empty; every SDK call reads its camera serial number, so playback depends on
    // the extra being present.
    private UserVo mRobotUserVo;
    //回放页面根布局
    private ViewGroup mPlaybackPage = null;
    //竖屏下 播放回放视频区域及控制按钮区域
    private LinearLayout portControlButtonLayout;
    //横屏下，播放控制按钮区域
    private ConstraintLayout landControlButtonLayout;
    //竖屏下 年月日时分选择区域和确定按钮区域
    private CardView dateTimePickerCardview;
    //顶部导航栏
    private NavigationBar navigationBar;
    //横屏下 返回键
    private ImageView landBackButton;
    //竖屏下 选中的年月日时分显示
    private TextView mDateTimeTextView;
    private DatePicker playDatePicker;
    private TimePicker playTimePicker;
    private Button playByDateTimeBtn;
    // Null until the first play press; onPlayPauseBtnClick refuses to act while it is null, and
    // pausePlay falls back to it when no better resume point is known.
    private Calendar mCalendarForStart;
    // mMonth keeps Calendar's zero-based month (0 to 11); only the displayed text adds 1, and the
    // calendars built in onPlayWithTimeClick take it unchanged.
    private int mYear,mMonth,mDay;//年月日
    private int mHour,mMinute;   //时:分
    /**
     * loading图标
     */
    private Animation hyperspaceJumpAnimation;

    // Filled by alarm events and cleared by MyHandler 4000 ms later.
    private TextView alarmMessageText;
    //无法播放时的错误图标和提示文字
    private ImageButton  playBtnInCenterOfPlayer;
    // Made visible by showTipDialog after a failure or an empty query; pressing it restarts
    // playback from the picked time through onPlayWithTimeClick.
    private ImageButton replayButton;
    // Cleared at the start of every play attempt so an old error never shows over a new stream.
    private TextView errorInfoTV;

    /**
     * 显示 回放历史视频的窗口
     */
    private SurfaceView surfaceView = null;
    /**
     * 播放窗口的触摸监听
     */
    private CustomTouchListener mPlayerTouchListener = null;
    /**
     * 进度条的部分
     */
    private LinearLayout mProgressSeekbarLayout = null;
    // Both bars use a maximum of 1000, so progress is in thousandths of the span between
    // startTimeInMillis and endTimeInMillis.
    private SeekBar progressSeekbar = null;
    private ProgressBar progressBar = null;

    /**
     * 捕获按钮
     */
    private ImageButton captureBtn = null;
    // Each portrait control has a landscape twin registered with the same click case in onClick,
    // and the two icons are always changed together.
    private ImageView landCaptureBtn = null;
    /**
     * 录像按钮
     */
    private ImageButton videoRecordingBtn = null;
    private ImageView landVideoRecordingBtn = null;
    /**
     * 暂停/播放按钮
     */
    private ImageButton  pauseBtn = null;
    private ImageView landPauseBtn = null;
    /**
     * 声音开关
     */
    private ImageButton soundBtn = null;
    private ImageView landSoundBtn = null;
    /**
     * 回放倍速
     */
    private TextView mPlaybackRateBtn = null;
    private TextView mLandPlaybackRateBtn = null;
    // True while the controls show the pause icon (playing, or about to play); onResume restarts
    // the refresh timer only when it is true.
    private boolean notPause = true;
    //竖屏下 点击确定按钮后，点击开始回放按钮  正在录像 的提示区域
    private LinearLayout videoRecordingLayout;
    private CircleTextView stopVideoRecordingTv;
    // The day whose record files are queried; it starts as the current moment and becomes local
    // midnight of a day tapped in the calendar.
    private Date queryDate = null;
    // Stays 1.0 in this class, so canDrag in the touch listener always returns false.
    private float mPlayScale = 1.0f;
    /**
     * 录像秒数
     */
    private int mRecordSecond = 0;
    // Last OSD time string seen by the timer while recording; mRecordSecond only grows when this
    // string changes, so a paused stream adds no seconds.
    private String mLastPlayTimeWhenRecord = null;

    // Remembered across streams and applied by handleFirstFrame as soon as a new stream shows its
    // first frame.
    protected boolean mIsSoundOpened = true;
    private boolean mIsRecording = false;
    // Height divided by width of the video; starts at 9/16 and is replaced by the first frame's
    // size in handleFirstFrame.
    private float mRealRatio = 9.0f / 16;
    // 播放状态：1 停止，3 暂停，5 播放
    private int status = 0;
    // Starts as portrait and is changed only in onConfigurationChanged, so resizeVideoView assumes
    // the activity opens in portrait.
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    // Timer and task are created together and cancelled together by stopRecordingUpdateTimer; the
    // task runs on the Timer's own thread.
    private Timer mUpdateTimerForRecording = null;
    private TimerTask mUpdateTimerTaskForRecording = null;
    private Chronometer inTheVideoChronometer;


    //回放相关
    private QueryDeviceRecordFilesAsyncTask queryDeviceRecordFilesAsyncTask;
    /**
     * 回放取流的播放器
     */
    private EZPlayer mPlaybackPlayer = null;
    // File of the clip being recorded, kept so stopPlayBackRecord can ask the media scanner to
    // index it.
    private String mCurrentRecordPath = null;
    // Channel number filled on the worker thread of AsyncGetEZCameraInfo; it stays 0 until that
    // task returns, and both player creation and record queries use it.
    private int mCameraNo = 0;
    // Prevents a second speed popup from opening while one is showing; the popup's dismiss
    // listener clears it.
    private boolean isShowingChangePlaybackRateWindow = false;
    /**
     *  回放结束时间
     */
    private long endTimeInMillis = 1;
    /**
     * 回放开始时间
     */
    private long startTimeInMillis;

    // Used only to hide the alarm text after a delay, separate from playBackHandler, which carries
    // player and timer messages.
    protected Handler myHandler;


    // Builds an alarm line from the robot serial number and a string chosen by message type "59",
    // "60" or "64"; any other type returns before the view is touched, and a shown alarm is hidden
    // 4000 ms later. Running on the main thread lets it set the view directly.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IpCameraAlarmNoticeEvent event) {
        Log.d(TAG,"监听到告警通知。。。");
        String alarmMessage = getString(R.string.robot_robot) + "(" + event.getRobotUserVo().getRobotSerialNumber() + ")";
        if("59".equals(event.getMessageType())){
            alarmMessage += getString(R.string.suspicious_person_found);
        }else if("60".equals(event.getMessageType())){
            alarmMessage += getString(R.string.initiate_high_temperature_warning);

        }else if("64".equals(event.getMessageType())){
            alarmMessage += getString(R.string.security_smoke_detected);
        }else{
            return;
        }

        alarmMessageText.setText(alarmMessage);
        alarmMessageText.setVisibility(View.VISIBLE);
        myHandler.sendEmptyMessageDelayed(WHAT_DISMISS_MESSAGE,4000);
    }
    private ImageButton mFullscreenButton;

    protected final int WHAT_DISMISS_MESSAGE = 1;
    // Created in onCreate on the main thread, so its message that clears and hides the alarm text
    // runs where views may be touched.
    protected class MyHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case WHAT_DISMISS_MESSAGE:
                    alarmMessageText.setText("");
                    alarmMessageText.setVisibility(View.GONE);
                    break;
            }
        }
    }
    // The EventBus registration comes before the views exist, and initUi must run before
    // initPageData because updateSelectedDateTimeShow writes to mDateTimeTextView; initListener
    // comes last because it attaches listeners to views found in initUi.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在bus中注册，方便其他类发送该事件
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        setContentView(R.layout.activity_ip_camera_playback);
        mContext =this;
        myHandler = new MyHandler();

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initUi();
        initPageData();
        initListener();

    }

    // Hides the soft keyboard 200 ms after resuming, giving the window time to take focus, and
    // restarts the one-second refresh timer unless the user had paused.
    @Override
    protected void onResume() {
        super.onResume();
        // 隐藏输入法
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(surfaceView.getWindowToken(), 0);
            }
        }, 200);

        if(notPause) {
            startRecordingUpdateTimer();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    // In portrait the back key closes the screen; in landscape it does nothing, and leaving full
    // screen is done with landBackButton, which requests portrait.
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop():"+notPause+" status:"+status);
    }

    // Pending handler messages are removed first so late player or timer messages cannot touch
    // views of a dying activity; then the query, player and timer stop, the player is released to
    // the SDK and the EventBus subscription ends.
    @Override
    protected void onDestroy() {
        removeHandler(playBackHandler);
        stopQueryTask();
        stopPlaybackPlayer();
        stopRecordingUpdateTimer();
        if (mPlaybackPlayer != null) {
            EzvizSdkService.getInstance().getOpenSDK().releasePlayer(mPlaybackPlayer);
        }
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    // Reattaches the player to a newly created surface, for example after returning from the
    // background, so video keeps drawing.
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlaybackPlayer != null) {
            mPlaybackPlayer.setSurfaceHold(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    // Detaches the player from the surface so it stops rendering into a surface that no longer
    // exists.
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPlaybackPlayer != null) {
            mPlaybackPlayer.setSurfaceHold(null);
        }
    }

    // Window focus arrives after layout, when display metrics and the surface's layout params are
    // available for sizing.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        resizeVideoView();
    }

    // Fits the video to the screen using mRealRatio: in portrait the width is the full screen
    // width, so 1080 px with 9/16 gives a height of 607; in landscape a screen of 2340 by 1080 has
    // a height-to-width ratio of 0.46, under 0.5625, so the height stays 1080 and the width
    // becomes 1080 / 0.5625 = 1920.
    private void resizeVideoView() {
        // Copies the current size params and pins the video between the navigation bar and the
        // portrait control area, centred horizontally in the page.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(surfaceView.getLayoutParams());
        layoutParams.topToBottom = R.id.ip_camera_playback_navigation_bar;
        layoutParams.bottomToTop = R.id.control_button_layout;
        layoutParams.leftToLeft = R.id.playback_page;
        layoutParams.rightToRight = R.id.playback_page;


        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double screenWidth = dm.widthPixels;
        double screenHeight = dm.heightPixels;
        Log.d(TAG,"resizeVideoView() screenWidth="+screenWidth);

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {

            //在控制按钮区域上边
            layoutParams.height = (int) (screenWidth * mRealRatio);
            layoutParams.width = (int) screenWidth;
        } else {
            if (screenHeight / screenWidth > mRealRatio) {
                layoutParams.height = (int) (screenWidth * mRealRatio);
                layoutParams.width = (int) screenWidth;
            } else {
                layoutParams.width = (int) (screenHeight / mRealRatio);
                layoutParams.height = (int) screenHeight;

            }


        }
        surfaceView.setLayoutParams(layoutParams);
    }

    // The stored orientation is updated before the layout swap so that resizeVideoView sizes for
    // the new orientation.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mOrientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
        onOrientationChanged();
    }

    // Portrait shows the system bars, the portrait controls, the pickers, the navigation bar, a
    // white background and 10sp alarm text; landscape hides them and shows the landscape controls
    // and back image on black with 20sp text. Resizing runs last because it reads mOrientation.
    private void onOrientationChanged() {

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowUtils.showBar(getWindow());


            portControlButtonLayout.setVisibility(View.VISIBLE);
            landControlButtonLayout.setVisibility(View.GONE);

            landBackButton.setVisibility(View.GONE);
            dateTimePickerCardview.setVisibility(View.VISIBLE);
            playByDateTimeBtn.setVisibility(View.VISIBLE);

            mPlaybackPage.setBackgroundColor(getResources().getColor(R.color.white));
            navigationBar.setVisibility(View.VISIBLE);
            alarmMessageText.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        } else {
            WindowUtils.hideBar(getWindow());

            portControlButtonLayout.setVisibility(View.GONE);
            landControlButtonLayout.setVisibility(View.VISIBLE);

            landBackButton.setVisibility(View.VISIBLE);
            dateTimePickerCardview.setVisibility(View.GONE);
            playByDateTimeBtn.setVisibility(View.GONE);

            mPlaybackPage.setBackgroundColor(getResources().getColor(R.color.black));
            navigationBar.setVisibility(View.GONE);
            alarmMessageText.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);

        }



        resizeVideoView();

    }

    // Looks up every view, wires the navigation bar's left button to close the screen, and sets up
    // the pickers, whose changes update the mYear to mMinute fields used when play is pressed.
    private void initUi() {
        mPlaybackPage = (ViewGroup) findViewById(R.id.playback_page);

        //竖屏下 播放回放视频区域及控制按钮区域
        portControlButtonLayout = (LinearLayout) findViewById(R.id.control_button_layout);
        //横屏下，播放控制按钮区域
        landControlButtonLayout = (ConstraintLayout) findViewById(R.id.land_control_button_layout);
        //竖屏下 年月日时分选择区域和确定按钮区域
        dateTimePickerCardview = (CardView) findViewById(R.id.playback_date_time_picker_cardview);

        navigationBar = (NavigationBar) findViewById(R.id.ip_camera_playback_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.historical_monitoring_records));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                switch(which){
                    // 左侧返回按钮
                    case 0:
                        finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

                        break;
                }
            }
        });

        surfaceView = (SurfaceView) findViewById(R.id.remote_playback_wnd_sv);
        // Registering this activity as the holder callback routes surface creation and destruction
        // to the player.
        surfaceView.getHolder().addCallback(this);

        mPlaybackRateBtn = (TextView) findViewById(R.id.playback_speed_button);
        mLandPlaybackRateBtn = (TextView) findViewById(R.id.land_playback_speed_button);

        mDateTimeTextView = (TextView) findViewById(R.id.date_time_show_tv);
        progressSeekbar = (SeekBar) findViewById(R.id.progress_seekbar);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        mProgressSeekbarLayout = (LinearLayout) findViewById(R.id.progress_seekbar_layout);

        captureBtn = (ImageButton) findViewById(R.id.playback_capture_button);
        landCaptureBtn = (ImageView) findViewById(R.id.land_playback_capture_button);
        landBackButton = findViewById(R.id.ip_camera_land_back_imageView);
        videoRecordingBtn = (ImageButton) findViewById(R.id.playback_record_button);
        landVideoRecordingBtn = (ImageView) findViewById(R.id.land_playback_record_button);


        // Assigned here even though its field is declared further down; the loading helpers need
        // it before any playback starts.
        loadingImgView = (ImageView) findViewById(R.id.remote_loading_iv);
        // 加载动画
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
        // 匀速旋转
        hyperspaceJumpAnimation.setInterpolator(new LinearInterpolator());


        errorInfoTV = (TextView) findViewById(R.id.error_info_tv);

        replayButton = (ImageButton) findViewById(R.id.playback_replay_btn);
        playBtnInCenterOfPlayer = (ImageButton) findViewById(R.id.play_btn_in_center_of_player);

        pauseBtn = (ImageButton) findViewById(R.id.playback_pause_button);
        landPauseBtn = (ImageView) findViewById(R.id.land_playback_pause_button);

        soundBtn = (ImageButton) findViewById(R.id.playback_sound_button);
        landSoundBtn = (ImageView) findViewById(R.id.land_playback_sound_button);



        videoRecordingLayout = (LinearLayout) findViewById(R.id.video_recording_layout);
        stopVideoRecordingTv = (CircleTextView) findViewById(R.id.stop_video_recording_tv);

        alarmMessageText = (TextView) findViewById(R.id.alarm_message_tv);
        inTheVideoChronometer = (Chronometer) findViewById(R.id.in_the_video_timer);
        // A range of 0 to 1000 gives thousandths of the record span; handlePlayProgress and the
        // seek logic both assume this maximum.
        progressSeekbar.setMax(1000);
        progressBar.setMax(1000);


        playByDateTimeBtn = (Button)findViewById(R.id.playback_play_by_datetime_button);
        playTimePicker = (TimePicker)findViewById(R.id.ip_camera_playback_time_picker);
        // Blocking focus on descendants keeps the picker's inner fields from taking focus and
        // opening the keyboard.
        playTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        playTimePicker.setIs24HourView(true);
        // Changing the time only updates the displayed text; the record span depends on the day
        // alone, so no new query starts.
        playTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                updateSelectedDateTimeShow();
            }
        });
        playDatePicker = (DatePicker)findViewById(R.id.ip_camera_playback_date_picker);
        playDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // Choosing a day sets the date fields, moves queryDate to that day and starts a new record
        // query, which cancels any query still running.
        playDatePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                mYear = year;
                mMonth = month;
                mDay = dayOfMonth;
                // A GregorianCalendar built from year, month and day alone is local midnight, so
                // the query covers the whole chosen day.
                queryDate = new GregorianCalendar(year, month, dayOfMonth).getTime();
                updateSelectedDateTimeShow();
                startQueryDeviceRecordFiles();
            }
        });

        // 全屏按钮
        mFullscreenButton = (ImageButton) findViewById(R.id.playback_fullScreen_button);
        mFullscreenButton.setOnClickListener(this);
        // 重置
        notPause = true;

        // Mode 1 is for the date picker and 2 for the time picker; both currently give each inner
        // NumberPicker a width of 50dp.
        resizePikcer(playDatePicker,1);
        resizePikcer(playTimePicker,2);

    }

    // Seeds the picker fields with the current date and time, parses the robot user from the
    // intent, and launches the camera lookup, whose success chains into the first record query.
    private void initPageData() {
        queryDate = DateTimeUtil.getNow();
        //年月日
        Calendar c = Calendar.getInstance();

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DATE);
        //时：分
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        updateSelectedDateTimeShow();


        String cameraUserStr = getIntent().getStringExtra(UserVo.class.getSimpleName());
        if(StringUtils.isNotEmpty(cameraUserStr)){
            mRobotUserVo = JsonUtils.jsonToObject(cameraUserStr, UserVo.class);
        }

        // 获取摄像头信息
        new AsyncGetEZCameraInfo().execute();
    }

    // Both portrait and landscape controls report to onClick; the seek bar and the touch listener
    // are set here because they need their own callbacks.
    private void initListener() {
        mPlaybackRateBtn.setOnClickListener(this);
        mLandPlaybackRateBtn.setOnClickListener(this);

        playBtnInCenterOfPlayer.setOnClickListener(this);

        landBackButton.setOnClickListener(this);
        playByDateTimeBtn.setOnClickListener(this);

        replayButton.setOnClickListener(this);
        pauseBtn.setOnClickListener(this);
        landPauseBtn.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        landSoundBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        landCaptureBtn.setOnClickListener(this);
        videoRecordingBtn.setOnClickListener(this);
        landVideoRecordingBtn.setOnClickListener(this);
        stopVideoRecordingTv.setOnClickListener(this);

        // 拖动SeekBar停止后的操作
        progressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Maps the released thumb to a time: with a span from 10:00 to 12:00 (7,200,000 ms)
            // each unit is 7,200 ms, so progress 250 seeks to 10:30; progress 1000 ends playback,
            // and an unknown span (start 0) ignores the drag.
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                int togress = seekbar.getProgress();
                if (togress == 1000) {
                    //播放完毕
                    stopPlaybackPlayer();
                    handlePlayOver();
                    return;
                }
                if (startTimeInMillis <= 0) {
                    return;
                }
                // seek
                long avgTime = (long) (endTimeInMillis - startTimeInMillis) / 1000;
                long trackTime = startTimeInMillis + togress * avgTime;
                // Resets the player UI to the playing state before the seek is sent, so the pause
                // icon matches the stream that resumes.
                seekInit();
                progressBar.setProgress(togress);
                LogUtil.i(TAG, "onSeekBarStopTracking, begin time:" + startTimeInMillis
                        + " endtime:" + endTimeInMillis
                        + " avg:" + avgTime
                        + " MAX:" + 1000
                        + " tracktime:" + trackTime);

                if(mPlaybackPlayer != null) {
                    Calendar seekTime = Calendar.getInstance();
                    Date seekDate = new Date(trackTime);
                    seekTime.setTime(seekDate);
                    mPlaybackPlayer.seekPlayback(seekTime);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                if (startTimeInMillis > 0) {
                    long start = endTimeInMillis - startTimeInMillis;

                    int CurrTime = (int) (start * progress / 1000) / 1000;

                    String playTimeStr = RemoteListUtil.convToUIDuration(CurrTime);
                }
            }
        });

        // Zooming is disabled and dragging depends on mPlayScale; the remaining callbacks only log
        // or do nothing, so touches on the video have no playback effect.
        mPlayerTouchListener = new CustomTouchListener() {
            @Override
            public boolean canZoom(float scale) {
                return false;
            }

            @Override
            public boolean canDrag(int direction) {
                return (mPlayScale == 1) ? false : true;
            }

            @Override
            public void onZoom(float scale) {
            }

            @Override
            public void onDrag(int direction, float xOffSet, float yOffset) {
                Log.d(TAG,"onDrag:"+direction);

            }

            @Override
            public void onEnd(int direction) {
                Log.d(TAG,"onEnd:"+direction);
            }

            @Override
            public void onZoomChange(float xScale, CustomRect oldR, CustomRect newR) {
                Log.d(TAG,"onZoomChange:"+xScale);
            }

            @Override
            public void onSingleClick() {
            }

            @Override
            public void onDoubleClick(View view, MotionEvent e) {
            }
        };
        surfaceView.setOnTouchListener(mPlayerTouchListener);

    }

    // Shared end-of-playback path used by seeking to the end, the finish message and the two
    // start-time error messages; any running local record is closed and saved, and status becomes
    // 1.
    private void handlePlayOver() {
        stopPlaybackPlayer();
        stopPlayBackRecord();
        progressBar.setVisibility(View.GONE);
        status = 1;
    }

    private void handleStopPlayback() {
    }

    /**
     * 处理播放成功消息
     * 1.设置播放状态；2.设置播放窗口大小；3.按设置开关声音；
     * @param msg 消息
     */
    private void handleFirstFrame(Message msg) {

        // arg2 over arg1 becomes the height-to-width ratio, so arg1 1280 and arg2 720 give 0.5625;
        // when arg1 is 0 the previous ratio is kept to avoid dividing by zero.
        if (msg.arg1 != 0) {
            mRealRatio = (float) msg.arg2 / (float) msg.arg1;
        }
        status = 5;

        progressBar.setVisibility(View.GONE);
        // 重设Video大小
        resizeVideoView();
        hideLoadingImgView();

        replayButton.setVisibility(View.GONE);
        // Applies the remembered sound choice to each new stream, since a fresh stream is not
        // assumed to keep the previous mute state.
        if (this.mIsSoundOpened && null != mPlaybackPlayer) {
            mPlaybackPlayer.openSound();
        } else if (null != mPlaybackPlayer) {
            mPlaybackPlayer.closeSound();
        }
    }

    private void handleStreamTimeOut() {

    }

    // Closes any local recording before stopping the stream so the clip is saved, then shows a
    // message chosen by error code. The three codes in the first group clear the stored verify
    // code for this camera serial and open the code input dialog, whose result comes back in
    // onInputVerifyCode; other known codes map to their own strings, and the rest show a generic
    // failure text with the code added.
    private void handlePlayFail(ErrorInfo errorInfo) {
        Log.e(TAG, "handlePlayFail ==> Playback failed. error:" + errorInfo.toString());
        stopPlayBackRecord();
        stopPlaybackPlayer();

        switch (errorInfo.errorCode) {
            // 需要输入验证码或验证码错误
            case 400035:
            case 400036:
            case 400902:
                // An empty tip still shows the replay button and clears the error text while the
                // verify code dialog takes over.
                showTipDialog("");
                DataManager.getInstance().setDeviceSerialVerifyCode(mRobotUserVo.getCameraSerialNumber(), null);
                VerifyCodeInput.VerifyCodeInputDialog(this, this).show();
                break;
            case 380209:
                showTipDialog(getString(R.string.playback_connect_server_error));
                break;
            case 2004:
                showTipDialog(getString(R.string.realplay_fail_connect_device));
                break;
            case 400003:
                showTipDialog(getString(R.string.camera_not_online));
                break;
            case 395402:
                showTipDialog(getString(R.string.no_monitoring_record_found));
                break;
            case 381102:
            case 400901:
            case 380121:
            case 380045:
                showTipDialog(getErrorTip(R.string.playback_fail, errorInfo.errorCode));
                updateCameraInfo();
                break;
            default:
                showTipDialog(getErrorTip(R.string.playback_fail, errorInfo.errorCode));
                break;
        }
    }

    // Runs on the UI thread, so callers on any thread may use it; it stops the loading spinner,
    // offers the replay button and shows the given text.
    private void showTipDialog(final String errorTips) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingImgView();
                replayButton.setVisibility(View.VISIBLE);
                errorInfoTV.setText(errorTips);
            }
        });

    }

    private void updateCameraInfo() {
    }

    /**
     * 自定义的 更新函数
     */
    private void updatePlayingUI() {
        // Runs on the main thread once per timer tick (message 5000); the progress moves only
        // while status is 5, so a paused or stopped stream keeps its bar position.
        if (mIsRecording) {
            updateRecordTime();
        }
        if ((null != mPlaybackPlayer) && (status == 5)) {
            Calendar osdTime = mPlaybackPlayer.getOSDTime();
            if (osdTime != null) {
                handlePlayProgress(osdTime);
            }
        }
    }

    private void updateRecordTime() {
        int hour = mRecordSecond % 3600;
        int minute = hour / 60;
        int second = hour % 60;
        String recordTime = String.format("%02d:%02d", minute, second);
    }

    /**
     * 处理录象播放进度
     * @param calendar 时间戳
     */
    private void handlePlayProgress(Calendar calendar) {
        // Converts the player's OSD time into bar units: with a span from 10:00 to 12:00, an OSD
        // time of 11:00 gives 3,600,000 × 1000 / 7,200,000 = 500. Values outside 0 to 1000 are
        // clamped by the bars themselves.
        long osdTime = calendar.getTimeInMillis();
        int rate = (int)((double)((osdTime - startTimeInMillis) * 1000) / (endTimeInMillis - startTimeInMillis));
        progressSeekbar.setProgress(rate);
        progressBar.setProgress(rate);

        int cruiseTime = (int)((osdTime - startTimeInMillis) / 1000);
        String cruiseTimeStr = RemoteListUtil.convToUIDuration(cruiseTime);
    }


    // Inverse of handlePlayProgress: progress 500 on a span from 10:00 to 12:00 gives 11:00.
    // Multiplying before dividing keeps millisecond precision, and it returns null while the span
    // is unknown.
    private Calendar getTimeBarSeekTime() {
        if (startTimeInMillis > 0) {
            int currProgress = progressSeekbar.getProgress();
            long seekTime =  currProgress * (endTimeInMillis - startTimeInMillis)
                    / 1000 + startTimeInMillis;
            Calendar seekTimeC = Calendar.getInstance();
            seekTimeC.setTimeInMillis(seekTime);
            return seekTimeC;
        }
        return null;
    }

    /**
     * 移除消息
     * @param mHandler 消息句柄
     */
    protected void removeHandler(Handler mHandler) {
        // A null token removes every pending message and callback on that handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    // Fetches the device info off the main thread, takes channel index 0 and stores its number in
    // mCameraNo; only a non-null result starts the record query, so a failed lookup leaves the
    // screen without a query. An SDK error shows a toast only for code 400901.
    private class AsyncGetEZCameraInfo extends AsyncTask<Void, Integer, EZCameraInfo> {
        public AsyncGetEZCameraInfo() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Without a network the user sees a toast.
            if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                ToastUtils.show(mContext, R.string.common_message_network_error);
                return;
            }
        }

        @Override
        protected EZCameraInfo doInBackground(Void... args) {
            EZDeviceInfo ezDeviceInfo = null;
            EZCameraInfo ezCameraInfo = null;
            try {
                if(StringUtils.isEmpty(mRobotUserVo.getCameraSerialNumber())){
                    LogUtil.e(TAG, "获取萤石信息失败,CameraSerialNumber is null");
                }

                ezDeviceInfo = EzvizSdkService.getInstance().getOpenSDK().getDeviceInfo(mRobotUserVo.getCameraSerialNumber());
                if (ezDeviceInfo != null) {
                    // Index 0 picks the first channel of the device, and all later playback and
                    // queries use that channel.
                    ezCameraInfo = EZUtils.getCameraInfoFromDevice(ezDeviceInfo, 0);

                    mCameraNo = ezCameraInfo.getCameraNo();
                    Log.d(TAG,"摄像头通道号，mCameraNo:"+mCameraNo);
                } else {
                    LogUtil.e(TAG, "获取萤石信息失败,ezDeviceInfo is null");
                }
            } catch (BaseException e) {
                // The SDK exception carries an ErrorInfo object; the toast is posted to the UI
                // thread because this runs on the AsyncTask worker.
                final ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                LogUtil.e(TAG, "获取萤石信息失败,errorCode:" + errorInfo.errorCode + " 错误信息：" + errorInfo.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (400901 == errorInfo.errorCode) {
                            ToastUtils.show(mContext, R.string.camera_not_online);
                        }
                    }
                });

            }

            return ezCameraInfo;
        }

        @Override
        protected void onPostExecute(EZCameraInfo result) {
            super.onPostExecute(result);
            if (result != null) {
                startQueryDeviceRecordFiles();
            }
        }
    }

    // Only one query runs at a time: the old task is cancelled before a task for the current
    // serial, channel and queryDate starts, and its results come back through the callback methods
    // below.
    private void startQueryDeviceRecordFiles() {
        stopQueryTask();
        queryDeviceRecordFilesAsyncTask = new QueryDeviceRecordFilesAsyncTask(mRobotUserVo.getCameraSerialNumber(), mCameraNo, this);
        queryDeviceRecordFilesAsyncTask.setQueryDate(queryDate);
        queryDeviceRecordFilesAsyncTask.execute(String.valueOf(0));
    }

    @Override
    public void queryException() {

    }

    // No records for the day resets the span to 0 and 1, which turns off seek handling and
    // progress meaning, stops any stream or recording and shows the no-record message.
    @Override
    public void queryHasNoData() {
        startTimeInMillis = 0;
        endTimeInMillis = 1;
        stopPlayBackRecord();
        stopPlaybackPlayer();
        showTipDialog(getString(R.string.no_monitoring_record_found));
    }

    // Restarts the query for the same day in local-only mode when the task reports that only local
    // files exist.
    @Override
    public void queryOnlyHasLocalFile() {
        stopQueryTask();
        queryDeviceRecordFilesAsyncTask = new QueryDeviceRecordFilesAsyncTask(
                                mRobotUserVo.getCameraSerialNumber(), mCameraNo, this);
        queryDeviceRecordFilesAsyncTask.setQueryDate(queryDate);
        queryDeviceRecordFilesAsyncTask.setOnlyHasLocal(true);
        queryDeviceRecordFilesAsyncTask.execute(String.valueOf(0));
    }

    @Override
    public void queryOnlyLocalNoData() {

    }

    @Override
    public void queryLocalException() {

    }

    // The span runs from the first file's start to the last file's end, so the list's order
    // decides the span; a null or empty list leaves the previous span in place.
    @Override
    public void querySuccessFromDevice(int recordSource, List<CloudPartInfoFile> files) {
        if (files != null && files.size() > 0) {
            startTimeInMillis = files.get(0).getStartMillis();
            endTimeInMillis = files.get(files.size() - 1).getEndMillis();
        }
    }

    @Override
    public void queryLocalNoData() {

    }

    // Source 0 only logs; source 1 closes the waiting dialog and drops the task reference, so the
    // next stopQueryTask has nothing to cancel.
    @Override
    public void queryTaskOver(int recordSource, int whichDay, int exceptionCode, String exception) {
        if (recordSource == 0) {
            Log.d(TAG, "queryTaskOver: TYPE_CLOUD");

        } else if (recordSource == 1) {
            hideWaitingDialog();
            Log.d(TAG, "queryTaskOver: TYPE_LOCAL");
            queryDeviceRecordFilesAsyncTask = null;
        }
    }

    // cancel(true) may interrupt the worker and the abort flag is also set on the task; clearing
    // the reference lets the next query start cleanly.
    private void stopQueryTask() {
        if (null != queryDeviceRecordFilesAsyncTask) {
            queryDeviceRecordFilesAsyncTask.cancel(true);
            queryDeviceRecordFilesAsyncTask.setAbort(true);
            queryDeviceRecordFilesAsyncTask = null;
        }
    }


    // Pads each part to two digits by prefixing the int 0, which string concatenation turns into
    // "0": mMonth 4 (zero-based) shows as "05", mHour 9 as "09", and values of 10 or more stay as
    // they are.
    private void updateSelectedDateTimeShow(){
        String daySTR = String.valueOf(mMonth+1);
        daySTR = ((mMonth+1) <=9)?( 0 + daySTR) : daySTR;
        String dateSTR = String.valueOf((mDay));
        dateSTR = (mDay<=9)?(0+dateSTR):dateSTR;
        String hourSTR = String.valueOf(mHour);
        hourSTR = (mHour <= 9) ? (0 + hourSTR) :hourSTR;
        String minuteSTR = String.valueOf(mMinute);
        minuteSTR = (mMinute) <= 9 ? (0 + minuteSTR) : minuteSTR;
        String changeDayString = mYear + "-" + daySTR + "-" + dateSTR + " " + hourSTR + ":" + minuteSTR;
        mDateTimeTextView.setText(changeDayString);
    }


    //拖动进度条后重置播放界面
    private void seekInit() {
        // 进度条清零
        progressBar.setProgress(0);
        // Used after a seek: clears and hides the progress bar, hides the replay and centre play
        // buttons, and switches the controls to the playing state.
        progressBar.setVisibility(View.GONE);

        // 隐藏重播按钮
        replayButton.setVisibility(View.GONE);
        playBtnInCenterOfPlayer.setVisibility(View.GONE);


        // 按钮切换到播放状态
        btnSwitchToPlayState();
    }


    //等待图标、播放、暂停 按钮隐藏显示
    private void initPlayerUI() {
        // 初始化加载动画
        loadingImgView.setVisibility(View.VISIBLE);
        // initPlayerUI starts the loading spinner, clears the progress bar, hides the replay and
        // centre play buttons, and resets both speed labels to "1x", matching the normal speed of
        // each new playback start.
        loadingImgView.startAnimation(hyperspaceJumpAnimation);

        // 初始化进度条
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
        // 隐藏重播按钮
        replayButton.setVisibility(View.GONE);
        playBtnInCenterOfPlayer.setVisibility(View.GONE);

        // 重置播放倍数
        mPlaybackRateBtn.setText("1x");
        mLandPlaybackRateBtn.setText("1x");
    }

    private ImageView loadingImgView;

    // Stopping the animation before hiding the view makes sure the spinner is not still running
    // while out of sight.
    private void hideLoadingImgView(){
        loadingImgView.clearAnimation();
        loadingImgView.setVisibility(View.GONE);
    }

    //切换回暂停状态
    private void btnSwitchToPlayState() {
        // Marks the UI as playing and shows the pause icon on both controls, meaning a press will
        // pause.
        notPause = true;

        pauseBtn.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_playback_pause));
        landPauseBtn.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_land_pause));
    }

    // Prepares or reuses the player first, then resets the playback UI and both bars to 0; callers
    // must set the handler and surface and call startPlayback afterwards.
    private void initPlayer () {
        // 初始化播放器
        initEZPlayer();
        // 初始化播放器界面
        initPlayerUI();
        btnSwitchToPlayState();
        progressBar.setProgress(0);
        progressSeekbar.setProgress(0);
    }

    // Keeps a single player for the activity: an existing one has its recording and stream stopped
    // so it can be started again; otherwise one is created for this camera serial and channel,
    // with any stored verify code applied.
    private void initEZPlayer() {
        if (mPlaybackPlayer != null) {
            stopPlayBackRecord();
            mPlaybackPlayer.stopLocalRecord();
            mPlaybackPlayer.stopPlayback();
        } else {
            mPlaybackPlayer = EzvizSdkService.getInstance().getOpenSDK().createPlayer(mRobotUserVo.getCameraSerialNumber(), mCameraNo);
            mPlaybackPlayer.setPlayVerifyCode(DataManager.getInstance().getDeviceSerialVerifyCode(mRobotUserVo.getCameraSerialNumber()));
        }
    }


    // status is set to 1 before stopping so the state reads stopped even if the SDK throws;
    // exceptions are printed and swallowed so callers go on.
    private void stopPlaybackPlayer() {
        // 停止播放器
        try {
            status = 1;
            if (null != mPlaybackPlayer) {
                mPlaybackPlayer.stopPlayback();
                mPlaybackPlayer.stopLocalRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // The full-screen and landscape back controls only request an orientation; the layout then
    // changes through onConfigurationChanged. Play and replay both restart from the picked time,
    // while the centre play button resumes from the current position through pausePlay.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //横屏返回
            case R.id.ip_camera_land_back_imageView:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.playback_fullScreen_button:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            //开始回放按钮
            case R.id.playback_play_by_datetime_button:
                onPlayWithTimeClick();
                break;
            //重播按钮
            case R.id.playback_replay_btn:
                onPlayWithTimeClick();
                break;
            case R.id.playback_pause_button:
            case R.id.land_playback_pause_button:
                onPlayPauseBtnClick();
                break;
            case R.id.playback_sound_button:
            case R.id.land_playback_sound_button:
                onSoundBtnClick();
                break;
            case R.id.playback_capture_button:
            case R.id.land_playback_capture_button:
                onCapturePicBtnClick();
                break;
            //停止录像
            case R.id.stop_video_recording_tv:
                stopPlayBackRecord();
                break;
            case R.id.playback_record_button:
            case R.id.land_playback_record_button:
                onRecordBtnClick();
                break;
            case R.id.playback_speed_button:
            case R.id.land_playback_speed_button:
                onClickChangePlaybackSpeed(view);
                break;
            case R.id.play_btn_in_center_of_player:
                notPause = true;
                landPauseBtn.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_land_pause));
                pauseBtn.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_playback_pause));
                pausePlay();
                break;
        }
    }

    //点击开始回放按钮
    public void onPlayWithTimeClick() {

        // Builds the start from the picked year, month, day, hour and minute; seconds and
        // milliseconds keep the values of the current clock, because Calendar.getInstance() is not
        // cleared.
        errorInfoTV.setText("");
        mCalendarForStart = Calendar.getInstance();
        mCalendarForStart.set(Calendar.YEAR,mYear);
        mCalendarForStart.set(Calendar.MONTH,mMonth);
        mCalendarForStart.set(Calendar.DAY_OF_MONTH,mDay);
        mCalendarForStart.set(Calendar.HOUR_OF_DAY, mHour);
        mCalendarForStart.set(Calendar.MINUTE, mMinute);

        // The end is 23:59 of the same day, so playback runs from the picked minute to the end of
        // the day.
        Calendar calendarForEnd = Calendar.getInstance();
        calendarForEnd.set(Calendar.YEAR,mYear);
        calendarForEnd.set(Calendar.MONTH,mMonth);
        calendarForEnd.set(Calendar.DAY_OF_MONTH,mDay);
        calendarForEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarForEnd.set(Calendar.MINUTE, 59);

        initPlayer();
        // The handler and surface must be attached before startPlayback so the first-frame and
        // failure messages and the video reach this screen.
        mPlaybackPlayer.setHandler(playBackHandler);
        mPlaybackPlayer.setSurfaceHold(surfaceView.getHolder());
        mPlaybackPlayer.startPlayback(mCalendarForStart, calendarForEnd);
    }

    //暂停、播放按钮
    private void onPlayPauseBtnClick(){
        // Toggles between paused and playing. Pausing while status is 5 pauses the stream (status
        // 3) after saving any recording; pausing while loading or stopped stops the player and
        // shows the centre play button instead. Resuming from status 3 resumes the same stream
        // (status 5); any other status starts a new stream from the resume point in pausePlay.
        if (mCalendarForStart == null){
            ToastUtils.show(mContext,"请确定时间");
            return;
        }

        if (notPause) {
            notPause = false;
            pauseBtn.setImageDrawable(getDrawable(R.drawable.ip_camera_playback_play));
            landPauseBtn.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_land_play));

            if (status != 5) {
                stopPlaybackPlayer();
                hideLoadingImgView();
                playBtnInCenterOfPlayer.setVisibility(View.VISIBLE);
            } else {
                status = 3;
                if (mPlaybackPlayer != null) {
                    stopPlayBackRecord();
                    mPlaybackPlayer.pausePlayback();
                }
            }
        } else {
            notPause = true;
            pauseBtn.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_playback_pause));
            landPauseBtn.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_land_pause));

            if (status != 3) {
                pausePlay();
            } else {
                if (mPlaybackPlayer != null) {
                    mPlaybackPlayer.resumePlayback();
                }
                status = 5;
            }
        }
    }

    //点击录像按钮
    private void onRecordBtnClick(){
        // Toggles local recording: a running recording is stopped and saved; otherwise a writable
        // SD card with at least 10 × 1024 × 1024 = 10,485,760 bytes free is required before a clip
        // named after the current time (yyyyMMddHHmmss.mp4) is started.
        if (mIsRecording) {
            stopPlayBackRecord();
        }else{
            if (!SDCardUtil.isSDCardUseable()) {
                ToastUtils.show(mContext, R.string.sdcard_disable_use);
                return;
            }

            if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
                ToastUtils.show(mContext, R.string.playback_record_fail_for_memory);
                return;
            }

            if (mPlaybackPlayer != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
                String formatName = dateFormat.format (new Date(System.currentTimeMillis()));
                // 录制本地录像，文件名为当前时间
                String recordFilePath = PadBotRemoteConstants.VIDEO_RECORD_STORE_PATH  + File.separator+formatName+".mp4";
                File recordFile = new File(recordFilePath);
                // Creates the record folder on first use so the player can open the file.
                if (!recordFile.getParentFile().exists()){
                    recordFile.getParentFile().mkdirs();
                }
                LogUtil.i(TAG,"current record path is "+recordFilePath);
                mPlaybackPlayer.setStreamDownloadCallback(new EZOpenSDKListener.EZStreamDownloadCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        Log.d(TAG, "录像成功，filepath："+filePath);
                    }

                    @Override
                    public void onError(EZOpenSDKListener.EZStreamDownloadError code) {
                        Log.e(TAG, "录像出错，EZStreamDownloadCallback onError："+code.name());
                    }
                });
                // Recording is marked as running only when the player reports success; on failure
                // a toast shows and stopPlayBackRecord does nothing because mIsRecording is still
                // false.
                if (mPlaybackPlayer.startLocalRecordWithFile(recordFilePath)) {
                    mIsRecording = true;
                    mCurrentRecordPath = recordFilePath;
                } else {
                    ToastUtils.show(mContext, R.string.ip_camera_device_off_please_check);
                    stopPlayBackRecord();
                }
            }

            if(mIsRecording){
                videoRecordingBtn.setImageDrawable(getResources().getDrawable(R.drawable.camera_button_video_hl));
                landVideoRecordingBtn.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_land_record_hl));
                videoRecordingLayout.setVisibility(View.VISIBLE);
                // Setting the base to the current elapsed time makes the on-screen counter start
                // at 00:00 for each recording.
                inTheVideoChronometer.setBase(SystemClock.elapsedRealtime());
                inTheVideoChronometer.start();
            }else{
                videoRecordingBtn.setImageDrawable(getResources().getDrawable(R.drawable.camera_button_video));
                landVideoRecordingBtn.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_land_record));
                videoRecordingLayout.setVisibility(View.GONE);
                inTheVideoChronometer.stop();
            }


        }
    }

    // Does nothing unless a recording is running and the player exists; otherwise it stops the
    // local record, restores the record icons and hides the recording banner.
    private void stopPlayBackRecord(){
        if(mIsRecording && null != mPlaybackPlayer) {
            mPlaybackPlayer.stopLocalRecord();
            mIsRecording = false;
            videoRecordingBtn.setImageDrawable(getResources().getDrawable(R.drawable.camera_button_video));
            landVideoRecordingBtn.setImageDrawable(getResources().getDrawable(R.drawable.ip_camera_land_record));
            videoRecordingLayout.setVisibility(View.GONE);

            Uri localUri = Uri.fromFile(new File(mCurrentRecordPath));
            // The media scanner broadcast makes the finished clip visible to gallery apps right
            // away.
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
            this.sendBroadcast(localIntent);

            ToastUtils.show(mContext, getString(R.string.already_saved_to_volume));
        }

    }

    //点击拍照按钮
    private void onCapturePicBtnClick(){
        // Applies the same storage checks as recording, then captures the frame on a new thread so
        // the main thread is not held while the bitmap is taken and written. The file name comes
        // from the current time with a .jpg suffix, and results are shown through runOnUiThread.
        if (!SDCardUtil.isSDCardUseable()) {
            ToastUtils.show(mContext, R.string.sdcard_disable_use);
            return;
        }

        if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            ToastUtils.show(mContext, R.string.playback_capture_fail_for_memory);
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        final String fileName = dateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
        if (mPlaybackPlayer != null) {
            new Thread() {
                @Override
                public void run() {
                    Bitmap bmp = mPlaybackPlayer.capturePicture();
                    if(bmp != null) {
                        try {
                            String saveFilePath = PadBotRemoteConstants.SCREEHSHOT_STORE_PATH + File.separator + fileName;
                            if (TextUtils.isEmpty(saveFilePath)) {
                                bmp.recycle();
                                return;
                            }

                            // After saving, the file is handed to the media scanner so it appears
                            // in the gallery; the finally block frees the bitmap's memory whether
                            // or not saving threw.
                            EZUtils.saveCapturePictrue(saveFilePath, bmp);
                            MediaScanner mMediaScanner = new MediaScanner(mContext);
                            mMediaScanner.scanFile(saveFilePath, "jpg");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(mContext, getResources().getString(R.string.already_saved_to_volume));
                                }
                            });
                        } catch (InnerException e) {
                            e.printStackTrace();
                        }finally {
                            if(bmp != null){
                                bmp.recycle();
                            }
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(mContext, R.string.ip_camera_device_off_please_check);
                            }
                        });
                    }
                    super.run();
                }
            }.start();
        }
    }
    //调节声音
    private void onSoundBtnClick(){
        // Flips the sound state through setSound; with no player there is nothing to change.
        if (mPlaybackPlayer == null){
            return;
        }
        if (mIsSoundOpened) {
            Log.d(TAG,"set sound off");
            setSound(false);
        } else {
            Log.d(TAG,"set sound on");
            setSound(true);
        }
    }
    // The flag changes only together with a player call, so mIsSoundOpened matches the player's
    // sound state; the icon update goes through runOnUiThread so the method may be called off the
    // main thread.
    protected void setSound(boolean bOpen) {
        if (mPlaybackPlayer == null){
            return;
        }
        if (bOpen) {
            mPlaybackPlayer.openSound();
            mIsSoundOpened = true;
        } else {
            mPlaybackPlayer.closeSound();
            mIsSoundOpened = false;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mIsSoundOpened) {
                    soundBtn.setImageResource(R.drawable.camera_button_unmute);
                    landSoundBtn.setImageResource(R.drawable.ip_camera_land_volume);
                } else {
                    soundBtn.setImageResource(R.drawable.camera_button_mute);
                    landSoundBtn.setImageResource(R.drawable.ip_camera_land_volume_mute);
                }
            }
        });
    }

    private void pausePlay() {
        Log.e(TAG, "-------------------------------pausePlay");
        int torientation = mOrientation;
        // The resume point prefers the player's OSD time, then the bar position, then the picked
        // start time when neither is known.
        Calendar seekTime = getTimeBarSeekTime();
        // Starts a new stream at the resume point: if the player reports an OSD time of 10:42:10
        // playback restarts there; if not, a bar position of 500 on 10:00 to 12:00 gives 11:00; a
        // bar at 0 or an unknown span falls back to mCalendarForStart, so this needs a prior play
        // press.
        Calendar osdTime = null;
        if (null != mPlaybackPlayer) {
            osdTime = mPlaybackPlayer.getOSDTime();
        }

        Calendar time = Calendar.getInstance();
        long a = 0;
        if (null != osdTime) {
            a = osdTime.getTimeInMillis();
        } else {
            a = (null == seekTime || progressSeekbar.getProgress() == 0) ? mCalendarForStart.getTimeInMillis() : seekTime.getTimeInMillis();
        }
        time.setTimeInMillis(a);
        Log.d(TAG,"pausePlay:"+time);
        // The end is cloned from the resume time so it stays on the same day, then set to 23:59.
        Calendar calendarForEnd = (Calendar) time.clone();
        calendarForEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarForEnd.set(Calendar.MINUTE, 59);
        // A full restart through initPlayer is used instead of resumePlayback because the previous
        // stream was stopped, not paused.
        initPlayer();
        mPlaybackPlayer.setHandler(playBackHandler);
        mPlaybackPlayer.setSurfaceHold(surfaceView.getHolder());
        mPlaybackPlayer.startPlayback(time, calendarForEnd);

    }

    /**
     * 有验证码分享的设备，如果检测设备结果是验证码错误时，输入验证码回调接口
     * @param verifyCode 验证码
     */
    @Override
    public void onInputVerifyCode(String verifyCode) {
        // Stores the entered code for this camera serial so later player creation picks it up;
        // with a player present the code is also applied to it and playback restarts from the
        // picked time.
        Log.d(TAG,"verify code is "+verifyCode);
        // 保存输入的验证码
        DataManager.getInstance().setDeviceSerialVerifyCode(mRobotUserVo.getCameraSerialNumber(), verifyCode);
        // 重置播放界面
        if (null != mPlaybackPlayer) {
            mPlaybackPlayer.setPlayVerifyCode(verifyCode);
            initPlayerUI();
            onPlayWithTimeClick();
        }
    }

    // 播放器回调及定时刷新的消息
    private Handler playBackHandler = new Handler() {

        // Created as a field on the main thread, so player callbacks and timer ticks all run here
        // with view access. Codes follow the labels in the logs: first frame, failure, finish and
        // stop from the player; 5000 is the timer tick; 380061, alone or as arg1 of 4012, ends
        // playback.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ErrorInfo errorInfo;
            switch (msg.what) {
                case 205:
                    Log.d(TAG, "handleMessage ==> msg_remoteplayback_play_succuss");
                    handleFirstFrame(msg);
                    break;
                case 206:
                    Log.d(TAG, "handleMessage ==> msg_remoteplayback_play_fail");
                    // The failure message carries its ErrorInfo in obj, which handlePlayFail reads
                    // for the error code.
                    errorInfo = (ErrorInfo) msg.obj;
                    handlePlayFail(errorInfo);
                    break;
                case 201:
                    Log.d(TAG, "handleMessage ==> msg_remoteplayback_play_finish");
                    handlePlayOver();
                    break;
                case 221:
                    Log.d(TAG, "handleMessage ==> msg_remoteplayback_stop_success");
                    handleStopPlayback();
                    break;
                case 4012: {
                    Log.d(TAG, "handleMessage ==> msg_remotelist_connection_exception");
                    if (msg.arg1 == 380061) {
                        handlePlayOver();
                    }
                    break;
                }
                case 380061:
                    Log.d(TAG, "handleMessage ==> error_cas_record_search_start_time_error");
                    handlePlayOver();
                    break;
                case 5000: {
                    updatePlayingUI();
                    break;
                }
                case 6000:
                    Log.d(TAG, "handleMessage ==> 回放流超时");
                    handleStreamTimeOut();
                    break;

                default:
                    Log.d(TAG, "handleMessage ==> msg.what=" + msg.what);

                    break;
            }
        }
    };


    // Collects the NumberPickers inside a date or time picker and gives each a fixed width.
    private void resizePikcer(FrameLayout tp,int dateOrTime) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np,dateOrTime);
        }
    }

    /*
     * 得到viewGroup里面的numberpicker组件
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
        // Searches depth first: NumberPickers that are direct children are collected, but the
        // first nested LinearLayout that yields any pickers returns its list at once and ends the
        // search. For a DatePicker whose inner LinearLayout holds three pickers, those three are
        // returned; a null group gives an empty list.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if(null != viewGroup){
            for(int i = 0;i<viewGroup.getChildCount();i++){
                child = viewGroup.getChildAt(i);
                if(child instanceof NumberPicker){
                    npList.add((NumberPicker)child);
                }
                else if(child instanceof LinearLayout){
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    if(result.size()>0){
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /*
     * 设置NumberPicker的宽度
     */
    private void resizeNumberPicker(NumberPicker np,int dateOrTime) {
        // Both modes use a width of 50dp converted to pixels and wrap content vertically.
        if(dateOrTime == 1){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiUtils.dp2px(mContext, 50), ViewGroup.LayoutParams.WRAP_CONTENT);
            np.setLayoutParams(layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UiUtils.dp2px(mContext, 50), ViewGroup.LayoutParams.WRAP_CONTENT);
            np.setLayoutParams(layoutParams);

        }
    }

    // Cancels any running timer first so that repeated onResume calls never leave two timers
    // posting ticks. Each tick, starting at once and then every 1000 ms, counts recording seconds
    // by changes in the OSD time string and posts message 5000 so that progress updates happen on
    // the main thread.
    private void startRecordingUpdateTimer() {
        stopRecordingUpdateTimer();
        mUpdateTimerForRecording = new Timer();
        mUpdateTimerTaskForRecording = new TimerTask() {
            @Override
            public void run() {
                if (mIsRecording) {
                    Calendar oSDTime = null;
                    if (null != mPlaybackPlayer) {
                        oSDTime = mPlaybackPlayer.getOSDTime();
                    }
                    if (null != oSDTime) {
                        String timeStr = Utils.OSD2Time(oSDTime);
                        if (!timeStr.equals(mLastPlayTimeWhenRecord)) {
                            mRecordSecond++;
                            mLastPlayTimeWhenRecord = timeStr;
                        }
                    }
                }
                sendMessage(5000, 0, 0);
            }
        };
        mUpdateTimerForRecording.schedule(mUpdateTimerTaskForRecording, 0, 1000);
    }
    // Both the Timer and its task are cancelled and cleared, so a later start creates fresh ones.
    private void stopRecordingUpdateTimer() {
        if (null != mUpdateTimerForRecording) {
            mUpdateTimerForRecording.cancel();
            mUpdateTimerForRecording = null;
        }
        if (null != mUpdateTimerTaskForRecording) {
            mUpdateTimerTaskForRecording.cancel();
            mUpdateTimerTaskForRecording = null;
        }
    }

    // Obtains a pooled message from playBackHandler so the worker thread hands work to the main
    // thread.
    private void sendMessage(int nMessageID, int obj1, int obj2) {
        if (playBackHandler != null) {
            Message msg = playBackHandler.obtainMessage();
            msg.what = nMessageID;
            msg.arg1 = obj1;
            msg.arg2 = obj2;
            playBackHandler.sendMessage(msg);
        }
    }

    // Opens a popup of speed buttons above the tapped label. Each button is tagged with the popup
    // and shares one listener, and the content view is tagged with the label. The button whose
    // text the label already contains is hidden, so with "1x" showing, the "1x" choice disappears.
    public void onClickChangePlaybackSpeed(View view) {
        if(isShowingChangePlaybackRateWindow){
            return;
        }
        final PopupWindow changePlaybackWindow = new PopupWindow(mContext);
        ViewGroup changePlaybackRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ip_camera_change_playback_rate, (ViewGroup)this.getWindow().getDecorView(),false);
        changePlaybackWindow.setContentView(changePlaybackRootView);
        changePlaybackWindow.getContentView().setTag(view);

        for(int i=0;i<changePlaybackRootView.getChildCount();i++){
            View child = changePlaybackRootView.getChildAt(i);
            if(child instanceof Button){
                Button cButton = (Button) child;
                cButton.setOnClickListener(mChangePlaybackRateListener);
                cButton.setTag(changePlaybackWindow);
                if(view instanceof TextView){
                    TextView currentDisplayRateTextView = (TextView) view;
                    if(currentDisplayRateTextView.getText().toString().contains(cButton.getText())){
                        child.setVisibility(View.GONE);
                    }
                }
            }
        }
        changePlaybackWindow.setOutsideTouchable(true);
        // A background drawable is set so touches outside the popup dismiss it.
        changePlaybackWindow.setBackgroundDrawable(new BitmapDrawable());
        changePlaybackWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowingChangePlaybackRateWindow = false;
            }
        });
        //v.measure(int width, int height) 需要指定宽度和高度
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        changePlaybackWindow.getContentView().measure(widthMeasureSpec, heightMeasureSpec);

        // The negative vertical offset of the label height plus the popup height moves the popup
        // from below the label to just above it.
        changePlaybackWindow.showAsDropDown(view, 0, -(view.getHeight() + changePlaybackWindow.getContentView().getMeasuredHeight()));
        isShowingChangePlaybackRateWindow  = true;


    }
    // Dismisses the popup, strips "x" or "X" from the button text and parses the rest as an
    // integer, so "4x" gives 4, then looks for the playback rate with that speed. Both speed
    // labels change only when the player accepts the rate; with no matching rate nothing changes.
    private View.OnClickListener mChangePlaybackRateListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            PopupWindow popupWindow = null;
            if(v.getTag() != null && v.getTag() instanceof PopupWindow){
                popupWindow = (PopupWindow) v.getTag();
                popupWindow.dismiss();
            }
            if(v instanceof Button){
                Button cButton = (Button)v;
                String speedStr = (String) cButton.getText();
                int speed = Integer.parseInt(speedStr.replaceAll("x", "").replace("X",""));
                for(EZConstants.EZPlaybackRate rate:EZConstants.EZPlaybackRate.values()){
                    if(speed == rate.speed){
                        if(mPlaybackPlayer != null && mPlaybackPlayer.setPlaybackRate(rate)){
                            if(popupWindow != null){
                                View contentView = popupWindow.getContentView();
                                if(contentView != null && contentView.getTag() instanceof TextView){
                                    mPlaybackRateBtn.setText(speedStr);
                                    mLandPlaybackRateBtn.setText(speedStr);
                                }
                            }

                        }
                    }
                }


            }
        }
    };
}
