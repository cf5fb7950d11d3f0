/*
 * Carries the result of a smart-home authorization: the inherited messageCode plus a user name, a
 * third-party user ID and lists of robots, devices, remotes and scenes, each under a two-letter
 * Gson key. One constructor sets only the code, another fills the name, ID and three of the lists,
 * and the setters fill the rest.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 智能家居授权返回结果
 *
 */
public class SmartHomeAuthResult extends BaseResult {
	
	// 用户名
	@SerializedName(value = "un")
	private String username;
	// 第三方用户ID
	@SerializedName(value = "ti")
	private String thirdpartyUserId;
	// 机器人列表
	@SerializedName(value = "rl")
	private List<SmartHomeRobotVo> robotList;
	// 智能家居设备列表
	@SerializedName(value = "dl")
	private List<SmartHomeDeviceVo> deviceList;
	
	// 遥控器列表
	@SerializedName(value = "re")
	private List<SmartHomeRemoteVo> remoteList;
	
	// 场景列表
	@SerializedName(value = "sl")
	private List<SmartHomeSceneVo> sceneList;
	
	/**
	 * Keeps the given list references as they are, without copying them. It does not set
	 * sceneList, which stays null until setSceneList is called or Gson fills the sl key.
	 */
	public SmartHomeAuthResult(String username, String thirdpartyUserId,
			List<SmartHomeRobotVo> robotList,
			List<SmartHomeDeviceVo> deviceList,
			List<SmartHomeRemoteVo> remoteList) {
		super();
		this.username = username;
		this.thirdpartyUserId = thirdpartyUserId;
		this.robotList = robotList;
		this.deviceList = deviceList;
		this.remoteList = remoteList;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getThirdpartyUserId() {
		return thirdpartyUserId;
	}

	public void setThirdpartyUserId(String thirdpartyUserId) {
		this.thirdpartyUserId = thirdpartyUserId;
	}

	public List<SmartHomeRobotVo> getRobotList() {
		return robotList;
	}

	public void setRobotList(List<SmartHomeRobotVo> robotList) {
		this.robotList = robotList;
	}

	public List<SmartHomeDeviceVo> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<SmartHomeDeviceVo> deviceList) {
		this.deviceList = deviceList;
	}

	/**
	 * Sets only the inherited messageCode; the name, the ID and all four lists stay null.
	 */
	public SmartHomeAuthResult(int messageCode) {
		super();
		this.messageCode = messageCode;
	}

	public SmartHomeAuthResult() {
		super();
	}

	public List<SmartHomeRemoteVo> getRemoteList() {
		return remoteList;
	}

	public void setRemoteList(List<SmartHomeRemoteVo> remoteList) {
		this.remoteList = remoteList;
	}

	public List<SmartHomeSceneVo> getSceneList() {
		return sceneList;
	}

	public void setSceneList(List<SmartHomeSceneVo> sceneList) {
		this.sceneList = sceneList;
	}

	/**
	 * The string shows the username, the third-party ID, robotList and deviceList only; remoteList
	 * and sceneList are left out. Each list prints through its elements' own toString, so robots
	 * appear in SmartHomeRobotVo's format.
	 */
	@Override
	public String toString() {
		return "SmartHomeAuthResult [username=" + username
				+ ", thirdpartyUserId=" + thirdpartyUserId + ", robotList="
				+ robotList + ", deviceList=" + deviceList + "]";
	}
	
}
