/*
 * Stand-in for the Easemob/Hyphenate SDK (not served by any registry in a form that runs here):
 * the client; login/logout always succeed and answer on the main thread. Messages and calls go
 * through HyphenateHub.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMCallManager callManager = new EMCallManager();
    private final EMConferenceManager conferenceManager = new EMConferenceManager();
    final CopyOnWriteArrayList<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Any username and password succeed in this stub, unlike the SDK, whose server rejects an
     * unknown user or a wrong password and reports it through the callback's onError.
     */
    public void login(String username, String password, final EMCallBack callback) {
        currentUser = username;
        HyphenateHub.post(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                callback.onSuccess();
            }
        });
    }

    /**
     * The unbindToken flag is ignored in this stub, which only clears the current user, while the
     * SDK also unbinds the device's push token from the account when the flag is true.
     */
    public int logout(boolean unbindToken) {
        currentUser = null;
        return 0;
    }

    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        HyphenateHub.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * In this stub this is true whenever a user is logged in, whereas the SDK reports the state of
     * its live connection to the server.
     */
    public boolean isConnected() {
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.addIfAbsent(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public EMConferenceManager conferenceManager() {
        return conferenceManager;
    }
}
