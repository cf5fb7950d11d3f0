/*
 * Wraps a list of KnowledgeQuestionVo under key "ql" with the messageCode inherited from
 * BaseResult.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeQuestionVoListResult extends BaseResult {

    /**
     * Starts as an empty ArrayList, so the no-argument and message-code constructors give an empty
     * list rather than null; the two-argument constructor and setKnowledgeQuestionVoListt replace
     * it with the given reference, which may be null.
     */
    @SerializedName("ql")
    private List<KnowledgeQuestionVo> knowledgeQuestionVoList = new ArrayList<KnowledgeQuestionVo>();

    public KnowledgeQuestionVoListResult() {
        super();
    }

    public KnowledgeQuestionVoListResult(int messageCode) {
        super();
        this.messageCode = messageCode;
    }

    public KnowledgeQuestionVoListResult(List<KnowledgeQuestionVo> knowledgeQuestionVoList, int messageCode) {
        super();
        this.knowledgeQuestionVoList = knowledgeQuestionVoList;
        this.messageCode = messageCode;
    }

    public List<KnowledgeQuestionVo> getKnowledgeQuestionVoList() {
        return knowledgeQuestionVoList;
    }

    public void setKnowledgeQuestionVoListt(List<KnowledgeQuestionVo> knowledgeQuestionVoList) {
        this.knowledgeQuestionVoList = knowledgeQuestionVoList;
    }

}
