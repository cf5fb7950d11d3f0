/*
 * Covers managing the people who use a robot: granting admin, authorising and deleting a user from
 * the friend manager, and handing the robot's admin to another user or to an account found by
 * phone number. The setup creates a second account, signs in as the owner, adds a P3 robot and
 * makes the second account a user of it. Each step is checked through the request parameter that
 * names the target account. Each test signs out afterwards.
 */
package cn.zenrerio.padbotremote.robot;

import static cn.zenrerio.padbotremote.robot.Robo.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;
import cn.zenrerio.padbotremote.onvif.MiscKit;
import cn.zenrerio.padbotremote.service.PCSyncInfoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.server.CloudServer;

/** J2 users of a robot, J3 admin handed to one of them, J4 admin handed to an account found by phone. */
@RunWith(cn.zenrerio.AppTestRunner.class)
public class RobotUsersJobsTest {

    @After
    public void signOut() {
        LoginInfo.destroy();   // later tests start signed out, as a fresh app does
    }

    /**
     * other is created before owner signs in, so owner is the account signed in when the tests
     * run.
     */
    private String owner, other;
    private UserVo robot;

    @Before
    public void robotWithTwoUsers() {
        other = user();
        owner = login();
        robot = robot(owner, "P3");
        // The second account becomes a user of the robot through the friend service, so the
        // manager lists two rows.
        FriendService.getInstance().addFriendByQrcodeToServer(other, qr);
    }

    private ListView users(Activity a, int rows) {
        ListView list = a.findViewById(R.id.friend_list_view);
        // Header and footer views are left out: an adapter count of 4 with one header and one
        // footer gives 2 rows.
        await(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == rows);
        return list;
    }

    private Activity manager() {
        Activity a = settings(robot);
        click(a, R.id.friend_manager_layout);
        return open(a, PCFriendManagerActivity.class);
    }

    @Test
    public void managerGrantsAdminAuthorisesAndDeletesUser() {
        Activity a = manager();
        ListView list = users(a, 2);
        // Row 1 is the other user; each swipe on it must send a request naming other, as fu or f.
        swipe(list, 1, 0);
        assertEquals(other, sent("cloudserver/authRobotFriendAdmin", robot.getUsername()).p("fu"));
        swipe(list, 1, 1);
        assertEquals(other, sent("cloudserver/authRobotFriendControlByAdmin", robot.getUsername()).p("f"));
        swipe(list, 1, 3);
        assertEquals(other, sent("cloudserver/deleteRobotSFriendByAdmin", robot.getUsername()).p("f"));
        // After the delete only one row may remain.
        users(a, 1);
    }

    @Test
    public void adminTransferToRobotUserReturnsToMain() {
        Activity a = manager();
        swipe(users(a, 2), 0, 2);
        Activity t = open(a, PCTransferAdminActivity.class);
        ((ListView) t.findViewById(R.id.admin_user_list_view)).performItemClick(null, 0, 0);
        navRight(t, R.id.select_admin_navigation_bar);
        clickPopup(R.id.popup_right_button);
        assertEquals(other, sent("cloudserver/changeRobotAdmin", robot.getUsername()).p("fu"));
        // next(t) may still be null while the transfer completes, so the check waits for it.
        await("main opened", () -> {
            Intent i = next(t);
            return i != null && i.getComponent().getClassName().equals(PCMainFragmentActivity.class.getName());
        });
    }

    @Test
    public void adminTransferToAccountFoundByPhone() {
        String stranger = user();
        // The owner's user setting carrying 2101 is what the await below looks for in the locally
        // kept settings.
        CloudServer.addUserSetting(owner, "2101");
        MiscKit.forget(PCSyncInfoService.class);   // it keeps an earlier test's application
        PCSyncInfoService.getInstance(app()).LoadUserSetting();   // as the login does
        // String.valueOf turns a missing setting into the text null, so the check waits instead of
        // throwing.
        await("settings kept", () -> String.valueOf(UserService.getInstance().getUserSettingFromLocal(app())).contains("2101"));
        Activity a = settings(robot);
        // The transfer entry must be visible on the settings screen before it is used.
        assertTrue(shown(a, R.id.transfer_manager_layout));
        click(a, R.id.transfer_manager_layout);
        Activity t = open(a, PCTransferRobotAdminActivity.class);
        navRight(t, R.id.transfer_robot_admin_navigation_bar);   // nobody picked yet
        awaitToast("Please select the new admin");
        ((EditText) t.findViewById(R.id.et_phone)).setText("19900000000");
        click(t, R.id.search_button);
        await("nobody found", () -> shown(t, R.id.tv_no_data_message));
        assertEquals("No user found with this phone number", text(t, R.id.tv_no_data_message));
        ((EditText) t.findViewById(R.id.et_phone)).setText(stranger);
        click(t, R.id.search_button);
        // The found account is shown with the nickname N followed by its account name.
        await("user found", () -> text(t, R.id.tv_user_nick_name).equals("N" + stranger));
        click(t, R.id.cv_search_user);
        navRight(t, R.id.transfer_robot_admin_navigation_bar);
        clickPopup(R.id.popup_right_button);
        assertEquals(stranger, sent("cloudserver/changeRobotAdminToStranger", robot.getUsername()).p("fu"));
    }
}
