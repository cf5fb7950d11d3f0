/*
 * Int constants in four sets: a cruise sentinel, target point types, elevator door states and
 * entrance states. The sets reuse the same small numbers, so an int only means something once you
 * know which set it came from.
 */
package cn.zenrerio.navigationlib.constants;

public class NavigationConstants {

    /**
     * The only negative value here, so it never equals another constant in this class.
     */
    public static final int CRUISE_INFINITE = -1;

    /**
     * Point types run 0 to 6 and then 8; no constant here uses 7.
     */
    public static final int TARGET_POINT_TYPE_COMMON = 0;
    public static final int TARGET_POINT_TYPE_BASE_CHARGE = 1;
    public static final int TARGET_POINT_TYPE_WAITING_ELEVATOR = 2;     //等电梯点
    public static final int TARGET_POINT_TYPE_ELEVATOR = 3;             //电梯内点
    public static final int TARGET_POINT_TYPE_SHIPMENT = 4;             //回物品接收处
    public static final int TARGET_POINT_TYPE_WAITING_ENTRANCE = 5;     //等待开门点
    public static final int TARGET_POINT_TYPE_ENTRANCE = 6;             //门内点
    public static final int TARGET_POINT_TYPE_TEMPERATURE = 8;          //检温点

    //电梯门状态
    public static final int ELEVATOR_DOOR_CLOSED = 0;   //电梯门已关闭
    /**
     * States 1 and 2 each name one direction of motion, while 3 covers either direction.
     */
    public static final int ELEVATOR_DOOR__OPENNING = 1;   //电梯门开启中
    public static final int ELEVATOR_DOOR__CLOSING = 2;   //电梯门关闭中
    public static final int ELEVATOR_DOOR__OPENING_OR_CLOSING = 3;   //电梯门开启或关闭中
    public static final int ELEVATOR_DOOR__OPENNED = 4;   //电梯门已开

    //门禁状态
    public static final int ENTRANCE_STATUS_CLOSED = 0;   //门禁关闭
    /**
     * Failure states are split three ways: 1 for failing to close, 2 for failing to open, 6 for a
     * general fault.
     */
    public static final int ENTRANCE_STATUS_CLOSED_EXCEPTION = 1;   //门禁关闭失败
    public static final int ENTRANCE_STATUS_OPEN_EXCEPTION = 2;   //打开门禁失败
    public static final int ENTRANCE_STATUS_OPENING = 3;   //门禁开启中
    public static final int ENTRANCE_STATUS_OPENED = 4;   //门禁已开启
    public static final int ENTRANCE_STATUS_CLOSING = 5;   //门禁关闭中
    public static final int ENTRANCE_STATUS_EXCEPTION = 6;   //门禁异常

}
