/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * a bind succeeded.
 */
package fm.websync;

public class BindSuccessArgs {
    BindSuccessArgs() {
    }
}
