/*
 * Stand-in for Huawei Mobile Services push (not served by any registry; needs HMS on the device):
 * base of the app's push receiving service; HmsHub creates the
 * service the manifest declares for com.huawei.push.action.MESSAGING_EVENT and calls it.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token, Bundle bundle) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void attach(Context context) {
        attachBaseContext(context);
    }
}
