/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * the connection to the server broke.
 */
package fm.websync;

public class StreamFailureArgs extends FailureArgs {
    StreamFailureArgs(String errorMessage) {
        super(errorMessage);
    }
}
