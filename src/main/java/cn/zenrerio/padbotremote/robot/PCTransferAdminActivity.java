/*
 * Shows the users from the "listJson" extra minus its first entry and lets one be ticked; after
 * the popup is confirmed, it sends a transfer request for the chosen user. Selection lives in
 * selectedUsername, which the row click listener writes, getView reads to draw the tick and the
 * async task sends. Calls flow from the navigation bar's right button to PCCommonPopup, then
 * confirmButton, then TransferAdminAsyncTask. When the returned code is 10000 it flags the friend
 * list for reloading and goes back to PCMainFragmentActivity.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.UserVoListResult;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.NavigationBar.NavigationBarListener;
import cn.zenrerio.padbotremote.ui.PCCommonPopup;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PCTransferAdminActivity extends PCActivity implements
		PCCommonPopup.IPopupButtonInterface {

	/**
	 * The list must be parsed before initView, because setting the adapter there makes it call
	 * getCount on friendVoList.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_robot_transfer_admin);
		mContext = this;
		// 初始化friendVoList和friendVo
		String string = getIntent().getStringExtra("listJson");
		// The anonymous TypeToken subclass keeps the generic type List<UserVo>, so Gson builds
		// UserVo elements rather than maps.
		friendVoList = JsonUtils.jsonToArray(string,
				new TypeToken<List<UserVo>>() {
				});
		getIntent().removeExtra("friendVoList");
		// The first entry is dropped before the list is shown, so list position n maps to index n
		// of this trimmed list in the adapter and in the click listener.
		friendVoList.remove(0);
		// Only its username is used, as the middle argument of the transfer call.
		friendVo = getIntent().getParcelableExtra("friendVo");
		initView();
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
		super.onDestroy();
	}

	/**
	 * One list backs both the adapter and the click listener, so their positions always refer to
	 * the same entries.
	 */
	private List<UserVo> friendVoList;
	// 被转让的用户
	private UserVo friendVo;
	/**
	 * This stays null until a row is tapped; the confirm button refuses to open the popup while it
	 * is empty.
	 */
	private String selectedUsername;
	/**
	 * This is the previous tap. It lets a repeat tap on the same user skip the list rebuild.
	 */
	private String lastSelectUsername;
	private NavigationBar navigationBar;
	private UserVoAdapter userVoAdapter;
	private ListView userListView;

	private Context mContext;

	private void initView() {
		navigationBar = (NavigationBar) findViewById(R.id.select_admin_navigation_bar);
		navigationBar.setBarTitle(getString(R.string.robot_transfer_manager));
		navigationBar.setCommonBlackBackButton();
		navigationBar.setRightBarButton(getResources().getString(
				R.string.common_confirm));
		// A which value of 0 means back; any other value is handled as the confirm button.
		NavigationBarListener navigationBarListener = new NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				if (which == 0) {
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
				} else {
					// 提示是否确定转让用户
					if (StringUtils.isEmpty(selectedUsername)) {
						ToastUtils.show(PCTransferAdminActivity.this,
								R.string.robot_not_select_admin);
					} else {
						// This activity is registered as the popup's listener, so the popup's
						// confirm reaches confirmButton below.
						PCCommonPopup pcCommonPopup = new PCCommonPopup(
								PCTransferAdminActivity.this,
								getString(R.string.robot_transfer_admin_hint),
								getString(R.string.common_cancel),
								getString(R.string.common_confirm));
						pcCommonPopup
								.setPopupButtonInterface(PCTransferAdminActivity.this);
						pcCommonPopup.showAtLocation(
								(View) findViewById(R.id.transfer_admin_layout),
								Gravity.CENTER, 0, 0);
					}
				}
			}
		};
		navigationBar.setNavigationBarListener(navigationBarListener);

		userListView = (ListView) findViewById(R.id.admin_user_list_view);
		userVoAdapter = new UserVoAdapter(this);
		userListView.setAdapter(userVoAdapter);

		userListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This local variable shadows the friendVo field; only the tapped row's username
				// is taken from it.
				UserVo friendVo = friendVoList.get(position);
				selectedUsername = friendVo.getUsername();
				// For example, tapping A and then A again does nothing more, while tapping A and
				// then B stores B and redraws every row so the tick moves.
				if (!selectedUsername.equals(lastSelectUsername)) {
					lastSelectUsername = selectedUsername;
					reloadListView();
				}

			}
		});
	}

	/**
	 * Dismissing the popup keeps the current selection, so confirm can be pressed again without
	 * tapping a row.
	 */
	@Override
	public void cancel() {

	}

	@Override
	public void confirmButton() {
		// 转让用户
		new TransferAdminAsyncTask().execute();
	}

	@Override
	public void cancelButton() {

	}

	/**
	 * The adapter reads the enclosing activity's friendVoList and selectedUsername directly, so it
	 * shows whatever those hold when a row is drawn.
	 */
	public class UserVoAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public UserVoAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return friendVoList.size();
		}

		@Override
		public Object getItem(int position) {
			return friendVoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private HeadPortraitImageView imageView;
		private TextView nameTextView;
		private ImageView checkedImageView;
		private ImageView unCheckedImageView;
		private List<View> holder;
		private ImageView headImageView;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UserVo userVo = friendVoList.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_robot_admin, null);
				headImageView = (ImageView) convertView
						.findViewById(R.id.robot_head_imageView);
				imageView = (HeadPortraitImageView) convertView
						.findViewById(R.id.select_admin_head_portrait_image_view);
				nameTextView = (TextView) convertView
						.findViewById(R.id.username_text_view);
				checkedImageView = (ImageView) convertView
						.findViewById(R.id.robot_select_admin_state_checked_image_view);
				unCheckedImageView = (ImageView) convertView
						.findViewById(R.id.robot_select_admin_state_unchecked_image_view);
				// The tag stores the four views in a fixed order (portrait, name, checked,
				// unchecked). The recycled-row branch reads them back by the same indices 0 to 3.
				holder = new ArrayList<View>();
				holder.add(imageView);
				holder.add(nameTextView);
				holder.add(checkedImageView);
				holder.add(unCheckedImageView);
				convertView.setTag(holder);
			} else {
				holder = (ArrayList<View>) convertView.getTag();
				imageView = (HeadPortraitImageView) holder.get(0);
				nameTextView = (TextView) holder.get(1);
				checkedImageView = (ImageView) holder.get(2);
				unCheckedImageView = (ImageView) holder.get(3);
			}

			String nickName = userVo.getNickname();
			// The display name falls back to the robot serial number, so a user with no nickname
			// shows its serial number instead.
			if (StringUtils.isEmpty(nickName)) {
				nickName = userVo.getRobotSerialNumber();
			}
			nameTextView.setText(nickName);
			// The logo URL is IMAGE_URL_PREFIX followed by the small logo id. logo_default_user is
			// passed as the second argument.
			imageView.setLogoImage(PadBotConstants.IMAGE_URL_PREFIX
					+ userVo.getSmallLogoId(), R.drawable.logo_default_user);

			// Recycled rows may still carry an old tick, so both branches set both icons and the
			// text colour. Only the row whose username equals the selection gets the checked icon
			// and the blue text.
			if (StringUtils.isNotEmpty(selectedUsername)
					&& selectedUsername.equals(userVo.getUsername())) {
				checkedImageView.setVisibility(View.VISIBLE);
				unCheckedImageView.setVisibility(View.INVISIBLE);
				nameTextView.setTextColor(getResources().getColor(
						R.color.selected_admin_blue));
			} else {
				checkedImageView.setVisibility(View.INVISIBLE);
				unCheckedImageView.setVisibility(View.VISIBLE);
				nameTextView.setTextColor(getResources().getColor(
						R.color.font_color_2nd));
			}
			return convertView;
		}
	}

	/**
	 * 提交选择的用户
	 */
	private class TransferAdminAsyncTask extends
			CommonAsyncTask<UserVoListResult> {
		@Override
		protected BaseResult doInBackground(UserVoListResult... params) {
			// Three usernames are sent: the logged-in user, the friendVo taken from the intent,
			// and the user picked in the list.
			return FriendService.getInstance().transferAdmin(
					LoginInfo.getInstance().getUsername(),
					friendVo.getUsername(), selectedUsername);
		}

		@Override
		protected void handleNullResult() {
			super.handleNullResult();
		};

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result, PCTransferAdminActivity.this);
		}

		@Override
		protected void handlePostExecute(BaseResult result) {
			// A null result fails both checks and gets the generic transfer-failed toast. Code
			// 90000 gets the network-error toast instead.
			if (result != null && 10000 == result.getMessageCode()) {
				ToastUtils.show(PCTransferAdminActivity.this,
						R.string.robot_transfer_admin_successed);
				// This flag is raised before the main activity starts. FLAG_ACTIVITY_CLEAR_TOP
				// closes this activity and any others above PCMainFragmentActivity when it is
				// already in the task.
				LoginInfo.getInstance().setIsNeedLoadFriendList(true);
				Intent intent = new Intent();
				intent.setClass(PCTransferAdminActivity.this,
						PCMainFragmentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else if (result != null && 90000 == result.getMessageCode()) {
				ToastUtils.show(PCTransferAdminActivity.this,
						R.string.common_message_network_error);
			} else {
				ToastUtils.show(PCTransferAdminActivity.this,
						R.string.robot_transfer_admin_failed);
			}
		}
	}

	/**
	 * A fresh adapter is attached so every visible row is redrawn against the new
	 * selectedUsername. The data itself is unchanged.
	 */
	public void reloadListView() {
		userVoAdapter = new UserVoAdapter(this);
		userListView.setAdapter(userVoAdapter);
		userVoAdapter.notifyDataSetChanged();
	}
}
