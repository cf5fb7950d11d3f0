/*
 * Wraps one WebSync client and at most one joined IceLink conference, and reports every outcome
 * through a callback instead of a return value. start must come first and succeed, because attach
 * checks that the client is connected and otherwise refuses without joining. stop and detach are
 * the teardown pair; each clears its field, so a second call only reports success. Only start's
 * callback can arrive later, from the connect result; the other three call back before returning.
 */
package webrtc;

import fm.SingleAction;
import fm.icelink.Conference;
import fm.websync.ConnectArgs;
import fm.websync.ConnectFailureArgs;
import fm.websync.ConnectSuccessArgs;
import fm.websync.Client;

/**
 * WebSync signalling of the IceLink conference: connects to the WebSync server, and joins the
 * conference to the session (the calling request id) that both sides of a call share.
 * Each callback gets null on success, else the error text.
 */
public class Signalling {
    private String websyncServerUrl;
    private Client client;
    private Conference conference;

    public Signalling(String websyncServerUrl) {
        this.websyncServerUrl = websyncServerUrl;
    }

    public void start(final SingleAction<String> callback) {
        // A new client is built on each call, and the field keeps the latest one, which stop and
        // attach read.
        client = new Client(websyncServerUrl);
        ConnectArgs connectArgs = new ConnectArgs();
        connectArgs.setOnSuccess(new SingleAction<ConnectSuccessArgs>() {
            @Override
            public void invoke(ConnectSuccessArgs e) {
                callback.invoke(null);
            }
        });
        connectArgs.setOnFailure(new SingleAction<ConnectFailureArgs>() {
            @Override
            public void invoke(ConnectFailureArgs e) {
                callback.invoke("Could not connect to WebSync. " + e.getErrorMessage());
            }
        });
        // The outcome arrives through the handlers set on connectArgs, so start can return before
        // its callback runs.
        client.connect(connectArgs);
    }

    public void stop(SingleAction<String> callback) {
        if (client != null) {
            client.disconnect();
            client = null;
        }
        callback.invoke(null);
    }

    public void attach(Conference conference, String sessionId, SingleAction<String> callback) {
        // This tests the live connection state, not only whether start was called, so a client
        // that is still connecting or failed to connect is refused too.
        if (client == null || !client.getIsConnected()) {
            callback.invoke("Could not attach signalling to conference " + sessionId + ". Not connected.");
            return;
        }
        // Kept so that detach can leave this conference later; attaching again replaces it.
        this.conference = conference;
        conference.join(sessionId);
        callback.invoke(null);
    }

    public void detach(SingleAction<String> callback) {
        if (conference != null) {
            conference.leave();
            conference = null;
        }
        callback.invoke(null);
    }
}
