/*
 * Percent-encodes a whole string as one form-encoded component using UTF-8, so separators such as
 * / and : are encoded too and spaces become plus signs. Null or empty input, or any encoding
 * failure, yields an empty string.
 */
package cn.zenrerio.padbotlib.util;

import android.util.Log;

import java.net.URLEncoder;

public class UrlUtils {
    private final static String TAG = "UrlUtils";

    /**
     * 编码url地址中的中文
     */
    public static String toURLEncoded(String url) {
        if (url == null || url.equals("")) {
            return "";
        }
        try {
            String result = new String(url.getBytes(), "UTF-8");
            result = URLEncoder.encode(result, "UTF-8");
            return result;
        } catch (Exception ex) {
            Log.e(TAG, "toURLEncoded error:" + ex);
        }
        return "";
    }
}
