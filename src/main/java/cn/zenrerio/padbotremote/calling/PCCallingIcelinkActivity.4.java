package cn.zenrerio.padbotremote.calling;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.icelink.IcelinkService;
import cn.zenrerio.padbotlib.icelink.PBIcelinkView;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;

import com.bumptech.glide.Glide;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

import fm.SingleAction;
import fm.icelink.webrtc.DefaultProviders;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import webrtc.App;

/**
 * Video-call screen for a robot. Icelink signalling, local media and the conference start in a
 * chain and are torn down in reverse order. Picture uploads go through OssService, and robot
 * commands are sent with sendNewMessageByKey.
 */
public class PCCallingIcelinkActivity extends PCBaseVideoActivity
			implements App.FMIcelinkDataInterface,App.FMIcelinkConferenceInterface,
			OssService.IOssImageInterFace, OnPermissionCallback
{
	/**
	 * These flags are static, so they are shared by every instance. Each stop step resets its own
	 * flag, which is what lets a later call start the chain again.
	 */
	private static boolean signallingStarted;
	private static boolean localMediaStarted;
	private static boolean conferenceStarted;

    private App app;
    private static PBIcelinkView icelinkView;
    private static RelativeLayout icelinkContainer;	  	//承载父视图
    private CallingNotifyVo callingNotifyVo;
    private OssService ossService;
	/**
	 * Makes sure finishVideoChat(true) runs only once, however many handling events arrive.
	 */
	boolean isFinish = false;
    int tempTransferProgress;
    private boolean isOpenPhotoActivity = false;

    private boolean isNeedRemoteHidde;

    private FrameLayout localVideoView;               //本地视图显示
    private LinearLayout localControlLayout;          //按钮区域

    private ImageView smallImageView;       //第一张图显示
    private TextView pictureTextView;
    private ImageView pictureImageView;          //图片视图
    private RobotGestureControlView robotGestureControlView;   //手势指令

    private ImageView obstacleInfraImageView;

    private Timer robotHeartBeatTimer;
    private boolean isSpeechControlEnable;
    private TimerTask robotHeartBeatTask;
    private TimerTask speechControlStopTimerTask;
    private TimerTask speechDismissPointTimerTask;
    private Timer stopOrderTime;
    private TimerTask stopOrderTimerTask;

    private Drawable obstacleLeftRightdrawable_5;
    private Drawable obstacleLeftRightBackdrawable_7;
    private Drawable obstacleRTopDrawable_12;
    private Drawable obstacleLeftdrawable_1;
    private Drawable obstacleRightdrawable_2;
    private Drawable obstacleMiddledrawable_3;
    private Drawable obstacleBackdrawable_4;
    private Drawable obstacleLeftBackdrawable_10;
    private Drawable obstacleRightBackdrawable_11;

	/**
	 * Both onActivityResult and scalePicture write this field. The last one to run decides the
	 * name.
	 */
	private String tempImageTransferName;
	
	// 发送蓝牙指令
	private void sendBluetoothOrder(String cmd) {
		// Every command is sent first. The timer bookkeeping below only changes what gets sent
		// later.
		this.sendNewMessageByKey("b", cmd);
		
		// "X" is the heartbeat's own command, so it never touches the stop logic. Otherwise each
		// heartbeat tick would cancel or reschedule itself.
		if (!(cmd.equals("X") || cmd.equals("&") || cmd.equals(":") || cmd.equals(";") || cmd.equals("?"))) {
			// "0" stops the heartbeat and schedules one resend of "0" after 911 ms. When the
			// resend runs, stopOrderTimerTask is still set, so it does not schedule another.
			if (cmd.equals("0")) {
				if (robotHeartBeatTask != null) {
					robotHeartBeatTask.cancel();
					robotHeartBeatTask = null;
					Log.i("CallingAnyChat", "robotHeartBeatTask set nil");
				}

				if (stopOrderTime == null) {
					stopOrderTime = new Timer();
				}

				if (stopOrderTimerTask == null) {
					stopOrderTimerTask = new TimerTask() {
						@Override
						public void run() {
							sendBluetoothOrder("0");
						}
					};
					stopOrderTime.schedule(stopOrderTimerTask, 911);
				}

				// After 3330 ms the pending resend is dropped. Only after that can a new "0"
				// schedule another resend. A fresh Timer is created for every "0", resends
				// included.
				Timer tt = new Timer();
				tt.schedule(new TimerTask() {

					@Override
					public void run() {
						if (stopOrderTimerTask != null) {
							stopOrderTimerTask.cancel();
							stopOrderTimerTask = null;
							Log.i("CallingAnyChat", "stopOrderTimerTask set nil");
						}
					}
				}, 3330);

			}
		}
		
		// Commands in this group end any running heartbeat and do not start a new one.
		if (cmd.equals("D") || cmd.equals("E") || cmd.equals("V") || cmd.equals("W") 
		        || cmd.equals("[") || cmd.equals("]")
        		|| cmd.equals("Y") || cmd.equals("Z")
        		|| cmd.equals("<") || cmd.equals(">")
        		|| cmd.equals("%") || cmd.equals("+")
        		|| cmd.equals("-") || cmd.equals("(")
        		|| cmd.equals(")") || cmd.equals(",")) {
			if (robotHeartBeatTask != null) {
				robotHeartBeatTask.cancel();
				robotHeartBeatTask = null;
				Log.i("CallingAnyChat", "robotHeartBeatTask set nil");
			}
		} else if (cmd.equals("X5") || cmd.equals("XA") || cmd.equals("X1")
				|| cmd.equals("X2") || cmd.equals("X3") || cmd.equals("X4") 
				|| cmd.equals("X6") || cmd.equals("X7") || cmd.equals("X8") 
				|| cmd.equals("X9") || cmd.equals("XB") || cmd.equals("XC")
				
				|| cmd.equals("XF") || cmd.equals("XG") || cmd.equals("XH")
				|| cmd.equals("XI") || cmd.equals("XJ") || cmd.equals("XK")
				|| cmd.equals("XL") || cmd.equals("XM") || cmd.equals("XN")
				|| cmd.equals("XO") || cmd.equals("XP") || cmd.equals("XQ")
				|| cmd.equals("XR") || cmd.equals("XS") || cmd.equals("XT")
				|| cmd.equals("XU") ) {
			
			if (robotHeartBeatTask != null) {
				robotHeartBeatTask.cancel();
				robotHeartBeatTask = null;
				Log.i("CallingAnyChat", "robotHeartBeatTask set nil");
			}
			
			if (stopOrderTimerTask != null) {
				stopOrderTimerTask.cancel();
				stopOrderTimerTask = null;
				Log.i("CallingAnyChat", "stopOrderTimerTask set nil");
			}
			
			if (robotHeartBeatTask == null) {
				robotHeartBeatTask = new TimerTask() {
					@Override
					public void run() {
						sendBluetoothOrder("X");
					}
				};
				
				// robotHeartBeatTimer must already exist before any command in this group is sent.
				robotHeartBeatTimer.schedule(robotHeartBeatTask, 600, 600);
				Log.i("CallingAnyChat", "robotHeartBeatTask build");
			}
			
			// While speech control is on, a command from this group also cancels the pending
			// speech stop and dismiss tasks.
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

		// The picker UI is restored whatever the result, including when the user cancels.
		isOpenPhotoActivity = false;

        pictureImageView.setImageResource(R.drawable.icon_calling_select_picker);
        pictureTextView.setTextColor(Color.rgb(255,255,255));
        robotGestureControlView.setIsAllowCtrl(true);
        robotGestureControlView.setIsAllowSwipe(true);

		if (resultCode == RESULT_OK && data != null) {
			final String filePath = data.getStringExtra("filePath");
			if (!StringUtils.isNotEmpty(filePath)) {
				return;
			}
			// With no dot in the path, lastIndexOf returns -1 and the suffix becomes the whole
			// path. That fails the extension check below, so the method returns.
			String suffix = filePath.substring(filePath.lastIndexOf(".")+1, filePath.length());
			// Only jpg, jpeg, png and bmp are accepted, in any letter case. Any other file is
			// ignored without a message.
			if (!"jpg".equals(suffix.toLowerCase()) && !"jpeg".equals(suffix.toLowerCase()) && !"png".equals(suffix.toLowerCase())
					&& !"bmp".equals(suffix.toLowerCase())) {
				return;
			}
			File file = new File(filePath);
			if (!file.exists()) {
				ToastUtils.show(this, "不支持所选的文件");
				return;
			}

			if (file.exists()) {
				// Opening a stream checks that the file can actually be read. If that fails, the
				// upload is abandoned.
				try {
					FileInputStream fis = new FileInputStream(file);
					fis.available();
				} catch (Exception e) {
					Log.e("file error", e.toString());
					return;
				}
			}
			
			// A random UUID name is used, so repeated uploads of the same file never collide on
			// the server. The original suffix is kept.
			tempImageTransferName = StringUtils.getUUID() + "." + suffix;
			File imageFile = new File(filePath);
			if (imageFile.exists()) {
				isNeedRemoteHidde = false;
				// 设置小图
				Glide.with(this)
						.load(filePath)
						.into(smallImageView);
				adjustLocalVideoInterfaceOrientation();
				// 上传图片
				tempTransferProgress = 0;
				ossService.asyncPutImage(tempImageTransferName, filePath);
				handleProgressDlg(getResources().getString(R.string.calling_message_the_sending_picture));
			}
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == 4) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleCallingHandle(String callingReqId, String handleType) {
		// A matching request id and a non-matching one follow the same rule: any handleType except
		// "2" ends the call, but only once.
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
	
	// 自定义方法，暂时只考虑图片的缩放
	private String scalePicture(String filePath) {
		// 设置文件保存路径（相对手机SDCARD而言）
		String fileDirectory = Environment.getExternalStorageDirectory() + File.separator + "temp" + File.separator;
		File localFileDirectory = new File(fileDirectory);
		
		// The directory is only created when external storage is mounted. Otherwise opening the
		// output file later fails and "" is returned.
		if (!localFileDirectory.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			localFileDirectory.mkdir();
		}
		String fileType = filePath.substring(filePath.lastIndexOf(".")+1,filePath.length());
		// The resulting name is stored in tempImageTransferName as a side effect.
		tempImageTransferName = "Padbot_Temp_" + (new SimpleDateFormat("yyyy-MM-dd")).format(new Date()) + "_" + System.currentTimeMillis()/1000 + fileType;
		
		String tempFilePath = fileDirectory + tempImageTransferName;
		
		Bitmap image = null;
		// 默认图片格式为JPEG
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		
		if (StringUtils.isNotEmpty(fileType)) {
			if ("jpg".equals(fileType.toLowerCase()) || "jpeg".equals(fileType.toLowerCase())) {
				format = Bitmap.CompressFormat.JPEG;
			} else if ("png".equals(fileType.toLowerCase())) {
				format = Bitmap.CompressFormat.PNG;
			}
		}
		
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// 设置为true，解码器将返回null（没有位图），但是可以返回out变量中的字段将被填充
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opt);
			
			// 读取一张图片大小
			int sourceWidth = opt.outWidth;
			int sourceHeight = opt.outHeight;
			
			double scalePicture = 1.0;
			double roundedOffWidth = (BigDecimal.valueOf(sourceWidth)).doubleValue();
			double roundedOffHeight = (BigDecimal.valueOf(sourceHeight)).doubleValue();
			BigDecimal standardWidth = BigDecimal.valueOf(1980.0);
			// 首先判断照片尺寸是否大于指定宽度宽x高
			Log.i("tempFilePath", "原图片尺寸大小为：" + sourceWidth + "*" + sourceHeight);
			// 1980 is the limit for the longer side. Example: 3960x2970 gives scale 3960/1980 =
			// 2.0, so the target is 1980x1485. When width and height are equal, the height branch
			// is used, with the same result.
			if ((roundedOffWidth > 1980.0) || (roundedOffHeight > 1980.0)) {
				if (sourceWidth > sourceHeight) {
					// 如果宽的尺寸大，则取不同比例的宽尺寸值
					double widthScale = BigDecimal.valueOf(roundedOffWidth).divide(standardWidth,10,BigDecimal.ROUND_HALF_UP).doubleValue();
					scalePicture = widthScale;
				} else {
					// 如果高的尺寸大，则取不同比例的高尺寸值
					double heightScale = BigDecimal.valueOf(roundedOffHeight).divide(standardWidth,10,BigDecimal.ROUND_HALF_UP).doubleValue();
					scalePicture = heightScale;
				}				
			}
			
			if (scalePicture > 1.0) {
				roundedOffWidth = (BigDecimal.valueOf(roundedOffWidth).divide(BigDecimal.valueOf(scalePicture),10,BigDecimal.ROUND_HALF_UP)).doubleValue();
				roundedOffHeight = (BigDecimal.valueOf(roundedOffHeight).divide(BigDecimal.valueOf(scalePicture),10,BigDecimal.ROUND_HALF_UP)).doubleValue();
			}
			Log.i("tempFilePath", "压缩后的图片尺寸大小为：" + roundedOffWidth + "*" + roundedOffHeight);
			opt = new BitmapFactory.Options();
			// 按照缩放比例对图片等比例缩放
			opt.inSampleSize = (int)(scalePicture+0.9); // 这里一定要将其转换为int,否则前面0.9的作用就失去了，因为不加0.9的话值小于2取整后就是1了，那么还是跟原图一样大小
			opt.inJustDecodeBounds = false;
			
			// 将缩放后的宽高尺寸赋值
			opt.outWidth = (new BigDecimal(roundedOffWidth)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			opt.outHeight = (new BigDecimal(roundedOffHeight)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			
			// 根据图片路径文件读取图片的输入流
			FileInputStream imageInputStream = new FileInputStream(filePath);
			// 使用BufferedInputStream实例化对象读取图片流
			BufferedInputStream bbif = new BufferedInputStream(imageInputStream);
			image = BitmapFactory.decodeStream(bbif, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 根据新的路径创建文件输出流并保存图片
		FileOutputStream newFileOutputStream = null;
		try {
			newFileOutputStream = new FileOutputStream(tempFilePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		if (newFileOutputStream != null) {
			BufferedOutputStream bbos = new BufferedOutputStream(newFileOutputStream);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			image.compress(format, 100, baos);
			// 输出显示看压缩图片尺寸后的图片文件大小
			Log.i("tempFilePath", "压缩尺寸后的图片文件大小为：" + (baos.toByteArray().length/1024));
			// Above 2048 KB at quality 100, the quality steps down from 90 to 10 in steps of 10.
			// It stops at the first result of 2048 KB or less, or at 10.
			if (baos.toByteArray().length/1024 > 2048) {
				// 如果图片大小还是超过2M，那么尝试根据压缩质量进行调整
				int imageSizeAfterCompress = 0;
				for (int i = 9; i > 0; i--) {
					baos.reset();
					image.compress(format, i * 10, baos);
					image.compress(format, i * 10, bbos);
					Log.i("tempFilePath", "压缩" + i * 10 + "%质量的图片文件大小为：" + (baos.toByteArray().length/1024));
					imageSizeAfterCompress = (baos.toByteArray().length/1024);
					if (imageSizeAfterCompress <= 2048) {
						break;
					}
				}
			} else {
				// 否则直接保存至File文件夹内
				image.compress(format, 100, bbos);
			}
			try {
				bbos.flush();
				bbos.close();
				return tempFilePath;
			} catch (IOException e) {
				Log.e("saveImageError", e.getMessage());
			}
		}
		// "" means no output file could be written.
		return "";
	}
	
	public void setObstacleInfraImageView(int styleInteger) {
		// Only 1, 2, 3, 4, 5, 7, 10, 11 and 12 have images. Any other value leaves the current
		// image shown. Each drawable is loaded on first use and then reused.
		if (1 == styleInteger) {
			// 红外避障左
            if (obstacleLeftdrawable_1 == null) {
                obstacleLeftdrawable_1 = this.getResources().getDrawable(R.drawable.robot_obstacle_left);
            }
            obstacleInfraImageView.setImageDrawable(obstacleLeftdrawable_1);
		} else if (2 == styleInteger) {
			// 红外避障右
            if (obstacleRightdrawable_2 == null) {
                obstacleRightdrawable_2 = this.getResources().getDrawable(R.drawable.robot_obstacle_right);
            }
            obstacleInfraImageView.setImageDrawable(obstacleRightdrawable_2);
		} else if (3 == styleInteger) {
			// 红外避障中
            if (obstacleMiddledrawable_3 == null) {
                obstacleMiddledrawable_3 = this.getResources().getDrawable(R.drawable.robot_obstacle_mid);
            }
            obstacleInfraImageView.setImageDrawable(obstacleMiddledrawable_3);
		} else if (4 == styleInteger) {
			// 红外避障后
            if (obstacleBackdrawable_4 == null) {
                obstacleBackdrawable_4 = this.getResources().getDrawable(R.drawable.robot_obstacle_back);
            }
            obstacleInfraImageView.setImageDrawable(obstacleBackdrawable_4);
		} else if (5 == styleInteger) {
			// 红外避障左右
            if (obstacleLeftRightdrawable_5 == null) {
                obstacleLeftRightdrawable_5 = this.getResources().getDrawable(R.drawable.robot_obstacle_left_right);
            }
            obstacleInfraImageView.setImageDrawable(obstacleLeftRightdrawable_5);
		} else if (7 == styleInteger) {
			// 红外避障左右后
            if (obstacleLeftRightBackdrawable_7 == null) {
                obstacleLeftRightBackdrawable_7 = this.getResources().getDrawable(R.drawable.robot_obstacle_left_right_back);
            }
            obstacleInfraImageView.setImageDrawable(obstacleLeftRightBackdrawable_7);
		} else if (10 == styleInteger) {
			// 红外避障左后
            if (obstacleLeftBackdrawable_10 == null) {
                obstacleLeftBackdrawable_10 = this.getResources().getDrawable(R.drawable.robot_obstacle_left_back);
            }
            obstacleInfraImageView.setImageDrawable(obstacleLeftBackdrawable_10);
		} else if (11 == styleInteger) {
			// 红外避障右后
            if (obstacleRightBackdrawable_11 == null) {
                obstacleRightBackdrawable_11 = this.getResources().getDrawable(R.drawable.robot_obstacle_right_back);
            }
            obstacleInfraImageView.setImageDrawable(obstacleRightBackdrawable_11);
		} else if (12 == styleInteger) {
			// 红外避障顶部
            if (obstacleRTopDrawable_12 == null) {
                obstacleRTopDrawable_12 = this.getResources().getDrawable(R.drawable.robot_obstacle_top);
            }
            obstacleInfraImageView.setImageDrawable(obstacleRTopDrawable_12);
		}
	}
	
	/** 
     * 以最省内存的方式读取本地资源的图片 
     */ 
    private static Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // ALPHA_8 stores one byte per pixel and keeps only the alpha channel.
        opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is,null,opt);
    }

    private void startSignalling(){
        signallingStarted = true;
        try {
            String url = IcelinkService.getInstance().buildWebsyncServerUrlWithServerArea(callingNotifyVo.getServerArea());
            Log.i("icelinkActivity", "startSigalling");
            // Local media starts only after signalling reports no error. On an error the chain
            // stops here without any message.
            app.startSignalling(url, new SingleAction<String>() {
                @Override
                public void invoke(String error) {
                    Log.d("icelink", "startSignalling");
                    if (error == null) {
                        try {
                            startLocalMedia();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLocalMedia() throws Exception {
        Log.i("icelinkActivity", "startLocalMedia");

        // The Android context has to be set before any local media is started.
        DefaultProviders.setAndroidContext(this);
        localMediaStarted = true;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    app.startLocalMedia(icelinkContainer,icelinkView, new SingleAction<String>() {
                        @Override
                        public void invoke(String error) {
                            try{
                                // conferenceStarted stops a repeated callback from adding the
                                // local view twice or starting a second conference.
                                if (error == null && !conferenceStarted) {
                                    localVideoView.addView(icelinkView.getLocalVideoView());
                                    startConference();
                                    // The buttons are brought in front of the local video view
                                    // that was just added.
                                    localControlLayout.bringToFront();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startConference() throws Exception {
        // The flag is set before the server call, so a stop that comes during startup still runs
        // stopConference.
        conferenceStarted = true;
        Log.i("icelinkActivity", "startConference");
        String url = IcelinkService.getInstance().buildVideoServerUrlWithServerArea(callingNotifyVo.getServerArea());
        app.startConference(url,"InbotIcelinkUser","YOUR_ICELINK_PASSWORD",new SingleAction<String>() {
            @Override
            public void invoke(String s) {
            }
        });
    }

    private void stopConference() {
        try{
            // Each stop step moves on to the next one even when its own part never started. That
            // way stopSignalling, and with it finish(), is always reached.
            if(conferenceStarted) {
                conferenceStarted = false;
                app.stopConference(new SingleAction<String>() {
                    @Override
                    public void invoke(String s) {
                        try {
                            stopLocalMedia();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                stopLocalMedia();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopLocalMedia() {
        try{
            if(localMediaStarted) {
                localMediaStarted = false;
                app.stopLocalMedia(new SingleAction<String>() {
                    @Override
                    public void invoke(String s) {
                        stopSignalling();
                    }
                });
            } else {
                stopSignalling();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopSignalling() {
        try{
            app.stopSignalling(new SingleAction<String>() {
                @Override
                public void invoke(String s) {
                    // This releases the static reference to this activity's layout before
                    // finishing.
                    icelinkContainer  = null;
                    finish();
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly. finish() runs once signalling has stopped.
        this.stopConference();
    }

	@Override
	public void FMIcelinkDataLinkReceiveEvent(final String data) {
		Log.e("icelink", "接收到新数据" + data);
		// The data is handled on the UI thread, whatever thread the data link delivers it on.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleDataReceiveEvent(data);
			}
		});

	}

}
