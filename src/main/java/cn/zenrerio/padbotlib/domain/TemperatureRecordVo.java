/*
 * Holds one temperature record read from JSON by Gson and passed between Android components as a
 * Parcelable. Gson fills the private fields through the short keys in the @SerializedName
 * annotations. writeToParcel and CREATOR.createFromParcel carry the same eight fields through a
 * Parcel in one fixed order. The getters and setters only read and write single fields.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TemperatureRecordVo implements Parcelable {

	/**
	 * Each key below is the JSON name Gson reads and writes for the field under it; changing a key
	 * changes the wire format, while renaming the Java field alone does not.
	 */
	@SerializedName("id")
	private String id;
	@SerializedName("pn")
	private String pointName;
	@SerializedName("tp")
	private String thermalPhoto;
	@SerializedName("np")
	private String normalPhoto;
	@SerializedName("ct")
	private long createTime;
	@SerializedName("maxt")
	private float maxTemperature;
	@SerializedName("mint")
	private float minTemperature;
	@SerializedName("cent")
	private float centerTemperature;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPointName() {
		return this.pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getThermalPhoto() {
		return this.thermalPhoto;
	}

	public void setThermalPhoto(String thermalPhoto) {
		this.thermalPhoto = thermalPhoto;
	}

	public String getNormalPhoto() {
		return this.normalPhoto;
	}

	public void setNormalPhoto(String normalPhoto) {
		this.normalPhoto = normalPhoto;
	}

	public long getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public float getMaxTemperature() {
		return this.maxTemperature;
	}

	public void setMaxTemperature(float maxTemperature) {
		this.maxTemperature = maxTemperature;
	}

	public float getMinTemperature() {
		return this.minTemperature;
	}

	public void setMinTemperature(float minTemperature) {
		this.minTemperature = minTemperature;
	}

	public float getCenterTemperature() {
		return this.centerTemperature;
	}

	public void setCenterTemperature(float centerTemperature) {
		this.centerTemperature = centerTemperature;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in createFromParcel exactly, because a
		// Parcel stores values without names; swapping two float writes would put minTemperature
		// into maxTemperature on the other side.
		dest.writeString(id);
		dest.writeString(pointName);
		dest.writeString(thermalPhoto);
		dest.writeString(normalPhoto);
		dest.writeLong(createTime);
		dest.writeFloat(maxTemperature);
		dest.writeFloat(minTemperature);
		dest.writeFloat(centerTemperature);
	}

	public static final Parcelable.Creator<TemperatureRecordVo> CREATOR = new Parcelable.Creator<TemperatureRecordVo>() {

		@Override
		public TemperatureRecordVo createFromParcel(Parcel source) {
			// Builds through the implicit no-arg constructor and assigns the private fields
			// directly, reading them in the order writeToParcel wrote them.
			TemperatureRecordVo vo = new TemperatureRecordVo();
			vo.id = source.readString();
			vo.pointName = source.readString();
			vo.thermalPhoto = source.readString();
			vo.normalPhoto = source.readString();
			vo.createTime = source.readLong();
			vo.maxTemperature = source.readFloat();
			vo.minTemperature = source.readFloat();
			vo.centerTemperature = source.readFloat();
			return vo;
		}
		@Override
		public TemperatureRecordVo[] newArray(int size) {
			return new TemperatureRecordVo[size];
		}
	};

}
