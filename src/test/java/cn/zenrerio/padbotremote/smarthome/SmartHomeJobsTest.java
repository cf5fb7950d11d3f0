/*
 * Checks the LifeSmart smart-home screens under Robolectric: signing in through the web page's
 * JavaScript bridge, the all-devices grid, authorising a robot, renaming a device, switching
 * accounts, and opening the home from the apps tab. The setup signs in to the app, drops and
 * recreates the LifeSmartService instance, stores account LS1 with token tok, and builds a fresh
 * lamp device. Homes are created on CloudServer under an account and token, and the tests check
 * the requests the screens send along with what they show.
 */
package cn.zenrerio.padbotremote.smarthome;

import static cn.zenrerio.padbotremote.common.Screens.started;
import static cn.zenrerio.padbotremote.common.Screens.tap;
import static cn.zenrerio.padbotremote.onvif.MiscKit.last;
import static cn.zenrerio.padbotremote.onvif.MiscKit.sent;
import static cn.zenrerio.padbotremote.onvif.MiscKit.shown;
import static cn.zenrerio.padbotremote.onvif.MiscKit.tapBar;
import static cn.zenrerio.padbotremote.onvif.MiscKit.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.LifeSmartVo;
import cn.zenrerio.padbotlib.domain.SmartHomeAuthResult;
import cn.zenrerio.padbotlib.domain.SmartHomeDeviceVo;
import cn.zenrerio.padbotlib.domain.SmartHomeRobotVo;
import cn.zenrerio.padbotlib.service.LifeSmartService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;
import cn.zenrerio.padbotremote.onvif.MiscKit;
import cn.zenrerio.padbotremote.smarthome.lifesmart.activities.PCAllDevicesActivity;
import cn.zenrerio.padbotremote.smarthome.lifesmart.activities.PCSmartAuthenticationActivity;
import cn.zenrerio.padbotremote.smarthome.lifesmart.activities.PCSmartHomeRenameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Collections;

import standin.server.CloudServer;

/**
 * Unlike the robot tests, nothing here signs out after a test; each setup signs in again.
 */
@RunWith(cn.zenrerio.AppTestRunner.class)
public class SmartHomeJobsTest {
    /**
     * A three-way switch device rebuilt before every test, so a custom name set by one test does
     * not carry into another.
     */
    private SmartHomeDeviceVo lamp;
    private String user;

    @Before
    public void signedInToLifeSmart() {
        user = MiscKit.login();
        // The kept service instance is dropped so it is recreated with this test's application.
        MiscKit.forget(LifeSmartService.class);
        LifeSmartService.getInstance(RuntimeEnvironment.getApplication());
        // Account LS1 has no home on CloudServer, which the apps-tab test relies on for its
        // refusal.
        keep("LS1", "tok");
        lamp = new SmartHomeDeviceVo();
        lamp.setDeviceName("Switch");
        lamp.setDeviceType("SL_SW_IF3");
        lamp.setAgt("AGT0001");
        lamp.setMe("ME01");
    }

    /** The LifeSmart account the app keeps from an earlier sign-in. */
    private static void keep(String userId, String token) {
        LifeSmartVo vo = new LifeSmartVo();
        vo.setUserid(userId);
        vo.setUsertoken(token);
        // The current time in milliseconds divided by 1000 gives seconds; adding 3600 makes the
        // token expire an hour later.
        vo.setExpiredtime(System.currentTimeMillis() / 1000 + 3600);
        LifeSmartService.saveLifeSmartVoToLocal(RuntimeEnvironment.getApplication(), vo);
    }

    /** The LifeSmart sign-in page hands the account to the app through its "Padbot" bridge. */
    private static void saveAuth(Activity a, String userId) throws Exception {
        // The bridge is the object the screen registered with its WebView under the name Padbot.
        Object bridge = shadowOf((WebView) a.findViewById(R.id.lifesmart_auth_web_view)).getJavascriptInterface("Padbot");
        // Looked up by its exact signature of two strings and a long, then invoked as the page's
        // script would call it.
        Method saveAuth = bridge.getClass().getMethod("saveAuth", String.class, String.class, long.class);
        saveAuth.setAccessible(true);
        // The token is always tok2, so the homes the tests create for LS2 and LS3 use tok2 to
        // match it.
        saveAuth.invoke(bridge, userId, "tok2", System.currentTimeMillis() / 1000 + 3600);
    }

