/*
 * Immutable carrier for the battery value, stored as an int under the JSON key "v".
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * The robot's battery level (action "23").
 */
public class PushRobotPowerVo {

    @SerializedName("v")
    private int vol;

    public PushRobotPowerVo(int vol) {
        this.vol = vol;
    }

    public int getVol() {
        return vol;
    }
}
