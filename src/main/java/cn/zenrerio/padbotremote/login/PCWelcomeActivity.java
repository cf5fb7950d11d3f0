/*
 * Acts as the launch screen: it restores a saved login, fetches the user's robots and then picks
 * the next screen. onCreate sets up the push SDK. onStart copies a saved login into the LoginInfo
 * singleton, starts WebSyncService when that login is valid, and launches GetRobotDataAsyncTask
 * once. That task opens the IP camera list when every robot model starts with "S2". Otherwise it
 * posts a delayed message that mHandler turns into the privacy dialog, and accepting the dialog
 * opens the main screen while cancelling exits the app.
 */
package cn.zenrerio.padbotremote.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.ExitApplication;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.LastLoginInfo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.UserVoListResult;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.PCGetuiReceiverService;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraListActivity;
import cn.zenrerio.padbotremote.onvif.activity.OnvifConsoleCameraListActivity;
import cn.zenrerio.padbotremote.service.PCSyncInfoService;
import cn.zenrerio.padbotremote.ui.RecyclerImageView;
import cn.zenrerio.padbotremote.utils.RobotModelJudgeUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.igexin.sdk.PushManager;
import com.mob.MobSDK;

import java.util.List;

public class PCWelcomeActivity extends PCActivity {

    private final String TAG = "PCWelcomeActivity";
    /**
     * Key under which LocalDataService stores whether the privacy terms were accepted;
     * showPrivateInfoAuthorDialog reads it and the accept button sets it to true.
     */
    private final static String AUTHORIZATION_KEY = "privacy_authorization_key";
    private RecyclerImageView imgLogo;
    private static final int GOTO_LOGIN_ACTIVITY = 0;
    private static final int GOTO_MAIN_ACTIVITY = 1;
    /**
     * Instance field, so a recreated activity starts at false and sends the request again.
     */
    private boolean robotDataRequested = false;
    /**
     * Created without a Looper argument while the activity is being constructed on the main
     * thread, so the delayed message is handled on the UI thread, where dialogs and activities can
     * be started; message codes other than GOTO_MAIN_ACTIVITY are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (GOTO_MAIN_ACTIVITY == msg.what){
                Bundle bundle = msg.getData();
                boolean isAutoLogin = false;
                // sendMessageToGoMain always attaches a bundle; the null check only falls back to
                // a non-auto login.
                if (bundle != null)
                    isAutoLogin = bundle.getBoolean("AUTO_LOGIN");
                // The main screen is opened only once the privacy terms are accepted.
                showPrivateInfoAuthorDialog(isAutoLogin);
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_welcome);
        //初始化个推推送service，根据自己工程代码位置填写完整名称
        Log.d("#push_message", "准备连接getui");
        RobotModelJudgeUtils.isPadBotConsolePad();
        // The application context is passed so the push SDK does not keep a reference to this
        // short-lived activity.
        PushManager.getInstance().initialize(this.getApplicationContext(), null);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PCGetuiReceiverService.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RobotModelJudgeUtils.isPadBotConsolePad();
    }

    @Override
    protected void onStart() {
        super.onStart();

        boolean isAutoLogin = false;
        RobotModelJudgeUtils.isPadBotConsolePad();
        //获取LoginInfo中登陆用户信息
        LastLoginInfo loginInfo = UserService.getInstance().getLastLoginInfo(this);
        if (loginInfo != null) {
            // A saved login counts only when its state is "1" and both username and login UUID are
            // non-empty; otherwise LoginInfo is left unchanged and isAutoLogin stays false.
            if ("1".equals(loginInfo.getLoginState())) {
                String username = loginInfo.getUsername();
                String loginuuid = loginInfo.getLoginUuid();
                if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(loginuuid)) {
                    // The saved profile goes into the process-wide LoginInfo singleton, which the
                    // sync service start and the robot request below read back.
                    LoginInfo.getInstance().setLoginUuid(loginuuid);
                    LoginInfo.getInstance().setUsername(username);
                    LoginInfo.getInstance().setNickname(loginInfo.getNickname());
                    LoginInfo.getInstance().setWakeupWord(loginInfo.getWakeupWord());
                    LoginInfo.getInstance().setWakeupFileName(loginInfo.getWakeupFileName());
                    LoginInfo.getInstance().setWelcomeWord(loginInfo.getWelcomeWord());
                    LoginInfo.getInstance().setArea(loginInfo.getArea());
                    LoginInfo.getInstance().setCountryAreaCode(loginInfo.getCountryAreaCode());
                    LoginInfo.getInstance().setPhoneNumber(loginInfo.getPhoneNumber());
                    LoginInfo.getInstance().setPhotoMd5(loginInfo.getPhotoMd5());
                    LoginInfo.getInstance().setLargeLogoId(loginInfo.getLargeLogoId());
                    LoginInfo.getInstance().setMiddleLogoId(loginInfo.getMiddleLogoId());
                    LoginInfo.getInstance().setSmallLogoId(loginInfo.getSmallLogoId());
                    //万向手机控制设置联系人
                    List<UserVo> friendList = FriendService.getInstance().getFriendListByUsernameFromLocal(this, username);
                    // This local list is what onPostExecute falls back on when the server request
                    // fails or returns another code.
                    LoginInfo.getInstance().setFriendList(friendList);
                    //加载本地用户设置
                    PCSyncInfoService.getInstance(getApplication()).LoadUserSetting();
                    isAutoLogin = true;
                }
            }
        }
        if(isAutoLogin){
            String username = LoginInfo.getInstance().getUsername();
            Intent intent = new Intent(this, WebSyncService.class);
            intent.putExtra("username", username);
            // From Android 8.0 a background app may not start a service with startService, so
            // startForegroundService is used there instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
        // onStart runs every time the screen becomes visible again, so the server request and the
        // delayed dialog message are started only on the first run.
        if (!robotDataRequested) {
            robotDataRequested = true;
            GetRobotDataAsyncTask task = new GetRobotDataAsyncTask();
            task.setAutoLogin(isAutoLogin);
            // With no saved login the username is null, and doInBackground then skips the network
            // call.
            task.executeTask(new String[]{LoginInfo.getInstance().getUsername()});
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending message stops the handler from showing the dialog or starting the
        // main screen after this activity is gone.
        mHandler.removeMessages(GOTO_MAIN_ACTIVITY);
        super.onDestroy();
    }

    private void setupStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * finish() removes the welcome screen so Back from the login screen does not return here.
     */
    public void goLogin() {
        Intent intent = new Intent();
        intent.setClass(this, PCLoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void goMain(boolean isAutoLogin) {
        Intent intent = new Intent();
        // Forwards whether the session came from a saved login to the main screen.
        intent.putExtra("AUTO_LOGIN", isAutoLogin);
        intent.setClass(this, PCMainFragmentActivity.class);
        startActivity(intent);
        finish();
    }

    private void goConsoleCameraActivity() {
        Intent intent = new Intent();
        intent.setClass(this, OnvifConsoleCameraListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * doInBackground makes the server request and onPostExecute picks the next screen; the task is
     * an inner class, so it can start activities and call finish() on this activity.
     */
    private class GetRobotDataAsyncTask extends BaseAsyncTask<String, Integer, BaseResult> {

        private String currentUsername;

        private boolean isAutoLogin;

        public void setAutoLogin(boolean isAutoLogin) {
            this.isAutoLogin = isAutoLogin;
        }

        @Override
        protected BaseResult doInBackground(String[] params) {
            // params[0] is the username passed from onStart, which may be null.
            this.currentUsername = params[0];
            BaseResult baseResult = null;
            // Any exception is logged and leaves the result null, which onPostExecute treats the
            // same as a failed request.
            try {
                if (StringUtils.isNotEmpty(currentUsername)) {
                    baseResult = FriendService.getInstance().getAllRobotFriendFromServer(currentUsername);
                }
            } catch (Exception e) {
                Log.e(TAG, "error message:" + e.getMessage());
                e.printStackTrace();
            }
            return baseResult;
        }


        @Override
        protected void onPostExecute(BaseResult result) {

            // Starts from the friend list loaded in onStart; it is replaced only when the server
            // answers with message code 10000.
            List<UserVo> userVoList = LoginInfo.getInstance().getFriendList();
            if (result != null) {
                UserVoListResult rr = (UserVoListResult) result;
                int messageCode = rr.getMessageCode();
                if (messageCode == 10000) {
                    userVoList = rr.getUserVoList();
                }
            }

            // Only S2 robots: go straight to the IP camera list
            boolean allS2 = true;
            // Example: models ["S2A", "S2B"] keep allS2 true; ["S2A", "X1"] or a null model set it
            // false. A null list leaves allS2 true but is stopped by the null check below.
            if (userVoList != null) {
                for (UserVo userVo : userVoList) {
                    if (userVo.getRobotModel() == null || !userVo.getRobotModel().startsWith("S2"))
                        allS2 = false;
                }
            }
            // An empty list also leaves allS2 true, so the size check is what sends users without
            // robots to the main screen.
            if (userVoList != null && userVoList.size() > 0 && allS2) {

                Intent intent = new Intent();
                intent.putExtra("AUTO_LOGIN", isAutoLogin);
                // The robot list goes to the next screen as a JSON string.
                intent.putExtra("UserVoList", JsonUtils.objectToJson(userVoList));
                intent.setClass(PCWelcomeActivity.this, IpCameraListActivity.class);
                startActivity(intent);
                finish();
            } else {
                sendMessageToGoMain(isAutoLogin);
            }
        }
    }


    private void sendMessageToGoMain(boolean isAutoLogin) {
        // The delayed message carries the auto-login flag in its bundle, because the handler runs
        // later and outside the task.
        Message message = new Message();
        message.what = GOTO_MAIN_ACTIVITY;
        Bundle bundle = new Bundle();
        bundle.putBoolean("AUTO_LOGIN", isAutoLogin);
        message.setData(bundle);
        // This keeps the welcome screen up for 3000 ms before the privacy dialog, or the main
        // screen once the terms are accepted, appears.
        mHandler.sendMessageDelayed(message, 3000);
    }

    private void showPrivateInfoAuthorDialog(final boolean isAutoLogin) {
        // Terms accepted on an earlier launch are not asked again.
        if (LocalDataService.getInstance().getLocalBooleanData(this, AUTHORIZATION_KEY)) {
            // MobSDK is initialized only after the terms have been accepted, either on an earlier
            // launch or in the dialog below.
            MobSDK.init(PCPadBotApplication.getApp());
            goMain(isAutoLogin);
            return;
        }
        final NormalDialog dialog = new NormalDialog(this);
        dialog.setTitle(getString(R.string.common_hint));
        dialog.content(getString(R.string.privacy_author_content_hint));
        dialog.btnText(getString(R.string.common_cancel), getString(R.string.login_telabot_agreement_agree));
        // Back and touches outside are both disabled, so the user must choose one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The left (cancel) button quits the whole app through ExitApplication
                        // rather than only closing this screen.
                        ExitApplication.getInstance().exit();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        //保存授权状态
                        MobSDK.init(PCPadBotApplication.getApp());
                        // Stores acceptance as true so the check at the top of this method skips
                        // the dialog on later launches.
                        LocalDataService.getInstance().saveLocalData(PCWelcomeActivity.this,AUTHORIZATION_KEY, true);
                        goMain(isAutoLogin);
                    }
                }
        );
        dialog.show();
    }
}
