/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * how to connect, and what to call back.
 */
package fm.websync;

import fm.SingleAction;

public class ConnectArgs extends InputArgs {
    SingleAction<ConnectSuccessArgs> onSuccess;
    SingleAction<ConnectFailureArgs> onFailure;
    SingleAction<StreamFailureArgs> onStreamFailure;
    RetryBackoffCallback retryBackoff;

    public void setOnSuccess(SingleAction<ConnectSuccessArgs> onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setOnFailure(SingleAction<ConnectFailureArgs> onFailure) {
        this.onFailure = onFailure;
    }

    public void setOnStreamFailure(SingleAction<StreamFailureArgs> onStreamFailure) {
        this.onStreamFailure = onStreamFailure;
    }

    public void setRetryBackoff(RetryBackoffCallback retryBackoff) {
        this.retryBackoff = retryBackoff;
    }
}
