/*
 * Keeps robot data for the app in two places: the device's key-value store through
 * LocalDataService, and the cloud server through HttpUtil. Locally it stores per-robot and
 * app-wide settings, either as JSON built by JsonUtils or as plain booleans, ints and strings,
 * under keys that are fixed constants or a robot name or version joined to a constant. Most server
 * methods follow one path: fill a parameter map (often with the username and login id from
 * LoginInfo), post it to a path under PadBotConstants.SERVER_IP, and parse a non-empty reply body
 * into a result type. When the reply is empty they build a result with code 90000, and guarded
 * methods return code 80000 before any request. Map images are fetched by an inner background
 * task, which reads a copy saved under external storage first and saves each newly downloaded
 * image there. The dialogue language and developer-mode flag also use a second, not-clean store.
 */
package cn.zenrerio.padbotlib.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.LocalUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.AppNameVoListResult;
import cn.zenrerio.padbotlib.domain.CommonResult;
import cn.zenrerio.padbotlib.domain.ControlRobotInfoResult;
import cn.zenrerio.padbotlib.domain.CruiseRecordVoResult;
import cn.zenrerio.padbotlib.domain.DeliveryTaskPageListResult;
import cn.zenrerio.padbotlib.domain.ElevatorListResult;
import cn.zenrerio.padbotlib.domain.FaceDbResult;
import cn.zenrerio.padbotlib.domain.FaceRecognizeRecordListResult;
import cn.zenrerio.padbotlib.domain.GoogleResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.MicrosoftResult;
import cn.zenrerio.padbotlib.domain.PlayPlanVoResult;
import cn.zenrerio.padbotlib.domain.RobotAuthInfoResult;
import cn.zenrerio.padbotlib.domain.RobotConfigVo;
import cn.zenrerio.padbotlib.domain.RobotConfigVoResult;
import cn.zenrerio.padbotlib.domain.RobotDefaultInfo;
import cn.zenrerio.padbotlib.domain.RobotDefaultInfoResult;
import cn.zenrerio.padbotlib.domain.RobotSettingResult;
import cn.zenrerio.padbotlib.domain.RobotTargetPointVoResult;
import cn.zenrerio.padbotlib.domain.RobotVo;
import cn.zenrerio.padbotlib.domain.RobotVoResult;
import cn.zenrerio.padbotlib.domain.SpeechDialogueHintVoListResult;
import cn.zenrerio.padbotlib.domain.SpeechDialogueHintVoResult;
import cn.zenrerio.padbotlib.domain.WifiInfoVo;
import cn.zenrerio.padbotlib.listener.AsyncTaskCallbackListener;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

public class RobotService {

    /**
     * Keys for entries in LocalDataService. Most are used as they stand. The setting, config,
     * battery and lock-password keys are appended to a robot name, and the default-info key
     * follows a robot version number, so each robot or version gets its own entry.
     */
    private final static String CACHE_VALUE_PLAY_VEDIO_WHEN_SLEEP = "isPlayVedioWhenSleep";

    private final static String CACHE_VALUE_PLAY_SLEEP_WORD = "isPlaySleepWord";

    private static final String ROBOT_CACHE_ARRAY_KEY = "robotVoCacheArray";

    /**
     * Appended to a robot name, so robot R1 keeps its settings JSON under R1_ROBOT_SETTING. The
     * underscore prefix keeps these keys apart from the config keys built from the next constant.
     */
    private static final String ROBOT_SETTING_KEY_SUFFIX = "_ROBOT_SETTING";

    /**
     * Appended to a robot name, so robot R1 keeps its config JSON under R1_ROBOT_CONFIG. Both the
     * username-scoped and the unscoped save and read overloads build this same key.
     */
    private static final String ROBOT_CONFIG_KEY_SUFFIX = "_ROBOT_CONFIG";

    /**
     * One app-wide entry, not one per user. saveLastConnectRobotToLocal writes it,
     * getLastConnectRobotFromLocal reads it and deleteLastConnectRobotFromLocal removes it.
     */
    private static final String LAST_CONNECT_ROBOT_KEY = "lastConnectRobot";

    /**
     * Holds the list written by saveRobotVoListToLocal. It is kept apart from robotVoCacheArray,
     * which holds the list passed to saveRobotCacheArrayToLocal.
     */
    private static final String LOCAL_ROBOT_LIST = "localRobotList";

    /**
     * The robot version number goes in front of this text with no separator, so version 1850
     * stores its default info under 1850RobotDefaultInfo.
     */
    private static final String ROBOT_DEFAULT_INFO_KEY = "RobotDefaultInfo";

    /**
     * Appended to the robot name with no separator, so robot R1 gives R1robotBattery. The entry is
     * also scoped by the current login username.
     */
    private static final String ROBOT_BATTERY_KEY = "robotBattery";

    private static final String MAP_TARGET_POINT_KEY = "#MAP_TARGET_POINT";

    private static final String CRUISE_TARGET_POINT_KEY = "#CRUISE_TARGET_POINT";

    private static final String IS_LOCK_KEY = "isLock";

    /**
     * Appended to a robot name, so every robot keeps its own stored password entry instead of
     * sharing one.
     */
    private static final String LOCK_PASSWORD_KEY = "lockPassword";

    private static final String IS_OPEN_FACE_TRACK_KEY = "isOpenFaceTrack";

    private static final String IS_OPEN_FACE_RECOGNIZE_KEY = "isOpenFaceRecognize";

    private static final String IS_OPEN_FACE_PREVIEW_KEY = "isOpenFacePreview";

    private static final String IS_OPEN_FACE_FORWARD_SAYHELLO_KEY = "FaceWakeupForward";

    private static final String IS_USE_CLOUD_FACE_KEY = "isUseCloudFaceData";

    private final static String FACEDB_MD5_KEY = "lastDownloadMd5";

    private static final String IS_OPEN_FACE_SPEECH_INTERACTION_HINT = "isOpenSpeechInteractionHint";

    private static final String IS_PADBOT_YUYI = "is_padbot_yuyi";

    private static final String YUYI_URL = "yuyi_url";

    private static final String DIALOGUE_LANGUAGE_KEY = "dialogue_language_key";

    private static final String EN_RECOGNITION_ENGINE_KEY = "en_recognition_engine_key";

    private static final String DIALOGUE_MODE_KEY = "dialogue_mode_key";

    private static final String DIALOGUE_COUNT_KEY = "dialogue_count_key";

    private static final String IS_OPEN_WELCOME_WORD = "isOpenWelcomeWord";

    private static final String IS_AGREE_PADBOT_USER_AGREEMENT = "isAgreePadbotUserAgreement";

    private static final String ROBOT_WELCOME_WORD = "robotWelcomeWord";

    private static final String ROBOT_WAKEUP_FILE_NAME = "robotWakeupFileName";

    /**
     * The entry holds the int 1 or 2, written by saveHandOperateTypeToLocal and read with a
     * default of 1.
     */
    private static final String HADN_OPERATE_TYPE_KEY = "hand_operate_type_key";

    private static final String TARGET_POSITION_LIST_KEY = "#TARGET_POSTION_LIST";

    private static final String PLAY_WELCOMEWORD_OPTOIN_KEY = "playWelcomWordOption";

    private static final String KEY_BASE_WIFI_INFO = "#BASE_WIFI_INFO";

    private static final String SPEECH_MODE_KEY = "speech_mode";

    private static final String SPEAKER_SPEECH_KEY = "speaker_speech";

    /**
     * The same key is used in both the ordinary store and the not-clean store.
     * getIsOpenDevelopMode moves a true value from the first store to the second.
     */
    private final static String PLAY_OPEN_DEVELOPMODE_KEY = "open_develop_mode";

    private static final String IS_ALLOW_CONNECT_ROBOT_INFO_KEY = "isAllowConnectRobotInfo";

    private static final String MASTER_SERIAL_NUMBER = "masterSerialNumber";

    private static final String IS_ADVERTISING_MUTE = "isAdvertisingMute";

    private static final String IS_ACTION_BY_SPEECH = "isActionBySpeech";

    /**
     * Created when the class loads. With the private constructor below, this stays the only
     * instance. The class has no per-instance fields, so callers share only the stores and the
     * server it talks to.
     */
    private static RobotService instance = new RobotService();

    private RobotService() {

    }

    public static RobotService getInstance() {
        return instance;
    }

    /**
     * 保存指定机器人配置信息到设备缓存</br>
     * 用于未联网的情况
     *
     * @param context
     * @param username    前端使用用户名
     * @param robotName   机器人名
     * @param robotConfig 机器人配置信息
     */
    public void saveRobotConfigToLocal(Context context, String username, String robotName, RobotConfigVo robotConfig) {

        // Returns silently on a null context, an empty username or robot name, or a null config.
        // The caller gets no signal that nothing was saved.
        if (context == null)
            return;
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(robotName))
            return;
        if (robotConfig == null)
            return;
        // The entry is scoped by username in the store and by robot name in the key, so one robot
        // can keep separate offline configs for different users.
        String key = robotName + ROBOT_CONFIG_KEY_SUFFIX;
        robotConfig.setUsername(robotName);
        String configStr = JsonUtils.objectToJson(robotConfig);

