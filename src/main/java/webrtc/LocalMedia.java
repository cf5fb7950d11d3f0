/*
 * Owns the local media stream of a call and the views placed for it. start builds the stream,
 * hooks a per-frame check for changed video settings, and creates a LayoutManager for the
 * container; stop tears all of this down. Remote peer views are added and removed by peer id
 * through the LayoutManager, inside UI-thread runnables. Both start and stop invoke their
 * callbacks with null before returning.
 */
package webrtc;

import android.view.View;
import android.view.ViewGroup;

import cn.zenrerio.padbotlib.icelink.IcelinkService;
import cn.zenrerio.padbotlib.icelink.PBIcelinkView;

import fm.SingleAction;
import fm.icelink.webrtc.DefaultAndroidProviders;
import fm.icelink.webrtc.LocalMediaStream;

import java.util.HashMap;
import java.util.Map;

/**
 * The local camera and microphone of a call, and the layout of the remote videos in the call
 * screen's container. Each callback gets null on success, else the error text.
 */
public class LocalMedia {
    private LocalMediaStream localMediaStream;
    private LayoutManager layoutManager;
    private PBIcelinkView localView;

    public LocalMediaStream getLocalMediaStream() {
        return localMediaStream;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Starts local media. Without audio the microphone is not sent; without video no camera
     * preview is made and the camera is not sent (the message screen only shows the far side).
     */
    public void start(ViewGroup container, PBIcelinkView localView, boolean audio, boolean video, SingleAction<String> callback) {
        localMediaStream = new LocalMediaStream();
        if (!audio) {
            localMediaStream.pauseAudio();
        }
        if (!video) {
            localMediaStream.pauseVideo();
        }
        // A video level the peer asked for is applied to the next frame the camera gives.
        localMediaStream.addOnVideoCaptureFrame(new SingleAction<LocalMediaStream>() {
            @Override
            public void invoke(LocalMediaStream stream) {
                IcelinkService icelink = IcelinkService.getInstance();
                PBMediaSolution solution = icelink.currentSelectedMediaSolution;
                if (icelink.isMediaSolutionChanged && solution != null) {
                    stream.setVideoQuality(solution.getBeginQuality(), solution.getMinQuality(), solution.getMaxQuality());
                    stream.setVideoBitrate(solution.getBeginBitRate(), solution.getMinBitrate(), solution.getMaxBitrate());
                    icelink.isMediaSolutionChanged = false;
                }
            }
        });
        this.localView = localView;
        // With video, localView gets a fresh plain View as its local video view; without video it
        // gets null.
        localView.setLocalVideoView(video ? new View(container.getContext()) : null);
        layoutManager = new LayoutManager(container);
        callback.invoke(null);
    }

    public void stop(SingleAction<String> callback) throws Exception {
        // The fields are copied to finals and cleared first, so the UI-thread cleanup acts on this
        // call's objects even if start runs again before the cleanup does.
        final LayoutManager oldLayoutManager = layoutManager;
        final PBIcelinkView oldLocalView = localView;
        layoutManager = null;
        localView = null;
        // stop may be called without a prior start; a null stream is skipped.
        if (localMediaStream != null) {
            localMediaStream.stop();
        }
        localMediaStream = null;
        DefaultAndroidProviders.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (oldLayoutManager != null) {
                    oldLayoutManager.removeRemoteVideoControls();
                }
                if (oldLocalView != null) {
                    View localVideoView = oldLocalView.getLocalVideoView();
                    // The local view is detached from whatever parent holds it before it is
                    // cleared.
                    if (localVideoView != null && localVideoView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) localVideoView.getParent()).removeView(localVideoView);
                    }
                    oldLocalView.setLocalVideoView(null);
                }
            }
        });
        // Invoked right after the cleanup is handed to the UI thread, without waiting for that
        // cleanup to run.
        callback.invoke(null);
    }

    /**
     * Puts the video of each linked peer into the container, filling it.
     */
    public static class LayoutManager {
        private final ViewGroup container;
        /**
         * Maps each peer id to its video view. The add and remove methods change it only inside
         * UI-thread runnables.
         */
        private final Map<String, View> remoteVideoControls = new HashMap<String, View>();

        LayoutManager(ViewGroup container) {
            this.container = container;
        }

        public void addRemoteVideoControl(final String peerId, final View remoteVideoControl) throws Exception {
            DefaultAndroidProviders.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    remoteVideoControls.put(peerId, remoteVideoControl);
                    // Each view is added with MATCH_PARENT width and height.
                    container.addView(remoteVideoControl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
        }

        public void removeRemoteVideoControl(final String peerId) throws Exception {
            DefaultAndroidProviders.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // An unknown peer id is ignored.
                    View remoteVideoControl = remoteVideoControls.remove(peerId);
                    if (remoteVideoControl != null) {
                        container.removeView(remoteVideoControl);
                    }
                }
            });
        }

        /**
         * Does not post to the UI thread itself; stop calls it from inside its UI runnable.
         * Removes every tracked view from the container and empties the map.
         */
        void removeRemoteVideoControls() {
            for (View remoteVideoControl : remoteVideoControls.values()) {
                container.removeView(remoteVideoControl);
            }
            remoteVideoControls.clear();
        }
    }
}
