package cn.zenrerio.padbotremote.calling;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.talkingdata.TalkingDataService;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;
import cn.zenrerio.padbotremote.ui.service.DownloadImageService;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

import webrtc.App;

public class PCMessageIcelinkActivity extends PCBaseVideoActivity implements App.FMIcelinkDataInterface, App.FMIcelinkConferenceInterface, OssService.IOssImageInterFace, OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {
    /**
     * Static, so queued message text outlives this activity and is shared by every instance; each
     * entry is one JSON string added by sendNewMessageByKey.
     */
    private static ConcurrentLinkedQueue<String> _sendMessageQueue = new ConcurrentLinkedQueue<String>();

    /** App全局变量 **/
    private App app;

    private String                      currentUserName;
    /** 本地SurfaceView所在的父布局(TextureView) **/
    private RelativeLayout              icelinkLayout;
    /** 整个视频界面最顶层布局容器 **/
    private static RelativeLayout icelinkContainer;
    /** 本地媒体是否已经开始**/
    private static boolean              localMediaStarted;

    /** 远程机器图像和其他控制界面 **/
    private LinearLayout infraChargeLayout;
    private RelativeLayout obstacleInfraLayout;
    private RelativeLayout robotChargeLayout;
    /** 头部界面(连接状态，时间，电量,屏幕调整水平) **/
    private RelativeLayout topControlLinearLayout;
    /** 电源图标 **/
    private ImageView powerImageView;
    /** 根据点击的手势发送对应的指令控制远程机器运动 **/
    private RobotGestureControlView robotGestureControlView;
    /** 小logo图标 **/
    private HeadPortraitImageView smallLogoImageView;

    private int lastGestureOrder;

    int _otherRobotVersion;

    private OssService ossService;
    private OssService speechOssService;

    private String tempImagePath;

    private CallingNotifyVo callingNotifyVo;

    private long startTimeMillis;

    /** 是否支持语音控制 **/
    private boolean              isUseSpeechFunction;
    private Timer speechControlStopTimer;

    private Handler                         surfaceRemoteHandler;
    private Timer surfaceCartoonTimer;

    private Timer robotOrderExecuteTimer;
    private TimerTask robotOrderExecuteTimerTask;
    private Timer robotHeartBeatTimer;
    private TimerTask robotHeartBeatTask;
    private Timer stopOrderTime;
    private TimerTask stopOrderTimerTask;
    private Timer robotInfraTimer;
    private TimerTask robotInfraTimerTask;
    private Timer sendMessageTimer;

    /** 是否需要把远端的界面和其他界面之间添加空出来 **/
    private boolean                         isNeedRemoteHidde;
    /** surface的其他界面是否显示 **/
    boolean                         isControlHidden;

    int surfaceLocalWidth      = 0;
    int surfaceLocalheight    = 0;
    int surfaceLocalPaddingTop = 20;



    //本端是否主动断开
    boolean _isSelfDisconnect;


    //当前设备方向
    private int currentOrientation;


    private Timer timer;


