/*
 * Collects constants shared across the app: short robot motion command strings such as X1 for
 * forward and XF to XU for angled base turns, SharedPreferences and Bundle keys, map query type
 * codes, knowledge-question state and source codes, cruise status values, storage directories and
 * notification IDs. Every field except APP_VERSION is static final, so the string and int literals
 * are inlined into each class that uses them, and changing one means rebuilding those classes.
 * APP_VERSION is mutable and stays null until some code assigns it. The two storage paths are not
 * literals: they are built once, when the class is first loaded, from the external storage root.
 * Cruise status codes are not in stage order (ongoing 0, not completed 1, completed 2), so compare
 * against the named constants rather than by size.
 */
package cn.zenrerio.padbotremote.constant;

import android.os.Environment;

import java.io.File;

/**<pre>
 *
 * 此类描述的是：整个项目使用到的常量
 *
 */
public class PadBotRemoteConstants {
    /**
     * Channel identifier given as a fixed literal, so any component that compares against it must
     * use exactly the same case-sensitive text.
     */
    public static final String CHANNEL_ID = "DEFAULT";
    // 应用版本
    public static String APP_VERSION;
    // 应用包名
    public static final String APP_PACKAGE_NAME = "cn.zenrerio.padbotremote";
    // 是否上报崩溃
    public static final boolean crashReport = true;
    // 设备型号
    public static final String OS_BUILD_MODEL_R320 = "PADBOT-R320";
    /**
     * Each model string is the PADBOT- prefix followed by a series code, and the values differ
     * only after the prefix, so matching must use the whole string.
     */
    public static final String OS_BUILD_MODEL_R520 = "PADBOT-R520";
    /**
     * The numeric part of these model names is plain text, so these constants imply no ordering
     * between models.
     */
    public static final String OS_BUILD_MODEL_R610 = "PADBOT-R610";
    public static final String OS_BUILD_MODEL_R710 = "PADBOT-R710";
    // 机器人心跳指令
    public static final String ROBOT_HEARTBEAT_ORDER = "X";
    // 停止指令
    public static final String STOP_ORDER = "0";
    // 前进指令
    public static final String FORWARD_ORDER = "X1";
    // 后退指令
    public static final String BACKWARD_ORDER = "X4";
    // 向左指令
    public static final String LEFT_ORDER = "X2";
    // 向右指令
    public static final String RIGHT_ORDER = "X3";
    // 镜头最大上升指令
    public static final String UPHEAD_ORDER = "X5";
    // 镜头最大下降指令
    public static final String DOWNHEAD_ORDER = "XA";
    // 镜头点头暂停指令
    public static final String NODHEAD_STOP_ORDER = "Xd";
    // 镜头摇头暂停指令
    public static final String SHAKEHEAD_STOP_ORDER = "Xh";
    // 基座向前左转10度指令
    public static final String FORWARD_LEFT_10_ORDER = "XF";
    // 基座向前左转20度指令
    public static final String FORWARD_LEFT_20_ORDER = "XG";
    // 基座向前左转30度指令
    public static final String FORWARD_LEFT_30_ORDER = "XH";
    // 基座向前左转40度指令
    public static final String FORWARD_LEFT_40_ORDER = "XI";
    // 基座向前右转10度指令
    public static final String FORWARD_RIGHT_10_ORDER = "XJ";
    // 基座向前右转20度指令
    public static final String FORWARD_RIGHT_20_ORDER = "XK";
    // 基座向前右转30度指令
    public static final String FORWARD_RIGHT_30_ORDER = "XL";
    // 基座向前右转40度指令
    public static final String FORWARD_RIGHT_40_ORDER = "XM";
    // 基座向后左转10度指令
    public static final String BACKWARD_LEFT_10_ORDER = "XN";
    // 基座向后左转20度指令
    public static final String BACKWARD_LEFT_20_ORDER = "XO";
    // 基座向后左转30度指令
    public static final String BACKWARD_LEFT_30_ORDER = "XP";
    // 基座向后左转40度指令
    public static final String BACKWARD_LEFT_40_ORDER = "XQ";
    // 基座向后右转10度指令
    public static final String BACKWARD_RIGHT_10_ORDER = "XR";
    // 基座向后右转20度指令
    public static final String BACKWARD_RIGHT_20_ORDER = "XS";
    // 基座向后右转30度指令
    public static final String BACKWARD_RIGHT_30_ORDER = "XT";
    // 基座向后右转40度指令
    public static final String BACKWARD_RIGHT_40_ORDER = "XU";
    // SharePreference文件名
    public static final String SHARE_PREFERENCE_FILE_NAME = "settings";
    // Bundle字段：是否自动登录
    public static final String BUNDLE_KEY_IS_AUTO_LOGIN = "AUTO_LOGIN";
    // 地图使用-传输数据key--查询类型
    public static final String MAP_SEARCH_TYPE = "searchType";
    // 地图使用-传输数据value--查询类型--路线
    public static final int MAP_SEARCH_TYPE_ROUTE = 1;
    // 地图使用-传输数据value--查询类型--当前位置
    public static final int MAP_SEARCH_TYPE_CURRENT_POSITION = 2;
    // 地图使用-传输数据value--查询类型--指定位置
    public static final int MAP_SEARCH_TYPE_OTHER_POSITION = 3;
    //地图使用-路线查询--传输数据key--开始地点POI
    public static final String MAP_ROUTE_SEARCH_START_POI = "startPOI";
    //地图使用-路线查询--传输数据key--结束地点POI
    public static final String MAP_ROUTE_SEARCH_END_POI = "endPOI";
    //地图使用-未确定位置查询--传输数据key--位置POI
    public static final String MAP_POSITION_SEARCH_POI = "positionPOI";
    //地图使用-根据坐标查询地址
    public static final String MAP_CURRENT_POI = "CURRENT_POI";
    //设置注册时默认国家或地区的ID
    public static final String DEFAULT_COUNTRY_ID = "42";
    // 知识问题状态:待处理
    public static final String KNOWLEDGE_QUESTION_STATE_PENDING = "0";
    // 知识问题状态:有效
    public static final String KNOWLEDGE_QUESTION_STATE_VALID = "1";
    // 知识问题状态:违规
    public static final String KNOWLEDGE_QUESTION_STATE_INFRACTION = "2";
    // 知识问题状态:过期
    public static final String KNOWLEDGE_QUESTION_STATE_EXPIRED = "3";
    // 知识问题来源类型:手写
    public static final String KNOWLEDGE_QUESTION_SOURCE_TYPE_HANDWRITTEN = "0";
    // 知识问题来源类型：自学習
    public static final String KNOWLEDGE_QUESTION_SOURCE_TYPE_SELF_LEARN = "1";
    // 巡航完成状态,未完成
    public static final int CRUISE_COMPLETION_STATUS_NOT_COMPLETED = 1;
    // 巡航完成状态,进行中
    public static final int CRUISE_COMPLETION_STATUS_ONGOING = 0;
    // 巡航完成状态,已完成
    public static final int CRUISE_COMPLETION_STATUS_COMPLETED = 2;
    // 应用类型标识
    public static final String APP_TYPE = "d";
    // 存放截图文件的目录
    public static final String SCREEHSHOT_STORE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            + File.separator
            + "Padbot Files"
            + File.separator
            + "screehShot";
    // 存放录像文件的目录
    public static final String VIDEO_RECORD_STORE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            + File.separator
            + "Padbot Files"
            + File.separator
            + "videoRecord";
    // 自定义 下载新版本应用 通知ID
    public static final int NOTIFICATION_ID_DOWNLOAD_APP = 10;
    // 自定义 系统信息 通知ID
    public static final int NOTIFICATION_ID_SYSTEM_MESSAGE = 20;
    // 当前所在城市
    public static final String CURRENT_CITY_CODE = "currentCityCode";
    /**
     * Key for the city name stored beside CURRENT_CITY_CODE; code and name are separate entries,
     * so code that writes one should write the other to keep them consistent.
     */
    public static final String CURRENT_CITY_NAME = "currentCityName";
    // 当前所在区县
    public static final String CURRENT_DISTRICT = "currentDistrict";
    // 经纬度
    public static final String CURRENT_LATITUDEE = "currentLatitude";
    /**
     * Longitude key paired with the latitude key above; the two values together describe one
     * position but are stored under separate keys.
     */
    public static final String CURRENT_LONGITUDE = "currentLongitude";
    // TalkingData账号
    public static final String TALKINGDATA_APP_ID = "YOUR_TALKINGDATA_APP_ID";
    // SMSSDK账号
    public static final String MOB_APP_KEY = "YOUR_MOB_APP_KEY";
    public static final String MOB_APP_SECRET = "YOUR_MOB_APP_SECRET";
    // 发送验证码间隔时间(s)，即60s后才可用
    public static final int SEND_SECUTIRY_CODE_PERIOD_SECOND = 60;

    // 二维码的action字段-登录知识开放平台
    public static final String QRCODE_ACTION_LOGIN_KNOWLEDGE_OPEN_PLATFORM = "lkop";
    // 解析二维码包含url的知识开放平台特殊字符串
    public static final String QRCODE_PARSE_URL_KNOWLEDGE_OPEN_PLATFORM_CONTAIN = "?action=lkop&";

    public static final String APP_KEY = "YOUR_APP_KEY";

    public static final String APP_TOKEN = "YOUR_APP_TOKEN";
}
