/*
 * Exercises PadBotNavigationClient through its binders without a robot. Each test clears both
 * singletons, binds the client to an in-process NavigationBinderPoolService loaded with MAPS, and
 * records every EventBus event the test object receives. Time moves only through idle, in whole
 * steps of STEP_MS, so movement, pausing and finishing can be asserted as exact event sequences.
 * The order in setUp matters: the singletons are cleared before getInstance and the binder is
 * registered before connect, or the client would reuse an earlier test's state or bind to nothing.
 */
package cn.zenrerio.navigationlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Point;
import android.os.Looper;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.domain.CruiseInfo;
import cn.zenrerio.componentnavigation.domain.EntranceStatusInfo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.LocateStatus;
import cn.zenrerio.componentnavigation.domain.NavigateStatus;
import cn.zenrerio.componentnavigation.domain.NavigationOptions;
import cn.zenrerio.navigationlib.constants.NavigationConstants;
import cn.zenrerio.navigationlib.event.*;
import cn.zenrerio.padbotnavigation.service.NavigationBinderPoolService;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.robolectric.RuntimeEnvironment.getApplication;

/** Each job of the client, through its binders, against the stand-in navigation service. */
@RunWith(cn.zenrerio.AppTestRunner.class)
public class PadBotNavigationClientTest {

    /**
     * The component name under which the host's binder is registered; the client's bind request
     * resolves to it.
     */
    private static final ComponentName SERVICE = new ComponentName("cn.zenrerio.padbotnavigation",
            "cn.zenrerio.padbotnavigation.service.NavigationBinderPoolService");
    /**
     * Single-quoted JSON, which Gson's fromJson reads leniently. Map m1 holds four target points
     * (Hall, Lab, Pile with tt 1, and Office with ei door1) and one cruise path, Round, over p1,
     * p2 and pile. Map m2 has no points or paths.
     */
    private static final String MAPS = "{'m':10000,'ml':[{'id':'m1','mn':'F1','dm':true,'tl':["
            + "{'id':'p1','an':'Hall','cx':40,'cy':0},{'id':'p2','an':'Lab','cx':40,'cy':40},"
            + "{'id':'pile','an':'Pile','cx':0,'cy':0,'tt':1},{'id':'p3','an':'Office','cx':0,'cy':80,'ei':'door1'}],"
            + "'pl':[{'id':'c1','pn':'Round','du':true,'pl':[{'pi':'p1'},{'pi':'p2'},{'pi':'pile'}]}]},"
            + "{'id':'m2','mn':'F2'}]}";

    /**
     * Every event posted while this test is registered, in posting order, filtered by type through
     * of().
     */
    private final List<Object> events = new ArrayList<>();
    private PadBotNavigationClient client;

