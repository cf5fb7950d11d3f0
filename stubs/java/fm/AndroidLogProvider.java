/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * writes fm.Log entries at or above a level to the Android log.
 */
package fm;

public class AndroidLogProvider extends LogProvider {
    private final LogLevel level;

    public AndroidLogProvider(LogLevel level) {
        this.level = level;
    }

    @Override
    public void log(LogLevel level, String message, Exception ex) {
        if (level.compareTo(this.level) < 0) {
            return;
        }
        if (level == LogLevel.Error) {
            android.util.Log.e("fm", message, ex);
        } else {
            android.util.Log.i("fm", message, ex);
        }
    }
}
