/*
 * Edits a robot's welcome word, prefilled from the "selectFriendVo" extra. Submitting sends the
 * logged-in username, the robot's username and the text. On code 10000 it writes the new word into
 * the cached friend list, both in LoginInfo and in local storage, then finishes and returns the
 * text to the caller.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.NavigationBar.NavigationBarListener;

import java.util.List;

public class PCWelcomeWorkEditActivity extends PCActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_robot_edit_welcome_work);
		
		friendVo=getIntent().getParcelableExtra("selectFriendVo");
		welcomeWorldEditText = (EditText) findViewById(R.id.welcome_work_edit_text);
		// The field is prefilled only when the robot object exists and already has a non-empty
		// welcome word.
		if(friendVo!=null&&StringUtils.isNotEmpty(friendVo.getWelcomeWord())){
			welcomeWorldEditText.setText(friendVo.getWelcomeWord());
		}
		
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.edit_welcome_work_navigation_bar);
		navigationBar.setBarTitle(getString(R.string.WelcomeWord));
		navigationBar.setCommonBlackBackButton();
		navigationBar.setRightBarButton(getString(R.string.common_submit));
		navigationBar.setNavigationBarListener(new NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				//如果是返回, 直接关闭当前activity
				if (which == 0) {
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				} else if (which == 1) {
					// The soft keyboard is hidden before the waiting dialog and the request.
					InputMethodManager m=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(welcomeWorldEditText.getWindowToken(), 0);
					// The text itself is not checked, so an empty welcome word is submitted as it
					// is.
					String welcomeWordText = welcomeWorldEditText.getText().toString();
				
					// Only the robot's username is checked; without one the failed toast is shown
					// and nothing is sent.
					if(StringUtils.isNotEmpty(friendVo.getUsername())){
						showWaitingDialog();
						SubmitWelcomeWorkAsyncTask task=new SubmitWelcomeWorkAsyncTask(friendVo.getUsername(), welcomeWordText);
						task.execute();
					}else{
						ToastUtils.show(PCWelcomeWorkEditActivity.this, R.string.common_submit_failed);
					}
				}
			}
		});
	}

	private EditText welcomeWorldEditText;

	private UserVo friendVo;
	
	/**
	 * 修改机器人问候语
	 */
	private class SubmitWelcomeWorkAsyncTask extends CommonAsyncTask<Void> {
		
		private String robotUsername;
		
		private String welcomeWork;
		
		public SubmitWelcomeWorkAsyncTask(String robotUsername, String welcomeWork) {
			super();
			this.robotUsername = robotUsername;
			this.welcomeWork = welcomeWork;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			return UserService.getInstance().saveRobotWelcomeWork(
					LoginInfo.getInstance().getUsername(), friendVo.getUsername(), welcomeWork);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			// The waiting dialog is hidden here and again in handleNullResult.
			hideWaitingDialog();
			super.onPostExecute(result, PCWelcomeWorkEditActivity.this);
		}
		
		@Override
		public void handleNullResult() {
			super.handleNullResult();
			hideWaitingDialog();
		};
		@Override
		protected void handlePostExecute(BaseResult result) {
			HandleResult handleResult = (HandleResult) result;
			if (handleResult!= null && 10000 == handleResult.getMessageCode()) {
				
				List<UserVo> friendList = LoginInfo.getInstance().getFriendList();
				// Only the first cached entry with the robot's username is updated. When none
				// matches, the list is saved back unchanged.
				for (UserVo vo : friendList) {
					if (vo.getUsername().equals(robotUsername)) {
						vo.setWelcomeWord(welcomeWork);
						break;
					}
				}
				
				// The updated list is written to both LoginInfo and local storage under the
				// logged-in username, so the new word is also in the stored copy of the list.
				LoginInfo.getInstance().setFriendList(friendList);
				FriendService.getInstance().saveFriendListToLocal(
						PCWelcomeWorkEditActivity.this, LoginInfo.getInstance().getUsername(),
						friendList);
				ToastUtils.show(PCWelcomeWorkEditActivity.this,
						R.string.common_submit_success);
				// RESULT_OK and the saved text are returned only when the server accepts it.
				Intent intent = new Intent();
				intent.putExtra("newWelcomeWorld", welcomeWork);
				setResult(RESULT_OK, intent);
				// The screen closes with the same slide animation as the back button.
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}else {
				ToastUtils.show(PCWelcomeWorkEditActivity.this,
						R.string.common_submit_failed);
			}	
		}
	}
}
