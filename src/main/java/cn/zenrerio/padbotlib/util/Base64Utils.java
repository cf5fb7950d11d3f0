package cn.zenrerio.padbotlib.util;

import android.util.Base64;

/**
 * Base64 without line breaks, so encoded text survives a round trip as one form value.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(char[] data) {
        return Base64.decode(new String(data), Base64.DEFAULT);
    }
}
