/*
 * Describes one infrared remote of a station: the station's agt, the remote's ai id, its category,
 * brand and model name, and a name chosen by the user. The constructor fixes every field except
 * customName.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * An infrared remote (air conditioner) of a LifeSmart station.
 */
public class SmartHomeRemoteVo {

    @SerializedName("la")
    private String agt;

    @SerializedName("ai")
    private String aiName;

    @SerializedName("ca")
    private String category;

    @SerializedName("br")
    private String brand;

    @SerializedName("n")
    private String name;

    @SerializedName("cn")
    private String customName;

    public SmartHomeRemoteVo(String agt, String aiName, String category, String brand, String name, String customName) {
        this.agt = agt;
        this.aiName = aiName;
        this.category = category;
        this.brand = brand;
        this.name = name;
        this.customName = customName;
    }

    public String getAgt() {
        return agt;
    }

    public String getAiName() {
        return aiName;
    }

    public String getCategory() {
        return category;
    }

    public String getBrand() {
        return brand;
    }

    public String getName() {
        return name;
    }

    public String getCustomName() {
        return customName;
    }

    /**
     * This is the only setter. A rename updates this object in place and keeps agt and aiName,
     * which address the remote.
     */
    public void setCustomName(String customName) {
        this.customName = customName;
    }
}
