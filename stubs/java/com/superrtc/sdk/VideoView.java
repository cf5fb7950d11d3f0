/*
 * Stand-in for the Easemob/Hyphenate call SDK's video view (not served by any registry in a form
 * that runs here): a plain SurfaceView that shows nothing.
 */
package com.superrtc.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoView extends SurfaceView {

    public enum EMCallViewScaleMode {
        EMCallViewScaleModeAspectFit, EMCallViewScaleModeAspectFill
    }

    /** What draws into the view; here it holds nothing. */
    public static class Renderer {
        public void dispose() {
        }
    }

    private final Renderer renderer = new Renderer();

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleMode(EMCallViewScaleMode scaleMode) {
    }

    public Renderer getRenderer() {
        return renderer;
    }
}
