/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * a touch listener for the play view; taps and double taps
 * are recognised (zoom and drag are not).
 */
package com.videogo.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class CustomTouchListener implements View.OnTouchListener {
    private GestureDetector detector;

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onZoom(float scale);

    public abstract void onDrag(int direction, float xOffset, float yOffset);

    public abstract void onEnd(int direction);

    public abstract void onZoomChange(float scale, CustomRect oldRect, CustomRect newRect);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(View view, MotionEvent e);

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (detector == null) {
            detector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onSingleClick();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    onDoubleClick(v, e);
                    return true;
                }
            });
        }
        return detector.onTouchEvent(event);
    }
}
