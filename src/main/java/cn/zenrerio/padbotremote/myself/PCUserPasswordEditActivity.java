/*
 * Lets the signed-in user set a new password, confirmed by a verification code sent to the phone
 * number held in LoginInfo. The send button starts SendModifyPasswordVerificationCodeAsyncTask and
 * at once begins a 60-second countdown. During the countdown a Timer task posts the remaining
 * seconds to the main-thread handler each second; the handler shows them on the button and
 * re-enables it at zero, and a failed send stops the countdown early. The submit button checks the
 * new password and code, then UpdatePasswordAsyncTask encrypts the password and sends it with the
 * code; on success it updates the saved last-login record and closes the screen.
 */
package cn.zenrerio.padbotremote.myself;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbot.helper.SystemInfoHelper;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LastLoginInfo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotlib.util.AESEncryptUtil;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @类说明：修改密码页面
 */
@SuppressLint("ResourceAsColor")
public class PCUserPasswordEditActivity extends PCActivity{

	private NavigationBar navigationBar;
	private EditText newPasswordEditText;  //新密码文本编辑框
	private EditText securityCodeEditText;  //安全验证码文本编辑框
	private TextView sendButton;  //发送验证码按钮
	/**
	 * Seconds left before another code can be requested. It is set to 60 on each send, read by the
	 * timer thread and decremented by the handler on the main thread.
	 */
	private int remainTimeSecond;
	private Timer timer;  //定时器
	private TimerTask getSecuityCodeTask;  //定时任务
	/**
	 * This handler is created on the main thread and receives each timer tick, with msg.what
	 * holding the remaining seconds. Starting from 60 the button shows 60S, 59S and so on down to
	 * 1S; the message carrying 0 cancels the timer task and restores the button, so the countdown
	 * lasts about 60 seconds after the first tick.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg) { 
             if(msg.what>0){ 
            	 sendButton.setText(remainTimeSecond+"S");
            	 remainTimeSecond--;
             }else{ 
            	 if (getSecuityCodeTask != null) {
            		 getSecuityCodeTask.cancel();
            		 getSecuityCodeTask = null;
            	 }
            	 sendButton.setEnabled(true);
            	 sendButton.setTextColor(getResources().getColor(R.color.font_color_1st));
            	 sendButton.setText(R.string.login_get_security_code);
             } 
       } 
	};
	
	private String newPassword;  //新密码
	private String securityCode;  //安全验证码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_user_password_edit);
		
		navigationBar = (NavigationBar)findViewById(R.id.update_user_password_navigation_bar);
		//新密码文本编辑框
		newPasswordEditText = (EditText)findViewById(R.id.new_user_password_edit_text);
		//安全验证码文本编辑框
		securityCodeEditText = (EditText)findViewById(R.id.user_password_edit_security_code_edit_text);
		//发送安全验证码按钮
		sendButton = (TextView)this.findViewById(R.id.user_password_edit_security_code_send_button);

		navigationBar.setBarTitle(getResources().getString(R.string.myself_update_user_password));
		navigationBar.setCommonBlackBackButton();
		navigationBar.setRightBarButton(getResources().getString(R.string.common_submit));
		NavigationBar.NavigationBarListener navigationListener = new NavigationBar.NavigationBarListener() {

			@Override
			public void OnNavigationButtonClick(int whichButton) {
				// Any button other than 0 (back) is treated as submit, and both fields are trimmed
				// before they are checked.
				if (whichButton == 0) {
					PCUserPasswordEditActivity.this.finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else{
					newPassword = newPasswordEditText.getText().toString().trim();
					securityCode = securityCodeEditText.getText().toString().trim();
					// Checks run in order and stop at the first failure: an empty password, then a
					// length outside 6 to 12 characters inclusive (5 is rejected, 6 and 12 are
					// accepted), then an empty code.
					if(StringUtils.isEmpty(newPassword)){
						ToastUtils.show(PCUserPasswordEditActivity.this, R.string.myself_please_input_new_password);
					}else if(6 > newPassword.length() ||
							newPassword.length() > 12){
						ToastUtils.show(PCUserPasswordEditActivity.this, R.string.login_password_length_error);
					}else if(StringUtils.isEmpty(securityCode)){
						ToastUtils.show(PCUserPasswordEditActivity.this, R.string.myself_please_input_security_code);
					}else{
						PCUserPasswordEditActivity.this.showWaitingDialog();
						// Country code and phone come from LoginInfo, the same source the send
						// button reads, rather than from this screen.
						new UpdatePasswordAsyncTask(LoginInfo.getInstance().getCountryAreaCode(),LoginInfo.getInstance().getPhoneNumber(),
								newPassword,securityCode).execute();
					}
				}
			}
		};
		navigationBar.setNavigationBarListener(navigationListener);
		
		//获取安全验证码按钮事件
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String countryAreaCode = LoginInfo.getInstance().getCountryAreaCode();
				String phoneNumber = LoginInfo.getInstance().getPhoneNumber();
				// If either value is missing, the request stops before any task or countdown
				// starts.
				if(StringUtils.isEmpty(countryAreaCode)){
					ToastUtils.show(PCUserPasswordEditActivity.this, R.string.myself_select_country_or_region);
					return;
				}else if(StringUtils.isEmpty(phoneNumber)){
					ToastUtils.show(PCUserPasswordEditActivity.this, R.string.myself_please_input_moblie_phone_number);
					return;
				}else{
					//发送验证码
					new SendModifyPasswordVerificationCodeAsyncTask(countryAreaCode, phoneNumber.trim()).executeTask();
					// The countdown starts right after the send task is launched, without waiting
					// for its result; a failed send resets it in onPostExecute.
					remainTimeSecond = 60;
					startWaitingGetSecuityCode();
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
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cancelling both the task and the timer stops the timer thread from posting more ticks to
		// the handler after the screen is gone.
		if(getSecuityCodeTask!= null){
			getSecuityCodeTask.cancel();
   		 	getSecuityCodeTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * 开始等待获取安全验证码（等待下次可获取）
	 */
	private void startWaitingGetSecuityCode(){
		sendButton.setEnabled(false);
		sendButton.setTextColor(getResources().getColor(R.color.font_color_2nd));
		
		// The timer is kept between countdowns unless stopWaitingGetSecuityCode cancelled and
		// cleared it, since a cancelled Timer cannot schedule again. Any earlier task is cancelled
		// so that only one task ticks.
		if(timer == null){
			timer = new Timer();
		}
		
		if(getSecuityCodeTask!= null){
			getSecuityCodeTask.cancel();
    		 getSecuityCodeTask = null;
		}
		getSecuityCodeTask = new TimerTask() { 
			  @Override 
			  public void run() { 
				  handler.sendEmptyMessage(remainTimeSecond); 
			  } 
		}; 
		// The task runs with no delay and a one-second period, so the first tick shows the full
		// count at once.
		timer.schedule(getSecuityCodeTask, 0,1000);
	}
	
