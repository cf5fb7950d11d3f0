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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.icelink.PBIcelinkView;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import webrtc.App;

/**
 * Call screen for a robot video session: lays out the local and remote video, the battery, wifi
 * and charging indicators, the obstacle panel, the settings panel and received pictures.
 */
public class PCCallingIcelinkActivity extends PCBaseVideoActivity implements App.FMIcelinkDataInterface, App.FMIcelinkConferenceInterface, OssService.IOssImageInterFace, OnPermissionCallback {

    /**
     * Static, so the view and the three charge flags below are shared by every instance of this
     * activity and outlive any one of them.
     */
    private static PBIcelinkView icelinkView;
    private static boolean isChargeFinding = false;
    private static boolean isChargeSearching = false;
    private static boolean isChargeing = false;
    private RobotLeftControlView robotLeftControlView;
    private RobotRightControlView robotRightControlView;
    private ImageView showPointImageView;
    private ImageView speechImageView;
    private ImageView chargeButtonImageView;
    private int myViewWidthPortrait;
    private RelativeLayout topControlLinearLayout;
    private LinearLayout powerLayout;
    private TextView powerValueTextView;
    private ImageView powerImageView;
    private RelativeLayout smallLogoView;
    private ImageView wifiImageView;
    private RelativeLayout robotChargeLayout;
    private LinearLayout wifiImageLayout;
    private ImageView chargeImageView;
    private ImageView notChargeImageView;
    private ImageView cartoonBalteryImageView;
    private ImageView robotFirstImageView;
    private ImageView robotThirdImageView;

    private AnimationDrawable chargingAnimation;

    private int currentOrientation; // 当前方向 1 竖屏  2 横屏
    private boolean tempAutoInfra;

    private boolean hasObstacle;  //是否有障碍物

    private LinearLayout localControlLayout;
    private RelativeLayout touchControlLayout;
    private RelativeLayout settingLayout;
    private boolean isSettingShow;

    boolean   isControlHidden;     // 控制蒙版是否隐藏
    private LinearLayout smallPictureLayout; //接受图片的大尺寸布局
    private LinearLayout smallPictureControlLayout;//接受图片的小尺寸布局
    private FrameLayout showImageFrameLayout;
    private RelativeLayout remoteView;
    int surfaceLocalWidth = 0;
    int surfaceLocalheight = 0;
    int surfaceLocalPaddingTop = 20; //本地视频接口距离顶部的高度
    private FrameLayout localVideoView;
    private int smallControlHeight;  // 小图控制界面高度

    private boolean isNeedRemoteHidde; //是否隐藏远程视频

    private boolean isNeedAllHidden; //隐藏所有界面

    boolean   _isOtherRobotConnect = false; //是否成功接通
    int _otherRobotVersion;     //机器人当前的版本号
    private boolean isUseSpeechFunction; //当前是否使用语音控制功能
    private boolean isNeedOperLocalCamera;  //操作界面是否需要显示本地的摄像头
    private boolean isSpeechControlEnable;  //当前是否使用语音控制小车移动
    private RelativeLayout powerChargeLayout;//小车电量和充电图标的大布局

    private RelativeLayout obstacleInfraLayout;

    private boolean isSearchChargingAnimationRunning;
    private ObjectAnimator searchChargeAnimation;

    boolean _isSelfDisconnect=false;

    boolean isFinish = false;
    /**
     * 断开视频
     */
    private void disconnectVideoCalling(){
        //断开通话
        _isSelfDisconnect = true;
        // These flags are set on every call; only the first call with isInitiativeCalling still
        // false ends the chat.
        isFinish = true;
        if(!PCPadBotApplication.getApp().isInitiativeCalling) {
            // The flag is set before finishVideoChat, so a repeated call does not finish the chat
            // a second time.
            PCPadBotApplication.getApp().isInitiativeCalling = true;
            finishVideoChat(false);
        }
    }



