/*
 * Tests three robot screens end to end under Robolectric: delivery records, cruise records with
 * their temperature readings, and the clean-robot screen. Each test starts from a freshly
 * logged-in user and a new robot of a given model, opens the screen the way the app does, then
 * adds data to CloudServer or messages to HyphenateHub and waits for the UI or the sent commands
 * to change. The two record tests first confirm the empty state, then add records and trigger a
 * pull-down refresh so the list reloads. Setup resets HyphenateHub before login and teardown
 * destroys LoginInfo, so neither messages nor login state carry over between tests.
 */
package cn.zenrerio.padbotremote.robot;

import static cn.zenrerio.padbotremote.robot.Robo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.calling.EasemobManager;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCleanRobotActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCruiseRecordActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCTemperatureRecordActivity;
import cn.zenrerio.padbotremote.ui.XListView;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.HyphenateHub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.server.CloudServer;

/** J9 delivery records, navigate #13 cruise records with their temperature records, #16 clean robot over Hyphenate. */
@RunWith(cn.zenrerio.AppTestRunner.class)
public class RecordAndCleanJobsTest {

    @After
    public void signOut() {
        LoginInfo.destroy();   // later tests start signed out, as a fresh app does
    }

    private String user;

    @Before
    public void loggedIn() {
        // Resetting before login means HyphenateHub.sent(), and so ordersTo, sees only this test's
        // messages.
        HyphenateHub.reset();
        user = login();
    }

    @Test
    public void deliveryRecordsOfWRobotShowNoDataThenTheRobotsTasksByPage() {
        UserVo robot = robot(user, "W1");
        Activity settings = settings(robot);
        click(settings, R.id.delivery_record_layout);
        Activity records = open(settings, PCDeliveryRecordActivity.class);
        // Waits up to ten seconds for a list request carrying this robot's serial number, so the
        // no-data check runs after the screen has actually asked the server.
        sent("deliveryrobot/loadDeliveryTaskList", robot.getRobotSerialNumber());
        await("no data", () -> shown(records, R.id.delivery_record_no_message_text_view));

        // The loop runs 22 times (0 to 21); task 0 belongs to another serial number, so this robot
        // owns 21 tasks, Room 1 to Room 21, and Room 21 has the latest time (1000 + 21).
        for (int i = 0; i <= 21; i++) {
            CloudServer.addDeliveryTask(i == 0 ? "elsewhere" : robot.getRobotSerialNumber(), "Kitchen", "Room " + i, "1390000" + i, "4", 1000L + i);
        }
        ListView list = records.findViewById(R.id.delivery_record_list_view);
        ((XListView) list).setAutoRefreshing();   // pulled down
        // Twenty rows on the first page, newest first, so row 0 is Room 21; its status argument
        // "4" must show as the success text.
        await("first page", () -> rows(list).getCount() == 20);
        assertEquals("Room 21", ((TextView) row(list, 0).findViewById(R.id.delivery_target_name_tv)).getText().toString());
        assertEquals(records.getString(R.string.delivery_status_success),
                ((TextView) row(list, 0).findViewById(R.id.delivery_status_tv)).getText().toString());
        // The phone is string concatenation, "1390000" + 21, which gives "139000021".
        assertEquals("139000021", ((TextView) row(list, 0).findViewById(R.id.delivery_phone_value_tv)).getText().toString());
        // loadMore taps the last adapter view, which is the list footer.
        loadMore(list);
        // The second page adds only the one remaining task, Room 1, at index 20; the task for the
        // other serial number never appears.
        await("second page", () -> rows(list).getCount() == 21
                && "Room 1".equals(((TextView) row(list, 20).findViewById(R.id.delivery_target_name_tv)).getText().toString()));
    }

