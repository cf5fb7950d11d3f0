package cn.zenrerio.padbotlib.domain;

/**
 * A scene to open, from a speech answer.
 */
public class SpeechSmartHomeSceneVo {

    private String agt;

    private String sceneId;

    public String getAgt() {
        return agt;
    }

    public String getSceneId() {
        return sceneId;
    }
}
