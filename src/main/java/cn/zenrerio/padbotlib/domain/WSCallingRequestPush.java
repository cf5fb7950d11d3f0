/*
 * Holds a calling id string and a CallingNotifyVo, both filled by Gson from short JSON keys;
 * unlike the result classes, it does not extend BaseResult and carries no message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class WSCallingRequestPush {
    
    @SerializedName("ci")
    private String callingId;
    
    @SerializedName("cn")
    private CallingNotifyVo callingNotifyVo;

    public String getCallingId() {
        return callingId;
    }

    public void setCallingId(String callingId) {
        this.callingId = callingId;
    }

    public CallingNotifyVo getCallingNotifyVo() {
        return callingNotifyVo;
    }

    public void setCallingNotifyVo(CallingNotifyVo callingNotifyVo) {
        this.callingNotifyVo = callingNotifyVo;
    }
    
    
}
