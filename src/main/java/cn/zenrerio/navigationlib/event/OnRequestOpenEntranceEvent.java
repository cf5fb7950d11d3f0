/*
 * Carries the entrance id and a during value for an open request; both are Strings, and during is
 * stored as given, without parsing.
 */
package cn.zenrerio.navigationlib.event;

/**
 * 打开门禁请求事件
 */
public class OnRequestOpenEntranceEvent {

    private String entranceId;
    private String during;

    public OnRequestOpenEntranceEvent(String entranceId,String during) {
        this.entranceId = entranceId;
        this.during = during;
    }

    public String getEntranceId() {
        return entranceId;
    }

    public String getDuring() {
        return during;
    }
}
