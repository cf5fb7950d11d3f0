/*
 * Request body naming a call by its ID under the JSON key "ci", with the receiver's app version
 * under "rav". The constructor requires the ID. receiverAppVersion is a primitive int, so it is
 * sent as 0 until set rather than left out.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class CallingRequestVo {
    @SerializedName("ci")
    private String callingReqId = null;
    @SerializedName("rav")
    private int receiverAppVersion; 

    /**
     * Instantiates a new calling request vo.
     */
    public CallingRequestVo(String callingReqId) {
        super();
        this.callingReqId = callingReqId;
    }

    public String getCallingReqId() {
        return callingReqId;
    }

    public void setCallingReqId(String callingReqId) {
        this.callingReqId = callingReqId;
    }

    public int getReceiverAppVersion() {
        return receiverAppVersion;
    }

    public void setReceiverAppVersion(int receiverAppVersion) {
        this.receiverAppVersion = receiverAppVersion;
    }
}
