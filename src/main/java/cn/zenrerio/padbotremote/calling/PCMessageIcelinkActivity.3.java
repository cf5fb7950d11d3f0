package cn.zenrerio.padbotremote.calling;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.SpeechImageVo;
import cn.zenrerio.padbotlib.icelink.PBIcelinkView;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import cn.zenrerio.padbotremote.photo.PCSelectPhotoActivity;

import com.bumptech.glide.Glide;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import webrtc.App;

public class PCMessageIcelinkActivity extends PCBaseVideoActivity implements App.FMIcelinkDataInterface, App.FMIcelinkConferenceInterface, OssService.IOssImageInterFace, OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {

    private boolean isUseSpeechFunction;
    private boolean isSpeechControlEnable;
    private int smallControlHeight;
    boolean _isOtherRobotConnect;
    private boolean isNeedAllHidden;
    private boolean isNeedRemoteHidde;
    private boolean isNeedOperLocalCamera;

    boolean isControlHidden;
    private boolean hasObstacle;
    private boolean tempAutoInfra;
    private boolean isSpeechImage;// 是否为点击语音图片
    boolean _isSelfDisconnect;
    int _otherRobotVersion;
    int surfaceLocalWidth=0;
    int surfaceLocalheight=0;
    int surfaceLocalPaddingTop=20;
    boolean isFinish=false;

    //机器人充电
    private static boolean isChargeFinding;
    private static boolean isChargeing;
    private static boolean isChargeSearching;

    private List<SpeechImageVo> speechImageVoList = new ArrayList<>();
    private SpeechImageListPopupWindow speechImageListPopupWindow;


    private LinearLayout wifiImageLayout;
    private ImageView wifiImageView;

    private FrameLayout localVideoView;
    private RelativeLayout remoteView;//显示远程视频


    private PermissionHelper permissionHelper;
    private String permissionRequestType;

    private LinearLayout smallPictureControlLayout;
    private RelativeLayout smallVideoControlLayout;
    private LinearLayout smallPictureLayout;
    private RelativeLayout obstacleInfraLayout;


    //机器人充电
    private RelativeLayout robotChargeLayout;
    private ImageView chargeImageView,notChargeImageView, cartoonBalteryImageView;
    private ImageView robotFirstImageView,robotThirdImageView;
    private AnimationDrawable chargingAnimation;
    private ObjectAnimator searchChargeAnimation;
    private boolean isSearchChargingAnimationRunning;
    private ImageView chargeButtonImageView;//充电电池小图标
    private LinearLayout powerLayout;//电量条
    private ImageView powerImageView;//电量图标
    private TextView powerValueTextView;//电量
    private RelativeLayout powerChargeLayout; // 电池 可点击充电
    private RelativeLayout topControlLinearLayout; // 最上层控制

    private ImageView smallImageView;
    private ImageView speechImageView;
    private ImageButton sendButton;
    private RobotLeftControlView robotLeftControlView;
    private RobotRightControlView robotRightControlView;
    String currentDeviceDirection;

    private int currentOrientation;
    private int myViewWidthPortrait;
    private FrameLayout showImageFrameLayout;

    private QuickSnippetsPopupWindow quickSnippetsPopupWindow;
    private RelativeLayout smallLogoView;
    private RelativeLayout chatLayout;

    private static final String[] MULTI_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Static, so the same view reference is seen by every instance of this activity.
     */
    private static PBIcelinkView icelinkView;

