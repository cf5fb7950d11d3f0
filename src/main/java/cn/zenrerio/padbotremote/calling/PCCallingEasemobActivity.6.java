package cn.zenrerio.padbotremote.calling;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.talkingdata.TalkingDataService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PCCallingEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback {

    // 发送消息的数据，用队列来保存最新的发送数据
    private static ConcurrentLinkedQueue<String> _sendMessageQueue = new ConcurrentLinkedQueue<String>();

    /**
     * Set when the connection to the server fails.
     */
    boolean _isSelfDisconnect;

    private String currentUserName;
    protected boolean isFirstStart;

    private HeadPortraitImageView smallLogoImageView;
    private boolean isUseSpeechFunction;

    /**
     * Remembered so a repeated gesture can be told apart from a new one.
     */
    private int lastGestureOrder;// 上一次的手势编号

    private OssService ossService;

    private CallingNotifyVo callingNotifyVo;

    private ImageView powerImageView;// 电池图标

    // 用来存放电池的drawable
    private Drawable powerDrawable_0;
    private Drawable powerDrawable_1;
    private Drawable powerDrawable_2;
    private Drawable powerDrawable_3;
    private Drawable powerDrawable_4;

    private TextView sendMessageContentTv;

    /**
     * 视频连接主定时器
     */
    private Timer timer;

    private TimerTask robotHeartBeatTask;
    private Timer robotHeartBeatTimer;
    private Timer robotInfraTimer;
    private TimerTask robotInfraTimerTask;
    private Timer stopOrderTime;
    private TimerTask stopOrderTimerTask;
    private Timer speechControlStopTimer;
    private long startTimeMillis;

    private String tempImagePath;// 用来记录当前点击上传的图片

    private Timer sendMessageTimer;
    /**
     * 当APP视频发生卡顿时，设置电池一闪一闪的定时器
     */
    private Timer surfaceCartoonTimer;// 用来展示当前程序卡了/正常的定时器

    protected EMCallSurfaceView localSurface;
    protected EMCallSurfaceView oppositeSurface;

    private Handler surfaceRemoteHandler;

    private boolean isShowTestInfo = false;// 测试功能，是否显示发送的指令、接受的参数
    private long textSendCount = 0; // 测试功能，记录发送数据的条数
    private boolean isInCalling;

    @Override
    protected void onStart() {
        super.onStart();

        if (isFirstStart) {
            isFirstStart = false;

            adjustLocalVideoInterfaceOrientation();

            smallLogoImageView.setLogoImage(PadBotConstants.IMAGE_URL_PREFIX + LoginInfo.getInstance().getSmallLogoId(), R.drawable.logo_default_user);

        }


        // Runs on every onStart, not only the first, and queues a "Z" key message 500 ms later.
        // The Handler binds to the looper of the thread calling onStart.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendNewMessageByIsControl(false, currentDeviceDirection, remoteVideoLevel, "Z");
            }
        }, 500);

        // The stop timer exists only when speech control is used. onStop cancels it, and the next
        // onStart creates it again.
        if (isUseSpeechFunction) {
            speechControlStopTimer = new Timer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (speechControlStopTimer != null) {
            speechControlStopTimer.cancel();
            speechControlStopTimer = null;
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Video is paused only during a call. onResume resumes it under the same condition.
        if(isInCalling)
        {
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


        //回到前台恢复视频传输
        if(isInCalling) {
            try {
                EMClient.getInstance().callManager().resumeVideoTransfer();

            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }


        // This is re-read on every resume, so it always reflects the intent currently attached to
        // the activity.
        callingNotifyVo = getIntent().getParcelableExtra("callingRequest");

        ((FrameLayout) findViewById(R.id.video_all_child_control)).bringToFront();


    }


    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onDestroy() {

        // Listeners are removed first so no message or connection callback reaches the activity
        // while it is being torn down.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        EMClient.getInstance().removeConnectionListener(emConnectionListener);

        // Both surfaces are expected to be set by now. Their renderers are disposed before the
        // references are dropped.
        localSurface.getRenderer().dispose();
        localSurface = null;

        oppositeSurface.getRenderer().dispose();
        oppositeSurface = null;



        // Only the side that started the call records its duration. callingNotifyVo is
        // dereferenced here, so onResume must have read it from the intent before the activity is
        // destroyed.
        if (callingNotifyVo.getInitiator().equals(currentUserName)) {
            long recordRemainCallingTime = System.currentTimeMillis() - startTimeMillis;
            // Call time is rounded up to whole minutes, so a partial minute counts as a full one.
            // For example, 90,000 ms leaves a remainder and gives 1 + 1 = 2 minutes, 120,000 ms
            // gives exactly 2, and 0 ms gives 0.
            if (recordRemainCallingTime % (1 * 60 * 1000) == 0)// 计算通话时间，不足一分钟的部分按一分钟计
            {
                recordRemainCallingTime = recordRemainCallingTime / (1 * 60 * 1000);
            } else {
                recordRemainCallingTime = recordRemainCallingTime / (1 * 60 * 1000) + 1;
            }

            TalkingDataService.getInstance().recordVideoChatWithInitiatorName(this, callingNotifyVo.getInitiator(), callingNotifyVo.getReceiver(), recordRemainCallingTime, callingNotifyVo.getServerArea(), "android-phone", "");
        }

        // The callback is detached before the service reference is dropped.
        ossService.setOssImageInterFace(null);
        ossService = null;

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
        // 如果本地有缓存图片，在视频结束的时候须要删除
        if (StringUtils.isNotEmpty(tempImagePath)) {
            File localFile = new File(tempImagePath);
            if (localFile.exists()) {
                localFile.delete();
            }
        }

        if (sendMessageTimer != null) {
            sendMessageTimer.cancel();
            sendMessageTimer = null;
        }
        if (sendMessageTimerTask != null) {
            sendMessageTimerTask.cancel();
            sendMessageTimerTask = null;
        }
        if (surfaceCartoonTimer != null) {
            surfaceCartoonTimer.cancel();
            surfaceCartoonTimer = null;
        }
        if (surfaceCartoonTask != null) {
            surfaceCartoonTask.cancel();
            surfaceCartoonTask = null;
        }
        if (surfaceRemoteHandler != null) {
            surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
            surfaceRemoteHandler = null;
        }





        // finishCalling runs after all timers and handlers are stopped, and before the superclass
        // teardown.
        finishCalling();
        super.onDestroy();
    }

    /**
     * 设置电池条图标
     *
     * @param batteryLevel
     */
    public void setPowerImageView(double batteryLevel) {
        // Level ranges map to icons as follows: 3 or more gives 4, [2,3) gives 3, [1,2) gives 2,
        // [0.5,1) gives 1, and below 0.5 gives 0. A NaN level matches no branch and leaves the
        // icon unchanged. Each drawable is loaded once and then reused.
        if (((double) 3) <= batteryLevel) {
            if (powerDrawable_4 == null) {
                powerDrawable_4 = getResources().getDrawable(R.drawable.robot_battery_4);
            }
            powerImageView.setImageDrawable(powerDrawable_4);
        } else if (((double) 2) <= batteryLevel && ((double) 3) > batteryLevel) {
            if (powerDrawable_3 == null) {
                powerDrawable_3 = getResources().getDrawable(R.drawable.robot_battery_3);
            }
            powerImageView.setImageDrawable(powerDrawable_3);
        } else if (((double) 1) <= batteryLevel && ((double) 2) > batteryLevel) {
            if (powerDrawable_2 == null) {
                powerDrawable_2 = getResources().getDrawable(R.drawable.robot_battery_2);
            }
            powerImageView.setImageDrawable(powerDrawable_2);
        } else if (((double) 0.5f) <= batteryLevel && batteryLevel < ((double) 1)) {
            if (powerDrawable_1 == null) {
                powerDrawable_1 = getResources().getDrawable(R.drawable.robot_battery_1);
            }
            powerImageView.setImageDrawable(powerDrawable_1);
        } else if (((double) 0.5f) > batteryLevel) {
            if (powerDrawable_0 == null) {
                powerDrawable_0 = getResources().getDrawable(R.drawable.robot_battery_0);
            }
            powerImageView.setImageDrawable(powerDrawable_0);
        }
    }


    public boolean isNumeric(String str) {
        // Accepts an optional sign followed by digits with an optional fraction, or by a fraction
        // starting with a dot, such as "12", "-3.5" or ".5". Forms like "1." or "1e3" do not
        // match.
        return StringUtils.isNotEmpty(str) && str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }

    public void connectFailure() {

        Log.e("icelinkActivity", "链接不上服务器");
        _isSelfDisconnect = true;
        // connectFailure may run off the main thread, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(PCCallingEasemobActivity.this, getResources().getString(R.string.common_message_network_error));
            }
        });
        // isInitiativeCalling works as a guard. Setting it before finishVideoChat stops a second
        // failure from ending the call again, and it also suppresses the "other side ended the
        // call" toast there.
        if (!PCPadBotApplication.getApp().isInitiativeCalling) {
            PCPadBotApplication.getApp().isInitiativeCalling = true;
            finishVideoChat(false);
        }
    }


    @Override
    public void finishVideoChat(boolean isSelfEndVideoChat) {
        // Failures while ending the call are only logged, so the remaining cleanup and finish()
        // still run.
        try {

            handler.removeCallbacks(answerRunnable);
            EMClient.getInstance().callManager().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The server is told the call is over only when this side did not end it itself.
        if (!isSelfEndVideoChat) {

            new overCallingRequest().executeTask();
        }

        // 删除本地缓存的图片
        if (StringUtils.isNotEmpty(tempImagePath)) {
            File localFile = new File(tempImagePath);
            if (localFile.exists()) {
                localFile.delete();
            }
        }

        if (!PCPadBotApplication.getApp().isInitiativeCalling) {
            // 弹出被挂断的提示框
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                ToastUtils.show(this, R.string.calling_calling_message_other_end_call);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(PCCallingEasemobActivity.this, R.string.calling_calling_message_other_end_call);
                    }
                });
            }

        }


        finish();
    }

    /**
     * Compared against fixed thresholds to choose the message type and the turning orders.
     */
    int _otherRobotVersion;
    int _otherAppVersion;

    String currentDeviceDirection;
    PadBotConstants.VIDEO_LEVEL remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;


    /**
     * 发送消息text
     *
     * @param isPowerKey
     * @param keyValue
     */
    private void sendNewMessageByIsControl(boolean isPowerKey, String direction, PadBotConstants.VIDEO_LEVEL level, String keyValue) {

        Map<String, Object> sendMessagePramaMap = new HashMap<>();
        sendMessagePramaMap.put("c", isPowerKey);
        sendMessagePramaMap.put("b", keyValue);
        sendMessagePramaMap.put("d", direction);
        // The level is sent as its enum ordinal, so reordering VIDEO_LEVEL changes what the
        // receiver reads.
        sendMessagePramaMap.put("r", level.ordinal());
        if (isShowTestInfo) {
            sendMessagePramaMap.put("testkey", " " + textSendCount);
        }
        String sendMessageContent = JsonUtils.objectToJson(sendMessagePramaMap);
        Log.i("AnychatSendTextMessage", "发送的数据：" + sendMessageContent);
        // Queued rather than sent directly. The message is only built here, and the queue holds it
        // until it is taken out elsewhere.
        _sendMessageQueue.offer(sendMessageContent);

    }


    /**
     * Only key "b" goes through the queue with the latest control data. Every other key is sent at
     * once as its own message.
     */
    private void sendNewMessageByKey(String key, Object value) {
        Map<String, Object> sendMessagePramaMap = new HashMap<>();
        sendMessagePramaMap.put(key, value);
        if (isShowTestInfo) {
            sendMessagePramaMap.put("testkey", " " + textSendCount);
        }
        String sendMessageContent = JsonUtils.objectToJson(sendMessagePramaMap);
        Log.i("AnychatSendTextMessage", "发送的数据：" + sendMessageContent);
        if(key.equals("b"))
        {
            _sendMessageQueue.offer(sendMessageContent);
        }else
        {
            sendEaseMobMessage(sendMessageContent);
        }
    }

    private  void sendEaseMobMessage(String content)
    {


        Log.d("PCCallingEasemobActivity", "本地发送数据 ："+content);

        // Peers at app version 30700 or above receive the data as a CMD message. Older peers
        // receive it as a plain text message with the same content.
        if (_otherAppVersion>=30700)
        {
            final EMMessage sendMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
            EMCmdMessageBody cmdBody = new EMCmdMessageBody(content);
            sendMessage.setTo(easemobOtherUsername);
            sendMessage.addBody(cmdBody);
            //设置消息发送回调
            sendMessage.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {
                    Log.d("PCCallingEasemobActivity", "环信发送消息错误: code："+i+"des:"+s);

                    // Error 201 only triggers a new login. The failed message is not sent again.
                    if(i==201)//环信未登录
                    {
                        EasemobManager.getInstance().loginEaseMob();
                    }

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            EMClient.getInstance().chatManager().sendMessage(sendMessage);

        }else
        {
            //创建一条文本消息
            EMMessage sendMessage = EMMessage.createTxtSendMessage(content, easemobOtherUsername);
            //设置消息发送回调
            sendMessage.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int i, String s) {
                    Log.d("PCCallingEasemobActivity", "环信发送消息错误: code："+i+"des:"+s);
                    if(i==201)//环信未登录
                    {
                        EasemobManager.getInstance().loginEaseMob();
                    }

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            //发送消息
            EMClient.getInstance().chatManager().sendMessage(sendMessage);
        }
        // The counter grows only for messages sent directly. Queued messages carry the count from
        // the moment they were built.
        if (isShowTestInfo) {
            textSendCount++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // content is read inside the Runnable, so it must stay effectively final.
                    sendMessageContentTv.setText(content + "  " + textSendCount);
                }
            });
        }

    }

    /**
     * 处理手势识别进入的指令方法
     *
     * @param orderNumber
     */
    public void gestureRecognizerOrder(int orderNumber) {


        // A movement order is sent only when the gesture differs from the last one. Repeating the
        // same gesture, or any number other than 1 to 4, sends the stop order "0" instead.
        if (1 == orderNumber && lastGestureOrder != orderNumber) { // 前进
            sendBluetoothOrder("X5");
        } else if (4 == orderNumber && lastGestureOrder != orderNumber) { // 右
            sendBluetoothOrder("XA");


        } else if (2 == orderNumber && lastGestureOrder != orderNumber) { // 左
            sendBluetoothOrder("XB");


        } else if (3 == orderNumber && lastGestureOrder != orderNumber) { // 后退
            sendBluetoothOrder("XC");
        } else {
            Log.i("视频控制4", "发送了停止指令");

            sendBluetoothOrder("0");
        }

        // Recorded after sending, so the next call compares against this gesture even when it
        // produced a stop.
        lastGestureOrder = orderNumber;

    }

    /**
     * direction 1 and 2 pick the forward and backward tables, and 0 picks turning in place.
     * revolveType 0 means straight or stop, 3 to 6 are left steps and 7 to 10 are right steps. Any
     * other combination falls through and sends "0".
     */
    private void sendOrderToRobot(int direction, int revolveType) {

        Log.i("视频控制5", "发送了停止指令");
        String orderString = "0";
        if (direction == 1) {// 前进，
            if (revolveType == 0) // 前进
            {
                orderString = "X1";
                Log.i("PCCallingEasemobActivity", "forward");
            } else if (revolveType == 3) // 左前
            {
                orderString = "XF";
                Log.i("PCCallingEasemobActivity", "forward left 10");
            } else if (revolveType == 4) // 左前
            {
                orderString = "XG";
                Log.i("PCCallingEasemobActivity", "forward left 20");
            } else if (revolveType == 5) // 左前
            {
                orderString = "XH";
                Log.i("PCCallingEasemobActivity", "forward left 30");
            } else if (revolveType == 6) // 左前
            {
                orderString = "XI";
                Log.i("PCCallingEasemobActivity", "forward left 40");
            } else if (revolveType == 7) // 右前
            {
                orderString = "XJ";
                Log.i("PCCallingEasemobActivity", "forward right 10");
            } else if (revolveType == 8) // 右前
            {
                orderString = "XK";
                Log.i("PCCallingEasemobActivity", "forward right 20");
            } else if (revolveType == 9) // 右前
            {
                orderString = "XL";
                Log.i("PCCallingEasemobActivity", "forward right 30");
            } else if (revolveType == 10) // 右前
            {
                orderString = "XM";
                Log.i("PCCallingEasemobActivity", "forward right 40");
            }
        } else if (direction == 2) { // 后退
            if (revolveType == 0) // 后退
            {
                orderString = "X4";
                Log.i("PCCallingEasemobActivity", "backwrad");
            } else if (revolveType == 3) // 后
            {
                orderString = "XN";
                Log.i("PCCallingEasemobActivity", "backwrad left 10");
            } else if (revolveType == 4) // 后
            {
                orderString = "XO";
                Log.i("PCCallingEasemobActivity", "backwrad left 20");
            } else if (revolveType == 5) // 后
            {
                orderString = "XP";
                Log.i("PCCallingEasemobActivity", "backwrad left 30");
            } else if (revolveType == 6) // 后
            {
                orderString = "XQ";
                Log.i("PCCallingEasemobActivity", "backwrad left 40");
            } else if (revolveType == 7) // 后
            {
                orderString = "XR";
                Log.i("PCCallingEasemobActivity", "backwrad right 10");
            } else if (revolveType == 8) // 后
            {
                orderString = "XS";
                Log.i("PCCallingEasemobActivity", "backwrad right 20");
            } else if (revolveType == 9) // 后
            {
                orderString = "XT";
                Log.i("PCCallingEasemobActivity", "backwrad right 30");
            } else if (revolveType == 10) // 后
            {
                orderString = "XU";
                Log.i("PCCallingEasemobActivity", "backwrad right 40");
            }
        } else if (direction == 0) {
            // Robots below version 1001 get "X2" or "X3" for every left or right revolve type.
            // Newer robots get "X6" and "X7" for types 6 and 10 instead.
            if (_otherRobotVersion < 1001) {
                if (revolveType == 0) { // 停止
                    Log.i("视频控制6", "发送了停止指令");
                    orderString = "0";
                    Log.i("PCCallingEasemobActivity", "stop");
                } else if (revolveType == 3) // 左
                {
                    orderString = "X2";
                    Log.i("PCCallingEasemobActivity", "left");
                } else if (revolveType == 4) // 左
                {
                    orderString = "X2";
                    Log.i("PCCallingEasemobActivity", "left");
                } else if (revolveType == 5) // 左
                {
                    orderString = "X2";
                    Log.i("PCCallingEasemobActivity", "left twice");
                } else if (revolveType == 6) // 左
                {
                    orderString = "X2";
                    Log.i("PCCallingEasemobActivity", "left thrice");
                } else if (revolveType == 7) // 右
                {
                    orderString = "X3";
                    Log.i("PCCallingEasemobActivity", "right");
                } else if (revolveType == 8) // 右
                {
                    orderString = "X3";
                    Log.i("PCCallingEasemobActivity", "right");
                } else if (revolveType == 9) // 右
                {
                    orderString = "X3";
                    Log.i("PCCallingEasemobActivity", "right twice");
                } else if (revolveType == 10) // 右
                {
                    orderString = "X3";
                    Log.i("PCCallingEasemobActivity", "right thrice");
                }

            } else {

                if (revolveType == 0) { // 停止
                    Log.i("视频控制7", "发送了停止指令");
                    orderString = "0";
                    Log.i("PCCallingEasemobActivity", "stop");
                } else if (revolveType == 3) // 左
                {
                    orderString = "X2";
                    Log.i("PCCallingEasemobActivity", "left");
                } else if (revolveType == 4) // 左
                {
                    orderString = "X2";
                    Log.i("PCCallingEasemobActivity", "left");
                } else if (revolveType == 5) // 左
                {
                    orderString = "X2";
                    Log.i("PCCallingEasemobActivity", "left twice");
                } else if (revolveType == 6) // 左
                {
                    orderString = "X6";
                    Log.i("PCCallingEasemobActivity", "left thrice");
                } else if (revolveType == 7) // 右
                {
                    orderString = "X3";
                    Log.i("PCCallingEasemobActivity", "right");
                } else if (revolveType == 8) // 右
                {
                    orderString = "X3";
                    Log.i("PCCallingEasemobActivity", "right");
                } else if (revolveType == 9) // 右
                {
                    orderString = "X3";
                    Log.i("PCCallingEasemobActivity", "right twice");
                } else if (revolveType == 10) // 右
                {
                    orderString = "X7";
                    Log.i("PCCallingEasemobActivity", "right thrice");
                }
            }

        }


        sendBluetoothOrder(orderString);
    }

}
