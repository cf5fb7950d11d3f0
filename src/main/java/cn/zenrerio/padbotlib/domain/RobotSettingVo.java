/*
 * Mutable bean for one robot setting, kept as a type/value pair under the keys "st" and "sv". Both
 * are strings, so the reader must parse any numeric value itself.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * One robot setting: a type code ("1005", "1007", ...) and its value.
 */
public class RobotSettingVo {

    @SerializedName("st")
    private String settingType;

    /**
     * This is null until set. A value such as "1" is kept as text.
     */
    @SerializedName("sv")
    private String settingValue;

    public RobotSettingVo() {
    }

    public String getSettingType() {
        return settingType;
    }

    public void setSettingType(String settingType) {
        this.settingType = settingType;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }
}
