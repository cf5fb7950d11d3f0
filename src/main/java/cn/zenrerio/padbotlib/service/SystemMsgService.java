package cn.zenrerio.padbotlib.service;

import android.content.Context;

import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.SystemMsgVoListResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统消息服务类
 * 
 */
public class SystemMsgService {
	
	/**
	 * Created eagerly, so getInstance always returns this same object without locking.
	 */
	private static SystemMsgService instance = new SystemMsgService();
	
	/**
	 * The count is stored per account, because LocalDataService is also given the user name
	 * alongside this key.
	 */
	private static final String UNREAD_SYSTEM_MSG_COUNT_KEY = "UNREAD_SYSTEM_MSG_COUNT"; // 未读的系统消息数量key
	
	private SystemMsgService(){
		
	}
	
	public static SystemMsgService getInstance(){
		return instance;
	}
	
	/**
	 * 设置未读的系统消息数目
	 * 
	 * @param context
	 * @param userName
	 * @param count
	 */
	public void updateUnreadMessageCount(Context context,String userName,int count){
		
		// Unlike reset and get, this method does not check its arguments; they go straight to
		// LocalDataService.
		LocalDataService.getInstance().saveLocalData(context, userName, UNREAD_SYSTEM_MSG_COUNT_KEY, count);
	}
	
	/**
	 * 重置未读获取系统消息数
	 * 
	 * @param context
	 * @param userName
	 */
	public void resetUnreadMessageCount(Context context,String userName){
		if(context != null && StringUtils.isNotEmpty(userName)){
			LocalDataService.getInstance().saveLocalData(context, userName,UNREAD_SYSTEM_MSG_COUNT_KEY, 0);
		}
	}
	
	/**
	 * 获取未读的系统消息数目
	 * 
	 * @param context
	 * @param userName
	 * @return
	 */
	public int getUnreadMessageCount(Context context,String userName){
		
		// With no context or an empty user name, nothing is read and the count comes back as 0.
		if(context != null && StringUtils.isNotEmpty(userName)){
			return LocalDataService.getInstance().getLocalIntData(context, userName,UNREAD_SYSTEM_MSG_COUNT_KEY);
		}
		return 0;
	}
	
	
	
	/**
	 * 获取系统消息
	 * 
	 * @param userName
	 * @param createTimeMax
	 * @return
	 */
	public SystemMsgVoListResult loadSystemMessageByOwner(String userName,long createTimeMax){
		
		// An empty user name returns 80000 without sending a request. No response or an empty body
		// returns 90000. Otherwise the parsed body is returned as it is.
		if(StringUtils.isEmpty(userName)){
			return new SystemMsgVoListResult(80000);
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("un", userName);
		map.put("lu", LoginInfo.getInstance().getLoginUuid());
		// createTimeMax is sent as decimal text, so 1500 becomes "1500".
		map.put("ct", "" + createTimeMax);
		
		HttpResult response = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "systemmsg/loadSytemMessageList.action",map);
		
		if(response == null || StringUtils.isEmpty(response.getEntity())){
			return new SystemMsgVoListResult(90000);
		}
		
		SystemMsgVoListResult  result = JsonUtils.jsonToObject(response.getEntity(), SystemMsgVoListResult.class);
		
		return result;
	}
	
	
	/**
	 * 更改系统消息已读
	 * 
	 * @param userName
	 * @return
	 */
	public HandleResult updateSystemMessageIsReadYesByOwner(String userName ){
		
		if(StringUtils.isEmpty(userName)){
			return new HandleResult(80000);
		}
		Map<String,String> map = new HashMap<String,String>();
		map.put("un", userName);
		map.put("lu", LoginInfo.getInstance().getLoginUuid());
		
		HttpResult response = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/updateSystemMessageIsReadYesByOwner.action",map);
		
		if(response == null || StringUtils.isEmpty(response.getEntity())){
			return new HandleResult(90000);
		}
		
		HandleResult  result = JsonUtils.jsonToObject(response.getEntity(), HandleResult.class);
		
		return result;
				
	}
}
