/*
 * Bundles a Gson-decoded list of indoor maps and a list of cruise paths with the BaseResult state,
 * so a single object can return both and be parceled. The parent state is written first, then the
 * map list, then the path list, and the Parcel constructor reads them back in that same order.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 地图列表结果对象
 */
public class IndoorMapVoListResult extends BaseResult implements Parcelable {

    @SerializedName("ml")
    private List<IndoorMapVo> mapVoList;

    @SerializedName("pl")
    private List<CruisePathVo> cruisePathVoList;

    public static final Creator<IndoorMapVoListResult> CREATOR = new Creator<IndoorMapVoListResult>() {
        @Override
        public IndoorMapVoListResult createFromParcel(Parcel in) {
            return new IndoorMapVoListResult(in);
        }

        @Override
        public IndoorMapVoListResult[] newArray(int size) {
            return new IndoorMapVoListResult[size];
        }
    };

    public List<IndoorMapVo> getMapVoList() {
        return mapVoList;
    }

    public void setMapVoList(List<IndoorMapVo> mapVoList) {
        this.mapVoList = mapVoList;
    }

    public List<CruisePathVo> getCruisePathVoList() {
        return cruisePathVoList;
    }

    public void setCruisePathVoList(List<CruisePathVo> cruisePathVoList) {
        this.cruisePathVoList = cruisePathVoList;
    }

    /**
     * Hands the result code to BaseResult and leaves both lists null until they are set.
     */
    public IndoorMapVoListResult(int resultCode) {
        super(resultCode);
    }

    public IndoorMapVoListResult() {
    }

    protected IndoorMapVoListResult(Parcel in) {
        super(in);
        // Each IndoorMapVo is rebuilt through its own CREATOR, which also reads that map's nested
        // lists. A list written as null comes back as null.
        mapVoList = in.createTypedArrayList(IndoorMapVo.CREATOR);
        cruisePathVoList = in.createTypedArrayList(CruisePathVo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The map list must stay ahead of the path list, to match the order the Parcel constructor
        // reads them.
        dest.writeTypedList(mapVoList);
        dest.writeTypedList(cruisePathVoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "IndoorMapVoListResult{" +
                "mapVoList=" + mapVoList +
                '}';
    }
}
