/*
 * String key names and one default value. Several values differ from their constant names
 * (ROBOT_NAME is "ru", QUESTION_ID is "qrcode", APP_VERSION is "app_v"), so match on the value
 * when reading raw data.
 */
package cn.zenrerio.padbotlib.constant;

public class YuyiCloudConstants {
    public static final String USER = "userid";
    /**
     * Unlike its neighbours, this is a value rather than a key name.
     */
    public static final String DEFAULT_APP = "padbot";
    public static final String ROBOT_NAME = "ru";
    public static final String SID = "sid";
    public static final String APP = "app";
    public static final String MODE = "mode"; 
    public static final String OS = "os";
    public static final String MODEL = "model";
    public static final String INFO = "info";
    public static final String REGION = "region";
    public static final String TYP = "typ";
    public static final String V = "v";
    public static final String APP_VERSION = "app_v";
    public static final String LOGIN_ID = "loginid";
    public static final String QUESTION_ID = "qrcode";
    public static final String CLIENT_CITY = "client_city";
    
    //Local match or cloud match;
    public static final String LOCAL_QA_MATCHED = "qa_matched";
    public static final String LOCAL_INDEX_COMPLETE = "index_complete";
    public static final String APP_MATCHED = "app_matched";
}
