/*
 * Holds a parsed remote list reply. The map is keyed by remote id, and each RemoteVo gives that
 * remote's category, brand and name. No setter or constructor sets a field, so values arrive only
 * by JSON binding.
 */
package cn.zenrerio.padbotlib.domain;

import java.util.Map;

/**
 * LifeSmart GetRemoteList reply: "message" maps each remote id (ai) to its remote.
 */
public class LifeSmartRemoteResultVo {

    /**
     * This is null, not an empty map, when the reply has no "message" key.
     */
    private Map<String, RemoteVo> message;

    public Map<String, RemoteVo> getMessage() {
        return message;
    }

    public static class RemoteVo {

        private String category;

        private String brand;

        private String name;

        public String getCategory() {
            return category;
        }

        public String getBrand() {
            return brand;
        }

        public String getName() {
            return name;
        }
    }
}
