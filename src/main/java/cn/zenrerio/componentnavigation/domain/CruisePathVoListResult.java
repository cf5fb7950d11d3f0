/*
 * Carries a map id and the list of cruise paths for that map, and extends BaseResult so the shared
 * result fields travel with it. Gson fills the map id and list from keys mi and pl. In a Parcel,
 * the BaseResult fields come first, then the map id, then the path list.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CruisePathVoListResult extends BaseResult {
    /** 地图id */
    @SerializedName("mi")
    private String mapId;
    /** 巡航路径信息集合 */
    @SerializedName("pl")
    private List<CruisePathVo> CruisePathVoList;

    public CruisePathVoListResult() {
    }

    public CruisePathVoListResult(String mapId, List<CruisePathVo> cruisePathVoList) {
        this.mapId = mapId;
        CruisePathVoList = cruisePathVoList;
    }

    /**
     * super(in) must run first because super.writeToParcel wrote the base class fields first.
     * Reading the map id before them would misalign every read that follows.
     */
    protected CruisePathVoListResult(Parcel in) {
        super(in);
        mapId = in.readString();
        CruisePathVoList = in.createTypedArrayList(CruisePathVo.CREATOR);
    }

    /**
     * Declared on this subclass so that unparcelling yields a CruisePathVoListResult with its own
     * fields, not just the base type.
     */
    public static final Parcelable.Creator<CruisePathVoListResult> CREATOR = new Parcelable.Creator<CruisePathVoListResult>() {
        @Override
        public CruisePathVoListResult createFromParcel(Parcel in) {
            return new CruisePathVoListResult(in);
        }

        @Override
        public CruisePathVoListResult[] newArray(int size) {
            return new CruisePathVoListResult[size];
        }
    };

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public List<CruisePathVo> getCruisePathVoList() {
        return CruisePathVoList;
    }

    public void setCruisePathVoList(List<CruisePathVo> cruisePathVoList) {
        CruisePathVoList = cruisePathVoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the base fields before mapId keeps the layout that the Parcel constructor reads
        // back.
        super.writeToParcel(dest, flags);
        dest.writeString(mapId);
        dest.writeTypedList(CruisePathVoList);
    }
}
