package cn.zenrerio.padbotremote.calling;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import cn.zenrerio.padbotremote.ui.PCRobotControlPanelView;
import cn.zenrerio.padbotremote.ui.SegmentedRadioGroup;

import com.bumptech.glide.Glide;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Call screen that sends robot orders under message key "b", keeps a repeating "X" heartbeat while
 * a move order is active, uploads pictures and shows obstacle icons.
 */
public class PCCallingEasemobActivity extends PCBaseEasemobCallActivity  implements OssService.IOssImageInterFace, OnPermissionCallback{
	private SegmentedRadioGroup controlModeGroup;
	private RelativeLayout singleHandDirectionRelativeLayout;
	private boolean isSingleHand = true;
	private PCRobotControlPanelView robotControlPanelView;
	private RobotLeftControlView robotLeftControlView;
	private RobotRightControlView robotRightControlView;
	boolean isFinish = false;
	private CallingNotifyVo callingNotifyVo;
	private ImageView pictureImageView, smallImageView;
	private TextView pictureTextView;
	private RobotGestureControlView robotGestureControlView;
	private OssService ossService;
	private Timer timer;
	private Timer robotHeartBeatTimer;
	private TimerTask robotHeartBeatTask;
	private TimerTask speechDismissPointTimerTask, stopOrderTimerTask, speechControlStopTimerTask;
	private boolean isSpeechControlEnable;
	private boolean isNeedRemoteHidde;
	private String tempImageTransferName;
	int tempTransferProgress;
	boolean _isOtherRobotConnect;
	private boolean isCallingConnected = false;
	private ImageView obstacleInfraImageView;
	private Drawable obstacleLeftdrawable_1, obstacleRightdrawable_2, 
	                 obstacleMiddledrawable_3, obstacleBackdrawable_4, 
	                 obstacleLeftRightdrawable_5, obstacleLeftRightBackdrawable_7, 
					 obstacleLeftBackdrawable_10, obstacleRightBackdrawable_11,
	                 obstacleRTopDrawable_12;
	
