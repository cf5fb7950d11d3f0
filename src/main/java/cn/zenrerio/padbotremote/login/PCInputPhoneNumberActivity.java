/*
 * First login step: the user chooses a country code and enters a phone number, and a background
 * task checks them with the user service before the security code screen opens. onCreate prefills
 * the last login number, takes the country from getCurrentCountry and wires the buttons.
 * onActivityResult replaces the code with the country picker's choice. The next button is disabled
 * while a check runs and turned back on when the check fails or the screen pauses.
 */
package cn.zenrerio.padbotremote.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LastLoginInfo;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.country.CountryPageActivity;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;

import java.util.Date;

/**
 * 输入手机号
 *
 */
public class PCInputPhoneNumberActivity extends PCActivity {
	
	//国家选择页的请求码
	private static final int COUNTRY_PAGE_REQ_CODE = 101;

	private ImageView backImageView;
	
	private ImageView closeImageView;
	
	private TextView countryCodeTextView;
	
	private EditText phoneNumberEditText;
	
	private Button nextButton;
	
	/**
	 * Dialling code without the plus sign. It stays null until a current country is found or the
	 * picker returns one, and the next button refuses to go on while it is empty.
	 */
	private String countryCode;
	
	private String phoneNumber;
	
	/**
	 * Starts as the prefilled last-login number, or null if there was none, and is updated only
	 * after a check accepts the number.
	 */
	private String oldPhoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Activity布局界面
        setContentView(R.layout.activity_login_input_phone_number);

        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //获取控件实例
        backImageView = (ImageView) findViewById(R.id.input_phone_number_back_image_view);
        closeImageView = (ImageView) findViewById(R.id.input_phone_number_close_image_view);
        countryCodeTextView = (TextView) findViewById(R.id.input_phone_number_country_code_text_view);
        phoneNumberEditText = (EditText) findViewById(R.id.input_phone_number_edit_text);
        nextButton = (Button) findViewById(R.id.input_phone_number_next_button);

        //判断最后一次登陆的手机号是否存在，若存在，则显示
        LastLoginInfo info = UserService.getInstance().getLastLoginInfo(this);
        // Prefills only when a last-login record exists and its number is non-empty; otherwise the
        // box stays blank and oldPhoneNumber stays null.
        if (info != null && StringUtils.isNotEmpty(info.getPhoneNumber())) {
        	phoneNumberEditText.setText(info.getPhoneNumber());
        	
        	//记录该号码，并把光标放在文末
            oldPhoneNumber = info.getPhoneNumber();
            // Puts the cursor after the last character so typing continues the number.
            phoneNumberEditText.setSelection(info.getPhoneNumber().length());
        }
        
