/*
 * Represents one scheduled cruise task. It links to a route by pathId and records the repeat days,
 * the execution time, the number of rounds, a remark, a state code, and the route's name and
 * speech. Gson maps most fields through short keys, but id has no annotation, so it is read and
 * written under its own field name "id". Days and time are raw strings and state is a bare int, so
 * their formats and meanings come from whatever fills them and are not checked here.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 机器人巡航任务实体
 */
public class RobotCruiseTaskVo {

    /**
     * 巡航任务id
     */
    private String id;

    /**
     * 巡航编号
     */
    @SerializedName("sn")
    private String serialNumber;

    /**
     * 巡航路线id
     */
    @SerializedName("pi")
    private String pathId;

    /**
     * 巡航日期
     */
    @SerializedName("rd")
    private String repeatDay;

    /**
     * 执行时刻
     */
    @SerializedName("et")
    private String executeTime;

    /**
     * 巡航轮次
     */
    @SerializedName("cc")
    private int cruiseCount;

    /**
     * 备注
     */
    @SerializedName("rm")
    private String remark;

    /**
     * 任务状态
     */
    @SerializedName("st")
    private int state;

    /**
     * 巡航路径名称
     */
    @SerializedName("pn")
    private String pathName;

    /**
     * 巡航语音
     */
    @SerializedName("sp")
    private String speech;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public String getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(String repeatDay) {
        this.repeatDay = repeatDay;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    /**
     * Returns 0 when the JSON omits "cc", because Gson leaves the int field at its Java default;
     * the same holds for state and "st".
     */
    public int getCruiseCount() {
        return cruiseCount;
    }

    public void setCruiseCount(int cruiseCount) {
        this.cruiseCount = cruiseCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getSpeech() {
        return speech;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }
}
