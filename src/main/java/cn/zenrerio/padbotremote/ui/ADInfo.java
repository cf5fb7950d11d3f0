/*
 * A plain bean for one carousel ad; url and content stay null until their setters are called.
 */
package cn.zenrerio.padbotremote.ui;

/**
 * 轮播广告信息
 */
public class ADInfo {
	private String url;
	private String content;

	public ADInfo() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
