/*
 * Holds agreement text read from the JSON key "ac" together with a message code. The only
 * constructor requires the code and stores it in the inherited messageCode field.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class AgreementResult extends BaseResult {
    @SerializedName("ac")
    private String agreementContent;
    
    public AgreementResult(int messageCode) {
        super();
        this.messageCode = messageCode;
    }
    
    public String getAgreementContent() {
        return agreementContent;
    }
    
    public void setAgreementContent(String agreementContent) {
        this.agreementContent = agreementContent;
    }
}
