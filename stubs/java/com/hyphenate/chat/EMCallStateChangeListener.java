/*
 * Stand-in for the Easemob/Hyphenate call SDK (not served by any registry): call state events,
 * driven by EMCallManager and HyphenateHub.
 */
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED,
        NETWORK_UNSTABLE, NETWORK_NORMAL, NETWORK_DISCONNECTED,
        VIDEO_PAUSE, VIDEO_RESUME, VOICE_PAUSE, VOICE_RESUME
    }

    enum CallError {
        ERROR_NONE, REJECTED, ERROR_NORESPONSE
    }

    void onCallStateChanged(CallState callState, CallError error);
}
