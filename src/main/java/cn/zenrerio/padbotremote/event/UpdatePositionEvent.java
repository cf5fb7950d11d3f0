/*
 * Holds the x, y and angle fixed at construction, plus a robotStatic flag that reads false unless
 * setRobotStatic is called after the event is built.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 机器人实时位置更新
 *
 */
public class UpdatePositionEvent {
    private int x;
    private int y;
    private int angle;
    private boolean robotStatic;

    public UpdatePositionEvent(int x, int y, int angle) {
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

    public boolean isRobotStatic() {
        return robotStatic;
    }

    public void setRobotStatic(boolean robotStatic) {
        this.robotStatic = robotStatic;
    }
}
