/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * reads the frame header of a VP8 frame (RFC 6386, section 9.1).
 */
package fm.icelink.webrtc;

public class Vp8Padep {
    /** A key frame has bit 0 of its tag clear and the start code 9d 01 2a after the tag. */
    public static boolean isKeyFrame(byte[] frame) {
        return frame != null && frame.length >= 10 && (frame[0] & 0x01) == 0
                && (frame[3] & 0xff) == 0x9d && (frame[4] & 0xff) == 0x01 && (frame[5] & 0xff) == 0x2a;
    }

    /** Width of a key frame (14 bits), 0 for other frames. */
    public static int getWidth(byte[] frame) {
        return isKeyFrame(frame) ? ((frame[6] & 0xff) | (frame[7] & 0xff) << 8) & 0x3fff : 0;
    }

    /** Height of a key frame (14 bits), 0 for other frames. */
    public static int getHeight(byte[] frame) {
        return isKeyFrame(frame) ? ((frame[8] & 0xff) | (frame[9] & 0xff) << 8) & 0x3fff : 0;
    }
}
