/*
 * Turns joystick angles into short robot command strings for head and body movement, and sends
 * pan/tilt start and stop commands to an Ezviz camera. handleHeadAngle and handleBodyAngle map an
 * angle to an order and pass it on only when it differs from the last one. sendRobotOrder then
 * puts the order in a small queue that a 100 ms timer drains, sending each item as a Hyphenate CMD
 * message to the selected device's user. After the queue drains on a moving order, a heartbeat
 * timer sends "X" every 800 ms until a new order is queued or a stop order is sent. PTZ calls run
 * one at a time on a single-thread executor, and destroy cancels both timers and their tasks.
 */
package cn.zenrerio.padbotremote.onvif.service;

import android.util.Log;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotremote.onvif.bean.CameraDeviceVo;
import cn.zenrerio.padbotremote.onvif.thread.CommandSender;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 控制机器人的身体和头部运动，以及萤石摄像机的云台（up、down、left、right四个方向）
 */
public class SecurityRobotControlService {


    //正在控制身体运动
    private boolean isBodyControling;
    //正在控制头部运动
    private boolean isHeadControling;

    /**
     * Heartbeat delay and period in milliseconds.
     */
    private static final int ROBOT_HEART_BEAT_PERIOD = 800;

    private static SecurityRobotControlService robotControlService = new SecurityRobotControlService();
    /**
     * Static and shared by the drain task, the heartbeat task and callers, so it is a concurrent
     * queue.
     */
    private static ConcurrentLinkedQueue<String> _sendMessageQueue = new ConcurrentLinkedQueue<String>();

    private final String TAG = "RobotControl";

    /**
     * Created lazily by sendRobotOrder. handleOrderHeart does nothing while it is null, so the
     * heartbeat cannot start before the first order.
     */
    private Timer sendMessageTimer;

    private Timer robotHeartBeatTimer;

    private TimerTask sendMessageTimerTask;

    private TimerTask robotHeartBeatTask;

    private CameraDeviceVo mSelectedCameraDeviceVo;

    /**
     * A single worker keeps PTZ start and stop requests in submission order, so a stop cannot
     * overtake the start it follows.
     */
    private final ExecutorService ptzExecutor = Executors.newSingleThreadExecutor();

    private boolean isCanBodyMove = true;
    private boolean isCanHeadMove = true;

    /**
     * Last order actually passed on. Because it starts as "0", a first body angle outside 0–360
     * sends nothing; the head value starts null, so any first head order is sent.
     */
    private String mLastBodyOrder = "0";
    private String mLastHeadOrder;

    /**
     * The queue is trimmed only when it holds more than this count, so it keeps at most three
     * orders and drops the oldest first.
     */
    private final int maxQuqueCount = 2;

    public static SecurityRobotControlService getInstance(){
        return robotControlService;
    }

    public void setSelectedCameraDeviceVo(CameraDeviceVo cameraDeviceVo){
        mSelectedCameraDeviceVo = cameraDeviceVo;
    }

    public SecurityRobotControlService() {

    }

