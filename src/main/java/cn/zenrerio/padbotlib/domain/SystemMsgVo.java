/*
 * Models one system message: owner, business type, info text, creation time, an id and a handled
 * flag. Gson fills it from short JSON keys, and as a Parcelable it passes between components. The
 * handled flag is written first, packed in a one-element boolean array, followed by id, owner,
 * bizType, info and createTime. CREATOR reads in the same order and rebuilds the object through
 * setters.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SystemMsgVo implements Parcelable{
	@SerializedName("on")
	private String owner;
	@SerializedName("bt")
	private String bizType;
	@SerializedName("in")
	private String info;
	@SerializedName("ct")
	private long createTime;
	/**
	 * Has no SerializedName, so Gson maps it from a JSON key named id.
	 */
	private String id;
	@SerializedName("ih")
	private boolean isHandle;//系统消息是否已处理，默认false

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public boolean getIsHandle() {
		return isHandle;
	}

	public void setIsHandle(boolean isHandle) {
		this.isHandle = isHandle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeBooleanArray also writes the array length. readBooleanArray on the other side needs
		// an array of that same length, so the read side allocates exactly one element.
		dest.writeBooleanArray(new boolean[]{isHandle});
		dest.writeString(id);
		dest.writeString(owner);
		dest.writeString(bizType);
		dest.writeString(info);
		dest.writeLong(createTime);
	}

	public static final Creator<SystemMsgVo> CREATOR = new Creator<SystemMsgVo>() {

		@Override
		public SystemMsgVo createFromParcel(Parcel source) {
			// The flag is read into a buffer first because it comes before the strings in the
			// parcel, and it is applied last through setIsHandle.
			boolean[] isHandles = new boolean[1];
			source.readBooleanArray(isHandles);
			SystemMsgVo vo = new SystemMsgVo();
			vo.setId(source.readString());
			vo.setOwner(source.readString());
			vo.setBizType(source.readString());
			vo.setInfo(source.readString());
			vo.setCreateTime(source.readLong());
			vo.setIsHandle(isHandles[0]);
			return vo;
		}

		@Override
		public SystemMsgVo[] newArray(int size) {
			return new SystemMsgVo[size];
		}
	};

}
