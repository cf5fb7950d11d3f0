/*
 * Wraps a list of IntegratedEquipmentVo under key "iel" together with the messageCode inherited
 * from BaseResult.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IntegratedEquipmentVoListResult extends BaseResult {
    
    /**
     * Has no initializer, so the list is null after the no-argument or message-code-only
     * constructor and after parsing JSON that lacks "iel"; callers must check for null before
     * iterating.
     */
    @SerializedName("iel")
    private List<IntegratedEquipmentVo> integratedEquipmentVoList;
    
    public IntegratedEquipmentVoListResult() {
        super();
    }
    
    public IntegratedEquipmentVoListResult(List<IntegratedEquipmentVo> integratedEquipmentVoList, int messageCode) {
        super();
        this.integratedEquipmentVoList = integratedEquipmentVoList;
        this.messageCode = messageCode;
    }
    
    public IntegratedEquipmentVoListResult(int messageCode) {
        super();
        this.messageCode = messageCode;
    }

    public List<IntegratedEquipmentVo> getIntegratedEquipmentVoList() {
        return integratedEquipmentVoList;
    }

    public void setIntegratedEquipmentVoList(List<IntegratedEquipmentVo> integratedEquipmentVoList) {
        this.integratedEquipmentVoList = integratedEquipmentVoList;
    }
    
}
