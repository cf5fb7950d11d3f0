package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A heartbeat: "P" is sent, "Q" is the reply.
 */
public class PushRobotHeartbeatVo {

    @SerializedName("m")
    private String message;

    public PushRobotHeartbeatVo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
