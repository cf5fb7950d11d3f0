package cn.zenrerio.lib.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * Turns accelerometer readings into the device's tilt angle (0-359, 0 = upright portrait, growing
 * clockwise) and posts it to the handler as msg.arg1 when it changes.
 */
public class OrientationSensorListener implements SensorEventListener {

    public static final int ORIENTATION_CHANGED = 888;

    private final Handler handler;
    private int lastOrientation = -1;

    public OrientationSensorListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // A device lying flat gives no direction.
        if (4 * (x * x + y * y) < z * z) {
            return;
        }
        int orientation = 90 - (int) Math.round(Math.toDegrees(Math.atan2(-y, x)));
        orientation = (orientation % 360 + 360) % 360;
        if (orientation != lastOrientation && handler != null) {
            lastOrientation = orientation;
            handler.obtainMessage(ORIENTATION_CHANGED, orientation, 0).sendToTarget();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
