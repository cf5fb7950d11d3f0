package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the area server: the server area of the user (e.g. "xg").
 */
public class AreaVo {

    @SerializedName("a")
    private String area;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
