/*
 * Lets a logged-in user replace their phone number. The page picks a country area code, asks the
 * server for a verification code for the new number, then submits the number and code through
 * UserService. The send button starts a 60-second countdown: a Timer task posts the remaining
 * seconds to a main-thread Handler, which redraws the button and re-enables it at zero. The fields
 * remainTimeSecond, getSecuityCodeTask and timer are shared by the click handler, the send task's
 * result, the handler and onDestroy. A successful submit updates both the in-memory LoginInfo and
 * the stored last-login record before closing the page.
 */
package cn.zenrerio.padbotremote.myself;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LastLoginInfo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.country.CountryPageActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户手机修改页面
 *
 */
@SuppressLint("ResourceAsColor")
public class PCUserPhoneNumberEditActivity extends PCActivity {
	
	/**
	 * Request code used to match the country picker's result in onActivityResult.
	 */
	private static final int COUNTRY_PAGE_REQ_CODE = 101;

	/*
	 * 当前手机号码
	 */
	private TextView currentPhoneTV;

	/*
	 * 国家区号
	 */
	private TextView countryCodeTV;

	/*
	 * 手机号码
	 */
	private EditText phoneET;
    
	/*
	 * 验证码
	 */
	private EditText securityCodeET;
	
	/**
	 * Area code without the plus sign, which the label adds. It starts from the current country
	 * and is replaced by the picker's result, and both send and submit stop while it is empty.
	 */
	private String countryCode;

	/*
	 * 获取验证码等待时间
	 */
	private int remainTimeSecond;

	/*
	 * 发送按钮
	 */
	private TextView sendB;

	/*
	 * 获取验证码等待样式控制定时器
	 */
	private TimerTask getSecuityCodeTask;

	/**
	 * Created in onCreate, and cancelled and nulled in stopWaitingGetSecuityCode and onDestroy. A
	 * cancelled Timer cannot schedule again, so startWaitingGetSecuityCode builds a new one when
	 * this is null.
	 */
	private Timer timer;

