/*
 * Builds a map of system parameters from fixed app values, the LoginInfo singleton and device
 * build info. Also returns a fixed app token, plus a 16-character key cut from that token.
 */
package cn.zenrerio.padbot.helper;

import android.os.Build;

import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;

import java.util.HashMap;
import java.util.Map;

public class SystemInfoHelper {
	
	/**
	 * Uses the same literal as getAppToken and keeps its first 16 characters, so the token must be
	 * at least 16 characters long.
	 */
	public static String getLoginPasswordSecretKey() {
		String appToken = "APP_TOKEN_PLACEHOLDER";
		String secretKey = appToken.substring(0, 16);
		return secretKey;
	}
	
	/**
	 *	获取系统参数：appkey，apptype、appversion、username、loginuuid、osversion、devicetype
	 * @return
	 */
	public Map<String, String> getSystemParams() {
		// A new HashMap on each call; username and loginuuid reflect LoginInfo at the moment of
		// the call.
		Map<String, String> systemParams = new HashMap<String, String>();
		systemParams.put("appkey", "APP_KEY_PLACEHOLDER");
		systemParams.put("apptype", "d");
		systemParams.put("appversion", PadBotRemoteConstants.APP_VERSION);
		systemParams.put("username", LoginInfo.getInstance().getUsername());
		systemParams.put("loginuuid", LoginInfo.getInstance().getLoginUuid());
		// SDK_INT is turned into its decimal string, for example 28 becomes "28".
		systemParams.put("osversion", Build.VERSION.SDK_INT + "");
		systemParams.put("devicetype", Build.MODEL);
		
		return systemParams;
	}
	
	public String getAppToken() {
		String appToken = "APP_TOKEN_PLACEHOLDER";
		
		return appToken;
	}
}
