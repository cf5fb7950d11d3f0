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
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import cn.zenrerio.padbotremote.ui.SegmentedRadioGroup;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.google.gson.reflect.TypeToken;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import webrtc.App;

/**
 * Video call screen over Icelink that reacts to JSON data messages keyed by short codes such as
 * "c", "ct", "inf", "vol" and "hac".
 */
public class PCCallingIcelinkActivity extends PCBaseVideoActivity implements App.FMIcelinkDataInterface,
		App.FMIcelinkConferenceInterface, OssService.IOssImageInterFace, OnPermissionCallback {
	
	// 上一次红外避障标志
	private int lastObstacleFlag;
	private boolean isNeedAllHidden;
	private boolean isNeedRemoteHidde;

	/**
	 * Static, so the values are shared by every instance of this activity.
	 */
	private static boolean isChargeing = false;
	private static boolean isChargeSearching = false;

	int _otherRobotVersion;

	private Timer surfaceCartoonTimer;
	private Timer sendMessageTimer;

	private SegmentedRadioGroup robotSpeedGroup;
	private PadBotConstants.ROBOT_SPEED tempRobotSpeed;
	private boolean tempAutoInfra;

	private ImageView chargeButtonImageView;
	private Handler chargeLayoutHandle;

	private String currentUserName;
	private String _otherUsername;
	private CallingNotifyVo callingNotifyVo;
	private RelativeLayout remoteView;


	private RobotGestureControlView robotGestureControlView;
	private RobotLeftControlView robotLeftControlView;
	private RobotRightControlView robotRightControlView;
	private RelativeLayout touchControlLayout;
	boolean isControlHidden;
	private ImageView showPointImageView;

	private ImageView speechImageView;
	private boolean isUseSpeechFunction;

	private RelativeLayout obstacleInfraLayout;

	private RelativeLayout robotChargeLayout;

	private RelativeLayout speedLayout;

	private LinearLayout powerLayout;
	private RelativeLayout autoEludeLayout;
	private SwitchButton autoEludeSwithch;

	private long lastRobotChargeTime;

	private int lastRobotChargeValue;

	private int transFileTaskId;

	private Timer wifiImageTimer;
	private TimerTask wifiImageTimerTask;
	private ImageView wifiImageView;
	private LinearLayout wifiImageLayout;
	private Integer[] wifiImages = { R.drawable.robot_wifi_1, R.drawable.robot_wifi_2, R.drawable.robot_wifi_3, R.drawable.robot_wifi_4 };
	
	String remoteDeviceDirection;
	private FrameLayout showImageFrameLayout;
	private String imageName;
	private Handler surfaceRemoteHandler;
	
	private App app;

	private static final String[] MULTI_PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE };	
	private PermissionHelper permissionHelper;
	private String permissionRequestType;
	
	
	@Override
	public void FMIcelinkLinkUpEvent(){
        // Link-up may arrive off the main thread, so the timers and the Handler are set up on the
        // UI thread. The Handler then binds to the main looper.
        this.runOnUiThread(new Runnable(){
            @Override
            public void run(){
        		if(surfaceCartoonTimer != null){
            		surfaceCartoonTimer.cancel();
            		surfaceCartoonTimer = null;
            	}
        		if(surfaceCartoonTask != null){
		        	surfaceCartoonTask.cancel();	        		
            	}
				if (sendMessageTimer == null) {
					sendMessageTimer = new Timer();
					// Created only once per link, firing every 100 ms after a 100 ms delay.
					sendMessageTimer.schedule(sendMessageTimerTask, 100, 100);
				}
        		if (surfaceRemoteHandler != null) {
        			surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
        			surfaceRemoteHandler = null;
				}
        		// Any earlier pending surfaceRemoteRunnable is removed first, so only one is
        		// queued, 1 s after link-up.
        		surfaceRemoteHandler = new Handler();
        		surfaceRemoteHandler.postDelayed(surfaceRemoteRunnable, 1000L);
            }
        });
	}

	@Override
	public void FMIcelinkLinkDownEvent(){
		// Unlike link-up, this runs on the caller's thread.
		if(surfaceCartoonTimer != null){
			surfaceCartoonTimer.cancel();
			surfaceCartoonTimer = null;
		}
		if(surfaceCartoonTask != null){
			surfaceCartoonTask.cancel();
		}
		if (surfaceRemoteHandler != null) {
			surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
			surfaceRemoteHandler = null;
		}
		_isSelfDisconnect = true;
		// isInitiativeCalling is set before finishing, so a repeated link-down finishes the chat
		// only once.
		if (!PCPadBotApplication.getApp().isInitiativeCalling) {
			PCPadBotApplication.getApp().isInitiativeCalling = true;
			finishVideoChat(false);
		}
	}

	PadBotConstants.VIDEO_LEVEL localVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;

	//机器人避障标记
	private boolean hasObstacle = false;
	private int obstacleFlag = 3;
	//障碍显示Handler
	private Handler obstacleHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int obstacleIndex = msg.what;

			setObstacleInfraImageView(obstacleIndex);
			adjustLocalVideoInterfaceOrientation();
		};
	};

	boolean _isSelfDisconnect;
	boolean _isOtherRobotConnect;
	boolean _isOtherRobotControl;

	public final void handleDataReceiveEvent(String data) {
		Log.i("CallingAnyChat", "接收到的数据：" + data);
		if (StringUtils.isEmpty(data)) {
			return;
		}
		Map<String, Object> messageMap = JsonUtils.jsonToMap(data, new TypeToken<Map<String, Object>>() {
		});
		if (messageMap != null && messageMap.size() > 0) {
			// 允许控制
			if (messageMap.containsKey("c")) {
				String controlFlag = String.valueOf(messageMap.get("c"));
				if (controlFlag != null && StringUtils.isNotEmpty(controlFlag)) {
					boolean isOpen;
					if ("true".equals(controlFlag) || "false".equals(controlFlag)) {
						isOpen = Boolean.valueOf(controlFlag);
					} else {
						// Numbers in a Gson Object map come back as Double, so a JSON 1 becomes
						// "1.0" here. It is parsed back and truncated to 1, which means open. The
						// literal strings "true" and "false" are accepted as well.
						int flag = Double.valueOf(controlFlag).intValue();
						isOpen = flag == 1;
					}
					if (isOpen) {
						//控制
						if (isControlHidden && showPointImageView.getVisibility() != View.VISIBLE) {
							robotLeftControlView.show();
							robotRightControlView.show();
							touchControlLayout.setVisibility(View.VISIBLE);
							if (isUseSpeechFunction) {
								speechImageView.setVisibility(View.VISIBLE);
							}
						}
						speedLayout.setVisibility(View.VISIBLE);
						autoEludeLayout.setVisibility(View.VISIBLE);
						_isOtherRobotControl = true;
						robotGestureControlView.setIsAllowSwipe(true);
					} else {
						//停止控制
						_isOtherRobotControl = false; 
						robotGestureControlView.setIsAllowSwipe(false);
						robotLeftControlView.hide();
						robotRightControlView.hide();
						touchControlLayout.setVisibility(View.GONE);
						obstacleInfraLayout.setVisibility(View.GONE);
						robotChargeLayout.setVisibility(View.GONE);
						powerLayout.setVisibility(View.GONE);
						chargeButtonImageView.setVisibility(View.GONE);
						speedLayout.setVisibility(View.GONE);
						autoEludeLayout.setVisibility(View.GONE);
						// Clearing the version sends infrared parsing back to the five-field
						// layout and stops "hac" handling until a new "ver" arrives.
						_otherRobotVersion = 0;
					}
				}
			}
			// 连接控制
			if (messageMap.containsKey("ct")) {
				String connectControlFlag = String.valueOf(messageMap.get("ct"));
				if (connectControlFlag != null && StringUtils.isNotEmpty(connectControlFlag)) {
					boolean isControl;
					if ("true".equals(connectControlFlag) || "false".equals(connectControlFlag)) {
						isControl = Boolean.valueOf(connectControlFlag);
					} else {
						int flag = Double.valueOf(connectControlFlag).intValue();
						isControl = flag == 1;
					}
					if (isControl) {
						//控制
						robotGestureControlView.setIsAllowSwipe(true);
						_isOtherRobotConnect = true;
						speedLayout.setVisibility(View.VISIBLE);
						autoEludeLayout.setVisibility(View.VISIBLE);
						showControl();
					} else {
						//停止控制
						robotGestureControlView.setIsAllowSwipe(false);
						// Stopping the connection also revokes control, while "c" alone leaves
						// _isOtherRobotConnect untouched.
						_isOtherRobotControl = false;
						_isOtherRobotConnect = false;
						robotLeftControlView.hide();
						robotRightControlView.hide();
						touchControlLayout.setVisibility(View.GONE);
						obstacleInfraLayout.setVisibility(View.GONE);
						robotChargeLayout.setVisibility(View.GONE);
						powerLayout.setVisibility(View.GONE);
						chargeButtonImageView.setVisibility(View.GONE);
						lastObstacleFlag = -1;
						speedLayout.setVisibility(View.GONE);
						autoEludeLayout.setVisibility(View.GONE);
						_otherRobotVersion = 0;
					}
				}
			}
			// 机器人指向
			if (messageMap.containsKey("d")) {
				String direction = (String) messageMap.get("d");
				if (direction != null && StringUtils.isNotEmpty(direction)) {
					remoteDeviceDirection = direction;
				}
			}
			// 视频分辨率
			if (messageMap.containsKey("r")) {
				String resolution = String.valueOf(messageMap.get("r"));
				if (resolution != null) {
					int localVideoLevelIndex = Double.valueOf(resolution).intValue();
					// Only an in-range index that differs from the current level is saved and
					// applied, so repeated identical values cause no media change.
					if (localVideoLevelIndex >= 0 && localVideoLevelIndex < PadBotConstants.VIDEO_LEVEL.values().length
							&& localVideoLevel.ordinal() != localVideoLevelIndex) {
						localVideoLevel = PadBotConstants.VIDEO_LEVEL.values()[localVideoLevelIndex];
						CallingRequestService.getInstance().saveLocalVideoLevelWithUsername(this, currentUserName,
								_otherUsername, localVideoLevelIndex);
						// The previous solution must be saved before currentSelectedMediaSolution
						// is overwritten. isMediaSolutionChanged is set last.
						IcelinkService.getInstance().lastSelectedMediaSolution = IcelinkService.getInstance().currentSelectedMediaSolution;
						IcelinkService.getInstance().currentSelectedMediaSolution = IcelinkService.getInstance()
								.loadMediaSolutionByMediaLevel(localVideoLevel);
						IcelinkService.getInstance().isMediaSolutionChanged = true;
					}
				}
			}
			// 版本号
			if (messageMap.containsKey("ver")) {
				String ver = String.valueOf(messageMap.get("ver"));
				if (StringUtils.isNotEmpty(ver)) {
					// For example "1950.0" becomes 1950.
					_otherRobotVersion = Double.valueOf(ver).intValue();
				}
			}
			if (messageMap.containsKey("t")) {
				String taskId = String.valueOf(messageMap.get("t"));
				transFileTaskId = Double.valueOf(taskId).intValue();
				// A positive task id blocks both control and swipe gestures.
				if (transFileTaskId > 0) {
					Log.i(" transFileTaskId ", "任务ID：" + transFileTaskId);
					robotGestureControlView.setIsAllowCtrl(false);
					robotGestureControlView.setIsAllowSwipe(false);
				}
			}
			// 机器人的配置
			if (messageMap.containsKey("rct")) {
				String robotConfigValue = (String) messageMap.get("rct");
				RobotConfigVo robotConfig = JsonUtils.jsonToObject(robotConfigValue, RobotConfigVo.class);
				// Out-of-range speed types are ignored, which leaves the radio group and switch
				// unchanged.
				if (robotConfig != null && robotConfig.getRobotSpeedType() >= 0
						&& robotConfig.getRobotSpeedType() < PadBotConstants.ROBOT_SPEED.values().length) {
					tempRobotSpeed = PadBotConstants.ROBOT_SPEED.values()[robotConfig.getRobotSpeedType()];
					tempAutoInfra = robotConfig.getAutoInfra();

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
			}
			// 红外信息
			if (messageMap.containsKey("inf")) {
				String infraredWarning = (String) messageMap.get("inf");
				if (StringUtils.isNotEmpty(infraredWarning)) {
					int rightBendFlag = 0, rightFrontFlag = 0, middleFlag = 0, leftFrontFlag = 0, leftBendFlag = 0;
					String[] warningList = infraredWarning.split(",");
					if (warningList.length > 0) {
						for (int i = 0; i < warningList.length; i++) {
							// Versions 1900 to 1999 send three fields: field 0 sets both right
							// sensors, and fields 1 and 2 both set middle. Other versions send
							// five fields in the order right front, middle, right bend, left bend,
							// left front. A "-" means that sensor is clear. For example
							// "x,-,-,-,-" from version 1500 sets only rightFrontFlag, which gives
							// obstacleFlag 1.
							if ((this._otherRobotVersion >= 1900) && (this._otherRobotVersion < 2000)) {
								if (!"-".equals(warningList[i])) {
									if (i == 0) {
										rightBendFlag = 1;
										rightFrontFlag = 1;
									} else if (i == 1) {
										middleFlag = 1;
									} else if (i == 2) {
										middleFlag = 1;
									}
								}
								
							} else {
								if (!"-".equals(warningList[i])) {
									if (i == 0) {
										rightFrontFlag = 1;
									} else if (i == 1) {
										middleFlag = 1;
									} else if (i == 2) {
										rightBendFlag = 1;
									} else if (i == 3) {
										leftBendFlag = 1;
									} else if (i == 4) {
										leftFrontFlag = 1;
									}
								}
								
							}
						}
					}
					
					// Only the listed combinations change obstacleFlag. Left front wins with 12
					// whatever else is set, and most combinations that include the middle sensor
					// map to 3. A combination not listed, such as right front, middle and left
					// bend together, keeps the previous value.
					if (leftFrontFlag == 0 && rightFrontFlag == 0 && rightBendFlag == 0 && middleFlag == 0 && leftBendFlag == 0) {
						obstacleFlag = 0;
					} else if (leftFrontFlag == 1) {
						obstacleFlag = 12;
					} else if (rightFrontFlag == 1 && rightBendFlag == 0 && middleFlag == 0 && leftBendFlag == 0) {
						obstacleFlag = 1;
					} else if (rightFrontFlag == 0 && rightBendFlag == 1 && middleFlag == 0 && leftBendFlag == 0) {
						obstacleFlag = 2;
					} else if (rightFrontFlag == 0 && rightBendFlag == 0 && middleFlag == 1 && leftBendFlag == 0) {
						obstacleFlag = 3;
					} else if (rightFrontFlag == 0 && rightBendFlag == 0 && middleFlag == 0 && leftBendFlag == 1) {
						obstacleFlag = 4;
					} else if (rightFrontFlag == 1 && rightBendFlag == 1 && middleFlag == 0 && leftBendFlag == 0) {
						obstacleFlag = 5;
					} else if (rightFrontFlag == 1 && rightBendFlag == 1 && middleFlag == 1 && leftBendFlag == 0) {
						obstacleFlag = 3;
					} else if (rightFrontFlag == 1 && rightBendFlag == 1 && middleFlag == 0 && leftBendFlag == 1) {
						obstacleFlag = 7;
					} else if (rightFrontFlag == 1 && rightBendFlag == 0 && middleFlag == 1 && leftBendFlag == 0) {
						obstacleFlag = 3;
					} else if (rightFrontFlag == 0 && rightBendFlag == 1 && middleFlag == 1 && leftBendFlag == 0) {
						obstacleFlag = 3;
					} else if (rightFrontFlag == 1 && rightBendFlag == 0 && middleFlag == 0 && leftBendFlag == 1) {
						obstacleFlag = 10;
					} else if (rightFrontFlag == 0 && rightBendFlag == 1 && middleFlag == 0 && leftBendFlag == 1) {
						obstacleFlag = 11;
					} else if (rightFrontFlag == 1 && rightBendFlag == 1 && middleFlag == 1 && leftBendFlag == 1) {
						obstacleFlag = 3;
					}
					if (obstacleFlag == 0) {
						if(View.GONE != obstacleInfraLayout.getVisibility()){
							obstacleInfraLayout.setVisibility(View.GONE);
							adjustLocalVideoInterfaceOrientation();
						}
						hasObstacle = false;
					} else {
						// The obstacle layout appears only while the robot is not charging or
						// searching for the charger, auto avoidance is on and the controls are not
						// hidden.
						if (!isChargeing && !isChargeSearching && tempAutoInfra
								&& obstacleInfraLayout.getVisibility() != View.VISIBLE && !isControlHidden) {
							obstacleInfraLayout.setVisibility(View.VISIBLE);
							adjustLocalVideoInterfaceOrientation();
						}
						hasObstacle = true;
					}

					// With auto avoidance off, the layout is hidden whatever the sensors report.
					if (!tempAutoInfra) {
						obstacleInfraLayout.setVisibility(View.GONE);
						adjustLocalVideoInterfaceOrientation();
					}

					// Posts to the UI handler only when the flag changes. The "ct" stop path
					// resets lastObstacleFlag to -1 so the next reading is always posted.
					if (lastObstacleFlag != obstacleFlag) {
						Message msg = new Message();
						msg.what = obstacleFlag;
						obstacleHandle.sendMessage(msg);
						lastObstacleFlag = obstacleFlag;
					}

				}
			}
			// 机器人电池电量
			if (messageMap.containsKey("vol")) {
				String value = String.valueOf(messageMap.get("vol"));
				// Accepts plain non-negative decimals such as 75 or 75.5. Signs and exponent forms
				// are skipped.
				String regex = "^(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
				if (value.matches(regex)) {
					double power = Double.valueOf(value);
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putDouble("power", power);
					// Level is power divided by 25, for example 80 gives 3.2.
					bundle.putDouble("level", power / 25);
					msg.setData(bundle);
					powerHandler.sendMessage(msg);
				}
			}
			// 是否在充电
			if (messageMap.containsKey("hac")) {
				// Charge state is read only from robots at version 1002 or later. The format is
				// "value,time".
				if (_otherRobotVersion >= 1002) {
					String hac = (String) messageMap.get("hac");
					String[] values = hac.split(",");
					if (values.length >= 2) {
						int chargeValue = Integer.valueOf(values[0]);
						long chargeTime = Long.valueOf(values[1]);
						// A report of 0 is ignored if it arrives within 2 time units of the last
						// change to 0. Example: after "0,100" and then "1,101", a "0,102" gives
						// 102 - 100 = 2, so the value stays 1. lastRobotChargeTime still moves to
						// 102.
						if (chargeValue == 0) {
							if (lastRobotChargeValue != chargeValue) {
								if (chargeTime - lastRobotChargeTime <= 2) {
									chargeValue = lastRobotChargeValue;
								}
								lastRobotChargeTime = chargeTime;
							}
						}
						lastRobotChargeValue = chargeValue;
						Log.i("anychat", "hac:" + lastRobotChargeValue);
						// The runnable reads lastRobotChargeValue when it runs, not when it is
						// posted.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = lastRobotChargeValue;
								chargeLayoutHandle.sendMessage(msg);
							}
						}, 1);
					}
				}
			// 切换视频设备
			} else if (messageMap.containsKey("cf")) {
				String cfValue = (String) messageMap.get("cf");
				if(StringUtils.isNotEmpty(cfValue)) {
					app.useNextVideoDevice();
				}
			} else if (messageMap.containsKey("sic")) {
				String sicValue = (String) messageMap.get("sic");
				if(StringUtils.isNotEmpty(sicValue)) {
					if("1".equals(sicValue)) {
						isNeedAllHidden = false;
						isNeedRemoteHidde = true;
						remoteView.setVisibility(View.GONE);
						showImageFrameLayout.setVisibility(View.INVISIBLE);
						robotGestureControlView.setIsAllowCtrl(true);
						robotGestureControlView.setIsAllowSwipe(true);
						adjustLocalVideoInterfaceOrientation();
					}
				}
			}
			//接收到图片
			if(messageMap.containsKey("ic")) {
				String icValue = String.valueOf(messageMap.get("ic"));
				if (StringUtils.isNotEmpty(icValue)) {
				    try {
				    	if("1".equals(icValue)) {
							isNeedAllHidden = false;
							isNeedRemoteHidde = true;
							remoteView.setVisibility(View.GONE);
				    		adjustLocalVideoInterfaceOrientation();															
				    	}
					} catch (Exception e) {
					}
				}
			} else if(messageMap.containsKey("in")) {
				String inValue = (String) messageMap.get("in");
				if (StringUtils.isNotEmpty(inValue)) {
					// imageName is kept so the name is still available after the asynchronous
					// permission request on API 23 and above.
					imageName = inValue;
					if(Build.VERSION.SDK_INT>=23){
						permissionRequestType = "load";	
						permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
					} else {
						downLoad(IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea()) + "/" + inValue);
					}
				}
			// 网络信号
			} else if (messageMap.containsKey("ns")) {
				String networkValue = (String) messageMap.get("ns");
				if (StringUtils.isNotEmpty(networkValue)) {
					try {
						int level = Integer.valueOf(networkValue);
						if (_isOtherRobotConnect) {
							if (wifiImageLayout.getVisibility() != View.VISIBLE) {
								wifiImageLayout.setVisibility(View.VISIBLE);
							}
						} else {
							wifiImageLayout.setVisibility(View.GONE);
						}
						// Level 4 or more starts a repeating timer, first after 100 ms and then
						// every 700 ms. Lower levels cancel it.
						if (level >= 4) {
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
						// Levels 1 to 4 select wifiImages[0] to wifiImages[3].
						Drawable bmp = getResources().getDrawable(wifiImages[level - 1]);
						wifiImageView.setImageDrawable(bmp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	@Override
	public void finish(){
		// The calling heartbeat is stopped before the activity finishes.
		stopCallingHeartbeat();

		super.finish();
	}

}
