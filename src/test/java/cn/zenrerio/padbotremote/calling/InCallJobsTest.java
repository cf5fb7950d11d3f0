/*
 * Robolectric tests of a connected call with the robot's pad, over IceLink or over Easemob. Over
 * IceLink, a CallKit.IcePeer joins under the call's request id: its got list keeps what reaches it
 * on the data channel, and says sends to the screen. Over Easemob, HyphenateHub records sent
 * command messages, answers the call and delivers incoming ones. setUp builds one CallingNotifyVo
 * per test, with "Me" as initiator and a registered "Robot pad" as receiver, and each test opens
 * call screens with it. After each test the hub is reset, and if an IceLink peer was created it
 * leaves, and the test waits for the IceLink screen to finish.
 */
package cn.zenrerio.padbotremote.calling;

import static cn.zenrerio.padbotremote.calling.CallKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.icelink.IcelinkService;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.photo.PCSelectPhotoActivity;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.HyphenateHub;

import fm.icelink.webrtc.LocalMediaStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.CloudServer;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class InCallJobsTest {
    private CallingNotifyVo call;
    /**
     * Set only by icelinkCallWithRobot, so the teardown waits for a screen to close only in tests
     * that opened an IceLink call.
     */
    private CallKit.IcePeer robot;
    private Activity icelinkScreen;
    /**
     * Controller of the most recently opened call screen. Each open replaces it, and blinkEndsWith
     * is handed it.
     */
    private ActivityController<?> screenOnTop;

    @Before
    public void setUp() {
        String me = CallKit.signIn("Me");
        call = new CallingNotifyVo();
        // nanoTime makes each test's call id its own, unless a test later swaps in an id from
        // CloudServer.ring.
        call.setCallingReqId("call-" + System.nanoTime());
        call.setInitiator(me);
        call.setReceiver(CallKit.user("Robot pad", new CopyOnWriteArrayList<>()));
        call.setServerArea("cn");
        call.setReceiverAppVersion(30800);
        call.setReceiverRobotVersion(2000);
        call.setReceiverRobotConnect("1");
    }

    /** The robot's pad leaves, so the IceLink call ends and its shared state is released; Easemob forgets the call. */
    @After
    public void robotLeaves() {
        // Reset runs before the peer leaves, and for Easemob-only tests it is the sole cleanup.
        HyphenateHub.reset();
        if (robot != null) {
            robot.leaves();
            // In the hang-up test the IceLink screen is already finishing by now, so this wait
            // returns at once.
            waitFor(icelinkScreen::isFinishing);
        }
    }

    /** The robot's pad joins the call over IceLink; what reaches it on the data channel is kept. */
    private Activity icelinkCallWithRobot() {
        // The screen is built first; the peer then joins under the same request id the screen was
        // given.
        screenOnTop = Robolectric.buildActivity(PCCallingIcelinkActivity.class, new Intent().putExtra("callingRequest", call)).setup();
        Activity screen = screenOnTop.get();
        icelinkScreen = screen;
        robot = new CallKit.IcePeer(call.getCallingReqId());
        return screen;
    }

    private static void touch(View v, int action, float y) {
        // Both down time and event time are 0, and x is fixed at 10, so a gesture is described by
        // action and y alone. The event goes straight to the view's dispatchTouchEvent.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void robotIsDrivenAndSpeedSetAndItsBatteryShownOverTheCall() throws Exception {
        Activity screen = icelinkCallWithRobot();
        // The "vol" value of 80 must show as "80%" on the battery label. The left control stick is
        // expected to appear after this message.
        robot.says("{\"ct\":true,\"c\":true,\"ver\":2000,\"vol\":80}");
        TextView battery = screen.findViewById(R.id.calling_anychat_power_value_textview);
        waitFor(() -> battery.getText().toString().equals("80%"));
        View stick = screen.findViewById(R.id.anychat_control_left_layout_id);
        waitFor(() -> stick.getVisibility() == View.VISIBLE);

        // Pressing at y 1000 and moving to y 1 drags up by 999 pixels, which must send {"b":"X1"}.
        // Lifting must then send {"b":"0"}.
        touch(stick, MotionEvent.ACTION_DOWN, 1000);
        touch(stick, MotionEvent.ACTION_MOVE, 1);
        waitFor(() -> robot.got.contains("{\"b\":\"X1\"}"));
        touch(stick, MotionEvent.ACTION_UP, 1);
        waitFor(() -> robot.got.contains("{\"b\":\"0\"}"));

        // The parameter panel is opened first; picking its third speed option must send {"s":2}.
        screen.findViewById(R.id.calling_anychat_setup_parameter_layout).performClick();
        screen.findViewById(R.id.anychat_speed_radio_Third).performClick();
        waitFor(() -> robot.got.contains("{\"s\":2}"));
    }

    @Test
    public void picturesGoToAndComeFromTheRobotDuringACall() throws Exception {
        // Storage permissions are granted before the screen is built, since the picture path reads
        // and writes files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = icelinkCallWithRobot();
        screen.findViewById(R.id.calling_anychat_sendpic_layout).performClick();
        // Sending a picture starts PCSelectPhotoActivity for a result. The test answers it with
        // the path of a file it wrote itself.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PCSelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(screen.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), "picture bytes".getBytes());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePath", photo.getPath()));
        waitFor(() -> robot.got.stream().anyMatch(m -> m.startsWith("{\"in\":")));
        // Splitting {"in":"abc.png"} on quotes gives "{", "in", ":", "abc.png", "}", so index 3 is
        // the uploaded file's name. That name then keys the bytes stored on the server.
        String name = robot.got.stream().filter(m -> m.startsWith("{\"in\":")).findFirst().get().split("\"")[3];
        assertArrayEquals("picture bytes".getBytes(), CloudServer.stored("imagetrans-cn.video-robot.example/" + name));

        // The test uploads robot.png itself to the same bucket and waits until it is stored. Only
        // then does the robot name it, so the screen can show it.
        new OssService(screen, "http://imagetrans-cn.video-robot.example", "imagetrans-cn").asyncPutImage("robot.png", photo.getPath());
        waitFor(() -> CloudServer.stored("imagetrans-cn.video-robot.example/robot.png") != null);
        robot.says("{\"in\":\"robot.png\"}");
        View shown = screen.findViewById(R.id.calling_anychat_show_image_frame_layout);
        waitFor(() -> shown.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.calling_anychat_close_image_view).performClick();
        // Closing the shown image must send {"ic":"1"} and hide the frame again.
        waitFor(() -> robot.got.contains("{\"ic\":\"1\"}"));
        assertEquals(View.GONE, shown.getVisibility());
    }

    /** An Easemob call with the robot's pad, answered; what the app sends it is read from the hub. */
    private Activity easemobCallWithRobot() {
        // The hub is cleared and Easemob logged in before the screen is built. The screen then
        // places the call, and once a peer is recorded the hub answers it.
        HyphenateHub.reset();
        EasemobManager.getInstance().loginEaseMob();
        screenOnTop = Robolectric.buildActivity(PCCallingEasemobActivity.class, new Intent().putExtra("callingRequest", call)).setup();
        Activity screen = screenOnTop.get();
        waitFor(() -> HyphenateHub.callPeer() != null);
        HyphenateHub.answer();
        return screen;
    }

    private static boolean easemobSent(String json) {
        // Compares the whole action text, so key order and spacing in the expected JSON must match
        // what the app sends exactly.
        return HyphenateHub.sent().stream().anyMatch(m -> json.equals(((EMCmdMessageBody) m.getBody()).action()));
    }

    @Test
    public void viewAngleAndLocalAudioVideoAreSwitchedDuringACall() {
        // Given before the screen is built, so the request it reads already reports two cameras.
        call.setReceiverCameraCount(2);
        Activity screen = easemobCallWithRobot();
        screen.findViewById(R.id.calling_anychat_setup_parameter_layout).performClick();
        // The walking view angle must send {"cf":"1"} and show the switching-perspective text
        // while it changes.
        screen.findViewById(R.id.anychat_angle_view_radio_walking).performClick();
        waitFor(() -> easemobSent("{\"cf\":\"1\"}"));
        assertEquals(screen.getString(R.string.calling_message_switching_perspective),
                ((TextView) screen.findViewById(R.id.surface_change_camera_textView)).getText().toString());

        screen.findViewById(R.id.anychat_local_control_video_layout).performClick();
        waitFor(() -> easemobSent("{\"cs\":\"1\"}"));
        // The local audio control toggles: the first click pauses the voice on the hub, the second
        // resumes it.
        screen.findViewById(R.id.anychat_local_control_audio_layout).performClick();
        assertTrue(HyphenateHub.isVoicePaused());
        screen.findViewById(R.id.anychat_local_control_audio_layout).performClick();
        assertFalse(HyphenateHub.isVoicePaused());

        // A {"cf":"1"} coming from the receiver must switch the local camera to index 1.
        HyphenateHub.receive(HyphenateHub.cmdMessage(call.getReceiver(), "{\"cf\":\"1\"}"));
        waitFor(() -> HyphenateHub.camera() == 1);
    }

    @Test
    public void videoQualityChosenHereAndAskedByThePeerIsSentAndAppliedAndThePeerSwitchesTheCamera() throws Exception {
        Activity screen = icelinkCallWithRobot();
        screen.findViewById(R.id.calling_anychat_setup_parameter_layout).performClick();
        screen.findViewById(R.id.anychat_video_radio_hd).performClick();
        // Choosing HD sends {"r":2}, and 2 must be stored as the remote video level for this
        // initiator and receiver.
        waitFor(() -> robot.got.contains("{\"r\":2}"));
        CallingRequestService calls = CallingRequestService.getInstance();
        assertEquals(2, calls.loadRemoteVideoLevelWithUsername(screen, call.getInitiator(), call.getReceiver()));

        // The flag is cleared first, so it being true after the peer's {"r":3} shows that this
        // message set it.
        IcelinkService.getInstance().isMediaSolutionChanged = false;
        robot.says("{\"r\":3}");
        waitFor(() -> calls.loadLocalVieoLevelWithUsername(screen, call.getInitiator(), call.getReceiver()) == 3);
        assertTrue(IcelinkService.getInstance().isMediaSolutionChanged);
        LocalMediaStream camera = LocalMediaStream.current();
        // Capturing one frame applies the level-3 settings to the camera: qualities 0.8, 0.5, 1.0
        // and bitrates 480, 240, 600. It must also clear the flag.
        camera.captureVideoFrame();
        assertArrayEquals(new double[]{0.8, 0.5, 1.0}, camera.getVideoQuality(), 0);
        assertArrayEquals(new int[]{480, 240, 600}, camera.getVideoBitrate());
        assertFalse(IcelinkService.getInstance().isMediaSolutionChanged);

        robot.says("{\"cf\":\"1\"}");
        waitFor(() -> camera.getVideoDevice() == 1);
    }

    @Test
    public void signalIconBlinksAtLevelFourUntilTheCallScreenIsDestroyed() throws Exception {
        // blinking takes the screen and a value-returning block that sends signal level "4". It
        // returns the wifi icon view, which blinkEndsWith checks against the screen's controller.
        View wifi = CallKit.blinking(easemobCallWithRobot(), () -> HyphenateHub.receive(HyphenateHub.cmdMessage(call.getReceiver(), "{\"ns\":\"4\"}")));
        CallKit.blinkEndsWith(screenOnTop, wifi);

        // icelinkCallWithRobot reassigns screenOnTop, so this second check runs against the
        // IceLink screen. The block returns null only to fit the value-returning shape.
        wifi = CallKit.blinking(icelinkCallWithRobot(), () -> {
            robot.says("{\"ns\":\"4\"}");
            return null;
        });
        CallKit.blinkEndsWith(screenOnTop, wifi);
    }

    @Test
    public void hangingUpEndsTheCallOnTheServerAndTheOtherSideEndingClosesTheScreen() throws Exception {
        List<String> peerInbox = new CopyOnWriteArrayList<>();
        // The receiver is swapped for "Pad" so its list can be read, and the id comes from
        // CloudServer.ring so the server knows the call.
        call.setReceiver(CallKit.user("Pad", peerInbox));
        call.setCallingReqId(CloudServer.ring(call.getInitiator(), call.getReceiver()));
        Activity screen = easemobCallWithRobot();
        // Hanging up must close the screen, clear the hub's call peer and leave the request in
        // state "5" in Pad's list.
        screen.findViewById(R.id.calling_disconnect_image_view).performClick();
        waitFor(screen::isFinishing);
        assertNull(HyphenateHub.callPeer());
        waitFor(() -> "5".equals(CallKit.lastCall(peerInbox).getCallingState()));

        // A fresh ring gives the IceLink call its own request. Ending it from the receiver's side
        // must close the screen with the other-end toast.
        call.setCallingReqId(CloudServer.ring(call.getInitiator(), call.getReceiver()));
        Activity other = icelinkCallWithRobot();
        CallingRequestService.getInstance().overCallingRequestToServer(call.getReceiver(), call.getCallingReqId());
        waitFor(other::isFinishing);
        assertEquals(other.getString(R.string.calling_calling_message_other_end_call), ShadowToast.getTextOfLatestToast());
    }
}
