/*
 * Mutable holder for a camera alarm notice. The constructor fills all four fields at once, and
 * each field has its own getter and setter, so any holder can overwrite a value after
 * construction.
 */
package cn.zenrerio.padbotremote.event;

import cn.zenrerio.padbotlib.domain.UserVo;

public class IpCameraAlarmNoticeEvent {
	
	private String messageType;//消息类型
	private String content;//消息内容
	private String cameraUrl;//直播地址
	/**
	 * Robot account that raised the alarm, stored as the reference passed in.
	 */
	private UserVo robotUserVo;//当前报警的机器人账号

	public IpCameraAlarmNoticeEvent(String messageType, String content,
			String cameraUrl, UserVo robotUserVo) {
		this.messageType = messageType;
		this.content = content;
		this.cameraUrl = cameraUrl;
		this.robotUserVo = robotUserVo;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCameraUrl() {
		return cameraUrl;
	}

	public void setCameraUrl(String cameraUrl) {
		this.cameraUrl = cameraUrl;
	}

	public UserVo getRobotUserVo() {
		return robotUserVo;
	}

	public void setRobotUserVo(UserVo robotUserVo) {
		this.robotUserVo = robotUserVo;
	}
}
