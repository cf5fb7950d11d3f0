/*
 * Wraps the app's account and robot-settings features as one stateless singleton. It keeps a few
 * values in local storage through LocalDataService: the push client ID, the last-login record, the
 * server area, the update-check time, the security-code time, the custom page URL and the user
 * settings. Most other methods build a string map, send it as a POST to an endpoint under
 * PadBotConstants.SERVER_IP with HttpUtil.postRequest, and parse a non-empty response body with
 * JsonUtils into a result type. A missing response or empty body becomes a result built with code
 * 90000, and many methods return code 80000 (or 10001) before any request when a required argument
 * is empty. Methods acting for a signed-in user read the username, user ID and login UUID from the
 * LoginInfo singleton at call time, so LoginInfo must be filled before they run.
 */
package cn.zenrerio.padbotlib.service;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.DateUtils;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.LocalUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.AgreementResult;
import cn.zenrerio.padbotlib.domain.AreaVo;
import cn.zenrerio.padbotlib.domain.ClientVoResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LastLoginInfo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.LoginResult;
import cn.zenrerio.padbotlib.domain.QrcodeResult;
import cn.zenrerio.padbotlib.domain.SyncVoResult;
import cn.zenrerio.padbotlib.domain.UserSettingResult;
import cn.zenrerio.padbotlib.domain.UserVoResult;
import cn.zenrerio.padbotlib.domain.VersionUpdateResult;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds no instance fields. Every value it remembers lives in LocalDataService storage or in
 * LoginInfo, so all callers share the same state no matter which thread obtained the instance.
 */
public class UserService {
    private static final String TAG = "UserService";

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static UserService instance;
    /**
     * Storage keys for LocalDataService. Only LAST_LOGIN_USER_INFO_KEY goes through the
     * saveNotClean/getNotClean pair; the other keys use the plain saveLocalData and getLocal
     * calls, so each key must be read back through the same pair that wrote it.
     */
    private static final String GETUI_CELIENT_ID_KEY = "GETUI_CLIENT_ID";
    private static final String LAST_LOGIN_USER_INFO_KEY = "LAST_LOGIN_USER";
    private static final String LAST_SERVER_AREA_KEY="LAST_SERVER_AREA";
    private static final String LAST_CHECK_UPDATE_TIME_KEY="LAST_CHECK_UPDATE_TIME";
    private static final String LAST_SEND_SECUITY_CODE_TIME_KEY = "LAST_SEND_SECUITY_CODE_TIME";
    private static final String CUSTOM_HTML_URL = "CUSTOM_HTML_URL";
    private static final String ADMIN_USER_SETTING = "ADMIN_USER_SETTING";

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private UserService() {

    }

    /**
     * The method is synchronized, so two threads calling it at the same time on first use still
     * see a single instance.
     */
    public synchronized static UserService getInstance(){
        if(instance == null){
            instance = new UserService();
        }

        return instance;
    }


    /**
     * 保存推送接收器的编号
     * @param context
     * @param geTuiClientId
     */
    public void saveGeTuiClientId(Context context, String geTuiClientId){
        // An empty ID is ignored, so a value saved earlier is kept rather than overwritten with an
        // empty one.
        if(StringUtils.isNotEmpty(geTuiClientId)){
            LocalDataService.getInstance().saveLocalData(context, GETUI_CELIENT_ID_KEY, geTuiClientId);
        }
    }

    /**
     * The login and logout methods fall back to this stored value when their own geTuiClientId
     * argument is empty.
     */
    public String getGeTuiClientId(Context context){
        return LocalDataService.getInstance().getLocalStringData(context, GETUI_CELIENT_ID_KEY);
    }


    /**
     * 保存上次成功登录的用户信息(用户名、昵称等)。The password is not stored: a saved session
     * signs in again with its login UUID.
     * @param context
     * @param lastLoginInfo
     */
    public void saveLastLoginInfo(Context context, LastLoginInfo lastLoginInfo) {
        // Saving mutates the caller's object: its password is set to null before serialization, so
        // the caller's object no longer holds a password after this call.
        Log.i(TAG, "-------saveLastLoginInfo--------");

        if(lastLoginInfo != null){
            lastLoginInfo.setPassword(null);
            String jsonStr = JsonUtils.objectToJson(lastLoginInfo);
            // The whole record is stored as one JSON string. A later call replaces it entirely,
            // which is why the single-field helpers below read, change and write back the full
            // object.
            LocalDataService.getInstance().saveNotCleanLocalData(context, LAST_LOGIN_USER_INFO_KEY, jsonStr);
        }
    }

    /**
     * 获取上次成功登录的用户信息(用户名、昵称等)
     * @param context
     * @return
     */
    public LastLoginInfo getLastLoginInfo(Context context){
        Log.i(TAG, "-------getLastLoginInfo--------");

        // Returns null when nothing has been saved. Otherwise the JSON is parsed back into a
        // LastLoginInfo.
        String jsonStr = LocalDataService.getInstance().getNotCleanLocalStringData(context, LAST_LOGIN_USER_INFO_KEY);
        if(StringUtils.isNotEmpty(jsonStr)){
            LastLoginInfo lastLoginInfo = JsonUtils.jsonToObject(jsonStr, LastLoginInfo.class);
            // The password field is passed through base64ToString. Because saveLastLoginInfo nulls
            // it before writing, a record written by that method comes back with whatever
            // base64ToString returns for an empty input.
            lastLoginInfo.setPassword(base64ToString(lastLoginInfo.getPassword()));
            return lastLoginInfo;
        }

        return null;
    }

    /**
     * 清空上次登录的助手云号对应的机器人昵称。 将上次成功登录用户缓存中的机器人昵称字段设为“”空
     * @param context
     */
    public void cleanLastLoginRobotNickname(Context context){
        // Read-modify-write on the stored record. With no saved record nothing happens; otherwise
        // only the robot nickname changes to an empty string and the rest is written back
        // unchanged.
        LastLoginInfo lastLoginInfo = getLastLoginInfo(context);
        if(lastLoginInfo != null){
            lastLoginInfo.setRobotNickname("");
            saveLastLoginInfo(context, lastLoginInfo);
        }
    }

