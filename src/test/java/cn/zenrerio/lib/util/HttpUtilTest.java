/*
 * Runs a one-route local HTTP server that decodes the posted form into a map and answers 200 with
 * a fixed JSON body, then calls HttpUtil.postRequest against it. The result must carry that code
 * and body unchanged, and the form must hold each parameter decoded plus a JSON system field. The
 * sign check rebuilds the string that is hashed: the parameters with a before u, which is the
 * reverse of the order they were added in, then time, apptype, appversion, appkey and apptoken as
 * key:value pairs joined by commas, hashed with MD5.
 */
package cn.zenrerio.lib.util;

import static org.junit.Assert.assertEquals;

import cn.zenrerio.lib.domain.HttpResult;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(cn.zenrerio.AppTestRunner.class)
public class HttpUtilTest {

    @Test
    public void postRequestSendsSignedForm() throws Exception {
        final Map<String, String> form = new HashMap<>();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                // A limit of 2 keeps any '=' inside a value, and decoding turns the encoded form
                // of "x y" back into a space.
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            byte[] reply = "{\"m\":10000}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(reply); }
        });
        server.start();
        try {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("u", "zoe");
            params.put("a", "x y");
            HttpResult result = HttpUtil.postRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/cloudserver/t.action", params);
            assertEquals(200, result.getCode());
            assertEquals("{\"m\":10000}", result.getEntity());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound.
            server.stop(0);
        }
        assertEquals("x y", form.get("a"));
        Map<?, ?> system = new Gson().fromJson(form.get("system"), Map.class);
        assertEquals("d", system.get("apptype"));
        String signed = "a:x y,u:zoe,time:" + system.get("time") + ",apptype:d,appversion:" + system.get("appversion")
                + ",appkey:" + system.get("appkey") + ",apptoken:APP_TOKEN_PLACEHOLDER";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // %032x pads with leading zeros, which BigInteger drops; without it a digest that starts
        // with a zero byte would give fewer than 32 hex digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), system.get("sign"));
    }
}