    /**
     * Sizes the two child panels first, since their margins and sizes depend on orientation and
     * visibility. The container then gets its own size and margins, and the children are re-added
     * in the order for that orientation.
     */
    private void setInfraChargeLayout() {
        setObstacleInfraLayout();
        setRobotChargeLayout();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) infraChargeLayout.getLayoutParams();
        layoutParams.gravity = Gravity.RIGHT;
        if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation) {//横屏
            // 设置LinearLayout排列方向
            infraChargeLayout.setOrientation(LinearLayout.HORIZONTAL);
            // surfaceLocalPaddingTop is 20 by default, so the top margin is 30.
            layoutParams.topMargin = surfaceLocalPaddingTop + 10;
            layoutParams.rightMargin = 10;
            layoutParams.height = surfaceLocalheight;
            //如果是显示两个界面，就要加大容器的宽度
            if ((obstacleInfraLayout.getVisibility() == View.VISIBLE) && (robotChargeLayout.getVisibility() == View.VISIBLE)) {
                // Two panels side by side plus the 10 left margin on the obstacle panel; e.g. a
                // height of 120 gives a width of 250. If neither panel is visible, the width keeps
                // its previous value.
                layoutParams.width = surfaceLocalheight * 2 + 10;
            } else if ((obstacleInfraLayout.getVisibility() == View.VISIBLE) || (robotChargeLayout.getVisibility() == View.VISIBLE)) {
                layoutParams.width = surfaceLocalheight;
            }
            // When the remote area is not kept clear, the panels move left past the local surface;
            // e.g. a width of 160 gives a right margin of 180.
            if (!isNeedRemoteHidde) {
                layoutParams.rightMargin = surfaceLocalWidth + 20;
            }
            // Removing all views before adding keeps each panel in the container exactly once when
            // this runs again after a rotation.
            infraChargeLayout.removeAllViews();
            infraChargeLayout.addView(robotChargeLayout);
            infraChargeLayout.addView(obstacleInfraLayout);
        } else {//竖屏
            layoutParams.width = surfaceLocalWidth;
            if ((obstacleInfraLayout.getVisibility() == View.VISIBLE) && (robotChargeLayout.getVisibility() == View.VISIBLE)) {
                // 设置高度
                layoutParams.height = surfaceLocalWidth * 2 + 10;
            } else if ((obstacleInfraLayout.getVisibility() == View.VISIBLE) || (robotChargeLayout.getVisibility() == View.VISIBLE)) {
                layoutParams.height = surfaceLocalWidth;
            }

            infraChargeLayout.setOrientation(LinearLayout.VERTICAL);
            // 设置 margin值
            layoutParams.rightMargin = 10;
            layoutParams.topMargin = surfaceLocalPaddingTop + 10;
            if (!isNeedRemoteHidde) {
                // Places the panels below the local surface; e.g. padding 20 and height 240 give a
                // top margin of 280.
                layoutParams.topMargin = surfaceLocalPaddingTop + surfaceLocalheight + 20;
            }
            infraChargeLayout.removeAllViews();
            // Portrait order is obstacle above charge; landscape order is charge then obstacle.
            infraChargeLayout.addView(obstacleInfraLayout);
            infraChargeLayout.addView(robotChargeLayout);
        }
        infraChargeLayout.setLayoutParams(layoutParams);
    }

    private void setObstacleInfraLayout() {
        // Both branches overwrite width and height, so the sizes passed to the constructor are
        // only a starting value.
        LinearLayout.LayoutParams obstacleInfraLayoutLayoutParams = new LinearLayout.LayoutParams(surfaceLocalWidth, surfaceLocalWidth);
        if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation) {
            obstacleInfraLayoutLayoutParams.gravity = Gravity.RIGHT;
            // 设置高度
            obstacleInfraLayoutLayoutParams.width = obstacleInfraLayoutLayoutParams.height = surfaceLocalheight;
            if (robotChargeLayout.getVisibility() == View.VISIBLE) {
                // This 10-pixel gap is the +10 counted in the landscape container width.
                obstacleInfraLayoutLayoutParams.leftMargin = 10;
            }
        } else {
            obstacleInfraLayoutLayoutParams.width = obstacleInfraLayoutLayoutParams.height = surfaceLocalWidth;
        }
        obstacleInfraLayout.setLayoutParams(obstacleInfraLayoutLayoutParams);
    }

    private void setRobotChargeLayout() {
        LinearLayout.LayoutParams robotChargeLayoutLayoutParams = new LinearLayout.LayoutParams(surfaceLocalWidth, surfaceLocalWidth);
        if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation) {
            robotChargeLayoutLayoutParams.gravity = Gravity.LEFT;
            // 设置高度
            robotChargeLayoutLayoutParams.width = robotChargeLayoutLayoutParams.height = surfaceLocalheight;
        } else {
            // Sets gravity on the layout's own content, not on its layout params.
            robotChargeLayout.setGravity(Gravity.BOTTOM);
            if (obstacleInfraLayout.getVisibility() == View.VISIBLE) {
                // This 10-pixel gap is the +10 counted in the portrait container height.
                robotChargeLayoutLayoutParams.topMargin = 10;
            }
            robotChargeLayoutLayoutParams.width = robotChargeLayoutLayoutParams.height = surfaceLocalWidth;
        }
        robotChargeLayout.setLayoutParams(robotChargeLayoutLayoutParams);
    }


    /**
     * The gesture view fills the screen width and the height below the top bar; e.g. a 1920 screen
     * height and a 120 bar give a height of 1800 and a top margin of 120. When controls are hidden
     * it takes the full height, and its top margin is left as it was.
     */
    private void adjustRobotGestureControlViewInterfaceOrientation(String pcmFilePath) {
        int screenWidth = ScreenUtils.getScreenWidth(PCMessageIcelinkActivity.this);
        int screenHeight = ScreenUtils.getScreenHeight(PCMessageIcelinkActivity.this);
        FrameLayout.LayoutParams gestureControlLayoutParams = (FrameLayout.LayoutParams) robotGestureControlView.getLayoutParams();
        if (!isControlHidden) {
            gestureControlLayoutParams.height = (screenHeight - topControlLinearLayout.getLayoutParams().height);
            gestureControlLayoutParams.topMargin = (topControlLinearLayout.getLayoutParams().height);
        } else {
            gestureControlLayoutParams.height = screenHeight;
        }
        gestureControlLayoutParams.width = screenWidth;
        robotGestureControlView.setLayoutParams(gestureControlLayoutParams);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A cancelled Timer cannot be reused, so a new one is made on each start to match the
        // cancel in onStop.
        if (isUseSpeechFunction) {
            speechControlStopTimer = new Timer();
        }
        DownloadImageService.getInstance().loadImageFromLocal(this, currentUserName, smallLogoImageView, false);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (null != speechControlStopTimer) {
            speechControlStopTimer.cancel();
            speechControlStopTimer = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Intent callingRequestIntent = this.getIntent();
        // Re-read on every resume; onDestroy dereferences it, so the launching intent must carry a
        // "callingRequest" extra.
        this.callingNotifyVo = (CallingNotifyVo) callingRequestIntent.getParcelableExtra("callingRequest");

        if (null != icelinkLayout && null != icelinkContainer) {
            icelinkLayout.addView(icelinkContainer);
        }
        // The flag is static, so it reflects local media started by any instance.
        if (localMediaStarted) {
            app.resumeLocalVideo();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (localMediaStarted) {
            app.pauseLocalVideo();
        }
        if (null != icelinkContainer) {
            icelinkLayout.removeView(icelinkContainer);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the caller who started the call records its length.
        if (this.callingNotifyVo.getInitiator().equals(currentUserName)) {
            // 耗时计算
            long costTime = 0;
            long currentTimeMillis = System.currentTimeMillis();
            // Rounds elapsed time up to whole minutes: 61000 ms gives 2, 120000 ms gives exactly
            // 2, and 0 ms gives 0.
            if ((currentTimeMillis - startTimeMillis) % (1000 * 60) == 0) {
                costTime = (currentTimeMillis - startTimeMillis) / (1000 * 60);
            } else {
                costTime = (currentTimeMillis - startTimeMillis) / (1000 * 60) + 1;
            }
            TalkingDataService.getInstance().recordVideoChatWithInitiatorName(this, this.callingNotifyVo.getInitiator(), this.callingNotifyVo.getReceiver(), costTime, this.callingNotifyVo.getServerArea(), "android-phone", "");
        }
        // Listeners are cleared before the services are released, so callbacks no longer reach
        // this activity.
        ossService.setOssImageInterFace(null);
        speechOssService.setOssImageInterFace(null);
        ossService = null;
        speechOssService = null;

        // Each task is cancelled and then its timer, and every reference is nulled so a repeated
        // call does nothing.
        if (null != robotOrderExecuteTimerTask) {
            robotOrderExecuteTimerTask.cancel();
            robotOrderExecuteTimerTask = null;
        }
        if (null != robotHeartBeatTask) {
            robotHeartBeatTask.cancel();
            robotHeartBeatTask = null;
        }

        if (null != robotOrderExecuteTimer) {
            robotOrderExecuteTimer.cancel();
            robotOrderExecuteTimer = null;
        }
        if (null != robotHeartBeatTimer) {
            robotHeartBeatTimer.cancel();
            robotHeartBeatTimer = null;
        }

        if (null != stopOrderTime) {
            stopOrderTime.cancel();
            stopOrderTime = null;
        }

        if (null != stopOrderTimerTask) {
            stopOrderTimerTask.cancel();
            stopOrderTimerTask = null;
        }
        if (null != robotInfraTimerTask) {
            robotInfraTimerTask.cancel();
            robotInfraTimerTask = null;
        }
        if (null != robotInfraTimer) {
            robotInfraTimer.cancel();
            robotInfraTimer = null;
        }

        stopCallingHeartbeat();

        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        robotOrderExecuteTimer = new Timer();
        robotHeartBeatTimer = new Timer();
        if (StringUtils.isNotEmpty(tempImagePath)) {
            File file = new File(tempImagePath);
            if (file.exists()) {
                file.delete();
            }
        }

        if (null != sendMessageTimer) {
            sendMessageTimer.cancel();
            sendMessageTimer = null;
        }
        if (null != sendMessageTimerTask) {
            sendMessageTimerTask.cancel();
            sendMessageTimerTask = null;
        }
        if (null != surfaceCartoonTimer) {
            surfaceCartoonTimer.cancel();
            surfaceCartoonTimer = null;
        }
        if (null != surfaceCartoonTask) {
            surfaceCartoonTask.cancel();
            surfaceCartoonTask = null;
        }

        if (null != surfaceRemoteHandler) {
            // Pending posts of surfaceRemoteRunnable are removed before the handler reference is
            // dropped.
            surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
            surfaceRemoteHandler = null;
        }
        removeSoftKeyboardChangedListener(this);
        finish();
        super.onDestroy();
    }

    private Drawable  powerDrawable_0;
    private Drawable powerDrawable_1;
    private Drawable powerDrawable_2;
    private Drawable powerDrawable_3;
    private Drawable powerDrawable_4;

    /**
     * Battery bands: 3 and above is level 4, [2,3) is 3, [1,2) is 2, [0.5,1) is 1, and below 0.5
     * is 0. NaN matches no band and leaves the image unchanged. Each drawable is loaded once and
     * then cached.
     */
    public void setPowerImageView(double powerNum) {
        if ((3 <= powerNum)) {
            if (null == powerDrawable_4) {
                powerDrawable_4 = getResources().getDrawable(R.drawable.robot_battery_4);
            }
            powerImageView.setImageDrawable(powerDrawable_4);
        } else if ((2 <= powerNum) && (3 > powerNum)) {
            if (null == powerDrawable_3) {
                powerDrawable_3 = getResources().getDrawable(R.drawable.robot_battery_3);
            }
            powerImageView.setImageDrawable(powerDrawable_3);
        } else if ((1 <= powerNum) && (2 > powerNum)) {
            if (null == powerDrawable_2) {
                powerDrawable_2 = getResources().getDrawable(R.drawable.robot_battery_2);
            }
            powerImageView.setImageDrawable(powerDrawable_2);
        } else if ((0.5 <= powerNum) && (1 > powerNum)) {
            if (null == powerDrawable_1) {
                powerDrawable_1 = getResources().getDrawable(R.drawable.robot_battery_1);
            }
            powerImageView.setImageDrawable(powerDrawable_1);
        } else if (0.5 > powerNum) {
            if (null == powerDrawable_0) {
                powerDrawable_0 = getResources().getDrawable(R.drawable.robot_battery_0);
            }
            powerImageView.setImageDrawable(powerDrawable_0);
        }
    }

    /**
     * Accepts an optional sign followed by digits with an optional fraction, or by a fraction
     * alone: "12", "-3.5" and ".5" match, "1." does not. Null or empty input returns false.
     */
    public boolean isNumeric(String str) {
        if (StringUtils.isNotEmpty(str)) {
            Pattern pattern = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
            return pattern.matcher(str).matches();
        }
        return false;
    }

    public void connectFailure() {
        Log.e("icelinkActivity", "链接不上服务器");
        // Marks this end as the one that disconnected before the call is finished.
        _isSelfDisconnect = true;
        // The toast is posted to the UI thread because this can be called from a network thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.show(PCMessageIcelinkActivity.this, getResources().getString(R.string.common_message_network_error));
            }
        });
        PCPadBotApplication.getApp().isInitiativeCalling = true;
        finishVideoChat(false);
    }

    /**
     * The server is told the call is over only when this end finishes it. The hang-up toast is
     * shown only when the other end finished and this side did not start the ending.
     */
    @Override
    public void finishVideoChat(boolean isOtherEnd) {
        if (!isOtherEnd) {
            new overCallingRequest().executeTask();
        }
        if (StringUtils.isNotEmpty(tempImagePath)) {
            File file = new File(tempImagePath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (isOtherEnd && !PCPadBotApplication.getApp().isInitiativeCalling) {
            // Shows the toast directly on the main thread; otherwise it is posted there.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                ToastUtils.show(PCMessageIcelinkActivity.this, getResources().getString(R.string.calling_calling_message_other_end_call));
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.show(PCMessageIcelinkActivity.this, getResources().getString(R.string.calling_calling_message_other_end_call));
                    }
                });
            }
        }
        stopConference();
    }

    public void finishVideoChatForRefuse(String designatedReceiver, final String requestId) {
        new RefuseCallingRequest(designatedReceiver, requestId).executeTask();
    }


    /**
     * Wraps the value in a single-key JSON object such as {"key":value}. It is only queued here,
     * not sent.
     */
    private void sendNewMessageByKey(String key, Object object) {
        Map<String, Object> messageMap = new HashMap<String, Object>();
        messageMap.put(key, object);
        String messageText = JsonUtils.objectToJson(messageMap);
        Log.i("AnychatSendTextMessage", "发送的数据：" + messageText);
        _sendMessageQueue.offer(messageText);
    }

    /**
     * A gesture's order is sent only when the gesture changes. Repeating the same gesture, or
     * passing any value other than 1 to 4, sends "0". For example, 1 followed by 1 sends "X5" then
     * "0".
     */
    public void gestureRecognizerOrder(int currentGesture) {
        if (1 == currentGesture && lastGestureOrder != currentGesture) {
            sendBluetoothOrder("X5");
        } else if (4 == currentGesture && lastGestureOrder != currentGesture) {
            sendBluetoothOrder("XA");
        } else if (2 == currentGesture && lastGestureOrder != currentGesture) {
            sendBluetoothOrder("XB");
        } else if (3 == currentGesture && lastGestureOrder != currentGesture) {
            sendBluetoothOrder("XC");
        } else {
            sendBluetoothOrder("0");
        }
        // Updated even after a repeat, so a third identical gesture also sends "0".
        lastGestureOrder = currentGesture;
    }


    /**
     * 根据滑盘的手势发送对应的指令
     *
     * @param nGesture 手势指令
     * @param localPx  转向程度
     */
    private void sendOrderToRobot(int nGesture, int localPx) {
        // Any unlisted gesture, or a localPx of 1, 2 or above 10, keeps the default "0".
        String order = "0";
        // localPx 0 means straight; 3 to 6 are left turns and 7 to 10 are right turns, stronger as
        // the value rises.
        if (nGesture == 1) {//向前
            if (localPx == 0) {
                order = "X1";
                Log.i("CallingAnyChat", "forward");
            } else if (localPx == 3) {
                order = "XF";
                Log.i("CallingAnyChat", "forward left 10");
            } else if (localPx == 4) {
                order = "XG";
                Log.i("CallingAnyChat", "forward left 20");
            } else if (localPx == 5) {
                order = "XH";
                Log.i("CallingAnyChat", "forward left 30");
            } else if (localPx == 6) {
                order = "XI";
                Log.i("CallingAnyChat", "forward left 40");
            } else if (localPx == 7) {
                order = "XJ";
                Log.i("CallingAnyChat", "forward right 10");
            } else if (localPx == 8) {
                order = "XK";
                Log.i("CallingAnyChat", "forward right 20");
            } else if (localPx == 9) {
                order = "XL";
                Log.i("CallingAnyChat", "forward right 30");
            } else if (localPx == 10) {
                order = "XM";
                Log.i("CallingAnyChat", "forward right 40");
            }
        } else if (nGesture == 2) {//向后
            if (localPx == 0) {
                order = "X4";
                Log.i("CallingAnyChat", "backwrad");
            } else if (localPx == 3) {
                order = "XN";
                Log.i("CallingAnyChat", "backwrad left 10");
            } else if (localPx == 4) {
                order = "XO";
                Log.i("CallingAnyChat", "backwrad left 20");
            } else if (localPx == 5) {
                order = "XP";
                Log.i("CallingAnyChat", "backwrad left 30");
            } else if (localPx == 6) {
                order = "XQ";
                Log.i("CallingAnyChat", "backwrad left 40");
            } else if (localPx == 7) {
                order = "XR";
                Log.i("CallingAnyChat", "backwrad right 10");
            } else if (localPx == 8) {
                order = "XS";
                Log.i("CallingAnyChat", "backwrad right 20");
            } else if (localPx == 9) {
                order = "XT";
                Log.i("CallingAnyChat", "backwrad right 30");
            } else if (localPx == 10) {
                order = "XU";
                Log.i("CallingAnyChat", "backwrad right 40");
            }
        } else if (nGesture == 0) {//原地不动
            // Robots below version 1001, including the default 0, get only X2/X3 for turning in
            // place. From 1001 up, the strongest turns (6 and 10) send X6/X7.
            if (_otherRobotVersion < 1001) {// 版本号小于1001
                if (localPx == 0) {
                    order = "0";
                    Log.i("CallingAnyChat", "stop");
                } else if (localPx == 3) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left");
                } else if (localPx == 4) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left");
                } else if (localPx == 5) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left twice");
                } else if (localPx == 6) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left thrice");
                } else if (localPx == 7) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right");
                } else if (localPx == 8) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right");
                } else if (localPx == 9) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right twice");
                } else if (localPx == 10) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right thrice");
                }
            } else {
                if (localPx == 0) {
                    order = "0";
                    Log.i("CallingAnyChat", "stop");
                } else if (localPx == 3) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left");
                } else if (localPx == 4) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left");
                } else if (localPx == 5) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left twice");
                } else if (localPx == 6) {
                    order = "X6";
                    Log.i("CallingAnyChat", "left thrice");
                } else if (localPx == 7) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right");
                } else if (localPx == 8) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right");
                } else if (localPx == 9) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right twice");
                } else if (localPx == 10) {
                    order = "X7";
                    Log.i("CallingAnyChat", "right thrice");
                }
            }

        }
        sendBluetoothOrder(order);
    }


}
