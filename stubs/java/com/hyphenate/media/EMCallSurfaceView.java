/*
 * Stand-in for the Easemob/Hyphenate call SDK's surface view (not served by any registry in a form
 * that runs here): a plain view, usable from XML.
 */
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;

import com.superrtc.sdk.VideoView;

public class EMCallSurfaceView extends VideoView {
    public EMCallSurfaceView(Context context) {
        super(context);
    }

    public EMCallSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
