/*
 * Carries only the messageCode inherited from BaseResult, optionally set at construction.
 */
package cn.zenrerio.padbotlib.domain;

public class HandleResult extends BaseResult {

    public HandleResult() {
        super();
    }

    public HandleResult(int messageCode) {
        super();
        this.messageCode = messageCode;
    }
}
