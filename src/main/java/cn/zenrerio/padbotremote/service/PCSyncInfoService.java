/*
 * Fetches the user's settings from the server on a background task and stores them locally as
 * JSON. getInstance keeps the first Application it receives, and each LoadUserSetting call starts
 * a new LoadUserSettingAsyncTask. That task's doInBackground loads the settings through
 * UserService, and its onPostExecute saves them back through UserService with that Application.
 */
package cn.zenrerio.padbotremote.service;

import android.app.Application;

import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.UserSettingResult;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;

import com.alibaba.fastjson.JSON;

public class PCSyncInfoService {

    private static PCSyncInfoService instance;
    private Application application;
    private PCSyncInfoService(Application application){
        this.application = application;
    }

    public static PCSyncInfoService getInstance(Application application) {
        if(application == null){
            // A null application yields null instead of an instance, so callers must check the
            // result.
            return null;
        }
        if(instance == null) {
            synchronized (PCSyncInfoService.class) {
                if(instance == null) {
                    instance = new PCSyncInfoService(application);
                }
            }
        }
        return instance;
    }

    public void LoadUserSetting() {
        new LoadUserSettingAsyncTask().executeTask();
    }

    public class LoadUserSettingAsyncTask extends CommonAsyncTask<Void>{

        @Override
        protected UserSettingResult doInBackground(Void... params) {
            UserSettingResult userSettingResult = UserService.getInstance().loadUserSettingAsyncTask();
            return userSettingResult;
        }

        @Override
        protected void handlePostExecute(BaseResult result) {

        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result);
            UserSettingResult userSettingResult = (UserSettingResult) result;

            if(userSettingResult == null){
                return;
            }

            // Only a result with message code 10000 is saved; other codes and a null result leave
            // local settings unchanged.
            if(10000 == userSettingResult.getMessageCode()){
                // 同步结果，将用户配置同步到本地
                String settings = JSON.toJSONString(userSettingResult.getUserSettingVoList());
                UserService.getInstance().saveUserSettingToLocal(application, settings);
            }
        }
    }
}
