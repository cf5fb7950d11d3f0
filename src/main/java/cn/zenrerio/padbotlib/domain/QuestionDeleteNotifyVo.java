/*
 * Carries a map from string keys to lists of strings as a question-deletion notice; without an
 * annotation, the JSON key is deleteMap.
 */
package cn.zenrerio.padbotlib.domain;

import java.util.List;
import java.util.Map;

/**
 * 推送知识库中问题删除通知
 */
public class QuestionDeleteNotifyVo {

    private Map<String,List<String>> deleteMap;

    public QuestionDeleteNotifyVo(Map<String, List<String>> deleteMap) {
        this.deleteMap = deleteMap;
    }

    public Map<String, List<String>> getDeleteMap() {
        return deleteMap;
    }

    public void setDeleteMap(Map<String, List<String>> deleteMap) {
        this.deleteMap = deleteMap;
    }
}
