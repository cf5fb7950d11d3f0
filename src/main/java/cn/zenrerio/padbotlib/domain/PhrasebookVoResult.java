/*
 * Wraps a single PhrasebookVo under JSON key ss together with the inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 词库伴侣返回Json结构
 */
public class PhrasebookVoResult extends BaseResult {

    @SerializedName("ss")
    private PhrasebookVo phrasebookVo;

    /**
     * There is no no-arg constructor, so Gson builds instances without running any constructor,
     * and fields hold only what the JSON supplies.
     */
    public PhrasebookVoResult(int messageCode) {
        this.messageCode = messageCode;
    }

    public PhrasebookVoResult(int messageCode, PhrasebookVo phrasebookVo) {
        this.messageCode = messageCode;
        this.phrasebookVo = phrasebookVo;
    }

    public PhrasebookVo getPhrasebookVo() {
        return phrasebookVo;
    }

    public void setPhrasebookVo(PhrasebookVo phrasebookVo) {
        this.phrasebookVo = phrasebookVo;
    }
}
