/*
 * Opens the back camera on a SurfaceView, decodes each preview frame with ZXing, and sends the
 * first QR text found to the server. The isHandling flag closes the frame gate from the first
 * successful decode until the request ends: on success the screen closes, while a failed or null
 * result reopens the gate after two seconds. The intent extra chooses between the add and bind
 * requests. The camera lives only between surfaceCreated and surfaceDestroyed.
 */
package cn.zenrerio.padbotremote.qrcode.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a robot's QR code with the camera. With an empty "qrcodeScanUsername" the scanned robot
 * is added to the user's robots; with a robot's username the code binds that robot. On success
 * the robot list is marked for reload and the screen closes with RESULT_OK.
 */
public class PCCaptureActivity extends PCActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Pause after a failed request before frames are decoded again, so the same code is not resent
     * at frame rate.
     */
    private static final int RESCAN_DELAY_MS = 2000;

    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();
    private final Handler handler = new Handler();
    private String qrcodeScanUsername;
    /**
     * Set and cleared on the main thread: preview callbacks, the task's post-execute step and the
     * Handler all run there.
     */
    private boolean isHandling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_capture);
        qrcodeScanUsername = getIntent().getStringExtra("qrcodeScanUsername");

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.capture_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.qrcode_scan_title));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // Button 0 is the back button; the screen closes with the slide-out animation.
                if (which == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
        ((SurfaceView) findViewById(R.id.capture_preview_view)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // if there is none; any failure here is caught and only a message is shown.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview for portrait; the frames passed to onPreviewFrame
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            showMessage(R.string.qrcode_camera_unavailable);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before stopping and releasing so no frame arrives after
            // release, and the field is nulled so a second destroy does nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are skipped while a scanned code is being sent.
        if (isHandling) {
            return;
        }
        // The frame size comes from the current preview settings, and the buffer is read at that
        // size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String qrcode = decode(data, size.width, size.height);
        if (StringUtils.isNotEmpty(qrcode)) {
            handleQrcode(qrcode);
        }
    }

    /**
     * The text of the QR code in a preview frame (YUV, luminance first), or null.
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // Preview frames default to NV21, whose first width×height bytes are the luminance
            // plane, which is all the source reads; false means no horizontal flip.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // The reader is reset after every attempt, success or not, before the next frame
            // reuses it.
            reader.reset();
        }
    }

    private void handleQrcode(String qrcode) {
        // The gate is closed before the task starts, so later frames cannot send a second request.
        isHandling = true;
        showWaitingDialog();
        new ScanQrcodeAsyncTask(qrcode).executeTask();
    }

    private void rescanLater() {
        // Reopening the gate is delayed by RESCAN_DELAY_MS, 2000 ms, giving the user time to see
        // the error message.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isHandling = false;
            }
        }, RESCAN_DELAY_MS);
    }

    private class ScanQrcodeAsyncTask extends CommonAsyncTask<Void> {
        private String qrcode;

        public ScanQrcodeAsyncTask(String qrcode) {
            this.qrcode = qrcode;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            String username = LoginInfo.getInstance().getUsername();
            // A missing or empty extra means adding the scanned robot to the user's robots;
            // otherwise the code binds the robot named by the extra.
            if (StringUtils.isEmpty(qrcodeScanUsername)) {
                return FriendService.getInstance().addFriendByQrcodeToServer(username, qrcode);
            }
            return FriendService.getInstance().bindRobotByQrcodeToServer(username, qrcode, qrcodeScanUsername);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            hideWaitingDialog();
            // The result is handed to CommonAsyncTask, which in this class calls handleNullResult
            // or handlePostExecute.
            super.onPostExecute(result, PCCaptureActivity.this);
        }

        @Override
        protected void handleNullResult() {
            // A null result shows nothing here and only reopens scanning after the delay.
            rescanLater();
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            // Message code 10000 is treated as success; the flag set below has the robot list
            // reloaded, and the caller receives RESULT_OK.
            if (10000 == result.getMessageCode()) {
                showMessage(R.string.qrcode_scan_success);
                LoginInfo.getInstance().setIsNeedLoadFriendList(true);
                setResult(RESULT_OK);
                finish();
            } else {
                // Any other code shows a failure message built from the code and scanning resumes
                // after the delay.
                showMessage(getErrorTip(R.string.qrcode_scan_failed, result.getMessageCode()));
                rescanLater();
            }
        }
    }
}
