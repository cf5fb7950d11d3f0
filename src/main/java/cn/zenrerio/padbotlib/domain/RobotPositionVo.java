package cn.zenrerio.padbotlib.domain;

/**
 * A robot position in grid coordinates with its angle.
 */
public class RobotPositionVo {

    private int x;

    private int y;

    private int angle;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getAngle() {
        return angle;
    }
}
