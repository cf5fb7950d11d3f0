/*
 * Reads the default Locale to classify the current language and maps ISO country codes to country
 * names shown in that language. Name lookups rely on countryNames being index-aligned with
 * Locale.getISOCountries(): entry i of one belongs to entry i of the other. The name array is
 * filled on first use and then reused, so later changes to the default locale are not reflected in
 * it. isEmailFormatValid is a standalone regex check.
 */
package cn.zenrerio.lib.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalUtils {
    /**
     * Cache filled by getCountryNameArray; shared with getCountryCodeByCountryName.
     */
    private static String[] countryNames = null;
    private static final String LANGUAGE_ZH_CN = "zh_CN";

    /**
     * 获取当前语言
     *
     * @return
     */
    public static String getCurrentLanguage() {
        Locale locale = Locale.getDefault();
        return locale.toString();
    }

    /**
     * 判断当前的语言类型是否是中文系
     *
     * @return
     */
    public static boolean isCurrentLanguageChinese() {
        Locale locale = Locale.getDefault();
        String lang = locale.toString();
        // Locale.toString() joins language and country with an underscore, so "zh_TW" matches,
        // while a bare "zh" with no country does not.
        if (lang.startsWith("zh_")) {
            return true;
        }
        return false;
    }

    public static boolean isCurrentLanguageIndonesian() {
        Locale locale = Locale.getDefault();
        String lang = locale.toString();
        if (lang.startsWith("id_")) {
            return true;
        }
        return false;
    }

    public static boolean isCurrentLanguageFrench() {
        Locale locale = Locale.getDefault();
        String lang = locale.toString();
        if (lang.startsWith("fr_")) {
            return true;
        }
        return false;
    }

    public static boolean isCurrentLanguageItalian() {
        Locale locale = Locale.getDefault();
        String lang = locale.toString();
        if (lang.startsWith("it_")) {
            return true;
        }
        return false;
    }

    public static boolean isCurrentLanguagePortuguese() {
        Locale locale = Locale.getDefault();
        String lang = locale.toString();
        if (lang.startsWith("pt_")) {
            return true;
        }
        return false;
    }

    public static boolean isCurrentLanguageSimplifiedChinese() {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String lang = locale.toString();
            // "zh_CN" gives true; "zh_TW" or "zh_HK" gives false.
            if (lang.startsWith(LANGUAGE_ZH_CN)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCurrentLanguageTraditionalChinese() {
        Locale locale = Locale.getDefault();
        String lang = locale.toString();
        // Any Chinese locale except mainland: "zh_TW" gives true, "zh_CN" gives false.
        if (lang.startsWith("zh_")
                && !lang.startsWith(LANGUAGE_ZH_CN)) {
            return true;
        }
        return false;
    }

    public static String[] getCountryCodeArray() {
        return Locale.getISOCountries();
    }

    /**
     * 获取国家名称列表
     *
     * @return
     */
    public static String[] getCountryNameArray() {
        // A non-empty cache is returned as is, so the names keep the language in force when it was
        // first built.
        if (countryNames != null && countryNames.length > 0) {
            return countryNames;
        }
        Locale locale = Locale.getDefault();
        String l = locale.getLanguage();
        String[] locales = Locale.getISOCountries();
        countryNames = new String[locales.length];
        for (int i = 0; i < locales.length; i++) {
            // Each country is named in the current language, e.g. with language "fr" the code "DE"
            // becomes its French name.
            locale = new Locale(l, locales[i]);
            countryNames[i] = locale.getDisplayCountry();
        }
        return countryNames;
    }

    /**
     * 通过国家码，获取国家名称
     *
     * @param code
     * @return
     */
    public static String getCountryNameByCountryCode(String code) {
        if (StringUtils.isEmpty(code)) {
            return "";
        }

        Locale locale = Locale.getDefault();
        String l = locale.getLanguage();
        locale = new Locale(l, code);
        return locale.getDisplayCountry();
    }

    public static String getCountryCodeByCountryName(String countryName) {
        if (StringUtils.isEmpty(countryName)) {
            return "";
        }
        if (countryNames == null || countryNames.length < 1) {
            countryNames = getCountryNameArray();
        }
        // If no name matches, index ends equal to countryNames.length and the check below returns
        // "".
        int index = 0;
        for (String s : countryNames) {
            if (countryName.equals(s)) {
                break;
            }
            index++;
        }
        String[] countryCodes = Locale.getISOCountries();
        if (index < countryCodes.length) {
            return countryCodes[index];
        }
        return "";
    }

    public static int getCountryIndexByCountryCode(String countryCode) {
        if (StringUtils.isEmpty(countryCode)) {
            return -1;
        }
        int index = 0;
        String[] countryCodes = Locale.getISOCountries();
        // The comparison is exact and case-sensitive: "US" is found, "us" gives -1.
        for (String s : countryCodes) {
            if (countryCode.equals(s)) {
                break;
            }
            index++;
        }
        if (index < countryCodes.length) {
            return index;
        }
        return -1;
    }

    public static boolean isEmailFormatValid(String email) {
        if (StringUtils.isEmpty(email)) {
            return false;
        }
        String regex = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }
}
