package cn.zenrerio.padbotremote.calling;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.hyphenate.media.EMCallSurfaceView;
import com.superrtc.sdk.VideoView;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PCMessageEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {

    private boolean isSearchChargingAnimationRunning = false;

    private boolean isSpeechControlEnable = false;
    private boolean isUseSpeechFunction = false;

    private LinearLayout powerLayout;
    private ImageView powerImageView;
    private ImageView wifiImageView;
    private ImageView speechImageView;
    private TextView powerValueTextView;
    private RelativeLayout topControlLinearLayout;
    private ImageView chargeButtonImageView;
    private ImageView chargeImageView;
    private ImageView notChargeImageView;
    private LinearLayout wifiImageLayout;
    private RelativeLayout touchControlLayout;
    private RelativeLayout remoteView;
    private RelativeLayout powerChargeLayout;
    private LinearLayout smallPictureLayout;
    private LinearLayout smallPictureControlLayout;

    private ImageView robotFirstImageView;
    private ImageView robotThirdImageView;
    private ImageView cartoonBalteryImageView;
    private RelativeLayout robotChargeLayout;

    private RelativeLayout obstacleInfraLayout;

    boolean isControlHidden = false;

    private int currentOrientation;
    private ObjectAnimator searchChargeAnimation;
    private static boolean isChargeFinding;
    private static boolean isChargeSearching; // 是否正在寻找充电桩
    private static boolean isChargeing; // 是否处在充电过程
    String remoteDeviceDirection;
    boolean _isOtherRobotConnect;
    int _otherRobotVersion;
    String _remoteDeviceType;
    private AnimationDrawable chargingAnimation;
    private int smallControlHeight;
    private int myViewWidthPortrait;
    private boolean isNeedRemoteHidde;
    private boolean tempAutoInfra;

    int surfaceLocalWidth = 0, surfaceLocalheight = 0;
    int surfaceLocalPaddingTop = 20;

    private boolean hasObstacle;
    protected EMCallSurfaceView oppositeSurface;

    boolean _isSelfDisconnect;
    boolean isFinish = false;

    private void disconnectVideoCalling() {
        _isSelfDisconnect = true;
        isFinish = true;
        // A true flag means this side hung up. Otherwise the flag is set back to true before
        // finishing, so a later hang-up takes the other branch.
        if (PCPadBotApplication.getApp().isInitiativeCalling == true) {
            // 表明是一个主动挂断的动作
        } else {
            // 表明是一个被动挂断的动作
            PCPadBotApplication.getApp().isInitiativeCalling = true;
            finishVideoChat(false);
        }
    }

    private void chargeVisibility() {
        // These flags are static, so the charge icons reflect state shared by every instance of
        // this activity.
        if (isChargeFinding == true) {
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
        // The animation is built once and reused. The drawable resource must be an animation list,
        // or the cast fails.
        if (chargingAnimation == null) {
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) cartoonBalteryImageView.getLayoutParams();
            cartoonBalteryImageView.setBackgroundResource(R.drawable.robot_power_charging);
            chargingAnimation = (AnimationDrawable) cartoonBalteryImageView.getBackground();
            chargingAnimation.setOneShot(false);
        }
        if (!chargingAnimation.isRunning()) {
            chargingAnimation.start();
        }
    }

    public void startSearchChargeAnimation() {
        if (chargeImageView.getVisibility() == View.VISIBLE) {
            chargeImageView.setVisibility(View.INVISIBLE);
        }
        if (notChargeImageView.getVisibility() == View.VISIBLE) {
            notChargeImageView.setVisibility(View.INVISIBLE);
        }
        if (robotThirdImageView.getVisibility() == View.VISIBLE) {
            robotThirdImageView.setVisibility(View.INVISIBLE);
        }
        if (cartoonBalteryImageView.getVisibility() == View.VISIBLE) {
            cartoonBalteryImageView.setVisibility(View.INVISIBLE);
        }
        if (robotFirstImageView.getVisibility() != View.VISIBLE) {
            robotFirstImageView.setVisibility(View.VISIBLE);
        }
        if (searchChargeAnimation == null) {
            // This slides the robot icon 162 px right over 2.5 s and jumps back to start on each
            // repeat, forever.
            searchChargeAnimation = ObjectAnimator.ofFloat(robotFirstImageView, "translationX", 0.0f, 162.0f);
            searchChargeAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            searchChargeAnimation.setRepeatMode(ObjectAnimator.RESTART);
            searchChargeAnimation.setDuration(2500);
        }
        // The flag, not isRunning(), guards against starting twice. stopSearchChargeAnimation
        // clears it so the next call restarts the animation.
        if (!isSearchChargingAnimationRunning) {
            searchChargeAnimation.start();
            isSearchChargingAnimationRunning = true;
        }
    }

    public void stopSearchChargeAnimation() {
        isSearchChargingAnimationRunning = false;
        if (searchChargeAnimation != null) {
            // cancel() leaves the icon at whatever translation it had reached.
            searchChargeAnimation.cancel();
        }
    }

    /**
     * This copies the image into "Padbot Files/image/" on external storage, re-encoded by
     * extension. It returns false when a stream cannot be opened or closing fails.
     */
    private boolean saveFileImage(File fileImage) {
        // 保存到手机的的路径
        final String savePath = Environment.getExternalStorageDirectory() + File.separator + "Padbot Files"
                + File.separator;
        final String imageDirection = savePath + "image" + File.separator;
        // SD卡的状态
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(savePath);
            if (!dir.exists()) {
                boolean createFile = dir.mkdir();
            }
            dir = new File(imageDirection);
            if (!dir.exists()) {
                boolean createFile = dir.mkdir();
            }
        }
        // 得到图片的后缀名
        String imagePostfix = fileImage.getAbsolutePath().substring(fileImage.getAbsolutePath().lastIndexOf(".") + 1, fileImage.getAbsolutePath().length());
        // 系统时间
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String pictureTime = format.format(date);
        long nowTime = System.currentTimeMillis() / 1000;
        // 将原文件修改之后，再保存到手机中
        String saveFilePath = imageDirection + "Padbot_" + pictureTime + "_" + nowTime + "." + imagePostfix;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileOutputStream = new FileOutputStream(saveFilePath);
            fileInputStream = new FileInputStream(fileImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileOutputStream == null || fileInputStream == null)
            return false;
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
        // 按后缀名重新编码图片
        Bitmap oldImgBitmap = BitmapFactory.decodeStream(fileInputStream);
        if (StringUtils.isNotEmpty(imagePostfix)) {
            // The extension match ignores case, so "JPG" and "jpeg" both encode as JPEG.
            if ("jpg".equals(imagePostfix.toLowerCase()) || "jpeg".equals(imagePostfix.toLowerCase())) {
                // compress writes straight to the file stream, bypassing the buffered wrapper.
                // Closing the wrapper below also closes that file stream.
                oldImgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } else if ("png".equals(imagePostfix.toLowerCase())) {
                oldImgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } else {
                // Any other extension is written as WEBP but keeps its original extension in the
                // file name.
                oldImgBitmap.compress(Bitmap.CompressFormat.WEBP, 100, fileOutputStream);
            }
        }
        try {
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            try {
                // This inserts the source file into MediaStore, with the saved path used as its
                // title. A missing file is logged and does not fail the save.
                MediaStore.Images.Media.insertImage(this.getContentResolver(), fileImage.getAbsolutePath(), saveFilePath, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 最后通知图库更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(saveFilePath)));
        } catch (IOException ioException) {
            Log.e("saveImageError", ioException.getMessage());
            return false;
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    // 显示全部控制图标
    private void showControl() {
        // Callers may be on any thread. Visibility changes are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isControlHidden = false;
                hideOperatePoint();
                if (_isOtherRobotConnect) {
                    // The obstacle panel never appears while the robot is searching for or sitting
                    // on the charger, even when an obstacle is reported.
                    if (!isChargeSearching && !isChargeing && hasObstacle && tempAutoInfra) {
                        obstacleInfraLayout.setVisibility(View.VISIBLE);
                    }
                    // Any charging state hides the charge button and shows the charge panel
                    // instead.
                    if (isChargeSearching || isChargeing || isChargeFinding) {
                        // 正在充电不显示充电按钮
                        chargeButtonImageView.setVisibility(View.GONE);
                        robotChargeLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The charge button is offered only when version is above 1001 and not
                        // within 1900–1999, and only while the charge panel is not already
                        // showing.
                        if (_otherRobotVersion > 1001 && robotChargeLayout.getVisibility() != View.VISIBLE) { // 当前机器人是否能够查找充电桩
                            if (_otherRobotVersion < 1900 || _otherRobotVersion > 1999) {
                                chargeButtonImageView.setVisibility(View.VISIBLE);
                            }
                            robotChargeLayout.setVisibility(View.GONE);
                        }
                    }
                    adjustLocalVideoInterfaceOrientation();
                    // The power indicator stays hidden until a power value has been written into
                    // the text view.
                    if (StringUtils.isNotEmpty(String.valueOf(powerValueTextView.getText()))) {
                        powerLayout.setVisibility(View.VISIBLE);
                    }
                    // Touch controls are shown only while speech control is off.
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

    private void adjustLocalVideoInterfaceOrientation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int screenWidth = ScreenUtils.getScreenWidth(PCMessageEasemobActivity.this), screenHeight = ScreenUtils.getScreenHeight(PCMessageEasemobActivity.this);
                Log.d("padbot", "调整本地视频方向  高是 " + screenHeight + " 宽是 " + screenWidth);
                // getHeight() is 0 until the bar has been laid out, so the top offset can be 0
                // even when the bar is visible on the first pass.
                if (topControlLinearLayout.getVisibility() != View.VISIBLE) {
                    surfaceLocalPaddingTop = 0;
                } else {
                    surfaceLocalPaddingTop = topControlLinearLayout.getHeight();
                }
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    surfaceLocalheight = myViewWidthPortrait;
                    // In landscape the thumbnail is 4:3 with its height fixed to the portrait
                    // width. For example, myViewWidthPortrait = 300 gives 300 high by 400 wide.
                    surfaceLocalWidth = (int) (surfaceLocalheight * (4.0 / 3));
                    if (("PADBOT-R610".equals(_remoteDeviceType) || "PADBOT-R320".equals(_remoteDeviceType)) && ("3".equals(remoteDeviceDirection) || "4".equals(remoteDeviceDirection))) {
                        if (oppositeSurface != null) {
                            oppositeSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);
                        }
                    }
                } else {
                    if (oppositeSurface != null) {
                        oppositeSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFit);
                    }
                    surfaceLocalWidth = myViewWidthPortrait;
                    // In portrait the thumbnail is 3:4, so 300 wide gives 400 high. Both fields
                    // feed every layout below, so they must be set before the margins are
                    // computed.
                    surfaceLocalheight = (int) (surfaceLocalWidth * (4.0 / 3));
                }

                // All sizes and margins here are raw pixels, not dp, so they do not scale with
                // screen density.
                FrameLayout.LayoutParams accountParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 70);
                accountParams.leftMargin = 10;
                accountParams.topMargin = 10 + surfaceLocalPaddingTop;
                powerChargeLayout.setLayoutParams(accountParams);

                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) powerLayout.getLayoutParams();
                layoutParam.height = 70;
                powerLayout.setLayoutParams(layoutParam);
                layoutParam = (RelativeLayout.LayoutParams) powerImageView.getLayoutParams();
                layoutParam.width = 70;
                layoutParam.height = 40;
                layoutParam.leftMargin = 5;
                layoutParam.rightMargin = 5;
                powerImageView.setLayoutParams(layoutParam);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) powerValueTextView.getLayoutParams();
                layoutParams.rightMargin = 5;
                powerValueTextView.setLayoutParams(layoutParams);

                layoutParam = (RelativeLayout.LayoutParams) wifiImageLayout.getLayoutParams();
                layoutParam.width = 120;
                layoutParam.height = 70;
                layoutParam.leftMargin = 10;
                wifiImageLayout.setLayoutParams(layoutParam);
                layoutParams = (LinearLayout.LayoutParams) wifiImageView.getLayoutParams();
                layoutParams.height = 60;
                layoutParams.width = 110;
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                wifiImageView.setLayoutParams(layoutParams);
                layoutParam = (RelativeLayout.LayoutParams) chargeButtonImageView.getLayoutParams();
                layoutParam.width = 70;
                layoutParam.height = 70;
                layoutParam.leftMargin = 10;
                chargeButtonImageView.setLayoutParams(layoutParam);

                FrameLayout.LayoutParams remoteParams = new FrameLayout.LayoutParams(surfaceLocalWidth, surfaceLocalheight);
                // This right-aligns the remote thumbnail with a 10 px gap. For example, screen
                // width 1920 and thumbnail width 400 give leftMargin 1510.
                remoteParams.leftMargin = screenWidth - surfaceLocalWidth - 10;
                remoteParams.topMargin = 10 + surfaceLocalPaddingTop;
                remoteView.setLayoutParams(remoteParams);

                layoutParam = new RelativeLayout.LayoutParams(surfaceLocalWidth, surfaceLocalheight);
                smallPictureLayout.setLayoutParams(layoutParam);

                layoutParam = new RelativeLayout.LayoutParams(surfaceLocalWidth, smallControlHeight);
                // This pins the small control strip to the bottom edge of the thumbnail.
                layoutParam.topMargin = surfaceLocalheight - smallControlHeight;
                smallPictureControlLayout.setLayoutParams(layoutParam);

                layoutParams = new LinearLayout.LayoutParams(surfaceLocalWidth, (int) surfaceLocalWidth);
                // The obstacle panel is one thumbnail width further left than the thumbnail and
                // sits 10 px below it. For example, 1920 - 800 - 10 = 1110.
                layoutParams.leftMargin = screenWidth - surfaceLocalWidth * 2 - 10;
                layoutParams.topMargin = 10 + surfaceLocalPaddingTop + surfaceLocalheight + 10;
                obstacleInfraLayout.setLayoutParams(layoutParams);

                layoutParams = new LinearLayout.LayoutParams(surfaceLocalWidth, (int) surfaceLocalWidth);
                layoutParams.leftMargin = screenWidth - layoutParams.width - 10;
                layoutParams.rightMargin = 10;

                // The charge panel's position depends on the obstacle panel's current visibility,
                // so that visibility must be settled before this runs. showControl sets it first.
                if (obstacleInfraLayout.getVisibility() == View.VISIBLE) {
                    layoutParams.topMargin = 10;
                } else {
                    layoutParams.topMargin = 20 + surfaceLocalPaddingTop + surfaceLocalheight;
                }
                robotChargeLayout.setLayoutParams(layoutParams);

                // The thumbnail is resized even when it is then hidden, so it already has the
                // right size when it is shown again.
                if (isNeedRemoteHidde) {
                    remoteView.setVisibility(View.GONE);
                } else {
                    remoteView.setVisibility(View.VISIBLE);
                }
                setInfraChargeLayout();
            }
        });
    }

}
