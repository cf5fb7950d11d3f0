/*
 * Gson adapter for Boolean: it writes the value as a JSON boolean primitive and reads several
 * textual and numeric spellings as true.
 */
package cn.zenrerio.lib.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Boolean类型转换器，将{true,yes,1}解析为Boolean类型的true值，其他的为false
 */
public class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

    @Override
    public JsonElement serialize(Boolean o, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonElement element = new JsonPrimitive(o);
        return element;
    }

    @Override
    public Boolean deserialize(JsonElement o,Type type,
                               JsonDeserializationContext ctx)throws JsonParseException{

        // getAsBoolean already accepts "true" in any case; the extra checks add "yes" and "1", so
        // true, "YES" and the number 1 give true, while "no", "0" or 2 give false.
        if(!o.getAsBoolean() && !"true".equalsIgnoreCase(o.getAsString())
                && !"yes".equalsIgnoreCase(o.getAsString())
                &&!"1".equalsIgnoreCase(o.getAsString())){
            return false;
        }
        return true;
    }
}
