/*
 * Stand-in for the app's cloud server (part of CloudServer): users and their settings, SMS codes,
 * sessions (a login on another device ends the user's earlier ones), head photos,
 * calling requests (pushed to the callee through PushHub), system messages, speech snippets and
 * speech images. In-memory state built from what the app sends.
 */
package standin.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import cn.zenrerio.padbot.helper.SystemInfoHelper;
import cn.zenrerio.padbotlib.domain.*;
import cn.zenrerio.padbotlib.util.AESEncryptUtil;

import static standin.server.CloudServer.ROUTES;
import static standin.server.CloudServer.code;
import static standin.server.CloudServer.nextId;
import static standin.server.CloudServer.ok;

final class Accounts {

    static final class User {
        String id, username, countryCode, phoneNumber, password, nickname, logoId, photoMd5, area;
        final List<String> settings = new ArrayList<>();   // user setting types, e.g. "2101"
    }

    static final class Call {
        final CallingNotifyVo vo = new CallingNotifyVo();
        long touched = System.currentTimeMillis();
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> sessions = new HashMap<>();   // login uuid -> username
    static final Map<String, String> devices = new HashMap<>();    // login uuid -> the device's Getui client id
    static final Map<String, String> codes = new HashMap<>();      // phone number -> SMS code
    static volatile String lastCode;
    static final Map<String, Call> calls = new LinkedHashMap<>();
    static final List<SystemMsgVo> messages = new ArrayList<>();
    static final Set<String> unread = new HashSet<>();
    static final Map<String, List<PhrasebookVo>> snippets = new HashMap<>();
    static final Map<String, List<SpeechImageVo>> speechImages = new HashMap<>();
    private static final Random random = new Random();

    private Accounts() {
    }

    static void clear() {
        users.clear();
        sessions.clear();
        devices.clear();
        codes.clear();
        lastCode = null;
        calls.clear();
        messages.clear();
        unread.clear();
        snippets.clear();
        speechImages.clear();
    }

    static User newUser(String username, String countryCode, String phoneNumber, String password, String nickname) {
        User u = new User();
        u.id = nextId("");
        u.username = username;
        u.countryCode = countryCode;
        u.phoneNumber = phoneNumber;
        u.password = password;
        u.nickname = nickname;
        users.put(u.username, u);
        return u;
    }

    static User byPhone(String phoneNumber) {
        for (User u : users.values()) {
            if (phoneNumber != null && phoneNumber.equals(u.phoneNumber)) {
                return u;
            }
        }
        return null;
    }

    /** The user a request acts for: by login uuid, else by a username param, else the signed system params. */
    static User me(CloudServer.Req r) {
        String uuid = r.p("l", "lu", "loginUuid", "lg");
        User u = uuid == null ? null : users.get(sessions.get(uuid));
        if (u == null) {
            String name = r.p("u", "userName", "un", "au", "a");
            u = name == null ? null : users.get(name);
        }
        if (u == null && r.system.get("loginuuid") != null) {
            u = users.get(sessions.get(r.system.get("loginuuid")));
        }
        return u != null ? u : users.get(r.system.get("username"));
    }

    static String nickname(String username) {
        User u = users.get(username);
        if (u != null) {
            return u.nickname;
        }
        Robots.Robot robot = Robots.robots.get(username);
        return robot != null ? robot.nickname : username;
    }

