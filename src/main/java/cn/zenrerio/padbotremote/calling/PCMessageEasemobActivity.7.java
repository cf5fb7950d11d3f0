package cn.zenrerio.padbotremote.calling;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.util.FileUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import cn.zenrerio.padbotremote.ui.PCRobotControlPanelView;
import cn.zenrerio.padbotremote.ui.SegmentedRadioGroup;

import com.bumptech.glide.Glide;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Call screen that sends robot control orders and pictures to the remote peer over Easemob
 * messages. Robot movement keeps alive through a 600 ms heartbeat.
 */
public class PCMessageEasemobActivity extends PCBaseEasemobCallActivity implements  OssService.IOssImageInterFace,
        OnPermissionCallback,
        PCBaseVideoActivity.OnSoftKeyboardStateChangedListener{


    private TextView sendMessageContentTv;


    /**
     * When false, setControlViewIsShow always hides the control panels.
     */
    boolean _isOtherRobotConnect;

    /**
     * Chooses between the old and new turn order codes in sendOrderToRobot.
     */
    int _otherRobotVersion;


    /**
     * Chooses CMD or text messages in sendEaseMobMessage.
     */
    int _otherAppVersion;


    private Timer timer;

    private  boolean isShowTestInfo = false;
    private long textSendCount = 0;//测试用 检查消息是否丢失

    private boolean isSingleHand = true;//操控方式，单手还是双手，默认单手
    private boolean isCallingConnected = false;


    // 消息发送队列，这个队列中的消息能够保持发送的顺序

    private static ConcurrentLinkedQueue<String> _sendMessageQueue = new ConcurrentLinkedQueue<String>();

    private boolean isSpeechImage;


    private OssService ossService;
    private boolean isNeedRemoteHidde;

    int tempTransferProgress;

    private String tempImageTransferName;

    private TimerTask robotHeartBeatTask;

    private Timer robotHeartBeatTimer;
    private TimerTask stopOrderTimerTask;

    private String speechOriginalImagePath;
    private String speechImageSuffix;


    // 语音控制相关的variable
    private boolean isSpeechControlEnable;
    private TimerTask speechDismissPointTimerTask;

    private TimerTask speechControlStopTimerTask;

    private SegmentedRadioGroup controlModeGroup;
    private PCRobotControlPanelView robotControlPanelView;
    private RobotLeftControlView robotLeftControlView;
    private RobotRightControlView robotRightControlView;
    private ImageView smallImageView;


    /**
     * Sends one key/value pair as a JSON object, for example {"b":"X1"}. In test mode a "testkey"
     * with the current send count is added.
     */
    private  void  sendNewMessageByKey(String key, Object  value)
    {
        HashMap map = new HashMap();
        map.put(key,value);
        if (isShowTestInfo){
            map.put("testkey"," " + textSendCount);
        }
        String jsonText = JsonUtils.objectToJson(map);
        Log.i("AnychatSendTextMessage","发送的数据：" + jsonText);
        // Only key "b" (robot orders) goes through the ordered queue. Every other key is sent at
        // once and may overtake orders still queued.
        if (key.equals("b")){
            _sendMessageQueue.offer(jsonText);
        }else {
            sendEaseMobMessage(jsonText);
        }
    }




    private void sendEaseMobMessage(final String msg)
    {
        Log.d("CallingAnyChat", "本地发送数据 ：" + msg);

        // Peers whose app version is 30700 or higher get a CMD message. Older peers get the same
        // JSON as a text message.
        if (_otherAppVersion >= 30700) {

            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);

            EMCmdMessageBody cmdBody = new EMCmdMessageBody(msg);
            message.setTo(easemobOtherUsername);
            message.addBody(cmdBody);
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onProgress(int arg0, String arg1) {

                }

                @Override
                public void onError(int arg0, String arg1) {
                    Log.d("CallingAnyChat", "环信发送消息错误: code：" + arg0 + "des:" + arg1);
                    // On error code 201 the client logs in to Easemob again. The failed message is
                    // not resent.
                    if (arg0 == 201) {
                        EasemobManager.getInstance().loginEaseMob();
                    }


                }
            });
            EMClient.getInstance().chatManager()
                    .sendMessage(message);
        }else {

            EMMessage message = EMMessage.createTxtSendMessage(msg, easemobOtherUsername);
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onProgress(int arg0, String arg1) {

                }

                @Override
                public void onError(int arg0, String arg1) {
                    Log.d("CallingAnyChat", "环信发送消息错误: code：" + arg0 + "des:" + arg1);
                    if (arg0 == 201) {
                        EasemobManager.getInstance().loginEaseMob();
                    }

                }
            });
            EMClient.getInstance().chatManager()
                    .sendMessage(message);
        }

        // The counter is bumped on the sending thread, which may be a Timer thread. Only the label
        // update is posted to the UI thread.
        if (isShowTestInfo){
            textSendCount ++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendMessageContentTv.setText(msg + "  " + textSendCount);
                }
            });
        }
    }


    /**
     * Starts at 0, so the first gesture from 1 to 4 always sends its order.
     */
    private int lastGestureOrder;
    // 手势识别控制指令
    public void gestureRecognizerOrder(int gestureOrder) {
        // Repeating the gesture that was last seen sends stop "0" instead of the move again. For
        // example, gestures 1, 1, 4 send "X5", "0", "XA". Any value other than 1 to 4 also sends
        // "0".
        if (1 == gestureOrder  && lastGestureOrder != gestureOrder){
            sendBluetoothOrder("X5");
        }else if (4  == gestureOrder && lastGestureOrder != gestureOrder){
            sendBluetoothOrder("XA");
        }else if (2 == gestureOrder && lastGestureOrder != gestureOrder){
            sendBluetoothOrder("XB");
        }else if (3 == gestureOrder && lastGestureOrder != gestureOrder){
            sendBluetoothOrder("XC");
        }else{
            Log.i("视频控制4","发送了停止指令");
            sendBluetoothOrder("0");
        }

        lastGestureOrder = gestureOrder;

    }

    /**
     * direction 1 is forward, 2 is backward and 0 is turning. Levels 3 to 6 are left and 7 to 10
     * are right. Level 0 is straight, or stop when turning. Levels 1, 2, anything above 10 and any
     * other direction leave order at "0", so the robot stops.
     */
    private void  sendOrderToRobot(int  direction, int level)
    {
        Log.i("视频控制5","发送了停止指令");
        String order = "0";

        if (direction == 1) {

            if (level == 0) {
                order = "X1";
                Log.i("CallingAnyChat", "forward");
            } else if (level == 3) {
                order = "XF";
                Log.i("CallingAnyChat", "forward left 10");
            } else if (level == 4) {
                order = "XG";
                Log.i("CallingAnyChat", "forward left 20");
            } else if (level == 5) {
                order = "XH";
                Log.i("CallingAnyChat", "forward left 30");
            } else if (level == 6) {
                order = "XI";
                Log.i("CallingAnyChat", "forward left 40");
            } else if (level == 7) {
                order = "XJ";
                Log.i("CallingAnyChat", "forward right 10");
            } else if (level == 8) {
                order = "XK";
                Log.i("CallingAnyChat", "forward right 20");
            } else if (level == 9) {
                order = "XL";
                Log.i("CallingAnyChat", "forward right 30");
            } else if (level == 10) {
                order = "XM";
                Log.i("CallingAnyChat", "forward right 40");
            }
        }else if (direction == 2) {

            if (level == 0) {
                order = "X4";
                Log.i("CallingAnyChat", "backwrad");
            } else if (level == 3) {
                order = "XN";
                Log.i("CallingAnyChat", "backwrad left 10");
            } else if (level == 4) {
                order = "XO";
                Log.i("CallingAnyChat", "backwrad left 20");
            } else if (level == 5) {
                order = "XP";
                Log.i("CallingAnyChat", "backwrad left 30");
            } else if (level == 6) {
                order = "XQ";
                Log.i("CallingAnyChat", "backwrad left 40");
            } else if (level == 7) {
                order = "XR";
                Log.i("CallingAnyChat", "backwrad right 10");
            } else if (level == 8) {
                order = "XS";
                Log.i("CallingAnyChat", "backwrad right 20");
            } else if (level == 9) {
                order = "XT";
                Log.i("CallingAnyChat", "backwrad right 30");
            } else if (level == 10) {
                order = "XU";
                Log.i("CallingAnyChat", "backwrad right 40");
            }
        }// 左右转
        else if (direction == 0) {


            // Peers with robot version below 1001 get only "X2"/"X3" for every turn level. From
            // 1001 on, level 6 sends "X6" and level 10 sends "X7".
            if (_otherRobotVersion < 1001) {

                if (level == 0) {
                    Log.i("视频控制6","发送了停止指令");
                    order = "0";
                    Log.i("CallingAnyChat", "stop");
                } else if (level == 3) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left");
                } else if (level == 4) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left");
                } else if (level == 5) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left twice");
                } else if (level == 6) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left thrice");
                } else if (level == 7) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right");
                } else if (level == 8) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right");
                } else if (level == 9) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right twice");
                } else if (level == 10) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right thrice");
                }

            } else {

                if (level == 0) {
                    Log.i("视频控制7","发送了停止指令");
                    order = "0";
                    Log.i("CallingAnyChat", "stop");
                } else if (level == 3) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left");
                } else if (level == 4) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left");
                } else if (level == 5) {
                    order = "X2";
                    Log.i("CallingAnyChat", "left twice");
                } else if (level == 6) {
                    order = "X6";
                    Log.i("CallingAnyChat", "left thrice");
                } else if (level == 7) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right");
                } else if (level == 8) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right");
                } else if (level == 9) {
                    order = "X3";
                    Log.i("CallingAnyChat", "right twice");
                } else if (level == 10) {
                    order = "X7";
                    Log.i("CallingAnyChat", "right thrice");
                }

            }

        }
        sendBluetoothOrder(order);
    }



    // 非停止类的移动指令会启动每 600ms 一次的心跳
    public void sendRobotOrder(String order){

        if (StringUtils.isNotEmpty(order)){


            // Stop-type orders cancel any running heartbeat before being sent. Null or empty
            // orders are ignored completely.
            if(!order.equals("0") &&
                    !order.equals("X0") &&
                    !order.equals("<") &&
                    !order.equals(">") &&
                    !order.equals("%")){

                // Movement orders restart the heartbeat, which fires every 600 ms with its first
                // run 600 ms after the order. Orders in neither list are sent without touching the
                // heartbeat.
                if (order.equals("X5") ||
                        order.equals("XA") ||
                        order.equals("X1") ||  //前
                        order.equals("X2") ||// 左转
                        order.equals("X3") ||// 右转
                        order.equals("X4") || // 后
                        order.equals("X6") ||
                        order.equals("X7") ||
                        order.equals("X8") ||
                        order.equals("X9") ||
                        order.equals("XB") ||
                        order.equals("XC") ||
                        order.equals("XF") || // forward left 10
                        order.equals("XG") || // forward left 20
                        order.equals("XH") || // forward left 30
                        order.equals("XI") || // forward left 40
                        order.equals("XJ") || // forward right 10
                        order.equals("XK") || // forward right 20
                        order.equals("XL") || // forward right 30
                        order.equals("XM") || // forward right 40
                        order.equals("XN") || // backwrad left 10
                        order.equals("XO") || // backwrad left 20
                        order.equals("XP") || // backwrad left 30
                        order.equals("XQ") || // backwrad left 40
                        order.equals("XR") || // backwrad right 10
                        order.equals("XS") || // backwrad right 20
                        order.equals("XT") || // backwrad right 30
                        order.equals("XU") // backwrad right 40
                        ){


                    if(robotHeartBeatTask != null){
                        robotHeartBeatTask.cancel();
                        robotHeartBeatTask = null;
                        Log.i("CallingAnyChat","robotHeartBeatTask set nil");

                    }

                    if (robotHeartBeatTask == null){

                        robotHeartBeatTask = new TimerTask() {
                            @Override
                            public void run() {


                                // "X" is neither a stop order nor a movement order, so the
                                // heartbeat goes out without restarting itself.
                                sendRobotOrder("X");

                            }
                        };

                        // This task is short-lived: sendBluetoothOrder below cancels it at once
                        // and schedules its own on robotHeartBeatTimer, so only one heartbeat
                        // stays active. Requires timer to be non-null.
                        timer.schedule(robotHeartBeatTask,600,600);
                        Log.i("CallingAnyChat","robotHeartBeatTask build" );

                    }

                }

            }else {

                if(robotHeartBeatTask != null){
                    robotHeartBeatTask.cancel();
                    robotHeartBeatTask = null;
                    Log.i("CallingAnyChat","robotHeartBeatTask set nil");

                }


            }

            sendBluetoothOrder(order);

        }


    }


    /**
     * The order is always sent first; the heartbeat bookkeeping below only decides what keeps
     * running afterwards.
     */
    private  void  sendBluetoothOrder(String order){

        sendNewMessageByKey("b", order);

        // Of all these tests only order "0" passes, since it must equal "0", so only the stop
        // order cancels the heartbeat here. The order itself has already been sent above.
        if (!"X".equals(order) &&
            !order.equals("&") &&
            !order.equals(":") &&
            !order.equals(";") &&
            !order.equals("?") &&
            order.equals("0")){// 停止

            if(robotHeartBeatTask != null){
                robotHeartBeatTask.cancel();
                robotHeartBeatTask = null;
                Log.i("CallingAnyChat","robotHeartBeatTask set nil");

            }


        }

        // These single-character orders also end the heartbeat, so no "X" follows them.
        if (order.equals("D") ||
                order.equals("E") ||
                order.equals("V") ||
                order.equals("W") ||
                order.equals("[") ||
                order.equals("]") ||
                order.equals("Y") ||
                order.equals("Z") ||
                order.equals("<") ||
                order.equals(">") ||
                order.equals("%") ||
                order.equals("+") ||
                order.equals("-") ||
                order.equals("(") ||
                order.equals(")") ||
                order.equals(",")
                ){
            if(robotHeartBeatTask != null){

                robotHeartBeatTask.cancel();
                robotHeartBeatTask = null;

                Log.i("CallingAnyChat","robotHeartBeatTask set nil");


            }
        }

        if (order.equals("X5") ||
                order.equals("XA") ||
                order.equals("X1") ||  //前
                order.equals("X2") ||// 左转
                order.equals("X3") ||// 右转
                order.equals("X4") || // 后
                order.equals("X6") ||
                order.equals("X7") ||
                order.equals("X8") ||
                order.equals("X9") ||
                order.equals("XB") ||
                order.equals("XC") ||
                order.equals("XF") || // forward left 10
                order.equals("XG") || // forward left 20
                order.equals("XH") || // forward left 30
                order.equals("XI") || // forward left 40
                order.equals("XJ") || // forward right 10
                order.equals("XK") || // forward right 20
                order.equals("XL") || // forward right 30
                order.equals("XM") || // forward right 40
                order.equals("XN") || // backwrad left 10
                order.equals("XO") || // backwrad left 20
                order.equals("XP") || // backwrad left 30
                order.equals("XQ") || // backwrad left 40
                order.equals("XR") || // backwrad right 10
                order.equals("XS") || // backwrad right 20
                order.equals("XT") || // backwrad right 30
                order.equals("XU") // backwrad right 40
                ){



            if(robotHeartBeatTask != null){
                robotHeartBeatTask.cancel();
                robotHeartBeatTask = null;
                Log.i("CallingAnyChat","robotHeartBeatTask set nil");

            }

            // A new movement order discards any pending stop task, so it cannot halt the robot
            // after this move has started.
            if (stopOrderTimerTask != null){
                stopOrderTimerTask.cancel();
                stopOrderTimerTask = null;
                Log.i("CallingAnyChat","stopOrderTimerTask set nil");
            }

            if (robotHeartBeatTask == null){

                robotHeartBeatTask = new TimerTask() {
                    @Override
                    public void run() {


                        // The heartbeat "X" matches none of the lists in this method, so sending
                        // it never reschedules or cancels the heartbeat.
                        sendBluetoothOrder("X");

                    }
                };

                robotHeartBeatTimer.schedule(robotHeartBeatTask,600,600);
                Log.i("CallingAnyChat","robotHeartBeatTask build" );

            }


            // With speech control on, a manual movement order cancels the pending speech stop and
            // dismiss tasks, so they never run afterwards.
            if (isSpeechControlEnable){

                if (speechControlStopTimerTask != null){

                    speechControlStopTimerTask.cancel();
                    speechControlStopTimerTask = null;

                }

                if (speechDismissPointTimerTask != null){
                    speechDismissPointTimerTask.cancel();
                    speechDismissPointTimerTask = null;
                }
            }

        }

    }




    /* 存储操作习惯到本地 */
    private void saveHandTypePreferToLocal(boolean isSingHand){
        // Keeps the in-memory mode and the stored preference in step. setControlViewIsShow reads
        // isSingleHand.
        isSingleHand = isSingHand;
        RobotService.getInstance().saveHandOperateTypeToLocal(getApplicationContext(),isSingHand);

    }



    private void setupHandPreferFormLocal(){

        int handType = RobotService.getInstance().getHandOperateTypeFromLocal(getApplicationContext());
        // Only a stored value of 1 selects single-hand mode. Any other value, including an unset
        // one, selects double-hand mode.
        if (handType == 1){
            isSingleHand = true;
            controlModeGroup.check(R.id.anychat_control_radio_single_hand);

        }else{
            isSingleHand = false;
            controlModeGroup.check(R.id.anychat_control_radio_double_hand);
        }


    }




    // 设置遥控界面是否显示true显示false隐藏

    private void  setControlViewIsShow(boolean isShow){
        // Nothing changes before the call is connected. Without a connected robot the controls are
        // always hidden, whatever isShow says.
        if (!isCallingConnected){
            return;
        }

        if (!_isOtherRobotConnect){
            isShow = false;
        }

        if (isShow){// 显示
            if (isSingleHand){
                robotControlPanelView.show();
                robotLeftControlView.hide();
                robotRightControlView.hide();

                // Both show()/hide() and setVisibility are applied to each panel. The single-hand
                // direction layout ends up GONE in every branch.
                robotControlPanelView.setVisibility(View.VISIBLE);
                robotLeftControlView.setVisibility(View.GONE);
                robotRightControlView.setVisibility(View.GONE);
                singleHandDirectionRelativeLayout.setVisibility(View.GONE);

            }else{

                robotControlPanelView.hide();
                robotLeftControlView.show();
                robotRightControlView.show();

                robotControlPanelView.setVisibility(View.GONE);
                robotLeftControlView.setVisibility(View.VISIBLE);
                robotRightControlView.setVisibility(View.VISIBLE);
                singleHandDirectionRelativeLayout.setVisibility(View.GONE);
            }

        }else{
            robotControlPanelView.hide();
            robotLeftControlView.hide();
            robotRightControlView.hide();

            robotControlPanelView.setVisibility(View.GONE);
            robotLeftControlView.setVisibility(View.GONE);
            robotRightControlView.setVisibility(View.GONE);
            singleHandDirectionRelativeLayout.setVisibility(View.GONE);

        }

    }


    private  RelativeLayout singleHandDirectionRelativeLayout;


    /**************************************************

     图片选择相关

     ******************************************************/


    private ImageView pictureImageView;
    private TextView pictureTextView;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker icon, text colour and controls are restored on every result, including a
        // cancelled pick.
        pictureImageView.setImageResource(R.drawable.icon_calling_select_picker);
        pictureTextView.setTextColor(Color.rgb(255, 255, 255));
        showControl();

        if (resultCode == RESULT_OK && data != null) {


            final String filePath = data.getStringExtra("filePath");
            if (StringUtils.isNotEmpty(filePath)) {
                // The extension is the text after the last "." and keeps its case. For example,
                // "a/photo.JPG" gives "JPG", which passes the lowercase check below. A path
                // without "." yields the whole path and is rejected.
                String imgType = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());

                if ("jpg".equals(imgType.toLowerCase())
                        || "jpeg".equals(imgType.toLowerCase())
                        || "png".equals(imgType.toLowerCase())
                        || "bmp".equals(imgType.toLowerCase())) {

                    File file = new File(filePath);

                    // A missing file shows a toast. An unreadable file below only logs and
                    // returns, with no message to the user.
                    if (!file.exists()) {
                        ToastUtils.show(PCMessageEasemobActivity.this, "不支持所选的文件");
                        return;
                    }
                    if (file.exists()) {
                        // 检查文件是否可读
                        try (FileInputStream fis = new FileInputStream(file)) {
                            fis.available();
                        } catch (Exception e) {
                            Log.e("file error", e.toString());
                            return;
                        }
                    }

                    isNeedRemoteHidde = false;

                    Glide.with(PCMessageEasemobActivity.this).load(filePath).into(smallImageView);

                    adjustLocalVideoInterfaceOrientation();


                    final File tempFile = new File(filePath);
                    // Returns before the progress dialog is shown, so no dialog is left open.
                    if (!tempFile.exists()) {
                        return;
                    }

                    // A fresh UUID name per picture, for example "<uuid>.JPG", keeps uploads from
                    // overwriting each other. The progress is reset for the new transfer.
                    tempImageTransferName = StringUtils.getUUID() + "." + imgType;
                    tempTransferProgress = 0;

                    // 显示友好的提示
                    String resString = getResources().getString(R.string.calling_message_the_sending_picture);
                    handleProgressDlg(resString);

                    // For speech images, a scaled copy goes into the "image" cache directory under
                    // a second UUID name. The original path and suffix are kept for later use.
                    if (isSpeechImage) {

                        String pictureTempName = StringUtils.getUUID() + "." + imgType;
                        String  pictureCacheDirectory = FileUtils.getCacheDirectory(PCMessageEasemobActivity.this, "image").getAbsolutePath();
                        final String pathName = pictureCacheDirectory + "/" +pictureTempName;

                        speechImageSuffix = imgType;
                        speechOriginalImagePath = filePath;



                        scalePicture(filePath, pathName);//生成新的图片

                    } else {

                        Log.i("tempFilePath", "选择发送的原文件路径：" + filePath + "\n 发送图片路径 ： " + filePath);
                        // Non-speech pictures are uploaded unscaled under tempImageTransferName.
                        // The result arrives through the OssService.IOssImageInterFace callbacks.
                        ossService.asyncPutImage(tempImageTransferName, filePath);
                    }

                }

            }

        }


    }
}
