/*
 * Carries a success flag and an error message. Both are set once in the constructor and only read
 * afterwards.
 */
package cn.zenrerio.navigationlib.event;

/**
 * 切换地图结果事件
 */
public class OnSwitchMapCallbackEvent {

    private boolean success;
    private String errorMsg;

    public OnSwitchMapCallbackEvent(boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