    /**
     * 保存上次的用户登录状态
     * @param context
     * @param status
     */
    public void saveLastLoginState(Context context, String status){
        // An empty status is ignored, and a status is only recorded when a last-login record
        // already exists. It is never created from scratch here.
        if(StringUtils.isNotEmpty(status)){
            LastLoginInfo lastLoginInfo = getLastLoginInfo(context);
            if(lastLoginInfo != null){
                lastLoginInfo.setLoginState(status);

                saveLastLoginInfo(context, lastLoginInfo);
            }
        }
    }

    /**
     * Returns null both when no record is saved and when the record has no state set.
     */
    public String getLastLoginState(Context context){
        LastLoginInfo lastLoginInfo = getLastLoginInfo(context);
        if(lastLoginInfo != null){
            return lastLoginInfo.getLoginState();
        }
        return null;
    }

    /**
     * 保存服务器区域编号
     * @param context
     * @param serverArea
     */
    public void saveLoginArea(Context context, String serverArea){
        // The area goes to two places. The plain LAST_SERVER_AREA key is written whenever the area
        // is non-empty. The copy inside the last-login record is updated only if that record
        // already exists.
        if(StringUtils.isNotEmpty(serverArea)){
            LocalDataService.getInstance().saveLocalData(context, LAST_SERVER_AREA_KEY, serverArea);

            LastLoginInfo lastLoginInfo = getLastLoginInfo(context);
            if(lastLoginInfo != null){
                lastLoginInfo.setArea(serverArea);
                saveLastLoginInfo(context, lastLoginInfo);
            }
        }
    }

    /**
     * 获取服务器区域编号
     * @param context
     */
    public String getLoginArea(Context context){
        // Reads only the plain key, not the copy inside the last-login record. loadUserArea uses
        // this value as its fallback.
        return LocalDataService.getInstance().getLocalStringData(context, LAST_SERVER_AREA_KEY);
    }

    /**
     * Stores the current time as a string from DateUtils.convert, which isNeedUpdate parses back
     * with the matching DateUtils.convert overload.
     */
    public void saveLastCheckUpdateTime(Context context){
        String current = DateUtils.convert(new Date());
        LocalDataService.getInstance().saveLocalData(context, LAST_CHECK_UPDATE_TIME_KEY, current);
    }

    /**
     * Returns true when no check time has been stored. Nothing here records a new time, so a
     * caller must call saveLastCheckUpdateTime after checking, or every call keeps returning true.
     */
    public boolean isNeedUpdate(Context context){
        //距上次检查更新不足12小时则不需要检查
        String lastCheckUpdateTimeStr = LocalDataService.getInstance().getLocalStringData(context, LAST_CHECK_UPDATE_TIME_KEY);
        if(StringUtils.isNotEmpty(lastCheckUpdateTimeStr)){
            Date lastCheckUpdateTime = DateUtils.convert(lastCheckUpdateTimeStr);
            Date currentTime = new Date();
            long diff = currentTime.getTime() - lastCheckUpdateTime.getTime();

            // 12 × 60 × 60 × 1000 = 43,200,000 ms. A check stored 11 hours ago gives a diff of
            // 39,600,000, which is below this, so the result is false. At 13 hours the diff is
            // 46,800,000 and the result is true.
            long halfDay = 12 * 60 * 60 * 1000;

            if(halfDay > diff){
                return false;
            }
        }
        return true;
    }


    /**
     * 记录本次发送安全码的时间
     * @param context
     */
    public void saveLastSendSecuityCodeTime(Context context, long codeTime){
        // Stores whatever long the caller passes. Sending a code through the
        // sendXxxVerificationCode methods does not call this, so the caller records the time
        // itself.
        LocalDataService.getInstance().saveLocalData(context, LAST_SEND_SECUITY_CODE_TIME_KEY, codeTime);
    }

    public long getLastSendSecuityCodeTime(Context context) {
        // Falls back to 0 when nothing was stored, so a caller comparing against the current time
        // sees a very long gap on first use.
        return LocalDataService.getInstance().getLocalLongData(context, LAST_SEND_SECUITY_CODE_TIME_KEY, 0L);
    }

