/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * null-safe equality.
 */
package fm;

import java.util.Objects;

public class Global {
    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
