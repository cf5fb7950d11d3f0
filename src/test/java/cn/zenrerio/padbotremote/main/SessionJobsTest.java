/*
 * Covers the signed-in session and its push channels. The tests check that a call rung by the
 * server opens the receive screen, that an area update is sent on connecting, and that the push
 * service runs in the foreground on its own channel. They also check that an expired session and a
 * login elsewhere, pushed through Getui, both end the session with a dialog. Each test logs in a
 * new user with login(), and most then run WebSyncService through connect(). Some wait on PushHub
 * client ids to know that the device can be reached before the server acts.
 */
package cn.zenrerio.padbotremote.main;

import static cn.zenrerio.padbotremote.common.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;

import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.calling.PCCallingReceiveActivity;
import cn.zenrerio.padbotremote.login.PCLoginActivity;
import cn.zenrerio.padbotremote.login.PCWelcomeActivity;

import com.igexin.sdk.GetuiHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.CloudServer;
import standin.server.PushHub;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class SessionJobsTest {

    @Test
    public void callPushedToTheUserOpensTheReceiveScreen() {
        String phone = login();
        open(PCMainFragmentActivity.class, new Intent());
        connect();
        // Waits until the device is registered in PushHub under the user, so that the ring has a
        // device to reach.
        await(() -> !PushHub.clientIdsOf(phone).isEmpty());
        CloudServer.addRobot(null, "SN" + phone, "X1");
        // The new robot rings the user.
        CloudServer.ring("SN" + phone, phone);
        // A one-element array lets the lambda keep the intent it found.
        Intent[] receive = new Intent[1];
        await(() -> (receive[0] = started(PCCallingReceiveActivity.class)) != null);
        // The call's initiator is the serial of the ringing robot.
        assertEquals("SN" + phone, receive[0].<CallingNotifyVo>getParcelableExtra("callingRequest").getInitiator());
    }

    @Test
    public void connectingLooksUpTheAreaAndSendsItToTheServer() {
        String phone = login();
        connect();
        await(() -> sent("cloudserver/updateUserArea", phone));
        // Besides the update, some request must have gone to the area.example host.
        assertTrue(CloudServer.requests().stream().anyMatch(r -> r.host.equals("area.example")));
    }

    @Test
    public void pushServiceRunsInTheForegroundOnTheChannelItMade() {
        login();
        WebSyncService push = connect();
        // The foreground notification must name a channel, and that channel must exist in
        // NotificationManager.
        String channel = shadowOf(push).getLastForegroundNotification().getChannelId();
        assertNotNull("foreground notification without a channel", channel);
        assertNotNull(push.getSystemService(NotificationManager.class).getNotificationChannel(channel));
    }

    @Test
    public void sessionTheServerNoLongerKnowsSendsTheUserBackToLogin() {
        login();
        PCMainFragmentActivity main = open(PCMainFragmentActivity.class, new Intent());
        // Replaces the session id with one the server does not know, before the push service
        // connects.
        LoginInfo.getInstance().setLoginUuid("expired");
        connect();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your login has expired, please log in again",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The session is cleared in memory, and the saved last-login state becomes "2".
        assertNull(LoginInfo.getInstance().getUsername());
        assertEquals("2", UserService.getInstance().getLastLoginInfo(main).getLoginState());
        // Confirming the dialog must lead to the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> started(PCLoginActivity.class) != null);
    }

    @Test
    public void loginOnAnotherDevicePushedThroughGetuiAsksToLogInAgain() {
        String phone = login();
        open(PCWelcomeActivity.class, new Intent()); // the launch sets Getui up
        open(PCMainFragmentActivity.class, new Intent());
        PushHub.register("getui-" + phone, GetuiHub::sendPayload); // the server's pushes reach this device by Getui
        // Binds that client id to the user, so the server's pushes for this phone go through
        // Getui.
        PushHub.bind("getui-" + phone, phone);
        // The same user logs in with another device id, which the server answers with a push to
        // this device.
        UserService.getInstance().login(RuntimeEnvironment.getApplication(), "86", phone, "secret1", "d", "1", "30800", "other-device");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your account has logged in on another device",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(LoginInfo.getInstance().getUsername());
    }
}
