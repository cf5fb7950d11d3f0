/*
 * Stand-in for the outside hosts the app's code names (not served by any registry), reached through the
 * JVM proxy properties: the LifeSmart cloud API (one small fixed home: a switch, an air conditioner
 * remote, a scene; the sets are kept as orders), the area lookup, and any other image storage host
 * (PUT stores the bytes, GET serves them back).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import cn.zenrerio.padbotlib.domain.AreaVo;

final class Hosts {

    static final String AGT = "AGT0001";

    private Hosts() {
    }

    static Object answer(CloudServer.Req r) {
        CloudServer.requests.add(r);
        String key = r.host + "/" + r.path;
        if (r.host.contains("ilifesmart")) {
            return lifeSmart(r);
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

    /** api.EpGetAll / irapi.GetRemoteList / api.SceneGet answer the fixed home; the sets answer success. */
    private static String lifeSmart(CloudServer.Req r) {
        String method = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        if (method.endsWith("EpGetAll")) {
            JsonArray devices = new JsonArray();
            devices.add(obj("agt", AGT, "me", "ME01", "devtype", "SL_SW_IF3", "name", "Switch"));
            out.add("message", devices);
        } else if (method.endsWith("GetRemoteList")) {
            JsonObject remotes = new JsonObject();
            if (AGT.equals(param(r, "agt"))) {
                remotes.add("AI01", obj("category", "ac", "brand", "standin", "name", "Air conditioner"));
            }
            out.add("message", remotes);
        } else if (method.endsWith("SceneGet")) {
            JsonArray scenes = new JsonArray();
            if (AGT.equals(param(r, "agt"))) {
                scenes.add(obj("id", "SC01", "cls", "scene", "name", "Home"));
            }
            out.add("message", scenes);
        } else {
            CloudServer.orders.add(r);
            out.addProperty("message", "success");
        }
        return out.toString();
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A request param, from the JSON body's "params" object (or its top level). */
    private static String param(CloudServer.Req r, String name) {
        try {
            JsonObject body = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject params = body.has("params") && body.get("params").isJsonObject() ? body.getAsJsonObject("params") : body;
            JsonElement v = params.get(name);
            return v == null || v.isJsonNull() ? null : v.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
