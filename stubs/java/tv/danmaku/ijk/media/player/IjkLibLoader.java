/*
 * Stand-in for ijkplayer (needs native libraries, which cannot load here): a loader of native
 * libraries.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
