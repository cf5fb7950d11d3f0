/*
 * Holds the reply to a version check: the latest version string, an update flag, change text,
 * download URL, package name, package MD5, publish time and package size, each read by Gson from
 * its short JSON key. The only constructor takes a message code and stores it in the inherited
 * messageCode field.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class VersionUpdateResult extends BaseResult {

	@SerializedName("lv")
	private String version;         //最新版本
	@SerializedName("nu")
	private boolean needUpdate;     //是否需要更新
	@SerializedName("uc")
	private String content;         //更新日志
	@SerializedName("uu")
	private String updateUrl;       //更新地址
	@SerializedName("pn")
	private String packageName;     //发布包名称
	@SerializedName("md")
	private String packageMD5;      //发布包MD5
	@SerializedName("pt")
	private Date publishTime;       //发布时间
	/**
	 * Boxed Integer, so a missing size stays null; unboxing it to int, as in int size =
	 * getPackageSize(), then throws NullPointerException.
	 */
	@SerializedName("ps")
	private Integer packageSize;    //发布包大小
	
	public VersionUpdateResult(int messageCode){
		super();
		this.messageCode = messageCode;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Date getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(Date publishTime) {
		this.publishTime = publishTime;
	}

	public Integer getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(Integer packageSize) {
		this.packageSize = packageSize;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	/**
	 * A boolean field defaults to false, so this returns false when the update flag was never set.
	 */
	public boolean getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public String getPackageMD5() {
		return packageMD5;
	}

	public void setPackageMD5(String packageMD5) {
		this.packageMD5 = packageMD5;
	}

}
