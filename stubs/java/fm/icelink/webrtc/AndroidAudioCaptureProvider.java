/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * microphone capture (captures nothing here).
 */
package fm.icelink.webrtc;

import android.content.Context;

public class AndroidAudioCaptureProvider extends AudioCaptureProvider {
    public AndroidAudioCaptureProvider(Context context) {
    }

    public static void setDefaultUseAcousticEchoCanceler(boolean use) {
    }
}
