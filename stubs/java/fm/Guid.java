/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * a globally unique id (a WebSync client id).
 */
package fm;

public class Guid {
    private final String value;

    public Guid(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Guid && ((Guid) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
