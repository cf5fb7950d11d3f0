/*
 * Gson data holder describing one client: who is logged in, with which login token, on which
 * device, and through which registered app and app type. Each field is serialized under a
 * one-letter key, so renaming a Java field is harmless but changing a SerializedName value breaks
 * the wire format.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 客户端信息
 */
public class ClientVo {

	/**
	 * 用户名/触点账号唯一ID
	 */
	@SerializedName("n")
	private String username;
	
	/**
	 * 登录令牌:用户登录UUID，触点账号登录临时生成的UUID
	 */
	@SerializedName("l")
	private String loginUuid;
	
	/**
	 * 客户端编号ID: 手机或PAD的mac地址
	 */
	@SerializedName("c")
	private String clientId;
	
	/**
	 * 注册的APP编号
	 */
	@SerializedName("r")
	private String registerApp;
	
	/**
	 * APP的类型 0 触点，1 手机版APP
	 */
	@SerializedName("a")
	private String appType;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLoginUuid() {
		return loginUuid;
	}

	public void setLoginUuid(String loginUuid) {
		this.loginUuid = loginUuid;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getRegisterApp() {
		return registerApp;
	}

	public void setRegisterApp(String registerApp) {
		this.registerApp = registerApp;
	}

	/**
	 * appType is a String, so its codes are compared as text such as "0" and "1", not as numbers.
	 */
	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}
}
