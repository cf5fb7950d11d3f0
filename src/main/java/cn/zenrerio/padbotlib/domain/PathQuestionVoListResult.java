/*
 * Holds two question lists tied to a cruise point: Chinese ones under qlZh and English ones under
 * qlEn, each a list of KnowledgeQuestionVo that Gson fills independently. Either list is null when
 * its key is missing from the JSON.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PathQuestionVoListResult extends BaseResult {

    /**
     * 巡游点关联的中文问题列表
     */
    @SerializedName("qlZh")
    private List<KnowledgeQuestionVo> questionVoListZh;

    /**
     * 巡游点关联的英文问题列表
     */
    @SerializedName("qlEn")
    private List<KnowledgeQuestionVo> questionVoListEn;

    public PathQuestionVoListResult() {
    }

    /**
     * Unlike most of the sibling result classes, this passes the code to BaseResult's int
     * constructor instead of assigning messageCode directly.
     */
    public PathQuestionVoListResult(int messageCode) {
        super(messageCode);
    }

    public List<KnowledgeQuestionVo> getQuestionVoListZh() {
        return questionVoListZh;
    }

    public void setQuestionVoListZh(List<KnowledgeQuestionVo> questionVoListZh) {
        this.questionVoListZh = questionVoListZh;
    }

    public List<KnowledgeQuestionVo> getQuestionVoListEn() {
        return questionVoListEn;
    }

    public void setQuestionVoListEn(List<KnowledgeQuestionVo> questionVoListEn) {
        this.questionVoListEn = questionVoListEn;
    }
}
