package cn.zenrerio.padbotremote.calling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.util.ResourceUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.icelink.IcelinkService;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import cn.zenrerio.padbotremote.photo.PCSelectPhotoActivity;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import webrtc.App;

/**
 * Call screen for text and image messaging during an Icelink session. It also receives OSS image
 * callbacks, storage permission results and soft keyboard changes, and it rearranges the same
 * overlay views for each of them.
 */
public class PCMessageIcelinkActivity extends PCBaseVideoActivity implements App.FMIcelinkDataInterface,
        App.FMIcelinkConferenceInterface, OssService.IOssImageInterFace, OnPermissionCallback,
        PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {

    int layoutWidth;
    int layoutHeight;
    boolean isControlHidden;

    private ProgressDialog mProgressDialog;
    private PermissionHelper permissionHelper;
    private String permissionRequestType;
    private String imageName;
    private String tempImagePath;
    private QuickSnippetsPopupWindow quickSnippetsPopupWindow;
    private FrameLayout showImageFrameLayout;
    private LinearLayout bottomControlLayout;
    private CallingNotifyVo callingNotifyVo;
    private ImageView chargeButtonImageView;
    private RelativeLayout chatLayout;
    private Handler controlHandler;
    private ImageView helpImageView;
    private TextView helpTextView;
    private boolean isNeedAllHidden;
    private RelativeLayout obstacleInfraLayout;
    private ImageView pictureImageView;
    private RelativeLayout powerChargeLayout;
    private LinearLayout powerLayout;
    private RelativeLayout robotChargeLayout;
    private LinearLayout robotControlLayout;
    private RobotGestureControlView robotGestureControlView;
    private RobotLeftControlView robotLeftControlView;
    private RobotRightControlView robotRightControlView;
    private ImageView setupImageView;
    private LinearLayout setupLayout;
    private TextView setupTextView;
    private RelativeLayout smallVideoControlLayout;
    private RelativeLayout topControlLinearLayout;

    @Override
    public void downloadComplete(final Bitmap bitmap, String filePath) {
        Log.d("OSS", "下载成功");
        // Set before posting, so the flag is already true before the UI work below runs.
        this.isControlHidden = true;

        // Views are changed only on the UI thread. The download callback may arrive on a worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (powerLayout.getVisibility() == View.VISIBLE) {
                    powerLayout.setVisibility(View.GONE);
                }
                // Removing the callbacks and dropping the handler means a pending controlRunable
                // no longer runs after the image is shown.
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

                ImageView imageView = (ImageView) findViewById(R.id.calling_anychat_show_image_image_view);
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                showImageFrameLayout.setVisibility(View.VISIBLE);
                // Raises the image frame above its sibling views so the picture covers the video
                // controls.
                showImageFrameLayout.bringToFront();

                // Touch control and swiping on the gesture view stay off while the image is shown.
                robotGestureControlView.setIsAllowCtrl(false);
                robotGestureControlView.setIsAllowSwipe(false);
            }
        });
    }

    @Override
    public void downloadFail(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void downLoadProgress(int progress) {
        // Expects handleProgressDlg to have created the dialog before any progress arrives.
        mProgressDialog.setProgress(progress);
        // At 100 the dialog is dismissed but kept, so handleProgressDlg can reuse it. The
        // temporary image file is then deleted when a path is set.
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

    @Override
    public void deleteFailed(String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void handleProgressDlg(String msg) {
        Log.i("transFileTaskId", "初始化弹出框 message :" + msg);

        // Reuses any existing dialog. Progress is reset to 0 and max set to 100 on every call, so
        // the percentages from downLoadProgress line up.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setProgress(0);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setMax(100);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Each call builds its own client and download manager. It uses three worker threads, retries
     * every 3 seconds and reports progress once a second through Callback.
     */
    public void downLoad(String fileUrl) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();

        DownloadManager downloadManager = new DownloadManager.Builder().context(this)
                .downloader(OkHttpDownloader.create(okHttpClient))
                .threadPoolSize(3)
                .logger(new Logger() {
                    @Override
                    public void log(String message) {

                    }
                })
                .build();
        DownloadRequest downloadRequest1 = new DownloadRequest.Builder()
                .url(fileUrl)
                .downloadCallback(new Callback())
                .retryInterval(3, TimeUnit.SECONDS)
                .progressInterval(1, TimeUnit.SECONDS)
                .allowedNetworkTypes(0)
                .build();
        downloadManager.add(downloadRequest1);
    }

    public void showImage(final String imageUrl) {
        Log.d("OSS", "下载成功");
        this.isControlHidden = true;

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

                // The parameter is read as a local file path. A missing or undecodable file yields
                // null, which leaves the image view empty.
                Bitmap bitmap = getLoacalBitmap(imageUrl);
                ImageView imageView = (ImageView) findViewById(R.id.calling_anychat_show_image_image_view);
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                showImageFrameLayout.setVisibility(View.VISIBLE);
                showImageFrameLayout.bringToFront();

                robotGestureControlView.setIsAllowCtrl(false);
                robotGestureControlView.setIsAllowSwipe(false);
            }
        });
    }

    /**
     * Returns null when the file does not exist. BitmapFactory also returns null when the stream
     * cannot be decoded.
     */
    private Bitmap getLoacalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissionName) {
        // permissionRequestType picks the action once access is granted. "read" opens the photo
        // picker with request code 1, "load" downloads imageName from the OSS server for the
        // call's server area, and "write" shows the speech image popup. Any other value does
        // nothing.
        if ("read".equals(this.permissionRequestType)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setClass(this, PCSelectPhotoActivity.class);
            startActivityForResult(intent, 1);
        } else if ("load".equals(this.permissionRequestType)) {
            downLoad(IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea()) + "/" + imageName);
        } else if ("write".equals(this.permissionRequestType)) {
            showSpeechImagePopup();
        }
    }

    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName) {
        // The hint always names the external storage write permission, whichever request type was
        // declined.
        String mes = getString(R.string.common_not_permission_hint) + "\n\n" + getString(R.string.permission_name_write_external_storage);
        getAlertDialog(permissionHelper, mes);
    }

    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName) {
        // Same dispatch as onPermissionGranted. The two must be kept in step, or an already
        // granted permission would behave differently from a newly granted one.
        if ("read".equals(this.permissionRequestType)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setClass(this, PCSelectPhotoActivity.class);
            startActivityForResult(intent, 1);
        } else if ("load".equals(this.permissionRequestType)) {
            downLoad(IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea()) + "/" + imageName);
        } else if ("write".equals(this.permissionRequestType)) {
            showSpeechImagePopup();
        }
    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName) {
        String mes = getString(R.string.common_not_permission_hint) + "\n\n" + getString(R.string.permission_name_write_external_storage);
        getAlertDialog(permissionHelper, mes);
    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String[] permissionName) {
        String mes = getString(R.string.common_not_permission_hint) + "\n\n" + getString(R.string.permission_name_write_external_storage);
        getAlertDialog(permissionHelper, mes);
    }



    /**
     * Holds the most recent keyboard height reported while the keyboard was shown.
     */
    private int keyHeight = 0;
    /**
     * @Description: 打开或关闭软键盘后，对应的操作
     */
    @Override
    public void OnSoftKeyboardStateChanged(boolean shown, int keyboardHeight, int keyboardHiddenHeight) {
        // The keyboard callback may arrive off the UI thread, so fields and views are only touched
        // inside runOnUiThread.
        if (shown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    keyHeight = keyboardHeight;
                    isNeedAllHidden = true;
                    showBottomMessage(keyHeight, true);

                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isNeedAllHidden = false;
                    // On hide the raised layout is kept while the quick snippets popup is showing.
                    // The popup then still occupies the keyboard's space.
                    if (!(quickSnippetsPopupWindow != null && quickSnippetsPopupWindow.isShowing())) {
                        hiddenBottomMessage();
                    }
                }
            });
        }
    }

    /**
     * Lays the screen out above a soft keyboard `soft` pixels tall. The robot status view is
     * fitted at 3:4 width to height into the space left above the chat bar. For example, with a
     * 1080x1920 decor view, soft 800 and chat bar 120: visible 1120, available 1000, width 750 and
     * height 1000. If the width would pass the screen width it is clamped to the screen, and the
     * height becomes 4/3 of it (1080 gives 1440).
     */
    public void showBottomMessage(int soft, boolean isIndentSpe) {
        //显示左右控制视图
        robotLeftControlView.setVisibility(View.VISIBLE);
        robotRightControlView.setVisibility(View.VISIBLE);

        //获取屏幕的宽高
        int screenHeight = getWindow().getDecorView().getHeight();
        int screenWidth = getWindow().getDecorView().getWidth();

        int visibleHeight = screenHeight - soft;
        int frameLayoutHeight;
        int frameLayoutWidth;

        //计算机器人状态VIEW应该显示的宽高
        if ((visibleHeight - chatLayout.getHeight()) * (double) 3 / (double) 4 > screenWidth) {
            frameLayoutWidth = screenWidth;
        } else {
            frameLayoutWidth = (int) ((visibleHeight - chatLayout.getHeight()) * (double) 3 / (double) 4);
        }

        // This branch is only reached when the width above was clamped to the screen width.
        if (frameLayoutWidth >= screenWidth) {
            frameLayoutHeight = (int) ((double) 4 * frameLayoutWidth / (double) 3);
        } else {
            frameLayoutHeight = visibleHeight - chatLayout.getHeight();
        }

        // With the chat bar hidden, the width and height are worked out again so the chat bar's
        // height is not taken from the visible height.
        if (chatLayout.getVisibility() != View.VISIBLE) {
            //计算机器人状态VIEW应该显示的宽高
            if ((visibleHeight - chatLayout.getHeight()) * (double) 3 / (double) 4 > screenWidth) {
                frameLayoutWidth = screenWidth;
            } else {
                frameLayoutWidth = (int) ((double) visibleHeight * (double) 3 / (double) 4);
            }

            if (frameLayoutWidth >= screenWidth) {
                frameLayoutHeight = (int) ((double) 4 * frameLayoutWidth / (double) 3);
            } else {
                frameLayoutHeight = visibleHeight;
            }
        }

        // The snippets popup is closed and the chat bar shown only when isIndentSpe is true.
        // Otherwise an open popup stays as it is.
        if (quickSnippetsPopupWindow != null && quickSnippetsPopupWindow.isShowing()) {
            if (isIndentSpe) {
                quickSnippetsPopupWindow.dismiss();
                chatLayout.setVisibility(View.VISIBLE);
            }
        }

        robotChargeLayout.setVisibility(View.GONE);
        obstacleInfraLayout.setVisibility(View.GONE);
        if (controlHandler != null) {
            controlHandler.removeCallbacks(controlRunable);
            controlHandler = null;
        }

        topControlLinearLayout.setVisibility(View.GONE);
        bottomControlLayout.setVisibility(View.GONE);
        smallVideoControlLayout.setVisibility(View.GONE);

        // Closing the setup panel also puts its icons and label colours back to their default
        // state.
        if (setupLayout.getVisibility() == View.VISIBLE) {
            setupLayout.setVisibility(View.GONE);
            setupImageView.setImageResource(R.drawable.icon_calling_parameters);
            setupTextView.setTextColor(Color.rgb(255, 255, 255));
            pictureImageView.setImageResource(R.drawable.icon_calling_select_picker);
            helpImageView.setImageResource(R.drawable.icon_calling_help);
            helpTextView.setTextColor(Color.rgb(255, 255, 255));
        }

        FrameLayout.LayoutParams powerLayoutParams = new FrameLayout.LayoutParams(powerChargeLayout.getWidth(),
                powerChargeLayout.getHeight());
        // Pins the power/charge view 10 px from the top left, keeping its current size.
        powerLayoutParams.leftMargin = 10;
        powerLayoutParams.topMargin = 10;
        powerChargeLayout.setLayoutParams(powerLayoutParams);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, chatLayout.getHeight());
        // Sets the bottom margin to the keyboard height so the chat bar sits directly on top of
        // the keyboard.
        layoutParams.bottomMargin = soft;
        layoutParams.gravity = Gravity.BOTTOM;
        chatLayout.setLayoutParams(layoutParams);

        int dpHeight = ResourceUtils.getXmlDef(this, R.dimen.icelink_message_text_height);
        int dpBottomHeight = ResourceUtils.getXmlDef(this, R.dimen.anychat_bottom_and_top_height);

        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(frameLayoutWidth, frameLayoutHeight);
        layoutParams1.leftMargin = (screenWidth - frameLayoutWidth) / 2;
        FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) robotControlLayout.getLayoutParams();
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        layoutParams2.topMargin = 0;

        if (chatLayout.getVisibility() != View.VISIBLE) {
            // Lifts the robot controls above the keyboard with a 15 px gap. With the chat bar
            // visible, its text height and the bottom bar height are added as well.
            linearLayoutParams.bottomMargin = soft + robotControlLayout.getPaddingBottom() + 15;
            // The gesture area loses the left control view's height and the keyboard height, plus
            // the chat bar's height when it is visible.
            layoutParams2.height = layoutHeight - robotLeftControlView.getHeight() - soft;
        } else {
            linearLayoutParams.bottomMargin = dpHeight + soft + robotControlLayout.getPaddingBottom() + dpBottomHeight + 15;
            layoutParams2.height = layoutHeight - robotLeftControlView.getHeight() - chatLayout.getHeight() - soft;
        }

        robotControlLayout.setLayoutParams(linearLayoutParams);
        robotGestureControlView.setLayoutParams(layoutParams2);
    }

    /**
     * Restores the layout after the keyboard closes. The chat bar goes to the bottom, the bottom
     * control bar sits directly above it, and the gesture area fills what remains between the top
     * bar and them.
     */
    public void hiddenBottomMessage() {
        //获取屏幕的宽高
        int screenHeight = getWindow().getDecorView().getHeight();
        int screenWidth = getWindow().getDecorView().getWidth();

        //更改底部信息控件的位置
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, chatLayout.getHeight());
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = 0;
        chatLayout.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) bottomControlLayout.getLayoutParams();
        layoutParams2.bottomMargin = chatLayout.getHeight();
        bottomControlLayout.setLayoutParams(layoutParams2);

        int dpHeight = ResourceUtils.getXmlDef(this, R.dimen.icelink_message_text_height);
        int dpBottomHeight = ResourceUtils.getXmlDef(this, R.dimen.anychat_bottom_and_top_height);

        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        layoutParams1.topMargin = 0;
        layoutParams1.leftMargin = 0;

        FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) robotControlLayout.getLayoutParams();
        linearLayoutParams.bottomMargin = dpHeight + dpBottomHeight + 15;
        robotControlLayout.setLayoutParams(linearLayoutParams);

        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
        // Uses the top bar's LayoutParams height rather than its measured height. This only works
        // if that height is a fixed size, since MATCH_PARENT and WRAP_CONTENT are negative
        // constants. Example: layoutHeight 1920, top 150, bottom bar 200 and chat 120 give a
        // gesture height of 1450 starting 150 px down.
        layoutParams3.topMargin = topControlLinearLayout.getLayoutParams().height;
        layoutParams3.height = layoutHeight - topControlLinearLayout.getLayoutParams().height - bottomControlLayout.getHeight() - chatLayout.getHeight();
        robotGestureControlView.setLayoutParams(layoutParams3);

        // Runs after the new sizes are set, so the local video is oriented against the restored
        // layout.
        adjustLocalVideoInterfaceOrientation();
    }


    /**
     * Returns "" for null or empty input. Otherwise it keeps only ASCII letters, digits and CJK
     * characters, so "Hi, 你好!" becomes "Hi你好".
     */
    private String stringFilter(String str) {
        if (StringUtils.isEmpty(str)) {
            return "";
        }

        String regEx = "[^a-zA-Z0-9\\u4E00-\\u9FA5]"; // 只允许字母和数字数字和汉字, 增加其他字符，请自行增加即可
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        str = m.replaceAll("").trim();
        return str;
    }

    /**
     * Returns true at the first char for which isEmojiCharacter is false. An empty string gives
     * false, and null throws. Chars are checked one UTF-16 unit at a time, so each half of a
     * surrogate pair is tested separately.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleOtherLogin() {
        // Ends the video chat before the base class handles the other login.
        finishVideoChat(false);
        super.handleOtherLogin();
    }


    /**
     * Returns a cache directory, on external storage if it is mounted, else on the device's
     * internal storage. The directory is created if it does not exist.
     *
     * @param context     Application context
     * @param cacheDirDir Cache directory name
     * @return Cache {@link File directory}. Can be null if no directory could be obtained.
     */
    public static File getCacheDirectory(Context context, String cacheDirDir) {
        File cacheDir = null;

        //In case, get external storage directory.
        cacheDir = getExternalCacheDirectory(context, cacheDirDir);

        //In case unknown exception, make sure to get cache directory.
        if (cacheDir == null) {
            cacheDir = getInternalCacheDirectory(context, cacheDirDir);
        }

        //Check validity.
        if (cacheDir == null) {
            Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            // A failed mkdirs is only logged. The directory is still returned and may not exist,
            // so callers cannot rely on a non-null result existing on disk.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
            }
        }

        return cacheDir;
    }

    /**
     * Returns a cache directory on external storage, or null if external storage is not mounted.
     * Without a name the app's external cache directory is used, else the named external files directory,
     * falling back to "Android/data/[app_package_name]/cache/[name]".
     *
     * @param context      Application context
     * @param cacheDirName Cache directory name
     * @return Cache {@link File directory}, or null.
     */
    public static File getExternalCacheDirectory(Context context, String cacheDirName) {
        File appCacheDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (StringUtils.isEmpty(cacheDirName)) {
                appCacheDir = context.getExternalCacheDir();
            } else {
                appCacheDir = context.getExternalFilesDir(cacheDirName);
            }

            // The fallback path is built from cacheDirName. With an empty name it ends in
            // "/cache/".
            if (appCacheDir == null) {
                appCacheDir = new File(Environment.getExternalStorageDirectory(),
                        "Android/data/" + context.getPackageName() + "/cache/" + cacheDirName);
            }
            // Validity
            if (appCacheDir == null) {
                Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                    Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
                }
            }
        } else {
            Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }
        return appCacheDir;
    }

    /**
     * Returns a cache directory on the device's internal storage: the app's cache directory
     * without a name, else the named directory inside the app's files directory.
     *
     * @param context      Application context
     * @param cacheDirName Cache directory name
     * @return Cache {@link File directory}.
     */
    public static File getInternalCacheDirectory(Context context, String cacheDirName) {
        File appCacheDir = null;
        if (StringUtils.isEmpty(cacheDirName)) {
            appCacheDir = context.getCacheDir();
        } else {
            File cacheDir = context.getFilesDir();
            appCacheDir = new File(cacheDir, cacheDirName);
        }

        // Never null here. A failed mkdirs is only logged and the path is still returned.
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;
    }

}
