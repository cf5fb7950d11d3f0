/*
 * Describes one indoor map, decoded by Gson from compact JSON keys and passed between components
 * as a Parcelable. It holds the image and map-file locations, the pixel size, resolution and
 * origin, the floor, a default flag, and the map's target points and cruise paths. BaseResult's
 * parceled state comes first, followed by this class's fields in a fixed order that the Parcel
 * constructor reads back in the same order. toString prints the fields for logging.
 */
package cn.zenrerio.componentnavigation.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 地图对象
 */
public class IndoorMapVo extends BaseResult {

    /**
     * This field has no SerializedName, so Gson fills it from the JSON key with the field's own
     * name.
     */
    private String id;

    /**
     * Each SerializedName ties the field to a short JSON key. Renaming the Java field does not
     * affect decoding, but changing the key string stops Gson from filling the field from data
     * that uses the old key.
     */
    @SerializedName("in")
    private String imageUrl;

    @SerializedName("mn")
    private String mapName;

    @SerializedName("cm")
    private String customMapName;

    @SerializedName("wd")
    private int width;

    @SerializedName("hg")
    private int height;

    @SerializedName("rl")
    private double resolution;

    @SerializedName("ox")
    private double originX;

    @SerializedName("oy")
    private double originY;

    /**
     * Travels in the Parcel as a single byte, 1 for true and 0 for false.
     */
    @SerializedName("dm")
    private boolean defaultUse;

    /**
     * 所在楼层
     */
    @SerializedName("fl")
    private int floor;
    /**
     * 目标点集合
     */
    @SerializedName("tl")
    private List<RobotTargetPointVo> targetPointVoList;
    /**
     * 巡航路径
     */
    @SerializedName("pl")
    private List<CruisePathVo> cruisePathVoList;

    @SerializedName("mu")
    private String mapFileUrl;

    @SerializedName("fm")
    private String mapFileMD5;

    /**
     * Used by readParcelable and by createTypedArrayList, for example when IndoorMapVoListResult
     * rebuilds its map list, to create instances from a Parcel.
     */
    public static final Parcelable.Creator<IndoorMapVo> CREATOR = new Parcelable.Creator<IndoorMapVo>() {
        @Override
        public IndoorMapVo createFromParcel(Parcel in) {
            return new IndoorMapVo(in);
        }

        @Override
        public IndoorMapVo[] newArray(int size) {
            return new IndoorMapVo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getCustomMapName() {
        return customMapName;
    }

    public void setCustomMapName(String customMapName) {
        this.customMapName = customMapName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getResolution() {
        return resolution;
    }

    public void setResolution(double resolution) {
        this.resolution = resolution;
    }

    public double getOriginX() {
        return originX;
    }

    public void setOriginX(double originX) {
        this.originX = originX;
    }

    public double getOriginY() {
        return originY;
    }

    public void setOriginY(double originY) {
        this.originY = originY;
    }

    public boolean isDefaultUse() {
        return defaultUse;
    }

    public void setDefaultUse(boolean defaultUse) {
        this.defaultUse = defaultUse;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public List<RobotTargetPointVo> getTargetPointVoList() {
        return targetPointVoList;
    }

    public void setTargetPointVoList(List<RobotTargetPointVo> targetPointVoList) {
        this.targetPointVoList = targetPointVoList;
    }

    public List<CruisePathVo> getCruisePathVoList() {
        return cruisePathVoList;
    }

    public void setCruisePathVoList(List<CruisePathVo> cruisePathVoList) {
        this.cruisePathVoList = cruisePathVoList;
    }

    public String getMapFileUrl() {
        return mapFileUrl;
    }

    public void setMapFileUrl(String mapFileUrl) {
        this.mapFileUrl = mapFileUrl;
    }

    public String getMapFileMD5() {
        return mapFileMD5;
    }

    public void setMapFileMD5(String mapFileMD5) {
        this.mapFileMD5 = mapFileMD5;
    }

    /**
     * Reads in the exact order writeToParcel writes: four strings, width and height, three
     * doubles, the flag byte, the floor, the two typed lists and the map-file URL. A new field
     * must go into the same position in both methods, or every later value will be read from the
     * wrong bytes.
     */
    protected IndoorMapVo(Parcel in) {
        super(in);
        id = in.readString();
        imageUrl = in.readString();
        mapName = in.readString();
        customMapName = in.readString();
        width = in.readInt();
        height = in.readInt();
        resolution = in.readDouble();
        originX = in.readDouble();
        originY = in.readDouble();
        defaultUse = in.readByte() != 0;
        floor = in.readInt();
        // createTypedArrayList rebuilds each element through the element type's CREATOR and
        // returns null when a null list was written.
        targetPointVoList = in.createTypedArrayList(RobotTargetPointVo.CREATOR);
        cruisePathVoList = in.createTypedArrayList(CruisePathVo.CREATOR);
        mapFileUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(imageUrl);
        dest.writeString(mapName);
        dest.writeString(customMapName);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(resolution);
        dest.writeDouble(originX);
        dest.writeDouble(originY);
        dest.writeByte((byte) (defaultUse ? 1 : 0));
        dest.writeInt(floor);
        // writeTypedList stores the list size, or a null marker, and then each element's own
        // fields without a class name, so every element is rebuilt as exactly the declared element
        // type.
        dest.writeTypedList(targetPointVoList);
        dest.writeTypedList(cruisePathVoList);
        dest.writeString(mapFileUrl);
    }

    /**
     * Starts with every field at its Java default. Gson can use this no-argument constructor when
     * it decodes JSON.
     */
    public IndoorMapVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Labels the origin values mapOriginX and mapOriginY, which differ from the field names, so
     * search logs for those labels.
     */
    @Override
    public String toString() {
        return "IndoorMapVo{" +
                "id='" + id + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", mapName='" + mapName + '\'' +
                ", customMapName='" + customMapName + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", resolution=" + resolution +
                ", mapOriginX=" + originX +
                ", mapOriginY=" + originY +
                ", defaultUse=" + defaultUse +
                ", floor=" + floor +
                ", mapFileUrl=" + mapFileUrl +
                ", targetPointVoList=" + targetPointVoList +
                ", cruisePathVoList=" + cruisePathVoList +
                '}';
    }
}
