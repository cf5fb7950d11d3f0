/*
 * Drives the photo picker and the photo viewer against a fake MediaStore provider registered by
 * MiscKit.media, then reads the result each activity sets before it finishes. The picker test goes
 * from the folder list to the photo grid to the confirm button. The viewer test deletes the shown
 * photo and checks the removal in two places: the provider's backing list and the result intent.
 */
package cn.zenrerio.padbotremote.photo;

import static cn.zenrerio.padbotremote.onvif.MiscKit.tapBar;
import static cn.zenrerio.padbotremote.onvif.MiscKit.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.zenrerio.padbotlib.photo.bean.PhotoInfo;
import cn.zenrerio.padbotlib.photo.bean.PhotoSerializable;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.onvif.MiscKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class PhotoJobsTest {

    /**
     * Waits until the list has laid out a child at that position, since items appear only after
     * loading, then clicks it with the position also used as the item id.
     */
    private static void tapItem(Activity a, int listId, int position) {
        AbsListView list = a.findViewById(listId);
        until("list items", () -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void pickerReturnsTheOnePhotoChosenInAFolder() {
        // Three images in two folders, so the folder list has two rows and two of the images share
        // the Camera folder.
        MiscKit.media("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/b.jpg", "/sdcard/Pictures/c.jpg");
        Activity a = Robolectric.buildActivity(PCSelectPhotoActivity.class).setup().get();
        tapItem(a, R.id.photo_folder_list_view, 0);
        // Lets the folder's photos load in the background and reach the grid before any grid item
        // is tapped.
        MiscKit.settle();
        tapItem(a, R.id.photo_grid_view, 0);
        tapItem(a, R.id.photo_grid_view, 1);
        // Two photos are selected, so confirming is refused with a toast and the picker stays
        // open.
        tapBar(a, R.id.select_photo_navigation_bar, 1);
        assertEquals(a.getString(R.string.select_photo_can_only_choose_one_picture), MiscKit.toast());
        assertFalse(a.isFinishing());

        // Tapping the first photo again unselects it, leaving only the second, which the result
        // must name as b.jpg.
        tapItem(a, R.id.photo_grid_view, 0);
        tapBar(a, R.id.select_photo_navigation_bar, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("/sdcard/DCIM/Camera/b.jpg", shadowOf(a).getResultIntent().getStringExtra("filePath"));
    }

    @Test
    public void viewerDeletesShownPhotoAndReportsIt() {
        List<String> media = MiscKit.media("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg");
        List<PhotoInfo> photos = new ArrayList<>();
        for (String path : media) {
            PhotoInfo p = new PhotoInfo();
            p.setImage_id(photos.size() + 1);
            p.setPath_absolute(path);
            p.setPath_file("file://" + path);
            photos.add(p);
        }
        PhotoSerializable list = new PhotoSerializable();
        list.setList(photos);
        Activity a = Robolectric.buildActivity(PCPhotoActivity.class,
                new Intent().putExtra("photo_name", "b").putExtra("list", list)).setup().get();
        TextView title = a.findViewById(R.id.photo_title);
        assertEquals("b", title.getText().toString());

        a.findViewById(R.id.photo_delete_image_view).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(a.getString(R.string.common_delete_success), MiscKit.toast());
        // The provider's delete removes from the list that media returned, so the list's size
        // proves the delete reached the provider.
        assertEquals(1, media.size());
        assertEquals("a", title.getText().toString());
        a.findViewById(R.id.photo_back_button).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertTrue(result.getBooleanExtra("removePhoteFlag", false));
        assertFalse(result.getBooleanExtra("removeAll", false));
        PhotoSerializable deleted = (PhotoSerializable) result.getSerializableExtra("deletePhotoInfoList");
        assertEquals("/sdcard/DCIM/b.jpg", deleted.getList().get(0).getPath_absolute());
    }
}
