/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * speaker output (plays nothing here).
 */
package fm.icelink.webrtc;

public class AndroidAudioRenderProvider extends AudioRenderProvider {
}