    @Test
    public void cruiseRecordsOfS2RobotShowNoDataThenTheDayPickedAndTheirTemperatures() throws Exception {
        UserVo robot = robot(user, "S2");
        Activity settings = settings(robot);
        click(settings, R.id.cruise_record_layout);
        Activity records = open(settings, PCCruiseRecordActivity.class);
        sent("cloudserver/loadRobotCruiseRecord", robot.getRobotSerialNumber());
        await("no data", () -> shown(records, R.id.cruise_record_no_data_tv));

        long now = System.currentTimeMillis();
        String today = CloudServer.addCruiseRecord(robot.getRobotSerialNumber(), "p1", "Round", null, 1, 1, now);
        // The second cruise is 3 * 24 * 3600 * 1000 = 259,200,000 ms (three days) earlier, so only
        // the first falls on today.
        CloudServer.addCruiseRecord(robot.getRobotSerialNumber(), "p1", "Round", null, 1, 1, now - 3 * 24 * 3600 * 1000L);
        byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/sh_spot.png"));
        // The reading is attached to today's cruise through the id returned above, with the same
        // image bytes as both photos and 38.5 as the first temperature.
        CloudServer.addTemperatureRecord(today, "Gate", photo, photo, 38.5f, 37f, now);
        ListView list = records.findViewById(R.id.cruise_record_list_view);
        ((XListView) list).setAutoRefreshing();   // pulled down
        // With no day picked yet, both cruises are listed.
        await("both cruises", () -> rows(list).getCount() == 2);
        click(records, R.id.search_date_time_layout);
        clickPopup(R.id.tv_confirm);   // the day the picker opens on: today
        // Filtering on today drops the three-day-old cruise.
        await("today's cruise", () -> rows(list).getCount() == 1);
        row(list, 0).findViewById(R.id.cruise_record_card).performClick();
        Activity temperatures = open(records, PCTemperatureRecordActivity.class);
        ListView readings = temperatures.findViewById(R.id.temperature_record_list_view);
        await("reading", () -> rows(readings).getCount() == 1);
        // Only the suffix is checked, since the shown text carries more than the number.
        assertTrue(((TextView) row(readings, 0).findViewById(R.id.max_temperature_tv)).getText().toString().endsWith("38.5℃"));
        row(readings, 0).findViewById(R.id.thermal_photo_iv).performClick();
        await("thermal photo opened", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.temperature_record_photo_iv)).getDrawable() instanceof TransitionDrawable);   // the served photo fades in over the placeholder
    }

    /**
     * Collects, in send order, the command action of every sent message addressed to the given
     * user; each such message's body is cast to EMCmdMessageBody.
     */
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
        // The screen's commands are observed through HyphenateHub.sent(), after the app signs in
        // through EasemobManager.
        EasemobManager.getInstance().loginEaseMob();
        UserVo robot = robot(user, "C2");
        // Commands to the robot go to the chat user "inbot_" followed by the robot's username.
        String to = "inbot_" + robot.getUsername();
        ActivityController<PCCleanRobotActivity> screen = Robolectric.buildActivity(PCCleanRobotActivity.class,
                new Intent().putExtra("robotVo", JsonUtils.objectToJson(robot))).setup();
        Activity a = screen.get();
        // On opening, the screen sends type 1 to the robot, which the test waits for as the
        // heartbeat.
        await("heartbeat", () -> ordersTo(to).contains("{\"type\":1}"));
        click(a, R.id.beginLayout);
        awaitToast(a.getString(R.string.clean_robot_not_connect));
        // Before any reply, Begin only shows the not-connected toast and no type 2 command goes
        // out.
        assertTrue(!ordersTo(to).contains("{\"type\":2}"));

        // A type 1 message arriving from the robot's chat user is what makes the screen count as
        // connected, after which it sends type 8.
        HyphenateHub.receive(HyphenateHub.cmdMessage(to, "{\"type\":1}"));
        await("connected", () -> ordersTo(to).contains("{\"type\":8}"));
        click(a, R.id.beginLayout);
        click(a, R.id.chargeLayout);
        // Begin sends type 2 and Charge sends type 4; containsAll ignores their order.
        assertTrue(ordersTo(to).containsAll(List.of("{\"type\":2}", "{\"type\":4}")));
        assertEquals(a.getString(R.string.clean_stop), text(a, R.id.startCleanTv));
        screen.pause().stop().destroy();
        assertTrue(ordersTo(to).contains("{\"type\":5}"));   // leaving the screen tells the robot
    }
}
