/*
 * Stand-in plumbing (not part of the Getui push SDK): the push cloud of the com.igexin stand-in.
 * A run reads the client id the app was given and hands in pass-through payloads.
 */
package com.igexin.sdk;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

public final class GetuiHub {
    private GetuiHub() {
    }

    public static String clientId() {
        return PushManager.getInstance().clientId;
    }

    /**
     * Hands a payload (UTF-8 text) to the registered service's onReceiveMessageData, on the calling
     * thread; false when the app has not initialised and registered yet.
     */
    public static boolean sendPayload(String payload) {
        PushManager manager = PushManager.getInstance();
        GTIntentService service = manager.service;
        if (service == null) {
            return false;
        }
        service.onReceiveMessageData(manager.context(), new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8)));
        return true;
    }
}
