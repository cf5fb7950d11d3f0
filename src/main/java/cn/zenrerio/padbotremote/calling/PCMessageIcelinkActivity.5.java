package cn.zenrerio.padbotremote.calling;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.icelink.IcelinkService;
import cn.zenrerio.padbotlib.icelink.PBIcelinkView;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

import fm.SingleAction;
import fm.icelink.webrtc.DefaultProviders;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import webrtc.App;

public class PCMessageIcelinkActivity extends PCBaseVideoActivity implements App.FMIcelinkDataInterface, App.FMIcelinkConferenceInterface, OssService.IOssImageInterFace, OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {

	private CallingNotifyVo callingNotifyVo;
    boolean _isOtherRobotConnect; // 是否份机器人可以控制底盘
    private App app;
    private static PBIcelinkView icelinkView;
    private static RelativeLayout icelinkContainer;

    /**
     * These flags are static, so they are shared by every instance of this activity. They record
     * how far the start chain got, and the stop methods read them to decide which calls to make.
     */
    private static boolean signallingStarted;
    private static boolean localMediaStarted;
    private static boolean conferenceStarted;
    private TimerTask robotHeartBeatTask;
    private Timer robotHeartBeatTimer;
    private RobotLeftControlView robotLeftControlView;
    private RobotRightControlView robotRightControlView;
    // 机器人障碍物
    private ImageView obstacleInfraImageView;
    // 障碍物图片
    private Drawable obstacleLeftdrawable_1;
    private Drawable obstacleRightdrawable_2;
    private Drawable obstacleMiddledrawable_3;
    private Drawable obstacleBackdrawable_4;
    private Drawable obstacleLeftRightdrawable_5;
    
    private LinearLayout bottomControlLayout;
    private RelativeLayout chatLayout;  //聊天控件
    
	private Timer surfaceCartoonTimer;  //定时器
	private Handler surfaceRemoteHandler;  //handler对象
	private Timer sendMessageTimer; //定时器
    private FrameLayout localVideoView;
    private Drawable obstacleLeftRightBackdrawable_7;
    private Drawable obstacleLeftBackdrawable_10;
    private Drawable obstacleRightBackdrawable_11;
    private Drawable obstacleRTopDrawable_12;
    private RelativeLayout smallVideoControlLayout;
    private ImageView smallImageView;
    private boolean isNeedRemoteHidde;
    private OssService ossService;
    private String tempImageTransferName;
    
    private boolean isSpeechImage;
    private TextView pictureTextView;
    private ImageView pictureImageView;
    private boolean isSpeechControlEnable;
    private TimerTask speechControlStopTimerTask;
    private TimerTask speechDismissPointTimerTask;
    private OssService speechOssService;
    private String speechImageSuffix;
    private String speechOriginalImagePath;
    private String speechOriginalImageUrl;
    private String sppechCropRectImageUrl;
	
