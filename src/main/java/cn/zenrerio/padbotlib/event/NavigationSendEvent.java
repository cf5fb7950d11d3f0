/*
 * Bundles a receiver client id, a receiver username and a robot-control response object into one
 * mutable holder. It has only the default constructor, so every field starts null until set.
 */
package cn.zenrerio.padbotlib.event;

import cn.zenrerio.padbotlib.domain.PushRobotControlResponseVo;

public class NavigationSendEvent {
    private String receiverClientId;
    private String receiverUsername;
    /**
     * Stored as passed, so the getter returns that same object.
     */
    private PushRobotControlResponseVo responseVo;

    public String getReceiverClientId() {
        return receiverClientId;
    }

    public void setReceiverClientId(String receiverClientId) {
        this.receiverClientId = receiverClientId;
    }

    public String getReceiverUsername() {
        return receiverUsername;
    }

    public void setReceiverUsername(String receiverUsername) {
        this.receiverUsername = receiverUsername;
    }

    public PushRobotControlResponseVo getResponseVo() {
        return responseVo;
    }

    public void setResponseVo(PushRobotControlResponseVo responseVo) {
        this.responseVo = responseVo;
    }
}
