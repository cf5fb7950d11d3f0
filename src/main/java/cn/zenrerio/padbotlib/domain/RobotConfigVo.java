/*
 * Holds a robot's configuration as Gson reads or writes it in JSON, with each field bound to a
 * short key by @SerializedName. Gson fills the private fields directly, so the keys, not the
 * accessor names, define the wire format: renaming a field is harmless, but changing a key breaks
 * existing payloads. The fields cover face recognition, timed photos, the question-and-answer
 * library's quota and mode, battery and charging state, movement speed, infrared switching, and
 * the greeting and sleep words. Every accessor is a plain pass-through except the timed photo
 * getter, which scales the stored value.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 机器人配置实体
 */
public class RobotConfigVo {
    /**
     * 人脸识别
     */
    @SerializedName("fr")
    private int faceRecognize;

    /**
     * 定时拍照时间
     */
    @SerializedName("pt")
    private int timedPhotoTime;

    /**
     * 问答库是否允许新增
     */
    @SerializedName("iq")
    private boolean isAllowAddQA;

    /**
     * 问答库总量
     */
    @SerializedName("tc")
    private int totalCount;

    /**
     * 问答库已使用量
     */
    @SerializedName("uc")
    private int usedCount;

    /**
     * 问答库是否允许拍图
     */
    @SerializedName("ii")
    private boolean isAllowImage;

    /**
     * 电量
     */
    @SerializedName("q")
    private int electricQuantity;

    /**
     * 移动速度类型
     */
    @SerializedName("s")
    private int robotSpeedType;

    /**
     * 充电口类型
     */
    @SerializedName("u")
    private int usbChargingType;

    /**
     * 事否自动开关室内红外
     */
    @SerializedName("i")
    private boolean autoInfra;

    /**
     * 机器人是否充电中
     */
    @SerializedName("c")
    private boolean roboticCharge;

    /**
     * 机器人序列号
     */
    @SerializedName("n")
    private String robotSerialNumber;

    /**
     * 机器人用户名
     */
    @SerializedName("un")
    private String username;

    /**
     * 启动欢迎语
     */
    @SerializedName("ww")
    private String welcomeWord;

    /**
     * 休眠关键字
     */
    @SerializedName("sw")
    private String sleepWord;

    /**
     * 是否使用本地问答库
     */
    @SerializedName("lq")
    private boolean localQaMode;

    /**
     * 本地问答库匹配模式
     */
    @SerializedName("qm")
    private String qaMatchMode;

    /**
     * 本地问答库默认回答
     */
    @SerializedName("az")
    private String defaultAnswer;

    /**
     * 本地问答库默认回答(英语)
     */
    @SerializedName("ae")
    private String defaultAnswerEn;


    public int getFaceRecognize() {
        return faceRecognize;
    }

    public void setFaceRecognize(int faceRecognize) {
        this.faceRecognize = faceRecognize;
    }

    /**
     * 定时拍照时间乘以 1000 返回
     */
    public int getSilentlyTakePhotoTime() {
        // Scales on every read, so a JSON "pt" of 30 comes back as 30000. The product is int
        // arithmetic, so stored values above 2147483 wrap around.
        return timedPhotoTime * 1000;
    }

    /**
     * Stores the value unscaled, so setSilentlyTakePhotoTime(30) followed by the getter yields
     * 30000, not 30. Pass the raw amount, not an already multiplied one.
     */
    public void setSilentlyTakePhotoTime(int timedPhotoTime) {
        this.timedPhotoTime = timedPhotoTime;
    }

    public boolean getIsAllowAddQA() {
        return isAllowAddQA;
    }

    public void setIsAllowAddQA(boolean isAllowAddQA) {
        this.isAllowAddQA = isAllowAddQA;
    }

    /**
     * totalCount and usedCount are set independently, and nothing here keeps usedCount at or below
     * totalCount. Any remaining-capacity figure has to be worked out and checked by the caller.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public boolean getIsAllowImage() {
        return isAllowImage;
    }

    public void setIsAllowImage(boolean isAllowImage) {
        this.isAllowImage = isAllowImage;
    }

    /**
     * Returned exactly as decoded from "q", with no clamping to a percentage or any other range.
     */
    public int getElectricQuantity() {
        return electricQuantity;
    }

    public void setElectricQuantity(int electricQuantity) {
        this.electricQuantity = electricQuantity;
    }

    public int getRobotSpeedType() {
        return robotSpeedType;
    }

    public void setRobotSpeedType(int robotSpeedType) {
        this.robotSpeedType = robotSpeedType;
    }

    public int getUsbChargingType() {
        return usbChargingType;
    }

    public void setUsbChargingType(int usbChargingType) {
        this.usbChargingType = usbChargingType;
    }

    public boolean getAutoInfra() {
        return autoInfra;
    }

    public void setAutoInfra(boolean autoInfra) {
        this.autoInfra = autoInfra;
    }

    public boolean getRoboticCharge() {
        return roboticCharge;
    }

    public void setRoboticCharge(boolean roboticCharge) {
        this.roboticCharge = roboticCharge;
    }

    public String getRobotSerialNumber() {
        return robotSerialNumber;
    }

    public void setRobotSerialNumber(String robotSerialNumber) {
        this.robotSerialNumber = robotSerialNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWelcomeWord() {
        return welcomeWord;
    }

    public void setWelcomeWord(String welcomeWord) {
        this.welcomeWord = welcomeWord;
    }

    public String getSleepWord() {
        return sleepWord;
    }

    public void setSleepWord(String sleepWord) {
        this.sleepWord = sleepWord;
    }

    /**
     * This is the only boolean accessor in the class with an is prefix; the others use getIs or
     * get, so callers must match each name exactly.
     */
    public boolean isLocalQaMode() {
        return localQaMode;
    }

    public void setLocalQaMode(boolean localQaMode) {
        this.localQaMode = localQaMode;
    }

    /**
     * Kept as a raw string; this class enforces no set of allowed match modes.
     */
    public String getQaMatchMode() {
        return qaMatchMode;
    }

    public void setQaMatchMode(String qaMatchMode) {
        this.qaMatchMode = qaMatchMode;
    }

    public String getDefaultAnswer() {
        return defaultAnswer;
    }

    public void setDefaultAnswer(String defaultAnswer) {
        this.defaultAnswer = defaultAnswer;
    }

    public String getDefaultAnswerEn() {
        return defaultAnswerEn;
    }

    public void setDefaultAnswerEn(String defaultAnswerEn) {
        this.defaultAnswerEn = defaultAnswerEn;
    }
}
