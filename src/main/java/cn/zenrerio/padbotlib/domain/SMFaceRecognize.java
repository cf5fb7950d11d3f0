/*
 * Carries a face recognition event: the reporting robot's username, nickname and serial number,
 * the recognized person's name, and the photo's path, all strings mapped through short Gson keys.
 * It uses the same keys, "run", "rsn" and "rnn", as SMSecurityAlarmVo, so the robot-identity part
 * of both payloads has the same shape.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 人脸识别实体
 */
public class SMFaceRecognize {
    /**
     * 机器人用户名
     */
    @SerializedName("run")
    private String robotUsername;

    /**
     * 机器人别名
     */
    @SerializedName("rnn")
    private String robotNickname;

    /**
     * 机器人序列号
     */
    @SerializedName("rsn")
    private String robotSerialNumber;

    /**
     * 人名
     */
    @SerializedName("pn")
    private String peopleName;

    /**
     * 图片路径
     */
    @SerializedName("pp")
    private String photoFilePath;

    public String getRobotUsername() {
        return robotUsername;
    }

    public void setRobotUsername(String robotUsername) {
        this.robotUsername = robotUsername;
    }

    public String getRobotNickname() {
        return robotNickname;
    }

    public void setRobotNickname(String robotNickname) {
        this.robotNickname = robotNickname;
    }

    public String getRobotSerialNumber() {
        return robotSerialNumber;
    }

    public void setRobotSerialNumber(String robotSerialNumber) {
        this.robotSerialNumber = robotSerialNumber;
    }

    public String getPeopleName() {
        return peopleName;
    }

    public void setPeopleName(String peopleName) {
        this.peopleName = peopleName;
    }

    /**
     * Returns the path exactly as received; nothing here checks that the file exists.
     */
    public String getPhotoFilePath() {
        return photoFilePath;
    }

    public void setPhotoFilePath(String photoFilePath) {
        this.photoFilePath = photoFilePath;
    }
}
