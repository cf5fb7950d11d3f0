/*
 * Stand-in for the Frozen Mountain Opus codec library (not served by any registry):
 * the software echo canceller, which needs a native library and so is not supported here.
 */
package aopus;

public class OpusEchoCanceller {
    public OpusEchoCanceller(int clockRate, int channels, int tailLength) {
    }

    public static boolean isSupported() {
        return false;
    }

    public void start() {
    }

    public void stop() {
    }
}
