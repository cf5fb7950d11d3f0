package cn.zenrerio.padbotremote.calling;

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

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.talkingdata.TalkingDataService;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

/**
 * 描述：环信即时消息
 */

public class PCMessageEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback , PCBaseVideoActivity.OnSoftKeyboardStateChangedListener{
    protected EMCallSurfaceView localSurface; //本地视频
    protected EMCallSurfaceView oppositeSurface; //对方视频
    private RelativeLayout obstacleInfraLayout,
            robotChargeLayout,
            singleHandDirectionRelativeLayout; //右边红外显示布局
    private LinearLayout infraChargeLayout; //二次布局，包括避障，和充电布局
    private ImageView powerImageView;
    private Drawable powerDrawable_0, powerDrawable_1, powerDrawable_2, powerDrawable_3, powerDrawable_4;
    private RobotGestureControlView robotGestureControlView;

    private CallingNotifyVo callingNotifyVo;

    //底层视频是否应该隐藏,1小屏不应该隐藏,点击全屏隐藏
    boolean isControlHidden;

    boolean _isSelfDisconnect;

    private int currentOrientation;

    PadBotConstants.VIDEO_LEVEL remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;

    private boolean isInCalling, isUseSpeechFunction, isNeedRemoteHidde;

    /**开启语音识别时,自动停止消息的定时器**/
    private Timer speechControlStopTimer;
    /**记录机器人影像组件关闭摄像头跟开启摄像头的状态**/
    String currentDeviceDirection;
    private TimerTask robotHeartBeatTask;
    private Timer robotHeartBeatTimer;

    private Timer robotInfraTimer;
    private TimerTask robotInfraTimerTask;
    private Timer timer;

    private String tempImagePath;
    private OssService ossService;
    private boolean isShowTestInfo = false;
    private Timer sendMessageTimer;
    private static ConcurrentLinkedQueue<String> _sendMessageQueue = new ConcurrentLinkedQueue<>();
    private long textSendCount = 0;
    /**刚刚开始，客户端还没有调整方向之前的影像组件的状态**/
    protected boolean isFirstStart;
    private String currentUserName;
    /**记录视频通话开始时间**/
    private long startTimeMillis;
    /**停止指令计时器**/
    private Timer stopOrderTime;
    private TimerTask stopOrderTimerTask;
    /***本地视频宽高及顶部边距**/
    int surfaceLocalWidth = 0,
            surfaceLocalheight = 0,
            surfaceLocalPaddingTop = 20;

    /**履带机器人卡通视频轮询组件设置**/
    private Timer surfaceCartoonTimer;
    private Handler surfaceRemoteHandler;

