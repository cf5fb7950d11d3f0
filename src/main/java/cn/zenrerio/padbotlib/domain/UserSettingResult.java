/*
 * Holds a list of UserSettingVo objects mapped by Gson from a short JSON key, plus the message
 * code handled by BaseResult.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSettingResult extends BaseResult {

	@SerializedName("sl")
	private List<UserSettingVo> userSettingVoList;

	public UserSettingResult() {
		super();
	}

	public UserSettingResult(int messageCode) {
		super(messageCode);
	}

	/**
	 * Null until the list is set or filled from JSON, since neither constructor creates one.
	 */
	public List<UserSettingVo> getUserSettingVoList() {
		return userSettingVoList;
	}

	public void setUserSettingVoList(List<UserSettingVo> userSettingVoList) {
		this.userSettingVoList = userSettingVoList;
	}

}
