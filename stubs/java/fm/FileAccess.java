/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * how a file is opened.
 */
package fm;

public enum FileAccess {
    Read, Write
}