        // The four-argument saveLocalData writes under the given username.
        // getRobotConfigFromLocal(context, username, robotName) reads the entry back with the same
        // username and key.
        LocalDataService.getInstance().saveLocalData(context, username, key, configStr);
    }

    /**
     * 保存默认配置信息到本地</br>
     * 用于未联网情况
     *
     * @param context
     * @param username
     * @param robotName
     * @param robotSetting
     */
    public void saveRobotSettingToLocal(Context context, String username, String robotName, RobotSettingResult robotSetting) {

        // Uses the same silent guards as the config save: a null context, empty names or a null
        // setting store nothing.
        if (context == null)
            return;
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(robotName))
            return;
        if (robotSetting == null)
            return;
        // Written through the username-scoped saveLocalData. getRobotSettingFromLocal reads it
        // back when given the same username and robot name.
        String key = robotName + ROBOT_SETTING_KEY_SUFFIX;
        String configStr = JsonUtils.objectToJson(robotSetting);

        LocalDataService.getInstance().saveLocalData(context, username, key, configStr);
    }

    /**
     * 保存指定机器人配置信息到设备缓存</br>
     * 用于已联网的情况
     *
     * @param context
     * @param robotName   机器人名
     * @param robotConfig 机器人配置信息
     */
    public void saveRobotConfigToLocal(Context context, String robotName, RobotConfigVo robotConfig) {

        if (context == null)
            return;
        if (StringUtils.isEmpty(robotName))
            return;
        if (robotConfig == null)
            return;
        String key = robotName + ROBOT_CONFIG_KEY_SUFFIX;
        // Writes the robot name into the serial number field of the given object before
        // serializing. The stored JSON therefore names the robot it belongs to, and the caller's
        // object is changed too.
        robotConfig.setRobotSerialNumber(robotName);
        String configStr = JsonUtils.objectToJson(robotConfig);

        // Uses the store without a username scope. The two-argument getRobotConfigFromLocal reads
        // the entry back.
        LocalDataService.getInstance().saveLocalData(context, key, configStr);
    }

    /**
     * 保存默认配置信息 </br>
     * 用于已联网情况
     *
     * @param context
     * @param robotName
     * @param robotSetting
     */
    public void saveRobotSettingToLocal(Context context, String robotName, RobotSettingResult robotSetting) {

        if (context == null)
            return;
        if (StringUtils.isEmpty(robotName))
            return;
        if (robotSetting == null)
            return;
        String key = robotName + ROBOT_SETTING_KEY_SUFFIX;
        String configStr = JsonUtils.objectToJson(robotSetting);

        // Unscoped entry, read back by loadRobotSettingFromLocal with the same robot name.
        LocalDataService.getInstance().saveLocalData(context, key, configStr);
    }

    /**
     * 保存指定机器人配置信息到设备缓存<br>
     * 用于已联网的情况
     *
     * @param context
     * @param robotSpeedType
     * @param autoInfra
     * @param usbChargingType
     */
    public void saveRobotConfigToLocal(Context context, String username, String robotName, int robotSpeedType, boolean autoInfra, int usbChargingType, boolean roboticCharge) {
        // Builds a fresh RobotConfigVo from the individual values instead of taking a ready
        // object. Fields not set here keep whatever a new RobotConfigVo holds.
        if (context == null)
            return;
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(robotName))
            return;
        String key = robotName + ROBOT_CONFIG_KEY_SUFFIX;
        // A new object is written rather than read and merged with the stored one. Any other field
        // in a config saved earlier under this key is therefore replaced, not kept.
        RobotConfigVo config = new RobotConfigVo();
        config.setUsername(username);
        config.setRobotSerialNumber(robotName);
        config.setRobotSpeedType(robotSpeedType);
        config.setAutoInfra(autoInfra);
        config.setUsbChargingType(usbChargingType);
        config.setRoboticCharge(roboticCharge);
        // Four values are carried in the JSON: speed type, the auto infra flag, USB charging type
        // and the robotic charge flag, plus the username and robot name set just above.
        String configStr = JsonUtils.objectToJson(config);

        LocalDataService.getInstance().saveLocalData(context, username, key, configStr);
    }

    /**
     * 从设备本地缓存读取指定机器人的配置信息</br>
     * 用于未联网的情况
     *
     * @param context
     * @param username  前端使用用户名
     * @param robotName 机器人名
     * @return 机器人配置信息
     */
    public RobotConfigVo getRobotConfigFromLocal(Context context, String username, String robotName) {
        // Returns null for a null context or empty names. When nothing usable is stored it returns
        // a default config instead, so callers must handle both outcomes.
        if (context == null)
            return null;
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(robotName))
            return null;
        String key = robotName + ROBOT_CONFIG_KEY_SUFFIX;
        String configStr = LocalDataService.getInstance().getLocalStringData(context, username, key);
        RobotConfigVo config = null;
        // An empty stored string skips parsing. If parsing yields null, the code also falls
        // through to the default below.
        if (StringUtils.isNotEmpty(configStr)) {
            config = JsonUtils.jsonToObject(configStr, RobotConfigVo.class);
        }
        if (config == null) {
            // The default keeps the given username and uses low speed, the keep-charging USB mode,
            // auto infra on and robotic charge off.
            config = getDefaultRobotConfigVo( username);
        }
        return config;
    }

    /**
     * 从设备本地缓存读取指定机器人的默认配置信息</br>
     * 用于未联网的情况
     *
     * @param context
     * @param username  前端使用用户名
     * @param robotName 机器人名
     * @return 机器人默认配置信息
     */
    public RobotSettingResult getRobotSettingFromLocal(Context context, String username, String robotName) {
        // Unlike the config reader, this returns null when nothing is stored, because there is no
        // built-in default setting to fall back on.
        if (context == null)
            return null;
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(robotName))
            return null;
        String key = robotName + ROBOT_SETTING_KEY_SUFFIX;
        String configStr = LocalDataService.getInstance().getLocalStringData(context, username, key);
        RobotSettingResult setting = null;
        if (StringUtils.isNotEmpty(configStr)) {
            setting = JsonUtils.jsonToObject(configStr, RobotSettingResult.class);
        }

        return setting;
    }

    /**
     * 从设备本地缓存读取指定机器人的配置信息</br>
     * 用于未联网的情况
     *
     * @param context
     * @param robotName 机器人名
     * @return 机器人配置信息
     */
    public RobotConfigVo getRobotConfigFromLocal(Context context, String robotName) {
        // This overload never returns null. A null context, an empty name, a missing entry or JSON
        // that parses to null all give the default config, with a null username.
        if (context == null)
            return getDefaultRobotConfigVo(null);
        if (StringUtils.isEmpty(robotName))
            return getDefaultRobotConfigVo(null);
        String key = robotName + ROBOT_CONFIG_KEY_SUFFIX;
        String configStr = LocalDataService.getInstance().getLocalStringData(context,  key);
        RobotConfigVo config = null;
        if (StringUtils.isNotEmpty(configStr)) {
            config = JsonUtils.jsonToObject(configStr, RobotConfigVo.class);
        }
        if (config == null) {
            config = getDefaultRobotConfigVo(null);
        }
        return config;
    }

    /**
     * 从设备本地缓存读取指定机器人的默认配置信息</br>
     * <br>
     * 用于未联网的情况
     *
     * @param robotName 机器人名
     * @return 机器人默认配置信息
     */
    public RobotSettingResult loadRobotSettingFromLocal(Context context, String robotName) {
        // Returns null for a null context, an empty name or a missing entry. Like the
        // username-scoped setting reader, it has no default to fall back on.
        if (context == null)
            return null;
        if (StringUtils.isEmpty(robotName))
            return null;
        String key = robotName + ROBOT_SETTING_KEY_SUFFIX;
        String configStr = LocalDataService.getInstance().getLocalStringData(context, key);
        RobotSettingResult setting = null;
        if (StringUtils.isNotEmpty(configStr)) {
            setting = JsonUtils.jsonToObject(configStr, RobotSettingResult.class);
        }

        return setting;

    }

    /**
     * 获取默认机器人配置信息
     *
     * @param username 该机器人的所有者
     * @return
     */
    private RobotConfigVo getDefaultRobotConfigVo(String username) {
        // A fresh object each call, so callers may change the returned default without affecting
        // later calls.
        RobotConfigVo config = new RobotConfigVo();
        config.setUsername(username);
        // Speed and USB charging are stored as enum ordinals. Reordering the constants in those
        // enums would change what previously saved ints mean.
        config.setRobotSpeedType(PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW.ordinal());
        config.setUsbChargingType(PadBotConstants.HEAD_USB_CHARGING.HEAD_USB_CHARGING_KEEP.ordinal());
        config.setAutoInfra(true);
        config.setRoboticCharge(false);
        return config;
    }

    /**
     * 保存最后一次连接的机器人信息
     * @param context
     * @param robotVo
     */
    public void saveLastConnectRobotToLocal(Context context, RobotVo robotVo){
        // A null robot is ignored. An older last-connected entry stays in place until
        // deleteLastConnectRobotFromLocal removes it.
        if(robotVo != null){
            String jsonString = JsonUtils.objectToJson(robotVo);
            LocalDataService.getInstance().saveLocalData(context, LAST_CONNECT_ROBOT_KEY, jsonString);
        }
    }

    /**
     * 获取最后一次连接的机器人信息
     * @param context
     * @return
     */
    public RobotVo getLastConnectRobotFromLocal(Context context){
        RobotVo robotVo = null;
        // Reads the single app-wide key, not a per-user one. Returns null when nothing has been
        // saved or the stored text is empty.
        String jsonString = LocalDataService.getInstance().getLocalStringData(context, LAST_CONNECT_ROBOT_KEY);
        if(StringUtils.isNotEmpty(jsonString)){
            robotVo = JsonUtils.jsonToObject(jsonString,RobotVo.class);
        }

        return robotVo;
    }

    /**
     * 删除最后一次连接的机器人信息
     * @param context
     * @param username
     */
    public void deleteLastConnectRobotFromLocal(Context context, String username){
        // The username only decides whether the delete runs. The entry itself is the single
        // app-wide key, so an empty username leaves it in place.
        if(StringUtils.isNotEmpty(username)){
            LocalDataService.getInstance().deleteLocalData(context, LAST_CONNECT_ROBOT_KEY);
        }
    }

    /**
     * 存入缓存机器人列表
     * @param context
     * @param robotVoList
     */
    public void saveRobotCacheArrayToLocal(Context context, List<RobotVo> robotVoList){
        // A null list goes straight to the serializer. saveRobotVoListToLocal, by contrast, swaps
        // null for an empty list before storing.
        String jsonString = JsonUtils.objectToJson(robotVoList);
        LocalDataService.getInstance().saveLocalData(context, ROBOT_CACHE_ARRAY_KEY, jsonString);
    }

    /**
     * 读取缓存机器人列表
     * @param context
     * @return
     */
    public List<RobotVo> getRobotCacheArrayFromLocal(Context context){
        String jsonString = LocalDataService.getInstance().getLocalStringData(context, ROBOT_CACHE_ARRAY_KEY);

        // Parses whatever is stored without checking for empty text, so what comes back for a
        // missing key depends on JsonUtils.jsonToArray.
        List<RobotVo> robotVoList = JsonUtils.jsonToArray(jsonString, new TypeToken<List<RobotVo>>(){});
        return robotVoList;
    }

    /**
     * 是否播放休眠视频
     * @param context
     * @param isPlay
     */
    public void saveIsPlaySleepVideoToLocal(Context context, boolean isPlay){
        // Stored as a boolean. getIsPlaySleepVideoFromLocal reads it with the one-argument boolean
        // getter, so an unset value takes that getter's default.
        LocalDataService.getInstance().saveLocalData(context, CACHE_VALUE_PLAY_VEDIO_WHEN_SLEEP, isPlay);
    }

    public boolean getIsPlaySleepVideoFromLocal(Context context){
        return LocalDataService.getInstance().getLocalBooleanData(context, CACHE_VALUE_PLAY_VEDIO_WHEN_SLEEP);
    }

    /**
     * 是否播放休眠短信
     * @param context
     * @param isPlay
     */
    public void saveIsPlaySleepWordToLocal(Context context, boolean isPlay){
        // Same pattern as the sleep video flag, under its own key, read back by
        // getIsPlaySleepWordFromLocal.
        LocalDataService.getInstance().saveLocalData(context, CACHE_VALUE_PLAY_SLEEP_WORD, isPlay);
    }

    public boolean getIsPlaySleepWordFromLocal(Context context){
        return LocalDataService.getInstance().getLocalBooleanData(context, CACHE_VALUE_PLAY_SLEEP_WORD);
    }

    /**
     * 根据机器人名从服务端获取机器人信息
     * @param username
     * @param robotName
     * @return
     */
    public RobotVoResult getRobotByRobotNameFromServer(String username, String robotName){
        // An empty robot name returns code 80000 without a request. The username is not checked
        // and is sent as given.
        if(StringUtils.isEmpty(robotName)){
            return new RobotVoResult(80000);
        }

        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("userName",username);
        parameters.put("name", robotName);
        // Sends the current locale language under e and the login id from LoginInfo under l,
        // alongside the two names.
        parameters.put("e", LocalUtils.getCurrentLanguage());
        parameters.put("l", LoginInfo.getInstance().getLoginUuid());

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/findRobotByName.action", parameters);
        // Any reply with a non-empty body is parsed, whatever its status code. A null or empty
        // reply gives a result with code 90000.
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(),RobotVoResult.class);
        }

        return new RobotVoResult(90000);
    }

    /**
     * Serial-number lookup: an empty number returns code 80000. Only sn and the locale language
     * are sent, with no login fields.
     */
    public RobotVoResult getRobotBySerialNumberFromServer(String serialNumber){
        if(StringUtils.isEmpty(serialNumber))
            return new RobotVoResult(80000);

        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("sn", serialNumber);
        parameters.put("e", LocalUtils.getCurrentLanguage());

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/findRobotBySerialNumber.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(),RobotVoResult.class);
        }

        return new RobotVoResult(90000);
    }

    /**
     * 保存本地机器人鉴权列表
     * @param context
     * @param robotVoList
     */
    public void saveRobotVoListToLocal(Context context, List<RobotVo> robotVoList){
        if(context != null){
            // A null list is stored as an empty list, so the reader below finds list JSON after
            // any save through this method.
            String jsonString = JsonUtils.objectToJson(robotVoList == null ? new ArrayList<RobotVo>() : robotVoList);
            LocalDataService.getInstance().saveLocalData(context,LOCAL_ROBOT_LIST, jsonString);
        }
    }

    /**
     * 获取本地机器人鉴权列表
     * @param context
     * @return
     */
    public List<RobotVo> getRobotVoListByUsernameFromLocal(Context context){
        List<RobotVo> robotVoList = null;

        if(context != null){
            String jsonString = LocalDataService.getInstance().getLocalStringData(context, LOCAL_ROBOT_LIST);
            if(StringUtils.isNotEmpty(jsonString)){
                robotVoList = JsonUtils.jsonToArray(jsonString,new TypeToken<List<RobotVo>>(){});
            }
        }

        // Never returns null. A null context, a missing entry or a parse that yields null all give
        // a new empty list.
        return robotVoList == null ? new ArrayList<RobotVo>() : robotVoList;
    }

    /**
     * An empty username returns code 80000. Otherwise it sends the username, the version as a
     * decimal string under rvn, and the login id.
     */
    public RobotDefaultInfoResult loadRobotDefaultInfoWithUserNameForServer(String username, int version){
        if(StringUtils.isEmpty(username)){
            return new RobotDefaultInfoResult(80000);
        }

        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("u",username);
        parameters.put("rvn", String.valueOf(version));
        parameters.put("l", LoginInfo.getInstance().getLoginUuid());

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/loadRobotDefaultInfo.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(), RobotDefaultInfoResult.class);
        }

        return new RobotDefaultInfoResult(90000);
    }

    /**
     * 根据机器人版本创建出厂设置默认信息
     * @param robotVersion
     * @return
     */
    public RobotDefaultInfo initRobotDefaultInfo(int robotVersion){
        // Picks defaults by version range, checked in this order: exactly 1001, 1002–1799,
        // 1800–1899, 1900–1999, exactly 2000, then 2001–2999. Any other version, such as 1000 or
        // 3000, gives null. For example, 1850 gives top 40.0, the four other infra values 20.0,
        // max 12.3 and min 9.7.
        RobotDefaultInfo robotDefaultInfo = new RobotDefaultInfo();
        // Version 1001 is the only case with 25.0 for the four infra values and with no top value
        // set.
        if(robotVersion == 1001){
            robotDefaultInfo.setBackInfra(25.0);
            robotDefaultInfo.setFrontInfra(25.0);
            robotDefaultInfo.setLeftFrontInfra(25.0);
            robotDefaultInfo.setRightFrontInfra(25.0);
            robotDefaultInfo.setRobotVersion(robotVersion);
            robotDefaultInfo.setMaxVol(12.3);
            robotDefaultInfo.setMinVol(9.7);
        }else if(robotVersion >= 1002 && robotVersion < 1800){
            robotDefaultInfo.setBackInfra(20.0);
            robotDefaultInfo.setFrontInfra(20.0);
            robotDefaultInfo.setLeftFrontInfra(20.0);
            robotDefaultInfo.setRightFrontInfra(20.0);
            robotDefaultInfo.setRobotVersion(robotVersion);
            robotDefaultInfo.setMaxVol(12.3);
            robotDefaultInfo.setMinVol(9.7);
        }else if(robotVersion >= 1800 && robotVersion < 1900){
            robotDefaultInfo.setTopInfra(40.0);
            robotDefaultInfo.setBackInfra(20.0);
            robotDefaultInfo.setFrontInfra(20.0);
            robotDefaultInfo.setLeftFrontInfra(20.0);
            robotDefaultInfo.setRightFrontInfra(20.0);
            robotDefaultInfo.setRobotVersion(robotVersion);
            robotDefaultInfo.setMaxVol(12.3);
            robotDefaultInfo.setMinVol(9.7);
        }else if(robotVersion >= 1900 && robotVersion < 2000){
            robotDefaultInfo.setTopInfra(40.0);
            robotDefaultInfo.setBackInfra(20.0);
            robotDefaultInfo.setFrontInfra(20.0);
            robotDefaultInfo.setLeftFrontInfra(20.0);
            robotDefaultInfo.setRightFrontInfra(20.0);
            robotDefaultInfo.setRobotVersion(robotVersion);
            robotDefaultInfo.setMaxVol(8.2);
            robotDefaultInfo.setMinVol(6.5);
        }else if(robotVersion == 2000){
            robotDefaultInfo.setTopInfra(40.0);
            robotDefaultInfo.setBackInfra(20.0);
            robotDefaultInfo.setFrontInfra(20.0);
            robotDefaultInfo.setLeftFrontInfra(20.0);
            robotDefaultInfo.setRightFrontInfra(20.0);
            robotDefaultInfo.setRobotVersion(robotVersion);
            robotDefaultInfo.setMaxVol(12.3);
            robotDefaultInfo.setMinVol(9.7);
        }else if(robotVersion >= 2001 && robotVersion < 3000){
            robotDefaultInfo.setTopInfra(40.0);
            robotDefaultInfo.setBackInfra(20.0);
            robotDefaultInfo.setFrontInfra(20.0);
            robotDefaultInfo.setLeftFrontInfra(20.0);
            robotDefaultInfo.setRightFrontInfra(20.0);
            robotDefaultInfo.setRobotVersion(robotVersion);
            robotDefaultInfo.setMaxVol(16.0);
            robotDefaultInfo.setMinVol(13.0);
        }else{
            // Callers must handle null for any version outside the ranges above.
            robotDefaultInfo = null;
        }

        return robotDefaultInfo;
    }

    /**
     * 保存机器人配置信息到服务端
     * @param username
     * @param robotName
     * @param robotSpeedType
     * @param autoInfra
     * @param usbChargingType
     * @return
     */
    public HandleResult saveRobotConfigToServer(String username, String robotName,
                                                int robotSpeedType, boolean autoInfra,
                                                int usbChargingType , boolean roboticCharge,
                                                boolean activie){
        // An empty username or robot name returns code 80000 before any parameters are built.
        if(StringUtils.isEmpty(username) || StringUtils.isEmpty(robotName)){
            return new HandleResult(80000);
        }

        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("u",username);
        parameters.put("l", LoginInfo.getInstance().getLoginUuid());
        parameters.put("r", robotName);

        // Booleans are sent as the strings 1 and 0, and the two int types as decimal text. For
        // example, speed 0, auto infra true and USB type 1 become s=0, e=1 and b=1.
        String autoInfraStr = autoInfra ? "1" : "0";
        String roboticChargeString = roboticCharge ? "1" : "0";
        String activieString = activie ? "1" : "0";

        parameters.put("s", String.valueOf(robotSpeedType));
        parameters.put("e", autoInfraStr);
        parameters.put("b", String.valueOf(usbChargingType));
        parameters.put("c", roboticChargeString);
        parameters.put("lq", activieString);

        // Posts to the _2 config path. loadRobotConfigFromServer reads from the matching _2 load
        // path.
        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/updateRobotConfig_2.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
        }
        return new HandleResult(90000);
    }

    /**
     * 保存机器人配置信息到服务端
     * @return
     */
    public HandleResult saveRobotSettingToServer(String robotSerialNumber, String settingType, String settingValue){
        // All three strings must be non-empty, or the call returns code 80000. The request goes to
        // a cloudservice path, unlike most calls here, which use cloudserver.
        if(StringUtils.isEmpty(robotSerialNumber) || StringUtils.isEmpty(settingType) || StringUtils.isEmpty(settingValue)){
            return new HandleResult(80000);
        }

        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("sn",robotSerialNumber);
        parameters.put("st", settingType);
        parameters.put("sv", settingValue);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudservice/saveRobotSetting.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
        }
        return new HandleResult(90000);
    }

    /**
     * 从服务端获取控制权信息
     * @param serialNumber
     * @return
     */
    public ControlRobotInfoResult getControlRobotInfo(String serialNumber) {
        // No guard here: the serial number goes into the map unchecked, and an empty reply gives
        // code 90000.
        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("sn", serialNumber);

        HttpResult mHttpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "controlrobot/loadControlRobotInfo.action",parameters);
        if(mHttpResult != null && !StringUtils.isEmpty(mHttpResult.getEntity())){
            return JsonUtils.jsonToObject(mHttpResult.getEntity(), ControlRobotInfoResult.class);
        }
        return new ControlRobotInfoResult(90000);
    }

    /**
     * Sends the login username, the login id, the serial number and the mode, with the Chinese
     * text under az and the English text under ae. None of the inputs are checked.
     */
    public HandleResult saveQuestionMatchMode(String username,String robotSerialNumber,String question_mode,String question_zh,String question_en){
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("un",username);
        parameters.put("lu", LoginInfo.getInstance().getLoginUuid());
        parameters.put("sn", robotSerialNumber);
        parameters.put("qm", question_mode);
        parameters.put("az", question_zh);
        parameters.put("ae", question_en);

        HttpResult mHttpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/saveQuestionMatchMode.action",parameters);

        if(mHttpResult != null && !StringUtils.isEmpty(mHttpResult.getEntity())){
            return JsonUtils.jsonToObject(mHttpResult.getEntity(), HandleResult.class);
        }

        return new HandleResult(90000);
    }

    /**
     * 从服务端获取机器人配置信息
     * @return
     */
    public RobotConfigVoResult loadRobotConfigFromServer(String username, String robotName){
        // An empty username or robot name returns code 80000. Otherwise the call sends both names
        // with the login id and parses the reply as a config result.
        if(StringUtils.isEmpty(username) || StringUtils.isEmpty(robotName)){
            return new RobotConfigVoResult(80000);
        }

        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("u",username);
        parameters.put("r", robotName);
        parameters.put("l", LoginInfo.getInstance().getLoginUuid());

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/loadRobotConfig_2.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(), RobotConfigVoResult.class);
        }
        return new RobotConfigVoResult(90000);
    }

    /**
     * 从服务端获取机器人配置信息
     * @param robotSerialNumber
     * @return
     */
    public RobotSettingResult loadRobotSettingFromServer(String robotSerialNumber) {
        // An empty serial number returns code 80000. The reply is parsed as the same
        // RobotSettingResult type that the local setting methods store as JSON.
        if(StringUtils.isEmpty(robotSerialNumber)){
            return new RobotSettingResult(80000);
        }

        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("sn",robotSerialNumber);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudservice/loadRobotSetting.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(), RobotSettingResult.class);
        }
        return new RobotSettingResult(90000);
    }

    /**
     * Posts an empty parameter map and parses the reply body into the result type. These key and
     * token getters differ only in path and result class.
     */
    public MicrosoftResult getMicrosoftFromServer(){
        Map<String ,String > parameters = new HashMap<String, String>();

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/getMicrosoftInfo.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(), MicrosoftResult.class);
        }

        return new MicrosoftResult(90000);
    }

    /**
     * Same empty-map request as above, for the speech service key path, with the same fallback of
     * code 90000.
     */
    public MicrosoftResult getMicrosoftSpeechServiceKeyFromServer(){
        Map<String ,String > parameters = new HashMap<String, String>();

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/getMicrosoftSpeechServiceKey.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(), MicrosoftResult.class);
        }

        return new MicrosoftResult(90000);
    }

    /**
     * Same empty-map request for the speech service token path.
     */
    public MicrosoftResult getMicrosoftSpeechServiceTokenFromServer() {
        Map<String, String> parameters = new HashMap<String, String>();

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/getMicrosoftSpeechServiceToken.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            return JsonUtils.jsonToObject(httpResult.getEntity(), MicrosoftResult.class);
        }

        return new MicrosoftResult(90000);
    }

    /**
     * Same empty-map pattern, but the reply is parsed into GoogleResult.
     */
    public GoogleResult getGoogleSpeechServiceTokenFromServer() {
        Map<String, String> parameters = new HashMap<String, String>();

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/getGoogleSpeechServiceToken.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            return JsonUtils.jsonToObject(httpResult.getEntity(), GoogleResult.class);
        }

        return new GoogleResult(90000);
    }

    /**
     * Both the robot name and the quantity must be non-empty. The username and login id come from
     * LoginInfo, not from parameters.
     */
    public HandleResult saveRobotBattery(String robotName, String quantity){
        if(StringUtils.isEmpty(robotName) || StringUtils.isEmpty(quantity)){
            return new HandleResult(80000);
        }

        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("u", LoginInfo.getInstance().getUsername());
        parameters.put("l", LoginInfo.getInstance().getLoginUuid());
        parameters.put("n", robotName);
        parameters.put("q", quantity);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/updateRobotElectricQuantity.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
        }

        return new HandleResult(90000);
    }

    /**
     * An empty robot name returns code 80000. The robot name goes under ru, alongside the login
     * username and id.
     */
    public HandleResult unBindRobot(String robotName){
        if(StringUtils.isEmpty(robotName)){
            return new HandleResult(80000);
        }

        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("u", LoginInfo.getInstance().getUsername());
        parameters.put("l", LoginInfo.getInstance().getLoginUuid());
        parameters.put("ru", robotName);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/unbindRobot.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
        }

        return new HandleResult(90000);
    }

    /**
     * Clears the server copy only. The locally stored password is removed separately by
     * clearLockPasswordFromLocal.
     */
    public HandleResult clearLockPassword(String robotName){
        if(StringUtils.isEmpty(robotName)){
            return new HandleResult(80000);
        }

        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("a", LoginInfo.getInstance().getUsername());
        parameters.put("l", LoginInfo.getInstance().getLoginUuid());
        parameters.put("r", robotName);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/clearRobotLockPassword.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
        }

        return new HandleResult(90000);
    }

    /**
     * 保存机器人本地电量信息
     * @param context
     * @param robotName
     * @param quantity
     */
    public void saveLocalBattery(Context context, String robotName, String quantity){
        // Returns silently on a null context or an empty name or quantity.
        if(context == null)
            return;
        if(StringUtils.isEmpty(robotName) || StringUtils.isEmpty(quantity))
            return;
        String key = robotName + ROBOT_BATTERY_KEY;
        // Stored under the current login username, so the matching read must run while the same
        // user is logged in.
        LocalDataService.getInstance().saveLocalData(context, LoginInfo.getInstance().getUsername(), key, quantity);
    }

    /**
     * 获取本地保存的机器人电量信息
     * @param context
     * @param robotName
     * @return
     */
    public String getRobotBatteryFromLocal(Context context, String robotName){
        String quantity = null;
        if(context == null)
            return quantity;
        if(StringUtils.isEmpty(robotName))
            return quantity;
        String key = robotName + ROBOT_BATTERY_KEY;
        // Looked up under the current login username, so a value saved while another user was
        // logged in is not found here.
        quantity = LocalDataService.getInstance().getLocalStringData(context, LoginInfo.getInstance().getUsername(), key);

        // A missing or empty value reads as the string 0. A null context or empty name returns
        // null from the checks above instead.
        if(StringUtils.isEmpty(quantity))
            quantity = "0";

        return quantity;
    }

    public void saveRobotDefaultInfoToLocal(Context context, int robotVersion,RobotDefaultInfo robotDefaultInfo){
        if(context == null)
            return;
        if(robotDefaultInfo == null)
            return;
        // The version number is put in front of the key constant, so every version keeps its own
        // default info entry.
        String key = robotVersion + ROBOT_DEFAULT_INFO_KEY;
        String configStr = JsonUtils.objectToJson(robotDefaultInfo);

        LocalDataService.getInstance().saveLocalData(context, key, configStr);
    }

    public RobotDefaultInfo getRobotDefaultInfoFromLocal(Context context, int robotVersion){
        if(context == null)
            return null;

        // Returns null for a null context or when nothing is stored for this version. It does not
        // fall back to initRobotDefaultInfo.
        String key = robotVersion + ROBOT_DEFAULT_INFO_KEY;
        RobotDefaultInfo robotDefaultInfo = null;
        String defaultInfoJsonString = LocalDataService.getInstance().getLocalStringData(context, key);
        if(StringUtils.isNotEmpty(defaultInfoJsonString)){
            robotDefaultInfo = JsonUtils.jsonToObject(defaultInfoJsonString, RobotDefaultInfo.class);
        }

        return robotDefaultInfo;
    }

    /***
     * 获取所有地图 包括默认地图 已经地图下的所有区域 默认点
     * @param robotName
     */
    public IndoorMapVoListResult mapAndMapAreaLoad(String robotName){
        // Sends the login username and id with the robot name. loadMapList, by contrast, sends
        // only the name under sn.
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "indoormap/indoorMapMapAndTargetPointLoadSupportMore.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            IndoorMapVoListResult result =  JsonUtils.jsonToObject(httpResult.getEntity(),IndoorMapVoListResult.class);
            // Logs the raw reply body at debug level before returning the parsed result.
            Log.d("RobotService","indoorMapMapAndTargetPointLoad result == "+httpResult.getEntity());
            return result;
        }
        return new IndoorMapVoListResult(90000);
    }

    /**
     * No login fields and no input check. The robot name goes under sn to the map list path.
     */
    public IndoorMapVoListResult loadMapList(String robotName){
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("sn", robotName);
        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "indoormap/loadIndoorMapList.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            IndoorMapVoListResult result =  JsonUtils.jsonToObject(httpResult.getEntity(),IndoorMapVoListResult.class);
            Log.d("RobotService","indoorMapMapAndTargetPointLoad result == "+httpResult.getEntity());
            return result;
        }
        return new IndoorMapVoListResult(90000);
    }

    /**
     * 根据地图id 删除该地图
     * @param robotName 机器人唯一标识
     * @param mapId 要删除的地图id
     * @return 删除结果
     */
    public IndoorMapVoListResult deleteMap(String robotName,String mapId) {
        // Sends the login username under un and the login id under lu, with the robot under ru and
        // the map id under mi. The reply is parsed as a map list result.
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String, String> parameters = new HashMap<String, String>();

        parameters.put("un", loginUsername);
        parameters.put("lu", loginUuid);
        parameters.put("ru", robotName);
        parameters.put("mi", mapId);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "indoormap/indoorMapMapDelete.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            IndoorMapVoListResult result = JsonUtils.jsonToObject(httpResult.getEntity(), IndoorMapVoListResult.class);
            Log.d("RobotService", "indoorMapMapAndTargetPointLoad result == " + httpResult.getEntity());
            return result;
        }
        return new IndoorMapVoListResult(90000);
    }

    /**
     * 根据地图id 设置该地图为默认地图
     * @param robotName
     * @param mapId
     * @return
     */
    public IndoorMapVoListResult switchDefaultMap(String robotName,String mapId) {
        // Same parameters as deleteMap, but posted to the switch-default path.
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String, String> parameters = new HashMap<String, String>();

        parameters.put("un", loginUsername);
        parameters.put("lu", loginUuid);
        parameters.put("ru", robotName);
        parameters.put("mi", mapId);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "indoormap/indoorMapMapSwitchDefault.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            IndoorMapVoListResult result = JsonUtils.jsonToObject(httpResult.getEntity(), IndoorMapVoListResult.class);
            Log.d("RobotService", "switchDefaultMap result == " + httpResult.getEntity());
            return result;
        }
        return new IndoorMapVoListResult(90000);
    }

    /**
     * 缓存地图和点
     * @param context
     * @param indoorMapVoListResult
     */
    public void saveMapAndTargetPointToLocal(Context context,IndoorMapVoListResult indoorMapVoListResult){
        // A null result deletes the cached entry, so loadMapAndTargetPointFromLocal returns null
        // afterwards.
        if(indoorMapVoListResult != null){
            String configStr = JsonUtils.objectToJson(indoorMapVoListResult);
            LocalDataService.getInstance().saveLocalData(context,MAP_TARGET_POINT_KEY,configStr);
        }else{
            LocalDataService.getInstance().deleteLocalData(context,MAP_TARGET_POINT_KEY);
        }
    }

    /**
     * 从本地缓存读取地图和点
     * @param context
     */
    public IndoorMapVoListResult loadMapAndTargetPointFromLocal(Context context){
        // Returns null when nothing is stored. Otherwise it parses the JSON written by
        // saveMapAndTargetPointToLocal.
        String infoJson = LocalDataService.getInstance().getLocalStringData(context,MAP_TARGET_POINT_KEY);
        if(StringUtils.isNotEmpty(infoJson)){
            return JsonUtils.jsonToObject(infoJson,IndoorMapVoListResult.class);
        }
        return null;
    }

    /**
     * 服务器控制机器人移动去指定点
     *
     * @param robotName
     * @param mapId  地图id
     * @param targetPointId 点id
     * @return
     */
    public HandleResult controlRobotMove(String robotName, String mapId,String targetPointId){
        // Sends the map id under s and the target point id under t, with no input checks.
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        parameters.put("s",mapId);
        parameters.put("t", targetPointId);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/robotNavControlRobotMove.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","controlRobotMove result == "+httpResult.getEntity());
            return result;
        }

        return new HandleResult(90000);
    }

    /**
     * 通过坐标 让机器人移动去指定坐标
     * @param robotName
     * @param targetX
     * @param targetY
     * @return
     */
    public HandleResult controlRobotMoveTargetCoordinate(String robotName, int targetX,int targetY){
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        // Coordinates are sent as decimal strings, so 120 and -35 become tx=120 and ty=-35.
        parameters.put("tx", targetX+"");
        parameters.put("ty",targetY + "");

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/robotNavControlRobotMoveTargetCoordinate.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","controlRobotMoveTargetCoordinate result == "+httpResult.getEntity());
            return result;
        }

        return new HandleResult(90000);
    }

    /**
     * 控制机器人开始巡航
     *
     * @param robotName
     * @param cruiseId
     * @param cruisePointId
     * @param openCamera
     * @param topCameraCount
     * @param cornerCameraCount
     * @param speedPoint
     * @param circulator
     * @return
     */
    public HandleResult controlRobotCruise(String robotName, String cruiseId, String cruisePointId,
                                           boolean openCamera, int topCameraCount,
                                           int cornerCameraCount, int speedPoint, boolean circulator) {
        // Sends the plan id under pi and the cruise point id under cpi, with the login username,
        // login id and robot name.
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("u", loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        parameters.put("pi", cruiseId);
        parameters.put("cpi", cruisePointId);

        // The camera and loop flags become 1 or 0. The two camera counts and the speed index are
        // sent as decimal strings.
        String sctOpen = openCamera ? "1" : "0";
        String isCirculator = circulator ? "1" : "0";
        parameters.put("sct", sctOpen);
        parameters.put("tcc", String.valueOf(topCameraCount));
        parameters.put("ccc", String.valueOf(cornerCameraCount));
        parameters.put("ct", isCirculator);
        parameters.put("si", speedPoint + "");

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/robotNavControlRobotCruise.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            Log.d("RobotService", "controlRobotCruise result == " + httpResult.getEntity());
            return result;
        }

        return new HandleResult(90000);
    }

    /**
     * Only the robot name goes under sn. The reply is logged and parsed as a cruise record result.
     */
    public CruiseRecordVoResult loadNewestCruiseRecord(String robotName){
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("sn", robotName);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/loadNewestCruiseRecord.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            CruiseRecordVoResult result = JsonUtils.jsonToObject(httpResult.getEntity(),CruiseRecordVoResult.class);
            Log.d("RobotService","loadNewestCruiseRecord result == "+httpResult.getEntity());
            return result;
        }
        return new CruiseRecordVoResult(90000);
    }

    /**
     * Sends only the login fields and the robot name to the start-cruise path.
     */
    public HandleResult controlRobotStartCruise(String robotName){
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/robotNavControlRobotStartCruise.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","controlRobotCruise result == "+httpResult.getEntity());
            return result;
        }

        return new HandleResult(90000);
    }

    /**
     * Serial-number variant with no login fields. The camera flag goes under ct and the top camera
     * count under cc, keys that differ from those in controlRobotCruise.
     */
    public HandleResult controlRobotStartCruiseBySerialNumber(String robotSerialNumber, String planId,
                                                              boolean openCamera,
                                                              int topCameraCount){
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("sn",robotSerialNumber);
        parameters.put("pi", planId);
        String cameraOpen = openCamera ? "1" : "0";
        parameters.put("ct", cameraOpen);
        parameters.put("cc", String.valueOf(topCameraCount));

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/controlRobotToCruise.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","controlRobotCruise result == "+httpResult.getEntity());
            return result;
        }

        return new HandleResult(90000);
    }

    /**
     * 服务器控制机器人扫面地图 将机器人扫面到的地图保存到服务器上
     * @param robotName 机器人唯一标识
     * @param scanId 切换后的下一个扫面地图的id
     * @return
     */
    public HandleResult controlRobotScanMap(String robotName,String scanId){
        // Sends the scan id under s with the login fields and robot name.
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        parameters.put("s",scanId);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/robotNavControlRobotScanMap.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","controlRobotScanMap result == "+httpResult.getEntity());
            return result;
        }
        return new HandleResult(90000);
    }

    /**
     * 服务器控制机器人停止导航服务 停止移动
     * @param robotName
     * @return
     */
    public HandleResult controlRobotStopNavigation(String robotName){
        // Stop by robot name, with login fields. The serial-number variant below sends only sn to
        // a different path.
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/robotNavControlRobotStopNavigate.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","controlRobotStopNavigation result == "+httpResult.getEntity());
            return result;
        }
        return new HandleResult(90000);
    }

    /**
     * Sends only the serial number under sn. An empty reply gives code 90000.
     */
    public HandleResult controlRobotStopNavigationBySerialNumber(String robotSerialNumber){
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("sn",robotSerialNumber);
        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP +"robotnavigation/controlRobotToStop.action",parameters);

        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","controlRobotStopNavigationBySerialNumber result == "+httpResult.getEntity());
            return result;
        }
        return new HandleResult(90000);

    }

    /**
     * Pause and resume send the serial number under the key robot to backrobotnav paths, and they
     * return CommonResult rather than HandleResult.
     */
    public CommonResult controlRobotPauseNavigation(String robotSerialNumber){
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("robot", robotSerialNumber);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "backrobotnav/controlRobotNavPause.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            CommonResult result = JsonUtils.jsonToObject(httpResult.getEntity(), CommonResult.class);
            Log.d("RobotService", "controlRobotPauseNavigation result == " + httpResult.getEntity());
            return result;
        }
        return new CommonResult(90000);
    }

    /**
     * Mirrors the pause call on the resume path.
     */
    public CommonResult controlRobotResumeNavigation(String robotSerialNumber){
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("robot", robotSerialNumber);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "backrobotnav/controlRobotNavResume.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            CommonResult result = JsonUtils.jsonToObject(httpResult.getEntity(), CommonResult.class);
            Log.d("RobotService", "controlRobotResumeNavigation result == " + httpResult.getEntity());
            return result;
        }
        return new CommonResult(90000);
    }


    /**
     * 服务器控制机器人去充电
     * @param robotName
     * @param mapId
     * @return
     */
    public HandleResult controlRobotCharge(String robotName,String mapId,String targetPoindId){
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        // Logs the robot, map and target point ids before posting, for tracing charge requests.
        Log.d("RobotService", "控制机器人去充电 robotUsername == " + robotName + "mapId == " + mapId + "targetPointId ==  " + targetPoindId);
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        parameters.put("mi", mapId);
        parameters.put("ti", targetPoindId);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/controlRobotToCharge.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","controlRobotCharge result == "+httpResult.getEntity());
            return result;
        }

        return new HandleResult(90000);
    }

    /**
     * 发送保存地图信息的请求到服务器
     * @param robotMac 地图编号 由于mac地址是机器人的唯一标示
     * @param width 地图宽
     * @param height 地图高
     * @return
     */
    public HandleResult sendMapToServer(String robotMac,int width,int height){
        // The robot identifier goes under i and the map size under x and y, as decimal strings.
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();

        parameters.put("u", loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("i", robotMac);
        parameters.put("x", width + "");
        parameters.put("y",height + "");

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "indoormap/indoorMapMapSaveOrUpdate.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","sendMapToServer result == "+httpResult.getEntity());
            return result;
        }

        return new HandleResult(90000);
    }

    /**
     * 下载地图
     * @param absolutePath 地图地址
     */
    public void downloadMap(String absolutePath, AsyncTaskCallbackListener asyncTaskCallbackListener){
        // Starts the background task and returns at once. The bitmap, or null, reaches the
        // listener later through onPostExecute.
        AsyncDownloadMapTask asyncDownloadMapTask = new AsyncDownloadMapTask(asyncTaskCallbackListener);
        asyncDownloadMapTask.executeTask(new String[]{absolutePath});
    }
    /**
     * 下载地图
     * @return
     */
    private class AsyncDownloadMapTask extends BaseAsyncTask<String ,Integer, Bitmap> {

        /**
         * Receives the bitmap when the task ends. If it is null, the result is dropped.
         */
        private AsyncTaskCallbackListener listener;

        public AsyncDownloadMapTask(AsyncTaskCallbackListener orderCancelListener) {
            this.listener = orderCancelListener;
        }


        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first parameter is used. downloadMap always passes a single path.
            String absolutePath = params[0];
            Bitmap bitmap = null;
            if(!StringUtils.isEmpty(absolutePath)){
                // The cache file name is the text after the last slash, so a path ending in
                // maps/floor2.png is cached as floor2.png. Two paths with the same last part share
                // one cache file.
                String[] split = absolutePath.split("/");
                String s = split[split.length - 1];
                // A cached file that decodes skips the network request entirely.
                bitmap = getDiskBitmap(s);

                if(bitmap != null){
                    Log.d("navigate","本地有bitmap 直接return");
                    return bitmap;
                }
                HttpGet getRequest = new HttpGet(absolutePath);
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse execute = httpClient.execute(getRequest);
                    // Only status 200 is decoded. Any other status leaves bitmap null.
                    if(execute.getStatusLine().getStatusCode() == 200){
                        InputStream inputStream = execute.getEntity().getContent();
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        // A body that does not decode to an image is not saved, so the cache only
                        // receives decoded images.
                        if(bitmap != null)
                            saveImageToSDCard(bitmap,s);
                        inputStream.close();

                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path out of the try, including exceptions, and releases the
                    // client's connections.
                    httpClient.getConnectionManager().shutdown();
                }
            }
            // Null when the path is empty, the request fails, the status is not 200 or the body is
            // not an image.
            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs after the background work and hands the result to the listener when one was
            // given.
            super.onPostExecute(result);
            if(listener != null){
                listener.onResult(result);
            }
        }

        /**
         * 保存图片到本地
         * @param bmp
         * @param picName
         */
        private void saveImageToSDCard(Bitmap bmp,String picName) {
            // Builds the same download folder path that getDiskBitmap reads from.
            String sdCardPath = getSavePath();
            File file = new File(sdCardPath);
            // mkdir creates only the last folder, so this depends on the external storage root
            // already existing.
            if (!file.exists()) {
                file.mkdir();
            }
            File imgFile = new File(getSavePath(), picName);
            // Removes an older copy first, so the new image replaces it.
            if (imgFile.exists()) {
                imgFile.delete();
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(imgFile);
                // PNG is lossless, so the quality value of 100 does not change the output. The
                // stream is flushed and closed only when compress returns normally.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private Bitmap getDiskBitmap(String picName) {
            File file = null;
            Bitmap bitmap = null;
            try {
                // 取SDCard图片路径做显示
                file = new File(getSavePath(), picName);
                // Returns null when no file exists or decoding fails. Any exception is caught and
                // printed.
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }


        /********************************** 获取SD卡保存文件夹路径 **************************************/
        private String getSavePath() {
            // Saving and reading both build this download folder under the external storage root,
            // so they always agree on the location.
            String sdPath = Environment.getExternalStorageDirectory() + "/";

            return sdPath + "download/";
        }
    }

    /**
     * Sends the serial number under sn and the start index under os as a decimal string, with no
     * input checks.
     */
    public DeliveryTaskPageListResult loadDeliveryTaskListWithRobotSerialNumber(String robotSerialNumber, int startIndex){
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("sn", robotSerialNumber);
        parameters.put("os", String.valueOf(startIndex));
        // Logs the parameter map before posting, and the reply body after parsing.
        Log.d("RobotService","loadDeliveryTaskListWithRobotSerialNumber parameters == "+parameters.toString());

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "deliveryrobot/loadDeliveryTaskList.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            DeliveryTaskPageListResult result = JsonUtils.jsonToObject(httpResult.getEntity(),DeliveryTaskPageListResult.class);
            Log.d("RobotService","loadDeliveryTaskListWithRobotSerialNumber result == "+httpResult.getEntity());
            return result;
        }
        return new DeliveryTaskPageListResult(90000);
    }

    /**
     * Sends the point JSON under p, the map id under m and the scene id under s, with the login
     * fields and robot name.
     */
    public RobotTargetPointVoResult indoorMapTargetPointSaveOrUpdate(String robotName, String targetPointJson, String sceneId, String mapId){
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        parameters.put("p", targetPointJson);
        parameters.put("m", mapId);
        parameters.put("s", sceneId);
        Log.d("RobotService","indoorMapTargetPointSaveOrUpdate parameters == "+parameters.toString());

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "indoormap/indoorMapTargetPointSaveOrUpdate.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            RobotTargetPointVoResult result = JsonUtils.jsonToObject(httpResult.getEntity(),RobotTargetPointVoResult.class);
            Log.d("RobotService","indoorMapTargetPointSaveOrUpdate result == "+httpResult.getEntity());
            return result;
        }
        return new RobotTargetPointVoResult(90000);
    }

    /**
     * Only the serial number under sn. The reply is parsed as an elevator list.
     */
    public ElevatorListResult loadElevatorListWithRobotSerialNumber(String robotSerialNumber){
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("sn", robotSerialNumber);
        Log.d("RobotService","loadElevatorListWithRobotSerialNumber parameters == "+parameters.toString());

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "elevator/loadElevatorList.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            ElevatorListResult result = JsonUtils.jsonToObject(httpResult.getEntity(),ElevatorListResult.class);
            Log.d("RobotService","loadElevatorListWithRobotSerialNumber result == "+httpResult.getEntity());
            return result;
        }
        return new ElevatorListResult(90000);
    }

    /**
     * Posts the given id under a to the area-delete path and returns the parsed handle result.
     */
    public HandleResult indoorMapTargetPointDelete(String robotName, String areaId){
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        parameters.put("a", areaId);
        Log.d("RobotService","indoorMapTargetPointDelete parameters == "+parameters.toString());

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "indoormap/indoorMapAreaDelete.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","indoorMapTargetPointDelete result == "+httpResult.getEntity());
            return result;
        }
        return new HandleResult(90000);
    }

    /**
     * Sends the point id under p and the coordinates under x and y as decimal strings.
     */
    public HandleResult indoorMapTargetPointCoordinateSaveOrUpdate(String robotName, int x, int y, String targetPointId){
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        parameters.put("p", targetPointId);
        parameters.put("x", x + "");
        parameters.put("y", y + "");
        Log.d("RobotService","indoorMapTargetPointCoordinateSaveOrUpdate parameters == "+parameters.toString());

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "indoormap/indoorMapTargetPointCoordinateSaveOrUpdate.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","indoorMapTargetPointCoordinateSaveOrUpdate result == "+httpResult.getEntity());
            return result;
        }
        return new HandleResult(90000);
    }

    /**
     * Sends the client id under wi. stopPushNavigationInfoToAdmin uses the same parameters on the
     * stop path.
     */
    public HandleResult startPushNavigationInfoToAdmin(String robotName, String clientId){
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        parameters.put("wi", clientId);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/robotNavStartPushNavigationInfoToAdmin.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
        }
        return new HandleResult(90000);
    }

    /**
     * Mirrors the start call on the stop path.
     */
    public HandleResult stopPushNavigationInfoToAdmin(String robotName, String clientId){
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        parameters.put("wi", clientId);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/robotNavStopPushNavigationInfoToAdmin.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            return JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
        }
        return new HandleResult(90000);
    }

    /**
     * Sends the locate text under s. When no body comes back, this overload returns null rather
     * than a result object, so callers must check for null.
     */
    public HandleResult robotNavControlRobotLocate(String robotName, String locateInfo){
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        parameters.put("s", locateInfo);
        Log.d("RobotService","robotNavControlRobotLocate parameters == "+parameters.toString());

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/robotNavControlRobotLocate.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","robotNavControlRobotLocate result == "+httpResult.getEntity());
            return result;
        }
        return null;
    }

    /**
     * Same path as the string overload, but it sends the coordinates under cx and cy and a fixed 0
     * under ag. An empty reply gives code 90000, not null.
     */
    public HandleResult robotNavControlRobotLocate(String robotName, int coordinateX, int coordinateY){
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        String loginUsername = LoginInfo.getInstance().getUsername();
        Map<String ,String > parameters = new HashMap<String, String>();
        parameters.put("u",loginUsername);
        parameters.put("l", loginUuid);
        parameters.put("r", robotName);
        parameters.put("cx", String.valueOf(coordinateX));
        parameters.put("cy", String.valueOf(coordinateY));
        parameters.put("ag", "0");
        Log.d("RobotService","robotNavControlRobotLocate parameters == "+parameters.toString());

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "robotnavigation/robotNavControlRobotLocate.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            Log.d("RobotService","robotNavControlRobotLocate result == "+httpResult.getEntity());
            return result;
        }
        return new HandleResult(90000);
    }

    /**
     * 保存人脸门锁的密码
     * @param context
     * @param lockPassword
     * @param robotName
     */
    public void saveLockPasswordtToLocal(Context context, String lockPassword,String robotName){
        // An empty password is ignored, so saving an empty value does not clear an old one.
        // clearLockPasswordFromLocal removes it.
        if(StringUtils.isNotEmpty(lockPassword))
            LocalDataService.getInstance().saveLocalData(context,robotName + LOCK_PASSWORD_KEY,lockPassword);
    }

    /**
     * 获取人脸门锁的密码
     * @param context
     * @return
     */
    public String getLockPasswordFromLocal(Context context,String robotName){
        // The key is the robot name plus lockPassword, matching the save and clear methods.
        return LocalDataService.getInstance().getLocalStringData(context,robotName+LOCK_PASSWORD_KEY);
    }

    /**
     * 清除人脸门锁的密码
     */
    public void clearLockPasswordFromLocal(Context context,String robotName){
        LocalDataService.getInstance().deleteLocalData(context,robotName+LOCK_PASSWORD_KEY);
    }

    /**
     * 保存人脸门锁的状态
     * @param context
     * @param isLock
     */
    public void saveIsLockToLocal(Context context,boolean isLock){
        // Stored as the text true or false rather than as a boolean, so it must be read back
        // through getIsLockFromLocal.
        LocalDataService.getInstance().saveLocalData(context,IS_LOCK_KEY, String.valueOf(isLock));
    }

    /**
     * 获取人脸门锁的状态
     * @param context
     * @return
     */
    public boolean getIsLockFromLocal(Context context){
        // A missing value reads as false. Boolean.valueOf turns anything other than a
        // case-insensitive true into false.
        String s = LocalDataService.getInstance().getLocalStringData(context, IS_LOCK_KEY);
        if(StringUtils.isNotEmpty(s))
            return Boolean.valueOf(s);
        return false;
    }

    public void saveIsOpenWelcomeWordToLocal(Context context,boolean isOpenWelcomeWord){
        // Stored as text, matching the string read in getIsOpenWelcomeWordFromLocal.
        LocalDataService.getInstance().saveLocalData(context,IS_OPEN_WELCOME_WORD,String.valueOf(isOpenWelcomeWord));
    }

    /**
     * 保存是否同意用户协议
     * @param context
     * @param isAgree
     */
    public void saveIsAgreePadbotUserAgreementToLocal(Context context,boolean isAgree){
        // Stored as a boolean and read with a default of false, so the agreement counts as not
        // accepted until it is saved.
        LocalDataService.getInstance().saveLocalData(context,IS_AGREE_PADBOT_USER_AGREEMENT,isAgree);
    }

    public boolean getIsAgreePadbotUserAgreementToLocal(Context context){
        return LocalDataService.getInstance().getLocalBooleanData(context,IS_AGREE_PADBOT_USER_AGREEMENT,false);
    }

    /**
     * 保存人脸跟踪状态
     * @param context
     * @param isOpenFaceTrack
     */
    public void saveIsOpenFaceTrackToLocal(Context context,boolean isOpenFaceTrack){
        LocalDataService.getInstance().saveLocalData(context,IS_OPEN_FACE_TRACK_KEY,isOpenFaceTrack);
    }

    /**
     * 获取人脸跟踪状态
     * @param context
     */
    public boolean getIsOpenFaceTrackToLocal(Context context){
        // Face tracking defaults to off when nothing is stored.
        return LocalDataService.getInstance().getLocalBooleanData(context,IS_OPEN_FACE_TRACK_KEY,false);
    }

    /**
     * 保存人脸识别开关状态
     * @param context
     * @param isOpenFaceRecognize
     */
    public void saveIsOpenFaceRecognizeToLocal(Context context,boolean isOpenFaceRecognize){
        LocalDataService.getInstance().saveLocalData(context,IS_OPEN_FACE_RECOGNIZE_KEY,isOpenFaceRecognize);
    }

    /**
     * 获取人脸识别开关状态
     * @param context
     */
    public boolean getIsOpenFaceRecognizeToLocal(Context context){
        // Face recognition defaults to on until it is saved as false.
        return LocalDataService.getInstance().getLocalBooleanData(context,IS_OPEN_FACE_RECOGNIZE_KEY,true);
    }

    /**
     * 保存预览状态
     * @param context
     * @param isOpenFacePreview
     */
    public void saveIsOpenFacePreviewToLocal(Context context,boolean isOpenFacePreview){
        LocalDataService.getInstance().saveLocalData(context,IS_OPEN_FACE_PREVIEW_KEY, isOpenFacePreview);
    }

    public boolean getIsOpenFacePreviewToLocal(Context context){
        // The preview defaults to on until it is saved as false.
        return LocalDataService.getInstance().getLocalBooleanData(context,IS_OPEN_FACE_PREVIEW_KEY,true);
    }

    /**
     * 保存 人脸唤醒正脸后打招呼
     * @param context
     * @param faceWakeupForward
     */
    public void saveIsOpenFaceWakeupForwardToLocal(Context context,boolean faceWakeupForward){
        LocalDataService.getInstance().saveLocalData(context,IS_OPEN_FACE_FORWARD_SAYHELLO_KEY,faceWakeupForward);
    }

    /**
     * 获取 人脸唤醒正脸后打招呼
     * @param context
     */
    public boolean getIsOpenFaceWakeupForwardToLocal(Context context){
        // This flag defaults to off when nothing is stored.
        return LocalDataService.getInstance().getLocalBooleanData(context,IS_OPEN_FACE_FORWARD_SAYHELLO_KEY,false);
    }

    public void saveIsUseCloudFaceFata(Context context,boolean isUseCloudFaceData){
        LocalDataService.getInstance().saveLocalData(context,IS_USE_CLOUD_FACE_KEY,isUseCloudFaceData);
    }

    public boolean getIsUseCloudFaceFata(Context context){
        // The cloud face data flag defaults to off.
        return LocalDataService.getInstance().getLocalBooleanData(context,IS_USE_CLOUD_FACE_KEY,false);
    }

    public void saveIsOpenSpeechInteractionHint(Context context,boolean isOpenSpeechInteractionHint){
        LocalDataService.getInstance().saveLocalData(context, IS_OPEN_FACE_SPEECH_INTERACTION_HINT,isOpenSpeechInteractionHint);
    }

    public boolean getIsOpenSpeechInteractionHint(Context context){
        // The interaction hint flag defaults to off.
        return LocalDataService.getInstance().getLocalBooleanData(context,IS_OPEN_FACE_SPEECH_INTERACTION_HINT,false);
    }

    public void setPlayWelcomeWordOption(Context context,int option){
        LocalDataService.getInstance().saveLocalData(context,PLAY_WELCOMEWORD_OPTOIN_KEY,option);
    }

    public int getPlayWelcomeWordOption(Context context){
        // The option defaults to 1 when nothing is stored.
        return LocalDataService.getInstance().getLocalIntData(context,PLAY_WELCOMEWORD_OPTOIN_KEY,1);
    }

    public void saveLastFaceDbMd5(Context context,String md5){
        // Stores the md5 text unchecked. getLastFaceDbMd5 returns it as stored.
        LocalDataService.getInstance().saveLocalData(context,FACEDB_MD5_KEY,md5);
    }

    public String getLastFaceDbMd5(Context context){
        return LocalDataService.getInstance().getLocalStringData(context,FACEDB_MD5_KEY);
    }

    public void saveDialogueLanguage(Context context,int dialogueLanguage){
        // Writes both the ordinary store and the not-clean store with the same key and value.
        LocalDataService.getInstance().saveLocalData(context, DIALOGUE_LANGUAGE_KEY, dialogueLanguage);
        // 同时保存到不被清除的缓存
        LocalDataService.getInstance().saveNotCleanLocalData(context, DIALOGUE_LANGUAGE_KEY, dialogueLanguage);
    }

    /**
     * Reads only the not-clean store, which saveDialogueLanguage writes together with the ordinary
     * one.
     */
    public int getDialogueLanguage(Context context){
        // 会查找非清除数据
        return LocalDataService.getInstance().getNotCleanLocalIntData(context, DIALOGUE_LANGUAGE_KEY);
    }

    public void saveEnRecognitionEngine(Context context,int enRecognitionEngine){
        LocalDataService.getInstance().saveLocalData(context, EN_RECOGNITION_ENGINE_KEY,enRecognitionEngine);
    }

    public int getEnRecognitionEngine(Context context){
        // Uses the one-argument int getter, so an unset value takes LocalDataService's default.
        // The mode and count getters below behave the same way.
        return LocalDataService.getInstance().getLocalIntData(context,EN_RECOGNITION_ENGINE_KEY);
    }

    public void saveDialogueMode(Context context,int dialogueMode){
        LocalDataService.getInstance().saveLocalData(context,DIALOGUE_MODE_KEY,dialogueMode);
    }

    public int getDialogueMode(Context context){
        return LocalDataService.getInstance().getLocalIntData(context,DIALOGUE_MODE_KEY);
    }

    public void saveDialogueTimeCount(Context context,int dialogueCount){
        LocalDataService.getInstance().saveLocalData(context,DIALOGUE_COUNT_KEY,dialogueCount);
    }

    public int getDialogueTimeCount(Context context){
        return LocalDataService.getInstance().getLocalIntData(context,DIALOGUE_COUNT_KEY);
    }

    /**
     * 保存主序列号
     * @param context
     * @param masterSerialNumber 主序列号
     */
    public void saveMasterSerialNumber(Context context,String masterSerialNumber){
        // Stores the serial number text unchecked. getMasterSerialNumber returns it as stored.
        LocalDataService.getInstance().saveLocalData(context,MASTER_SERIAL_NUMBER, masterSerialNumber);
    }

    /**
     * 获取主序列号
     * @param context
     */
    public String getMasterSerialNumber(Context context){
        return LocalDataService.getInstance().getLocalStringData(context,MASTER_SERIAL_NUMBER);
    }

    public boolean getIsOpenWelcomeWordFromLocal(Context context){
        String isOpenWelcomeWordString = LocalDataService.getInstance().getLocalStringData(context,IS_OPEN_WELCOME_WORD);
        if(StringUtils.isNotEmpty(isOpenWelcomeWordString))
            return Boolean.valueOf(isOpenWelcomeWordString);
        // The welcome word defaults to on when nothing is stored.
        return true;
    }

    /**
     * 获取是否打开开发者模式
     * @param context
     * @return
     */
    public boolean getIsOpenDevelopMode(Context context){
        // The flag is first looked up in the ordinary store, with false as the default.
        boolean isOpenDevelopMode = LocalDataService.getInstance().getLocalBooleanData(context,PLAY_OPEN_DEVELOPMODE_KEY,false);

        if(isOpenDevelopMode){
            //如果本地是true 就将数据转移到可以不被清除的缓存
            LocalDataService.getInstance().saveLocalData(context,PLAY_OPEN_DEVELOPMODE_KEY,false);
            saveIsOpenDevelopMode(context,true);
            return true;
        }else{
            // Otherwise the not-clean store decides, with false as the default.
            return LocalDataService.getInstance().getNotCleanLocalBooleanData(context,PLAY_OPEN_DEVELOPMODE_KEY,false);
        }
    }

    /**
     * 保存是否开启开发者模式
     * @param context
     * @param isOpenDevelopMode
     */
    public void saveIsOpenDevelopMode(Context context,boolean isOpenDevelopMode){
        // Writes only the not-clean store, which is the one the getter ends up reading.
        LocalDataService.getInstance().saveNotCleanLocalData(context,PLAY_OPEN_DEVELOPMODE_KEY,isOpenDevelopMode);
    }

    /**
     * 从服务端获得天气信息
     * @param city
     * @param serverName
     * @return
     */
    public String getWeatherInfo(String city,String serverName){
        // LinkedHashMap keeps the parameters in insertion order, unlike the HashMap used by the
        // other calls.
        Map<String ,String > parameters = new LinkedHashMap<String, String>();
        parameters.put("app", "padbot");
        parameters.put("v", "1");
        parameters.put("typ", "1");
        // The query text and mode are fixed. Only the city and region vary, and several fields are
        // sent empty.
        parameters.put("info", "今天天气");
        parameters.put("client_city", city);
        parameters.put("region",serverName);
        parameters.put("userid","");
        parameters.put("loginid","");
        parameters.put("model","");
        parameters.put("sid","");
        parameters.put("os","");
        parameters.put("mode","zh_cn");
        Log.d("PRAdWeatherFragment", "getWeatherInfo parameters == " + parameters.toString());
        // Posts to a separate cloud host through postRequestWithFutureTask rather than to
        // SERVER_IP.
        HttpResult httpResult = HttpUtil.postRequestWithFutureTask(PadBotConstants.YUYI_CLOUD_SERVICE_HOST, parameters);
        // No reply gives an empty string. Otherwise the raw body is returned unparsed, whatever
        // the status code.
        if (httpResult == null) {
            return "";
        }
        Log.d("PRAdWeatherFragment", "httpResult code== " + httpResult.getCode());
        return httpResult.getEntity();
    }

    /**
     * 是否允许机器人可以通过语音控制动作
     *
     * @param context
     * @return
     */
    public boolean isEnableActionBySpeech(Context context) {
        // Uses the one-argument boolean getter, so an unset value takes LocalDataService's
        // default.
        return LocalDataService.getInstance().getLocalBooleanData(context, IS_ACTION_BY_SPEECH);
    }

    public void setEnableActionBySpeech(Context context, boolean enableActionBySpeech) {
        LocalDataService.getInstance().saveLocalData(context, IS_ACTION_BY_SPEECH, enableActionBySpeech);
    }

    /**
     * 是否播放广告，语音静音_悬崖
     * @return
     */
    public boolean isAdvertisingMute(Context context){
        // Read with the same one-argument boolean getter. setAdvertisingMute writes the flag.
        return LocalDataService.getInstance().getLocalBooleanData(context,IS_ADVERTISING_MUTE);
    }

    /**
     * 控制机器人播放广告，语音静音_悬崖
     * @param context
     * @param advertisingMute
     */
    public void setAdvertisingMute(Context context, boolean advertisingMute ){
        LocalDataService.getInstance().saveLocalData(context,IS_ADVERTISING_MUTE,advertisingMute);
    }

    /**
     * 保存点到点或者全部点
     * @param username 请求用户名称
     * @param toUsername 呼叫用户名称
     * @param singleCall true点到点 false为全部点
     * @return
     */
    public HandleResult saveSingleCallingWithUserName(String username,String toUsername,boolean singleCall) {
        // Sends the given username under u, not the login username. The login id still comes from
        // LoginInfo.
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        Map<String, String> parameters = new HashMap<String, String>();

        parameters.put("u", username);
        parameters.put("l", loginUuid);
        parameters.put("r", toUsername);
        // true is sent as 1 and false as 0.
        parameters.put("ct", String.valueOf(singleCall ? 1 : 0));

        Log.d("RobotService", "saveSingleCallingWithUserName parameters == " + parameters.toString());
        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/saveCallingRequestType.action", parameters);

        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            Log.d("RobotService", "saveSingleCallingWithUserName result == " + httpResult.getEntity());
            return handleResult;
        }

        return new HandleResult(90000);
    }

    /**
     * 从服务器上获取指定机器人上的视频播放列表ID PlayPlanListVoResult中的视频列表
     * @param serialNumber 服务器唯一标识
     * @return
     */
    public PlayPlanVoResult getVedioPlayPlan(String serialNumber){
        // Only the serial number under sn. Both the reply body and whether parsing gave null are
        // logged.
        Map<String, String> parameters = new HashMap<String, String>();

        parameters.put("sn",serialNumber);

        Log.d("RobotService", "getVedioPlayPlan parameters == " + parameters.toString());
        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/loadPlayPlan.action", parameters);

        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            PlayPlanVoResult playPlanVoResult = JsonUtils.jsonToObject(httpResult.getEntity(), PlayPlanVoResult.class);
            Log.d("RobotService", "getVedioPlayPlan httpResult.getEntity() == " + httpResult.getEntity());
            Log.d("RobotService", "getVedioPlayPlan playPlanVoResult == null?" + (playPlanVoResult == null));
            return playPlanVoResult;
        }

        return new PlayPlanVoResult(90000);
    }

    /**
     * 保存机器人固件信息
     * @param serialNumber 机器人编号
     * @param softwareVersion 固件版本
     */
    public HandleResult saveRobotVersionToService(String serialNumber,String softwareVersion){
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        Map<String, String> parameters = new HashMap<String, String>();

        // Sends the serial number and firmware version text with no checks.
        parameters.put("sn", serialNumber);
        parameters.put("rv",softwareVersion);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/saveRobotVersion.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult result = JsonUtils.jsonToObject(httpResult.getEntity(),HandleResult.class);
            return result;
        }

        return new HandleResult(90000);

    }

    /**
     * 开启机器人跳舞
     * @param username 用户名
     * @param tousername 机器人唯一标示
     * @param delayedTime 开始时间
     * @param timeInfo 跳舞时间段
     * @param mode 模式
     * @param serialNumber 服务器唯一标示
     * @param musicAllow 跳舞是否允许播放音乐
     * @return
     */
    public HandleResult startRobotDancing(String username,String tousername,int delayedTime,String timeInfo,
                                          String mode,String serialNumber,boolean musicAllow){
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        //取得系统当前时间：
        Date date = new Date();
        System.out.println(date.toString());

        //从1970年至今的偏移量：
        long time = date.getTime();

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("un",username);
        parameters.put("ru",tousername);
        parameters.put("lu",loginUuid);
        // start uses at=1, and stopRobotDancing posts to the same path with at=0 and the other
        // fields empty.
        parameters.put("at","1");
        parameters.put("ti",timeInfo);
        parameters.put("md",mode);
        parameters.put("sn",serialNumber);
        // String.valueOf sends the flag as true or false text, unlike the 1/0 encoding used by
        // other calls here.
        parameters.put("am",String.valueOf(musicAllow));

        // A non-zero delay sets st to the current time in milliseconds plus the delay times 1000.
        // For example, a delay of 10 at 1,000,000 ms gives st=1010000. A zero delay puts null
        // under st.
        if(delayedTime != 0){
            parameters.put("st",Long.toString(time + delayedTime*1000));
        }else{
            parameters.put("st",null);
        }

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/pushRobotDance.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return handleResult;
        }
        return new HandleResult(90000);
    }

    /**
     * 停止机器人跳舞
     * @param username 用户名
     * @param tousername 机器人唯一标示
     * @param delayedTime 开始时间
     * @return
     */
    public HandleResult stopRobotDancing(String username,String tousername,int delayedTime){
        // The delay is handled the same way as in startRobotDancing. Time info, mode, serial
        // number and music flag are sent empty.
        String loginUuid = LoginInfo.getInstance().getLoginUuid();
        //取得系统当前时间：
        Date date = new Date();
        System.out.println(date.toString());

        //从1970年至今的偏移量：
        long time = date.getTime();

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("un",username);
        parameters.put("ru",tousername);
        parameters.put("lu",loginUuid);
        parameters.put("at","0");
        parameters.put("ti","");
        parameters.put("md","");
        parameters.put("sn","");
        parameters.put("am","");

        if(delayedTime != 0){
            parameters.put("st",Long.toString(time + delayedTime*1000));
        }else{
            parameters.put("st",null);
        }

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/pushRobotDance.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return handleResult;
        }
        return new HandleResult(90000);
    }


    /*
    * 上传人脸数据到服务器
    * */
    public HandleResult saveUploadFaceData(String fileData,String md5){
        // Empty file data returns code 80000. The md5 is sent unchecked.
        if(StringUtils.isEmpty(fileData)){
            return new HandleResult(80000);
        }

        String username = LoginInfo.getInstance().getUsername();
        String uuid = LoginInfo.getInstance().getLoginUuid();
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("ru",username);
        parameters.put("lu",uuid);
        parameters.put("fd",fileData);
        parameters.put("md",md5);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/saveRobotFaceDatabase.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            HandleResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return handleResult;
        }

        return new HandleResult(90000);
    }

    /*
    * 下载人脸数据的url
    * */
    public FaceDbResult getDownloadFaceDataUrl(){
        // Sends only the login username and id. The reply is parsed as a face database result.
        String username = LoginInfo.getInstance().getUsername();
        String uuid = LoginInfo.getInstance().getLoginUuid();
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("ru",username);
        parameters.put("lu",uuid);
        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/loadRobotFaceDatabase.action", parameters);
        if(httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())){
            FaceDbResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), FaceDbResult.class);
            return handleResult;
        }

        return new FaceDbResult(90000);
    }

    /**
     * 保存人脸识别到的人的信息
     * @param faceJson
     * @return
     */
    public HandleResult uploadFaceRecognizePadbotPeople(String faceJson) {
        // Sends the face JSON under fj with no login fields and no check.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("fj", faceJson);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "face/saveFace.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return handleResult;
        }

        return new HandleResult(90000);
    }

    /**
     * 根据人脸Id删除服务端用户信息
     * @return
     */
    public HandleResult deleteFaceRecognizePadbotPeople(String faceId){
        // Sends only the face id under fi.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("fi", faceId);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "face/deleteFaceByFaceId.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return handleResult;
        }

        return new HandleResult(90000);
    }

    /**
     * 更新分组名称
     * @param newGroupName
     * @param oldGroupName
     * @return
     */
    public HandleResult updateFaceRecognizeGroupName(String newGroupName,String oldGroupName){
        // Sends the new name under ng and the old name under og.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("ng", newGroupName);
        parameters.put("og", oldGroupName);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "face/updateGroupName.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return handleResult;
        }

        return new HandleResult(90000);
    }

    /**
     * 删除分组
     * @param oldGroupName
     * @return
     */
    public HandleResult uploadDeleteFaceGroup(String oldGroupName){
        Map<String, String> parameters = new HashMap<>();
        parameters.put("og", oldGroupName);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "face/updateGroupName.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return handleResult;
        }

        return new HandleResult(90000);
    }

    /*
   * 上传人脸识别历史记录到服务器
   * */
    public HandleResult saveFaceRecognizeRecord(String sn, String recordJson) {
        // Sends the given serial number and record JSON with the login username and id.
        String username = LoginInfo.getInstance().getUsername();
        String uuid = LoginInfo.getInstance().getLoginUuid();
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("ru", username);
        parameters.put("lu", uuid);
        parameters.put("sn", sn);
        parameters.put("rj", recordJson);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/saveFaceRecognizeRecord.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return handleResult;
        }

        return new HandleResult(90000);
    }

    /*
* 下载人脸识别历史记录
* */
    public FaceRecognizeRecordListResult getFaceRecognizeRecord(String loginUsername, int startIndex) {
        // Uses the given username under au rather than LoginInfo's, but the login id still comes
        // from LoginInfo. The start index goes under os.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("au", loginUsername);
        parameters.put("lu", LoginInfo.getInstance().getLoginUuid());
        parameters.put("os", startIndex + "");

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/loadFaceRecognizeRecord.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            FaceRecognizeRecordListResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), FaceRecognizeRecordListResult.class);
            return handleResult;
        }

        return new FaceRecognizeRecordListResult(90000);
    }

    /*
     * 下载第三方应用的名称
     * */
    public AppNameVoListResult loadLauncherAppDisplayName(String serialNumber) {
        // Only the serial number under sn. The reply is parsed as an app name list.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sn", serialNumber);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/loadLauncherAppDisplayName.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            AppNameVoListResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), AppNameVoListResult.class);
            return handleResult;
        }

        return new AppNameVoListResult(90000);
    }

    /**
     * 保存目标点信息集合到本地
     * 若传入为null，则把value设置为空数组
     * @param context
     * @param robotTargetPointVoList
     */
    public void saveTargetPositionList(Context context, List<RobotTargetPointVo> robotTargetPointVoList){
        // A null list is stored as an empty one, so loadTargetPositionList parses list JSON after
        // any save.
        String targetPointListJsonString = JsonUtils.objectToJson(robotTargetPointVoList == null ? new ArrayList<>() : robotTargetPointVoList);
        LocalDataService.getInstance().saveLocalData(context, TARGET_POSITION_LIST_KEY, targetPointListJsonString);
    }

    /**
     * 删除本地目标点信息集合
     * @param context 上下文
     */
    public void deleteTargetPositionList(Context context) {
        LocalDataService.getInstance().deleteLocalData(context, TARGET_POSITION_LIST_KEY);
    }

    /**
     * 读取本地目标点列表信息
     * @param context
     * @return
     */
    public List<RobotTargetPointVo> loadTargetPositionList(Context context){
        // Returns a new empty list when nothing is stored. A stored value goes through jsonToArray
        // as is.
        String listString = LocalDataService.getInstance().getLocalStringData(context,TARGET_POSITION_LIST_KEY);
        if (StringUtils.isNotEmpty(listString)){
            List<RobotTargetPointVo> robotTargetPointVoList = JsonUtils.jsonToArray(listString, new TypeToken<List<RobotTargetPointVo>>() {});
            return robotTargetPointVoList;
        }
        return new ArrayList<>();
    }

    /**
     * 保存回访记录信息
     * @param visitorQRCode
     * @param visitorMessage
     * @return
     */
    public HandleResult saveMonitorRecord(String visitorQRCode,String visitorMessage){
        // Both the visitor code and the message must be non-empty, or the call returns code 80000.
        if (StringUtils.isEmpty(visitorQRCode) || StringUtils.isEmpty(visitorMessage)) {
            return new HandleResult(80000);
        }

        String uuid = LoginInfo.getInstance().getLoginUuid();

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("ui", visitorQRCode);
        parameters.put("lu", uuid);
        parameters.put("in",visitorMessage);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/saveMonitorRecord.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return handleResult;
        }

        return new HandleResult(90000);
    }

    /**
     * 通知后台导航已到达扩展屏
     * @param buildingName 楼栋名称
     * @param nodeName 楼层名称
     * @return
     */
    public HandleResult sendNavigationArrivedToExtendScreen(String buildingName,String nodeName) {
        // An empty building or node name returns code 80000. The login username and id come from
        // LoginInfo.
        if (StringUtils.isEmpty(buildingName) || StringUtils.isEmpty(nodeName)) {
            return new HandleResult(80000);
        }

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("un", LoginInfo.getInstance().getUsername());
        parameters.put("lu",LoginInfo.getInstance().getLoginUuid());
        parameters.put("bn",buildingName);
        parameters.put("tn",nodeName);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "indoormap/sendNavigationArrivedToExtendScreen.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return handleResult;
        }

        return new HandleResult(90000);
    }

    /**
     * 加载机器人预先录入提示语句
     * @return
     */
    public SpeechDialogueHintVoListResult loadSpeechDialogueHint() {
        // The login username is sent twice, under u and under ru.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("u", LoginInfo.getInstance().getUsername());
        parameters.put("l",LoginInfo.getInstance().getLoginUuid());
        parameters.put("ru", LoginInfo.getInstance().getUsername());

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/loadSpeechDialogueHint.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            SpeechDialogueHintVoListResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), SpeechDialogueHintVoListResult.class);
            return handleResult;
        }

        return new SpeechDialogueHintVoListResult(90000);
    }

    /**
     * Adds the content under c to the same three fields used by loadSpeechDialogueHint.
     */
    public SpeechDialogueHintVoResult saveSpeechDialogueHint(String content) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("u", LoginInfo.getInstance().getUsername());
        parameters.put("l",LoginInfo.getInstance().getLoginUuid());
        parameters.put("ru", LoginInfo.getInstance().getUsername());
        parameters.put("c",content);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/saveSpeechDialogueHint.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            SpeechDialogueHintVoResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), SpeechDialogueHintVoResult.class);
            return handleResult;
        }

        return new SpeechDialogueHintVoResult(90000);
    }

    /**
     * Sends the hint id under i and the new content under c, with login fields but without ru.
     */
    public SpeechDialogueHintVoResult updateSpeechDialogueHint(String id, String content) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("u", LoginInfo.getInstance().getUsername());
        parameters.put("l",LoginInfo.getInstance().getLoginUuid());
        parameters.put("i", id);
        parameters.put("c",content);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/updateSpeechDialogueHint.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            SpeechDialogueHintVoResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), SpeechDialogueHintVoResult.class);
            return handleResult;
        }

        return new SpeechDialogueHintVoResult(90000);
    }

    /**
     * Sends only the hint id and the login fields. The reply is parsed like the save and update
     * replies.
     */
    public SpeechDialogueHintVoResult deleteSpeechDialogueHint(String id) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("u", LoginInfo.getInstance().getUsername());
        parameters.put("l",LoginInfo.getInstance().getLoginUuid());
        parameters.put("i", id);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/deleteSpeechDialogueHint.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            SpeechDialogueHintVoResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), SpeechDialogueHintVoResult.class);
            return handleResult;
        }

        return new SpeechDialogueHintVoResult(90000);
    }

    /**
     * 保存语音唤醒模型文件名到本地缓存
     */
    public void saveWakeupFileNameToLocal(Context context,String wakeupFileName){
        // Stores the file name as given. getWakeupFileNameFromLocal returns it.
        LocalDataService.getInstance().saveLocalData(context,ROBOT_WAKEUP_FILE_NAME,wakeupFileName);
    }

    /**
     * 从本地缓存读取语音唤醒模型文件名
     */
    public String getWakeupFileNameFromLocal(Context context){
        return LocalDataService.getInstance().getLocalStringData(context,ROBOT_WAKEUP_FILE_NAME);
    }


    /**
     * 保存 基准的wifi信息
     * @param context
     * @param wifiInfoVo
     */
    public void saveBaseWifiInfo(Context context, WifiInfoVo wifiInfoVo){
        // A null value is ignored, so an earlier stored wifi info stays in place.
        if(wifiInfoVo == null)
            return;
        String s = JsonUtils.objectToJson(wifiInfoVo);
        LocalDataService.getInstance().saveLocalData(context,KEY_BASE_WIFI_INFO,s);
    }

    /**
     * 获取基准的wifi信息
     * @param context
     * @return
     */
    public WifiInfoVo getBaseWifiInfo(Context context){
        // Returns null when nothing is stored.
        String localStringData = LocalDataService.getInstance().getLocalStringData(context, KEY_BASE_WIFI_INFO);
        if(StringUtils.isNotEmpty(localStringData)){
            return JsonUtils.jsonToObject(localStringData,WifiInfoVo.class);
        }
        return null;
    }

    /**
     * 调用contentprovider来保存机器人相关信息
     * @param context
     * @param key
     * @param value
     */
    public void saveProviderProperty(Context context,String key, String value) {
        // A null context or empty key skips the call. A null value is passed through.
        if(context == null || StringUtils.isEmpty(key)){
            return;
        }
        Uri uri = Uri.parse("content://cn.zenrerio.padbotrobot.baseinfoprovider/baseinfo");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        values.put("key", key);
        values.put("value", value);

        // update is called with no selection, so which rows change is up to the provider. The
        // returned count is ignored.
        resolver.update(uri, values, null, null);
    }

    /**
     * 保存持手操作方式值
     * @param context
     * @param isHandOperate 是否持手操作
     */
    public void saveHandOperateTypeToLocal(Context context,boolean isHandOperate){
        // Stored as an int: 1 for hand-held operation and 2 otherwise.
        if(isHandOperate){
            LocalDataService.getInstance().saveLocalData(context,HADN_OPERATE_TYPE_KEY, 1);
        }else{
            LocalDataService.getInstance().saveLocalData(context,HADN_OPERATE_TYPE_KEY, 2);
        }
    }

    /**
     * 读取持手操作方式值
     * @param context
     * @return 1表示持手操作 2表示非持手操作
     */
    public int getHandOperateTypeFromLocal(Context context){
        // Defaults to 1 when nothing is stored.
        return LocalDataService.getInstance().getLocalIntData(context,HADN_OPERATE_TYPE_KEY, 1);
    }

    /**
     * 读取语音控制模式
     * @param context
     * @return 默认 SINGLE 单次语音控制
     */
    public String getSpeechModeFromLocal(Context context) {
        String speechModeValue = LocalDataService.getInstance().getLocalStringData(context, SPEECH_MODE_KEY);
        // Defaults to SINGLE when nothing or empty text is stored.
        if (StringUtils.isEmpty(speechModeValue)) {
            speechModeValue = "SINGLE";
        }
        return speechModeValue;
    }

    /**
     * 存入语音控制模式
     * @param context
     * @param speechModeValue 语音控制模式
     */
    public void saveSpeechMode(Context context, String speechModeValue) {
        // An empty value is ignored, so this method cannot reset the stored mode back to the
        // default.
        if (StringUtils.isEmpty(speechModeValue)) {
            return;
        }
        LocalDataService.getInstance().saveLocalData(context, SPEECH_MODE_KEY, speechModeValue);
    }

    /**
     * 保存机器人与主控端通信方式到服务端
     * @param robotSerialNumber 机器人序列号
     * @param value 通信方式
     * @return
     */
    public HandleResult saveRobotInteractiveMode(String robotSerialNumber,int value) {
        if (StringUtils.isEmpty(robotSerialNumber)) {
            return new HandleResult(80000);
        }

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sn", robotSerialNumber);
        // An empty serial number returns code 80000. The int mode is sent as decimal text under
        // md.
        parameters.put("md", ""+value);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/saveRobotInteractiveMode.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            HandleResult handleResult = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
            return handleResult;
        }

        return new HandleResult(90000);
    }

    /**
     * 获取机器人第三方信息
     * @param robotSerialNumber
     * @return
     */
    public RobotAuthInfoResult queryRobotAuthInfo(String robotSerialNumber) {
        // Only the serial number under sn, with no check. The reply is parsed as an auth info
        // result.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sn", robotSerialNumber);

        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "userinfo/queryRobotAuthInfo.action", parameters);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            RobotAuthInfoResult authInfoResult = JsonUtils.jsonToObject(httpResult.getEntity(), RobotAuthInfoResult.class);

            return authInfoResult;
        }

        return new RobotAuthInfoResult(90000);
    }

    /**
     * 上传消毒信息到第三方系统
     * @param id 机器人编号
     * @param data 消毒信息内容 JSON字符串
     * @return
     */
    public HandleResult requestThirdpartyInterface(String id,String data){

        // Only the id is checked. The data may be empty.
        if(StringUtils.isEmpty(id)){
            return new HandleResult(80000);
        }

        Map<String,String> parameters = new HashMap<>();
        parameters.put("ID", id);
        parameters.put("DATA",data);

        HttpResult httpResult = null;
        // A JSONException from the request is printed and leaves httpResult null, which leads to
        // code 90000 below.
        try {
            httpResult = HttpUtil.thirdpartyPostRequest("http://thirdparty.example/fstjxsjgl/senddata", parameters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            // Success needs status 200 and a body that is exactly the digit 1 in double quotes.
            // That case returns code 10000.
            if(httpResult.getCode() == 200 && httpResult.getEntity().equals("\"1\"")){
                return new HandleResult(10000);
            }
            // Any other non-empty reply returns null, so callers must check for null as well as
            // the two result codes.
            return null;
        }

        return new HandleResult(90000);
    }

    /**
     * 读取发音人
     * @param context
     * @return 默认 nannan
     */
    public String getSpeakerSpeechFromLocal(Context context) {
        String speechModeValue = LocalDataService.getInstance().getLocalStringData(context, SPEAKER_SPEECH_KEY);
        if (StringUtils.isEmpty(speechModeValue)) {
            // Defaults to nannan when nothing or empty text is stored.
            speechModeValue = "nannan";
        }
        return speechModeValue;
    }

    /**
     * 存入发音人
     * @param context
     * @param speechModeValue 发音人
     */
    public void saveSpeakerSpeech(Context context, String speechModeValue) {
        // An empty value is ignored, so this method cannot reset the speaker back to the default.
        if (StringUtils.isEmpty(speechModeValue)) {
            return;
        }
        LocalDataService.getInstance().saveLocalData(context, SPEAKER_SPEECH_KEY, speechModeValue);
    }

    /**
     * 获取语义解析url
     * @param context
     * @return
     */
    public String getYuyiUrl(Context context) {
        String yuyiUrl = LocalDataService.getInstance().getLocalStringData(context, YUYI_URL);
        // A missing value reads as an empty string, never null.
        if (StringUtils.isEmpty(yuyiUrl)) {
            yuyiUrl = "";
        }
        return yuyiUrl;
    }

    /**
     * 保存语义解析url
     * @param context
     * @param yuyiUrl
     */
    public void saveYuyiUrl(Context context, String yuyiUrl) {
        // An empty URL is ignored, so an earlier stored URL stays in place.
        if (StringUtils.isEmpty(yuyiUrl)) {
            return;
        }
        LocalDataService.getInstance().saveLocalData(context, YUYI_URL, yuyiUrl);
    }

    /**
     * 获取是否是PADBOT语义
     * @param context
     * @return
     */
    public boolean getIsPadBotYuyi(Context context) {
        // Uses the one-argument boolean getter, so an unset value takes LocalDataService's
        // default.
        boolean isPadbotYuyi = LocalDataService.getInstance().getLocalBooleanData(context, IS_PADBOT_YUYI);
        return isPadbotYuyi;
    }

    /**
     * 保存是否是PADBOT语义
     * @param context
     * @param isPadBotYuyi
     */
    public void saveIsPadBotYuyi(Context context, boolean isPadBotYuyi) {
        LocalDataService.getInstance().saveLocalData(context, IS_PADBOT_YUYI, isPadBotYuyi);
    }
}
