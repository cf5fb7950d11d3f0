/*
 * Checks how the robot screens behave when a job cannot go ahead: a point name the server refuses,
 * a cruise with no path, a robot with no map, a robot whose push client never answers, and a task
 * switch whose save fails. Each test signs in with a P3 robot and signs out afterwards. Most
 * assertions pair what the user sees, such as a toast, a status text or a switch position, with a
 * count of server requests showing that nothing further was sent.
 */
package cn.zenrerio.padbotremote.robot;

import static cn.zenrerio.padbotremote.robot.Robo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.zenrerio.lib.service.InbotExecutorService;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.RobotCruiseTaskVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.NavigationService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCleanRobotActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCruiseTaskListActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCNavigationActivity;
import cn.zenrerio.padbotremote.robot.navigate.fragment.PositionEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.UUID;

import standin.server.PushHub;

/** Rules the robot jobs rest on: server refusals, a robot without map or path, a robot that stops answering. */
@RunWith(cn.zenrerio.AppTestRunner.class)
public class RobotErrorPathsTest {

    @After
    public void signOut() {
        LoginInfo.destroy();   // later tests start signed out, as a fresh app does
    }

    /**
     * The P3 robot of the signed-in account; deleteMap, navigation and settings all work on it.
     */
    private UserVo robot;

    /**
     * Unlike the control tests, nothing here reads Easemob messages, so HyphenateHub is not reset.
     */
    @Before
    public void loggedInWithRobot() {
        robot = robot(login(), "P3");
    }

    @Test
    public void duplicatePointNameIsRefusedAndEditStaysOpen() {
        // A point named Dock exists before the screen opens, so the name typed later clashes with
        // it.
        point(robot, "Dock", 1, 100, 100);
        Activity nav = navigation(robot);
        click(nav, R.id.navigate_config_bt);
        // The edit step starts only after the one saved point has been drawn, so the new point is
        // added beside it.
        await("points shown", () -> pointViews(nav).size() == 1);
        tab(nav).findViewById(R.id.edit_map_linear).performClick();
        View map = map(nav);
        // The tap falls at a third of each side: on a 600 by 900 map it lands at (200, 300), away
        // from the centre.
        tap(map, map.getWidth() / 3f, map.getHeight() / 3f);
        clickPopup(R.id.map_edit_setting_text_view);
        Activity edit = open(nav, PositionEditActivity.class);
        ((EditText) edit.findViewById(R.id.position_edit_name_et)).setText("Dock");
        click(edit, R.id.position_edit_confirm_bt);
        // The save request still goes out; the refusal comes back from the server, not from a
        // check on the phone.
        sent("indoormap/indoorMapTargetPointSaveOrUpdate", robot.getUsername());
        awaitToast(edit.getString(R.string.navigate_exist_same_position_name));
        // After the refusal the edit screen must still be open, so the name can be changed and
        // saved again.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void cruiseWithoutPathIsNotOrdered() {
        Activity nav = navigation(robot);
        click(nav, R.id.navigate_cruise_once);
        await("hint", () -> nav.getString(R.string.navigate_please_set_cruise_path).equals(windowText(R.id.navigation_state_tv)));
        // The hint alone is not enough: zero cruise requests for the robot shows nothing was
        // ordered.
        assertEquals(0, count("robotnavigation/robotNavControlRobotCruise", robot.getUsername()));
    }

    private void deleteMap(UserVo robot) {
        // Deletes the first map in the robot's list; an empty list would make get(0) throw
        // IndexOutOfBoundsException.
        String id = RobotService.getInstance().loadMapList(robot.getRobotSerialNumber()).getMapVoList().get(0).getId();
        RobotService.getInstance().deleteMap(robot.getUsername(), id);
    }

