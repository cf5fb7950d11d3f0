/*
 * Reports a signal strength value under key m and whether the link is WLAN under key w.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 推送机器人网络状态
 *
 */
public class PushRobotNetWorkStateVo {

    /**
     * 信号强度
     */
    @SerializedName("m")
    private int rssi;

    /**
     * 是否wlan
     */
    @SerializedName("w")
    private boolean isWlan;

    public PushRobotNetWorkStateVo(int rssi, boolean isWlan) {
        this.rssi = rssi;
        this.isWlan = isWlan;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * The accessors are named isWlan and setWlan while the field is also isWlan; Gson uses the
     * field and its key w, not these names.
     */
    public boolean isWlan() {
        return isWlan;
    }

    public void setWlan(boolean wlan) {
        isWlan = wlan;
    }
}
