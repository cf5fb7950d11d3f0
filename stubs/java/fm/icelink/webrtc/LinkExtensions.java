/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * the remote video view of a link: a plain view (no video here).
 */
package fm.icelink.webrtc;

import android.content.Context;
import android.view.View;

import fm.icelink.Link;

public class LinkExtensions {
    public static Object getRemoteVideoControl(Link link) {
        Context context = DefaultAndroidProviders.getAndroidContext();
        return context == null ? null : new View(context);
    }
}
