/*
 * Tests the robot settings screen and the editors it opens, each test starting from a freshly
 * logged-in user and a new robot opened through Robo.settings, which waits until the battery shows
 * "100%". Most tests act on a control, then wait through Robo.sent or Robo.count for the matching
 * request in CloudServer's log and read single params with p(...). Editors are opened from the
 * intent the settings screen started, filled in, and saved with their navigation bar's right-hand
 * button. Settings are written to the server through RobotService before the screen opens so that
 * it loads them.
 */
package cn.zenrerio.padbotremote.robot;

import static cn.zenrerio.padbotremote.robot.Robo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.calling.EasemobManager;
import cn.zenrerio.padbotremote.question.PCQuestionListActivity;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.HyphenateHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.server.CloudServer;

/** J1 robot settings page and the editors it opens (J5 welcome, J6 sleep word, J7 thresholds, J8 face type, nickname). */
@RunWith(cn.zenrerio.AppTestRunner.class)
public class RobotConfigJobsTest {

    @After
    public void signOut() {
        LoginInfo.destroy();   // later tests start signed out, as a fresh app does
    }

    private String user;

    @Before
    public void loggedIn() {
        // Resetting before login keeps earlier tests' messages out of the velocity test's
        // findFirst.
        HyphenateHub.reset();
        user = login();
    }

    /**
     * setChecked fires the switch's change listener only when the state actually changes, so
     * setting a switch to the state it already has sends nothing.
     */
    private static void check(Activity a, int id, boolean on) {
        ((CompoundButton) a.findViewById(id)).setChecked(on);
    }

    @Test
    public void speedAndObstacleSwitchSaveConfig() {
        UserVo robot = robot(user, "P3");
        // All five served flags are turned off, and the friend list is reloaded so that LoginInfo
        // holds the changed robot before the settings screen reads it.
        CloudServer.setRobotShows(robot.getUsername(), false, false, false, false, false);
        LoginInfo.getInstance().setFriendList(FriendService.getInstance().getAllRobotFriendFromServer(user).getUserVoList());
        Activity a = settings(robot);
        assertEquals(robot.getRobotSerialNumber(), text(a, R.id.robot_config_title_tv));
        for (int s2OrWOrOff : new int[]{R.id.robot_headlamps_layout, R.id.headlights_automatically_layout,
                R.id.headlight_turn_on_threshold_layout, R.id.navigation_task_layout, R.id.cruise_record_layout,
                R.id.delivery_record_layout, R.id.transfer_manager_layout, R.id.custom_question_layout,
                R.id.robot_config_single_calling_layout, R.id.learning_evolve_record_layout}) {
            // Every one of these layouts must stay hidden for this robot.
            assertFalse(shown(a, s2OrWOrOff));
        }
        // The third speed button is sent as s = "2".
        click(a, R.id.speed_three_radio_button);
        assertEquals("2", sent("cloudserver/updateRobotConfig_2", robot.getUsername()).p("s"));
        check(a, R.id.robot_config_auto_elude_switch, true);
        // Waits for the second request to the same action, so the sent call below returns that
        // later request and reads its e param.
        await("obstacle save", () -> count("cloudserver/updateRobotConfig_2", robot.getUsername()) == 2);
        assertEquals("1", sent("cloudserver/updateRobotConfig_2", robot.getUsername()).p("e"));
    }

    @Test
    public void s2SettingsShowAndSwitchesSave() {
        UserVo robot = robot(user, "S2");
        String sn = robot.getRobotSerialNumber();
        RobotService.getInstance().saveRobotSettingToServer(sn, "1005", "1");
        // The threshold setting is JSON; the screen must show its onThreshold 30 and offThreshold
        // 60.
        RobotService.getInstance().saveRobotSettingToServer(sn, "1019", "{\"type\":1,\"onThreshold\":30,\"offThreshold\":60}");
        Activity a = settings(robot);
        await("settings shown", () -> text(a, R.id.headlight_turn_on_threshold).equals("30"));
        assertEquals("60", text(a, R.id.headlight_turn_off_threshold));
        assertTrue(shown(a, R.id.robot_headlamps_layout) && shown(a, R.id.cruise_record_layout));
        assertTrue(((CompoundButton) a.findViewById(R.id.robot_config_headlamps_switch)).isChecked());
        check(a, R.id.robot_config_article_lamp_switch, false);
        sent("cloudservice/saveRobotSetting", "1007", "0");
        check(a, R.id.headlight_automatically_switch, false);
        // sent compares param values with equals, so the expected JSON must match exactly, with
        // keys in this order and type switched to 0.
        sent("cloudservice/saveRobotSetting", "1019", "{\"offThreshold\":60,\"onThreshold\":30,\"type\":0}");
        // Turning auto headlights off hides the on-threshold row.
        assertFalse(shown(a, R.id.headlight_turn_on_threshold_layout));
    }

