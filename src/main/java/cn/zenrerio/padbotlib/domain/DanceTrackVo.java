/*
 * Gson data holder for one dance track. It stores the track's identity, display name, code and
 * duration, and the folder and file names of its music and of its left, right and shared action
 * files. It also stores a sort position. All values are strings except itemIndex, which is a boxed
 * Integer. The class only stores these names and neither opens nor checks the files.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 跳舞音轨
 */
public class DanceTrackVo {
	
	/**
	 * 音轨ID
	 */
	@SerializedName("id")
	private String id;
	
	/**
	 * 音轨名称
	 */
	@SerializedName("tn")
	private String trackName;
	
	/**
	 * 音轨编号
	 */
	@SerializedName("tc")
	private String trackCode;
	
	/**
	 * 音轨时长
	 */
	@SerializedName("dr")
	private String duration;
	
	/**
	 * 音轨文件夹名字
	 */
	@SerializedName("fn")
	private String folderName;
	
	/**
	 * 音乐文件名字
	 */
	@SerializedName("mn")
	private String musicFileName;
	
	/**
	 * 动作文件名字（左）
	 */
	@SerializedName("ln")
	private String actionFileLeftName;
	
	/**
	 * 动作文件名字（右）
	 */
	@SerializedName("rn")
	private String actionFileRightName;
	
	/**
	 * 通用动作文件名字
	 */
	@SerializedName("an")
	private String actionFileName;
	
	/**
	 * 排列顺序
	 */
	@SerializedName("ii")
	private Integer itemIndex;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	/**
	 * duration is kept as a String, so no unit or format is enforced here.
	 */
	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getMusicFileName() {
		return musicFileName;
	}

	public void setMusicFileName(String musicFileName) {
		this.musicFileName = musicFileName;
	}

	/**
	 * The left, right and shared action file names are separate fields; nothing here requires any
	 * of them to be set.
	 */
	public String getActionFileLeftName() {
		return actionFileLeftName;
	}

	public void setActionFileLeftName(String actionFileLeftName) {
		this.actionFileLeftName = actionFileLeftName;
	}

	public String getActionFileRightName() {
		return actionFileRightName;
	}

	public void setActionFileRightName(String actionFileRightName) {
		this.actionFileRightName = actionFileRightName;
	}

	public String getActionFileName() {
		return actionFileName;
	}

	public void setActionFileName(String actionFileName) {
		this.actionFileName = actionFileName;
	}

	/**
	 * itemIndex is an Integer, not an int, so it is null when "ii" is absent, and unboxing it then
	 * throws NullPointerException.
	 */
	public Integer getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(Integer itemIndex) {
		this.itemIndex = itemIndex;
	}

	public String getTrackCode() {
		return trackCode;
	}

	public void setTrackCode(String trackCode) {
		this.trackCode = trackCode;
	}


}