	/**
	 * Runs on the main thread, where view updates must happen; the timer task only posts the
	 * current remainTimeSecond as msg.what.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each positive tick shows the value and then decrements it. Starting at 60, the
			// button reads 60S, 59S, ... 1S, and the tick after 1S carries 0 and takes the reset
			// branch, about 60 seconds after the first tick.
			if (msg.what > 0) {
				sendB.setText(remainTimeSecond + "S");
				remainTimeSecond--;
			} else {
				// 取消任务
				if (getSecuityCodeTask != null) {
					// Stops further ticks, while the Timer itself stays alive so the next
					// countdown can reuse it.
					getSecuityCodeTask.cancel();
					getSecuityCodeTask = null;
				}

				sendB.setEnabled(true);
				sendB.setTextColor(getResources().getColor(R.color.font_color_1st));
				sendB.setText(R.string.login_get_security_code);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_user_phone_number_edit);
		timer = new Timer();
		NavigationBar navigationBar = (NavigationBar) this.findViewById(R.id.user_phone_navigation_bar);
		navigationBar.setBarTitle(getString(R.string.myself_change_phone_number));
		navigationBar.setCommonBlackBackButton();
		navigationBar.setRightBarButton(getString(R.string.common_submit));
		navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				// Index 0 is the back button and 1 is the submit button set as the right bar
				// button above.
				if (which == 0) {
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				} else if (which == 1) {
					LoginInfo.getInstance().getUsername();
					String countryCode = PCUserPhoneNumberEditActivity.this.countryCode;
					String phoneNumber = phoneET.getText().toString().trim();
					String securityCode = securityCodeET.getText().toString();

					// Checks run in this order and stop at the first failure, each with its own
					// toast; the security code is not trimmed, unlike the phone number.
					if (StringUtils.isEmpty(countryCode)) {
						ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.myself_select_country_or_region);
						return;
					}

					if (StringUtils.isEmpty(phoneNumber)) {
						ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.myself_please_input_moblie_phone_number);
						return;
					}

					if (StringUtils.isEmpty(securityCode)) {
						ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.myself_please_input_security_code);
						return;
					}

					// Submitting the number already on the account is rejected here, before any
					// request is made.
					if (phoneNumber.equals(LoginInfo.getInstance().getPhoneNumber())) {
						ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.myself_current_phone_number_equal);
						return;
					}

					// 提交修改
					showWaitingDialog();
					// The waiting dialog shown just before is hidden again in the task's
					// onPostExecute or handleNullResult.
					new SubmitUserPhoneAsyncTask(countryCode, phoneNumber, securityCode).executeTask();
				}
			}
		});

		countryCodeTV = (TextView) this.findViewById(R.id.user_phone_edit_country_code_text_view);
		phoneET = (EditText) this.findViewById(R.id.user_phone_edit_phone_edit_text);
		securityCodeET = (EditText) this.findViewById(R.id.user_phone_edit_security_code_edit_text);
		phoneET.requestFocus();

		// The second element of the current country array is taken as the area code; if the array
		// is null, countryCode stays null and the label shows only "+".
		String[] currentCountry = getCurrentCountry();
		if (currentCountry != null) {
			this.countryCode = currentCountry[1];
		}

		countryCodeTV.setText("+" + (countryCode != null ? countryCode : ""));
		countryCodeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PCUserPhoneNumberEditActivity.this, CountryPageActivity.class);
				// The picker's chosen code comes back through onActivityResult under this request
				// code.
				startActivityForResult(intent, COUNTRY_PAGE_REQ_CODE);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		sendB = (TextView) this.findViewById(R.id.user_phone_edit_security_code_send_button);
		sendB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//发送手机验证码
				String phone = phoneET.getText().toString().trim();
				if (StringUtils.isEmpty(countryCode)) {
					ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.myself_select_country_or_region);
					return;
				}

				if (StringUtils.isEmpty(phone)) {
					ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.myself_please_input_moblie_phone_number);
					return;
				}
				// The countdown starts at once, without waiting for the server's reply; the send
				// task's result stops it again when sending fails.
				new SendModifyPhoneNumberVerificationCodeAsyncTask(countryCode, phone.trim()).executeTask();
				remainTimeSecond = 60;
				startWaitingGetSecuityCode();
			}
		});

		// The current-number label is only filled when the account already has a phone number.
		if (StringUtils.isNotEmpty(LoginInfo.getInstance().getPhoneNumber())) {
			currentPhoneTV = (TextView) this.findViewById(R.id.user_phone_edit_current_phone_value_text_view);
			currentPhoneTV.setText(LoginInfo.getInstance().getPhoneNumber());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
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
		// Cancels the pending countdown so no more messages reach the handler after the activity
		// is gone.
		if (getSecuityCodeTask != null) {
			getSecuityCodeTask.cancel();
			getSecuityCodeTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An empty or absent countryCode extra leaves both the stored code and the label
		// unchanged.
		if (COUNTRY_PAGE_REQ_CODE == requestCode && data != null) {
			String code = data.getExtras().getString("countryCode");
			if (StringUtils.isNotEmpty(code)) {
				this.countryCode = code;
				countryCodeTV.setText("+" + code);
			}
		}
	}

	

	private class GetSendTimeAsyncTask extends BaseAsyncTask<Void, Integer, Void> {
		private long lastSendTimeLong;

		@Override
		protected Void doInBackground(Void... params) {
			this.lastSendTimeLong = UserService.getInstance().getLastSendSecuityCodeTime(PCUserPhoneNumberEditActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			long sendSeconds = (new Date().getTime() - this.lastSendTimeLong) / 1000;
			if (sendSeconds <= 60 && sendSeconds > 0) {
				sendB.setEnabled(false);
				remainTimeSecond = 60 - (int) sendSeconds;
				startWaitingGetSecuityCode();
			} else {
				sendB.setEnabled(true);
				sendB.setTextColor(getResources().getColor(R.color.font_color_1st));
				sendB.setText(R.string.login_get_security_code);
			}
		}
	}

	/**
	 * Disables and greys the send button, replaces any running countdown task so only one ticks at
	 * a time, and schedules the new one with no delay every 1000 ms. The caller must set
	 * remainTimeSecond first, because the first tick shows it immediately.
	 */
	private void startWaitingGetSecuityCode() {
		sendB.setEnabled(false);
		sendB.setTextColor(getResources().getColor(R.color.font_color_2nd));
		if (getSecuityCodeTask != null) {
			getSecuityCodeTask.cancel();
			getSecuityCodeTask = null;
		}

		getSecuityCodeTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(remainTimeSecond);
			}
		};

		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(getSecuityCodeTask, 0, 1000);
	}

	/**
	 * Restores the button at once and cancels both the task and the timer, leaving timer null so
	 * the next start creates a fresh one.
	 */
	private void stopWaitingGetSecuityCode() {
		sendB.setEnabled(true);
		sendB.setTextColor(getResources().getColor(R.color.font_color_1st));
		sendB.setText(R.string.login_get_security_code);
		if (getSecuityCodeTask != null) {
			getSecuityCodeTask.cancel();
			getSecuityCodeTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Asks the server to send a verification code to the given number; the send button starts the
	 * countdown right after launching it.
	 */
	protected class SendModifyPhoneNumberVerificationCodeAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
		private String countryCode;
		private String phone;

		public SendModifyPhoneNumberVerificationCodeAsyncTask(String countryCode, String phone) {
			this.countryCode = countryCode;
			this.phone = phone;
		}

		@Override
		protected HandleResult doInBackground(Void... params) {
			return UserService.getInstance().sendModifyPhoneNumberVerificationCode(countryCode, phone);
		}

		@Override
		protected void onPostExecute(HandleResult result) {
			// Message code 10000 keeps the countdown running and records the send time in
			// milliseconds through UserService. Code 20007 and every other outcome, including a
			// null result, show their own toast and stop the countdown so the user can try again
			// at once.
			if (result != null && result.getMessageCode() == 10000) {
				ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.myself_security_code_send_success);
				UserService.getInstance().saveLastSendSecuityCodeTime(PCUserPhoneNumberEditActivity.this, new Date().getTime());
			} else if (result != null && result.getMessageCode() == 20007) {
				ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.myself_phone_number_already_being_used);
				stopWaitingGetSecuityCode();
			} else {
				ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.myself_security_code_send_failed);
				stopWaitingGetSecuityCode();
			}

		}
	}

	/**
	 * Submits the new number together with the entered code; both result paths shown here hide the
	 * waiting dialog opened before execution.
	 */
	private class SubmitUserPhoneAsyncTask extends
			CommonAsyncTask<Void> {
		private String countryCode;
		private String phoneNumber;
		private String securityCode;

		public SubmitUserPhoneAsyncTask(String countryCode, String phoneNumber, String securityCode) {
			this.countryCode = countryCode;
			this.phoneNumber = phoneNumber;
			this.securityCode = securityCode;
		}

		/**
		 * 发送请求到服务器
		 */
		@Override
		protected BaseResult doInBackground(
				Void... params) {
			return UserService.getInstance().updateUserPhoneNumberToServer(countryCode, phoneNumber,
					securityCode);
		}

		/**
		 * 在主线程执行，释放资源等
		 */
		@Override
		protected void onPostExecute(BaseResult result) {
			hideWaitingDialog();
			super.onPostExecute(result, PCUserPhoneNumberEditActivity.this);
		}

		@Override
		public void handleNullResult() {
			super.handleNullResult();
			hideWaitingDialog();
		}

		@Override
		protected void handlePostExecute(BaseResult result) {
			// Message code 10000 writes the new number and area code into LoginInfo and into the
			// stored LastLoginInfo, so both the current session and later logins see them, then
			// closes the page. The other codes only show a toast and leave the page open for
			// correction.
			HandleResult handleResult = (HandleResult) result;
			if (handleResult != null && 10000 == handleResult.getMessageCode()) {
				LoginInfo.getInstance().setPhoneNumber(phoneNumber);
				LoginInfo.getInstance().setCountryAreaCode(countryCode);
				LastLoginInfo lastLoginInfo = UserService.getInstance().getLastLoginInfo(PCUserPhoneNumberEditActivity.this);
				lastLoginInfo.setCountryAreaCode(countryCode);
				lastLoginInfo.setPhoneNumber(phoneNumber);
				UserService.getInstance().saveLastLoginInfo(PCUserPhoneNumberEditActivity.this, lastLoginInfo);
				ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.common_submit_success);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			} else if (handleResult != null && 20007 == handleResult.getMessageCode()) {
				ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.myself_phone_number_already_being_used);
			} else if (result.getMessageCode() == 20202) {
				ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.myself_security_code_error);
			} else if (result.getMessageCode() == 20203) {
				ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.verification_code_has_expired);
			} else {
				ToastUtils.show(PCUserPhoneNumberEditActivity.this, R.string.common_submit_failed);
			}
		}

	}
}
