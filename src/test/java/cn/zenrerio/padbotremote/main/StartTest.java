/*
 * Checks what happens from app launch: the welcome screen's privacy dialog, agreeing or
 * cancelling, and the main screen's tabs with back pressed twice to exit. It also checks how a
 * saved login decides the first screen. Each test clears LoginInfo first. launch opens the welcome
 * screen with the manifest's launch intent and returns the privacy dialog, and button finds a
 * button in that dialog by its text. The welcome field holds the last launched welcome screen, so
 * tests can check what it started.
 */
package cn.zenrerio.padbotremote.main;

import static cn.zenrerio.padbotremote.common.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.login.PCWelcomeActivity;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraListActivity;

import com.igexin.sdk.GetuiHub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.CloudServer;
import standin.server.PushHub;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class StartTest {
    /**
     * Set by launch and read by the tests to follow what the welcome screen started.
     */
    private Activity welcome;

    @Before
    public void fresh() {
        LoginInfo.destroy();
    }

    /** Launches the manifest's launcher activity and answers the privacy dialog it shows. */
    private Dialog launch() {
        // The package manager gives the intent of the manifest's launcher activity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.zenrerio.padbotremote");
        welcome = open(PCWelcomeActivity.class, intent);
        // Waits until a dialog exists and is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("privacy policy"));
        return dialog;
    }

    private static View button(Dialog d, String text) {
        // Looks for buttons in the last child of the first view under the dialog's content.
        ViewGroup row = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) row.getChildAt(row.getChildCount() - 1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Compares each button's visible text after trimming the newline that texts adds.
            if (texts(buttons.getChildAt(i)).trim().equals(text)) {
                return buttons.getChildAt(i);
            }
        }
        // Fails the test, naming the button text that was not found.
        throw new AssertionError(text);
    }

    @Test
    public void agreeOpensMainOnRobotTabEachTabShowsItsLayoutAndBackTwiceExits() {
        Dialog dialog = launch();
        button(dialog, "Agree").performClick();
        Activity main = next(welcome);
        assertTrue(welcome.isFinishing());
        assertTrue(main instanceof PCMainFragmentActivity);
        // Agreeing sets up Getui, so the app holds the same client id as GetuiHub.
        assertEquals(GetuiHub.clientId(), PCPadBotApplication.getApp().geTuiClientId);
        assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_robot)).isChecked());
        assertTrue(main.findViewById(R.id.robot_recyclerView).isShown());
        assertFalse(main.findViewById(R.id.tab_rb_ipcamera).isShown()); // tab 4 has no page
        tap(main, R.id.tab_rb_app);
        assertTrue(main.findViewById(R.id.app_dance_text_view).isShown());
        assertFalse(main.findViewById(R.id.robot_recyclerView).isShown());
        tap(main, R.id.tab_rb_myself);
        assertTrue(main.findViewById(R.id.myself_about_layout).isShown());

        // The first back press only shows a toast, and the second one finishes the main screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        await(() -> "Press back again to exit".equals(ShadowToast.getTextOfLatestToast()));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void termsAgreedToOnceAreNotAskedAgain() {
        button(launch(), "Agree").performClick();
        next(welcome);
        // Opened again with a plain intent and no dialog answered: the agreement is remembered and
        // main is started directly.
        open(PCWelcomeActivity.class, new Intent());
        await(() -> started(PCMainFragmentActivity.class) != null);
    }

    @Test
    public void cancelExits() {
        Dialog dialog = launch();
        button(dialog, "Cancel").performClick();
        assertTrue(welcome.isFinishing());
        // Cancelling must start no screen at all.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void savedLoginShowsTheUsersRobotsAndConnectsPush() {
        String phone = login();
        CloudServer.addRobot(phone, "SN" + phone, "X1");
        // Drains the started services, so that connect below runs the one started after the new
        // launch.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the login screen's own start of the push service
        }
        LoginInfo.destroy(); // a new process: the saved login is all that is left
        button(launch(), "Agree").performClick();
        // Runs the push service before following the welcome screen to main.
        connect();
        Activity main = next(welcome);
        // Both conditions must hold: the robot is listed, and the device is registered for the
        // user's pushes.
        await(() -> texts(main.findViewById(R.id.robot_recyclerView)).contains("SN" + phone)
                && !PushHub.clientIdsOf(phone).isEmpty());
        assertNotNull(DataContainer.getInstance().getIntegratedEquipmentVoList());
    }

    @Test
    public void savedLoginWithOnlyCameraRobotsOpensTheCameraList() {
        String phone = login();
        // The user's only robot is of model S2-A.
        CloudServer.addRobot(phone, "S2" + phone, "S2-A");
        LoginInfo.destroy();
        open(PCWelcomeActivity.class, new Intent());
        // With only that robot, the welcome screen is expected to start the camera list.
        await(() -> started(IpCameraListActivity.class) != null);
    }
}
