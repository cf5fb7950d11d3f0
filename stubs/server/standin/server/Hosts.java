/*
 * Stand-in for the outside hosts the app's code names (not served by any registry), reached through the
 * JVM proxy properties: the LifeSmart cloud API (the home a run gave the account, the request signed
 * with the account's token; an account without one is refused; the sets are kept as orders), the area
 * lookup, and any other image storage host
 * (PUT stores the bytes, GET serves them back).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import cn.zenrerio.padbotlib.domain.AreaVo;

final class Hosts {

    /** The app token LifeSmart holds for the app key the app signs with. */
    static final String APP_TOKEN = "YOUR_LIFESMART_APP_TOKEN";

    /** A LifeSmart account's home: its token, devices, air conditioner remotes (by id) and scenes, each with its agt. */
    static final class Home {
        final String token;
        final JsonArray devices = new JsonArray(), scenes = new JsonArray();
        final JsonObject remotes = new JsonObject();

        Home(String token) {
            this.token = token;
        }
    }

    static final Map<String, Home> homes = new HashMap<>(); // by LifeSmart user id

    private Hosts() {
    }

    static Object answer(CloudServer.Req r) {
        CloudServer.requests.add(r);
        String key = r.host + "/" + r.path;
        if (r.host.contains("ilifesmart")) {
            synchronized (CloudServer.LOCK) {
                return lifeSmart(r);
            }
        }
        if (r.host.startsWith("area")) {
            AreaVo area = new AreaVo();
            area.setArea("xg");
            return CloudServer.json(area);
        }
        if ("PUT".equals(r.method)) {
            CloudServer.blobs.put(key, r.body);
            return "";
        }
        return CloudServer.blobs.get(key);
    }

    /** A run's home for the account and token (a new one when the token changes). */
    static Home home(String userId, String token) {
        Home home = homes.get(userId);
        if (home == null || !home.token.equals(token)) {
            home = new Home(token);
            homes.put(userId, home);
        }
        return home;
    }

    /**
     * api.EpGetAll / irapi.GetRemoteList / api.SceneGet answer the home of the account in "system" (per
     * agt); the sets answer success. An account without a home, or a sign not made with the home's token,
     * answers "sign error".
     */
    private static String lifeSmart(CloudServer.Req r) {
        String method = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject body = body(r);
        JsonObject system = body.has("system") ? body.getAsJsonObject("system") : new JsonObject();
        Home home = homes.get(text(system, "userid"));
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        String agt = param(r, "agt");
        if (home == null || !sign(body, system, home.token).equals(text(system, "sign"))) {
            out.addProperty("code", 10004);
            out.addProperty("message", "sign error");
        } else if (method.endsWith("EpGetAll")) {
            out.add("message", home.devices);
        } else if (method.endsWith("GetRemoteList")) {
            JsonObject remotes = new JsonObject();
            for (Map.Entry<String, JsonElement> e : home.remotes.entrySet()) {
                if (e.getValue().getAsJsonObject().get("agt").getAsString().equals(agt)) {
                    remotes.add(e.getKey(), e.getValue());
                }
            }
            out.add("message", remotes);
        } else if (method.endsWith("SceneGet")) {
            JsonArray scenes = new JsonArray();
            for (JsonElement scene : home.scenes) {
                if (scene.getAsJsonObject().get("agt").getAsString().equals(agt)) {
                    scenes.add(scene);
                }
            }
            out.add("message", scenes);
        } else {
            CloudServer.orders.add(r);
            out.addProperty("message", "success");
        }
        return out.toString();
    }

    /** LifeSmart's sign: md5 of the method, the params by name, time, user id and token, app key and app token. */
    private static String sign(JsonObject body, JsonObject system, String token) {
        StringBuilder sb = new StringBuilder("method:" + text(body, "method") + ",");
        if (body.has("params") && body.get("params").isJsonObject()) {
            Map<String, String> params = new TreeMap<>();
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("params").entrySet()) {
                params.put(e.getKey(), e.getValue().getAsString());
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(e.getKey()).append(':').append(e.getValue()).append(',');
            }
        }
        sb.append("time:").append(text(system, "time")).append(",userid:").append(text(system, "userid"))
                .append(",usertoken:").append(token).append(",appkey:").append(text(system, "appkey")).append(",apptoken:").append(APP_TOKEN);
        return Accounts.md5(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JsonObject body(CloudServer.Req r) {
        try {
            return JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement v = o.get(name);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** A request param, from the JSON body's "params" object (or its top level). */
    private static String param(CloudServer.Req r, String name) {
        JsonObject body = body(r);
        return text(body.has("params") && body.get("params").isJsonObject() ? body.getAsJsonObject("params") : body, name);
    }
}
