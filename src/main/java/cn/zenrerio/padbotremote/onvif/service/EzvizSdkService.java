/*
 * Keeps one shared handle to the Ezviz OpenSDK and keeps its access token current. initSdk must
 * run first: it stores the application context, initialises either the global or the domestic SDK
 * library and then calls getOpenSDK. Each getOpenSDK call loads the cached token and its expiry
 * time from local storage and applies the token to the SDK. When the token is within an hour of
 * expiring, it starts an UpdateEzvizTokenAsyncTask, which fetches a new token and writes it back
 * to both the SDK and local storage.
 */
package cn.zenrerio.padbotremote.onvif.service;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.padbotlib.domain.EzvizResult;
import cn.zenrerio.padbotlib.service.IpCameraService;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotremote.onvif.bean.EzvizSdkInitParams;

import com.videogo.debug.TestParams;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;

/**
 * 萤石云SDK服务
 */
public class EzvizSdkService {

    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static EzvizSdkService instance = new EzvizSdkService();

    //萤石云OpenSDK
    private EZOpenSDK mEZOpenSDK;

    /**
     * Set only by initSdk; getOpenSDK and the refresh task both read and write local data through
     * it, so calling them before initSdk has no context to use.
     */
    private Context mContext;

    private final String TAG = "EzvizSdkService";
    /**
     * Local-storage keys under which the refresh task persists the token and its expiry;
     * getOpenSDK reads them back on every call.
     */
    private final String SHARED_PREFERENCES_KEY_TOKEN = "ezvizAccessToken";
    private final String SHARED_PREFERENCES_KEY_EXPIRE_TIME = "ezvizTokenExpireTime";

    private EzvizSdkService() {
    }

    public static EzvizSdkService getInstance() {
        return instance;
    }

    //=========================================================================================================================
    //public method

    /**
     * 初始化SDK
     * @param context
     */
    public void initSdk(@NonNull Application context, @NonNull EzvizSdkInitParams ezvizSdkInitParams) {

        this.mContext = context;

        // One flag drives the SDK test parameters, SDK logging and P2P together.
        Boolean using = true;
        TestParams.setUse(using);
        if (ezvizSdkInitParams.usingGlobalSDK) {
            EZGlobalSDK.showSDKLog(using);
            EZGlobalSDK.enableP2P(using);
            EZGlobalSDK.initLib(context, ezvizSdkInitParams.appKey);
        }else{
            EZOpenSDK.showSDKLog(using);
            EZOpenSDK.enableP2P(using);
            EZOpenSDK.initLib(context, ezvizSdkInitParams.appKey);
        }
        // The instance is picked by what EzvizAPI reports after initLib, not directly from the
        // usingGlobalSDK parameter.
        if (EzvizAPI.getInstance().isUsingGlobalSDK()) {
            mEZOpenSDK = EZGlobalSDK.getInstance();
        } else {
            mEZOpenSDK = EZOpenSDK.getInstance();
        }

        // Custom server URLs are applied only when both are given; otherwise the SDK keeps its own
        // defaults.
        if(ezvizSdkInitParams.openApiServer != null && ezvizSdkInitParams.openAuthApiServer != null){
            mEZOpenSDK.setServerUrl(ezvizSdkInitParams.openApiServer,ezvizSdkInitParams.openAuthApiServer);
        }


        // Applies any stored token right away and starts a refresh if the stored one is missing or
        // close to expiry.
        getOpenSDK();
    }

    public EZOpenSDK getOpenSDK(){
        // Defaults to 0 when nothing is stored, so the expiry check below is true and a refresh
        // starts on first use.
        long expireTime = LocalDataService.getInstance().getLocalLongData(mContext,SHARED_PREFERENCES_KEY_EXPIRE_TIME,0L);
        String accessToken = LocalDataService.getInstance().getLocalStringData(mContext,SHARED_PREFERENCES_KEY_TOKEN);
        mEZOpenSDK.setAccessToken(accessToken);
        // Refreshes one hour early: with a stored expiry of 10,000,000 ms, any call at or after
        // 6,400,000 ms starts a new refresh task; calls made before the task finishes each start
        // another.
        if(System.currentTimeMillis() >= expireTime - 1000 * 60 * 60){//提前1个小时更新TOKEN
            LogUtil.e(TAG,"Ezviz token 已经过期");
            new UpdateEzvizTokenAsyncTask().executeTask();
        }
        return mEZOpenSDK;
    }

    //=======================================================================================================
    //inner class
    private class UpdateEzvizTokenAsyncTask extends BaseAsyncTask<String, Integer, EzvizResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected EzvizResult doInBackground(String... strings) {
            // The network request for a new token runs off the caller's path; a null result is
            // handled in onPostExecute.
            return IpCameraService.getInstance().getEzvizAccessToken();
        }

        @Override
        protected void onPostExecute(EzvizResult ezvizResult) {
            super.onPostExecute(ezvizResult);
            if(ezvizResult == null){
                LogUtil.e(TAG,"GetEzvizTokenAsyncTask error, ezvizResult is null");
            }
            else{
                // Only code "200" updates the token; on any other code the old stored token and
                // expiry stay, so the next getOpenSDK call tries again.
                if("200".equals(ezvizResult.getEzvizCode())){
                    String tokenValue = ezvizResult.getAccessToken();

                    mEZOpenSDK.setAccessToken(tokenValue);

                    LocalDataService.getInstance().saveLocalData(mContext,SHARED_PREFERENCES_KEY_TOKEN,tokenValue);

                    // The new expiry is what the next getOpenSDK call compares against.
                    LocalDataService.getInstance().saveLocalData(mContext,SHARED_PREFERENCES_KEY_EXPIRE_TIME,ezvizResult.getExpireTime());
                }
                else{
                    LogUtil.e(TAG,"GetEzvizTokenAsyncTask error, messageCode="+ezvizResult.getMessageCode()+",EzvizCode="+ezvizResult.getEzvizCode()+",EzvizMessage="+ezvizResult.getEzvizMessage());
                }
            }
        }
    }
}
