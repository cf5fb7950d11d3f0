/*
 * Stand-in for the Getui push SDK (not served by any registry; needs its push service):
 * holds the context the SDK was initialised with.
 */
package com.igexin.sdk;

import android.content.Context;

public class GTServiceManager {
    public static Context context;
}
