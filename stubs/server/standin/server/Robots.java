/*
 * Stand-in for the app's cloud server (part of CloudServer): robots and their users (bind by QR code,
 * unbind, robot users added, deleted and authorised, admin transfer, public robots), the state each
 * robot reports (online, versions, calling tools, camera), robot config and settings, and the robots'
 * questions. In-memory state built from what the app sends.
 */
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.zenrerio.componentnavigation.domain.CruisePathVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.padbotlib.domain.*;

import static standin.server.CloudServer.ROUTES;
import static standin.server.CloudServer.code;
import static standin.server.CloudServer.nextId;

/**
 * Keeps robots, their user relations and QR codes in static in-memory maps, and register puts
 * handlers into CloudServer.ROUTES that read request parameters and build result objects from that
 * state. Most handlers find their robot through robot(), which tries each given parameter key in
 * order, matching a username first and then a serial number. Many of them answer code 41000 when
 * no robot matches and 10000 otherwise. newRobot, called when a QR code is asked for an unknown
 * robot or an unknown code is scanned, gives the robot a fresh QR code and passes it to
 * Maps.newMap. clear empties both maps.
 */
final class Robots {

    static final int APP_VERSION = 30700;

    static final class Robot {
        String username, serialNumber, nickname, model, qrcode, logoId, photoMd5, cameraSerialNumber;
        String onlineState = "1", callingTool = "0", singleCallingTool = "0";
        int appVersion = APP_VERSION, navigateType = 2, navigationVersion = 10600;
        boolean isPublic, singleCalling, showUnlock, showAutoCharge;
        boolean showQuestion = true, showSingleCalling = true, showSelfLearn = true;
        /** username -> 1 super admin, 2 admin, 0 user; and whether a user may control the robot. */
        final Map<String, Integer> relation = new LinkedHashMap<>();
        final Map<String, Boolean> auth = new LinkedHashMap<>();
        final RobotConfigVo config = new RobotConfigVo();
        final Map<String, String> settings = new LinkedHashMap<>();
        final List<IndoorMapVo> maps = new ArrayList<>();
        final List<CruisePathVo> paths = new ArrayList<>();
        final List<RobotCruiseTaskVo> tasks = new ArrayList<>();
        final List<KnowledgeQuestionVo> questions = new ArrayList<>();
    }

    static final Map<String, Robot> robots = new LinkedHashMap<>();   // by username
    static final Map<String, String> qrcodes = new LinkedHashMap<>(); // QR code -> robot or user name

    private Robots() {
    }

    static void clear() {
        robots.clear();
        qrcodes.clear();
    }

    static Robot newRobot(String serialNumber, String model) {
        Robot r = new Robot();
        r.username = serialNumber;
        r.serialNumber = serialNumber;
        r.nickname = serialNumber;
        r.model = model == null ? "P3" : model;
        r.qrcode = newQrcode(r.username);
        r.config.setRobotSerialNumber(serialNumber);
        r.config.setUsername(r.username);
        r.config.setElectricQuantity(100);
        r.config.setTotalCount(100);
        r.config.setIsAllowImage(true);
        r.config.setIsAllowAddQA(true);
        robots.put(r.username, r);
        Maps.newMap(r);
        return r;
    }

    static String newQrcode(String subject) {
        String q = "standin-qr-" + UUID.randomUUID();
        qrcodes.values().remove(subject);
        qrcodes.put(q, subject);
        return q;
    }

    /** The robot named by the first of the keys that names one (by username or serial number). */
    static Robot robot(CloudServer.Req r, String... keys) {
        for (String k : keys) {
            String v = r.p(k);
            if (v == null) {
                continue;
            }
            Robot robot = robots.get(v);
            if (robot != null) {
                return robot;
            }
            for (Robot x : robots.values()) {
                if (v.equals(x.serialNumber)) {
                    return x;
                }
            }
        }
        return null;
    }

