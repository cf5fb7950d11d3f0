package cn.zenrerio.padbotlib.domain;

/**
 * Result with the message code only (pause / resume navigation).
 */
public class CommonResult extends BaseResult {

    public CommonResult() {
        super();
    }

    public CommonResult(int messageCode) {
        super(messageCode);
    }
}