	//发送命令
	private void sendBluetoothOrder(String str){
        sendNewMessageByKey("b", str);  //此处发送摇杆控制信息
        
		// Only "0" passes this test, so the heartbeat is cancelled for "0" here and for the list
		// below.
		if(!"X".equals(str) && !str.equals("&") && !str.equals(":") && !str.equals(";") && !str.equals("?")
				&& str.equals("0")){
			if (robotHeartBeatTask != null) {
				robotHeartBeatTask.cancel();
				robotHeartBeatTask = null;
				Log.i("CallingAnyChat","robotHeartBeatTask set nil");
			}
		}
		 if (str.equals("D") || str.equals("E") || 
			 str.equals("V") ||
			 str.equals("W") ||
			 str.equals("[") ||
			 str.equals("]") ||
			 str.equals("Y") ||
			 str.equals("Z") || str.equals("<") || str.equals(">") || str.equals("%")
			 || str.equals("+") || str.equals("-") || str.equals("(") || str.equals(")")
			 || str.equals(",")
			 ) {
			//取消机器人心跳
			if (robotHeartBeatTask != null) {
				robotHeartBeatTask.cancel();
				robotHeartBeatTask = null;
				Log.i("CallingAnyChat","robotHeartBeatTask set nil");
			}
		}else if (str.equals("X5") || str.equals("XA") ||
			 str.equals("X1") || str.equals("X2")||
			 str.equals("X3") || str.equals("X4")||
			 str.equals("X6") || str.equals("X7") ||
			 str.equals("X8") || str.equals("X9")||
			 str.equals("XB") || str.equals("XC") ||
			 str.equals("XF") || str.equals("XG")||
			 str.equals("XH") || str.equals("XI") ||
			 str.equals("XJ") || str.equals("XK")||
			 str.equals("XL") || str.equals("XM") ||
			 str.equals("XN") || str.equals("XO")||
			 str.equals("XP") || str.equals("XQ") ||
			 str.equals("XR") || str.equals("XS")||
			 str.equals("XT") || str.equals("XU")
			 ) {
			//重建机器人心跳，每600ms发送一次"X"
			 if (robotHeartBeatTask != null) {
				robotHeartBeatTask.cancel();
				robotHeartBeatTask = null;
				Log.i("CallingAnyChat","robotHeartBeatTask set nil");
			}
			 
			if (robotHeartBeatTask == null) {
				// A cancelled TimerTask cannot be scheduled again, so a fresh task is built every
				// time. Each movement command restarts the wait: the first "X" goes out 600 ms
				// after the latest command, then every 600 ms. robotHeartBeatTimer must exist
				// before any such command arrives.
				robotHeartBeatTask = new TimerTask() {
					// This task calls sendBluetoothOrder("X") on the timer's thread. "X" matches
					// none of the branches in this method, so the heartbeat never cancels or
					// reschedules itself.
					public void run() {
						//发送X指令
						sendBluetoothOrder("X");
					}
				};
				robotHeartBeatTimer.schedule(robotHeartBeatTask, 600, 600);
				Log.i("CallingAnyChat","robotHeartBeatTask build");
			}
				//处理网络语音控制事件
				if (isSpeechControlEnable) {
					if (speechControlStopTimerTask != null) {
						speechControlStopTimerTask.cancel();
						speechControlStopTimerTask = null;
					}
					if (speechDismissPointTimerTask != null) {
						speechDismissPointTimerTask.cancel();
						speechDismissPointTimerTask = null;
					}
				}
		
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker button and the bottom bar are restored before the result check, so cancelling
		// the picker also resets them.
		pictureImageView.setImageResource(R.drawable.icon_calling_select_picker);
		pictureTextView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		//显示底部控制栏 bottomControlLayout
		showControl();
		
		if (resultCode != RESULT_OK ) {
			//如果未选择图片，直接返回，不是完成按钮的状态
			return ;
		}
		
		if (data != null) {
			//解析文件路径
			String  filePath = data.getStringExtra("filePath");
			if (StringUtils.isNotEmpty(filePath)) {
                // With no dot, lastIndexOf gives -1, so the whole path becomes the suffix and
                // fails the check below. For example, "/x/a.PNG" gives "PNG", which matches as
                // "png".
                String transferFileSuffix = filePath.substring((filePath.lastIndexOf(".") + 1), filePath.length());
                if("jpg".equals(transferFileSuffix.toLowerCase()) ||
                        "jpeg".equals(transferFileSuffix.toLowerCase()) ||
                        "png".equals(transferFileSuffix.toLowerCase()) ||
                        "bmp".equals(transferFileSuffix.toLowerCase())
                ){
                    //如果是合规图片，那么处理图片
                    File file = new File(filePath);
                    if(!file.exists()){
                        ToastUtils.show(this, "不支持所选的文件");
                        return;
                    }
                    if (file.exists()) {
                        try {
                            // Opening a stream checks the file is readable. If opening fails,
                            // nothing is shown or sent.
                            FileInputStream fileInputStream = new FileInputStream(file);
                            fileInputStream.available();
                        } catch (Exception e) {
                            Log.e("file error", e.toString());
                            return;
                        }
                    }

                    isNeedRemoteHidde = false;
                    Glide.with(this).load(filePath).into(smallImageView);
                    adjustLocalVideoInterfaceOrientation();

                    if (new File(filePath).exists()) {
                        //更新名字
                        tempImageTransferName = StringUtils.getUUID() + "." + transferFileSuffix;
                        //添加进度更新
                        tempTransferProgress = 0;
                        handleProgressDlg(getResources().getString(R.string.calling_message_the_sending_picture));
                        //处理缩放
                        if(isSpeechImage) {
                            //本地生成一张缩放后的图片
                            String tempSpeechOriginalImageTransferName = StringUtils.getUUID() + "." + transferFileSuffix;
                            String scalePathName = getCacheDirectory(PCMessageIcelinkActivity.this, "image").getAbsolutePath() + "/" + tempSpeechOriginalImageTransferName;
                            speechImageSuffix = transferFileSuffix;
                            speechOriginalImagePath = filePath;
                            scalePicture(filePath,scalePathName);
                        }else{
                            Log.i("tempFilePath","选择发送的原文件路径：" + filePath
                                    + "\n " + "发送图片路径 ： " + filePath);
                            //设置上传对象
                            ossService.asyncPutImage(tempImageTransferName, filePath);
                        }
                    }
                }
            }
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key-down, so the default handling for this event does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleCallingHandle(String callingReqId, String handleType) {
        // Whether or not the request id matches the current call, any handleType other than "2"
        // ends the call. isFinish makes finishVideoChat run only once.
        if (StringUtils.isNotEmpty(callingReqId)) {
            if (callingNotifyVo != null && callingReqId.equals(callingNotifyVo.getCallingReqId())) {
                if (!"2".equals(handleType) && !isFinish) {
                    isFinish = true;
                    finishVideoChat(true);
                }
                return;
            }
        }
        if (!"2".equals(handleType) && !isFinish) {
            isFinish = true;
            finishVideoChat(true);
        }
    }

	/**
	 * 缩放图片，并将原图和缩放图分别上传
	 * @param filenName 原图片路径
	 * @param newFilenName 缩放图片保存路径
	 * @return
	 */
	private boolean scalePicture(final String filenName, final String newFilenName) {
		// Glide delivers the image asynchronously into a 200×300 target, and the drawable's
		// intrinsic size is what gets drawn. The true return value says nothing about whether the
		// upload worked.
		Glide.with(this).load(filenName).into(new SimpleTarget<GlideDrawable>(200, 300) {
			@Override
			public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
				Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				drawable.draw(canvas);
				try {
					String suffix = filenName.substring(filenName.lastIndexOf(".") + 1, filenName.length());
					// "png" gives PNG output. Every other suffix, including "bmp", gives JPEG. The
					// quality value of 100 has no effect on PNG.
					Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
					if (StringUtils.isNotEmpty(suffix)) {
						if (!"jpg".equals(suffix.toLowerCase()) && !"jpeg".equals(suffix.toLowerCase())) {
							if ("png".equals(suffix.toLowerCase())) {
								format = Bitmap.CompressFormat.PNG;
							}
						} else {
							format = Bitmap.CompressFormat.JPEG;
						}
					}
					OutputStream stream = new FileOutputStream(newFilenName);
					bitmap.compress(format, 100, stream);
					stream.close();
					String scaleImageName = newFilenName.substring(newFilenName.lastIndexOf("/") + 1, newFilenName.length());
					// This reads tempImageTransferName, which onActivityResult sets before calling
					// scalePicture. The original is uploaded under that name and the scaled copy
					// under its own file name. For example, ".../image/abc.jpg" yields "abc.jpg".
					speechOriginalImageUrl = PadBotConstants.ALIYUN_OSS_END_POINT + "/" + tempImageTransferName;
					sppechCropRectImageUrl = PadBotConstants.ALIYUN_OSS_END_POINT + "/" + scaleImageName;
					speechOriginalImagePath = filenName;
					speechOssService.asyncPutImage(tempImageTransferName, filenName);
					speechOssService.asyncPutImage(scaleImageName, newFilenName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return true;
	}

	    int tempTransferProgress;
	    boolean isFinish=false; 

    //设置红外线障碍物方向
    /*障碍物方位表示：左：1；右：2；前（中间）：3；后：4；左右：5；左右后：7；
     左后：10；右后：11；顶：12
*/
   public void setObstacleInfraImageView(int obstacleDirection){
         if (1 == obstacleDirection) { //左
              if(obstacleLeftdrawable_1 == null){
            	  obstacleLeftdrawable_1 = getResources().getDrawable(R.drawable.robot_obstacle_left);
              }
              obstacleInfraImageView.setImageDrawable(obstacleLeftdrawable_1);
         }else if (2 == obstacleDirection) { //右
         if(obstacleRightdrawable_2 == null){
            obstacleRightdrawable_2 = getResources().getDrawable(R.drawable.robot_obstacle_right);
         }
         obstacleInfraImageView.setImageDrawable(obstacleRightdrawable_2);
       }else if (3 == obstacleDirection) { //前
           if(obstacleMiddledrawable_3 == null){
              obstacleMiddledrawable_3 = getResources().getDrawable(R.drawable.robot_obstacle_mid);
           }
           obstacleInfraImageView.setImageDrawable(obstacleMiddledrawable_3);          
       }else if (4 == obstacleDirection) { //后
           if(obstacleBackdrawable_4 == null){
              obstacleBackdrawable_4 = getResources().getDrawable(R.drawable.robot_obstacle_back);
           }
           obstacleInfraImageView.setImageDrawable(obstacleBackdrawable_4);          
       }else if (5 == obstacleDirection) { //左右
           if(obstacleLeftRightdrawable_5 == null){
              obstacleLeftRightdrawable_5 = getResources().getDrawable(R.drawable.robot_obstacle_left_right);
           }
           obstacleInfraImageView.setImageDrawable(obstacleLeftRightdrawable_5);          
       }else if (7 == obstacleDirection) { //左右后
           if(obstacleLeftRightBackdrawable_7 == null){
              obstacleLeftRightBackdrawable_7 = getResources().getDrawable(R.drawable.robot_obstacle_left_right_back);
           }
           obstacleInfraImageView.setImageDrawable(obstacleLeftRightBackdrawable_7);          
       }else if (10 == obstacleDirection) { //左后
           if(obstacleLeftBackdrawable_10 == null){
              obstacleLeftBackdrawable_10 = getResources().getDrawable(R.drawable.robot_obstacle_left_back);
           }
           obstacleInfraImageView.setImageDrawable(obstacleLeftBackdrawable_10);          
       }else if (11 == obstacleDirection) { //右后
           if(obstacleRightBackdrawable_11 == null){
              obstacleRightBackdrawable_11 = getResources().getDrawable(R.drawable.robot_obstacle_right_back);
           }
           obstacleInfraImageView.setImageDrawable(obstacleRightBackdrawable_11);          
       }else if (12 == obstacleDirection) { //顶
           if(obstacleRTopDrawable_12 == null){
              obstacleRTopDrawable_12 = getResources().getDrawable(R.drawable.robot_obstacle_top);
           }
           obstacleInfraImageView.setImageDrawable(obstacleRTopDrawable_12);          
       }
   }
    
    /**
     * Start order is signalling, then local media, then conference. signallingStarted is set
     * before the attempt, so it stays true even if the URL build or the connection fails.
     */
    private void startSignalling() {
        signallingStarted = true;

        try {
            String signallingServerUrl = IcelinkService.getInstance().buildWebsyncServerUrlWithServerArea(callingNotifyVo.getServerArea());
            Log.i("icelinkActivity", "startSigalling");
            app.startSignalling(signallingServerUrl, new SingleAction<String>() {
                public void invoke(String result) {
                    Log.d("icelink", "startSignalling");
                    // A null result means success. On any other result the chain stops here and
                    // local media is never started.
                    if (result == null) {
                        try {
                            startLocalMedia();
                        } catch (Exception e) {
                        	e.printStackTrace();
                        }
                    }
                }
            });
        } catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startLocalMedia() throws Exception {
        Log.i("icelinkActivity","startLocalMedia");
        // The providers need a context before any device is opened.
        DefaultProviders.setAndroidContext(this);

        localMediaStarted = true;
        
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    app.startLocalMediaWithRemote(icelinkContainer, icelinkView, new SingleAction<String>() {
                        public void invoke(String result) {
                            // If a device cannot be started, stop the conference.
                            if(result != null) {
                            	if(result.contains("Could not access video device")) {
                            		ToastUtils.show(PCMessageIcelinkActivity.this,getResources().getString(R.string.calling_please_confirm_whether_to_allow_to_use_camera_permissions_or_restart_the_application));
                            		finishVideoChat(false);
                            	}
                            }
                            else {
                                try {
                                    // This guard makes the conference start only once. The local
                                    // preview is attached first, and the small control layout is
                                    // raised afterwards so the video does not cover it.
                                    if (!conferenceStarted) {
                                        if ( icelinkView != null && icelinkView.getLocalVideoView() != null){
                                        	//创建localView
                                            localVideoView.addView(icelinkView.getLocalVideoView());
                                        }
                                        startConference();
                                        smallVideoControlLayout.bringToFront();
                                    }
                                } catch (Exception ex) {
                                	ex.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                	ex.printStackTrace();
                }
            }
        });
    }

    private void startConference() throws Exception {
        conferenceStarted = true;
        Log.i("icelinkActivity","startConference");
        String videoServerUrl = IcelinkService.getInstance().buildVideoServerUrlWithServerArea(callingNotifyVo.getServerArea());

        app.startConference(videoServerUrl, "YOUR_ICELINK_USER", "YOUR_ICELINK_PASSWORD", new SingleAction<String>() {
            public void invoke(String result) {
            }
        });

    }

    /**
     * Teardown runs one stage at a time: conference, then local media, then signalling, then
     * finish(). Each stage starts only in the previous stage's callback. A flag is cleared before
     * its stop call, so a repeated back press skips a stage already being stopped and moves on to
     * the next one.
     */
    private void stopConference() {
        try {
            if (conferenceStarted) {
                conferenceStarted = false;
                app.stopConference(new SingleAction<String>() {
                    public void invoke(String result) {
                        try {
                            stopLocalMedia();
                        } catch (Exception ex) {
                        	ex.printStackTrace();
                        }
                    }
                });
            }
            else
                stopLocalMedia();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void stopLocalMedia() {
        try {
            if (localMediaStarted) {
                localMediaStarted = false;
                app.stopLocalMedia(new SingleAction<String>() {
                    public void invoke(String result) {
                        stopSignalling();
                    }
                });
            }
            else
                stopSignalling();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Signalling has no started check and is always stopped. The activity closes only when this
     * callback fires, not when the back press happens.
     */
    private void stopSignalling() {
        try {
            app.stopSignalling(new SingleAction<String>() {
                public void invoke(String result) {
                	// The container is static, so it is cleared here to stop it outliving this
                	// activity.
                	icelinkContainer = null;
                	PCMessageIcelinkActivity.this.finish();
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
    	stopConference();
    }

    private static Bitmap readBitMap(Context context,int resId){
        BitmapFactory.Options opt=new BitmapFactory.Options();
        // ALPHA_8 keeps only the alpha channel at 1 byte per pixel, so colour is dropped.
        opt.inPreferredConfig=Bitmap.Config.ALPHA_8;
        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is=context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }
    
    /**
     * icelink数据通道相关
     */

	@Override
	public void FMIcelinkDataLinkReceiveEvent(final String message) {
		//接收到数据
		Log.e("icelink", "接收到新数据" + message);
		// Received data is handled on the UI thread because the handler may touch views.
		runOnUiThread(new Runnable() {
			public void run() {
				handleDataReceiveEvent(message);
			}
		});
		
	}

	@Override
	public void FMIcelinkLinkUpEvent() {
		//成功连接
		runOnUiThread(new Runnable() {
			public void run() {
				//取消打开摄像机相关交互
				if (surfaceCartoonTimer != null) {
					surfaceCartoonTimer.cancel();
					surfaceCartoonTimer = null;
				}
				// This cancels the camera-opening animation now that the link is up.
				if (surfaceCartoonTask != null) {
					surfaceCartoonTask.cancel();
				}
				//创建发送消息的定时器
				if (sendMessageTimer == null) {
					sendMessageTimer = new Timer();
					sendMessageTimer.schedule(sendMessageTimerTask, 100, 100);
				}
				//创建计时器
				if (surfaceRemoteHandler != null) {
					// A pending post is removed before the handler is replaced, so a repeated
					// link-up does not run surfaceRemoteRunnable twice. It runs once, 1000 ms
					// later.
					surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
					surfaceRemoteHandler = null;
				}
				surfaceRemoteHandler = new Handler();
				surfaceRemoteHandler.postDelayed(surfaceRemoteRunnable, 1000);
				
				// The drive controls appear only when the base can be controlled and the bottom
				// bar is hidden.
				if (_isOtherRobotConnect && bottomControlLayout.getVisibility() != View.VISIBLE) {
					robotLeftControlView.setBackgroundColor(Color.TRANSPARENT);
					robotLeftControlView.setVisibility(View.VISIBLE);
					robotRightControlView.setVisibility(View.VISIBLE);
				}
				
					chatLayout.setVisibility(View.VISIBLE);
					hiddenBottomMessage();
			}
		});
	}
}
