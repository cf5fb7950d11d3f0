/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * how video fits its view.
 */
package fm.icelink.webrtc;

public enum LayoutScale {
    Contain, Cover, Stretch
}
