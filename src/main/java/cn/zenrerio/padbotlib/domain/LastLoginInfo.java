/*
 * Stores the details of the most recent login as a bean that can be both Java-serialized and
 * mapped to JSON by Gson: credentials and login state, user profile data, robot naming and logo
 * ids, wake and sleep words, partner and customer settings, navigation and interaction settings, a
 * list of CustomInfoVo, a bind flag and a face-recognition tool name. Each getter returns its
 * field as stored and each setter replaces it, with no checks or copying. Most fields use short
 * @SerializedName keys for JSON, while Java serialization goes by the field names themselves.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable means every field here, including customInfoVoList and its elements,
 * is written by ObjectOutputStream; a null list is fine, but a non-null list whose elements are
 * not Serializable makes writing fail with NotSerializableException.
 */
public class LastLoginInfo implements Serializable {
    private static final long serialVersionUID = 5504376019993664016L;

    /**
     * 登录手机号。
     */
    @SerializedName("pn")
    private String phoneNumber;

    /**
     * 登录手机平台。
     */
    @SerializedName("pf")
    private String platform;

    /**
     * 登录手机平台用户Id。
     */
    @SerializedName("pu")
    private String platformUserId;

    /**
     * 登录密码。
     */
    @SerializedName("w")
    private String password;

    /**
     * 登录uuid。
     */
    @SerializedName("l")
    private String loginUuid;

    /**
     * 登录状态。
     */
    @SerializedName("s")
    private String loginState;

    /**
     * 手机用户昵称。
     */
    @SerializedName("n")
    private String nickname;

    /**
     * 手机用户头像的 MD5。
     */
    @SerializedName("m")
    private String photoMd5;

    /**
     * 用户名。
     */
    @SerializedName("u")
    private String username;

    /**
     * 区域码
     */
    @SerializedName("z")
    private String area;

    /**
     * 国际区号
     */
    @SerializedName("ca")
    private String countryAreaCode;

    /**
     * 手机用户 id。
     */
    @SerializedName("i")
    private String userId;

    /**
     * 机器人昵称。
     */
    @SerializedName("rn")
    private String robotNickname;

    /**
     * 机器人型号。
     */
    @SerializedName("rm")
    private String robotModel;

    /**
     * 欢迎语。
     */
    @SerializedName("ww")
    private String welcomeWord;

    /**
     * 大logo id。
     */
    @SerializedName("li")
    private String largeLogoId;

    /**
     * 中logo id。
     */
    @SerializedName("mi")
    private String middleLogoId;

    /**
     * 小logo id。
     */
    @SerializedName("si")
    private String smallLogoId;

    /**
     * 唤醒词。
     */
    @SerializedName("wu")
    private String wakeupWord;

    /**
     * 英文唤醒词
     */
    @SerializedName("we")
    private String wakeupWordEn;

    /**
     * 语音唤醒文件名。
     */
    @SerializedName("wf")
    private String wakeupFileName;

    /**
     * 机器人名称。
     */
    @SerializedName("ru")
    private String robotName;

    /**
     * 休眠词。
     */
    @SerializedName("sw")
    private String sleepWord;

    /**
     * 合作商标识。
     */
    @SerializedName("ps")
    private String partnerSign;

    /**
     * 导航类型。
     */
    @SerializedName("nt")
    private int navigationType;

    /**
     * 自定义路径
     */
    @SerializedName("cl")
    private String customLink;

    /**
     * 定制商
     */
    @SerializedName("ct")
    private String customer;

    /**
     * 是否显示 交互设置
     */
    @SerializedName("iim")
    private boolean isShowInteractiveMode;

    /**
     * 交互设置
     */
    @SerializedName("im")
    private int interactiveMode;

    private List<CustomInfoVo> customInfoVoList;

    /**
     * 是否绑定
     */
    private boolean isBind;

    /**
     * 人脸识别工具。
     */
    @SerializedName("ft")
    private String faceRecognizeTool;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginUuid() {
        return loginUuid;
    }

