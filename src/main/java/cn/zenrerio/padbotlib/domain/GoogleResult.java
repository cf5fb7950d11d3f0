package cn.zenrerio.padbotlib.domain;

/**
 * Result of the speech-service token request; callers read only the message code.
 */
public class GoogleResult extends BaseResult {

    public GoogleResult() {
        super();
    }

    public GoogleResult(int messageCode) {
        super(messageCode);
    }
}
