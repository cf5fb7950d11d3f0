/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * data notified to this client.
 */
package fm.websync;

public class NotifyReceiveArgs extends NotifyDataArgs {
    NotifyReceiveArgs(String dataJson) {
        super(dataJson);
    }
}
