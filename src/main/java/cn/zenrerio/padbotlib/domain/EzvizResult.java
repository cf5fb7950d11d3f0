/*
 * Carries an access token and its expiry time, plus ezvizCode and ezvizMessage, beside the
 * inherited message code. Unlike its sibling classes, its SerializedName keys repeat the full
 * field names.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 调用接口返回的结果
 */
public class EzvizResult extends BaseResult {
    /**
     * The no-arg constructor leaves every field at its default, with messageCode as BaseResult
     * sets it.
     */
    public EzvizResult() {
    }

    public EzvizResult(int messageCode) {
        super.messageCode = messageCode;
    }

    /**
     * 访问令牌
     */
    @SerializedName("accessToken")
    private String accessToken;
    /**
     * 过期时间
     */
    @SerializedName("expireTime")
    private long expireTime;

    /**
     * 萤石云业务错误码
     */
    @SerializedName("ezvizCode")
    private String ezvizCode;

    /**
     * 萤石云业务错误信息
     */
    @SerializedName("ezvizMessage")
    private String ezvizMessage;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * expireTime is a long used as-is; this class neither converts it nor checks it against the
     * clock.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * ezvizCode is separate from messageCode, so the two can differ within the same reply.
     */
    public String getEzvizCode() {
        return ezvizCode;
    }

    public void setEzvizCode(String ezvizCode) {
        this.ezvizCode = ezvizCode;
    }

    public String getEzvizMessage() {
        return ezvizMessage;
    }

    public void setEzvizMessage(String ezvizMessage) {
        this.ezvizMessage = ezvizMessage;
    }
}
