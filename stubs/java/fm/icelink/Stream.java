/*
 * Stand-in for the Frozen Mountain IceLink SDK (not served by any registry):
 * a media or data stream of a conference; raises its link events and carries
 * reliable data to the same-labelled stream of each linked peer.
 */
package fm.icelink;

import fm.SingleAction;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Stream {
    Conference conference;
    private final CopyOnWriteArrayList<SingleAction<StreamLinkInitArgs>> onLinkInit = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<SingleAction<StreamLinkDownArgs>> onLinkDown = new CopyOnWriteArrayList<>();

    public void addOnLinkInit(SingleAction<StreamLinkInitArgs> action) {
        onLinkInit.add(action);
    }

    public void removeOnLinkInit(SingleAction<StreamLinkInitArgs> action) {
        onLinkInit.remove(action);
    }

    public void addOnLinkDown(SingleAction<StreamLinkDownArgs> action) {
        onLinkDown.add(action);
    }

    public void removeOnLinkDown(SingleAction<StreamLinkDownArgs> action) {
        onLinkDown.remove(action);
    }

    void raiseLinkInit(StreamLinkInitArgs args) {
        for (SingleAction<StreamLinkInitArgs> action : onLinkInit) {
            action.invoke(args);
        }
    }

    void raiseLinkDown(StreamLinkDownArgs args) {
        for (SingleAction<StreamLinkDownArgs> action : onLinkDown) {
            action.invoke(args);
        }
    }

    /** Hands data to the stream with this label of every linked peer. */
    protected void sendToPeers(String label, String data) throws Exception {
        if (conference == null) {
            throw new Exception("The stream is in no conference.");
        }
        conference.deliver(label, data);
    }

    /** Data from a linked peer's stream; data streams override it. */
    protected void receiveFromPeer(String label, String data) {
    }
}
