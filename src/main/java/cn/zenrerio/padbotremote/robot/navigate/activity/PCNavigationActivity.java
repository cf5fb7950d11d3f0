/*
 * Runs the robot navigation screen. It shows a header with the robot serial number, battery level
 * and network icon, and switches between a setup fragment and a cruise fragment through a
 * segmented radio group. On creation it asks the server to start pushing navigation data for this
 * robot, and on destroy it asks it to stop. Pushed data arrives as EventBus events on the main
 * thread and is fanned out to registered IRobotPush listeners and to a bottom status popup. Two
 * async requests load the battery level and the cross-floor setting, and the cross-floor flag is
 * pushed into whichever fragments already exist.
 */
package cn.zenrerio.padbotremote.robot.navigate.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.RobotConfigVo;
import cn.zenrerio.padbotlib.domain.RobotConfigVoResult;
import cn.zenrerio.padbotlib.domain.RobotSettingResult;
import cn.zenrerio.padbotlib.domain.RobotSettingVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCFragmentActivity;
import cn.zenrerio.padbotremote.event.ArrivedPositionEvent;
import cn.zenrerio.padbotremote.event.OnFontBlockEvent;
import cn.zenrerio.padbotremote.event.OnLocateStateEvent;
import cn.zenrerio.padbotremote.event.OnNavigateFailEvent;
import cn.zenrerio.padbotremote.event.OnNavigateSuccessEvent;
import cn.zenrerio.padbotremote.event.OnReceivePathEvent;
import cn.zenrerio.padbotremote.event.OnRobotNetworkStateEvent;
import cn.zenrerio.padbotremote.event.OnRobotPowerEvent;
import cn.zenrerio.padbotremote.event.OnStartCruiseFailEvent;
import cn.zenrerio.padbotremote.event.OnTargetPointBlockEvent;
import cn.zenrerio.padbotremote.event.OnTargetPointChangeEvent;
import cn.zenrerio.padbotremote.event.OnToTargetPointEvent;
import cn.zenrerio.padbotremote.event.UpdatePositionEvent;
import cn.zenrerio.padbotremote.robot.navigate.event.OnMapSwitchEvent;
import cn.zenrerio.padbotremote.robot.navigate.event.OnNavigateBackEvent;
import cn.zenrerio.padbotremote.robot.navigate.event.OnNavigateFullScreenEvent;
import cn.zenrerio.padbotremote.robot.navigate.event.OnSaveTargetPointEvent;
import cn.zenrerio.padbotremote.robot.navigate.fragment.NavigateCruiseFragment;
import cn.zenrerio.padbotremote.robot.navigate.fragment.NavigateSetupFragment;
import cn.zenrerio.padbotremote.robot.navigate.robotpush.IRobotPush;
import cn.zenrerio.padbotremote.robot.navigate.utils.TableUtils;
import cn.zenrerio.padbotremote.robot.navigate.view.BlueSegmentedRadioGroup;
import cn.zenrerio.padbotremote.robot.view.PRNavigationStatePopup;
import cn.zenrerio.padbotremote.utils.RobotModelJudgeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 导航页面
 */
public class PCNavigationActivity extends PCFragmentActivity implements View.OnClickListener {
    // 两个子fragment索引
    private static final int FRAGMENT_INDEX_CONFIG = 100;
    private static final int FRAGMENT_INDEX_CRUISE = 99;
    /**
     * Handled by MyHandler to hide the status popup; the short show methods queue it and the
     * lasting ones remove it.
     */
    private static final int WHAT_DISMISS_MESSAGE = 11;
    private static final String TAG = "navigate";
    /**
     * Created in onCreate and set to null in onDestroy after its queue is cleared, which is why
     * the lasting showState variants check it before use.
     */
    private Handler handler;
    private FrameLayout frameLayout;
    // 开关记录变量
    private int currentFragmentIndex = FRAGMENT_INDEX_CRUISE;

