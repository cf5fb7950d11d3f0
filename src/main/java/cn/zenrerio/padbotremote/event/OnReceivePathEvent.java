/*
 * Wraps a two-dimensional int array of grid coordinates, stored and returned by reference, so
 * later changes to the array are visible to every holder.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 收到新的导航规划路线
 */
public class OnReceivePathEvent {
    private int[][] gridCoords;

    public OnReceivePathEvent(int[][] gridCoords) {
        this.gridCoords = gridCoords;
    }

    public int[][] getGridCoords() {
        return gridCoords;
    }

    public void setGridCoords(int[][] gridCoords) {
        this.gridCoords = gridCoords;
    }
}
