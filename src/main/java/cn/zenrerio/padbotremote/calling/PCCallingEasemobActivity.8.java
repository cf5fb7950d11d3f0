package cn.zenrerio.padbotremote.calling;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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

/**
 * Calling activity. Handles incoming remote-robot data messages: it updates
 * control, connection, obstacle, speed, power and signal state, and pushes
 * the resulting changes to the UI thread.
 */
public class PCCallingEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback {
	
	private static final String[] MULTI_PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private String permissionRequestType; 
	
	private SegmentedRadioGroup robotSpeedGroup;
	private RobotGestureControlView robotGestureControlView;
	private LinearLayout powerLayout;
	private ImageView chargeButtonImageView;
	private LinearLayout operatePointView;
	private RelativeLayout handOperateLayout;
	private RelativeLayout speedLayout;
	private RelativeLayout autoEludeLayout;
	private RelativeLayout remoteView;
	private RelativeLayout touchControlLayout;
	private RelativeLayout obstacleInfraLayout;
	private SwitchButton autoEludeSwithch;
	private boolean tempAutoInfra;
	private PadBotConstants.ROBOT_SPEED tempRobotSpeed;

	private boolean hasObstacle;
	boolean _isOtherRobotControl;
	boolean _isOtherRobotConnect;
	boolean isControlHidden;
	private CallingNotifyVo callingNotifyVo;
	private boolean isNeedAllHidden;

	private boolean isNeedRemoteHidde;

	private String currentUserName;

	String remoteDeviceDirection;
	PadBotConstants.VIDEO_LEVEL localVideoLevel = 
			PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
	
	/**
	 * Starts at 3, the same flag that any reading containing rightLeft produces.
	 */
	private int obstacleFlag = 3;
	private int lastObstacleFlag;
	private boolean isUseSpeechFunction;
	private String imageName;
	
	/**
	 * Created with the thread's own looper when the activity is built, so it updates the obstacle
	 * image on the UI thread.
	 */
	private Handler obstacleHandle = new Handler(){
				public void handleMessage(android.os.Message msg) {
					int what = msg.what;
					setObstacleInfraImageView(what);
					adjustLocalVideoInterfaceOrientation();
				};
	};
	
	private ImageView wifiImageView;
	private LinearLayout wifiImageLayout;
	private Integer[] wifiImages = new Integer[]{R.drawable.robot_wifi_1,
			R.drawable.robot_wifi_2,R.drawable.robot_wifi_3,R.drawable.robot_wifi_4};
	private Timer wifiImageTimer;
	private TimerTask wifiImageTimerTask;
	private int transFileTaskId;
	private RelativeLayout showImageFrameLayout;

	private int lastRobotChargeValue;
	private long lastRobotChargeTime;
	
	int _otherRobotVersion;

	private String _otherUsername;

	private Handler chargeLayoutHandle;

	private RelativeLayout robotChargeLayout;
	
	/**
	 * These are static, so their state is shared by every instance of this activity.
	 */
	private static boolean isChargeing;
	private static boolean isChargeSearching;

	private ImageView speechImageView;
	
	private PermissionHelper permissionHelper;
	

