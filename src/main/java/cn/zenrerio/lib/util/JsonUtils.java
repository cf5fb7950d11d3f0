/*
 * Converts between JSON text and Java objects through one Gson instance built once in the static
 * initializer, so every method shares the same boolean adapter, unescaped output and date format.
 * Parse methods return null for null or whitespace-only input, and errors are logged under the tag
 * "gson" instead of being thrown.
 */
package cn.zenrerio.lib.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {
    private static Gson gson = null;

    static {
        GsonBuilder gsonb = new GsonBuilder();
        BooleanSerializer deserializer = new BooleanSerializer();
        // The same adapter instance is registered for Boolean and boolean, so boxed and primitive
        // fields are handled alike.
        gsonb.registerTypeAdapter(Boolean.class, deserializer).registerTypeAdapter(boolean.class, deserializer);
        gsonb.disableHtmlEscaping();
        gson = gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    public static <T> T jsonToObject(String json, Class<T> cls) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            T t = gson.fromJson(json, cls);
            return t;
        } catch (Exception e) {
            Log.e("gson", e.getMessage());
            return null;
        }
    }

    /**
     * Takes a TypeToken rather than a Class because a Class cannot carry the element type; callers
     * pass something like new TypeToken<List<Foo>>(){}. A parse failure gives null.
     */
    public static <T> List<T> jsonToArray(String jsonArr, TypeToken cls) {
        if (StringUtils.isEmpty(jsonArr)) {
            return null;
        }
        List<T> beanList = null;
        try {
            beanList = gson.fromJson(jsonArr, cls.getType());
        } catch (Exception e) {
            Log.e("gson", e.getMessage());
        }
        return beanList;
    }

    public static <T1, T2> Map<T1, T2> jsonToMap(String jsonMap, TypeToken cls) {
        if (StringUtils.isEmpty(jsonMap)) {
            return null;
        }
        Map<T1, T2> beanList = null;
        try {
            beanList = gson.fromJson(jsonMap, cls.getType());
        } catch (Exception e) {
            Log.e("gson", e.getMessage());
            // Unlike jsonToArray, a parse failure here gives an empty map, while blank input still
            // gives null.
            beanList = new HashMap<>();
        }
        return beanList;
    }

    public static String objectToJson(Object o) {
        if (o == null) {
            return null;
        }
        String json = null;

        try {
            json = gson.toJson(o);
        } catch (Exception e) {
            Log.e("gson", e.getMessage());
        }
        return json;
    }
}
