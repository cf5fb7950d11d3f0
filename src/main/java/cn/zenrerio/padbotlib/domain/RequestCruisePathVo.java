/*
 * Describes a cruise route with its id, name, default-use flag, opening speech and ordered points,
 * in a form that Gson (through short keys) and Android Parcel can both carry. writeToParcel and
 * the Parcel constructor must handle the fields in the same order: id, pathName, isDefaultUse,
 * startSpeech, then the point list. Points are written and rebuilt through RequestCruisePointVo's
 * own Parcelable code.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 巡游路线
 *
 */
public class RequestCruisePathVo implements Parcelable {
    /**
     * 路线ID
     */
    @SerializedName("id")
    private String id;

    /**
     * 路线名
     */
    @SerializedName("pn")
    private String pathName;

    /**
     * 是否App默认使用
     */
    @SerializedName("du")
    private boolean isDefaultUse;

    /**
     * 开始机器人说的语音
     */
    @SerializedName("ss")
    private String startSpeech;

    /**
     * 巡游点列表
     */
    @SerializedName("pl")
    private List<RequestCruisePointVo> cruisePointVoList;

    public RequestCruisePathVo() {

    }

    /**
     * Sets only the default flag and the point list; id, pathName and startSpeech stay null.
     */
    public RequestCruisePathVo(boolean isDefaultUse, List<RequestCruisePointVo> cruisePointVoList) {

        this.isDefaultUse = isDefaultUse;
        this.cruisePointVoList = cruisePointVoList;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; swapping two reads would
     * hand one field's value to another or misread the rest of the stream.
     */
    protected RequestCruisePathVo(Parcel in) {
        id = in.readString();
        pathName = in.readString();
        // The boolean crosses the parcel as one byte, 1 for true and 0 for false, and any non-zero
        // byte reads back as true.
        isDefaultUse = in.readByte() != 0;
        startSpeech = in.readString();
        // Each element is rebuilt by RequestCruisePointVo.CREATOR; a list written as null comes
        // back as null, not as an empty list.
        cruisePointVoList = in.createTypedArrayList(RequestCruisePointVo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pathName);
        dest.writeByte((byte) (isDefaultUse ? 1 : 0));
        dest.writeString(startSpeech);
        dest.writeTypedList(cruisePointVoList);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild this type from a Parcel; newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<RequestCruisePathVo> CREATOR = new Creator<RequestCruisePathVo>() {
        @Override
        public RequestCruisePathVo createFromParcel(Parcel in) {
            return new RequestCruisePathVo(in);
        }

        @Override
        public RequestCruisePathVo[] newArray(int size) {
            return new RequestCruisePathVo[size];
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

    public List<RequestCruisePointVo> getCruisePointVoList() {
        return cruisePointVoList;
    }

    public void setCruisePointVoList(List<RequestCruisePointVo> cruisePointVoList) {
        this.cruisePointVoList = cruisePointVoList;
    }
}