    @Test
    public void robotWithoutMapShowsNoMapAndIsNotSentToCharge() {
        String sn = robot.getRobotSerialNumber();
        deleteMap(robot);
        // The screen is built with the robot's extras directly, and the map is already gone when
        // it loads.
        Activity nav = Robolectric.buildActivity(PCNavigationActivity.class, new Intent().putExtra("robotUsername", robot.getUsername())
                .putExtra("serialNumber", sn).putExtra("robotVo", JsonUtils.objectToJson(robot))).setup().get();
        sent("indoormap/loadIndoorMapList", sn);
        await("no-map hint", () -> tab(nav).findViewById(R.id.navigation_no_map_hint_tv).isShown());
        // Charging is tried after the no-map hint appears, and must only repeat the no-map status
        // without any charge request.
        click(nav, R.id.charge_map_linear);
        assertEquals(nav.getString(R.string.navigate_no_map), windowText(R.id.navigation_state_tv));
        assertEquals(0, count("robotnavigation/controlRobotToCharge", robot.getUsername()));
    }

    @Test
    public void cleanRobotWithoutMapSaysNoMap() {
        // The cleaner is a second robot, model C2, added to the same signed-in account.
        UserVo cleaner = robot(LoginInfo.getInstance().getUsername(), "C2");
        deleteMap(cleaner);
        ActivityController<PCCleanRobotActivity> screen = Robolectric.buildActivity(PCCleanRobotActivity.class,
                new Intent().putExtra("robotVo", JsonUtils.objectToJson(cleaner))).setup();
        await("no-map state", () -> screen.get().getString(R.string.navigate_no_map).equals(windowText(R.id.navigation_state_tv)));
        screen.pause().stop().destroy();
    }

    @Test
    public void robotSilentOnHeartbeatsShowsDisconnected() {
        String robotClient = UUID.randomUUID().toString();
        // This callback drops every message, so the robot is reachable on push but never answers a
        // heartbeat.
        PushHub.register(robotClient, json -> { });
        PushHub.bind(robotClient, robot.getUsername());
        Activity a = Robolectric.buildActivity(PCRobotControlActivity.class,
                new Intent().putExtra("selectFriendUsername", robot.getUsername())).setup().get();
        await("disconnected", () -> a.getString(R.string.robot_control_robot_disconnected).equals(windowText(R.id.common_popup_hint_text_view)));
    }

    @Test
    public void refusedTaskSwitchIsPutBackWithoutSavingAgain() {
        RobotCruiseTaskVo task = new RobotCruiseTaskVo();
        // The task's path joins two new points, A and B, so the task is valid when it is saved.
        task.setPathId(path(robot, "Round", point(robot, "A", 0, 100, 100), point(robot, "B", 0, 150, 100)));
        task.setExecuteTime("08:30");
        // The task is saved through the service before the screen opens, and its id is kept for
        // the delete and the final count.
        String sn = robot.getRobotSerialNumber(), id = NavigationService.getInstance().saveRobotCruiseTask(task, sn).getCruiseTaskVo().getId();
        Activity settings = settings(robot);
        click(settings, R.id.navigation_task_layout);
        Activity list = open(settings, PCCruiseTaskListActivity.class);
        CompoundButton state = row(list, R.id.cruise_task_list_rv, 0).findViewById(R.id.item_cruise_task_state_switch);
        // Waiting for both list loads and an idle executor keeps a late load from redrawing the
        // row after the switch is flipped.
        await("both list loads done", () -> count("robotnavigation/loadRobotCruiseTaskBySerialNumber", sn) == 2
                && ((ThreadPoolExecutor) InbotExecutorService.getInstance().getExecutorService()).getActiveCount() == 0);
        // The switch is looked up again because the second load may have bound the row to a
        // different view.
        state = row(list, R.id.cruise_task_list_rv, 0).findViewById(R.id.item_cruise_task_state_switch);
        // The task is deleted on the server only now, after the list shows it, so the next save
        // fails.
        NavigationService.getInstance().deleteRobotCruiseTask(id, sn);   // gone meanwhile (another device)
        state.setChecked(false);
        awaitToast(list.getString(R.string.navigate_save_failed));
        // The row is fetched again on every check, since putting the switch back may redraw it.
        await("switch put back", () -> ((CompoundButton) row(list, R.id.cruise_task_list_rv, 0).findViewById(R.id.item_cruise_task_state_switch)).isChecked());
        // A count of one means the switch going back did not trigger a second save of its own.
        assertEquals(1, count("robotnavigation/saveRobotCruiseTaskState", id));
    }
}
