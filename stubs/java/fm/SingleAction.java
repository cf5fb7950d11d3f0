/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * a callback taking one value.
 */
package fm;

public interface SingleAction<T> {
    void invoke(T value);
}
