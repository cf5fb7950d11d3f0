/*
 * Looks up one user by the typed phone number, shows the match in a card that can be tapped to
 * select it, and after popup confirmation asks the server to transfer admin of the robot in the
 * "robotUserVo" extra to that user. searchUserVo and selectUserName are cleared on every search;
 * the search result sets searchUserVo and a card tap copies its username into selectUserName,
 * which confirmButton sends. Each request shows the waiting dialog before it runs, and its
 * onPostExecute hides it.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.UserVoResult;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.NavigationBar.NavigationBarListener;
import cn.zenrerio.padbotremote.ui.PCCommonPopup;

import java.util.List;

/**
 * 转让机器人
 */
public class PCTransferRobotAdminActivity extends PCActivity implements PCCommonPopup.IPopupButtonInterface {
	private Button searchButton;
	private EditText searchPhoneNumber; //搜索的手机号码
	private CardView cvSearchUser;
	private LinearLayout searchUserLyaout;
	private TextView userNickName;
	private TextView userPhoneNumber;
	private TextView noDataMessage;
	private UserVo searchUserVo; //搜索到的User对象
	private ImageView selectIcon;
	
	/**
	 * An empty value means no user is chosen. Only a card tap sets it and each new search clears
	 * it, so a user from an earlier search can never be sent.
	 */
	private String selectUserName;
	
	/**
	 * 被转让的机器人对象(这里的机器人对象其实是机器人username信息)
	 */
	private UserVo robotUserVo;
	
