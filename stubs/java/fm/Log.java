/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * the library log, handed to the provider set (nothing is written without one).
 */
package fm;

public class Log {
    private static volatile LogProvider provider;

    public static void setProvider(LogProvider logProvider) {
        provider = logProvider;
    }

    public static void info(String message) {
        write(LogLevel.Info, message, null);
    }

    public static void error(String message) {
        write(LogLevel.Error, message, null);
    }

    public static void error(String message, Exception ex) {
        write(LogLevel.Error, message, ex);
    }

    private static void write(LogLevel level, String message, Exception ex) {
        LogProvider current = provider;
        if (current != null) {
            current.log(level, message, ex);
        }
    }
}
