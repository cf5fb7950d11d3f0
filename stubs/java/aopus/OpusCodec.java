/*
 * Stand-in for the Frozen Mountain Opus codec library (not served by any registry):
 * the Opus audio codec (encodes nothing here).
 */
package aopus;

import fm.icelink.webrtc.AudioCodec;

public class OpusCodec extends AudioCodec {
    public OpusCodec() {
    }

    public OpusCodec(OpusEchoCanceller echoCanceller) {
    }
}
