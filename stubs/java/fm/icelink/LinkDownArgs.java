/*
 * Stand-in for the Frozen Mountain IceLink SDK (not served by any registry):
 * a link to a peer went down, with the reason.
 */
package fm.icelink;

public class LinkDownArgs {
    private final Exception exception;

    LinkDownArgs(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
