/*
 * Stand-in for the Frozen Mountain VP8 codec library (not served by any registry):
 * the VP8 video codec (encodes nothing here).
 */
package avp8;

import fm.icelink.webrtc.VideoCodec;

public class Vp8Codec extends VideoCodec {
}
