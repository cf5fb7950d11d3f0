/*
 * Screen for remotely driving a cleaning robot: it loads the robot's default indoor map from the
 * server into a MapView and exchanges JSON commands with the robot as Hyphenate CMD messages
 * addressed to "inbot_" plus the robot's username. onCreate reads the robot from the intent,
 * starts the map load, registers for EventBus navigation events and robot messages, starts a
 * 6-second heartbeat and asks the server to push navigation info; onDestroy undoes each of these.
 * Replies from the robot update the shared fields mIsCleaning, mIsPause, mSelectedCleanMode and
 * mLastReceiveHeartbeatTime, and the last one also gates user commands. EventBus events draw the
 * robot's position and path on the map.
 */
package cn.zenrerio.padbotremote.robot.navigate.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.listener.AsyncTaskCallbackListener;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.event.ArrivedPositionEvent;
import cn.zenrerio.padbotremote.event.OnNavigateFailEvent;
import cn.zenrerio.padbotremote.event.OnNavigateSuccessEvent;
import cn.zenrerio.padbotremote.event.OnReceivePathEvent;
import cn.zenrerio.padbotremote.event.UpdatePositionEvent;
import cn.zenrerio.padbotremote.robot.navigate.domain.CleanLastRecordInfo;
import cn.zenrerio.padbotremote.robot.navigate.domain.CleanRobotMessageVo;
import cn.zenrerio.padbotremote.robot.navigate.domain.CleanStatusMsgVo;
import cn.zenrerio.padbotremote.robot.navigate.utils.MapUtil;
import cn.zenrerio.padbotremote.robot.navigate.view.MapView;
import cn.zenrerio.padbotremote.robot.navigate.view.TargetPointView;
import cn.zenrerio.padbotremote.robot.view.PRNavigationStatePopup;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PCCleanRobotActivity extends PCActivity {

    private static final String TAG = "PCCleanRobotActivity";
    /**
     * Message codes for MyHandler; showStateShort posts WHAT_DISMISS_MESSAGE two seconds after
     * showing the state popup.
     */
    private static final int WHAT_DISMISS_MESSAGE = 11;

    private static final int WHAT_SHOW_MAP = 13;
    private static final int WHAT_SHOW_RESTRICT = 15;
    private static final int WHAT_SHOW_REAL_PATH = 16;
    /**
     * Set true on every outcome of the map load, success or failure; isHasMap is true only when
     * displayMap received a non-null bitmap.
     */
    protected boolean isMapLoadComplete;
    protected boolean isHasMap;
    private TextView mBatteryTv;
    private ConstraintLayout mPauseButton;
    private TextView mPauseTv;
    private TextView mLastCleanAreaTv;
    private TextView mLastCleanTimeTv;
    private ConstraintLayout mChargeButton;
    private ImageView mQuietWindImageView;
    private TextView mQuietWindTv;
    private ImageView mStandardWindImageView;
    private TextView mStandardWindTv;
    private ImageView mMiddleWindImageView;
    private TextView mMiddleWindTv;
    private ImageView mStrongWindImageView;
    private TextView mStrongWindTv;
    private ImageView mStartImageView;
    private TextView mStartTv;
    /**
     * Mirrors the robot's cleaning state; written by beginClean, stopClean, type-7 status messages
     * and type-10 stop messages, and read to choose between start and stop.
     */
    private boolean mIsCleaning;
    /**
     * 0 means no heartbeat reply has arrived yet; handleCmdMessage uses that value to detect the
     * first connection, and isRobotConnected measures elapsed time from it.
     */
    private long mLastReceiveHeartbeatTime = 0;
    private Context mContext;
    /**
     * Holds one of MODE_QUIET..MODE_STRONG; the same number is sent as the content of a type-6
     * order and comes back in status messages.
     */
    private int mSelectedCleanMode = 2;// 默认是标准模式
    private UserVo mRobotVo;
    private String mRobotSerialNumber;
    /**
     * Filled on the background thread of LoadMapAndTargetPointAsyncTask from the default map of
     * the loaded list.
     */
    protected List<RobotTargetPointVo> targetPointVoList;
    private IndoorMapVo mSelectedMapVo;
    private String mDefaultMapId;
    private IndoorMapVoListResult mIndoorMapVoListResult;
    /**
     * Null whenever no heartbeat timer runs; createConnectedHeartbeat checks it to avoid starting
     * a second timer, and releaseHeartbeat disposes and clears it.
     */
    private Disposable mHeartbeatDispose;
    /**
     * Toggled locally by the pause button and reset to false by stopClean, onCleanRobotStop and
     * the idle branch of setupStartButton, so a stopped session never shows "resume".
     */
    private boolean mIsPause;
    private MapView mMapView;

    private MyHandler mainHandler;
    private PRNavigationStatePopup statePopup;
    /**
     * Set to 80 dp in pixels in initData and used as the vertical offset from the bottom edge for
     * every state popup.
     */
    private int offsetPx;// 弹框的偏移位置

    /**
     * selectedWindMode compares against these to pick the highlighted button; the click handler
     * passes the same values 1 to 4 as literals.
     */
    private static final int MODE_QUIET = 1;
    private static final int MODE_STANDARD = 2;
    private static final int MODE_MIDDLE = 3;
    private static final int MODE_STRONG = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views must exist before initData starts the map load whose results
        // touch mMapView and statePopup, and mRobotVo must be parsed before the start task reads
        // its username.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_robot);
        mContext = this;
        // Created before any popup can be shown, because showStateShort queues its dismiss message
        // on this handler.
        mainHandler = new MyHandler(this);
        statePopup = new PRNavigationStatePopup(this);
        initView();
        // Needs mContext already set for the dp conversion; it parses the robot and kicks off the
        // asynchronous map load.
        initData();
        EventBus.getDefault().register(this);
        // Registered before the heartbeat starts so the robot's first reply is not missed.
        EMClient.getInstance().chatManager().addMessageListener(emMessageListener);
        // The interval has no initial delay, so the first heartbeat goes out at once.
        createConnectedHeartbeat();
        // Asks the server, identified by this client's id, to push navigation updates, which
        // arrive later as EventBus events.
        new StartReceiveNavigationInfoAsyncTask(mRobotVo.getUsername()).executeTask();
    }

    private void initView() {
        initMapView();
        mBatteryTv = findViewById(R.id.robotBatteryTv);
        mLastCleanAreaTv = findViewById(R.id.lastCleanAreaTv);
        mLastCleanTimeTv = findViewById(R.id.lastCleanTimeTv);

        mPauseButton = findViewById(R.id.pauseLayout);
        mPauseTv = findViewById(R.id.cleanPauseTv);
        mChargeButton = findViewById(R.id.chargeLayout);
        mQuietWindImageView = findViewById(R.id.quietImageView);
        mQuietWindTv = findViewById(R.id.quietTv);
        mStandardWindImageView = findViewById(R.id.standardWindImageView);
        mStandardWindTv = findViewById(R.id.standardWindTv);
        mMiddleWindImageView = findViewById(R.id.middleWindImageView);
        mMiddleWindTv = findViewById(R.id.middleWindTv);
        mStrongWindImageView = findViewById(R.id.strongWindImageView);
        mStrongWindTv = findViewById(R.id.strongWindTv);
        mStartImageView = findViewById(R.id.cleanStartImageView);
        mStartTv = findViewById(R.id.startCleanTv);
    }


    private void initMapView() {
        mMapView = (MapView) findViewById(R.id.navigation_map_iv);
        // Every callback is empty, so dragging, scaling, tapping and editing target points on this
        // screen trigger no action of this activity.
        mMapView.setMapViewListener(new MapView.MapViewListener() {

            @Override
            public void onDragMapStart() {

            }

            @Override
            public void onDragMapEnd() {
            }

            @Override
            public void onScaleMapStart() {

            }

            @Override
            public void onScaleMapEnd() {
            }

            @Override
            public void onClickMap(PointF point1, PointF point2, PointF point3, PointF point4) {

            }

            @Override
            public void onMoveTargetPointStart() {

            }

            @Override
            public void onMoveTargetPointEnd(TargetPointView targetPoinView, String targetPointName, int targetPointX, int targetPointY) {
            }

            @Override
            public void onClickAddTargetPoint(TargetPointView targetPoinView, float newPointX, float newPointY, int gridRow, int gridColumn) {

            }

        });

        // 初始化MapView
        mMapView.setup();
    }


    private void initData() {
        // Expects the extra "robotVo" to hold a UserVo as JSON; its username is used for every
        // outgoing command and for matching the sender of replies.
        String userVoStr = getIntent().getStringExtra("robotVo");
        mRobotVo = JsonUtils.jsonToObject(userVoStr, UserVo.class);
        // The serial number is the key for the server's map list request.
        mRobotSerialNumber = mRobotVo.getRobotSerialNumber();
        offsetPx = UnitConversion.dip2px(mContext, 80);
        // Returns at once; results are handled in the task's onPostExecute and the download
        // callback.
        loadMap();
    }


    /**
     * Single click handler dispatching on view id; the wind-mode buttons rely on sendSelectedMode
     * for the connection check.
     */
    public void onCleanButtonClick(View view) {
        if (view.getId() == R.id.beginLayout) {
            // 点击开始或者停止清扫
            if (!isRobotConnected()) {
                ToastUtils.show(mContext, getString(R.string.clean_robot_not_connect));
                return;
            }
            handleStartCleanButton();
        } else if (view.getId() == R.id.chargeLayout) {
            //回充
            if (!isRobotConnected()) {
                ToastUtils.show(mContext, getString(R.string.clean_robot_not_connect));
                return;
            }
            // Order 4 is the command this recharge branch sends.
            sendRobotOrderWithType(4);
        } else if (view.getId() == R.id.pauseLayout) {
            // 暂停或者继续
            handlePauseButtonClick();
        } else if (view.getId() == R.id.quietLayout) {
            //静音模式
            sendSelectedMode(1);
        } else if (view.getId() == R.id.standardWindLayout) {
            //标准模式
            sendSelectedMode(2);
        } else if (view.getId() == R.id.middleWindLayout) {
            //中档模式
            sendSelectedMode(3);
        } else if (view.getId() == R.id.strongWindLayout) {
            //强力模式
            sendSelectedMode(4);
        } else if (view.getId() == R.id.robotStopImageView) {
            //强制停止
            if (!isRobotConnected()) {
                ToastUtils.show(mContext, getString(R.string.clean_robot_not_connect));
                return;
            }
            // The forced stop uses the same stopClean path as the start/stop toggle.
            stopClean();
        }

    }

    /**
     * Because mIsCleaning is also overwritten by robot status messages, this toggle follows the
     * robot's reported state rather than only local clicks.
     */
    private void handleStartCleanButton() {
        if (!mIsCleaning) {
            beginClean();
        } else {
            // 点击停止清扫
            stopClean();
        }
    }

    private void handlePauseButtonClick() {
        // The flag is flipped first so that entering pause sends 11 and leaving it sends 12;
        // setupPauseButton then shows "resume" in gray while paused and "pause" in blue otherwise.
        mIsPause = !mIsPause;
        if (mIsPause) {
            sendRobotOrderWithType(11);
        } else {
            sendRobotOrderWithType(12);
        }
        setupPauseButton();
    }

    private void setupPauseButton() {
        if (mIsPause) {
            mPauseTv.setText(getString(R.string.clean_resume));
            mPauseTv.setTextColor(getResources().getColor(R.color.clean_button_gray));
        } else {
            mPauseTv.setText(getString(R.string.clean_pause));
            mPauseTv.setTextColor(getResources().getColor(R.color.clean_button_blue));
        }
    }

    /**
     * The start order is always sent, but the UI switches to the cleaning state only once a
     * heartbeat reply has been recorded.
     */
    private void beginClean() {
        sendRobotOrderWithType(2);
        if (mLastReceiveHeartbeatTime > 0) {
            // 如果跟机器人已经连接的状态，就修改ui
            mIsCleaning = true;
            setupStartButton();
        }
    }

    /**
     * Updates the UI at once without waiting for the robot to confirm, and clears the pause flag
     * so the pause label resets.
     */
    private void stopClean() {
        sendRobotOrderWithType(3);
        mIsCleaning = false;
        mIsPause = false;
        setupStartButton();
    }

    private boolean isRobotConnected() {
        // 12000 ms is two heartbeat periods of 6 s: a reply at t=0 keeps the robot "connected"
        // until t=11999. With no reply yet the field is 0, so the difference is the current epoch
        // time, far above the limit, and the robot counts as disconnected.
        return System.currentTimeMillis() - mLastReceiveHeartbeatTime < 12000;
    }


    /**
     * Resets all four buttons to gray with their normal icons, then highlights only the one
     * matching the mode; a value outside 1 to 4 is still stored but leaves every button
     * unhighlighted.
     */
    private void selectedWindMode(int selectedCleanMode) {
        mSelectedCleanMode = selectedCleanMode;
        int normalColor = getResources().getColor(R.color.clean_button_gray);
        int bluetColor = getResources().getColor(R.color.clean_button_blue);
        mQuietWindImageView.setImageDrawable(getDrawable(R.drawable.clean_button_quiet_nor));
        mQuietWindTv.setTextColor(normalColor);
        mStandardWindImageView.setImageDrawable(getDrawable(R.drawable.clean_button_wind_min_nor));
        mStandardWindTv.setTextColor(normalColor);
        mMiddleWindImageView.setImageDrawable(getDrawable(R.drawable.clean_button_wind_middle_nor));
        mMiddleWindTv.setTextColor(normalColor);
        mStrongWindImageView.setImageDrawable(getDrawable(R.drawable.clean_button_wind_max_nor));
        mStrongWindTv.setTextColor(normalColor);

        if (mSelectedCleanMode == MODE_QUIET) {
            // 安静模式
            mQuietWindImageView.setImageDrawable(getDrawable(R.drawable.clean_button_quiet_hl));
            mQuietWindTv.setTextColor(bluetColor);
        } else if (mSelectedCleanMode == MODE_STANDARD) {
            // 标准模式
            mStandardWindImageView.setImageDrawable(getDrawable(R.drawable.clean_button_wind_min_hl));
            mStandardWindTv.setTextColor(bluetColor);
        } else if (mSelectedCleanMode == MODE_MIDDLE) {
            // 中档模式
            mMiddleWindImageView.setImageDrawable(getDrawable(R.drawable.clean_button_wind_middle_hl));
            mMiddleWindTv.setTextColor(bluetColor);
        } else if (mSelectedCleanMode == MODE_STRONG) {
            // 强力模式
            mStrongWindImageView.setImageDrawable(getDrawable(R.drawable.clean_button_wind_max_hl));
            mStrongWindTv.setTextColor(bluetColor);
        }
    }


    private void loadMap() {
        // 通过机器人序列号去服务器获取地图列表
        new LoadMapAndTargetPointAsyncTask(mRobotSerialNumber).executeTask();
    }

    /**
     * Non-static inner task: the background step fetches the map list and, on success, derives the
     * target points and caches the result locally and in DataContainer; onPostExecute chooses the
     * default map and downloads its image.
     */
    protected class LoadMapAndTargetPointAsyncTask extends BaseAsyncTask<Void, Integer, IndoorMapVoListResult> {
        private String serialNumber;


        public LoadMapAndTargetPointAsyncTask(String serialNumber) {
            this.serialNumber = serialNumber;
        }


        @Override
        protected IndoorMapVoListResult doInBackground(Void... voids) {
            IndoorMapVoListResult indoorMapVoListResult = null;
            // With an empty serial number the result stays null, which onPostExecute reports as a
            // failed map load.
            if (StringUtils.isNotEmpty(serialNumber)) {
                indoorMapVoListResult = RobotService.getInstance().loadMapList(serialNumber);
            }
            // 获得地图列表成功之后，再获得相关的目的地点
            if (indoorMapVoListResult != null && indoorMapVoListResult.getMessageCode() == 10000) {
                List<IndoorMapVo> mapList = indoorMapVoListResult.getMapVoList();
                // 获得默认地图的目的地点列表
                targetPointVoList = DataContainer.getInstance().getDefaultMapTargetPointVoList(mapList);
                RobotService.getInstance().saveMapAndTargetPointToLocal(mContext, indoorMapVoListResult);
                DataContainer.getInstance().setIndoorMapVoListResult(indoorMapVoListResult);
            }
            return indoorMapVoListResult;
        }


        @Override
        protected void onPostExecute(IndoorMapVoListResult result) {
            // A null result or any code other than 10000 hides the map; 41000 shows the "no map"
            // popup and every other failure shows "get map failed".
            if (result == null || result.getMessageCode() != 10000) {
                if (result != null && result.getMessageCode() == 41000) {
                    showStateShort(R.string.navigate_no_map);
                    displayMap(null);
                    isMapLoadComplete = true;
                } else {
                    showStateShort(R.string.navigate_get_map_failed);
                    displayMap(null);
                    isMapLoadComplete = true;
                }
            } else {
                List<IndoorMapVo> mapList = result.getMapVoList();
                IndoorMapVo defaultMapVo = null;
                // The loop has no break, so if several maps are flagged as default the last one
                // wins; if none is flagged, mSelectedMapVo keeps its earlier value.
                if (mapList != null && mapList.size() > 0) {
                    for (int i = 0; i < mapList.size(); i++) {
                        IndoorMapVo indoorMapVo = mapList.get(i);
                        if (indoorMapVo.isDefaultUse()) {
                            defaultMapVo = mapList.get(i);
                        }
                    }
                }

                if (defaultMapVo != null) {
                    mSelectedMapVo = defaultMapVo;
                }

                // With no default map and no earlier selection, the download is skipped and the
                // no-map popup is shown.
                if (mSelectedMapVo == null) {
                    showStateShort(R.string.navigate_no_map);
                    displayMap(null);
                    isMapLoadComplete = true;
                    return;
                }

                // A null callback result means the download failed; a bitmap is first passed
                // through MapUtil.changeBitmap and then displayed, and the loading popup is
                // dismissed.
                RobotService.getInstance().downloadMap(mSelectedMapVo.getImageUrl(), new AsyncTaskCallbackListener() {
                    @Override
                    public void onResult(Object result) {
                        if (result == null) {
                            showStateShort(R.string.navigate_get_map_failed);
                            displayMap(null);
                            isMapLoadComplete = true;
                        } else {
                            Bitmap bitmap = MapUtil.changeBitmap((Bitmap) result);
                            displayMap(bitmap);
                            dismissState();
                            isMapLoadComplete = true;
                        }
                    }
                });


            }

        }
    }


    /**
     * A null bitmap hides the MapView and marks that there is no map; otherwise the bitmap is set,
     * centered and overlaid with target points before the view is made visible.
     */
    public void displayMap(Bitmap bitmap) {
        if (bitmap == null) {
            isHasMap = false;
            mMapView.selfsetVisibility(View.GONE, false);
        } else {
            isHasMap = true;
            showMapNormal(bitmap);
            mMapView.selfsetVisibility(View.VISIBLE, true);
            if (bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }

    }


    /**
     * 显示目的地点
     */
    private void showTargetPoints() {
        // Target points are taken from the selected map object, not from the targetPointVoList
        // field filled during loading.
        if (mSelectedMapVo != null) {
            mMapView.setTargetPointVoList(mSelectedMapVo.getTargetPointVoList());
            // 在地图上画出目的地点
            mMapView.drawTargetPointViews();
        }
    }

    /**
     * While cleaning, the start button becomes a red "stop" and the pause button appears; when
     * idle, it returns to a blue "start", the pause flag is cleared and the pause button is
     * hidden. The final setupPauseButton keeps the pause label consistent with mIsPause in both
     * cases.
     */
    private void setupStartButton() {
        if (mIsCleaning) {
            mStartTv.setText(getString(R.string.clean_stop));
            mStartImageView.setImageDrawable(getResources().getDrawable(R.drawable.clean_stop));
            mStartTv.setTextColor(getResources().getColor(R.color.clean_button_red));
            mPauseButton.setVisibility(View.VISIBLE);
        } else {
            mStartTv.setText(getString(R.string.clean_start));
            mStartImageView.setImageDrawable(getResources().getDrawable(R.drawable.clean_button_begin_hl));
            mStartTv.setTextColor(getResources().getColor(R.color.clean_button_blue));
            mIsPause = false;
            mPauseButton.setVisibility(View.GONE);
        }
        setupPauseButton();
    }


    /**
     * The bitmap is set before centering and before drawing the target points of mSelectedMapVo.
     */
    private void showMapNormal(Bitmap bitmap) {
        mMapView.setMapBitmap(bitmap);
        mMapView.setMapCenter();
        //展示目的地点
        showTargetPoints();
    }


    /**
     * A static class holding only a WeakReference, so a queued delayed message does not keep the
     * activity strongly reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<PCCleanRobotActivity> activityWeakReference;

        private MyHandler(PCCleanRobotActivity cleanRobotActivity) {
            activityWeakReference = new WeakReference<PCCleanRobotActivity>(cleanRobotActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_DISMISS_MESSAGE:
                    break;
                case WHAT_SHOW_REAL_PATH:
                    break;
                case WHAT_SHOW_RESTRICT:
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Shows the popup at the bottom, raised by offsetPx, and queues WHAT_DISMISS_MESSAGE after
     * 2000 ms; any exception is logged and swallowed, so a popup failure cannot break the map-load
     * flow.
     */
    private void showStateShort(int resId) {
        try {
            statePopup.setState(resId);
            statePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, offsetPx);
            mainHandler.sendEmptyMessageDelayed(WHAT_DISMISS_MESSAGE, 2000);
        } catch (Exception e) {
            Log.d(TAG, "show state error:" + e.getMessage());
        }
    }

    /**
     * 显示弹框内容
     *
     * @param resId 弹框要显示的一串字符串在string.xml文件中的id
     */
    public void showState(int resId) {
        // Same as showStateShort but with no timed message; the popup stays until dismissState is
        // called.
        try {
            statePopup.setState(resId);
            statePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, offsetPx);
        } catch (Exception e) {
            Log("show state error:" + e.getMessage());
        }
    }

    /**
     * 显示弹框内容
     *
     * @param state 弹框要显示的文字内容
     */
    private void showState(String state) {
        // String overload for text that is not a resource.
        try {
            statePopup.setState(state);
            statePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, offsetPx);
        } catch (Exception e) {
            Log("show state error:" + e.getMessage());
        }
    }

    /**
     * 取消弹框
     */
    private void dismissState() {
        // Guards against a call before onCreate has created the popup.
        if (statePopup != null) {
            statePopup.dismiss();
        }
    }


    /**
     * Handles the robot's type-10 message: resets the cleaning and pause flags, restores the idle
     * buttons and removes the drawn path from the map.
     */
    private void onCleanRobotStop() {
        mIsCleaning = false;
        mIsPause = false;
        setupStartButton();
        mMapView.deletePath();
    }


    /**
     * 创建一个连接机器人的心跳，每隔6s发一次心跳包给机器人
     */
    private void createConnectedHeartbeat() {
        // The null check prevents a second timer. interval(0, 6s) emits 0, 1, 2… with the first
        // tick immediate; each tick builds a type-1 message and sends it on the io scheduler.
        if (mHeartbeatDispose == null) {
            mHeartbeatDispose = Observable.interval(0, 6, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long s) throws Exception {
                            // 发送连接心跳
                            CleanRobotMessageVo messageVo = new CleanRobotMessageVo(1);
                            sendRobotOrderByHyphenate(JsonUtils.objectToJson(messageVo));
                        }
                    });
        }
    }

    /**
     * Stops the timer, sends order 5 to the robot, then removes the message listener so no robot
     * replies reach this activity after it is destroyed.
     */
    private void releaseHeartbeat() {
        if (mHeartbeatDispose != null) {
            mHeartbeatDispose.dispose();
            mHeartbeatDispose = null;
        }
        sendRobotOrderWithType(5);
        EMClient.getInstance().chatManager().removeMessageListener(emMessageListener);
    }


    /**
     * After the connection check, selectedWindMode updates the UI and mSelectedCleanMode before
     * anything is sent, so the highlight changes without waiting for the robot; the content is the
     * mode as text, for example "4" for strong.
     */
    private void sendSelectedMode(int selectedCleanMode) {
        if (!isRobotConnected()) {
            ToastUtils.show(mContext, getString(R.string.clean_robot_not_connect));
            return;
        }
        selectedWindMode(selectedCleanMode);
        CleanRobotMessageVo messageVo = new CleanRobotMessageVo(6);
        messageVo.setContent(String.valueOf(mSelectedCleanMode));
        String json = JsonUtils.objectToJson(messageVo);
        sendRobotOrderByHyphenate(json);
    }

    /**
     * Wraps a bare order number into a CleanRobotMessageVo JSON with no content.
     */
    private void sendRobotOrderWithType(int order) {
        CleanRobotMessageVo messageVo = new CleanRobotMessageVo(order);
        String json = JsonUtils.objectToJson(messageVo);
        sendRobotOrderByHyphenate(json);
    }

    /**
     * Every outgoing command funnels through here as a Hyphenate CMD message whose action string
     * is the JSON; it returns silently without a robot.
     */
    protected void sendRobotOrderByHyphenate(final String order) {
        if (mRobotVo == null) {
            LogUtil.e(TAG, "mRobotVo is null ");
            return;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = order;
        // Uses the same "inbot_" prefix that handleCmdMessage uses to accept replies, so both
        // directions address the same id.
        String robotHxId = "inbot_" + mRobotVo.getUsername();
        message.setTo(robotHxId);
        message.addBody(new EMCmdMessageBody(action));

        EMClient.getInstance().chatManager().sendMessage(message);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d(TAG, "send hx success: " + order);
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.e(TAG, "本地发送数据给对方失败，code:" + i + ",error:" + s);
            }

            @Override
            public void onProgress(int i, String s) {
                LogUtil.d(TAG, "本地发送数据给对方进度：" + s);
            }
        });
    }


    /**
     * Logs at info level under TAG; used by the showState overloads.
     */
    private void Log(String log) {
        Log.i(TAG, log);
    }


    /**
     * Activity退出时，停止接收机器人的导航信息（位置）。
     */
    private static class StopReceiveNavigationInfoAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
        private String robotUsername;

        public StopReceiveNavigationInfoAsyncTask(String robotUsername) {
            this.robotUsername = robotUsername;
        }

        /**
         * Runs on a background thread; the client id from WebSyncService tells the server which
         * receiver to stop pushing to, and onPostExecute ignores the result.
         */
        @Override
        protected HandleResult doInBackground(Void... voids) {
            String clientId = WebSyncService.getClientId();
            HandleResult handleResult = RobotService.getInstance().stopPushNavigationInfoToAdmin(robotUsername, clientId);
            return handleResult;
        }

        @Override
        protected void onPostExecute(HandleResult handleResult) {
        }
    }

    /**
     * 通知服务端开始推送机器人的导航信息（位置）。
     */
    private static class StartReceiveNavigationInfoAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
        private String robotUsername;

        public StartReceiveNavigationInfoAsyncTask(String robotUsername) {
            this.robotUsername = robotUsername;
        }

        @Override
        protected HandleResult doInBackground(Void... voids) {
            // Pairs the robot username with this client's id so the server knows where to push
            // navigation info.
            String clientId = WebSyncService.getClientId();
            HandleResult handleResult = RobotService.getInstance().startPushNavigationInfoToAdmin(robotUsername, clientId);
            return handleResult;
        }

        @Override
        protected void onPostExecute(HandleResult handleResult) {
            // The outcome is only logged; a failure is not retried or shown to the user.
            if (handleResult != null && handleResult.getMessageCode() == 10000) {
                Log.d("navigate", "告诉机器人推送消息给自己成功");
            } else {
                Log.d("navigate", "告诉机器人推送消息给自己失败");
            }
        }
    }


    /**
     * Applies a type-7 status: overwrites the cleaning flag and wind mode, and shows the battery,
     * for example 57 as "<label> 57%". setupStartButton then clears mIsPause if the robot reports
     * it is not cleaning.
     */
    private void updateRobotStatus(CleanStatusMsgVo statusMsgVo) {
        mIsCleaning = statusMsgVo.isCleaning();
        selectedWindMode(statusMsgVo.getSelectedCleanMode());
        int battery = statusMsgVo.getBattery();
        mBatteryTv.setText(getString(R.string.clean_battery) + " " + battery + "%");
        setupStartButton();
    }


    /**
     * Applies a type-9 record: for example, an area of 35 is shown as "<label> 35'm²" next to the
     * last cleaning time string.
     */
    private void updateCleanRecordInfo(CleanLastRecordInfo recordInfo) {
        String lastCleanUseTime = recordInfo.getLastCleanUseTime();
        int lastCleanArea = recordInfo.getLastCleanArea();
        mLastCleanTimeTv.setText(getString(R.string.clean_last_use_time) + " " + lastCleanUseTime);
        mLastCleanAreaTv.setText(getString(R.string.clean_last_clean_area) + " " + lastCleanArea + "'m²");
    }

    /**
     * Registered in onCreate and removed in releaseHeartbeat; only CMD messages are handled, and
     * all other callbacks are empty.
     */
    EMMessageListener emMessageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> list) {
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            // handleCmdMessage updates views, so each message is posted to the UI thread; message
            // and body are captured as finals for the Runnable.
            if (!list.isEmpty()) {
                for (final EMMessage message : list) {
                    EMCmdMessageBody body = (EMCmdMessageBody) message.getBody();
                    final EMCmdMessageBody cmdBody = body;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String action = cmdBody.action();
                            String from = message.getFrom();
                            handleCmdMessage(action, from);
                        }
                    });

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
        public void onMessageRecalled(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {
        }
    };

    /**
     * Messages from any sender other than the robot's id are ignored. The action JSON is parsed
     * into CleanRobotMessageVo and dispatched on type: 1 heartbeat, 7 status, 9 last record, 10
     * stop; other types do nothing.
     */
    private void handleCmdMessage(String action, String from) {
        String robotHxId = "inbot_" + mRobotVo.getUsername();
        if (from.equals(robotHxId)) {
            Log.d(TAG, "receive msg-" + action);
            CleanRobotMessageVo messageVo = JsonUtils.jsonToObject(action, CleanRobotMessageVo.class);
            int type = messageVo.getType();

            // 处理心跳
            if (type == 1) {
                // Order 8 is sent only while the timestamp is still 0. Since this class never
                // resets it to 0, order 8 goes out only on the first heartbeat of the activity's
                // life; later heartbeats only refresh the time, for example a reply at T keeps the
                // robot connected until T+12000.
                if (mLastReceiveHeartbeatTime == 0) {
                    // 说明是刚连接
                    sendRobotOrderWithType(8);
                }
                mLastReceiveHeartbeatTime = System.currentTimeMillis();
            } else if (type == 7) {
                // 处理清洁机器人的状态
                String content = messageVo.getContent();
                CleanStatusMsgVo statusMsgVo = JsonUtils.jsonToObject(content, CleanStatusMsgVo.class);
                updateRobotStatus(statusMsgVo);
            } else if (type == 9) {
                // 处理返回的最后一次清扫情况
                String content = messageVo.getContent();
                CleanLastRecordInfo recordInfo = JsonUtils.jsonToObject(content, CleanLastRecordInfo.class);
                updateCleanRecordInfo(recordInfo);
            } else if (type == 10) {
                onCleanRobotStop();
            }

        }
    }


    /**
     * MAIN thread mode delivers on the UI thread; x and y are packed into the two-element array
     * that drawPosition takes, along with the angle and the static flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdatePositionEvent event) {
        if (event != null) {
            int[] position = new int[2];
            position[0] = event.getX();
            position[1] = event.getY();
            int degree = event.getAngle();
            mMapView.drawPosition(position, degree, event.isRobotStatic());
        }
    }


    /**
     * On arrival, the path is removed and the target points are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArrivedPositionEvent event) {
        // 到达目的地点后，重新画目的地点
        if (event != null) {
            mMapView.deletePath();
            mMapView.drawTargetPointViews();
        }
    }


    /**
     * The event carries the planned path as grid coordinates, drawn as-is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnReceivePathEvent event) {
        if (event != null) {
            mMapView.drawPath(event.getGridCoords());
        }
    }


    /**
     * 当无法到达目的点的时候执行的回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnNavigateFailEvent event) {
        // Failure and success (below) both remove the robot marker and the path, leaving only the
        // map and target points.
        mMapView.removeCurrentPosition();
        mMapView.deletePath();
    }

    /**
     * 当到达某个目的点时执行的回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnNavigateSuccessEvent event) {
        mMapView.removeCurrentPosition();
        mMapView.deletePath();
    }

    /**
     * Mirrors onCreate: unregisters from EventBus, stops the heartbeat (which also sends order 5
     * and removes the message listener), then asks the server to stop pushing navigation info;
     * mRobotVo must have been parsed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseHeartbeat();
        new StopReceiveNavigationInfoAsyncTask(mRobotVo.getUsername()).executeTask();

    }

}
