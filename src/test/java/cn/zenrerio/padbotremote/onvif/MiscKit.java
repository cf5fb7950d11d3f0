package cn.zenrerio.padbotremote.onvif;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import cn.zenrerio.lib.service.InbotExecutorService;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.server.CloudServer;

/** Shared steps of the misc-area job tests. */
public final class MiscKit {
    private static int seq;
    private static int mark;

    private MiscKit() {
    }

    /** A new user on the server stand-in, logged in; answers the username. Later requests are this test's. */
    public static String login() {
        mark = CloudServer.requests().size();
        String phone = "139" + System.nanoTime() % 100000000L + (++seq);
        String name = CloudServer.addUser("86", phone, "pw", "u" + seq);
        LoginInfo.destroy(); // a fresh sign-in, with nothing left from an earlier test
        LoginInfo.getInstance().setUsername(name);
        return name;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    public static void until(String what, BooleanSupplier done) {
        if (!held(done)) {
            fail("timed out waiting for " + what);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, for up to 10 s; answers whether it held. */
    private static boolean held(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }

    /** The last request of this test the server stand-in saw for the action, or null. */
    public static CloudServer.Req last(String path) {
        List<CloudServer.Req> all = CloudServer.requests();
        for (int i = all.size() - 1; i >= mark; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Waits until the app's background tasks are done and their results are delivered. */
    public static void settle() {
        until("background tasks", MiscKit::idle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Run by the test runner after each test: gives the test's background tasks up to 10 s to end
     * before Robolectric resets, which drops queued preference writes and so would leave a task
     * that waits on one blocked for good, a pool thread that no later test gets back.
     */
    public static void drain() {
        held(MiscKit::idle);
    }

    private static boolean idle() {
        return idle(InbotExecutorService.getInstance().getExecutorService()) && idle(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static boolean idle(Executor e) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) e;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** Forgets a singleton of the app (it keeps the context of an earlier test's application). */
    public static void forget(Class<?> cls) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the action to reach the server and answers its request. */
    public static CloudServer.Req sent(String path) {
        until(path, () -> last(path) != null);
        return last(path);
    }

    /** Taps a navigation-bar button: 0 back, 1 right, 2 title. */
    public static void tapBar(Activity a, int barId, int which) {
        ((NavigationBar) a.findViewById(barId)).findViewWithTag(which).performClick();
    }

    /** The text of the last toast, once the main looper ran. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** A MediaStore stand-in holding the given image files (DATA paths), one bucket per folder. */
    public static List<String> media(String... paths) {
        final List<String> images = new ArrayList<>(java.util.Arrays.asList(paths));
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String sel, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(columns);
                for (int i = 0; i < images.size(); i++) {
                    String path = images.get(i);
                    String dir = path.substring(0, path.lastIndexOf('/'));
                    Object[] row = new Object[columns.length];
                    for (int k = 0; k < columns.length; k++) {
                        String col = columns[k];
                        row[k] = col.equals("_id") ? i + 1 : col.equals("_data") ? path
                                : col.equals("bucket_id") ? dir : dir.substring(dir.lastIndexOf('/') + 1);
                    }
                    c.addRow(row);
                }
                return c;
            }

            @Override
            public int delete(Uri uri, String sel, String[] args) {
                return images.remove(args[0]) ? 1 : 0;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int update(Uri uri, ContentValues values, String sel, String[] args) {
                return 0;
            }
        });
        return images;
    }
}
