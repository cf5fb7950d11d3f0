/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * the SDK entry for overseas accounts (behaves as EZOpenSDK here).
 */
package com.videogo.openapi;

import android.app.Application;

public class EZGlobalSDK extends EZOpenSDK {
    private static final EZGlobalSDK instance = new EZGlobalSDK();

    private EZGlobalSDK() {
    }

    public static boolean initLib(Application application, String appKey) {
        EzvizHub.appKey = appKey;
        EzvizAPI.getInstance().usingGlobalSDK = true;
        return true;
    }

    public static EZGlobalSDK getInstance() {
        return instance;
    }
}
