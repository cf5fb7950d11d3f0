/*
 * Holds one audio track reference decoded by Gson: category, tag and album names, track and album
 * ids, and the track position. As a Parcelable it moves between Android components. The parcel
 * format writes album_id before track_id, the reverse of the declaration order, and the Parcel
 * constructor reads them in that same swapped order.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SpeechXmlyVo implements Parcelable {
	@SerializedName("category_name")
	private String category_name;
	@SerializedName("tag_name")
	private String tag_name;
	@SerializedName("album_name")
	private String album_name;
	@SerializedName("track_id")
	private String track_id;
	@SerializedName("album_id")
	private String album_id;
	@SerializedName("track_order")
	private int track_order;

	public SpeechXmlyVo() {}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Any edit here must be mirrored in the Parcel constructor. If album_id and track_id were
	 * swapped on one side only, the two ids would be exchanged on arrival with no error, since
	 * both are strings.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(category_name);
		dest.writeString(tag_name);
		dest.writeString(album_name);
		dest.writeString(album_id);
		dest.writeString(track_id);
		dest.writeInt(track_order);
	}

	/**
	 * Reads category_name, tag_name, album_name, album_id, track_id, then track_order, the same
	 * sequence writeToParcel uses.
	 */
	public SpeechXmlyVo(Parcel in) {
		category_name = in.readString();
		tag_name = in.readString();
		album_name = in.readString();
		album_id = in.readString();
		track_id = in.readString();
		track_order = in.readInt();
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getTrack_id() {
		return track_id;
	}

	public void setTrack_id(String track_id) {
		this.track_id = track_id;
	}

	public int getTrack_order() {
		return track_order;
	}

	public void setTrack_order(int track_order) {
		this.track_order = track_order;
	}

	public static final Creator<SpeechXmlyVo> CREATOR = new Creator<SpeechXmlyVo>() {
		@Override
		public SpeechXmlyVo createFromParcel(Parcel in) {
			return new SpeechXmlyVo(in);
		}

		@Override
		public SpeechXmlyVo[] newArray(int size) {
			return new SpeechXmlyVo[size];
		}
	};
}
