package cn.zenrerio.padbotremote.calling;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import cn.zenrerio.lib.ui.switchbutton.SwitchButton;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.RobotConfigVo;
import cn.zenrerio.padbotlib.icelink.IcelinkService;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.ui.SegmentedRadioGroup;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.google.gson.reflect.TypeToken;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// This file shows one part of the class PCMessageEasemobActivity. This part handles the
// status messages received from the remote robot: control, connection, charging, obstacle,
// speed, power, Wi-Fi and image-download events.
// Members used here but declared elsewhere in the class:
//   private Handler powerHandler
//   private void showControl()
//   private void adjustLocalVideoInterfaceOrientation()
//   private void setControlViewIsShow(boolean z)
//   public void setObstacleInfraImageView(int i)
//   public void downLoad(String s)
public class PCMessageEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace,
        OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {

    // 是否正在充电
    private static boolean isChargeing = false;
    // 是否正在搜索充电桩
    private static boolean isChargeSearching = false;
    /**
     * These storage permissions are requested before downloading an image on Android M and later.
     */
    private static final String[] MULTI_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // 对方机器人版本
    int _otherRobotVersion;
    private Handler chargeLayoutHandle;
    /**
     * lastRobotChargeTime and lastRobotChargeValue hold the state used to filter brief drops of
     * the charge value to 0.
     */
    private long lastRobotChargeTime;
    private int lastRobotChargeValue;

    private CallingNotifyVo callingNotifyVo;

    // 表示对方机器人是否在控制中
    boolean _isOtherRobotControl;

    // 表示对方机器人是否已连接
    boolean _isOtherRobotConnect;

    // 需要接收文件的任务Id
    private int transFileTaskId;

    // 红外线避障
    private int obstacleFlag = 3;//红外线障碍物状态
    /**
     * This starts at 0, so a first "inf" with no obstacle sends no icon update. It is set to -1 on
     * disconnect.
     */
    private int lastObstacleFlag ;//上一次红外线障碍物状态
    private boolean hasObstacle;//是否有障碍物
    private boolean tempAutoInfra;

    // 机器人速度
    private PadBotConstants.ROBOT_SPEED tempRobotSpeed;

    private String imageName;
    private String _otherUsername;
    private String currentUserName;
    /*********以下是对运动部分控制或显示相关**********/
    // 操作面板是否隐藏
    boolean isControlHidden;

    // 是否需要隐藏远程视频显示区
    private boolean isNeedRemoteHidde;
    private RobotGestureControlView robotGestureControlView;
    private LinearLayout operatePointView;
    private PermissionHelper permissionHelper;
    private String permissionRequestType;
    private boolean isUseSpeechFunction;

    private RelativeLayout obstacleInfraLayout;//红外线避障view
    private RelativeLayout touchControlLayout;//触屏控制模式view
    private RelativeLayout handOperateLayout;//手动操作view
    private RelativeLayout speedLayout;//速度view
    private RelativeLayout autoEludeLayout;// 自动避障
    private RelativeLayout robotChargeLayout;//正在充电

    private ImageView speechImageView;

    private LinearLayout wifiImageLayout;
    private ImageView wifiImageView;
    private Timer wifiImageTimer;
    private TimerTask wifiImageTimerTask;
    private Integer[] wifiImages = new Integer[]{R.drawable.robot_wifi_1, R.drawable.robot_wifi_2,
            R.drawable.robot_wifi_3, R.drawable.robot_wifi_4};


    private SwitchButton autoEludeSwithch;
    private ImageView chargeButtonImageView;
    private SegmentedRadioGroup robotSpeedGroup;

    private LinearLayout powerLayout;
    private RelativeLayout remoteView;
    private FrameLayout showImageFrameLayout;
    // 对端设备方向
    String remoteDeviceDirection;

    /**
     * 当前分辨率等级
     */
    PadBotConstants.VIDEO_LEVEL localVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;

    /**
     * Every key is checked on its own, so one message can carry several updates. Fields are
     * written on the calling thread, while views change only inside runOnUiThread.
     */
    public final void handleDataReceiveEvent(String receivedData) {
        Log.i("CallingAnyChat", "接收到的数据：" + receivedData);
        if (StringUtils.isEmpty(receivedData)) return;
        Map<String, Object> msgMap = JsonUtils.jsonToMap(receivedData,
                new TypeToken<Map<String, Object>>() {
                });
        if (msgMap == null || msgMap.size() <= 0) return;
        // 其他机器人正在控制中
        if (msgMap.containsKey("c")) {
            String isControl = String.valueOf(msgMap.get("c"));
            if (StringUtils.isNotEmpty(isControl)) {
                boolean isControll;
                // 值可能是布尔字符串，也可能是数字
                if ("true".equals(isControl) || "false".equals(isControl))
                    isControll = Boolean.valueOf(isControl);
                else {
                    // Going through Double accepts both "1" and "1.0". Any other text throws
                    // NumberFormatException, which leaves this method and skips the remaining
                    // keys.
                    int i = Double.valueOf(isControl).intValue();
                    isControll = i == 1;
                }
                if (isControll) {
                    _isOtherRobotControl = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The touch layout and speech icon appear only when the panel is
                            // hidden and the operate point view is not showing.
                            if (isControlHidden && operatePointView.getVisibility() != View.VISIBLE) {
                                touchControlLayout.setVisibility(View.VISIBLE);
                                if (isUseSpeechFunction) {
                                    speechImageView.setVisibility(View.VISIBLE);
                                }
                            }
                            handOperateLayout.setVisibility(View.VISIBLE);
                            speedLayout.setVisibility(View.VISIBLE);
                            autoEludeLayout.setVisibility(View.VISIBLE);
                            robotGestureControlView.setIsAllowSwipe(true);
                        }
                    });
                } else {
                    _isOtherRobotControl = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            robotGestureControlView.setIsAllowSwipe(false);
                            setControlViewIsShow(false);
                            touchControlLayout.setVisibility(View.GONE);
                            obstacleInfraLayout.setVisibility(View.GONE);
                            robotChargeLayout.setVisibility(View.GONE);
                            powerLayout.setVisibility(View.GONE);
                            chargeButtonImageView.setVisibility(View.GONE);
                            handOperateLayout.setVisibility(View.GONE);
                            speedLayout.setVisibility(View.GONE);
                            autoEludeLayout.setVisibility(View.GONE);

                        }
                    });
                    // Resetting the version to 0 makes "hac" ignored and "inf" use the non-1900
                    // layout. "ver" is read later in this method, so a message carrying both keeps
                    // the new version.
                    _otherRobotVersion = 0;
                }
            }
        }

        // 对端机器人是否已连接
        if (msgMap.containsKey("ct")) {
            String isConnect = String.valueOf(msgMap.get("ct"));
            if (StringUtils.isNotEmpty(isConnect)) {
                boolean isConnected;
                // 值可能是布尔字符串，也可能是数字
                if ("true".equals(isConnect) || "false".equals(isConnect))
                    isConnected = Boolean.valueOf(isConnect);
                else {
                    // The same parsing rule as "c" applies here: "true" and "false" as text,
                    // otherwise a number where only 1 counts as connected.
                    int i = Double.valueOf(isConnect).intValue();
                    isConnected = i == 1;
                }
                if (isConnected) {
                    _isOtherRobotConnect = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            robotGestureControlView.setIsAllowSwipe(true);
                            handOperateLayout.setVisibility(View.VISIBLE);
                            speedLayout.setVisibility(View.VISIBLE);
                            autoEludeLayout.setVisibility(View.VISIBLE);
                            showControl();
                        }
                    });

                } else {
                    // A disconnect also ends control, so both flags are cleared together.
                    _isOtherRobotControl = false;
                    _isOtherRobotConnect = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            robotGestureControlView.setIsAllowSwipe(false);
                            setControlViewIsShow(false);
                            touchControlLayout.setVisibility(View.GONE);
                            obstacleInfraLayout.setVisibility(View.GONE);
                            robotChargeLayout.setVisibility(View.GONE);
                            powerLayout.setVisibility(View.GONE);
                            chargeButtonImageView.setVisibility(View.GONE);
                            handOperateLayout.setVisibility(View.GONE);
                            speedLayout.setVisibility(View.GONE);
                            autoEludeLayout.setVisibility(View.GONE);
                        }
                    });
                    // No real flag is -1, so the next "inf" message always reaches obstacleHandle
                    // even if its flag equals the one shown before disconnect.
                    lastObstacleFlag = -1;
                    _otherRobotVersion = 0;
                }

            }
        }
        // 对端设备方向
        if (msgMap.containsKey("d")) {
            // The cast expects text; a value of any other JSON type throws ClassCastException.
            String direction = (String) msgMap.get("d");
            if (direction != null && StringUtils.isNotEmpty(direction)) {
                remoteDeviceDirection = direction;
            }
        }

        if (msgMap.containsKey("r")) {
            String resolution = String.valueOf(msgMap.get("r"));
            if (resolution != null) {
                int resolutionType = Double.valueOf(resolution).intValue();
                // Out-of-range levels are ignored, and the level is saved only when it differs
                // from the current one.
                if (resolutionType >= 0 && resolutionType < PadBotConstants.VIDEO_LEVEL.values().length
                        && localVideoLevel.ordinal() != resolutionType) {
                    // 切换分辨率
                    localVideoLevel = PadBotConstants.VIDEO_LEVEL.values()[resolutionType];
                    // 保存分辨率
                    CallingRequestService.getInstance().saveLocalVideoLevelWithUsername(this, currentUserName,
                            _otherUsername, resolutionType);
                }
            }
        }

        if (msgMap.containsKey("ver")) {
            String version = String.valueOf(msgMap.get("ver"));
            if (StringUtils.isNotEmpty(version)) {
                // For example, "1950.0" gives 1950, which selects the 1900 to 1999 sensor layout.
                _otherRobotVersion = Double.valueOf(version).intValue();
            }
        }


        // 任务ID
        if (msgMap.containsKey("t")) {
            transFileTaskId = Double.valueOf(String.valueOf(msgMap.get("t"))).intValue();
            // Only a positive task id disables control and swipe; 0 or a negative id changes
            // nothing.
            if (transFileTaskId > 0) {
                Log.i(" transFileTaskId ", "任务ID：" + transFileTaskId);
                robotGestureControlView.setIsAllowCtrl(false);
                robotGestureControlView.setIsAllowSwipe(false);
            }
        }

        if (msgMap.containsKey("rct")) {
            final RobotConfigVo robotConfigVo = JsonUtils.jsonToObject((String) msgMap.get("rct"), RobotConfigVo.class);
            if (robotConfigVo != null) {
                int robotSpeedType = robotConfigVo.getRobotSpeedType();
                // An out-of-range speed type keeps the previous speed. While tempRobotSpeed is
                // null, no radio button is checked.
                if (robotSpeedType >= 0 && robotSpeedType < PadBotConstants.ROBOT_SPEED.values().length) {
                    tempRobotSpeed = PadBotConstants.ROBOT_SPEED.values()[robotSpeedType];
                }
                tempAutoInfra = robotConfigVo.getAutoInfra();
                // This runnable reads the fields when it runs, not when it is posted, so a later
                // "rct" can change what it applies.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tempRobotSpeed == PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW) {
                            robotSpeedGroup.check(R.id.anychat_speed_radio_first);
                        } else if (tempRobotSpeed == PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_MID) {
                            robotSpeedGroup.check(R.id.anychat_speed_radio_second);
                        } else if (tempRobotSpeed == PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FAST) {
                            robotSpeedGroup.check(R.id.anychat_speed_radio_Third);
                        } else if (tempRobotSpeed == PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FASTER) {
                            robotSpeedGroup.check(R.id.anychat_speed_radio_found);
                        }
                        autoEludeSwithch.setChecked(tempAutoInfra);
                    }
                });
            }
        }

        // 避障红外线数据
        if (msgMap.containsKey("inf")) {
            String rangeData = (String) msgMap.get("inf");
            if (StringUtils.isNotEmpty(rangeData)) {
                boolean isInfra0 = false;//红外线数据0
                boolean isInfra1 = false;//红外线数据1
                boolean isInfra2 = false;//红外线数据2
                boolean isInfra3 = false;//红外线数据3
                boolean isInfra4 = false;//红外线数据4
                // Each comma-separated entry is one sensor, and "-" means that sensor sees
                // nothing. For robots reporting version 1900 to 1999, entry 0 sets sensors 2 and 3
                // together, so "x,-,-" gives flag 5. For other versions, "x,-,-,-,-" sets only
                // sensor 2 and gives flag 1. Entries past the last mapped position are ignored.
                String[] rangeDatas = rangeData.split(",");
                if (rangeDatas.length > 0) {
                    for (int i = 0; i < rangeDatas.length; i++) {
                        // 版本1900至1999的数据格式
                        if (_otherRobotVersion >= 1900 && _otherRobotVersion < 2000) {
                            if (!"-".equals(rangeDatas[i])) {
                                if (i == 0) {
                                    isInfra3 = true;
                                    isInfra2 = true;
                                } else if (i == 1) {
                                    isInfra0 = true;
                                } else if (i == 2) {
                                    isInfra0 = true;
                                }
                            }
                        } else {
                            // 其他版本的数据格式
                            if (!"-".equals(rangeDatas[i])) {
                                if (i == 0) {
                                    isInfra2 = true;
                                } else if (i == 1) {
                                    isInfra0 = true;
                                } else if (i == 2) {
                                    isInfra3 = true;
                                } else if (i == 3) {
                                    isInfra1 = true;
                                } else if (i == 4) {
                                    isInfra4 = true;
                                }
                            }
                        }
                    }
                }

                // Sensors are checked in a fixed order: sensor 4 alone decides 12, then exact
                // combinations of sensors 0 to 3 decide the flag. A combination not listed here,
                // such as sensors 0 and 1 together, leaves obstacleFlag at its previous value.
                if (isInfra0 == false && isInfra2 == false && isInfra3 == false && isInfra4 == false && isInfra1 == false) {
                    obstacleFlag = 0;////红外线障碍物状态：无障碍物
                } else {
                    if (isInfra4 == true) {
                        obstacleFlag = 12;
                    } else if (isInfra2 == true && isInfra3 == false && isInfra0 == false && isInfra1 == false) {
                        obstacleFlag = 1;
                    } else if (isInfra2 == false && isInfra3 == true && isInfra0 == false && isInfra1 == false) {
                        obstacleFlag = 2;
                    } else if (isInfra2 == false && isInfra3 == false && isInfra0 == true && isInfra1 == false) {
                        obstacleFlag = 3;
                    } else if (isInfra2 == false && isInfra3 == false && isInfra0 == false && isInfra1 == true) {
                        obstacleFlag = 4;
                    } else if (isInfra2 == true && isInfra3 == true && isInfra0 == false && isInfra1 == false) {
                        obstacleFlag = 5;
                    } else if (isInfra2 == true && isInfra3 == true && isInfra0 == true && isInfra1 == false) {
                        obstacleFlag = 3;
                    } else if (isInfra2 == true && isInfra3 == true && isInfra0 == false && isInfra1 == true) {
                        obstacleFlag = 7;
                    } else if (isInfra2 == true && isInfra3 == false && isInfra0 == true && isInfra1 == false) {
                        obstacleFlag = 3;
                    } else if (isInfra2 == false && isInfra3 == true && isInfra0 == true && isInfra1 == false) {
                        obstacleFlag = 3;
                    } else if (isInfra2 == true && isInfra3 == false && isInfra0 == false && isInfra1 == true) {
                        obstacleFlag = 10;
                    } else if (isInfra2 == false && isInfra3 == true && isInfra0 == false && isInfra1 == true) {
                        obstacleFlag = 11;
                    } else if (isInfra2 == true && isInfra3 == true && isInfra0 == true && isInfra1 == true) {
                        obstacleFlag = 3;
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (obstacleFlag == 0) {
                                if (View.GONE != obstacleInfraLayout.getVisibility()) {
                                    obstacleInfraLayout.setVisibility(View.GONE);
                                    adjustLocalVideoInterfaceOrientation();
                                }
                                hasObstacle = false;
                            } else {
                                // 充电时或搜索充电桩时不显示
                                if (!isChargeing && !isChargeSearching) {
                                    // While charging or searching for the charger, the obstacle
                                    // layout is never shown, but hasObstacle is still updated.
                                    if (tempAutoInfra && obstacleInfraLayout.getVisibility() != View.VISIBLE && !isControlHidden) {
                                        obstacleInfraLayout.setVisibility(View.VISIBLE);
                                        adjustLocalVideoInterfaceOrientation();
                                    }
                                }
                                hasObstacle = true;
                            }
                            // With auto avoidance off, the layout is hidden whatever the flag.
                            if (!tempAutoInfra) {
                                obstacleInfraLayout.setVisibility(View.GONE);
                                adjustLocalVideoInterfaceOrientation();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                // The icon is refreshed only when the flag changes; message.what carries the flag
                // itself.
                if (lastObstacleFlag != obstacleFlag) {
                    // 状态变化时更新避障图标
                    Message message = new Message();
                    message.what = obstacleFlag;
                    obstacleHandle.sendMessage(message);
                    lastObstacleFlag = obstacleFlag;
                }
            }
        }

        // 机器人电量
        if (msgMap.containsKey("vol")) {
            String string = String.valueOf(msgMap.get("vol"));
            // The pattern allows only plain unsigned decimals such as "85", "85.5" or ".5", so
            // negatives, exponents and the text "null" are rejected.
            String pattern = "^(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
            if (string.matches(pattern)) {
                double data = Double.valueOf(string);
                Message message = new Message();
                Bundle bn = new Bundle();
                bn.putDouble("power", data);
                // The level is the power divided by 25, for example 80 gives 3.2.
                bn.putDouble("level", data / 25);
                message.setData(bn);
                powerHandler.sendMessage(message);
            }
        }

        // This else-if chain means one message handles at most one of "hac", "cf" and "sic", with
        // "hac" taking priority. "hac" is also ignored until the robot has reported version 1002
        // or higher.
        if (msgMap.containsKey("hac")) {
            if (_otherRobotVersion >= 1002) {
                String data = (String) msgMap.get("hac");
                String[] ss = data.split(",");
                if (ss.length >= 2) {
                    // The expected format is "value,time". Text that is not an integer throws
                    // NumberFormatException here, and nothing in this method catches it.
                    int chargeValue = Integer.valueOf(ss[0]);// 充电状态值
                    long chargeTime = Long.valueOf(ss[1]);  // 上报时间


                    // Only a change to 0 is filtered. If the last value was 1 and the last
                    // recorded time was 100, "0,101" gives a gap of 1, which is no more than 2, so
                    // the value stays 1 and the recorded time becomes 101.
                    if (chargeValue == 0 && lastRobotChargeValue != chargeValue) {
                        if (chargeTime - lastRobotChargeTime <= 2) {
                            chargeValue = lastRobotChargeValue;// 间隔过短时沿用上次的值
                        }
                        // The time is recorded only on a change to 0, so the 2-unit window is
                        // measured from the previous drop rather than from every report.
                        lastRobotChargeTime = chargeTime;
                    }
                    lastRobotChargeValue = chargeValue;
                    Log.e("anychat", "hac:" + lastRobotChargeValue);
                    Message message = new Message();
                    message.what = lastRobotChargeValue;
                    chargeLayoutHandle.sendMessage(message);

                }
            }
        } else if (msgMap.containsKey("cf")) {
            String cancleReason = (String) msgMap.get("cf");
            if (StringUtils.isNotEmpty(cancleReason)) {
                handler.sendEmptyMessage(6);
            }
        } else if (msgMap.containsKey("sic")) {
            String isStart = (String) msgMap.get("sic");
            if (StringUtils.isNotEmpty(isStart)) {
                // Only "1" hides the remote video; any other value is ignored.
                if ("1".equals(isStart)) {
                    //是否需要隐藏远程视频显示区
                    isNeedRemoteHidde = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            remoteView.setVisibility(View.GONE);
                            showImageFrameLayout.setVisibility(View.INVISIBLE);
                        }
                    });
                    robotGestureControlView.setIsAllowCtrl(true);
                    robotGestureControlView.setIsAllowSwipe(true);
                    adjustLocalVideoInterfaceOrientation();
                }

            }
        }

        // This else-if chain means one message handles at most one of "ic", "in" and "ns".
        if (msgMap.containsKey("ic")) {
            String isShowImage = String.valueOf(msgMap.get("ic"));
            if (StringUtils.isNotEmpty(isShowImage)) {
                try {
                    if ("1".equals(isShowImage)) {
                        isNeedRemoteHidde = true;
                        // 隐藏远程视频
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                remoteView.setVisibility(View.GONE);
                                adjustLocalVideoInterfaceOrientation();
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        } else if (msgMap.containsKey("in")) {
            // OSS上的图片名称
            String imageName = (String) msgMap.get("in");
            if (StringUtils.isNotEmpty(imageName)) {
                this.imageName = imageName;
                // On Android M and later, the download waits for the storage permission result,
                // and the name is kept in this.imageName for that step. Earlier versions download
                // at once from the area's OSS server.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionRequestType = "load";
                    permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
                } else {
                    String ossServer = IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea());
                    final String url = ossServer + "/" + imageName;
                    downLoad(url);
                }
            }

        } else if (msgMap.containsKey("ns")) {
            final String netWorkStrength = (String) msgMap.get("ns");
            if (StringUtils.isNotEmpty(netWorkStrength)) {
                try {
                    final int nums = Integer.valueOf(netWorkStrength);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Wi-Fi indicator is shown only while the robot is connected.
                            if (_isOtherRobotConnect) {
                                if (wifiImageLayout.getVisibility() != View.VISIBLE) {
                                    wifiImageLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                wifiImageLayout.setVisibility(View.GONE);
                            }
                            // Strength 1 to 4 picks wifiImages[nums - 1]. Any other value keeps
                            // the current image.
                            if (nums >= 1 && nums <= wifiImages.length) {
                                Drawable drawable = getResources().getDrawable(wifiImages[nums - 1]);
                                wifiImageView.setImageDrawable(drawable);
                            }
                        }
                    });
                    // At strength 4 or above, the timer starts after 100 ms and repeats every 700
                    // ms. It is created only once while it runs, and a lower strength cancels it.
                    if (nums >= 4) {
                        if (wifiImageTimer == null) {
                            wifiImageTimer = new Timer();
                            wifiImageTimer.scheduleAtFixedRate(wifiImageTimerTask, 100, 700);
                        }
                    } else {
                        if (wifiImageTimer != null) {
                            wifiImageTimer.cancel();
                            wifiImageTimer = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This Handler is bound to the looper of the thread that creates the activity, so icon updates
     * run there. msg.what is the obstacle flag.
     */
    private Handler obstacleHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resId = msg.what;
            setObstacleInfraImageView(resId);
            adjustLocalVideoInterfaceOrientation();
        }
    };


}
