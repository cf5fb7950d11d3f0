/*
 * Loads country lists from string-array resources named smssdk_country_group_a through
 * smssdk_country_group_z and groups them by capital letter. Each item is split on commas into a
 * String array. Letters whose array is missing or empty are left out, and the LinkedHashMap keeps
 * the groups in A to Z order.
 */
package cn.zenrerio.padbotremote.country;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 国家sdk工具类
 *
 */
public class CountryUtils {

    public static HashMap<Character, ArrayList<String[]>> getGroupedCountryList(
            Context context) {
        HashMap<Character, ArrayList<String[]>> allMap = new LinkedHashMap<Character, ArrayList<String[]>>();
        Character[] letters = new Character[]{'A', 'B', 'C', 'D', 'E', 'F',
                'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
                'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        for (Character c : letters) {
            // 某一组的内容
            ArrayList<String[]> list = getArray(context, "smssdk_country_group_"
                    + String.valueOf(c).toLowerCase());
            if (!list.isEmpty()) {
                allMap.put(c, list);
            }
        }
        return allMap;
    }

    private static ArrayList<String[]> getArray(Context context,
            String groupName) {
        ArrayList<String[]> list = new ArrayList<String[]>();
        // getIdentifier returns 0 when no resource matches, so resId > 0 skips absent letters and
        // yields an empty list.
        int resId = context.getResources().getIdentifier(groupName, "array",
                context.getPackageName());
        if (resId > 0) {
            String[] array = context.getResources().getStringArray(resId);
            for (String s : array) {
                // An item "Abc,93" becomes {"Abc","93"}.
                String[] group = s.split(",");
                list.add(group);
            }
        }
        return list;
    }

}
