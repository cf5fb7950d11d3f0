package cn.zenrerio.padbotremote.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.country.CountryPageActivity;
import cn.zenrerio.padbotremote.login.PCLoginActivity;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.CloudServer;

/** What the shell tests do as a user: open screens, type, tap, wait for the server's answer. */
public final class Screens {
    private static int seq;

    private Screens() {
    }

    /** Idles the main looper (the clock goes on) until done holds; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** Whether the server saw the action with the value among its params. */
    public static boolean sent(String action, String value) {
        return CloudServer.requests().stream().anyMatch(r -> r.path.equals(action) && r.params.containsValue(value));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the next screen of the app the activity started (platform intents are passed over). */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent of the screen if the app started it since the last look, else null (the starts seen are dropped). */
    public static Intent started(Class<? extends Activity> screen) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found = i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()) ? i : found;
        }
        return found;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the push service the login screen started, as the host would. */
    public static WebSyncService connect() {
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(WebSyncService.class, push).create().startCommand(0, 1).get();
    }

    /** Taps button 0 (left) or 1 (right) of a NavigationBar. */
    public static void bar(Activity a, int barId, int which) {
        a.findViewById(barId).findViewWithTag(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the "+code" view, picks the country on the country page and hands the choice back. */
    public static void pickCountry(Activity caller, int codeViewId, String country) {
        tap(caller, codeViewId);
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).getNextStartedActivity();
        Activity page = open(CountryPageActivity.class, asked.intent);
        await(() -> page.findViewById(R.id.clCountry) != null);
        ListView list = (ListView) ((ViewGroup) page.findViewById(R.id.clCountry)).getChildAt(0);
        type(page, R.id.et_put_identify, country);
        for (int i = 0; !page.isFinishing(); i++) {
            list.performItemClick(null, i, i); // the first row of the match that is not a group title
        }
        shadowOf(caller).receiveResult(asked.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** The visible texts under the view, one per line. */
    public static String texts(View v) {
        if (!v.isShown()) {
            return "";
        }
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        return String.format("139%04d%04d", ++seq, System.nanoTime() % 10000);
    }

    /** A new user on the server, logged in through the app's login screen, which opens the main screen. */
    public static String login() {
        LoginInfo.destroy();
        String phone = newPhone();
        CloudServer.addUser("86", phone, "secret1", "Nick" + phone.substring(7));
        PCLoginActivity login = open(PCLoginActivity.class, new Intent());
        pickCountry(login, R.id.login_country_code_text_view, "China");
        type(login, R.id.login_phone_edit_text, phone);
        type(login, R.id.login_password_edit_text, "secret1");
        tap(login, R.id.login_login_button);
        await(() -> login.isFinishing() && started(PCMainFragmentActivity.class) != null);
        return phone;
    }
}
