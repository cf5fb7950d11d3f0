/*
 * Wraps a list of UserCalendarVo objects with a message code; the field has no @SerializedName, so
 * Gson would use the Java field name as its JSON key.
 */
package cn.zenrerio.padbotlib.domain;

import java.util.ArrayList;
import java.util.List;

public class UserCalendarVoListResult extends BaseResult {

	private List<UserCalendarVo> userCalendarVoList;

	/**
	 * The no-arg and code-only constructors both start with an empty list, so the getter returns
	 * null only after null is passed in or set.
	 */
	public UserCalendarVoListResult() {
		super();
		this.userCalendarVoList = new ArrayList<UserCalendarVo>();
	}

	/**
	 * Stores the given list itself, not a copy, and keeps a null argument as null.
	 */
	public UserCalendarVoListResult(List<UserCalendarVo> userCalendarVoList, int messageCode) {
		this.userCalendarVoList = userCalendarVoList;
		this.messageCode = messageCode;
	}

	public UserCalendarVoListResult(int messageCode) {
		super();
		this.userCalendarVoList = new ArrayList<UserCalendarVo>();
		this.messageCode = messageCode;
	}

	public List<UserCalendarVo> getUserCalendarVoList() {
		return userCalendarVoList;
	}

	public void setUserCalendarVoList(List<UserCalendarVo> userCalendarVoList) {
		this.userCalendarVoList = userCalendarVoList;
	}

}
