/*
 * Carries a list of robot settings under the JSON key "sl", alongside the inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 机器人设置实体结果
 */
public class RobotSettingResult extends BaseResult {

    @SerializedName("sl")
    private List<RobotSettingVo> robotSettingVoList;

    public RobotSettingResult() {
    }

    /**
     * Passes the code to the parent constructor; the list remains null until it is set.
     */
    public RobotSettingResult(int messageCode) {
        super(messageCode);
    }

    public List<RobotSettingVo> getRobotSettingVoList() {
        return robotSettingVoList;
    }

    public void setRobotSettingVoList(List<RobotSettingVo> robotSettingVoList) {
        this.robotSettingVoList = robotSettingVoList;
    }
}
