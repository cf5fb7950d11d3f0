/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * array helpers.
 */
package fm;

public class ArrayExtensions {
    public static int getLength(byte[] array) {
        return array.length;
    }
}
