package cn.zenrerio.padbotlib.constant;

/**
 * Hosts and shared enums. The hosts are not final, so they are not folded into callers; they all
 * derive from the system property cloud.server.url, read once (always ending in '/').
 */
public class PadBotConstants {

    public static String SERVER_IP = serverUrl();
    public static String IMAGE_URL_PREFIX = SERVER_IP + "images/";
    public static String ALIYUN_OSS_END_POINT = SERVER_IP + "oss";
    public static String ALIYUN_OSS_BUCKET_END_POINT = SERVER_IP + "oss";
    public static String ALIYUN_OSS_BUCKET_NAME = "images";
    public static String AUTH_CALLBACK = SERVER_IP + "smarthome/authCallback";
    public static String YUYI_CLOUD_SERVICE_HOST = SERVER_IP + "yuyi";
    public static String WEB_SYNC_SERVER_IP = SERVER_IP + "websync.ashx";

    private static String serverUrl() {
        String url = System.getProperty("cloud.server.url", "http://127.0.0.1:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    /** The ordinal is stored and sent. */
    public enum ROBOT_SPEED {
        ROBOT_SPEED_LOW, ROBOT_SPEED_MID, ROBOT_SPEED_FAST, ROBOT_SPEED_FASTER
    }

    /** The ordinal is stored and sent; levels rise from fluency to better. */
    public enum VIDEO_LEVEL {
        VIDEO_LEVEL_FLUENCY, VIDEO_LEVEL_COMMON, VIDEO_LEVEL_HIGH, VIDEO_LEVEL_BETTER
    }

    public enum HEAD_USB_CHARGING {
        HEAD_USB_CHARGING_KEEP
    }

    public enum NETWORK_TYPE {
        NETWORK_TYPE_NONE, NETWORK_TYPE_MOBILE, NETWORK_TYPE_WIFI
    }
}
