/*
 * Caches a user's friend list on the device as JSON, reorders friend lists in memory, and sends
 * friend, robot and admin actions to the cloud server by HTTP POST. Add and delete both load the
 * stored list, change it and save the whole list back under the account name and FRIEND_LIST_KEY.
 * Each server method checks its required arguments and builds a parameter map, most of them
 * including the login UUID from LoginInfo. It then posts to PadBotConstants.SERVER_IP plus an
 * action path and parses the body into a result object. It falls back to code 80000 when a
 * required argument is empty and to code 90000 when there is no response or the body is empty.
 */
package cn.zenrerio.padbotlib.service;

import android.content.Context;

import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.HandleWithExtraResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.PublicRobotVoListResult;
import cn.zenrerio.padbotlib.domain.ScanQrcodeResult;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.UserVoListResult;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no mutable fields of its own; all data lives in local storage, in LoginInfo or on the
 * server, so every caller shares the one instance returned by getInstance.
 */
public class FriendService {
	/**
	 * 本地保持用户好友列表的key值
	 */
	private static final String FRIEND_LIST_KEY = "friendList";
	
	/**
	 * Created when the class loads, so getInstance never returns null and needs no lazy setup.
	 */
	private static FriendService instance = new FriendService();
	
	public static FriendService getInstance(){
		return instance;
	}
	
	/**
	 * Private so the static instance is the only way to obtain the service.
	 */
	private FriendService(){
		
	}
	
	/**
	 * 保持好友列表到SharedPreferences本地
	 * @param context
	 * @param username
	 * @param friendList
	 */
	public void saveFriendListToLocal(Context context, String username, List<UserVo> friendList){
		// A null or empty username skips the write entirely, so nothing is stored without an
		// account name.
		if(StringUtils.isNotEmpty(username)){
			// The complete list is serialized on every save, so callers must pass the full list
			// and not only the entries that changed.
			String friendsJson = JsonUtils.objectToJson(friendList);
			
			// Stored with both the username and FRIEND_LIST_KEY; getFriendListByUsernameFromLocal
			// reads it back with the same pair.
			LocalDataService.getInstance().saveLocalData(context, username, FRIEND_LIST_KEY, friendsJson);
		}
	}
	
	/**
	 * 从SharedPreferences保存的内容中读取好友列表
	 * @param context
	 * @param username
	 * @return
	 */
	public List<UserVo> getFriendListByUsernameFromLocal(Context context,
			String username) {
		// Starts as an empty list, so an empty username or no stored data gives an empty list
		// rather than null.
		List<UserVo> friendList = new ArrayList<UserVo>();
		if(StringUtils.isNotEmpty(username)){
			String localFriendList = LocalDataService.getInstance().getLocalStringData(context, username, FRIEND_LIST_KEY);
			if(StringUtils.isNotEmpty(localFriendList)){
				// The anonymous TypeToken keeps the generic element type, so the JSON array is
				// parsed into UserVo objects instead of untyped maps.
				friendList = JsonUtils.jsonToArray(localFriendList,
						new TypeToken<List<UserVo>>() {
				});
			}
		}
		return friendList;
	}
	
	/**
	 * 添加本地好友列表
	 * @param context
	 * @param username
	 * @param user
	 * @return
	 */
	public List<UserVo> addFriendToLocal(Context context, String username,
			UserVo user) {
		//参数检测
		if(StringUtils.isEmpty(username) || user == null){
			// Unlike the read method, bad input here returns null rather than an empty list, so
			// callers must check for null.
			return null;
		}
		
		// Builds on the stored copy, not on the list held in LoginInfo, so the saved list is what
		// gets extended.
		List<UserVo> friendList = getFriendListByUsernameFromLocal(context, username);
		// Keeps the duplicate loop and the add below working if the parse produced null.
		if(friendList == null){
			friendList = new ArrayList<UserVo>();
		}
		
		//本地是否存在该好友
		boolean isExist = false;
		// Duplicates are detected by username only. A friend already present is left as stored, so
		// changed fields of a known friend are not saved by this method.
		for(UserVo userObj : friendList){
			if(userObj.getUsername().equals(user.getUsername())){
				isExist = true;
				break;
			}
		}

		//若没有存在，则更新添加到本地
		if(!isExist){
			friendList.add(user);
			// Saves only when an entry was appended, so adding a known friend causes no write.
			saveFriendListToLocal(context, username, friendList);
		}
		
		// Returns the current list whether or not the user was new, so callers can refresh their
		// view either way.
		return friendList;
	}

