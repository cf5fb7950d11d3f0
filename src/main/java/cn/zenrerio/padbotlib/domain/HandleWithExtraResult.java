/*
 * Adds one free-form string, serialized under key "e", to the messageCode inherited from
 * BaseResult.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class HandleWithExtraResult extends BaseResult {

    @SerializedName("e")
    private String extra;

    public HandleWithExtraResult() {
        super();
    }

    public HandleWithExtraResult(int messageCode) {
        super();
        this.messageCode = messageCode;
    }

    /**
     * The one-argument and no-argument constructors leave extra null.
     */
    public HandleWithExtraResult(String extra, int messageCode) {
        super();
        this.extra = extra;
        this.messageCode = messageCode;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
