/*
 * Describes a named cruise route: an id, a name, a default-use flag, a speech played at the start,
 * and an ordered list of target points. Gson maps it to JSON through short keys. It also
 * implements Android's Parcelable, so it can be written to a Parcel and rebuilt from one. The
 * Parcel constructor and writeToParcel must stay in lockstep, field by field and in the same
 * order.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 机器人巡航路线实体
 */
public class RobotCruisePathVo implements Parcelable {
    /**
     * 巡航路径id
     */
    @SerializedName("id")
    private String id;

    /**
     * 路线名称
     */
    @SerializedName("pn")
    private String pathName;

    /**
     * 是否默认启用
     */
    @SerializedName("du")
    private boolean isDefaultUse;

    /**
     * 巡航开始语音
     */
    @SerializedName("ss")
    private String startSpeech;

    /**
     * 目标点列表
     */
    @SerializedName("tl")
    private List<RobotTargetPointVo> targetPointVoList;

    public RobotCruisePathVo() {
    }

    /**
     * Leaves id, pathName and startSpeech null. They are written to a parcel as null strings and
     * read back as null.
     */
    public RobotCruisePathVo(boolean isDefaultUse, List<RobotTargetPointVo> targetPointVoList) {
        this.isDefaultUse = isDefaultUse;
        this.targetPointVoList = targetPointVoList;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, pathName, the flag as
     * one byte, startSpeech, then the list. A new field has to be inserted at the same position in
     * both methods.
     */
    protected RobotCruisePathVo(Parcel in) {
        id = in.readString();
        pathName = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 written out.
        isDefaultUse = in.readByte() != 0;
        startSpeech = in.readString();
        // Rebuilds the list with the target point CREATOR. A null list written by writeTypedList
        // comes back as null, not as an empty list.
        targetPointVoList = in.createTypedArrayList(RobotTargetPointVo.CREATOR);
    }

    public static final Creator<RobotCruisePathVo> CREATOR = new Creator<RobotCruisePathVo>() {
        @Override
        public RobotCruisePathVo createFromParcel(Parcel in) {
            return new RobotCruisePathVo(in);
        }

        @Override
        public RobotCruisePathVo[] newArray(int size) {
            return new RobotCruisePathVo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public boolean getIsDefaultUse() {
        return isDefaultUse;
    }

    public void setIsDefaultUse(boolean isDefaultUse) {
        this.isDefaultUse = isDefaultUse;
    }

    public List<RobotTargetPointVo> getTargetPointVoList() {
        return targetPointVoList;
    }

    public void setTargetPointVoList(List<RobotTargetPointVo> targetPointVoList) {
        this.targetPointVoList = targetPointVoList;
    }

    public String getStartSpeech() {
        return startSpeech;
    }

    public void setStartSpeech(String startSpeech) {
        this.startSpeech = startSpeech;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pathName);
        // A boolean is stored as one byte: 1 for true and 0 for false.
        dest.writeByte((byte) (isDefaultUse ? 1 : 0));
        dest.writeString(startSpeech);
        dest.writeTypedList(targetPointVoList);
    }
}
