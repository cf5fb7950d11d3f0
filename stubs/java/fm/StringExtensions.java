/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * string helpers (substring takes a start and a length).
 */
package fm;

import java.util.Locale;

public class StringExtensions {
    public static final String empty = "";

    public static String toLower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static int lastIndexOf(String s, String value) {
        return s.lastIndexOf(value);
    }

    public static String substring(String s, int startIndex, int length) {
        return s.substring(startIndex, startIndex + length);
    }

    public static int getLength(String s) {
        return s.length();
    }
}
