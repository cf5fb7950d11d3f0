/*
 * Carries one integer locate state under JSON key c; the constructor sets it, and the setter can
 * change it later.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 推送机器人定位信息状态
 *
 */
public class PushRobotLocateVo {

    @SerializedName("c")
    private int locateState;

    public PushRobotLocateVo(int locateState) {
        this.locateState = locateState;
    }

    public int getLocateState() {
        return locateState;
    }

    public void setLocateState(int locateState) {
        this.locateState = locateState;
    }
}
