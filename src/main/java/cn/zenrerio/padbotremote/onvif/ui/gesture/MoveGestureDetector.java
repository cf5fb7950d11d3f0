package cn.zenrerio.padbotremote.onvif.ui.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Detects a drag by any number of fingers and reports how far the fingers' focus (their mean
 * point) moved since the last reported move. A finger going down or up restarts the measure, so
 * the focus jump it causes is not reported as a move.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMoveBegin(MoveGestureDetector detector);

        boolean onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    /**
     * Begins every move and consumes none; override what is needed.
     */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private PointF lastFocus;
    private boolean inProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastFocus = focus(event, -1);
                focusDelta.set(0, 0);
                inProgress = listener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastFocus = focus(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastFocus = focus(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && lastFocus != null) {
                    PointF current = focus(event, -1);
                    focusDelta.set(current.x - lastFocus.x, current.y - lastFocus.y);
                    if (listener.onMove(this)) {
                        lastFocus = current;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    listener.onMoveEnd(this);
                }
                inProgress = false;
                lastFocus = null;
                break;
            default:
                break;
        }
        return true;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }

    /** The mean point of the fingers down, leaving out the one at index skip (-1: none). */
    private static PointF focus(MotionEvent event, int skip) {
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        return count == 0 ? new PointF() : new PointF(x / count, y / count);
    }
}
