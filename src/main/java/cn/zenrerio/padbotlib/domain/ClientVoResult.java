/*
 * Wraps one ClientVo under the key "co" together with the message code inherited from BaseResult.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 客户端信息
 */
public class ClientVoResult extends BaseResult{

    /**
     * Only the message code is set; clientVo stays null until assigned or deserialized.
     */
    public ClientVoResult(int messageCode){
        super.messageCode = messageCode;
    }
    @SerializedName("co")
    private ClientVo clientVo;

    public ClientVo getClientVo() {
        return clientVo;
    }

    public void setClientVo(ClientVo clientVo) {
        this.clientVo = clientVo;
    }
}
