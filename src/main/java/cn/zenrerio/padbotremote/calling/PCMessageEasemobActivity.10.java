package cn.zenrerio.padbotremote.calling;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import cn.zenrerio.lib.util.LocalUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.icelink.IcelinkService;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import cn.zenrerio.padbotremote.photo.PCSelectPhotoActivity;

import com.bumptech.glide.Glide;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class PCMessageEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {

    /**
     * Set true when an image overlay replaces the robot controls.
     */
    boolean isControlHidden;
    private ImageView headMoveTipImageView, singleHandTipImageView, bothHandLeftImageView, bothHandRightImageView;

    private ImageView chargeButtonImageView;
    private ImageView directionTopImageView;
    private ImageView directionRightImageView;
    private ImageView directionBottomImageView;
    private ImageView directionLeftImageView;
    private ImageView directionTopRightImageView;
    private ImageView directionTopLeftImageView;
    private ImageView directionBottomRightImageView;
    private ImageView directionBottomLeftImageView;
    private LinearLayout operatePointView;
    private LinearLayout calling_singleHandLayout, calling_bothHandLayout;
    private boolean isSingleHand = true;
    private QuickSnippetsPopupWindow quickSnippetsPopupWindow;

    private LinearLayout bottomControlLayout;
    private CallingNotifyVo callingNotifyVo;
    private Handler controlHandler;
    private String currentUserName;
    private RelativeLayout obstacleInfraLayout;
    private LinearLayout powerLayout;
    private RelativeLayout robotChargeLayout;
    private RobotGestureControlView robotGestureControlView;
    private RobotLeftControlView robotLeftControlView;
    private RobotRightControlView robotRightControlView;
    private FrameLayout showImageFrameLayout;
    private RelativeLayout topControlLinearLayout;

    /**
     * Stops the heartbeat before finishing, so no update for this call is sent after the activity
     * leaves through this path.
     */
    public void finishCalling() {
        stopCallingHeartbeat();
        super.finish();
    }

    private TimerTask callingHeartbeatTask;
    private Timer timer;

    /**
     * Cancels any running task first so repeated starts never leave two heartbeats running. A new
     * TimerTask is built each time because a TimerTask can be scheduled only once. The Timer is
     * created once and reused. Its task runs on the Timer's own background thread, not the UI
     * thread.
     */
    public void startCallingHeartbeat(final String callingRequestId) {
        if (this.callingHeartbeatTask != null) {
            this.callingHeartbeatTask.cancel();
            this.callingHeartbeatTask = null;
        }
        this.callingHeartbeatTask = new TimerTask() {
            @Override
            public void run() {
                CallingRequestService.getInstance().updateCallingHeartbeartTime(currentUserName, callingRequestId);
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        // The first heartbeat goes out at once (delay 0), then every 20 * 1000 = 20000 ms, which
        // is 20 s.
        timer.schedule(this.callingHeartbeatTask, 0, 20 * 1000);
    }

    /**
     * Cancels only the task and keeps the Timer, so a later startCallingHeartbeat reuses the same
     * Timer.
     */
    public void stopCallingHeartbeat() {
        if (this.callingHeartbeatTask != null) {
            this.callingHeartbeatTask.cancel();
            this.callingHeartbeatTask = null;
        }
    }

    /**
     * For a speech image, only the upload whose path equals speechOriginalImagePath triggers the
     * follow-up. Other uploads in that flow send nothing here.
     */
    @Override
    public void upLoadSuccess(final String phoneFilePath) {
        if (isSpeechImage) {
            if (speechOriginalImagePath.equals(phoneFilePath)) {
                new AddSpeechImageAsyncTask(speechOriginalImageUrl, sppechCropRectImageUrl, speechImageSuffix).execute();
                // The "ip" message carries the bucket endpoint plus "/" plus the transfer name.
                // The "in" message below carries the bare transfer name.
                sendNewMessageByKey("ip", PadBotConstants.ALIYUN_OSS_BUCKET_END_POINT + "/" + tempImageTransferName);
            }
        } else {
            sendNewMessageByKey("in", tempImageTransferName);
        }
    }

    @Override
    public void upLoadFailed(String phoneFilePath) {

        if (this.mProgressDialog != null) {
            this.mProgressDialog.dismiss();
            this.mProgressDialog = null;
        }
    }

    /**
     * Requires handleProgressDlg to have created mProgressDialog before progress is reported.
     * Progress is a percentage that matches setMax(100).
     */
    @Override
    public void upLoadProgress(final int progress) {
        this.mProgressDialog.setProgress(progress);
        // At 100 the dialog is only dismissed, not cleared, so handleProgressDlg can reuse it. The
        // local temp image is then deleted because the transfer is finished.
        if (progress == 100) {
            mProgressDialog.dismiss();
            if (StringUtils.isNotEmpty(tempImagePath)) {
                File f = new File(tempImagePath);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * This callback may arrive off the UI thread, so every view change is posted through
     * runOnUiThread. isControlHidden is set immediately on the calling thread.
     */
    @Override
    public void downloadComplete(final Bitmap bitmap, String phoneFilePath) {
        Log.d("OSS", "下载成功");
        isControlHidden = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (powerLayout.getVisibility() == View.VISIBLE) {
                    powerLayout.setVisibility(View.GONE);
                }
                // Removes the pending controlRunable and drops the handler, so a delayed callback
                // cannot bring controls back over the image.
                if (controlHandler != null) {
                    controlHandler.removeCallbacks(controlRunable);
                    controlHandler = null;
                }
                obstacleInfraLayout.setVisibility(View.GONE);
                robotChargeLayout.setVisibility(View.GONE);
                chargeButtonImageView.setVisibility(View.GONE);
                topControlLinearLayout.setVisibility(View.GONE);
                bottomControlLayout.setVisibility(View.GONE);
                robotLeftControlView.hide();
                robotRightControlView.hide();
                ImageView imageview = (ImageView) findViewById(R.id.calling_anychat_show_image_image_view);
                imageview.setImageBitmap(bitmap);
                imageview.setVisibility(View.VISIBLE);
                showImageFrameLayout.setVisibility(View.VISIBLE);
                showImageFrameLayout.bringToFront();
                // Robot control and swipe gestures stay disabled while the image overlay is shown.
                robotGestureControlView.setIsAllowCtrl(false);
                robotGestureControlView.setIsAllowSwipe(false);
            }
        });

    }

    @Override
    public void downloadFail(String url) {
        if (this.mProgressDialog != null) {
            this.mProgressDialog.dismiss();
            this.mProgressDialog = null;
        }
    }

    @Override
    public void downLoadProgress(int progress) {
        this.mProgressDialog.setProgress(progress);
        if (progress == 100) {
            mProgressDialog.dismiss();
            if (StringUtils.isNotEmpty(tempImagePath)) {
                File f = new File(tempImagePath);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    @Override
    public void deleteFailed(String phoneFilePath) {

        if (this.mProgressDialog != null) {
            this.mProgressDialog.dismiss();
            this.mProgressDialog = null;
        }
    }

    /**
     * Reuses an existing dialog and resets it to 0 of 100, matching the percentage values from the
     * progress callbacks. Touches outside the dialog do not close it.
     */
    private void handleProgressDlg(String view) {
        Log.i("transFileTaskId", "初始化弹出框 message :" + view);
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setProgress(0);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(view);

        mProgressDialog.setMax(100);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

    }

    private String imageName;

    /**
     * Builds a new OkHttpClient and DownloadManager on every call. The pool has 3 threads, retries
     * are spaced 3 s apart and progress is reported every 1 s. Log messages are discarded.
     */
    public void downLoad(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        DownloadManager manager = new DownloadManager.Builder().context(this)
                .downloader(OkHttpDownloader.create(client))
                .threadPoolSize(3)
                .logger(new com.coolerfall.download.Logger() {
                    @Override
                    public void log(String message) {

                    }
                })
                .build();
        DownloadRequest request = new DownloadRequest.Builder().url(url)
                .downloadCallback(new Callback())
                .retryInterval(3, TimeUnit.SECONDS)
                .progressInterval(1, TimeUnit.SECONDS)
                .allowedNetworkTypes(0)
                .build();
        manager.add(request);
    }

    /**
     * Same overlay steps as downloadComplete, but Glide loads the image from the given path
     * instead of using a ready bitmap.
     */
    public void showImage(final String path) {
        Log.d("OSS", "下载成功");
        isControlHidden = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (powerLayout.getVisibility() == View.VISIBLE) {
                    powerLayout.setVisibility(View.GONE);
                }
                if (controlHandler != null) {
                    controlHandler.removeCallbacks(controlRunable);
                    controlHandler = null;
                }
                obstacleInfraLayout.setVisibility(View.GONE);
                robotChargeLayout.setVisibility(View.GONE);
                chargeButtonImageView.setVisibility(View.GONE);
                topControlLinearLayout.setVisibility(View.GONE);
                bottomControlLayout.setVisibility(View.GONE);
                robotLeftControlView.hide();
                robotRightControlView.hide();
                ImageView imageview = (ImageView) findViewById(R.id.calling_anychat_show_image_image_view);
                Glide.with(PCMessageEasemobActivity.this).load(path).into(imageview);
                imageview.setVisibility(View.VISIBLE);
                showImageFrameLayout.setVisibility(View.VISIBLE);
                showImageFrameLayout.bringToFront();
                robotGestureControlView.setIsAllowCtrl(false);
                robotGestureControlView.setIsAllowSwipe(false);
            }
        });
    }

    private ProgressDialog mProgressDialog;

    private boolean isSpeechImage;
    private String speechOriginalImagePath;
    private String speechOriginalImageUrl;
    private String sppechCropRectImageUrl;
    private String speechImageSuffix;

    private String tempImagePath;
    private String tempImageTransferName;

    /**
     * Simplified Chinese picks the _cn drawables and every other language picks _en. The head tip
     * is set in both hand modes.
     */
    private void showOperatePoint() {
        boolean isCN = LocalUtils.isCurrentLanguageSimplifiedChinese();
        if (isSingleHand) {
            calling_bothHandLayout.setVisibility(View.GONE);
            calling_singleHandLayout.setVisibility(View.VISIBLE);
            if (isCN) {
                headMoveTipImageView.setImageResource(R.drawable.calling_operatepoint_head_tip_cn);
                singleHandTipImageView.setImageResource(R.drawable.calling_operatepoint_singlehand_tip_cn);
            } else {
                headMoveTipImageView.setImageResource(R.drawable.calling_operatepoint_head_tip_en);
                singleHandTipImageView.setImageResource(R.drawable.calling_operatepoint_singlehand_tip_en);
            }
        } else {
            calling_bothHandLayout.setVisibility(View.VISIBLE);
            calling_singleHandLayout.setVisibility(View.GONE);
            if (isCN) {
                headMoveTipImageView.setImageResource(R.drawable.calling_operatepoint_head_tip_cn);
                bothHandLeftImageView.setImageResource(R.drawable.calling_operatepoint_bothhand_lefttip_cn);
                bothHandRightImageView.setImageResource(R.drawable.calling_operatepoint_bothhand_righttip_cn);
            } else {
                headMoveTipImageView.setImageResource(R.drawable.calling_operatepoint_head_tip_en);
                bothHandLeftImageView.setImageResource(R.drawable.calling_operatepoint_bothhand_lefttip_en);
                bothHandRightImageView.setImageResource(R.drawable.calling_operatepoint_bothhand_righttip_en);
            }
        }
        operatePointView.setVisibility(View.VISIBLE);
        // Brought to front so the tips draw above the video and control layers.
        operatePointView.bringToFront();
    }

    private void hideOperatePoint() {
        operatePointView.setVisibility(View.GONE);
    }

    /**
     * Hides all eight arrows first so that at most one is visible. Mapping: 1 top, 2 right, 3
     * bottom, 4 left, 5 top-right, 6 top-left, 7 bottom-right, 8 bottom-left. Any other value,
     * such as 0, leaves every arrow hidden.
     */
    private void updateSingleHandDiection(int direction) {
        directionTopImageView.setVisibility(View.INVISIBLE);
        directionRightImageView.setVisibility(View.INVISIBLE);
        directionBottomImageView.setVisibility(View.INVISIBLE);
        directionLeftImageView.setVisibility(View.INVISIBLE);
        directionTopRightImageView.setVisibility(View.INVISIBLE);
        directionTopLeftImageView.setVisibility(View.INVISIBLE);
        directionBottomRightImageView.setVisibility(View.INVISIBLE);
        directionBottomLeftImageView.setVisibility(View.INVISIBLE);
        switch (direction) {
            case 1:
                directionTopImageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                directionRightImageView.setVisibility(View.VISIBLE);
                break;
            case 3:
                directionBottomImageView.setVisibility(View.VISIBLE);
                break;
            case 4:
                directionLeftImageView.setVisibility(View.VISIBLE);
                break;
            case 5:
                directionTopRightImageView.setVisibility(View.VISIBLE);
                break;
            case 6:
                directionTopLeftImageView.setVisibility(View.VISIBLE);
                break;
            case 7:
                directionBottomRightImageView.setVisibility(View.VISIBLE);
                break;
            case 8:
                directionBottomLeftImageView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Forwarded so that permissionHelper can dispatch to the OnPermissionCallback methods below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private PermissionHelper permissionHelper;

    /**
     * Holds "read", "load" or "write" and picks the action run once permission is granted. Any
     * other value, including null, runs nothing.
     */
    private String permissionRequestType;

    /**
     * Keep this branch logic in step with onPermissionPreGranted, which repeats it. "read" opens
     * the photo picker with request code 1. "load" downloads imageName from the OSS server for the
     * call's server area. "write" opens the speech image popup.
     */
    @Override
    public void onPermissionGranted(@NonNull String[] permissionName) {
        if ("read".equals(permissionRequestType)) {
            Intent it = new Intent(Intent.ACTION_PICK,//action is acquire
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            it.setClass(this, PCSelectPhotoActivity.class);
            startActivityForResult(it, 1);
        } else if ("load".equals(permissionRequestType)) {
            downLoad(IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea()) + "/" + imageName);
        } else if ("write".equals(permissionRequestType)) {
            showSpeechImagePopup();
        }
    }

    /**
     * The same storage-permission message is shown whatever permissionRequestType asked for.
     */
    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName) {
        String msg = getString(R.string.common_not_permission_hint) + "\n\n" + getString(R.string.permission_name_write_external_storage);
        getAlertDialog(permissionHelper, msg);
    }

    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName) {
        if ("read".equals(permissionRequestType)) {
            Intent it = new Intent(Intent.ACTION_PICK,//action is acquire
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            it.setClass(this, PCSelectPhotoActivity.class);

            startActivityForResult(it, 1);
        } else if ("load".equals(permissionRequestType)) {
            downLoad(IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea()) + "/" + imageName);
        } else if ("write".equals(permissionRequestType)) {
            showSpeechImagePopup();
        }
    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName) {
        String msg = getString(R.string.common_not_permission_hint) + "\n\n" + getString(R.string.permission_name_write_external_storage);
        getAlertDialog(permissionHelper, msg);
    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String[] permissionName) {
        String msg = getString(R.string.common_not_permission_hint) + "\n\n" + getString(R.string.permission_name_write_external_storage);
        getAlertDialog(permissionHelper, msg);
    }

    /**
     * Last reported keyboard height. It stays 0 until the keyboard has been shown once.
     */
    private int keyHeight = 0;

    @Override
    public void OnSoftKeyboardStateChanged(boolean shown, final int keyboardHeight, int keyboardHiddenThemeResId) {
        // Stores the height and lifts the bottom message area by it.
        if (shown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    keyHeight = keyboardHeight;
                    showBottomMessage(keyHeight, true);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The bottom message area collapses only when the quick snippets popup is
                    // absent or closed, so an open popup keeps the area up after the keyboard
                    // hides.
                    if (null == quickSnippetsPopupWindow || !quickSnippetsPopupWindow.isShowing()) {
                        hiddenBottomMessage();
                    }
                }
            });
        }
    }
}
