/*
 * Lets the user change the off threshold of a robot's auto-light setting, then saves it to the
 * server and to a local cache. onCreate reads the robot user from the "friendVo" extra and the
 * full auto-light setting, as JSON, from "robotSettingAutoLightVo", then shows the current off
 * threshold in the text field. Submit parses the field into that same setting object, serialises
 * the whole object with fastjson and starts SaveRobotSettingToServerAsyncTask with setting type
 * "1019". The task saves to the server off the main thread and copies the value into the local
 * cache when the message code is 10000; back on the main thread it sets the result and shows a
 * toast or closes the page.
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

public class PCLightTurnOffThresholdActivity extends PCActivity {
	
	private EditText turnOffThresholdEditText;
	
	private Context mContext;
	
	/**
	 * Supplies the robot serial number for the server call and the username used as the local
	 * cache key; both are read on the task's background thread.
	 */
	private UserVo friendVo;
	
	/**
	 * Stays null when the JSON extra is missing or empty, and then every submit fails with a
	 * toast. Only its off threshold is changed here, so all its other fields go back to the server
	 * as they arrived.
	 */
	private RobotSettingAutoLightVo mRobotSettingAutoLightVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		setContentView(R.layout.activity_light_turn_off_threshold);
		
		friendVo = getIntent().getParcelableExtra("friendVo");
		String robotSettingAutoLightVo = getIntent().getStringExtra("robotSettingAutoLightVo");
		if(StringUtils.isNotEmpty(robotSettingAutoLightVo)) {
			mRobotSettingAutoLightVo = JsonUtils.jsonToObject(robotSettingAutoLightVo,RobotSettingAutoLightVo.class);
		}
		
		turnOffThresholdEditText = (EditText) findViewById(R.id.turn_off_threshold_text);
		if(mRobotSettingAutoLightVo != null) {
			turnOffThresholdEditText.setText(String.valueOf(mRobotSettingAutoLightVo.getOffThreshold()));
		}

		NavigationBar mNavigationBar = (NavigationBar) findViewById(R.id.turn_off_threshold_navigation_bar);
		mNavigationBar.setBarTitle(getString(R.string.turn_off_threshold));
		mNavigationBar.setCommonBlackBackButton();
		mNavigationBar.setRightBarButton(getString(R.string.common_submit));
		mNavigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(final int whichButton) {
				if(whichButton == 0) {//返回
					finish();
					PCLightTurnOffThresholdActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else if(whichButton == 1) {//提交
					InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(turnOffThresholdEditText.getWindowToken(), 0);
					
					String turnOffThreshold = turnOffThresholdEditText.getText().toString();
					if(mRobotSettingAutoLightVo == null) {
						ToastUtils.show(mContext, R.string.common_submit_failed);
						return;
					}
					
					// Integer.valueOf rejects an empty field, non-digits or a number outside int
					// range such as 3000000000; each of these ends the submit with a failure toast
					// and sends no request. Any int is accepted, including a negative one like -5.
					try {
						mRobotSettingAutoLightVo.setOffThreshold(Integer.valueOf(turnOffThreshold));
					} catch (NumberFormatException e) {
						ToastUtils.show(mContext, R.string.common_submit_failed);
						return;
					}
					// The waiting dialog shown here is hidden in the task's onPostExecute. The
					// setting type 1019 is also the key that saveRobotSettingToLocal matches on.
					showWaitingDialog();
					new SaveRobotSettingToServerAsyncTask("1019",JSONObject.toJSONString(mRobotSettingAutoLightVo)).execute();
				}
			}
		});
		
	}
	
	/**
	 * Reads the cached settings for the logged-in user and this robot user, drops the first entry
	 * with the same setting type, appends a new entry and saves the list back. For example, types
	 * A, 1019, B become A, B, 1019. It runs on the task's background thread.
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
		
		// remove(int) removes by index. j stays -1 when nothing matched, and then the new entry is
		// only appended.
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
			// The local cache is written only when the server returns a non-null result with code
			// 10000, so a failed or null save leaves the cache unchanged.
			if(result != null && 10000 == result.getMessageCode()) {
				//保存机器人设置到本地
				saveRobotSettingToLocal(settingType,settingValue);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(BaseResult result){
			// RESULT_OK with the typed text is set only when the server accepted the save.
			if(result != null && 10000 == ((HandleResult)result).getMessageCode()) {
				Intent data = new Intent();
				data.putExtra("turnOffThreshold", turnOffThresholdEditText.getText().toString());
				PCLightTurnOffThresholdActivity.this.setResult(RESULT_OK, data);
			}
			hideWaitingDialog();
			super.onPostExecute(result,PCLightTurnOffThresholdActivity.this);
		}
		
		@Override
		public void handleNullResult(){
			super.handleNullResult();
			hideWaitingDialog();
		}

		@Override
		protected void handlePostExecute(BaseResult result) {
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
