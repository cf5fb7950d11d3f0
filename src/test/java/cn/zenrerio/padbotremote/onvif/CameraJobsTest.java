/*
 * Robolectric tests of a security robot's camera features: the Ezviz token fetched at app start,
 * live view reached from the robot list, drive and lamp orders, the thermal conference stream,
 * resuming a cruise, an offline camera, dated playback and an alarm push. Setup resets
 * HyphenateHub and EzvizHub, logs in and registers a fresh robot with a camera on CloudServer;
 * each test then registers the camera online or offline in EzvizHub. Results are read from
 * commands in HyphenateHub.sent, from requests read back through MiscKit.sent, and from the views.
 * Work runs asynchronously, so most checks poll with until.
 */
package cn.zenrerio.padbotremote.onvif;

import static cn.zenrerio.padbotremote.onvif.MiscKit.sent;
import static cn.zenrerio.padbotremote.onvif.MiscKit.shown;
import static cn.zenrerio.padbotremote.onvif.MiscKit.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.RequestCruisePathVo;
import cn.zenrerio.padbotlib.domain.RequestCruisePointVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.WebSyncVo;
import cn.zenrerio.padbotlib.service.NavigationService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.calling.EasemobManager;
import cn.zenrerio.padbotremote.common.Screens;
import cn.zenrerio.padbotremote.login.PCWelcomeActivity;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraAlarmDialogActivity;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraListActivity;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraPlayBackActivity;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConferenceStream;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.HyphenateHub;
import com.igexin.sdk.GetuiHub;
import com.videogo.openapi.EzvizHub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import standin.server.CloudServer;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class CameraJobsTest {
    /**
     * Rebuilt before every test; its serial number equals its username and its camera serial is C
     * plus the username.
     */
    private UserVo robot;

    @Before
    public void securityRobotWithCamera() {
        // Both hubs are cleared first: robotGot scans every message sent, so orders left by an
        // earlier test would otherwise satisfy its checks.
        HyphenateHub.reset();
        EzvizHub.clear();
        // The returned username owns the robot added on CloudServer below.
        String me = MiscKit.login();
        EasemobManager.getInstance().loginEaseMob();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        robot = new UserVo();
        // nanoTime gives each setup a distinct robot name, and the serial numbers are derived from
        // it.
        robot.setUsername("S" + System.nanoTime());
        robot.setRobotSerialNumber(robot.getUsername());
        robot.setRobotModel("S2");
        robot.setCameraSerialNumber("C" + robot.getUsername());
        CloudServer.addRobot(me, robot.getUsername(), "S2");
        // Binds the camera serial that each test then registers in EzvizHub.
        CloudServer.setRobotCamera(robot.getUsername(), robot.getCameraSerialNumber());
    }

    /** The robot's camera as its card in the robot list opens it. */
    private Activity live() {
        Activity main = Robolectric.buildActivity(PCMainFragmentActivity.class).setup().get();
        // The card appears only once the robot list has loaded, so its text is polled for the
        // robot's username before the calling button is pressed.
        until("robot card", () -> Screens.texts(main.findViewById(R.id.robot_recyclerView)).contains(robot.getUsername()));
        main.findViewById(R.id.robot_calling_button).performClick();
        // The intent the button started is replayed into IpCameraListActivity.
        return Robolectric.buildActivity(IpCameraListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private boolean robotGot(String order) {
        // Scans all messages sent since setup, so an order counts whenever it was sent and its
        // place among other messages is ignored; only messages to inbot_ plus the robot's username
        // are compared by action.
        for (EMMessage m : HyphenateHub.sent()) {
            if (m.getTo().equals("inbot_" + robot.getUsername()) && ((EMCmdMessageBody) m.getBody()).action().equals(order)) {
                return true;
            }
        }
        return false;
    }

    private static void touch(View pad, int action, float x, float y) {
        // The event goes straight to the view, skipping hit-testing in any parent; down time and
        // meta state are fixed at 0.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void appStartFetchesEzvizTokenForTheSdk() {
        // No activity is built: the token must appear in local storage under ezvizAccessToken from
        // app start alone, and the same value must reach EzvizHub.
        until("token saved", () -> "standin-ezviz-token".equals(LocalDataService.getInstance()
                .getLocalStringData(RuntimeEnvironment.getApplication(), "ezvizAccessToken")));
        assertEquals("standin-ezviz-token", EzvizHub.accessToken());
    }

    @Test
    public void liveViewPlaysCameraAndDrivesRobot() {
        EzvizHub.registerDevice(robot.getCameraSerialNumber(), true);
        Activity a = live();
        // The wait ends when the loading image is hidden; the sad-face error image must stay
        // hidden then.
        until("first frame", () -> !shown(a.findViewById(R.id.normal_camera_loading_iv)));
        assertFalse(shown(a.findViewById(R.id.ip_camera_sad_iv)));
        assertTrue(a.findViewById(R.id.stop_navigation_layout).isShown() && a.findViewById(R.id.resume_navigation_layout).isShown());
        assertEquals(robot.getRobotSerialNumber(), ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        // The live view must have asked CloudServer for the robot's settings by serial number.
        assertEquals(robot.getRobotSerialNumber(), sent("cloudservice/loadRobotSetting").params.get("sn"));
        until("join order", () -> robotGot("live_joinRoom"));

        a.findViewById(R.id.switch_control_button).performClick();
        assertTrue(shown(a.findViewById(R.id.move_control_layout)));
        View pad = a.findViewById(R.id.robot_body_control_view);
        touch(pad, MotionEvent.ACTION_DOWN, 100, 100); // the pad's centre (its default 200 px size)
        // A drag 60 px straight up from the centre must produce the X1 order.
        touch(pad, MotionEvent.ACTION_MOVE, 100, 40);
        until("forward order", () -> robotGot("X1"));
        // Lifting the finger must be followed by the order 0.
        touch(pad, MotionEvent.ACTION_UP, 100, 40);
        until("stop order", () -> robotGot("0"));
        a.findViewById(R.id.headlamps_button).performClick();
        // Asserted at once, not polled: the lamp order must already be sent when the click
        // returns.
        assertTrue(robotGot("FRONT_LIGNT_ON"));
        until("stop head turning", () -> robotGot("STOP_MOVE_HEAD"));
    }

    @Test
    public void thermalViewJoinsRobotRoomAndShowsTemperature() {
        EzvizHub.registerDevice(robot.getCameraSerialNumber(), true);
        Activity a = live();
        until("join order", () -> robotGot("live_joinRoom"));
        // A live_roomInfo command as if from the robot carries the conference room and password
        // the app must join.
        EMMessage room = HyphenateHub.cmdMessage("inbot_" + robot.getUsername(), "live_roomInfo");
        room.setAttribute("roomName", "room1");
        room.setAttribute("password", "pw");
        HyphenateHub.receive(room);
        until("joined", () -> "room1".equals(HyphenateHub.joinedRoom()));
        // A DESKTOP stream from the robot must be subscribed and shown as one child of
        // conference_layout.
        HyphenateHub.addStream("inbot_" + robot.getUsername(), EMConferenceStream.StreamType.DESKTOP);
        until("thermal stream", () -> HyphenateHub.subscribedStreams().size() == 1);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.conference_layout)).getChildCount());

        EMMessage heat = HyphenateHub.cmdMessage("inbot_" + robot.getUsername(), "live_temperatureInfo");
        heat.setAttribute("maxTemperature", "38.5");
        HyphenateHub.receive(heat);
        TextView temperature = a.findViewById(R.id.maximum_temperature_tv);
        // endsWith allows any label before the value; the value is followed by ℃.
        until("temperature", () -> temperature.getText().toString().endsWith("38.5℃"));
    }

    @Test
    public void resumeCruiseGoesOnWithTheRobotsNewestCruise() {
        List<RequestCruisePointVo> stops = new ArrayList<>();
        for (String name : new String[]{"Gate", "Hall", "Yard"}) {
            // Gate, Hall and Yard lie at x 100 and y 100, 150 and 200, since stops.size() is 0, 1
            // and 2 as each is built.
            RobotTargetPointVo point = new RobotTargetPointVo(null, name, 100, 100 + 50 * stops.size());
            RequestCruisePointVo stop = new RequestCruisePointVo();
            // Each point is saved through RobotService and the stop keeps the id the server
            // assigned.
            stop.setPointId(RobotService.getInstance().indoorMapTargetPointSaveOrUpdate(robot.getUsername(),
                    JsonUtils.objectToJson(point), "", "").getRobotTargetPointVo().getId());
            // The index matches the point's position in stops, 0 to 2.
            stop.setIndex(stops.size());
            stops.add(stop);
        }
        RequestCruisePathVo round = new RequestCruisePathVo(true, stops);
        String path = NavigationService.getInstance().saveCruisePath(robot.getRobotSerialNumber(), round).getData().getId();
        // a loop, stopped on its second round at Hall, on the way to Yard
        String cruise = CloudServer.addCruiseRecord(robot.getRobotSerialNumber(), path, "Round", stops.get(2).getPointId(), -1, 2, System.currentTimeMillis());
        EzvizHub.registerDevice(robot.getCameraSerialNumber(), true);
        Activity a = live();
        sent("indoormap/loadIndoorMapList");
        a.findViewById(R.id.resume_navigation_layout).performClick();
        // The latest popup may not exist yet, hence the null check; the wait ends when its state
        // text reads the start-cruise string.
        until("cruise resumed", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.navigation_state_tv)).getText().toString().equals(a.getString(R.string.navigate_start_cruise)));
        // sent returns the recorded cruise-control request; p reads one of its parameters.
        CloudServer.Req order = sent("robotnavigation/robotNavControlRobotCruise");
        // pi and cpi must name the saved path and the record just added. The record names Yard
        // (index 2) and passes -1 and 2; the expected order carries tcc -1, ccc 2 and si 1, the
        // index of Hall, the point before Yard.
        assertEquals(path + " " + cruise, order.p("pi") + " " + order.p("cpi"));
        // as the app sends a resume: sct resume, tcc total, ccc current, si the stopped point's index, ct loop
        assertEquals("1 -1 2 1 1", order.p("sct") + " " + order.p("tcc") + " " + order.p("ccc") + " " + order.p("si") + " " + order.p("ct"));
    }

    @Test
    public void offlineCameraShowsNotOnline() {
        // false registers the camera offline, against true in the other tests.
        EzvizHub.registerDevice(robot.getCameraSerialNumber(), false);
        Activity a = live();
        until("sad face", () -> shown(a.findViewById(R.id.ip_camera_sad_iv)));
        assertEquals(a.getString(R.string.camera_not_online), ((TextView) a.findViewById(R.id.ip_camera_error_info_tv)).getText().toString());
        assertTrue(shown(a.findViewById(R.id.ip_camera_error_info_tv)));
    }

    @Test
    public void playbackPlaysPickedDaysRecordFromChosenTime() {
        EzvizHub.registerDevice(robot.getCameraSerialNumber(), true);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -1); // a record of yesterday, picked on the calendar
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 10);
        from.set(Calendar.SECOND, 0); // playback starts at the chosen minute and the current second
        Calendar to = (Calendar) from.clone();
        to.set(Calendar.MINUTE, 30);
        // Yesterday's record runs from 00:10:00 to 00:30:00, 20 minutes long.
        EzvizHub.addDeviceRecord(robot.getCameraSerialNumber(), from, to);
        // The robot reaches the screen as JSON under an extra keyed by UserVo's simple name.
        Activity a = Robolectric.buildActivity(IpCameraPlayBackActivity.class,
                new Intent().putExtra(UserVo.class.getSimpleName(), JsonUtils.objectToJson(robot))).setup().get();
        MiscKit.settle();
        pickDay(a, from);
        TimePicker time = a.findViewById(R.id.ip_camera_playback_time_picker);
        time.setHour(0);
        // Playing from 00:20 starts 10 of the record's 20 minutes in.
        time.setMinute(20);
        MiscKit.settle();
        a.findViewById(R.id.playback_play_by_datetime_button).performClick();
        SeekBar progress = a.findViewById(R.id.progress_seekbar);
        // Progress runs 0 to 1000 over the record: 10 of 20 minutes gives 500, and the current
        // second, up to 59 s of 1200, adds at most about 49, so it stays below 560.
        until("half-way progress", () -> progress.getProgress() >= 500 && progress.getProgress() < 560);
        int half = progress.getProgress();
        until("playback moves", () -> progress.getProgress() > half);
        assertFalse(shown(a.findViewById(R.id.remote_loading_iv)));

        // setProgress alone does not seek; each value is passed on through the stop-tracking
        // callback that a finger lift would invoke.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(progress).getOnSeekBarChangeListener();
        for (int at : new int[] {1000, 250}) { // to the end (playback over), then back to a quarter
            progress.setProgress(at);
            drag.onStopTrackingTouch(progress);
        }
        a.findViewById(R.id.playback_pause_button).performClick(); // stopped: offers the centre play button
        View centre = a.findViewById(R.id.play_btn_in_center_of_player);
        centre.performClick();
        // A quarter, 250, is 5 of the 20 minutes; the centre button must hide once playback
        // resumes.
        until("quarter-way progress", () -> !shown(centre) && progress.getProgress() >= 250 && progress.getProgress() < 300);

        a.findViewById(R.id.playback_speed_button).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        assertEquals("2x", ((TextView) a.findViewById(R.id.playback_speed_button)).getText().toString());
        int at = progress.getProgress();
        until("a step", () -> progress.getProgress() > at); // from a tick on, 8 steps (1.2 s of record each) take 4.8 s at 2x, 9.6 s at 1x
        long since = System.currentTimeMillis();
        int step = progress.getProgress();
        until("8 steps", () -> progress.getProgress() >= step + 8);
        // The 7 s bound lies between the 4.8 s expected at 2x and the 9.6 s at 1x, so passing
        // shows the speed change applied.
        assertTrue(System.currentTimeMillis() - since < 7000);

        TextView tip = a.findViewById(R.id.error_info_tv);
        Calendar before = (Calendar) from.clone();
        before.add(Calendar.DATE, -1); // a day without records: the span goes and a play fails
        pickDay(a, before);
        // Picking that day must put up the no-record tip without play being pressed.
        until("no-record tip", () -> tip.getText().toString().equals(a.getString(R.string.no_monitoring_record_found)));
        assertTrue(shown(tip));
        long tipped = System.currentTimeMillis();
        until("two ticks", () -> System.currentTimeMillis() - tipped > 2000);
        assertTrue(progress.getProgress() < 1000); // playback stopped, not pinned at the cleared span's end
        a.findViewById(R.id.playback_play_by_datetime_button).performClick();
        // Pressing play clears the tip at once; it comes back when the player finds no record.
        assertEquals("", tip.getText().toString());
        until("player's no-record tip", () -> tip.getText().toString().equals(a.getString(R.string.no_monitoring_record_found)));
    }

    /**
     * Acts as a tap on a day: the DatePicker's CalendarView keeps its listener on an internal
     * delegate, read here by reflection through the fields mDelegate and mOnDateChangeListener and
     * called directly; Calendar.MONTH is 0-based, as the listener takes it.
     */
    private static void pickDay(Activity a, Calendar day) {
        CalendarView days = ((DatePicker) a.findViewById(R.id.ip_camera_playback_date_picker)).getCalendarView();
        CalendarView.OnDateChangeListener pick = ReflectionHelpers.getField(ReflectionHelpers.getField(days, "mDelegate"), "mOnDateChangeListener");
        pick.onSelectedDayChange(days, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
    }

    @Test
    public void alarmPushShowsAlarmDialogThatOpensRobotCamera() {
        EzvizHub.registerDevice(robot.getCameraSerialNumber(), true);
        // The friend list holds only this robot, so the alarm's sender can be matched to it.
        LoginInfo.getInstance().setFriendList(Collections.singletonList(robot));
        Robolectric.buildActivity(PCWelcomeActivity.class).setup(); // the launch sets Getui up
        WebSyncVo push = new WebSyncVo();
        push.setReceiver(LoginInfo.getInstance().getUsername());
        push.setMessageType("64");
        // The message names the robot's username in s, with csu empty.
        push.setMessage("{\"s\":\"" + robot.getUsername() + "\",\"csu\":\"\"}");
        // sendPayload must return true, or the test fails here.
        assertTrue(GetuiHub.sendPayload(JsonUtils.objectToJson(push)));
        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] in = new Intent[1];
        until("alarm dialog", () -> (in[0] = Screens.started(IpCameraAlarmDialogActivity.class)) != null);
        Activity a = Robolectric.buildActivity(IpCameraAlarmDialogActivity.class, in[0]).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.ip_camera_alarm_content_text_view)).getText().toString()
                .contains(robot.getRobotSerialNumber()));
        a.findViewById(R.id.ip_camera_alarm_view_button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(IpCameraListActivity.class.getName(), next.getComponent().getClassName());
        // The view button opens the live camera screen for the same robot, passed as JSON.
        assertEquals(robot.getUsername(), JsonUtils.jsonToObject(next.getStringExtra(UserVo.class.getSimpleName()), UserVo.class).getUsername());
    }
}
