package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

/**  
 * The entity is mainly used to represent call notification. 
 */
public class CallingNotifyVo implements Parcelable, Comparable<CallingNotifyVo> {
    // 叫号ID
    @SerializedName("c")
    private String callingReqId = null;
    
    // 发起人ID
    @SerializedName("i")
    private String initiator = null;
    // 发起人昵称
    @SerializedName("in")
    private String initiatorNickname = null;
    
    // 接听人ID  
    @SerializedName("r")
    private String receiver = null;
    // 接听人昵称
    @SerializedName("rn")
    private String receiverNickname = null;
    
    // 叫号状态
    @SerializedName("s")
    private String callingState = null;
    
    // 网络状态
    @SerializedName("n")
    private String networkState = null;
    
    // 发起人使用的设备类型
    @SerializedName("idt")
    private String initiatorDeviceType = null;
    // 接听人使用的设备类型
    @SerializedName("rdt")
    private String receiverDeviceType = null;
    
    // 叫号使用的房间ID
    @SerializedName("cri")
    private String callingRoomId = null;
    
    // 发起人机器人连接状态
    @SerializedName("irc")
    private String initiatorRobotConnect = null;
    // 接听人机器人连接状态
    @SerializedName("rrc")
    private String receiverRobotConnect = null;
    
    // 服务器区域
    @SerializedName("sa")
    private String serverArea = null;
    
    // 叫号工具标识
    @SerializedName("co")
    private String callingTool = null;
    
    // 预约通话工具类型
    @SerializedName("so")
    private String singleCallingTool = null;
    
    // 发起人的app版本号
    @SerializedName("iav")
    private Integer initiatorAppVersion = null;
    
    // 接听人的应用版本号
    @SerializedName("rav")
    private Integer receiverAppVersion = null;
    
    // 发起人的机器人版本号
    @SerializedName("irv")
    private Integer initiatorRobotVersion = null;
    
    // 接听人的机器人版本号
    @SerializedName("rrv")
    private Integer receiverRobotVersion = null;
    
    // 发起人摄像头个数
    @SerializedName("icc")
    private int initiatorCameraCount;
    
    // 接听人摄像头个数
    @SerializedName("rcc")
    private int receiverCameraCount;
    
    
    
    public CallingNotifyVo() {
        super();
    }
    
    /**
     * singleCallingTool is parceled right after callingTool, as the fifteenth string.
     */
    public String getSingleCallingTool() {
        return singleCallingTool;
    }

    public void setSingleCallingTool(String singleCallingTool) {
        this.singleCallingTool = singleCallingTool;
    }
    
    /**
     *            Get the calling tool
     *                
     * @return    returns the calling tool    
     */
    public String getCallingTool() {
        return callingTool;
    }

    /**
     *            Set the calling tool
     * @param    callingTool
     *            The calling tool
     */
    public void setCallingTool(String callingTool) {
        this.callingTool = callingTool;
    }

    /**
     *            Get the call ID
     *                
     * @return    Returns the calling ID    
     */
    public String getCallingReqId() {
        return callingReqId;
    }

    /**
     *            Set the calling ID
     * @param    callingReqId
     *            The calling ID
     */
    public void setCallingReqId(String callingReqId) {
        this.callingReqId = callingReqId;
    }

    /**
     *            Get the initator ID
     *                
     * @return    Returns the initator ID    
     */
    public String getInitiator() {
        return initiator;
    }

    /**
     *            Set the initiator ID
     * @param    initiator
     *            The initiator ID
     */
    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    /**
     *            Get the initator nickname
     *                
     * @return    Returns the initator nickname    
     */
    public String getInitiatorNickname() {
        return initiatorNickname;
    }

    /**
     *            Set the initiator nickname
     * @param    initiatorNickname
     *            The initiator nickname
     */
    public void setInitiatorNickname(String initiatorNickname) {
        this.initiatorNickname = initiatorNickname;
    }

    /**
     *            Get the receiver ID
     *                
     * @return    Returns the receiver ID    
     */
    public String getReceiver() {
        return receiver;
    }

    /**
     *            Set the receiver ID
     * @param    receiver
     *            The receiver ID
     */
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    /**
     *            Get the receiver nickname
     *                
     * @return    Returns the receiver nickname    
     */
    public String getReceiverNickname() {
        return receiverNickname;
    }

    /**
     *            Set the receiver nickname
     * @param    receiverNickname
     *            The receiver nickname
     */
    public void setReceiverNickname(String receiverNickname) {
        this.receiverNickname = receiverNickname;
    }

    /**
     *            Get the calling state
     *                
     * @return    Returns the calling state    
     */
    public String getCallingState() {
        return callingState;
    }

    /**
     *            Set the calling state
     * @param    callingState
     *            The calling state
     */
    public void setCallingState(String callingState) {
        this.callingState = callingState;
    }

