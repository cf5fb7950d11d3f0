/*
 * Stand-in for Huawei Mobile Services push (not served by any registry; needs HMS on the device):
 * the app instance id and push token (see HmsHub).
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsHub;

public class HmsInstanceId {
    private static final HmsInstanceId instance = new HmsInstanceId();

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return instance;
    }

    public Task<AAIDResult> getAAID() {
        return new Task<>(new AAIDResult(HmsHub.aaid()), null);
    }

    public String getToken(String appId, String scope) throws ApiException {
        return HmsHub.token();
    }

    public void deleteToken(String appId, String scope) throws ApiException {
    }
}
