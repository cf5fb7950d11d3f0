/*
 * Stand-in for MobTech MobSDK/ShareSDK/SMSSDK (not served by any registry; needs its cloud and the
 * sign-in apps): country lookups. getCountryByMCC answers from a table of the mobile country codes of
 * the countries the app's country picker lists (null for others); getCountry answers the device
 * locale's country. Dialling codes come from libphonenumber.
 */
package cn.smssdk;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SMSSDK {
    /** Region of each mobile country code, for the countries of the app's picker (smssdk_country_group_*) only. */
    private static final Map<String, String> REGIONS = new HashMap<>();

    static {
        String[][] table = {{"AU", "505"}, {"CA", "302"}, {"CN", "460", "461"}, {"FR", "208"}, {"DE", "262"},
                {"HK", "454"}, {"JP", "440", "441"}, {"SG", "525"}, {"KR", "450"}, {"TW", "466"}, {"GB", "234", "235"},
                {"US", "310", "311", "312", "313", "314", "315", "316"}};
        for (String[] row : table) {
            for (int i = 1; i < row.length; i++) {
                REGIONS.put(row[i], row[0]);
            }
        }
    }

    /** Country [name, dialing code] of a mobile country code (the first three digits of the MCC+MNC the app passes); null outside the table. */
    public static String[] getCountryByMCC(String mcc) {
        String region = mcc == null || mcc.length() < 3 ? null : REGIONS.get(mcc.substring(0, 3));
        return region == null ? null : country(new Locale("", region));
    }

    /** Country [name, dialing code] by the SDK's country id: here the device locale's country (null if it has none). */
    public static String[] getCountry(String id) {
        return country(Locale.getDefault());
    }

    private static String[] country(Locale locale) {
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(locale.getCountry());
        return code == 0 ? null : new String[]{locale.getDisplayCountry(), String.valueOf(code)};
    }
}
