/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * base of audio capture providers (capture does nothing here).
 */
package fm.icelink.webrtc;

public abstract class AudioCaptureProvider {
}
