/*
 * Gson maps the server's reply onto this class: the inherited message code comes from "m" and the
 * calling request from "cr". Either constructor leaves the request null until it is set.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A calling request as the server sent it back, under "cr".
 */
public class CallingRequestVoResult extends BaseResult {

    @SerializedName("cr")
    private CallingRequestVo callingRequestVo;

    public CallingRequestVoResult() {
        super();
    }

    public CallingRequestVoResult(int messageCode) {
        super(messageCode);
    }

    public CallingRequestVo getCallingRequestVo() {
        return callingRequestVo;
    }

    public void setCallingRequestVo(CallingRequestVo callingRequestVo) {
        this.callingRequestVo = callingRequestVo;
    }
}
