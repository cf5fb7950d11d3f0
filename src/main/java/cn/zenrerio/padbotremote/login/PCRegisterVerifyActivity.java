/*
 * Collects a nickname, password and SMS security code for the phone number handed over by the
 * previous screen, registers the account, then logs straight in with the same credentials. The
 * send button drives a countdown: a Timer task posts remainTimeSecond to the main-thread handler
 * every second, and the handler updates the label and decrements the value until it reaches 0. The
 * time of the last successful send is stored through UserService, and onStart reads it back so the
 * countdown resumes when the screen comes back. RegisterAsyncTask starts LoginAsyncTask on
 * success, and the waiting dialog shown at submit is hidden by whichever task ends that chain.
 */
package cn.zenrerio.padbotremote.login;

import android.content.Intent;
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
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LastLoginInfo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.LoginResult;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.calling.EasemobManager;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册获取验证码页面
 *
 */
public class PCRegisterVerifyActivity extends PCActivity{

	/**
	 * Seconds left before another code may be requested. It is set on the main thread, read on the
	 * timer thread when a tick is posted, and decremented by the handler.
	 */
	private int remainTimeSecond;
	/**
	 * At most one countdown task is kept: startWaitingGetSecuityCode cancels any previous one
	 * before scheduling, so repeated onStart calls do not stack ticks.
	 */
	private TimerTask getSecuityCodeTask;
	/**
	 * Cleared by stopWaitingGetSecuityCode and onDestroy, and recreated lazily by
	 * startWaitingGetSecuityCode.
	 */
	private Timer timer;

	private EditText nicknameET;
	private EditText passwordET;
	private EditText securityCodeET;
	private ImageView backIV;
	private ImageView closeIV;
	private TextView sendB;
	private String countryCode;
	private String phone;
	private String nickname;
	private String password = "";
	private String securityCode;

	private Button nextB;

