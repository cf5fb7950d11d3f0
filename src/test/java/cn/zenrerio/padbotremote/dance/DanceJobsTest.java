/*
 * Checks the robot dancing screen against CloudServer. Setup logs in through MiscKit, adds two P3
 * robots and one S2 robot to the user, and loads the user's robot friends from the server into
 * LoginInfo before the screen is built. Only the two P3 robots are expected on the grid. One test
 * picks a track from the song popup, selects both robots, starts and stops the dance, and checks
 * the pushRobotDance requests and the dancers saved on the device. The other test taps start with
 * no robot selected and expects a prompt and no request.
 */
package cn.zenrerio.padbotremote.dance;

import static cn.zenrerio.padbotremote.onvif.MiscKit.last;
import static cn.zenrerio.padbotremote.onvif.MiscKit.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.service.DanceService;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.dance.activity.PCRobotDancingActivity;
import cn.zenrerio.padbotremote.onvif.MiscKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import standin.server.CloudServer;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class DanceJobsTest {
    private Activity screen;
    private String first;
    private String second;

    @Before
    public void twoDancersAndLastTrack() {
        String me = MiscKit.login();
        // Serials built from nanoTime keep these robots apart from those of other tests on the
        // same server.
        first = "DA" + System.nanoTime();
        second = "DB" + System.nanoTime();
        CloudServer.addRobot(me, first, "P3");
        CloudServer.addRobot(me, second, "P3");
        CloudServer.addRobot(me, "DS" + System.nanoTime(), "S2");
        // The friend list goes into LoginInfo before the screen is built.
        LoginInfo.getInstance().setFriendList(FriendService.getInstance().getAllRobotFriendFromServer(me).getUserVoList());
        screen = Robolectric.buildActivity(PCRobotDancingActivity.class).setup().get();
    }

    /**
     * Waits until the grid shows exactly two robots, so the S2 robot must be left out, then clicks
     * the cell at the position.
     */
    private void tapRobot(int position) {
        RecyclerView grid = screen.findViewById(R.id.dance_robot_recycler_view);
        until("robot grid", () -> grid.getChildCount() == 2);
        grid.getChildAt(position).performClick();
    }

    @Test
    public void selectedRobotsDanceToChosenTrackAndStop() {
        // Waits for the track list request and lets its answer be handled before the song popup is
        // opened.
        MiscKit.sent("cloudserver/loadDanceTrackList");
        MiscKit.settle();
        screen.findViewById(R.id.song_change_text_view).performClick();
        PopupWindow songs = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ListView list = songs.getContentView().findViewById(R.id.dance_track_list_view);
        // Four rows are expected, and row 2 is the Tango track; picking it must close the popup
        // and update the song name.
        until("tracks", () -> list.getChildCount() == 4);
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertFalse(songs.isShowing());
        assertTrue(((TextView) screen.findViewById(R.id.current_song_name_text_view)).getText().toString().endsWith("Tango"));

        tapRobot(0);
        tapRobot(1);
        screen.findViewById(R.id.start_dancing_image_view).performClick();
        // The start order carries at=1 and the track id "track-Tango", and it lists both serials,
        // joined by commas in grid order, under ru and under sn.
        CloudServer.Req start = MiscKit.sent("cloudserver/pushRobotDance");
        assertEquals("1", start.params.get("at"));
        assertEquals("track-Tango", start.params.get("ti"));
        assertEquals(first + "," + second, start.params.get("ru"));
        assertEquals(first + "," + second, start.params.get("sn"));
        until("start toast", () -> screen.getString(R.string.dance_prepare_for_start_dance).equals(MiscKit.toast()));
        // Both selected robots are saved on the device as the last dancers.
        List<?> saved = DanceService.getInstance().getLastDanceUserVoListToLocal(screen);
        assertEquals(2, saved.size());

        screen.findViewById(R.id.stop_dancing_text_view).performClick();
        // Stop is the same action with at=0, so until waits for the latest pushRobotDance request
        // to carry that value.
        until("stop order", () -> "0".equals(last("cloudserver/pushRobotDance").params.get("at")));
        assertEquals(first + "," + second, last("cloudserver/pushRobotDance").params.get("ru"));
    }

    @Test
    public void startWithoutRobotAsksForOne() {
        // With nothing selected, the start tap shows only the prompt toast.
        screen.findViewById(R.id.start_dancing_image_view).performClick();
        assertEquals(screen.getString(R.string.dance_please_select_the_robot), MiscKit.toast());
        // After settling, no dance push may have reached the server.
        MiscKit.settle();
        assertNull(last("cloudserver/pushRobotDance"));
    }
}
