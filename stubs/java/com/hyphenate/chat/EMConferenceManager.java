/*
 * Stand-in for the Easemob/Hyphenate conference SDK (not served by any registry): joins one room at
 * a time and publishes/subscribes streams in it; answers on the main thread. Other members' streams
 * come from a run through HyphenateHub.
 */
package com.hyphenate.chat;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConferenceManager {

    public enum EMConferenceRole {
        Audience, Talker, Admin
    }

    final CopyOnWriteArrayList<EMConferenceListener> listeners = new CopyOnWriteArrayList<>();
    volatile EMConference conference;

    EMConferenceManager() {
    }

    public void addConferenceListener(EMConferenceListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeConferenceListener(EMConferenceListener listener) {
        listeners.remove(listener);
    }

    /**
     * The password and role are ignored in this stub, which only checks that a user is logged in
     * and then stores a room named after roomName, unlike the SDK, which asks the server to join
     * the room.
     */
    public void joinRoom(String roomName, String password, EMConferenceRole role, EMValueCallBack<EMConference> callback) {
        if (EMClient.getInstance().getCurrentUser() == null) {
            answer(callback, null, EMError.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        conference = new EMConference(roomName);
        answer(callback, conference, 0, null);
    }

    public void exitConference(EMValueCallBack<?> callback) {
        conference = null;
        answer(callback, null, 0, null);
    }

    public void publish(EMStreamParam param, EMValueCallBack<String> callback) {
        EMConference current = conference;
        if (current == null) {
            answer(callback, null, 1, "Not in a conference");
            return;
        }
        String streamId = UUID.randomUUID().toString();
        current.published.put(streamId, param);
        answer(callback, streamId, 0, null);
    }

    public void unpublish(String streamId, EMValueCallBack<String> callback) {
        EMConference current = conference;
        if (current == null || current.published.remove(streamId) == null) {
            answer(callback, null, 1, "No such stream");
            return;
        }
        answer(callback, streamId, 0, null);
    }

    /**
     * The view is ignored in this stub, which only records the stream id, whereas the SDK renders
     * the subscribed stream's video into that view.
     */
    public void subscribe(EMConferenceStream stream, EMCallSurfaceView view, EMValueCallBack<String> callback) {
        EMConference current = conference;
        if (current == null) {
            answer(callback, null, 1, "Not in a conference");
            return;
        }
        current.subscribed.add(stream.getStreamId());
        answer(callback, stream.getStreamId(), 0, null);
    }

    public void unsubscribe(EMConferenceStream stream, EMValueCallBack<String> callback) {
        EMConference current = conference;
        if (current == null || !current.subscribed.remove(stream.getStreamId())) {
            answer(callback, null, 1, "Not subscribed");
            return;
        }
        answer(callback, stream.getStreamId(), 0, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void answer(final EMValueCallBack callback, final Object value, final int error, final String errorMsg) {
        HyphenateHub.post(new Runnable() {
            @Override
            public void run() {
                if (errorMsg == null) {
                    callback.onSuccess(value);
                } else {
                    callback.onError(error, errorMsg);
                }
            }
        });
    }
}
