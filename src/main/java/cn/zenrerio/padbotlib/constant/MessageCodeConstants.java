/*
 * Integer result codes grouped by number range: 10000–10009 for success and login or user states,
 * 20002–20203 for registration and SMS checks, 40000–49000 for request handling errors, 50000 for
 * busy, 61101–61104 for sending limits, and 80000 and 90000 for operation and network failures.
 * Several numbers appear under more than one name.
 */
package cn.zenrerio.padbotlib.constant;

public class MessageCodeConstants {
    /**
     * SUCCESS and MESSAGE_CODE_SUCCESS are both 10000, so a success reply equals either one.
     */
    public static final int SUCCESS = 10000;
    public static final int REGISTER_FAILED = 20010;
    public static final int REGISTER_VALIDATE_USERNAME_ALREADY_BEING_USED = 20006;
    public static final int REGISTER_VALIDATE_EMAIL_ALREADY_BEING_USED = 20002;
    public static final int REGISTER_VALIDATE_PHONE_NUMBER_ALREADY_BEING_USED = 20007;
    public static final int REGISTER_VALIDATE_PHONE_NUMBER_ALREADY_UNBEING_USED = 20008;
    /**
     * 10001, 10002 and 10003 are also ERROR_PARAMETER_IS_NULL, ERROR_GET_INFO and ERROR_HANDLE
     * below, and 10004 and 10005 double as third-party user codes and ERROR_ codes. A switch can
     * hold only one of each pair as a case label, and a received code alone does not say which
     * meaning applies.
     */
    public static final int LOGIN_FAILED = 10001;
    public static final int CALLING_REQUEST_IS_BUSY_NOW = 50000;
    public static final int SMS_VERIFICATION_CODE_INVALID = 20202; // 验证码无效
    public static final int SMS_VERIFICATION_CODE_EXPIRED = 20203; // 验证码过期
    public static final int LOGIN_USER_ERROR = 10002; // 用户名不存在
    public static final int LOGIN_PASSWORD_ERROR = 10003; // 账号或者密码错误
    public static final int POOR_NETWORK = 90000; // 网络差

    
    public static final int MESSAGE_CODE_SUCCESS = 10000; //成功 
    public static final int MESSAGE_CODE_THIRD_PARTY_PLATFORM_USER_EXIST = 10004;//用户存在
    public static final int MESSAGE_CODE_THIRD_PARTY_PLATFORM_USER_NOT_EXIST = 10005; //用户不存在
    
    /**
     * These step by thousands between 40000 and 49000; 40001 and 48001 sit just above 40000 and
     * 48000, and 80000 and the 611xx limits fall outside the range.
     */
    public static final int MESSAGE_CODE_ERROR_GET_INFO = 41000;  //  消息的消息体的获取失败 
    public static final int MESSAGE_CODE_ERROR_PARAMETER = 40000;  //  参数错误
    public static final int MESSAGE_CODE_ERROR_PARAMETER_FORMAT = 40001;
    
    public static final int MESSAGE_CODE_ERROR_HANDLE = 42000;  //  消息的消息体的解析失败 
    public static final int MESSAGE_CODE_ERROR_INVALID_REQUEST = 45000; //无效的消息
    public static final int MESSAGE_CODE_ERROR_REPEAT = 46000; //重复的消息
    public static final int MESSAGE_CODE_ERROR_INVALID = 47000; //非法的消息
    public static final int MESSAGE_CODE_ERROR_PERMISSION = 48000; //权限不足
    public static final int MESSAGE_CODE_ERROR_EXPIRE = 49000; //过期的请求
    public static final int MESSAGE_CODE_ERROR_OPERATE = 80000; //操作失败
    public static final int MESSAGE_CODE_ERROR_REGISTER_APP = 48001; //注册control的appid失败
    public static final int MESSAGE_CODE_ERROR_EXCEED_LIMIT = 61101; //超过每日邀请上限
    public static final int MESSAGE_CODE_ERROR_IMAGE_LIMIT = 61102; //图片数量限制
    public static final int MESSAGE_CODE_ERROR_TIME_LIMIT = 61103; //发送频率限制
    public static final int MESSAGE_CODE_ERROR_CONTENT_LIMIT = 61104; //发送内容限制

    /**
     * This group reuses the 10001–10009 range of the login codes above and is not declared in
     * numeric order, since 10009 comes third.
     */
    public static final int ERROR_PARAMETER_IS_NULL = 10001;  //  参数为空
    public static final int ERROR_GET_INFO = 10002;  //  消息的消息体的获取失败
    public static final int ERROR_INVALID_OPERATION = 10009; //非法操作
    public static final int ERROR_HANDLE = 10003;  //  消息的消息体的解析失败
    public static final int ERROR_INVALID_REQUEST = 10004; //无效的消息
    public static final int ERROR_PARAMETER_INVALID = 10005; //参数错误
    public static final int ERROR_REPEAT = 10006; //重复的消息
    public static final int ERROR_REQUEST_EXPIRED = 10007; //过期的请求
    public static final int ERROR_PERMISSION_DENIED = 10008; //权限不足
}
