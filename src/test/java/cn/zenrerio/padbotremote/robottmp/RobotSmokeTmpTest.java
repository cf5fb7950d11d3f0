package cn.zenrerio.padbotremote.robottmp;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class RobotSmokeTmpTest {
    private void run(String n, Intent i) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("cn.zenrerio.padbotremote.robot." + n);
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("SMOKE OK " + n + " finishing=" + a.isFinishing());
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + n);
            t.printStackTrace(System.out);
        }
    }

    @Test public void all() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setTheme(cn.zenrerio.padbotremote.R.style.AppTheme);
        for (java.lang.reflect.Field f : cn.zenrerio.padbotremote.R.layout.class.getFields()) {
            String n = f.getName();
            if (!java.util.Arrays.asList(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/robot-res/layouts.txt"))).split(",")).contains(n)) continue;
            try {
                LayoutInflater.from(host).inflate(f.getInt(null), new FrameLayout(host), false);
                System.out.println("INFLATE OK " + n);
            } catch (Throwable t) {
                System.out.println("INFLATE FAIL " + n + ": " + t);
                Throwable c = t; while (c.getCause() != null) c = c.getCause();
                System.out.println("   cause " + c);
            }
        }
        LoginInfo.getInstance().setUsername("alice");
        LoginInfo.getInstance().setLoginUuid("u");
        UserVo vo = new UserVo(); vo.setUsername("robot1"); vo.setRobotSerialNumber("PS0001"); vo.setRobotModel("X1");
        vo.setNickname("Robo"); vo.setAdminRelation(1); vo.setIsBind(true); vo.setNavigateType(1);
        List<UserVo> friends = new ArrayList<>(); friends.add(vo);
        LoginInfo.getInstance().setFriendList(friends);
        Intent i = new Intent();
        i.putExtra("selectFriendUsername", "robot1");
        i.putExtra("robotUsername", "robot1"); i.putExtra("serialNumber", "PS0001"); i.putExtra("robotModel", "X1");
        i.putExtra("robotVo", JsonUtils.objectToJson(vo)); i.putExtra("selectedRobotJson", JsonUtils.objectToJson(vo));
        i.putExtra("mRobotVo", JsonUtils.objectToJson(vo));
        i.putExtra("targetVo", JsonUtils.objectToJson(new RobotTargetPointVo(null, null, 10, 10)));
        i.putExtra("mapId", "m1"); i.putExtra("mapJson", "{}"); i.putExtra("mapListJson", "[]"); i.putExtra("selectedMapID", "m1");
        i.putExtra("RobotSerialNumber", "PS0001"); i.putExtra("RobotUsername", "robot1"); i.putExtra("robotSerialNumber", "PS0001");
        i.putExtra("robotCruisePathVo", "null"); i.putExtra("CruisePerformId", "p1"); i.putExtra("cruiseSpeech", "hi");
        i.putExtra("SelectedIndexs", new ArrayList<Integer>());
        i.putExtra("modifyNicknameUserVo", vo); i.putExtra("managerFriendVo", vo); i.putExtra("selectFriendVo", vo);
        i.putExtra("sleepFriendVo", vo); i.putExtra("robotUserVo", vo); i.putExtra("friendVo", vo);
        i.putExtra("robotSettingAutoLightVo", "{}"); i.putExtra("listJson", "[]");
        String[] names = {"PCRobotConfigActivity", "PCModifyRobotNicknameActivity", "PCFriendManagerActivity", 
            "PCTransferRobotAdminActivity", "PCWelcomeWorkEditActivity", "PCAdvertisingEditActivity", "PCLightTurnOnThresholdActivity",
            "PCLightTurnOffThresholdActivity", "PCDeliveryRecordActivity", "PCRobotControlActivity", "PCRobotLocalControlActivity",
            "PCRobotMapActivity", "PCRobotMapEditActivity",  "PCMapEditActivity",
            "navigate.activity.PCNavigationActivity", "navigate.activity.PCCleanRobotActivity", "navigate.activity.PCCruisePathListActivity",
             "navigate.activity.PCCruiseTaskListActivity", "navigate.activity.PCCruiseTaskEditActivity",
            "navigate.activity.PCCruiseRepeatDayAcitivity", "navigate.activity.PCCruiseSpeechActivity", "navigate.activity.PCCruiseStartActivity",
            "navigate.activity.PCCruiseRecordActivity", "navigate.activity.PCTemperatureRecordActivity", "navigate.activity.PCMapSwitchActivity",
            "navigate.activity.PCNavigationPathListActivity", "navigate.fragment.PositionEditActivity"};
        for (String n : names) run(n, i);
    }
}