	/**
	 * 删除本地好友列表
	 * @param context
	 * @param username
	 * @param friendUsername
	 * @return
	 */
	public List<UserVo> deleteFriendFromLocal(Context context, String username,
			String friendUsername) {
		// This LoginInfo list is returned only when an argument is empty. Otherwise it is replaced
		// by the stored list below, and this method does not write anything back to LoginInfo.
		List<UserVo> friendList = LoginInfo.getInstance().getFriendList();

		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(friendUsername)) {
			return friendList;
		}
		
		// 从本地取出好友列表
		friendList = getFriendListByUsernameFromLocal(context, username);
		//本地是否存在该好友，若存在，则删除
		if(friendList != null){
			// index counts the entries before the match. For stored friends [a, b, c] and
			// friendUsername b, entry a raises index to 1, b matches and the loop breaks, so
			// remove(1) drops b. If nothing matches, exist stays false and no entry is removed.
			boolean exist = false;
			int index = 0;
			Iterator<UserVo> it = friendList.iterator();
			while (it.hasNext()) {
				UserVo obj = it.next();
				if (friendUsername.equals(obj.getUsername())) {
					exist = true;
					break;
				}
				//删除的好友的索引位置
				index ++;
			}
			
			// The list is written back afterwards whether or not a match was removed. Only the
			// first entry with that username is taken out.
			if(exist){
				friendList.remove(index);
			}
			
			//更新本体列表
			saveFriendListToLocal(context, username, friendList);
		}

