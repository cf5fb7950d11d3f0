/*
 * Wraps one UserVo with a message code; the no-arg and code-only constructors leave userVo null,
 * so callers must check it before use.
 */
package cn.zenrerio.padbotlib.domain;

public class UserVoResult extends BaseResult {

	private UserVo userVo;

	public UserVoResult() {
		super();
	}

	public UserVoResult(UserVo userVo, int messageCode) {
		super();
		this.userVo = userVo;
		this.messageCode = messageCode;
	}

	public UserVoResult(int messageCode) {
		super();
		this.messageCode = messageCode;
	}

	public UserVo getUserVo() {
		return userVo;
	}

	public void setUserVo(UserVo userVo) {
		this.userVo = userVo;
	}

}
