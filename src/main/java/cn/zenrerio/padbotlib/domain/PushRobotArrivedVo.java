/*
 * Immutable record of an arrival point: grid x and y, heading angle and the point's name, under
 * the keys "x", "y", "a" and "n". Only the constructor or parsing sets these fields.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * The robot arrived at a point (action "11").
 */
public class PushRobotArrivedVo {

    @SerializedName("x")
    private int x;

    @SerializedName("y")
    private int y;

    @SerializedName("a")
    private int angle;

    @SerializedName("n")
    private String name;

    public PushRobotArrivedVo(int x, int y, int angle, String name) {
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.name = name;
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
}
