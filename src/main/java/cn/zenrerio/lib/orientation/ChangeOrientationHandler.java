/*
 * Maps the angle sent by OrientationSensorListener to one of four requested screen orientations,
 * using 90-degree sectors centred on 0, 90, 180 and 270.
 */
package cn.zenrerio.lib.orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

/**
 * Receives the angle from OrientationSensorListener and turns the activity to the nearest of the
 * four screen orientations.
 */
public class ChangeOrientationHandler extends Handler {

    private final Activity activity;

    public ChangeOrientationHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != OrientationSensorListener.ORIENTATION_CHANGED) {
            return;
        }
        int angle = msg.arg1;
        int requested;
        // Each sector excludes its lower bound. An angle of 45 still gives portrait, while 46
        // gives reverse landscape. Angles above 315 or up to 45 fall through to portrait.
        if (angle > 45 && angle <= 135) {
            requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (angle > 135 && angle <= 225) {
            requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (angle > 225 && angle <= 315) {
            requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Requesting only on a change avoids re-applying the same orientation for every small
        // change in angle.
        if (activity.getRequestedOrientation() != requested) {
            activity.setRequestedOrientation(requested);
        }
    }
}
