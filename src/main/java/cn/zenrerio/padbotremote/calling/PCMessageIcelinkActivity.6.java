package cn.zenrerio.padbotremote.calling;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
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
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import cn.zenrerio.padbotremote.ui.SegmentedRadioGroup;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import webrtc.App;

public class PCMessageIcelinkActivity extends PCBaseVideoActivity implements
		App.FMIcelinkDataInterface,
		App.FMIcelinkConferenceInterface, OssService.IOssImageInterFace, OnPermissionCallback,
		PCBaseVideoActivity.OnSoftKeyboardStateChangedListener
{
	/**
	 * Static, so shared by every instance of this activity.
	 */
	private static boolean isChargeSearching;
	private static boolean isChargeing;
	private boolean hasObstacle;
	/*远程设备方向*/
	String remoteDeviceDirection;
	private String _otherUsername;
	/*机器人版本*/
	int _otherRobotVersion;
	/**接收到的视频质量*/
	PadBotConstants.VIDEO_LEVEL localVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
	
	private CallingNotifyVo callingNotifyVo;
	private App app;
	private TimerTask callingHeartbeatTask;
	private Timer timer;
	private SwitchButton autoEludeSwithch;
	private RelativeLayout obstacleInfraLayout;
	private RelativeLayout remoteView;
	private RobotLeftControlView robotLeftControlView;
	private RobotRightControlView robotRightControlView;
	private LinearLayout operatePointView;
	private RelativeLayout robotChargeLayout;
	private RobotGestureControlView robotGestureControlView;
	private RelativeLayout speedLayout;
	private RelativeLayout autoEludeLayout;
	private SegmentedRadioGroup robotSpeedGroup;
	private LinearLayout wifiImageLayout;
	private PadBotConstants.ROBOT_SPEED  tempRobotSpeed;
	private boolean tempAutoInfra;
	private ImageView wifiImageView;
	private ImageView chargeButtonImageView;
	private long lastRobotChargeTime;
	private int lastRobotChargeValue;
	private Handler chargeLayoutHandle;
	private boolean isNeedAllHidden;
	

	@Override
	public void FMIcelinkLinkDownEvent() {
		if(surfaceCartoonTimer != null){
			surfaceCartoonTimer.cancel();
			surfaceCartoonTimer = null;
		}
		if(surfaceCartoonTask!=null){
			surfaceCartoonTask.cancel();
		}
		if(surfaceRemoteHandler!=null){
			surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
			surfaceRemoteHandler = null;
		}
		// Set before finishVideoChat so that it already sees the disconnect as local.
		_isSelfDisconnect = true;
		finishVideoChat(false);
	}

	boolean _isOtherRobotConnect;
	boolean _isOtherRobotControl;
	boolean _isSelfDisconnect;
	boolean isControlHidden;


	private boolean isSpeechImage;
	private String speechOriginalImagePath;
	private String speechOriginalImageUrl;
	private String sppechCropRectImageUrl;
	private String speechImageSuffix;
	private boolean isUseSpeechFunction = false;
	private ImageView speechImageView;
	private String currentUserName;
	private boolean isNeedRemoteHidde;
	private FrameLayout showImageFrameLayout;
	private int transFileTaskId;
	private ProgressDialog mProgressDialog;
	private String tempImagePath;
	private String tempImageTransferName;
	private Timer wifiImageTimer;
	private TimerTask wifiImageTimerTask;
	private LinearLayout powerLayout;
	private int lastObstacleFlag;
	/**
	 * Starts at 3 and keeps its value when no infrared combination matches.
	 */
	private int obstacleFlag = 3;
	private Timer surfaceCartoonTimer;
	private Handler surfaceRemoteHandler;
	private Integer[] wifiImages = {R.drawable.robot_wifi_1, R.drawable.robot_wifi_2,
			R.drawable.robot_wifi_3, R.drawable.robot_wifi_4};

	private Handler obstacleHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what carries obstacleFlag.
			int flag = msg.what;
			setObstacleInfraImageView(flag);
			adjustLocalVideoInterfaceOrientation();
		}
	};

	/**
	 * 解析远程发送过来的控制消息
	 * @param data
	 */
	public final void handleDataReceiveEvent(String data) {
		Log.i("CallingAnyChat", "接收到的数据：" + data);
		if (StringUtils.isEmpty(data)) {
			return;
		}
		// Gson turns JSON numbers in a Map<String, Object> into Double, so String.valueOf gives
		// text like "1.0". That is why values below go through Double.valueOf(...).intValue().
		// String.valueOf(null) yields "null", which Double.valueOf rejects by throwing out of this
		// method.
		Map<String, Object> paramMap = JsonUtils.jsonToMap(data,
				new TypeToken<Map<String, Object>>() {});

		if (paramMap == null || paramMap.size() <= 0) {
			return;
		}

		// Accepts a boolean or a number: true gives 1, false gives 0, and "1.0" gives 1. Any value
		// other than 1 hides the controls and resets _otherRobotVersion to 0.
		if (paramMap.containsKey("c")) {
			String tempValueString = String.valueOf(paramMap.get("c"));

			if (tempValueString != null && StringUtils.isNotEmpty(tempValueString)) {
				int control = 0;
				if ("true".equals(tempValueString) || "false".equals(tempValueString)) {
					control = Boolean.valueOf(tempValueString)?1:0;
				} else {
					control = Double.valueOf(tempValueString).intValue();
				}
				if (control == 1) {
					// The side controls are re-shown only if they were hidden and the point view
					// is not visible.
					if( isControlHidden && operatePointView.getVisibility() != View.VISIBLE){
						robotLeftControlView.show();
						robotRightControlView.show();
						if(isUseSpeechFunction){
							speechImageView.setVisibility(View.VISIBLE);
						}
					}
					speedLayout.setVisibility(View.VISIBLE);
					autoEludeLayout.setVisibility(View.VISIBLE);
					_isOtherRobotControl = true;
					robotGestureControlView.setIsAllowSwipe(true);
				} else {
					_isOtherRobotControl = false;
					robotGestureControlView.setIsAllowSwipe(false);
					robotLeftControlView.hide();
					robotRightControlView.hide();
					obstacleInfraLayout.setVisibility(View.GONE);
					robotChargeLayout.setVisibility(View.GONE);
					powerLayout.setVisibility(View.GONE);
					chargeButtonImageView.setVisibility(View.GONE);
					speedLayout.setVisibility(View.GONE);
					autoEludeLayout.setVisibility(View.GONE);
					_otherRobotVersion = 0;
				}
			}
		}

		// Works like "c", but also sets the connect flag. Switching off clears both the connect
		// and control flags.
		if (paramMap.containsKey("ct")) {
			String tempValueString = String.valueOf(paramMap.get("ct"));

			if (tempValueString != null && StringUtils.isNotEmpty(tempValueString)) {
				int control = 0;
				if ("true".equals(tempValueString) || "false".equals(tempValueString)) {
					control = Boolean.valueOf(tempValueString) ? 1 : 0;
				} else {
					control = Double.valueOf(tempValueString).intValue();
				}
				if (control == 1) {
					robotGestureControlView.setIsAllowSwipe(true);
					_isOtherRobotConnect = true;
					speedLayout.setVisibility(View.VISIBLE);
					autoEludeLayout.setVisibility(View.VISIBLE);
					showControl();
				} else {
					robotGestureControlView.setIsAllowSwipe(false);
					_isOtherRobotControl = false;
					_isOtherRobotConnect = false;
					robotLeftControlView.hide();
					robotRightControlView.hide();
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

		if (paramMap.containsKey("d")) {
			Object remoteDevive = paramMap.get("d");
			if (remoteDevive != null) {
				// A value that is not a String throws ClassCastException here.
				String value = (String) remoteDevive;
				if (StringUtils.isNotEmpty(value)) {
					remoteDeviceDirection = value;
				}
			}
		}

		// An index outside VIDEO_LEVEL, or equal to the current level, is ignored. The level is
		// saved for this user pair, then the previous media solution is copied into
		// lastSelectedMediaSolution before current is replaced.
		if (paramMap.containsKey("r")) {
			String tempValueString = String.valueOf(paramMap.get("r"));

			if (tempValueString != null) {
				int remoteVideoLevalIndex = Double.valueOf(tempValueString).intValue();
				if (remoteVideoLevalIndex >= 0
						&& remoteVideoLevalIndex < PadBotConstants.VIDEO_LEVEL.values().length
						&& localVideoLevel.ordinal() != remoteVideoLevalIndex) {
					localVideoLevel = PadBotConstants.VIDEO_LEVEL.values()[remoteVideoLevalIndex];
					CallingRequestService.getInstance().saveLocalVideoLevelWithUsername(
							PCMessageIcelinkActivity.this, currentUserName,
							_otherUsername, remoteVideoLevalIndex);


					IcelinkService.getInstance().lastSelectedMediaSolution = IcelinkService
							.getInstance().currentSelectedMediaSolution;
					IcelinkService.getInstance().currentSelectedMediaSolution = IcelinkService
							.getInstance()
							.loadMediaSolutionByMediaLevel(localVideoLevel);
					IcelinkService.getInstance().isMediaSolutionChanged = true;

				}
			}
		}

		// This runs before "inf" and "hac" in the same message, so a version sent together with
		// them already applies. For example, 1902.0 becomes 1902.
		if (paramMap.containsKey("ver")) {
			String tempValString = String.valueOf(paramMap.get("ver"));
			if (StringUtils.isNotEmpty(tempValString)) {
				_otherRobotVersion = Double.valueOf(tempValString).intValue();
			}
		}

		// Any positive task ID turns off gesture control and swipe. Zero or a negative ID leaves
		// them unchanged.
		if (paramMap.containsKey("t")) {
			transFileTaskId = Double.valueOf(String.valueOf(paramMap.get("t")))
					.intValue();
			if (transFileTaskId > 0) {
				Log.i(" transFileTaskId ", "任务ID："+transFileTaskId);
				robotGestureControlView.setIsAllowCtrl(false);
				robotGestureControlView.setIsAllowSwipe(false);
			}
		}

		//接收服务器传递过来的速度信息
		if (paramMap.containsKey("rct")) {
			//机器人速度
			RobotConfigVo vo = JsonUtils.jsonToObject((String) paramMap.get("rct"),
					RobotConfigVo.class);
			// A speed index out of range also leaves tempAutoInfra unchanged.
			if(vo != null && vo.getRobotSpeedType() >= 0
					&& vo.getRobotSpeedType() < PadBotConstants.ROBOT_SPEED.values().length){
				tempRobotSpeed = PadBotConstants.ROBOT_SPEED.values()[vo.getRobotSpeedType()];
				tempAutoInfra = vo.getAutoInfra();
				if(tempRobotSpeed == PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW){
					robotSpeedGroup.check(R.id.anychat_speed_radio_first);
				}else if(tempRobotSpeed == PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_MID){
					robotSpeedGroup.check(R.id.anychat_speed_radio_second);
				}else if(tempRobotSpeed == PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FAST){
					robotSpeedGroup.check(R.id.anychat_speed_radio_Third);
				}else if(tempRobotSpeed == PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FASTER){
					robotSpeedGroup.check(R.id.anychat_speed_radio_found);
				}
				autoEludeSwithch.setChecked(tempAutoInfra);
			}
		}

		if (paramMap.containsKey("inf")) {
			Object infrared = paramMap.get("inf");
			if(infrared != null){
				String value = (String)infrared;
				if(StringUtils.isNotEmpty(value)){


					/*
					红外数据以逗号分隔，值为"-"的位置视为该红外无障碍，
					各位置的含义按机器人版本区分。
					*/
					String[] commands = value.split(",");
					boolean leftinfrared = false;
					boolean middleleftinfrared = false;
					boolean middleinfrared = false;
					boolean middlerightinfrared = false;
					boolean rightinfrared = false;
					if(commands.length > 0){
						for (int i = 0; i < commands.length; i++) {
							// Versions 1900 to 1999 report three positions. Index 0 sets both left
							// and middle, and indexes 1 and 2 both set middleleft. Other versions
							// use five positions. For example, "-,1,-,-,-" on version 1500 sets
							// only middleleft.
							if(_otherRobotVersion >= 1900 && _otherRobotVersion <2000){
								if("-".equals(commands[i])){
									continue;
								}
								if(i==0){
									leftinfrared = true;
									middleinfrared = true;
								}else if(i == 1){
									middleleftinfrared = true;
								}else if(i == 2){
									middleleftinfrared = true;
								}
							}else{
								if("-".equals(commands[i])){
									continue;
								}
								if(i==0){
									middleinfrared = true;
								}else if(i == 1){
									middleleftinfrared = true;
								}else if(i == 2){
									leftinfrared = true;
								}else if(i == 3){
									middlerightinfrared = true;
								}else if(i == 4){
									rightinfrared = true;
								}
							}

						}
					}

					// The first matching branch wins, and right alone forces 12 whatever the
					// others are. A combination that no branch lists keeps the previous
					// obstacleFlag. For example, only middle gives 1, and middle plus left gives
					// 5.
					if(rightinfrared==false &&middleinfrared==false 
							&&leftinfrared ==false 	&&middleleftinfrared==false
							&&middlerightinfrared==false
							){
						obstacleFlag = 0;
					}else if(rightinfrared == true){
						obstacleFlag = 12;
					}else if(middleinfrared==true && leftinfrared ==false 
							&&middleleftinfrared==false 
							&&middlerightinfrared==false){
						obstacleFlag = 1;
					}else if(middleinfrared==false &&leftinfrared ==true &&middleleftinfrared==false &&middlerightinfrared==false){
						obstacleFlag =2;
					}else if(middleinfrared==false &&leftinfrared ==false &&middleleftinfrared==true &&middlerightinfrared==false){
						obstacleFlag =3;	
					}else if(middleinfrared==false &&leftinfrared ==false &&middleleftinfrared==false &&middlerightinfrared==true){
						obstacleFlag=4;	
					}else if(middleinfrared == true &&leftinfrared ==true &&middleleftinfrared==false &&middlerightinfrared==false){
						obstacleFlag=5;
					}else if(middleinfrared == true &&leftinfrared ==true &&middleleftinfrared==true &&middlerightinfrared==false){
						obstacleFlag=3;
					}else if(middleinfrared == true &&leftinfrared ==true &&middleleftinfrared==false &&middlerightinfrared==true){
						obstacleFlag=7;	
					}else if(middleinfrared == true &&leftinfrared ==false &&middleleftinfrared==true &&middlerightinfrared==false){
						obstacleFlag=3;	
					}else if(middleinfrared == false &&leftinfrared ==true &&middleleftinfrared==true &&middlerightinfrared==false){
						obstacleFlag=3;	
					}else if(middleinfrared == true &&leftinfrared ==false &&middleleftinfrared==false &&middlerightinfrared==true){
						obstacleFlag=10;	
					}else if(middleinfrared == false&&leftinfrared ==true &&middleleftinfrared==false &&middlerightinfrared==true){
						obstacleFlag = 11;
					}else if(middleinfrared ==true&&leftinfrared ==true &&middleleftinfrared==true &&middlerightinfrared==true){
						obstacleFlag = 3;	
					}
					
					
	
					
				    if(obstacleFlag ==0){
						//无障碍时隐藏红外状态图片
						if(View.GONE !=  obstacleInfraLayout.getVisibility()){
							obstacleInfraLayout.setVisibility(View.GONE);
						}
						hasObstacle = false;
					}else{
						//自动红外开启时显示红外图片
						if(!isChargeing && !isChargeSearching && tempAutoInfra){
							if(obstacleInfraLayout.getVisibility() != View.VISIBLE && !isControlHidden && !isNeedAllHidden){
								obstacleInfraLayout.setVisibility(View.VISIBLE);
							}
						}
						hasObstacle = true;
					}
					
					//若自动红外为否，则隐藏红外图片
					if(!tempAutoInfra){
						obstacleInfraLayout.setVisibility(View.GONE);
					}
					adjustLocalVideoInterfaceOrientation();
					// Only a changed flag is posted, so the image is not reset on every repeat.
					// The "ct" off branch sets lastObstacleFlag to -1 so the next flag is always
					// posted.
					if(lastObstacleFlag != obstacleFlag){
						Message msg = new Message();
						msg.what = obstacleFlag;
						obstacleHandle.sendMessage(msg);
						lastObstacleFlag = obstacleFlag;
					}
				}
			}
		}
		if (paramMap.containsKey("vol")) {
			String powerPercentage = String.valueOf(paramMap.get("vol"));
			// Accepts unsigned decimals such as "80", "80.5" and ".5". The pattern also matches an
			// empty string, which Double.valueOf then rejects by throwing. The level is power/25,
			// so 80 gives 3.2.
			if (powerPercentage.matches("^(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
				double power = Double.valueOf(powerPercentage);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putDouble("power", power);
				bundle.putDouble("level", power/25.0);
				msg.setData(bundle);
				powerHandler.sendMessage(msg);
			}
		}

		// "hac", "cf" and "sic" form one else-if chain. A message that carries "hac" never reaches
		// "cf" or "sic", even when the version is below 1002.
		if (paramMap.containsKey("hac")) {
			if(_otherRobotVersion >= 1002){
				String str = (String) paramMap.get("hac");
				/*
				hac 格式为 "充电状态,时间戳"；
				状态变为0且距上次变化不超过2时，沿用上次的充电状态
				*/
				String[] array = str.split(",");
				if(array.length >= 2){

					int chargeStatus = Integer.valueOf(array[0]);
					long chargeTime = Long.valueOf(array[1]);
					// Only a 0 that differs from the last status is checked or re-stamped. For
					// example, last status 1, then "0,101" with lastRobotChargeTime 100: the gap
					// is 1, which is at most 2, so 1 is kept and the time becomes 101.
					if(chargeStatus == 0){
						if(lastRobotChargeValue != chargeStatus){
							if((chargeTime - lastRobotChargeTime) <= 2){
								chargeStatus = lastRobotChargeValue;
							}
							lastRobotChargeTime = chargeTime;
						}
					}
					lastRobotChargeValue = chargeStatus;
					Log.i("anychat","hac:"+lastRobotChargeValue);
					// This reads lastRobotChargeValue when it runs, not when it is posted. new
					// Handler() needs a Looper on the calling thread.
					new Handler().postDelayed(new Runnable(){
						public void run() {
							Message msg = new Message();
							msg.what = lastRobotChargeValue;
							chargeLayoutHandle.sendMessage(msg);
						}
					}, 1);
				}
			}
		} else if (paramMap.containsKey("cf")) { //切换摄像头
			String controlString = (String) paramMap.get("cf");
			if (StringUtils.isNotEmpty(controlString)) {
				app.useNextVideoDevice();
			}
		} else if(paramMap.containsKey("sic")){
			String tempValString = (String) paramMap.get("sic");
			if (StringUtils.isNotEmpty(tempValString)) {
				// 远程开启语音图片功能时隐藏视频视图
				if("1".equals(tempValString)){
					isNeedRemoteHidde = true;
					remoteView.setVisibility(View.GONE);
					showImageFrameLayout.setVisibility(View.INVISIBLE);
					robotGestureControlView.setIsAllowCtrl(true);
					robotGestureControlView.setIsAllowSwipe(true);
					adjustLocalVideoInterfaceOrientation();

				}
			}
		}

		// "ic", "in" and "ns" also form one chain, so "ic" hides the other two.
		if (paramMap.containsKey("ic")) {
			String tempValString = String.valueOf(paramMap.get("ic"));
			if (StringUtils.isNotEmpty(tempValString)) {
				try {
					// 远程开启语音图片功能时隐藏视频视图
					if("1".equals(tempValString)){
						isNeedRemoteHidde = true;
						remoteView.setVisibility(View.GONE);
						adjustLocalVideoInterfaceOrientation();
						
					}
				} catch (Exception e) {

				}
			}
		}else if(paramMap.containsKey("in")){

			// The image name is appended to the OSS server chosen for the call's server area.
			String imageName = (String)paramMap.get("in");
			if(StringUtils.isNotEmpty(imageName)){
				StringBuilder ossServerStr = new StringBuilder();
				ossServerStr.append(IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea()));
				ossServerStr.append("/");
				ossServerStr.append(imageName);
				downLoad(ossServerStr.toString());
			}
		}else if(paramMap.containsKey("ns")){

			String tempValString = (String)paramMap.get("ns");
			if(StringUtils.isNotEmpty(tempValString)){
				try {
					int level = Integer.valueOf(tempValString);
					if(_isOtherRobotConnect){
						if(wifiImageLayout.getVisibility() != View.VISIBLE ){
							wifiImageLayout.setVisibility(View.VISIBLE);

						}
					}else{
						wifiImageLayout.setVisibility(View.GONE);
					}

					// At level 4 or above the animation timer is created only once. Lower levels
					// cancel it and drop it.
					if (level >= 4) {
						if(wifiImageTimer == null){
							wifiImageTimer = new Timer();
							wifiImageTimer.scheduleAtFixedRate(wifiImageTimerTask, 100, 700);
						}
					}else{
						if(wifiImageTimer != null){
							wifiImageTimer.cancel();
							wifiImageTimer = null;
						}
					}
					// Level n picks wifiImages[n-1], so only 1 to 4 are valid. Any other level
					// throws here and is caught, after the timer has already been started or
					// stopped.
					Drawable drawable = getResources().getDrawable(wifiImages[level-1]);
					wifiImageView.setImageDrawable(drawable);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}



	@Override
	public void finish() {
		// Stops the heartbeat before the activity finishes.
		stopCallingHeartbeat();
		super.finish();
	}

	// *******************************************************************************************************
	// ************* 通话心跳使用的方法
	// *******************************************************************************************************

	public void startCallingHeartbeat(final String callingRequestId) {
		Log.i("calling_heartbeat_test", "icelink start");
		if (callingHeartbeatTask != null) {
			callingHeartbeatTask.cancel();
			callingHeartbeatTask = null;
		}

		callingHeartbeatTask = new TimerTask() {
			@Override
			public void run() {
				Log.i("calling_heartbeat_test", "icelink beat");
				CallingRequestService.getInstance().updateCallingHeartbeartTime(
						currentUserName, callingRequestId);
			}
		};

		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(callingHeartbeatTask, 0, 20*1000);

	}

	/**
	 * Cancels only the task, so the Timer stays for the next start.
	 */
	public void stopCallingHeartbeat() {
		Log.i("calling_heartbeat_test", "icelink stop");
		if (callingHeartbeatTask != null) {
			callingHeartbeatTask.cancel();
			callingHeartbeatTask = null;
		}
	}

	// ************ 图片处理用的方法
	/**
	 * 图片上传成功
	 * 
	 * @param filePath
	 *            文件
	 */
	@Override
	public void upLoadSuccess(String filePath) {
		if (isSpeechImage) {
			// For speech images, only the upload of the original image path sends the message.
			// Other paths are ignored.
			if(speechOriginalImagePath.equals(filePath)){
				new AddSpeechImageAsyncTask(speechOriginalImageUrl, sppechCropRectImageUrl,
						speechImageSuffix).execute();
				// A speech image is sent as a full endpoint path under "ip". Otherwise only the
				// bare name goes under "in", and the receiver adds the server.
				sendNewMessageByKey("ip", PadBotConstants.ALIYUN_OSS_BUCKET_END_POINT + "/"+ tempImageTransferName);
			}
		} else {
			sendNewMessageByKey("in", tempImageTransferName);
		}
	}

	@Override
	public void upLoadFailed(String filePath) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void upLoadProgress(int progress) {
		// Expects mProgressDialog to be set before progress arrives. At 100 the dialog is
		// dismissed and the temp file is deleted.
		mProgressDialog.setProgress(progress);
		if (progress == 100) {
			mProgressDialog.dismiss();
			if (StringUtils.isNotEmpty(tempImagePath)) {
				File file = new File(tempImagePath);
				if (file.exists()) {
					file.delete();
				}
			}


		}
	}

}
