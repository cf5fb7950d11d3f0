/*
 * Runs the screen where a user enters an SMS security code to log in, using the country code and
 * phone number passed in the launching intent's extras. Sending a code starts a 60-second
 * countdown: a Timer posts a message to a Handler every second, and the Handler updates and
 * re-enables the send button. The time of the last successful send is saved, so onStart can resume
 * a countdown already in progress. Login runs in a background task that fills the shared LoginInfo
 * singleton, saves a last-login record and logs into the chat service, then starts the sync
 * service and the main screen on the UI thread.
 */
package cn.zenrerio.padbotremote.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LastLoginInfo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.LoginResult;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.calling.EasemobManager;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入验证码页面
 */
public class PCInputSecurityCodeActivity extends PCActivity { 

    private static final int COUNTRY_PAGE_REQ_CODE = 101;

    private ImageView backIV;
    
    private ImageView closeIV;
    
    private EditText securityCodeET;
    
    private Button loginB;
    
    private TextView sendB;
    
    private String countryCode;
    
    private String phoneNumber;
    
    /**
     * The TimerTask for the countdown that is currently running, or null when none is running; it
     * is cancelled before being replaced, so only one task ticks at a time.
     */
    private TimerTask getSecuityCodeTask;
    
    /**
     * Created in onCreate and cancelled in stopWaitingGetSecuityCode and onDestroy;
     * startWaitingGetSecuityCode recreates it when it is null, because a cancelled Timer cannot
     * schedule new tasks.
     */
    private Timer timer;
    
    /**
     * Seconds left in the countdown; set to 60 on a send click, or to 60 minus the elapsed seconds
     * when the countdown is restored in onStart.
     */
    private int remainTimeSecond;
    
    /**
     * Created on the main thread with the activity, so handleMessage runs there even though the
     * Timer thread sends the messages; msg.what carries the remaining seconds at the moment the
     * tick fired.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // Starting from 60, the ticks show "60S", "59S", … "1S", and the field drops to 0
            // after each display; the next tick then sends 0 and falls into the else branch.
            if(msg.what > 0) {
                sendB.setText(remainTimeSecond + "S");
                remainTimeSecond--;
                setupSecurityButonEable(false);
            } else {
                // Only the task is cancelled here, so the Timer stays alive for the next
                // countdown.
                if(getSecuityCodeTask != null) {
                    getSecuityCodeTask.cancel();
                    getSecuityCodeTask = null;
                }
                setupSecurityButonEable(true);
                sendB.setText(R.string.login_get_security_code);
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_input_security_code);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // The activity must be started with extras; getExtras() returns null otherwise, and the
        // next line would throw.
        Bundle bundle = getIntent().getExtras();
        countryCode = bundle.getString("countryCodeStr");
        phoneNumber = bundle.getString("phoneNumberStr");
        bundle.clear(); 
        
        timer = new Timer();
        backIV = (ImageView) findViewById(R.id.back_image_view);
        backIV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                PCInputSecurityCodeActivity.this.finish();
                PCInputSecurityCodeActivity.this.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
            }
        });
        
        closeIV = (ImageView) findViewById(R.id.close_image_view);
        closeIV.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP returns to an existing main screen and removes the
                // activities above it, including this one, without calling finish here.
                Intent intent = new Intent();
                intent.setClass(PCInputSecurityCodeActivity.this, PCMainFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                PCInputSecurityCodeActivity.this.overridePendingTransition(R.anim.push_alpha_in,
                        R.anim.push_down_out);
            }
        });
        
        securityCodeET = (EditText) findViewById(R.id.login_by_sc_security_code_edit_text);

        loginB = (Button) findViewById(R.id.login_by_sc_login_button);
        loginB.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each failed check shows a toast and returns before the waiting dialog opens, so
                // the dialog is only shown when a task will later hide it.
                if(StringUtils.isEmpty(countryCode)) {
                    ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.myself_select_country_or_region);
                    return ;
                }
                if(StringUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.myself_please_input_moblie_phone_number);
                    return ;
                }
                String securityCode = securityCodeET.getText().toString();
                if(StringUtils.isEmpty(securityCode)) {
                    ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.myself_please_input_security_code);
                    return ;
                }
                
                // The dialog is hidden in LoginAsyncTask.onPostExecute for every outcome.
                showWaitingDialog();
                new LoginAsyncTask(countryCode, phoneNumber, securityCode).executeTask();
            }
        });
        
        sendB = (TextView) findViewById(R.id.login_by_sc_security_code_send_button);
        sendB.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(countryCode)) {
                    ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.myself_select_country_or_region);
                    return ;
                }
                if(StringUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.myself_please_input_moblie_phone_number);
                    return ;
                }
                
                new SendLoginVerificationCodeAsyncTask(countryCode, phoneNumber.trim()).executeTask();
                
                // The countdown starts at once, without waiting for the server; if the send fails,
                // SendLoginVerificationCodeAsyncTask stops it again.
                remainTimeSecond = 60;
                
                startWaitingGetSecuityCode();
            } 
            
            
        });
        
        // The button stays disabled until GetSendTimeAsyncTask, started in onStart, decides
        // whether a countdown is still running.
        setupSecurityButonEable(false);
    }
    

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the countdown is re-derived from
        // the saved send time after the user returns to it.
        new GetSendTimeAsyncTask().executeTask();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Cancelling here stops further ticks from posting to the handler after the activity is
        // gone.
        if(getSecuityCodeTask != null) {
            getSecuityCodeTask.cancel();
            getSecuityCodeTask = null;
        }
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
    

    /**
     * Both branches set the same text colour; only the enabled state and the background drawable
     * differ.
     */
    private void setupSecurityButonEable(boolean isEnable) {
        if(isEnable) {
            sendB.setEnabled(true);
            sendB.setBackgroundResource(R.drawable.bg_security_code_button_enable);
            sendB.setTextColor(getResources().getColor(R.color.white));
        } else {
            sendB.setEnabled(false);
            sendB.setBackgroundResource(R.drawable.bg_security_code_button_unable);
            sendB.setTextColor(getResources().getColor(R.color.white));
        }
    }
    
