/*
 * Drives the robot control screens end to end under Robolectric and checks what reaches the robot.
 * Push-path tests start WebSyncService for the signed-in user, register a second push client bound
 * to the robot's username, and read the messages that client collects. Local-control tests sign in
 * to Easemob and read the command messages HyphenateHub recorded for the robot. Each test signs in
 * with a P3 robot beforehand and signs out afterwards, so no test inherits another's login.
 * Joystick touches are placed using each view's private centre and radius, read by reflection.
 */
package cn.zenrerio.padbotremote.robot;

import static cn.zenrerio.padbotremote.robot.Robo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.calling.EasemobManager;
import cn.zenrerio.padbotremote.common.Screens;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.HyphenateHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.CloudServer;
import standin.server.PushHub;

/** J10 remote control over push, J11 local (quick) control. */
@RunWith(cn.zenrerio.AppTestRunner.class)
public class RobotControlJobsTest {

    @After
    public void signOut() {
        LoginInfo.destroy();   // later tests start signed out, as a fresh app does
    }

    /**
     * Username of the signed-in account, set in the setup; robotOnPush passes it to WebSyncService
     * and waits for its push client.
     */
    private String user;
    /**
     * The P3 robot added to that account; its username, model and serial number address every
     * order the tests look for.
     */
    private UserVo robot;

    /**
     * HyphenateHub is reset before logging in because ordersAtRobot reads every message in
     * HyphenateHub.sent() and must see only this test's orders.
     */
    @Before
    public void loggedInWithRobot() {
        HyphenateHub.reset();
        user = login();
        robot = robot(user, "P3");
    }

    /** The app's push service connected and the robot on push; answers what reaches the robot. */
    private List<String> robotOnPush() {
        // create() and then startCommand() run the service the way the system would, with the
        // username extra it needs to connect for this account.
        Robolectric.buildService(WebSyncService.class, new Intent().putExtra("username", user)).create().startCommand(0, 1);
        // The robot client is registered only after the app's client exists under the user, so the
        // app is on push before anything is sent to the robot.
        await("app connected", () -> !PushHub.clientIdsOf(user).isEmpty());
        // A copy-on-write list lets the await predicates stream over it while the push callback
        // keeps appending messages.
        List<String> atRobot = new CopyOnWriteArrayList<>();
        // A random client id keeps this robot client apart from the app's own client and from
        // those of earlier tests.
        String robotClient = UUID.randomUUID().toString();
        PushHub.register(robotClient, atRobot::add);
        // Binding to the robot's username is what routes messages addressed to the robot into
        // atRobot.
        PushHub.bind(robotClient, robot.getUsername());
        return atRobot;
    }

    @Test
    public void panelOrdersAndHeartbeatReachRobotOverPush() {
        List<String> atRobot = robotOnPush();
        Activity a = Robolectric.buildActivity(PCRobotControlActivity.class,
                new Intent().putExtra("selectFriendUsername", robot.getUsername())).setup().get();
        // Touches start only after a message with t equal to 38 arrives, which the test names the
        // heartbeat, so the screen is connected when the panel is used.
        await("heartbeat", () -> atRobot.stream().anyMatch(m -> m.contains("\"t\":\"38\"")));
        View panel = a.findViewById(R.id.robot_control_panel_view);
        // centerX and centerY are private fields of the panel, so they are read by reflection
        // rather than worked out from the layout.
        float cx = ReflectionHelpers.getField(panel, "centerX"), cy = ReflectionHelpers.getField(panel, "centerY");
        touch(panel, MotionEvent.ACTION_DOWN, cx, cy);
        // The finger moves almost straight up to just inside the rim: with centre (200, 200) and
        // RADIUS 100 it lands at (201, 102).
        touch(panel, MotionEvent.ACTION_MOVE, cx + 1, cy - (float) ReflectionHelpers.getField(panel, "RADIUS") + 2);
        touch(panel, MotionEvent.ACTION_UP, cx, cy);
        // The backslashes in this pattern match an a field inside a JSON string nested in the
        // outer message, so only an order whose a is 0, which the test names stop, matches.
        await("forward then stop", () -> atRobot.stream().anyMatch(m -> m.contains("\\\"a\\\":\\\"0\\\"")));
        // The drive order must also have arrived, as a message with t equal to 37 whose nested a
        // field is X1.
        assertTrue(atRobot.stream().anyMatch(m -> m.contains("\"t\":\"37\"") && m.contains("\\\"a\\\":\\\"X1\\\"")));
    }

