/*
 * Integer and string constants for a navigation module on a serial link. They cover the port path
 * and rate, the frame head and tail values, the command codes, and value codes for modes, results,
 * relocation, obstacles, diagnostics and map operations. The two enums mirror some of these
 * groups.
 */
package cn.zenrerio.padbotlib.constant;

public class BXNavigationConstants {
    public static final String SERIAL_PORT_ADDRESS = "/dev/ttyMT3";
    /**
     * Baud rate paired with the device path above; both must match the module's own serial
     * setting.
     */
    public static final int SERIAL_PORT_RATE = 115200;
    
    /**
     * Sent and received frames use different head and tail values. Each value fits one unsigned
     * byte, but 0xAA and above exceed Java's signed byte range, so storing one in a byte needs a
     * cast.
     */
    public static final int COMMAND_HEAD_SEND = 0xAA;
    public static final int COMMAND_HEAD_RECEIVE = 0xBB;
    public static final int COMMAND_TAIL_SEND = 0xEF;
    public static final int COMMAND_TAIL_RECEIVE = 0xEE;
    
    //以下为发送的指令
    public static final int COMMAND_START_SLEEP = 0x00;  //开始休眠
    /**
     * Command codes run from 0x00 to 0x0D with 0x0B unused, and 0x66 stands apart from the rest.
     */
    public static final int COMMAND_STOP_SLEEP = 0x01;  //停止休眠
    public static final int COMMAND_STOP_NAVIGATE = 0x02;  //停止导航
    public static final int COMMAND_AUTO_CREATE_MAP = 0x03;  //自动创建并保存地图
    public static final int COMMAND_REPOSITION = 0x04;  //重定位
    public static final int COMMAND_START_NAVIGATE = 0x05;  //开始导航
    public static final int COMMAND_GET_MAP_DATA = 0x06; //获取PGM地图数据
    public static final int COMMAND_GET_COORDINATE = 0x07; //获取机器人坐标
    public static final int COMMAND_GET_PATH = 0x08; //获取机器人路径
    public static final int COMMAND_QUERY = 0x09; //发送查询指令
    public static final int COMMAND_OPERATE_MAP = 0x0A; //操作地图
    public static final int COMMAND_OPEN_EXPLORE_MODE = 0x0C; //开启交互模式
    public static final int COMMAND_OPEN_NAVIGATE_MODE = 0x0D; //开启导航模式
    public static final int COMMAND_DIAGNOSE_INFO = 0x66; //诊断信息
    
    
    /**
     * MODE_NONE, RECEIVED_DATA_SUCCESS, ARRIVED_TARGET_NO, OBSTACLE_UNKNOW and
     * OPERATE_MAP_TYPE_SAVE are all 0x00, and other groups reuse 0x01 and 0x02 as well. A value
     * means nothing until it is known which field it came from.
     */
    public static final int MODE_NONE = 0x00; //无模式
    public static final int MODE_EXPLORE = 0x01; //交互模式
    public static final int MODE_NAVIGATE = 0x02; //导航模式
    
    public static final int RECEIVED_DATA_SUCCESS = 0x00; //接收的数据成功
    
    public static final int ARRIVED_TARGET_NO = 0x00; //不是到达目标点
    public static final int ARRIVED_TARGET_YES = 0x01; //已经到达目标点

    public static final int RELOCATE_SCHEME_AUTO = 0x01; //自动重定位
    public static final int RELOCATE_SCHEME_ASSIST = 0x02; //辅助重定位
    public static final int RELOCATE_SCHEME_MANUAL = 0x03; //手动重定位
    
    public static final int OBSTACLE_UNKNOW = 0x00; //不知道障碍物情况
    public static final int OBSTACLE_NONE = 0x01; //没有障碍物
    public static final int OBSTACLE_ENTITY = 0x02; //有实体障碍物


    public static final int NAVIGATE_DIAGNOSE_INVALID_POINT = 0x01; //无效的导航点
    public static final int NAVIGATE_DIAGNOSE_ENCOUNTER_OBSTACLE = 0x02; //无法到达（遇见障碍物）
    
    public static final int OPERATE_MAP_TYPE_SAVE = 0x00; //保存
    public static final int OPERATE_MAP_TYPE_DELETE = 0x01; //删除
    public static final int OPERATE_MAP_TYPE_DELETE_ALL = 0x02; //删除所有
    
    /**
     * Ordinals NONE 0, EXPLORE 1 and NAVIGATE 2 equal MODE_NONE, MODE_EXPLORE and MODE_NAVIGATE;
     * reordering the entries breaks that match.
     */
    public enum NavigateMode {
        NONE, EXPLORE, NAVIGATE
    }
    
    /**
     * RELOCATE_AUTO, RELOCATE_ASSIST and RELOCATE_MANUAL have ordinals 1, 2 and 3, the same as the
     * RELOCATE_SCHEME_ values. NAVIGATE takes ordinal 0, which no scheme uses.
     */
    public enum ClickMode {
        NAVIGATE, RELOCATE_AUTO, RELOCATE_ASSIST, RELOCATE_MANUAL
    }
}
