/*
 * Carries the reply to a QR-code scan: the messageCode inherited from BaseResult, an optional user
 * object and an action type under key at.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 扫描二维码返回结果
 *
 */
public class ScanQrcodeResult extends BaseResult {
	
	public ScanQrcodeResult() {
		super();
	}

	public ScanQrcodeResult(int messageCode) {
		super();
		this.messageCode = messageCode;
	}

	public ScanQrcodeResult(UserVo userVo, int messageCode) {
		super();
		this.userVo = userVo;
		this.messageCode = messageCode;
	}

	private UserVo userVo;
	
	@SerializedName(value = "at")
	private String actionType;

	public UserVo getUserVo() {
		return userVo;
	}

	public void setUserVo(UserVo userVo) {
		this.userVo = userVo;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

}
