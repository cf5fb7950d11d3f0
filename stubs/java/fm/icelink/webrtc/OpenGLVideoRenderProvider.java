/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * video rendering (renders nothing here).
 */
package fm.icelink.webrtc;

import android.content.Context;

public class OpenGLVideoRenderProvider extends VideoRenderProvider {
    public OpenGLVideoRenderProvider(Context context, LayoutScale scale) {
    }
}
