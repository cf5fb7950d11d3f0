/*
 * Describes one scene: the id, cls and name the station lists for it, the user's own name for it,
 * and the agt of its station. Only customName can change after construction.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A scene of a LifeSmart station.
 */
public class SmartHomeSceneVo {

    @SerializedName("id")
    private String id;

    @SerializedName("cl")
    private String cls;

    @SerializedName("n")
    private String name;

    @SerializedName("cn")
    private String customName;

    /**
     * Ties the scene to its station, read under "la" as in the device and remote beans.
     */
    @SerializedName("la")
    private String agt;

    public SmartHomeSceneVo(String id, String cls, String name, String customName, String agt) {
        this.id = id;
        this.cls = cls;
        this.name = name;
        this.customName = customName;
        this.agt = agt;
    }

    public String getId() {
        return id;
    }

    public String getCls() {
        return cls;
    }

    public String getName() {
        return name;
    }

    public String getCustomName() {
        return customName;
    }

    /**
     * Changes only the display name. The id and agt stay as they were built.
     */
    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getAgt() {
        return agt;
    }
}