    /**
     * Synchronized because it is called from both the drain timer thread and the caller's thread.
     */
    private synchronized void handleOrderHeart(boolean isOpen){

        if(sendMessageTimer == null){
            return;
        }

        if(robotHeartBeatTimer == null){
            robotHeartBeatTimer = new Timer();
        }

        // Opening reuses an existing heartbeat task, so repeated opens do not stack schedules;
        // closing cancels the task but keeps the Timer for reuse.
        if(isOpen){
            if(robotHeartBeatTask == null){
                robotHeartBeatTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Skips the beat while real orders are waiting, so "X" never interleaves
                        // with queued commands.
                        if(_sendMessageQueue.size() == 0){
                            sendRobotOrder("X",false);
                            LogUtil.d(TAG,"serial 发送心跳命令 X");
                        }
                    }
                };
                robotHeartBeatTimer.schedule(robotHeartBeatTask,ROBOT_HEART_BEAT_PERIOD,ROBOT_HEART_BEAT_PERIOD);
            }
        }else{
            if(robotHeartBeatTask != null){
                robotHeartBeatTask.cancel();
                robotHeartBeatTask = null;
            }
        }

    }


    /**
     * Sends the order as the action string of a CMD message; with no selected device or user, it
     * only logs an error.
     */
    public void sendRobotOrderByHyphenate(String order) {

        Log.d(TAG,"发送的数据是：" + order);

        if(mSelectedCameraDeviceVo == null || mSelectedCameraDeviceVo.getUserVo() == null){
            Log.e(TAG,"mSelectedCameraDeviceVo is null or friendUsername is null");
        }else{
            EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

            // The recipient id is the selected device's username with the "inbot_" prefix.
            String friendUsername = "inbot_" + mSelectedCameraDeviceVo.getUserVo().getUsername();

            cmdMsg.setTo(friendUsername);
            EMCmdMessageBody cmdBody = new EMCmdMessageBody(order);
            cmdMsg.addBody(cmdBody);
            EMClient.getInstance().chatManager().sendMessage(cmdMsg);

            cmdMsg.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.d(TAG,"本地发送数据给对方成功");
                }

                @Override
                public void onError(int i, String s) {
                    Log.e(TAG,"本地发送数据给对方失败，code:"+i+",error:"+s);
                }

                @Override
                public void onProgress(int i, String s) {
                    //do nothing
                }
            });
        }
    }


    /**
     * When useSerial is true, this queues the order like sendRobotOrder does; otherwise it sends
     * "05%%" plus the order straight to the ONVIF camera through CommandSender.
     */
    private void sendRobotOrderByLanCommunication(String order,boolean useSerial){


        if(sendMessageTimer == null){
            sendMessageTimer = new Timer();
            sendMessageTimer.schedule(sendMessageTimerTask,100,100);
        }

        if(useSerial){

            //有新命令入队时，取消心跳发送的任务
            handleOrderHeart(false);

            if(_sendMessageQueue.size() > maxQuqueCount){
                _sendMessageQueue.poll();
            }
            _sendMessageQueue.offer(order);
        }else{
            String commandBody = "05%%" + order;
            CommandSender.sendMessage(mSelectedCameraDeviceVo.getOnvifCameraVo(),commandBody);
        }
    }



    /**
     * Example: curAngle 90 gives "g", and 200 gives "XA". Outside 0–360 the order stays "0". The
     * same region seen twice in a row sends only once.
     */
    public void handleHeadAngle(int curAngle){

        if(mSelectedCameraDeviceVo == null){
            LogUtil.d(TAG,"mSelectedCameraDeviceVo is null");
            return;
        }

        String headOrder = "0";

        if(curAngle >= 0 && curAngle <= 360){

            if((curAngle >= 0 && curAngle <= 45) || curAngle > 315){
                headOrder = "X5";
            }
            else if(curAngle > 45 && curAngle <= 135){
                headOrder = "g";
            }
            else if(curAngle > 135 && curAngle <= 225){
                headOrder = "XA";
            }
            else if(curAngle > 225 && curAngle <= 315){
                headOrder = "e";
            }


        }

        if(!headOrder.equals(mLastHeadOrder)){

            mLastHeadOrder = headOrder;

            if(headOrder.equals("Xd") || headOrder.equals("Xh")){
                isHeadControling = false;
            }else{
                isHeadControling = true;
            }
            sendRobotOrder(headOrder,true);
            LogUtil.d(TAG,"发送头部命令 " + headOrder + "  是否正在控制头部运动:" + isHeadControling);
        }
    }

    /**
     * Splits the circle into eight sectors, for example 45 gives "XF" and 270 gives "X3". Angles
     * outside 0–360 give "0", which marks the body as stopped.
     */
    public void handleBodyAngle(int curAngle){

        if(mSelectedCameraDeviceVo == null){
            LogUtil.d(TAG,"mSelectedCameraDeviceVo is null");
            return;
        }

        String bodyOrder = "0";

        if(curAngle >= 0 && curAngle <= 360){

            if((curAngle >= 0 && curAngle<= 30) || curAngle>= 330){//右面
                bodyOrder = "X1";
            }else if(curAngle > 30 && curAngle <= 60){//右上角
                bodyOrder = "XF";
            }else if(curAngle > 60 && curAngle <= 120){//上
                bodyOrder = "X2";
            }else if(curAngle > 120 && curAngle <= 150){//左上角
                bodyOrder = "XN";
            }else if(curAngle > 150 && curAngle <= 210){//左面
                bodyOrder = "X4";
            }else if(curAngle > 210 && curAngle <= 240){//左下角
                bodyOrder = "XR";
            }else if(curAngle > 240 && curAngle <= 300){//下
                bodyOrder = "X3";
            }else if(curAngle > 300 && curAngle <= 330){//右下角
                bodyOrder = "XJ";
            }
        }


        // Deduplication means a steady joystick makes no traffic; only sector changes reach the
        // queue.
        if(!bodyOrder.equals(mLastBodyOrder)){

            mLastBodyOrder = bodyOrder;

            if(bodyOrder.equals("0")){
                isBodyControling = false;
            }else{
                isBodyControling = true;
            }

            sendRobotOrder(bodyOrder,true);

            LogUtil.d(TAG,"发送身体命令 " + bodyOrder + "  是否正在控制身体运动:" + isBodyControling);
        }
    }



    /**
     * Queued orders (larger true) go through the 100 ms drain task; larger false sends at once via
     * Hyphenate. The drain task and the heartbeat call it with false.
     */
    private void sendRobotOrder(String order,boolean larger){

        if(mSelectedCameraDeviceVo == null){
            Log.d(TAG,"mSelectedCameraDeviceVo is null");
            return;
        }

        // The task is built lazily and reused; after destroy nulls it, the next call builds a
        // fresh one.
        if(sendMessageTimerTask == null){
            sendMessageTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Sends at most one order per 100 ms tick.
                    if(_sendMessageQueue.size() > 0){
                        String msg = _sendMessageQueue.poll();
                        if(StringUtils.isNotEmpty(msg)){
                            sendRobotOrder(msg,false);
                            if(_sendMessageQueue.size() == 0){
                                // Once the queue empties, a stop order ("0", "Xh", "Xd") ends the
                                // heartbeat and any other order starts it, keeping the last
                                // movement alive.
                                if(msg.equals("0") || msg.equals("Xh") || msg.equals("Xd")){
                                    handleOrderHeart(false);
                                }else{
                                    handleOrderHeart(true);
                                }
                            }
                        }
                    }
                }
            };
        }


        if(sendMessageTimer == null){
            sendMessageTimer = new Timer();
            sendMessageTimer.schedule(sendMessageTimerTask,100,100);
        }


        // A new order cancels the heartbeat first; the drain task reopens it once the queue
        // empties again.
        if(larger){
            //有新命令入队时，取消心跳发送的任务
            handleOrderHeart(false);

            if(_sendMessageQueue.size() > maxQuqueCount){
                _sendMessageQueue.poll();
            }
            _sendMessageQueue.offer(order);
        }else{
            sendRobotOrderByHyphenate(order);
        }
    }


    /**
     * Combined form of the two handlers: maps both angles, queues the body order first and the
     * head order second. Each is sent only if it changed and its isCanBodyMove or isCanHeadMove
     * flag allows it. An out-of-range head angle gives "Xh" here, not "0".
     */
    private void sendRobotOrder(int angle,int bodyAngle){


        String order = "0";
        String bodyOrder = "0";
        if(angle >= 0 && angle <= 360){

            if((angle >= 0 && angle <= 45) || angle > 315){
                    order = "X5";
            }
            else if(angle > 45 && angle <= 135){
                order = "g";
            }
            else if(angle > 135 && angle <= 225){
                order = "XA";
            }
            else if(angle > 225 && angle <= 315){
                order = "e";
            }
            else{
                order = "Xh";
            }
        }
        else{
            order = "Xh";
        }


        if(bodyAngle >= 0 && bodyAngle <= 360){

            if((bodyAngle >= 0 && bodyAngle<= 30) || bodyAngle>= 330){//右面
                bodyOrder = "X1";
            }else if(bodyAngle > 30 && bodyAngle <= 60){//右上角
                bodyOrder = "XF";
            }else if(bodyAngle > 60 && bodyAngle <= 120){//上
                bodyOrder = "X2";
            }else if(bodyAngle > 120 && bodyAngle <= 150){//左上角
                bodyOrder = "XN";
            }else if(bodyAngle > 150 && bodyAngle <= 210){//左面
                bodyOrder = "X4";
            }else if(bodyAngle > 210 && bodyAngle <= 240){//左下角
                bodyOrder = "XR";
            }else if(bodyAngle > 240 && bodyAngle <= 300){//下
                bodyOrder = "X3";
            }else if(bodyAngle > 300 && bodyAngle <= 330){//右下角
                bodyOrder = "XJ";
            }
        }

        //1.身体金泰方向的指令不和之前的指令一样，并且身体可以转动
        if(!bodyOrder.equals(mLastBodyOrder) && isCanBodyMove){
            //直接发送身体控制命令
            sendRobotOrder(bodyOrder,true);
            mLastBodyOrder = bodyOrder;

            if(bodyOrder.equals("0")){
                isBodyControling = false;
            }else{
                isBodyControling = true;
            }

            LogUtil.d(TAG,"发送身体命令 " + bodyOrder + "  是否正在控制身体运动:" + isBodyControling);
        }


        //2.头部金泰方向的指令不和之前的指令一样，并且头部可以转动
        if(!order.equals(mLastHeadOrder) && isCanHeadMove){
            //直接发送头部控制命令
            sendRobotOrder(order,true);
            mLastHeadOrder = order;

            if(order.equals("Xd") || order.equals("Xh")){
                isHeadControling = false;
            }else{
                isHeadControling = true;
            }

            LogUtil.d(TAG,"发送头部命令 " + order + "  是否正在控制头部运动:" + isHeadControling);
        }
    }


    /**
     * 云台控制：0停止，1上，2右，3下，4左
     *
     * @param option
     * @param cameraInfo
     */
    public void ptzOption(int option, final CameraInfo cameraInfo){
        // Option 0 stops all four directions, because the current direction is not tracked. Codes
        // outside 0–4 do nothing.
        switch (option) {
            case 0:
                ptzOption(cameraInfo, EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP);
                ptzOption(cameraInfo, EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP);
                ptzOption(cameraInfo, EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP);
                ptzOption(cameraInfo, EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP);
                break;
            case 1:
                ptzOption(cameraInfo, EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                break;
            case 2:
                ptzOption(cameraInfo, EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                break;
            case 3:
                ptzOption(cameraInfo, EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                break;
            case 4:
                ptzOption(cameraInfo, EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                break;
            default:
        }
    }

    /**
     * A null camera is ignored. The result of controlPTZ is only logged, and a BaseException
     * leaves it false.
     */
    private void ptzOption(final CameraInfo cameraInfo, final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action){
        if (cameraInfo == null) {
            return;
        }

        // The Runnable is wrapped in a Thread but is run by ptzExecutor, not started on its own.
        Thread ptzThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    result = EzvizSdkService.getInstance().getOpenSDK().controlPTZ(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo(), command, action, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "controlPTZ ptzCtrl result: " + result);
            }
        });

        ptzExecutor.execute(ptzThread);
    }

    /**
     * Cancels tasks before their timers and nulls all four fields, so a later sendRobotOrder
     * rebuilds the timer and the drain task from scratch.
     */
    public synchronized void destroy(){
        if(robotHeartBeatTask != null){
            robotHeartBeatTask.cancel();
            robotHeartBeatTask = null;
        }

        if(robotHeartBeatTimer != null){
            robotHeartBeatTimer.cancel();
            robotHeartBeatTimer = null;
        }


        if (sendMessageTimerTask != null) {
            Log.d(TAG, " cancel sendMessageTimerTask");
            sendMessageTimerTask.cancel();
            sendMessageTimerTask = null;
        }

        if(sendMessageTimer != null){
            sendMessageTimer.cancel();
            sendMessageTimer = null;
        }
    }
}
