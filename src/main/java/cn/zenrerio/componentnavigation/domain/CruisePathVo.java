/*
 * Describes one cruise path: its id, name, whether it is the default path, a starting speech text
 * and its cruise points. Gson maps it from short JSON keys, and Android can pass it in a Parcel.
 * Serialization and the Parcel constructor must keep the same field order. The point list is
 * written as a typed list and rebuilt through CruisePointVo.CREATOR.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CruisePathVo implements Parcelable {
    /** 主键id */
    @SerializedName("id")
    private String id;
    /** 路径名称 */
    @SerializedName("pn")
    private String pathName;
    /** 是否默认使用的巡航路径 */
    @SerializedName("du")
    private boolean isDefaultUse;
    /** 开始巡航语音 */
    @SerializedName("ss")
    private String startSpeech;
    /** 巡航点集合  */
    @SerializedName("pl")
    private List<CruisePointVo> CruisePointVoList;

    public CruisePathVo() {
    }

    /**
     * Sets only the default flag and the point list, so the id, name and speech stay null until
     * their setters are called.
     */
    public CruisePathVo(boolean isDefaultUse, List<CruisePointVo> cruisePointVoList) {
        this.isDefaultUse = isDefaultUse;
        CruisePointVoList = cruisePointVoList;
    }

    protected CruisePathVo(Parcel in) {
        id = in.readString();
        pathName = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        isDefaultUse = in.readByte() != 0;
        startSpeech = in.readString();
        // createTypedArrayList builds a new ArrayList using CruisePointVo.CREATOR for each
        // element, or returns null when a null list was written.
        CruisePointVoList = in.createTypedArrayList(CruisePointVo.CREATOR);
    }

    public static final Creator<CruisePathVo> CREATOR = new Creator<CruisePathVo>() {
        @Override
        public CruisePathVo createFromParcel(Parcel in) {
            return new CruisePathVo(in);
        }

        @Override
        public CruisePathVo[] newArray(int size) {
            return new CruisePathVo[size];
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

    public boolean isDefaultUse() {
        return isDefaultUse;
    }

    public void setDefaultUse(boolean defaultUse) {
        isDefaultUse = defaultUse;
    }

    public String getStartSpeech() {
        return startSpeech;
    }

    public void setStartSpeech(String startSpeech) {
        this.startSpeech = startSpeech;
    }

    public List<CruisePointVo> getCruisePointVoList() {
        return CruisePointVoList;
    }

    public void setCruisePointVoList(List<CruisePointVo> cruisePointVoList) {
        CruisePointVoList = cruisePointVoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pathName);
        dest.writeByte((byte) (isDefaultUse ? 1 : 0));
        dest.writeString(startSpeech);
        // writeTypedList writes the size and then each point's own fields. A null list is written
        // as size -1, which is how the reader gets null back instead of an empty list.
        dest.writeTypedList(CruisePointVoList);
    }
}
