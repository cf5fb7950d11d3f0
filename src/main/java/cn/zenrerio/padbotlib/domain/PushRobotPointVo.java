/*
 * Immutable carrier for a point name, sent or read under the JSON key "n". It has no setter.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A target point by name (actions "13", "14").
 */
public class PushRobotPointVo {

    @SerializedName("n")
    private String name;

    public PushRobotPointVo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
