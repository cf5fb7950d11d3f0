/*
 * Gson adapter that writes Date values as "yyyy-MM-dd HH:mm:ss" strings through DateUtils and
 * parses the same pattern back, so both directions use the device's default time zone.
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
import java.util.Date;

/**
 *
 * 将String 型字符串转为Date类型
 */
public class DateSerializer implements JsonSerializer<Date>,JsonDeserializer<Date>{

    private static final String FORMART="yyyy-MM-dd HH:mm:ss";

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {

        String dateStr=DateUtils.convert(date,FORMART);

        JsonElement jbString=new JsonPrimitive(dateStr);
        return jbString;
    }

    @Override
    public Date deserialize(JsonElement o, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {


        String dateString=o.getAsString();
        // Whitespace-only strings become null here; text that fails to parse also becomes null,
        // because DateUtils catches the ParseException.
        if(dateString==null||dateString.trim().length()<1){
            return null;
        }
        Date result=DateUtils.convert(dateString,FORMART);
        return result;
    }
}