	/**
	 * Parses one JSON message keyed by short codes and applies each key found. View changes are
	 * posted with runOnUiThread.
	 */
	public final void handleDataReceiveEvent(String xjlStrJSON) {
		Log.i("PCCallingEasemobActivity", "接收到的数据："+xjlStrJSON);
		// Empty input is ignored.
		if(StringUtils.isEmpty(xjlStrJSON)) {
			return;
		}
		Map<String, Object> data = JsonUtils.jsonToMap(xjlStrJSON, new TypeToken<Map<String, Object>>(){});
		// A map that cannot be parsed, or an empty one, is ignored.
		if(data != null && data.size() > 0) {
			// c(control): "true"/"false" or a number, 1 meaning true
			if(data.containsKey("c")) {
				String mainRobotControl = String.valueOf(data.get("c"));
				if(mainRobotControl != null && StringUtils.isNotEmpty(mainRobotControl)) {
					// "true" and "false" are parsed as booleans. Any other value must be numeric,
					// because numbers arrive as Double text such as "1.0" and only 1 counts as
					// true.
					if(("true".equals(mainRobotControl) || "false".equals(mainRobotControl))
							? Boolean.valueOf(mainRobotControl)
							: Double.valueOf(mainRobotControl).intValue() == 1) {
						_isOtherRobotControl = true;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(isControlHidden && operatePointView.getVisibility() != View.VISIBLE) {
									touchControlLayout.setVisibility(View.VISIBLE);
									if(isUseSpeechFunction) {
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
						// Resetting the version makes "inf" use the five-slot layout and ignore
						// "hac" until a new "ver" arrives.
						_otherRobotVersion = 0;
					}
				}
			}
            //连接状态
			if(data.containsKey("ct")) {
				String connected = String.valueOf(data.get("ct"));
				if(connected != null && StringUtils.isNotEmpty(connected)) {
					if(("true".equals(connected) || "false".equals(connected))
							? Boolean.valueOf(connected)
							: Double.valueOf(connected).intValue() == 1) {
						//连接正常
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
						// A broken connection also clears the control flag.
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
						// -1 never equals a computed flag, so the first "inf" after a reconnect
						// always reaches obstacleHandle.
						lastObstacleFlag = -1;
						_otherRobotVersion = 0;
					}
				}
			}
            //方向d
			if(data.containsKey("d")){
				String direction = (String) data.get("d");
				if(direction != null && StringUtils.isNotEmpty(direction)) {
					// An empty direction keeps the last known one.
					remoteDeviceDirection = direction;
				}
			}
            //视频等级
			if(data.containsKey("r")) {
				String videoLevelStr = String.valueOf(data.get("r"));
				if(videoLevelStr != null) {
					int videoLevel = Double.valueOf(videoLevelStr).intValue();
					// Out-of-range levels are ignored. The level is only saved when it differs
					// from the current one, so repeated reports do not rewrite storage.
					if(videoLevel >= 0 && videoLevel < PadBotConstants.VIDEO_LEVEL.values().length
							&& localVideoLevel.ordinal() != videoLevel) {
						localVideoLevel = PadBotConstants.VIDEO_LEVEL.values()[videoLevel];
						CallingRequestService.getInstance().saveLocalVideoLevelWithUsername(PCCallingEasemobActivity.this, currentUserName, _otherUsername, videoLevel);
					}
				}
			}
            //版本
			if(data.containsKey("ver")) {
				String robotVersion = String.valueOf(data.get("ver"));
				if(StringUtils.isNotEmpty(robotVersion)) {
					_otherRobotVersion = Double.valueOf(robotVersion).intValue();
				}
			}
            
			if(data.containsKey("t")) {
				// Only a positive task id disables driving and swiping. Zero or a negative id
				// leaves the controls unchanged, but the field is still overwritten.
				transFileTaskId = Double.valueOf(String.valueOf(data.get("t"))).intValue();
				if(transFileTaskId > 0) {
					Log.i(" transFileTaskId ", "任务ID：" + transFileTaskId);
					//隐藏遥控
					robotGestureControlView.setIsAllowCtrl(false);
					robotGestureControlView.setIsAllowSwipe(false);
				}
			}
            //速度
			if(data.containsKey("rct")) {
				RobotConfigVo robotConfigVo = JsonUtils.jsonToObject((String) data.get("rct"), RobotConfigVo.class);
				if(robotConfigVo != null) {
					if(robotConfigVo.getRobotSpeedType() >= 0
							&& robotConfigVo.getRobotSpeedType() < PadBotConstants.ROBOT_SPEED.values().length) {
						// An out-of-range speed type keeps the previous speed, while auto
						// avoidance is still updated.
						tempRobotSpeed = PadBotConstants.ROBOT_SPEED.values()[robotConfigVo.getRobotSpeedType()];
					}
					tempAutoInfra = robotConfigVo.getAutoInfra();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(tempRobotSpeed == PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW) {
								robotSpeedGroup.check(R.id.anychat_speed_radio_first);
							} else if(tempRobotSpeed == PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_MID) {
								robotSpeedGroup.check(R.id.anychat_speed_radio_second);
							} else if(tempRobotSpeed == PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FAST) {
								robotSpeedGroup.check(R.id.anychat_speed_radio_Third);
							} else if(tempRobotSpeed == PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FASTER) {
								robotSpeedGroup.check(R.id.anychat_speed_radio_found);
							}
							autoEludeSwithch.setChecked(tempAutoInfra);
						}
					});
				}
			}
			//红外
			if(data.containsKey("inf")) {
				String infraredSensorInfo = (String) data.get("inf");
				if(StringUtils.isNotEmpty(infraredSensorInfo)) {
					String[] infraredSensorInfos = infraredSensorInfo.split(",");
					
					int rightLeft	  	= 0;
					int right 			= 0;
					int front 			= 0;
					int frontTwo 		= 0;
					int left 			= 0;
					if(infraredSensorInfos.length>0) {
						for(int i=0;i<infraredSensorInfos.length;i++) {
							// Versions 1900 to 1999 report at most three slots: slot 0 sets both
							// front and right, and slots 1 and 2 set rightLeft. Other versions use
							// five slots. "-" means clear, so "x,-,-,-,-" gives right only and
							// flag 1.
							if (_otherRobotVersion >= 1900 && _otherRobotVersion < 2000) {
								if(!"-".equals(infraredSensorInfos[i])) {
									if(i == 0) {
										front = 1;
										right = 1;
									} else if(i == 1) {
										rightLeft = 1;
									} else if(i == 2) {
										rightLeft = 1;
									}
								}
							} else {
								if(!"-".equals(infraredSensorInfos[i])) {
									if(i == 0) {
										right = 1;
									} else if(i == 1) {
										rightLeft = 1;
									} else if(i == 2) {
										front = 1;
									}
									else if(i == 3) {
										frontTwo = 1;
									}
									else if(i == 4) {
										left = 1;
									}
								}
							}
						}
					}
					// Left takes precedence over every other sensor and gives 12. Every listed
					// combination that includes rightLeft gives 3. The combinations 0011, 1011 and
					// 0111 (right, front, rightLeft, frontTwo) match no branch and leave
					// obstacleFlag at its previous value.
					if(left == 0 && right == 0 && front ==0 && rightLeft ==0 && frontTwo == 0) {
						obstacleFlag = 0;
					} else if(left == 1) {
						obstacleFlag = 12;
					} else if(right==1 && front==0 && rightLeft==0 && frontTwo==0){
						obstacleFlag = 1;
					} else if(right==0 && front==1 && rightLeft==0 && frontTwo==0) {
						obstacleFlag = 2;
					} else if(right==0 && front==0 && rightLeft==1 && frontTwo==0) {
						obstacleFlag = 3;
					} else if(right==0 && front==0 && rightLeft==0 && frontTwo==1) {
						obstacleFlag = 4;
					} else if(right==1 && front==1 && rightLeft==0 && frontTwo==0) {
						obstacleFlag = 5;
					} else if(right==1 && front==1 && rightLeft==1 && frontTwo==0) {
						obstacleFlag = 3;
					} else if(right==1 && front==1 && rightLeft==0 && frontTwo ==1) {
						obstacleFlag = 7;
					} else if(right==1 && front==0&& rightLeft==1 && frontTwo==0) {
						obstacleFlag = 3;
					} else if(right==0 && front==1 && rightLeft==1 && frontTwo==0) {
						obstacleFlag = 3;
					} else if(right==1 && front==0 && rightLeft==0 && frontTwo==1) {
						obstacleFlag = 10;
					} else if(right==0 && front==1 && rightLeft==0 && frontTwo==1) {
						obstacleFlag = 11;
					} else if(right==1 && front==1 && rightLeft==1 && frontTwo==1) {
						obstacleFlag = 3;
					}
					// This runnable reads obstacleFlag and tempAutoInfra when it runs, not when it
					// is posted, so a newer message can be seen here.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if(obstacleFlag == 0) { //无接触
									if(View.GONE != obstacleInfraLayout.getVisibility()) {
										obstacleInfraLayout.setVisibility(View.GONE);
										adjustLocalVideoInterfaceOrientation();
									}
									hasObstacle = false;
								} else {
									// While charging or searching for the charger, no collision
									// alert is shown, but hasObstacle is still set.
									if(!isChargeing && !isChargeSearching) {
										//碰撞报警
										if(tempAutoInfra && obstacleInfraLayout.getVisibility() != View.VISIBLE && !isControlHidden) {
											obstacleInfraLayout.setVisibility(View.VISIBLE);
											adjustLocalVideoInterfaceOrientation();
										} 
									}
									hasObstacle = true;
								}
								// With auto avoidance off, the alert layout is hidden whatever the
								// obstacle state.
								if(!tempAutoInfra) {
									obstacleInfraLayout.setVisibility(View.GONE);
									adjustLocalVideoInterfaceOrientation();
								}
							} catch (Exception e) {
							}
						}
					});
					// obstacleHandle only receives changes, so repeated identical readings do not
					// redraw the obstacle image.
					if(lastObstacleFlag != obstacleFlag) {
						Message msg = new Message();
						msg.what = obstacleFlag;
						obstacleHandle.sendMessage(msg);
						lastObstacleFlag = obstacleFlag;
					}
				}
			}
			//电池电量
			if(data.containsKey("vol")) {
				String powerStr = String.valueOf(data.get("vol"));
				// Accepts unsigned decimals such as "75", "75.0" or ".5". Signed values and
				// exponent forms are ignored. The level is power/25, so 75 gives 3.0 and 100 gives
				// 4.0.
				if(powerStr.matches("^(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
					double dpower = Double.valueOf(powerStr);
					Message msg = new Message();
					Bundle data1 = new Bundle();
					data1.putDouble("power", dpower);
					data1.putDouble("level", dpower/25.0);
					msg.setData(data1);
					powerHandler.sendMessage(msg);
				}
			}
			// The keys hac, cf and sic are exclusive within one message, in that order, so a
			// message carrying hac never handles cf or sic.
			if(data.containsKey("hac")) {
				// Charging reports are only read from robot version 1002 on. The format is
				// "value,time".
				if(_otherRobotVersion >= 1002) {
					String chargingInfo = (String) data.get("hac");
					String[] chargings = chargingInfo.split(",");
					if(chargings.length >= 2) {
						int chargingValue = Integer.valueOf(chargings[0]);
						long time = Long.valueOf(chargings[1]);
						if (chargingValue == 0) {
							if (lastRobotChargeValue != chargingValue) {
								// ignore a drop to 0 arriving within 2 time units of the last change
								if (time - lastRobotChargeTime <= 2L) {
									chargingValue = lastRobotChargeValue;
								}
								lastRobotChargeTime = time;
							}
						}
						lastRobotChargeValue = chargingValue;
						Log.e("anychat", "hac:"+lastRobotChargeValue);
						Message msg = new Message();
						msg.what = lastRobotChargeValue;
						chargeLayoutHandle.sendMessage(msg);	
					}
				}
			} else if(data.containsKey("cf")) {
				String stairsInfo = (String) data.get("cf");
				if(StringUtils.isNotEmpty(stairsInfo)) {
					// Any non-empty stairs report posts message 6. The content itself is not used.
					handler.sendEmptyMessage(6);
				}
			}else if(data.containsKey("sic")) {//收到影像图层图片显示
				String imageShow = (String) data.get("sic");
				if(StringUtils.isNotEmpty(imageShow)) {
					if("1".equals(imageShow)) {
						isNeedAllHidden = false;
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
			
			//ic 显示远端的
			//in 图片名称
			if(data.containsKey("ic")) {
				String lowQualityVideo = String.valueOf(data.get("ic"));
				if(StringUtils.isNotEmpty(lowQualityVideo)) {
					try {
						if("1".equals(lowQualityVideo)) {
							isNeedAllHidden = false;
							isNeedRemoteHidde = true;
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
			} else if(data.containsKey("in")) {//图片名称
				String jpgName = (String) data.get("in");
				if(StringUtils.isNotEmpty(jpgName)) {
					imageName = jpgName;
					// From Android 6.0, the download waits for the storage permission. imageName
					// and the "load" type carry the request into the permission callback.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						//在6.0以上先申请存储权限
						permissionRequestType = "load";
						permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
					} else {
					   String url = IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea())+"/"+jpgName;
					   downLoad(url);
					}
				} 
			} else if(data.containsKey("ns")) {
				String wlanStr = (String) data.get("ns");
				if(StringUtils.isNotEmpty(wlanStr)) {
					try {
						final int wlanNum = Integer.valueOf(wlanStr);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(_isOtherRobotConnect) {
									if(wifiImageLayout.getVisibility() != View.VISIBLE) {
										wifiImageLayout.setVisibility(View.VISIBLE);
									}
								} else {
									wifiImageLayout.setVisibility(View.GONE);
								}
								// Only 1 to 4 map to an icon, at index wlanNum-1. Any other number
								// keeps the current icon.
								if(wlanNum >= 1 && wlanNum <= wifiImages.length) {
									Drawable drawable = PCCallingEasemobActivity.this.getResources().getDrawable(wifiImages[wlanNum-1]);
									wifiImageView.setImageDrawable(drawable);
								}
							}
						});
						// The blinking timer starts at signal 4 or above and runs every 700 ms
						// after 100 ms. The null check keeps it to one timer. Lower values cancel
						// it and drop the reference, because a cancelled Timer cannot be
						// rescheduled.
						if(wlanNum >= 4) {
							if(wifiImageTimer == null) {
								wifiImageTimer = new Timer();
								wifiImageTimer.scheduleAtFixedRate(wifiImageTimerTask, 100, 700);
							}
						} else {
							if(wifiImageTimer != null) {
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
	}

}
