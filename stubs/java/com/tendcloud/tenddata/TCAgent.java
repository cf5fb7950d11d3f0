// Stand-in for TalkingData's analytics agent (not served by any registry): every call is
// accepted and nothing is reported anywhere.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class TCAgent {

    public static void init(Context context, String appId, String channelId) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> kv) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPageStart(Activity activity, String pageName) {
    }

    public static void onPageEnd(Activity activity, String pageName) {
    }
}