    /**
     *            Get the network state
     *                
     * @return    Returns the network state    
     */
    public String getNetworkState() {
        return networkState;
    }

    /**
     *            Set the network state
     * @param    networkState
     *            The network state
     */
    public void setNetworkState(String networkState) {
        this.networkState = networkState;
    }

    /**
     *            Get the initiator device type
     *                
     * @return    Returns the initiator device type    
     */
    public String getInitiatorDeviceType() {
        return initiatorDeviceType;
    }

    /**
     *            Set the initiator device type
     * @param    initiatorDeviceType
     *            The initiator device type
     */
    public void setInitiatorDeviceType(String initiatorDeviceType) {
        this.initiatorDeviceType = initiatorDeviceType;
    }

    /**
     *            Get the receiver device type
     *                
     * @return    Returns the receiver device type    
     */
    public String getReceiverDeviceType() {
        return receiverDeviceType;
    }

    /**
     *            Set the receiver device type
     * @param    receiverDeviceType
     *            The receiver device type
     */
    public void setReceiverDeviceType(String receiverDeviceType) {
        this.receiverDeviceType = receiverDeviceType;
    }

    /**
     *            Get the calling room ID
     *                
     * @return    Returns the calling room ID    
     */
    public String getCallingRoomId() {
        return callingRoomId;
    }

    /**
     *            Set the calling room ID
     * @param    callingRoomId
     *            The calling room ID
     */
    public void setCallingRoomId(String callingRoomId) {
        this.callingRoomId = callingRoomId;
    }

    /**
     *            Get the initiator robot connect state
     *                
     * @return    Returns the initiator robot connect state    
     */
    public String getInitiatorRobotConnect() {
        return initiatorRobotConnect;
    }

    /**
     *            Set the initiator robot connect state 
     * @param    initiatorRobotConnect
     *            The initiator robot connect state 
     */
    public void setInitiatorRobotConnect(String initiatorRobotConnect) {
        this.initiatorRobotConnect = initiatorRobotConnect;
    }

    /**
     *            Get the receiver robot connect state
     *                
     * @return    Returns the receiver robot connect state    
     */
    public String getReceiverRobotConnect() {
        return receiverRobotConnect;
    }

    /**
     *            Set the receiver robot connect state
     * @param    receiverRobotConnect
     *            The receiver robot connect state
     */
    public void setReceiverRobotConnect(String receiverRobotConnect) {
        this.receiverRobotConnect = receiverRobotConnect;
    }

    /**
     *            Get the initiator app version
     *                
     * @return    Returns the initiator app version    
     */
    public Integer getInitiatorAppVersion() {
        // Versions are Integer so that a missing JSON key stays null. After a round trip through a
        // Parcel, a null version comes back as 0.
        return initiatorAppVersion;
    }

    /**
     *            Set the initiator app version
     * @param    initiatorAppVersion
     *            The initiator app version
     */
    public void setInitiatorAppVersion(Integer initiatorAppVersion) {
        this.initiatorAppVersion = initiatorAppVersion;
    }

    /**
     *            Get the receiver app version
     *                
     * @return    Returns the receiver app version    
     */
    public Integer getReceiverAppVersion() {
        return receiverAppVersion;
    }

    /**
     *            Set the receiver app version
     * @param    receiverAppVersion
     *            The receiver app version
     */
    public void setReceiverAppVersion(Integer receiverAppVersion) {
        this.receiverAppVersion = receiverAppVersion;
    }

    /**
     *            Get the initiator robot version
     *                
     * @return    Returns the initiator robot version    
     */
    public Integer getInitiatorRobotVersion() {
        return initiatorRobotVersion;
    }

    /**
     *            Set the initiator robot version
     * @param    initiatorRobotVersion
     *            The initiator robot version
     */
    public void setInitiatorRobotVersion(Integer initiatorRobotVersion) {
        this.initiatorRobotVersion = initiatorRobotVersion;
    }

    /**
     *            Get the receiver robot version
     *                
     * @return    Returns the receiver robot version    
     */
    public Integer getReceiverRobotVersion() {
        return receiverRobotVersion;
    }

    /**
     *            Set the receiver robot version
     * @param    receiverRobotVersion
     *            The receiver robot version
     */
    public void setReceiverRobotVersion(Integer receiverRobotVersion) {
        this.receiverRobotVersion = receiverRobotVersion;
    }

    /**
     *            Get the server area
     *                
     * @return    Returns the server area    
     */
    public String getServerArea() {
        return serverArea;
    }

    /**
     *            Set the server area
     * @param    serverArea
     *            The server area
     */
    public void setServerArea(String serverArea) {
        this.serverArea = serverArea;
    }
    
    /**
     * Camera counts are primitives: a missing JSON key gives 0, which cannot be told apart from a
     * real zero, unlike the Integer versions.
     */
    public int getInitiatorCameraCount() {
        return initiatorCameraCount;
    }

