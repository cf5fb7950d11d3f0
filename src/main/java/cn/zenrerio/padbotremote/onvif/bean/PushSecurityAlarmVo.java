package cn.zenrerio.padbotremote.onvif.bean;

/**
 * A security robot's alarm push: s is the sending robot's username, csu the URL of the camera
 * snapshot.
 */
public class PushSecurityAlarmVo {

    private String s;

    private String csu;

    public String getS() {
        return s;
    }

    public String getCsu() {
        return csu;
    }
}
