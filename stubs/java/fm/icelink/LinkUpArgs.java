/*
 * Stand-in for the Frozen Mountain IceLink SDK (not served by any registry):
 * a link to a peer is up.
 */
package fm.icelink;

public class LinkUpArgs {
    LinkUpArgs() {
    }
}
