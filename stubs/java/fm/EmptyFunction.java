/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * a factory taking no argument.
 */
package fm;

public interface EmptyFunction<R> {
    R invoke();
}
