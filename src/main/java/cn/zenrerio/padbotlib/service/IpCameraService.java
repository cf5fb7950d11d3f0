/*
 * Fetches a camera cloud access token from the app server through an eagerly created singleton.
 */
package cn.zenrerio.padbotlib.service;

import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.EzvizResult;

import java.util.HashMap;

public class IpCameraService {

	private static IpCameraService instance = new IpCameraService();
	
	private IpCameraService() {}
	
	public static IpCameraService getInstance() {
		return instance;
	}
	
	/**
	 * 获取萤石云AccessToken
	 * 
	 * @return
	 */
	public EzvizResult getEzvizAccessToken() {
		HashMap<String, String> params = new HashMap<String, String>();
    	
        // The request sends an empty parameter map. A null response or an empty body yields an
        // EzvizResult with code 90000; otherwise the reply JSON is parsed.
        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP + "cloudserver/getEzvizAccessToken.action", params);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            return JsonUtils.jsonToObject(httpResult.getEntity(), EzvizResult.class);
        }
        return new EzvizResult(90000);
	}
}
