package cn.zenrerio.padbotremote.robot;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.LoginResult;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.UserService;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.CloudServer;

/** Shared steps of the robot-area job tests: a logged-in user with a robot, and waiting on the app. */
final class Robo {

    private static int seq;
    /** The bind QR code of the last robot made. */
    static String qr;

    private Robo() {
    }

    static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** A new registered user; answers the username (its phone number). */
    static String user() {
        String phone = "1380" + System.nanoTime() % 10000000;
        return CloudServer.addUser("86", phone, "pw", "N" + phone);
    }

    /** A new user, logged in through the app's UserService and kept in LoginInfo as the login screen does. */
    static String login() {
        String phone = user();
        LoginResult r = UserService.getInstance().login(app(), "86", phone, "pw", "d", "1", "30800", "gc");
        LoginInfo.getInstance().setLoginUuid(r.getLoginUuid());
        LoginInfo.getInstance().setUsername(r.getUsername());
        LoginInfo.getInstance().setNickname(r.getNickname());
        cn.zenrerio.padbotlib.domain.LastLoginInfo last = new cn.zenrerio.padbotlib.domain.LastLoginInfo();
        last.setLoginState("1");
        last.setUsername(r.getUsername());
        last.setPassword("pw");
        last.setLoginUuid(r.getLoginUuid());
        UserService.getInstance().saveLastLoginInfo(app(), last);
        return r.getUsername();
    }

    /** A robot the user administers, loaded into the friend list as the robot list screen does. */
    static UserVo robot(String user, String model) {
        String sn = model + "T" + (++seq) + System.nanoTime() % 100000;
        qr = CloudServer.addRobot(user, sn, model);
        List<UserVo> list = FriendService.getInstance().getAllRobotFriendFromServer(user).getUserVoList();
        LoginInfo.getInstance().setFriendList(list);
        FriendService.getInstance().saveFriendListToLocal(app(), user, list);
        for (UserVo vo : list) {
            if (vo.getUsername().equals(sn)) {
                return vo;
            }
        }
        throw new AssertionError("robot not listed");
    }

    /** A target point on the robot's first map, saved through the app's RobotService; answers its id. */
    static String point(UserVo robot, String name, int type, int x, int y) {
        cn.zenrerio.componentnavigation.domain.RobotTargetPointVo vo =
                new cn.zenrerio.componentnavigation.domain.RobotTargetPointVo(null, name, x, y);
        vo.setTargetPointType(type);
        return cn.zenrerio.padbotlib.service.RobotService.getInstance().indoorMapTargetPointSaveOrUpdate(robot.getUsername(),
                cn.zenrerio.lib.util.JsonUtils.objectToJson(vo), "", "").getRobotTargetPointVo().getId();
    }

    /** A cruise path through the points, saved through the app's NavigationService; answers its id. */
    static String path(UserVo robot, String name, String... pointIds) {
        java.util.List<cn.zenrerio.padbotlib.domain.RequestCruisePointVo> points = new java.util.ArrayList<>();
        for (String id : pointIds) {
            cn.zenrerio.padbotlib.domain.RequestCruisePointVo p = new cn.zenrerio.padbotlib.domain.RequestCruisePointVo();
            p.setPointId(id);
            p.setIndex(points.size());
            points.add(p);
        }
        cn.zenrerio.padbotlib.domain.RequestCruisePathVo vo = new cn.zenrerio.padbotlib.domain.RequestCruisePathVo(true, points);
        vo.setPathName(name);
        return cn.zenrerio.padbotlib.service.NavigationService.getInstance().saveCruisePath(robot.getRobotSerialNumber(), vo)
                .getData().getId();
    }

    static void tap(View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.MILLISECONDS); // the app's clock runs as time passes
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The last request to the action that holds all the values among its params, once the app sent it. */
    static CloudServer.Req sent(String path, String... values) {
        CloudServer.Req[] hit = new CloudServer.Req[1];
        await(path, () -> {
            for (CloudServer.Req r : CloudServer.requests()) {
                if (r.path.equals(path) && r.params.values().containsAll(java.util.Arrays.asList(values))) {
                    hit[0] = r;
                }
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    static int count(String path, String value) {
        int n = 0;
        for (CloudServer.Req r : CloudServer.requests()) {
            if (r.path.equals(path) && r.params.containsValue(value)) {
                n++;
            }
        }
        return n;
    }

    static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The screen the activity opened, started as Android would. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = next(from);
        org.junit.Assert.assertEquals(cls.getName(), i.getComponent().getClassName());
        android.os.Parcel p = android.os.Parcel.obtain();   // Android parcels every intent it starts
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        i = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return org.robolectric.Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Taps the right-hand button of a NavigationBar. */
    static void navRight(Activity a, int barId) {
        a.findViewById(barId).findViewWithTag(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view with the id in whichever open window (popup) holds it, or null. */
    static View inWindows(int id) {
        ShadowLooper.idleMainLooper();
        android.view.WindowManagerGlobal g = android.view.WindowManagerGlobal.getInstance();
        View hit = null;
        for (String name : g.getViewRootNames()) {
            View root = g.getRootView(name);
            if (root != null && root.findViewById(id) != null) {
                hit = root.findViewById(id);
            }
        }
        return hit;
    }

    static void clickPopup(int id) {
        View hit = inWindows(id);
        org.junit.Assert.assertNotNull("no open window holds the view", hit);
        hit.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String windowText(int id) {
        View v = inWindows(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    static void confirmAlert() {
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps item `index` of the swipe menu of list row `row`. */
    static void swipe(android.widget.ListView list, int row, int index) {
        android.widget.ListAdapter ad = list.getAdapter();
        if (ad instanceof android.widget.HeaderViewListAdapter) {
            ad = ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter();
        }
        android.view.ViewGroup v = (android.view.ViewGroup) ad.getView(row, null, list);
        for (int c = 0; c < v.getChildCount(); c++) {
            if (v.getChildAt(c) instanceof cn.zenrerio.padbotremote.ui.listview.view.SwipeMenuView) {
                ((android.view.ViewGroup) v.getChildAt(c)).getChildAt(index).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Row `index` of a RecyclerView, once the list shows it. */
    static View row(Activity a, int listId, int index) {
        android.support.v7.widget.RecyclerView list = a.findViewById(listId);
        await("row " + index, () -> list.findViewHolderForAdapterPosition(index) != null);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    static int rows(Activity a, int listId) {
        android.support.v7.widget.RecyclerView.Adapter<?> ad = ((android.support.v7.widget.RecyclerView) a.findViewById(listId)).getAdapter();
        return ad == null ? 0 : ad.getItemCount();
    }

    static Intent next(Activity a) {
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
    }
}