		return friendList;
	}

	/**
	 * 将好友列表按照在线状态进行排序
	 * @param friendArray
	 * @return
	 */
	public List<UserVo> sortFriendArrayByOnlineState(List<UserVo> friendArray) {
		// Sorts the caller's list in place with UserVo's natural order, then splits it into two
		// buckets. Each bucket keeps the sorted order, so online friends come first and each group
		// stays sorted.
		List<UserVo> onlineList = new ArrayList<UserVo>();
		List<UserVo> offlineList = new ArrayList<UserVo>();
		
		//使用Collections.sort给好友列表排序
		Collections.sort(friendArray);
		
		// Only the exact state "1" counts as online; null or any other value goes to offline. For
		// a sorted list [A offline, B online, C offline, D online] the result is [B, D, A, C].
		for(UserVo userVo : friendArray){
			if("1".equals(userVo.getOnlineState())){
				onlineList.add(userVo);
			}else{
				offlineList.add(userVo);
			}
		}
		
		// The result is a new list. The caller's list keeps the plain sorted order, without the
		// online grouping.
		onlineList.addAll(offlineList);
		
		return onlineList;
	}

	/**
	 * 从服务器获取所有好友
	 * @param username
	 * @return
	 */
	public UserVoListResult getAllFriendFromServer(String username) {
		// An empty username is rejected with code 80000 before any network call.
		if(StringUtils.isEmpty(username)){
			return new UserVoListResult(80000);
		}
		
		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/findAllFriendList.action";
		// This endpoint takes the account under the key userName, while several others use u, so
		// each map keeps the keys its own action expects.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", username);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		// The call is not wrapped in try/catch, so an exception from postRequest reaches the
		// caller. Only a null response or an empty body maps to 90000.
		HttpResult response = HttpUtil.postRequest(url, params);
		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			// A non-empty body is parsed directly into the result type; any status code inside
			// comes from the server's JSON.
			return JsonUtils.jsonToObject(response.getEntity(),
					UserVoListResult.class);
		} else {
			return new UserVoListResult(90000);
		}
	}
	
	
	/**
	 * Same flow as getAllFriendFromServer, but it calls the robot-friend action and sends the
	 * username under the key u.
	 */
	public UserVoListResult getAllRobotFriendFromServer(String username) {
		if(StringUtils.isEmpty(username)){
			return new UserVoListResult(80000);
		}
		
		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/findAllRobotFriendList.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("u", username);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		HttpResult response = HttpUtil.postRequest(url, params);
		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					UserVoListResult.class);
		} else {
			return new UserVoListResult(90000);
		}
	}
	
	/**
	 * Looks friends up by serial number and is one of the requests here that sends no login UUID.
	 */
	public UserVoListResult getAllFriendBySerialNumberFromServer(String sn) {
		if(StringUtils.isEmpty(sn)){
			return new UserVoListResult(80000);
		}
		
		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/findAllFriendListBySerialNumber.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("sn", sn);

		HttpResult response = HttpUtil.postRequest(url, params);
		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					UserVoListResult.class);
		} else {
			return new UserVoListResult(90000);
		}
	}
	
	/**
	 * 发送添加好友的请求给对方
	 * @param username
	 * @param strangerUsername
	 */
	public HandleResult sendFriendRequestToServer(String username,
			String strangerUsername) {
		// Both names are required; either one empty gives code 80000 without a request.
		if(StringUtils.isEmpty(username) || StringUtils.isEmpty(strangerUsername)){
			return new HandleResult(80000);
		}
			
		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/sendFriendRequest.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", username);
		params.put("stranger", strangerUsername);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		HttpResult response = HttpUtil.postRequest(url, params);
		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleResult.class);
		} else {
			return new HandleResult(90000);
		}
	}
	
	/**
	 * 同意添加好友
	 * @param username
	 * @param strangerUsername
	 */
	public HandleWithExtraResult agreeFriendRequestToServer(String username,
			String strangerUsername, String discussionId) {
		// Only the two usernames are checked; discussionId is sent under m even when it is null or
		// empty.
		if(StringUtils.isEmpty(username) || StringUtils.isEmpty(strangerUsername)){
			return new HandleWithExtraResult(80000);
		}
			
		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/agreeAddFriend.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("u", username);
		params.put("t", strangerUsername);
		params.put("m", discussionId);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		HttpResult response = HttpUtil.postRequest(url, params);
		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleWithExtraResult.class);
		} else {
			return new HandleWithExtraResult(90000);
		}
	}
	
	/**
	 * Same checks and parameters as agreeFriendRequestToServer; only the action path differs.
	 */
	public HandleWithExtraResult agreeFriendAddRobotRequestToServer(
			String username, String strangerUsername, String discussionId) {
		if(StringUtils.isEmpty(username) || StringUtils.isEmpty(strangerUsername)){
			return new HandleWithExtraResult(80000);
		}
			
		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/agreeAddRobotUserFriend_2.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("u", username);
		params.put("t", strangerUsername);
		params.put("m", discussionId);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		HttpResult response = HttpUtil.postRequest(url, params);
		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleWithExtraResult.class);
		} else {
			return new HandleWithExtraResult(90000);
		}
	}
	
	/**
	 * 拒绝添加好友
	 * @param username
	 * @param strangerUsername
	 * @param discussionId
	 */
	public HandleWithExtraResult refuseFriendRequestToServer(String username,
			String strangerUsername, String discussionId) {
		// Takes the same three values as the agree methods but posts them to the refuse action.
		if (StringUtils.isEmpty(username)
				|| StringUtils.isEmpty(strangerUsername)) {
			return new HandleWithExtraResult(80000);
		}

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/refuseAddFriend.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("u", username);
		params.put("t", strangerUsername);
		params.put("m", discussionId);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		HttpResult response = HttpUtil.postRequest(url, params);
		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleWithExtraResult.class);
		} else {
			return new HandleWithExtraResult(90000);
		}
	}
	
	/**
	 * 双向删除好友关系
	 * @param username
	 * @return
	 */
	public HandleResult deleteFriendFromServer(String username,
			String friendUsername) {
		// Changes only the server relationship; the local cache is updated separately through
		// deleteFriendFromLocal.
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(friendUsername)) {
			return new HandleResult(80000);
		}

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/deleteFriendRelation.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", username);
		params.put("friendUserName", friendUsername);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		HttpResult response = HttpUtil.postRequest(url, params);
		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleResult.class);
		} else {
			return new HandleResult(90000);
		}
	}

	/**
	 * 授权好友控制机器人
	 * @param username
	 * @param friendUsername
	 * @return
	 */
	public HandleResult authFriendControlToServer(String username,
			String friendUsername) {
		// Grants control with the same userName and friendUserName keys that
		// cancelAuthFriendControlToServer uses to revoke it.
		if (StringUtils.isEmpty(username)
				|| StringUtils.isEmpty(friendUsername)) {
			return new HandleResult(80000);
		}

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/authFriendControl.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", username);
		params.put("friendUserName", friendUsername);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		HttpResult response = HttpUtil.postRequest(url, params);
		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleResult.class);
		} else {
			return new HandleResult(90000);
		}
	}

	/**
	 * 取消授权好友控制机器人
	 * @param username
	 * @param friendUsername
	 * @return
	 */
	public HandleResult cancelAuthFriendControlToServer(String username,
			String friendUsername) {
		// Mirror of authFriendControlToServer with an identical request, differing only in the
		// action path.
		if (StringUtils.isEmpty(username)
				|| StringUtils.isEmpty(friendUsername)) {
			return new HandleResult(80000);
		}

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/cancelAuthFriendControl.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", username);
		params.put("friendUserName", friendUsername);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		HttpResult response = HttpUtil.postRequest(url, params);
		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleResult.class);
		} else {
			return new HandleResult(90000);
		}
	}
	
	/**
	 * 共享好友位置
	 * @param username
	 * @param friendUsername
	 * @return
	 */
	public HandleResult shareLocationToServer(String username,
			String friendUsername) {
		// Uses the short keys u and f for the two accounts, unlike the authorization calls above.
		if (StringUtils.isEmpty(username)
				|| StringUtils.isEmpty(friendUsername)) {
			return new HandleResult(80000);
		}

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/shareLocation.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("u", username);
		params.put("f", friendUsername);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		HttpResult response = HttpUtil.postRequest(url, params);
		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleResult.class);
		} else {
			return new HandleResult(90000);
		}
	}
	
	/**
	 * 取消共享好友位置
	 * @param username
	 * @param friendUsername
	 * @return
	 */
	public HandleResult cancelShareLocationToServer(String username,
			String friendUsername) {
		// Mirror of shareLocationToServer with the same parameters, posted to the cancel action.
		if (StringUtils.isEmpty(username)
				|| StringUtils.isEmpty(friendUsername)) {
			return new HandleResult(80000);
		}

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/cancelShareLocation.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("u", username);
		params.put("f", friendUsername);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		HttpResult response = HttpUtil.postRequest(url, params);
		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleResult.class);
		} else {
			return new HandleResult(90000);
		}
	}

	public ScanQrcodeResult addFriendByQrcodeToServer(
			String username, String pQrcode) {
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(pQrcode)) {
			return new ScanQrcodeResult(80000);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("u", username);
		params.put("q", pQrcode);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/addFriendByQrcode.action";
		HttpResult response = null;

		// Any exception from the request is printed and swallowed, leaving response null, so a
		// network failure is reported as 90000 just like an empty body.
		try {
			response = HttpUtil.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					ScanQrcodeResult.class);
		} else {
			return new ScanQrcodeResult(90000);
		}
	}
	
	/**
	 * Only the username and QR code are required; alias is sent under r even when empty.
	 */
	public ScanQrcodeResult bindRobotByQrcodeToServer(String username,
			String qrCode, String alias) {
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(qrCode)) {
			return new ScanQrcodeResult(80000);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("u", username);
		params.put("q", qrCode);
		params.put("r", alias);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/handleScanQrcodeBindRobot.action";

		HttpResult response = null;
		try {
			response = HttpUtil.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					ScanQrcodeResult.class);
		} else {
			return new ScanQrcodeResult(90000);
		}
	}

	/**
	 * Has no argument check, so an empty username is still sent. The only fallback here is code
	 * 90000.
	 */
	public PublicRobotVoListResult getAllPublicRobotList(String username) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("u", username);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/loadAllPublicRobots.action";
		HttpResult response = HttpUtil.postRequest(url, params);

		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					PublicRobotVoListResult.class);
		} else {
			return new PublicRobotVoListResult(90000);
		}
	}

	/**
	 * Only the public robot name is checked; username may be empty and is still sent under u.
	 */
	public HandleResult founsPublicRobot(String username,
			String publicRobotUsername) {
		if (StringUtils.isEmpty(publicRobotUsername)) {
			return new HandleResult(80000);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("u", username);
		params.put("p", publicRobotUsername);
		params.put("l", LoginInfo.getInstance().getLoginUuid());

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/focusPublicRobotUser.action";
		HttpResult response = null;

		try {
			response = HttpUtil.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleResult.class);
		} else {
			return new HandleResult(90000);
		}
	}

	/**
	 * Reads the login UUID from its parameter instead of LoginInfo, and does not check it. The
	 * other three values are required.
	 */
	public HandleResult deleteRobotsFriendByAdmin(String adminUsername,
			String loginUuid, String friendUsername,
			String deleteFriendUsername) {
		if (StringUtils.isEmpty(adminUsername)
				|| StringUtils.isEmpty(friendUsername)
				|| StringUtils.isEmpty(deleteFriendUsername)) {
			return new HandleResult(80000);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("a", adminUsername);
		params.put("l", loginUuid);
		params.put("r", friendUsername);
		params.put("f", deleteFriendUsername);

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/deleteRobotSFriendByAdmin.action";
		HttpResult response = null;

		try {
			response = HttpUtil.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleResult.class);
		} else {
			return new HandleResult(90000);
		}
	}

	/**
	 * Only the admin and robot names are checked; the login UUID is taken from LoginInfo.
	 */
	public UserVoListResult getRobotAllFriendByRobotUsername(
			String adminUsername, String friendUsername) {
		if (StringUtils.isEmpty(adminUsername)
				|| StringUtils.isEmpty(friendUsername)) {
			return new UserVoListResult(80000);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("a", adminUsername);
		params.put("l", LoginInfo.getInstance().getLoginUuid());
		params.put("r", friendUsername);

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/findRobotSAllFriendByAdmin.action";
		HttpResult response = null;

		try {
			response = HttpUtil.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					UserVoListResult.class);
		} else {
			return new UserVoListResult(90000);
		}
	}

	/**
	 * Posts to the same action and keys as deleteRobotsFriendByAdmin; the only difference is that
	 * the login UUID comes from LoginInfo here.
	 */
	public HandleResult deleteRobotFriendFormService(String adminUsername,
			String robotUsername, String deleteFriendUsername) {
		if (StringUtils.isEmpty(adminUsername)
				|| StringUtils.isEmpty(robotUsername)
				|| StringUtils.isEmpty(deleteFriendUsername)) {
			return new HandleResult(80000);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("a", adminUsername);
		params.put("l", LoginInfo.getInstance().getLoginUuid());
		params.put("r", robotUsername);
		params.put("f", deleteFriendUsername);

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/deleteRobotSFriendByAdmin.action";
		HttpResult response = null;

		try {
			response = HttpUtil.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleResult.class);
		} else {
			return new HandleResult(90000);
		}
	}

	public HandleResult updateAuthRobotFriend(String adminUsername,
			String robotUsername, String friendUsername, boolean isAuth) {
		if (StringUtils.isEmpty(adminUsername)
				|| StringUtils.isEmpty(robotUsername)
				|| StringUtils.isEmpty(friendUsername)) {
			return new HandleResult(80000);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("a", adminUsername);
		params.put("l", LoginInfo.getInstance().getLoginUuid());
		params.put("r", robotUsername);
		params.put("f", friendUsername);
		// String.valueOf turns the flag into "true" or "false", so the same action both grants and
		// revokes control.
		params.put("au", String.valueOf(isAuth));

		String url = PadBotConstants.SERVER_IP
				+ "cloudserver/authRobotFriendControlByAdmin.action";
		HttpResult response = null;

		try {
			response = HttpUtil.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response != null && !StringUtils.isEmpty(response.getEntity())) {
			return JsonUtils.jsonToObject(response.getEntity(),
					HandleResult.class);
		} else {
			return new HandleResult(90000);
		}
	}

	/**
	 * 好友列表排序，将用户放在好友列表的第一位
	 * @param friendList 好友列表
	 * @param username 用户名
	 * @return
	 */
	public List<UserVo> friendListSort(List<UserVo> friendList,
			String username) {
		//参数检测，若好友列表为空，返回null
		if(friendList == null){
			// A null list gives null back, while an empty username returns the list unchanged.
			return null;
		}
		
		//若用户名为空，直接返回
		if(StringUtils.isEmpty(username)){
			return friendList;
		}
		
		//从好友列表找出与用户名相换的好友，放在好友的第一位
		UserVo admin = null;
		// For [x, me, y] with username me, index 1 matches, is removed, and is inserted again at
		// 0, giving [me, x, y]. The loop breaks right after remove, so the shifted indexes are
		// never read.
		for(int i = 0; i < friendList.size(); i++){
			UserVo user = friendList.get(i);
			if(username.equals(user.getUsername())){
				admin = user;
				// Modifies the caller's list in place and returns that same list.
				friendList.remove(i);
				break;
			}
		}
		
		if(admin != null){
			friendList.add(0, admin);
		}
		
		return friendList;
	}

	/**
	 * 转让当前登录用户为机器人的管理员
	 * @param adminUsername
	 * @param robotUsername
	 * @param friendUsername
	 */
	public HandleResult transferAdmin(String adminUsername,
			String robotUsername, String friendUsername) {
		// robotUsername is not checked, though it is sent under ru.
		if(StringUtils.isEmpty(adminUsername) || StringUtils.isEmpty(friendUsername)){
			return new HandleResult(80000);
		}
		
		// This group of admin calls uses the keys au, lu, ru and fu instead of the a, l, r and f
		// used by the other robot-admin calls.
		Map<String ,String> params = new HashMap<String , String>();
		params.put("au", adminUsername);
		params.put("lu", LoginInfo.getInstance().getLoginUuid());
		params.put("ru", robotUsername);
		params.put("fu", friendUsername);
		
		String url = PadBotConstants.SERVER_IP + "cloudserver/changeRobotAdmin.action";
		HttpResult result = null;
		try {
			result = HttpUtil.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(result != null && !StringUtils.isEmpty(result.getEntity())){
			return JsonUtils.jsonToObject(result.getEntity(), HandleResult.class);
		}else{
			return new HandleResult(90000);
		}
	}
	
	public HandleResult allowAdminPermissions(String robotUsername,
			String friendUsername) {
		// The acting admin is the logged-in user from LoginInfo. With no username there, the call
		// fails with 80000 before any request.
		if(StringUtils.isEmpty(LoginInfo.getInstance().getUsername()) || StringUtils.isEmpty(robotUsername) || StringUtils.isEmpty(friendUsername)){
			return new HandleResult(80000);
		}
		
		// A raw Map is used, but every value put into it is a String.
		Map params = new HashMap();
		params.put("au", LoginInfo.getInstance().getUsername());
		params.put("ru", robotUsername);
		params.put("lu", LoginInfo.getInstance().getLoginUuid());
		params.put("fu", friendUsername);
		
		String url = PadBotConstants.SERVER_IP + "/cloudserver/authRobotFriendAdmin.action";
		// Not wrapped in try/catch, unlike transferAdmin, so exceptions from the request propagate
		// to the caller.
		HttpResult result = HttpUtil.postRequest(url, params);
		if(result != null && !StringUtils.isEmpty(result.getEntity())){
			return JsonUtils.jsonToObject(result.getEntity(), HandleResult.class);
		}else{
			return new HandleResult(90000);
		}
	}

	/**
	 * Same parameters as allowAdminPermissions, posted to the cancel action.
	 */
	public HandleResult cancelAdminPermissions(String robotUsername, String friendUsername) {
		if(StringUtils.isEmpty(LoginInfo.getInstance().getUsername()) || StringUtils.isEmpty(robotUsername) || StringUtils.isEmpty(friendUsername)){
			return new HandleResult(80000);
		}
		
		Map params = new HashMap();
		params.put("au", LoginInfo.getInstance().getUsername());
		params.put("ru", robotUsername);
		params.put("lu", LoginInfo.getInstance().getLoginUuid());
		params.put("fu", friendUsername);
		
		String url = PadBotConstants.SERVER_IP + "/cloudserver/cancelAuthRobotFriendAdmin.action";
		HttpResult result = HttpUtil.postRequest(url, params);
		if(result != null && !StringUtils.isEmpty(result.getEntity())){
			return JsonUtils.jsonToObject(result.getEntity(), HandleResult.class);
		}else{
			return new HandleResult(90000);
		}
	}

	/**
	 * Unlike transferAdmin, it takes the admin from LoginInfo, requires robotUsername, and posts
	 * to a different action.
	 */
	public HandleResult transferdRobotAdmin(String robotUsername,
			String friendUsername) {
		if(StringUtils.isEmpty(LoginInfo.getInstance().getUsername()) || StringUtils.isEmpty(robotUsername) || StringUtils.isEmpty(friendUsername)){
			return new HandleResult(80000);
		}
		
		Map params = new HashMap();
		params.put("au", LoginInfo.getInstance().getUsername());
		params.put("ru", robotUsername);
		params.put("lu", LoginInfo.getInstance().getLoginUuid());
		params.put("fu", friendUsername);
		
		String url = PadBotConstants.SERVER_IP + "/cloudserver/changeRobotAdminToStranger.action";
		HttpResult result = HttpUtil.postRequest(url, params);
		if(result != null && !StringUtils.isEmpty(result.getEntity())){
			return JsonUtils.jsonToObject(result.getEntity(), HandleResult.class);
		}else{
			return new HandleResult(90000);
		}
		
	}
}
