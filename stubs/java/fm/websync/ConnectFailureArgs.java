/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * a connect failed.
 */
package fm.websync;

public class ConnectFailureArgs extends FailureArgs {
    ConnectFailureArgs(String errorMessage) {
        super(errorMessage);
    }
}
