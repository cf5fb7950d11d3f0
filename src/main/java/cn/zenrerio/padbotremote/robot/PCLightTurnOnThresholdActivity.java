/*
 * Lets the user change the on threshold of a robot's auto-light setting and saves it to the
 * server, then to a local cache. onCreate takes the robot user from the "friendVo" extra and
 * parses the "robotSettingAutoLightVo" JSON extra into the setting object that the whole screen
 * shares. The submit button writes the parsed number into that object and sends the full object,
 * as fastjson text, to SaveRobotSettingToServerAsyncTask under setting type "1019". After a save
 * with message code 10000, the task replaces the matching local entry, sets RESULT_OK and closes
 * the page; otherwise it shows a failure toast.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.RobotSettingAutoLightVo;
import cn.zenrerio.padbotlib.domain.RobotSettingResult;
import cn.zenrerio.padbotlib.domain.RobotSettingVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class PCLightTurnOnThresholdActivity extends PCActivity {
	
	private EditText turnOnThresholdEditText;
	
	private Context mContext;
	
	private UserVo friendVo;
	
	/**
	 * Null when the extra is absent, empty or not parsed, and every submit is then refused. Both
	 * threshold screens send this whole object under the same setting type, so the off threshold
	 * and other fields are sent back unchanged.
	 */
	private RobotSettingAutoLightVo mRobotSettingAutoLightVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		setContentView(R.layout.activity_light_turn_on_threshold);
		
		friendVo = getIntent().getParcelableExtra("friendVo");
		String robotSettingAutoLightVo = getIntent().getStringExtra("robotSettingAutoLightVo");
		if(StringUtils.isNotEmpty(robotSettingAutoLightVo)) {
			mRobotSettingAutoLightVo = JsonUtils.jsonToObject(robotSettingAutoLightVo,RobotSettingAutoLightVo.class);
		}
		
		turnOnThresholdEditText = (EditText) findViewById(R.id.turn_on_threshold_text);
		if(mRobotSettingAutoLightVo != null) {
			// When no setting was parsed, the field keeps the text the layout gives it.
			turnOnThresholdEditText.setText(String.valueOf(mRobotSettingAutoLightVo.getOnThreshold()));
		}

		NavigationBar mNavigationBar = (NavigationBar) findViewById(R.id.turn_on_threshold_navigation_bar);
		mNavigationBar.setBarTitle(getString(R.string.turn_on_threshold));
		mNavigationBar.setCommonBlackBackButton();
		mNavigationBar.setRightBarButton(getString(R.string.common_submit));
		mNavigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(final int whichButton) {
				if(whichButton == 0) {//返回
					finish();
					PCLightTurnOnThresholdActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else if(whichButton == 1) {//提交
					InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(turnOnThresholdEditText.getWindowToken(), 0);
					
					String turnOnThreshold = turnOnThresholdEditText.getText().toString();
					
					// This check runs before parsing, so a missing setting fails even when the
					// typed text is a valid number.
					if(mRobotSettingAutoLightVo == null) {
						ToastUtils.show(mContext, R.string.common_submit_failed);
						return;
					}
					try {
						// A blank field, text such as "12a" or a number too large for an int
						// throws NumberFormatException, which shows a toast and sends nothing.
						// Values such as 0 or -1 are accepted and stored in the shared object
						// before the request is made.
						mRobotSettingAutoLightVo.setOnThreshold(Integer.valueOf(turnOnThreshold));
					} catch (NumberFormatException e) {
						ToastUtils.show(mContext, R.string.common_submit_failed);
						return;
					}
					showWaitingDialog();
					// The value is the JSON of the whole setting object, not just the new
					// threshold. The task is started only after the dialog is shown, and the
					// dialog is hidden again in onPostExecute.
					new SaveRobotSettingToServerAsyncTask("1019",JSONObject.toJSONString(mRobotSettingAutoLightVo)).execute();
				}
			}
		});
		
	}
	
	/**
	 * Updates the cached settings for the pair of logged-in user and robot user. It removes the
	 * first entry whose type equals settingType and appends a fresh entry, so with types X, 1019
	 * the list ends as X, 1019 holding the new value.
	 */
	private void saveRobotSettingToLocal(final String settingType,final String settingValue) {
		//保存机器人设置到本地
		RobotSettingResult robotSettingResult = RobotService.getInstance().getRobotSettingFromLocal(mContext,LoginInfo.getInstance().getUsername(), friendVo.getUsername());
		List<RobotSettingVo> robotSettingVoList = robotSettingResult.getRobotSettingVoList();
		int j = -1;
		for(int i=0,len=robotSettingVoList.size();i<len;i++) {
			RobotSettingVo vo = robotSettingVoList.get(i);
			if(vo.getSettingType().equals(settingType)) {
				j = i;
				break;
			}
		}
		
		// A negative j means no entry of this type existed, so the list only grows by one.
		if(j >= 0 ) {
			robotSettingVoList.remove(j);
		}
		RobotSettingVo robotSettingVo = new RobotSettingVo();
		robotSettingVo.setSettingType(settingType);
		robotSettingVo.setSettingValue(settingValue);
		robotSettingVoList.add(robotSettingVo);
		robotSettingResult.setRobotSettingVoList(robotSettingVoList);
		RobotService.getInstance().saveRobotSettingToLocal(mContext,LoginInfo.getInstance().getUsername(), friendVo.getUsername(), robotSettingResult);
	}
	
	private class SaveRobotSettingToServerAsyncTask extends CommonAsyncTask<Void>{
		
		private String settingType;
		private String settingValue;

		public SaveRobotSettingToServerAsyncTask(
				String settingType,
				String settingValue) {
			super();
			this.settingType = settingType;
			this.settingValue = settingValue;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			HandleResult result = RobotService.getInstance().saveRobotSettingToServer(friendVo.getRobotSerialNumber(), settingType, settingValue);
			// Only a non-null result with code 10000 updates the local copy, which keeps the cache
			// in step with what the server accepted.
			if(result != null && 10000 == result.getMessageCode()) {
				//保存机器人设置到本地
				saveRobotSettingToLocal(settingType,settingValue);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(BaseResult result){
			if(result != null && 10000 == ((HandleResult)result).getMessageCode()) {
				Intent data = new Intent();
				// The caller gets RESULT_OK and the edited text only when the save succeeded.
				data.putExtra("turnOnThreshold", turnOnThresholdEditText.getText().toString());
				PCLightTurnOnThresholdActivity.this.setResult(RESULT_OK, data);
			}
			hideWaitingDialog();
			super.onPostExecute(result,PCLightTurnOnThresholdActivity.this);
		}
		
		@Override
		public void handleNullResult(){
			super.handleNullResult();
			hideWaitingDialog();
		}

		@Override
		protected void handlePostExecute(BaseResult result) {
			// The cast relies on doInBackground always returning a HandleResult. With 10000 the
			// page shows a success toast and finishes; with any other code it shows a failure
			// toast and stays open.
			HandleResult handleResult = (HandleResult)result;
			if(10000 == handleResult.getMessageCode()) {
				ToastUtils.show(mContext, R.string.common_submit_success);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}else {
				ToastUtils.show(mContext, R.string.common_submit_failed);
			}
		}
		
	};

}
