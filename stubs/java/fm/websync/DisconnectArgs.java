/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * how to disconnect.
 */
package fm.websync;

public class DisconnectArgs extends InputArgs {
}