    private void chargeVisibility(){
        // The finding state picks which of the two charge icons is shown; the charging cartoon and
        // third robot image are always hidden here.
        if (isChargeFinding){
            chargeImageView.setVisibility(View.VISIBLE);
            notChargeImageView.setVisibility(View.INVISIBLE);
        }else{
            chargeImageView.setVisibility(View.INVISIBLE);
            notChargeImageView.setVisibility(View.VISIBLE);
        }
        cartoonBalteryImageView.setVisibility(View.INVISIBLE);
        robotFirstImageView.setVisibility(View.VISIBLE);
        robotThirdImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * 停止充电动画
     */
    private void stopChargingAnimation() {
        if (chargingAnimation != null){
            if (chargingAnimation.isRunning()){
                chargingAnimation.stop();
            }
        }
    }


    /**
     * 充电 大图在第三层，小动画在第一层
     */
    private void startChargingAnimation() {
        // Each image is touched only when its visibility actually changes, leaving the rest of the
        // charge layout as it is.
        if (chargeImageView.getVisibility() == View.VISIBLE){
            chargeImageView.setVisibility(View.INVISIBLE);
        }
        if (notChargeImageView.getVisibility() == View.VISIBLE){
            notChargeImageView.setVisibility(View.INVISIBLE);
        }

        if (robotFirstImageView.getVisibility() == View.VISIBLE) {
            robotFirstImageView.setVisibility(View.INVISIBLE);
        }

        if (robotThirdImageView.getVisibility() != View.VISIBLE){
            robotThirdImageView.setVisibility(View.VISIBLE);
        }

        if (cartoonBalteryImageView.getVisibility() != View.VISIBLE){
            cartoonBalteryImageView.setVisibility(View.VISIBLE);
        }

        // The drawable is built once and reused, so later calls only restart it.
        if (chargingAnimation == null) {
            //第三层 电量图
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)cartoonBalteryImageView.getLayoutParams();
            // The resource must be an animation list, or the cast on the next line fails.
            cartoonBalteryImageView.setBackgroundResource(R.drawable.robot_power_charging);
            chargingAnimation = (AnimationDrawable) cartoonBalteryImageView.getBackground();
            // 设置播动画的时候 是否只播一次（true 播一次， false 循环播放）
            chargingAnimation.setOneShot(false);
        }

        // Starting a running AnimationDrawable again would restart it from its first frame.
        if (chargingAnimation.isRunning()) {
            return;
        }
        // 启动动画
        chargingAnimation.start();
    }



    /**
     * 开始寻找充电动画
     */
    public void startSearchChargeAnimation() {

        if (chargeImageView.getVisibility() == View.VISIBLE){
            chargeImageView.setVisibility(View.INVISIBLE);

        }
        if (notChargeImageView.getVisibility() == View.VISIBLE){
            notChargeImageView.setVisibility(View.INVISIBLE);
        }
        if (robotThirdImageView.getVisibility() == View.VISIBLE){
            robotThirdImageView.setVisibility(View.INVISIBLE);
        }
        if (cartoonBalteryImageView.getVisibility() == View.VISIBLE){
            cartoonBalteryImageView.setVisibility(View.INVISIBLE);
        }

        if (robotFirstImageView.getVisibility() != View.VISIBLE) {
            robotFirstImageView.setVisibility(View.VISIBLE);
        }


        // Slides the robot image 162 px to the right every 2.5 s, then jumps back and repeats
        // without end.
        if (searchChargeAnimation == null) {
            searchChargeAnimation = ObjectAnimator.ofFloat(robotFirstImageView, "translationX", 0f, 162f);
            searchChargeAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            searchChargeAnimation.setRepeatMode(ObjectAnimator.RESTART);
            searchChargeAnimation.setDuration(2500);
        }

        // The flag, not the animator state, guards against a second start;
        // stopSearchChargeAnimation must clear it or the animation never runs again.
        if (!isSearchChargingAnimationRunning) {
            searchChargeAnimation.start();
            isSearchChargingAnimationRunning = true;
        }
    }

    /**
     * 停止寻找充电动画
     */
    public void stopSearchChargeAnimation() {
        isSearchChargingAnimationRunning = false;
        if (searchChargeAnimation != null) {
            searchChargeAnimation.cancel();
        }
    }

