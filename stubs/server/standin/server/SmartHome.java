/*
 * Stand-in for the app's cloud server (part of CloudServer): the smart homes users saved from a
 * LifeSmart account (devices, remotes and scenes as the app sends them, their custom names) and the
 * robots a user let use that home. In-memory state built from what the app sends.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.zenrerio.padbotlib.domain.*;

import static standin.server.CloudServer.ROUTES;
import static standin.server.CloudServer.code;

final class SmartHome {

    static final class Home {
        List<SmartHomeDeviceVo> devices;
        List<SmartHomeRemoteVo> remotes;
        List<SmartHomeSceneVo> scenes;
        /** Names the user gave, by agt + "/" + device, remote or scene id: {name, switch 1, 2, 3}. */
        final Map<String, String[]> names = new HashMap<>();
        final Set<String> robots = new HashSet<>();
    }

    static final Map<String, Home> homes = new HashMap<>(); // by username + "/" + LifeSmart user id

    private SmartHome() {
    }

    static Home home(CloudServer.Req r) {
        return homes.computeIfAbsent(r.p("un") + "/" + r.p("ti"), k -> new Home());
    }

    static <T> List<T> list(String json, TypeToken<List<T>> type) {
        List<T> list = json == null ? null : new Gson().<List<T>>fromJson(json, type.getType());
        return list == null ? new ArrayList<>() : list;
    }

    static Object name(CloudServer.Req r, String id, String... names) {
        home(r).names.put(r.p("la") + "/" + id, names);
        return code(10000);
    }

    static void register() {
        // The home as the app read it from LifeSmart, with the names the user gave, and the user's robots.
        ROUTES.put("smarthome/smartHomeDeviceSave", r -> {
            Home home = home(r);
            home.devices = list(r.p("dj"), new TypeToken<List<SmartHomeDeviceVo>>() {});
            home.remotes = list(r.p("rj"), new TypeToken<List<SmartHomeRemoteVo>>() {});
            home.scenes = list(r.p("sj"), new TypeToken<List<SmartHomeSceneVo>>() {});
            String[] none = new String[4];
            for (SmartHomeDeviceVo d : home.devices) {
                String[] n = home.names.getOrDefault(d.getAgt() + "/" + d.getMe(), none);
                d.setCustomDeviceName(n[0]);
                d.setL1(n[1]);
                d.setL2(n[2]);
                d.setL3(n[3]);
            }
            for (SmartHomeRemoteVo d : home.remotes) {
                d.setCustomName(home.names.getOrDefault(d.getAgt() + "/" + d.getAiName(), none)[0]);
            }
            for (SmartHomeSceneVo d : home.scenes) {
                d.setCustomName(home.names.getOrDefault(d.getAgt() + "/" + d.getId(), none)[0]);
            }
            List<SmartHomeRobotVo> robots = new ArrayList<>();
            for (Robots.Robot robot : Robots.robots.values()) {
                if (robot.relation.containsKey(r.p("un"))) {
                    SmartHomeRobotVo vo = new SmartHomeRobotVo();
                    vo.setRobotUsername(robot.username);
                    vo.setNickname(robot.nickname);
                    vo.setRobotSerialNumber(robot.serialNumber);
                    vo.setAuth(home.robots.contains(robot.username));
                    robots.add(vo);
                }
            }
            SmartHomeAuthResult res = new SmartHomeAuthResult(r.p("un"), r.p("ti"), robots, home.devices, home.remotes);
            res.setSceneList(home.scenes);
            res.setMessageCode(10000);
            return res;
        });
        ROUTES.put("smarthome/smartHomeRobotAuthSave", r -> {
            home(r).robots.add(r.p("ru"));
            return code(10000);
        });
        ROUTES.put("smarthome/smartHomeRobotAuthCancel", r -> {
            home(r).robots.remove(r.p("ru"));
            return code(10000);
        });
        ROUTES.put("smarthome/smartHomeCustomDeviceNameSave", r -> name(r, r.p("lm"), r.p("cn"), r.p("l1"), r.p("l2"), r.p("l3")));
        ROUTES.put("smarthome/smartHomeCustomRemoteNameSave", r -> name(r, r.p("ai"), r.p("cn")));
        ROUTES.put("smarthome/smartHomeCustomSceneNameSave", r -> name(r, r.p("si"), r.p("cn")));
    }
}