	/**
	 * 此机器人所有用户列表
	 */
	private List<UserVo> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_robot_transfer_robot_admin);
		// Only this object's username is used, as the robot side of the transfer.
		robotUserVo = getIntent().getParcelableExtra("robotUserVo");
		selectUserName=""; //被选中的user的username
		
		searchPhoneNumber=(EditText)findViewById(R.id.et_phone);
		searchButton=(Button)findViewById(R.id.search_button);
		cvSearchUser=(CardView)findViewById(R.id.cv_search_user);
		searchUserLyaout=(LinearLayout)findViewById(R.id.search_user_ll);
		userNickName=(TextView)findViewById(R.id.tv_user_nick_name);
		userPhoneNumber=(TextView)findViewById(R.id.tv_user_phone_number);
		noDataMessage=(TextView)findViewById(R.id.tv_no_data_message);
		selectIcon=(ImageView)findViewById(R.id.iv_search_user_select);
		
		//处理"被选择"
		cvSearchUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card is visible only after a search found a user, so searchUserVo is
				// normally set by the time it is tapped. The tick is shown even when it is not.
				selectIcon.setVisibility(View.VISIBLE);
				if(searchUserVo!=null){
					selectUserName=searchUserVo.getUsername();
				}
			}
		});

		//搜索
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so input made only of spaces counts as empty and shows the
				// phone-number hint instead of searching.
				if(StringUtils.isNotEmpty(searchPhoneNumber.getText().toString().trim())){
					// Clearing the result and hiding the card before the request means a stale
					// match can't be selected or confirmed while the new lookup is pending.
					searchUserVo=null; //每次输入对比之前,将searchUserVo初始化为null
					selectUserName="";
					cvSearchUser.setVisibility(View.GONE);
					selectIcon.setVisibility(View.INVISIBLE);
					showWaitingDialog();
					findPadBotRemoteUserByPhoneNumberAsyncTask task= new findPadBotRemoteUserByPhoneNumberAsyncTask(searchPhoneNumber.getText().toString().trim());
					task.execute();
				}else{
					ToastUtils.show(getApplicationContext(), getString(R.string.robot_transfer_manager_phone_number));
				}
			}
		});

		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.transfer_robot_admin_navigation_bar);
		navigationBar.setBarTitle(getString(R.string.robot_transfer_manager));
		navigationBar.setCommonBlackBackButton();
		navigationBar.setRightBarButton(getString(R.string.robot_transfer_manager_sure));
		navigationBar.setNavigationBarListener(new NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				//如果是返回, 直接关闭当前activity
				if (which == 0) {
					// Back closes with the same slide animation as the other robot screens. Which
					// values other than 0 and 1 do nothing.
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				} else if (which == 1) {
					//已选择用户时弹出转让确认框，否则提示选择用户
					if(StringUtils.isEmpty(selectUserName)){
						//未选择要转移的用户
						ToastUtils.show(getApplicationContext(),
								getString(R.string.robot_select_admin));
					}else{
						// The popup reports to this activity, so its confirm button lands in
						// confirmButton.
						PCCommonPopup pcCommonPopup = new PCCommonPopup(PCTransferRobotAdminActivity.this,
								getString(R.string.robot_transfer_admin_hint),
								getString(R.string.common_cancel), 
								getString(R.string.common_confirm));
						pcCommonPopup.setPopupButtonInterface(PCTransferRobotAdminActivity.this);
						pcCommonPopup.showAtLocation((View) findViewById(R.id.robot_transfer_admin_layout), Gravity.CENTER, 0, 0);
					}
				}
			}
		});
	}
	
	/**
	 * 确定转让机器人管理员
	 */
	@Override
	public void confirmButton() {
		showWaitingDialog();
		// The robot's username and the username picked from the search card are sent.
		transferdRobotAdminAsyncTask task=new transferdRobotAdminAsyncTask(robotUserVo.getUsername(), selectUserName);
		task.execute();
	}

	@Override
	public void cancelButton() {
		
	}

	@Override
	public void cancel() {
		
	}

	/**
	 * 转让机器人管理
	 */
	private class transferdRobotAdminAsyncTask extends CommonAsyncTask<Void>{
		
		private String robotUsername;
		
		private String remoteUsername;
		
		public transferdRobotAdminAsyncTask(String robotUsername, String remoteUsername) {
			super();
			this.robotUsername = robotUsername;
			this.remoteUsername = remoteUsername;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			return FriendService.getInstance().transferdRobotAdmin(robotUsername,remoteUsername);
		}
		
		@Override
		protected void onPostExecute(BaseResult result) {
			// All outcome handling happens here and handlePostExecute is left empty. Only the
			// 10000 and 90000 codes lead to any visible action, and super.onPostExecute is called
			// last.
			hideWaitingDialog();
			if (result != null && result.getMessageCode() == 10000) {
				// The friend list is flagged for reloading before CLEAR_TOP brings back
				// PCMainFragmentActivity and closes the screens above it.
				LoginInfo.getInstance().setIsNeedLoadFriendList(true);
				Intent intent = new Intent();
				intent.setClass(PCTransferRobotAdminActivity.this, PCMainFragmentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else if (result != null && 90000 == result.getMessageCode()) {
				ToastUtils.show(PCTransferRobotAdminActivity.this,
						R.string.common_message_network_error);
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected void handlePostExecute(BaseResult result) {
			
		}
	}
	
	/**
	 * 转让机器人管理_根据账号获取用户信息
	 */
	private class findPadBotRemoteUserByPhoneNumberAsyncTask extends CommonAsyncTask<Void>{

		/**
		 * 手机号码
		 */
		private String phoneNumber;
		
		public findPadBotRemoteUserByPhoneNumberAsyncTask(String phoneNumber) {
			super();
			this.phoneNumber = phoneNumber;
		}

		@Override
		protected UserVoResult doInBackground(Void... params) {
			return UserService.getInstance().findPadBotRemoteUserByPhoneNumberAsyncTask(phoneNumber);
		}
		
		@Override
		protected void onPostExecute(BaseResult result) {
			// Unlike the transfer task, this one calls super.onPostExecute first and then updates
			// the views.
			super.onPostExecute(result);
			hideWaitingDialog();
			// doInBackground returns a UserVoResult, so the cast holds. A null result stays null
			// and falls through both checks.
			UserVoResult userVoResult= (UserVoResult) result;
			if (userVoResult != null && userVoResult.getMessageCode() == 10000) {
				UserVo userVo=userVoResult.getUserVo();
				// Code 10000 with a user shows the card with nickname and phone number and leaves
				// the tick hidden until the card is tapped. Code 10000 without a user hides the
				// card and shows the no-data message instead.
				if(userVo!=null){
					searchUserVo=userVo;
					cvSearchUser.setVisibility(View.VISIBLE);
					userNickName.setText(userVo.getNickname());
					userPhoneNumber.setText(userVo.getPhoneNumber());
					selectIcon.setVisibility(View.INVISIBLE);
					noDataMessage.setVisibility(View.GONE);
				}else{
					cvSearchUser.setVisibility(View.GONE);
					userNickName.setText("");
					userPhoneNumber.setText("");
					noDataMessage.setVisibility(View.VISIBLE);
				}
			}else if (result != null && 90000 == result.getMessageCode()) {
				// Any other code changes nothing, so the card stays hidden from the reset made
				// when the search began.
				ToastUtils.show(PCTransferRobotAdminActivity.this, R.string.common_message_network_error);
			}
		}

		@Override
		protected void handlePostExecute(BaseResult result) {
			
		}
	}
}
