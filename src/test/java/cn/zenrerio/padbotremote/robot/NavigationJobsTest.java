/*
 * Tests the navigation screen of a robot that has a mapped Dock point. The cruise tab sends move,
 * charge, locate, cruise and stop orders and shows pushed status; the setup tab adds, moves and
 * deletes points. Each test drives the views and waits with sent for the order to reach the
 * CloudServer test server. Where the screen reacts, it also waits with await for the shown text or
 * points.
 */
package cn.zenrerio.padbotremote.robot;

import static cn.zenrerio.padbotremote.robot.Robo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.PushRobotControlResponseVo;
import cn.zenrerio.padbotlib.domain.PushRobotPointVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.WebSyncVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.Screens;
import cn.zenrerio.padbotremote.robot.navigate.fragment.PositionEditActivity;
import cn.zenrerio.padbotremote.service.PCHandlePushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Navigation screen (navigate §1a #1–#4): cruise tab orders, setup tab point editing. */
@RunWith(cn.zenrerio.AppTestRunner.class)
public class NavigationJobsTest {

    @After
    public void signOut() {
        LoginInfo.destroy();   // later tests start signed out, as a fresh app does
    }

    private UserVo robot;
    private String dock;

    /**
     * Each test gets a fresh user with one robot and one point, Dock, whose id the requests are
     * matched against.
     */
    @Before
    public void robotWithMap() {
        robot = robot(login(), "P3");
        dock = point(robot, "Dock", 1, 100, 100);
    }

    @Test
    public void cruiseTabSendsRobotToTappedSpot() {
        Activity a = navigation(robot);
        // The battery text must reach 100% before the map is tapped, so the robot's status has
        // loaded.
        await("battery", () -> text(a, R.id.tv_robot_power).equals("100%"));
        assertEquals(robot.getRobotSerialNumber(), text(a, R.id.tv_robot_serial));
        View map = map(a);
        // Tapping the map's centre and then confirming the popup orders a move to that spot.
        tap(map, map.getWidth() / 2f, map.getHeight() / 2f);
        clickPopup(R.id.navigation_to_point_confirm_tv);
        sent("robotnavigation/robotNavControlRobotMoveTargetCoordinate", robot.getUsername());
        await("order taken", () -> a.getString(R.string.navigate_navigating_to_click_point).equals(windowText(R.id.navigation_state_tv)));
        WebSyncVo push = new WebSyncVo();   // the robot tells the app where it is heading
        push.setMessageType("28");
        push.setMessage(JsonUtils.objectToJson(new PushRobotControlResponseVo("14", JsonUtils.objectToJson(new PushRobotPointVo("Kitchen")))));
        // The push is handed to PCHandlePushService as JSON text and must change the state line to
        // the name of the target point.
        PCHandlePushService.getInstance().handlePush(JsonUtils.objectToJson(push));
        await("heading shown", () -> "Going to Kitchen".equals(windowText(R.id.navigation_state_tv)));
    }

    @Test
    public void cruiseTabChargesLocatesCruisesAndStops() {
        // A second point lets Round run from Dock to Desk, and the charge order must name Dock's
        // id.
        String desk = point(robot, "Desk", 0, 200, 150);
        String path = path(robot, "Round", dock, desk);
        Activity a = navigation(robot);
        click(a, R.id.charge_map_linear);
        sent("robotnavigation/controlRobotToCharge", robot.getUsername(), dock);
        click(a, R.id.locate_map_linear);
        sent("robotnavigation/robotNavControlRobotLocate", robot.getUsername());
        click(a, R.id.navigate_cruise_circle);
        // Starting a cruise must send Round, the only path, with ct equal to 1.
        assertEquals("1", sent("robotnavigation/robotNavControlRobotCruise", path).p("ct"));
        click(a, R.id.stop_map_linear);
        sent("robotnavigation/robotNavControlRobotStopNavigate", robot.getUsername());
    }

    @Test
    public void setupTabAddsNamedPoint() {
        Activity a = navigation(robot);
        click(a, R.id.navigate_config_bt);
        // Waits for the setup tab's Edit button and the map image before anything is tapped.
        await("setup map", () -> tab(a).findViewById(R.id.edit_map_linear) != null && mapImage(a) != null);
        assertFalse(tab(a).findViewById(R.id.finish_edit_linear).isShown());   // only once Edit is tapped
        tab(a).findViewById(R.id.edit_map_linear).performClick();
        View map = map(a);
        tap(map, map.getWidth() / 3f, map.getHeight() / 3f);
        // Tapping a spot in edit mode opens a popup whose settings entry leads to the point
        // editor.
        clickPopup(R.id.map_edit_setting_text_view);
        Activity edit = open(a, PositionEditActivity.class);
        ((EditText) edit.findViewById(R.id.position_edit_name_et)).setText("Hall");
        click(edit, R.id.position_edit_confirm_bt);
        String shown = Screens.texts(edit.getWindow().getDecorView());   // no elevator picked: the rows keep their labels
        assertTrue(shown, shown.contains("Waiting for the elevator\n") && shown.contains("\nElevator\n"));
        // The saved point JSON must carry the typed name Hall under an.
        assertTrue(sent("indoormap/indoorMapTargetPointSaveOrUpdate", robot.getUsername()).p("p").contains("\"an\":\"Hall\""));
        await("saved", edit::isFinishing);
    }

    @Test
    public void setupTabMovesAndDeletesPoint() {
        Activity a = navigation(robot);
        click(a, R.id.navigate_config_bt);
        await("point shown", () -> pointViews(a).size() == 1);
        tab(a).findViewById(R.id.edit_map_linear).performClick();
        View point = pointViews(a).get(0);
        // Dragging the point from (5, 5) to (45, 35) must save its new coordinates under Dock's
        // id.
        touch(point, MotionEvent.ACTION_DOWN, 5, 5);
        touch(point, MotionEvent.ACTION_MOVE, 45, 35);
        touch(point, MotionEvent.ACTION_UP, 45, 35);
        sent("indoormap/indoorMapTargetPointCoordinateSaveOrUpdate", dock);
        // A tap without movement opens the point's popup, and the point is deleted from there.
        tap(point, 5, 5);
        clickPopup(R.id.map_edit_delete_text_view);
        sent("indoormap/indoorMapAreaDelete", dock);
        await("point gone", () -> pointViews(a).isEmpty());
    }
}
