/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * date helpers; ticks are 100 ns units since 0001-01-01.
 */
package fm;

import java.util.Date;

public class DateExtensions {
    private static final long EPOCH_OFFSET_MILLIS = 62135596800000L;

    public static Date getUtcNow() {
        return new Date();
    }

    public static long getTicks(Date date) {
        return (date.getTime() + EPOCH_OFFSET_MILLIS) * 10000L;
    }
}
