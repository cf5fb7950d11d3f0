/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * base of the failure arguments: the error, and whether to retry.
 */
package fm.websync;

public abstract class FailureArgs {
    private final String errorMessage;
    private boolean retry;

    FailureArgs(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
