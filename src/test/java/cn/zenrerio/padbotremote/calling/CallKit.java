package cn.zenrerio.padbotremote.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.WSCallingRequestPush;
import cn.zenrerio.padbotlib.domain.WebSyncVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;
import cn.zenrerio.padbotremote.service.PCHandlePushService;

import fm.icelink.Conference;
import fm.icelink.Stream;
import fm.icelink.webrtc.ConferenceExtensions;
import fm.icelink.webrtc.ReliableDataChannel;
import fm.icelink.webrtc.ReliableDataStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import standin.server.CloudServer;
import standin.server.PushHub;

/** Shared steps of the calling tests: users with a push channel, waiting, the server's log. */
final class CallKit {

    private CallKit() {
    }

    /** A fresh user; its pushes are kept in the inbox (another device, played by the test). */
    static String user(String name, List<String> inbox) {
        String user = CloudServer.addUser("86", "13" + System.nanoTime() % 1000000000L, "pw", name);
        PushHub.register("dev-" + user, inbox::add);
        PushHub.bind("dev-" + user, user);
        return user;
    }

    /**
     * A fresh user signed in on this device, its pushes handed to the app as the WebSync client does;
     * the device's state as the main screen leaves it (class name, power and keyguard managers,
     * integrated equipment list, the app's task on top).
     */
    static String signIn(String name) {
        String user = user(name, new CopyOnWriteArrayList<>());
        PushHub.register("dev-" + user, PCHandlePushService.getInstance()::handlePush);
        LoginInfo.destroy(); // a fresh sign-in, with nothing left from an earlier test
        LoginInfo.getInstance().setUsername(user);
        Application app = RuntimeEnvironment.getApplication();
        DataContainer.getInstance().setmPowerManager((PowerManager) app.getSystemService(Context.POWER_SERVICE));
        DataContainer.getInstance().setmKeyguardManager((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE));
        DataContainer.getInstance().setIntegratedEquipmentVoList(new ArrayList<>());
        DataContainer.getInstance().setLocalClassName("main.PCMainFragmentActivity");
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, PCMainFragmentActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        return user;
    }

    /** The calling request in the last push of the inbox. */
    static CallingNotifyVo lastCall(List<String> inbox) {
        WebSyncVo ws = JsonUtils.jsonToObject(inbox.get(inbox.size() - 1), WebSyncVo.class);
        return JsonUtils.jsonToObject(ws.getMessage(), WSCallingRequestPush.class).getCallingNotifyVo();
    }

    /** Idles the main looper (advancing its clock) until the condition holds. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i > 400) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A user's tap, a second after any tap before it (the app drops taps 800 ms apart as double taps). */
    static void tap(View view) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** Waits for the app to start an activity of the class; answers its intent (others are skipped). */
    static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The server's next answer to the action is a gateway's error page, not its JSON; later answers are as before. */
    @SuppressWarnings("unchecked")
    static void nextAnswerIsAnErrorPage(String action) {
        try {
            Field field = CloudServer.class.getDeclaredField("ROUTES");
            field.setAccessible(true);
            Map<String, Function<CloudServer.Req, Object>> routes = (Map) field.get(null);
            Function<CloudServer.Req, Object> real = routes.get(action);
            routes.put(action, r -> {
                routes.put(action, real);
                return "<html>502 Bad Gateway</html>";
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The robot reports signal level 4 (as the report does), so the screen's wifi icon starts blinking; the icon is returned. */
    static View blinking(Activity screen, Callable<?> report) throws Exception {
        View wifi = screen.findViewById(R.id.calling_anychat_wifi_imageview);
        int shown = wifi.getVisibility();
        report.call();
        waitFor(() -> wifi.getVisibility() != shown);
        return wifi;
    }

    /** Once the screen is destroyed its blinking stops: the icon keeps the state it is left in for a second and a half. */
    static void blinkEndsWith(ActivityController<?> screen, View wifi) throws InterruptedException {
        screen.pause().stop().destroy();
        wifi.setVisibility(View.GONE);
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, wifi.getVisibility());
    }

    /** Whether the server saw the action with these parameter values (key, value, key, value...). */
    static boolean seen(String action, String... kv) {
        for (CloudServer.Req r : CloudServer.requests()) {
            boolean match = r.path.equals(action);
            for (int i = 0; match && i < kv.length; i += 2) {
                match = kv[i + 1].equals(r.params.get(kv[i]));
            }
            if (match) {
                return true;
            }
        }
        return false;
    }

    /** The far device of an IceLink call: joins the session; what reaches it on the data channel is kept. */
    static final class IcePeer {
        final List<String> got = new CopyOnWriteArrayList<>();
        private final ReliableDataChannel channel = new ReliableDataChannel(false, "mydatachannel", "chat");
        private final Conference conference = new Conference("peer", new Stream[]{new ReliableDataStream(channel)});

        IcePeer(String session) {
            channel.setOnReceive(e -> got.add(e.getDataString()));
            conference.join(session);
        }

        void says(String json) throws Exception {
            ConferenceExtensions.sendReliableString(conference, channel, json);
        }

        void leaves() {
            conference.leave();
        }
    }
}
