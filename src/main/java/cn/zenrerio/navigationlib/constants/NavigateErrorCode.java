/*
 * Fixed int codes, numbered 1 through 15 with none skipped or repeated, each naming one reason a
 * navigation run could not finish: missing floor or target points, path planning, relocation, map
 * switching and timeouts. Each value is a compile-time constant, so callers get it inlined and
 * compare plain ints. Changing a number means recompiling every user.
 */
package cn.zenrerio.navigationlib.constants;

/**
 * Holds only static constants and is never instantiated by the code shown.
 */
public class NavigateErrorCode {

    /**
     * 当前楼层没有垂直出行点
     */
    public static final int NO_TRANSFER_FLOOR = 1;
    /**
     * 当前楼层没有电梯等候点
     */
    public static final int NO_WAITING_ELEVATOR_POINT_IN_CURRENT_FLOOR = 2;
    /**
     * 当前楼层没有电梯点
     */
    public static final int NO_ELEVATOR_POINT_IN_CURRENT_FLOOR = 3;
    /**
     * 目标楼层没有电梯等候点
     */
    public static final int NO_WAITING_ELEVATOR_POINT_IN_TARGET_FLOOR = 4;
    /**
     * 目标楼层没有电梯点
     */
    public static final int NO_ELEVATOR_POINT_IN_TARGET_FLOOR = 5;
    /**
     * 机器人无法规划路线，导航失败
     */
    public static final int NO_NAVIGATE_PATH_PLANNING = 6;
    /**
     * 前往电梯等候点超时
     */
    public static final int FORWARD_WAITING_ELEVATOR_POINT_TIMEOUT = 7;
    /**
     * 前往电梯口点超时
     */
    public static final int FORWARD_WAITING_ENTRANCE_POINT_TIMEOUT = 8;
    /**
     * 重定位失败
     */
    public static final int RELOCATE_FAILED = 9;
    /**
     * 切换地图失败
     */
    public static final int SWITCH_MAP_FAILED = 10;
    /**
     * 超过最大的重定位时长也没重定成功
     */
    public static final int RELOCATE_TIMEOUT = 11;

    /**
     * 切换地图超时
     */
    public static final int SWITCH_MAP_TIMEOUT = 12;
    /**
     * 前往目标点超过最大等待时间
     */
    public static final int FORWARD_TARGET_POINT_TIMEOUT = 13;

    /**
     * 寻找充电座超过最大等待时间
     */
    public static final int SEARCH_CHARGING_BASE_TIMEOUT = 14;
    /**
     * 当前楼层没有导航目标点
     */
    public static final int NO_TARGET_POINT = 15;
}
