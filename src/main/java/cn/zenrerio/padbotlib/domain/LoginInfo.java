/*
 * Keeps the signed-in user's session in a single process-wide object: identity and contact data,
 * the friend list with its reload flags, login status and uuid, and the same robot, logo,
 * wake-word, partner, navigation, interaction, bind and face-tool settings that LastLoginInfo
 * holds. getInstance lazily builds the one instance and destroy drops it, so the next getInstance
 * starts over from the constructor's defaults. Apart from getInstance, destroy and the friend
 * search, every method just reads or replaces a field, with no copying and no locking.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LoginInfo {

    private String phoneNumber;

    private String userId;

    private String username;

    private String nickname;

    /**
     * Starts as an empty ArrayList from the constructor; getFriendUserVoByFriendName iterates it,
     * so it must not be set to null while that search may run.
     */
    private List<UserVo> friendList;

    private String countryAreaCode;

    /**
     * 机器人昵称。
     */
    private String robotNickname;

    /**
     * Starts false, unlike isFriendHasUpdate and isNeedLoadFriendList, which the constructor sets
     * to true.
     */
    private boolean isNeedLoadUserVo;

    /**
     * Starts false on each new instance, including the one built after destroy.
     */
    private boolean isLoginSuccess;

    private String loginUuid;

    private boolean isFriendHasUpdate;

    private boolean isNeedLoadFriendList;

    /**
     * 头像数据的 MD5。
     */
    private String photoMd5;

    /**
     * 欢迎语。
     */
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
    private String wakeupWord;

    /**
     * 机器人名称。
     */
    private String robotName;

    /**
     * 休眠词。
     */
    private String sleepWord;

    /**
     * 语音唤醒文件名。
     */
    private String wakeupFileName;

    /**
     * 合作商标识。
     */
    private String partnerSign;

    /**
     * 机器人唤醒词（英文）。
     */
    private String wakeupWordEn;

    private int navigationType;

    private String customLink;
    private String customer;

    /**
     * Has no initializer, so unlike friendList it is null until setCustomInfoVoList is called.
     */
    private List<CustomInfoVo> customInfoVoList;

    private boolean isShowInteractiveMode;
    private int interactiveMode;

    /**
     * isBind starts false on each new instance.
     */
    private boolean isBind;

    private String faceRecognizeTool;

    private String email;
    private String area;

    /**
     * The single shared instance; null before the first getInstance and again after destroy.
     */
    private static LoginInfo userInfo = null;

    /**
     * Private so that instances come only from getInstance; it seeds an empty friend list and sets
     * both friend flags to true, leaving every other field null, false or 0.
     */
    private LoginInfo() {
        friendList = new ArrayList<UserVo>();
        isFriendHasUpdate = true;
        isNeedLoadFriendList = true;
    }

    /**
     * synchronized makes concurrent first calls build one instance, not two; later calls return
     * the same object until destroy clears it.
     */
    public static synchronized LoginInfo getInstance() {
        if (userInfo == null) {
            userInfo = new LoginInfo();
        }
        return userInfo;
    }

    public String getLoginUuid() {
        return loginUuid;
    }

    public void setLoginUuid(String loginUuid) {
        this.loginUuid = loginUuid;
    }

    /**
     * Returns the live list, so changes made through it are seen by getFriendUserVoByFriendName.
     */
    public List<UserVo> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<UserVo> friendList) {
        this.friendList = friendList;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCountryAreaCode() {
        return countryAreaCode;
    }

    public String getRobotNickname() {
        return robotNickname;
    }

    public void setRobotNickname(String robotNickname) {
        this.robotNickname = robotNickname;
    }

    public void setCountryAreaCode(String countryAreaCode) {
        this.countryAreaCode = countryAreaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhotoMd5() {
        return photoMd5;
    }

    public void setPhotoMd5(String photoMd5) {
        this.photoMd5 = photoMd5;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Clears the shared reference without locking; callers that still hold the old object keep
     * using it, while the next getInstance returns a new one with constructor defaults, so
     * anything stored before is gone.
     */
    public static void destroy() {
        userInfo = null;
    }

    public boolean getIsNeedLoadUserVo() {
        return isNeedLoadUserVo;
    }

    public void setIsNeedLoadUserVo(boolean isNeedLoadUserVo) {
        this.isNeedLoadUserVo = isNeedLoadUserVo;
    }

    public boolean getIsFriendHasUpdate() {
        return isFriendHasUpdate;
    }

    public void setIsFriendHasUpdate(boolean isFriendHasUpdate) {
        this.isFriendHasUpdate = isFriendHasUpdate;
    }

    public boolean getIsNeedLoadFriendList() {
        return isNeedLoadFriendList;
    }

    public void setIsNeedLoadFriendList(boolean isNeedLoadFriendList) {
        this.isNeedLoadFriendList = isNeedLoadFriendList;
    }

    public boolean getIsLoginSuccess() {
        return isLoginSuccess;
    }

    public void setIsLoginSuccess(boolean isLoginSuccess) {
        this.isLoginSuccess = isLoginSuccess;
    }

    public String getWelcomeWord() {
        return welcomeWord;
    }

    public void setWelcomeWord(String welcomeWord) {
        this.welcomeWord = welcomeWord;
    }

    public List<CustomInfoVo> getCustomInfoVoList() {
        return customInfoVoList;
    }

    public void setCustomInfoVoList(List<CustomInfoVo> customInfoVoList) {
        this.customInfoVoList = customInfoVoList;
    }

    /**
     * Linear search for the first non-null friend whose username equals friendName exactly, case
     * included. Null or empty input returns null without scanning, and no match also returns null.
     * For example, with friends named "userA" and "userB", asking for "userB" returns the second
     * entry, while asking for "UserB" returns null.
     */
    public UserVo getFriendUserVoByFriendName(String friendName) {
        if (friendName == null || "".equals(friendName)) {
            return null;
        }
        for (int i = 0; i < friendList.size(); i++) {
            // The null check skips empty slots in the list instead of throwing on them.
            if (friendList.get(i) != null && friendName.equals(friendList.get(i).getUsername())) {
                return friendList.get(i);
            }
        }
        return null;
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

    public String getWakeupWordEn() {
        return wakeupWordEn;
    }

    public void setWakeupWordEn(String wakeupWordEn) {
        this.wakeupWordEn = wakeupWordEn;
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
