/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * a notify reached its client.
 */
package fm.websync;

public class NotifySuccessArgs extends NotifyDataArgs {
    NotifySuccessArgs(String dataJson) {
        super(dataJson);
    }
}
