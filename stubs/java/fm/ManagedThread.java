/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * thread helpers.
 */
package fm;

public class ManagedThread {
    public static void sleep(int millis) throws InterruptedException {
        Thread.sleep(millis);
    }
}
