/*
 * Drives the two PC calling screens under Robolectric, from a call request in which alice calls
 * bob. Setup logs in as alice and packs the request into an intent, and each test opens one screen
 * with that intent. The Easemob test logs in to Easemob before building its screen, checks which
 * peer was dialled, and then has the HyphenateHub peer answer and hang up. The IceLink test joins
 * a peer conference under the request id and checks that one video view appears, then has the peer
 * leave. Both tests end by waiting until the screen finishes.
 */
package cn.zenrerio.padbotremote.calling;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.domain.DataContainer;

import com.hyphenate.chat.HyphenateHub;

import fm.icelink.Conference;
import fm.icelink.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class PCCallingJobsTest {

    private Intent call;

    @Before
    public void aliceCallsBob() {
        LoginInfo.getInstance().setUsername("alice");
        // An empty list is stored so that DataContainer holds no integrated equipment for this
        // call.
        DataContainer.getInstance().setIntegratedEquipmentVoList(new ArrayList<>());
        CallingNotifyVo vo = new CallingNotifyVo();
        vo.setCallingReqId("r1");
        vo.setInitiator("alice");
        vo.setReceiver("bob");
        vo.setServerArea("cn");
        vo.setReceiverAppVersion(30800);
        vo.setReceiverRobotVersion(2000);
        // Both activities are built with this intent, so they read the request from its
        // "callingRequest" extra.
        call = new Intent().putExtra("callingRequest", vo);
    }

    @Test
    public void easemobCallReachesPeerAndClosesWhenPeerHangsUp() {
        // Easemob is logged in ahead of the screen's setup.
        EasemobManager.getInstance().loginEaseMob();
        Activity screen = Robolectric.buildActivity(PCCallingEasemobActivity.class, call).setup().get();
        CallKit.waitFor(() -> HyphenateHub.callPeer() != null);
        // The dialled peer is the receiver's name with an "inbot_" prefix: bob becomes inbot_bob.
        assertEquals("inbot_bob", HyphenateHub.callPeer());

        // The peer answers and then hangs up, and the screen must then finish on its own.
        HyphenateHub.answer();
        HyphenateHub.hangUp();
        CallKit.waitFor(screen::isFinishing);
    }

    @Test
    public void icelinkCallShowsPeerVideoAndClosesWhenPeerLeaves() {
        Activity screen = Robolectric.buildActivity(PCCallingIcelinkActivity.class, call).setup().get();
        Conference peer = new Conference("peer", new Stream[0]);
        // The peer joins under the request id set in setup, "r1".
        peer.join("r1");
        CallKit.waitFor(() -> ((ViewGroup) screen.findViewById(R.id.icelink_container)).getChildCount() > 0);
        // Exactly one child is expected, the video view of the single peer.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.icelink_container)).getChildCount());

        peer.leave();
        CallKit.waitFor(screen::isFinishing);
    }
}
