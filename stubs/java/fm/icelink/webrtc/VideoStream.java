/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * the video stream of a conference (no media flows here).
 */
package fm.icelink.webrtc;

import fm.EmptyFunction;
import fm.icelink.Stream;

public class VideoStream extends Stream {
    public VideoStream(LocalMediaStream localMediaStream) {
    }

    public static void registerCodec(String encodingName, EmptyFunction<VideoCodec> createCodec, boolean preferred) {
    }

    public static String getVp8EncodingName() {
        return "VP8";
    }
}
