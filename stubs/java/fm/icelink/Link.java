/*
 * Stand-in for the Frozen Mountain IceLink SDK (not served by any registry):
 * the link to one peer.
 */
package fm.icelink;

public class Link {
    private final String peerId;

    Link(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerId() {
        return peerId;
    }
}
