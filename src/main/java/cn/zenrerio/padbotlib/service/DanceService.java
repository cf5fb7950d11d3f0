/*
 * Persists the state of the last dance session (track list, chosen track, dancers, serial numbers,
 * CSV file info, play mode and host flag) as strings under fixed keys through LocalDataService,
 * and fetches dance track lists from the cloud server. Collections and objects are turned into
 * JSON with JsonUtils before saving and parsed back with Gson TypeTokens on read, so each getter
 * must use the same type its matching saver wrote. Savers for lists, maps and objects skip null or
 * empty input, which leaves any earlier stored value in place. The two server calls post form
 * parameters to one URL and fall back to a result built with 90000 when no usable reply arrives.
 */
package cn.zenrerio.padbotlib.service;

import android.content.Context;

import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.DanceTrackVo;
import cn.zenrerio.padbotlib.domain.DanceTrackVoListResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 舞动数据业务处理信息类
 * 
 */
public class DanceService {

    /**
     * 上次舞动 舞者Key
     */
    private final static String                LAST_DANCE_ROBOT_KEY            = "lastDanceRobot";
    /**
     * 上次舞动 音乐Key
     */
    private final static String                LAST_DANCE_TRACK_KEY            = "lastDanceTrack";
    /**
     * 上次点击的舞动音乐列表KEY
     */
    private final static String                DANCE_TRACK_LIST_KEY            = "danceTrackList";
    /**
     * 上次点击的舞动音乐ID
     */
    private final static String                LAST_TRACK_ID_KEY               = "lastTrackId";
    /**
     * 上次点击的舞动音乐Name
     */
    private final static String                LAST_TRACK_NAME_KEY             = "lastTrackName";
    /**
     * 上次舞动是否是主播Key
     */
    private final static String                LAST_IS_MASTER_KEY              = "lastIsDanceMaster";
    /**
     * 上次播放模式Key
     */
    private final static String                LAST_PLAY_MODE_KEY              = "lastPlayMode";
    /**
     * 上次舞动的序列号Key
     */
    private final static String                LAST_DANCE_SERIAL_NUMBER_KEY    = "lastDanceSerialNumber";
    /**
     * 上次点击的舞动的解析出来CSV文件信息
     */
    private final static String                LAST_CSN_FILE_INFO_KEY          = "csvFileInfo";

    /**
     * Created eagerly when the class loads; with the private constructor below, every caller
     * shares this one instance, which holds no fields of its own, so all saved data lives in
     * LocalDataService.
     */
    private static DanceService                instance                        = new DanceService();

    public static DanceService getInstance() {
        return instance;
    }

    private DanceService() {

    }

    /**
     * 保存上次点击的舞动音乐列表到本地<br>
     * @param context 上下文
     * @param list 舞动音乐列表Vo List
     */
    public void saveDanceTrackVoListToLocal(Context context, List<DanceTrackVo> list) {
        // A null or empty list writes nothing, so a later read still returns the list saved
        // before; this method cannot clear the key.
        if (list != null && list.size() > 0) {
            String json = JsonUtils.objectToJson(list);
            LocalDataService.getInstance().saveLocalData(context, DANCE_TRACK_LIST_KEY, json);
        }
    }

    /**
     * 从本地缓存中取出上次点击的舞动音乐列表Vo<br>
     * @param context 上下文
     * @return 舞动音乐列表Vo List
     */
    public List<DanceTrackVo> getDanceTrackVoListToLocal(Context context) {
        // Starts as an empty list so that a missing or empty stored string yields an empty list
        // rather than null; when JSON exists, the result is whatever jsonToArray returns.
        List<DanceTrackVo> result = new ArrayList<DanceTrackVo>();
        String json = LocalDataService.getInstance().getLocalStringData(context, DANCE_TRACK_LIST_KEY);
        if (StringUtils.isNotEmpty(json)) {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, which
            // Gson needs to rebuild DanceTrackVo objects instead of generic maps.
            result = JsonUtils.jsonToArray(json, new TypeToken<List<DanceTrackVo>>() {
            });
        }
        return result;
    }

    /**
     * 保存上次点击舞动的音乐ID到本地<br>
     * @param context 上下文
     * @param danceTrackId 音乐ID
     */
    public void saveLastTrackIdToLocal(Context context, String danceTrackId) {
        // Unlike savePlayModeToLocal, the id is passed on without an emptiness check, so a null or
        // empty id reaches saveLocalData as given.
        LocalDataService.getInstance().saveLocalData(context, LAST_TRACK_ID_KEY, danceTrackId);
    }

    /**
     * 获取上次点击舞动的音乐ID<br>
     * @param context 上下文
     * @return 音乐ID
     */
    public String getLastTrackIdToLocal(Context context) {
        return LocalDataService.getInstance().getLocalStringData(context, LAST_TRACK_ID_KEY);
    }

