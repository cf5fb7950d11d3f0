/*
 * Describes one robot in a smart-home listing as Gson maps it from short keys: login name,
 * nickname, serial number, an authorization flag and IDs for large, middle and small logos.
 * SmartHomeAuthResult keeps a list of these, and its toString prints each robot through the
 * toString here.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 智能家居机器人对象
 */
public class SmartHomeRobotVo {
	
	// 机器人用户名
	@SerializedName(value = "rn")
	private String robotUsername;
	// 机器人别名
	@SerializedName(value = "nn")
	private String nickname;
	// 机器人序列号
	@SerializedName(value = "sn")
	private String robotSerialNumber;
	// 是否已授权
	@SerializedName(value = "ia")
	private boolean isAuth;
	// 大头像
	@SerializedName(value = "li")
	private String largeLogoId;
	// 中头像
	@SerializedName(value = "mi")
	private String middleLogoId;
	// 小头像
	@SerializedName(value = "si")
	private String smallLogoId;
	
	public String getRobotUsername() {
		return robotUsername;
	}
	
	public void setRobotUsername(String robotUsername) {
		this.robotUsername = robotUsername;
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getRobotSerialNumber() {
		return robotSerialNumber;
	}
	
	public void setRobotSerialNumber(String robotSerialNumber) {
		this.robotSerialNumber = robotSerialNumber;
	}
	
	/**
	 * isAuth is a primitive boolean, so a JSON reply without the ia key reads as false. The
	 * accessors are named isAuth and setAuth, but Gson ignores those names and uses the field's
	 * key.
	 */
	public boolean isAuth() {
		return isAuth;
	}
	
	public void setAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}
	
	/**
	 * The three logo fields hold IDs, not images or links; they are kept as plain strings under
	 * the keys li, mi and si.
	 */
	public String getLargeLogoId() {
		return largeLogoId;
	}
	
	public void setLargeLogoId(String largeLogoId) {
		this.largeLogoId = largeLogoId;
	}
	
	public String getMiddleLogoId() {
		return middleLogoId;
	}
	
	public void setMiddleLogoId(String middleLogoId) {
		this.middleLogoId = middleLogoId;
	}
	
	public String getSmallLogoId() {
		return smallLogoId;
	}
	
	public void setSmallLogoId(String smallLogoId) {
		this.smallLogoId = smallLogoId;
	}

	/**
	 * Shows the name, nickname, serial number and isAuth only; the three logo IDs are not printed.
	 */
	@Override
	public String toString() {
		return "SmartHomeRobotVo [robotUsername=" + robotUsername
				+ ", nickname=" + nickname + ", robotSerialNumber="
				+ robotSerialNumber + ", isAuth=" + isAuth + "]";
	}
	
}
