package cn.zenrerio.padbotremote.onvif.bean;

/**
 * A clarity the camera offers: the EZ video level and the name shown for it.
 */
public class ClarityVo {

    private int clarityVideoLevel;

    private String clarityName;

    public ClarityVo(int clarityVideoLevel, String clarityName) {
        this.clarityVideoLevel = clarityVideoLevel;
        this.clarityName = clarityName;
    }

    public int getClarityVideoLevel() {
        return clarityVideoLevel;
    }

    public String getClarityName() {
        return clarityName;
    }
}
