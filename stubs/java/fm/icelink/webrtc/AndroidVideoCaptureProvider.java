/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * camera capture (captures nothing here).
 */
package fm.icelink.webrtc;

import android.content.Context;

public class AndroidVideoCaptureProvider extends VideoCaptureProvider {
    public AndroidVideoCaptureProvider(Context context, LayoutScale scale) {
    }
}
