package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * An equipment type integrated with calling (compared with the calling device types).
 */
public class IntegratedEquipmentVo {

    @SerializedName("et")
    private String equipmentType;

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }
}
