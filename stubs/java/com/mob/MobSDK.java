/*
 * Stand-in for MobTech MobSDK/ShareSDK/SMSSDK (not served by any registry; needs its cloud and the
 * sign-in apps): SDK init (nothing to set up here).
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
