/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * where fm.Log writes.
 */
package fm;

public abstract class LogProvider {
    public abstract void log(LogLevel level, String message, Exception ex);
}