    @Test
    public void authorisationSavesTokenAndHomeThenOpensAllDevices() throws Exception {
        // The home holds one device, one remote and one scene, all on gateway AGT9, which the grid
        // should list as three tiles.
        CloudServer.addLifeSmartDevice("LS2", "tok2", "AGT9", "ME09", "SL_SW_IF1", "Hall lamp");
        CloudServer.addLifeSmartRemote("LS2", "tok2", "AGT9", "AI09", "Bedroom AC");
        CloudServer.addLifeSmartScene("LS2", "tok2", "AGT9", "SC09", "Night");
        // The robot must appear on the all-devices screen by its name.
        CloudServer.addRobot(user, "SH-R9", "P3");
        Activity a = Robolectric.buildActivity(PCSmartAuthenticationActivity.class).setup().get();
        saveAuth(a, "LS2");

        until("all devices", a::isFinishing);
        assertEquals("tok2", last("smarthome/smartHomeAuthInfoSave").params.get("tt"));
        // The intent the finished screen started is used to build the next screen, so its extras
        // carry over.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PCAllDevicesActivity.class.getName(), next.getComponent().getClassName());
        Activity devices = Robolectric.buildActivity(PCAllDevicesActivity.class, next).setup().get();
        GridView grid = devices.findViewById(R.id.smart_home_all_devices_gridview);
        until("grid", () -> grid.getChildCount() == 3);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.item_device_name)).getText().toString();
        }
        // Tiles appear in this order: the device, then the remote, then the scene.
        assertArrayEquals(new String[]{"Hall lamp", "Bedroom AC", "Night"}, names);
        assertEquals("SH-R9", ((TextView) devices.findViewById(R.id.robot_name_text_view)).getText().toString());
    }

    @Test
    public void allDevicesAuthorisesRobotAndRenamesDevice() {
        SmartHomeAuthResult home = new SmartHomeAuthResult(10000);
        home.setDeviceList(Collections.singletonList(lamp));
        SmartHomeRobotVo robot = new SmartHomeRobotVo();
        robot.setRobotUsername("R1");
        robot.setNickname("Robo");
        home.setRobotList(Collections.singletonList(robot));
        // The home is handed in directly as JSON in devicesFromServer, so this screen makes no
        // load of its own.
        Activity a = Robolectric.buildActivity(PCAllDevicesActivity.class,
                new Intent().putExtra("devicesFromServer", JsonUtils.objectToJson(home))).setup().get();

        a.findViewById(R.id.smart_home_head_photo_image_view).performClick();
        // The first tap on the robot's photo saves its authorisation, and the selected background
        // appears.
        assertEquals("R1", sent("smarthome/smartHomeRobotAuthSave").params.get("ru"));
        assertTrue(shown(a.findViewById(R.id.smart_home_head_photo_selected_background)));
        MiscKit.settle();
        // The second tap, after MiscKit.settle(), must cancel that authorisation and clear the
        // background.
        a.findViewById(R.id.smart_home_head_photo_image_view).performClick();
        assertEquals("R1", sent("smarthome/smartHomeRobotAuthCancel").params.get("ru"));
        assertFalse(shown(a.findViewById(R.id.smart_home_head_photo_selected_background)));

        GridView grid = a.findViewById(R.id.smart_home_all_devices_gridview);
        until("grid", () -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Tapping the tile starts the rename screen with the device as JSON.
        Intent rename = shadowOf(a).getNextStartedActivity();
        assertEquals("Switch", JsonUtils.jsonToObject(rename.getStringExtra("deviceJson"), SmartHomeDeviceVo.class).getDeviceName());
        lamp.setCustomDeviceName("Lamp");
        // A result of 100 with the renamed device must update the tile's text in place.
        shadowOf(a).receiveResult(rename, 100, new Intent().putExtra("deviceJson", JsonUtils.objectToJson(lamp)));
        assertEquals("Lamp", ((TextView) grid.getChildAt(0).findViewById(R.id.item_device_name)).getText().toString());
    }

    @Test
    public void switchingAccountReauthorisesAndClosesOldDeviceList() throws Exception {
        // Account LS3 uses token tok2, matching the token saveAuth passes.
        CloudServer.addLifeSmartScene("LS3", "tok2", "AGT3", "SC03", "Away"); // a home with no devices
        Activity devices = Robolectric.buildActivity(PCAllDevicesActivity.class).setup().get();
        // Item 1 of the navigation bar starts the sign-in page flagged as an account switch.
        tapBar(devices, R.id.all_devices_navigation_bar, 1);
        Intent in = shadowOf(devices).getNextStartedActivity();
        assertTrue(in.getBooleanExtra("isBySwitchAccount", false));
        Activity auth = Robolectric.buildActivity(PCSmartAuthenticationActivity.class, in).setup().get();
        saveAuth(auth, "LS3");
        // The old list must close, then the new account must be saved, and finally the sign-in
        // page must open a new list.
        until("old list closed", devices::isFinishing);
        assertEquals("LS3", sent("smarthome/smartHomeAuthInfoSave").params.get("ti"));
        until("all devices", auth::isFinishing);
        assertEquals(PCAllDevicesActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appsTabRefusesUnknownAccountAndOpensHomeWithoutDevices() {
        Activity main = Robolectric.buildActivity(PCMainFragmentActivity.class).setup().get();
        tap(main, R.id.tab_rb_app);
        tap(main, R.id.myself_smart_home_layout); // LS1 has no home
        // LS1 has no home, so the tap ends in the auth-failed toast, and no waiting dialog may
        // stay up.
        until("refused", () -> main.getString(R.string.myself_life_smart_auth_failed).equals(MiscKit.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        CloudServer.addLifeSmartScene("LS4", "tok4", "AGT4", "SC04", "Away"); // a home with no devices
        // Switching the kept account to LS4 makes the next tap find a home.
        keep("LS4", "tok4");
        tap(main, R.id.myself_smart_home_layout);
        until("waiting dialog gone", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Even a home with no devices is saved for LS4 before the list opens.
        assertEquals("LS4", last("smarthome/smartHomeDeviceSave").params.get("ti"));
        assertNotNull(started(PCAllDevicesActivity.class));
    }

    @Test
    public void appsTabOpensHomeWithADeviceLackingTypeAndGateway() {
        // One device has no gateway and no type; the home must still open, with no dialog left
        // showing.
        CloudServer.addLifeSmartDevice("LS5", "tok5", "", "ME05", "", "Unknown");
        CloudServer.addLifeSmartDevice("LS5", "tok5", "AGT5", "ME06", "SL_SW_IF1", "Hall lamp");
        keep("LS5", "tok5");
        Activity main = Robolectric.buildActivity(PCMainFragmentActivity.class).setup().get();
        tap(main, R.id.tab_rb_app);
        tap(main, R.id.myself_smart_home_layout);
        until("all devices", () -> started(PCAllDevicesActivity.class) != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void renameSavesDeviceAndSwitchNamesAndRefusesLongNames() {
        // Passing the three-switch image makes the screen show three switch name fields.
        Intent in = new Intent().putExtra("deviceJson", JsonUtils.objectToJson(lamp)).putExtra("imgIds", new int[]{R.drawable.sh_switch_three});
        Activity a = Robolectric.buildActivity(PCSmartHomeRenameActivity.class, in).setup().get();
        EditText name = a.findViewById(R.id.smart_home_name_edit_text);
        assertEquals("Switch", name.getText().toString());
        assertTrue(shown(a.findViewById(R.id.smart_home_layout_three)));

        // LivingRoom has 10 characters and is refused, while Lamp with 4 is accepted below.
        name.setText("LivingRoom");
        tapBar(a, R.id.rename_navigation_bar, 1);
        assertEquals(a.getString(R.string.device_name_length_too_long), MiscKit.toast());
        // A refused name sends no save request.
        assertNull(last("smarthome/smartHomeCustomDeviceNameSave"));

        name.setText("Lamp");
        ((EditText) a.findViewById(R.id.smart_home_firstswitch_edit_text)).setText("Left");
        tapBar(a, R.id.rename_navigation_bar, 1);
        CloudServer.Req req = sent("smarthome/smartHomeCustomDeviceNameSave");
        assertEquals("Lamp", req.params.get("cn"));
        // The first switch's name is sent as l1, together with the device name as cn.
        assertEquals("Left", req.params.get("l1"));
        until("rename result", a::isFinishing);
        // Result code 100 with the renamed device is what the all-devices screen receives.
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("Lamp", JsonUtils.jsonToObject(shadowOf(a).getResultIntent().getStringExtra("deviceJson"),
                SmartHomeDeviceVo.class).getCustomDeviceName());
    }
}
