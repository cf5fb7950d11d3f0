/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * log levels, lowest first.
 */
package fm;

public enum LogLevel {
    Info, Error
}
