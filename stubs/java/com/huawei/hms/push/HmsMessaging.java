/*
 * Stand-in for Huawei Mobile Services push (not served by any registry; needs HMS on the device):
 * push settings; turning auto-init on hands the token to the
 * app's service (onNewToken, on the main thread).
 */
package com.huawei.hms.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class HmsMessaging {
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void setAutoInitEnabled(boolean enabled) {
        if (!enabled) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HmsMessageService service = HmsHub.service(context);
                if (service != null) {
                    service.onNewToken(HmsHub.token(), new Bundle());
                }
            }
        });
    }
}
