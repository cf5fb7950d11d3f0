/*
 * Describes one user, with the robot, location, calling and display settings tied to that user, as
 * read from JSON by Gson and moved between Android components as a Parcelable. Gson maps the
 * fields by the short keys in their @SerializedName annotations. The Parcel constructor and
 * writeToParcel move a subset: eight boolean flags packed in an array, fifteen strings and one
 * int, in a fixed order both sides must share. compareTo orders non-public users first, then by
 * username ignoring case.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserVo implements Parcelable, Comparable<UserVo> {

    /**
     * Each key below is the JSON name Gson uses for the field under it; changing a key breaks the
     * match with the JSON it reads, while renaming the Java field alone does not.
     */
    @SerializedName("i")
    private String userId; // 用户ID
    @SerializedName("u")
    private String username; // 用户的Email
    @SerializedName("e")
    private String email;
    @SerializedName("o")
    private String onlineState; // 在线状态
    @SerializedName("n")
    private String nickname; // 用户名
    @SerializedName("ca")
    private String countryAreaCode; // 电话号码的国家区号
    @SerializedName("pn")
    private String phoneNumber;
    @SerializedName("m")
    private String photoMd5; // 图片MD5
    /**
     * The boolean fields use getIsX and setIsX accessor names; Gson does not call them, since it
     * reads and writes the fields directly.
     */
    @SerializedName("a")
    private boolean isAuth; // 是否授权
    @SerializedName("b")
    private boolean isBeAuth; // 是否被授权
    @SerializedName("ip")
    private boolean isPublic; // 是否公开用户信息
    @SerializedName("ib")
    private boolean isBind; // 是否绑定机器人
    @SerializedName("f")
    private boolean isFriend; // 用于判断是否为好友
    @SerializedName("ct")
    private boolean isSingleCalling; // 是否点呼叫
    /**
     * area and location are plain strings set from JSON or by a setter; this class does not parse
     * or check them.
     */
    @SerializedName("z")
    private String area; // 天气位置中文关键字
    @SerializedName("l")
    private String location; // 天气位置经纬度
    @SerializedName("s")
    private boolean isShareLocation; // 是否分享位置
    @SerializedName("t")
    private boolean isBeSharedLocation; // 是否被分享位置
    @SerializedName("v")
    private int appVersion; // 应用软件版本
    @SerializedName("sn")
    private String robotSerialNumber; // 机器人序列号
    @SerializedName("rn")
    private String robotNickname; // 机器人名字
    @SerializedName("rm")
    private String robotModel; // 机器人版本
    @SerializedName("ww")
    private String welcomeWord;
    @SerializedName("sw")
    private String sleepWord;
    @SerializedName("csn")
    private String cameraSerialNumber; //摄像头序列号
    @SerializedName("so")
    private String singleCallingTool; // 点呼叫使用的工具
    @SerializedName("co")
    private String callingTool; // 呼叫使用的工具
    @SerializedName("li")
    private String largeLogoId;
    @SerializedName("mi")
    private String middleLogoId;
    @SerializedName("si")
    private String smallLogoId;
    @SerializedName("iq")
    private boolean isShowQuestion; // 是否显示提问按钮
    @SerializedName("is")
    private boolean isShowSingleCalling; // 是否显示点呼叫按钮
    @SerializedName("il")
    private boolean isShowSelfLearn; //是否显示自主学习按钮
    @SerializedName("iu")
    private boolean isShowUnlock; //是否显示机器人解锁按钮
    @SerializedName("ic")
    private boolean isShowAutoCharge; //是否显示机器人自动充电按钮

    /**
     * The three int codes below are filled only from JSON or setters; they are not written to the
     * parcel, so a copy rebuilt from a Parcel holds 0 for each.
     */
    @SerializedName("nt")
    private int navigateType;  //导航类型
    
    @SerializedName("rrl")
    private int robotRelation;  //机器人与用户关系
    
    @SerializedName("arl")
    private int adminRelation;  //用户与机器人关系
    
    private String robotModelName;  //机器人型号
    
    /**
     * Used by Gson and by code building a user by hand; every field starts as null, false or 0.
     */
    public UserVo() {
    }

    /**
     * Orders public users after non-public ones and compares usernames only when both share the
     * same isPublic value. For example, a public user against a non-public one returns 1, so an
     * ascending sort puts the public user later; between two users with the same flag named "bob"
     * and "Alice", "bob" compared with "alice" is positive, so Alice comes first.
     */
    @Override
    public int compareTo(UserVo another) {
        if (isPublic && !another.isPublic) {
            return 1;
        } else if(!isPublic && another.isPublic) {
            return -1;
        }

        // Both usernames must be non-null: compareToIgnoreCase is called on this username and
        // given the other's, and a null on either side throws NullPointerException.
        return getUsername().compareToIgnoreCase(another.getUsername());
    }

    public String getUsername() {
        return username;
    }

    /**
     * The parameter is named email but the value goes into username, which compareTo sorts on; the
     * separate email field has its own setter.
     */
    public void setUsername(String email) {
        this.username = email;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the same flag compareTo checks before comparing usernames.
     */
    public boolean getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }

    public void setIsAuth(boolean isAuth) {
        this.isAuth = isAuth;
    }

    public void setIsBeAuth(boolean isBeAuth) {
        this.isBeAuth = isBeAuth;
    }

    public boolean getIsAuth() {
        return isAuth;
    }

    public boolean getIsBeAuth() {
        return isBeAuth;
    }

    public boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Despite the parameter name userName, this writes nickname and leaves username unchanged.
     */
    public void setNickname(String userName) {
        this.nickname = userName;
    }

    public String getCountryAreaCode() {
        return countryAreaCode;
    }

    public void setCountryAreaCode(String countryAreaCode) {
        this.countryAreaCode = countryAreaCode;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean getIsShareLocation() {
        return isShareLocation;
    }

    public void setIsShareLocation(boolean isShareLocation) {
        this.isShareLocation = isShareLocation;
    }

    public boolean getIsBeSharedLocation() {
        return isBeSharedLocation;
    }

    public void setIsBeSharedLocation(boolean isBeSharedLocation) {
        this.isBeSharedLocation = isBeSharedLocation;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getIsBind() {
        return isBind;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    public String getRobotModel() {
        return robotModel;
    }

    public void setRobotModel(String robotModel) {
        this.robotModel = robotModel;
    }

    /**
     * No file descriptors are written into the parcel, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a UserVo through the Parcel constructor, which reads values back in the order
     * writeToParcel wrote them.
     */
    public static final Creator<UserVo> CREATOR = new Creator<UserVo>() {
        @Override
        public UserVo createFromParcel(Parcel source) {
            return new UserVo(source);
        }

        @Override
        public UserVo[] newArray(int size) {
            return new UserVo[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel writes them: the boolean array first, then
     * the strings, with appVersion as the single int between photoMd5 and area. Fields not written
     * there, such as the logo ids, calling tools, show-button flags and camera serial number, keep
     * their defaults of null, false or 0.
     */
    public UserVo(Parcel source) {
        // Must have the same length as the array writeToParcel writes, because
        // Parcel.readBooleanArray throws when the stored length differs; both sides use 10.
        boolean[] bool = new boolean[10];
        source.readBooleanArray(bool);
        this.isAuth = bool[0];
        this.isBeAuth = bool[1];
        this.isFriend = bool[2];
        this.isShareLocation = bool[3];
        this.isBeSharedLocation = bool[4];
        this.isPublic = bool[5];
        this.isBind = bool[6];
        this.isSingleCalling = bool[7];

        // Strings come back in write order, and a null written by writeString is read back as
        // null.
        this.username = source.readString();
        this.email = source.readString();
        this.onlineState = source.readString();
        this.nickname = source.readString();
        this.countryAreaCode = source.readString();
        this.photoMd5 = source.readString();
        this.appVersion = source.readInt();
        this.area = source.readString();
        this.location = source.readString();
        this.userId = source.readString();
        this.phoneNumber = source.readString();
        this.robotSerialNumber = source.readString();
        this.robotNickname = source.readString();
        this.robotModel = source.readString();
        this.welcomeWord = source.readString();
        this.sleepWord = source.readString();
    }

    /**
     * Writes the flags as one boolean array, then the strings and the appVersion int; any field
     * added here must be read at the same position in the Parcel constructor, or every later value
     * lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        boolean[] bool = new boolean[10];
        // Each flag's index here is the index the Parcel constructor reads it from; for example
        // isPublic travels at index 5 in both places.
        bool[0] = this.isAuth;
        bool[1] = this.isBeAuth;
        bool[2] = this.isFriend;
        bool[3] = this.isShareLocation;
        bool[4] = this.isBeSharedLocation;
        bool[5] = this.isPublic;
        bool[6] = this.isBind;
        bool[7] = this.isSingleCalling;
        // writeBooleanArray stores the array length followed by the values, which is why the
        // reader has to supply an array of that same length.
        dest.writeBooleanArray(bool);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(onlineState);
        dest.writeString(nickname);
        dest.writeString(countryAreaCode);
        dest.writeString(photoMd5);
        // appVersion sits between photoMd5 and area, and the Parcel constructor reads it with
        // readInt at the same point.
        dest.writeInt(appVersion);
        dest.writeString(area);
        dest.writeString(location);
        dest.writeString(userId);
        dest.writeString(phoneNumber);
        dest.writeString(robotSerialNumber);
        dest.writeString(robotNickname);
        dest.writeString(robotModel);
        dest.writeString(welcomeWord);
        dest.writeString(sleepWord);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRobotSerialNumber() {
        return robotSerialNumber;
    }

    public void setRobotSerialNumber(String robotSerialNumber) {
        this.robotSerialNumber = robotSerialNumber;
    }

    public String getSingleCallingTool() {
        return singleCallingTool;
    }

    public void setSingleCallingTool(String singleCallingTool) {
        this.singleCallingTool = singleCallingTool;
    }

    public boolean getIsShowSelfLearn() {
        return isShowSelfLearn;
    }

    public void setIsShowSelfLearn(boolean isShowSelfLearn) {
        this.isShowSelfLearn = isShowSelfLearn;
    }

    public String getRobotNickname() {
        return robotNickname;
    }

    public void setRobotNickname(String robotNickname) {
        this.robotNickname = robotNickname;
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

    public String getCallingTool() {
        return callingTool;
    }

    public void setCallingTool(String callingTool) {
        this.callingTool = callingTool;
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
    public boolean getIsShowSingleCalling() {
        return isShowSingleCalling;
    }


    public void setIsShowSingleCalling(boolean isShowSingleCalling) {
        this.isShowSingleCalling = isShowSingleCalling;
    }

    public boolean getIsShowQuestion() {
        return isShowQuestion;
    }

    public void setIsShowQuestion(boolean isShowQuestion) {
        this.isShowQuestion = isShowQuestion;
    }

    public void setSmallLogoId(String smallLogoId) {
        this.smallLogoId = smallLogoId;
    }

    public boolean getIsSingleCalling() {
        return isSingleCalling;
    }

    public void setIsSingleCalling(boolean isSingleCalling) {
        this.isSingleCalling = isSingleCalling;
    }

    public boolean getIsShowUnlock() {
        return isShowUnlock;
    }

    public void setIsShowUnlock(boolean isShowUnlock) {

    }

    public boolean getIsShowAutoCharge() {
        return isShowAutoCharge;
    }

    public void setIsShowAutoCharge(boolean isShowAutoCharge) {

    }

    public int getNavigateType() {
        return navigateType;
    }

    public void setNavigateType(int navigateType) {
        this.navigateType = navigateType;
    }

    public int getRobotRelation() {
        return robotRelation;
    }

    public void setRobotRelation(int robotRelation) {
        this.robotRelation = robotRelation;
    }

    public int getAdminRelation() {
        return adminRelation;
    }

    public void setAdminRelation(int adminRelation) {
        this.adminRelation = adminRelation;
    }

    public String getSleepWord() {
        return sleepWord;
    }

    public void setSleepWord(String sleepWord) {
        this.sleepWord = sleepWord;
    }

    public String getRobotModelName() {
        return robotModelName;
    }

    public void setRobotModelName(String robotModelName) {
        this.robotModelName = robotModelName;
    }

    public String getCameraSerialNumber() {
        return cameraSerialNumber;
    }

    public void setCameraSerialNumber(String cameraSerialNumber) {
        this.cameraSerialNumber = cameraSerialNumber;
    }
    /**
     * Builds a one-line text of the fields it lists, with string values in single quotes;
     * navigateType, the relation codes and the show-button flags are not included.
     */
    @Override
    public String toString() {
        return "UserVo{" +
                "userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", onlineState='" + onlineState + '\'' +
                ", isAuth=" + isAuth +
                ", isBeAuth=" + isBeAuth +
                ", isFriend=" + isFriend +
                ", nickname='" + nickname + '\'' +
                ", countryAreaCode='" + countryAreaCode + '\'' +
                ", photoMd5='" + photoMd5 + '\'' +
                ", area='" + area + '\'' +
                ", location='" + location + '\'' +
                ", isShareLocation=" + isShareLocation +
                ", isBeSharedLocation=" + isBeSharedLocation +
                ", appVersion=" + appVersion +
                ", isPublic=" + isPublic +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", robotSerialNumber='" + robotSerialNumber + '\'' +
                ", isBind=" + isBind +
                ", robotNickname='" + robotNickname + '\'' +
                ", robotModel='" + robotModel + '\'' +
                ", welcomeWord='" + welcomeWord + '\'' +
                ", sleepWord='" + sleepWord + '\'' +
                ", largeLogoId='" + largeLogoId + '\'' +
                ", middleLogoId='" + middleLogoId + '\'' +
                ", smallLogoId='" + smallLogoId + '\'' +
                ", isSingleCalling='" + isSingleCalling + '\'' +
                ", callingTool='" + callingTool + '\'' +
                ", cameraSerialNumber='" + cameraSerialNumber + '\'' +
                '}';
    }
}
