/*
 * Carries a list of cruise tasks under the JSON key "cl", alongside the inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 机器人巡航任务列表实体结果
 */
public class RobotCruiseTaskVoListResult extends BaseResult {

    @SerializedName("cl")
    private List<cn.zenrerio.padbotlib.domain.RobotCruiseTaskVo> cruiseTaskVoList;

    public RobotCruiseTaskVoListResult() {
    }

    /**
     * Hands the code to the parent constructor. The list stays null, so callers must check for
     * null before iterating.
     */
    public RobotCruiseTaskVoListResult(int messageCode) {
        super(messageCode);
    }

    public List<RobotCruiseTaskVo> getCruiseTaskVoList() {
        return cruiseTaskVoList;
    }

    public void setCruiseTaskVoList(List<RobotCruiseTaskVo> cruiseTaskVoList) {
        this.cruiseTaskVoList = cruiseTaskVoList;
    }
}