    /**
     * 第三方平台用户登录
     * @param context
     * @param thirdPartyType
     * @param platformOwner
     * @param platformUser
     * @param platformKey
     * @param loginApp
     * @param appVersion
     * @param geTuiClientId
     * @return
     */
    public LoginResult thirdPartyPlatformLogin(Context context, String thirdPartyType,
                                  String platformOwner, String platformUser, String platformKey, String loginApp,
                                  String appVersion, String geTuiClientId) {
        // Request keys: device model under d, app and version under a and v, current UI language
        // under l, and the third-party type, owner, user and key under tp, po, pu and pk. ra
        // carries a fixed literal shared with the other login calls.
        Map<String, String> map = new HashMap<String, String>();
        map.put("d", Build.MODEL);
        map.put("ra", "TELABOT");
        map.put("a", loginApp);
        map.put("v", appVersion);
        final String currentLanguage = LocalUtils.getCurrentLanguage();
        map.put("l", currentLanguage);
        map.put("tp", thirdPartyType);
        map.put("po", platformOwner);
        map.put("pu", platformUser);
        map.put("pk", platformKey);

        // An empty push ID argument is replaced by the one saved through saveGeTuiClientId. If
        // that is also missing, whatever getGeTuiClientId returns is sent under gc.
        if(StringUtils.isEmpty(geTuiClientId)){
            geTuiClientId = getGeTuiClientId(context);
        }
        map.put("gc", geTuiClientId);

        String url = PadBotConstants.SERVER_IP+"cloudserver/loginByThirdPartyPlatform.action";
        // The log line below runs only after the request has returned.
        HttpResult httpResult = HttpUtil.postRequest(url, map);

        Log.i(TAG, "-------login----- url" + url);

        // The parsed LoginResult is returned as is. A null response or empty body takes the else
        // branch and yields code 90000 instead.
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            LoginResult result = JsonUtils.jsonToObject(httpResult.getEntity(), LoginResult.class);

            return result;
        }else{
            LoginResult result  = new LoginResult(90000);
            return result;
        }
    }

    /**
     * 用户登录
     * @param context
     * @param username
     * @param password
     * @param loginType
     * @param loginApp
     * @param appVersion
     * @param geTuiClientId
     * @return
     */
    public LoginResult login(Context context, String username, String password,
                             String thirdPartyType, String thirdPartyUser,
                             String loginType, String loginApp, String appVersion, String geTuiClientId) {
        // Account-and-password login. The password is Base64-encoded with stringToBase64 before it
        // is put under p, so an input of abc is sent as YWJj followed by the line break that
        // Base64.DEFAULT appends.
        Log.i(TAG, "-------login--------");
        Map<String, String> map = new HashMap<String, String>();

        password = stringToBase64(password);
        map.put("u", username);
        map.put("p", password);
        map.put("d", Build.MODEL);
        map.put("t", loginType);
        map.put("a", loginApp);
        map.put("v", appVersion);

        // Third-party type and user travel alongside the password fields under tp and pu, and may
        // be null when the login is not a third-party one.
        map.put("tp", thirdPartyType);
        map.put("pu", thirdPartyUser);

        final String currentLanguage = LocalUtils.getCurrentLanguage();
        map.put("l", currentLanguage);
        map.put("ra", "TELABOT");

        // Same push-ID fallback as the other login calls: the stored ID is used when the argument
        // is empty.
        if(StringUtils.isEmpty(geTuiClientId)){
            geTuiClientId = getGeTuiClientId(context);
        }
        map.put("gc", geTuiClientId);

        // Shares the endpoint with the phone-number login overload and loginWithVerificationCode;
        // the parameter keys present (u/p, ca/pn/p, or ca/pn/vc) are what distinguish them.
        String url = PadBotConstants.SERVER_IP+"cloudserver/login.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            LoginResult result = JsonUtils.jsonToObject(httpResult.getEntity(), LoginResult.class);
            return result;
        }else{
            LoginResult result  = new LoginResult(90000);
            return result;
        }
    }

    /**
     * 通过电话号码和验证码登录
     * @param context
     * @param countryCode
     * @param phoneNumber
     * @param loginType
     * @param loginApp
     * @param appVersion
     * @param geTuiClientId
     * @param verificationCode
     * @return
     */
    public LoginResult loginWithVerificationCode(Context context,
                                                 String countryCode, String phoneNumber,
                                                 String loginType, String loginApp, String appVersion,
                                                 String geTuiClientId, String verificationCode) {
        // Phone number plus verification code; no password is sent. Country code and number go
        // under ca and pn, and the code goes under vc.
        Log.i(TAG, "-------login--------");
        Map<String, String> map = new HashMap<String, String>();

        map.put("ca", countryCode);
        map.put("pn", phoneNumber);
        map.put("d", Build.MODEL);
        map.put("t", loginType);
        map.put("a", loginApp);
        map.put("v", appVersion);

        final String currentLanguage = LocalUtils.getCurrentLanguage();
        map.put("l", currentLanguage);
        map.put("ra", "TELABOT");

        if(StringUtils.isEmpty(geTuiClientId)){
            geTuiClientId = getGeTuiClientId(context);
        }
        map.put("gc", geTuiClientId);

        // No local check is made on the code or the phone fields; empty values are posted as they
        // are.
        map.put("vc", verificationCode);

        String url = PadBotConstants.SERVER_IP+"cloudserver/login.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);

        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            LoginResult result = JsonUtils.jsonToObject(httpResult.getEntity(), LoginResult.class);
            return result;
        }else{
            LoginResult result  = new LoginResult(90000);
            return result;
        }
    }

    /**
     * 用户登录
     * @param context
     * @param countryCode
     * @param phoneNumber
     * @param password
     * @param loginType
     * @param loginApp
     * @param appVersion
     * @param geTuiClientId
     * @return
     */
    public LoginResult login(Context context, String countryCode, String phoneNumber, String password,
                             String loginType, String loginApp, String appVersion,
                             String geTuiClientId) {
        // Phone-number login with a password. The password is Base64-encoded under p just as in
        // the username overload, while the phone fields use ca and pn.
        Log.i(TAG, "-------login--------");
        Map<String, String> map = new HashMap<String, String>();

        password = stringToBase64(password);

        map.put("ca", countryCode);
        map.put("pn", phoneNumber);
        map.put("p", password);
        map.put("d", Build.MODEL);
        map.put("t", loginType);
        map.put("a", loginApp);
        map.put("v", appVersion);

        final String currentLanguage = LocalUtils.getCurrentLanguage();
        map.put("l", currentLanguage);
        map.put("ra", "TELABOT");

        if (StringUtils.isEmpty(geTuiClientId)) {
            geTuiClientId = getGeTuiClientId(context);
        }
        map.put("gc", geTuiClientId);

        String url = PadBotConstants.SERVER_IP + "cloudserver/login.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);

        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            LoginResult result = JsonUtils.jsonToObject(httpResult.getEntity(), LoginResult.class);
            return result;
        } else {
            LoginResult result = new LoginResult(90000);
            return result;
        }
    }

    /**
     * 验证用户登录信息
     * @param context
     * @param username
     * @param lang
     * @param loginApp
     * @param appVersion
     * @param geTuiClientId
     * @return
     */
    public LoginResult validateUserLogin(Context context, String username, String lang, String loginApp,
                                   String appVersion, String geTuiClientId){
        // Rejects an empty username with code 10001 without sending a request, unlike most other
        // methods here, which use 80000.
        Log.i(TAG, "-------loginValidate--------");
        if(StringUtils.isEmpty(username)){
            return new LoginResult(10001);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("u", username);
        // The key layout differs from login: the caller's lang goes under l, the device's current
        // language under g, and t is always sent as an empty string.
        map.put("l", lang);
        map.put("t", "");
        map.put("a", loginApp);
        map.put("v", appVersion);
        final String currentLanguage = LocalUtils.getCurrentLanguage();
        map.put("g", currentLanguage);

        if(StringUtils.isEmpty(geTuiClientId)){
            geTuiClientId = getGeTuiClientId(context);
        }
        map.put("gc", geTuiClientId);

        String url = PadBotConstants.SERVER_IP+"cloudserver/validateUserLogin.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            LoginResult result = JsonUtils.jsonToObject(httpResult.getEntity(), LoginResult.class);
            return result;
        }else{
            LoginResult result  = new LoginResult(90000);
            return result;
        }
    }

    /**
     * 验证机器人绑定的用户信息
     * @param context
     * @param serialNumber
     * @param loginType
     * @param loginApp
     * @param appVersion
     * @param geTuiClientId
     * @return
     */
    public LoginResult bindValidate(Context context, String serialNumber, String loginType, String loginApp,
                                         String appVersion, String geTuiClientId){
        // Checks the user bound to a robot serial number. An empty serial returns 10001 locally.
        Log.i(TAG, "-------bindValidate--------");
        if(StringUtils.isEmpty(serialNumber)){
            return new LoginResult(10001);
        }

        Map<String, String> map = new HashMap<String, String>();
        // This endpoint uses its own key names (sn, dp, dt, at, av, lg) for the same kinds of
        // values that login sends under shorter keys.
        map.put("sn", serialNumber);
        map.put("dp", Build.MODEL);
        map.put("dt", loginType);
        map.put("at", loginApp);
        map.put("av", appVersion);
        final String currentLanguage = LocalUtils.getCurrentLanguage();
        map.put("lg", currentLanguage);
        map.put("ra", "TELABOT");

        if(StringUtils.isEmpty(geTuiClientId)){
            geTuiClientId = getGeTuiClientId(context);
        }
        map.put("gc", geTuiClientId);

        String url = PadBotConstants.SERVER_IP+"cloudserver/validateRobotBindLogin.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            LoginResult result = JsonUtils.jsonToObject(httpResult.getEntity(), LoginResult.class);
            return result;
        }else{
            LoginResult result  = new LoginResult(90000);
            return result;
        }
    }

    /**
     * 用户注销
     * @param context
     * @param username
     * @param loginUuid
     * @param loginType
     * @param geTuiClientId
     * @return
     */
    public HandleResult logout(Context context, String username, String loginUuid, String loginType, String geTuiClientId){
        // An empty username returns code 80000 without contacting the server. The login UUID and
        // type go under l and t, and the push ID falls back to the stored one.
        Log.i(TAG, "-------logout--------");
        if(StringUtils.isEmpty(username)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("u", username);
        map.put("t", loginType);
        map.put("l", loginUuid);
        map.put("ra", "TELABOT");

        if(StringUtils.isEmpty(geTuiClientId)){
            geTuiClientId = getGeTuiClientId(context);
        }
        map.put("gc", geTuiClientId);

        String url = PadBotConstants.SERVER_IP+"cloudserver/logout.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 注册新用户 ,此方法不需要用户登录
     * @param countryCode
     * @param phoneNumber
     * @param password
     * @param nickname
     * @return
     */
    public HandleResult register(String countryCode, String phoneNumber, String password, String nickname, String verificationCode) {
        // All five arguments are required; any empty one returns 80000 before the password is
        // encoded or anything is sent.
        Log.i(TAG, "-------register--------");
        if(StringUtils.isEmpty(countryCode) || StringUtils.isEmpty(phoneNumber)
                || StringUtils.isEmpty(password) || StringUtils.isEmpty(nickname) || StringUtils.isEmpty(verificationCode)){
            return new HandleResult(80000);
        }

        // Only the password is Base64-encoded. The country code is sent under c here, while the
        // login and verification-code methods use ca.
        password = stringToBase64(password);

        Map<String, String> map = new HashMap<String, String>();
        map.put("c", countryCode);
        map.put("pn", phoneNumber);
        map.put("pw", password);
        map.put("n", nickname);
        map.put("r", "TELABOT");
        map.put("vc", verificationCode);

        String url = PadBotConstants.SERVER_IP+"cloudserver/registerUserWithPhoneNumberAndPassword.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }


    /**
     * 验证电话号码是否可以用于注册 ,此方法不需要用户登录
     * @param countryCode
     * @param phoneNumber
     * @return
     */
    public HandleResult validatePhoneNumber(String countryCode, String phoneNumber) {
        // Only asks the server whether the number can be used. No login state from LoginInfo is
        // sent.
        Log.i(TAG, "-------register--------");
        if(StringUtils.isEmpty(countryCode) || StringUtils.isEmpty(phoneNumber)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("ca", countryCode);
        map.put("pn", phoneNumber);

        String url = PadBotConstants.SERVER_IP+"cloudserver/validatePhoneNumber.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 从服务端加载激活机器人的协议
     * @return
     */
    public AgreementResult loadActiveRobotAgreementFromServer() {
        // Takes no arguments. The agreement language comes from the device's current language, and
        // tp is always the fixed value 1.
        Map<String, String> map = new HashMap<String, String>();
        final String currentLanguage = LocalUtils.getCurrentLanguage();
        map.put("lg", currentLanguage);
        map.put("tp", "1");

        String url = PadBotConstants.SERVER_IP+"cloudserver/getAgreement.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            AgreementResult result = JsonUtils.jsonToObject(httpResult.getEntity(), AgreementResult.class);
            return result;
        }else{
            AgreementResult result = new AgreementResult(90000);
            return result;
        }
    }

    /**
     * 第三方平台用户注册
     * @param thirdPartyType
     * @param platfromUser
     * @param nickname
     * @return
     */
    public HandleResult registerThirdPartyPlatform(String thirdPartyType, String platfromUser,
                                                   String nickname) {
        // Type, platform user and nickname must all be non-empty, or 80000 is returned locally.
        Log.i(TAG, "-------registerThirdPartyPlatform--------");
        if(StringUtils.isEmpty(thirdPartyType) || StringUtils.isEmpty(platfromUser) || StringUtils.isEmpty(nickname)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("tp", thirdPartyType);
        map.put("pu", platfromUser);
        map.put("n", nickname);
        map.put("r", "TELABOT");

        String url = PadBotConstants.SERVER_IP+"cloudserver/registerThirdPartyPlatformUser.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 验证用户名是否可用
     * @param userName
     * @return
     */
    public HandleResult validateUsername(String userName) {
        // The username is sent under the full key userName, not under u as in most other calls.
        Log.i(TAG, "-------validateUsername--------");
        if(StringUtils.isEmpty(userName)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);

        String url = PadBotConstants.SERVER_IP+"cloudserver/validateUserName.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 验证email是否可用于注册
     * @param email
     * @return
     */
    public HandleResult validateEmail(String email) {
        // The address is sent under the key email. An empty address returns 80000 without a
        // request.
        Log.i(TAG, "-------validateEmail--------");
        if(StringUtils.isEmpty(email)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("email", email);

        String url = PadBotConstants.SERVER_IP+"cloudserver/validateEmail.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 验证第三方平台用户是否可用
     * @param thirdPartyType
     * @param thirdPartyPlatfrom
     * @return
     */
    public HandleResult validateThirdPartyPlatformUser(String thirdPartyType, String thirdPartyPlatfrom){
        // Note the key swap compared with the login calls: the third-party type goes under p and
        // the platform user under u.
        Log.i(TAG, "-------validateThirdPartyPlatformUser--------");
        if(StringUtils.isEmpty(thirdPartyType) || StringUtils.isEmpty(thirdPartyPlatfrom)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("p", thirdPartyType);
        map.put("u", thirdPartyPlatfrom);
        map.put("r", "TELABOT");
        String url = PadBotConstants.SERVER_IP+"cloudserver/validateThirdPartyPlatformUser.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }

    }

    /**
     * 从服务端查询用户数据
     * @param countryCode
     * @param phoneNumber
     * @return
     */
    public UserVoResult getUserInfoFromServer(String countryCode, String phoneNumber){
        // Looks a user up by country code and phone number. The current login UUID from LoginInfo
        // rides along under l, so the lookup carries the session of whoever is signed in.
        Log.i(TAG, "-------getUserInfoFromServer--------");
        if(StringUtils.isEmpty(countryCode) || StringUtils.isEmpty(phoneNumber)){
            return new UserVoResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("c", countryCode);
        map.put("u", phoneNumber);
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP+"cloudserver/findUser.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            UserVoResult result = JsonUtils.jsonToObject(httpResult.getEntity(), UserVoResult.class);
            return result;
        }else{
            UserVoResult result = new UserVoResult(90000);
            return result;
        }
    }
    /**
     * 从服务端同步登录信息和助手云状态信息
     * @param username
     * @return
     */
    public SyncVoResult syncLoginInfoAndCallingInfoFromServer(String username){
        // Sends only the username and the current login UUID. The returned SyncVoResult is passed
        // back without being stored locally.
        if(StringUtils.isEmpty(username)){
            return new SyncVoResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("u", username);
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP+"cloudserver/syncUserInfoByLoginUuid.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            SyncVoResult result = JsonUtils.jsonToObject(httpResult.getEntity(), SyncVoResult.class);
            return result;
        }else{
            SyncVoResult result = new SyncVoResult(90000);
            return result;
        }
    }

    /**
     * 向服务器更新用户昵称
     * @param userName
     * @param nickname
     * @return
     */
    public HandleResult updateUserNicknameToServer(String userName, String nickname) {
        // Only the username is checked; an empty nickname is still sent under the key nickname.
        if (StringUtils.isEmpty(userName)) {
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("nickname", nickname);
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP + "cloudserver/updateUserNickname.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        } else {
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 向服务器更新机器人昵称
     * @param userName
     * @param nickname
     * @return
     */
    public HandleResult updateRobotNicknameToServer(String userName, String nickname) {
        // The userName argument is sent under r, while u carries LoginInfo's own username. The
        // argument therefore names the account whose nickname changes, and only that argument is
        // checked for emptiness.
        if (StringUtils.isEmpty(userName)) {
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("u", LoginInfo.getInstance().getUsername());
        map.put("l", LoginInfo.getInstance().getLoginUuid());
        map.put("n", nickname);
        map.put("r", userName);

        String url = PadBotConstants.SERVER_IP + "cloudserver/updateRobotUserNickname.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        } else {
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 更新用户电话号码
     * @param countryCode
     * @param phoneNumber
     * @param safetyCode
     * @return
     */
    public HandleResult updateUserPhoneNumberToServer(String countryCode, String phoneNumber,
                                                      String safetyCode) {
        // All three values are required. The request goes to the userinfo path and sends no
        // username or login UUID, only the three values.
        if (StringUtils.isEmpty(safetyCode)
                || StringUtils.isEmpty(countryCode) || StringUtils.isEmpty(phoneNumber)) {
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("cc", countryCode);
        map.put("pn", phoneNumber);
        map.put("vc", safetyCode);

        String url = PadBotConstants.SERVER_IP + "userinfo/updateUserPhoneNumber.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        } else {
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 向服务器更新机构地址信息
     * @param userName
     * @param country
     * @param province
     * @return
     */
    public HandleResult updateUserAddressToServer(String userName, String country,
                                                  String province) {
        // Country and province are sent even when empty; only the username is required.
        if (StringUtils.isEmpty(userName)) {
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("countryCode", country);
        map.put("province", province);
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP+"cloudserver/updateUserAddress.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 向服务器更新用户密码
     * @param userName
     * @param oldPassword
     * @param newPassword
     * @return
     */
    public HandleResult updateUserPasswordToServer(String userName, String oldPassword, String newPassword) {
        // Both old and new passwords are Base64-encoded before sending. An empty one goes through
        // stringToBase64's early return and is sent as received.
        if(StringUtils.isEmpty(userName)){
            return new HandleResult(80000);
        }

        oldPassword = stringToBase64(oldPassword);
        newPassword = stringToBase64(newPassword);

        Map<String, String> map = new HashMap<String, String>();
        map.put("u", userName);
        map.put("op", oldPassword);
        map.put("np", newPassword);
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP+"cloudserver/updateUserPassword.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 通过验证码向服务器更新用户密码
     * @return
     */
    public HandleResult updateUserPasswordToServer(String countryCode, String phoneNumber,
                                                   String newPassword, String verificationCode) {
        // The overload driven by a verification code. All four values are required, and the new
        // password is placed under pw exactly as the caller passed it.
        if(StringUtils.isEmpty(countryCode) || StringUtils.isEmpty(phoneNumber)
                || StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(verificationCode)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("cc", countryCode);
        map.put("pn", phoneNumber);
        map.put("pw", newPassword);
        map.put("vc", verificationCode);

        String url = PadBotConstants.SERVER_IP + "userinfo/updateUserPassword.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        } else {
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 保留用户提议
     * @param userName
     * @param email
     * @param application
     * @param version
     * @param advice
     * @return
     */
    public HandleResult saveUserAdviceToServer(
            String userName, String email, String application, String version, String advice) {

        // Username and email are required, but an empty advice text is still sent.
        if(StringUtils.isEmpty(userName) || StringUtils.isEmpty(email)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("e", email);
        map.put("advice", advice);
        map.put("a", application);
        map.put("version", version);
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP+"cloudserver/saveUserAdvice.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 向服务器保存用户的地理坐标
     * @param userName
     * @param location
     * @return
     */
    public HandleResult saveUserLocationToServer(String userName, String location) {
        // The location string is sent under p as one value; this code does not split or validate
        // it.
        if(StringUtils.isEmpty(userName)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("u", userName);
        map.put("p", location);
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP+"cloudserver/updateUserLocation.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 向服务器发送重置用户密码请求
     * @param email
     * @return
     */
    public HandleResult resetPasswordToServer(String email) {
        // Sends only the email address under e. An empty address returns 80000.
        if(StringUtils.isEmpty(email)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("e", email);

        String url = PadBotConstants.SERVER_IP+"cloudserver/sendResetPasswordRequest.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 向服务器请求用户的登录二维码
     * @param username
     * @param needRenew
     * @return
     */
    public QrcodeResult loadOrRenewQrcodeFromServer(String username, boolean needRenew, String appVersion) {
        // needRenew becomes the text true or false through String.valueOf before it is put under
        // r. The app version is sent under av.
        if(StringUtils.isEmpty(username)){
            return new QrcodeResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("u", username);
        map.put("r", String.valueOf(needRenew));
        map.put("l", LoginInfo.getInstance().getLoginUuid());
        map.put("av", appVersion);

        String url = PadBotConstants.SERVER_IP+"cloudserver/loadOrRenewQrcode.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            QrcodeResult result = JsonUtils.jsonToObject(httpResult.getEntity(), QrcodeResult.class);
            return result;
        }else{
            QrcodeResult result = new QrcodeResult(90000);
            return result;
        }
    }

    /**
     * Overload that adds the second account under qu and sends no app version. It posts to the
     * same endpoint as the overload above.
     */
    public QrcodeResult loadOrRenewQrcodeFromServer(String username, String qrUser,
                                                    boolean needRenew) {
        if(StringUtils.isEmpty(username)){
            return new QrcodeResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("u", username);
        map.put("qu", qrUser);
        map.put("r", String.valueOf(needRenew));
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP+"cloudserver/loadOrRenewQrcode.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            QrcodeResult result = JsonUtils.jsonToObject(httpResult.getEntity(), QrcodeResult.class);
            return result;
        }else{
            QrcodeResult result = new QrcodeResult(90000);
            return result;
        }
    }

    /**
     * 向服务器请求机器人激活登录二维码
     * @param username
     * @return
     */
    public QrcodeResult loadBindRobotQrcodeFromServer(String username, String appVersion){
        // The username argument is sent under s. No login UUID is included.
        if(StringUtils.isEmpty(username)){
            return new QrcodeResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("s", username);
        map.put("av", appVersion);

        String url = PadBotConstants.SERVER_IP+"cloudserver/loadBindRobotQrcode.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            QrcodeResult result = JsonUtils.jsonToObject(httpResult.getEntity(), QrcodeResult.class);
            return result;
        }else{
            QrcodeResult result = new QrcodeResult(90000);
            return result;
        }
    }

    /**
     * 查询版本更新信息
     * @param application
     * @param version
     * @return
     */
    public VersionUpdateResult checkVersionUpdate(String application, String version){
        // Takes the application name and current version explicitly; only the language comes from
        // the device.
        Map<String, String> map = new HashMap<String, String>();
        final String currentLanguage = LocalUtils.getCurrentLanguage();
        map.put("lg", currentLanguage);
        map.put("ap", application);
        map.put("cv", version);

        String url = PadBotConstants.SERVER_IP+"cloudserver/checkVersionUpdate.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            VersionUpdateResult result = JsonUtils.jsonToObject(httpResult.getEntity(), VersionUpdateResult.class);
            return result;
        }else{
            VersionUpdateResult result = new VersionUpdateResult(90000);
            return result;
        }
    }

    /**
     * Sends the same three parameters as checkVersionUpdate but to a different endpoint. Callers
     * choose between the two.
     */
    public VersionUpdateResult check_2_0_VersionUpdate(String application, String version) {
        Map<String, String> map = new HashMap<String, String>();
        final String currentLanguage = LocalUtils.getCurrentLanguage();
        map.put("lg", currentLanguage);
        map.put("ap", application);
        map.put("cv", version);

        String url = PadBotConstants.SERVER_IP+"cloudserver/check_2_0_VersionUpdate.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            VersionUpdateResult result = JsonUtils.jsonToObject(httpResult.getEntity(), VersionUpdateResult.class);
            return result;
        }else{
            VersionUpdateResult result = new VersionUpdateResult(90000);
            return result;
        }
    }

    /**
     * Encodes the UTF-8 bytes with Base64.DEFAULT, which adds a trailing line break. For example,
     * abc becomes YWJj followed by a newline.
     */
    private String stringToBase64(String str) {

        // Anything StringUtils.isEmpty accepts is returned unchanged, so an empty password stays
        // empty rather than being encoded.
        if(StringUtils.isEmpty(str)){
            return str;
        }

        byte[] data = null;
        try {
            // The encoding name is given as a string, which forces the checked
            // UnsupportedEncodingException; that branch logs and returns null.
            data = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("login", "failed to trans password string to bytes");
            return null;
        }
        if(data != null && data.length >= 1){
            return Base64.encodeToString(data, Base64.DEFAULT);
        }
        return null;
    }

    /**
     * Reverses stringToBase64. Empty input comes back unchanged, and input that Base64.decode
     * rejects is caught and turned into null instead of an exception.
     */
    private String base64ToString(String base64) {
        if(StringUtils.isEmpty(base64)){
            return base64;
        }
        try{
            byte[] data = Base64.decode(base64,Base64.DEFAULT);
            // new String uses the platform default charset, which is UTF-8 on Android, matching
            // the UTF-8 bytes that stringToBase64 encodes.
            return new String(data);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取用户登录数据服务的服务器域名
     * @param context
     * @return
     */
    public String loadUserArea(Context context) {
       // A GET with a random UUID in the query makes every request URL unique. This method does
       // not use SERVER_IP, since it is meant to find out which area to use.
       String httpUrl = "http://area.example:8088/?a="+ UUID.randomUUID().toString();
        HttpResult httpResult = HttpUtil.getRequset(httpUrl);
        // Three-step fallback: the server's area, then the area stored by saveLoginArea, then the
        // literal xg. For example, an empty area from the server with cd stored returns cd; a
        // failed request with nothing stored returns xg.
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            AreaVo areaVo = JsonUtils.jsonToObject(httpResult.getEntity(), AreaVo.class);
            // Covers both a body that did not parse into an AreaVo and one whose area is empty.
            // Either way, the server's answer is treated as missing.
            if(areaVo==null || !StringUtils.isNotEmpty(areaVo.getArea())){
                //服务端未返回区域,获取本地区域
                String localArea = getLoginArea(context);
                Log.d(TAG, "获取区域 本地获取 ： "+localArea);
                if(StringUtils.isEmpty(localArea)){
                    //如果本地也没有 那就取默认 xg
                    return "xg";
                }else{
                    return localArea;
                }
            }else {
                Log.d(TAG, "获取区域,areaVo.getArea ： "+areaVo.getArea());
                // The server's area is returned but not saved. A caller that wants it as a later
                // fallback must pass it to saveLoginArea.
                return areaVo.getArea();
            }
        }else{
            // Reached when the request gave no response or an empty body. Only local data decides
            // the result here.
            String localArea = getLoginArea(context);
            Log.d(TAG, "获取区域,httpResult 为空，获取本地 ： "+localArea);
            if(StringUtils.isNotEmpty(localArea)){
            return localArea;
            }else{
                //如果网络不通且本地也没有,取默认 xg
                return "xg";
            }
        }
    }

    /**
     * Pushes the chosen area to the server under z for the given user, together with the current
     * login UUID.
     */
    public HandleResult updateUserAreaToServer(String userName, String area) {
        if (StringUtils.isEmpty(userName)) {
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("u", userName);
        map.put("z", area);
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP + "cloudserver/updateUserArea.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        } else {
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 保存机器人迎宾词信息
     * @param userName
     * @param nickname
     * @param welcomeWord
     * @return
     */
    public HandleResult saveRobotWelcomeWork(String userName, String nickname, String welcomeWord) {
        // Both the account and the robot nickname are required. The welcome text is sent even when
        // empty.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(nickname)) {
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("u", userName);
        map.put("r", nickname);
        map.put("w", welcomeWord);
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP + "/cloudserver/robotWelcomeWordSaveOrUpdate.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        } else {
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 保存机器人人脸识别模式
     * @param username
     * @param robotNickname
     * @param robotSerialNumber
     * @param faceRecognizeType
     * @return
     */
    public HandleResult saveRobotFaceRecognizeTypeToServer(String username, String robotNickname, String robotSerialNumber, int faceRecognizeType) {
        // The int mode is turned into text by concatenation, so 2 is sent as 2 under fr. The login
        // UUID goes under lu rather than l.
        if (StringUtils.isEmpty(username)) {
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("un", username);
        map.put("ru", robotNickname);
        map.put("fr", faceRecognizeType + "");
        map.put("sn", robotSerialNumber);
        map.put("lu", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP + "/cloudserver/saveFaceRecognizeType.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        } else {
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 保存人脸识别时的播报语音通知配置
     * @param username
     * @param faceRecognizeNotification
     * @return
     */
    public HandleResult saveRobotFaceRecognizeNotificationToServer(String username, String faceRecognizeNotification) {
        // The username is sent under ru, and the notification setting string under fr.
        if (StringUtils.isEmpty(username)) {
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("ru", username);
        map.put("fr", faceRecognizeNotification);
        map.put("lu", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP + "/cloudserver/saveRobotFaceRecognizeNotification.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        } else {
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 保存机器人休眠信息
     * @param userName
     * @param nickname
     * @param sleepWord
     * @return
     */
    public HandleResult saveRobotSleepWork(String userName, String nickname, String sleepWord) {
        // Same shape as saveRobotWelcomeWork but posts the sleep text to its own endpoint.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(nickname)) {
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("u", userName);
        map.put("r", nickname);
        map.put("w", sleepWord);
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP + "/cloudserver/robotSleepWordSaveOrUpdate.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        } else {
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 保存用户自定义菜单网页地址
     * @param customHtml
     * @return HandleResult
     */
    public HandleResult saveCustomHtmlUrl(String customHtml) {
        // The server-side save of the custom page URL. It identifies the user by LoginInfo's user
        // ID under ui rather than by username. The local overload further down stores the URL on
        // the device.
        if (StringUtils.isEmpty(customHtml)) {
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("ui", LoginInfo.getInstance().getUserId());
        map.put("cl", customHtml);
        map.put("lu", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP + "/cloudserver/saveCustomLink.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        } else {
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 查询用户网页同步客户端信息
     * @param username
     * @param nickname
     */
    public ClientVoResult loadUserWebSyncClientInfo(String username, String nickname) {
        // Both the username and the nickname (sent under f) must be non-empty before the request
        // is made.
        if(StringUtils.isEmpty(username) || StringUtils.isEmpty(nickname)) {
            return new ClientVoResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("u", username);
        map.put("f", nickname);
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP+"/cloudserver/loadUserWebSyncClientInfo.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            ClientVoResult result = JsonUtils.jsonToObject(httpResult.getEntity(), ClientVoResult.class);
            return result;
        }else{
            ClientVoResult result = new ClientVoResult(90000);
            return result;
        }
    }

    /**
     * 保存用户自定义菜单网页地址到本地
     * @param context
     * @param customHtml
     */
    public void saveCustomHtmlUrl(Context context, String customHtml) {

        // Stores the URL only when there is a context and a non-empty URL. Otherwise it just logs,
        // so any previously stored URL stays.
        if (context != null && (!StringUtils.isEmpty(customHtml))) {
            LocalDataService.getInstance().saveLocalData(context, CUSTOM_HTML_URL, customHtml);
        } else {
            Log.e(TAG, "自定义网页URL本地保存失败");
        }
    }

    /**
     * 用户保存自定义菜单网页地址从本地加载
     */
    public String getCustomHtmlUrl(Context context) {
        // A null context returns null after logging, the same result as when nothing has been
        // stored.
        if (context == null) {
            Log.e(TAG, "自定义网页URL本地获取失败");
            return null;
        }
        String html = LocalDataService.getInstance().getLocalStringData(context, CUSTOM_HTML_URL);
        return html;
    }

    /**
     * 获取好友信息
     * @param friendNick
     */
    public UserVoResult getFriendVoInfo(String friendNick){
        // The signed-in user's name goes under c and the friend's nickname under u. Only the
        // friend's nickname is checked for emptiness.
        if(StringUtils.isEmpty(friendNick)){
            return new UserVoResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("c", LoginInfo.getInstance().getUsername());
        map.put("u", friendNick);
        map.put("l", LoginInfo.getInstance().getLoginUuid());

        String url = PadBotConstants.SERVER_IP + "/cloudserver/findRobotUser.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            UserVoResult result = JsonUtils.jsonToObject(httpResult.getEntity(), UserVoResult.class);
            return result;
        }else{
            UserVoResult result = new UserVoResult(90000);
            return result;
        }
    }


    /**
     * Makes no local check on the phone number, so even an empty one is posted. The caller's
     * identity comes from LoginInfo under u and l.
     */
    public UserVoResult  findPadBotRemoteUserByPhoneNumberAsyncTask(String phoneNumber){
        Map<String, String> map = new HashMap<String, String>();
        map.put("u", LoginInfo.getInstance().getUsername());
        map.put("p", phoneNumber);
        map.put("l", LoginInfo.getInstance().getLoginUuid());
        String url = PadBotConstants.SERVER_IP + "/cloudserver/findPadBotRemoteUserByPhoneNumber.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            UserVoResult result = JsonUtils.jsonToObject(httpResult.getEntity(), UserVoResult.class);
            return result;
        }else{
            UserVoResult result = new UserVoResult(90000);
            return result;
        }
    }

    /**
     * 查询用户设置
     */
    public UserSettingResult loadUserSettingAsyncTask() {
        // In this call the login UUID travels under lg, the key that other methods use for the
        // language. The username goes under un.
        Map<String, String> map = new HashMap<String, String>();
        map.put("un", LoginInfo.getInstance().getUsername());
        map.put("lg", LoginInfo.getInstance().getLoginUuid());
        String url = PadBotConstants.SERVER_IP + "/cloudservice/loadUserSetting.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            UserSettingResult result = JsonUtils.jsonToObject(httpResult.getEntity(), UserSettingResult.class);
            return result;
        }else{
            UserSettingResult result = new UserSettingResult(90000);
            return result;
        }
    }

    /**
     * 发送登录验证码
     * @param countryCode
     * @param phoneNumber
     * @return
     */
    public HandleResult sendLoginVerificationCode(String countryCode, String phoneNumber) {

        // Asks the server to send a login code to the number. The four sendXxxVerificationCode
        // methods differ only in their endpoint, and none of them records the send time.
        if(StringUtils.isEmpty(countryCode) || StringUtils.isEmpty(phoneNumber)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("ca", countryCode);
        map.put("pn", phoneNumber);

        String url = PadBotConstants.SERVER_IP+"verificationcode/sendLoginVerificationCode.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 发送注册验证码
     * @param countryCode
     * @param phoneNumber
     * @return
     */
    public HandleResult sendRegisterVerificationCode(String countryCode, String phoneNumber){
        // Same request shape as sendLoginVerificationCode, sent to the registration endpoint.
        if(StringUtils.isEmpty(countryCode) || StringUtils.isEmpty(phoneNumber)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("ca", countryCode);
        map.put("pn", phoneNumber);

        String url = PadBotConstants.SERVER_IP+"verificationcode/sendRegisterVerificationCode.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 发送修改手机号验证码
     * @param countryCode
     * @param phoneNumber
     * @return
     */
    public HandleResult sendModifyPhoneNumberVerificationCode(String countryCode, String phoneNumber){
        // Same request shape, sent to the endpoint for changing a phone number. The code it
        // triggers is the one updateUserPhoneNumberToServer sends back as safetyCode.
        if(StringUtils.isEmpty(countryCode) || StringUtils.isEmpty(phoneNumber)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("ca", countryCode);
        map.put("pn", phoneNumber);

        String url = PadBotConstants.SERVER_IP+"verificationcode/sendModifyPhoneNumberVerificationCode.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    /**
     * 发送修改密码验证码
     * @param countryCode
     * @param phoneNumber
     * @return
     */
    public HandleResult sendModifyPasswordVerificationCode(String countryCode, String phoneNumber){
        // Same request shape, sent to the password-change endpoint. The code it triggers pairs
        // with the verification-code overload of updateUserPasswordToServer.
        if(StringUtils.isEmpty(countryCode) || StringUtils.isEmpty(phoneNumber)){
            return new HandleResult(80000);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("ca", countryCode);
        map.put("pn", phoneNumber);

        String url = PadBotConstants.SERVER_IP+"verificationcode/sendModifyPasswordVerificationCode.action";
        HttpResult httpResult = HttpUtil.postRequest(url, map);
        if(httpResult!=null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return result;
        }else{
            HandleResult result = new HandleResult(90000);
            return result;
        }
    }

    public void saveUserSettingToLocal(Context context, String userSettings){
       // Settings are stored as one opaque string. An empty value is ignored, so stored settings
       // cannot be cleared through this method.
       if(StringUtils.isNotEmpty(userSettings)){
           LocalDataService.getInstance().saveLocalData(context, ADMIN_USER_SETTING, userSettings);
       }
    }

    /**
     * Returns whatever string was last stored by saveUserSettingToLocal; the caller parses it.
     */
    public String  getUserSettingFromLocal(Context context){
       return LocalDataService.getInstance().getLocalStringData(context, ADMIN_USER_SETTING);
    }

}