    static Robot robot(CloudServer.Req r) {
        return robot(r, "sn", "r", "ru", "robot", "n", "u", "un");
    }

    /** The robot as a user sees it in the robot list. */
    static UserVo robotVo(Robot r, String username) {
        UserVo vo = new UserVo();
        vo.setUsername(r.username);
        vo.setNickname(r.nickname);
        vo.setRobotNickname(r.nickname);
        vo.setRobotSerialNumber(r.serialNumber);
        vo.setRobotModel(r.model);
        vo.setOnlineState(r.onlineState);
        vo.setAppVersion(r.appVersion);
        vo.setNavigateType(r.navigateType);
        vo.setIsBind(true);
        vo.setIsPublic(r.isPublic);
        vo.setIsSingleCalling(r.singleCalling);
        vo.setCallingTool(r.callingTool);
        vo.setSingleCallingTool(r.singleCallingTool);
        vo.setCameraSerialNumber(r.cameraSerialNumber);
        vo.setWelcomeWord(r.config.getWelcomeWord());
        vo.setSleepWord(r.config.getSleepWord());
        vo.setPhotoMd5(r.photoMd5);
        vo.setLargeLogoId(r.logoId);
        vo.setMiddleLogoId(r.logoId);
        vo.setSmallLogoId(r.logoId);
        vo.setIsShowQuestion(r.showQuestion);
        vo.setIsShowSingleCalling(r.showSingleCalling);
        vo.setIsShowSelfLearn(r.showSelfLearn);
        flag(vo, "isShowUnlock", r.showUnlock);       // the two setters keep nothing
        flag(vo, "isShowAutoCharge", r.showAutoCharge);
        Integer rel = r.relation.get(username);
        vo.setAdminRelation(rel == null ? 0 : rel);
        vo.setIsAuth(r.auth.getOrDefault(username, true));
        return vo;
    }

