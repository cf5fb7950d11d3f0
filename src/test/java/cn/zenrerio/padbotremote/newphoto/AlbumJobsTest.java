/*
 * Robolectric tests walk the two image-picking routes of the question editor and check the path
 * handed back. The first opens the album from the editor's popup, ticks one image, previews it in
 * GalleryActivity and confirms. The second lists folders in ImageFile, opens one in ShowAllPhoto
 * and confirms. Each recorded intent is fed into the next buildActivity, so every screen sees its
 * caller's extras. The album's scan and lists live in static fields, which are reset before each
 * test.
 */
package cn.zenrerio.padbotremote.newphoto;

import static cn.zenrerio.padbotremote.onvif.MiscKit.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.newphoto.util.AlbumHelper;
import cn.zenrerio.padbotremote.newphoto.util.Bimp;
import cn.zenrerio.padbotremote.onvif.MiscKit;
import cn.zenrerio.padbotremote.question.PCQuestionEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class AlbumJobsTest {

    /**
     * Runs before each test so the counts asserted below see only this test's media and ticks, not
     * what earlier tests left in the statics.
     */
    @Before
    public void freshScan() throws Exception {
        Field scan = AlbumHelper.class.getDeclaredField("bucketList"); // the helper keeps an earlier test's scan
        scan.setAccessible(true);
        // setAccessible lets the test write the field whatever its declared access; the null goes
        // on the shared instance that getHelper returns.
        scan.set(AlbumHelper.getHelper(), null);
        AlbumActivity.contentList = new ArrayList<>();
        Bimp.tempSelectBitmap.clear();
    }

    @Test
    public void albumReturnsChosenImageToTheQuestionEditor() {
        // Two images in two folders; the album grid below is expected to hold exactly these two.
        MiscKit.media("/sdcard/DCIM/Camera/a.jpg", "/sdcard/Pictures/b.jpg");
        // Robolectric grants no runtime permission unless told to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity editor = Robolectric.buildActivity(PCQuestionEditActivity.class, new Intent().putExtra("robotUsername", "R1")
                .putExtra("resourceType", "0")).setup().get();
        ((EditText) editor.findViewById(R.id.question_content_edit_text)).setText("Where?");
        editor.findViewById(R.id.select_image_view).performClick();
        shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo_button).performClick();
        // getNextStartedActivity returns the intent the photo button started, and that intent
        // builds the album.
        Intent in = shadowOf(editor).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(AlbumActivity.class, in).setup().get();
        GridView grid = a.findViewById(R.id.myGrid);
        // The grid fills asynchronously, so until polls; child 1 turns out to be b.jpg, as the
        // returned path shows.
        until("images", () -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.toggle_button).performClick();

        a.findViewById(R.id.preview_text_view).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, preview).setup().get();
        // One page in the preview pager means exactly the one ticked image was passed on.
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery01)).getAdapter().getCount());

        a.findViewById(R.id.ok_text_view).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(PCQuestionEditActivity.class.getName(), back.getComponent().getClassName());
        // The editor is started afresh with the chosen path, and the question and robot name it
        // was given come back with it.
        assertEquals("/sdcard/Pictures/b.jpg", back.getStringExtra("filePath"));
        assertTrue(back.getBooleanExtra("isAlbumBack", false));
        assertEquals("Where?", back.getStringExtra("question"));
        assertEquals("R1", back.getStringExtra("robotUsername"));
    }

    @Test
    public void folderOpensItsImagesAndReturnsChosenOne() {
        MiscKit.media("/sdcard/DCIM/Camera/a.jpg", "/sdcard/Pictures/b.jpg", "/sdcard/Pictures/c.jpg");
        // ACTIVITY_NAME_KEY names the screen to return to; the final intent is checked to target
        // that class.
        Activity folders = Robolectric.buildActivity(ImageFile.class, new Intent().putExtra("ACTIVITY_NAME_KEY",
                PCQuestionEditActivity.class.getCanonicalName()).putExtra("robotUsername", "R1")).setup().get();
        GridView grid = folders.findViewById(R.id.fileGridView);
        // Three images in two folders give two cells, Camera and Pictures, in that order.
        until("folders", () -> grid.getChildCount() == 2);
        assertEquals("Pictures", ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());
        grid.getChildAt(1).findViewById(R.id.file_image).performClick();
        Intent in = shadowOf(folders).getNextStartedActivity();
        assertEquals("Pictures", in.getStringExtra("folderName"));

        Activity album = Robolectric.buildActivity(ShowAllPhoto.class, in).setup().get();
        GridView images = album.findViewById(R.id.show_all_photo_grid_view);
        // Only the two Pictures images appear; child 1 is c.jpg.
        until("images", () -> images.getChildCount() == 2);
        images.getChildAt(1).findViewById(R.id.toggle_button).performClick();
        album.findViewById(R.id.show_all_photo_ok_text_view).performClick();
        Intent back = shadowOf(album).getNextStartedActivity();
        assertEquals(PCQuestionEditActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("/sdcard/Pictures/c.jpg", back.getStringExtra("filePath"));
        assertEquals("R1", back.getStringExtra("robotUsername"));
    }
}
