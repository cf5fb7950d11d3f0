/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * a notify found no such client.
 */
package fm.websync;

public class NotifyFailureArgs extends NotifyDataArgs {
    NotifyFailureArgs(String dataJson) {
        super(dataJson);
    }
}
