/*
 * Lets the user edit a robot's sleep word. The text is prefilled from a UserVo passed in the
 * launching Intent under "sleepFriendVo", and the navigation bar's right button submits it through
 * a background task. On message code 10000, the task updates the matching entry in the shared
 * in-memory friend list, saves that list locally, marks friends as updated, and returns the new
 * text to the caller with RESULT_OK. Any other outcome shows a failure toast and keeps the screen
 * open.
 */
package cn.zenrerio.padbotremote.robot;

import android.app.Activity;
import android.content.Context;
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

import java.util.List;

/**
 * 编辑机器人广告语
 */

public class PCAdvertisingEditActivity extends PCActivity{

    private EditText advertisingWordEditText;
    private UserVo friendVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_advertising_edit);

        // May be null when the extra is absent; both the prefill and the submit branch check for
        // that before reading it.
        friendVo = getIntent().getParcelableExtra("sleepFriendVo");
        advertisingWordEditText = (EditText) findViewById(R.id.advertising_work_edit_text);
        if(friendVo != null && StringUtils.isNotEmpty(friendVo.getSleepWord())) {
            advertisingWordEditText.setText(friendVo.getSleepWord());
        }

        NavigationBar advertisingEditNavigationBar = (NavigationBar) findViewById(R.id.advertising_edit_navigation_bar);
        advertisingEditNavigationBar.setBarTitle(getString(R.string.activity_title_advertising_word));
        advertisingEditNavigationBar.setCommonBlackBackButton();
        advertisingEditNavigationBar.setRightBarButton(getString(R.string.common_submit));
        advertisingEditNavigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int whichButton) {
                switch (whichButton)
                {
                    case 0: //返回上级
                        PCAdvertisingEditActivity.this.finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                        break;
                    case 1: //提交
                        // The keyboard is hidden before the waiting dialog appears, so it does not
                        // stay over the screen during the request.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(advertisingWordEditText.getWindowToken(), 0);

                        String sleepWord = advertisingWordEditText.getText().toString();
                        // Submitting needs the robot's username; without it no request is made and
                        // only the failure toast is shown.
                        if(friendVo != null && StringUtils.isNotEmpty(friendVo.getUsername())) {
                            showWaitingDialog();
                            new SubmitAdvertisingWorkAsyncTask(friendVo.getUsername(), sleepWord).execute();
                        } else {
                            ToastUtils.show(PCAdvertisingEditActivity.this, R.string.common_submit_failed);
                        }
                        break;
                    default:
                        break;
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
        // Drops the passed UserVo from this Activity's Intent once it is no longer visible; the
        // friendVo field read in onCreate still holds it for the running task.
        getIntent().removeExtra("sleepFriendVo");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 提交广告语
     */
    private class SubmitAdvertisingWorkAsyncTask extends CommonAsyncTask<Void> {
        /**
         * Kept for the success handler, which uses them to find the friend entry and to return the
         * new text.
         */
        private String robotUsername;
        private String advertisingWord;

        public SubmitAdvertisingWorkAsyncTask(String robotUsername, String advertisingWord) {
            this.robotUsername = robotUsername;
            this.advertisingWord = advertisingWord;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            // Sends the logged-in user's name, the robot's username taken from friendVo (the same
            // value the submit branch checked and stored in robotUsername), and the edited text.
            return UserService.getInstance().saveRobotSleepWork(LoginInfo.getInstance().getUsername(), friendVo.getUsername(), advertisingWord);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            // The waiting dialog is hidden first, then the result goes to the base class with this
            // Activity as context.
            hideWaitingDialog();
            super.onPostExecute(result, PCAdvertisingEditActivity.this);
        }

        @Override
        public void handleNullResult() {
            super.handleNullResult();
            // Hides the waiting dialog on the null-result path as well, after the base class
            // handling.
            hideWaitingDialog();
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            HandleResult handleResult = (HandleResult) result;
            // 10000 is the only code treated as success here; a null result or any other code
            // shows the failure toast.
            if(handleResult != null && 10000 == handleResult.getMessageCode()) {
                LoginInfo.getInstance().setIsFriendHasUpdate(true);
                //操作成功，更新内存中Friend列表
                List<UserVo> oldFriendList = LoginInfo.getInstance().getFriendList();
                // Edits the cached UserVo in place, matching by username; only the first match
                // changes, and if none matches the list is stored back unchanged.
                for(UserVo temp : oldFriendList) {
                    if(temp.getUsername().equals(robotUsername)) {
                        temp.setSleepWord(advertisingWord);
                        break;
                    }
                }
                // The same list object is stored back and persisted under the logged-in user's
                // name, so other screens reading the friend list see the new word.
                LoginInfo.getInstance().setFriendList(oldFriendList);
                FriendService.getInstance().saveFriendListToLocal(PCAdvertisingEditActivity.this, LoginInfo.getInstance().getUsername(), oldFriendList);

                ToastUtils.show(PCAdvertisingEditActivity.this, R.string.common_submit_success);
                //将新的广告语作为结果返回给上一个Activity
                Intent intent = new Intent();
                // The caller must read the new text under this exact key.
                intent.putExtra("newSleepWorld", advertisingWord);
                PCAdvertisingEditActivity.this.setResult(Activity.RESULT_OK, intent);
                PCAdvertisingEditActivity.this.finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            } else {
                ToastUtils.show(PCAdvertisingEditActivity.this, R.string.common_submit_failed);
            }
        }
    }
}
