package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A cruise point sent to the server as part of a JSON list.
 */
public class RobotCruisePointRequestVo {

    @SerializedName("pi")
    private String pointId;

    @SerializedName("ag")
    private int angle;

    public RobotCruisePointRequestVo(String pointId, int angle) {
        this.pointId = pointId;
        this.angle = angle;
    }

    public String getPointId() {
        return pointId;
    }

    public int getAngle() {
        return angle;
    }
}
