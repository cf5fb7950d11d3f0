/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * a disconnect completed.
 */
package fm.websync;

public class DisconnectCompleteArgs {
    DisconnectCompleteArgs() {
    }
}