	/**
	 * Each tick carries the current count in msg.what. Starting from 60, the first tick shows
	 * "60S" and leaves 59, the tick carrying 1 shows "1S" and leaves 0, and the next tick carries
	 * 0, which cancels the task and restores the send label. That is 61 ticks, about 60 seconds.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what > 0) {
				setupSecurityButonEable(false);
				sendB.setText(remainTimeSecond + "S");
				remainTimeSecond--;
			} else {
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
		setContentView(R.layout.activity_login_register_verify);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		timer = new Timer();
		
		backIV = (ImageView)findViewById(R.id.back_image_view);
		backIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PCRegisterVerifyActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
		
		closeIV = (ImageView)findViewById(R.id.close_image_view);
		// Returns to the main screen. CLEAR_TOP with SINGLE_TOP drops this screen and any others
		// above the existing main instance instead of stacking a new one.
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PCRegisterVerifyActivity.this, PCMainFragmentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.push_alpha_in,R.anim.push_down_out);
			}
		});
		
		nicknameET = (EditText) findViewById(R.id.register_nickname_edit_text);
		passwordET = (EditText) findViewById(R.id.register_password_edit_text);
		securityCodeET = (EditText) findViewById(R.id.register_security_code_edit_text);

		// The launching Intent must supply extras holding countryCode and phone, because this
		// screen has no input for them.
		Bundle data = getIntent().getExtras();
		countryCode = data.getString("countryCode");
		phone = data.getString("phone");

		nextB = (Button) findViewById(R.id.register_register_button);
		nextB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nickname = nicknameET.getText().toString();
				password = passwordET.getText().toString();
				securityCode = securityCodeET.getText().toString();
				
				// Checks run in this order and stop at the first failure, so only one toast
				// appears per click.
				if(StringUtils.isEmpty(nickname)) {
					ToastUtils.show(PCRegisterVerifyActivity.this, R.string.myself_please_input_nickname);
					return ;
				}
				
				if(StringUtils.isEmpty(password)) {
					ToastUtils.show(PCRegisterVerifyActivity.this, R.string.login_please_input_password);
					return ;
				}

				if(StringUtils.isEmpty(securityCode)) {
					ToastUtils.show(PCRegisterVerifyActivity.this, R.string.myself_please_input_security_code);
					return ;
				}
				
				// Bounds are inclusive: 5 characters is rejected, and 6 or 12 characters pass.
				if(!(6 <= password.length() && password.length() <= 12)){
					ToastUtils.show(PCRegisterVerifyActivity.this, R.string.login_password_length_error);
					return;
				}

				// The dialog stays up through registration and the follow-up login; it is hidden
				// only where that chain ends.
				showWaitingDialog();
				new RegisterAsyncTask(countryCode, phone, nickname, password, securityCode).execute();
			}
		});
		
		sendB = (TextView) findViewById(R.id.register_security_code_send_button);
		sendB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(countryCode)) {
					ToastUtils.show(PCRegisterVerifyActivity.this, R.string.myself_select_country_or_region);
					return ;
				}
				
				if(StringUtils.isEmpty(phone)) {
					ToastUtils.show(PCRegisterVerifyActivity.this, R.string.myself_please_input_moblie_phone_number);
					return ;
				}
				
				// The countdown starts at once, before the server answers. If the send fails,
				// SendRegisterVerificationCodeAsyncTask calls stopWaitingGetSecuityCode to
				// re-enable the button.
				new SendRegisterVerificationCodeAsyncTask(countryCode, phone.trim()).executeTask();
				remainTimeSecond = 60;
				startWaitingGetSecuityCode();
			}
		});
		// The button stays disabled until GetSendTimeAsyncTask, started in onStart, decides
		// whether a countdown is still running.
		sendB.setEnabled(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs every time the screen becomes visible, so the remaining wait is recomputed from the
		// stored send time, not from the in-memory counter.
		new GetSendTimeAsyncTask().executeTask();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so no tick reaches the handler or touches views after the
		// activity is gone.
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
	 * Disables the button first, then schedules a fresh task. The caller must set remainTimeSecond
	 * beforehand, because the task only reports it.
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
		// A zero delay makes the first tick show the full count immediately, followed by one tick
		// per 1000 ms.
		timer.schedule(getSecuityCodeTask, 0 , 1000);
	}

	/**
	 * Resets the button at once and tears down both the task and the timer, so a later start has
	 * to build a new Timer.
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
	 * Text colour is white in both states; only the enabled flag and the background drawable
	 * differ.
	 */
	private void setupSecurityButonEable(boolean enable) {
		if(enable) {
			sendB.setEnabled(true);
			sendB.setBackgroundResource(R.drawable.bg_security_code_button_enable);
			sendB.setTextColor(getResources().getColor(R.color.white));
		} else {
			sendB.setEnabled(false);
			sendB.setBackgroundResource(R.drawable.bg_security_code_button_unable);
			sendB.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	protected class SendRegisterVerificationCodeAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
		private String countryCode;
		private String phone;
		
		public SendRegisterVerificationCodeAsyncTask(String countryCode, String phone) {
			this.countryCode = countryCode;
			this.phone = phone;
		}
		
		@Override
		protected HandleResult doInBackground(Void... params) {
			return UserService.getInstance().sendRegisterVerificationCode(countryCode, phone);
		}

		@Override
		protected void onPostExecute(HandleResult result) {
			// 10000 is treated as success. The send time is stored only on success, so a failed
			// send does not hold back the next attempt after a restart.
			if(result != null && result.getMessageCode() == 10000) {
				ToastUtils.show(PCRegisterVerifyActivity.this, R.string.myself_security_code_send_success);
				//如果发送验证码成功，记录下发送时间
				UserService.getInstance().saveLastSendSecuityCodeTime(PCRegisterVerifyActivity.this, new Date().getTime());
			} else {
				ToastUtils.show(PCRegisterVerifyActivity.this, R.string.myself_security_code_send_failed);
				stopWaitingGetSecuityCode();	
			}
		}
	}
	
	private class GetSendTimeAsyncTask extends BaseAsyncTask<Void, Integer, Void> {
		private long lastSendTimeLong;
		
		@Override
		protected Void doInBackground(Void... params) {
			// The stored time is read off the main thread, and the button state is decided in
			// onPostExecute on the main thread.
			lastSendTimeLong = UserService.getInstance().getLastSendSecuityCodeTime(PCRegisterVerifyActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Elapsed seconds since the last send. For example, a send 15 s ago gives 15, so
			// remainTimeSecond becomes 45. A value of exactly 60 gives 0, and the first tick
			// re-enables the button straight away.
			long sendTimedelta = (new Date().getTime() - lastSendTimeLong) / 1000;
			if(sendTimedelta > 60 || sendTimedelta < 0) {//时间过了1分钟或者时间发生错误
				setupSecurityButonEable(true);
				sendB.setText(R.string.login_get_security_code);
			} else {
				setupSecurityButonEable(false);
				remainTimeSecond = (int) (60 - sendTimedelta);
				startWaitingGetSecuityCode();
			}
		}
	}
	
	/**
	 * 登录异步Task类。
	 */
	protected class LoginAsyncTask extends BaseAsyncTask<Void, Integer, LoginResult> {
		private String countryCode;
		private String phone;
		private String password;
		
		public LoginAsyncTask(String countryCode, String phone, String password) {
			this.countryCode = countryCode;
			this.phone = phone;
			this.password = password;
		}
		@Override
		protected LoginResult doInBackground(Void... params) {
			// The Android ID is sent as the device identifier at login.
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			return UserService.getInstance().login(PCRegisterVerifyActivity.this,
					countryCode, phone, password, deviceId, "d",
					PadBotRemoteConstants.APP_VERSION, padbotApp.geTuiClientId);
		}

		@Override
		protected void onPostExecute(LoginResult result) {
			hideWaitingDialog();

			if(result == null) {
				ToastUtils.show(PCRegisterVerifyActivity.this, R.string.common_message_network_error);
			} else if(result.getMessageCode() == 10000) {
				// The in-memory session takes country code and phone from the task arguments,
				// while the persisted record below takes them from the server result.
				LoginInfo.getInstance().setLoginUuid(result.getLoginUuid());
				LoginInfo.getInstance().setUsername(result.getUsername());
				LoginInfo.getInstance().setNickname(result.getNickname());
				LoginInfo.getInstance().setCountryAreaCode(countryCode);
				LoginInfo.getInstance().setPhoneNumber(phone);

		        LoginInfo.getInstance().setLargeLogoId(result.getLargeLogoId());
		        LoginInfo.getInstance().setMiddleLogoId(result.getMiddleLogoId());
		        LoginInfo.getInstance().setSmallLogoId(result.getSmallLogoId());

				// The persisted record stores login state "1" together with the password as
				// entered, using the same password that was just registered.
				LastLoginInfo lastLoginInfo = new LastLoginInfo();
				lastLoginInfo.setLoginState("1");
				lastLoginInfo.setUsername(result.getUsername());
				lastLoginInfo.setPassword(password);
				lastLoginInfo.setLoginUuid(result.getLoginUuid());
				lastLoginInfo.setCountryAreaCode(result.getCountryAreaCode());
				lastLoginInfo.setPhoneNumber(result.getPhoneNumber());
				lastLoginInfo.setLargeLogoId(result.getLargeLogoId());
                lastLoginInfo.setMiddleLogoId(result.getMiddleLogoId());
                lastLoginInfo.setSmallLogoId(result.getSmallLogoId());
				// Area is copied only when the app holds a non-empty value.
				if(StringUtils.isNotEmpty(padbotApp.getArea())) {
					lastLoginInfo.setArea(padbotApp.getArea());
				}
				UserService.getInstance().saveLastLoginInfo(PCRegisterVerifyActivity.this, lastLoginInfo);
				
				Intent intent = new Intent();
				intent.setClass(PCRegisterVerifyActivity.this,
					PCMainFragmentActivity.class);
				// Brings an existing main screen to the front and clears the registration screens
				// above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				
				// 登陆成功后登陆环信
				EasemobManager.getInstance().loginEaseMob();
			} else if(result.getMessageCode() == 10002) {
				ToastUtils.show(PCRegisterVerifyActivity.this, R.string.messagecode_username_error);
			} else if(result.getMessageCode() == 10003) {
				ToastUtils.show(PCRegisterVerifyActivity.this, R.string.messagecode_password_error);
			} else if(result.getMessageCode() == 90000) {
				ToastUtils.show(PCRegisterVerifyActivity.this, R.string.common_message_network_error);
			} else {
				ToastUtils.show(PCRegisterVerifyActivity.this, R.string.messagecode_login_failed);
			}
		}

		
	}
	
	/**
	 * 提交注册申请的异步任务类
	 * 
	 */
	private class RegisterAsyncTask extends CommonAsyncTask<Void> {

		private String countryCode;
		private String phone;
		private String nickname;
		private String password;
		private String securityCode;
		
		/**
		 * 创建一个异步任务类
		 * @param countryCode 国家区号
		 * @param phone 手机号码
		 * @param nickname 昵称
		 * @param password 密码
		 * @param securityCode 验证码
		 */
		public RegisterAsyncTask(String countryCode, String phone, String nickname,
				String password, String securityCode) {
			this.countryCode = countryCode;
			this.phone = phone;
			this.nickname = nickname;
			this.password = password;
			this.securityCode = securityCode;
		}

		@Override
		protected HandleResult doInBackground(Void... arg0) {
			// register takes the password before the nickname, unlike this task's constructor.
			return UserService.getInstance().register(countryCode, phone, password, nickname, securityCode);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			// Uses the base class's no-hint variant, so all user feedback comes from
			// handlePostExecute below.
			super.onPostExecuteWithoutAnyHint(result);
		}
		@Override
		protected void handleNullResult() {
			super.handleNullResult();
		}

		@Override
		protected void handlePostExecute(BaseResult baseResult) {//异步Task结束
			// A null result is handled in the first branch, so the cast needs no guard.
			HandleResult result = (HandleResult) baseResult;
			if(result == null) {
				hideWaitingDialog();
				ToastUtils.show(PCRegisterVerifyActivity.this, R.string.common_message_network_error);
			} else if(result.getMessageCode() == 10000) {//注册成功
				// The waiting dialog is left open here; LoginAsyncTask hides it when it finishes.
				new LoginAsyncTask(countryCode, phone, password).executeTask();
			} else if(result.getMessageCode() == 20007) {//手机号码已注册
				hideWaitingDialog();
				
				ToastUtils.show(getApplicationContext(), R.string.myself_phone_number_already_being_used);
			} else if(baseResult.getMessageCode() == 20202) { // 验证码错误
				hideWaitingDialog();
				
				ToastUtils.show(getApplicationContext(), R.string.myself_security_code_error);
			} else if(baseResult.getMessageCode() == 20203) { //验证码已过期
				hideWaitingDialog();
				
				ToastUtils.show(getApplicationContext(), R.string.verification_code_has_expired);
			} else {//注册出错
				hideWaitingDialog();
				
				ToastUtils.show(getApplicationContext(), R.string.login_register_fail);
			}
		}
	}
}
