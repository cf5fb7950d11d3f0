/*
 * Wraps a single UserCalendarVo with the message code inherited from BaseResult.
 */
package cn.zenrerio.padbotlib.domain;

public class UserCalendarVoResult extends BaseResult {

	private UserCalendarVo userCalendarVo;

	/**
	 * Like the code-only constructor, starts with an empty UserCalendarVo rather than null; only
	 * the two-argument constructor or the setter can store null.
	 */
	public UserCalendarVoResult() {
		super();
		this.userCalendarVo = new UserCalendarVo();
	}

	public UserCalendarVoResult(UserCalendarVo userCalendarVo, int messageCode) {
		super();
		this.userCalendarVo = userCalendarVo;
		this.messageCode = messageCode;
	}

	public UserCalendarVoResult(int messageCode) {
		super();
		this.userCalendarVo = new UserCalendarVo();
		this.messageCode = messageCode;
	}

	public UserCalendarVo getUserCalendarVo() {
		return userCalendarVo;
	}

	public void setUserCalendarVo(UserCalendarVo userCalendarVo) {
		this.userCalendarVo = userCalendarVo;
	}

}
