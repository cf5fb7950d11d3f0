package cn.zenrerio.padbotremote.calling;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.icelink.IcelinkService;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import cn.zenrerio.padbotremote.photo.PCSelectPhotoActivity;

import com.bumptech.glide.Glide;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import webrtc.App;

/**
 * Call screen for a video session. It keeps the call heartbeat and runs image transfer with
 * progress dialogs. It also sends robot speed and video-level changes to the other side and
 * follows the media volume.
 */
public class PCCallingIcelinkActivity extends PCBaseVideoActivity implements App.FMIcelinkDataInterface, App.FMIcelinkConferenceInterface, OssService.IOssImageInterFace, OnPermissionCallback {
    private String currentUserName; //当前使用者

    private String _otherUsername; //对方的ID

    private CallingNotifyVo callingNotifyVo;

    private Timer timer;
    private AudioManager audioManager;
    private TimerTask callingHeartbeatTask;

    private PermissionHelper permissionHelper;

    private String permissionRequestType;

    private LinearLayout bottomControlLayout;

    private RelativeLayout topControlLinearLayout;

    private FrameLayout showImageFrameLayout;

    private ProgressDialog mProgressDialog;

    private ImageView chargeButtonImageView;
    private Handler controlHandler;
    String currentDeviceDirection;
    private int currentOrientation;
    private String imageName;
    boolean isControlHidden;
    private RelativeLayout obstacleInfraLayout;
    private LinearLayout powerLayout;
    private RelativeLayout robotChargeLayout;
    private RobotGestureControlView robotGestureControlView;
    private RobotLeftControlView robotLeftControlView;
    private RobotRightControlView robotRightControlView;
    private String tempImagePath;
    private String tempImageTransferName;
    private RelativeLayout touchControlLayout;
    private SeekBar volumeSeekBar;

    PadBotConstants.VIDEO_LEVEL remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
    private boolean isOpenPhotoActivity = false;
    private boolean isFirstLoadSetupLayout = true;


