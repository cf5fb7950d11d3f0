/*
 * Holds the two endpoints of one restricted line. Each coordinate is set separately through its
 * setter and reads 0 until set.
 */
package cn.zenrerio.padbotremote.robot.navigate.entity;

/**
 * One restricted-area line on the map, in grid coordinates.
 */
public class RestrictLineEntity {
    private int startX;
    private int startY;
    /**
     * The end point; the line runs from (startX, startY) to (endX, endY).
     */
    private int endX;
    private int endY;

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }
}
