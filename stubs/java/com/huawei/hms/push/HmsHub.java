/*
 * Stand-in plumbing (not part of Huawei Mobile Services): the push cloud of the com.huawei
 * stand-in. It holds this device's AAID and token, and hands a run's messages to the service the
 * app's manifest declares for com.huawei.push.action.MESSAGING_EVENT.
 */
package com.huawei.hms.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public final class HmsHub {
    private static final String aaid = UUID.randomUUID().toString();
    private static final String token = "hms-" + UUID.randomUUID().toString().replace("-", "");
    private static HmsMessageService service;

    private HmsHub() {
    }

    public static String aaid() {
        return aaid;
    }

    public static String token() {
        return token;
    }

    /** Hands data to the app's service (onMessageReceived, calling thread); false when it has none. */
    public static boolean sendMessage(Context context, String data) {
        HmsMessageService target = service(context);
        if (target == null) {
            return false;
        }
        target.onMessageReceived(new RemoteMessage(data));
        return true;
    }

    static synchronized HmsMessageService service(Context context) {
        if (service != null && service.getBaseContext() == context.getApplicationContext()) {
            return service;
        }
        Intent intent = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty()) {
            return null;
        }
        try {
            service = (HmsMessageService) Class.forName(found.get(0).serviceInfo.name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + found.get(0).serviceInfo.name, e);
        }
        service.attach(context.getApplicationContext());
        return service;
    }
}
