/*
 * Wraps a smart-home cloud API and the app's own server behind one service. Static helpers build
 * MD5-signed JSON requests, read and write the stored LifeSmartVo authorization record, and
 * classify switch ids by their type string. Instance methods start small background tasks that
 * call those helpers and hand the results to listeners. Each cloud call takes the current second,
 * checks the user id, token and expiry, signs the method, the key-sorted parameters, the time and
 * the credentials, and then posts the JSON body. The static mContext is set only when getInstance
 * first builds the singleton, so getInstance must run before any helper that reads local data.
 */
package cn.zenrerio.padbotlib.service;

import android.content.Context;
import android.util.Log;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LifeSmartRequestContent;
import cn.zenrerio.padbotlib.domain.LifeSmartVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.SmartHomeAuthResult;
import cn.zenrerio.padbotlib.domain.SmartHomeDeviceVo;
import cn.zenrerio.padbotlib.domain.SpeechSmartHomeRemoteVo;
import cn.zenrerio.padbotlib.domain.SpeechSmartHomeSceneVo;
import cn.zenrerio.padbotlib.listener.AsyncTaskCallbackListener;
import cn.zenrerio.padbotlib.listener.SmartHomeCallBackListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class LifeSmartService {
	
	private static final String TAG ="LifeSmartService";
	
	/**
	 * Goes into every signing string and into each request body as appkey. getAuthUrl sends it
	 * URL-encoded, while getAuthSign and getSign hash the raw value.
	 */
	private static final String APP_KEY = "YOUR_LIFESMART_APP_KEY";
	
	/**
	 * Never sent on its own. It appears only inside the MD5 input of getAuthSign and getSign,
	 * never in a URL or a JSON body.
	 */
	private static final String APP_TOKEN = "YOUR_LIFESMART_APP_TOKEN";
	
	/**
	 * Static so the static helpers can reach local storage. It holds the application context
	 * rather than the caller's, so the singleton does not keep a screen's context alive. It stays
	 * null until the constructor runs, and getLifeSmartVoFromLocal, delectLifeSmartVoFromLocal,
	 * doGetAllDevices, doGetRemotList and doGetSceneList all pass it straight to LocalDataService.
	 */
	private static Context mContext;

	/**
	 * Storage key under which saveLifeSmartVoToLocal writes the JSON record and where every local
	 * reader looks it up. Changing it leaves records saved under the old key unreadable.
	 */
	public static final String LIFE_SMART_VO_KEY = "LIFE_SMART_VO";
	
	/**
	 * Built lazily by getInstance. The context passed by the first caller decides mContext for the
	 * rest of the process.
	 */
	private static LifeSmartService instance;

	private LifeSmartService(Context context) {
		// This is the only assignment to mContext. Taking getApplicationContext lets the stored
		// context outlive any single screen that created the service.
		mContext = context.getApplicationContext();
	}

	/**
	 * Double-checked creation: the outer test skips the lock once the instance exists, and the
	 * inner test, run under the class lock, stops two racing threads from each building one. Once
	 * the instance exists, later calls ignore their context argument.
	 */
	public static LifeSmartService getInstance(Context context) {
		if (instance == null) {
			synchronized (LifeSmartService.class) {
				if (instance == null) {
					instance = new LifeSmartService(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * 获取智慧之家授权URL
	 */
	public static String getAuthUrl() {
		// A single timestamp feeds both the sign and the time query parameter. Reading the clock
		// twice could put different seconds in each, and then the signature would not match the
		// request.
		long utctime = getUTCTime();
		String sign = getAuthSign(utctime);
		// Starts empty so that, if encoding throws, appkey goes out as an empty value while the
		// sign still covers the raw key. UTF-8 is a charset every Java platform must support, so
		// the catch is not expected to run.
		String encodeAppkey = "";
		try {
			encodeAppkey = URLEncoder.encode(APP_KEY, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Fixed request id sent as the id query parameter. getAuthSign does not include it, so
		// changing it does not affect the sign.
		int id = 123456;
		// Only appkey is URL-encoded. auth_callback is appended as it is, and the sign is
		// lowercase hex, so it needs no escaping. With time 100 the query carries time=100 and a
		// 32-character sign computed from that same 100.
		String authUrl = "http://api.ilifesmart.com/app/auth.authorize" + "?id=" + id + "&appkey=" + encodeAppkey + "&time="
				+ utctime + "&auth_callback=" + PadBotConstants.AUTH_CALLBACK + "&sign=" + sign;
		Log.d(TAG, "url=="+authUrl);
		return authUrl;
	}

	// 获取当前时间戳
	private static long getUTCTime() {
		// Whole seconds since the Unix epoch, using integer division, so 1999 ms gives 1. The
		// expiry checks compare this value with getExpiredtime, so the stored expiry must also be
		// in seconds.
		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * 获取授权签名
	 * 签名使用appkey、auth_callback、时间戳以及apptoken生成的字符串，
	 * 通过md5 hash函数得到的, 注意这里的time必须和请求参数里的时间戳相同。
	 * @param utctime 时间戳
	 */
	private static String getAuthSign(long utctime) {
		// The field order is fixed: appkey, auth_callback, time, apptoken. With key K, callback C,
		// time 100 and token P, the hashed text is appkey=K&auth_callback=C&time=100&apptoken=P.
		StringBuffer sb = new StringBuffer();
		sb.append("appkey=" + APP_KEY).append("&auth_callback=" + PadBotConstants.AUTH_CALLBACK)
				.append("&time=" + utctime).append("&apptoken=" + APP_TOKEN);
		return MD5(sb.toString());
	}

	/**
	 * 获取签名
	 * 
	 * @param method
	 * @param utctime
	 * @param userid
	 * @param token
	 * @param paramMap
	 */
	private static String getSign(String method, long utctime, String userid, String token, SortedMap<String, Object> paramMap) {
		// With no user id or token it returns an empty sign instead of hashing. Every caller has
		// already returned null for those cases before calling here, so this only guards direct
		// use.
		if (StringUtils.isEmpty(userid) || StringUtils.isEmpty(token)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("method:" + method).append(",");
		// A null or empty map adds nothing, so the string goes straight from the method to the
		// time. EpGetAll relies on this because it passes null.
		if (paramMap != null && paramMap.size() > 0) {
			// Iterating a SortedMap visits keys in ascending order, so the same parameters always
			// produce the same text whatever order the caller inserted them in.
			for (String key : paramMap.keySet()) {
				// Each entry is written as key:value followed by a comma. A null value appears as
				// the text null, because StringBuffer.append(Object) writes it that way.
				sb.append(key).append(":").append(paramMap.get(key)).append(",");
			}
		}
		// Credentials close the string in a fixed order. For EpSet with agt=A, me=M, time 100,
		// user U, token T, key K and app token P, the text is
		// method:EpSet,agt:A,me:M,time:100,userid:U,usertoken:T,appkey:K,apptoken:P, which MD5
		// turns into 32 hex characters.
		sb.append("time:" + utctime).append(",userid:" + userid).append(",usertoken:" + token).append(",appkey:" + APP_KEY)
				.append(",apptoken:" + APP_TOKEN);
		return MD5(sb.toString()); 
	}

	/**
	 * Returns the lowercase hex MD5 of s, or null if hashing throws. getBytes uses the platform
	 * default charset, so any non-ASCII text is hashed as that charset encodes it.
	 */
	private static final String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = s.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(btInput);
			byte[] md5Bytes = md.digest();
			// An MD5 digest is 16 bytes, so the output array holds 32 characters.
			int j = md5Bytes.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md5Bytes[i];
				// High nibble first. The byte is sign-extended to int, but >>> 4 followed by & 0xf
				// keeps only bits 4 to 7. For byte 0xA5 (-91): 0xFFFFFFA5 shifts to 0x0FFFFFFA and
				// masks to 0xA, giving 'a'. The next line takes the low nibble 5 and gives '5'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将智慧生活授权信息保存到本地
	 * 
	 * @param context
	 * @param lifeSmartVo
	 */
	public static void saveLifeSmartVoToLocal(Context context, LifeSmartVo lifeSmartVo) {
		// Overwrites any earlier record under LIFE_SMART_VO_KEY. It uses the context passed in
		// rather than mContext, so it works even before getInstance has run.
		String json = JsonUtils.objectToJson(lifeSmartVo);
		LocalDataService.getInstance().saveLocalData(context, LIFE_SMART_VO_KEY, json);
	}
	/**
	 * 获取授权信息
	 */
	public static LifeSmartVo getLifeSmartVoFromLocal() {
		// Reads through the static mContext, so getInstance must have been called first. It
		// returns null when the stored string is empty or missing, and otherwise returns whatever
		// JsonUtils parses.
		String json = LocalDataService.getInstance().getLocalStringData(mContext,
				LIFE_SMART_VO_KEY);
		if (!StringUtils.isEmpty(json)) {
			return JsonUtils.jsonToObject(json, LifeSmartVo.class);
		}
		return null;
	}
	
	/**
	 * 删除本地保存的授权信息
	 */
	public static void delectLifeSmartVoFromLocal(){
		// Removes the stored record, so later reads under LIFE_SMART_VO_KEY find no saved
		// credentials.
		LocalDataService.getInstance().deleteLocalData(mContext,
				LIFE_SMART_VO_KEY);
	}
	
	/**
	 * 获取所有智能设备的列表
	 * @param asyncTaskCallbackListener
	 */
	public void getAllDevice(AsyncTaskCallbackListener asyncTaskCallbackListener){
		// Returns at once. The raw device-list JSON, or null on any failed check or empty reply,
		// reaches the listener when the task finishes.
		SyncGetAllDevicesTask task = new SyncGetAllDevicesTask(asyncTaskCallbackListener);
		task.executeTask();	
	}
	
	/**
	 * 智慧之家硬件端的控制
	 * @param asyncTaskCallbackListener
	 */
	public void deviceSet(LifeSmartVo lifeSmartVo, SortedMap<String, Object> sortedParamsMap,AsyncTaskCallbackListener asyncTaskCallbackListener){
		// The map must hold String values under agt and me, or doDeviceSet returns null. Every
		// entry in it is both signed and sent.
		SyncDeviceSetTask task = new SyncDeviceSetTask(lifeSmartVo, sortedParamsMap, asyncTaskCallbackListener);
		task.executeTask();
	}
	
	
	/**
	 * 获取空调id列表
	 * @param agt
	 * @param asyncTaskCallbackListener
	 */
	public  void getSpotRemotList(String agt,SmartHomeCallBackListener asyncTaskCallbackListener){
		// The listener's onResult receives the reply together with this agt, so one listener can
		// tell replies for different agt values apart.
		SyncGetRemotListTask task = new SyncGetRemotListTask(agt, asyncTaskCallbackListener);
		task.executeTask();
	}
	
	/**
	 * 获取场景列表
	 * @param agt
	 * @param asyncTaskCallbackListener
	 */
	public  void getSceneList(String agt,SmartHomeCallBackListener asyncTaskCallbackListener){
		// Same flow as getSpotRemotList, but for the SceneGet call. The agt passed here comes back
		// to the listener alongside the reply.
		SyncGetSceneListTask task = new SyncGetSceneListTask(agt, asyncTaskCallbackListener);
		task.executeTask();
	}
	
	/**
	 * 控制空调
	 * @param speechRemoteVo
	 * @param asyncTaskCallbackListener
	 */
	public  void contolAc(LifeSmartVo lifeSmartVo, SpeechSmartHomeRemoteVo speechRemoteVo,SmartHomeCallBackListener asyncTaskCallbackListener){
		// Unlike the list calls, credentials come from the LifeSmartVo the caller passes, not from
		// storage, so an unsaved record can still be used.
		SyncControlAcTask task = new SyncControlAcTask(lifeSmartVo, speechRemoteVo, asyncTaskCallbackListener);
		task.executeTask(); 
	}
	
	/**
	 * 情景模式的打开
	 * @param speechSmartHomeSceneVo
	 * @param asyncTaskCallbackListener
	 */
	public  void openScene(LifeSmartVo lifeSmartVo,SpeechSmartHomeSceneVo speechSmartHomeSceneVo,SmartHomeCallBackListener asyncTaskCallbackListener){
		// Like contolAc, this uses the caller's LifeSmartVo, and the scene's agt is returned to
		// the listener with the reply.
		SyncOpenSceneTask task = new SyncOpenSceneTask(lifeSmartVo, speechSmartHomeSceneVo, asyncTaskCallbackListener);
		task.executeTask();
	}
	
	/**
	 * 获取智能设备的状态
	 */
	private static String doGetAllDevices() {
		// Credentials come from storage rather than a parameter, so this depends on mContext being
		// set and on a saved record.
		String json = LocalDataService.getInstance().getLocalStringData(mContext, LIFE_SMART_VO_KEY);
		LifeSmartVo lifeSmartVo = JsonUtils.jsonToObject(json, LifeSmartVo.class);
		if (lifeSmartVo == null)
			return null;
		long utcTime = getUTCTime();
		String user_id = lifeSmartVo.getUserid();
		String user_token = lifeSmartVo.getUsertoken();
		long user_token_expired = lifeSmartVo.getExpiredtime();
		// Returns null when the id or token is empty, or when the current second is past the
		// stored expiry. Equal seconds still pass: a token expiring at 100 is used at second 100
		// and refused at 101.
		if (StringUtils.isEmpty(user_id) || StringUtils.isEmpty(user_token) || utcTime > user_token_expired) {
			return null;
		}

		// EpGetAll has no parameters, so the sign covers only method, time and credentials:
		// method:EpGetAll,time:100,userid:U,... for time 100.
		String sign = getSign("EpGetAll", utcTime, user_id, user_token, null);
		// The fixed id, method name, sign, time, user id and app key are packed into the request
		// object, which JsonUtils serialises into the POST body. The time here must be the same
		// utcTime that was signed.
		LifeSmartRequestContent content = new LifeSmartRequestContent("123456", "EpGetAll", null, sign, utcTime, user_id, APP_KEY);
		String postjson = JsonUtils.objectToJson(content);
		Log.i("LifeSmart", "postjson:"+postjson);
		String result = HttpUtil.httpRequestWithPost("http://api.ilifesmart.com/app/api.EpGetAll", postjson);
		Log.i("LifeSmart", "doDeviceSet result:"+result);
		// A null or empty reply becomes null. Any other text, including an error reply from the
		// API, is returned unparsed for the listener to read.
		if (result == null || StringUtils.isEmpty(result)) {
			return null;
		}

		return result;
	}
	
	/**
	 * 智能硬件设置
	 * @param lifeSmartVo
	 * @param sortedParamsMap
	 */
	private static String doDeviceSet(LifeSmartVo lifeSmartVo, SortedMap<String, Object> sortedParamsMap) {
		// lifeSmartVo and sortedParamsMap must both be non-null, because they are read before any
		// check.
		long utcTime = getUTCTime();
		String user_id = lifeSmartVo.getUserid();
		String user_token = lifeSmartVo.getUsertoken();
		long user_token_expired = lifeSmartVo.getExpiredtime();
		// Same credential and expiry rule as the other cloud calls. This check runs before the
		// parameter check, so an expired token returns null even when agt and me are present.
		if (StringUtils.isEmpty(user_id) || StringUtils.isEmpty(user_token) || utcTime > user_token_expired) {
			return null;
		}
		// The casts require String values. Any other type stored under agt or me throws
		// ClassCastException instead of returning null.
		String agt = (String) sortedParamsMap.get("agt");
		String me = (String) sortedParamsMap.get("me");

		if (StringUtils.isEmpty(agt) || StringUtils.isEmpty(me)) {
			return null;
		}

		// The caller's own map is both signed and serialised, so it must not change between
		// signing and the POST. Every extra entry joins the sign in key order after agt and me, or
		// before them if its key sorts earlier.
		String sign = getSign("EpSet", utcTime, user_id, user_token, sortedParamsMap);
		LifeSmartRequestContent content = new LifeSmartRequestContent("123456", "EpSet", sortedParamsMap, sign, utcTime, user_id, APP_KEY);
		String postjson = JsonUtils.objectToJson(content);
		Log.i("LifeSmart", "postjson:"+postjson);
		String result = HttpUtil.httpRequestWithPost("http://api.ilifesmart.com/app/api.EpSet", postjson);
		Log.i("LifeSmart", "doGetAllDevices result:"+result);
		if (result == null || StringUtils.isEmpty(result)) {
			return null;
		}
		return result;

	}
	
	/**
	 * 获取空调id列表
	 * @param agt
	 */
	private static String doGetRemotList(String agt){
		// Reads credentials from storage just as doGetAllDevices does, so mContext and a saved
		// record are required.
		String json = LocalDataService.getInstance().getLocalStringData(mContext, LIFE_SMART_VO_KEY);
		LifeSmartVo lifeSmartVo = JsonUtils.jsonToObject(json, LifeSmartVo.class);
		if (lifeSmartVo == null)
			return null;
		long utcTime = getUTCTime();
		String user_id = lifeSmartVo.getUserid();
		String user_token = lifeSmartVo.getUsertoken();
		long user_token_expired = lifeSmartVo.getExpiredtime();
		if (StringUtils.isEmpty(user_id) || StringUtils.isEmpty(user_token) || utcTime > user_token_expired) {
			return null;
		}
		// Credentials are checked before agt, so both an expired token and an empty agt end in
		// null without any request.
		if(StringUtils.isEmpty(agt)){
			return null;
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("agt", agt);
		// A one-entry map is copied into a TreeMap because getSign takes a SortedMap. The signed
		// text is method:GetRemoteList,agt:A,time:... for agt A.
		SortedMap<String, Object> sortedParamsMap = new TreeMap<String, Object>(paramMap);

		String sign = getSign("GetRemoteList", utcTime, user_id, user_token, sortedParamsMap);
		LifeSmartRequestContent content = new LifeSmartRequestContent("123456", "GetRemoteList", sortedParamsMap, sign, utcTime, user_id, APP_KEY);
		String postjson = JsonUtils.objectToJson(content);
		Log.i("LifeSmart", "postjson:"+postjson);
		String result = HttpUtil.httpRequestWithPost("http://api.ilifesmart.com/app/irapi.GetRemoteList", postjson);
		Log.i("LifeSmart", "doGetSecne result:"+result);
		// As in the other calls, only an empty reply is turned into null. Error replies from the
		// API pass through as text.
		if (result == null || StringUtils.isEmpty(result)) {
			return null;
		}
		return result;
		
	}
	
	/**
	 * 获取场景列表
	 * @param agt
	 */
	private static String doGetSceneList(String agt){
		String json = LocalDataService.getInstance().getLocalStringData(mContext, LIFE_SMART_VO_KEY);
		// Credentials again come from the stored record rather than the caller, unlike doControlAC
		// and doOpenScene.
		LifeSmartVo lifeSmartVo = JsonUtils.jsonToObject(json, LifeSmartVo.class);
		if (lifeSmartVo == null)
			return null;
		long utcTime = getUTCTime();
		String user_id = lifeSmartVo.getUserid();
		String user_token = lifeSmartVo.getUsertoken();
		long user_token_expired = lifeSmartVo.getExpiredtime();
		if (StringUtils.isEmpty(user_id) || StringUtils.isEmpty(user_token) || utcTime > user_token_expired) {
			return null;
		}
		if(StringUtils.isEmpty(agt)){
			return null;
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("agt", agt);
		SortedMap<String, Object> sortedParamsMap = new TreeMap<String, Object>(paramMap);

		// The sign covers method:SceneGet,agt:A followed by the time and credentials, the same
		// layout as GetRemoteList with a different method name.
		String sign = getSign("SceneGet", utcTime, user_id, user_token, sortedParamsMap);
		LifeSmartRequestContent content = new LifeSmartRequestContent("123456", "SceneGet", sortedParamsMap, sign, utcTime, user_id, APP_KEY);
		String postjson = JsonUtils.objectToJson(content);
		Log.i("LifeSmart", "postjson:"+postjson);
		String result = HttpUtil.httpRequestWithPost("http://api.ilifesmart.com/app/api.SceneGet", postjson);
		Log.i("LifeSmart", "doDeviceSet result:"+result);
		if (result == null || StringUtils.isEmpty(result)) {
			return null;
		}
		return result;
	}
	
	/**
	 * 控制空调
	 * @param speechRemoteVo
	 */
	private static String doControlAC(LifeSmartVo lifeSmartVo,SpeechSmartHomeRemoteVo speechRemoteVo){
		// A null lifeSmartVo returns null. speechRemoteVo, however, must be non-null because
		// getAgt is called on it.
		if (lifeSmartVo == null)
			return null;
		long utcTime = getUTCTime();
		String user_id = lifeSmartVo.getUserid();
		String user_token = lifeSmartVo.getUsertoken();
		long user_token_expired = lifeSmartVo.getExpiredtime();
		if (StringUtils.isEmpty(user_id) || StringUtils.isEmpty(user_token) || utcTime > user_token_expired) {
			return null;
		}
		// Only agt is required. me, ai and the AC settings are signed and sent as given, null or
		// not.
		if(StringUtils.isEmpty(speechRemoteVo.getAgt())){
			return null;
		}
		// All eleven fields go in even when a getter returns null. The TreeMap then orders them
		// agt, ai, brand, category, key, me, mode, power, swing, temp, wind, and getSign hashes
		// them in that order, writing null values as the text null.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("category", speechRemoteVo.getCategory());
		paramMap.put("brand",speechRemoteVo.getBrand());
		paramMap.put("ai", speechRemoteVo.getAi());
		paramMap.put("key", speechRemoteVo.getKey());
		paramMap.put("power", speechRemoteVo.getPower());
		paramMap.put("mode", speechRemoteVo.getMode());
		paramMap.put("temp", speechRemoteVo.getTemp());
		paramMap.put("wind", speechRemoteVo.getWind());
		paramMap.put("swing", speechRemoteVo.getSwing());
		paramMap.put("agt", speechRemoteVo.getAgt());
		paramMap.put("me", speechRemoteVo.getMe());
		SortedMap<String, Object> sortedParamsMap = new TreeMap<String, Object>(paramMap);

		// The sign and the body share sortedParamsMap and utcTime, so what is hashed matches what
		// is posted.
		String sign = getSign("SendACKeys", utcTime, user_id, user_token, sortedParamsMap);
		LifeSmartRequestContent content = new LifeSmartRequestContent("123456", "SendACKeys", sortedParamsMap, sign, utcTime, user_id, APP_KEY);
		String postjson = JsonUtils.objectToJson(content);
		Log.i("LifeSmart", "postjson:"+postjson);
		String result = HttpUtil.httpRequestWithPost("http://api.ilifesmart.com/app/irapi.SendACKeys", postjson);
		Log.i("LifeSmart", "doControlAC result:"+result);
		if (result == null || StringUtils.isEmpty(result)) {
			return null;
		}
		return result;
	}
	
	/**
	 * 打开场景
	 * @param speechSmartHomeSceneVo
	 */
	private static String doOpenScene(LifeSmartVo lifeSmartVo,SpeechSmartHomeSceneVo speechSmartHomeSceneVo){
		// Same rule as doControlAC: a null LifeSmartVo returns null, but speechSmartHomeSceneVo
		// must be non-null.
		if (lifeSmartVo == null)
			return null;
		long utcTime = getUTCTime();
		String user_id = lifeSmartVo.getUserid();
		String user_token = lifeSmartVo.getUsertoken();
		long user_token_expired = lifeSmartVo.getExpiredtime();
		if (StringUtils.isEmpty(user_id) || StringUtils.isEmpty(user_token) || utcTime > user_token_expired) {
			return null;
		}
		if(StringUtils.isEmpty(speechSmartHomeSceneVo.getAgt())){
			return null;
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("agt", speechSmartHomeSceneVo.getAgt());
		paramMap.put("id",  speechSmartHomeSceneVo.getSceneId());
		
		// Key order puts agt before id, so the signed text reads
		// method:SceneSet,agt:A,id:S,time:... for agt A and scene S.
		SortedMap<String, Object> sortedParamsMap = new TreeMap<String, Object>(paramMap);

		String sign = getSign("SceneSet", utcTime, user_id, user_token, sortedParamsMap);
		LifeSmartRequestContent content = new LifeSmartRequestContent("123456", "SceneSet", sortedParamsMap, sign, utcTime, user_id, APP_KEY);
		String postjson = JsonUtils.objectToJson(content);
		Log.i("LifeSmart", "postjson:"+postjson);
		String result = HttpUtil.httpRequestWithPost("http://api.ilifesmart.com/app/api.SceneSet", postjson);
		Log.i("LifeSmart", "doOpenScene result:"+result);
		if (result == null || StringUtils.isEmpty(result)) {
			return null;
		}
		return result;
	}

	/**
	 * 保存智能家居授权信息到服务器
	 * 
	 * @param username
	 *            发起人
	 * @param thirdpartyUserId
	 *            授权用户id
	 * @param thirdpartyUserToken
	 *            授权用户token
	 * @param tokenExpiredTime
	 *            用户过期时间
	 */
	public HandleResult doSaveSmartHomeAuthInfo(String username, String thirdpartyUserId, String thirdpartyUserToken,
			String tokenExpiredTime) {
		// An empty username returns HandleResult(80000) without contacting the server. The other
		// arguments are not checked and are posted as given.
		if (StringUtils.isEmpty(username)) {
			return new HandleResult(80000);
		}
		String smarthometype = "LIFESMART";// 智慧之家
		Map<String, String> params = new HashMap<String, String>();
		params.put("un", username);
		// lu is the login uuid held by the LoginInfo singleton. It is read at call time, so the
		// login current when the task runs decides it.
		params.put("lu", LoginInfo.getInstance().getLoginUuid());
		params.put("ti", thirdpartyUserId);
		params.put("tt", thirdpartyUserToken);
		params.put("te", tokenExpiredTime);
		params.put("tp", smarthometype);

		// Blocking form POST to the app's server. The entity is parsed as a HandleResult only when
		// the reply exists and its entity is non-empty; otherwise HandleResult(90000) is returned.
		HttpResult httpResult = HttpUtil
				.postRequest(PadBotConstants.SERVER_IP + "smarthome/smartHomeAuthInfoSave.action", params);
		if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
			Log.d(TAG, "保存授权信息返回来的信息：" + httpResult.getEntity().toString());
			return JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
		}
		return new HandleResult(90000);
	}

	/**
	 * 保存智能家居授权信息到服务器
	 * 
	 * @param username
	 *            发起人
	 * @param thirdpartyUserId
	 *            授权用户id
	 * @param thirdpartyUserToken
	 *            授权用户token
	 * @param tokenExpiredTime
	 *            用户过期时间
	 */
	public void saveSmartHomeAuthInfo(String username, String thirdpartyUserId, String thirdpartyUserToken,
			String tokenExpiredTime, AsyncTaskCallbackListener asyncTaskCallbackListener) {
		// Started with execute rather than the executeTask used by the cloud calls. The listener
		// receives the HandleResult that doSaveSmartHomeAuthInfo produced.
		new SyncSaveSmartHomeAuthInfo(username, thirdpartyUserId, thirdpartyUserToken, tokenExpiredTime,
				asyncTaskCallbackListener).execute();
	}

	/**
	 * 保存智能家居设备到服务器
	 * 
	 * @param username
	 *            发起人
	 * @param thirdpartyUserId
	 *            授权用户id
	 */
	public SmartHomeAuthResult doSaveSmartHomeDevice(String username, String thirdpartyUserId, String devicesJson,
			String remotesJson, String scenesJson) {
		// Same empty-username rule as the other server calls, but it answers with a
		// SmartHomeAuthResult carrying 80000. The three JSON strings are passed through without
		// checks.
		if (StringUtils.isEmpty(username)) {
			return new SmartHomeAuthResult(80000);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("un", username);
		params.put("lu", LoginInfo.getInstance().getLoginUuid());
		params.put("ti", thirdpartyUserId);
		params.put("dj", devicesJson);
		params.put("rj", remotesJson);
		params.put("sj", scenesJson);
		Log.i(TAG, "username:"+username);
		Log.i(TAG, "thirdpartyUserId:"+thirdpartyUserId);
		Log.i(TAG, "devicesJson:"+devicesJson);
		// The reply is parsed as SmartHomeAuthResult rather than HandleResult. A missing or empty
		// entity gives SmartHomeAuthResult(90000).
		HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "smarthome/smartHomeDeviceSave.action",
				params);
		if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
			return JsonUtils.jsonToObject(httpResult.getEntity(), SmartHomeAuthResult.class);
		}
		return new SmartHomeAuthResult(90000);
	}

	/**
	 * 保存智能家居设备到服务器
	 * 
	 * @param username
	 *            发起人
	 * @param thirdpartyUserId
	 *            授权用户id
	 */
	public void saveSmartHomeDevice(String username, String thirdpartyUserId, String devicesJson, String remotesJson,
			String scenesJson, AsyncTaskCallbackListener AsyncTaskCallbackListener) {
		// The listener receives the SmartHomeAuthResult from doSaveSmartHomeDevice, which may be
		// null if parsing yields null, because this task's onPostExecute does not replace null.
		new SyncSaveSmartHomeDevice(username, thirdpartyUserId, devicesJson, remotesJson, scenesJson,
				AsyncTaskCallbackListener).execute();
	}

	/**
	 * 保存智能家居机器人授权信息到服务器
	 * 
	 * @param username
	 *            发起人
	 * @param thirdpartyUserId
	 *            授权用户id
	 * @param robotUsername
	 *            机器人用户名
	 */
	public HandleResult doSaveSmartHomeRobotAuth(String username, String thirdpartyUserId, String robotUsername) {
		// Same empty-username rule. ti and ru are posted as given, so empty ids reach the server
		// unchecked.
		if (StringUtils.isEmpty(username)) {
			return new HandleResult(80000);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("un", username);
		params.put("lu", LoginInfo.getInstance().getLoginUuid());
		params.put("ti", thirdpartyUserId);
		params.put("ru", robotUsername);

		HttpResult httpResult = HttpUtil
				.postRequest(PadBotConstants.SERVER_IP + "smarthome/smartHomeRobotAuthSave.action", params);
		if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
			Log.d(TAG, "给机器人授权返回来的信息：" + httpResult.getEntity().toString());
			return JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
		}
		return new HandleResult(90000);
	}

	/**
	 * 保存智能家居机器人授权信息到服务器
	 * 
	 * @param username
	 *            发起人
	 * @param thirdpartyUserId
	 *            授权用户id
	 * @param robotUsername
	 *            机器人用户名
	 */
	public void saveSmartHomeRobotAuth(String username, String thirdpartyUserId, String robotUsername,
			AsyncTaskCallbackListener asyncTaskCallbackListener) {
		// The task behind this call replaces a null result with HandleResult(90000), so this
		// listener never receives null.
		new SyncSaveSmartHomeRobotAuth(username, thirdpartyUserId, robotUsername, asyncTaskCallbackListener).execute();
	}
	
	
	/**
	 * 取消授权
	 * @param username
	 * @param thirdpartyUserId
	 * @param robotUsername
	 */
	public HandleResult doCancelSmartHomeRobotAuth(String username, String thirdpartyUserId, String robotUsername){
		// Same parameters as doSaveSmartHomeRobotAuth, posted to the cancel action. The two
		// methods differ only in endpoint and log text.
		if (StringUtils.isEmpty(username)) {
			return new HandleResult(80000);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("un", username);
		params.put("lu", LoginInfo.getInstance().getLoginUuid());
		params.put("ti", thirdpartyUserId);
		params.put("ru", robotUsername);
		
		HttpResult httpResult = HttpUtil
				.postRequest(PadBotConstants.SERVER_IP + "smarthome/smartHomeRobotAuthCancel.action", params);
		if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
			Log.d(TAG, "取消机器人授权返回来的信息：" + httpResult.getEntity().toString());
			return JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
		}
		return new HandleResult(90000);
	}
	
	/**
	 * 取消授权
	 * @param username
	 * @param thirdpartyUserId
	 * @param robotUsername
	 * @param asyncTaskCallbackListener
	 */
	public void cancelSmartHomeRobotAuth(String username, String thirdpartyUserId, String robotUsername,
			AsyncTaskCallbackListener asyncTaskCallbackListener){
		// Like saveSmartHomeRobotAuth, the listener gets HandleResult(90000) instead of null.
		new SyncCancelSmartHomeRobotAuth(username, thirdpartyUserId, robotUsername, asyncTaskCallbackListener).execute();
	}

	
	/**
	 * 修改开关/灯的名称
	 * 
	 * @param username
	 *            发起人
	 * @param thirdpartyUserId
	 *            授权用户id
	 * @param deviceVo
	 */
	public HandleResult doSmartHomeCustomDeviceName(String username, String thirdpartyUserId, SmartHomeDeviceVo deviceVo){
		// deviceVo must be non-null, because its getters are called after the username check. Its
		// me and agt go out as lm and la, and l1, l2 and l3 are sent whatever their values.
		if (StringUtils.isEmpty(username)) {
			return new HandleResult(80000);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("un", username);
		params.put("lu", LoginInfo.getInstance().getLoginUuid());
		params.put("ti", thirdpartyUserId);
		params.put("lm", deviceVo.getMe());
		params.put("la", deviceVo.getAgt());
		params.put("cn", deviceVo.getCustomDeviceName());
		params.put("l1", deviceVo.getL1());
		params.put("l2", deviceVo.getL2());
		params.put("l3", deviceVo.getL3());
		
		HttpResult httpResult = HttpUtil
				.postRequest(PadBotConstants.SERVER_IP + "smarthome/smartHomeCustomDeviceNameSave.action", params);
		if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
			Log.d(TAG, "自定的命名返回来的信息：" + httpResult.getEntity().toString());
			return JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
		}
		return new HandleResult(90000);
	}
	/**
	 * 修改开关/灯的名称
	 * 
	 * @param username
	 *            发起人
	 * @param thirdpartyUserId
	 *            授权用户id
	 * @param deviceVo
	 * @param asyncTaskCallbackListener
	 */
	public void smartHomeCustomDeviceName(String username, String thirdpartyUserId, SmartHomeDeviceVo deviceVo,
			AsyncTaskCallbackListener asyncTaskCallbackListener){
		// The listener receives whatever doSmartHomeCustomDeviceName returns, null included,
		// because this task does not replace null.
		new SyncSmartHomeCustomDeviceName(username, thirdpartyUserId, deviceVo, asyncTaskCallbackListener).execute();
	}
	
	/**
	 * 修改空调的命名
	 * @param username
	 *            发起人
	 * @param thirdpartyUserId
	 *            授权用户id
	 * @param aiName
	 *            空调的遥控器id
	 * @param agt
	 * @param customDeviceName 空调的自定义名字
	 */
	public HandleResult doSmartHomeCustomRemoteName(String username, String thirdpartyUserId, String aiName, String agt,String customDeviceName){
		// The remote is identified by aiName and agt. The new name goes out as cn, the same key
		// the device and scene renames use.
		if (StringUtils.isEmpty(username)) {
			return new HandleResult(80000);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("un", username);
		params.put("lu", LoginInfo.getInstance().getLoginUuid());
		params.put("ti", thirdpartyUserId);
		params.put("ai", aiName);
		params.put("la", agt);
		params.put("cn", customDeviceName);


		HttpResult httpResult = HttpUtil
				.postRequest(PadBotConstants.SERVER_IP + "smarthome/smartHomeCustomRemoteNameSave.action", params);
		if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
			Log.d(TAG, "自定的命名返回来的信息：" + httpResult.getEntity().toString());
			return JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
		}
		return new HandleResult(90000);
	}
	
	/**
	 * 修改空调的命名
	 * @param username
	 *            发起人
	 * @param thirdpartyUserId
	 *            授权用户id
	 * @param aiName
	 *            空调的遥控器id
	 * @param agt
	 * @param customDeviceName 空调的自定义名字
	 * @param asyncTaskCallbackListener
	 */
	public void updateSmartHomeCustomRemoteName(String username, String thirdpartyUserId, String aiName, String agt,String customDeviceName,
			AsyncTaskCallbackListener asyncTaskCallbackListener){
		// The task stores the arguments in a different order than they are passed, but hands them
		// back to doSmartHomeCustomRemoteName in the right order.
		new SyncSmartHomeCustomRemoteeName(username, thirdpartyUserId, aiName, agt, customDeviceName, asyncTaskCallbackListener).execute();
	}
	
	/**
	 * 修改场景的命名
	 * @param username
	 *            发起人
	 * @param thirdpartyUserId
	 *            授权用户id
	 * @param agt
	 * @param sceneId 场景id
	 * @param customSceneName 场景的自定义名字
	 */
	public HandleResult doSmartHomeCustomSceneName(String username, String thirdpartyUserId, String agt,String sceneId,String customSceneName){
		// The scene is identified by agt and sceneId. customSceneName goes out as cn, and sceneId
		// as si.
		if (StringUtils.isEmpty(username)) {
			return new HandleResult(80000);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("un", username);
		params.put("lu", LoginInfo.getInstance().getLoginUuid());
		params.put("ti", thirdpartyUserId);
		params.put("la", agt);
		params.put("cn", customSceneName);
		params.put("si", sceneId);

		HttpResult httpResult = HttpUtil
				.postRequest(PadBotConstants.SERVER_IP + "smarthome/smartHomeCustomSceneNameSave.action", params);
		if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
			Log.d(TAG, "场景自定的命名返回来的信息：" + httpResult.getEntity().toString());
			return JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
		}
		return new HandleResult(90000);
	}
	
	/**
	 * 修改场景的命名
	 * @param username
	 *            发起人
	 * @param thirdpartyUserId
	 *            授权用户id
	 * @param agt
	 * @param sceneId 场景id
	 * @param customSceneName 场景的自定义名字
	 * @param asyncTaskCallbackListener
	 */
	public void updateSmartHomeCustomSceneName(String username, String thirdpartyUserId,String agt,String sceneId,String customSceneName,
			AsyncTaskCallbackListener asyncTaskCallbackListener){
		// The listener receives the parsed HandleResult, or null if parsing returned null.
		new SyncSmartHomeCustomSceneName(username, thirdpartyUserId, agt, sceneId, customSceneName, asyncTaskCallbackListener).execute();
	}

	/**
	 * 通过id判断是否是三墙开关
	 * @param id
	 */
	public static boolean isThreeWallSwitch(String id){
		// Exact, case-sensitive match against eight ids. A null or empty id is false without any
		// comparison.
		if(StringUtils.isEmpty(id)){
			return false;
		}
		boolean isThreeWall =id.equals("SL_SW_RC")||id.equals("SL_SF_RC")
		|| id.equals("SL_SW_IF3")||id.equals("SL_SW_CP3")||
		 id.equals("SL_SW_ND3")||id.equals("SL_MC_ND3")||
		 id.equals("SL_SW_NS3")||id.equals("SL_SF_IF3");
		return isThreeWall;
	}
	
	/**
	 * 通过id判断是否是两墙开关
	 * @param id
	 */
	public static boolean isTwoWallSwith(String id){
		// Exact match against seven ids. None of them appears in the one- or three-wall lists, so
		// for a given id at most one of the three wall tests is true.
		if(StringUtils.isEmpty(id)){
			return false;
		}
		 boolean isTwoWall = id.equals("SL_SW_IF2")||id.equals("SL_SF_IF2")||
		 id.equals("SL_SW_CP2")||id.equals("SL_SW_FE2")||
		 id.equals("SL_SW_ND2")||id.equals("SL_MC_ND2")||
		 id.equals("SL_SW_NS2");
		 return isTwoWall;
	}
    /**
     * 通过id判断是否是一墙开关
     * @param id
     */
	public static boolean isOneWallSwith(String id){
		// Exact match against nine ids, including SL_OL_W, which has no digit suffix, and
		// SL_SW_RC1, while the bare SL_SW_RC counts as a three-wall switch.
		if(StringUtils.isEmpty(id)){
			return false;
		}
		boolean isOneWall = id.equals("SL_SW_ND1")||id.equals("SL_MC_ND1")||
		id.equals("SL_SW_NS1")||id.equals("SL_SW_IF1")||id.equals("SL_SF_IF1")||
		id.equals("SL_SW_CP1")||id.equals("SL_SW_FE1")||id.equals("SL_OL_W")||
		id.equals("SL_SW_RC1");
		return isOneWall;

	}
	
	/**
	 * 通过id判断是否是星火开关
	 * @param id
	 */
	public static boolean isStarSwitch(String id){
		if(StringUtils.isEmpty(id)){
			return false;
		}
		// A prefix test rather than a list, so it overlaps the wall tests: SL_SW_ND2 is true here
		// and in isTwoWallSwith. It also accepts prefixed ids that no list contains, such as
		// SL_MC_ND9.
		boolean isStarSwitch=id.startsWith("SL_SW_ND")||id.startsWith("SL_MC_ND");
		return isStarSwitch;
	}
	

	/**
	 * Holds the arguments so doInBackground can call doSaveSmartHomeAuthInfo on the enclosing
	 * instance. Being a non-static inner class is what makes those instance methods reachable.
	 */
	private class SyncSaveSmartHomeAuthInfo extends BaseAsyncTask<String, Integer, HandleResult> {
		private String username;
		private String thirdpartyUserId;
		private String thirdpartyUserToken;
		private String tokenExpiredTime;
		private AsyncTaskCallbackListener asyncTaskCallbackListener;

		public SyncSaveSmartHomeAuthInfo(String username, String thirdpartyUserId, String thirdpartyUserToken,
				String tokenExpiredTime, AsyncTaskCallbackListener asyncTaskCallbackListener) {
			this.username = username;
			this.thirdpartyUserId = thirdpartyUserId;
			this.thirdpartyUserToken = thirdpartyUserToken;
			this.tokenExpiredTime = tokenExpiredTime;
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected HandleResult doInBackground(String... params) {
			return doSaveSmartHomeAuthInfo(username, thirdpartyUserId, thirdpartyUserToken, tokenExpiredTime);
		}

		@Override
		protected void onPostExecute(HandleResult result) {
			// A null listener silently drops the result. The result itself is passed on as it is,
			// null included.
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result);
		}
	}
	
	private class SyncSaveSmartHomeDevice extends BaseAsyncTask<String, Integer, SmartHomeAuthResult> {
		String username;
		String thirdpartyUserId;
		String devicesJson;
		String remotesJson;
		String scenesJson;
		private AsyncTaskCallbackListener asyncTaskCallbackListener;
		
		public SyncSaveSmartHomeDevice(String username, String thirdpartyUserId, String devicesJson, String remotesJson,String scenesJson,AsyncTaskCallbackListener asyncTaskCallbackListener) {
			this.username = username;
			this.thirdpartyUserId = thirdpartyUserId;
			this.devicesJson = devicesJson;
			this.remotesJson = remotesJson;
			this.scenesJson = scenesJson;
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected SmartHomeAuthResult doInBackground(String... params) {
			// Forwards the five strings unchanged. The checks happen only inside
			// doSaveSmartHomeDevice.
			return doSaveSmartHomeDevice(username, thirdpartyUserId, devicesJson,remotesJson,scenesJson);
		}

		@Override
		protected void onPostExecute(SmartHomeAuthResult result) {
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result);
		}
	}

	private class SyncSaveSmartHomeRobotAuth extends BaseAsyncTask<String, Integer, HandleResult> {
		private String username;
		private String thirdpartyUserId;
		private String robotUsername;
		private AsyncTaskCallbackListener asyncTaskCallbackListener;

		public SyncSaveSmartHomeRobotAuth(String username, String thirdpartyUserId, String robotUsername,
				AsyncTaskCallbackListener asyncTaskCallbackListener) {
			this.username = username;
			this.thirdpartyUserId = thirdpartyUserId;
			this.robotUsername = robotUsername;
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected HandleResult doInBackground(String... params) {
			return doSaveSmartHomeRobotAuth(username, thirdpartyUserId, robotUsername);
		}

		@Override
		protected void onPostExecute(HandleResult result) {
			// Unlike the auth-info and rename tasks, a null result is replaced with
			// HandleResult(90000), so the listener never receives null.
			if (result == null)
				result = new HandleResult(90000);
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result);
		}
	}

	private class SyncCancelSmartHomeRobotAuth extends BaseAsyncTask<String, Integer, HandleResult> {
		private String username;
		private String thirdpartyUserId;
		private String robotUsername;
		private AsyncTaskCallbackListener asyncTaskCallbackListener;

		public SyncCancelSmartHomeRobotAuth(String username, String thirdpartyUserId, String robotUsername,AsyncTaskCallbackListener asyncTaskCallbackListener) {
			this.username = username;
			this.thirdpartyUserId = thirdpartyUserId;
			this.robotUsername = robotUsername;
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected HandleResult doInBackground(String... params) {
			return doCancelSmartHomeRobotAuth(username, thirdpartyUserId, robotUsername);
		}

		@Override
		protected void onPostExecute(HandleResult result) {
			// Replacing null first also keeps the next log line from calling getMessageCode on
			// null.
			if (result == null)
				result = new HandleResult(90000);
			Log.i(TAG, "result:"+result.getMessageCode());
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result);
		}
	}

	private class SyncSmartHomeCustomDeviceName extends BaseAsyncTask<String, Integer, HandleResult> {
		private String username;
		private String thirdpartyUserId;
		private SmartHomeDeviceVo deviceVo;
		private AsyncTaskCallbackListener asyncTaskCallbackListener;

		public SyncSmartHomeCustomDeviceName(String username, String thirdpartyUserId, SmartHomeDeviceVo deviceVo,
				AsyncTaskCallbackListener asyncTaskCallbackListener) {
			this.username = username;
			this.thirdpartyUserId = thirdpartyUserId;
			this.deviceVo = deviceVo;
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected HandleResult doInBackground(String... params) {
			// doSmartHomeCustomDeviceName reads deviceVo's getters, so a null deviceVo fails here
			// once the username check passes.
			return doSmartHomeCustomDeviceName(username, thirdpartyUserId,deviceVo);
		}

		@Override
		protected void onPostExecute(HandleResult result) {
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result);
		}
	}
	
	private class SyncSmartHomeCustomRemoteeName extends BaseAsyncTask<String, Integer, HandleResult> {
		private String username;
		private String thirdpartyUserId;
		private String aiName;
		private String agt;
		private String customDeviceName;
		private AsyncTaskCallbackListener asyncTaskCallbackListener;

		public SyncSmartHomeCustomRemoteeName(String username, String thirdpartyUserId, String aiName, String agt,String customDeviceName,
				AsyncTaskCallbackListener asyncTaskCallbackListener) {
			this.username = username;
			this.thirdpartyUserId = thirdpartyUserId;
			this.customDeviceName = customDeviceName;
			this.aiName = aiName;
			this.agt = agt;
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected HandleResult doInBackground(String... params) {
			// Arguments are handed over in the order doSmartHomeCustomRemoteName expects: aiName,
			// agt, then customDeviceName.
			return doSmartHomeCustomRemoteName(username, thirdpartyUserId, aiName, agt, customDeviceName);
		}

		@Override
		protected void onPostExecute(HandleResult result) {
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result);
		}
	}
	
	private class SyncSmartHomeCustomSceneName extends BaseAsyncTask<String, Integer, HandleResult> {
		private String username;
		private String thirdpartyUserId;
		private String customSceneName;
		private String agt;
		private String sceneId;
		private AsyncTaskCallbackListener asyncTaskCallbackListener;

		public SyncSmartHomeCustomSceneName(String username, String thirdpartyUserId, String agt,String sceneId,String customSceneName,
				AsyncTaskCallbackListener asyncTaskCallbackListener) {
			this.username = username;
			this.thirdpartyUserId = thirdpartyUserId;
			this.customSceneName = customSceneName;
			this.agt = agt;
			this.sceneId = sceneId;
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected HandleResult doInBackground(String... params) {
			// Note the order agt, sceneId, customSceneName, which matches
			// doSmartHomeCustomSceneName's parameters and not the field declarations.
			return doSmartHomeCustomSceneName(username, thirdpartyUserId, agt, sceneId,customSceneName);
		}

		@Override
		protected void onPostExecute(HandleResult result) {
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result);
		}
	}
	
	/**
	 * Needs no arguments, because doGetAllDevices reads the credentials from storage.
	 */
	private class SyncGetAllDevicesTask extends BaseAsyncTask<String, Integer, String> {
		private AsyncTaskCallbackListener asyncTaskCallbackListener;

		public SyncGetAllDevicesTask(AsyncTaskCallbackListener asyncTaskCallbackListener) {
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected String doInBackground(String... params) {
			
			return doGetAllDevices();
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("LifeSmart","result:"+result);
			// Passes the raw JSON text, or null, to the listener. Parsing the device list is left
			// to the listener.
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result);
		}
	}
	
	private class SyncDeviceSetTask extends BaseAsyncTask<String, Integer, String> {
		private LifeSmartVo lifeSmartVo;
		private SortedMap<String, Object> sortedParamsMap;
		private AsyncTaskCallbackListener asyncTaskCallbackListener;

		public SyncDeviceSetTask(LifeSmartVo lifeSmartVo, SortedMap<String, Object> sortedParamsMap, AsyncTaskCallbackListener asyncTaskCallbackListener) {
			this.lifeSmartVo = lifeSmartVo;
			this.sortedParamsMap = sortedParamsMap;
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected String doInBackground(String... params) {
			
			// Any ClassCastException from doDeviceSet's casts is raised here inside the task, not
			// in deviceSet's caller.
			String result =  doDeviceSet(lifeSmartVo, sortedParamsMap);
			Log.i("LifeSmart","SyncDeviceSetTask result:"+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result);
		}
	}
	
	
	private class SyncGetRemotListTask extends BaseAsyncTask<String, Integer, String> {
		private String agt;
		private SmartHomeCallBackListener asyncTaskCallbackListener;

		public SyncGetRemotListTask(String agt, SmartHomeCallBackListener asyncTaskCallbackListener) {
			this.agt = agt;
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected String doInBackground(String... params) {
			
			String result =  doGetRemotList(agt);
			Log.i("LifeSmart","SyncDeviceSetTask result:"+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Returns agt alongside the reply, even when the reply is null, so the listener always
			// knows which request finished.
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result,agt);
		}
	}
	
	private class SyncGetSceneListTask extends BaseAsyncTask<String, Integer, String> {
		private String agt;
		private SmartHomeCallBackListener asyncTaskCallbackListener;

		public SyncGetSceneListTask(String agt, SmartHomeCallBackListener asyncTaskCallbackListener) {
			this.agt = agt;
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected String doInBackground(String... params) {
			
			String result =  doGetSceneList(agt);
			Log.i("LifeSmart","SyncGetSceneTask result:"+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Same pattern as the remote-list task: the reply and the agt it was requested for.
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result,agt);
		}
	}

	
	private class SyncControlAcTask extends BaseAsyncTask<String, Integer, String> {
		private SpeechSmartHomeRemoteVo speechRemoteVo;
		private LifeSmartVo lifeSmartVo;
		private SmartHomeCallBackListener asyncTaskCallbackListener;

		public SyncControlAcTask(LifeSmartVo lifeSmartVo, SpeechSmartHomeRemoteVo speechRemoteVo,SmartHomeCallBackListener asyncTaskCallbackListener) {
			this.speechRemoteVo = speechRemoteVo;
			this.lifeSmartVo = lifeSmartVo;
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected String doInBackground(String... params) {
			
			String result =  doControlAC(lifeSmartVo,speechRemoteVo);
			Log.i("LifeSmart","SyncDeviceSetTask result:"+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// speechRemoteVo is read again here, so it must still be non-null when the task
			// finishes. The agt comes from it, not from a separate field.
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result,speechRemoteVo.getAgt());
		}
	}

	
	private class SyncOpenSceneTask extends BaseAsyncTask<String, Integer, String> {
		private SpeechSmartHomeSceneVo speechSmartHomeSceneVo;
		private LifeSmartVo lifeSmartVo;
		private SmartHomeCallBackListener asyncTaskCallbackListener;

		public SyncOpenSceneTask(LifeSmartVo lifeSmartVo,SpeechSmartHomeSceneVo speechSmartHomeSceneVo,SmartHomeCallBackListener asyncTaskCallbackListener) {
			this.speechSmartHomeSceneVo = speechSmartHomeSceneVo;
			this.lifeSmartVo = lifeSmartVo;
			this.asyncTaskCallbackListener = asyncTaskCallbackListener;
		}

		@Override
		protected String doInBackground(String... params) {
			
			String result =  doOpenScene(lifeSmartVo,speechSmartHomeSceneVo);
			Log.i("LifeSmart","SyncDeviceSetTask result:"+result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The agt returned to the listener is read from the scene object when the task
			// completes, so changing that object while the request runs changes what the listener
			// sees.
			if (this.asyncTaskCallbackListener != null)
				asyncTaskCallbackListener.onResult(result,speechSmartHomeSceneVo.getAgt());
		}
	}

}