	/**
	 * 取消等待获取安全验证码（可获取）
	 */
	private void stopWaitingGetSecuityCode(){
		// Unlike the handler's zero case, this also cancels and clears the timer, so the next
		// countdown creates a new one.
		sendButton.setEnabled(true);
		sendButton.setTextColor(getResources().getColor(R.color.font_color_1st));
		sendButton.setText(R.string.login_get_security_code);
		
		if(getSecuityCodeTask!= null){
			getSecuityCodeTask.cancel();
    		getSecuityCodeTask = null;
		}
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	
	/**
	 * @类说明：发送修改密码验证码异步任务
	 */
	protected class SendModifyPasswordVerificationCodeAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult>{
		private String countryCode,phone;
		public SendModifyPasswordVerificationCodeAsyncTask(String countryCode,String phone){
			this.countryCode = countryCode;
			this.phone = phone;
		}
		@Override
		protected HandleResult doInBackground(Void... params) {
			return UserService.getInstance().sendModifyPasswordVerificationCode(countryCode, phone);
		}
		
		@Override
		protected void onPostExecute(HandleResult result) {
			// Code 10000 is the success case, and on success the send time in milliseconds is
			// stored through UserService. Any other result, including null, shows a failure toast
			// and ends the countdown so the user can ask for a code again at once.
			if(result != null && 10000 == result.getMessageCode()){
				ToastUtils.show(PCUserPasswordEditActivity.this, R.string.myself_security_code_send_success);
				UserService.getInstance().saveLastSendSecuityCodeTime(PCUserPasswordEditActivity.this,new Date().getTime());
			}else{
				ToastUtils.show(PCUserPasswordEditActivity.this, R.string.myself_security_code_send_failed);
				stopWaitingGetSecuityCode();
			}
		}
		
	}

	/**
	 * @类说明：修改密码任务
	 */
	protected class UpdatePasswordAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult>{
		private String phoneNumber;  //手机号
		private String countryCode;  //国家/地区码
		private String newPassword;  //新密码
		private String verificationCode;  //验证码
		public UpdatePasswordAsyncTask(String countryCode,String phoneNumber,String newPassword,String verificationCode){
			this.countryCode = countryCode;
			this.phoneNumber = phoneNumber;
			this.newPassword = newPassword;
			this.verificationCode = verificationCode;
		}
		@Override
		protected HandleResult doInBackground(Void... arg0) {
			// Encryption runs in the background with the key from SystemInfoHelper, and only the
			// encrypted form goes to the server.
			String encodeNewPwd = AESEncryptUtil.encryptCBC(newPassword, SystemInfoHelper.getLoginPasswordSecretKey());
			return UserService.getInstance().updateUserPasswordToServer(countryCode, phoneNumber, encodeNewPwd, verificationCode);
		}
		@Override
		protected void onPostExecute(HandleResult result) {
			PCUserPasswordEditActivity.this.hideWaitingDialog();
			// A null result is reported as a network error. Codes 20202 and 20203 get their own
			// toasts for a wrong and an expired code, and the screen stays open for every result
			// except 10000.
			if(result == null){
				ToastUtils.show(PCUserPasswordEditActivity.this, R.string.common_message_network_error);
			}else{
				if(result.getMessageCode() == 10000){
					ToastUtils.show(PCUserPasswordEditActivity.this, R.string.common_submit_success);
					//修改本地数据的密码
					LastLoginInfo lastLoginInfo = UserService.getInstance().getLastLoginInfo(PCUserPasswordEditActivity.this);
					lastLoginInfo.setPassword(newPassword);
					UserService.getInstance().saveLastLoginInfo(PCUserPasswordEditActivity.this, lastLoginInfo);
					PCUserPasswordEditActivity.this.finish();
				}else if(result.getMessageCode() == 20202){
					ToastUtils.show(PCUserPasswordEditActivity.this, R.string.myself_security_code_error);
				}else if(result.getMessageCode() == 20203){
					ToastUtils.show(PCUserPasswordEditActivity.this, R.string.verification_code_has_expired);
				}else{
					ToastUtils.show(PCUserPasswordEditActivity.this, R.string.common_submit_failed);
				}
			}
		}

	}
}