    static void flag(UserVo vo, String field, boolean value) {
        try {
            java.lang.reflect.Field f = UserVo.class.getDeclaredField(field);
            f.setAccessible(true);
            f.setBoolean(vo, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The robot's users, as its admin sees them. */
    static List<UserVo> robotUsers(Robot r) {
        List<UserVo> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : r.relation.entrySet()) {
            Accounts.User u = Accounts.users.get(e.getKey());
            UserVo vo = u != null ? Accounts.userVo(u) : new UserVo();
            vo.setUsername(e.getKey());
            vo.setRobotRelation(e.getValue());
            vo.setIsAuth(r.auth.getOrDefault(e.getKey(), true));
            list.add(vo);
        }
        return list;
    }

    static UserVoListResult list(List<UserVo> users) {
        UserVoListResult res = new UserVoListResult(10000);
        res.setUserVoList(users);
        return res;
    }

    static List<UserVo> robotsOf(String username) {
        List<UserVo> list = new ArrayList<>();
        for (Robot r : robots.values()) {
            if (r.relation.containsKey(username)) {
                list.add(robotVo(r, username));
            }
        }
        return list;
    }

    /** The user joins the robot: super admin when it has none, else an ordinary user. */
    static void join(Robot r, String username) {
        if (!r.relation.containsKey(username)) {
            r.relation.put(username, r.relation.containsValue(1) ? 0 : 1);
        }
    }

    static void register() {
        // ---- robot lists ----
        ROUTES.put("cloudserver/findAllRobotFriendList", r -> list(robotsOf(r.p("u", "userName"))));
        ROUTES.put("cloudserver/findAllFriendList", r -> list(robotsOf(r.p("userName", "u"))));
        ROUTES.put("cloudserver/findAllFriendListBySerialNumber", r -> {
            Robot robot = robot(r, "sn");
            return list(robot == null ? new ArrayList<>() : robotUsers(robot));
        });
        ROUTES.put("cloudserver/findRobotSAllFriendByAdmin", r -> {
            Robot robot = robot(r, "r");
            return robot == null ? new UserVoListResult(41000) : list(robotUsers(robot));
        });
        ROUTES.put("cloudserver/findRobotUser", r -> {
            Robot robot = robot(r, "u");
            return robot == null ? new UserVoResult(41000) : new UserVoResult(robotVo(robot, r.p("c")), 10000);
        });
        ROUTES.put("cloudserver/loadAllPublicRobots", r -> {
            List<PublicRobotVo> list = new ArrayList<>();
            for (Robot robot : robots.values()) {
                if (robot.isPublic) {
                    PublicRobotVo vo = new PublicRobotVo();
                    vo.setUsername(robot.username);
                    vo.setPlace(robot.nickname);
                    vo.setIsHasFocused(robot.relation.containsKey(r.p("u")));
                    list.add(vo);
                }
            }
            return new PublicRobotVoListResult(list, 10000);
        });
        ROUTES.put("cloudserver/focusPublicRobotUser", r -> {
            Robot robot = robot(r, "p");
            if (robot == null || r.p("u") == null) {
                return code(41000);
            }
            robot.relation.putIfAbsent(r.p("u"), 0);
            return code(10000);
        });

        // ---- QR codes, bind, unbind ----
        ROUTES.put("cloudserver/loadBindRobotQrcode", r -> {
            Robot robot = robot(r, "s");
            if (robot == null) {
                robot = newRobot(r.p("s"), null);
            }
            QrcodeResult res = new QrcodeResult(10000);
            res.setQrcode(robot.qrcode);
            return res;
        });
        ROUTES.put("cloudserver/loadOrRenewQrcode", r -> {
            String subject = r.p("qu", "u");
            Robot robot = robots.get(subject);
            String q = qrcodes.entrySet().stream().filter(e -> e.getValue().equals(subject))
                    .map(Map.Entry::getKey).findFirst().orElse(null);
            if (q == null || r.b("r")) {
                q = newQrcode(subject);
            }
            if (robot != null) {
                robot.qrcode = q;
            }
            QrcodeResult res = new QrcodeResult(10000);
            res.setQrcode(q);
            return res;
        });
        ROUTES.put("cloudserver/handleScanQrcodeBindRobot", r -> {
            String q = r.p("q"), user = r.p("u");
            if (q == null || user == null) {
                return new ScanQrcodeResult(80000);
            }
            Robot robot = robots.get(qrcodes.get(q));
            if (robot == null) {
                robot = newRobot(q, null);   // a code the stand-in never issued names a new robot
            }
            join(robot, user);
            return new ScanQrcodeResult(robotVo(robot, user), 10000);
        });
        ROUTES.put("cloudserver/addFriendByQrcode", r -> {
            String subject = qrcodes.get(r.p("q"));
            Robot robot = subject == null ? null : robots.get(subject);
            if (robot != null) {
                robot.relation.putIfAbsent(r.p("u"), 0);
                return new ScanQrcodeResult(robotVo(robot, r.p("u")), 10000);
            }
            Accounts.User u = subject == null ? null : Accounts.users.get(subject);
            return u == null ? new ScanQrcodeResult(41000) : new ScanQrcodeResult(Accounts.userVo(u), 10000);
        });
        ROUTES.put("cloudserver/unbindRobot", r -> {
            Robot robot = robot(r, "ru");
            if (robot == null) {
                return code(41000);
            }
            robot.relation.remove(r.p("u"));
            robot.auth.remove(r.p("u"));
            return code(10000);
        });
        ROUTES.put("cloudserver/deleteFriendRelation", r -> {
            Robot robot = robot(r, "friendUserName");
            if (robot != null) {
                robot.relation.remove(r.p("userName"));
            }
            return code(10000);
        });

        // ---- robot users by the admin ----
        ROUTES.put("cloudserver/deleteRobotSFriendByAdmin", r -> {
            Robot robot = robot(r, "r");
            if (robot == null) {
                return code(41000);
            }
            robot.relation.remove(r.p("f"));
            robot.auth.remove(r.p("f"));
            return code(10000);
        });
        ROUTES.put("cloudserver/authRobotFriendControlByAdmin", r -> {
            Robot robot = robot(r, "r");
            if (robot == null || !robot.relation.containsKey(r.p("f"))) {
                return code(41000);
            }
            robot.auth.put(r.p("f"), r.b("au"));
            return code(10000);
        });
        ROUTES.put("cloudserver/authRobotFriendAdmin", r -> setRelation(r, r.p("fu"), 2, null));
        ROUTES.put("cloudserver/cancelAuthRobotFriendAdmin", r -> setRelation(r, r.p("fu"), 0, null));
        ROUTES.put("cloudserver/changeRobotAdmin", r -> setRelation(r, r.p("fu"), 1, r.p("au")));
        ROUTES.put("cloudserver/changeRobotAdminToStranger", r -> {
            Robot robot = robot(r, "ru");
            if (robot != null && Accounts.users.containsKey(r.p("fu"))) {
                robot.relation.putIfAbsent(r.p("fu"), 0);
            }
            return setRelation(r, r.p("fu"), 1, r.p("au"));
        });

        // ---- robot config and settings ----
        ROUTES.put("cloudserver/loadRobotConfig_2", r -> {
            Robot robot = robot(r, "r");
            return robot == null ? new RobotConfigVoResult(41000) : new RobotConfigVoResult(robot.config, 10000);
        });
        ROUTES.put("cloudserver/updateRobotConfig_2", r -> {
            Robot robot = robot(r, "r");
            if (robot == null) {
                return code(41000);
            }
            RobotConfigVo c = robot.config;
            c.setRobotSpeedType(r.i("s", c.getRobotSpeedType()));
            c.setAutoInfra(r.b("e"));
            c.setUsbChargingType(r.i("b", c.getUsbChargingType()));
            c.setRoboticCharge(r.b("c"));
            c.setLocalQaMode(r.b("lq"));
            return code(10000);
        });
        ROUTES.put("cloudserver/robotWelcomeWordSaveOrUpdate", r -> config(r, c -> c.setWelcomeWord(r.p("w"))));
        ROUTES.put("cloudserver/robotSleepWordSaveOrUpdate", r -> config(r, c -> c.setSleepWord(r.p("w"))));
        ROUTES.put("cloudserver/saveFaceRecognizeType", r -> config(r, c -> c.setFaceRecognize(r.i("fr", 0))));
        ROUTES.put("cloudserver/saveQuestionMatchMode", r -> config(r, c -> {
            c.setQaMatchMode(r.p("qm"));
            c.setDefaultAnswer(r.p("az"));
            c.setDefaultAnswerEn(r.p("ae"));
        }));
        ROUTES.put("cloudserver/updateRobotElectricQuantity", r -> config(r, c -> c.setElectricQuantity(r.i("q", 0))));
        ROUTES.put("cloudserver/updateRobotUserNickname", r -> {
            Robot robot = robot(r, "r");
            if (robot == null) {
                return code(41000);
            }
            robot.nickname = r.p("n");
            return code(10000);
        });
        ROUTES.put("cloudserver/saveCallingRequestType", r -> {
            Robot robot = robot(r, "r");
            if (robot == null) {
                return code(41000);
            }
            robot.singleCalling = r.b("ct");
            return code(10000);
        });
        ROUTES.put("cloudservice/loadRobotSetting", r -> {
            Robot robot = robot(r, "sn");
            RobotSettingResult res = new RobotSettingResult(robot == null ? 41000 : 10000);
            List<RobotSettingVo> list = new ArrayList<>();
            if (robot != null) {
                for (Map.Entry<String, String> e : robot.settings.entrySet()) {
                    RobotSettingVo vo = new RobotSettingVo();
                    vo.setSettingType(e.getKey());
                    vo.setSettingValue(e.getValue());
                    list.add(vo);
                }
            }
            res.setRobotSettingVoList(list);
            return res;
        });
        ROUTES.put("cloudservice/saveRobotSetting", r -> {
            Robot robot = robot(r, "sn");
            if (robot == null || r.p("st") == null) {
                return code(41000);
            }
            robot.settings.put(r.p("st"), r.p("sv"));
            return code(10000);
        });
        ROUTES.put("controlrobot/loadControlRobotInfo", r -> {
            Robot robot = robot(r, "sn");
            ControlRobotInfoResult c = new ControlRobotInfoResult(robot == null ? 41000 : 10000);
            c.setVersionCode(robot == null ? 0 : robot.navigationVersion);
            return c;
        });
        ROUTES.put("userinfo/queryRobotAuthInfo", r -> {
            RobotAuthInfoResult res = new RobotAuthInfoResult(10000);
            res.setAuthorization(robot(r, "sn") != null);
            return res;
        });

        // ---- questions ----
        ROUTES.put("question/loadCustomQuestionList", r -> {
            Robot robot = robot(r, "ru");
            List<KnowledgeQuestionVo> all = robot == null ? new ArrayList<>() : robot.questions;
            int from = Math.min(Math.max(r.i("os", 0), 0), all.size());
            return new KnowledgeQuestionVoListResult(new ArrayList<>(all.subList(from, Math.min(from + 20, all.size()))), 10000);
        });
        ROUTES.put("cloudserver/saveKnowledgeQuestion", r -> saveQuestion(r, null));
        ROUTES.put("cloudserver/updateKnowledgeQuestion", r -> saveQuestion(r, r.p("i")));
        ROUTES.put("cloudserver/deleteKnowledgeQuestion", r -> {
            Robot robot = robot(r, "r");
            if (robot == null) {
                return code(41000);
            }
            robot.questions.removeIf(q -> q.getId().equals(r.p("i")));
            return code(10000);
        });
    }

    static Object config(CloudServer.Req r, java.util.function.Consumer<RobotConfigVo> change) {
        Robot robot = robot(r);
        if (robot == null) {
            return code(41000);
        }
        change.accept(robot.config);
        return code(10000);
    }

    /** Sets a robot user's relation; with a previous super admin, that one becomes an ordinary user. */
    static Object setRelation(CloudServer.Req r, String user, int relation, String previousAdmin) {
        Robot robot = robot(r, "ru");
        if (robot == null || user == null || !robot.relation.containsKey(user)) {
            return code(41000);
        }
        if (previousAdmin != null && !previousAdmin.equals(user) && robot.relation.containsKey(previousAdmin)) {
            robot.relation.put(previousAdmin, 0);
        }
        robot.relation.put(user, relation);
        return code(10000);
    }

    static Object saveQuestion(CloudServer.Req r, String id) {
        Robot robot = robot(r, "r");
        String question = r.p("q");
        if (robot == null || question == null || r.p("a") == null) {
            return code(40001);
        }
        KnowledgeQuestionVo vo = null;
        for (KnowledgeQuestionVo q : robot.questions) {
            if (q.getId().equals(id)) {
                vo = q;
            } else if (q.getQuestion().equals(question)) {
                return code(46000);
            }
        }
        if (vo == null) {
            if (id != null) {
                return code(41000);
            }
            vo = new KnowledgeQuestionVo();
            vo.setId(nextId("question"));
            vo.setState("1");
            vo.setSourceType("0");
            robot.questions.add(vo);
        }
        vo.setQuestion(question);
        vo.setAnswer(r.p("a"));
        vo.setImageName(r.p("in"));
        vo.setVedioUrl(r.p("vu"));
        vo.setCommand(r.p("cm"));
        vo.setQrocdeOrBarcodeText(r.p("qr"));
        return code(10000);
    }
}
