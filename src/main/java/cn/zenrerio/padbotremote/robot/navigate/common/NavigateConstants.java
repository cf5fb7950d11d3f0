/*
 * Shared navigation constants: integer codes for movement and location status, a broadcast action
 * name, the default map name, map scale and origin defaults, serial-number lists, and enums for
 * backend type, action, speech mode, state, gesture and map view mode. The one mutable member is
 * the static isNavigationPaused flag, which every class in the process sees.
 */
package cn.zenrerio.padbotremote.robot.navigate.common;

public class NavigateConstants {
    /**
     * Movement status codes run from 0 to 8 with no gaps.
     */
    public static final int MOVE_STATUS_STANDBY = 0;
    public static final int MOVE_STATUS_ARRIVED_FAILED = 1;
    public static final int MOVE_STATUS_ARRIVED = 2;
    public static final int MOVE_STATUS_MOVING = 3;
    public static final int MOVE_STATUS_FRONT_BLOCK = 4;
    public static final int MOVE_STATUS_DESTINATION_BLOCK = 5;
    public static final int MOVE_STATUS_CANCEL = 6;
    public static final int MOVE_STATUS_NEW_TARGET = 7;
    public static final int MOVE_STATUS_PATH_BLOCK = 8;

    /**
     * Location codes jump from 5 to 10, so they are not one contiguous range and can't be used
     * directly as array indexes.
     */
    public static final int LOCATE_STATUS_NORMAL = 0;
    public static final int LOCATE_STATUS_LOCATING = 1;
    public static final int LOCATE_STATUS_LOCATE_FAILED = 2;
    public static final int LOCATE_STATUS_CREATING_MAP = 3;
    public static final int LOCATE_STATUS_UWB_ERROR = 4;
    public static final int LOCATE_STATUS_OPTIMISING = 5;
    public static final int LOCATE_STATUS_NONE = 10;
    public static final int LOCATE_STATUS_START_CREATE_MAP_ERROR = 11;
    public static final int LOCATE_STATUS_SAVED_MAP = 12;
    public static final int LOCATE_STATUS_SAVE_MAP_ERROR = 13;

    public static final String ACTION_NAME_NAVIGATION = "cn.padbotrobot.action.navigation.ARRIVED";
    public static final String DEFAULT_MAP_NAME = "map_01";

    public enum NavigateType {
        NONE,
        BENEWAKE,
        BOOCAX,
        ZDRB,
        SLAMTEC
    }

    public enum NavigateAction {
        STOP,
        NAVIGATE,
        CREATE_MAP,
        CRUISE_ONCE,
        CRUISE_CYCLE,
        AUTO_CHARGE
    }

    public enum NavigateSpeechMode {
        IGNORE,
        INSTRUCTION,
        DIALOGUE
    }

    /*目前定义了三种状态 0X00：停止，可以干任何业务，0X01：导航中，请指导员让机器人停下，0X02：暂停中，请指导员让机器人继续*/
    public enum NavigateState {
        STOP,
        NAVIGATING,
        PAUSE
    }

    /**
     * The only non-final member here; it is not volatile, so visibility of changes across threads
     * depends on how callers synchronise.
     */
    public static boolean isNavigationPaused = false;

    public static final float MAP_RESOLUTION = 0.05F;
    public static final float MAP_DEFAULT_ORIGIN_X = 0F;
    public static final float MAP_DEFAULT_ORIGIN_Y = 0F;

    /**
     * The array references are final but their elements are not, so any code can overwrite an
     * entry.
     */
    public static final String[] SERIAL_NUMBERS_CREATE_MAP_REBOOT = {"PX1190", "PX1191", "PX1100"};
    public static final String[] SERIAL_NUMBERS_CRUISE_CANCEL_WAKE = {"PX1100"};

    public enum GustureMode {
        NONE, CLICK, DRAG, SCALE
    }

    public enum MapViewMode {
        NONE,
        ADD_POINT,
        NAVIGATE,
        ADD_LINE_RESTRICT,
        ADD_CURVE_RESTRICT,
        ERASE_RESTRICT,
        LOCATE
    }
}
