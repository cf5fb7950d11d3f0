package cn.zenrerio.padbotremote.onvif.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface of the camera's RTSP stream (the ONVIF path of the camera screen). The screen
 * never opens a stream on it (its ONVIF path stays off), so it reports not playing, and
 * recording and capture do nothing.
 */
public class IjkRtspVideoView extends SurfaceView {

    public IjkRtspVideoView(Context context) {
        super(context);
    }

    public IjkRtspVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPlaying() {
        return false;
    }

    public void stopPlayback() {
    }

    public void startRecord(String path) {
    }

    public void stopRecord() {
    }

    public Bitmap capture() {
        return null;
    }
}
