/*
 * Holds a parsed scene list reply, where each scene has an id, a cls and a name. No setter or
 * constructor sets a field here, so values come only from JSON binding.
 */
package cn.zenrerio.padbotlib.domain;

import java.util.List;

/**
 * LifeSmart SceneGet reply: "message" lists the scenes of a station.
 */
public class LifeSmartSceneResultVo {

    /**
     * This is null, not empty, when the reply lacks "message".
     */
    private List<LifeSmartSceneVo> message;

    public List<LifeSmartSceneVo> getMessage() {
        return message;
    }

    public static class LifeSmartSceneVo {

        private String id;

        private String cls;

        private String name;

        public String getId() {
            return id;
        }

        public String getCls() {
            return cls;
        }

        public String getName() {
            return name;
        }
    }
}
