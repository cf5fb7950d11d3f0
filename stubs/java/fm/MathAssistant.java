/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * math helpers.
 */
package fm;

public class MathAssistant {
    public static double ceil(double value) {
        return Math.ceil(value);
    }
}
