package cn.zenrerio.padbotremote.robot;

import static cn.zenrerio.padbotremote.robot.Robo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.calling.EasemobManager;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCleanRobotActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCruiseRecordActivity;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.HyphenateHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** J9 delivery records, navigate #13 cruise records (both empty here), #16 clean robot over Hyphenate. */
@RunWith(cn.zenrerio.AppTestRunner.class)
public class RecordAndCleanJobsTest {

    @After
    public void signOut() {
        LoginInfo.destroy();   // later tests start signed out, as a fresh app does
    }

    private String user;

    @Before
    public void loggedIn() {
        HyphenateHub.reset();
        user = login();
    }

    @Test
    public void deliveryRecordsOfWRobotShowNoDataWhenEmpty() {
        UserVo robot = robot(user, "W1");
        Activity settings = settings(robot);
        click(settings, R.id.delivery_record_layout);
        Activity records = open(settings, PCDeliveryRecordActivity.class);
        sent("deliveryrobot/loadDeliveryTaskList", robot.getRobotSerialNumber());
        await("no data", () -> shown(records, R.id.delivery_record_no_message_text_view));
    }

    @Test
    public void cruiseRecordsOfS2RobotShowNoDataWhenEmpty() {
        UserVo robot = robot(user, "S2");
        Activity settings = settings(robot);
        click(settings, R.id.cruise_record_layout);
        Activity records = open(settings, PCCruiseRecordActivity.class);
        sent("cloudserver/loadRobotCruiseRecord", robot.getRobotSerialNumber());
        await("no data", () -> shown(records, R.id.cruise_record_no_data_tv));
    }

    private static List<String> ordersTo(String to) {
        List<String> out = new ArrayList<>();
        for (EMMessage m : HyphenateHub.sent()) {
            if (to.equals(m.getTo())) {
                out.add(((EMCmdMessageBody) m.getBody()).action());
            }
        }
        return out;
    }

    @Test
    public void cleanRobotStartsOnlyOnceConnected() {
        EasemobManager.getInstance().loginEaseMob();
        UserVo robot = robot(user, "C2");
        String to = "inbot_" + robot.getUsername();
        ActivityController<PCCleanRobotActivity> screen = Robolectric.buildActivity(PCCleanRobotActivity.class,
                new Intent().putExtra("robotVo", JsonUtils.objectToJson(robot))).setup();
        Activity a = screen.get();
        await("heartbeat", () -> ordersTo(to).contains("{\"type\":1}"));
        click(a, R.id.beginLayout);
        awaitToast(a.getString(R.string.clean_robot_not_connect));
        assertTrue(!ordersTo(to).contains("{\"type\":2}"));

        HyphenateHub.receive(HyphenateHub.cmdMessage(to, "{\"type\":1}"));
        await("connected", () -> ordersTo(to).contains("{\"type\":8}"));
        click(a, R.id.beginLayout);
        click(a, R.id.chargeLayout);
        assertTrue(ordersTo(to).containsAll(List.of("{\"type\":2}", "{\"type\":4}")));
        assertEquals(a.getString(R.string.clean_stop), text(a, R.id.startCleanTv));
        screen.pause().stop().destroy();
        assertTrue(ordersTo(to).contains("{\"type\":5}"));   // leaving the screen tells the robot
    }
}
