/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * tells whether the global (overseas) SDK was initialised.
 */
package com.videogo.openapi;

public class EzvizAPI {
    private static final EzvizAPI instance = new EzvizAPI();
    volatile boolean usingGlobalSDK;

    public static EzvizAPI getInstance() {
        return instance;
    }

    public boolean isUsingGlobalSDK() {
        return usingGlobalSDK;
    }
}
