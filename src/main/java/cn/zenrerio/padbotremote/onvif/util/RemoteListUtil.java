package cn.zenrerio.padbotremote.onvif.util;

import java.util.Locale;

/**
 * Playback time helpers.
 */
public class RemoteListUtil {

    /** Seconds as "HH:mm:ss", e.g. 900 gives "00:15:00". */
    public static String convToUIDuration(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
