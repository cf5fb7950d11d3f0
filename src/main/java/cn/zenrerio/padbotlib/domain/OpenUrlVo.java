/*
 * Carries a page title and its address, bound to the one-letter JSON keys "t" and "u". The Java
 * field names never appear in the JSON.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A push asking to open a web page.
 */
public class OpenUrlVo {

    @SerializedName("t")
    private String title;

    @SerializedName("u")
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
