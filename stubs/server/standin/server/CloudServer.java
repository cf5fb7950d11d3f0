/*
 * Stand-in for the app's cloud server (not served by any registry, and it commands robots, so it is
 * not rebuilt): a plain in-memory server on com.sun.net.httpserver that answers the actions the app
 * posts under PadBotConstants.SERVER_IP, and, reached through the JVM proxy properties (or, for the
 * area lookup that ignores them, on its own port: alsoOn), the other hosts the code names (LifeSmart
 * cloud, area lookup, image storage). Replies are built from the
 * app's own result classes and serialised with the app's JsonUtils, so the JSON keys match.
 * State is kept from what the app sends; a run reads it through the static accessors below.
 */
package standin.server;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import cn.zenrerio.componentnavigation.domain.CruisePathVo;
import cn.zenrerio.componentnavigation.domain.CruisePointVo;
import cn.zenrerio.componentnavigation.domain.ElevatorVo;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.*;

public final class CloudServer {

    /** One request as the server saw it: host ("" for the server itself), method, action path, params, uploaded files. */
    public static final class Req {
        public final String host, method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public Map<String, String> system = Collections.emptyMap();
        public byte[] body;

        Req(String host, String method, String path) {
            this.host = host;
            this.method = method;
            this.path = path;
        }

        /** First non-empty value among the keys. */
        public String p(String... keys) {
            for (String k : keys) {
                String v = params.get(k);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return null;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (Exception e) {
                return def;
            }
        }

        boolean b(String key) {
            String v = p(key);
            return "1".equals(v) || "true".equalsIgnoreCase(v);
        }

        @Override
        public String toString() {
            return (host.isEmpty() ? "" : host + "/") + path + " " + params;
        }
    }

    static final Object LOCK = new Object();
    static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    /** Actions answered with a bare success of their result class (empty lists where a list is read). */
    static final Map<String, Class<?>> PLAIN = new HashMap<>();
    static final List<Req> requests = Collections.synchronizedList(new ArrayList<>());
    static final List<Req> orders = Collections.synchronizedList(new ArrayList<>());
    static final List<String> unknown = Collections.synchronizedList(new ArrayList<>());
    static final Map<String, byte[]> blobs = Collections.synchronizedMap(new HashMap<>());
    /** Pushes collected under LOCK and delivered after it is released: {username, json}. */
    static final List<String[]> outbox = new ArrayList<>();
    static int seq;

    private static HttpServer server;
    private static String url;

