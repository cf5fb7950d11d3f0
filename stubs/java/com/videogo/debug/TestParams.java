/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * debug switches (no effect here).
 */
package com.videogo.debug;

public class TestParams {
    public static void setUse(boolean use) {
    }
}
