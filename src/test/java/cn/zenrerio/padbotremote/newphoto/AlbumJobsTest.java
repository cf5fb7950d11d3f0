package cn.zenrerio.padbotremote.newphoto;

import static cn.zenrerio.padbotremote.onvif.MiscKit.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.newphoto.util.AlbumHelper;
import cn.zenrerio.padbotremote.newphoto.util.Bimp;
import cn.zenrerio.padbotremote.onvif.MiscKit;
import cn.zenrerio.padbotremote.question.PCQuestionEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class AlbumJobsTest {

    @Test
    public void albumReturnsChosenImageToTheQuestionEditor() throws Exception {
        Field scan = AlbumHelper.class.getDeclaredField("bucketList"); // the helper keeps an earlier test's scan
        scan.setAccessible(true);
        scan.set(AlbumHelper.getHelper(), null);
        Bimp.tempSelectBitmap.clear();
        MiscKit.media("/sdcard/DCIM/Camera/a.jpg", "/sdcard/Pictures/b.jpg");
        Intent in = new Intent().putExtra("ACTIVITY_NAME_KEY", PCQuestionEditActivity.class.getCanonicalName())
                .putExtra("robotUsername", "R1").putExtra("question", "Where?").putExtra("answer", "Here");
        Activity a = Robolectric.buildActivity(AlbumActivity.class, in).setup().get();
        GridView grid = a.findViewById(R.id.myGrid);
        until("images", () -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.toggle_button).performClick();

        a.findViewById(R.id.preview_text_view).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, preview).setup().get();
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery01)).getAdapter().getCount());

        a.findViewById(R.id.ok_text_view).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(PCQuestionEditActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("/sdcard/Pictures/b.jpg", back.getStringExtra("filePath"));
        assertTrue(back.getBooleanExtra("isAlbumBack", false));
        assertEquals("Where?", back.getStringExtra("question"));
        assertEquals("R1", back.getStringExtra("robotUsername"));
    }
}
