/*
 * Opens with the field filled from the robot's current nickname and the cursor at its end. The
 * right bar button (index 1) hides the keyboard, trims the input and checks it. It then starts
 * SubmitRobotNicknameAsyncTask behind a waiting dialog, which sends the robot's username and the
 * new nickname to UserService. The back button (index 0) closes the page without sending. The
 * result decides between a success toast with the page closed and a failure toast that keeps the
 * page open.
 */
package cn.zenrerio.padbotremote.robot;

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

import java.util.List;

/**
 * 修改机器人昵称页面 (robot in the "modifyNicknameUserVo" extra)
 */
public class PCModifyRobotNicknameActivity extends PCActivity {

	private EditText nicknameEditText;

	/**
	 * Can be null when the extra is absent; both onCreate and the submit path check this before
	 * use.
	 */
	private UserVo friendVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_robot_modify_nickname);

		friendVo = getIntent().getParcelableExtra("modifyNicknameUserVo");
		nicknameEditText = (EditText) findViewById(R.id.robot_nickname_edit_text);
		if (friendVo != null && StringUtils.isNotEmpty(friendVo.getNickname())) {
			nicknameEditText.setText(friendVo.getNickname());
			// Puts the cursor after the last character so typing appends to the old nickname.
			nicknameEditText.setSelection(friendVo.getNickname().length());
		}

		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.robot_nickname_navigation_bar);
		navigationBar.setBarTitle(getString(R.string.myself_nickname));
		navigationBar.setCommonBlackBackButton();
		navigationBar.setRightBarButton(getString(R.string.common_submit));
		navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				if (which == 0) {
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				} else if (which == 1) {
					InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is closed before any toast or dialog appears over the form.
					m.hideSoftInputFromWindow(nicknameEditText.getWindowToken(), 0);
					// Trimming makes blank input count as empty; for example "  Bob " is sent as
					// "Bob".
					String nickname = nicknameEditText.getText().toString().trim();
					if (StringUtils.isEmpty(nickname)) {
						ToastUtils.show(PCModifyRobotNicknameActivity.this, R.string.myself_please_input_nickname);
					} else if (friendVo == null || StringUtils.isEmpty(friendVo.getUsername())) {
						ToastUtils.show(PCModifyRobotNicknameActivity.this, R.string.common_submit_failed);
					} else {
						showWaitingDialog();
						new SubmitRobotNicknameAsyncTask(friendVo.getUsername(), nickname).executeTask();
					}
				}
			}
		});
	}

	/**
	 * 修改机器人昵称
	 */
	private class SubmitRobotNicknameAsyncTask extends CommonAsyncTask<Void> {

		/**
		 * Kept so handlePostExecute can find the robot in the cached friend list after the server
		 * replies.
		 */
		private String robotUsername;

		private String nickname;

		public SubmitRobotNicknameAsyncTask(String robotUsername, String nickname) {
			super();
			this.robotUsername = robotUsername;
			this.nickname = nickname;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			return UserService.getInstance().updateRobotNicknameToServer(robotUsername, nickname);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			hideWaitingDialog();
			super.onPostExecute(result, PCModifyRobotNicknameActivity.this);
		}

		@Override
		public void handleNullResult() {
			super.handleNullResult();
			// Also hides the waiting dialog, so it is not left on screen on this path.
			hideWaitingDialog();
		}

		/**
		 * On success the robot's entry in the cached friend list takes the new nickname and the
		 * list is saved, so the robot pages show it without a reload.
		 */
		@Override
		protected void handlePostExecute(BaseResult result) {
			HandleResult handleResult = (HandleResult) result;
			// A null result or any code other than 10000 goes to the failure toast.
			if (handleResult != null && 10000 == handleResult.getMessageCode()) {
				List<UserVo> friendList = LoginInfo.getInstance().getFriendList();
				if (friendList != null) {
					for (UserVo vo : friendList) {
						// Matches by username and stops at the first entry found.
						if (robotUsername.equals(vo.getUsername())) {
							vo.setNickname(nickname);
							break;
						}
					}
					// The list is written back whether or not an entry matched.
					FriendService.getInstance().saveFriendListToLocal(PCModifyRobotNicknameActivity.this,
							LoginInfo.getInstance().getUsername(), friendList);
				}
				ToastUtils.show(PCModifyRobotNicknameActivity.this, R.string.common_submit_success);
				// The page closes only on success, so after a failure the user can edit and submit
				// again.
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			} else {
				ToastUtils.show(PCModifyRobotNicknameActivity.this, R.string.common_submit_failed);
			}
		}
	}
}
