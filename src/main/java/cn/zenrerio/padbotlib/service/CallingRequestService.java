/*
 * Wraps cloud-server actions for calls, camera switching, call heartbeats, phrasebook entries and
 * speech images as synchronous HTTP POSTs, and also keeps per-user video levels in local storage.
 * Each network method checks its required strings, builds a form map that carries the current
 * login UUID from LoginInfo, posts it to PadBotConstants.SERVER_IP plus an action path, and parses
 * the JSON body into a typed result. Missing arguments yield a result built with code 80000, and a
 * null response or empty body yields one with 90000; otherwise the caller gets whatever JsonUtils
 * parses. Beyond the eager singleton the service holds no state.
 */
package cn.zenrerio.padbotlib.service;

import android.content.Context;

import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CallingNotifyVoResult;
import cn.zenrerio.padbotlib.domain.CallingRequestVoResult;
import cn.zenrerio.padbotlib.domain.ChangeCameraResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.PhrasebookVoListResult;
import cn.zenrerio.padbotlib.domain.PhrasebookVoResult;
import cn.zenrerio.padbotlib.domain.SpeechImageVoListResult;
import cn.zenrerio.padbotlib.domain.SpeechImageVoResult;

import java.util.HashMap;
import java.util.Map;

public class CallingRequestService {
	
	private static final String TAG = "CallingRequestService";
	
	/**
	 * Created at class load, so getInstance needs no locking and always returns this one object.
	 */
	private static CallingRequestService instance = new CallingRequestService();
	
	private CallingRequestService(){}
	