    /**
     * Because the parameter type is Object, EventBus delivers every posted event type here, since
     * it matches subscribers by the event's class hierarchy.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // sInstance is cleared by reflection, so that getInstance builds a fresh client and binder
        // manager instead of ones bound in an earlier test.
        for (Class<?> singleton : new Class<?>[]{PadBotNavigationClient.class, NavigationBinderManager.class}) {
            Field field = singleton.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        NavigationBinderPoolService host = Robolectric.setupService(NavigationBinderPoolService.class);
        host.setMapInfo(new Gson().fromJson(MAPS, IndoorMapVoListResult.class));
        // Any bindService for SERVICE now gets the host's binder directly, with no separate
        // process.
        shadowOf(getApplication()).setComponentNameAndServiceForBindService(SERVICE, host.onBind(null));
        EventBus.getDefault().register(this);
        client = PadBotNavigationClient.getInstance();
        client.connect(getApplication());
        // idle(0) runs only the tasks already due, which delivers the connection callback.
        idle(0);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static void idle(int steps) {
        // Moves the main looper's clock by steps × STEP_MS and runs every task that falls due, so
        // idle(20) covers twenty movement steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(steps * NavigationBinderPoolService.STEP_MS));
    }

    private <T> List<T> of(Class<T> type) {
        return events.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    private String navigateStatuses() {
        return of(OnNavigateInfoChangedEvent.class).stream()
                .map(e -> e.getNavigateInfo().getNavigateStatus().name()).collect(Collectors.joining(" "));
    }

    private int[] lastPosition() {
        List<OnReceiveRobotPositionEvent> positions = of(OnReceiveRobotPositionEvent.class);
        // The coordinates of the newest position event; this throws if no position has arrived
        // yet.
        return positions.get(positions.size() - 1).getCoordinates();
    }

    @Test
    public void connectsOnceAndInits() throws Exception {
        // A second connect on a client that is already connected must not raise another connected
        // event.
        client.connect(getApplication());
        idle(0);
        assertEquals(1, of(OnNavigationClientConnectedEvent.class).size());

        client.initNavigation();
        client.initNavigation(new NavigationOptions());
        idle(0);
        // Each init overload raises one inited event, which makes two in all.
        assertEquals(2, of(OnNavigationInitedEvent.class).size());
    }

    @Test
    public void readsAndRefreshesMapInfo() throws Exception {
        IndoorMapVoListResult maps = client.getMapInfo();
        assertEquals(10000, maps.getMessageCode());
        assertEquals("F1", maps.getMapVoList().get(0).getMapName());
        assertEquals("Lab", maps.getMapVoList().get(0).getTargetPointVoList().get(1).getName());
        assertEquals("Round", maps.getMapVoList().get(0).getCruisePathVoList().get(0).getPathName());

        client.refreshMapInfo();
        // This is read without idling, so refreshMapInfo must post its update before returning.
        assertEquals("F2", of(OnMapInfoUpdatedEvent.class).get(0).getIndoorMapVoListResult().getMapVoList().get(1).getMapName());
        assertNotNull(client.getActionStatus());
    }

    @Test
    public void relocates() throws Exception {
        // Relocating at (10, 20): after one step the status goes LOCATING then NORMAL, and the
        // last position's y is 20.
        assertTrue(client.assistRelocate(10, 20).isSuccess());
        idle(1);
        assertEquals(LocateStatus.NORMAL, client.getLocateInfo().getLocateStatus());
        assertEquals("LOCATING NORMAL", of(OnLocateInfoChangedEvent.class).stream()
                .map(e -> e.getLocateInfo().getLocateStatus().name()).collect(Collectors.joining(" ")));
        assertEquals(20, lastPosition()[1]);

        // After the autoRelocate that follows, the last position is still (5, 6), the point given
        // to the fixed relocation.
        client.autoRelocateFixed(5, 6, 3);
        idle(1);
        client.autoRelocate();
        idle(1);
        assertEquals(5, lastPosition()[0]);
        assertEquals(6, lastPosition()[1]);
    }

    @Test
    public void navigatesWithPauseAndResume() throws Exception {
        assertTrue(client.startNavigate(7, 40, 40).isSuccess());
        // Read without idling, so the path event is posted during startNavigate; its last point is
        // the target (40, 40).
        Point[] path = of(OnReceiveNavigatePathDataEvent.class).get(0).getPath();
        assertEquals(new Point(40, 40), path[path.length - 1]);
        idle(1);
        assertTrue(client.pauseNavigateOrAutoCharge().isSuccess());
        // Position events are counted right after the pause; twenty more steps must add none.
        int moves = of(OnReceiveRobotPositionEvent.class).size();
        idle(20);
        assertEquals(moves, of(OnReceiveRobotPositionEvent.class).size());

        assertTrue(client.resumeNavigateOrAutoCharge().isSuccess());
        idle(20);
        // The whole status history across the pause and the resume, so any extra or missing status
        // change breaks the match.
        assertEquals("NEW_TARGET NAVIGATING PAUSING NAVIGATING FINISHED", navigateStatuses());
        assertEquals(40, lastPosition()[0]);
        assertEquals("7", client.getNavigateInfo().getTargetPoint().getId());
    }

    @Test
    public void navigatesToPointThenChargesAndStops() throws Exception {
        // An unknown point id fails at once and adds no status, since the history below begins
        // with p2's NEW_TARGET.
        assertFalse(client.startNavigateByPointId("nowhere").isSuccess());
        assertTrue(client.startNavigateByPointId("p2").isSuccess());
        idle(20);
        assertEquals(40, lastPosition()[1]);

        // Charging targets the pile point by id; stopping it one step in ends at IDLE instead of
        // FINISHED.
        assertTrue(client.startAutoCharge("pile").isSuccess());
        idle(1);
        assertTrue(client.stopNavigateOrAutoCharge().isSuccess());
        idle(20);
        assertEquals("NEW_TARGET NAVIGATING FINISHED NEW_TARGET NAVIGATING IDLE", navigateStatuses());
        assertEquals("Pile", client.getNavigateInfo().getTargetPoint().getName());
    }

    @Test
    public void switchesMap() throws Exception {
        // m9 is not in MAPS, so that switch fails; each attempt still produces a callback event,
        // the failure first.
        assertFalse(client.switchMap("m9", "9").isSuccess());
        assertTrue(client.switchMap("m2", "2").isSuccess());
        idle(0);
        List<OnSwitchMapCallbackEvent> callbacks = of(OnSwitchMapCallbackEvent.class);
        assertFalse(callbacks.get(0).isSuccess());
        assertTrue(callbacks.get(1).isSuccess());
        assertFalse(client.startCruise(0).isSuccess()); // map m2 has no cruise path
    }

    @Test
    public void cruisesWithItsControls() throws Exception {
        // An unknown path name fails, while index 0 picks Round.
        assertFalse(client.startCruise("none", 0).isSuccess());
        assertTrue(client.startCruise(0).isSuccess());
        idle(1);
        assertTrue(client.pauseCruise().isSuccess());
        assertTrue(client.resumeCruise().isSuccess());
        assertTrue(client.forwardNextTargetPoint().isSuccess());
        assertTrue(client.forwardPreviousTargetPoint().isSuccess());
        idle(20);
        // Each cruise event as status:point. After the pause and resume, forwarding jumps to Pile
        // and going back returns to Lab, before the path runs on to Pile and finishes.
        assertEquals("START:Hall NAVIGATING:Hall NAVIGATING:Lab PAUSING:Lab NAVIGATING:Lab NAVIGATING:Pile"
                + " NAVIGATING:Lab NAVIGATING:Pile FINISHED:Pile", of(OnCruiseInfoChangedEvent.class).stream()
                .map(e -> e.getCruiseInfo().getCruiseStatus() + ":" + e.getCruiseInfo().getCurrentTargetPoint().getName())
                .collect(Collectors.joining(" ")));

        // Starting by name with index 1 begins at the path's second point, Lab, and stopping keeps
        // that point in the cruise info.
        assertTrue(client.startCruise("Round", 1).isSuccess());
        assertTrue(client.stopCruise().isSuccess());
        CruiseInfo info = client.getCruiseInfo();
        assertEquals("c1", info.getCruisePathId());
        assertEquals("Lab", info.getCurrentTargetPoint().getName());
    }

    @Test
    public void waitsForTheEntranceToOpen() throws Exception {
        assertTrue(client.startNavigateByPointId("p3").isSuccess());
        // Office carries entrance door1, so navigating to p3 first asks for an entrance to open;
        // the event's entrance id reads p3 here.
        assertEquals("p3", of(OnRequestOpenEntranceEvent.class).get(0).getEntranceId());
        client.notifyEntranceStatusInfo(new EntranceStatusInfo("door1", NavigationConstants.ENTRANCE_STATUS_OPENING));
        idle(20);
        // While the entrance is only OPENING, navigation stays at NEW_TARGET through twenty steps.
        assertEquals("NEW_TARGET", navigateStatuses());

        client.notifyEntranceStatusInfo(new EntranceStatusInfo("door1", NavigationConstants.ENTRANCE_STATUS_OPENED));
        idle(20);
        // Once the entrance is OPENED, navigation runs to FINISHED and a close request for p3
        // follows.
        assertEquals(NavigateStatus.FINISHED, client.getNavigateInfo().getNavigateStatus());
        assertEquals("p3", of(OnRequestCloseEntranceEvent.class).get(0).getEntranceId());
    }

    @Test
    public void callWhileDisconnectedThrowsAndReconnects() throws Exception {
        // Calling the recorded connection's disconnect callback directly mimics the service
        // dropping.
        shadowOf(getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(SERVICE);
        assertEquals(1, of(OnNavigationClientDisconnectedEvent.class).size());

        // A call while disconnected throws RemoteException and starts a reconnect, which idle(0)
        // then completes.
        assertThrows(RemoteException.class, () -> client.getMapInfo());
        idle(0);
        assertEquals(2, of(OnNavigationClientConnectedEvent.class).size());
        assertEquals("F1", client.getMapInfo().getMapVoList().get(0).getMapName());
    }
}
