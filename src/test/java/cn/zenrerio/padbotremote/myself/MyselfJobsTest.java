/*
 * Covers the Me area: editing the account (nickname, an avatar taken with the camera and cropped,
 * password and phone), logging out, pushed system messages, face records of the user's robots,
 * About, feedback and the update check with its download. Each test logs in a new user with
 * login() and drives the screens through the Screens helpers against CloudServer. The update tests
 * share downloadNewVersion and newVersionOnMeTab, and they find dialogs by message with asked.
 * After each test noNewVersion clears the latest version, so the next test sees no update.
 */
package cn.zenrerio.padbotremote.myself;

import static cn.zenrerio.padbotremote.common.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.service.SystemMsgService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.login.PCLoginActivity;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;

import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import standin.server.CloudServer;
import standin.server.PushHub;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class MyselfJobsTest {

    @Test
    public void editNickname() {
        login();
        PCMyAccountActivity account = open(PCMyAccountActivity.class, new Intent());
        tap(account, R.id.my_accout_nickname_layout);
        Activity edit = next(account);
        type(edit, R.id.user_nickname_edit_text, "Newnick");
        // Bar button 1, the right one, saves the nickname.
        bar(edit, R.id.user_nickname_navigation_bar, 1);
        await(edit::isFinishing);
        // The new nickname must be both in LoginInfo and among the server's request params.
        assertEquals("Newnick", LoginInfo.getInstance().getNickname());
        assertTrue(sent("cloudserver/updateUserNickname", "Newnick"));
    }

    @Test
    public void newAvatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        login();
        // The permissions are granted before the popup's camera button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PCMyAccountActivity account = open(PCMyAccountActivity.class, new Intent());
        tap(account, R.id.my_accout_head_photo_layout);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.camera_button).performClick();
        // The camera is started for a result with the image capture action.
        Intent camera = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the photo the camera would leave, a 16x16 PNG, as padbot_temp.jpg in external
        // storage before the result is returned.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "padbot_temp.jpg"))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the photo has to come from that file.
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop screen is asked for next; the crop is carried out by copying the input file to
        // the output URI, which is then handed back.
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        Uri from = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI), to = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(new File(from.getPath()).toPath(), new File(to.getPath()).toPath());
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, to));
        // The upload has finished once LoginInfo holds a middle logo id, and the server stores the
        // image under images/<id>.
        await(() -> LoginInfo.getInstance().getMiddleLogoId() != null);
        assertNotNull(CloudServer.stored("images/" + LoginInfo.getInstance().getMiddleLogoId()));
    }

    @Test
    public void changePasswordWithSmsCodeThenLogInWithIt() {
        String phone = login();
        PCMyAccountActivity account = open(PCMyAccountActivity.class, new Intent());
        tap(account, R.id.my_accout_password_layout);
        Activity edit = next(account);
        // The code is requested first; the test types it only once the server holds it.
        tap(edit, R.id.user_password_edit_security_code_send_button);
        await(() -> CloudServer.smsCode(phone) != null);
        type(edit, R.id.new_user_password_edit_text, "secret9");
        type(edit, R.id.user_password_edit_security_code_edit_text, CloudServer.smsCode(phone));
        // Bar button 1 submits the new password together with the code.
        bar(edit, R.id.update_user_password_navigation_bar, 1);
        await(edit::isFinishing);

        // A fresh login screen, where the new password must be accepted.
        PCLoginActivity login = open(PCLoginActivity.class, new Intent());
        type(login, R.id.login_phone_edit_text, phone);
        type(login, R.id.login_password_edit_text, "secret9");
        tap(login, R.id.login_login_button);
        await(login::isFinishing);
    }

    @Test
    public void changePhoneWithSmsCodeRefusingANumberInUse() {
        // The first login makes a user whose number becomes the taken one; the second makes the
        // user who changes the phone.
        String taken = login();
        login();
        String phone = newPhone();
        PCMyAccountActivity account = open(PCMyAccountActivity.class, new Intent());
        tap(account, R.id.my_accout_phone_layout);
        Activity edit = next(account);
        // Japan gives the area code 81 checked below.
        pickCountry(edit, R.id.user_phone_edit_country_code_text_view, "Japan");
        type(edit, R.id.user_phone_edit_phone_edit_text, taken);
        tap(edit, R.id.user_phone_edit_security_code_send_button);
        // A number already in use is refused when a code is requested for it.
        await(() -> "This phone number is already in use".equals(ShadowToast.getTextOfLatestToast()));

        type(edit, R.id.user_phone_edit_phone_edit_text, phone);
        tap(edit, R.id.user_phone_edit_security_code_send_button);
        await(() -> CloudServer.smsCode(phone) != null);
        type(edit, R.id.user_phone_edit_security_code_edit_text, CloudServer.smsCode(phone));
        bar(edit, R.id.user_phone_navigation_bar, 1);
        await(edit::isFinishing);
        // The new number and area code must be both in LoginInfo and in the saved last-login
        // record.
        assertEquals(phone, LoginInfo.getInstance().getPhoneNumber());
        assertEquals("81", LoginInfo.getInstance().getCountryAreaCode());
        assertEquals(phone, UserService.getInstance().getLastLoginInfo(edit).getPhoneNumber());
        assertEquals("81", UserService.getInstance().getLastLoginInfo(edit).getCountryAreaCode());
    }

    @Test
    public void logOutEndsTheSession() {
        String phone = login();
        // Kept before logout clears it.
        String session = LoginInfo.getInstance().getLoginUuid();
        connect();
        await(() -> !PushHub.clientIdsOf(phone).isEmpty());
        PCMyAccountActivity account = open(PCMyAccountActivity.class, new Intent());
        tap(account, R.id.my_accout_logout_layout);
        // Confirms in the logout popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_logout_confirm).performClick();
        await(() -> sent("cloudserver/logout", session));
        // Waits until the server answers a check of the old session with message code 45000.
        await(() -> UserService.getInstance().validateUserLogin(account, phone, session, "d", "1", null).getMessageCode() == 45000);
        assertTrue(account.isFinishing());
        assertNull(LoginInfo.getInstance().getUsername());
        // The saved login state becomes "2", and WebSyncService is the next service stopped.
        assertEquals("2", UserService.getInstance().getLastLoginInfo(account).getLoginState());
        assertEquals(WebSyncService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void pushedSystemMessageShowsOnTheMyselfTabAndInTheList() {
        String phone = login();
        PCMainFragmentActivity main = open(PCMainFragmentActivity.class, new Intent());
        connect();
        await(() -> !PushHub.clientIdsOf(phone).isEmpty());
        await(() -> sent("systemmsg/loadSytemMessageList", phone)); // the sync on connecting: nothing yet
        // Added only after that first sync, so the message can arrive only through a push; its
        // type is "8" with an empty JSON body.
        CloudServer.addSystemMessage(phone, "8", "{}");
        // An unread count above zero must show the red dot on the Me tab.
        await(() -> SystemMsgService.getInstance().getUnreadMessageCount(main, phone) > 0);
        tap(main, R.id.tab_rb_myself);
        assertTrue(main.findViewById(R.id.iv_red_dot).isShown());

        tap(main, R.id.myself_system_message_layout);
        Activity messages = next(main);
        // The list must come to show "Smoke detected".
        await(() -> texts(messages.findViewById(R.id.system_message_list_view)).contains("Smoke detected"));
        // Opening the list marks the messages as read on the server.
        await(() -> sent("cloudserver/updateSystemMessageIsReadYesByOwner", phone));
    }

    @Test
    public void faceRecordsOfTheUsersRobotsShowWithTemperatures() throws Exception {
        String phone = login();
        CloudServer.addRobot(phone, "F" + phone, "X1");
        // A drawable from the app is used as the photo so that its bytes can be compared later.
        byte[] photo = Files.readAllBytes(new File("src/main/res/drawable/app_face_record.png").toPath());
        // Three records: a named one with a photo, an unnamed one from a minute earlier, and one
        // for a robot the user does not have.
        CloudServer.addFaceRecord("F" + phone, "Alice", "Gold", photo, 37.6f, System.currentTimeMillis());
        CloudServer.addFaceRecord("F" + phone, null, null, null, 36.5f, System.currentTimeMillis() - 60000);
        CloudServer.addFaceRecord("elsewhere", "Bob", null, null, 36.6f, System.currentTimeMillis());
        PCMainFragmentActivity main = open(PCMainFragmentActivity.class, new Intent());
        tap(main, R.id.tab_rb_app);
        // The face record entry is tapped on the app tab.
        tap(main, R.id.myself_face_record_layout);
        Activity records = next(main);
        await(() -> texts(records.findViewById(R.id.face_record_list_view)).contains("Alice\n"));
        String shown = texts(records.findViewById(R.id.face_record_list_view));
        // The named record shows its name and "Gold" lines with 37.6 ℃; the unnamed one shows the
        // temp-user string with 36.5 ℃.
        assertTrue(shown.contains("Alice\nGold\n") && shown.contains("37.6 ℃") && shown.contains(records.getString(R.string.face_record_temp_user)) && shown.contains("36.5 ℃"));
        // Some images/ request must have returned exactly the stored photo bytes.
        await(() -> CloudServer.requests().stream().anyMatch(r -> r.path.startsWith("images/") && Arrays.equals(photo, CloudServer.stored(r.path))));
        // The record of the other robot must not be listed.
        assertFalse(shown.contains("Bob"));
    }

    @After
    public void noNewVersion() {
        // Runs after each test, so no later test is offered an update.
        CloudServer.setLatestVersion(null, null, null, null);
    }

    private static Dialog asked(String message) {
        // texts ends the message with a newline, hence message + "\n".
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() // not the waiting dialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message) != null
                && texts(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)).equals(message + "\n"));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aboutShowsTheAppVersionFeedbackOpensItsFormAndUpdateCheckAnswers() {
        login();
        PCMainFragmentActivity main = open(PCMainFragmentActivity.class, new Intent());
        tap(main, R.id.tab_rb_myself);
        tap(main, R.id.myself_system_update_layout);
        // With no latest version set, the check reports that the app is up to date.
        await(() -> "You have the latest version".equals(ShadowToast.getTextOfLatestToast()));
        downloadNewVersion(main, Environment.MEDIA_MOUNTED);
        asked(main.getString(R.string.myself_install_new_version)).findViewById(R.id.custom_dialog_negative_button).performClick();   // once downloaded
        // The file holds the 5000 bytes given as version 20100.
        assertEquals(5000, new File(Environment.getExternalStorageDirectory(), "download/remote-20100.apk").length());
        CloudServer.setLatestVersion("20200", "Faster calls", "remote-20200.apk", new byte[6000]);   // a newer one: fetched again
        tap(main, R.id.myself_system_update_layout);
        // Confirming the newer offer must end in the install question, with the 6000-byte file in
        // place.
        asked(main.getString(R.string.myself_has_system_update)).findViewById(R.id.custom_dialog_positive_button).performClick();
        asked(main.getString(R.string.myself_install_new_version));
        assertEquals(6000, new File(Environment.getExternalStorageDirectory(), "download/remote-20200.apk").length());
        // The progress text shows that the download completed.
        assertEquals("100%", main.<TextView>findViewById(R.id.myself_download_progress_text_view).getText().toString());
        tap(main, R.id.myself_about_layout);
        // About shows Ver 20000, which is below both 20100 and 20200.
        assertTrue(texts(next(main).findViewById(R.id.about_version_text_view)).contains("Ver 20000"));
        tap(main, R.id.myself_feedback_layout);
        WebView form = next(main).findViewById(R.id.feedback_webView);
        // The feedback screen's web view loads a URL ending in /feedback.
        assertTrue(shadowOf(form).getLastLoadedUrl().endsWith("/feedback"));
    }

    /**
     * With storage in the given state, its permission and the right to install granted, the Me tab's
     * update check finds a new version and its download is confirmed.
     */
    private static void downloadNewVersion(Activity main, String storageState) {
        // Storage is put in the given state before the download, so a test can make it fail.
        ShadowEnvironment.setExternalStorageState(storageState);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Lets the app request package installs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // A 5000-byte package for version 20100 is offered as the latest.
        CloudServer.setLatestVersion("20100", "Faster maps", "remote-20100.apk", new byte[5000]);
        tap(main, R.id.myself_system_update_layout);
        asked(main.getString(R.string.myself_has_system_update)).findViewById(R.id.custom_dialog_positive_button).performClick();
    }

    /** Signed in on the Me tab, with the download of a new version confirmed. */
    private static ActivityController<PCMainFragmentActivity> newVersionOnMeTab(String storageState) {
        login();
        // The controller is returned so that a test can destroy the screen.
        ActivityController<PCMainFragmentActivity> main = Robolectric.buildActivity(PCMainFragmentActivity.class).setup();
        tap(main.get(), R.id.tab_rb_myself);
        downloadNewVersion(main.get(), storageState);
        return main;
    }

    @Test
    public void failedUpdateDownloadEndsAndIsFetchedAgain() {
        // With storage unmounted, the download is confirmed and the install is tried.
        PCMainFragmentActivity main = newVersionOnMeTab(Environment.MEDIA_UNMOUNTED).get();
        asked(main.getString(R.string.myself_install_new_version)).findViewById(R.id.custom_dialog_positive_button).performClick();
        // The install is refused with the invalid package toast.
        await(() -> main.getString(R.string.update_package_invalid).equals(ShadowToast.getTextOfLatestToast()));
        // Once storage is mounted the update is offered again, and this time the full 5000 bytes
        // are downloaded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        asked(main.getString(R.string.myself_has_system_update)).findViewById(R.id.custom_dialog_positive_button).performClick();
        asked(main.getString(R.string.myself_install_new_version));
        assertEquals(5000, new File(Environment.getExternalStorageDirectory(), "download/remote-20100.apk").length());
    }

    @Test
    public void updateDownloadEndingAfterTheScreenClosedIsKept() {
        ActivityController<PCMainFragmentActivity> main = newVersionOnMeTab(Environment.MEDIA_MOUNTED);
        // The screen is destroyed while its download runs.
        main.pause().stop().destroy();
        // Waits until no thread whose class name ends in DownloadApkThread is left.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().endsWith("DownloadApkThread")));
        shadowOf(Looper.getMainLooper()).idle();   // the download's end reaches the closed screen's fragment
        // The package must still be complete after the screen has closed.
        assertEquals(5000, new File(Environment.getExternalStorageDirectory(), "download/remote-20100.apk").length());
    }
}
