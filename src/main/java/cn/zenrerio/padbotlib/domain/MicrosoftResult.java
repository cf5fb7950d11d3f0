/*
 * Carries a speech key and speech region returned by the server, bound by Gson to the JSON keys
 * key and speechRegion, alongside the inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 微软Json结构
 */
public class MicrosoftResult extends BaseResult {

    @SerializedName("key")
    private String key;
    @SerializedName("speechRegion")
    private String speechRegion;

    public MicrosoftResult() {}

    /**
     * Sets only messageCode; key and speechRegion stay null.
     */
    public MicrosoftResult(int messageCode){
        this.messageCode = messageCode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSpeechRegion() {
        return speechRegion;
    }

    public void setSpeechRegion(String speechRegion) {
        this.speechRegion = speechRegion;
    }
}
