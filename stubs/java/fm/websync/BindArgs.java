/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * binds a record (key and JSON value) to the client; the key is the user name
 * the server pushes to.
 */
package fm.websync;

import fm.SingleAction;

public class BindArgs extends InputArgs {
    final String key;
    final String valueJson;
    SingleAction<BindSuccessArgs> onSuccess;
    SingleAction<BindFailureArgs> onFailure;

    public BindArgs(String key, String valueJson, boolean isPrivate) {
        this.key = key;
        this.valueJson = valueJson;
    }

    public void setOnSuccess(SingleAction<BindSuccessArgs> onSuccess) {
        this.onSuccess = onSuccess;
    }

    public void setOnFailure(SingleAction<BindFailureArgs> onFailure) {
        this.onFailure = onFailure;
    }
}
