/*
 * Identifies one cruise point by point id, order index and map id, with the short Gson keys pi, ix
 * and mi, and carries it across Android Parcels. RequestCruisePathVo uses this class's CREATOR to
 * rebuild its point list.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 请求添加或修改巡游点对象
 *
 */
public class RequestCruisePointVo implements Parcelable {

    /**
     * 巡游点ID
     */
    @SerializedName("pi")
    private String pointId;

    /**
     * 顺序
     */
    @SerializedName("ix")
    private int index;

    /**
     * 地图标识
     */
    @SerializedName("mi")
    private String mapId;

    /**
     * This no-arg constructor leaves both strings null and index 0 until the setters or Gson fill
     * them.
     */
    public RequestCruisePointVo() {

    }

    /**
     * Reads pointId, index and mapId in the same order writeToParcel writes them, so any change to
     * one side must be mirrored on the other.
     */
    protected RequestCruisePointVo(Parcel in) {
        pointId = in.readString();
        index = in.readInt();
        mapId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pointId);
        dest.writeInt(index);
        dest.writeString(mapId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel reads one point through the Parcel constructor, and newArray returns an
     * array of the given size whose slots are all null.
     */
    public static final Creator<RequestCruisePointVo> CREATOR = new Creator<RequestCruisePointVo>() {
        @Override
        public RequestCruisePointVo createFromParcel(Parcel in) {
            return new RequestCruisePointVo(in);
        }

        @Override
        public RequestCruisePointVo[] newArray(int size) {
            return new RequestCruisePointVo[size];
        }
    };

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }
}