    @Test
    public void lightThresholdEditSavesAndReturns() {
        UserVo robot = robot(user, "S2");
        RobotService.getInstance().saveRobotSettingToServer(robot.getRobotSerialNumber(), "1019",
                "{\"type\":1,\"onThreshold\":30,\"offThreshold\":60}");
        Activity a = settings(robot);
        await("thresholds", () -> text(a, R.id.headlight_turn_on_threshold).equals("30"));
        click(a, R.id.headlight_turn_on_threshold_layout);
        // open checks that the started intent targets this editor and passes it through a Parcel
        // before starting it.
        Activity edit = open(a, PCLightTurnOnThresholdActivity.class);
        ((EditText) edit.findViewById(R.id.turn_on_threshold_text)).setText("45");
        navRight(edit, R.id.turn_on_threshold_navigation_bar);
        // Only the on-threshold changes to 45; offThreshold 60 and type 1 are kept.
        sent("cloudservice/saveRobotSetting", robot.getRobotSerialNumber(), "{\"offThreshold\":60,\"onThreshold\":45,\"type\":1}");
        await("closed", edit::isFinishing);
        // The two activities were built separately, so the editor's result intent is handed back
        // to the settings screen by hand.
        shadowOf(a).receiveResult(new Intent(edit.getIntent()), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("45", text(a, R.id.headlight_turn_on_threshold));
    }

    @Test
    public void emptyLightThresholdIsRefusedAndEditStays() {
        UserVo robot = robot(user, "S2");
        String sn = robot.getRobotSerialNumber();
        RobotService.getInstance().saveRobotSettingToServer(sn, "1019", "{\"type\":1,\"onThreshold\":30,\"offThreshold\":60}");
        Activity a = settings(robot);
        await("thresholds", () -> text(a, R.id.headlight_turn_on_threshold).equals("30"));
        // Baseline of saves already made for this serial number; the count must be unchanged at
        // the end, so neither empty save reaches the server.
        int saves = count("cloudservice/saveRobotSetting", sn);
        click(a, R.id.headlight_turn_on_threshold_layout);
        Activity on = open(a, PCLightTurnOnThresholdActivity.class);
        ((EditText) on.findViewById(R.id.turn_on_threshold_text)).setText("");
        navRight(on, R.id.turn_on_threshold_navigation_bar);
        // The off-threshold editor is opened while the on-threshold editor is still open.
        click(a, R.id.headlight_turn_off_threshold_layout);
        Activity off = open(a, PCLightTurnOffThresholdActivity.class);
        ((EditText) off.findViewById(R.id.turn_off_threshold_text)).setText("");
        navRight(off, R.id.turn_off_threshold_navigation_bar);
        // Only the off editor's failure toast is awaited, because ShadowToast reports just the
        // latest toast.
        awaitToast(off.getString(R.string.common_submit_failed));
        assertFalse(on.isFinishing() || off.isFinishing());
        assertEquals(saves, count("cloudservice/saveRobotSetting", sn));
    }

    @Test
    public void welcomeWordEditReachesServer() {
        UserVo robot = robot(user, "P3");
        Activity a = settings(robot);
        click(a, R.id.welcome_work_layout);
        Activity edit = open(a, PCWelcomeWorkEditActivity.class);
        ((EditText) edit.findViewById(R.id.welcome_work_edit_text)).setText("Hello");
        navRight(edit, R.id.edit_welcome_work_navigation_bar);
        // The welcome word travels in the w param.
        assertEquals("Hello", sent("cloudserver/robotWelcomeWordSaveOrUpdate", robot.getUsername()).p("w"));
        await("closed", edit::isFinishing);
        // The robot's entry in LoginInfo's friend list is updated along with the server.
        assertEquals("Hello", LoginInfo.getInstance().getFriendUserVoByFriendName(robot.getUsername()).getWelcomeWord());
    }

    @Test
    public void sleepWordEditReachesServer() {
        UserVo robot = robot(user, "P3");
        Activity a = settings(robot);
        click(a, R.id.sleep_work_layout);
        Activity edit = open(a, PCAdvertisingEditActivity.class);
        ((EditText) edit.findViewById(R.id.advertising_work_edit_text)).setText("Bye");
        navRight(edit, R.id.advertising_edit_navigation_bar);
        assertEquals("Bye", sent("cloudserver/robotSleepWordSaveOrUpdate", robot.getUsername()).p("w"));
        await("closed", edit::isFinishing);
    }

    @Test
    public void nicknameEditReachesServer() {
        UserVo robot = robot(user, "P3");
        Activity a = settings(robot);
        click(a, R.id.robot_nickname_layout);
        Activity edit = open(a, PCModifyRobotNicknameActivity.class);
        ((EditText) edit.findViewById(R.id.robot_nickname_edit_text)).setText("Rex");
        navRight(edit, R.id.robot_nickname_navigation_bar);
        assertEquals("Rex", sent("cloudserver/updateRobotUserNickname", robot.getUsername()).p("n"));
        await("closed", edit::isFinishing);
    }

    @Test
    public void faceRecognizeTypeIsSaved() {
        UserVo robot = robot(user, "P3");
        Activity a = settings(robot);
        click(a, R.id.face_recognize_type_layout);
        clickPopup(R.id.llFacePushType3);
        clickPopup(R.id.tv_sure);
        // Picking the third option and confirming sends fr = "3".
        assertEquals("3", sent("cloudserver/saveFaceRecognizeType", robot.getUsername()).p("fr"));
        sent("cloudserver/updateRobotConfig_2", robot.getUsername());   // the stored type is applied to the config
    }

    @Test
    public void singleCallingSwitchSavesAndReloadsRobots() {
        UserVo robot = robot(user, "P3");
        Activity a = settings(robot);
        // Baseline of robot-list loads for this user, so the wait below detects a new one.
        int lists = count("cloudserver/findAllRobotFriendList", user);
        check(a, R.id.robot_config_single_calling_switch, true);
        assertEquals("1", sent("cloudserver/saveCallingRequestType", robot.getUsername()).p("ct"));
        await("robot list reloaded", () -> count("cloudserver/findAllRobotFriendList", user) > lists);
        // Polls until the reloaded friend list marks the robot as single calling.
        await("list", () -> LoginInfo.getInstance().getFriendUserVoByFriendName(robot.getUsername()).getIsSingleCalling());
    }

    @Test
    public void unbindShowsBindButton() {
        UserVo robot = robot(user, "P3");
        Activity a = settings(robot);
        click(a, R.id.unbind_robot_button);
        // Unbinding goes through a confirmation popup, found in whichever open window holds the
        // button.
        clickPopup(R.id.popup_logout_confirm);
        sent("cloudserver/unbindRobot", robot.getUsername());
        await("bind shown", () -> shown(a, R.id.bind_robot_button));
        assertFalse(shown(a, R.id.unbind_robot_button));
    }

    @Test
    public void deleteRobotClosesSettings() {
        UserVo robot = robot(user, "P3");
        Activity a = settings(robot);
        click(a, R.id.robot_config_delete_imageView);
        clickPopup(R.id.delete_robot_button);
        // confirmAlert clicks the positive button of the latest AlertDialog.
        confirmAlert();
        sent("cloudserver/deleteFriendRelation", robot.getUsername());
        await("closed", a::isFinishing);
        // After deletion the robot is no longer in LoginInfo's friend list.
        assertEquals(null, LoginInfo.getInstance().getFriendUserVoByFriendName(robot.getUsername()));
    }

    @Test
    public void clearLockPasswordIsOrdered() {
        UserVo robot = robot(user, "P3");
        Activity a = settings(robot);
        click(a, R.id.clear_lock_password_layout);
        // Clearing the lock password also needs the alert confirmed before the request is sent.
        confirmAlert();
        sent("cloudserver/clearRobotLockPassword", robot.getUsername());
        awaitToast(a.getString(R.string.robot_hint_clear_lock_password_successed));
    }

    @Test
    public void velocitySaveSendsCommandToRobot() {
        EasemobManager.getInstance().loginEaseMob();
        UserVo robot = robot(user, "P3");
        Activity a = settings(robot);
        ((EditText) a.findViewById(R.id.linear_velocity_et)).setText("400");
        // click idles the main looper once and does not wait, so the command must already be in
        // HyphenateHub.sent(); if none is, findFirst().get() throws NoSuchElementException.
        click(a, R.id.velocity_save_tv);
        EMMessage m = HyphenateHub.sent().stream().filter(x -> x.getBody().toString().contains("changeVelocity")).findFirst().get();
        assertEquals("inbot_" + robot.getUsername(), m.getTo());
        // The action carries the typed 400 and a second value, 67.5, that the test expects
        // exactly.
        assertEquals("changeVelocity_400_67.5", ((EMCmdMessageBody) m.getBody()).action());
    }

    @Test
    public void customQuestionsOpenForThisRobot() {
        UserVo robot = robot(user, "P3");
        Activity a = settings(robot);
        click(a, R.id.custom_question_layout);
        open(a, PCQuestionListActivity.class);
        // The question list is loaded for this robot's username.
        sent("question/loadCustomQuestionList", robot.getUsername());
    }
}
