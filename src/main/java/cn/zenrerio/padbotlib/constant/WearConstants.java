/*
 * String constants for messages exchanged with a wearable: path strings, each starting with "/",
 * and the two reply values YES and NO.
 */
package cn.zenrerio.padbotlib.constant;

public class WearConstants {
	//数据同步通知
	public static final String DATA_ITEM_RECEIVED_PATH = "/data-item-received";
	
	//呼出平板
    public static final String CALL_ACTIVITY_PATH = "/call-activity";
    
    //结束平板会话
    public static final String END_ACTIVITY_PATH = "/end-activity";

    //计步数据
    public static final String COUNT_PATH = "/count";
    
    //信息推送
    public static final String MESSAGE_PATH = "/message";
    
    // 穿戴消息：是 / 否
    public static final String WEAR_MESSAGE_YES = "YES";
    public static final String WEAR_MESSAGE_NO = "NO";
    
}