    /**
     * 保存上次点击舞动的音乐Name到本地<br>
     * @param context 上下文
     * @param danceTrackName 音乐Name
     */
    public void saveLastTrackNameToLocal(Context context, String danceTrackName) {
        // Stored under its own key, separate from the id and from the full VO saved by
        // saveDanceTrackToLocal, so the three can be updated independently.
        LocalDataService.getInstance().saveLocalData(context, LAST_TRACK_NAME_KEY, danceTrackName);
    }

    /**
     * 获取上次点击舞动的音乐Name<br>
     * @param context 上下文
     * @return 音乐Name
     */
    public String getLastTrackNameToLocal(Context context) {
        return LocalDataService.getInstance().getLocalStringData(context, LAST_TRACK_NAME_KEY);
    }

    /**
     * 保存上次舞动的舞者数据到本地<br>
     * @param context 上下文
     * @param list 用户VO list
     */
    public void saveLastDanceUserVoListToLocal(Context context, List<UserVo> list) {
        // Same rule as the track list: null or empty input writes nothing and keeps the dancers
        // saved earlier.
        if (list != null && list.size() > 0) {
            String json = JsonUtils.objectToJson(list);
            LocalDataService.getInstance().saveLocalData(context, LAST_DANCE_ROBOT_KEY, json);
        }
    }

    /**
     * 从本地中取出上次舞动的舞者数据<br>
     * @param context 上下文
     * @return 用户VO list
     */
    public List<UserVo> getLastDanceUserVoListToLocal(Context context) {
        List<UserVo> result = new ArrayList<UserVo>();
        String json = LocalDataService.getInstance().getLocalStringData(context, LAST_DANCE_ROBOT_KEY);
        if (StringUtils.isNotEmpty(json)) {
            // Must use List<UserVo> to match what saveLastDanceUserVoListToLocal serialized; a
            // different type here would not rebuild the saved fields.
            result = JsonUtils.jsonToArray(json, new TypeToken<List<UserVo>>() {
            });
        }
        return result;
    }

    /**
     * 保存上次舞动的舞动序列号到本地<br>
     * @param context 上下文
     * @param serialNumberList 舞动序列号list
     */
    public void saveLastDanceSerialNumberListToLocal(Context context, List<String> serialNumberList) {
        // The early return for null or empty input keeps the previously stored serial numbers
        // rather than overwriting them.
        if (serialNumberList == null || serialNumberList.size() == 0) {
            return;
        }
        String json = JsonUtils.objectToJson(serialNumberList);
        LocalDataService.getInstance().saveLocalData(context, LAST_DANCE_SERIAL_NUMBER_KEY, json);
    }

    /**
     * 从本地中取出上次舞动的舞动序列号<br>
     * @param context 上下文
     * @return String list
     */
    public List<String> getLastDanceSerialNumberListToLocal(Context context) {
        // An empty list is the answer when nothing was ever saved, so callers can iterate without
        // a null check on that path.
        List<String> result = new ArrayList<String>();
        String json = LocalDataService.getInstance().getLocalStringData(context, LAST_DANCE_SERIAL_NUMBER_KEY);
        if (StringUtils.isNotEmpty(json)) {
            result = JsonUtils.jsonToArray(json, new TypeToken<List<String>>() {
            });
        }
        return result;
    }

    /**
     * 保存上次舞动的CSV文件信息数据到本地<br>
     * @param context 上下文
     * @param infoMap 文件信息Map
     */
    public void saveLastCsvFileInfoToLocal(Context context, Map<String, String> infoMap) {
        // Null or empty maps are ignored, so the CSV info from the last non-empty save stays
        // available.
        if (infoMap == null || infoMap.size() == 0) {
            return;
        }
        String json = JsonUtils.objectToJson(infoMap);
        LocalDataService.getInstance().saveLocalData(context, LAST_CSN_FILE_INFO_KEY, json);
    }

    /**
     * 从本地中取出上次拼接CSV文件所需信息<br>
     * @param context 上下文
     * @return String map
     */
    public Map<String, String> getLastCsvFileInfoToLocal(Context context) {
        Map<String, String> result = new HashMap<String, String>();
        String json = LocalDataService.getInstance().getLocalStringData(context, LAST_CSN_FILE_INFO_KEY);
        if (StringUtils.isNotEmpty(json)) {
            // Read back as Map<String, String> to match what was saved; for example a stored
            // {"a":"1"} comes back as a one-entry map with key a and value 1.
            result = JsonUtils.jsonToMap(json, new TypeToken<Map<String, String>>() {
            });
        }
        return result;
    }

    /**
     * 保存上次播放模式<br>
     * @param context 上下文
     * @param playMode 播放模式
     */
    public void savePlayModeToLocal(Context context, String playMode) {
        // Null or empty modes are ignored, so the last non-empty mode persists across calls.
        if (StringUtils.isNotEmpty(playMode)) {
            LocalDataService.getInstance().saveLocalData(context, LAST_PLAY_MODE_KEY, playMode);
        }
    }

