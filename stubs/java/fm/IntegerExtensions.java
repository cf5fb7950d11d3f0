/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * integer helpers.
 */
package fm;

public class IntegerExtensions {
    public static String toString(int value) {
        return Integer.toString(value);
    }
}
