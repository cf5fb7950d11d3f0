/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * a connect succeeded.
 */
package fm.websync;

public class ConnectSuccessArgs {
    ConnectSuccessArgs() {
    }
}
