/*
 * A small Gson record with three fields under the keys bt, md and hu.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class QABaseUpdateVo {

    @SerializedName("bt")
    private String bt;
    @SerializedName("md")
    private String md;
    @SerializedName("hu")
    private int hu;

    /**
     * Sets only bt and md; hu stays 0 until setHu is called or the JSON carries key hu.
     */
    public QABaseUpdateVo(String bt, String md) {
        this.bt = bt;
        this.md = md;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public int getHu() {
        return hu;
    }

    public void setHu(int hu) {
        this.hu = hu;
    }
}
