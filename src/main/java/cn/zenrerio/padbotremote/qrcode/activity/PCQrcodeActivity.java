/*
 * Reads the robot's UserVo from the intent, shows a waiting dialog and starts LoadQrcodeAsyncTask
 * with the robot's username. The task asks UserService on a background thread for the QR text of
 * that robot, on behalf of the logged-in user. After the task ends, onPostExecute hides the dialog
 * and hands the result to the base class with this activity. handlePostExecute is the hook this
 * task overrides to act on that result. On success it encodes the text with ZXing into a square
 * bitmap 240 dp wide; in every other case it shows an error tip.
 */
package cn.zenrerio.padbotremote.qrcode.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.QrcodeResult;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the QR code of the robot in the "qrcodeUserVo" extra, as the server gives it, for
 * others to scan.
 */
public class PCQrcodeActivity extends PCActivity {

    /**
     * Side of the QR bitmap in dp. It is turned into pixels by UnitConversion.dip2px when shown,
     * so the code keeps one physical size on each screen density.
     */
    private static final int QRCODE_SIZE_DIP = 240;

    private ImageView qrcodeImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_qrcode);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.qrcode_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.qrcode_robot_qrcode));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
        qrcodeImageView = (ImageView) findViewById(R.id.qrcode_image_view);

        // The caller must put the robot's UserVo under this key, because its username chooses
        // whose code is loaded.
        UserVo userVo = getIntent().getParcelableExtra("qrcodeUserVo");
        // The task's onPostExecute hides this dialog again before the result is handled.
        showWaitingDialog();
        new LoadQrcodeAsyncTask(userVo.getUsername()).executeTask();
    }

    /**
     * A black-on-white bitmap of the text's QR code, size pixels square.
     */
    private static Bitmap createQrcodeBitmap(String text, int size) throws WriterException {
        // ZXing scales the code, with its quiet margin, to fill the requested size, so the matrix
        // is size by size modules.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are stored row by row. For example, with size 480, point (3, 2) lands at
                // index 2 * 480 + 3 = 963.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    private class LoadQrcodeAsyncTask extends CommonAsyncTask<Void> {
        private String robotUsername;

        public LoadQrcodeAsyncTask(String robotUsername) {
            this.robotUsername = robotUsername;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            // Passes the logged-in user's name first and the robot's second; the third argument is
            // a fixed false.
            return UserService.getInstance().loadOrRenewQrcodeFromServer(LoginInfo.getInstance().getUsername(), robotUsername, false);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            // Hiding first means the dialog is gone on both the success path and the error path.
            hideWaitingDialog();
            super.onPostExecute(result, PCQrcodeActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            String qrcode = ((QrcodeResult) result).getQrcode();
            // Only message code 10000 with a non-null code text counts as success; anything else
            // falls through to the error tip.
            if (10000 == result.getMessageCode() && qrcode != null) {
                try {
                    qrcodeImageView.setImageBitmap(createQrcodeBitmap(qrcode,
                            UnitConversion.dip2px(PCQrcodeActivity.this, QRCODE_SIZE_DIP)));
                    // Returning here skips the failure message below.
                    return;
                } catch (WriterException e) {
                    // An encoding failure also falls through to the error tip.
                    e.printStackTrace();
                }
            }
            // Reached on a non-10000 code, a null code text or a failed encoding, and passes the
            // server's message code along with the string.
            showMessage(getErrorTip(R.string.qrcode_load_failed, result.getMessageCode()));
        }
    }
}
