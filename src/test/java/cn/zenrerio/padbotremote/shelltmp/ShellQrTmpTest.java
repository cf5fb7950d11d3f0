package cn.zenrerio.padbotremote.shelltmp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;

import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.qrcode.activity.PCCaptureActivity;
import cn.zenrerio.padbotremote.qrcode.activity.PCQrcodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class ShellQrTmpTest {
    static { standin.server.CloudServer.start(8080); }

    private static void idle() throws Exception {
        for (int k = 0; k < 20; k++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
    }

    @Test public void qr() throws Exception {
        LoginInfo.getInstance().setUsername("alice");
        LoginInfo.getInstance().setLoginUuid("u");
        UserVo vo = new UserVo(); vo.setUsername("robot1");
        Intent q = new Intent(); q.putExtra("qrcodeUserVo", vo);
        PCQrcodeActivity a = Robolectric.buildActivity(PCQrcodeActivity.class, q).setup().get();
        idle();
        ImageView iv = a.findViewById(R.id.qrcode_image_view);
        Bitmap bm = iv.getDrawable() == null ? null : ((BitmapDrawable) iv.getDrawable()).getBitmap();
        System.out.println("QR bitmap " + bm + " requests=" + standin.server.CloudServer.requests());
        if (bm == null) return;
        int w = bm.getWidth(), h = bm.getHeight();
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) yuv[y * w + x] = (byte) (bm.getPixel(x, y) & 0xff);
        Intent c = new Intent(); c.putExtra("qrcodeScanUsername", "");
        PCCaptureActivity cap = Robolectric.buildActivity(PCCaptureActivity.class, c).setup().get();
        Camera cam = Camera.open();
        Camera.Parameters p = cam.getParameters(); p.setPreviewSize(w, h); cam.setParameters(p);
        cap.onPreviewFrame(yuv, cam);
        idle();
        System.out.println("CAPTURE finishing=" + cap.isFinishing() + " needLoad=" + LoginInfo.getInstance().getIsNeedLoadFriendList() + " last=" + standin.server.CloudServer.requests());
    }
}