    public void startCallingHeartbeat(final String callingRequestId) {
        // A cancelled TimerTask cannot be scheduled again, so any earlier heartbeat is cancelled
        // and a new task is built on every call. The Timer itself is created once and kept.
        if (callingHeartbeatTask != null) {
            callingHeartbeatTask.cancel();
            callingHeartbeatTask = null;
        }
        callingHeartbeatTask = new TimerTask() {

            @Override
            public void run() {
             // 刷新通话请求心跳
                CallingRequestService.getInstance().updateCallingHeartbeartTime(currentUserName,callingRequestId);
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        // The first heartbeat runs at once, then every 20000 ms (20 s), until stopCallingHeartbeat
        // cancels the task.
        timer.schedule(callingHeartbeatTask, 0, 20000);
    }

    @Override
    public void upLoadSuccess(String resultUrl) {
        // Sends the uploaded image name to the other side under key "in".
        sendNewMessageByKey("in",tempImageTransferName);
    }

    @Override
    public void upLoadFailed(String msg) {
        // Clearing the reference makes the next handleProgressDlg or onProgress build a fresh
        // dialog.
        if(mProgressDialog !=null){
            mProgressDialog.dismiss();
            mProgressDialog =null;
        }
    }

    @Override
    public void upLoadProgress(int progress) {
        // At 100 the dialog is dismissed but mProgressDialog keeps its reference. Only the failure
        // and delete callbacks clear it to null.
        mProgressDialog.setProgress(progress);
        if(progress==100){
            mProgressDialog.dismiss();
            if(StringUtils.isNotEmpty(tempImagePath)){
                File file =new File(tempImagePath);
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }

    @Override
    public void downloadComplete(Bitmap bitmap ,String filePath) {
        Log.d("OSS", "下载成功");
        // Set before the UI work is posted, so readers on this thread see the hidden state at
        // once.
        isControlHidden = true;
        PCCallingIcelinkActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PCCallingIcelinkActivity.this.powerLayout.getVisibility() == View.VISIBLE) {
                    PCCallingIcelinkActivity.this.powerLayout.setVisibility(View.GONE);
                }
                // 移除控制栏自动隐藏延时任务
                if (PCCallingIcelinkActivity.this.controlHandler != null) {
                    // The auto-hide task is removed and the handler dropped. From then on these
                    // removals are skipped until controlHandler is set again.
                    PCCallingIcelinkActivity.this.controlHandler.removeCallbacks(PCCallingIcelinkActivity.this.controlRunable);
                    PCCallingIcelinkActivity.this.controlHandler = null;
                }
                // 隐藏避障图标
                PCCallingIcelinkActivity.this.obstacleInfraLayout.setVisibility(View.GONE);
                // 隐藏充电图标
                PCCallingIcelinkActivity.this.robotChargeLayout.setVisibility(View.GONE);
                PCCallingIcelinkActivity.this.chargeButtonImageView.setVisibility(View.GONE);
                PCCallingIcelinkActivity.this.topControlLinearLayout.setVisibility(View.GONE);
                PCCallingIcelinkActivity.this.bottomControlLayout.setVisibility(View.GONE);
                PCCallingIcelinkActivity.this.hideSettingView();
                PCCallingIcelinkActivity.this.robotLeftControlView.hide();
                PCCallingIcelinkActivity.this.robotRightControlView.hide();
                PCCallingIcelinkActivity.this.touchControlLayout.setVisibility(View.GONE);
                ImageView imageView = (ImageView) findViewById(R.id.calling_anychat_show_image_image_view);
                imageView.setVisibility(View.VISIBLE);
                showImageFrameLayout.setVisibility(View.VISIBLE);
                showImageFrameLayout.bringToFront();
                // Gesture control and swipe stay off while the image layer is in front.
                robotGestureControlView.setIsAllowCtrl(false);
                robotGestureControlView.setIsAllowSwipe(false);

            }
        });
    }

    @Override
    public void downloadFail(String msg) {
        if(mProgressDialog !=null){
            mProgressDialog.dismiss();
            mProgressDialog =null;
        }
    }

