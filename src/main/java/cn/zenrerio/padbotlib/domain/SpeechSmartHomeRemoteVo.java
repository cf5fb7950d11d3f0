/*
 * Carries an air conditioner command. agt, ai, me, brand and category pick the remote, and key,
 * power, mode, temp, wind and swing give the settings, all as strings. Only agt and brand have
 * setters. No field has @SerializedName, so JSON binding fills the rest under their own names.
 */
package cn.zenrerio.padbotlib.domain;

/**
 * An air conditioner command from a speech answer; the values go into the LifeSmart SendACKeys params.
 */
public class SpeechSmartHomeRemoteVo {

    private String agt;

    private String brand;

    private String category;

    private String ai;

    private String key;

    private String power;

    private String mode;

    /**
     * A string, not a number, so a value like "26" is passed on as text.
     */
    private String temp;

    private String wind;

    private String swing;

    private String me;

    public SpeechSmartHomeRemoteVo() {
    }

    public String getAgt() {
        return agt;
    }

    public void setAgt(String agt) {
        this.agt = agt;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCategory() {
        return category;
    }

    public String getAi() {
        return ai;
    }

    public String getKey() {
        return key;
    }

    public String getPower() {
        return power;
    }

    public String getMode() {
        return mode;
    }

    public String getTemp() {
        return temp;
    }

    public String getWind() {
        return wind;
    }

    public String getSwing() {
        return swing;
    }

    public String getMe() {
        return me;
    }
}
