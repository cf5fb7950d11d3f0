/*
 * Carries a security alarm from a robot: the robot's username, serial number and nickname, plus
 * the address of a camera screenshot, each mapped through a short Gson key. Its robot-identity
 * keys match those of SMFaceRecognize.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 安防报警实体
 */
public class SMSecurityAlarmVo {
    /**
     * 机器人用户名
     */
    @SerializedName("run")
    private String robotUsername;

    /**
     * 机器人序列号
     */
    @SerializedName("rsn")
    private String robotSerialNumber;

    /**
     * 机器人别名
     */
    @SerializedName("rnn")
    private String robotNickname;

    /**
     * 摄像头截图地址
     */
    @SerializedName("csu")
    private String cameraScreenUrl;

    public String getRobotUsername() {
        return robotUsername;
    }

    public void setRobotUsername(String robotUsername) {
        this.robotUsername = robotUsername;
    }

    public String getRobotSerialNumber() {
        return robotSerialNumber;
    }

    public void setRobotSerialNumber(String robotSerialNumber) {
        this.robotSerialNumber = robotSerialNumber;
    }

    public String getRobotNickname() {
        return robotNickname;
    }

    public void setRobotNickname(String robotNickname) {
        this.robotNickname = robotNickname;
    }

    /**
     * Returned as received; the string is neither parsed nor validated as a URL here.
     */
    public String getCameraScreenUrl() {
        return cameraScreenUrl;
    }

    public void setCameraScreenUrl(String cameraScreenUrl) {
        this.cameraScreenUrl = cameraScreenUrl;
    }
}
