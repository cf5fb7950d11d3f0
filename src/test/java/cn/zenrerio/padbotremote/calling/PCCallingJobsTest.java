package cn.zenrerio.padbotremote.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class PCCallingJobsTest {

    private Intent call;

    @Before
    public void aliceCallsBob() {
        LoginInfo.getInstance().setUsername("alice");
        DataContainer.getInstance().setIntegratedEquipmentVoList(new ArrayList<>());
        CallingNotifyVo vo = new CallingNotifyVo();
        vo.setCallingReqId("r1");
        vo.setInitiator("alice");
        vo.setReceiver("bob");
        vo.setServerArea("cn");
        vo.setReceiverAppVersion(30800);
        vo.setReceiverRobotVersion(2000);
        call = new Intent().putExtra("callingRequest", vo);
    }

    @Test
    public void easemobCallReachesPeerAndClosesWhenPeerHangsUp() {
        EasemobManager.getInstance().loginEaseMob();
        Activity screen = Robolectric.buildActivity(PCCallingEasemobActivity.class, call).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("inbot_bob", HyphenateHub.callPeer());

        HyphenateHub.answer();
        HyphenateHub.hangUp();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void icelinkCallShowsPeerVideoAndClosesWhenPeerLeaves() {
        Activity screen = Robolectric.buildActivity(PCCallingIcelinkActivity.class, call).setup().get();
        Conference peer = new Conference("peer", new Stream[0]);
        peer.join("r1");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.icelink_container)).getChildCount());

        peer.leave();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }
}
