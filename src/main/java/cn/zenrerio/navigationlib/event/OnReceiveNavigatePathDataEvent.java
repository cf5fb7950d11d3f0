/*
 * Stores the planned path array by reference: the getter returns the very array passed in, with no
 * copy.
 */
package cn.zenrerio.navigationlib.event;

import android.graphics.Point;

/**
 * 收到规划的路径数据
 */
public class OnReceiveNavigatePathDataEvent {

    private Point[] path;

    public OnReceiveNavigatePathDataEvent(Point[] path) {
        this.path = path;
    }

    public Point[] getPath() {
        return path;
    }
}
