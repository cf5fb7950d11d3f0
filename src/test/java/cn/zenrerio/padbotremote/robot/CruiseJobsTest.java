/*
 * Tests the cruise path list and path editor, and the timed cruise task list and task editor with
 * its path, speech and repeat-day pickers. Each test starts from a signed-in user whose robot
 * holds two points and two paths between them. It opens the screen through the navigation or
 * settings activity and makes a change. It then waits with sent for the matching request to reach
 * the CloudServer test server and checks the request's parameters; the user is signed out
 * afterwards.
 */
package cn.zenrerio.padbotremote.robot;

import static cn.zenrerio.padbotremote.robot.Robo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.RobotCruiseTaskVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.NavigationService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCruisePathListActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCruiseRepeatDayAcitivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCruiseSettingActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCruiseSpeechActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCruiseTaskEditActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCruiseTaskListActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCNavigationPathListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.server.CloudServer;

/** Cruise paths (navigate #6, #7) and timed cruise tasks with their pickers (#8–#12). */
@RunWith(cn.zenrerio.AppTestRunner.class)
public class CruiseJobsTest {

    @After
    public void signOut() {
        LoginInfo.destroy();   // later tests start signed out, as a fresh app does
    }

    private UserVo robot;
    private String round, back;

    /**
     * Two paths over the same two points in opposite order; their ids are kept so the tests can
     * match them against the requests the screens send.
     */
    @Before
    public void robotWithTwoPaths() {
        robot = robot(login(), "S2");
        String a = point(robot, "A", 0, 100, 100), b = point(robot, "B", 0, 200, 150);
        round = path(robot, "Round", a, b);
        back = path(robot, "Back", b, a);
    }

    /**
     * Reaches the path list the way a user does, through the setup tab of the navigation screen,
     * waiting for both points to be drawn before tapping the cruise line entry.
     */
    private Activity pathList() {
        Activity nav = navigation(robot);
        click(nav, R.id.navigate_config_bt);
        await("points shown", () -> pointViews(nav).size() == 2);
        tab(nav).findViewById(R.id.cruise_line_linear).performClick();
        return open(nav, PCCruisePathListActivity.class);
    }

    @Test
    public void pathListSwitchesDefaultAndDeletes() {
        Activity list = pathList();
        assertEquals(2, rows(list, R.id.rv_cruise_path));
        // Row order is not fixed, so the row holding Round is found by its name and the other row
        // is taken to be Back.
        int roundRow = name(row(list, R.id.rv_cruise_path, 0), R.id.tv_cruise_path_name).equals("Round") ? 0 : 1;
        row(list, R.id.rv_cruise_path, roundRow).findViewById(R.id.iv_select).performClick();   // "Back", saved last, is the default
        // Selecting Round must send a default switch carrying Round's id.
        sent("indoormap/switchDefaultCruisePath", round);
        row(list, R.id.rv_cruise_path, 1 - roundRow).findViewById(R.id.iv_delete).performClick();
        sent("indoormap/deleteCruisePathById", back);
        await("one path left", () -> rows(list, R.id.rv_cruise_path) == 1);
    }

    @Test
    public void pathEditIsSaved() {
        Activity list = pathList();
        row(list, R.id.rv_cruise_path, 0).performClick();
        Activity edit = open(list, PCCruiseSettingActivity.class);
        navRight(edit, R.id.navigation_bar_cruise_setting);
        // Confirming the edit saves by serial number; the check only requires that the JSON in pj
        // has a non-empty pl array.
        assertTrue(sent("indoormap/saveOrUpdateCruisePathBySerialNumber", robot.getRobotSerialNumber()).p("pj").contains("\"pl\":[{"));
        await("closed", edit::isFinishing);
    }

    /**
     * Opens the task list from the robot settings and returns only once the list has asked the
     * server for the robot's tasks.
     */
    private Activity taskList() {
        Activity settings = settings(robot);
        click(settings, R.id.navigation_task_layout);
        Activity list = open(settings, PCCruiseTaskListActivity.class);
        sent("robotnavigation/loadRobotCruiseTaskBySerialNumber", robot.getRobotSerialNumber());
        return list;
    }

