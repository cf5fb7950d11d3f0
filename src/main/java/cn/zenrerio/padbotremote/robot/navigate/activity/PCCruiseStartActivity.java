/*
 * Control screen for starting and stopping a robot's cruise along a map path. onCreate reads the
 * robot serial and starts a map load through LoadMapService, whose success callback picks the
 * default cruise path from DataContainer. The "once" and "circle" buttons send
 * ControlRobotCruiseAsyncTask with that path, and refuse with a toast until a path id is known.
 * Choosing another path registers the activity on EventBus before opening the path list, and
 * onEventMain takes the chosen path and unregisters, so each selection needs its own tap. The
 * setup entry requires a logged-in user and a friend whose robot serial matches.
 */
package cn.zenrerio.padbotremote.robot.navigate.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.lib.util.WindowUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.RobotCruisePathVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.login.PCLoginActivity;
import cn.zenrerio.padbotremote.robot.navigate.event.NavigationPathSelectedEvent;
import cn.zenrerio.padbotremote.robot.navigate.service.LoadMapService;
import cn.zenrerio.padbotremote.utils.RobotModelJudgeUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PCCruiseStartActivity extends PCActivity {
    private Context mContext;
    /**
     * Used by every request and intent here; comes from the "RobotSerialNumber" extra, or a fixed
     * fallback when that is empty.
     */
    private String  mRobotSerialNumber;
    /**
     * Null until either the map load finds a default path or a path is picked; both start buttons
     * check it first.
     */
    private String  mDefaultPathId;
    private TextView mPathName_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cruise_start);
        mContext = this;
        WindowUtils.setFullScreen(getWindow());

        if (RobotModelJudgeUtils.isPadBotConsolePad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mRobotSerialNumber = getIntent().getStringExtra("RobotSerialNumber");

        // A missing or empty extra falls back to a fixed serial, so requests are always sent with
        // some serial.
        if (StringUtils.isEmpty(mRobotSerialNumber)) {
            mRobotSerialNumber = "PS0001";
        }
        ImageView backImageView = (ImageView) findViewById(R.id.cruise_task_back_image_view);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView cruiseOnce_tv = (TextView) findViewById(R.id.cruise_once_tv);
        cruiseOnce_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(mDefaultPathId)) {
                    new ControlRobotCruiseAsyncTask(mRobotSerialNumber, mDefaultPathId, false).executeTask();
                } else {
                    ToastUtils.show(mContext, "尚未获取到巡航路径信息");
                }
            }
        });
        TextView cruiseCircle_tv = (TextView) findViewById(R.id.cruise_circle_tv);
        cruiseCircle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(mDefaultPathId)) {
                    // The same request as the "once" button except isCircle is true.
                    new ControlRobotCruiseAsyncTask(mRobotSerialNumber, mDefaultPathId, true).executeTask();
                } else {
                    ToastUtils.show(mContext, "尚未获取到巡航路径信息");
                }
            }
        });
        TextView cruisStop_tv = (TextView) findViewById(R.id.cruise_stop_tv);
        cruisStop_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping needs no path, so this button works even before any path is known.
                new ControlRobotStopAsyncTask(mRobotSerialNumber).executeTask();
            }
        });
        RelativeLayout navigatePathLayout = (RelativeLayout) findViewById(R.id.cruise_task_select_cruise_path_layout);
        navigatePathLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps a second tap from registering twice, which EventBus rejects with
                // an exception; onEventMain undoes this registration.
                if (!EventBus.getDefault().isRegistered(mContext)) {
                    EventBus.getDefault().register(mContext);
                }
                Intent intent = new Intent();
                intent.setClass(mContext, PCNavigationPathListActivity.class);
                startActivity(intent);
            }
        });
        RelativeLayout navigateTaskSetupLayout = (RelativeLayout) findViewById(R.id.cruise_task_setup_layout);
        navigateTaskSetupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, PCCruiseTaskListActivity.class);
                intent.putExtra("RobotSerialNumber", mRobotSerialNumber);
                startActivity(intent);
            }
        });
        RelativeLayout naviSetupLayout = (RelativeLayout) findViewById(R.id.navigation_setup_layout);
        naviSetupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no logged-in username, the login screen opens instead, carrying a flag in
                // its intent.
                if (StringUtils.isEmpty(LoginInfo.getInstance().getUsername())) {
                    goLoginActivity();
                } else {
                    List<UserVo> friendList = LoginInfo.getInstance().getFriendList();

                    UserVo userVo = null;

                    if (friendList != null) {
                        // There is no break, so if several friends share the serial, the last
                        // match wins.
                        for (UserVo vo : friendList) {
                            if (vo.getRobotSerialNumber().equals(mRobotSerialNumber)) {
                                userVo = vo;
                            }
                        }
                    }

                    // The navigation screen needs the robot friend's username, so without a match
                    // only a toast is shown.
                    if (userVo != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PCNavigationActivity.class);
                        intent.putExtra("robotUsername", userVo.getUsername());
                        intent.putExtra("serialNumber", mRobotSerialNumber);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    } else {
                        ToastUtils.show(mContext, "未获取到当前机器人信息");
                    }
                }
            }
        });
        mPathName_tv = (TextView) findViewById(R.id.pathName_tv);
        //调用线程加载地图信息 获取当前默认使用的路径(巡航路径名称)
        getMapPathList();
    }

    /**
     * 加载地图信息 获取地图信息之中默认的巡航路径  获取地图信息后 初始化路径信息到集合里面
     */
    private void getMapPathList() {
        // Failure is ignored, so mDefaultPathId stays null and the start buttons keep showing
        // their toast.
        LoadMapService.getInstance().loadMapFromServer(mRobotSerialNumber, new LoadMapService.LoadMapListener() {
            @Override
            public void onLoadMapSuccessfully(IndoorMapVoListResult mapVoListResult) {
                // The paths are read from DataContainer, not from mapVoListResult.
                List<RobotCruisePathVo> cruisePathList = DataContainer.getInstance().getCruisePathVoList();

                for (RobotCruisePathVo vo : cruisePathList) {
                    // If several paths are flagged as default, the last one wins; if none is, the
                    // id and label keep their previous values.
                    if (vo.getIsDefaultUse()) {
                        mDefaultPathId = vo.getId();
                        mPathName_tv.setText(vo.getPathName());
                    }
                }
            }

            @Override
            public void onLoadMapUnsuccessfully(int errorCode) {

            }
        });
    }

    /**
     * 跳转到登录页面
     */
    private void goLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(PCCruiseStartActivity.this, PCLoginActivity.class);
        intent.putExtra("goCruiseTaskListActivity", true);
        startActivity(intent);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_alpha_out);
    }

    /**
     * 选中了当前机器人对应地图的某一条巡航路径
     * [线程]主线程
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavigationPathSelectedEvent pathSelectedEvent) {
        // A null path leaves the current selection unchanged, but the unregister below still runs.
        RobotCruisePathVo vo = pathSelectedEvent.getPathVo();

        if (vo != null) {
            mDefaultPathId = vo.getId();
            mPathName_tv.setText(vo.getPathName());
        }
        // Unregistering after one event means later path selections reach this screen only after
        // another tap on the path layout.
        EventBus.getDefault().unregister(mContext);
    }

    /**
     * 停止当前正在执行的任务
     */
    public class ControlRobotStopAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
        private String serialNumber;

        public ControlRobotStopAsyncTask(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        @Override
        protected HandleResult doInBackground(Void... params) {
            return RobotService.getInstance().controlRobotStopNavigationBySerialNumber(serialNumber);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            hideWaitingDialog();
            // A null result is treated as a plain request failure, not a network error.
            if (result == null) {
                ToastUtils.show(mContext, R.string.common_request_failed);
            } else {
                Log.e("yws", "ControlRobotMoveAsyncTask==" + result.toString());
                // Code 10000 stays silent, 90000 shows the network-error text, and every other
                // code shows the generic failure text.
                if (result.getMessageCode() == 10000) {
                    //请求成功 无需提示
                } else if (result.getMessageCode() == 90000) {
                    ToastUtils.show(mContext, getString(R.string.common_message_network_error));
                } else {
                    ToastUtils.show(mContext, R.string.common_request_failed);
                }
            }
        }
    }

    /**
     * 控制机器人 巡航操作
     */
    private static class ControlRobotCruiseAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
        private String robotSerialNumber;
        private String pathId;
        private boolean isCircle;

        public ControlRobotCruiseAsyncTask(String robotSerialNumber, String pathId, boolean isCircle) {
            this.robotSerialNumber = robotSerialNumber;
            this.pathId = pathId;
            this.isCircle = isCircle;
        }

        @Override
        protected HandleResult doInBackground(Void... params) {
            //默认设置后执行一次
            int circleNum = 1;
            // circleNum is always 1, so isCircle is the only value that differs between the two
            // start buttons.
            return RobotService.getInstance().controlRobotStartCruiseBySerialNumber(robotSerialNumber, pathId, isCircle, circleNum);
        }

        @Override
        protected void onPostExecute(HandleResult result) {

            // Only success is shown; a null result or any other code is just logged, with no
            // message to the user.
            if (result != null && result.getMessageCode() == 10000) {
                ToastUtils.show(PCPadBotApplication.getApp(), "机器人正在准备开始巡航");
            } else {
                Log.d("yws", "请求巡航任务失败");
            }
        }
    }
}