    static String base64(String s) {
        try {
            return s == null ? null : new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Takes the SMS code sent to the phone: true when it matches (a code is used once). */
    static boolean takeCode(String phoneNumber, String code) {
        String sent = codes.get(phoneNumber);
        if (sent != null && sent.equals(code)) {
            codes.remove(phoneNumber);
            return true;
        }
        return false;
    }

    /** A new session; the user's sessions on other devices end, each told so by a type 5 push. */
    static LoginResult session(User u, String device) {
        for (String old : new ArrayList<>(sessions.keySet())) {
            if (u.username.equals(sessions.get(old)) && !Objects.equals(device, devices.get(old))) {
                sessions.remove(old);
                devices.remove(old);
                WSOtherLoginPush push = new WSOtherLoginPush();
                push.setOldUsername(u.username);
                push.setOldLoginUUid(old);
                CloudServer.push(null, u.username, "5", CloudServer.json(push));
            }
        }
        String uuid = UUID.randomUUID().toString();
        sessions.put(uuid, u.username);
        devices.put(uuid, device);
        LoginResult res = new LoginResult(uuid, u.username, u.nickname, 10000);
        res.setUserId(u.id);
        res.setCountryAreaCode(u.countryCode);
        res.setPhoneNumber(u.phoneNumber);
        res.setPhotoMd5Code(u.photoMd5);
        res.setLargeLogoId(u.logoId);
        res.setMiddleLogoId(u.logoId);
        res.setSmallLogoId(u.logoId);
        return res;
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores an uploaded image at images/<id>; answers the id. */
    static String storeImage(byte[] data) {
        String id = UUID.randomUUID().toString().replace("-", "");
        CloudServer.blobs.put("images/" + id, data);
        return id;
    }

    static String newSystemMessage(String owner, String bizType, String info) {
        SystemMsgVo m = new SystemMsgVo();
        m.setId(nextId("msg"));
        m.setOwner(owner);
        m.setBizType(bizType);
        m.setInfo(info);
        m.setCreateTime(System.currentTimeMillis());
        messages.add(0, m);
        unread.add(m.getId());
        CloudServer.push(null, owner, "4", bizType);
        return m.getId();
    }

    static CallingRequestVoResult callResult(Call c) {
        CallingRequestVo vo = new CallingRequestVo(c.vo.getCallingReqId());
        Integer rav = c.vo.getReceiverAppVersion();
        vo.setReceiverAppVersion(rav == null ? 0 : rav);
        CallingRequestVoResult res = new CallingRequestVoResult(10000);
        res.setCallingRequestVo(vo);
        return res;
    }

    /** A calling state change ("2" agreed, "3" refused, "4" invalid, "5" over), pushed to the other party. */
    static Object callState(CloudServer.Req r, String state) {
        Call c = calls.get(r.p("c"));
        if (c == null) {
            return new CallingRequestVoResult(41000);
        }
        c.vo.setCallingState(state);
        c.touched = System.currentTimeMillis();
        String actor = r.p("u");
        String other = c.vo.getInitiator().equals(actor) ? c.vo.getReceiver() : c.vo.getInitiator();
        pushCall(c, actor, other);
        return callResult(c);
    }

    static void pushCall(Call c, String from, String to) {
        WSCallingRequestPush push = new WSCallingRequestPush();
        push.setCallingId(c.vo.getCallingReqId());
        push.setCallingNotifyVo(c.vo);
        CloudServer.push(from, to, "3", CloudServer.json(push));
    }

    /** Busy: in a call that is requested or agreed and was touched in the last minute. */
    static boolean busy(String username) {
        for (Call c : calls.values()) {
            String s = c.vo.getCallingState();
            if (("1".equals(s) || "2".equals(s)) && System.currentTimeMillis() - c.touched < 60000
                    && (username.equals(c.vo.getInitiator()) || username.equals(c.vo.getReceiver()))) {
                return true;
            }
        }
        return false;
    }

    static Integer num(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static void register() {
        // ---- SMS codes ----
        for (String kind : new String[]{"Login", "Register", "ModifyPhoneNumber", "ModifyPassword"}) {
            ROUTES.put("verificationcode/send" + kind + "VerificationCode", r -> {
                String pn = r.p("pn");
                if (pn == null) {
                    return code(80000);
                }
                if ((kind.equals("Register") || kind.equals("ModifyPhoneNumber")) && byPhone(pn) != null) {
                    return code(20007);
                }
                // The code is only stored in codes and lastCode for a run to read; no SMS is sent
                // to the phone, unlike the real server.
                lastCode = String.format("%06d", random.nextInt(1000000));
                codes.put(pn, lastCode);
                return code(10000);
            });
        }
        ROUTES.put("cloudserver/validatePhoneNumber", r -> code(byPhone(r.p("pn")) != null ? 20007 : 20008));

        // ---- register, login, session ----
        ROUTES.put("cloudserver/registerUserWithPhoneNumberAndPassword", r -> {
            if (byPhone(r.p("pn")) != null) {
                return code(20007);
            }
            if (!takeCode(r.p("pn"), r.p("vc"))) {
                return code(20202);
            }
            newUser(r.p("pn"), r.p("c"), r.p("pn"), base64(r.p("pw")), r.p("n"));
            return code(10000);
        });
        ROUTES.put("cloudserver/login", r -> {
            User u = r.p("pn") != null ? byPhone(r.p("pn")) : users.get(r.p("u"));
            if (u == null && r.p("pn") == null) {
                u = byPhone(r.p("u"));
            }
            if (u == null) {
                return new LoginResult(10002);
            }
            if (r.p("vc") != null) {
                if (!takeCode(u.phoneNumber, r.p("vc"))) {
                    return new LoginResult(20202);
                }
            } else if (!u.password.equals(base64(r.p("p")))) {
                return new LoginResult(10003);
            }
            return session(u, r.p("gc"));
        });
        ROUTES.put("cloudserver/validateThirdPartyPlatformUser",
                r -> code(users.containsKey(r.p("p") + "_" + r.p("u")) ? 10004 : 10005));
        ROUTES.put("cloudserver/registerThirdPartyPlatformUser", r -> {
            String name = r.p("tp") + "_" + r.p("pu");
            if (users.containsKey(name)) {
                return code(10004);
            }
            newUser(name, null, null, "", r.p("n"));
            return code(10000);
        });
        ROUTES.put("cloudserver/loginByThirdPartyPlatform", r -> {   // a first login signs the platform user up
            String name = r.p("tp") + "_" + r.p("pu");
            User u = users.get(name);
            return session(u != null ? u : newUser(name, null, null, "", r.p("pk")), r.p("gc"));
        });
        ROUTES.put("cloudserver/validateUserLogin", r -> {
            String name = sessions.get(r.p("l"));
            if (name == null || (r.p("u") != null && !r.p("u").equals(name))) {
                return new LoginResult(45000);
            }
            User u = users.get(name);
            LoginResult res = new LoginResult(r.p("l"), name, u.nickname, 10000);
            res.setPhotoMd5Code(u.photoMd5);
            return res;
        });
        ROUTES.put("cloudserver/logout", r -> {
            sessions.remove(r.p("l"));
            devices.remove(r.p("l"));
            return code(10000);
        });

        // ---- profile ----
        ROUTES.put("cloudserver/updateUserNickname", r -> {
            User u = me(r);
            if (u == null) {
                return code(10002);
            }
            u.nickname = r.p("nickname");
            return code(10000);
        });
        ROUTES.put("cloudserver/updateUserPassword", r -> {
            User u = me(r);
            if (u == null) {
                return code(10002);
            }
            if (!u.password.equals(base64(r.p("op")))) {
                return code(10003);
            }
            u.password = base64(r.p("np"));
            return code(10000);
        });
        ROUTES.put("userinfo/updateUserPassword", r -> {
            User u = byPhone(r.p("pn"));
            if (u == null) {
                return code(10002);
            }
            if (!takeCode(r.p("pn"), r.p("vc"))) {
                return code(20202);
            }
            u.password = AESEncryptUtil.decryptCBC(r.p("pw"), SystemInfoHelper.getLoginPasswordSecretKey());
            return code(10000);
        });
        ROUTES.put("userinfo/updateUserPhoneNumber", r -> {
            User u = me(r);
            if (u == null) {
                return code(10002);
            }
            if (byPhone(r.p("pn")) != null) {
                return code(20007);
            }
            if (!takeCode(r.p("pn"), r.p("vc"))) {
                return code(20202);
            }
            u.countryCode = r.p("cc");
            u.phoneNumber = r.p("pn");
            return code(10000);
        });
        ROUTES.put("cloudserver/updateUserArea", r -> {
            User u = me(r);
            if (u != null) {
                u.area = r.p("z");
            }
            return code(10000);
        });
        ROUTES.put("cloudserver/findPadBotRemoteUserByPhoneNumber", r -> {
            User u = byPhone(r.p("p"));
            return u == null ? new UserVoResult(10000) : new UserVoResult(userVo(u), 10000);   // no user: nobody found
        });
        ROUTES.put("cloudserver/findUser", r -> {
            User u = byPhone(r.p("u"));
            return u == null ? new UserVoResult(10002) : new UserVoResult(userVo(u), 10000);
        });
        ROUTES.put("cloudservice/loadUserSetting", r -> {
            User u = me(r);
            List<UserSettingVo> list = new ArrayList<>();
            for (int i = 0; u != null && i < u.settings.size(); i++) {
                list.add(new UserSettingVo());
                list.get(i).setSettingType(u.settings.get(i));
            }
            UserSettingResult res = new UserSettingResult(10000);
            res.setUserSettingVoList(list);
            return res;
        });
        ROUTES.put("cloudserver/loadUserWebSyncClientInfo", r -> {
            ClientVo vo = new ClientVo();
            vo.setUsername(r.p("f", "u"));                // "f": the friend (robot) whose client is asked for
            List<String> ids = PushHub.clientIdsOf(vo.getUsername());
            Robots.Robot robot = Robots.robots.get(vo.getUsername());
            if (ids.isEmpty() || robot != null && "0".equals(robot.onlineState)) {
                return new ClientVoResult(10002);         // offline or no push client: the app says the robot is offline
            }
            vo.setClientId(ids.get(0));
            ClientVoResult res = new ClientVoResult(10000);
            res.setClientVo(vo);
            return res;
        });

        // ---- head photos and files ----
        ROUTES.put("cloudfile/uploadUserHeadPhoto", r -> {
            User u = me(r);
            byte[] data = r.files.get("file");
            if (u == null || data == null) {
                return new UploadPhotoResult(80000);
            }
            u.logoId = storeImage(data);
            u.photoMd5 = md5(data);
            return photo(u.logoId);
        });
        ROUTES.put("cloudfile/uploadRobotUserHeadPhoto", r -> {
            Robots.Robot robot = Robots.robot(r, "r");
            byte[] data = r.files.get("file");
            if (robot == null || data == null) {
                return new UploadPhotoResult(80000);
            }
            robot.logoId = storeImage(data);
            robot.photoMd5 = md5(data);
            return photo(robot.logoId);
        });
        ROUTES.put("cloudserver/loadHeadPhotoByUsername", r -> {
            User u = users.get(r.p("u"));
            Robots.Robot robot = Robots.robots.get(r.p("u"));
            String id = u != null ? u.logoId : robot != null ? robot.logoId : null;
            byte[] data = id == null ? null : CloudServer.blobs.get("images/" + id);
            if (data == null) {
                return new FileVoResult(41000);
            }
            FileVo vo = new FileVo();
            vo.setKey(id);
            vo.setFileData(data);
            vo.setMd5Code(md5(data));
            return new FileVoResult(vo, 10000);
        });

        // ---- calling ----
        ROUTES.put("cloudserver/sendCallingRequest", r -> {
            String from = r.p("initiatorName"), to = r.p("receiverName");
            if (from == null || to == null) {
                return new CallingRequestVoResult(80000);
            }
            if (busy(to)) {
                return new CallingRequestVoResult(50000);
            }
            Call c = new Call();
            String id = UUID.randomUUID().toString();
            CallingNotifyVo vo = c.vo;
            vo.setCallingReqId(id);
            vo.setCallingRoomId(id);
            vo.setInitiator(from);
            vo.setInitiatorNickname(nickname(from));
            vo.setReceiver(to);
            vo.setReceiverNickname(nickname(to));
            vo.setCallingState("1");
            vo.setNetworkState(r.p("networkState"));
            vo.setInitiatorDeviceType(r.p("deviceType"));
            vo.setInitiatorRobotConnect(r.p("initiatorRobotConnect"));
            vo.setServerArea(r.p("z") != null ? r.p("z") : "xg");
            vo.setCallingTool(r.p("co") != null ? r.p("co") : "0");
            vo.setSingleCallingTool(r.p("so"));
            vo.setInitiatorAppVersion(num(r.p("version")));
            vo.setInitiatorRobotVersion(num(r.p("robotVersion")));
            vo.setReceiverAppVersion(Robots.robots.containsKey(to) ? Robots.robots.get(to).appVersion : null);
            vo.setInitiatorCameraCount(r.i("icc", 1));
            calls.put(id, c);
            pushCall(c, from, to);
            return callResult(c);
        });
        ROUTES.put("cloudserver/loadCallingInfoById", r -> {
            Call c = calls.get(r.p("c"));
            if (c == null) {
                return new CallingNotifyVoResult(41000);
            }
            CallingNotifyVoResult res = new CallingNotifyVoResult(10000);
            res.setCallingNotifyVo(c.vo);
            return res;
        });
        ROUTES.put("cloudserver/agreeCallingRequest", r -> {
            Call c = calls.get(r.p("c"));
            if (c != null) {
                c.vo.setReceiverDeviceType(r.p("dt"));
                c.vo.setReceiverRobotConnect(r.p("rrc"));
                c.vo.setReceiverAppVersion(num(r.p("v")));
                c.vo.setReceiverRobotVersion(num(r.p("rv")));
                c.vo.setReceiverCameraCount(r.i("rcc", 1));
            }
            return callState(r, "2");
        });
        ROUTES.put("cloudserver/refuseCallingRequest", r -> callState(r, "3"));
        ROUTES.put("cloudserver/invalidCallingRequest", r -> callState(r, "4"));
        ROUTES.put("cloudserver/invalidCallingRequestWithoutValidate", r -> callState(r, "4"));
        ROUTES.put("cloudserver/overCallingRequest", r -> callState(r, "5"));
        ROUTES.put("cloudserver/invalidCallingRequestByUsername", r -> {
            Call last = null;
            for (Call c : calls.values()) {
                if ("1".equals(c.vo.getCallingState()) && c.vo.getInitiator().equals(r.p("u"))
                        && c.vo.getReceiver().equals(r.p("t"))) {
                    c.vo.setCallingState("4");
                    pushCall(c, r.p("u"), r.p("t"));
                    last = c;
                }
            }
            return last == null ? ok(CallingRequestVoResult.class) : callResult(last);
        });
        ROUTES.put("calling/callingHeartbeatTimeUpdate", r -> {
            Call c = calls.get(r.p("c"));
            if (c != null) {
                c.touched = System.currentTimeMillis();
            }
            return code(10000);
        });

        // ---- system messages ----
        ROUTES.put("systemmsg/loadSytemMessageList", r -> {
            User u = me(r);
            long before = r.p("ct") == null ? 0 : Long.parseLong(r.p("ct"));
            List<SystemMsgVo> page = new ArrayList<>();
            int count = 0, more = 0;
            for (SystemMsgVo m : messages) {
                if (u == null || !u.username.equals(m.getOwner())) {
                    continue;
                }
                if (unread.contains(m.getId())) {
                    count++;
                }
                if (before <= 0 || m.getCreateTime() < before) {
                    if (page.size() < 20) {
                        page.add(m);
                    } else {
                        more++;
                    }
                }
            }
            SystemMsgVoListResult res = new SystemMsgVoListResult(page, count, more > 0);
            res.setMessageCode(10000);
            return res;
        });
        ROUTES.put("cloudserver/updateSystemMessageIsReadYesByOwner", r -> {
            User u = me(r);
            for (SystemMsgVo m : messages) {
                if (u != null && u.username.equals(m.getOwner())) {
                    unread.remove(m.getId());
                }
            }
            return code(10000);
        });

        // ---- speech snippets and speech images ----
        ROUTES.put("cloudserver/loadSpeechSnippet",
                r -> new PhrasebookVoListResult(10000, new ArrayList<>(snippets.getOrDefault(r.p("u"), new ArrayList<>()))));
        ROUTES.put("cloudserver/saveSpeechSnippet", r -> {
            PhrasebookVo vo = new PhrasebookVo();
            vo.setId(nextId("snippet"));
            vo.setContent(r.p("c"));
            snippets.computeIfAbsent(r.p("u"), k -> new ArrayList<>()).add(vo);
            return new PhrasebookVoResult(10000, vo);
        });
        ROUTES.put("cloudserver/updateSpeechSnippet", r -> {
            for (PhrasebookVo vo : snippets.getOrDefault(r.p("u"), new ArrayList<>())) {
                if (vo.getId().equals(r.p("i"))) {
                    vo.setContent(r.p("c"));
                    return code(10000);
                }
            }
            return code(41000);
        });
        ROUTES.put("cloudserver/deleteSpeechSnippet", r -> {
            snippets.getOrDefault(r.p("u"), new ArrayList<>()).removeIf(vo -> vo.getId().equals(r.p("i")));
            return code(10000);
        });
        ROUTES.put("cloudserver/loadSpeechImage", r -> {
            SpeechImageVoListResult res = new SpeechImageVoListResult(10000);
            res.setSpeechImageVoList(new ArrayList<>(speechImages.getOrDefault(r.p("u"), new ArrayList<>())));
            return res;
        });
        ROUTES.put("cloudserver/saveSpeechImage", r -> {
            SpeechImageVo vo = new SpeechImageVo();
            vo.setSpeechImageId(nextId("speechimage"));
            vo.setImageUrl(r.p("i"));
            vo.setThumbnailUrl(r.p("s"));
            speechImages.computeIfAbsent(r.p("u"), k -> new ArrayList<>()).add(vo);
            SpeechImageVoResult res = new SpeechImageVoResult(10000);
            res.setSpeechImageVo(vo);
            return res;
        });
        ROUTES.put("cloudserver/deleteSpeechImage", r -> {
            speechImages.getOrDefault(r.p("u"), new ArrayList<>()).removeIf(vo -> vo.getSpeechImageId().equals(r.p("i")));
            return code(10000);
        });
    }

    static UploadPhotoResult photo(String id) {
        UploadPhotoResult res = new UploadPhotoResult(10000);
        res.setLargeLogoId(id);
        res.setMiddleLogoId(id);
        res.setSmallLogoId(id);
        return res;
    }

    /** A user as others see it. */
    static UserVo userVo(User u) {
        UserVo vo = new UserVo();
        vo.setUserId(u.id);
        vo.setUsername(u.username);
        vo.setNickname(u.nickname);
        vo.setCountryAreaCode(u.countryCode);
        vo.setPhoneNumber(u.phoneNumber);
        vo.setPhotoMd5(u.photoMd5);
        vo.setLargeLogoId(u.logoId);
        vo.setMiddleLogoId(u.logoId);
        vo.setSmallLogoId(u.logoId);
        vo.setArea(u.area);
        vo.setOnlineState(PushHub.clientIdsOf(u.username).isEmpty() ? "0" : "1");
        return vo;
    }
}
