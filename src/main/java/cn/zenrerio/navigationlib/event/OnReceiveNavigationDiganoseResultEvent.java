/*
 * Holds a diagnosis result as a bare int fixed at construction, with no mapping to named codes.
 */
package cn.zenrerio.navigationlib.event;

/**
 * 收到导航诊断结果事件
 */
public class OnReceiveNavigationDiganoseResultEvent {

    private int resultCode;

    public OnReceiveNavigationDiganoseResultEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
