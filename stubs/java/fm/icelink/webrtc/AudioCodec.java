/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * base of audio codecs (codecs do nothing here).
 */
package fm.icelink.webrtc;

public abstract class AudioCodec {
}