    /**
     * The period is 1000 ms with no initial delay, so the first tick fires immediately and shows
     * the full remaining count.
     */
    private void startWaitingGetSecuityCode() {
        setupSecurityButonEable(false);
        if(getSecuityCodeTask != null) {
            getSecuityCodeTask.cancel();
            getSecuityCodeTask = null;
        }
        getSecuityCodeTask = new TimerTask() {
            
            @Override
            public void run() {
                handler.sendEmptyMessage(remainTimeSecond);
            }
        };
        
        if(timer == null) {
            timer = new Timer();
        }
        timer.schedule(getSecuityCodeTask, 0, 1000);
    }
    
    /**
     * Ends the countdown early and restores the button; it also cancels the Timer, so the next
     * start creates a new one.
     */
    private void stopWaitingGetSecuityCode() {
        setupSecurityButonEable(true);
        sendB.setText(R.string.login_get_security_code);
        if(getSecuityCodeTask != null) {
            getSecuityCodeTask.cancel();
            getSecuityCodeTask = null;
        }
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    
    /**
     * 发送验证码异步任务
     */
    protected class SendLoginVerificationCodeAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {

        private String phone;
        
        private String countryCode;
        
        public SendLoginVerificationCodeAsyncTask(String countryCode, String phone) {
            this.countryCode = countryCode;
            this.phone = phone;
        }
        
        @Override
        protected HandleResult doInBackground(Void... params) {
            return UserService.getInstance().sendLoginVerificationCode(countryCode, phone);
        }
        
        @Override
        protected void onPostExecute(HandleResult result) {
            // Message code 10000 is treated as success here and in LoginAsyncTask. The send time
            // is saved only on success, which lets onStart restore the countdown.
            if (result != null && result.getMessageCode() == 10000) {
                ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.myself_security_code_send_success);
                UserService.getInstance().saveLastSendSecuityCodeTime(PCInputSecurityCodeActivity.this, new Date().getTime());
            } else {
                ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.myself_security_code_send_failed);
                // A failed send cancels the countdown that the click already started, so the user
                // can retry at once.
                stopWaitingGetSecuityCode();
            }
        }
    }

    
   
    /**
     * 登录异步任务
     */
    protected class LoginAsyncTask extends BaseAsyncTask<Void, Integer, LoginResult> {

        private String phone;
        
        private String countryCode;
        
        private String securityCode;
        
        public LoginAsyncTask(String countryCode, String phone, String securityCode) {
            this.countryCode = countryCode;
            this.phone = phone;
            this.securityCode = securityCode;
        }
        
        @Override
        protected LoginResult doInBackground(Void... params) {

            // The device's ANDROID_ID is passed to the login call along with the phone details.
            String androidId = Settings.Secure.getString(PCInputSecurityCodeActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            
            // This is a blocking call, made off the UI thread inside doInBackground.
            LoginResult loginResult = UserService.getInstance().loginWithVerificationCode(PCInputSecurityCodeActivity.this, 
                    countryCode, phone, androidId, "d", 
                    PadBotRemoteConstants.APP_VERSION, padbotApp.geTuiClientId, securityCode);
            
            // The session state is written here, on the background thread, before onPostExecute
            // reads the username back from LoginInfo.
            if (loginResult != null && loginResult.getMessageCode() == 10000) {
                LoginInfo.getInstance().setIsNeedLoadFriendList(true);
                LoginInfo.getInstance().setIsFriendHasUpdate(true);
                LoginInfo.getInstance().setLoginUuid(loginResult.getLoginUuid());
                LoginInfo.getInstance().setUsername(loginResult.getUsername());
                LoginInfo.getInstance().setNickname(loginResult.getNickname());
                LoginInfo.getInstance().setCountryAreaCode(countryCode);
                LoginInfo.getInstance().setPhoneNumber(phone);
                LoginInfo.getInstance().setLargeLogoId(loginResult.getLargeLogoId());
                LoginInfo.getInstance().setMiddleLogoId(loginResult.getMiddleLogoId());
                LoginInfo.getInstance().setSmallLogoId(loginResult.getSmallLogoId());
                
                // The persisted record takes its country code and phone number from the server
                // response, while LoginInfo above uses the values the user entered.
                LastLoginInfo lastLoginInfo = new LastLoginInfo();
                lastLoginInfo.setLoginState("1");
                lastLoginInfo.setUsername(loginResult.getUsername());
                lastLoginInfo.setLoginUuid(loginResult.getLoginUuid());
                lastLoginInfo.setCountryAreaCode(loginResult.getCountryAreaCode());
                lastLoginInfo.setPhoneNumber(loginResult.getPhoneNumber());
                lastLoginInfo.setLargeLogoId(loginResult.getLargeLogoId());
                lastLoginInfo.setMiddleLogoId(loginResult.getMiddleLogoId());
                lastLoginInfo.setSmallLogoId(loginResult.getSmallLogoId());
                // The area is only stored when the app has a non-empty one; otherwise the field is
                // left as LastLoginInfo sets it by default.
                if(StringUtils.isNotEmpty(padbotApp.getArea())){
                    lastLoginInfo.setArea(padbotApp.getArea());
                }
                UserService.getInstance().saveLastLoginInfo(PCInputSecurityCodeActivity.this, lastLoginInfo);
                // Resetting to 0 makes GetSendTimeAsyncTask's lastSendTimeLong >= 1 check fail, so
                // no countdown is shown after a successful login.
                UserService.getInstance().saveLastSendSecuityCodeTime(PCInputSecurityCodeActivity.this, 0);


                //登录环信聊天服务
                EasemobManager.getInstance().loginEaseMob();
                
            }
            return loginResult;
        }
        
        @Override
        protected void onPostExecute(LoginResult result) {
            hideWaitingDialog();
            // A null result is reported as a network error.
            if(result == null) {
                ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.common_message_network_error);
            } else if (result.getMessageCode() == 10000) {
                String username = LoginInfo.getInstance().getUsername();
                // 启动服务同步数据
                Intent intent = new Intent(PCInputSecurityCodeActivity.this, WebSyncService.class);
                intent.putExtra("username", username);
                // On Android 8.0 and later the sync service is started as a foreground service,
                // which requires it to call startForeground soon after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                Intent intent2 = new Intent();
                intent2.setClass(PCInputSecurityCodeActivity.this, PCMainFragmentActivity.class);
                // The main screen opens without this activity being finished.
                startActivity(intent2);
            } else if (result.getMessageCode() == 10002) {
                ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.messagecode_username_error);
            } else if (result.getMessageCode() == 10003) {
                ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.messagecode_password_error);
            } else if (result.getMessageCode() == 20202) {
                ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.myself_security_code_error);
            } else if (result.getMessageCode() == 20203) {
                ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.verification_code_has_expired);
            } else {
                ToastUtils.show(PCInputSecurityCodeActivity.this, R.string.messagecode_login_failed);
            }
        }
    }
    
    
    
    
    /**
     * Reads the saved last-send time off the UI thread, then decides on the UI thread whether to
     * resume the countdown or enable the send button.
     */
    private class GetSendTimeAsyncTask extends BaseAsyncTask<Void, Integer, Void> {
        
        private long lastSendTimeLong;
        
        @Override
        protected Void doInBackground(Void... params) {
            lastSendTimeLong = UserService.getInstance().getLastSendSecuityCodeTime(PCInputSecurityCodeActivity.this);
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            long nowTimeLong = new Date().getTime();
            // The difference is in whole seconds. For example, a code sent 15.4 s ago gives a diff
            // of 15 and 45 seconds remaining. The diff >= 0 check rejects a saved time later than
            // now, and the >= 1 check rejects the 0 saved after login.
            long diff = (nowTimeLong - lastSendTimeLong)/1000;
            if(diff <= 60 && diff >= 0
                    && lastSendTimeLong >= 1) { //60s如果发送过验证码, 显示倒计时
                // With a diff of exactly 60, this gives 0, so the first tick sends 0 and
                // re-enables the button straight away.
                remainTimeSecond = (int) (60 -diff);
                setupSecurityButonEable(false);
                startWaitingGetSecuityCode();
            } else {
                setupSecurityButonEable(true);
                // This runs when no send happened within the last 60 seconds, and resets the label
                // that the countdown may have changed.
                sendB.setText(R.string.login_get_security_code);
            }
        }
    }
}