    public void setInitiatorCameraCount(int initiatorCameraCount) {
        this.initiatorCameraCount = initiatorCameraCount;
    }

    public int getReceiverCameraCount() {
        return receiverCameraCount;
    }

    public void setReceiverCameraCount(int receiverCameraCount) {
        this.receiverCameraCount = receiverCameraCount;
    }

    /**
     * Rebuilds from a Parcel in exactly the order writeToParcel wrote: 15 strings, then 4
     * versions, then 2 camera counts, 21 values in all. A field added, removed or moved in one
     * method must change the same way in the other, or every later value lands in the wrong field.
     */
    public CallingNotifyVo(Parcel in) {
        this.callingReqId = in.readString();
        this.initiator = in.readString();
        this.initiatorNickname = in.readString();
        this.receiver = in.readString();
        this.receiverNickname = in.readString();
        this.callingState = in.readString();
        this.networkState = in.readString();
        this.initiatorDeviceType = in.readString();
        this.receiverDeviceType = in.readString();
        this.callingRoomId = in.readString();
        this.initiatorRobotConnect = in.readString();
        this.receiverRobotConnect = in.readString();
        this.serverArea = in.readString();
        this.callingTool = in.readString();
        this.singleCallingTool = in.readString();
        // readInt never yields null, so the version fields are non-null from here on; 0 stands for
        // a version that was null when written.
        this.initiatorAppVersion = in.readInt();
        this.receiverAppVersion = in.readInt();
        this.initiatorRobotVersion = in.readInt();
        this.receiverRobotVersion = in.readInt();
        this.initiatorCameraCount = in.readInt();
        this.receiverCameraCount = in.readInt();
        // Logs both robot versions on every unparceling; toString cannot hit null here because
        // both were just set from readInt.
        Log.i("CallingNotify", "initiatorRobotVersion is : " + initiatorRobotVersion.toString() 
                    + ", receiverRobotVersion is : " + receiverRobotVersion.toString());
    }

    /**
     * No file descriptors are written, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with CallingNotifyVo(Parcel); keep both lists aligned field for
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callingReqId);
        dest.writeString(initiator);
        dest.writeString(initiatorNickname);
        dest.writeString(receiver);
        dest.writeString(receiverNickname);
        dest.writeString(callingState);
        dest.writeString(networkState);
        dest.writeString(initiatorDeviceType);
        dest.writeString(receiverDeviceType);
        dest.writeString(callingRoomId);
        dest.writeString(initiatorRobotConnect);
        dest.writeString(receiverRobotConnect);
        dest.writeString(serverArea);
        dest.writeString(callingTool);
        dest.writeString(singleCallingTool);
        // writeInt takes a primitive, and unboxing null throws NullPointerException, so a null
        // version becomes 0 first. The field itself is overwritten, so after parceling its getter
        // returns 0 instead of null.
        initiatorAppVersion = initiatorAppVersion == null ? 0 : initiatorAppVersion;
        dest.writeInt(initiatorAppVersion);
        receiverAppVersion = receiverAppVersion == null ? 0 : receiverAppVersion ;
        dest.writeInt(receiverAppVersion);
        initiatorRobotVersion = initiatorRobotVersion == null ? 0 : initiatorRobotVersion;
        dest.writeInt(initiatorRobotVersion);
        receiverRobotVersion = receiverRobotVersion == null ? 0 : receiverRobotVersion;
        dest.writeInt(receiverRobotVersion);
        // Camera counts are primitives and need no null check.
        dest.writeInt(initiatorCameraCount);
        dest.writeInt(receiverCameraCount);
    }

    /**
     * Parcelable requires this public static field named CREATOR; Android looks it up by that name
     * when unparceling.
     */
    public static final Parcelable.Creator<CallingNotifyVo> CREATOR = new 
                Parcelable.Creator<CallingNotifyVo>() {

            @Override
            public CallingNotifyVo createFromParcel(Parcel source) {
                // Delegates to the Parcel constructor, which holds the read order.
                return new CallingNotifyVo(source);
            }

            @Override
            public CallingNotifyVo[] newArray(int size) {
                // Returns an array of nulls sized for reading a Parcel array.
                return new CallingNotifyVo[size];
            }
        };

    /**
     *            Orders notifications by calling ID, ignoring case
     *                
     * @param    another    The notification to compare with
     * @return    Returns their relationship    
     */
    @Override
    public int compareTo(CallingNotifyVo another) {
        // Both calling IDs must be non-null, or this throws NullPointerException. IDs that differ
        // only in letter case, such as "AB1" and "ab1", compare as 0, so a sorted set keeps just
        // one of them.
        return this.getCallingReqId().compareToIgnoreCase(another.getCallingReqId());
    }
}
