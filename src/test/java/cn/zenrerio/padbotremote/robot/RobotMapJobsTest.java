/*
 * Exercises the older map screens for a P3 robot: the map viewer, the settings of a single target
 * point, and switching maps from the navigation setup tab. Each screen is built with the robot's
 * username and serial number as extras. The point tests pass a one-point list and then check the
 * point JSON carried by the save request. Each test signs in beforehand and signs out afterwards.
 */
package cn.zenrerio.padbotremote.robot;

import static cn.zenrerio.padbotremote.robot.Robo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCMapSwitchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.server.CloudServer;

/** J12 robot map viewer, J14 target point settings (the older map screens), and switching the map shown. */
@RunWith(cn.zenrerio.AppTestRunner.class)
public class RobotMapJobsTest {

    @After
    public void signOut() {
        LoginInfo.destroy();   // later tests start signed out, as a fresh app does
    }

    private UserVo robot;

    @Before
    public void robotWithMap() {
        robot = robot(login(), "P3");
    }

    /**
     * Each call returns a new Intent, so extras added by one test never reach another.
     */
    private Intent extras() {
        return new Intent().putExtra("robotUsername", robot.getUsername()).putExtra("serialNumber", robot.getRobotSerialNumber());
    }

    /** The settings screen of the point, the map's only one, opened with the given extras. */
    private Activity pointSettings(RobotTargetPointVo vo, Intent intent) {
        // The list holds only the edited point, so the screen sees that point as the map's only
        // one.
        ArrayList<RobotTargetPointVo> all = new ArrayList<>();
        all.add(vo);
        return Robolectric.buildActivity(PCRobotMapPointSettingActivity.class,
                intent.putExtra("currentEditPointVo", vo).putExtra("targetPointVoList", all)).setup().get();
    }

    @Test
    public void viewerShowsServedMapAndOrdersRobot() {
        Activity a = Robolectric.buildActivity(PCRobotMapActivity.class, extras()).setup().get();
        ImageView map = a.findViewById(R.id.img_map);
        // A non-zero width shows the image has been laid out, so its bounds can be used for the
        // tap below.
        await("map image", () -> map.getDrawable() != null && map.getWidth() > 0 && shown(a, R.id.layout_map_display));
        // The tap uses the image's bounds within the display layout: with left 10 and width 300
        // the x is 10 + 150 = 160.
        tap(a.findViewById(R.id.layout_map_display), map.getLeft() + map.getWidth() / 2f, map.getTop() + map.getHeight() / 2f);
        sent("robotnavigation/robotNavControlRobotMoveTargetCoordinate", robot.getUsername());
        // Locate and cancel are clicked in turn, and each click must send its own request for the
        // robot.
        click(a, R.id.btn_location);
        sent("robotnavigation/robotNavControlRobotLocate", robot.getUsername());
        click(a, R.id.btn_cancel);
        sent("robotnavigation/robotNavControlRobotStopNavigate", robot.getUsername());
    }

    @Test
    public void viewerOfRobotWithoutDefaultMapShowsNoMapAndNoWaiting() {
        // Adding Map 2 first and then deleting Map 1 leaves the robot with maps but no default
        // map.
        CloudServer.addMap(robot.getUsername());   // Map 2, not the default
        RobotService.getInstance().deleteMap(robot.getUsername(),   // Map 1, the default
                RobotService.getInstance().loadMapList(robot.getRobotSerialNumber()).getMapVoList().get(0).getId());
        Activity a = Robolectric.buildActivity(PCRobotMapActivity.class, extras()).setup().get();
        awaitToast(a.getString(R.string.no_map_data));
        assertTrue(shown(a, R.id.layout_map_none));
        // The no-map case must also close the waiting dialog the screen showed while loading.
        assertFalse("waiting dialog still up", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newPointIsNamedAndSaved() {
        // An empty id and empty name, as a freshly tapped point has, so saving treats it as new.
        RobotTargetPointVo vo = new RobotTargetPointVo("", "", 120, 80);   // as the map editor makes a tapped point
        Activity a = pointSettings(vo, extras());
        ((EditText) a.findViewById(R.id.name_edit_text)).setText("Lobby");
        navRight(a, R.id.map_point_setting_navigation_bar);
        // The name typed into the screen must appear as the an field of the point JSON sent in the
        // save.
        assertTrue(sent("indoormap/indoorMapTargetPointSaveOrUpdate", robot.getUsername()).p("p").contains("\"an\":\"Lobby\""));
        await("closed", a::isFinishing);
    }

    @Test
    public void pointsVideoIsShownAndItsNewUrlSaved() {
        RobotTargetPointVo vo = new RobotTargetPointVo("p1", "Hall", 120, 80);
        // The stored video URL must fill the edit box, and the edited URL must replace it in the
        // save.
        vo.setVideoUrl("http://v.example/1.mp4");
        Activity a = pointSettings(vo, extras());
        EditText url = a.findViewById(R.id.vedio_edit_text);
        assertEquals("http://v.example/1.mp4", url.getText().toString());
        url.setText("http://v.example/2.mp4");
        navRight(a, R.id.map_point_setting_navigation_bar);
        assertTrue(sent("indoormap/indoorMapTargetPointSaveOrUpdate", robot.getUsername()).p("p").contains("\"av\":\"http://v.example/2.mp4\""));
    }

    @Test
    public void pickedPhotoIsUploadedAndNamedInTheSavedPoint() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 30 JPEG is written to the cache directory, so the screen has a readable
            // file at filePath.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        RobotTargetPointVo vo = new RobotTargetPointVo("p1", "Hall", 120, 80);
        // isAlbumBack and filePath open the screen as if returning from the photo album with that
        // file.
        Activity a = pointSettings(vo, extras().putExtra("isAlbumBack", true).putExtra("filePath", photo.getPath()));
        navRight(a, R.id.map_point_setting_navigation_bar);
        // The saved point must name the upload as hex digits followed by .jpg, for example
        // 3fa9c0.jpg, rather than the local file path.
        assertTrue(sent("indoormap/indoorMapTargetPointSaveOrUpdate", robot.getUsername()).p("p").matches(".*\"ai\":\"[0-9a-f]+\\.jpg\".*"));
    }

    @Test
    public void setupTabSwitchesToTheRobotsOtherMap() {
        CloudServer.addMap(robot.getUsername());
        Activity nav = navigation(robot);
        click(nav, R.id.navigate_config_bt);
        TextView name = tab(nav).findViewById(R.id.map_name_tv);
        // The switch starts only once Map 1 and its image are shown, so the later change to Map 2
        // can be seen.
        await("setup map", () -> mapImage(nav) != null && name.getText().toString().endsWith("Map 1"));
        name.performClick();
        Activity maps = open(nav, PCMapSwitchActivity.class);
        assertEquals(2, rows(maps, R.id.map_rv));
        row(maps, R.id.map_rv, 1).performClick();
        // The switch screen must close, and the setup tab must show Map 2 with its image loaded.
        await("other map", () -> maps.isFinishing() && name.getText().toString().endsWith("Map 2") && mapImage(nav) != null);
    }
}
