package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A robot's control push: action selects the kind, message holds its JSON.
 */
public class PushRobotControlResponseVo {

    @SerializedName("a")
    private String action;

    @SerializedName("m")
    private String message;

    public PushRobotControlResponseVo(String action, String message) {
        this.action = action;
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }
}