    /**
     * 取出上次播放模式<br>
     * @param context 上下文
     * @return 播放模式
     */
    public String getPlayModeToLocal(Context context) {
        return LocalDataService.getInstance().getLocalStringData(context, LAST_PLAY_MODE_KEY);
    }

    /**
     * 保存上次舞动的舞动音乐到本地<br>
     * @param context 上下文
     * @param vo 舞动音乐Vo
     */
    public void saveDanceTrackToLocal(Context context, DanceTrackVo vo) {
        // Only a null check applies; the whole VO is written as one JSON object under its own key,
        // apart from the separately saved track id and name.
        if (vo != null) {
            String json = JsonUtils.objectToJson(vo);
            LocalDataService.getInstance().saveLocalData(context, LAST_DANCE_TRACK_KEY, json);
        }
    }

    /**
     * 从本地中取出上次舞动的舞动音乐<br>
     * @param context 上下文
     * @return 舞动音乐VO
     */
    public DanceTrackVo getDanceTrackVoToLocal(Context context) {
        // Stays null, not an empty VO, when nothing is stored, so callers must check the result
        // for null.
        DanceTrackVo result = null;
        String json = LocalDataService.getInstance().getLocalStringData(context, LAST_DANCE_TRACK_KEY);
        if (StringUtils.isNotEmpty(json)) {
            result = JsonUtils.jsonToObject(json, DanceTrackVo.class);
        }
        return result;
    }

    /**
     * 保存上次舞动是否是主播到本地<br>
     * @param context 上下文
     * @param isDanceMaser 是否是主播
     */
    public void saveIsMasterToLocal(Context context, boolean isDanceMaser) {
        // This writes a boolean under its own key, apart from the track name.
        LocalDataService.getInstance().saveLocalData(context, LAST_IS_MASTER_KEY, isDanceMaser);
    }

    /**
     * 获取上次舞动是否是主播
     * @param context 上下文
     * @return 是主播返回true 否则返回false
     */
    public boolean getIsMastereToLocal(Context context) {
        // Reads the same key that saveIsMasterToLocal writes, passing the literal true as the
        // extra argument.
        return LocalDataService.getInstance().getLocalBooleanData(context, LAST_IS_MASTER_KEY, true);
    }

    /**
     * 获取所有的舞动列表
     * @param userName 用户名
     * @param imeiNumber IMEI串号
     * @return 舞动列表vo list
     */
    public DanceTrackVoListResult getAllDanceTrack(String userName, String imeiNumber) {
        DanceTrackVoListResult result = null;

        // 请求参数
        Map<String, String> paramMap = new HashMap<String, String>();
        // Sends the user name, the login UUID currently held by the LoginInfo singleton and the
        // IMEI under the short keys un, lu and ii.
        paramMap.put("un", userName);
        paramMap.put("lu", LoginInfo.getInstance().getLoginUuid());
        paramMap.put("ii", imeiNumber);

        // Same endpoint as getDanceTrackVoListBySerialNumber; the two calls differ only in the
        // parameters they post.
        String url = PadBotConstants.SERVER_IP + "cloudserver/loadDanceTrackList.action";
        HttpResult httpResult = null;
        try {
            // 发送请求并返回数据
            httpResult = HttpUtil.postRequest(url, paramMap);
        } catch (Exception e) {
            // The exception is printed and swallowed, leaving httpResult null so that the fallback
            // branch below runs.
            e.printStackTrace();
        }

        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            result = JsonUtils.jsonToObject(httpResult.getEntity(), DanceTrackVoListResult.class);
        } else {
            // A null response or empty entity yields a result built with 90000, so this branch
            // never returns null; the other branch returns whatever jsonToObject gives.
            result = new DanceTrackVoListResult(90000);
        }
        return result;
    }

    /**
     * 获取校验通过后的舞动数据
     * 
     * @param serialNumber 序列号
     * @param imeiNumber:IMEI串号
     * @return 舞动音乐对象列表
     */
    public DanceTrackVoListResult getDanceTrackVoListBySerialNumber(String serialNumber, String imeiNumber) {
        DanceTrackVoListResult result = null;

        // 请求参数
        Map<String, String> paramMap = new HashMap<String, String>();
        // Only the serial number and IMEI are sent here; unlike getAllDanceTrack, no user name or
        // login UUID is included.
        paramMap.put("sn", serialNumber);
        paramMap.put("ii", imeiNumber);

        String url = PadBotConstants.SERVER_IP + "cloudserver/loadDanceTrackList.action";
        HttpResult httpResult = null;
        try {
            // 发送请求并返回数据
            httpResult = HttpUtil.postRequest(url, paramMap);
        } catch (Exception e) {
            // As above, a failed request is printed and swallowed, and the null httpResult selects
            // the 90000 fallback.
            e.printStackTrace();
        }

        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            result = JsonUtils.jsonToObject(httpResult.getEntity(), DanceTrackVoListResult.class);
        } else {
            result = new DanceTrackVoListResult(90000);
        }
        return result;
    }

}