    /**
     * 全屏
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Only the fullscreen bit is set or cleared; other window flags are kept.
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

        // A show request while the panel is already shown, or already sliding in, is ignored.
        if(isSettingShow) {
            return;
        }

        // Slides in from one panel width off the left edge. If the panel has not been laid out yet
        // its width is 0 and it appears with no visible slide.
        TranslateAnimation animation = new TranslateAnimation(-settingLayout.getWidth(), 0, 0, 0);
        animation.setDuration(500);
        animation.setStartOffset(0);
        // Keeps the panel at its end position once the animation stops.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The state flips when the slide starts, so a hide request during the slide is
                // accepted.
                isSettingShow = true;
                robotLeftControlView.hide();
                robotRightControlView.hide();
                touchControlLayout.setVisibility(View.GONE);
                settingLayout.setVisibility(View.VISIBLE);
                settingLayout.layout(-settingLayout.getWidth(), 0, 0, settingLayout.getHeight());
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        settingLayout.startAnimation(animation);
    }

    /**
     * 隐藏设置界面
     */
    public void hideSettingView() {

        // A hide request while the panel is not shown is ignored.
        if(!isSettingShow) {
            return;
        }

        TranslateAnimation animation = new TranslateAnimation(0, -settingLayout.getWidth(), 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500);
        animation.setStartOffset(0);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isSettingShow = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the filled-after animation before hiding, so the next show starts from a
                // fresh panel.
                settingLayout.clearAnimation();
                settingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        settingLayout.startAnimation(animation);
    }

