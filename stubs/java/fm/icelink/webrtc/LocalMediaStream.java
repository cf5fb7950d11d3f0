/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * the local camera and microphone stream; nothing is captured (a run hands in a camera frame), the
 * pause state, the camera in use and the encoder settings applied are kept so a run can read them.
 */
package fm.icelink.webrtc;

import fm.SingleAction;

import java.util.concurrent.CopyOnWriteArrayList;

public class LocalMediaStream {
    private static volatile LocalMediaStream current;
    private final CopyOnWriteArrayList<SingleAction<LocalMediaStream>> onVideoCaptureFrame = new CopyOnWriteArrayList<>();
    /** Encoder quality (0..1) and bitrate (kbit/s) set by the app: {begin, min, max}; null until set. */
    private volatile double[] videoQuality;
    private volatile int[] videoBitrate;
    private volatile boolean videoPaused;
    private volatile boolean audioPaused;
    /** The camera in use: 0 front, 1 back (a phone's two cameras). */
    private volatile int videoDevice;

    public LocalMediaStream() {
        current = this;
    }

    /** The local stream made last on this device (its camera and microphone), or null. */
    public static LocalMediaStream current() {
        return current;
    }

    public void addOnVideoCaptureFrame(SingleAction<LocalMediaStream> action) {
        onVideoCaptureFrame.add(action);
    }

    /** The camera gives a frame (played by a run): unless video is paused, the frame handlers run before it is encoded. */
    public void captureVideoFrame() {
        if (videoPaused) {
            return;
        }
        for (SingleAction<LocalMediaStream> action : onVideoCaptureFrame) {
            action.invoke(this);
        }
    }

    /** Stops capture: no more frames reach the frame handlers. */
    public void stop() {
        onVideoCaptureFrame.clear();
    }

    public void setVideoQuality(double begin, double min, double max) {
        videoQuality = new double[]{begin, min, max};
    }

    public void setVideoBitrate(int begin, int min, int max) {
        videoBitrate = new int[]{begin, min, max};
    }

    public double[] getVideoQuality() {
        return videoQuality;
    }

    public int[] getVideoBitrate() {
        return videoBitrate;
    }

    public void useNextVideoDevice() {
        videoDevice = (videoDevice + 1) % 2;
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

    public int getVideoDevice() {
        return videoDevice;
    }
}
