/*
 * Carries one int state code fixed at construction and read back by getState.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 定位状态：0 成功，1 定位中，2/4 失败
 *
 */
public class OnLocateStateEvent {
    private int state;

    public OnLocateStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
