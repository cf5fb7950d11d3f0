package cn.zenrerio.padbotremote.misctmp;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Calendar;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraPlayBackActivity;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class MiscSmokeTmpTest {
    @Test
    public void playbackSpan() throws Exception {
        com.videogo.openapi.EzvizHub.registerDevice("CAM1", true);
        Calendar s = Calendar.getInstance(); s.set(Calendar.HOUR_OF_DAY, 1);
        Calendar e = (Calendar) s.clone(); e.add(Calendar.HOUR_OF_DAY, 1);
        com.videogo.openapi.EzvizHub.addDeviceRecord("CAM1", s, e);
        UserVo u = new UserVo();
        u.setCameraSerialNumber("CAM1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IpCameraPlayBackActivity.class);
        i.putExtra("UserVo", JsonUtils.objectToJson(u));
        IpCameraPlayBackActivity a = Robolectric.buildActivity(IpCameraPlayBackActivity.class, i).setup().get();
        long v = 0;
        for (int k = 0; k < 50 && v == 0; k++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            java.lang.reflect.Field f = IpCameraPlayBackActivity.class.getDeclaredField("startTimeInMillis");
            f.setAccessible(true);
            v = f.getLong(a);
        }
        System.out.println("SPAN start=" + v + " expected=" + s.getTimeInMillis());
    }
}
