package cn.zenrerio.padbotremote.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.LastLoginInfo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.LoginResult;
import cn.zenrerio.padbotlib.domain.RequestCruisePathVo;
import cn.zenrerio.padbotlib.domain.RequestCruisePointVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.NavigationService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCNavigationActivity;
import cn.zenrerio.padbotremote.robot.navigate.view.TargetPointView;
import cn.zenrerio.padbotremote.ui.listview.view.SwipeMenuView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.CloudServer;

/** Shared steps of the robot-area job tests: a logged-in user with a robot, and waiting on the app. */
final class Robo {

    private static int seq;
    /** The bind QR code of the last robot made. */
    static String qr;

    private Robo() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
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
        LastLoginInfo last = new LastLoginInfo();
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
        RobotTargetPointVo vo = new RobotTargetPointVo(null, name, x, y);
        vo.setTargetPointType(type);
        return RobotService.getInstance().indoorMapTargetPointSaveOrUpdate(robot.getUsername(), JsonUtils.objectToJson(vo), "", "")
                .getRobotTargetPointVo().getId();
    }

    /** A cruise path through the points, saved through the app's NavigationService; answers its id. */
    static String path(UserVo robot, String name, String... pointIds) {
        List<RequestCruisePointVo> points = new ArrayList<>();
        for (String id : pointIds) {
            RequestCruisePointVo p = new RequestCruisePointVo();
            p.setPointId(id);
            p.setIndex(points.size());
            points.add(p);
        }
        RequestCruisePathVo vo = new RequestCruisePathVo(true, points);
        vo.setPathName(name);
        return NavigationService.getInstance().saveCruisePath(robot.getRobotSerialNumber(), vo)
                .getData().getId();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
    }

    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(15, TimeUnit.MILLISECONDS); // the app's clock runs as time passes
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
                if (r.path.equals(path) && r.params.values().containsAll(Arrays.asList(values))) {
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

    /** The robot settings screen as the robot list opens it, once it shows the robot's config and settings. */
    static Activity settings(UserVo robot) {
        Intent i = new Intent().putExtra("selectFriendUsername", robot.getUsername());
        Activity a = Robolectric.buildActivity(PCRobotConfigActivity.class, i).setup().get();
        sent("cloudservice/loadRobotSetting", robot.getRobotSerialNumber());
        await("config shown", () -> text(a, R.id.robot_battery_value_tv).equals("100%"));
        return a;
    }

    /** The navigation screen as the robot list opens it, once its map shows the served image. */
    static Activity navigation(UserVo robot) {
        Intent i = new Intent().putExtra("robotUsername", robot.getUsername())
                .putExtra("serialNumber", robot.getRobotSerialNumber()).putExtra("robotVo", JsonUtils.objectToJson(robot));
        Activity a = Robolectric.buildActivity(PCNavigationActivity.class, i).setup().get();
        sent("robotnavigation/robotNavStartPushNavigationInfoToAdmin", robot.getUsername());
        sent("indoormap/loadIndoorMapList", robot.getRobotSerialNumber());
        await("map shown", () -> mapImage(a) != null && text(a, R.id.map_name_tv).contains("Map 1"));
        return a;
    }

    /** The view of the tab shown. */
    static View tab(Activity a) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null) {
                return f.getView();
            }
        }
        return a.getWindow().getDecorView();
    }

    static View map(Activity a) {
        return tab(a).findViewById(R.id.navigation_map_iv);
    }

    /** The served map image as the shown tab's map has it. */
    static Drawable mapImage(Activity a) {
        ImageView image = tab(a).findViewById(R.id.map_image_view);
        return image == null || !image.isShown() ? null : image.getDrawable();
    }

    /** The target points the shown tab's map draws. */
    static List<View> pointViews(Activity a) {
        ViewGroup map = (ViewGroup) map(a);
        List<View> points = new ArrayList<>();
        for (int i = 0; map != null && i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof TargetPointView) {
                points.add(map.getChildAt(i));
            }
        }
        return points;
    }

    /** The screen the activity opened, started as Android would. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent i = next(from);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        Parcel p = Parcel.obtain();   // Android parcels every intent it starts
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        i = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Taps the right-hand button of a NavigationBar. */
    static void navRight(Activity a, int barId) {
        a.findViewById(barId).findViewWithTag(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void navBack(Activity a, int barId) {
        a.findViewById(barId).findViewWithTag(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view with the id in whichever open window (popup) holds it, or null. */
    static View inWindows(int id) {
        ShadowLooper.idleMainLooper();
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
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
        assertNotNull("no open window holds the view", hit);
        hit.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String windowText(int id) {
        View v = inWindows(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    static void confirmAlert() {
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The list's own rows (without its header and footer rows). */
    static ListAdapter rows(ListView list) {
        ListAdapter ad = list.getAdapter();
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    /** Row `index` of the list as its adapter draws it. */
    static View row(ListView list, int index) {
        return rows(list).getView(index, null, list);
    }

    /** Taps the load-more footer of an XListView. */
    static void loadMore(ListView list) {
        ListAdapter ad = list.getAdapter();
        ((ViewGroup) ad.getView(ad.getCount() - 1, null, list)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps item `index` of the swipe menu of list row `row`. */
    static void swipe(ListView list, int row, int index) {
        ViewGroup v = (ViewGroup) row(list, row);
        for (int c = 0; c < v.getChildCount(); c++) {
            if (v.getChildAt(c) instanceof SwipeMenuView) {
                ((ViewGroup) v.getChildAt(c)).getChildAt(index).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Row `index` of a RecyclerView, once the list shows it. */
    static View row(Activity a, int listId, int index) {
        RecyclerView list = a.findViewById(listId);
        await("row " + index, () -> list.findViewHolderForAdapterPosition(index) != null);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    static int rows(Activity a, int listId) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(listId)).getAdapter();
        return ad == null ? 0 : ad.getItemCount();
    }

    static Intent next(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }
}
