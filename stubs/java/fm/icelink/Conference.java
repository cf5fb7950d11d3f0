/*
 * Stand-in for the Frozen Mountain IceLink SDK (not served by any registry):
 * a call between peers. Peers of one process find each other by session:
 * join(sessionId) links this conference with every other conference in that session (link init,
 * stream link init, link up, on the joining thread, on both sides); leave() takes the links down.
 * A run plays the far peer with its own Conference joined to the same session.
 */
package fm.icelink;

import fm.SingleAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Conference {
    private static final Map<String, List<Conference>> sessions = new HashMap<>();

    private final String peerId = UUID.randomUUID().toString();
    private final String serverAddress;
    private final Stream[] streams;
    private final CopyOnWriteArrayList<Conference> links = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<SingleAction<LinkInitArgs>> onLinkInit = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<SingleAction<LinkUpArgs>> onLinkUp = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<SingleAction<LinkDownArgs>> onLinkDown = new CopyOnWriteArrayList<>();
    private String sessionId;
    private String relayUsername;

    public Conference(String serverAddress, Stream[] streams) {
        this.serverAddress = serverAddress;
        this.streams = streams;
        for (Stream stream : streams) {
            stream.conference = this;
        }
    }

    public void setDtlsCertificate(Certificate certificate) {
    }

    public void setRelayUsername(String relayUsername) {
        this.relayUsername = relayUsername;
    }

    public void setRelayPassword(String relayPassword) {
    }

    public void addOnLinkInit(SingleAction<LinkInitArgs> action) {
        onLinkInit.add(action);
    }

    public void removeOnLinkInit(SingleAction<LinkInitArgs> action) {
        onLinkInit.remove(action);
    }

    public void addOnLinkUp(SingleAction<LinkUpArgs> action) {
        onLinkUp.add(action);
    }

    public void removeOnLinkUp(SingleAction<LinkUpArgs> action) {
        onLinkUp.remove(action);
    }

    public void addOnLinkDown(SingleAction<LinkDownArgs> action) {
        onLinkDown.add(action);
    }

    public void removeOnLinkDown(SingleAction<LinkDownArgs> action) {
        onLinkDown.remove(action);
    }

    /** Joins a call session and links up with the conferences already in it. */
    public void join(String sessionId) {
        leave();
        List<Conference> others;
        synchronized (sessions) {
            List<Conference> members = sessions.get(sessionId);
            if (members == null) {
                members = new ArrayList<>();
                sessions.put(sessionId, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
            this.sessionId = sessionId;
        }
        for (Conference other : others) {
            linkUp(this, other);
            linkUp(other, this);
        }
    }

    /** Leaves the session; every link goes down on both sides. */
    public void leave() {
        synchronized (sessions) {
            if (sessionId == null) {
                return;
            }
            List<Conference> members = sessions.get(sessionId);
            members.remove(this);
            if (members.isEmpty()) {
                sessions.remove(sessionId);
            }
            sessionId = null;
        }
        for (Conference other : links) {
            linkDown(other, this, "The peer left the conference.");
            linkDown(this, other, "Left the conference.");
        }
    }

    void deliver(String label, String data) {
        for (Conference peer : links) {
            for (Stream stream : peer.streams) {
                stream.receiveFromPeer(label, data);
            }
        }
    }

    private static void linkUp(Conference self, Conference peer) {
        self.links.add(peer);
        Link link = new Link(peer.peerId);
        for (SingleAction<LinkInitArgs> action : self.onLinkInit) {
            action.invoke(new LinkInitArgs());
        }
        for (Stream stream : self.streams) {
            stream.raiseLinkInit(new StreamLinkInitArgs(link));
        }
        for (SingleAction<LinkUpArgs> action : self.onLinkUp) {
            action.invoke(new LinkUpArgs());
        }
    }

    private static void linkDown(Conference self, Conference peer, String reason) {
        if (!self.links.remove(peer)) {
            return;
        }
        for (Stream stream : self.streams) {
            stream.raiseLinkDown(new StreamLinkDownArgs(peer.peerId));
        }
        for (SingleAction<LinkDownArgs> action : self.onLinkDown) {
            action.invoke(new LinkDownArgs(new Exception(reason)));
        }
    }

    @Override
    public String toString() {
        return "Conference{server " + serverAddress + ", relay user " + relayUsername + ", session " + sessionId + ", links " + links.size() + "}";
    }
}