    /**
     * 保存图片文件
     */
    private boolean saveFileImage(File file){
        String  savePath="";
        String  imagePath = "";
        // Copies are written to "Padbot Files/image/" in external storage.
        savePath = Environment.getExternalStorageDirectory()
                + File.separator + "Padbot Files" + File.separator;
        imagePath= savePath+ "image"+ File.separator;
        FileInputStream  fis;
        FileOutputStream fos;
        //判断sdCard是否存在
        if( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ){
            //判断路径是否存在
            File sFile = new File(savePath);
            // mkdir makes one level only, so the parent folder must be created before the image
            // folder.
            if( !sFile.exists() ){
                sFile.mkdir();
            }
            sFile = new File( imagePath );
            if( !sFile.exists() ){
                sFile.mkdir();
            }
        }

        // The text after the last dot is used as the extension, e.g. "/x/a.PNG" gives "PNG". With
        // no dot, lastIndexOf gives -1 and the whole path is used.
        String FileName =file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".")+1, file.getAbsolutePath().length());

        // 日期格式是 YYYY-MM-DD
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        Long timestamp = System.currentTimeMillis()/1000;

        // E.g. "Padbot_2020-05-01_1588291200.jpg"; a second save in the same second with the same
        // extension reuses the name and overwrites it.
        savePath =imagePath+"Padbot_"+sf.format(date )+"_"+timestamp.toString()+"."+FileName;

        try {
            fos=new FileOutputStream( savePath );
            fis=new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        if( fos!=null && fis!=null ){
            BufferedOutputStream bos = new BufferedOutputStream( fos );

            Bitmap bitmap = BitmapFactory.decodeStream(fis);

            if(StringUtils.isNotEmpty(FileName)){
                // Case is ignored: JPG and JPEG are written as JPEG, PNG as PNG, and anything else
                // as WEBP while keeping the original extension in the name. An empty extension
                // writes nothing.
                if("jpg".equals(FileName.toLowerCase()) || "jpeg".equals(FileName.toLowerCase())){
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }else if("png".equals(FileName.toLowerCase())){
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }else{
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
                }
            }


            try {
                bos.flush();
                bos.close();

                try {
                    // A failure to add the picture to the gallery is only logged; the scan
                    // broadcast still goes out and the method still returns true.
                    MediaStore.Images.Media.insertImage(this.getContentResolver(),file.getAbsolutePath(), savePath, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(savePath));
                sendBroadcast(intent);

                return true;
            } catch (IOException e) {
                Log.e("saveImageError",e.getMessage());
                return false;
            }

        }else{
            return false;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * 显示操作界面
     */
    private void showControl() {
        isControlHidden = false;
        // The settings panel is closed first so it never covers the controls.
        hideSettingView();

        showPointImageView.setVisibility(View.GONE);
        // Nothing beyond hiding the point image happens until the other robot is connected.
        if(_isOtherRobotConnect) {
            // The obstacle panel is shown only when no charging task is under way, an obstacle is
            // present and automatic infrared is on.
            if(!isChargeSearching && !isChargeing && hasObstacle && tempAutoInfra) {

                obstacleInfraLayout.setVisibility(View.VISIBLE);
            }

            if(isChargeSearching || isChargeing || isChargeFinding) {
                //显示小车充电相关信息
                chargeButtonImageView.setVisibility(View.GONE);
                robotChargeLayout.setVisibility(View.VISIBLE);

            } else if(_otherRobotVersion > 1001 && robotChargeLayout.getVisibility() != View.VISIBLE) {
                // Major version is the hundreds part, e.g. 1935 / 100 = 19, so every 19xx robot
                // gets no charge button, while 2003 gives 20 and shows it.
                int othertVerDigit = _otherRobotVersion/100;

                // 19xx 版本不显示充电按钮
                if(othertVerDigit >= 19 && othertVerDigit <= 19) {
                } else {
                    chargeButtonImageView.setVisibility(View.VISIBLE);
                }

                robotChargeLayout.setVisibility(View.GONE);
            }

            adjustLocalVideoInterfaceOrientation();

            // The battery level is shown only once some text has been set.
            if(StringUtils.isNotEmpty(String.valueOf(powerValueTextView.getText())))  {
                powerLayout.setVisibility(View.VISIBLE);
            }

            // 展示
            if(!isSpeechControlEnable) {
                robotLeftControlView.show();
                robotRightControlView.show();
                touchControlLayout.setVisibility(View.VISIBLE);
            }

            if(isUseSpeechFunction) {

                speechImageView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 调整视频或者界面内容方向
     */
    private void adjustLocalVideoInterfaceOrientation() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        Log.d("padbot", "调整本地视频方向  " + "高是 " + screenHeight + " 宽是 " + screenWidth);

        // Video views start below the top bar when it is visible, or at the top of the screen when
        // it is not.
        if(topControlLinearLayout.getVisibility() != View.VISIBLE) {
            surfaceLocalPaddingTop = 0;
        } else {
            surfaceLocalPaddingTop = topControlLinearLayout.getHeight();
        }

        // Sizes keep a 4:3 ratio on the base width, e.g. 300 gives 300 × 400 in portrait and 400 ×
        // 300 in landscape.
        if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            surfaceLocalheight = myViewWidthPortrait;
            surfaceLocalWidth = (int) ((surfaceLocalheight)*1.3333333333333333);
        } else {
            //竖屏
            surfaceLocalWidth = myViewWidthPortrait;
            surfaceLocalheight = (int) ((surfaceLocalWidth)*1.3333333333333333);
        }

        //调整电量图片位置

        FrameLayout.LayoutParams powerLayoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,70);
        powerLayoutParams.leftMargin = 10;
        powerLayoutParams.topMargin = surfaceLocalPaddingTop+10;
        powerChargeLayout.setLayoutParams(powerLayoutParams);

        //调整电量整体布局
        RelativeLayout.LayoutParams powerParams = (RelativeLayout.LayoutParams) powerLayout.getLayoutParams();
        powerParams.height = 70;
        powerLayout.setLayoutParams(powerParams);

        //调整电量图片大小
        RelativeLayout.LayoutParams powerImageParams = (RelativeLayout.LayoutParams) powerImageView.getLayoutParams();
        powerImageParams.width = 70;
        powerImageParams.height = 40;
        powerImageParams.leftMargin = 5;
        powerImageParams.rightMargin = 5;
        powerImageView.setLayoutParams(powerImageParams);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)powerValueTextView.getLayoutParams();
        params.rightMargin = 5;

        powerValueTextView.setLayoutParams(params);

        //调整wifi信号图片大小
        RelativeLayout.LayoutParams wifiLayoutParams =(RelativeLayout.LayoutParams)wifiImageLayout.getLayoutParams();
        wifiLayoutParams.width = 120;
        wifiLayoutParams.height = 70;
        wifiLayoutParams.leftMargin = 10;
        wifiImageLayout.setLayoutParams(wifiLayoutParams);

        LinearLayout.LayoutParams wifiImageParams = (LinearLayout.LayoutParams)wifiImageView.getLayoutParams();
        wifiImageParams.height = 60;
        wifiImageParams.width = 110;
        wifiImageParams.leftMargin = 5;
        wifiImageParams.rightMargin = 5;
        wifiImageView.setLayoutParams(wifiImageParams);

        //调整扫描充电图标
        RelativeLayout.LayoutParams chargeButtonParams = (RelativeLayout.LayoutParams)chargeButtonImageView.getLayoutParams();
        chargeButtonParams.width= 70;
        chargeButtonParams.height = 70;
        chargeButtonParams.leftMargin = 10;
        chargeButtonImageView.setLayoutParams(chargeButtonParams);

        if(showImageFrameLayout.getVisibility() != View.VISIBLE && isNeedOperLocalCamera) {
            smallLogoView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(surfaceLocalWidth, surfaceLocalheight);
        } else {
            smallLogoView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( 1,1);
        }

        FrameLayout.LayoutParams layoutParams = null;


        ////调整本地视频位置
        if(!isNeedAllHidden && isNeedRemoteHidde) {
            layoutParams=new FrameLayout.LayoutParams(this.surfaceLocalWidth, surfaceLocalheight);
            // Puts the view 10 px from the right edge, e.g. screen 1080 and width 300 give a left
            // margin of 770.
            layoutParams.bottomMargin = screenHeight-layoutParams.height-10;
            layoutParams.leftMargin = screenWidth-layoutParams.width-10;
            layoutParams.topMargin = surfaceLocalPaddingTop+10;
        } else {
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(1,1);
            // When not shown, the view shrinks to 1 × 1 instead of being removed.
            layoutParams=new FrameLayout.LayoutParams(1, 1);
        }
        localVideoView.setLayoutParams(layoutParams);

        ////调整远程视频位置
        layoutParams=new FrameLayout.LayoutParams(this.surfaceLocalWidth, surfaceLocalheight);
        layoutParams.bottomMargin = screenHeight-layoutParams.height-10;
        layoutParams.leftMargin = screenWidth-layoutParams.width-10;
        layoutParams.topMargin = surfaceLocalPaddingTop+10;
        remoteView.setLayoutParams(layoutParams);

        //调整本地上传控制界面
        layoutParams=new FrameLayout.LayoutParams(this.surfaceLocalWidth, smallControlHeight);
        // Puts the control strip along the bottom of the video, e.g. height 400 and strip 80 give
        // a top margin of 320.
        layoutParams.topMargin = surfaceLocalheight-smallControlHeight;
        localControlLayout.setLayoutParams(layoutParams);

        //调整接受图片大小
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(this.surfaceLocalWidth, surfaceLocalheight);
        smallPictureLayout.setLayoutParams(params2);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(this.surfaceLocalWidth, smallControlHeight);
        params3.topMargin = surfaceLocalheight-smallControlHeight;
        smallPictureControlLayout.setLayoutParams(params3);

        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(this.surfaceLocalWidth, this.surfaceLocalWidth);
        params6.leftMargin = screenWidth - params6.width-10;
        // The obstacle panel sits 10 px below the small video.
        params6.topMargin = surfaceLocalPaddingTop+10 +surfaceLocalheight+10;
        obstacleInfraLayout.setLayoutParams(params6);

        //调整小车充电布局

        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(this.surfaceLocalWidth, this.surfaceLocalWidth);

        params7.leftMargin = (screenWidth  - params7.width- 10);
        params7.rightMargin = 10;
        // With the obstacle panel visible, the charge layout sits 10 px below it. Otherwise it
        // takes the obstacle panel's place: top padding + 20 + video height.
        if(obstacleInfraLayout.getVisibility() == View.VISIBLE) {

            params7.topMargin = 10;
        } else {
            params7.topMargin = surfaceLocalPaddingTop+20 +surfaceLocalheight;
        }
        robotChargeLayout.setLayoutParams(params7);

        //判断界面是否需要隐藏本地界面
        if(isNeedOperLocalCamera) {
            smallLogoView.setVisibility(View.GONE);
        } else {
            smallLogoView.setVisibility(View.VISIBLE);
        }

        if(isNeedRemoteHidde) {
            remoteView.setVisibility(View.GONE);
        } else {
            remoteView.setVisibility(View.VISIBLE);
        }

        Log.d("icelink", "surfaceLocalheight  : "+surfaceLocalheight+", surfaceLocalWidth : "+surfaceLocalWidth);
        if(icelinkView != null && icelinkView.getLocalVideoView() != null) {
            ViewGroup.LayoutParams localVideoLayoutParams = icelinkView.getLocalVideoView().getLayoutParams();
            if(localVideoLayoutParams == null) {
                localVideoLayoutParams = new ViewGroup.LayoutParams(surfaceLocalWidth, surfaceLocalheight);
            }
            // The SDK's local view keeps its place in the layout but shrinks to 1 × 1 when the
            // local camera is not shown.
            if(isNeedOperLocalCamera) {
                localVideoLayoutParams.width = surfaceLocalWidth;
                localVideoLayoutParams.height = surfaceLocalheight;
            } else {
                localVideoLayoutParams.width = 1;
                localVideoLayoutParams.height = 1;
            }
            icelinkView.getLocalVideoView().setLayoutParams(localVideoLayoutParams);
        }



        // Runs last, after the sizes and margins above are set.
        this.setInfraChargeLayout();
    }
}
