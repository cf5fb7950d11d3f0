package cn.zenrerio.padbotremote.callingtmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotremote.calling.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class CallingSmokeTmpTest {
    private void run(Class<? extends Activity> c) {
        LoginInfo.getInstance().setUsername("alice");
        cn.zenrerio.padbotremote.domain.DataContainer.getInstance().setIntegratedEquipmentVoList(new java.util.ArrayList<>());
        EasemobManager.getInstance().loginEaseMob();
        ShadowLooper.idleMainLooper();
        CallingNotifyVo vo = new CallingNotifyVo();
        vo.setCallingReqId("r1"); vo.setInitiator("alice"); vo.setReceiver("bob"); vo.setServerArea("cn");
        vo.setCallingTool("1"); vo.setReceiverAppVersion(30800); vo.setReceiverRobotVersion(2000); vo.setReceiverRobotConnect("1");
        Intent i = new Intent(); i.putExtra("callingRequest", vo);
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("SMOKE OK " + c.getSimpleName() + " finishing=" + a.isFinishing() + " peer=" + com.hyphenate.chat.HyphenateHub.callPeer());
            if (c == PCCallingEasemobActivity.class || c == PCMessageEasemobActivity.class) {
                com.hyphenate.chat.HyphenateHub.answer();
                ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
                System.out.println("SMOKE sent " + com.hyphenate.chat.HyphenateHub.sent());
                com.hyphenate.chat.HyphenateHub.hangUp();
                ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
                System.out.println("SMOKE after hangup finishing=" + a.isFinishing());
            }
            if (c == PCCallingIcelinkActivity.class || c == PCMessageIcelinkActivity.class) {
                android.view.ViewGroup box = a.findViewById(cn.zenrerio.padbotremote.R.id.icelink_container);
                fm.icelink.Conference far = new fm.icelink.Conference("x", new fm.icelink.Stream[0]);
                far.join("r1");
                ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
                System.out.println("SMOKE linked, container children=" + (box == null ? -1 : box.getChildCount()) + " " + far);
                far.leave();
                ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
                System.out.println("SMOKE after leave finishing=" + a.isFinishing());
            }
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + c.getSimpleName());
            t.printStackTrace(System.out);
        }
    }
    @Test public void ce() { run(PCCallingEasemobActivity.class); }
    @Test public void ci() { run(PCCallingIcelinkActivity.class); }
    @Test public void me() { run(PCMessageEasemobActivity.class); }
    @Test public void mi() { run(PCMessageIcelinkActivity.class); }
    @Test public void snd() { run(PCCallingSendActivity.class); }
    @Test public void rcv() { run(PCCallingReceiveActivity.class); }
}
