/*
 * Fetches the logged-in user's integrated equipment list from the cloud server and parses the JSON
 * reply into an IntegratedEquipmentVoListResult, logging its message code and item count. The
 * request carries the login UUID held by LoginInfo, so that value must already be set.
 */
package cn.zenrerio.padbotlib.service;

import android.util.Log;

import cn.zenrerio.lib.domain.HttpResult;
import cn.zenrerio.lib.util.HttpUtil;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.IntegratedEquipmentVoListResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备业务类
 * 
 */
public class DeviceService {

    private static DeviceService instance = new DeviceService();

    private DeviceService() {
    }

    public static DeviceService getInstance() {
        return instance;
    }

    /**
     * 加载设备信息
     * @param userName 用户名
     * @return 设备vo result
     */
    public IntegratedEquipmentVoListResult loadIntegratedEquipmentVoListResult(String userName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("u", userName);
        params.put("l", LoginInfo.getInstance().getLoginUuid());
        // This call has no try/catch, unlike the requests in DanceService, so anything postRequest
        // throws reaches the caller.
        HttpResult httpResult = HttpUtil.postRequest(PadBotConstants.SERVER_IP
                + "cloudserver/loadIntegratedEquipment.action", params);
        if (httpResult != null && !StringUtils.isEmpty(httpResult.getEntity())) {
            IntegratedEquipmentVoListResult result =
                    JsonUtils.jsonToObject(httpResult.getEntity(), IntegratedEquipmentVoListResult.class);
            if (result != null) {
                Log.d("DeviceService", "从服务器返回为 不为 null，返回编号：" + result.getMessageCode());
                List integratedEquipmentVoList = result.getIntegratedEquipmentVoList();
                if (integratedEquipmentVoList != null) {
                    Log.d("DeviceService", "从服务器返回为 不为 null，服务器返回数据条数：" + integratedEquipmentVoList.size());
                }
            }
            // Returned even when parsing gives null, so a null result here can come from the parse
            // as well as from a missing reply.
            return result;
        } else {
            Log.d("DeviceService", "从服务器返回为 null");
            // Unlike DanceService, which substitutes a 90000 result, a missing response or empty
            // entity returns null.
            return null;
        }

    }

}
