/*
 * Plain holder for one record that Gson decodes from short JSON keys. It has three string fields,
 * four int fields and three float fields, each with a getter and setter. It implements
 * Serializable, so it can be written with Java serialization instead of Parcelable.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpeechIndoorVo implements Serializable{
    @SerializedName("id")
    private String id;
    @SerializedName("pn")
    private String pn;
    @SerializedName("cx")
    private int cx;
    @SerializedName("cy")
    private int cy;
    @SerializedName("ox")
    private float ox;
    @SerializedName("oy")
    private float oy;
    @SerializedName("rl")
    private float rl;
    @SerializedName("ag")
    private int ag;
    @SerializedName("ix")
    private int ix;
    @SerializedName("aw")
    private String aw;
    @SerializedName("ai")
    private String ai;
    @SerializedName("av")
    private String av;

    /**
     * Builds a debug string that labels itself RobotTargetPointVo and renames the keys: pn as
     * name, cx and cy as coordinateX and coordinateY, ag as angle, ix as index, aw as answer, ai
     * as imageName and av as vedioUrl. The fields ox, oy and rl are left out, so they never appear
     * in this output.
     */
    @Override
    public String toString() {
        return "RobotTargetPointVo{" +
                "id='" + id + '\'' +
                ", name='" + pn + '\'' +
                ", coordinateX=" + cx +
                ", coordinateY=" + cy +
                ", angle=" + ag +
                ", index=" + ix +
                ", answer='" + aw + '\'' +
                ", imageName='" + ai + '\'' +
                ", vedioUrl='" + av + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public int getCx() {
        return cx;
    }

    public void setCx(int cx) {
        this.cx = cx;
    }

    public int getCy() {
        return cy;
    }

    public void setCy(int cy) {
        this.cy = cy;
    }

    public float getOx() {
        return ox;
    }

    public void setOx(float ox) {
        this.ox = ox;
    }

    public float getOy() {
        return oy;
    }

    public void setOy(float oy) {
        this.oy = oy;
    }

    public float getRl() {
        return rl;
    }

    public void setRl(float rl) {
        this.rl = rl;
    }

    public int getAg() {
        return ag;
    }

    public void setAg(int ag) {
        this.ag = ag;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public String getAw() {
        return aw;
    }

    public void setAw(String aw) {
        this.aw = aw;
    }

    public String getAi() {
        return ai;
    }

    public void setAi(String ai) {
        this.ai = ai;
    }

    public String getAv() {
        return av;
    }

    public void setAv(String av) {
        this.av = av;
    }
}
