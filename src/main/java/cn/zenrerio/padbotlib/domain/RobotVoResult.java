package cn.zenrerio.padbotlib.domain;

/**
 * Result of a robot lookup; callers read only the message code.
 */
public class RobotVoResult extends BaseResult {

    public RobotVoResult() {
        super();
    }

    public RobotVoResult(int messageCode) {
        super(messageCode);
    }
}
