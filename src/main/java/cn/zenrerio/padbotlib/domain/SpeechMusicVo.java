/*
 * Carries one song's details decoded by Gson: title, picture link, artist, album and playback
 * link. As a Parcelable it passes between Android components. writeToParcel writes the five
 * strings in declaration order, and the Parcel constructor reads them back in that same order.
 * Reordering one side without the other would shift every field into its neighbour.
 */
package cn.zenrerio.padbotlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SpeechMusicVo implements Parcelable {

	@SerializedName("song")
	private String song;
	@SerializedName("songpic")
	private String songpic;
	@SerializedName("artist")
	private String artist;
	@SerializedName("album")
	private String album;
	@SerializedName("songurl")
	private String songurl;

	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public String getSongpic() {
		return songpic;
	}

	public void setSongpic(String songpic) {
		this.songpic = songpic;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getSongurl() {
		return songurl;
	}

	public void setSongurl(String songurl) {
		this.songurl = songurl;
	}

	/**
	 * Required by Parcelable; it rebuilds single instances through the Parcel constructor and
	 * allocates typed arrays.
	 */
	public static final Creator<SpeechMusicVo> CREATOR = new Creator<SpeechMusicVo>() {
		@Override
		public SpeechMusicVo createFromParcel(Parcel in) {
			return new SpeechMusicVo(in);
		}

		@Override
		public SpeechMusicVo[] newArray(int size) {
			return new SpeechMusicVo[size];
		}
	};

	public SpeechMusicVo() {

	}

	/**
	 * Order must match writeToParcel: song, songpic, artist, album, songurl.
	 */
	public SpeechMusicVo(Parcel in) {
		song = in.readString();
		songpic = in.readString();
		artist = in.readString();
		album = in.readString();
		songurl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(song);
		dest.writeString(songpic);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeString(songurl);
	}
}