    /**
     * 右边充电,红外视频的布局
     */
    private void setInfraChargeLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These helpers call runOnUiThread from inside this runnable, which is already on
                // the UI thread, so they run at once. The child params are therefore set before
                // the container params below.
                setObstacleInfraLayout();
                setRobotChargeLayout();
                FrameLayout.LayoutParams infraChargeLayoutParams = (FrameLayout.LayoutParams) infraChargeLayout.getLayoutParams();
                infraChargeLayoutParams.gravity= Gravity.RIGHT;
                //横屏,红外和充电图像在右边,水平排列
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    infraChargeLayout.setOrientation(LinearLayout.HORIZONTAL);
                    infraChargeLayoutParams.topMargin = surfaceLocalPaddingTop + 10;
                    infraChargeLayoutParams.rightMargin = 10;
                    infraChargeLayoutParams.height = surfaceLocalheight;
                    if (obstacleInfraLayout.getVisibility() == View.VISIBLE && robotChargeLayout.getVisibility() == View.VISIBLE) {
                        // Two square images plus the 10 px gap from the obstacle leftMargin, e.g.
                        // height 100 gives width 210. If neither image is visible, the width is
                        // left unchanged.
                        infraChargeLayoutParams.width = surfaceLocalheight * 2 + 10;
                    } else if (obstacleInfraLayout.getVisibility() == View.VISIBLE || robotChargeLayout.getVisibility() == View.VISIBLE) {
                        infraChargeLayoutParams.width = surfaceLocalheight;
                    }
                    // While the local video is shown, the images move left of it by its width plus
                    // 20.
                    if (!isNeedRemoteHidde) {
                        infraChargeLayoutParams.rightMargin = surfaceLocalWidth + 20;
                    }
                    // removeAllViews detaches both children so they can be added back in the order
                    // for this orientation. Landscape puts charge first, portrait puts obstacle
                    // first. addView throws if a child still has a parent.
                    infraChargeLayout.removeAllViews();
                    infraChargeLayout.addView(robotChargeLayout);
                    infraChargeLayout.addView(obstacleInfraLayout);
                } else {
                    //竖屏,红外和充电图像垂直排列
                    infraChargeLayoutParams.width = surfaceLocalWidth;
                    //只有一个图像在显示的时候
                    if (!(obstacleInfraLayout.getVisibility() == View.VISIBLE && robotChargeLayout.getVisibility() == View.VISIBLE)
                            && (obstacleInfraLayout.getVisibility() == View.VISIBLE || robotChargeLayout.getVisibility() == View.VISIBLE)) {
                        infraChargeLayoutParams.height = surfaceLocalWidth;
                    }
                    infraChargeLayout.setOrientation(LinearLayout.VERTICAL);
                    infraChargeLayoutParams.rightMargin = 10;
                    infraChargeLayoutParams.topMargin = surfaceLocalPaddingTop + 10;
                    // In portrait the images go below the local video instead of beside it.
                    if (!isNeedRemoteHidde) {
                        infraChargeLayoutParams.topMargin = surfaceLocalheight + surfaceLocalPaddingTop + 20;
                    }
                    infraChargeLayout.removeAllViews();
                    infraChargeLayout.addView(obstacleInfraLayout);
                    infraChargeLayout.addView(robotChargeLayout);
                }

                infraChargeLayout.setLayoutParams(infraChargeLayoutParams);
            }
        });
    }

    /**
     * 右边控制,红外视频的布局
     */
    private void setObstacleInfraLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams obstacleInfraLayoutParams = new LinearLayout.LayoutParams(surfaceLocalWidth, surfaceLocalWidth);
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏,红外图像在右边
                    obstacleInfraLayoutParams.gravity= Gravity.RIGHT;
                    obstacleInfraLayoutParams.height = surfaceLocalheight;
                    obstacleInfraLayoutParams.width = surfaceLocalheight;
                    if (robotChargeLayout.getVisibility() == View.VISIBLE) //有一个图像在显示的时候
                        obstacleInfraLayoutParams.leftMargin = 10;
                } else {
                    obstacleInfraLayoutParams.height = surfaceLocalWidth;
                    obstacleInfraLayoutParams.width = surfaceLocalWidth;
                }
                obstacleInfraLayout.setLayoutParams(obstacleInfraLayoutParams);
            }
        });

    }

    /**
     * 右边充电图像的布局
     */
    private void setRobotChargeLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams robotChargeLayoutParams = new LinearLayout.LayoutParams(surfaceLocalWidth, surfaceLocalWidth);
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏,充电图像靠左
                    robotChargeLayoutParams.gravity= Gravity.LEFT;
                    robotChargeLayoutParams.height = surfaceLocalheight;
                    robotChargeLayoutParams.width = surfaceLocalheight;
                } else {
                    robotChargeLayout.setGravity(Gravity.BOTTOM);
                    if (obstacleInfraLayout.getVisibility() == View.VISIBLE)//有一个图像在显示的时候
                        robotChargeLayoutParams.topMargin = 10;
                    robotChargeLayoutParams.height = surfaceLocalWidth;
                    robotChargeLayoutParams.width = surfaceLocalWidth;
                }

                robotChargeLayout.setLayoutParams(robotChargeLayoutParams);
            }
        });

    }

    private void adjustRobotGestureControlViewInterfaceOrientation(final String direction) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int realLayoutWidth = ScreenUtils.getScreenWidth(PCMessageEasemobActivity.this);
                int realLayoutHeight = ScreenUtils.getScreenHeight(PCMessageEasemobActivity.this);
                Log.i("转屏的触点","转屏的触点 realLayoutWidth ："+realLayoutWidth+"，realLayoutHeight: "+realLayoutHeight);
                FrameLayout.LayoutParams rgcvParams = (FrameLayout.LayoutParams) robotGestureControlView.getLayoutParams();
                // While controls are shown, the gesture view starts below the top padding and is
                // shortened by the same amount.
                if (!isControlHidden) {
                    rgcvParams.height = realLayoutHeight - surfaceLocalPaddingTop;
                    rgcvParams.topMargin = surfaceLocalPaddingTop;
                } else {
                    rgcvParams.height = realLayoutHeight;
                }
                rgcvParams.width = realLayoutWidth;
                robotGestureControlView.setLayoutParams(rgcvParams);

                FrameLayout.LayoutParams sHDParams = (FrameLayout.LayoutParams) singleHandDirectionRelativeLayout.getLayoutParams();
                //竖屏时方向控制水平居中,横屏时垂直居中
                if (realLayoutWidth < realLayoutHeight) {
                    sHDParams.gravity = Gravity.CENTER_HORIZONTAL;
                    sHDParams.topMargin = UnitConversion.dip2px(getApplicationContext(), 120);
                } else {
                    sHDParams.topMargin = 0;
                    sHDParams.gravity = Gravity.CENTER_VERTICAL;
                    // leftMargin is set only in landscape, so in portrait it keeps whatever value
                    // it had last.
                    sHDParams.leftMargin = UnitConversion.dip2px(getApplicationContext(), 1);
                }
                singleHandDirectionRelativeLayout.setLayoutParams(sHDParams);

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The local video orientation is adjusted only on the first start.
        if (isFirstStart) {
            isFirstStart = false;
            adjustLocalVideoInterfaceOrientation();
        }

        // The handler binds to the main looper because onStart runs on the main thread. The
        // message goes out 500 ms after every start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendNewMessageByIsControl(false ,currentDeviceDirection , remoteVideoLevel , "Z");
            }
        } , 500);

        if(isUseSpeechFunction){
            // A new timer is created on each start when speech is used, and onStop cancels it.
            speechControlStopTimer = new Timer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(speechControlStopTimer != null){
            speechControlStopTimer.cancel();
            speechControlStopTimer = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Video transfer is paused only while a call is active. Failures are printed and ignored.
        if (isInCalling) {
            try {
                EMClient.getInstance().callManager().pauseVideoTransfer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is re-read on every resume. onDestroy dereferences callingNotifyVo, so it
        // needs a resume to have happened with the extra present.
        callingNotifyVo = getIntent().getParcelableExtra("callingRequest");

        FrameLayout flRoot = (FrameLayout) findViewById(R.id.video_all_child_control);
        // This keeps the control layer above the video surfaces.
        flRoot.bringToFront();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the surfaces are disposed. finishCalling runs before
        // super.onDestroy.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        EMClient.getInstance().removeConnectionListener(emConnectionListener);
        localSurface.getRenderer().dispose();
        localSurface = null;
        oppositeSurface.getRenderer().dispose();
        oppositeSurface = null;
        if (callingNotifyVo.getInitiator().equals(currentUserName)) {
            // The duration is rounded up to whole minutes, so callTimeMillis holds minutes, not
            // milliseconds. For example, 61,000 ms leaves remainder 1,000 and gives 2, while
            // exactly 120,000 ms gives 2.
            long nowTimeMillis = System.currentTimeMillis();
            //通话时长,按分钟向上取整
            long callTimeMillis = (nowTimeMillis - startTimeMillis) % 60000 == 0 ? (nowTimeMillis - startTimeMillis) / 60000 : (nowTimeMillis - startTimeMillis) / 60000 + 1;
            TalkingDataService.getInstance().recordVideoChatWithInitiatorName(this, callingNotifyVo.getInitiator(), callingNotifyVo.getReceiver(), callTimeMillis, callingNotifyVo.getServerArea(), "android-phone", "");
        }

        ossService.setOssImageInterFace(null);
        ossService = null;

        // Each task and timer is cancelled and nulled. cancel() is harmless if repeated.
        if (robotHeartBeatTask != null) {
            robotHeartBeatTask.cancel();
            robotHeartBeatTask = null;
        }

        if (robotHeartBeatTimer != null) {
            robotHeartBeatTimer.cancel();
            robotHeartBeatTimer = null;
        }

        if (stopOrderTime != null) {
            stopOrderTime.cancel();
            stopOrderTime = null;
        }

        if (stopOrderTimerTask != null) {
            stopOrderTimerTask.cancel();
            stopOrderTimerTask = null;
        }

        if (robotInfraTimerTask != null) {
            robotInfraTimerTask.cancel();
            robotInfraTimerTask = null;
        }

        if (robotInfraTimer != null) {
            robotInfraTimer.cancel();
            robotInfraTimer = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (StringUtils.isNotEmpty(tempImagePath)) {
            File tempFile = new File(tempImagePath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        if(sendMessageTimer != null){
            sendMessageTimer.cancel();
            sendMessageTimer = null;
        }
        if(sendMessageTimerTask != null){
            sendMessageTimerTask.cancel();
            sendMessageTimerTask = null;
        }
        if(surfaceCartoonTimer != null){
            surfaceCartoonTimer.cancel();
            surfaceCartoonTimer = null;
        }
        if(surfaceCartoonTask != null){
            surfaceCartoonTask.cancel();
            surfaceCartoonTask = null;
        }

        // Pending surfaceRemoteRunnable posts are removed before the handler reference is dropped,
        // so none run after destroy.
        if(surfaceRemoteHandler != null){
            surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
            surfaceRemoteHandler = null;
        }
        finishCalling();

        super.onDestroy();
    }

    public void setPowerImageView(double batteryCapacity) {
        //设置电池电量
        if (3 <= batteryCapacity) {
            if (powerDrawable_4 == null) {
                powerDrawable_4 = getResources().getDrawable(R.drawable.robot_battery_4);
            }
            powerImageView.setImageDrawable(powerDrawable_4);
        } else if (2 <= batteryCapacity && 3 > batteryCapacity) {
            if (powerDrawable_3 == null) {
                powerDrawable_3 = getResources().getDrawable(R.drawable.robot_battery_3);
            }
            powerImageView.setImageDrawable(powerDrawable_3);
        } else if (1 <= batteryCapacity && 2 > batteryCapacity) {
            if (powerDrawable_2 == null) {
                powerDrawable_2 = getResources().getDrawable(R.drawable.robot_battery_2);
            }
            powerImageView.setImageDrawable(powerDrawable_2);
        } else if (0.5 <= batteryCapacity && 1 > batteryCapacity) {
            if (powerDrawable_1 == null) {
                powerDrawable_1 = getResources().getDrawable(R.drawable.robot_battery_1);
            }
            powerImageView.setImageDrawable(powerDrawable_1);
        } else if (0.5 > batteryCapacity) {
            if (powerDrawable_0 == null) {
                powerDrawable_0 = getResources().getDrawable(R.drawable.robot_battery_0);
            }
            powerImageView.setImageDrawable(powerDrawable_0);
        }
    }

    /**
     * 验证是否数字
     */
    public boolean isNumeric(String str) {
        if (StringUtils.isNotEmpty(str)) {
            // Accepts "12", "-3.5", ".5" and "+.5" but not "1.". Because the fractional part after
            // the alternation is optional, a lone sign such as "-" also matches. Empty or null
            // input returns false before the regex is used.
            Pattern pattern = Pattern.compile("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
            return pattern.matcher(str).matches();
        } else {
            return false;
        }
    }

    public void connectFailure(){
        Log.e("icelinkActivity","链接不上服务器");
        _isSelfDisconnect = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ToastUtils.show(PCMessageEasemobActivity.this,getResources().getString(R.string.common_message_network_error));
            }
        });

        if (!PCPadBotApplication.getApp().isInitiativeCalling) {
            // The flag is set before finishVideoChat so that it skips the "other side ended the
            // call" toast. A later connectFailure then finds the flag true and does not finish
            // again.
            PCPadBotApplication.getApp().isInitiativeCalling = true;
            finishVideoChat(false);
        }
    }

    @Override
    public void finishVideoChat(boolean endFlag) {
        //结束环信视频
        try {
            // Removing the pending answerRunnable first stops it from running after the call has
            // ended. Any failure here is only printed, so the server notice and finish() still
            // happen.
            handler.removeCallbacks(answerRunnable);
            EMClient.getInstance().callManager().endCall();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //通知服务器结束视频调用
        if (!endFlag) {
            new PCMessageEasemobActivity.overCallingRequest().executeTask();
        }

        // onDestroy deletes the same file, and the exists() check makes the second attempt a
        // no-op.
        if (StringUtils.isNotEmpty(tempImagePath)) {
            File tempFile = new File(tempImagePath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        // The toast is shown only when the call was not ended from this side. ToastUtils is called
        // directly on the main thread and is otherwise posted through runOnUiThread.
        if (!PCPadBotApplication.getApp().isInitiativeCalling) {

            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

                ToastUtils.show(PCMessageEasemobActivity.this, R.string.calling_calling_message_other_end_call);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ToastUtils.show(PCMessageEasemobActivity.this, R.string.calling_calling_message_other_end_call);
                    }
                });
            }
        }
        finish();
    }

    private void sendNewMessageByIsControl(boolean isCamera,String keyCode, PadBotConstants.VIDEO_LEVEL videoLevel, String isWant) {
        // Keys are single letters: c camera flag, b isWant, d key code, r video level. testkey is
        // added only when isShowTestInfo is set.
        Map map = new HashMap();
        map.put("c", isCamera);
        map.put("b", isWant);
        map.put("d", keyCode);
        // The video level is sent as its enum ordinal, so reordering VIDEO_LEVEL constants changes
        // the number the other side receives.
        map.put("r", videoLevel.ordinal());
        if(isShowTestInfo){
            map.put("testkey", " "+ textSendCount);
        }
        String json_str = JsonUtils.objectToJson(map);
        Log.i("AnychatSendTextMessage", "发送的数据：" + json_str);

        //控制界面只发普通消息
        _sendMessageQueue.offer(json_str);
    }
}
