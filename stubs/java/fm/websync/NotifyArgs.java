/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * sends JSON data straight to one client, by its id.
 */
package fm.websync;

import fm.Guid;
import fm.SingleAction;

public class NotifyArgs extends InputArgs {
    final Guid clientId;
    final String dataJson;
    SingleAction<NotifySuccessArgs> onSuccess;
    SingleAction<NotifyFailureArgs> onFailure;

    public NotifyArgs(Guid clientId, String dataJson) {
        this.clientId = clientId;
        this.dataJson = dataJson;
    }

    public void setOnSuccess(SingleAction<NotifySuccessArgs> onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setOnFailure(SingleAction<NotifyFailureArgs> onFailure) {
        this.onFailure = onFailure;
    }
}
