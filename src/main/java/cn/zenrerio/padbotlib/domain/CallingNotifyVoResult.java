package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * The calling request fetched from the server, under "cn" (the key WSCallingRequestPush uses for the same type).
 */
public class CallingNotifyVoResult extends BaseResult {

    @SerializedName("cn")
    private CallingNotifyVo callingNotifyVo;

    public CallingNotifyVoResult() {
        super();
    }

    public CallingNotifyVoResult(int messageCode) {
        super(messageCode);
    }

    public CallingNotifyVo getCallingNotifyVo() {
        return callingNotifyVo;
    }

    public void setCallingNotifyVo(CallingNotifyVo callingNotifyVo) {
        this.callingNotifyVo = callingNotifyVo;
    }
}
