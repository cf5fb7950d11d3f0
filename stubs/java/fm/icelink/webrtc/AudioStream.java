/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * the audio stream of a conference (no media flows here).
 */
package fm.icelink.webrtc;

import fm.EmptyFunction;
import fm.icelink.Stream;

public class AudioStream extends Stream {
    public AudioStream(LocalMediaStream localMediaStream) {
    }

    public static void registerCodec(String encodingName, int clockRate, int channels, EmptyFunction<AudioCodec> createCodec, boolean preferred) {
    }
}
