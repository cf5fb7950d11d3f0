/*
 * Converts text to and from Base64 with Android's codec; strings are encoded as UTF-8 bytes, and
 * input that StringUtils.isEmpty accepts is handed back unchanged in both directions.
 */
package cn.zenrerio.lib.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Description:base64编码解码工具类
 */
public class Base64Utils {

    /**
     * Description:把输入的密码从String转成base64
     */
    public static String stringToBase64(String ostr){

        if(StringUtils.isEmpty(ostr)){
            return ostr;
        }

        byte[] bytes = null;
        try {
            bytes = ostr.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("login","failed to trans password string to bytes");
            return null;
        }
        if(bytes==null||bytes.length<1){
            return null;
        }

        // DEFAULT flags break the output into lines and end it with a newline, so "ab" encodes to
        // "YWI=" followed by a line break.
        String base64Result=Base64.encodeToString(bytes,Base64.DEFAULT);

        return base64Result;
    }

    /**
     * Description:把输入的密码从base64解码成原密码
     */
    private static String base64ToString(String b64String){

        if(StringUtils.isEmpty(b64String)){
            return b64String;
        }

        try {
            byte[] decodedBytes = Base64.decode(b64String, Base64.DEFAULT);
            String result = new String(decodedBytes);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
