/*
 * Mutable bean for one phrase book entry, mapped to the JSON keys "i" for the id and "c" for the
 * content. Renaming the Java fields leaves the JSON unchanged.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A quick snippet of the phrase book.
 */
public class PhrasebookVo {

    @SerializedName("i")
    private String id;

    @SerializedName("c")
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
