/*
 * Stand-in for the Getui push SDK (not served by any registry; needs its push service):
 * initialise and register. Once both are done the registered service is
 * created and told the client id (GetuiHub.clientId()); payloads a run hands to GetuiHub reach it.
 */
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    final String clientId = UUID.randomUUID().toString().replace("-", "");
    private Context context;
    private Class<? extends GTIntentService> serviceClass;
    volatile GTIntentService service;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userPushService) {
        this.context = context.getApplicationContext();
        GTServiceManager.context = this.context;
        start();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.serviceClass = serviceClass;
        start();
    }

    private synchronized void start() {
        if (context == null || serviceClass == null) {
            return;
        }
        final GTIntentService created;
        try {
            created = serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + serviceClass, e);
        }
        created.attach(context);
        service = created;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                created.onReceiveClientId(context, clientId);
                created.onReceiveOnlineState(context, true);
            }
        });
    }

    Context context() {
        return context;
    }
}
