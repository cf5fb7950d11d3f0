/*
 * Wraps one RobotDefaultInfo under the JSON key "rdi", together with the inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 机器人默认信息实体结果
 */
public class RobotDefaultInfoResult extends BaseResult {

    /**
     * 机器人默认信息
     */
    @SerializedName("rdi")
    private cn.zenrerio.padbotlib.domain.RobotDefaultInfo robotDefaultInfo;

    public RobotDefaultInfoResult() {
    }

    public RobotDefaultInfoResult(int messageCode) {
        this.messageCode = messageCode;
    }

    /**
     * Assigns both the payload and the code directly to fields; only the parent's no-argument
     * constructor runs, implicitly.
     */
    public RobotDefaultInfoResult(cn.zenrerio.padbotlib.domain.RobotDefaultInfo robotDefaultInfo, int messageCode) {
        this.robotDefaultInfo = robotDefaultInfo;
        this.messageCode = messageCode;
    }

    public RobotDefaultInfo getRobotDefaultInfo() {
        return robotDefaultInfo;
    }

    public void setRobotDefaultInfo(RobotDefaultInfo robotDefaultInfo) {
        this.robotDefaultInfo = robotDefaultInfo;
    }
}
