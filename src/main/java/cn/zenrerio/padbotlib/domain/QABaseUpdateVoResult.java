/*
 * Wraps a list of QABaseUpdateVo together with the message code; the field has no annotation, so
 * Gson uses the name ul as its key.
 */
package cn.zenrerio.padbotlib.domain;

import java.util.List;

public class QABaseUpdateVoResult extends BaseResult {

    /**
     * 更新列表
     */
    private List<QABaseUpdateVo> ul;

    public List<QABaseUpdateVo> getUl() {
        return ul;
    }

    public void setUl(List<QABaseUpdateVo> ul) {
        this.ul = ul;
    }
}
