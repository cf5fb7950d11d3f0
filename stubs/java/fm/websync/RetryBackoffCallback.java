/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * how long to wait (ms) before a retry.
 */
package fm.websync;

public interface RetryBackoffCallback {
    Integer invoke(BackoffArgs args);
}
