/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * base of video render providers (rendering does nothing here).
 */
package fm.icelink.webrtc;

public abstract class VideoRenderProvider {
}
