/*
 * Stand-in for the Frozen Mountain IceLink SDK (not served by any registry):
 * a stream of a link to a peer went down.
 */
package fm.icelink;

public class StreamLinkDownArgs {
    private final String peerId;

    StreamLinkDownArgs(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerId() {
        return peerId;
    }
}
