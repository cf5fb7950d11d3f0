/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * a growable list of bytes.
 */
package fm;

import java.io.ByteArrayOutputStream;

public class ByteCollection {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void add(byte value) {
        bytes.write(value);
    }

    public void addRange(byte[] values) {
        bytes.write(values, 0, values.length);
    }

    public byte[] toArray() {
        return bytes.toByteArray();
    }
}
