package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A control command for a robot client (messageType "37"); same keys as PushRobotControlResponseVo.
 */
public class PushRobotControlVo {

    @SerializedName("a")
    private String action;

    @SerializedName("m")
    private String message;

    public PushRobotControlVo() {
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
