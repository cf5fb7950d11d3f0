package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * One user setting ("2101" allows the robot transfer). Also stored locally with fastjson, so it is a JavaBean.
 */
public class UserSettingVo {

    @SerializedName("st")
    private String settingType;

    public UserSettingVo() {
    }

    public String getSettingType() {
        return settingType;
    }

    public void setSettingType(String settingType) {
        this.settingType = settingType;
    }
}
