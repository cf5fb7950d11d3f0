/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * text encodings.
 */
package fm;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Encoding {
    private static final Encoding UTF8 = new Encoding(StandardCharsets.UTF_8);
    private final Charset charset;

    private Encoding(Charset charset) {
        this.charset = charset;
    }

    public static Encoding getUTF8() {
        return UTF8;
    }

    public byte[] getBytes(String s) {
        return s.getBytes(charset);
    }
}
