/*
 * Immutable snapshot of the robot's place on the grid: x, y, heading, and whether it is standing
 * still, under the keys "x", "y", "a" and "s".
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * The robot's grid position and angle (action "10").
 */
public class RobotGridCoordPointVo {

    @SerializedName("x")
    private int x;

    @SerializedName("y")
    private int y;

    @SerializedName("a")
    private int angle;

    /**
     * This is a JSON boolean. When "s" is absent the field parses to false.
     */
    @SerializedName("s")
    private boolean robotStatic;

    public RobotGridCoordPointVo(int x, int y, int angle, boolean robotStatic) {
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.robotStatic = robotStatic;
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
}
