/*
 * Robolectric tests of call setup between the signed-in user "Me" and a peer registered as "Bob",
 * run against the CloudServer test server through the CallKit helpers. setUp grants camera and
 * microphone, registers Bob with a list that CallKit.user fills and CallKit.lastCall reads back,
 * and signs in "Me". Outgoing calls are placed by building PCCallingSendActivity from an intent.
 * Incoming ones are made by sending a request as Bob and opening PCCallingReceiveActivity with it.
 * Each test then waits on Bob's list, on a screen finishing, or on the latest toast.
 */
package cn.zenrerio.padbotremote.calling;

import static cn.zenrerio.padbotremote.calling.CallKit.seen;
import static cn.zenrerio.padbotremote.calling.CallKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import standin.server.CloudServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class CallSetupJobsTest {
    /**
     * A copy-on-write list, so waitFor can read it while entries are being added to it.
     */
    private final List<String> bobInbox = new CopyOnWriteArrayList<>();
    private Application app;
    private String me;
    private String bob;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so the call screens find camera and microphone
        // already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        bob = CallKit.user("Bob", bobInbox);
        me = CallKit.signIn("Me");
    }

    private PCCallingSendActivity dial(String tool) {
        return dial(bob, tool);
    }

    /**
     * nickname is always "Bob", whoever is dialled, so toasts that name the other party read "Bob"
     * here. setup() runs the activity through create, start and resume, and the screen is returned
     * so tests can wait on isFinishing.
     */
    private PCCallingSendActivity dial(String friend, String tool) {
        Intent intent = new Intent().putExtra("friendUsername", friend).putExtra("friendNickname", "Bob")
                .putExtra("otherUserArea", "cn").putExtra("isSingleCalling", false).putExtra("callingTool", tool);
        return Robolectric.buildActivity(PCCallingSendActivity.class, intent).setup().get();
    }

    @Test
    public void placedCallOpensVideoScreenOnceCalleeAgrees() {
        // The tool passed here, "0", has to come back unchanged in the request Bob receives.
        PCCallingSendActivity send = dial("0");
        waitFor(() -> !bobInbox.isEmpty());
        CallingNotifyVo call = CallKit.lastCall(bobInbox);
        assertEquals(me, call.getInitiator());
        assertEquals("0", call.getCallingTool());

        // Queued before Bob agrees, so the video screen must still open even though one lookup of
        // the request fails.
        CallKit.nextAnswerIsAnErrorPage("cloudserver/loadCallingInfoById"); // the request is read again on the next poll
        // Bob agrees straight through the service, as his own device would, using the request id
        // that reached his list.
        CallingRequestService.getInstance().agreeCallingRequestToServer(bob, call.getCallingReqId(), "h", "phone", false, "30800", 0, 1);
        // The video screen has to carry the same request, checked by id, and the send screen must
        // close itself afterwards.
        Intent next = CallKit.started(PCCallingIcelinkActivity.class);
        assertEquals(call.getCallingReqId(), ((CallingNotifyVo) next.getParcelableExtra("callingRequest")).getCallingReqId());
        waitFor(send::isFinishing);
    }

    @Test
    public void pushedCallOpensReceiveScreenAndAgreeOpensVideoScreen() {
        // Only the main screen is built before Bob's request is sent. The receive screen has to be
        // started by the app itself from that request.
        Robolectric.buildActivity(PCMainFragmentActivity.class).setup();
        CallingRequestService.getInstance().sendCallingRequestToServer(bob, me, "h", "phone", false, "cn", "30800", 0, false, "0", null, 1);
        Intent ring = CallKit.started(PCCallingReceiveActivity.class);
        // Robolectric only records started activities, so the receive screen is built by hand from
        // the recorded intent.
        PCCallingReceiveActivity screen = Robolectric.buildActivity(PCCallingReceiveActivity.class, ring).setup().get();
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.nickname_Label)).getText().toString());

        CallKit.nextAnswerIsAnErrorPage("cloudserver/loadCallingInfoById");
        CallKit.tap(screen.findViewById(R.id.agree_button));
        CallingNotifyVo call = ((CallingNotifyVo) CallKit.started(PCCallingIcelinkActivity.class).getParcelableExtra("callingRequest"));
        assertEquals(bob, call.getInitiator());
        // After agreeing, the request handed to the video screen and the latest copy in Bob's list
        // must both be in state "2".
        assertEquals("2", call.getCallingState());
        assertEquals("2", CallKit.lastCall(bobInbox).getCallingState());
    }

    /**
     * Returns "" when no toast has been shown yet, so the equality checks and waitFor never see
     * null.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void busyRefusedOrUnansweredCallsCloseTheSendScreen() {
        // Ringing Carol first puts Dan in a call, so the call to Dan gets the busy answer. Dan's
        // own list is not kept.
        String dan = CallKit.user("Dan", new CopyOnWriteArrayList<>());
        CloudServer.ring(CallKit.user("Carol", new CopyOnWriteArrayList<>()), dan);
        PCCallingSendActivity busy = dial(dan, "0");
        waitFor(busy::isFinishing);
        // The toast says "Bob" even though Dan was dialled, because dial always passes "Bob" as
        // the nickname.
        assertEquals("Bob " + app.getString(R.string.calling_in_call), toast());

        PCCallingSendActivity refused = dial("0");
        // The call to Dan never reached Bob, so this first request makes Bob's list size 1, and
        // the next one makes it 2.
        waitFor(() -> bobInbox.size() == 1);
        CallingRequestService.getInstance().refuseCallingRequestToServer(bob, CallKit.lastCall(bobInbox).getCallingReqId());
        waitFor(refused::isFinishing);
        assertEquals("Bob " + app.getString(R.string.calling_message_the_other_party_refused_your_request), toast());

        PCCallingSendActivity unanswered = dial("0");
        waitFor(() -> bobInbox.size() == 2);
        // Moves the main looper's clock on by 60 seconds so delayed tasks run at once, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(unanswered::isFinishing);
        assertEquals(app.getString(R.string.calling_message_unable_to_respond), toast());
        assertEquals("4", CallKit.lastCall(bobInbox).getCallingState());
    }

    @Test
    public void refusingCancelledOutdatedOrExpiredCallsCloseOrWarnOnTheReceiveScreen() {
        // Refusing on the receive screen must close it and leave the request in state "3" in Bob's
        // list.
        PCCallingReceiveActivity refusing = open(incoming("30800"));
        refusing.findViewById(R.id.refuse_button).performClick();
        waitFor(refusing::isFinishing);
        assertEquals("3", CallKit.lastCall(bobInbox).getCallingState());

        CallingNotifyVo call = incoming("30800");
        PCCallingReceiveActivity ringing = open(call);
        // Bob withdraws the request while it rings; the open receive screen must close and show
        // the cancellation toast.
        CallingRequestService.getInstance().invalidCallingRequestToServer(bob, call.getCallingReqId());
        waitFor(ringing::isFinishing);
        assertEquals("Bob " + app.getString(R.string.calling_message_cancellation_request), toast());

        // A caller version of "19000" instead of "30800" makes the screen close on its own, with
        // no tap. It shows the update toast and leaves that request in state "3".
        CallingNotifyVo old = incoming("19000");
        PCCallingReceiveActivity outdated = open(old);
        waitFor(outdated::isFinishing);
        assertEquals(app.getString(R.string.calling_message_the_padBot_app_of_the_other_side_need_to_update_version), toast());
        // Joins id and state so one assert checks both: with id "r7" the expected text is "r73".
        assertEquals(old.getCallingReqId() + "3", CallKit.lastCall(bobInbox).getCallingReqId() + CallKit.lastCall(bobInbox).getCallingState());

        CallingNotifyVo expired = incoming("30800");
        // The id is changed to one no request was created with, so agreeing to it must end in the
        // network error toast.
        expired.setCallingReqId("expired");
        CallKit.tap(open(expired).findViewById(R.id.agree_button));
        waitFor(() -> app.getString(R.string.common_message_network_error).equals(toast()));
    }

    /** Bob calls me from an app of the given version; the request as the push hands it on. */
    private CallingNotifyVo incoming(String callerVersion) {
        // Bob sends to "Me" with the given app version. The request is then read back as "Me" by
        // its id, giving the notification object the receive screen gets.
        String id = CallingRequestService.getInstance().sendCallingRequestToServer(bob, me, "h", "phone", false, "cn", callerVersion, 0, false, "0", null, 1)
                .getCallingRequestVo().getCallingReqId();
        return CallingRequestService.getInstance().getCallingRequestFromServer(me, id).getCallingNotifyVo();
    }

    private PCCallingReceiveActivity open(CallingNotifyVo call) {
        return Robolectric.buildActivity(PCCallingReceiveActivity.class, new Intent().putExtra("callingRequest", call)).setup().get();
    }
}
