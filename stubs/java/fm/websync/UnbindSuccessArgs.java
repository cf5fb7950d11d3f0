/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * an unbind succeeded.
 */
package fm.websync;

public class UnbindSuccessArgs {
    UnbindSuccessArgs() {
    }
}
