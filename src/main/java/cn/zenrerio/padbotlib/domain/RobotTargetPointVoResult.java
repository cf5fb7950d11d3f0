/*
 * Wraps one navigation target point, a type taken from the navigation component, under the JSON
 * key "tp", together with the inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;

import com.google.gson.annotations.SerializedName;

/**
 * 机器目标点实体结果
 */
public class RobotTargetPointVoResult extends BaseResult {
    /**
     * 机器人目标点
     */
    @SerializedName("tp")
    private RobotTargetPointVo robotTargetPointVo;

    public RobotTargetPointVoResult() {
    }

    /**
     * Sets only the code; getRobotTargetPointVo returns null until the point is filled in.
     */
    public RobotTargetPointVoResult(int messageCode) {
        super(messageCode);
    }

    public RobotTargetPointVo getRobotTargetPointVo() {
        return robotTargetPointVo;
    }

    public void setRobotTargetPointVo(RobotTargetPointVo robotTargetPointVo) {
        this.robotTargetPointVo = robotTargetPointVo;
    }
}
