/*
 * Stand-in plumbing (not part of the Easemob/Hyphenate SDK): the in-memory server side of the
 * com.hyphenate stand-in. A run reads what the app sent and plays the far side: it hands in
 * messages, places, answers and ends calls, and adds conference streams.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HyphenateHub {
    static final List<EMMessage> sent = new CopyOnWriteArrayList<>();

    private HyphenateHub() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static EMClient client() {
        return EMClient.getInstance();
    }

    // ---- messages

    /** Messages the app sent while logged in, oldest first. */
    public static List<EMMessage> sent() {
        return new ArrayList<>(sent);
    }

    /** Back to the start: nothing sent, nobody logged in, no call, no room, no listeners. */
    public static void reset() {
        sent.clear();
        EMClient client = client();
        client.currentUser = null;
        client.connectionListeners.clear();
        client.chatManager().listeners.clear();
        client.callManager().listeners.clear();
        client.callManager().peer = null;
        client.callManager().voicePaused = false;
        client.callManager().videoPaused = false;
        client.callManager().camera = 0;
        client.conferenceManager().listeners.clear();
        client.conferenceManager().conference = null;
    }

    public static EMMessage cmdMessage(String from, String action) {
        EMMessage message = new EMMessage(EMMessage.Type.CMD);
        message.setFrom(from);
        message.addBody(new EMCmdMessageBody(action));
        return message;
    }

    public static EMMessage textMessage(String from, String text) {
        EMMessage message = new EMMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new EMTextMessageBody(text));
        return message;
    }

    /**
     * Delivers a message to the logged-in user's listeners on the calling thread (CMD to
     * onCmdMessageReceived, TXT to onMessageReceived); false when nobody is logged in.
     */
    public static boolean receive(EMMessage message) {
        String user = client().getCurrentUser();
        if (user == null) {
            return false;
        }
        message.setTo(user);
        client().chatManager().deliver(message);
        return true;
    }

    /** The server drops the connection (e.g. EMError.USER_LOGIN_ANOTHER_DEVICE); the user is logged out. */
    public static void disconnect(int error) {
        client().currentUser = null;
        for (EMConnectionListener listener : client().connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    // ---- calls

    /** The other side of the current call, or null when there is none. */
    public static String callPeer() {
        return client().callManager().peer;
    }

    /** Someone calls the app: CONNECTING then CONNECTED; the app answers with answerCall(). */
    public static void incomingCall(String from) {
        EMCallManager calls = client().callManager();
        calls.peer = from;
        calls.incoming = true;
        calls.report(CallState.CONNECTING, CallError.ERROR_NONE);
        calls.report(CallState.CONNECTED, CallError.ERROR_NONE);
    }

    /** The called side answers the app's call: ACCEPTED. */
    public static void answer() {
        client().callManager().report(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    /** The other side hangs up: DISCONNECTED. */
    public static void hangUp() {
        client().callManager().end(CallError.ERROR_NONE);
    }

    /** Any other state the other side or the network reports (NETWORK_UNSTABLE, VIDEO_PAUSE, ...). */
    public static void report(CallState state) {
        client().callManager().report(state, CallError.ERROR_NONE);
    }

    public static boolean isVoicePaused() {
        return client().callManager().voicePaused;
    }

    public static boolean isVideoPaused() {
        return client().callManager().videoPaused;
    }

    /** The camera the call sends: 0 front, 1 back. */
    public static int camera() {
        return client().callManager().camera;
    }

    // ---- conference

    /** The room the app is in, or null. */
    public static String joinedRoom() {
        EMConference conference = client().conferenceManager().conference;
        return conference == null ? null : conference.getConferenceId();
    }

    /** Another member publishes a stream into the room: onStreamAdded, on the calling thread. */
    public static EMConferenceStream addStream(String username, EMConferenceStream.StreamType type) {
        EMConferenceStream stream = new EMConferenceStream(UUID.randomUUID().toString(), username, type);
        for (EMConferenceListener listener : client().conferenceManager().listeners) {
            listener.onStreamAdded(stream);
        }
        return stream;
    }

    public static void removeStream(EMConferenceStream stream) {
        for (EMConferenceListener listener : client().conferenceManager().listeners) {
            listener.onStreamRemoved(stream);
        }
    }

    /** Streams the app published in the room, by stream id. */
    public static Map<String, EMStreamParam> publishedStreams() {
        EMConference conference = client().conferenceManager().conference;
        return conference == null ? new HashMap<String, EMStreamParam>() : new HashMap<>(conference.published);
    }

    /** Ids of the streams the app subscribed to. */
    public static List<String> subscribedStreams() {
        EMConference conference = client().conferenceManager().conference;
        return conference == null ? new ArrayList<String>() : new ArrayList<>(conference.subscribed);
    }
}