    @Test
    public void pausingWhileDrivingStopsTheRobot() {
        List<String> atRobot = robotOnPush();
        ActivityController<PCRobotControlActivity> screen = Robolectric.buildActivity(PCRobotControlActivity.class,
                new Intent().putExtra("selectFriendUsername", robot.getUsername())).setup();
        await("heartbeat", () -> atRobot.stream().anyMatch(m -> m.contains("\"t\":\"38\"")));
        View panel = screen.get().findViewById(R.id.robot_control_panel_view);
        float cx = ReflectionHelpers.getField(panel, "centerX"), cy = ReflectionHelpers.getField(panel, "centerY");
        touch(panel, MotionEvent.ACTION_DOWN, cx, cy);
        touch(panel, MotionEvent.ACTION_MOVE, cx + 1, cy - (float) ReflectionHelpers.getField(panel, "RADIUS") + 2);
        // Pausing waits until the forward order has reached the robot, so any stop seen afterwards
        // comes from the pause.
        await("forward", () -> atRobot.stream().anyMatch(m -> m.contains("\\\"a\\\":\\\"X1\\\"")));
        screen.pause();   // the user is still driving: no UP
        await("stop", () -> atRobot.stream().anyMatch(m -> m.contains("\\\"a\\\":\\\"0\\\"")));
    }

    /** The quick-control screen for the robot, signed in to Easemob, which carries its orders. */
    private Activity localControl() {
        // Easemob login comes before the screen is built, since this screen sends its orders
        // through Easemob.
        EasemobManager.getInstance().loginEaseMob();
        Intent i = new Intent().putExtra("selectFriendUsername", robot.getUsername())
                .putExtra("robotModel", robot.getRobotModel()).putExtra("serialNumber", robot.getRobotSerialNumber())
                .putExtra("selectedRobotJson", JsonUtils.objectToJson(robot));
        Activity a = Robolectric.buildActivity(PCRobotLocalControlActivity.class, i).setup().get();
        // The screen's two start-up requests are checked, one by serial number and one by robot
        // username, before the test touches anything.
        sent("controlrobot/loadControlRobotInfo", robot.getRobotSerialNumber());
        sent("cloudserver/loadRobotConfig_2", robot.getUsername());
        return a;
    }

    /** The orders that reached the robot over Easemob, each as "receiver order". */
    private List<String> ordersAtRobot() {
        List<String> orders = new ArrayList<>();
        for (EMMessage m : HyphenateHub.sent()) {
            // Only messages whose receiver contains the robot's username are kept, so messages to
            // other receivers do not enter the list.
            if (m.getTo().contains(robot.getUsername())) {
                // Every kept message is cast to a command body; a message with any other body type
                // would throw ClassCastException here.
                orders.add(m.getTo() + " " + ((EMCmdMessageBody) m.getBody()).action());
            }
        }
        return orders;
    }

    @Test
    public void localControlSendsOrdersAndSavesSpeed() {
        Activity a = localControl();
        click(a, R.id.robot_local_control_charge_image_view);
        // Besides its order, the speed button saves the robot's config, and the saved s parameter
        // must be 1.
        click(a, R.id.robot_local_control_speed_image_view);
        assertEquals("1", sent("cloudserver/updateRobotConfig_2", robot.getUsername()).p("s"));
        String nav = robot.getRobotSerialNumber() + "_Nav ";
        // The list order matters: the charge order must come before the speed order.
        assertEquals(List.of(nav + "<", nav + "E"), ordersAtRobot());
    }

    @Test
    public void localKnobBroughtBackToTheCentreStopsTheRobot() {
        View knob = localControl().findViewById(R.id.robot_control_right_view_id);
        float cx = ReflectionHelpers.getField(knob, "centerX"), cy = ReflectionHelpers.getField(knob, "centerY");
        touch(knob, MotionEvent.ACTION_DOWN, cx, cy);
        // The knob goes to the right-hand rim: with centre (150, 150) and RADIUS 60 the finger is
        // at (210, 150).
        touch(knob, MotionEvent.ACTION_MOVE, cx + (float) ReflectionHelpers.getField(knob, "RADIUS"), cy);
        touch(knob, MotionEvent.ACTION_MOVE, cx, cy);   // the finger is still down
        String nav = robot.getRobotSerialNumber() + "_Nav ";
        // Coming back to the centre while the finger is still down must send an order of 0 right
        // after the e order.
        assertEquals(List.of(nav + "e", nav + "0"), ordersAtRobot());
    }

    @Test
    public void localControlOfOfflineRobotSaysItIsOffline() {
        CloudServer.setRobotState(robot.getUsername(), false, 30600, 2, 10600);   // an offline robot on the push path
        Activity main = Robolectric.buildActivity(PCMainFragmentActivity.class).setup().get();
        // The control button is used only once the robot's card lists its username, so the card
        // exists when it is clicked.
        await("robot card", () -> Screens.texts(main.findViewById(R.id.robot_recyclerView)).contains(robot.getUsername()));
        main.findViewById(R.id.robot_control_button).performClick();
        Activity a = open(main, PCRobotLocalControlActivity.class);
        // The screen looks up the robot's push client before it decides the robot is offline and
        // shows the toast.
        sent("cloudserver/loadUserWebSyncClientInfo", robot.getUsername());
        awaitToast(a.getString(R.string.robot_current_user_state_offline));
    }
}
