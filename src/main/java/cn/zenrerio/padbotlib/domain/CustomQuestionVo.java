package cn.zenrerio.padbotlib.domain;

/**
 * A question entry of a QuestionNotifyVo; no member is read in this app.
 */
public class CustomQuestionVo {
}
