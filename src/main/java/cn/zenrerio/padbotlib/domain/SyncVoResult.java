package cn.zenrerio.padbotlib.domain;

/**
 * Result of the login / calling info sync; callers read only the message code.
 */
public class SyncVoResult extends BaseResult {

    public SyncVoResult() {
        super();
    }

    public SyncVoResult(int messageCode) {
        super(messageCode);
    }
}
