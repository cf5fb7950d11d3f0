/*
 * Stand-in for ijkplayer (needs native libraries, which cannot load here): the static set-up the
 * code calls; it loads no native library.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    public static final int IJK_LOG_ERROR = 6;

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_setLogLevel(int level) {
    }
}
