/*
 * Stand-in for the Easemob/Hyphenate call SDK (not served by any registry): a call is a state held
 * here; the listener hears CONNECTING, CONNECTED, ACCEPTED and DISCONNECTED on the main thread.
 * The far side (answer, hang up, incoming call) is played by a run through HyphenateHub.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    private final EMCallOptions callOptions = new EMCallOptions();
    final CopyOnWriteArrayList<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    volatile String peer;
    volatile boolean incoming;
    volatile boolean voicePaused;
    volatile boolean videoPaused;
    /** The camera in use: 0 front, 1 back (a phone's two cameras); a new call starts with the front one. */
    volatile int camera;

    EMCallManager() {
    }

    public EMCallOptions getCallOptions() {
        return callOptions;
    }

    /**
     * The empty body draws nothing into either view. The SDK renders the local camera and the
     * remote video into the two surface views given here.
     */
    public void setSurfaceView(EMCallSurfaceView local, EMCallSurfaceView opposite) {
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void makeVideoCall(String username) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
        }
        peer = username;
        incoming = false;
        report(CallState.CONNECTING, CallError.ERROR_NONE);
        report(CallState.CONNECTED, CallError.ERROR_NONE);
    }

    public void answerCall() throws HyphenateException {
        if (peer == null || !incoming) {
            throw new HyphenateException(0, "No incoming call");
        }
        report(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public void rejectCall() throws HyphenateException {
        if (peer == null) {
            throw new HyphenateException(0, "No active call");
        }
        end(CallError.REJECTED);
    }

    public void endCall() throws HyphenateException {
        if (peer == null) {
            throw new HyphenateException(0, "No active call");
        }
        end(CallError.ERROR_NONE);
    }

    public void switchCamera() {
        camera = (camera + 1) % 2;
    }

    public void pauseVoiceTransfer() throws HyphenateException {
        voicePaused = true;
    }

    public void resumeVoiceTransfer() throws HyphenateException {
        voicePaused = false;
    }

    public void pauseVideoTransfer() throws HyphenateException {
        videoPaused = true;
    }

    public void resumeVideoTransfer() throws HyphenateException {
        videoPaused = false;
    }

    void end(CallError error) {
        peer = null;
        incoming = false;
        voicePaused = false;
        videoPaused = false;
        camera = 0;
        report(CallState.DISCONNECTED, error);
    }

    void report(final CallState state, final CallError error) {
        HyphenateHub.post(new Runnable() {
            @Override
            public void run() {
                for (EMCallStateChangeListener listener : listeners) {
                    listener.onCallStateChanged(state, error);
                }
            }
        });
    }
}