    private void showSpeechImagePopup() {
        // The soft keyboard is closed first so the decor height used below is not reduced by it.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow( getWindow().getDecorView().getWindowToken(), 0);
        }
        chatLayout .setVisibility(View.INVISIBLE);
        // Integer truncation applies. A decor height of 1920 gives a 640 popup in portrait, and
        // 1080 gives 540 in landscape.
        int showViewHeight =(int)(getWindow().getDecorView().getHeight()*1/3.0);
        if(currentOrientation==Configuration.ORIENTATION_LANDSCAPE){
            showViewHeight =(int)(getWindow().getDecorView().getHeight()*1/2.0);
        }
        showBottomMessage(showViewHeight, false);
        speechImageListPopupWindow = new SpeechImageListPopupWindow(this, showViewHeight, speechImageVoList);
        speechImageListPopupWindow.setSpeechImageVoList(speechImageVoList);
        // 指定一个回调，在点击图片和添加按钮时触发
        speechImageListPopupWindow.setSpeechImageVoClickListener(new SpeechImageListPopupWindow.SpeechImageVoClickListener() {
            @Override
            public boolean deleteSpeechImage(String voiceFilePath, String speechImageId) {
                DeleteSpeechImageAsyncTask deleteSpeechImageTask = new DeleteSpeechImageAsyncTask(voiceFilePath,speechImageId);
                deleteSpeechImageTask.execute();
                // Always returns false to the popup, whatever the outcome of the async delete.
                return false;
            }

            // 点击添加按钮时执行回调
            @Override
            public boolean addSpeechImage() {
                isSpeechImage = true;
                // From Android M on, storage permissions must be granted at runtime.
                // permissionRequestType records that the pending request is for reading, and the
                // picker is opened after the permission callback. Older versions open the picker
                // directly with request code 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionRequestType = "read";
                    permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
                } else {
                    String action = Intent.ACTION_PICK;
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    Intent intent = new Intent(action, uri);
                    intent.setClass(PCMessageIcelinkActivity.this, PCSelectPhotoActivity.class);
                    startActivityForResult(intent, 1);
                }
                return false;
            }

            // 点击图片执行的回调
            @Override
            public void selectPhoasebook(String photoPath,String type) {
                File file = new File(photoPath);
                // Only an existing file is shown and announced to the remote side. A stale path
                // does nothing.
                if (file.exists()) {
                    Glide.with(PCMessageIcelinkActivity.this).load(photoPath).into(smallImageView);
                    isNeedRemoteHidde = false;
                    remoteView.setVisibility(View.VISIBLE);
                    adjustLocalVideoInterfaceOrientation();
                    // Remote view visibility and layout are updated before the "ip" message is
                    // sent.
                    sendNewMessageByKey("ip",type);
                }
            }

            // 点击返回按钮时执行回调
            @Override
            public void back() {
                speechImageListPopupWindow.dismiss();
                // Nulled after dismiss so onConfigurationChanged does not dismiss it a second
                // time.
                speechImageListPopupWindow = null;

                chatLayout .setVisibility(View.VISIBLE);
                hiddenBottomMessage();
            }
        });

        speechImageListPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        speechImageListPopupWindow.setHeight(showViewHeight);
        // 设置好参数之后再show
        speechImageListPopupWindow.showAtLocation(chatLayout, Gravity.BOTTOM, 0, 0);
    }



    /**
     * 设置信息发送按钮是否可用
     * @param enable
     */
    public void setSendButtonEnable(boolean enable){
        // Each enabled state is paired with the matching button background.
        if(enable){
            sendButton.setEnabled(true);
            sendButton.setBackgroundResource(R.drawable.icon_chat_message_send_button_enabled);
        }else{
            sendButton.setEnabled(false);
            sendButton.setBackgroundResource(R.drawable.icon_chat_message_send_button_disabled);
        }
    }

    private void disconnectVideoCalling(){
        // Both flags and the application-wide calling flag are set before finishVideoChat runs, so
        // that code sees the disconnect as self-initiated.
        _isSelfDisconnect=true;
        isFinish=true;
        PCPadBotApplication.getApp().isInitiativeCalling=true;
        finishVideoChat(false);
    }


    private void chargeVisibility(){
        if (isChargeFinding) {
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
    private void stopChargingAnimation(){
        if (chargingAnimation != null && chargingAnimation.isRunning()) {
            chargingAnimation.stop();
        }
    }

    private void startChargingAnimation(){
        if(chargeImageView.getVisibility() == View.VISIBLE) {
            chargeImageView.setVisibility(View.INVISIBLE);
        }
        if(notChargeImageView.getVisibility() == View.VISIBLE) {
            notChargeImageView.setVisibility(View.INVISIBLE);
        }
        if(robotFirstImageView.getVisibility() == View.VISIBLE) {
            robotFirstImageView.setVisibility(View.INVISIBLE);
        }
        if(robotThirdImageView.getVisibility() != View.VISIBLE) {
            robotThirdImageView.setVisibility(View.VISIBLE);
        }
        if(cartoonBalteryImageView.getVisibility() != View.VISIBLE) {
            cartoonBalteryImageView.setVisibility(View.VISIBLE);
        }
        // The AnimationDrawable is built once from the background resource and then reused.
        // setOneShot(false) makes it loop until stopChargingAnimation.
        if (chargingAnimation == null) {
            cartoonBalteryImageView.setBackgroundResource(R.drawable.robot_power_charging);
            chargingAnimation = (AnimationDrawable) cartoonBalteryImageView.getBackground();
            chargingAnimation.setOneShot(false);
        }
        // Starting an already running AnimationDrawable is skipped.
        if (!chargingAnimation.isRunning()) {
            chargingAnimation.start();
        }
    }

    public void startSearchChargeAnimation() {
        if(chargeImageView.getVisibility() == View.VISIBLE) {
            chargeImageView.setVisibility(View.INVISIBLE);
        }
        if(notChargeImageView.getVisibility() == View.VISIBLE) {
            notChargeImageView.setVisibility(View.INVISIBLE);
        }
        if(robotThirdImageView.getVisibility() == View.VISIBLE) {
            robotThirdImageView.setVisibility(View.INVISIBLE);
        }
        if(cartoonBalteryImageView.getVisibility() == View.VISIBLE) {
            cartoonBalteryImageView.setVisibility(View.INVISIBLE);
        }
        if(robotFirstImageView.getVisibility() != View.VISIBLE) {
            robotFirstImageView.setVisibility(View.VISIBLE);
        }

        // Created once: it slides robotFirstImageView 162 px to the right over 2500 ms, restarting
        // from 0 forever (a repeat count of -1 means infinite).
        if(searchChargeAnimation == null ){
            searchChargeAnimation = ObjectAnimator.ofFloat(robotFirstImageView,"translationX",0, 162);
            searchChargeAnimation.setRepeatCount(-1);
            searchChargeAnimation.setRepeatMode(ObjectAnimator.RESTART);
            searchChargeAnimation.setDuration(2500);
        }
        // The flag, not the animator state, guards against restarting. stopSearchChargeAnimation
        // clears it, so the next call starts the animation again.
        if(!isSearchChargingAnimationRunning) {
            searchChargeAnimation.start();
            isSearchChargingAnimationRunning = true;
        }
    }

    public void stopSearchChargeAnimation() {
        isSearchChargingAnimationRunning = false;
        if(searchChargeAnimation != null)  {
            searchChargeAnimation.cancel();
        }

    }
    /**
     * Only the FLAG_FULLSCREEN bit is toggled. All other window flags are kept as they are.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
        }
    }
    /**
     * Copies an image into "Padbot Files/image" on external storage and registers it with the
     * media store. It returns true only after the output is flushed and closed. Failing to open
     * either stream, or an IOException, returns false.
     */
    private boolean saveFileImage(File fromFile) {
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "Padbot Files" + File.separator;
        String saveImagePath = filePath + "image" + File.separator;
        // 判断sd卡上的文件夹是否存在
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File file_folder = new File(filePath);
            // 判断sd卡上的图片文件夹是否存在 没有就创建
            if (!file_folder.exists()) {
                file_folder.mkdir();
            }
            File file = new File(saveImagePath);
            if (!file.exists()) {
                file.mkdir();
            }
        }
        // The name looks like Padbot_<yyyy-MM-dd>_<epoch seconds>.jpg, so two saves within the
        // same second produce the same name.
        String filename = saveImagePath + "Padbot_"
                + (new SimpleDateFormat("yyyy-MM-dd"))
                .format(new Date()) + "_"
                + System.currentTimeMillis() / 1000 + ".jpg";
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filename);
            fileInputStream = new FileInputStream(fromFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileOutputStream != null && fileInputStream != null) {
            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);  //建立缓冲输出流
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);  //将输入流数据解析为Bitmap位图
            // The decoded bitmap is written as JPEG at quality 100, the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            try {
                bos.flush();  //缓冲输出数据
                bos.close();
                //保存图片后发送广播通知更新数据库
                try {
                 //直接将存在本地的图片保存到本地的相册中
                    MediaStore.Images.Media.insertImage(this.getContentResolver(), fromFile.getAbsolutePath(), filename, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filename)));
                return true;
            } catch (IOException e) {

                Log.e("saveImageError", e.getMessage());
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        currentOrientation =newConfig.orientation;//获取屏幕方向
        adjustLocalVideoInterfaceOrientation();
        adjustRobotGestureControlViewInterfaceOrientation(currentDeviceDirection);
        //dismiss 选择窗口
        if (quickSnippetsPopupWindow != null) {
            quickSnippetsPopupWindow.dismiss();
            quickSnippetsPopupWindow = null;
        }
        if (speechImageListPopupWindow != null) {
            speechImageListPopupWindow.dismiss();
            speechImageListPopupWindow = null;
        }

        // The decor view's width is only valid after layout, so the chat width is set in a posted
        // runnable. Landscape takes the longer side and portrait the shorter. For example, a
        // 1080x1920 decor gives 1920 in landscape and 1080 in portrait.
        chatLayout.post(new Runnable() {//界面布局执行完成后，才能获取到窗口的宽度
            @Override
            public void run() {
                int width = getWindow().getDecorView().getWidth();
                int height = getWindow().getDecorView().getHeight();

                if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
                    int temp;
                    if(width <= height){
                        temp=height;
                    }else{
                        temp=width;
                    }
                    width = temp;
                }else{
                    int temp;
                    if(width < height){
                        temp=width;
                    }else{
                        temp=height;
                    }
                    width = temp;
                }
                Log.i("转屏","width :" +width);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)chatLayout.getLayoutParams();
                lp.width = width;
                lp.gravity=Gravity.BOTTOM;
                lp.bottomMargin =0;
                chatLayout.setLayoutParams(lp);
            }
        });

        chatLayout.setVisibility(View.VISIBLE);
        hiddenBottomMessage();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch(item.getItemId()){
            default:
                break;
        }


        return super.onOptionsItemSelected(item);
    }



    private void showControl() {
        isControlHidden=false;
        hideOperatePoint();
        if (_isOtherRobotConnect) {
            // The obstacle warning is never shown while the robot is searching for the charger or
            // charging.
            if(!isChargeSearching && !isChargeing){
                if(hasObstacle&&tempAutoInfra && !isNeedAllHidden) {
                    obstacleInfraLayout.setVisibility(View.VISIBLE);
                }
            }
            // During any charging state the charge panel replaces the small charge button.
            if((isChargeSearching || isChargeing || isChargeFinding) && !isNeedAllHidden){
                chargeButtonImageView.setVisibility(View.GONE);
                robotChargeLayout.setVisibility(View.VISIBLE);
            }else{
                // The charge button is only for robot versions above 1001, excluding the range
                // 1900 to 1999. In those cases the charge panel is hidden, unless it is already
                // visible.
                if (_otherRobotVersion > 1001 && robotChargeLayout.getVisibility() != View.VISIBLE) {
                    if (!(_otherRobotVersion >= 1900 && _otherRobotVersion <= 1999) && !isNeedAllHidden) {
                            chargeButtonImageView.setVisibility(View.VISIBLE);
                    }
                    robotChargeLayout.setVisibility(View.GONE);
                }
            }
            adjustLocalVideoInterfaceOrientation();
            // The power bar is only shown once a power value has been written to the text view.
            if (StringUtils.isNotEmpty(String.valueOf(powerValueTextView.getText()))) {
                powerLayout.setVisibility(View.VISIBLE);
            }
            // The on-screen drive controls stay hidden while speech control is enabled.
            if (!isSpeechControlEnable) {
                robotLeftControlView.show();
                robotRightControlView.show();
            }
            if(isUseSpeechFunction) {
                speechImageView.setVisibility(View.VISIBLE);
            }
        }
    }


      /**
       * Resizes every overlay for the current orientation and visibility flags, always in a 4:3
       * frame based on myViewWidthPortrait. For example, a base of 300 gives 400x300 in landscape
       * and 300x400 in portrait.
       */
      private void adjustLocalVideoInterfaceOrientation() {
          //动态调整本地视频界面方向的大小
          int screen_1080p_landscapeW = ScreenUtils.getScreenWidth(this);
          int screen_1080p_landscapeH = ScreenUtils.getScreenHeight(this);

          Log.d("padbot","调整本地视频方向  高是 " +screen_1080p_landscapeH + " 宽是 "+ screen_1080p_landscapeW);


          if (topControlLinearLayout.getVisibility() != View.VISIBLE) {
              // The video frames start below the top control bar only while it is visible, so this
              // must run before the margins below are computed.
              surfaceLocalPaddingTop = 0;
          } else {
              surfaceLocalPaddingTop = topControlLinearLayout.getHeight();
          }

          // 4:3
          if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
              surfaceLocalheight = myViewWidthPortrait;
              surfaceLocalWidth = (int)(surfaceLocalheight*4/3.0);
          }else{
              surfaceLocalWidth = myViewWidthPortrait;
              surfaceLocalheight = (int)(surfaceLocalWidth*4/3.0);
          }
          FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                  70);
          layoutParams.leftMargin=10;
          layoutParams.topMargin = 10 + surfaceLocalPaddingTop;
          powerChargeLayout.setLayoutParams(layoutParams);
          RelativeLayout.LayoutParams powerLayoutLayoutParams = (RelativeLayout.LayoutParams) powerLayout.getLayoutParams();
          powerLayoutLayoutParams.height=70;
          powerLayout.setLayoutParams(powerLayoutLayoutParams);
          RelativeLayout.LayoutParams powerImageViewLayoutParams = (RelativeLayout.LayoutParams) powerImageView.getLayoutParams();
          powerImageViewLayoutParams.width = 70;
          powerImageViewLayoutParams.height = 40;
          powerImageViewLayoutParams.leftMargin = 5;
          powerImageViewLayoutParams.rightMargin = 5;
          powerImageView.setLayoutParams(powerImageViewLayoutParams);

          LinearLayout.LayoutParams powerValueTextViewLayoutParams = (LinearLayout.LayoutParams) powerValueTextView.getLayoutParams();
          powerValueTextViewLayoutParams.rightMargin=5;
          powerValueTextView.setLayoutParams(powerValueTextViewLayoutParams);

          RelativeLayout.LayoutParams wifiImageLayoutLayoutParams = (RelativeLayout.LayoutParams) wifiImageLayout.getLayoutParams();
          wifiImageLayoutLayoutParams.width=120;
          wifiImageLayoutLayoutParams.height=70;
          wifiImageLayoutLayoutParams.leftMargin=10;
          wifiImageLayout.setLayoutParams(wifiImageLayoutLayoutParams);

          LinearLayout.LayoutParams wifiImageLayoutParams = (LinearLayout.LayoutParams) wifiImageView.getLayoutParams();
          wifiImageLayoutParams.height = 60;
          wifiImageLayoutParams.width = 110;
          wifiImageLayoutParams.leftMargin = 5;
          wifiImageLayoutParams.rightMargin = 5;
          wifiImageView.setLayoutParams(wifiImageLayoutParams);

          RelativeLayout.LayoutParams chargeButtonImageViewLayoutParams = (RelativeLayout.LayoutParams) chargeButtonImageView.getLayoutParams();
          chargeButtonImageViewLayoutParams.width=70;
          chargeButtonImageViewLayoutParams.height=70;
          chargeButtonImageViewLayoutParams.leftMargin = 10;
          chargeButtonImageView.setLayoutParams(chargeButtonImageViewLayoutParams);



          if (showImageFrameLayout.getVisibility() != View.VISIBLE && isNeedOperLocalCamera){
              smallLogoView.setVisibility(View.GONE);
          } else {
              smallLogoView.setVisibility(View.VISIBLE);
          }

          //全部隐藏或不隐藏远程画面时，本地视频为1x1
          //1
          FrameLayout.LayoutParams linearParams1;
          if (!isNeedAllHidden && isNeedRemoteHidde){
              linearParams1 = new FrameLayout.LayoutParams(surfaceLocalWidth, surfaceLocalheight);
              // This pins the frame to the top-right corner with a 10 px gap. On a 1920x1080
              // screen with a 400x300 frame, leftMargin is 1510 and bottomMargin is 770.
              linearParams1.bottomMargin=screen_1080p_landscapeH - linearParams1.height - 10;
              linearParams1.leftMargin = screen_1080p_landscapeW - linearParams1.width - 10;
              linearParams1.topMargin = 10+surfaceLocalPaddingTop;
          } else {
              linearParams1 = new FrameLayout.LayoutParams(1, 1);
          }

          localVideoView.setLayoutParams(linearParams1);

          //2
          FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(surfaceLocalWidth, surfaceLocalheight);
          linearParams.bottomMargin=screen_1080p_landscapeH - linearParams.height - 10;
          linearParams.leftMargin = screen_1080p_landscapeW - linearParams.width - 10;
          linearParams.topMargin = 10+surfaceLocalPaddingTop;

          remoteView.setLayoutParams(linearParams);
          FrameLayout.LayoutParams linearParams2 = new FrameLayout.LayoutParams(surfaceLocalWidth, smallControlHeight);
          // Puts the control strip at the bottom edge of the small frame. With a height of 300 and
          // a strip of 60, the top margin is 240.
          linearParams2.topMargin = surfaceLocalheight-smallControlHeight;
          smallVideoControlLayout.setLayoutParams(linearParams2);//放大之后按钮控制大小
          RelativeLayout.LayoutParams smallPictureLinearParams = new RelativeLayout.LayoutParams(surfaceLocalWidth, surfaceLocalheight);
          smallPictureLayout.setLayoutParams(smallPictureLinearParams);
          RelativeLayout.LayoutParams smallPictureControlLinearParams = new RelativeLayout.LayoutParams(surfaceLocalWidth, smallControlHeight);
          smallPictureControlLinearParams.topMargin = surfaceLocalheight-smallControlHeight;
          smallPictureControlLayout.setLayoutParams(smallPictureControlLinearParams);//放大之后按钮控制大小

          if (isNeedRemoteHidde){
              remoteView.setVisibility(View.GONE);
          } else {
              remoteView.setVisibility(View.VISIBLE);
          }

          // This overrides the smallLogoView visibility set above, so the final state depends only
          // on isNeedOperLocalCamera.
          if (isNeedOperLocalCamera){
              smallLogoView.setVisibility(View.GONE);
          } else {
              smallLogoView.setVisibility(View.VISIBLE);
          }


          Log.d("icelink","surfaceLocalheight  : "+ surfaceLocalheight + ", surfaceLocalWidth : "+ surfaceLocalWidth);
          // icelinkView is static and may still be null before the conference view exists. The
          // local view may also lack layout params, so fresh ones are built in that case.
          if(icelinkView != null  && icelinkView.getLocalVideoView() != null){
                ViewGroup.LayoutParams localVideoViewLayoutParams = icelinkView.getLocalVideoView().getLayoutParams();
              if(localVideoViewLayoutParams ==null){
                  localVideoViewLayoutParams  = new ViewGroup.LayoutParams(surfaceLocalWidth, surfaceLocalheight);
              }
              if (isNeedOperLocalCamera) {
                  localVideoViewLayoutParams.width = surfaceLocalWidth;
                  localVideoViewLayoutParams.height = surfaceLocalheight;
              } else {
                  // When the local camera is not operated, the view is kept at 1x1 instead of
                  // being removed.
                  localVideoViewLayoutParams.width = 1;
                  localVideoViewLayoutParams.height = 1;
              }

              icelinkView.getLocalVideoView().setLayoutParams(localVideoViewLayoutParams);
          }
          //调整电量和红外充电
          setInfraChargeLayout();
      }

}
