/*
 * Groups the settings for automatic light switching: a type code plus two integer thresholds, one
 * for turning the light on and one for turning it off.
 */
package cn.zenrerio.padbotlib.domain;

/**
 * 机器人配置信息(灯)
 */
public class RobotSettingAutoLightVo {
    /**
     * 自动开关灯类型
     */
    private int type;

    /**
     * 开灯阈值
     */
    private int onThreshold;

    /**
     * 关灯阈值
     */
    private int offThreshold;

    public RobotSettingAutoLightVo() {
    }

    /**
     * Stores the three values as given. Nothing checks their range or how onThreshold relates to
     * offThreshold, so keeping them consistent is up to the caller.
     */
    public RobotSettingAutoLightVo(int type, int onThreshold, int offThreshold) {
        this.type = type;
        this.onThreshold = onThreshold;
        this.offThreshold = offThreshold;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOnThreshold() {
        return onThreshold;
    }

    public void setOnThreshold(int onThreshold) {
        this.onThreshold = onThreshold;
    }

    public int getOffThreshold() {
        return offThreshold;
    }

    public void setOffThreshold(int offThreshold) {
        this.offThreshold = offThreshold;
    }
}
