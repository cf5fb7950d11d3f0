/*
 * Pairs an x/y coordinate array with an angle; the array is kept and returned by reference, and
 * its length is not checked here.
 */
package cn.zenrerio.navigationlib.event;

/**
 * 收到地图上的机器人位置和朝向事件
 */
public class OnReceiveRobotPositionEvent {

    private int[] coordinates; //x、y坐标
    private int angle;  // 角度

    public OnReceiveRobotPositionEvent(int[] coordinates, int angle) {
        this.coordinates = coordinates;
        this.angle = angle;
    }

    public int[] getCoordinates() {
        return coordinates;
    }

    public int getAngle() {
        return angle;
    }
}
