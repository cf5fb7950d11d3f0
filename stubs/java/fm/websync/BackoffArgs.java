/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * what a retry backoff is computed from.
 */
package fm.websync;

public class BackoffArgs {
    BackoffArgs() {
    }
}
