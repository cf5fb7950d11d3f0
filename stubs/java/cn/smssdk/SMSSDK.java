/*
 * Stand-in for MobTech MobSDK/ShareSDK/SMSSDK (not served by any registry; needs its cloud and the
 * sign-in apps): country lookups; the country table is not here, so none is found.
 */
package cn.smssdk;

public class SMSSDK {
    /** Country [name, dialing code] of a mobile country code; null (no table here). */
    public static String[] getCountryByMCC(String mcc) {
        return null;
    }

    /** Country [name, dialing code] by the SDK's country id; null (no table here). */
    public static String[] getCountry(String id) {
        return null;
    }
}
