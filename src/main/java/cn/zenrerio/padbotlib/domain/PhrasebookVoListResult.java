/*
 * Wraps a list of PhrasebookVo under JSON key sl together with the inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 词库伴侣返回Json结构
 */
public class PhrasebookVoListResult extends BaseResult {

    @SerializedName("sl")
    private List<PhrasebookVo> phrasebookVoList;

    public PhrasebookVoListResult() {
    }

    /**
     * Sets the code and the list in one step; the list is stored as given, so passing null leaves
     * it null.
     */
    public PhrasebookVoListResult(int messageCode, List<PhrasebookVo> phrasebookVoList) {
        this.messageCode = messageCode;
        this.phrasebookVoList = phrasebookVoList;
    }
    /**
     * Leaves phrasebookVoList null rather than empty, so readers must null-check it before
     * iterating.
     */
    public PhrasebookVoListResult(int messageCode){this.messageCode = messageCode;}
    public List<PhrasebookVo> getPhrasebookVoList() {
        return phrasebookVoList;
    }

    public void setPhrasebookVoList(List<PhrasebookVo> phrasebookVoList) {
        this.phrasebookVoList = phrasebookVoList;
    }
}
