/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * the provider facade; the context goes to the project's DefaultAndroidProviders.
 */
package fm.icelink.webrtc;

import android.content.Context;

public class DefaultProviders {
    public static void setAndroidContext(Context context) {
        DefaultAndroidProviders.setAndroidContext(context);
    }
}