	public static CallingRequestService getInstance(){
		return instance;
	}
	
	
	/**
	 * Starts a call from deviceCode to userCode; unlike the other actions it sends long,
	 * descriptive form keys, and the server names them exactly, so renaming any key changes what
	 * the server receives.
	 */
	public CallingRequestVoResult sendCallingRequestToServer(String deviceCode, String userCode, String networkState,
			String result, Boolean robotConnected, String zValue, String appVersion, int androidVersion, Boolean displayCalling,
			String cameraFocusFeature, String cameraResolutionFeature, int mCallingControlCmd){
		CallingRequestVoResult resultVO = null;
		// Both ends of the call are required; the remaining arguments are sent as given, even when
		// null or empty.
		if(!StringUtils.isEmpty(deviceCode) && !StringUtils.isEmpty(userCode)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("initiatorName", deviceCode);
			param.put("receiverName", userCode);
			param.put("networkState", networkState);
			param.put("loginUuid", LoginInfo.getInstance().getLoginUuid());
			// A null Boolean here is sent as the text "null", since String.valueOf takes the
			// object overload.
			param.put("initiatorRobotConnect", String.valueOf(robotConnected));
			param.put("deviceType", result);
			param.put("version", appVersion);
			param.put("robotVersion", String.valueOf(androidVersion));
			param.put("z", zValue);
			// displayCalling is unboxed by the ternary, so it must not be null; true is sent as
			// "1" and false as "0".
			param.put("t", String.valueOf(displayCalling? 1 : 0));
			param.put("co", cameraFocusFeature);
			param.put("so", cameraResolutionFeature);
			param.put("icc", String.valueOf(mCallingControlCmd));
			
			// Blocks until HttpUtil returns; a null result and an empty body are both treated as a
			// failed exchange below.
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/sendCallingRequest.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					resultVO = JsonUtils.jsonToObject(httpResult.getEntity(), CallingRequestVoResult.class);
				}else{
					resultVO = new CallingRequestVoResult(90000);
				}
			}else{
				resultVO = new CallingRequestVoResult(90000);
			}
			
		}else{
			// Reached without any network call when deviceCode or userCode is empty.
			resultVO = new CallingRequestVoResult(80000);
		}
		
		return resultVO;
	}
	
	/**
	 * Accepts an incoming call; the same kind of data as the send request goes under short keys,
	 * with the robot-connected flag under "rrc" and the control command under "rcc".
	 */
	public CallingRequestVoResult agreeCallingRequestToServer(String deviceCode, String userCode, String networkState, String result,
			Boolean robotConnected, String appVersion, int androidVersion, int mCallingControlCmd){
		CallingRequestVoResult resultVO = null;
		
		if(!StringUtils.isEmpty(deviceCode) && !StringUtils.isEmpty(userCode)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", deviceCode);
			param.put("c", userCode);
			param.put("ns", networkState);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			param.put("dt", result);
			param.put("rrc", String.valueOf(robotConnected));
			param.put("v", appVersion);
			param.put("rv", String.valueOf(androidVersion));
			param.put("rcc", String.valueOf(mCallingControlCmd));
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/agreeCallingRequest.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					resultVO = JsonUtils.jsonToObject(httpResult.getEntity(), CallingRequestVoResult.class);
				}else{
					resultVO = new CallingRequestVoResult(90000);
				}
			}else{
				resultVO = new CallingRequestVoResult(90000);
			}
		}else{
			resultVO = new CallingRequestVoResult(80000);
		}
		
		return resultVO;
	}
	
	/**
	 * Declines a call using only the two parties and the login UUID.
	 */
	public CallingRequestVoResult refuseCallingRequestToServer(String deviceCode, String userCode){
		CallingRequestVoResult resultVO = null;
		if(!StringUtils.isEmpty(deviceCode) && !StringUtils.isEmpty(userCode)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", deviceCode);
			param.put("c", userCode);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/refuseCallingRequest.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					resultVO = JsonUtils.jsonToObject(httpResult.getEntity(), CallingRequestVoResult.class);
				}else{
					resultVO = new CallingRequestVoResult(90000);
				}
			}else{
				resultVO = new CallingRequestVoResult(90000);
			}
		}else{
			resultVO = new CallingRequestVoResult(80000);
		}
		return resultVO;
	}
	
	/**
	 * Marks a call invalid by its id; only deviceCode is checked, so an empty or null callingId is
	 * still posted under "c".
	 */
	public CallingRequestVoResult invalidCallingRequestToServer(String deviceCode, String callingId){
		CallingRequestVoResult resultVO = null;
		if(!StringUtils.isEmpty(deviceCode)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", deviceCode);
			param.put("c", callingId);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/invalidCallingRequest.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					resultVO = JsonUtils.jsonToObject(httpResult.getEntity(), CallingRequestVoResult.class);
				}else{
					resultVO = new CallingRequestVoResult(90000);
				}
			}else{
				resultVO = new CallingRequestVoResult(90000);
			}
		}else{
			resultVO = new CallingRequestVoResult(80000);
		}
		return resultVO;
	}

	/**
	 * Marks calls invalid by user name instead of call id; the user goes under "t" rather than
	 * "c", which the server action relies on.
	 */
	public CallingRequestVoResult invalidCallingRequestForUsernameToServer(String deviceCode, String userCode){
		CallingRequestVoResult resultVO = null;
		if(!StringUtils.isEmpty(deviceCode) && !StringUtils.isEmpty(userCode)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", deviceCode);
			param.put("t", userCode);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/invalidCallingRequestByUsername.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					resultVO = JsonUtils.jsonToObject(httpResult.getEntity(), CallingRequestVoResult.class);
				}else{
					resultVO = new CallingRequestVoResult(90000);
				}
			}else{
				resultVO = new CallingRequestVoResult(90000);
			}
		}else{
			resultVO = new CallingRequestVoResult(80000);
		}
		return resultVO;
	}
	
	/**
	 * Ends a call between deviceCode and userCode; the request and result handling match
	 * refuseCallingRequestToServer, only the action path differs.
	 */
	public CallingRequestVoResult overCallingRequestToServer(String deviceCode, String userCode){
		CallingRequestVoResult resultVO = null;
		
		if(!StringUtils.isEmpty(deviceCode) && !StringUtils.isEmpty(userCode)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", deviceCode);
			param.put("c", userCode);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/overCallingRequest.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					resultVO = JsonUtils.jsonToObject(httpResult.getEntity(), CallingRequestVoResult.class);
				}else{
					resultVO = new CallingRequestVoResult(90000);
				}
			}else{
				resultVO = new CallingRequestVoResult(90000);
			}
		}else{
			resultVO = new CallingRequestVoResult(80000);
		}
		
		return resultVO;
	}
	
	/**
	 * Fetches one call's details by id and parses them into a CallingNotifyVoResult, with the same
	 * 80000/90000 fallbacks as the request methods.
	 */
	public CallingNotifyVoResult getCallingRequestFromServer(String deviceCode, String callingId){
		CallingNotifyVoResult callingNotify = null;
		
		if(!StringUtils.isEmpty(deviceCode) && !StringUtils.isEmpty(callingId)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", deviceCode);
			param.put("c", callingId);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/loadCallingInfoById.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					
					callingNotify = JsonUtils.jsonToObject(httpResult.getEntity(), CallingNotifyVoResult.class);
				}else{
					callingNotify = new CallingNotifyVoResult(90000);
				}
			}else{
				callingNotify = new CallingNotifyVoResult(90000);
			}
		}else{
			callingNotify = new CallingNotifyVoResult(80000);
		}
		
		return callingNotify;
	}
	
	/**
	 * Like invalidCallingRequestToServer but posts to a separate action and requires callingId as
	 * well as deviceCode.
	 */
	public CallingRequestVoResult invalidCallingRequestWithoutValidate(String deviceCode, String callingId){
		CallingRequestVoResult resultVO = null;
		if(!StringUtils.isEmpty(deviceCode) && !StringUtils.isEmpty(callingId)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", deviceCode);
			param.put("c", callingId);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/invalidCallingRequestWithoutValidate.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					resultVO = JsonUtils.jsonToObject(httpResult.getEntity(), CallingRequestVoResult.class);
				}else{
					resultVO = new CallingRequestVoResult(90000);
				}
			}else{
				resultVO = new CallingRequestVoResult(90000);
			}
		}else{
			resultVO = new CallingRequestVoResult(80000);
		}
		
		return resultVO;
	}
	
	/**
	 * Stores under deviceCode with a key built from the user name, so user "u1" uses
	 * "u1_RemoteVideoLevel"; empty arguments skip the write silently.
	 */
	public void saveRemoteVideoLevelWithUsername(Context mContext, String deviceCode, String username, int videoLevel){
		if(!StringUtils.isEmpty(deviceCode) && !StringUtils.isEmpty(username)){
			String key = username + "_RemoteVideoLevel";
			LocalDataService.getInstance().saveLocalData(mContext, deviceCode, key, videoLevel);
		}
	}
	
	public void saveLocalVideoLevelWithUsername(Context mContext, String deviceCode, String username, int videoLevel){
		if(!StringUtils.isEmpty(deviceCode) && !StringUtils.isEmpty(username)){
			String key = username + "_LocalVideoLevel";
			LocalDataService.getInstance().saveLocalData(mContext, deviceCode, key, videoLevel);
		}
	}
	
	/**
	 * Returns 10 when either argument is empty; otherwise it returns the value stored by
	 * saveRemoteVideoLevelWithUsername, passing -1 as the fallback for a missing entry.
	 */
	public int loadRemoteVideoLevelWithUsername(Context mContext, String deviceCode, String username){
		int videoLevel = 10;
		if(!StringUtils.isEmpty(deviceCode) && !StringUtils.isEmpty(username)){
			String key = username + "_RemoteVideoLevel";
			videoLevel = LocalDataService.getInstance().getLocalIntData(mContext, deviceCode, key, -1);
		}
		return videoLevel;
	}
	
	/**
	 * Counterpart of saveLocalVideoLevelWithUsername, reading the "_LocalVideoLevel" key with the
	 * same 10 and -1 defaults as the remote version.
	 */
	public int loadLocalVieoLevelWithUsername(Context mContext, String deviceCode, String username){
		int videoLevel = 10;
		if(!StringUtils.isEmpty(deviceCode) && !StringUtils.isEmpty(username)){
			String key = username + "_LocalVideoLevel";
			videoLevel = LocalDataService.getInstance().getLocalIntData(mContext, deviceCode, key, -1);
		}
		return videoLevel;
	}
	
	/**
	 * Asks the server to switch camera for a call; callingControlCmd is sent under "u" and
	 * callingId under "r".
	 */
	public ChangeCameraResult changeCameraToServer(String callingControlCmd, String callingId){
		ChangeCameraResult result = null;
		if(!StringUtils.isEmpty(callingControlCmd) && !StringUtils.isEmpty(callingId)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", callingControlCmd);
			param.put("r", callingId);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/changeCamera.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					
					result = JsonUtils.jsonToObject(httpResult.getEntity(), ChangeCameraResult.class);
				}else{
					result = new ChangeCameraResult(90000);
				}
			}else{
				result = new ChangeCameraResult(90000);
			}
		}else{
			result = new ChangeCameraResult(80000);
		}
		
		return result;
	}
	
	/**
	 * Refreshes a call's heartbeat time; this action lives under the calling/ path rather than
	 * cloudserver/, and the result is a plain HandleResult.
	 */
	public HandleResult updateCallingHeartbeartTime(String callingControlCmd, String callingId){
		HandleResult result = null;
		if(!StringUtils.isEmpty(callingControlCmd) && !StringUtils.isEmpty(callingId)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", callingControlCmd);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			param.put("c", callingId);
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"calling/callingHeartbeatTimeUpdate.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					
					result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
				}else{
					result = new HandleResult(90000);
				}
			}else{
				result = new HandleResult(90000);
			}
		}else{
			result = new HandleResult(80000);
		}
		
		return result;
	}
	
	/**
	 * Creates a phrasebook entry for username from content; both are required.
	 */
	public PhrasebookVoResult savePhrasebook(String username, String content){
		PhrasebookVoResult result = null;
		if(!StringUtils.isEmpty(username) && !StringUtils.isEmpty(content)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", username);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			param.put("c", content);
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/saveSpeechSnippet.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					
					result = JsonUtils.jsonToObject(httpResult.getEntity(), PhrasebookVoResult.class);
				}else{
					result = new PhrasebookVoResult(90000);
				}
			}else{
				result = new PhrasebookVoResult(90000);
			}
		}else{
			result = new PhrasebookVoResult(80000);
		}
		
		return result;
	}
	
	/**
	 * Only username and content are checked; snippetId is posted as given under "i", even if
	 * empty.
	 */
	public HandleResult updatePhrasebook(String username, String snippetId, String content){
		HandleResult result = null;
		if(!StringUtils.isEmpty(username) && !StringUtils.isEmpty(content)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", username);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			param.put("i", snippetId);
			param.put("c", content);
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/updateSpeechSnippet.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					
					result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
				}else{
					result = new HandleResult(90000);
				}
			}else{
				result = new HandleResult(90000);
			}
		}else{
			result = new HandleResult(80000);
		}
		
		return result;
	}
	
	/**
	 * Deletes the entry whose id is snippetId; both username and snippetId are required.
	 */
	public HandleResult deletePhrasebook(String username, String snippetId){
		HandleResult result = null;
		if(!StringUtils.isEmpty(username) && !StringUtils.isEmpty(snippetId)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", username);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			param.put("i", snippetId);
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/deleteSpeechSnippet.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					
					result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
				}else{
					result = new HandleResult(90000);
				}
			}else{
				result = new HandleResult(90000);
			}
		}else{
			result = new HandleResult(80000);
		}
		
		return result;
	}
	
	/**
	 * Loads all phrasebook entries for username into a list result; no other argument is sent
	 * besides the login UUID.
	 */
	public PhrasebookVoListResult loadPhrasebookList(String username){
		PhrasebookVoListResult result = null;
		if(!StringUtils.isEmpty(username)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", username);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/loadSpeechSnippet.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					
					result = JsonUtils.jsonToObject(httpResult.getEntity(), PhrasebookVoListResult.class);
				}else{
					result = new PhrasebookVoListResult(90000);
				}
			}else{
				result = new PhrasebookVoListResult(90000);
			}
		}else{
			result = new PhrasebookVoListResult(80000);
		}
		
		return result;
	}
	
	/**
	 * Links an image to a snippet; userCode, imageId and snippetId are required, while
	 * speechImageType is sent unchecked under "t".
	 */
	public SpeechImageVoResult saveSpeechImage(String userCode, String imageId, String snippetId, String speechImageType){
		SpeechImageVoResult result = null;
		if(!StringUtils.isEmpty(userCode) && !StringUtils.isEmpty(imageId) && !StringUtils.isEmpty(snippetId)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", userCode);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			param.put("i", imageId);
			param.put("s", snippetId);
			param.put("t", speechImageType);
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/saveSpeechImage.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					
					result = JsonUtils.jsonToObject(httpResult.getEntity(), SpeechImageVoResult.class);
				}else{
					result = new SpeechImageVoResult(90000);
				}
			}else{
				result = new SpeechImageVoResult(90000);
			}
		}else{
			result = new SpeechImageVoResult(80000);
		}
		
		return result;
	}
	
	/**
	 * Removes a speech image by id for userCode; both are required.
	 */
	public HandleResult deleteSpeechImage(String userCode, String imageId){
		HandleResult result = null;
		if(!StringUtils.isEmpty(userCode) && !StringUtils.isEmpty(imageId)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", userCode);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			param.put("i", imageId);
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/deleteSpeechImage.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					
					result = JsonUtils.jsonToObject(httpResult.getEntity(), HandleResult.class);
				}else{
					result = new HandleResult(90000);
				}
			}else{
				result = new HandleResult(90000);
			}
		}else{
			result = new HandleResult(80000);
		}
		
		return result;
	}
	
	/**
	 * Loads the speech images for username into a list result, mirroring loadPhrasebookList with a
	 * different action path.
	 */
	public SpeechImageVoListResult loadSpeechImageList(String username){
		SpeechImageVoListResult result = null;
		if(!StringUtils.isEmpty(username)){
			Map<String,String> param = new HashMap<String,String>();
			
			param.put("u", username);
			param.put("l", LoginInfo.getInstance().getLoginUuid());
			
			HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP+"cloudserver/loadSpeechImage.action", param);
			if(httpResult != null){
				if(!StringUtils.isEmpty(httpResult.getEntity())){
					
					result = JsonUtils.jsonToObject(httpResult.getEntity(), SpeechImageVoListResult.class);
				}else{
					result = new SpeechImageVoListResult(90000);
				}
			}else{
				result = new SpeechImageVoListResult(90000);
			}
		}else{
			result = new SpeechImageVoListResult(80000);
		}
		
		return result;
	}

}