	/**
	 * Null or empty text sends nothing. The stop orders "0", "X0", "<", ">" and "%" cancel the
	 * heartbeat. Move orders X1 to XU (XD and XE are not in the list) restart it. In every case
	 * the order itself then goes through sendBluetoothOrder.
	 */
	public void sendRobotOrder(String orderText){
		if(StringUtils.isNotEmpty(orderText)){
			if(orderText.equals("0") || orderText.equals("X0") 
					|| orderText.equals("<") || orderText.equals(">") 
					|| orderText.equals("%")){
				/** 取消掉"心跳包"的操作 */
				if(robotHeartBeatTask != null) {
					robotHeartBeatTask.cancel();
					robotHeartBeatTask = null;
					Log.i("PCCallingEasemobActivity", "robotHeartBeatTask set nil");
				}
			} 
			else if(orderText.equals("X5") || orderText.equals("XA")
					|| orderText.equals("X1") || orderText.equals("X2")
					|| orderText.equals("X3") || orderText.equals("X4")
					|| orderText.equals("X6") || orderText.equals("X7")
					|| orderText.equals("X8") || orderText.equals("X9")
					|| orderText.equals("XB") || orderText.equals("XC")
					|| orderText.equals("XF") || orderText.equals("XG")
					|| orderText.equals("XH") || orderText.equals("XI")
					|| orderText.equals("XJ") || orderText.equals("XK")
					|| orderText.equals("XL") || orderText.equals("XM")
					|| orderText.equals("XN") || orderText.equals("XO")
					|| orderText.equals("XP") || orderText.equals("XQ")
					|| orderText.equals("XR") || orderText.equals("XS")
					|| orderText.equals("XT") || orderText.equals("XU") ){

				// Cancel before building a new task so that only one heartbeat runs. A cancelled
				// TimerTask cannot be scheduled again, so a fresh instance is always created.
				if(robotHeartBeatTask != null) {
					robotHeartBeatTask.cancel();
					robotHeartBeatTask = null;
					Log.i("PCCallingEasemobActivity", "robotHeartBeatTask set nil");
				}

                if(robotHeartBeatTask==null){
                    robotHeartBeatTask = new TimerTask() {
                        @Override
                        public void run() {
                           // "X" matches neither list, so the heartbeat only resends and never
                           // reschedules itself.
                           sendRobotOrder("X");
                        }
                    };
                    // Requires timer to be set. The first "X" goes out after 600 ms, then one
                    // every 600 ms, on the Timer thread.
                    timer.schedule(robotHeartBeatTask, 600, 600);
                    Log.i("PCCallingEasemobActivity", "robotHeartBeatTask build");
                }
            }
			sendBluetoothOrder(orderText);
		}
	}
	/**
	 * Every order is sent first; the heartbeat and the pending stop and speech tasks are adjusted
	 * afterwards.
	 */
	private void sendBluetoothOrder(String orderText) {
		 this.sendNewMessageByKey("b", orderText);
		 if(!"X".equals(orderText) && !orderText.equals("&") 
				 && !orderText.equals(":") && !orderText.equals(";") 
				 && !orderText.equals("?") && orderText.equals("0")){
			 if(robotHeartBeatTask != null) {
				 robotHeartBeatTask.cancel();
				 robotHeartBeatTask = null;
				 Log.i("PCCallingEasemobActivity", "robotHeartBeatTask set nil");		
			 }	 
		 }
		// Receiving any of these orders ends the heartbeat.
		if(orderText.equals("D") || orderText.equals("E")
				|| orderText.equals("V") || orderText.equals("W")
				|| orderText.equals("[") || orderText.equals("]")
				|| orderText.equals("Y") || orderText.equals("Z")
				|| orderText.equals("<") || orderText.equals(">") 
				|| orderText.equals("%")
				|| orderText.equals("+") || orderText.equals("-")
				|| orderText.equals("(") || orderText.equals(")")
				|| orderText.equals(",") ){
			if(robotHeartBeatTask != null) {
				robotHeartBeatTask.cancel();
				robotHeartBeatTask = null;
				Log.i("PCCallingEasemobActivity", "robotHeartBeatTask set nil");
			}
		} else if(orderText.equals("X5") || orderText.equals("XA")
				|| orderText.equals("X1") || orderText.equals("X2")
				|| orderText.equals("X3") || orderText.equals("X4")
				|| orderText.equals("X6") || orderText.equals("X7")
				|| orderText.equals("X8") || orderText.equals("X9")
				|| orderText.equals("XB") || orderText.equals("XC")
				|| orderText.equals("XF") || orderText.equals("XG")
				|| orderText.equals("XH") || orderText.equals("XI")
				|| orderText.equals("XJ") || orderText.equals("XK")
				|| orderText.equals("XL") || orderText.equals("XM")
				|| orderText.equals("XN") || orderText.equals("XO")
            	|| orderText.equals("XP") || orderText.equals("XQ")
            	|| orderText.equals("XR") || orderText.equals("XS")
            	|| orderText.equals("XT") || orderText.equals("XU") ){

			if(robotHeartBeatTask != null) {
				robotHeartBeatTask.cancel();
				robotHeartBeatTask = null;
				Log.i("PCCallingEasemobActivity", "robotHeartBeatTask set nil");		
			}

           // A new move order drops any pending stop task.
           if(stopOrderTimerTask != null) {
                stopOrderTimerTask.cancel();
                stopOrderTimerTask = null;
                Log.i("PCCallingEasemobActivity", "stopOrderTimerTask set nil");
            }

            // When called from sendRobotOrder, the step above has already cancelled the task built
            // there. The running heartbeat therefore always ends up on robotHeartBeatTimer,
            // calling this method directly.
            if(robotHeartBeatTask==null){
            	 robotHeartBeatTask = new TimerTask() {
                     @Override
                     public void run() {
                    	 sendBluetoothOrder("X");
                     }
                 };
                robotHeartBeatTimer.schedule(robotHeartBeatTask, 600, 600);
                Log.i("PCCallingEasemobActivity", "robotHeartBeatTask build");
            }

            // With speech control on, a new move order cancels the pending speech stop and
            // dismiss-point tasks.
            if(this.isSpeechControlEnable){
            	if(this.speechControlStopTimerTask != null){
            		this.speechControlStopTimerTask.cancel();
            		this.speechControlStopTimerTask = null;
            	}

            	if(this.speechDismissPointTimerTask != null){
            		this.speechDismissPointTimerTask.cancel();
            		this.speechDismissPointTimerTask = null;
            	}
            }

        }
	}
	private void saveHandTypePreferToLocal(boolean isSingle) {	
		this.isSingleHand = isSingle;
		RobotService.getInstance().saveHandOperateTypeToLocal(getApplicationContext(), isSingle);
	}
	
	/**
	 * Only 1 means single-hand; any other stored value, including none, selects double-hand.
	 */
	private void setupHandPreferFormLocal() {
		int handPrefer = RobotService.getInstance().getHandOperateTypeFromLocal(getApplicationContext());
		if(handPrefer == 1){
			this.isSingleHand = true;
			this.controlModeGroup.check(R.id.anychat_control_radio_single_hand);
		}else{
			this.isSingleHand = false;
			this.controlModeGroup.check(R.id.anychat_control_radio_double_hand);
		}
	}
	