    //设置编辑地图、目标点变量：在设置编辑界面时，是否要更新地图及目标点信息
    private boolean isMapUpdate = true;
    /**
     * Both flags start true and this class only stores them; they change only through setMapUpdate
     * and setTargetPointUpdate.
     */
    private boolean isTargetPointUpdate = true;

    private TextView tvSerialNumber;//机器人序列号TextView

    private TextView tvRobotPower; // 电量

    private ImageView imgRobotPower;

    private ImageView imgRobotNetWork;

    private String robotSerialNumber; // 机器人序列号
    private NavigateSetupFragment configFragment;
    private NavigateCruiseFragment cruiseFragment;
    /**
     * Vertical offset of the status popup from the bottom of the content frame: 80 dp on tablets
     * and 60 dp otherwise, converted to pixels once in onCreate.
     */
    private int offsetPx;
    /**
     * One popup is reused for every state message, and each show replaces its text.
     */
    private PRNavigationStatePopup statePopup;
    private BlueSegmentedRadioGroup segmentedRadioGroup;
    private RadioButton configBtn;
    private RadioButton cruiseBtn;
    //机器人推送事件的监听者
    private List<IRobotPush> pushListener;
    private String robotUsername;

    /**
     * Parsed from the robotVo JSON extra and handed to both fragments; the settings task reads its
     * serial number and username.
     */
    private UserVo mRobotVo;

    /**
     * 判断当前机器人的楼层管理设置项是否开启状态
     */
    private boolean mSupportCrossFloor;
    private ImageView mNavigationTypeImageView;

    /**
     * Prefixes every debug line with the class name under the shared tag.
     */
    private void dlog(String s) {
        Log.d(TAG, "PCNavigationActivity：" + s);
    }

    //获取屏幕宽度
    private int getScreenWidth(){
        // Reads fresh display metrics each call; the width is only used for the debug log in
        // onCreate.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sw = dm.widthPixels;
        return sw;
    }

