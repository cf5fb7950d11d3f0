/*
 * Holds a path as an int[][] of grid coordinates under JSON key p, which Gson writes as an array
 * of arrays.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 推送实时路径信息对象
 *
 */
public class PushRealPathVo {

    /**
     * 格子坐标
     */
    @SerializedName("p")
    private int[][] gridCoords;

    /**
     * Stores the caller's array reference as given, so later changes to that array show through
     * this object.
     */
    public PushRealPathVo(int[][] gridCoords) {
        this.gridCoords = gridCoords;
    }

    public int[][] getGridCoords() {
        return gridCoords;
    }

    public void setGridCoords(int[][] gridCoords) {
        this.gridCoords = gridCoords;
    }
}
