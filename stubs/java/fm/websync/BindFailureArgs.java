/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * a bind failed.
 */
package fm.websync;

public class BindFailureArgs extends FailureArgs {
    BindFailureArgs(String errorMessage) {
        super(errorMessage);
    }
}
