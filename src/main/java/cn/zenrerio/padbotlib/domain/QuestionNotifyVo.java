/*
 * Pairs a knowledge base type string with a list of CustomQuestionVo as a change notice; neither
 * field is annotated, so their JSON keys are questionList and kbType.
 */
package cn.zenrerio.padbotlib.domain;

import java.util.List;

/**
 * 推送知识库中问题变更通知
 *
 */
public class QuestionNotifyVo {

    /**
     * 问题列表
     */
    private List<CustomQuestionVo> questionList;

    /**
     * 知识库类型
     */
    private String kbType;

    /**
     * Takes kbType first and the list second, the reverse of the fields' declaration order.
     */
    public QuestionNotifyVo(String kbType,List<CustomQuestionVo> questionList) {
        this.kbType = kbType;
        this.questionList = questionList;
    }

    public List<CustomQuestionVo> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<CustomQuestionVo> questionList) {
        this.questionList = questionList;
    }

    public String getKbType() {
        return kbType;
    }

    public void setKbType(String kbType) {
        this.kbType = kbType;
    }
}
