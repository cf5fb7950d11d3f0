/*
 * Holds a robot's default reference values, all as doubles: its version, its minimum and maximum
 * voltage, and baseline readings for five indoor infrared sensors (left front, right front, front,
 * back and top). Gson fills them from short keys. A Parcel constructor and a static CREATOR
 * rebuild an instance from eight doubles read in a fixed order. None of the getters or setters
 * converts or range-checks a value.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 机器默认信息
 */
public class RobotDefaultInfo {


    /**
     * 机器人版本
     */
    @SerializedName("v")
    private double robotVersion;

    /**
     * 电压最小值
     */
    @SerializedName("minV")
    private double minVol;

    /**
     * 电压最大值
     */
    @SerializedName("maxV")
    private double maxVol;

    /**
     * 室内左前红外值
     */
    @SerializedName("l")
    private double leftFrontInfra;

    /**
     * 室内右前红外值
     */
    @SerializedName("r")
    private double rightFrontInfra;

    /**
     * 室内前红外值
     */
    @SerializedName("f")
    private double frontInfra;

    /**
     * 室内后红外值
     */
    @SerializedName("b")
    private double backInfra;

    /**
     * 室内顶部红外值
     */
    @SerializedName("t")
    private double topInfra;

    /**
     * Kept alongside the Parcel constructor so that plain callers can still create an empty
     * instance, with every value starting at 0.0.
     */
    public RobotDefaultInfo() {

    }

    public double getRobotVersion() {
        return robotVersion;
    }

    public void setRobotVersion(double robotVersion) {
        this.robotVersion = robotVersion;
    }

    public double getMinVol() {
        return minVol;
    }

    public void setMinVol(double minVol) {
        this.minVol = minVol;
    }

    public double getMaxVol() {
        return maxVol;
    }

    public void setMaxVol(double maxVol) {
        this.maxVol = maxVol;
    }

    public double getLeftFrontInfra() {
        return leftFrontInfra;
    }

    public void setLeftFrontInfra(double leftFrontInfra) {
        this.leftFrontInfra = leftFrontInfra;
    }

    public double getRightFrontInfra() {
        return rightFrontInfra;
    }

    public void setRightFrontInfra(double rightFrontInfra) {
        this.rightFrontInfra = rightFrontInfra;
    }

    public double getFrontInfra() {
        return frontInfra;
    }

    public void setFrontInfra(double frontInfra) {
        this.frontInfra = frontInfra;
    }

    public double getBackInfra() {
        return backInfra;
    }

    public void setBackInfra(double backInfra) {
        this.backInfra = backInfra;
    }

    public double getTopInfra() {
        return topInfra;
    }

    public void setTopInfra(double topInfra) {
        this.topInfra = topInfra;
    }

    /**
     * Reads eight doubles in this order: version, minVol, maxVol, then the left front, right
     * front, front, back and top infrared values. Whatever wrote the parcel must have used exactly
     * this order, or values land in the wrong fields.
     */
    public RobotDefaultInfo(Parcel in) {
        robotVersion = in.readDouble();
        minVol = in.readDouble();
        maxVol = in.readDouble();
        leftFrontInfra = in.readDouble();
        rightFrontInfra = in.readDouble();
        frontInfra = in.readDouble();
        backInfra = in.readDouble();
        topInfra = in.readDouble();
    }


    /**
     * Rebuilds instances by delegating to the Parcel constructor; newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<RobotDefaultInfo> CREATOR = new Parcelable.Creator<RobotDefaultInfo>() {
        @Override
        public RobotDefaultInfo createFromParcel(Parcel in) {
            return new RobotDefaultInfo(in);
        }

        @Override
        public RobotDefaultInfo[] newArray(int size) {
            return new RobotDefaultInfo[size];
        }
    };

}
