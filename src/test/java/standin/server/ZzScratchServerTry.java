package standin.server;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;
import cn.zenrerio.padbotlib.domain.*;
import cn.zenrerio.padbotlib.service.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class ZzScratchServerTry {
    static { CloudServer.start(); }

    @Test
    public void flows() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        UserService us = UserService.getInstance();
        assertEquals(20008, us.validatePhoneNumber("86", "139").getMessageCode());
        assertEquals(10000, us.sendRegisterVerificationCode("86", "139").getMessageCode());
        assertEquals(10000, us.register("86", "139", "pw1", "Ann", CloudServer.smsCode("139")).getMessageCode());
        assertEquals(10003, us.login(ctx, "86", "139", "bad", "1", "d", "1", "gc").getMessageCode());
        LoginResult lr = us.login(ctx, "86", "139", "pw1", "1", "d", "1", "gc");
        assertEquals(10000, lr.getMessageCode());
        cn.zenrerio.padbotlib.domain.LoginInfo.getInstance().setLoginUuid(lr.getLoginUuid());
        cn.zenrerio.padbotlib.domain.LoginInfo.getInstance().setUsername(lr.getUsername());
        System.out.println("LOGIN " + lr.getUsername() + " " + lr.getLoginUuid());
        String qr = CloudServer.addRobot(null, "SNX", "X3");
        ScanQrcodeResult sq = FriendService.getInstance().bindRobotByQrcodeToServer("139", "RB-77", "");
        assertEquals(10000, sq.getMessageCode());
        UserVoListResult l = FriendService.getInstance().getAllRobotFriendFromServer("139");
        assertEquals(1, l.getUserVoList().size());
        assertEquals(1, l.getUserVoList().get(0).getAdminRelation());
        final List<String> pushed = new ArrayList<>();
        PushHub.register("c1", pushed::add);
        PushHub.bind("c1", "RB-77");
        CallingRequestVoResult cr = CallingRequestService.getInstance().sendCallingRequestToServer("139", "RB-77", "1", "phone", false, "xg", "1", 1, true, "", "", 0);
        assertEquals(10000, cr.getMessageCode());
        System.out.println("PUSHED " + pushed);
        assertEquals(50000, CallingRequestService.getInstance().sendCallingRequestToServer("139", "RB-77", "1", "phone", false, "xg", "1", 1, true, "", "", 0).getMessageCode());
        CallingNotifyVoResult n = CallingRequestService.getInstance().getCallingRequestFromServer("139", cr.getCallingRequestVo().getCallingReqId());
        assertEquals("RB-77", n.getCallingNotifyVo().getReceiver());
        cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult maps = RobotService.getInstance().loadMapList("RB-77");
        assertEquals(10000, maps.getMessageCode());
        System.out.println("MAP " + maps.getMapVoList().get(0).getImageUrl());
        System.out.println("REQ " + CloudServer.requests().size() + " UNKNOWN " + CloudServer.unknownActions());
    }
}
