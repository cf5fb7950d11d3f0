/*
 * Exercises the sign-up and sign-in screens against CloudServer: registering with an SMS code,
 * password login and its refusals, login through a third-party platform account, and login by SMS
 * code. Each test starts from a cleared LoginInfo and uses the Screens helpers: open builds a
 * screen, type fills fields, tap clicks, and next follows to the screen that was started. await
 * waits out the server's answers. A test passes or fails on which screen is started next, on the
 * user data left in LoginInfo, and on the requests the server saw.
 */
package cn.zenrerio.padbotremote.login;

import static cn.zenrerio.padbotremote.common.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.CloudServer;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class LoginJobsTest {

    @Before
    public void fresh() {
        // Clears the singleton so that no user from an earlier test stays logged in.
        LoginInfo.destroy();
    }

    /**
     * Waits up to the 10 s of await for the latest toast to read exactly this text.
     */
    private static void toast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerWithSmsCodeThenLoggedInOnMain() {
        String phone = newPhone();
        PCRegisterActivity register = open(PCRegisterActivity.class, new Intent());
        pickCountry(register, R.id.register_country_code_text_view, "China");
        type(register, R.id.register_phone_edit_text, phone);
        tap(register, R.id.register_next_button);
        // The verify screen is started only after the server answers, so the test waits for it
        // before calling next.
        await(() -> shadowOf(register).peekNextStartedActivity() != null);
        Activity verify = next(register);
        type(verify, R.id.register_nickname_edit_text, "Ann");
        type(verify, R.id.register_password_edit_text, "secret1");
        // The "x" prefix makes a code that cannot match, so the first try must be refused with the
        // toast below.
        type(verify, R.id.register_security_code_edit_text, "x" + CloudServer.smsCode(phone));
        tap(verify, R.id.register_register_button);
        toast("Wrong verification code");

        // Retries on the same screen with the exact code.
        type(verify, R.id.register_security_code_edit_text, CloudServer.smsCode(phone));
        tap(verify, R.id.register_register_button);
        await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(PCMainFragmentActivity.class.getName(),
                shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, LoginInfo.getInstance().getUsername());
        assertEquals("Ann", LoginInfo.getInstance().getNickname());
        // Picking China on the country page gives the area code 86.
        assertEquals("86", LoginInfo.getInstance().getCountryAreaCode());
    }

    @Test
    public void loginWithPasswordRefusesUnknownUserAndWrongPassword() {
        String phone = newPhone();
        CloudServer.addUser("86", phone, "secret1", "Bob");
        PCLoginActivity login = open(PCLoginActivity.class, new Intent());
        // Before any SIM is set, the default code follows the locale.
        assertEquals("+1", ((TextView) login.findViewById(R.id.login_country_code_text_view)).getText().toString()); // en-US
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator("23415"); // a UK SIM
        // A newly opened screen shows the SIM's country code; the first screen keeps +1 and is
        // used for the rest of the test.
        assertEquals("+44", ((TextView) open(PCLoginActivity.class, new Intent()).findViewById(R.id.login_country_code_text_view)).getText().toString());
        // A fresh number that was never added to the server.
        type(login, R.id.login_phone_edit_text, newPhone());
        type(login, R.id.login_password_edit_text, "secret1");
        tap(login, R.id.login_login_button);
        toast("Unknown user");
        type(login, R.id.login_phone_edit_text, phone);
        type(login, R.id.login_password_edit_text, "secret2");
        tap(login, R.id.login_login_button);
        toast("Wrong password");
        // Neither refused attempt may leave a user logged in.
        assertNull(LoginInfo.getInstance().getUsername());

        type(login, R.id.login_password_edit_text, "secret1");
        tap(login, R.id.login_login_button);
        await(login::isFinishing);
        assertEquals("Bob", LoginInfo.getInstance().getNickname());
        // The saved last-login record must hold no password.
        assertNull("password kept on the device", UserService.getInstance().getLastLoginInfo(login).getPassword());
        // A successful login starts WebSyncService with the user's phone number in the "username"
        // extra.
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WebSyncService.class.getName(), push.getComponent().getClassName());
        assertEquals(phone, push.getStringExtra("username"));
    }

    @Test
    public void thirdPartyLoginSignsInTheAccountThePlatformAnswers() {
        PCLoginActivity login = open(PCLoginActivity.class, new Intent());
        tap(login, R.id.logo_facebook_image_view); // no Facebook account: nothing happens
        assertFalse(login.isFinishing());
        String union = "union" + newPhone();
        // Adds a Wechat account to the platform; its union id is what the app must send to the
        // server, as checked below.
        Platform.addAccount(Wechat.NAME, "wx" + union, "Wen", "http://icon.example/wen.png", union);
        tap(login, R.id.logo_wechat_image_view);
        // Finishing alone is not enough: the main screen must also have been started.
        await(() -> login.isFinishing() && started(PCMainFragmentActivity.class) != null);
        assertTrue(sent("cloudserver/loginByThirdPartyPlatform", union));
        assertEquals("Wen", LoginInfo.getInstance().getNickname());
    }

    @Test
    public void loginWithSmsCode() {
        String phone = newPhone();
        CloudServer.addUser("86", phone, "secret1", "Cid");
        PCLoginActivity login = open(PCLoginActivity.class, new Intent());
        // This label leads to the screen that asks for a phone number.
        tap(login, R.id.login_other_login_label);
        Activity input = next(login);
        pickCountry(input, R.id.input_phone_number_country_code_text_view, "China");
        type(input, R.id.input_phone_number_edit_text, phone);
        tap(input, R.id.input_phone_number_next_button);
        await(() -> shadowOf(input).peekNextStartedActivity() != null);
        Activity code = next(input);
        // Waits for the send button to be enabled before tapping it.
        await(() -> code.findViewById(R.id.login_by_sc_security_code_send_button).isEnabled());
        tap(code, R.id.login_by_sc_security_code_send_button);
        // The server holds a code only once it has sent one, so the test types it only after this.
        await(() -> CloudServer.smsCode(phone) != null);
        type(code, R.id.login_by_sc_security_code_edit_text, CloudServer.smsCode(phone));
        tap(code, R.id.login_by_sc_login_button);
        await(() -> shadowOf(code).peekNextStartedActivity() != null);
        assertEquals(PCMainFragmentActivity.class.getName(),
                shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Cid", LoginInfo.getInstance().getNickname());
    }
}
