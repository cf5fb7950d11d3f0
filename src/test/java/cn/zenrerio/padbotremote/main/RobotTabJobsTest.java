/*
 * Checks that scanning a robot's QR code adds the robot to the main screen's robot tab. A new user
 * is logged in, and a robot with no owner is added on the server, which returns the robot's QR
 * text. The capture screen is opened from the robot tab's right bar button and fed that text as a
 * built camera frame. The main screen is paused and stopped while the capture screen is in front
 * and restarted after it finishes, and the robot's serial must then appear in the robot list.
 */
package cn.zenrerio.padbotremote.main;

import static cn.zenrerio.padbotremote.common.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.qrcode.activity.PCCaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.CloudServer;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class RobotTabJobsTest {

    /** A camera preview frame (luminance plane first) showing the QR code. */
    private static byte[] frame(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // A YUV 4:2:0 buffer holds size*size luminance bytes followed by half as many chroma
        // bytes, which are left at zero; for 240 that is 57600 + 28800 = 86400 bytes.
        byte[] yuv = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Rows are written at y*size+x, with dark modules as 0 and light ones as 255;
                // BitMatrix.get takes x first.
                yuv[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    @Test
    public void scanningARobotsQrCodeAddsItToTheRobotTab() throws Exception {
        String phone = login();
        // A null owner leaves the robot off the user's list until it is scanned.
        String qrcode = CloudServer.addRobot(null, "SN" + phone, "X1");
        ActivityController<PCMainFragmentActivity> main = Robolectric.buildActivity(PCMainFragmentActivity.class).setup();
        // Waits for the main screen's first robot list request before checking that the serial is
        // absent.
        await(() -> sent("cloudserver/findAllRobotFriendList", phone));
        assertFalse(texts(main.get().findViewById(R.id.robot_recyclerView)).contains("SN" + phone));

        // The camera and storage permissions are granted before the capture screen is reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Bar button 1 is the right one, which leads to the capture screen.
        bar(main.get(), R.id.robot_navigation_bar, 1);
        Activity capture = next(main.get());
        assertTrue(capture instanceof PCCaptureActivity);
        // Puts the main screen in the background while the capture screen is in front.
        main.pause().stop();
        Camera camera = Camera.open();
        Camera.Parameters size = camera.getParameters();
        // The preview size matches the 240 by 240 frame built below.
        size.setPreviewSize(240, 240);
        camera.setParameters(size);
        ((PCCaptureActivity) capture).onPreviewFrame(frame(qrcode, 240), camera);
        await(capture::isFinishing);

        // Brings the main screen back to the front; its list must then come to show the scanned
        // robot.
        main.restart().resume();
        await(() -> texts(main.get().findViewById(R.id.robot_recyclerView)).contains("SN" + phone));
    }
}
