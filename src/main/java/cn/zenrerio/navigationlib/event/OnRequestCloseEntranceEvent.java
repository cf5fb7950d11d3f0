/*
 * Carries only the id of the entrance to close, as a String passed through unchanged.
 */
package cn.zenrerio.navigationlib.event;

/**
 * 关闭门禁请求事件
 */
public class OnRequestCloseEntranceEvent {

    private String entranceId;

    public OnRequestCloseEntranceEvent(String entranceId) {
        this.entranceId = entranceId;
    }

    public String getEntranceId() {
        return entranceId;
    }
}
