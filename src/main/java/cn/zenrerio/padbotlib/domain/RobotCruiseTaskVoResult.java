/*
 * Carries a single cruise task under the JSON key "ct", together with the inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 机器人巡航任务实体结果
 */
public class RobotCruiseTaskVoResult extends BaseResult {
    @SerializedName("ct")
    private cn.zenrerio.padbotlib.domain.RobotCruiseTaskVo cruiseTaskVo;

    public RobotCruiseTaskVoResult() {
    }

    /**
     * Sets only the code; getCruiseTaskVo returns null until the setter or Gson fills the task.
     */
    public RobotCruiseTaskVoResult(int messageCode) {
        super(messageCode);
    }

    public RobotCruiseTaskVo getCruiseTaskVo() {
        return cruiseTaskVo;
    }

    public void setCruiseTaskVo(RobotCruiseTaskVo cruiseTaskVo) {
        this.cruiseTaskVo = cruiseTaskVo;
    }
}
