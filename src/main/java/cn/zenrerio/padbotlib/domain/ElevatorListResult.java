/*
 * Returns a list of ElevatorVo objects from the componentnavigation package under the key "el",
 * alongside the inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import cn.zenrerio.componentnavigation.domain.ElevatorVo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 电梯列表
 */
public class ElevatorListResult extends BaseResult{

    /**
     * The list stays null until set or deserialized, so callers should not assume an empty list.
     */
    public ElevatorListResult(int messageCode){
        super.messageCode = messageCode;
    }

    /**
     * 电梯列表
     * */
    @SerializedName("el")
    private List<ElevatorVo> elevatorVoList;

    public List<ElevatorVo> getElevatorVoList() {
        return elevatorVoList;
    }

    public void setElevatorVoList(List<ElevatorVo> elevatorVoList) {
        this.elevatorVoList = elevatorVoList;
    }
}
