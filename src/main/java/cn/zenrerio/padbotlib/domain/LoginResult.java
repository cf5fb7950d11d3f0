/*
 * Holds the login reply the client reads from the server: user identity, the bound robot's
 * settings, logo ids, voice words and feature flags. Each field is bound to a short JSON key by
 * @SerializedName, so Gson reads and writes that short key and never the Java field name. The
 * constructors only preset messageCode and, in one case, the login identity. Every other field
 * stays null, 0 or false until Gson or a setter fills it.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Gson also walks superclass fields, so any key added here must not repeat a key already in this
 * class or in BaseResult, or Gson refuses to build the adapter.
 */
public class LoginResult extends BaseResult {

    /**
     * 用户id
     */
    @SerializedName("i")
    private String userId;
    /**
     * 登录uuid
     */
    @SerializedName("l")
    private String loginUuid;
    /**
     * 昵称
     */
    @SerializedName("n")
    private String nickname;
    /**
     * 用户名
     */
    @SerializedName("u")
    private String username;
    /**
     * client绑定机器人缩略图md5
     */
    @SerializedName("pm")
    private String photoMd5Code;
    /**
     * 机器人昵称
     */
    @SerializedName("rn")
    private String robotNickname;
    /**
     * 机器人模型
     */
    @SerializedName("rm")
    private String robotModel;

    /**
     * 欢迎语
     */
    @SerializedName("ww")
    private String welcomeWord;

    /**
     * 国家编号
     */
    @SerializedName("ca")
    private String countryAreaCode;
    /**
     * The three logo ids under li, mi and si are independent strings; a reply may carry any subset
     * of them, and a missing one stays null.
     */
    @SerializedName("li")
    private String largeLogoId;
    @SerializedName("mi")
    private String middleLogoId;
    @SerializedName("si")
    private String smallLogoId;

    /**
     * The wake-up word lives under key wu, and its English form is the separate field wakeupWordEn
     * under key we, declared further down, so the two are filled independently.
     */
    @SerializedName("wu")
    private String wakeupWord;

    /**
     * 机器人名字
     */
    @SerializedName("ru")
    private String robotName;

    /**
     * 小睡词
     */
    @SerializedName("sw")
    private String sleepWord;

    /**
     * The field and its accessors keep the spelling wakeuFileName; renaming only the field would
     * not change the JSON, since the key wf comes from the annotation.
     */
    @SerializedName("wf")
    private String wakeuFileName;

    @SerializedName("ps")
    private String partnerSign;
    /**
     * Because navigationType is a primitive int, a reply without key nt leaves it at 0, and a
     * caller cannot tell that apart from a sent 0.
     */
    @SerializedName("nt")
    private int navigationType;
    @SerializedName("cl")
    private String customLink;

    /**
     * These accessors sit above the phoneNumber field; Java allows this, and Gson binds by field,
     * so declaration order has no effect on the JSON.
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @SerializedName("pn")
    private String phoneNumber;

    public String getWakeupWordEn() {
        return wakeupWordEn;
    }

    public void setWakeupWordEn(String wakeupWordEn) {
        this.wakeupWordEn = wakeupWordEn;
    }

    @SerializedName("we")
    private String wakeupWordEn;

    /**
     * This no-arg constructor lets Gson create instances through a real constructor, so field
     * defaults apply before the JSON is read into the object.
     */
    public LoginResult() {}

    /**
     * Builds a reply that carries only a message code; every login field stays null, 0 or false.
     */
    public LoginResult(int messageCode) {
        this.messageCode = messageCode;
    }

    /**
     * Presets the login uuid, username, nickname and code, leaving userId and the rest unset;
     * super() runs BaseResult's no-arg constructor before messageCode is assigned here.
     */
    public LoginResult(String loginUuid, String username, String nickname,
                       int messageCode) {
        super();
        this.loginUuid = loginUuid;
        this.username = username;
        this.nickname = nickname;
        this.messageCode = messageCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginUuid() {
        return loginUuid;
    }

    public void setLoginUuid(String loginUuid) {
        this.loginUuid = loginUuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhotoMd5Code() {
        return photoMd5Code;
    }

    public void setPhotoMd5Code(String photoMd5Code) {
        this.photoMd5Code = photoMd5Code;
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

    public String getCountryAreaCode() {
        return countryAreaCode;
    }

    public void setCountryAreaCode(String countryAreaCode) {
        this.countryAreaCode = countryAreaCode;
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

    public String getWakeuFileName(){
        return  wakeuFileName;
    }

    public void setWakeuFileName(String wakeuFileName){
        this.wakeuFileName = wakeuFileName;
    }

    public void setPartnerSign(String partnerSign) {
        this.partnerSign = partnerSign;
    }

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

    @SerializedName("ct")
    private String customer;

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    //是否显示手动/自动选择键
    @SerializedName("iim")
    private boolean isShowInteractiveMode;
    //手动/自动
    @SerializedName("im")
    private int interactiveMode;
    //定制信息
    @SerializedName("ci")
    private String customInfoVo;
    //是否绑定
    @SerializedName("ib")
    private boolean isBind;
    //人脸识别方式
    @SerializedName("ft")
    private String faceRecognizeTool;
    //是否取得授权
    @SerializedName("au")
    private boolean authorization;

    /**
     * The boolean getters are named getIsShowInteractiveMode and getIsBind rather than isX, and
     * the JSON keys iim and ib come from the field annotations, not from these method names.
     */
    public boolean getIsShowInteractiveMode() {
        return isShowInteractiveMode;
    }

    public void setIsShowInteractiveMode(boolean isShowInteractiveMode) {
        this.isShowInteractiveMode = isShowInteractiveMode;
    }

    public int getInteractiveMode() {
        return interactiveMode;
    }

    public void setInteractiveMode(int interactiveMode) {
        this.interactiveMode = interactiveMode;
    }

    public String getCustomInfoVo() {
        return customInfoVo;
    }
    public void setCustomInfoVo(String customInfoVo) {
        this.customInfoVo = customInfoVo;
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

    /**
     * authorization defaults to false, so a reply without key au leaves this returning false.
     */
    public boolean isAuthorization() {
        return authorization;
    }

    public void setAuthorization(boolean authorization) {
        this.authorization = authorization;
    }
}
