/*
 * Carries a single authorization flag under JSON key au together with the message code, which the
 * constructor hands to BaseResult.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class RobotAuthInfoResult extends BaseResult{
    /**
     * This flag stays false unless it is set, so a reply without key au leaves isAuthorization
     * returning false.
     */
    @SerializedName("au")
    private boolean authorization;

    public RobotAuthInfoResult(int messasgeCode){
        super(messasgeCode);
    }

    public boolean isAuthorization() {
        return authorization;
    }

    public void setAuthorization(boolean authorization) {
        this.authorization = authorization;
    }

}
