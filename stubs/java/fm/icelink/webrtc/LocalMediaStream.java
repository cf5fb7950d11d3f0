/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * the local camera and microphone stream; nothing is captured, the
 * pause state is kept so a run can read it.
 */
package fm.icelink.webrtc;

public class LocalMediaStream {
    private volatile boolean videoPaused;
    private volatile boolean audioPaused;

    public void useNextVideoDevice() {
    }

    public void pauseVideo() {
        videoPaused = true;
    }

    public void resumeVideo() {
        videoPaused = false;
    }

    public void pauseAudio() {
        audioPaused = true;
    }

    public void resumeAudio() {
        audioPaused = false;
    }

    public boolean isVideoPaused() {
        return videoPaused;
    }

    public boolean isAudioPaused() {
        return audioPaused;
    }
}
