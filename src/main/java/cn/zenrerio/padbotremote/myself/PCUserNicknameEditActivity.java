/*
 * Lets the signed-in user change their nickname. The screen opens with the current value passed in
 * the launching intent. The navigation bar's submit button checks the text and starts
 * SubmitNicknameAsyncTask, which sends the change to the server. On a success code the task
 * rewrites the saved last-login record in the background, then updates the in-memory LoginInfo on
 * the main thread and closes the screen; any other code leaves the screen open with a failure
 * toast.
 */
package cn.zenrerio.padbotremote.myself;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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
import cn.zenrerio.padbotremote.ui.NavigationBar;

/**
 * @类说明：修改用户昵称页面
 */
public class PCUserNicknameEditActivity extends PCActivity{
	
	private EditText nicknameET;   //昵称文本编辑框
	private String nickname;  //昵称字符串
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_user_nickname_edit);
		
		//获取要修改的昵称字符串
		nickname = getIntent().getStringExtra("updateNickname");
		nicknameET = (EditText)findViewById(R.id.user_nickname_edit_text);
		// The field is prefilled only when a nickname was passed, and the cursor is placed after
		// the last character (for "Tom" it lands at index 3), so typing appends to the old name.
		if(StringUtils.isNotEmpty(nickname)){
			nicknameET.setText(nickname);
			nicknameET.setSelection(nickname.length());
			nicknameET.requestFocus();
		}
		NavigationBar navigationBar = (NavigationBar)findViewById(R.id.user_nickname_navigation_bar);
		navigationBar.setBarTitle(getString(R.string.myself_nickname));
		navigationBar.setCommonBlackBackButton();
		navigationBar.setRightBarButton(getString(R.string.common_submit));
		navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {

			@Override
			public void OnNavigationButtonClick(int whichButton) {
				// Button 0 is the back button and 1 is the right-hand submit button set above; the
				// back path uses the same slide animation as a successful submit.
				if(whichButton == 0){
					PCUserNicknameEditActivity.this.finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else if(whichButton == 1){
					// The keyboard is hidden before any check, so it closes whether or not the
					// input is accepted.
					InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(nicknameET.getWindowToken(), 0);
					
					String nickname = nicknameET.getText().toString();
					String username = LoginInfo.getInstance().getUsername();
					if(StringUtils.isEmpty(nickname)){
						ToastUtils.show(PCUserNicknameEditActivity.this, R.string.myself_please_input_nickname);
					}else if(!StringUtils.isNotEmpty(username)){
						ToastUtils.show(PCUserNicknameEditActivity.this, R.string.common_submit_failed);
					}else{
						// The waiting dialog shown here is hidden again in onPostExecute or
						// handleNullResult.
						PCUserNicknameEditActivity.this.showWaitingDialog();
						new SubmitNicknameAsyncTask(username,nickname.trim()).executeTask();
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * @类说明：提交昵称异步任务
	 */
	private class SubmitNicknameAsyncTask extends CommonAsyncTask<Void>{
		private String nickname;  
		private String username; 
		public SubmitNicknameAsyncTask(String username,String nickname){
			this.username = username;
			this.nickname = nickname;
		}
		@Override
		protected BaseResult doInBackground(Void... params) {
			// This runs off the main thread, and the saved last-login record is rewritten only
			// when the server returns code 10000, so the local copy changes only after the server
			// accepted the name.
			HandleResult result = UserService.getInstance().updateUserNicknameToServer(username,nickname);
			if(result != null && 10000 == result.getMessageCode()){
				LastLoginInfo lastLoginInfo = UserService.getInstance().getLastLoginInfo(PCUserNicknameEditActivity.this);
				lastLoginInfo.setNickname(nickname);
				UserService.getInstance().saveLastLoginInfo(PCUserNicknameEditActivity.this, lastLoginInfo);
			}
			return result;
		}
		@Override
		protected void onPostExecute(BaseResult result) {
			PCUserNicknameEditActivity.this.hideWaitingDialog();
			super.onPostExecute(result,PCUserNicknameEditActivity.this);
		}
		
		@Override
		public void handleNullResult() {
			super.handleNullResult();
			PCUserNicknameEditActivity.this.hideWaitingDialog();
		}
		@Override
		protected void handlePostExecute(BaseResult result) {
			// The cast holds because doInBackground always returns a HandleResult. The
			// friend-update flag and the in-memory nickname are set before finishing, so LoginInfo
			// already holds the new name once this screen closes.
			if(10000 == ((HandleResult) result).getMessageCode()){
				LoginInfo.getInstance().setIsFriendHasUpdate(true);
				LoginInfo.getInstance().setNickname(nickname);
				ToastUtils.show(PCUserNicknameEditActivity.this, R.string.common_submit_success);
				PCUserNicknameEditActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}else{
				ToastUtils.show(PCUserNicknameEditActivity.this, R.string.common_submit_failed);
			}
		}

	}
}