	/**
	 * Does nothing until the call is connected. The panel is forced hidden while no robot is
	 * connected. The single-hand direction layout is always hidden.
	 */
	private void setControlViewIsShow(boolean is_show_control_panel){
		if (!this.isCallingConnected)
			return;
		if(!this._isOtherRobotConnect)
			is_show_control_panel = false;
		if(is_show_control_panel){
			if(this.isSingleHand){ //单手模式
				this.robotControlPanelView.show();
                this.robotLeftControlView.hide();
                this.robotRightControlView.hide();
                this.robotControlPanelView.setVisibility(View.VISIBLE);
				this.robotLeftControlView.setVisibility(View.GONE);
				this.robotRightControlView.setVisibility(View.GONE);
                this.singleHandDirectionRelativeLayout.setVisibility(View.GONE);
			}else{ //双手模式
				this.robotControlPanelView.hide();
                this.robotLeftControlView.show();
                this.robotRightControlView.show();
                this.robotControlPanelView.setVisibility(View.GONE);
				this.robotLeftControlView.setVisibility(View.VISIBLE);
				this.robotRightControlView.setVisibility(View.VISIBLE);
                this.singleHandDirectionRelativeLayout.setVisibility(View.GONE);
			}
		}else{
			this.robotControlPanelView.hide();
            this.robotLeftControlView.hide();
            this.robotRightControlView.hide();
            this.robotControlPanelView.setVisibility(View.GONE);
			this.robotLeftControlView.setVisibility(View.GONE);
			this.robotRightControlView.setVisibility(View.GONE);
            this.singleHandDirectionRelativeLayout.setVisibility(View.GONE);
		}  
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.pictureImageView.setImageResource(R.drawable.icon_calling_easemob_select_picker);
		this.pictureTextView.setTextColor(Color.rgb(255, 255, 255));
		this.robotGestureControlView.setIsAllowCtrl(true);
		this.robotGestureControlView.setIsAllowSwipe(true);

		if(resultCode==Activity.RESULT_OK) {
			if(null != data) {
				String tempFilePath = data.getStringExtra("filePath");

				if(StringUtils.isNotEmpty(tempFilePath)){
					// The text after the last dot, for example "/a/b.JPG" gives "JPG". With no
					// dot, lastIndexOf returns -1 and the whole path is used.
					String suffix = tempFilePath.substring(tempFilePath.lastIndexOf(".") + 1, tempFilePath.length());
					if("jpg".equals(suffix.toLowerCase()) || "jpeg".equals(suffix.toLowerCase()) || "png".equals(suffix.toLowerCase()) || "bmp".equals(suffix.toLowerCase())){
						 File file = new File(tempFilePath);
						 if (!file.exists()){
							 ToastUtils.show(this, "不支持所选的文件");
							 return;
						 }

						 if (file.exists()) {
							try {
								// Opening the file probes that it is readable; a failure logs the
								// error and skips the upload.
								FileInputStream fis = new FileInputStream(file);
								fis.available();
							} catch (Exception ex) {
								Log.e("file error",ex.toString());
								return;
							}
				        }

						// Uploaded under a random name that keeps the original suffix, for example
						// "<uuid>.png".
						tempImageTransferName = StringUtils.getUUID() + "." + suffix;

						 if(new File(tempFilePath).exists()) {
							 isNeedRemoteHidde = false;
							Glide.with(this).load(tempFilePath).into(this.smallImageView);
							adjustLocalVideoInterfaceOrientation();
							// Progress is reset before the async upload starts reporting.
							tempTransferProgress = 0;
							ossService.asyncPutImage(tempImageTransferName, tempFilePath);
							handleProgressDlg(getResources().getString(R.string.calling_message_the_sending_picture));
						}
					}
				}
			}
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed so the key cannot leave the call.
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 处理对方挂断
	 * @param callingHangupReqId
	 * @param missCallFlag
	 */
	@Override
	public void handleCallingHandle(String callingHangupReqId, String missCallFlag){
			
			if(StringUtils.isNotEmpty(callingHangupReqId) && this.callingNotifyVo != null && callingHangupReqId.equals(this.callingNotifyVo.getCallingReqId())){
				if (!"2".equals(missCallFlag) && !this.isFinish){
					this.isFinish = true;
					finishVideoChat(true);
				}
				
			} else {
				if (!"2".equals(missCallFlag) && !this.isFinish){
					this.isFinish = true;
					finishVideoChat(true);
				}
			}
	}



	/**
	 * Scales the longer side down to about 1980 px, re-encodes the image, and steps quality down
	 * by 10 while the result exceeds 2048 KB. Returns the written path, or "" if the output file
	 * cannot be opened or closed.
	 */
	private String scalePicture(String sourcePath){
		String desPathDefault = Environment.getExternalStorageDirectory() + File.separator + "temp" + File.separator;
		File file = new File(desPathDefault);
        if (!file.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            file.mkdir();
        }

		//文件后缀
		String suffix = sourcePath.substring(sourcePath.lastIndexOf(".") + 1, sourcePath.length());
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		// Format: "Padbot_Temp_" + date + "_" + epoch seconds + suffix.
		tempImageTransferName = "Padbot_Temp_" + formatter.format(date) + "_" + System.currentTimeMillis()/1000 +  suffix;
		String desPath = desPathDefault + tempImageTransferName;
		// JPEG is kept for any suffix other than png, bmp included.
		Bitmap.CompressFormat imageType = Bitmap.CompressFormat.JPEG;
		if(StringUtils.isNotEmpty(suffix)){
			if("jpg".equals(suffix.toLowerCase()) || "jpeg".equals(suffix.toLowerCase())){   //jpg或jpeg
				imageType = Bitmap.CompressFormat.JPEG;
			}else if("png".equals(suffix.toLowerCase())){ //png
				imageType = Bitmap.CompressFormat.PNG;
			}
		}

		//获取压缩后的图片
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opts=new BitmapFactory.Options();
			opts.inJustDecodeBounds = true; //设置为true,decodeFile只解析图片的边沿，而不加载图片，这样就不会占用太多内存
			BitmapFactory.decodeFile(sourcePath, opts);//返回的bitmap是null
			//获取图片的原始尺寸大小以及压缩比
			int srcWidth=opts.outWidth;
			int srcHeight=opts.outHeight;
			Double beilv = 1.0;
			double desWidth = srcWidth;
			BigDecimal newSrcWidth = new BigDecimal(Double.toString(desWidth));
			double desHeight = srcHeight;
			BigDecimal newSrcHeight = new BigDecimal(Double.toString(desHeight));

			//设置压缩后的图片尺寸大小
			BigDecimal  desMax = new BigDecimal(Double.toString(1980));
			Log.i("tempFilePath", "原图片尺寸大小为：" + srcWidth + "*" + srcHeight);

			// Example: 4000*3000 is landscape, so beilv = 4000/1980 ≈ 2.0202020202, giving a
			// target of 1980*1485. Images with both sides at most 1980 keep beilv 1.0.
			if(desWidth > 1980 || desHeight > 1980){
				if(srcWidth>srcHeight){ //横屏图片
					beilv = newSrcWidth.divide(desMax,10,BigDecimal.ROUND_HALF_UP).doubleValue();
				}else{  //竖屏图片或者长宽一样的图片
					beilv = newSrcHeight.divide(desMax,10,BigDecimal.ROUND_HALF_UP).doubleValue();
				}
			}

			//根据原图尺寸以及设置的目标尺寸，获取压缩后的宽高
			if(beilv > 1.0){
				BigDecimal  beilv_temp = new BigDecimal(Double.toString(beilv));
				desWidth = newSrcWidth.divide(beilv_temp,10,BigDecimal.ROUND_HALF_UP).doubleValue();
				desHeight = newSrcHeight.divide(beilv_temp,10,BigDecimal.ROUND_HALF_UP).doubleValue();
			}

			Log.i("tempFilePath", "压缩后的图片尺寸大小为：" + desWidth + "*" + desHeight);


			//根据得到的压缩后的宽高再次加载图片文件为bitmap
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// Adding 0.9 rounds up unless the fraction is below 0.1: 2.0202 gives 2, so 4000*3000
			// decodes to 2000*1500; 1.5 gives 2. Android decodes at a power of two no larger than
			// this value.
			newOpts.inSampleSize = (int)(beilv + 0.9);//设置缩放比例，这里表示的是缩小到原来的1/inSampleSize
			newOpts.inJustDecodeBounds = false;//不再只解析边沿，而是加载完整图片
			newOpts.outWidth = (new BigDecimal(desWidth)).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
			newOpts.outHeight = (new BigDecimal(desHeight)).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
			FileInputStream inputStream = new FileInputStream(sourcePath);

			BufferedInputStream bis = new BufferedInputStream(inputStream);
			bmp = BitmapFactory.decodeStream(bis, null, newOpts);
		} catch (Exception e) {  //获取图片出错
			e.printStackTrace();
		}

		//通过IO流将流中的数据导出文件
		FileOutputStream desStream = null;
		try {
			desStream = new FileOutputStream(desPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (null != desStream) {
			BufferedOutputStream bos = new BufferedOutputStream(desStream);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// This first pass at quality 100 goes only into memory, to measure its size in KB.
			bmp.compress(imageType, 100, out);
			Log.i("tempFilePath","压缩尺寸后的图片文件大小为：" + out.toByteArray().length/1024);
			// Tries qualities 90, 80 … 10 and stops at the first result of 2048 KB or less. If
			// none fits, the result at quality 10 is kept.
			if(out.toByteArray().length/1024 > 2048){
				int temp_quality = 100;
				for(int i=9; i>0; i--){
					//重置内存中out
					out.reset();
					//计算压缩质量
					temp_quality = 10 * i;
					//压缩到out
					bmp.compress(imageType,temp_quality, out);
					//压缩到文件
					bmp.compress(imageType,temp_quality, bos);
					Log.i("tempFilePath","压缩" + temp_quality + "%质量的图片文件大小为：" + out.toByteArray().length/1024);
					if(out.toByteArray().length/1024 <= 2048){
						break;
					}
				}

			}else{
				bmp.compress(imageType, 100, bos);
			}

			try {
				bos.flush();
				bos.close();
				return desPath;
			} catch (IOException e) {
				Log.e("saveImageError", e.getMessage());
			}
		}
		return "";
	}
	

	/**
	 * Codes 1–5, 7, 10, 11 and 12 each pick one icon, loaded on first use and then cached. Any
	 * other code leaves the current image as it is.
	 */
	public void setObstacleInfraImageView(int type){
		 
		 if(1 == type){
			 if(obstacleLeftdrawable_1 == null){
				 obstacleLeftdrawable_1 = getResources().getDrawable(R.drawable.robot_obstacle_left);     
			 }
			 obstacleInfraImageView.setImageDrawable(this.obstacleLeftdrawable_1);
		 
		 }else if(2 == type){
		     if(obstacleRightdrawable_2 == null){
		    	 obstacleRightdrawable_2 = getResources().getDrawable(R.drawable.robot_obstacle_right);   
			 }
		     obstacleInfraImageView.setImageDrawable(this.obstacleRightdrawable_2);
		
		 }else if(3 == type){
		     if(obstacleMiddledrawable_3 == null){
		    	 obstacleMiddledrawable_3 = getResources().getDrawable(R.drawable.robot_obstacle_mid);
			 }
		     obstacleInfraImageView.setImageDrawable(this.obstacleMiddledrawable_3);
		
		 }else if(4 == type){
			 if(obstacleBackdrawable_4 == null){
				 obstacleBackdrawable_4 = getResources().getDrawable(R.drawable.robot_obstacle_back);
			 }
			 obstacleInfraImageView.setImageDrawable(this.obstacleBackdrawable_4);
		
		 }else if(5 == type){
			 if(obstacleLeftRightdrawable_5 == null){
				 obstacleLeftRightdrawable_5 = getResources().getDrawable(R.drawable.robot_obstacle_left_right);
			 }
			 obstacleInfraImageView.setImageDrawable(this.obstacleLeftRightdrawable_5);
		 
		 }else if(7 == type){
			 if(obstacleLeftRightBackdrawable_7 == null){
				 obstacleLeftRightBackdrawable_7 = getResources().getDrawable(R.drawable.robot_obstacle_left_right_back);  
			 }
			 obstacleInfraImageView.setImageDrawable(this.obstacleLeftRightBackdrawable_7);
		      
		 }else if(10 == type){
			 if(obstacleLeftBackdrawable_10 == null){
				 obstacleLeftBackdrawable_10 = getResources().getDrawable(R.drawable.robot_obstacle_left_back);
			 }
			 obstacleInfraImageView.setImageDrawable(this.obstacleLeftBackdrawable_10);
		
		 }else if(11 == type){
			 if(obstacleRightBackdrawable_11 == null){
				 obstacleRightBackdrawable_11 = getResources().getDrawable(R.drawable.robot_obstacle_right_back);
			 }
			 obstacleInfraImageView.setImageDrawable(this.obstacleRightBackdrawable_11);
		
		 }else if(12 == type){
			 if(obstacleRTopDrawable_12 == null){
				 obstacleRTopDrawable_12 = getResources().getDrawable(R.drawable.robot_obstacle_top);
			 }
			 obstacleInfraImageView.setImageDrawable(this.obstacleRTopDrawable_12);
		 }
		     
	 }
}
