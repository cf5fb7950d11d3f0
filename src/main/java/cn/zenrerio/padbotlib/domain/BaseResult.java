package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every server result. The code is sent under JSON key "m"; 10000 means success.
 */
public class BaseResult {

    @SerializedName("m")
    protected int messageCode;

    public BaseResult() {
    }

    public BaseResult(int messageCode) {
        this.messageCode = messageCode;
    }

    public int getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(int messageCode) {
        this.messageCode = messageCode;
    }
}
