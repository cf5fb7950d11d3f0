/*
 * Wraps a single RobotConfigVo under the JSON key "c", together with the inherited message code,
 * for responses carrying one configuration.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 机器人配置实体结果
 */
public class RobotConfigVoResult extends BaseResult {

    @SerializedName("c")
    private cn.zenrerio.padbotlib.domain.RobotConfigVo robotConfigVo;

    public RobotConfigVoResult() {
    }

    /**
     * Assigns the inherited messageCode field directly rather than calling a parent constructor,
     * and leaves the configuration null.
     */
    public RobotConfigVoResult(int messageCode) {
        this.messageCode = messageCode;
    }

    public RobotConfigVoResult(cn.zenrerio.padbotlib.domain.RobotConfigVo robotConfigVo, int messageCode) {
        this.robotConfigVo = robotConfigVo;
        this.messageCode = messageCode;
    }

    public RobotConfigVo getRobotConfigVo() {
        return robotConfigVo;
    }

    public void setRobotConfigVo(RobotConfigVo robotConfigVo) {
        this.robotConfigVo = robotConfigVo;
    }
}