    @Test
    public void taskListSwitchesOffAndDeletesTask() {
        RobotCruiseTaskVo task = new RobotCruiseTaskVo();
        task.setPathId(round);
        task.setExecuteTime("08:30");
        task.setCruiseCount(2);
        // The task is stored through the service before the list opens, so the list must show it
        // with its 08:30 time.
        String id = NavigationService.getInstance().saveRobotCruiseTask(task, robot.getRobotSerialNumber()).getCruiseTaskVo().getId();
        Activity list = taskList();
        assertEquals("08:30", name(row(list, R.id.cruise_task_list_rv, 0), R.id.item_cruise_task_execute_time));
        ((CompoundButton) row(list, R.id.cruise_task_list_rv, 0).findViewById(R.id.item_cruise_task_state_switch)).setChecked(false);
        // Unchecking the row's switch must send a state change for this task with st set to 0.
        assertEquals("0", sent("robotnavigation/saveRobotCruiseTaskState", id).p("st"));
        row(list, R.id.cruise_task_list_rv, 0).findViewById(R.id.item_delete_button).performClick();
        sent("robotnavigation/deleteRobotCruiseTask", id);
        await("no task", () -> rows(list, R.id.cruise_task_list_rv) == 0);
    }

    @Test
    public void dayTappedOnStoredTaskIsAddedToItsDays() {
        RobotCruiseTaskVo task = new RobotCruiseTaskVo();
        task.setPathId(round);
        task.setExecuteTime("08:30");
        task.setCruiseCount(2);
        // Repeat days are stored as a list with a comma after each day, here days 1 and 3.
        task.setRepeatDay("1,3,");
        String id = NavigationService.getInstance().saveRobotCruiseTask(task, robot.getRobotSerialNumber()).getCruiseTaskVo().getId();
        Activity list = taskList();
        row(list, R.id.cruise_task_list_rv, 0).findViewById(R.id.content).performClick();
        Activity edit = open(list, PCCruiseTaskEditActivity.class);
        ((ViewGroup) edit.findViewById(R.id.popup_checkbox)).getChildAt(5).performClick();   // Friday
        navRight(edit, R.id.cruise_task_edit_navigation_bar);
        // Friday's 5 is added after the stored days, so 1,3, becomes 1,3,5, in the saved task.
        assertEquals("1,3,5,", sent("robotnavigation/saveRobotCruiseTask", id).p("rd"));
    }

    @Test
    public void newTaskOnPickedPathIsSaved() {
        // For a new task, the list's right bar button opens an empty editor.
        Activity list = taskList();
        navRight(list, R.id.cruise_task_list_navigation_bar);
        Activity edit = open(list, PCCruiseTaskEditActivity.class);
        click(edit, R.id.cruise_route_layout);
        Activity paths = open(edit, PCNavigationPathListActivity.class);
        assertEquals("Back", text(edit, R.id.pathName_tv));   // the default path
        // The path picker's row order is not fixed either, so Round's row is found by name.
        int roundRow = name(row(paths, R.id.navigation_path_list_rv, 0), R.id.item_inputMethod_text_view).equals("Round") ? 0 : 1;
        row(paths, R.id.navigation_path_list_rv, roundRow).performClick();
        // Picking a path returns to the editor, which must then show Round in place of the
        // default.
        await("path shown", () -> text(edit, R.id.pathName_tv).equals("Round"));
        click(edit, R.id.cruise_task_cruise_speech_layout);
        Activity speech = open(edit, PCCruiseSpeechActivity.class);
        ((EditText) speech.findViewById(R.id.cruise_speech_edit_text)).setText("Go");
        // The speech and repeat-day pickers are left with their back buttons, which must hand the
        // entered values back to the editor.
        navBack(speech, R.id.cruise_speech_navigation_bar);
        click(edit, R.id.cruise_task_repeat_layout);
        Activity days = open(edit, PCCruiseRepeatDayAcitivity.class);
        row(days, R.id.navigation_repeat_list_rv, 1).performClick();   // Monday
        navBack(days, R.id.cruise_repeat_day_navigation_bar);
        ((EditText) edit.findViewById(R.id.cruise_task_cruise_count_edit_text)).setText("3");
        navRight(edit, R.id.cruise_task_edit_navigation_bar);
        // The new task's save request is found by Round's id, the path that was picked.
        CloudServer.Req saved = sent("robotnavigation/saveRobotCruiseTask", round);
        // Count, speech and days are joined into one string so a single assertion checks all
        // three; Monday alone gives 1,.
        assertEquals("3 Go 1,", saved.p("cc") + " " + saved.p("sp") + " " + saved.p("rd"));
        await("closed", edit::isFinishing);
    }

    /**
     * Text of a TextView inside a list row.
     */
    private static String name(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