    public void setLoginUuid(String loginUuid) {
        this.loginUuid = loginUuid;
    }

    public String getLoginState() {
        return loginState;
    }

    public void setLoginState(String loginState) {
        this.loginState = loginState;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotoMd5() {
        return photoMd5;
    }

    public void setPhotoMd5(String photoMd5) {
        this.photoMd5 = photoMd5;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * area (key "z") and countryAreaCode (key "ca") are separate fields; setting one never changes
     * the other.
     */
    public String getArea() {
        return area;
    }

    public String getCountryAreaCode() {
        return countryAreaCode;
    }

    public void setCountryAreaCode(String countryAreaCode) {
        this.countryAreaCode = countryAreaCode;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRobotNickname() {
        return robotNickname;
    }

    public void setRobotNickname(String robotNickname) {
        this.robotNickname = robotNickname;
    }

    public String getRobotModel() {
        return robotModel;
    }

    public void setRobotModel(String robotModel) {
        this.robotModel = robotModel;
    }

    public String getWelcomeWord() {
        return welcomeWord;
    }

    public void setWelcomeWord(String welcomeWord) {
        this.welcomeWord = welcomeWord;
    }

    public String getLargeLogoId() {
        return largeLogoId;
    }

    public void setLargeLogoId(String largeLogoId) {
        this.largeLogoId = largeLogoId;
    }

    public String getMiddleLogoId() {
        return middleLogoId;
    }

    public void setMiddleLogoId(String middleLogoId) {
        this.middleLogoId = middleLogoId;
    }

    public String getSmallLogoId() {
        return smallLogoId;
    }

    public void setSmallLogoId(String smallLogoId) {
        this.smallLogoId = smallLogoId;
    }

    public String getWakeupWord() {
        return wakeupWord;
    }

    public void setWakeupWord(String wakeupWord) {
        this.wakeupWord = wakeupWord;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public String getSleepWord() {
        return sleepWord;
    }

    public void setSleepWord(String sleepWord) {
        this.sleepWord = sleepWord;
    }

    public String getPartnerSign() {
        return partnerSign;
    }

    public String getWakeupFileName() {
        return wakeupFileName;
    }

    public void setWakeupFileName(String wakeupFileName) {
        this.wakeupFileName = wakeupFileName;
    }

    public void setPartnerSign(String partnerSign) {
        this.partnerSign = partnerSign;
    }

    public String getWakeupWordEn() {
        return wakeupWordEn;
    }

    public void setWakeupWordEn(String wakeupWordEn) {
        this.wakeupWordEn = wakeupWordEn;
    }

    /**
     * navigationType is a primitive int, so it reads 0 both when never set and when "nt" is absent
     * from parsed JSON.
     */
    public int getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(int navigationType) {
        this.navigationType = navigationType;
    }

    public String getCustomLink() {
        return customLink;
    }

    public void setCustomLink(String customLink) {
        this.customLink = customLink;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    /**
     * Returns false until set or when "iim" is absent; Gson reads the field directly, so the getIs
     * name has no effect on the JSON key.
     */
    public boolean getIsShowInteractiveMode() {
        return isShowInteractiveMode;
    }

    public void setIsShowInteractiveMode(boolean isShowInteractiveMode) {
        this.isShowInteractiveMode = isShowInteractiveMode;
    }

    /**
     * interactiveMode reads 0 when unset or when "im" is missing.
     */
    public int getInteractiveMode() {
        return interactiveMode;
    }

    public void setInteractiveMode(int interactiveMode) {
        this.interactiveMode = interactiveMode;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's list; it may be null.
     */
    public List<CustomInfoVo> getCustomInfoVoList() {
        return customInfoVoList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setCustomInfoVoList(List<CustomInfoVo> customInfoVoList) {
        this.customInfoVoList = customInfoVoList;
    }

    public boolean getIsBind() {
        return isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    public String getFaceRecognizeTool() {
        return faceRecognizeTool;
    }

    public void setFaceRecognizeTool(String faceRecognizeTool) {
        this.faceRecognizeTool = faceRecognizeTool;
    }
}