    /**
     * Order matters here: the handler and popup exist before any event can arrive, the intent
     * extras are read before selectFragment so the first fragment gets the robot identifiers, and
     * EventBus registration comes last, after views and fragments are ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        dlog(" on create ");
        dlog("sw=:"+ UnitConversion.px2dip(this,getScreenWidth()));
        // Only the console pad model is locked to landscape; other devices keep the default
        // orientation behaviour.
        if(RobotModelJudgeUtils.isPadBotConsolePad()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        handler = new MyHandler(this);

        if(TableUtils.isTabletDevice(this)){
            offsetPx = UnitConversion.dip2px(this, 80);
        }else{
            offsetPx = UnitConversion.dip2px(this, 60);
        }
        statePopup = new PRNavigationStatePopup(this);
        frameLayout = (FrameLayout) findViewById(R.id.navigate_content);

        tvSerialNumber = (TextView) findViewById(R.id.tv_robot_serial);
        tvRobotPower = (TextView) findViewById(R.id.tv_robot_power);
        imgRobotPower = (ImageView) findViewById(R.id.img_robot_power);
        imgRobotNetWork = (ImageView) findViewById(R.id.img_robot_network);
        segmentedRadioGroup = (BlueSegmentedRadioGroup) findViewById(R.id.navigate_segmented_radio_group);
        configBtn = (RadioButton) findViewById(R.id.navigate_config_bt);
        cruiseBtn = (RadioButton) findViewById(R.id.navigate_cruise_bt);
        findViewById(R.id.navigate_back_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });

        //管理由推送地图数据，系统状态变化通知到自己
        pushListener = new ArrayList<>();
        // The intent must carry robotUsername, serialNumber and robotVo extras; robotUsername keys
        // the push start and stop requests and the fragment instances.
        Bundle extras = getIntent().getExtras();
        robotUsername = extras.getString("robotUsername");
        robotSerialNumber = extras.getString("serialNumber");

        mRobotVo = JsonUtils.jsonToObject(extras.getString("robotVo"), UserVo.class);

        //默认进入的页面(与下面的selectFragment(FRAGMENT_INDEX_CRUISE);顺序一致)
        segmentedRadioGroup.check(R.id.navigate_cruise_bt);
        // The listener is attached after check(), so the initial selection does not fire it; the
        // explicit selectFragment call below creates the cruise fragment instead.
        segmentedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if (i == R.id.navigate_config_bt) {
                    selectFragment(FRAGMENT_INDEX_CONFIG);
                } else if (i == R.id.navigate_cruise_bt) {
                    selectFragment(FRAGMENT_INDEX_CRUISE);
                }
            }
        });

        // The cruise fragment is created while mSupportCrossFloor still holds its default false;
        // the real value is pushed to it once it is loaded.
        selectFragment(FRAGMENT_INDEX_CRUISE);

        //服务执行，准备数据
        startConnect();

        tvSerialNumber.setText(robotSerialNumber);

        mNavigationTypeImageView = (ImageView) findViewById(R.id.navigation_type_imageView);
        // Only models starting with W or S change the icon; any other model keeps the image from
        // the layout.
        if(mRobotVo != null && mRobotVo.getRobotModel().startsWith("W")){
            mNavigationTypeImageView.setImageResource(R.drawable.icon_navigate_robot_model_w2);
        }else if(mRobotVo != null && mRobotVo.getRobotModel().startsWith("S")){
            mNavigationTypeImageView.setImageResource(R.drawable.icon_navigate_robot_model_s2);
        }

        // 获取机器人配置信息
        new SyncGetRobotConfigAsyncTask(this).executeTask();
        // 获取当前机器人的设置信息，判断是否支持跨楼层
        mSupportCrossFloor = checkSupportCrossFloor(RobotService.getInstance().loadRobotSettingFromLocal(this, robotSerialNumber));
        // 已创建的fragment同步跨楼层设置
        if (configFragment != null) {
            configFragment.setSupportCrossFloor(mSupportCrossFloor);
        }
        if (cruiseFragment != null) {
            cruiseFragment.setSupportCrossFloor(mSupportCrossFloor);
        }
        // 异步向服务器请求机器人设置信息
        new SyncGetRobotSettingAsyncTask().executeTask();

        //注册订阅事件
        EventBus.getDefault().register(this);
    }

    //从服务器获取机器人的设置信息
    private class SyncGetRobotSettingAsyncTask extends CommonAsyncTask<RobotSettingResult> {
        /**
         * Runs on a background thread and returns the service result unchanged, so a null from the
         * service stays null.
         */
        @Override
        protected RobotSettingResult doInBackground(RobotSettingResult... params) {
            RobotService service = RobotService.getInstance();
            RobotSettingResult result = service.loadRobotSettingFromServer(mRobotVo.getRobotSerialNumber());
            if (result != null) {
                return result;
            }
            return null;
        }

