package cn.zenrerio.padbotremote.robot;

import static cn.zenrerio.padbotremote.robot.Robo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCNavigationActivity;
import cn.zenrerio.padbotremote.robot.navigate.fragment.PositionEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Navigation screen (navigate §1a #1–#4): cruise tab orders, setup tab point editing. */
@RunWith(cn.zenrerio.AppTestRunner.class)
public class NavigationJobsTest {

    private UserVo robot;
    private String dock;

    @Before
    public void robotWithMap() {
        robot = robot(login(), "P3");
        dock = point(robot, "Dock", 1, 100, 100);
    }

    static Activity navigation(UserVo robot) {
        Intent i = new Intent().putExtra("robotUsername", robot.getUsername())
                .putExtra("serialNumber", robot.getRobotSerialNumber()).putExtra("robotVo", JsonUtils.objectToJson(robot));
        Activity a = Robolectric.buildActivity(PCNavigationActivity.class, i).setup().get();
        sent("robotnavigation/robotNavStartPushNavigationInfoToAdmin", robot.getUsername());
        sent("indoormap/loadIndoorMapList", robot.getRobotSerialNumber());
        await("map shown", () -> mapImage(a) != null && text(a, R.id.map_name_tv).contains("Map 1"));
        return a;
    }

    /** The view of the tab shown. */
    static View tab(Activity a) {
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null) {
                return f.getView();
            }
        }
        return a.getWindow().getDecorView();
    }

    /** The served map image as the shown tab's map has it. */
    static android.graphics.drawable.Drawable mapImage(Activity a) {
        android.widget.ImageView image = tab(a).findViewById(R.id.map_image_view);
        return image == null || !image.isShown() ? null : image.getDrawable();
    }

    /** How many target points the shown tab's map draws. */
    static int points(Activity a) {
        android.view.ViewGroup map = (android.view.ViewGroup) map(a);
        int n = 0;
        for (int i = 0; map != null && i < map.getChildCount(); i++) {
            n += map.getChildAt(i) instanceof cn.zenrerio.padbotremote.robot.navigate.view.TargetPointView ? 1 : 0;
        }
        return n;
    }

    private static View map(Activity a) {
        return tab(a).findViewById(R.id.navigation_map_iv);
    }

    @Test
    public void cruiseTabSendsRobotToTappedSpot() {
        Activity a = navigation(robot);
        await("battery", () -> text(a, R.id.tv_robot_power).equals("100%"));
        assertEquals(robot.getRobotSerialNumber(), text(a, R.id.tv_robot_serial));
        View map = map(a);
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
        clickPopup(R.id.navigation_to_point_confirm_tv);
        sent("robotnavigation/robotNavControlRobotMoveTargetCoordinate", robot.getUsername());
    }

    @Test
    public void cruiseTabChargesLocatesCruisesAndStops() {
        String desk = point(robot, "Desk", 0, 200, 150);
        String path = path(robot, "Round", dock, desk);
        Activity a = navigation(robot);
        click(a, R.id.charge_map_linear);
        sent("robotnavigation/controlRobotToCharge", robot.getUsername(), dock);
        click(a, R.id.locate_map_linear);
        sent("robotnavigation/robotNavControlRobotLocate", robot.getUsername());
        click(a, R.id.navigate_cruise_circle);
        assertEquals("1", sent("robotnavigation/robotNavControlRobotCruise", path).p("ct"));
        click(a, R.id.stop_map_linear);
        sent("robotnavigation/robotNavControlRobotStopNavigate", robot.getUsername());
    }

    @Test
    public void setupTabAddsNamedPoint() {
        Activity a = navigation(robot);
        click(a, R.id.navigate_config_bt);
        await("setup map", () -> tab(a).findViewById(R.id.edit_map_linear) != null && mapImage(a) != null);
        tab(a).findViewById(R.id.edit_map_linear).performClick();
        View map = map(a);
        tap(map, map.getWidth() / 3f, map.getHeight() / 3f);
        clickPopup(R.id.map_edit_setting_text_view);
        Activity edit = open(a, PositionEditActivity.class);
        ((EditText) edit.findViewById(R.id.position_edit_name_et)).setText("Hall");
        click(edit, R.id.position_edit_confirm_bt);
        assertTrue(sent("indoormap/indoorMapTargetPointSaveOrUpdate", robot.getUsername()).p("p").contains("\"an\":\"Hall\""));
        await("saved", edit::isFinishing);
    }

    @Test
    public void setupTabMovesAndDeletesPoint() {
        Activity a = navigation(robot);
        click(a, R.id.navigate_config_bt);
        await("point shown", () -> points(a) == 1);
        tab(a).findViewById(R.id.edit_map_linear).performClick();
        android.view.ViewGroup map = (android.view.ViewGroup) map(a);
        View point = null;
        for (int i = 0; i < map.getChildCount(); i++) {
            point = map.getChildAt(i) instanceof cn.zenrerio.padbotremote.robot.navigate.view.TargetPointView ? map.getChildAt(i) : point;
        }
        long t = android.os.SystemClock.uptimeMillis();
        point.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        point.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 45, 35, 0));
        point.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 99, android.view.MotionEvent.ACTION_UP, 45, 35, 0));
        sent("indoormap/indoorMapTargetPointCoordinateSaveOrUpdate", dock);
        tap(point, 5, 5);
        clickPopup(R.id.map_edit_delete_text_view);
        sent("indoormap/indoorMapAreaDelete", dock);
        await("point gone", () -> points(a) == 0);
    }
}