    static {
        Accounts.register();
        Robots.register();
        Maps.register();
        SmartHome.register();
        Records.register();
        Object[][] plain = {
            {"cloudserver/loadIntegratedEquipment", IntegratedEquipmentVoListResult.class},
            {"question/loadSelfLearnQuestionList", KnowledgeQuestionVoListResult.class},
            {"cloudserver/loadQuestionListByNavigateMapId", PathQuestionVoListResult.class},
            {"cloudserver/loadSpeechDialogueHint", SpeechDialogueHintVoListResult.class},
            {"cloudserver/loadLauncherAppDisplayName", AppNameVoListResult.class},
            {"cloudserver/findUserCalendarListByUserName", UserCalendarVoListResult.class},
            {"cloudserver/findUserCalendarListByRobotSerial", UserCalendarVoListResult.class},
            {"cloudserver/loadPlayPlan", PlayPlanVoResult.class},
            {"cloudserver/checkKbFileUpdate", QABaseUpdateVoResult.class},
            {"cloudserver/getAgreement", AgreementResult.class},
            {"cloudserver/changeCamera", ChangeCameraResult.class},
            {"backrobotnav/controlRobotNavPause", CommonResult.class},
            {"backrobotnav/controlRobotNavResume", CommonResult.class},
        };
        for (Object[] row : plain) {
            PLAIN.put((String) row[0], (Class<?>) row[1]);
        }
        ROUTES.put("cloudserver/getEzvizAccessToken", r -> {
            EzvizResult e = new EzvizResult(10000);
            e.setEzvizCode("200");
            e.setAccessToken("standin-ezviz-token");
            e.setExpireTime(System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
            return e;
        });
        ROUTES.put("cloudserver/loadDanceTrackList", r -> {
            DanceTrackVoListResult res = ok(DanceTrackVoListResult.class);
            for (String name : new String[]{"Waltz", "Tango"}) {
                DanceTrackVo track = new DanceTrackVo();
                track.setId("track-" + name);
                track.setTrackName(name);
                res.getDanceTrackVoList().add(track);
            }
            return res;
        });
    }

    private CloudServer() {
    }

    /**
     * Starts the one shared server on a free loopback port (once per JVM) and points the app at it:
     * system property cloud.server.url, and http.proxyHost/http.proxyPort for the fixed outside hosts.
     * Call before the app's classes load. Answers the server URL (ending in "/").
     */
    public static synchronized String start() {
        return start(0);
    }

    public static synchronized String start(int port) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", CloudServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "cloud-standin");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            int p = server.getAddress().getPort();
            url = "http://127.0.0.1:" + p + "/";
            System.setProperty("cloud.server.url", url);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(p));
        }
        return url;
    }

    /**
     * Also answers on that loopback port, where a host named with a port reaches this machine in runs
     * without the proxy (the area lookup, area.example:8088); skipped when the port is taken.
     */
    public static synchronized void alsoOn(int port) {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/", CloudServer::handle);
            s.setExecutor(server.getExecutor());
            s.start();
        } catch (IOException e) {
            // taken, e.g. by another run
        }
    }

    /** Starts the server for the README's start command: java ... standin.server.CloudServer [port]. */
    public static void main(String[] args) {
        System.out.println("cloud server stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    public static String url() {
        return url;
    }

    // ---- what a run reads ----

    /** Every request received, in order. */
    public static List<Req> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Orders the app sent a robot through the server (navigation, cruise, dance, smart-home sets), in order. */
    public static List<Req> orders() {
        synchronized (orders) {
            return new ArrayList<>(orders);
        }
    }

    /** Actions the stand-in does not know (answered 10000). */
    public static List<String> unknownActions() {
        synchronized (unknown) {
            return new ArrayList<>(unknown);
        }
    }

    /** The last SMS code sent, and the one sent to a phone number. */
    public static String lastSmsCode() {
        return Accounts.lastCode;
    }

    public static String smsCode(String phoneNumber) {
        synchronized (LOCK) {
            return Accounts.codes.get(phoneNumber);
        }
    }

    /** A stored image or object (images/<id>, oss/<name>), or null. */
    public static byte[] stored(String path) {
        return blobs.get(path);
    }

    /** Forgets all state (users, robots, calls, logs) but keeps the server running. */
    public static void reset() {
        synchronized (LOCK) {
            requests.clear();
            orders.clear();
            unknown.clear();
            blobs.clear();
            outbox.clear();
            Accounts.clear();
            Robots.clear();
            SmartHome.homes.clear();
            Hosts.homes.clear();
            Records.clear();
        }
    }

    // ---- input a run makes (what the app cannot send itself) ----

    /** A registered user (password in plain text); answers the username. */
    public static String addUser(String countryCode, String phoneNumber, String password, String nickname) {
        synchronized (LOCK) {
            return Accounts.newUser(phoneNumber, countryCode, phoneNumber, password, nickname).username;
        }
    }

    /** A robot with the owner as super admin (no owner: a public robot); answers its bind QR code. */
    public static String addRobot(String owner, String serialNumber, String model) {
        synchronized (LOCK) {
            Robots.Robot r = Robots.newRobot(serialNumber, model);
            if (owner == null) {
                r.isPublic = true;
            } else {
                r.relation.put(owner, 1);
            }
            return r.qrcode;
        }
    }

    /** A robot's state as it reports it: online, its app version, navigation type and navigation version. */
    public static void setRobotState(String serialNumber, boolean online, int appVersion, int navigateType, int navigationVersion) {
        synchronized (LOCK) {
            Robots.Robot r = robot(serialNumber);
            r.onlineState = online ? "1" : "0";
            r.appVersion = appVersion;
            r.navigateType = navigateType;
            r.navigationVersion = navigationVersion;
        }
    }

    /** The tools a robot takes calls and single calls with: "1" Easemob, anything else IceLink. */
    public static void setRobotCallingTools(String serialNumber, String callingTool, String singleCallingTool) {
        synchronized (LOCK) {
            Robots.Robot r = robot(serialNumber);
            r.callingTool = callingTool;
            r.singleCallingTool = singleCallingTool;
        }
    }

    /** The serial number of a robot's camera (null: none). */
    public static void setRobotCamera(String serialNumber, String cameraSerialNumber) {
        synchronized (LOCK) {
            robot(serialNumber).cameraSerialNumber = cameraSerialNumber;
        }
    }

    /** Whether the app shows a robot's unlock, auto-charge, custom question, single calling and self-learning controls. */
    public static void setRobotShows(String serialNumber, boolean unlock, boolean autoCharge, boolean question,
            boolean singleCalling, boolean selfLearn) {
        synchronized (LOCK) {
            Robots.Robot r = robot(serialNumber);
            r.showUnlock = unlock;
            r.showAutoCharge = autoCharge;
            r.showQuestion = question;
            r.showSingleCalling = singleCalling;
            r.showSelfLearn = selfLearn;
        }
    }

    /** A setting of a user's account (type, e.g. "2101": may transfer robots), as the user's admin sets it. */
    public static void addUserSetting(String username, String settingType) {
        synchronized (LOCK) {
            Accounts.users.get(username).settings.add(settingType);
        }
    }

    private static Robots.Robot robot(String serialNumber) {
        Robots.Robot r = Robots.robots.get(serialNumber);
        if (r == null) {
            throw new IllegalArgumentException("no robot " + serialNumber);
        }
        return r;
    }

    /** A calling request from one user or robot to another, pushed to the callee; answers the calling id. */
    public static String ring(String from, String to) {
        Req r = new Req("", "POST", "cloudserver/sendCallingRequest");
        r.params.put("initiatorName", from);
        r.params.put("receiverName", to);
        r.params.put("t", "1");
        Object res = dispatch(r);
        return res instanceof CallingRequestVoResult && ((CallingRequestVoResult) res).getCallingRequestVo() != null
                ? ((CallingRequestVoResult) res).getCallingRequestVo().getCallingReqId() : null;
    }

    /** A system message (as a robot reports one) for a user, pushed to the user; answers its id. */
    public static String addSystemMessage(String owner, String bizType, String info) {
        String id;
        synchronized (LOCK) {
            id = Accounts.newSystemMessage(owner, bizType, info);
        }
        flush();
        return id;
    }

    /** A device in the home of a LifeSmart account, as the app signs in with its token (an account without a home is refused). */
    public static void addLifeSmartDevice(String userId, String token, String agt, String me, String devtype, String name) {
        synchronized (LOCK) {
            Hosts.home(userId, token).devices.add(Hosts.obj("agt", agt, "me", me, "devtype", devtype, "name", name));
        }
    }

    /** An air conditioner remote (id ai) on a gateway of that home. */
    public static void addLifeSmartRemote(String userId, String token, String agt, String ai, String name) {
        synchronized (LOCK) {
            Hosts.home(userId, token).remotes.add(ai, Hosts.obj("agt", agt, "category", "ac", "brand", "standin", "name", name));
        }
    }

    /** A scene on a gateway of that home. */
    public static void addLifeSmartScene(String userId, String token, String agt, String id, String name) {
        synchronized (LOCK) {
            Hosts.home(userId, token).scenes.add(Hosts.obj("agt", agt, "id", id, "cls", "scene", "name", name));
        }
    }

    /** A delivery task the robot made for a phone number (status as DeliveryTaskVo's codes, time in ms); answers its id. */
    public static String addDeliveryTask(String serialNumber, String loadingPoint, String targetPoint, String phoneNumber, String status, long time) {
        synchronized (LOCK) {
            DeliveryTaskVo task = new DeliveryTaskVo();
            task.setId(nextId("delivery"));
            task.setSerialNumber(serialNumber);
            task.setLoadingPointName(loadingPoint);
            task.setTargetPointName(targetPoint);
            task.setPhoneNumber(phoneNumber);
            task.setDeliveryStatus(status);
            task.setCreateTime(time);
            Records.add(Records.deliveries, task, DeliveryTaskVo::getCreateTime);
            return task.getId();
        }
    }

    /** A face the robot recognised (no name: a stranger) with its member level and photo, listed to the robot's users. */
    public static void addFaceRecord(String serialNumber, String faceName, String memberLevel, byte[] photo, float temperature, long time) {
        synchronized (LOCK) {
            FaceRecognizeRecordVo face = new FaceRecognizeRecordVo();
            face.setRobotSerialNumber(serialNumber);
            face.setFaceName(faceName);
            face.setMemberLevel(memberLevel);
            face.setImagUrl(image(photo));
            face.setTemperature(temperature);
            face.setRecognizeTime(time);
            Records.add(Records.faces, face, FaceRecognizeRecordVo::getRecognizeTime);
        }
    }

    /**
     * A cruise the robot made on a path, stopped at the point before nextPointId on the path (null: completed), in
     * its currentCount-th of totalCount rounds (-1: a loop); answers its perform id.
     */
    public static String addCruiseRecord(String serialNumber, String pathId, String pathName, String nextPointId, int totalCount, int currentCount, long time) {
        synchronized (LOCK) {
            CruiseRecordVo cruise = new CruiseRecordVo();
            cruise.setId(nextId("cruise"));
            cruise.setCruisePerformId(nextId("perform"));
            cruise.setPathId(pathId);
            cruise.setPathName(pathName);
            cruise.setNextPointId(nextPointId);
            cruise.setCompletionStatus(nextPointId == null ? 2 : 1);
            Robots.Robot robot = Robots.robots.get(serialNumber);
            CruisePathVo path = robot == null ? null : Maps.path(robot, pathId);
            List<CruisePointVo> points = path == null ? new ArrayList<>() : path.getCruisePointVoList();
            for (int i = 1; i < points.size(); i++) {
                if (points.get(i).getPointId().equals(nextPointId)) {
                    cruise.setCurrentPointIndex(i - 1);
                    cruise.setCurrentPointId(points.get(i - 1).getPointId());
                    cruise.setPreviousPointId(i > 1 ? points.get(i - 2).getPointId() : null);
                }
            }
            cruise.setTotalCruiseCount(totalCount);
            cruise.setCurrentCruiseCount(currentCount);
            cruise.setCreateTime(time);
            Records.add(Records.cruises.computeIfAbsent(serialNumber, k -> new ArrayList<>()), cruise, CruiseRecordVo::getCreateTime);
            return cruise.getCruisePerformId();
        }
    }

    /** A temperature the robot took at a point on the cruise with the perform id, with its photo and thermal photo. */
    public static void addTemperatureRecord(String cruisePerformId, String pointName, byte[] photo, byte[] thermalPhoto, float max, float center, long time) {
        synchronized (LOCK) {
            TemperatureRecordVo t = new TemperatureRecordVo();
            t.setId(nextId("temperature"));
            t.setPointName(pointName);
            t.setNormalPhoto(image(photo));
            t.setThermalPhoto(image(thermalPhoto));
            t.setMaxTemperature(max);
            t.setCenterTemperature(center);
            t.setCreateTime(time);
            Records.add(Records.temperatures.computeIfAbsent(cruisePerformId, k -> new ArrayList<>()), t, TemperatureRecordVo::getCreateTime);
        }
    }

    /** The URL the image storage serves the image at (images/<id>); null: no image. */
    private static String image(byte[] data) {
        return data == null ? null : url + "images/" + Accounts.storeImage(data);
    }

    /** An elevator the robot can ride; answers its id. */
    public static String addElevator(String serialNumber, String deviceName) {
        synchronized (LOCK) {
            ElevatorVo e = new ElevatorVo(nextId("elevator"), deviceName);
            Records.elevators.computeIfAbsent(serialNumber, k -> new ArrayList<>()).add(e);
            return e.getId();
        }
    }

    /** The app's latest version (a version code) with its notes and package, served at oss/<packageName>; null version: none. */
    public static void setLatestVersion(String version, String notes, String packageName, byte[] pkg) {
        synchronized (LOCK) {
            Records.latest = version == null ? null : new String[]{version, notes, packageName};
            if (version != null) {
                blobs.put("oss/" + packageName, pkg);
            }
        }
    }

    /** Another map for the robot (named "Map <n>"); answers its id. */
    public static String addMap(String robot) {
        synchronized (LOCK) {
            return Maps.newMap(Robots.robots.get(robot)).getId();
        }
    }

    // ---- plumbing ----

    static String nextId(String prefix) {
        return prefix + (++seq);
    }

    /** A success of the class, null lists made empty (all *Result classes take the message code). */
    static <T> T ok(Class<T> cls) {
        try {
            T t;
            try {
                t = cls.getConstructor(int.class).newInstance(10000);
            } catch (NoSuchMethodException e) {
                t = cls.getConstructor().newInstance();
                cls.getMethod("setMessageCode", int.class).invoke(t, 10000);
            }
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && List.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        if (f.get(t) == null) {
                            f.set(t, new ArrayList<>());
                        }
                    }
                }
            }
            return t;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static HandleResult code(int code) {
        return new HandleResult(code);
    }

    /** Queues a WebSync push of messageType to a user (delivered after the state lock is released). */
    static void push(String from, String to, String messageType, String message) {
        WebSyncVo ws = new WebSyncVo();
        ws.setId(nextId("push"));
        ws.setSender(from);
        ws.setReceiver(to);
        ws.setMessageType(messageType);
        ws.setMessage(message);
        outbox.add(new String[]{to, json(ws)});
    }

    /** The app's JsonUtils parse; null for text it cannot read. */
    static <T> T parse(String json, Class<T> cls) {
        try {
            return JsonUtils.jsonToObject(json, cls);
        } catch (Throwable e) {
            return null; // JsonUtils logs through android.util.Log, which has no native side outside Robolectric
        }
    }

    /** JSON by the app's JsonUtils; where its Gson cannot reflect a field of an Android type, without such fields. */
    static String json(Object o) {
        String s = null;
        try {
            s = JsonUtils.objectToJson(o);
        } catch (Throwable e) {
            // JsonUtils logs through android.util.Log, which has no native side outside Robolectric
        }
        return s != null ? s : new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getDeclaredClass().getName().startsWith("android.");
            }

            @Override
            public boolean shouldSkipClass(Class<?> c) {
                return false;
            }
        }).create().toJson(o);
    }

    static void flush() {
        List<String[]> out;
        synchronized (LOCK) {
            out = new ArrayList<>(outbox);
            outbox.clear();
        }
        for (String[] m : out) {
            PushHub.notifyUser(m[0], m[1]);
        }
    }

    static boolean isOrder(String path) {
        return (path.startsWith("robotnavigation/") && !path.contains("CruiseTask")) || path.startsWith("backrobotnav/")
                || path.equals("cloudserver/pushRobotDance") || path.equals("cloudserver/clearRobotLockPassword")
                || path.equals("cloudserver/changeCamera") || path.equals("indoormap/switchRobotCruisePath")
                || path.equals("indoormap/sendNavigationArrivedToExtendScreen");
    }

    static Object dispatch(Req r) {
        requests.add(r);
        Object res;
        synchronized (LOCK) {
            if (isOrder(r.path)) {
                orders.add(r);
            }
            Function<Req, Object> f = ROUTES.get(r.path);
            if (f != null) {
                res = f.apply(r);
            } else if (PLAIN.containsKey(r.path)) {
                res = ok(PLAIN.get(r.path));
            } else {
                if (!isOrder(r.path) && !r.path.startsWith("smarthome/")) {
                    unknown.add(r.path);
                    System.err.println("cloud stand-in: unknown action " + r.path);
                }
                res = code(10000);
            }
        }
        flush();
        return res;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = "";
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getScheme() != null) {
                host = uri.getHost();                      // proxied: absolute URI
            } else if (uri.getRawAuthority() != null) {
                path = "/" + uri.getRawAuthority() + path; // "//cloudserver/x" parses as an authority
            }
            if (host.isEmpty() && ex.getLocalAddress().getPort() != server.getAddress().getPort()) {
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", ""); // alsoOn
            }
            path = path.replaceAll("/+", "/").replaceFirst("^/", "");
            if (path.endsWith(".action")) {
                path = path.substring(0, path.length() - 7);
            }
            Req r = new Req(host, ex.getRequestMethod(), URLDecoder.decode(path, "UTF-8"));
            r.body = ex.getRequestBody().readAllBytes();
            parseQuery(r, uri.getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(r, new String(r.body, StandardCharsets.ISO_8859_1));
            } else if (type.startsWith("multipart/")) {
                parseMultipart(r, type);
            }
            String sys = r.params.remove("system");
            if (sys != null) {
                Map<String, String> m = new Gson().fromJson(sys, new TypeToken<Map<String, String>>() {}.getType());
                r.system = m == null ? Collections.emptyMap() : m;
            }
            if (!host.isEmpty() && !host.startsWith("127.") && !host.equals("localhost")) {
                Object res = Hosts.answer(r);
                reply(ex, res);
                return;
            }
            if ("PUT".equals(r.method)) {
                requests.add(r);
                blobs.put(r.path, r.body);
                reply(ex, "");
                return;
            }
            if ("GET".equals(r.method) && (r.path.startsWith("images/") || r.path.startsWith("oss/"))) {
                requests.add(r);
                reply(ex, blobs.get(r.path));
                return;
            }
            reply(ex, dispatch(r));
        } catch (Throwable e) {
            e.printStackTrace();
            reply(ex, code(10000));
        }
    }

    private static void reply(HttpExchange ex, Object res) throws IOException {
        byte[] out;
        // One exchange a connection: the server keeps no idle ones, so it never drops one that a
        // client would reuse.
        ex.getResponseHeaders().set("Connection", "close");
        if (res == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        if (res instanceof byte[]) {
            out = (byte[]) res;
            boolean png = out.length > 3 && out[1] == 'P' && out[2] == 'N' && out[3] == 'G';
            ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "application/octet-stream");
        } else {
            String s = res instanceof String ? (String) res : json(res);
            out = s.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseQuery(Req r, String q) throws IOException {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            r.params.put(k, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: a part with a filename is a file, the others are text params. */
    private static void parseMultipart(Req r, String type) {
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.put(name.group(1), bytes);
            } else {
                r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
