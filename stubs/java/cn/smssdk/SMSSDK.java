/*
 * Stand-in for MobTech MobSDK/ShareSDK/SMSSDK (not served by any registry; needs its cloud and the
 * sign-in apps): country lookups. There is no MCC table here; getCountry answers the device locale's
 * country, its dialling code from libphonenumber.
 */
package cn.smssdk;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class SMSSDK {
    /** Country [name, dialing code] of a mobile country code; null (no table here). */
    public static String[] getCountryByMCC(String mcc) {
        return null;
    }

    /** Country [name, dialing code] by the SDK's country id: here the device locale's country (null if it has none). */
    public static String[] getCountry(String id) {
        Locale locale = Locale.getDefault();
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(locale.getCountry());
        return code == 0 ? null : new String[]{locale.getDisplayCountry(), String.valueOf(code)};
    }
}
