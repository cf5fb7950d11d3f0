/*
 * Holds the x, y and angle of an arrival, fixed at construction; name is the only field that can
 * change, and it stays null until setName.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 机器人到达位置
 *
 */
public class ArrivedPositionEvent {
    private int x;
    private int y;
    private int angle;
    private String name;

    public ArrivedPositionEvent(int x, int y, int angle) {
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getAngle() {
        return angle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
