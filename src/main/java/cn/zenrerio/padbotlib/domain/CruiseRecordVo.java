/*
 * Describes one cruise record: which run and route it belongs to, the previous, current and next
 * target points, the completion status, the creation time and two run counters. Gson maps it to
 * short JSON keys. It also implements Parcelable by hand, writing and reading twelve values in one
 * fixed sequence. That sequence is not the declaration order, so writeToParcel and
 * CREATOR.createFromParcel must always be changed together.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CruiseRecordVo implements Parcelable {

    /**
     * 记录id
     */
    @SerializedName("id")
    private String id;

    /**
     * 巡航实例id
     */
    @SerializedName("pid")
    private String cruisePerformId;

    /**
     * 路线id
     */
    @SerializedName("pi")
    private String pathId;

    /**
     * 路线名称
     */
    @SerializedName("pn")
    private String pathName;

    /**
     * 上一目标点id
     */
    @SerializedName("ppi")
    private String previousPointId;

    /**
     * 当前目标点id
     */
    @SerializedName("cpi")
    private String currentPointId;

    /**
     * 当前目标点顺序索引
     */
    @SerializedName("cpx")
    private int currentPointIndex;

    /**
     * 下一目标点id
     */
    @SerializedName("npi")
    private String nextPointId;

    /**
     * 任务完成情况 0 完成 1 取消
     */
    @SerializedName("cs")
    private int completionStatus;

    /**
     * 创建日期
     */
    @SerializedName("ct")
    private long createTime;

    /**
     * 路线执行总次数
     */
    @SerializedName("tcc")
    private int totalCruiseCount;

    /**
     * 执行当前路线的次数
     */
    @SerializedName("ccc")
    private int currentCruiseCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCruisePerformId() {
        return cruisePerformId;
    }

    public void setCruisePerformId(String cruisePerformId) {
        this.cruisePerformId = cruisePerformId;
    }

    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getPreviousPointId() {
        return previousPointId;
    }

    public void setPreviousPointId(String previousPointId) {
        this.previousPointId = previousPointId;
    }

    public String getCurrentPointId() {
        return currentPointId;
    }

    public void setCurrentPointId(String currentPointId) {
        this.currentPointId = currentPointId;
    }

    /**
     * Returns 0 when the JSON lacked "cpx", so 0 cannot be told apart from an absent index.
     */
    public int getCurrentPointIndex() {
        return currentPointIndex;
    }

    public void setCurrentPointIndex(int currentPointIndex) {
        this.currentPointIndex = currentPointIndex;
    }

    public String getNextPointId() {
        return nextPointId;
    }

    public void setNextPointId(String nextPointId) {
        this.nextPointId = nextPointId;
    }

    /**
     * The status is an int code; an absent "cs" key also yields 0, the same as the first
     * documented value.
     */
    public int getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(int completionStatus) {
        this.completionStatus = completionStatus;
    }

    /**
     * createTime is a long taken as-is from "ct"; this class applies no unit or time zone.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getTotalCruiseCount() {
        return totalCruiseCount;
    }

    public void setTotalCruiseCount(int totalCruiseCount) {
        this.totalCruiseCount = totalCruiseCount;
    }

    /**
     * currentCruiseCount and totalCruiseCount are independent fields; nothing here keeps the
     * current count at or below the total.
     */
    public int getCurrentCruiseCount() {
        return currentCruiseCount;
    }

    public void setCurrentCruiseCount(int currentCruiseCount) {
        this.currentCruiseCount = currentCruiseCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null: Parcel.writeString accepts null, and readString returns it as null
        // on the reading side.
        dest.writeString(this.id);
        dest.writeString(this.cruisePerformId);
        dest.writeString(this.pathId);
        dest.writeString(this.pathName);
        // The two counters are written here, after pathName, rather than where they are declared;
        // readers must read them at this same position.
        dest.writeInt(this.totalCruiseCount);
        dest.writeInt(this.currentCruiseCount);
        dest.writeString(this.previousPointId);
        dest.writeString(this.currentPointId);
        dest.writeInt(this.currentPointIndex);
        dest.writeString(this.nextPointId);
        dest.writeInt(this.completionStatus);
        dest.writeLong(this.createTime);
    }

    public static final Creator<CruiseRecordVo> CREATOR = new Creator<CruiseRecordVo>() {
        @Override
        public CruiseRecordVo createFromParcel(Parcel source) {
            // Builds the record through the implicit no-arg constructor and fills the private
            // fields directly, which is legal because CREATOR is nested in the class.
            CruiseRecordVo cruiseRecordVo = new CruiseRecordVo();
            cruiseRecordVo.id = source.readString();
            cruiseRecordVo.cruisePerformId = source.readString();
            cruiseRecordVo.pathId = source.readString();
            cruiseRecordVo.pathName = source.readString();
            // These reads mirror writeToParcel step by step; for example, swapping the two readInt
            // calls would silently exchange the total and current counts.
            cruiseRecordVo.totalCruiseCount = source.readInt();
            cruiseRecordVo.currentCruiseCount = source.readInt();
            cruiseRecordVo.previousPointId = source.readString();
            cruiseRecordVo.currentPointId = source.readString();
            cruiseRecordVo.currentPointIndex = source.readInt();
            cruiseRecordVo.nextPointId = source.readString();
            cruiseRecordVo.completionStatus = source.readInt();
            cruiseRecordVo.createTime = source.readLong();
            return cruiseRecordVo;
        }

        @Override
        public CruiseRecordVo[] newArray(int size) {
            // Required by the Parcelable contract so typed arrays can be created; every slot
            // starts as null.
            return new CruiseRecordVo[size];
        }
    };
}
