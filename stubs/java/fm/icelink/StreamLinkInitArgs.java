/*
 * Stand-in for the Frozen Mountain IceLink SDK (not served by any registry):
 * a stream of a link to a peer is starting.
 */
package fm.icelink;

public class StreamLinkInitArgs {
    private final Link link;

    StreamLinkInitArgs(Link link) {
        this.link = link;
    }

    public Link getLink() {
        return link;
    }

    public String getPeerId() {
        return link.getPeerId();
    }
}
