/*
 * Drives the app without a window until it settles. Each pass of the loop builds the activity the
 * app last asked for, creates and starts every queued service, then prints and taps a newly shown
 * dialog, or else tries a tap on the current screen. A pass that changes nothing counts toward a
 * quiet limit: 40 quiet passes in a row, about four seconds of sleep plus looper time, end the
 * test. Taps are taken from the front of the list, so each text is tapped at most once and in the
 * given order.
 */
package cn.zenrerio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its host does here: Robolectric creates the manifest's Application and
 * launches the manifest's launcher activity; this loop then starts the services and opens the
 * activities the app asks for, and lets time pass, while the cloud-server stand-in (started by
 * AppTestRunner) answers on this machine. It prints each screen and dialog as it opens (class and
 * visible texts) or closes, and taps, in turn, the texts given in -Dtap (default "Agree").
 * Run: mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dtap=Agree,Apps,Me]
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    /**
     * Parsed once per test instance. Only the head of the list is compared, so a text that never
     * appears blocks every text after it.
     */
    private final List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("tap", "Agree").split(",")));

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + ", cloud server " + standin.server.CloudServer.url());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        Dialog dialog = null;
        List<Activity> shown = new ArrayList<>();
        // quiet counts passes with no new activity, service, dialog or tap; any of these resets it
        // to 0.
        for (int quiet = 0; quiet < 40; quiet++) {
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                print("screen " + screen.getClass().getName(), screen.getWindow().getDecorView());
                shown.add(screen);
                quiet = 0;
            }
            // Drains the whole service queue in one pass; the loop's update clause resets quiet
            // for each service found.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; quiet = 0) {
                System.out.println("service " + s.getComponent().getClassName());
                Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s)
                        .create().startCommand(0, 1);
            }
            Dialog d = ShadowDialog.getLatestDialog();
            // Compared by identity with the last dialog handled, so each dialog is printed once. A
            // dialog already handled falls to the screen branch, which lets the screen beneath it
            // still be tapped.
            if (d != null && d != dialog && d.isShowing()) {
                dialog = d;
                print("dialog", d.getWindow().getDecorView());
                quiet = tap(d.getWindow().getDecorView()) ? 0 : quiet;
            } else if (screen != null && tap(screen.getWindow().getDecorView())) {
                ShadowLooper.idleMainLooper();
                print("screen " + screen.getClass().getName(), screen.getWindow().getDecorView());
                quiet = 0;
            }
            // The real sleep lets background threads progress; moving the main looper's clock by
            // 100 ms then runs the posted tasks that have come due.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
            // print always returns true, so each finishing activity is printed as closed once and
            // dropped from shown.
            shown.removeIf(a -> a.isFinishing() && print("closed " + a.getClass().getName(), null));
        }
    }

    private static boolean print(String what, View root) {
        StringBuilder out = new StringBuilder(what + (root == null ? "" : ":"));
        if (root != null) {
            texts(root, out);
        }
        System.out.println(out);
        return true;
    }

    private static void texts(View v, StringBuilder out) {
        // Keeps only visible, non-empty texts; the children of a hidden group are skipped
        // entirely.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.append("\n    ").append(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && v.isShown() && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private boolean tap(View v) {
        // Depth-first, and the first match wins. Unlike texts, this descends into hidden groups,
        // but the TextView itself must be shown and clickable.
        if (v instanceof TextView && v.isShown() && v.isClickable() && !taps.isEmpty()
                && taps.get(0).equals(((TextView) v).getText().toString())) {
            System.out.println("tap " + taps.remove(0));
            v.performClick();
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
