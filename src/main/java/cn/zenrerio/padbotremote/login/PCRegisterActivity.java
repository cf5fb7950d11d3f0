/*
 * Drives the first registration screen: the user picks a dialing code and types a phone number,
 * and must tick the agreement box only when the device language is Chinese. Next starts
 * ValidatePhoneNumberAsyncTask, and its result decides between an error toast and moving on to
 * PCRegisterVerifyActivity. For a usable number a verification code is sent, unless the same
 * country and number were sent within the last minute; then the verify screen opens without
 * resending. A Timer posts the remaining seconds to the main-thread handler once per second, and
 * onStop cancels that timer and re-enables Next.
 */
package cn.zenrerio.padbotremote.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.LocalUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.country.CountryPageActivity;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PCRegisterActivity extends PCActivity{
	
	/**
	 * Request code that onActivityResult matches to read the country picked in
	 * CountryPageActivity.
	 */
	private static final int COUNTRY_PAGE_REQ_CODE = 101;
	private ImageView backIV; 
	private TextView padbotUserAgreementTV;
	private TextView padbotPrivacyPolicyTV;
	private Button nextB;
	private TextView countryCodeTV;
	private EditText phoneET;
	private ImageView closeIV;
	
	private LinearLayout mPadbotUserAgreementLayout;
	private CheckBox agreenCheckBox;
	
	/**
	 * Countdown seconds after a send; volatile because the Timer thread reads it in run() while
	 * the handler on the main thread decrements it.
	 */
	private volatile int remainTimeSecond;
	private String countryCode;
	private String phoneNumber;
	
	private boolean agreeUserAgreementAndPrivacyPolicy = false;
	

	
	/**
	 * 上次发送验证码的国家编号和手机号码
	 */
	private String oldPhoneNumber = "";
	private String oldCountryCode = "";
	
	/**
	 * Current countdown task; it is cancelled and replaced, not stacked, each time a code is sent.
	 */
	private TimerTask getSecuityCodeTask;
	private Timer timer;
	/**
	 * Each message's what is the value remainTimeSecond had when the Timer posted it. Positive
	 * values tick the countdown down by one, and zero cancels the task, so starting at 60 the task
	 * stops after the count reaches 0.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 0) 
			{// 发送短信倒计时
				remainTimeSecond--;
			}
			else if (getSecuityCodeTask != null)
			{
				getSecuityCodeTask.cancel();
				getSecuityCodeTask = null;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		// Hides the status bar for this screen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		backIV = (ImageView) findViewById(R.id.back_image_view);
		backIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
				
			}
		});
		mPadbotUserAgreementLayout = (LinearLayout) findViewById(R.id.layout_padbot_user_agreement);
		// The agreement row is shown only for Chinese, and Next tests the same condition, so other
		// languages never need the box ticked.
		if(!LocalUtils.isCurrentLanguageChinese()){
			mPadbotUserAgreementLayout.setVisibility(View.GONE);
		}
		//用户协议和隐私政策的同意
		agreenCheckBox = (CheckBox) findViewById(R.id.agreen_check_box); 
		agreenCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag mirrors the box so the Next handler can read it without touching the
				// view.
				if(isChecked){
					agreeUserAgreementAndPrivacyPolicy = true;
				}else{
					agreeUserAgreementAndPrivacyPolicy = false;
				}
				
			}
		});
		
		padbotUserAgreementTV = (TextView) findViewById(R.id.tv_padbot_user_agreement);
		padbotUserAgreementTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		padbotUserAgreementTV.getPaint().setAntiAlias(true);
		padbotUserAgreementTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(PCRegisterActivity.this, PCUserAgreementActivity.class);
				// link_type tells PCUserAgreementActivity which document to show: 0 comes from the
				// user agreement link.
				intent.putExtra("link_type", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				
			}
		});
		padbotPrivacyPolicyTV =  (TextView) findViewById(R.id.tv_padbot_privacy_policy);
		padbotPrivacyPolicyTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		padbotPrivacyPolicyTV.getPaint().setAntiAlias(true);
		padbotPrivacyPolicyTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(PCRegisterActivity.this, PCUserAgreementActivity.class);
				// 1 comes from the privacy policy link.
				intent.putExtra("link_type", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				
			}
		});
		closeIV = (ImageView)findViewById(R.id.close_image_view);
		closeIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(PCRegisterActivity.this, PCMainFragmentActivity.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing main activity instance and
				// removes this screen and any above it, instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.push_alpha_in,
						R.anim.push_down_out);
				
			}
		});
		
		countryCodeTV = (TextView) findViewById(R.id.register_country_code_text_view);
		phoneET = (EditText) findViewById(R.id.register_phone_edit_text);
		nextB = (Button) findViewById(R.id.register_next_button);
		nextB.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				String phone = phoneET.getText().toString().trim();
				// Checks run in order: country, then number, then agreement; only the first one
				// that fails is reported.
				if(StringUtils.isEmpty(countryCode)){
					ToastUtils.show(PCRegisterActivity.this, R.string.myself_select_country_or_region);
				}else if(StringUtils.isEmpty(phone)){
					ToastUtils.show(PCRegisterActivity.this, R.string.myself_please_input_moblie_phone_number);
				}else if(LocalUtils.isCurrentLanguageChinese()&&!agreeUserAgreementAndPrivacyPolicy){
					ToastUtils.show(PCRegisterActivity.this, R.string.login_telabot_agreement_not_check);
				}else{
					showWaitingDialog();
					// Next stays disabled while validation runs, so a second tap cannot start a
					// parallel request; each failing branch of the task re-enables it.
					nextB.setEnabled(false);
					phoneNumber = phone;
					new ValidatePhoneNumberAsyncTask().execute();
				}
			}
			
		});
		
		// Preselects the country from getCurrentCountry, using element 1 as the dialing code; if
		// it returns null, countryCode stays null and Next asks the user to pick one.
		String[] oscCountry = getCurrentCountry();
		if(oscCountry != null){
			countryCode = oscCountry[1];
			countryCodeTV.setText("+"+countryCode);
		}
		countryCodeTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PCRegisterActivity.this, CountryPageActivity.class);
				startActivityForResult(intent, COUNTRY_PAGE_REQ_CODE);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen, for example for the verify screen after a send, restores Next and
		// cancels the timer, which also drops the scheduled countdown task.
		nextB.setEnabled(true);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; any returned intent with a non-empty countryCode extra
		// replaces the current code, otherwise the previous one stays.
		if(COUNTRY_PAGE_REQ_CODE == requestCode && data != null){
			Bundle bundle = data.getExtras();
			String code = bundle.getString("countryCode");
			if(StringUtils.isNotEmpty(code)){
				countryCode = code;
				countryCodeTV.setText("+"+code);
			}
		}
	}




	/**
	 * 注册验证码发送异步任务
	 */
	protected class SendRegisterVerificationCodeAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult>{
		/**
		 * Shadows the activity's countryCode, so the request and the next screen use the code
		 * captured when the task was created.
		 */
		private String countryCode;
		private String phone;
		public SendRegisterVerificationCodeAsyncTask(String code,String p) {
			this.countryCode = code;
			this.phone = p;
		}
		@Override
		protected HandleResult doInBackground(Void... params) {
			return UserService.getInstance().sendRegisterVerificationCode(countryCode, phone);
		}
		@Override
		protected void onPostExecute(HandleResult result) {
			//不判断发送结果，直接进入验证页面
			Intent intent = new Intent();
			intent.setClass(PCRegisterActivity.this, PCRegisterVerifyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("countryCode", countryCode);
			// The phone extra comes from the activity's phoneNumber field, not from this task's
			// own copy.
			bundle.putString("phone", phoneNumber);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
		
	}
	/**
	 * 校验手机号码的异步任务
	 */
	private class ValidatePhoneNumberAsyncTask extends CommonAsyncTask<Void> {

		@Override
		protected BaseResult doInBackground(Void... params) {
			UserService userService = UserService.getInstance();
			// Runs off the main thread; countryCode and phoneNumber are the activity fields set by
			// the Next click.
			HandleResult result =  userService.validatePhoneNumber(countryCode,phoneNumber);
			return result;
		}
		@Override
		protected void onPostExecute(BaseResult result) {
			// Hands the result to the base class's onPostExecuteWithoutAnyHint instead of the
			// default onPostExecute.
			super.onPostExecuteWithoutAnyHint(result);
		}
		@Override
		public void handleNullResult() {
			// Undoes what the Next click set up, the disabled button and the waiting dialog,
			// before reporting a network error.
			nextB.setEnabled(true);
			hideWaitingDialog();
			ToastUtils.show(PCRegisterActivity.this, R.string.common_message_network_error);
		}
		@Override
		protected void handlePostExecute(
				BaseResult result) {
			HandleResult handleResult = (HandleResult) result;
			
			hideWaitingDialog();
			// 20007 means the number is in use, and 20008 is the only code that leads on to the
			// verify screen. Any other code counts as a registration failure, and a null result as
			// a network error.
			if (handleResult != null && 20007 == handleResult.getMessageCode()) {
				nextB.setEnabled(true);
				ToastUtils.show(PCRegisterActivity.this, R.string.myself_phone_number_already_being_used);
			} else if(handleResult != null && handleResult.getMessageCode() == 20008){
				
				// 此次设置如果但国家手机相同且时间少于60秒则不触发发送验证码的异步任务
				long lastTime = UserService.getInstance().getLastSendSecuityCodeTime(PCRegisterActivity.this);
				// Whole seconds since the saved send time, truncated. For example, a send 45,300
				// ms ago gives 45, so the same country and number open the verify screen with no
				// resend. A send 61 s ago gives 61, and one 999 ms ago gives 0; both fall outside
				// (0, 60], so a new code is sent.
				long remainTimeLong = (new Date().getTime() - lastTime)/1000;
				if(countryCode.equals(oldCountryCode) && phoneNumber.equals(oldPhoneNumber) && remainTimeLong <= 60 && remainTimeLong > 0){
					Log.i("remainTimeLong:", remainTimeLong+"");
					nextB.setEnabled(true);
					Intent intent = new Intent();
					intent.setClass(PCRegisterActivity.this, PCRegisterVerifyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("countryCode", countryCode);
					bundle.putString("phone", phoneNumber);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}else{
					// phoneNumber is trimmed again for the request.
					new SendRegisterVerificationCodeAsyncTask(countryCode, phoneNumber.trim()).executeTask();
					// Remembers what was sent, so a repeat tap within the window can skip
					// resending.
					oldCountryCode = countryCode;
					oldPhoneNumber = phoneNumber;
					// Starts the countdown at 60, the same length as the resend window checked
					// above.
					remainTimeSecond = 60;
					if (timer == null) {
						timer = new Timer();
					}
					// Cancels any earlier task so only one countdown feeds the handler.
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
					
					// The first run is immediate, then one every 1000 ms on the Timer thread; the
					// handler moves each tick onto the main thread.
					timer.schedule(getSecuityCodeTask, 0, 1000);

					// The send time is stored through UserService, where the 60-second check above
					// reads it on the next validation.
					UserService.getInstance().saveLastSendSecuityCodeTime(PCRegisterActivity.this, new Date().getTime());
				}
			} else if (handleResult != null) {
				// Any other server code re-enables Next and shows a generic registration failure.
				nextB.setEnabled(true);
				ToastUtils.show(PCRegisterActivity.this, R.string.login_register_fail);
			} else {
				// A null result gets the same network error message as handleNullResult.
				nextB.setEnabled(true);
				ToastUtils.show(PCRegisterActivity.this, R.string.common_message_network_error);
			}
			

		}
	}
	
	
}
