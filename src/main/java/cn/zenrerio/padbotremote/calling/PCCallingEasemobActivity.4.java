package cn.zenrerio.padbotremote.calling;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Call screen for a connected robot. The three charge flags below are static, so their state is
 * shared by every instance of this screen and outlives each one.
 */
public class PCCallingEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback {

    private static boolean isChargeSearching = false;
    private static boolean isChargeing = false;
    private static boolean isChargeFinding = false;

    boolean _isSelfDisconnect;
    boolean _isOtherRobotConnect;
    boolean isControlHidden;
    int _otherRobotVersion;

    private ImageView cartoonBalteryImageView;//卡通电池
    private ImageView notChargeImageView;//非充电时的机器人
    private ImageView chargeImageView;//充电圆球
    private ImageView robotFirstImageView;//充电过程的机器人
    private ImageView robotThirdImageView;//充电过程的电池
    private ObjectAnimator searchChargeAnimation;
    private ImageView chargeButtonImageView;//充电按钮
    private RelativeLayout robotChargeLayout;//机器人充电、搜寻等状态布局

    private ImageView speechImageView;//语音界面

    private AnimationDrawable chargingAnimation;

    private TextView powerValueTextView;
    private LinearLayout powerLayout;

    private RelativeLayout touchControlLayout;

    boolean isFinish = false;

    private RelativeLayout settingLayout;

    private boolean isSettingShow;

    private boolean tempAutoInfra;

    private boolean hasObstacle;//判断是否有障碍物

    private RelativeLayout obstacleInfraLayout;//机器人自动避障界面

    private boolean isSpeechControlEnable;//是否在使用语音控制

    private boolean isUseSpeechFunction;//是否使用语音控制功能

    private boolean isSearchChargingAnimationRunning;//搜寻充电动画是否在进行

    private void disconnectVideoCalling() {
        // Marks the hang-up as local before finishing. The isInitiativeCalling check-and-set lets
        // finishVideoChat run only once while the app flag is false; a second call skips it.
        _isSelfDisconnect = true;
        isFinish = true;
        if (!PCPadBotApplication.getApp().isInitiativeCalling) {
            PCPadBotApplication.getApp().isInitiativeCalling = true;
            finishVideoChat(false);
        }
    }

    //搜寻充电时电池的显示
    private void chargeVisibility(){
        // While the charger is being looked for, the charge ball replaces the idle robot. The
        // battery and the charging-robot views are hidden in both cases.
        if (isChargeFinding){
            chargeImageView.setVisibility(View.VISIBLE);
            notChargeImageView.setVisibility(View.INVISIBLE);
        } else {
            chargeImageView.setVisibility(View.INVISIBLE);
            notChargeImageView.setVisibility(View.VISIBLE);
        }
        cartoonBalteryImageView.setVisibility(View.INVISIBLE);
        robotFirstImageView.setVisibility(View.VISIBLE);
        robotThirdImageView.setVisibility(View.INVISIBLE);
    }

    private void stopChargingAnimation() {
        if (chargingAnimation != null && chargingAnimation.isRunning()) {
            chargingAnimation.stop();
        }
    }

    private void startChargingAnimation() {
    	if (chargeImageView.getVisibility() == View.VISIBLE) {
    		chargeImageView.setVisibility(View.INVISIBLE);
    	}
    	if (notChargeImageView.getVisibility() == View.VISIBLE) {
    		notChargeImageView.setVisibility(View.INVISIBLE);
    	}
    	if (robotFirstImageView.getVisibility() == View.VISIBLE) {
    		robotFirstImageView.setVisibility(View.INVISIBLE);
    	}
    	if (robotThirdImageView.getVisibility() != View.VISIBLE) {
    		robotThirdImageView.setVisibility(View.VISIBLE);
    	}
    	if (cartoonBalteryImageView.getVisibility() != View.VISIBLE) {
    		cartoonBalteryImageView.setVisibility(View.VISIBLE);
    	}
        // Built once and reused. The cast relies on robot_power_charging being an animation
        // drawable. setOneShot(false) makes the frames loop.
        if (chargingAnimation == null) {
            RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) cartoonBalteryImageView.getLayoutParams();
            cartoonBalteryImageView.setBackgroundResource(R.drawable.robot_power_charging);
            chargingAnimation = (AnimationDrawable) cartoonBalteryImageView.getBackground();
            chargingAnimation.setOneShot(false);
        }