    @Override
    public void downLoadProgress(int progress) {
        // Same rule as upLoadProgress: at 100 the dialog is dismissed and the file at
        // tempImagePath is removed, if one is set and exists.
        mProgressDialog.setProgress(progress);
        if(progress==100){
            mProgressDialog.dismiss();
            if(StringUtils.isNotEmpty(tempImagePath)){
                File file =new File(tempImagePath);
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }


    @Override
    public void deleteSucess() {
        if(mProgressDialog !=null){
            mProgressDialog.dismiss();
            mProgressDialog =null;
        }
    }

    @Override
    public void deleteFailed(String msg) {
        if(mProgressDialog !=null){
            mProgressDialog.dismiss();
            mProgressDialog =null;
        }
    }

    private void handleProgressDlg(String msg)
    {
        Log.i("transFileTaskId", "初始化弹出框 message :" + msg);
        // An existing dialog is reused. It is reset to 0 of 100 and can't be dismissed by touching
        // outside it.
        if (mProgressDialog == null){
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setProgress(0);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setMax(100);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private class Callback extends DownloadCallback{
        @Override public void onStart(int downloadId, long totalBytes) {
            Log.d("DownLoad","start download: " + downloadId);
            Log.d("DownLoad","totalBytes: " + totalBytes);
        }

        @Override public void onRetry(int downloadId) {
            Log.d("DownLoad","retry downloadId: " + downloadId);
        }

        @SuppressLint("SetTextI18n")
        @Override public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
            // Percentage of bytes written. For example, 512000 of 2048000 bytes gives 25, which
            // fits the dialog's maximum of 100.
            int progress = (int) (bytesWritten * 100.0F / totalBytes);
            System.currentTimeMillis();

            Log.d("DownLoad","progress: " + progress + " , bytesWritten :" + bytesWritten);
            // The dialog is created lazily on the first progress callback, so a download shows it
            // without any earlier setup.
            if(mProgressDialog==null){
                handleProgressDlg(PCCallingIcelinkActivity.this.getResources().getString(R.string.calling_message_reception_picture));
            }
            mProgressDialog.setProgress(progress);
        }

        @Override public void onSuccess(int downloadId, String filePath) {
            if(mProgressDialog!=null){
                mProgressDialog.dismiss();
                mProgressDialog=null;
            }
            // The downloaded path is kept in tempImagePath. That is the file deleted when upload
            // or download progress reaches 100.
            tempImagePath = filePath;
            showImage(filePath);
            Log.d("DownLoad","filePath : " + filePath);
            Log.d("DownLoad","success: " + downloadId + " size: " + new File(filePath).length());

        }
        @Override public void onFailure(int downloadId, int statusCode, String errMsg) {
            if(mProgressDialog!=null){
                mProgressDialog.dismiss();
                mProgressDialog=null;
            }
            Log.d("DownLoad","fail: " +"downloadId: " + downloadId + ", statusCode：" + statusCode +", errMsg:" + errMsg);
        }

    }

    public void downLoad(String dowmLoadPath)
    {
        // Each call builds its own client and manager with up to 3 download threads. A retry comes
        // after 3 s, and progress is reported once a second.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        DownloadManager downloadManager = new DownloadManager.Builder().context(PCCallingIcelinkActivity.this)
                .downloader(OkHttpDownloader.create(okHttpClient))
                .threadPoolSize(3)
                .logger(new Logger() {
                    @Override
                    public void log(String message) {

                    }
                })
                .build();

        downloadManager.add(new DownloadRequest.Builder()
                .url(dowmLoadPath)
                .downloadCallback(new Callback())
                .retryInterval(3, TimeUnit.SECONDS)
                .progressInterval(1, TimeUnit.SECONDS)
                .allowedNetworkTypes(0)
                .build());
    }

    /**
     * Can be called from any thread. All view changes are posted to the UI thread, and Glide loads
     * the file into the full-screen image view.
     */
    public void showImage(final String filePath) {
        Log.d("OSS", "下载成功");
        isControlHidden = true;
        PCCallingIcelinkActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PCCallingIcelinkActivity.this.powerLayout.getVisibility() == View.VISIBLE) {
                    PCCallingIcelinkActivity.this.powerLayout.setVisibility(View.GONE);
                }
                // 移除控制栏自动隐藏延时任务
                if (PCCallingIcelinkActivity.this.controlHandler != null) {
                    // Dropping the handler here means the delayed auto-hide cannot bring the
                    // controls back over the image.
                    PCCallingIcelinkActivity.this.controlHandler.removeCallbacks(PCCallingIcelinkActivity.this.controlRunable);
                    PCCallingIcelinkActivity.this.controlHandler = null;
                }
                // 隐藏避障图标
                PCCallingIcelinkActivity.this.obstacleInfraLayout.setVisibility(View.GONE);
                // 隐藏充电图标
                PCCallingIcelinkActivity.this.robotChargeLayout.setVisibility(View.GONE);
                PCCallingIcelinkActivity.this.chargeButtonImageView.setVisibility(View.GONE);
                PCCallingIcelinkActivity.this.topControlLinearLayout.setVisibility(View.GONE);
                PCCallingIcelinkActivity.this.bottomControlLayout.setVisibility(View.GONE);
                PCCallingIcelinkActivity.this.hideSettingView();
                PCCallingIcelinkActivity.this.robotLeftControlView.hide();
                PCCallingIcelinkActivity.this.robotRightControlView.hide();
                PCCallingIcelinkActivity.this.touchControlLayout.setVisibility(View.GONE);
                ImageView imageView = (ImageView) findViewById(R.id.calling_anychat_show_image_image_view);
               Glide.with(PCCallingIcelinkActivity.this)
                        .load(filePath)
                        .into(imageView);

                imageView.setVisibility(View.VISIBLE);
                showImageFrameLayout.setVisibility(View.VISIBLE);
                showImageFrameLayout.bringToFront();
                robotGestureControlView.setIsAllowCtrl(false);
                robotGestureControlView.setIsAllowSwipe(false);

            }
        });
    }

    /**
     * Returns null when the file doesn't exist. BitmapFactory.decodeStream also returns null for
     * data it can't decode.
     */
    private Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cancels only the task. The Timer thread stays alive and is reused by the next
     * startCallingHeartbeat.
     */
    public void stopCallingHeartbeat() {
        if(callingHeartbeatTask != null) {
            callingHeartbeatTask.cancel();
            callingHeartbeatTask = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissionName) {
        // "read" opens the photo picker with request code 1. "load" downloads imageName from the
        // OSS server picked by the call's server area.
        if("read".equals(permissionRequestType)){
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setClass(this, PCSelectPhotoActivity.class);
            startActivityForResult(intent, 1);
            isOpenPhotoActivity = true;
        }else if("load".equals(permissionRequestType)){
            // The URL is the area's OSS root, a "/", then imageName.
            String route = IcelinkService.getInstance().buildOssServerWithServerArea(PCCallingIcelinkActivity.this.callingNotifyVo.getServerArea());
            downLoad(route + "/"+imageName);
        }
    }

    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName) {
        // Every declined or unexplained case shows the same external-storage hint dialog.
        String content = getString(R.string.common_not_permission_hint) + "\n\n" + getString(R.string.permission_name_write_external_storage);
        getAlertDialog(permissionHelper, content);
    }

    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName) {
        // Takes the same two branches as onPermissionGranted, but this path leaves
        // isOpenPhotoActivity unchanged.
        if("read".equals(permissionRequestType)){
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setClass(this, PCSelectPhotoActivity.class);
            startActivityForResult(intent, 1);
        }else if("load".equals(permissionRequestType)){
            String route = IcelinkService.getInstance().buildOssServerWithServerArea(PCCallingIcelinkActivity.this.callingNotifyVo.getServerArea());
            downLoad(route + "/"+imageName);
        }
    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName) {
        String content = getString(R.string.common_not_permission_hint) + "\n\n" + getString(R.string.permission_name_write_external_storage);
        getAlertDialog(permissionHelper, content);
    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String[] permissionName) {
        String content = getString(R.string.common_not_permission_hint) + "\n\n" + getString(R.string.permission_name_write_external_storage);
        getAlertDialog(permissionHelper, content);
    }

    @Override
    public void onNoPermissionNeeded() {

    }

    @Override
    public void FMIcelinkLinkInitEvent() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private class overCallingRequest extends CommonAsyncTask<Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The heartbeat stops before the end-of-call request goes out, so no heartbeat follows
            // it.
            stopCallingHeartbeat();
        }

        @Override
        protected void onPostExecute(final BaseResult r) {
            super.onPostExecute(r, PCCallingIcelinkActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            // The activity closes in handlePostExecute, after the end-of-call request has run.
            finish();
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            CallingRequestService callingRequestService = CallingRequestService.getInstance();
            // Reads callingNotifyVo again from the "callingRequest" intent extra, on the
            // background thread, before its request id is sent.
            PCCallingIcelinkActivity.this.callingNotifyVo = (CallingNotifyVo) getIntent().getParcelableExtra("callingRequest");
            return callingRequestService.overCallingRequestToServer(LoginInfo.getInstance().getUsername(), PCCallingIcelinkActivity.this.callingNotifyVo.getCallingReqId());
        }
    }

    private class RefuseCallingRequest extends CommonAsyncTask<Void>{

        private String callingRequestId;

        private String otherUsername;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stopCallingHeartbeat();
        }

        public RefuseCallingRequest(String callingRequestId, String otherUsername) {
            this.callingRequestId = callingRequestId;
            this.otherUsername = otherUsername;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            // If the refusal was created for a different caller than the one now stored in
            // _otherUsername, nothing is sent and the result is null.
            if (!PCCallingIcelinkActivity.this._otherUsername.equals(this.otherUsername)){
                return null;
            }
            CallingRequestService callingRequestService = CallingRequestService.getInstance();
            return callingRequestService.refuseCallingRequestToServer(PCCallingIcelinkActivity.this.currentUserName, callingRequestId);
        }

        @Override
        protected void onPostExecute(final BaseResult r) {
            super.onPostExecute(r, PCCallingIcelinkActivity.this, true);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
        }
    }

    @Override
    public void handleOtherLogin() {
        // The video chat is ended before the base class handles the other login.
        finishVideoChat(false);
        super.handleOtherLogin();
    }

    private class RobotSpeedSegmentedRadioGroupClickListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // While isFirstLoadSetupLayout is true, checks change nothing, so setting the initial
            // selection sends no speed message.
            if(!PCCallingIcelinkActivity.this.isFirstLoadSetupLayout){
                int speedConst;
                if(checkedId == R.id.anychat_speed_radio_first){
                    speedConst = PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW.ordinal();
                }else if(checkedId == R.id.anychat_speed_radio_second){
                    speedConst = PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_MID.ordinal();
                }else if(checkedId == R.id.anychat_speed_radio_Third){
                    speedConst = PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FAST.ordinal();
                }else if(checkedId == R.id.anychat_speed_radio_found){
                    speedConst = PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FASTER.ordinal();
                }else {
                    // An unknown button id sends speed 0.
                    speedConst = 0;
                }
                // The speed is sent under key "s" as the ROBOT_SPEED ordinal.
                PCCallingIcelinkActivity.this.sendNewMessageByKey("s", speedConst);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new orientation is stored before the local video and gesture view are adjusted.
        PCCallingIcelinkActivity.this.currentOrientation = newConfig.orientation;

        //设置本地视频
        adjustLocalVideoInterfaceOrientation();

        //重新设置机器人手势控制视图
        adjustRobotGestureControlViewInterfaceOrientation(PCCallingIcelinkActivity.this.currentDeviceDirection);
    }

    private class RemoteVideoSegmentedRadioGroupClickListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Guarded like the speed group, so the initial selection is not saved or sent.
            if(!PCCallingIcelinkActivity.this.isFirstLoadSetupLayout){
                if(checkedId == R.id.anychat_video_radio_flow){
                    remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
                }else if(checkedId == R.id.anychat_video_radio_sd){
                    remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_COMMON;
                }else if(checkedId == R.id.anychat_video_radio_hd){
                    remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_HIGH;
                }else if(checkedId == R.id.anychat_video_radio_uhd){
                    // An unknown button id keeps the previous remoteVideoLevel, which is still
                    // saved and sent below.
                    remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_BETTER;
                }
                // 保存视频级别
                CallingRequestService.getInstance().saveRemoteVideoLevelWithUsername(PCCallingIcelinkActivity.this, currentUserName, _otherUsername, remoteVideoLevel.ordinal());
                // 调整视频的分辨率
                PCCallingIcelinkActivity.this.sendNewMessageByKey("r", remoteVideoLevel.ordinal());
            }
        }
    }

    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //如果音量发生变化则更改seekbar的位置
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                // Only STREAM_MUSIC is read. The seek bar takes the raw volume index, not a
                // percentage.
                int currVolume = PCCallingIcelinkActivity.this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前的媒体音量
                PCCallingIcelinkActivity.this.volumeSeekBar.setProgress(currVolume);
            }
        }
    }
}