        //返回上一页
        backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
		});
        
        //关闭，直接跳转至主界面
        closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
		        intent.setClass(PCInputPhoneNumberActivity.this, PCMainFragmentActivity.class);
		        // CLEAR_TOP with SINGLE_TOP returns to an existing main screen, finishing the
		        // activities above it, instead of stacking a new one.
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        startActivity(intent);
		        overridePendingTransition(R.anim.push_alpha_in, R.anim.push_down_out);
			}
		});
        
        //设置国家代码
        String [] currentCountry = getCurrentCountry();
        // The second element of the returned array is used as the dialling code. If the array is
        // null, the code stays unset and the user must pick a country.
        if (currentCountry != null) {
        	countryCode = currentCountry[1];
        	countryCodeTextView.setText("+" + countryCode);
		}
		countryCodeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PCInputPhoneNumberActivity.this, CountryPageActivity.class);
				// The request code lets onActivityResult recognise the picker's reply.
				startActivityForResult(intent, COUNTRY_PAGE_REQ_CODE);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
        
        //下一步，验证手机号，弹出输入安全码页面
        nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty country code is reported before an empty number; only when both are
				// present is the button disabled and the check started.
				phoneNumber = phoneNumberEditText.getText().toString().trim();
				if (StringUtils.isEmpty(countryCode)) {
					ToastUtils.show(PCInputPhoneNumberActivity.this, R.string.myself_select_country_or_region);
					return;
				} else if (StringUtils.isEmpty(phoneNumber)) {
					ToastUtils.show(PCInputPhoneNumberActivity.this, R.string.myself_please_input_moblie_phone_number);
					return;
				} else {
					nextButton.setEnabled(false);
					//验证手机号是否合法
					new ValidatePhoneNumberAsyncTask(countryCode, phoneNumber).execute();
				}
			}
		});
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
		// Re-enables the button whenever the screen pauses, for example when the security code
		// screen opens on top, so it works again on return.
		nextButton.setEnabled(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent is read whatever the result code; a missing or empty countryCode
		// extra leaves the current code unchanged.
		if (COUNTRY_PAGE_REQ_CODE == requestCode) {
			if (data != null) {
				String countryCode = data.getExtras().getString("countryCode");
				if (StringUtils.isNotEmpty(countryCode)) {
					this.countryCode = countryCode;
					countryCodeTextView.setText("+" + countryCode);
				}
			}
		}
	}
	
	/**
	 * 验证用户输入的手机号是否合法
	 *
	 */
	private class ValidatePhoneNumberAsyncTask extends CommonAsyncTask<Void> {
		
		/**
		 * The task keeps its own copies of the values, so editing the box while it runs does not
		 * change what is checked.
		 */
		private String countryAreaCode;

		private String phoneNumber;

		public ValidatePhoneNumberAsyncTask(
				String countryAreaCode, String phoneNumber) {
			this.countryAreaCode = countryAreaCode;
			this.phoneNumber = phoneNumber;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			BaseResult result = UserService.getInstance().validatePhoneNumber(countryAreaCode, phoneNumber);
			return result;
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			// Delegates to the base class variant that skips hints; handleNullResult and
			// handlePostExecute below are the hooks this task supplies.
			super.onPostExecuteWithoutAnyHint(result);
		}

		@Override
		public void handleNullResult() {
			// Re-enabled so the user can retry after a failed request.
			nextButton.setEnabled(true);
			ToastUtils.show(PCInputPhoneNumberActivity.this, R.string.common_message_network_error);
		}

		@Override
		protected void handlePostExecute(BaseResult result) {
			// The cast expects the service to return a HandleResult; the null checks below still
			// cover a null result.
			HandleResult handleResult = (HandleResult)result;
			// Code 20007 opens the security code screen, 20008 shows the invalid-number toast, and
			// anything else, including null, shows the network error.
			if (handleResult != null && 20007 == handleResult.getMessageCode()) {
				//获取最后重新获取安全码的时间
				long lastSendSecuityCodeTime = UserService.getInstance().getLastSendSecuityCodeTime(PCInputPhoneNumberActivity.this);
				//当前时间和重新获取安全码的时间差s
				long between = (new Date().getTime() - lastSendSecuityCodeTime)/1000;
				
				//号码发生变化或距上次获取超过60秒时，记录当前号码
				if (!phoneNumber.equals(oldPhoneNumber) || (between > 60 || between <= 0)) {
					oldPhoneNumber = phoneNumber;
				}
				//若不存在，则注册
				Intent intent = new Intent();
				intent.setClass(PCInputPhoneNumberActivity.this, PCInputSecurityCodeActivity.class);
				Bundle bundle = new Bundle();
				// The security code screen receives the code and number under these two keys.
				bundle.putString("countryCodeStr", countryAreaCode);
				bundle.putString("phoneNumberStr", phoneNumber);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			} else if (handleResult != null && handleResult.getMessageCode() == 20008) {
				//用户输入的手机号码非法
				nextButton.setEnabled(true);
				ToastUtils.show(PCInputPhoneNumberActivity.this, R.string.messagecode_username_error);
			} else {
				nextButton.setEnabled(true);
				ToastUtils.show(PCInputPhoneNumberActivity.this, R.string.common_message_network_error);
			}
		}
	}

}