        // Starting only when idle keeps repeated status updates from restarting the frames at the
        // first one.
        if (!chargingAnimation.isRunning()) {
            chargingAnimation.start();
        }
        
    }
    
    //开始搜寻充电时的动画
    public void startSearchChargeAnimation() {
    	if (chargeImageView.getVisibility() == View.VISIBLE) {
    		chargeImageView.setVisibility(View.INVISIBLE);
    	}
    	if (notChargeImageView.getVisibility() == View.VISIBLE) {
    		notChargeImageView.setVisibility(View.INVISIBLE);
    	}
    	if (robotThirdImageView.getVisibility() == View.VISIBLE){
    		robotThirdImageView.setVisibility(View.INVISIBLE);
    	}
    	if (cartoonBalteryImageView.getVisibility() == View.VISIBLE) {
    		cartoonBalteryImageView.setVisibility(View.INVISIBLE);
    	}
    	if (robotFirstImageView.getVisibility() != View.VISIBLE) {
    		robotFirstImageView.setVisibility(View.VISIBLE);
    	}
    	if (searchChargeAnimation == null){
			// Slides the robot 0 to 162 px to the right over 2.5 s, then jumps back to 0 and
			// repeats until cancelled.
			searchChargeAnimation = ObjectAnimator.ofFloat(robotFirstImageView, "translationX", 0,162);
			searchChargeAnimation.setRepeatCount(ValueAnimator.INFINITE);
			searchChargeAnimation.setRepeatMode(ValueAnimator.RESTART);
			searchChargeAnimation.setDuration(2500);
		}
		// A separate flag tracks the run rather than the animator state. stopSearchChargeAnimation
		// clears it, so the next start call plays again. cancel() leaves the robot at whatever
		// offset it had reached.
		if (!isSearchChargingAnimationRunning) {
			searchChargeAnimation.start();
			isSearchChargingAnimationRunning = true;
		}
	}
    
    //停止搜寻充电时的动画
    public void stopSearchChargeAnimation() {
    	isSearchChargingAnimationRunning = false;
        if (searchChargeAnimation != null) {
        	searchChargeAnimation.cancel();
        }
    }

    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Only the fullscreen bit is toggled; other window flags are kept.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
        }
    }

    /**
     * 显示设置界面
     */
    public void showSettingView() {

        if (isSettingShow) {
            return;
        }

        // Slides in from one layout width off the left edge. fillAfter keeps the end position
        // after the slide.
        TranslateAnimation showAnimation = new TranslateAnimation(-settingLayout.getWidth(), 0, 0, 0);
        showAnimation.setDuration(500);
        showAnimation.setStartOffset(0);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // State is set when the slide starts, not when it ends, so a hide request during
                // the slide-in is accepted.
                isSettingShow = true;
                setControlViewIsShow(true);
                touchControlLayout.setVisibility(View.GONE);
                settingLayout.setVisibility(View.VISIBLE);
                settingLayout.layout(-settingLayout.getWidth(), 0, 0, settingLayout.getHeight());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        settingLayout.startAnimation(showAnimation);

    }

    /**
     * 隐藏设置界面
     */
    public void hideSettingView() {

        if (!isSettingShow) {
            return;
        }

        // Overshoot makes the panel pass its end point briefly before settling off-screen.
        TranslateAnimation hideAnimation = new TranslateAnimation(0, -settingLayout.getWidth(), 0, 0);
        hideAnimation.setInterpolator(new OvershootInterpolator());
        hideAnimation.setDuration(500);
        hideAnimation.setStartOffset(0);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isSettingShow = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fillAfter transform is dropped before the panel is set to GONE.
                settingLayout.clearAnimation();
                settingLayout.setVisibility(View.GONE);
                hideOperatePoint();
            }
        });
        settingLayout.startAnimation(hideAnimation);

    }

    private boolean saveFileImage(File child) {
        File tempFile = child;
        String dir = Environment.getExternalStorageDirectory() + File.separator + "Padbot Files" + File.separator;
        String fileDir = dir + "image" + File.separator;

        // 判断文件夹是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // mkdir makes one level only, so the parent folder is created before the image folder.
            // Neither is created unless storage is mounted.
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdir();
            }

            File cameraFolder = new File(fileDir);
            if (!cameraFolder.exists()){
                cameraFolder.mkdir();
            }
        }

        // 将文件复制到文件夹中的代码：
        String tempFileFormat = tempFile.getAbsolutePath().substring(tempFile.getAbsolutePath().lastIndexOf(".") + 1,
                tempFile.getAbsolutePath().length());// //得到文件的后缀.jpg等 bmp png jpeg

        // 用日期当做每张图片的名字
        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(new Date());
        // Name is Padbot_<yyyy-MM-dd>_<epoch seconds>.<ext>. Two saves in the same second get the
        // same name, and the later one overwrites the earlier.
        String destFileName = fileDir + "Padbot_" + date + "_" + (System.currentTimeMillis() / 1000) + "." + tempFileFormat;

        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            outputStream = new FileOutputStream(destFileName);
            inputStream = new FileInputStream(tempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If either stream fails to open, nothing is written and false is returned.
        if (outputStream != null && inputStream != null) {
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            Bitmap image = BitmapFactory.decodeStream(inputStream);
            // With an empty extension no image is written, yet the method still returns true after
            // closing.
            if (StringUtils.isNotEmpty(tempFileFormat)) {
                if ("jpg".equals(tempFileFormat.toLowerCase()) || "jpeg".equals(tempFileFormat.toLowerCase())) {
                    image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                } else if ("png".equals(tempFileFormat.toLowerCase())) {
                    image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } else {
                    // Any other extension is re-encoded as WEBP at quality 100 but keeps its
                    // original extension in the name.
                    image.compress(Bitmap.CompressFormat.WEBP, 100, outputStream);
                }
            }

            try {
                bos.flush();
                bos.close();

                // 下面的方法将图库更新，可以在拍照后直接在图库中看见刚才拍的照片。
                try {
                    // A gallery insert failure is only printed; the save still reports true.
                    MediaStore.Images.Media.insertImage(getContentResolver(), tempFile.getAbsolutePath(), destFileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(destFileName)));

                return true;
            } catch (IOException e) {
                Log.e("saveImageError", e.getMessage());
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示控制界面
     */
    private void showControl() {

        // Posted to the UI thread because it touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isControlHidden = false;
                hideSettingView();
                hideOperatePoint();
                if (_isOtherRobotConnect) {

                    // The obstacle panel is shown only when the robot is neither searching nor
                    // charging, an obstacle was reported and tempAutoInfra is set.
                    if (!isChargeSearching &&
                            !isChargeing &&
                            hasObstacle &&
                            tempAutoInfra) {
                        obstacleInfraLayout.setVisibility(View.VISIBLE);
                    }

                    // During any charge state the status layout takes the place of the charge
                    // button.
                    if (isChargeSearching ||
                            isChargeing ||
                            isChargeFinding) {
                        chargeButtonImageView.setVisibility(View.GONE);
                        robotChargeLayout.setVisibility(View.VISIBLE);
                    }else {
                        // For versions above 1001 the status layout is hidden. The button is shown
                        // only outside 1900 to 1999: 1950 gets no button, while 1850 and 2001 do.
                        if (_otherRobotVersion > 1001 &&
                                robotChargeLayout.getVisibility() != View.VISIBLE) {
                            if (_otherRobotVersion < 1900 ||
                                    _otherRobotVersion > 1999){
                                chargeButtonImageView.setVisibility(View.VISIBLE);
                            }
                            robotChargeLayout.setVisibility(View.GONE);
                        }
                    }

                	adjustLocalVideoInterfaceOrientation();

                    // The battery row appears only once a power value has been set.
                    if (StringUtils.isNotEmpty(String.valueOf(powerValueTextView.getText()))) {
                        powerLayout.setVisibility(View.VISIBLE);
                    }

                    // The touch pad stays hidden while speech control is in use.
                    if (!isSpeechControlEnable) {
                        touchControlLayout.setVisibility(View.VISIBLE);
                    }

                    if (isUseSpeechFunction) {
                        speechImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }
}
