/*
 * Stateless string helpers: blank checks, width counting, UUIDs, dotted version comparison, number
 * extraction, joining and reading a stream into text.
 */
package cn.zenrerio.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 判断字符串是否为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty, e.g. "  " gives true.
        if (str == null || str.trim().length() < 1) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String getTrimedString(String str) {
        if (str == null || "".equals(str.trim())) {
            return null;
        }
        return str.trim();
    }

    /**
     * 获取字符串的包含英文字符和中文字符数量
     *
     * @param s
     * @return
     */
    public static int getWordCount(String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            // Counts per char index: codes 0 to 255 add 1, others add 2, so "ab中" gives 4.
            int ascii = Character.codePointAt(s, i);
            if (ascii >= 0 && ascii <= 255)
                length++;
            else
                length += 2;

        }
        return length;
    }


    public static String getUUID() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    // xxx.xxx.xxx 这种版本号格式的比较

    /**
     * min版本是否小于或等于max
     *
     * @param max
     * @param min
     * @return
     */
    public static boolean versionCompare(String max, String min) {

        // Returns true when min is at or below max. Null or blank max gives false; null or blank
        // min gives true.
        if (max == null) {
            return false;
        }

        try {
            max = max.replace(" ", "");
            if ("".equals(max)) {
                return false;
            }

            if (min == null) {
                return true;
            }
            min = min.replace(" ", "");
            if ("".equals(min)) {
                return true;
            }

            if (max.equals(min)) {
                return true;
            }

            String[] array1 = min.split("\\.");
            String[] array2 = max.split("\\.");
            int minLength = (array1.length < array2.length) ? array1.length
                    : array2.length;
            // Segments compare as integers, so max "1.10" beats min "1.9" (10 > 9). A non-numeric
            // segment throws and ends in false.
            for (int i = 0; i < minLength; i++) {
                int value1 = Integer.parseInt(array1[i]);
                int value2 = Integer.parseInt(array2[i]);
                if (value2 > value1) {
                    return true;
                } else if (value2 < value1) {
                    return false;
                }
            }
            // With equal shared segments the longer string is higher: max "1.2.1", min "1.2" gives
            // true; swapped gives false.
            if (array2.length > array1.length) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public static String getNumericFromString(String inputString) {
        // The pattern can match nothing, and find() stops at the first match, so "12ab" gives
        // "12", "-5x" gives "-5", but "abc123" gives "".
        Pattern p = Pattern.compile("-?[0-9]*");
        Matcher m = p.matcher(inputString);
        if (m.find()) {
            return m.group(0);
        }
        return "";
    }

    /**
     * 把一段字符串数组转换成以逗号(或其他分隔符)分割的字符串
     *
     * @param strings
     * @param splitString
     * @return
     */
    public static String getStringsJoinWithSplit(List<String> strings, String splitString) {
        String returnValue = null;
        // An empty list gives null; ["a","b"] with "," gives "a,b".
        if (strings == null || splitString == null) {
            return null;
        }
        for (String value : strings) {
            if (returnValue == null) {
                returnValue = value;
            } else {
                returnValue = returnValue + splitString + value;
            }
        }
        return returnValue;
    }

    /**
     * 把文本格式的流进行转换
     *
     * @param in
     * @return
     */
    public static String getString(InputStream in) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        int len;
        try {
            // On an IOException the bytes read so far are still returned. The stream is not closed
            // here, so the caller closes it.
            while ((len = in.read(buf, 0, 2048)) != -1) {
                baos.write(buf, 0, len);
                baos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decodes with the platform default charset.
        return baos.toString();
    }
}
