/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * byte array copies.
 */
package fm;

import java.util.Arrays;

public class BitAssistant {
    public static void copy(byte[] source, int sourceIndex, byte[] destination, int destinationIndex, int length) {
        System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
    }

    public static byte[] subArray(byte[] array, int offset, int count) {
        return Arrays.copyOfRange(array, offset, offset + count);
    }

    public static byte[] subArray(byte[] array, int offset) {
        return Arrays.copyOfRange(array, offset, array.length);
    }
}