        /**
         * Shows the network error toast through runOnUiThread so it lands on the main thread
         * whichever thread calls this.
         */
        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(PCNavigationActivity.this, R.string.common_message_network_error);
                }
            });
        }

        /**
         * Hands the result to the two-argument base method with this activity as the context.
         */
        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCNavigationActivity.this);
        }

        /**
         * Recomputes the cross-floor flag from the server's list, pushes it to any fragment
         * already created, and caches the result locally so a later onCreate can start from it
         * before the server answers.
         */
        @Override
        protected void handlePostExecute(BaseResult result) {
            RobotSettingResult robotSettingVoResult = (RobotSettingResult) result;
            // On a null result the flag keeps the value read from local storage in onCreate.
            if (robotSettingVoResult == null) {
                ToastUtils.show(PCNavigationActivity.this, R.string.common_message_network_error);
                return;
            }
            // 开始判断机器人是否支持楼层管理设置
            mSupportCrossFloor = checkSupportCrossFloor(robotSettingVoResult);
            // 已创建的fragment同步跨楼层设置
            if (configFragment != null) {
                configFragment.setSupportCrossFloor(mSupportCrossFloor);
            }
            if (cruiseFragment != null) {
                cruiseFragment.setSupportCrossFloor(mSupportCrossFloor);
            }
            // 将当前机器人的设置信息保存到本地
            RobotService.getInstance().saveRobotSettingToLocal(getApplicationContext(), LoginInfo.getInstance().getUsername(), mRobotVo.getUsername(), robotSettingVoResult);
        }
    }

    /**
     * Full screen is reapplied on resume and whenever focus returns, since system UI visibility
     * flags can be cleared while the window is covered or loses focus.
     */
    @Override
    protected void onResume() {
        super.onResume();
        go2fullScreen();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            go2fullScreen();
        }
    }

    /**
     * The popup is dismissed before super.onDestroy so its window does not outlive the activity.
     * Unregistering stops events reaching the fragments, the stop task tells the server to end
     * pushes for this client, and clearing the handler drops any pending dismiss.
     */
    @Override
    protected void onDestroy() {
        if (statePopup != null) {
            statePopup.dismiss();
        }
        super.onDestroy();
        dlog(" on Destroy");

        //取消订阅
        EventBus.getDefault().unregister(this);

        //告诉机器人不推送消息给APP了
        new StopReceiveNavigationInfoAsyncTask(robotUsername).executeTask();

        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 功能描述：初始化当前机器人的电量<br/>
     */
    public void initRobotPower(int robotPower) {
        //设置机器人电量信息
        tvRobotPower.setText(robotPower + "%");
        // Four bands: 75 and up, 50 to 74, 25 to 49, and below 25. For example 60 shows "60%" with
        // the icon for the 50 band. Values are not clamped, so 120 shows "120%" with the top icon.
        if (robotPower >= 75) {
            imgRobotPower.setImageResource(R.drawable.icon_navigate_power_4);
        } else if (robotPower >= 50) {
            imgRobotPower.setImageResource(R.drawable.icon_navigate_power_2);
        } else if (robotPower >= 25) {
            imgRobotPower.setImageResource(R.drawable.icon_navigate_power_3);
        } else {
            imgRobotPower.setImageResource(R.drawable.icon_navigate_power_1);
        }
    }

    //告诉机器人开始推送消息
    public void startConnect() {
        // The outcome is only logged by the task; nothing on screen changes if the request fails.
        new StartReceiveNavigationInfoAsyncTask(robotUsername).executeTask();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dlog("onSaveInstanceState:");
    }

    /**
     * Rebuilds both fragments for the new configuration. onStateNotSaved marks the state as not
     * saved so the transaction is accepted, the setup fragment is told first through
     * onActivityConfigChange, both are removed with commitAllowingStateLoss, and the last shown
     * index is selected again. Any exception is only logged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dlog("onConfigurationChanged:");
        onStateNotSaved();
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (configFragment != null) {
                configFragment.onActivityConfigChange();
                fragmentTransaction.remove(configFragment);
            }
            if (cruiseFragment != null) {
                fragmentTransaction.remove(cruiseFragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
            // Nulled so selectFragment creates new instances that pick up the current robot fields
            // and cross-floor flag.
            configFragment = null;
            cruiseFragment = null;
            selectFragment(currentFragmentIndex);
        } catch (Exception e) {
            dlog("onConfigurationChanged:" + e.getMessage());
        }
    }

    //提供一个注册的方法，方便激活相应的fragment提供接口处理
    public void registerPushListener(IRobotPush push) {
        // Duplicates are not checked, so registering the same listener twice delivers each event
        // twice; unregistering removes one entry per call.
        if (pushListener != null) {
            pushListener.add(push);
        }
    }

    //注销监听
    public void unReigsterPushListener(IRobotPush push) {
        if (pushListener != null) {
            pushListener.remove(push);
        }
    }

    @Override
    public void onClick(View v) {
    }

    //配置选项和巡航选项
    private void selectFragment(int index) {
        // hideFragments runs first in the same transaction, so only the chosen fragment is visible
        // after commit. A fragment is created and added with its class name as tag on first
        // selection; later selections only show it after calling isFirstIn(false). An index other
        // than the two constants commits nothing but is still stored.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        if (FRAGMENT_INDEX_CONFIG == index) {
            if (configFragment == null) {
                configFragment = NavigateSetupFragment.getInstance(robotUsername);
                configFragment.setRobotSerialNumber(robotSerialNumber);
                configFragment.setRobotVo(mRobotVo);
                configFragment.setSupportCrossFloor(mSupportCrossFloor);
                ft.add(R.id.navigate_content, configFragment, NavigateSetupFragment.class.getSimpleName());
            } else {
                configFragment.isFirstIn(false);
                ft.show(configFragment);
            }
            ft.commit();
        } else if (FRAGMENT_INDEX_CRUISE == index) {
            if (cruiseFragment == null) {
                cruiseFragment = NavigateCruiseFragment.getInstance(robotUsername);
                cruiseFragment.setRobotSerialNumber(robotSerialNumber);
                cruiseFragment.setRobotVo(mRobotVo);
                cruiseFragment.setSupportCrossFloor(mSupportCrossFloor);
                ft.add(R.id.navigate_content, cruiseFragment, NavigateCruiseFragment.class.getSimpleName());
            } else {
                cruiseFragment.isFirstIn(false);
                ft.show(cruiseFragment);
            }
            ft.commit();
        }
        currentFragmentIndex = index;
    }

    //隐藏Fragment
    private void hideFragments(FragmentTransaction ft) {
        if (configFragment != null) {
            ft.hide(configFragment);
        }
        if (cruiseFragment != null) {
            ft.hide(cruiseFragment);
        }
    }

    public void setMapUpdate(boolean isUpdate) {
        this.isMapUpdate = isUpdate;
    }

    public boolean getIsMapUpdate() {
        return isMapUpdate;
    }

    public void setTargetPointUpdate(boolean isUpdate) {
        this.isTargetPointUpdate = isUpdate;
    }

    public boolean getIsTargetPointUpdate() {
        return isTargetPointUpdate;
    }

    /**
     * Any exception from showing the popup is logged and swallowed, so callers never see a
     * failure.
     */
    public void showState(int hintId) {
        try {
            if (handler != null) {
                handler.removeMessages(WHAT_DISMISS_MESSAGE);
            }
            statePopup.setState(hintId);
            // This variant stays visible until it is replaced. Pending dismiss messages from an
            // earlier short state are dropped first.
            statePopup.showAtLocation(frameLayout, Gravity.BOTTOM, 0, offsetPx);
        } catch (Exception e) {
            dlog("show state error:" + e.getMessage());
        }
    }

    /**
     * Same as the resource id variant, but takes ready text, which the event handlers build by
     * concatenation.
     */
    public void showState(String hint) {
        try {
            if (handler != null) {
                handler.removeMessages(WHAT_DISMISS_MESSAGE);
            }
            statePopup.setState(hint);
            statePopup.showAtLocation(frameLayout, Gravity.BOTTOM, 0, offsetPx);
        } catch (Exception e) {
            dlog("show state error:" + e.getMessage());
        }
    }

    /**
     * Timers are not reset: each short message queues its own 2000 ms dismiss. A second short
     * message shown 1500 ms after the first is hidden at 2000 ms by the first message's timer, so
     * it stays visible for only 500 ms.
     */
    public void showStateShort(int hintId) {
        try {
            statePopup.setState(hintId);
            statePopup.showAtLocation(frameLayout, Gravity.BOTTOM, 0, offsetPx);
            // The popup hides itself 2000 ms later through MyHandler. Queued dismiss messages are
            // cancelled when a state from showState() is shown.
            handler.sendEmptyMessageDelayed(WHAT_DISMISS_MESSAGE, 2000);
        } catch (Exception e) {
            dlog("show state error:" + e.getMessage());
        }
    }

    /**
     * Text variant of the above; it shares the same queue of dismiss messages.
     */
    public void showStateShort(String hint) {
        try {
            statePopup.setState(hint);
            statePopup.showAtLocation(frameLayout, Gravity.BOTTOM, 0, offsetPx);
            handler.sendEmptyMessageDelayed(WHAT_DISMISS_MESSAGE, 2000);
        } catch (Exception e) {
            dlog("show state error:" + e.getMessage());
        }
    }

    /**
     * Called directly and by MyHandler when a short message's time runs out.
     */
    public void dismissState() {
        if (statePopup != null) {
            statePopup.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnNavigateFullScreenEvent event) {
    }

    /**
     * Closes the screen with the same slide animation as the back button in the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnNavigateBackEvent event) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Clears the forced non-fullscreen flag before setting the fullscreen flag, then hides the
     * system bars.
     */
    private void go2fullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideBottomUIMenu();
    }

    /**
     * Before API 19 there is no immersive mode, so the bars stay hidden only until the user
     * touches the screen; from 19 the sticky immersive flag lets bars swiped in hide again on
     * their own.
     */
    private void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Forwards each position update to every listener in registration order; no popup is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdatePositionEvent event) {
        for (int i = 0; i < pushListener.size(); i++) {
            pushListener.get(i).receivePosition(event);
        }
    }

    /**
     * Shows a short arrival message with the point name appended, then notifies the listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArrivedPositionEvent event) {
        if (event != null) {
            showStateShort(getString(R.string.navigate_arrive_target_point)+event.getName());
            for (int i = 0; i < pushListener.size(); i++) {
                pushListener.get(i).onArrivedTargetPoint(event);
            }
        }
    }

    /**
     * The message is the prefix string, then the point name, then the occlusion string; listeners
     * are not notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnTargetPointBlockEvent event) {
        if (event != null) {
            showStateShort(getString(R.string.navigate_target_point_prefix) + event.getName() + getString(R.string.navigate_occlusion));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnFontBlockEvent event) {
        if (event != null) {
            showStateShort(getString(R.string.navigate_front_block));
        }
    }

    /**
     * Uses the lasting popup so the navigating text stays until an arrival, failure or other state
     * replaces it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnToTargetPointEvent event) {
        if (event != null) {
            showState(getString(R.string.navigate_navigating_to_point) + event.getName());
            for (int i = 0; i < pushListener.size(); i++) {
                pushListener.get(i).goingToTargetPoint(event.getName());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnTargetPointChangeEvent event) {
        for (int i = 0; i < pushListener.size(); i++) {
            pushListener.get(i).onTargetPointChange();
        }
    }

    /**
     * State 1 uses the lasting popup while locating continues; 0 and the failure states 2 and 4
     * use short messages, which also replace the locating text. Any other value, 3 included,
     * leaves the popup as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnLocateStateEvent event) {
        //1:正在定位、2和4：定位失败；0：定位成功
        switch (event.getState()) {
            case 0:
                showStateShort(getString(R.string.navigate_locate_successful));
                break;
            case 1:
                showState(getString(R.string.navigate_robot_locating));
                break;
            case 2:
            case 4:
                showStateShort(getString(R.string.navigate_robot_locate_fail));
                break;
            default:
                break;
        }
    }

    /**
     * Falls back to the generic failure string only when the event has no message, then tells
     * every listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnNavigateFailEvent event) {
        if (event != null) {
            String message = event.getMessage();
            if (message != null) {
                showStateShort(message);
            } else {
                showStateShort(getString(R.string.navigate_common_navigate_fail));
            }
            for (int i = 0; i < pushListener.size(); i++) {
                pushListener.get(i).onNavigateUnsuccessfully();
            }
        }
    }

    /**
     * Unlike the other handlers, the current point is removed from the cruise fragment even when
     * the event is null; listeners are not notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnStartCruiseFailEvent event) {
        if (event != null) {
            showStateShort(event.getReason());
        }
        if (cruiseFragment != null) {
            cruiseFragment.removeCurrentPoint();
        }
    }

    /**
     * Passes the path's grid coordinates unchanged to each listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnReceivePathEvent event) {
        for (int i = 0; i < pushListener.size(); i++) {
            pushListener.get(i).onReceivedPath(event.getGridCoords());
        }
    }

    /**
     * Shows the event's own message for 2000 ms, then tells every listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnNavigateSuccessEvent event) {
        if (event != null) {
            showStateShort(event.getMessage());
            for (int i = 0; i < pushListener.size(); i++) {
                pushListener.get(i).onNavigateSuccess();
            }
        }
    }

    /**
     * Updates the same header views that the config task fills at start-up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnRobotPowerEvent event) {
        if (event != null) {
            initRobotPower(event.getVol());
        }
    }

    /**
     * Hands the selected map straight to the setup fragment rather than through the listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnMapSwitchEvent event) {
        if (event != null) {
            configFragment.switchEditMapVo(event.getSelectedMapVo());
        }
    }

    /**
     * The saved point goes to the setup fragment and, if it exists, to the cruise fragment, so
     * both see the same point.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnSaveTargetPointEvent event) {
        if (event != null) {
            configFragment.updateTargetPoint(event.getTargetPointVo());
            if (cruiseFragment != null) {
                cruiseFragment.updateTargetPoint(event.getTargetPointVo());
            }
        }
    }

    /**
     * Wi-Fi and mobile each map levels 1, 2 and 3 to their own icon, and every other value, 0 and
     * negatives included, falls to a fourth icon. For example level 2 on Wi-Fi picks
     * icon_navigate_wifi_1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnRobotNetworkStateEvent event) {
        if (event != null) {
            if (event.isWlan()) {
                int signal = event.getRssi();
                if (1 == signal) {
                    imgRobotNetWork.setImageResource(R.drawable.icon_navigate_wifi_3);
                } else if (2 == signal) {
                    imgRobotNetWork.setImageResource(R.drawable.icon_navigate_wifi_1);
                } else if (3 == signal) {
                    imgRobotNetWork.setImageResource(R.drawable.icon_navigate_wifi_2);
                } else {
                    imgRobotNetWork.setImageResource(R.drawable.icon_navigate_wifi_4);
                }
            } else {
                int signal = event.getRssi();
                if (1 == signal) {
                    imgRobotNetWork.setImageResource(R.drawable.icon_navigate_4g_4);
                } else if (2 == signal) {
                    imgRobotNetWork.setImageResource(R.drawable.icon_navigate_4g_1);
                } else if (3 == signal) {
                    imgRobotNetWork.setImageResource(R.drawable.icon_navigate_4g_2);
                } else {
                    imgRobotNetWork.setImageResource(R.drawable.icon_navigate_4g_3);
                }
            }
        }
    }

    /**
     * Holds the activity weakly so a queued dismiss does not keep a finished activity in memory;
     * if it is gone the message is ignored. It is created on the main thread and binds to that
     * looper, so dismissState runs on the UI thread.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<PCNavigationActivity> activityWeakReference;

        private MyHandler(PCNavigationActivity activity) {
            this.activityWeakReference = new WeakReference<PCNavigationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PCNavigationActivity a = (PCNavigationActivity) activityWeakReference.get();
            if(a != null){
                switch (msg.what) {
                    case WHAT_DISMISS_MESSAGE:
                        a.dismissState();
                        break;
                }
            }
        }

    }

    //告诉机器人开始推送导航数据
    private static class StartReceiveNavigationInfoAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
        private String robotUsername;

        public StartReceiveNavigationInfoAsyncTask(String u) {
            this.robotUsername = u;
        }

        /**
         * Pairs the robot username with this client's id from WebSyncService.
         */
        @Override
        protected HandleResult doInBackground(Void... params) {
            String clientId = WebSyncService.getClientId();
            HandleResult result = RobotService.getInstance().startPushNavigationInfoToAdmin(this.robotUsername, clientId);
            return result;
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            // Only message code 10000 counts as success; a null result or any other code is logged
            // as a failure, with no retry.
            if (result != null && result.getMessageCode() == 10000){
                Log.d(TAG, "告诉机器人推送消息给自己成功");
            }else {
                Log.d(TAG, "告诉机器人推送消息给自己失败");
            }
        }
    }

    //告诉机器人停止推送导航数据
    private static class StopReceiveNavigationInfoAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
        private String robotUsername;

        public StopReceiveNavigationInfoAsyncTask(String u) {
            this.robotUsername = u;
        }

        /**
         * Same request shape as the start task; being static it holds only the username, and its
         * result is ignored.
         */
        @Override
        protected HandleResult doInBackground(Void... params) {
            String clientId = WebSyncService.getClientId();
            HandleResult result = RobotService.getInstance().stopPushNavigationInfoToAdmin(this.robotUsername, clientId);
            return result;
        }

        @Override
        protected void onPostExecute(HandleResult result) {
        }
    }

    /**
     * Static with a weak reference so the request does not keep the activity alive; each step
     * rechecks the reference and skips its work if the activity is gone.
     */
    private static class SyncGetRobotConfigAsyncTask extends CommonAsyncTask<RobotConfigVoResult> {

        WeakReference<PCNavigationActivity> weakActivity;

        public SyncGetRobotConfigAsyncTask(PCNavigationActivity activity) {
            this.weakActivity = new WeakReference<PCNavigationActivity>(activity);
        }

        @Override
        protected RobotConfigVoResult doInBackground(RobotConfigVoResult... params) {
            PCNavigationActivity activity = weakActivity.get();
            if (activity != null) {
                RobotService service = RobotService.getInstance();
                // Sends both the logged-in user's username and the robot's username.
                RobotConfigVoResult result = service.loadRobotConfigFromServer(LoginInfo.getInstance().getUsername(), activity.robotUsername);
                if (result != null) {
                    return result;
                } else {
                    return null;
                }
            }
            return null;
        }

        /**
         * When the activity has been collected the base class is never called, so no result
         * handling runs.
         */
        @Override
        protected void onPostExecute(BaseResult result) {
            PCNavigationActivity activity = weakActivity.get();
            if (activity != null) {
                super.onPostExecute(result, activity);
            }
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            final PCNavigationActivity activity = weakActivity.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the application context, which stays valid even if the activity
                        // finishes before the toast is shown.
                        ToastUtils.show(PCPadBotApplication.getApp(), R.string.common_message_network_error);
                    }
                });

            }
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            RobotConfigVoResult robotConfigResult = (RobotConfigVoResult) result;
            if (robotConfigResult == null) {
                ToastUtils.show(PCPadBotApplication.getApp(), R.string.common_message_network_error);
                return;
            }
            PCNavigationActivity activity = weakActivity.get();
            if (activity != null) {
                RobotConfigVo robotConfigVo = robotConfigResult.getRobotConfigVo();
                if (robotConfigVo != null) {
                    // Only the battery level is taken from the config.
                    activity.initRobotPower(robotConfigVo.getElectricQuantity());
                }
            }
        }
    }

    /**
     * 功能描述：检查当前机器人是否支持跨楼层<br/>
     *
     * @param robotSettingVoResult 机器人设置结果对象
     */
    private boolean checkSupportCrossFloor(RobotSettingResult robotSettingVoResult) {
        // Scans the list in order and decides on the first entry whose type is "1009": true only
        // if its value is exactly "1". Later entries of that type are ignored, and a missing entry
        // or a null result gives false; for example a value of "0" or "" returns false.
        if (robotSettingVoResult != null) {
            List<RobotSettingVo> robotSettingVoList = robotSettingVoResult.getRobotSettingVoList();
            for (RobotSettingVo robotSettingVo : robotSettingVoList) {
                if ("1009".equals(robotSettingVo.getSettingType())) {
                    // 找到楼层管理设置对象，值为"1"时判定跨楼层开启状态
                    String settingValue = robotSettingVo.getSettingValue();
                    return StringUtils.isNotEmpty(settingValue) && settingValue.equals("1");
                }
            }
        }
        return false;
    }
}
