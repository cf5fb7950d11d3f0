/*
 * Lists a user's smart-home devices, remotes and scenes in one grid and their robots in a
 * horizontal strip, all parsed from a JSON string passed in the launching intent. The grid's click
 * handler and onActivityResult share one index scheme, with positions running through devices
 * first, then remotes, then scenes, and they share the tapped position through
 * tempUpdateDeviceNamePos. Tapping a cell opens the rename screen, and the name it returns is
 * copied into the matching list item and into the visible cell's text. A receiver registered
 * during setup finishes the screen when the kill-self broadcast arrives and is unregistered in
 * onDestroy.
 */
package cn.zenrerio.padbotremote.smarthome.lifesmart.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.SmartHomeAuthResult;
import cn.zenrerio.padbotlib.domain.SmartHomeDeviceVo;
import cn.zenrerio.padbotlib.domain.SmartHomeRemoteVo;
import cn.zenrerio.padbotlib.domain.SmartHomeRobotVo;
import cn.zenrerio.padbotlib.domain.SmartHomeSceneVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.smarthome.lifesmart.adapter.AllDevicesAdapter;
import cn.zenrerio.padbotremote.smarthome.lifesmart.adapter.HorizontalScrollViewAdapter;
import cn.zenrerio.padbotremote.smarthome.lifesmart.view.RobotSelectHorizontalScrollView;
import cn.zenrerio.padbotremote.smarthome.lifesmart.view.ScrollGridView;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PCAllDevicesActivity extends PCActivity {
	/**更新设备名称界面跳转requestCode**/
	private static final int REQUEST_CODE_UPDATE_DEVICE_NAME = 100;
	/**更新遥控器名称界面跳转requestCode**/
	private static final int REQUEST_CODE_UPDATE_REMOTE_NAME = 101;

	private static final String TAG = "PCAllDevicesActivity";

	private ScrollView mScrollView;
	private ScrollGridView allDevicesGridView;
	private RobotSelectHorizontalScrollView horizontalScrollView;
	private TextView noRobotTextView;
	private TextView noSmartHomeTextView;
	/**
	 * These four lists are filled by parseJsonData and are never null after it, so the view setup
	 * and the index arithmetic can call size() freely.
	 */
	private List<SmartHomeDeviceVo> serverDevicesList;
	private List<SmartHomeRobotVo> robotList;
	private List<SmartHomeRemoteVo> serverRemotesList;
	private List<SmartHomeSceneVo> serverSceneList;

	private AllDevicesAdapter allDevicesAdapter;

	private KillSelfBroadCastReceiver mReceiver;

	/**
	 * Sending a broadcast with this action closes this screen through KillSelfBroadCastReceiver.
	 */
	public static final String ACTION_KILL_SELF = "cn.zenrerio.padbotremote.killself";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_home_all_devices);
		initView();
	}

	private void initView() {
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.all_devices_navigation_bar);
		navigationBar.setBarTitle(getString(R.string.myself_smart_home_all_devices));
		navigationBar.setCommonBlackBackButton();
		navigationBar.setRightBarButton(getString(R.string.myself_smart_home_switch_account));
		navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {

			@Override
			public void OnNavigationButtonClick(int which) {
				// Button 0 is the back button. Button 1 is the right-hand switch-account button,
				// which opens authentication with isBySwitchAccount set and leaves this screen
				// open beneath it.
				if (which == 0) {
					PCAllDevicesActivity.this.finish();
					PCAllDevicesActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				} else if (which == 1) {
					Intent intent = new Intent(PCAllDevicesActivity.this, PCSmartAuthenticationActivity.class);
					intent.putExtra("isBySwitchAccount", true);
					startActivity(intent);
					PCAllDevicesActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});

		// Must run before any size() call below, since the lists are only assigned there.
		parseJsonData();

		noSmartHomeTextView = (TextView) this.findViewById(R.id.all_device_no_smart_home_text_view);
		allDevicesGridView = (ScrollGridView) this.findViewById(R.id.smart_home_all_devices_gridview);
		// Only the device count decides the grid's visibility, so remotes or scenes with no
		// devices stay hidden behind the empty-state text.
		if (serverDevicesList.size() == 0) {
			noSmartHomeTextView.setVisibility(View.VISIBLE);
			allDevicesGridView.setVisibility(View.GONE);
		} else {
			noSmartHomeTextView.setVisibility(View.GONE);
			allDevicesGridView.setVisibility(View.VISIBLE);
			allDevicesAdapter = new AllDevicesAdapter(PCAllDevicesActivity.this, serverDevicesList, serverRemotesList, serverSceneList);
			allDevicesGridView.setAdapter(allDevicesAdapter);

			allDevicesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Remembered so onActivityResult knows which list item and grid cell the
					// returned name belongs to.
					tempUpdateDeviceNamePos = position;
					String deviceName = ((AllDevicesAdapter.ViewHolder) allDevicesGridView.getChildAt(position).getTag())
							.deviceNameTextView.getText().toString();

					// One-element array carrying the Integer kept as the cell image's tag, so the
					// rename screen gets the same value for its icon.
					int[] imgIds = new int[1];
					if (position < serverDevicesList.size()) {
						SmartHomeDeviceVo deviceVo = serverDevicesList.get(position);
						imgIds[0] = (Integer) ((AllDevicesAdapter.ViewHolder) allDevicesGridView.getChildAt(position).getTag())
								.deviceImageView.getTag();
						goSmartHomeRenameActivity(imgIds, deviceVo, null, null);
					} else if (position >= serverDevicesList.size() && position < serverDevicesList.size() + serverRemotesList.size()) {
						imgIds[0] = (Integer) ((AllDevicesAdapter.ViewHolder) allDevicesGridView.getChildAt(position).getTag())
								.deviceImageView.getTag();
						SmartHomeRemoteVo remoteVo = serverRemotesList.get(position - serverDevicesList.size());
						goSmartHomeRenameActivity(imgIds, null, remoteVo, null);
					} else if (position >= serverDevicesList.size() + serverRemotesList.size() && 
							position < serverDevicesList.size() + serverRemotesList.size() + serverSceneList.size()) {
						imgIds[0] = (Integer) ((AllDevicesAdapter.ViewHolder) allDevicesGridView.getChildAt(position).getTag())
								.deviceImageView.getTag();
						SmartHomeSceneVo sceneVo = serverSceneList.get(position - serverDevicesList.size() - serverRemotesList.size());
						goSmartHomeRenameActivity(imgIds, null, null, sceneVo);
					}
				}
			});
		}

		noRobotTextView = (TextView) this.findViewById(R.id.all_device_no_robot_text_view);
		horizontalScrollView = (RobotSelectHorizontalScrollView) this.findViewById(R.id.robot_select_scroll_view);
		if (robotList.size() == 0) {
			noRobotTextView.setVisibility(View.VISIBLE);
			horizontalScrollView.setVisibility(View.GONE);
		} else {
			noRobotTextView.setVisibility(View.GONE);
			horizontalScrollView.setVisibility(View.VISIBLE);
			HorizontalScrollViewAdapter horizontalAdapter = new HorizontalScrollViewAdapter(this, robotList);
			horizontalScrollView.initDatas(horizontalAdapter);
		}

		mScrollView = (ScrollView) findViewById(R.id.smart_home_scroll_view);
		// Starts the page scrolled to the top.
		mScrollView.smoothScrollTo(0, 0);
		
		doRegisterReceiver();
	}

	// 注册关闭自身界面的广播接收器
	private void doRegisterReceiver() {
		mReceiver = new KillSelfBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_KILL_SELF);
		registerReceiver(mReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mReceiver is only set once initView reaches its last step, so an Activity destroyed
		// before that point skips unregistering.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Reads the devicesFromServer extra. When it is missing or fails to parse, the lists start
	 * empty, and any list the parsed result leaves null is replaced by an empty one. The null
	 * checks also cover serverSceneList, which the else branch does not set.
	 */
	private void parseJsonData() {
		String allDevicesFromLifeSmart = getIntent().getStringExtra("devicesFromLifeSmartCloud");
		SmartHomeAuthResult smartHomeAuthResult = JsonUtils.jsonToObject(getIntent().getStringExtra("devicesFromServer"),
				SmartHomeAuthResult.class);
		if (smartHomeAuthResult != null) {
			serverDevicesList = smartHomeAuthResult.getDeviceList();
			serverRemotesList = smartHomeAuthResult.getRemoteList();
			robotList = smartHomeAuthResult.getRobotList();
			serverSceneList = smartHomeAuthResult.getSceneList();
		} else {
			serverDevicesList = new ArrayList<SmartHomeDeviceVo>();
			serverRemotesList = new ArrayList<SmartHomeRemoteVo>();
			robotList = new ArrayList<SmartHomeRobotVo>();
		}

		if (serverDevicesList == null) {
			serverDevicesList = new ArrayList<SmartHomeDeviceVo>();
		}
		if (serverRemotesList == null) {
			serverRemotesList = new ArrayList<SmartHomeRemoteVo>();
		}
		if (robotList == null) {
			robotList = new ArrayList<SmartHomeRobotVo>();
		}
		if (serverSceneList == null) {
			serverSceneList = new ArrayList<SmartHomeSceneVo>();
		}
	}

	/**
	 * Grid position of the last tapped cell, in devices-remotes-scenes order; only meaningful
	 * after a tap has started the rename screen.
	 */
	private int tempUpdateDeviceNamePos;

	/**
	 * The click handler passes exactly one non-null value object, and each object is serialized
	 * into its own extra. All three kinds use REQUEST_CODE_UPDATE_DEVICE_NAME, so the result
	 * handler tells them apart by which extra comes back.
	 */
	public void goSmartHomeRenameActivity(int[] imgIds, SmartHomeDeviceVo deviceVo, SmartHomeRemoteVo remoteVo, SmartHomeSceneVo sceneVo) {
		Intent intent = new Intent(this, PCSmartHomeRenameActivity.class);
		String deviceJson = JsonUtils.objectToJson(deviceVo);
		String remoteJson = JsonUtils.objectToJson(remoteVo);
		String sceneJson = JsonUtils.objectToJson(sceneVo);
		intent.putExtra("deviceJson", deviceJson);
		intent.putExtra("remoteJson", remoteJson);
		intent.putExtra("sceneJson", sceneJson);
		Bundle bundle = new Bundle();
		bundle.putIntArray("imgIds", imgIds);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_UPDATE_DEVICE_NAME);
		PCAllDevicesActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_UPDATE_DEVICE_NAME:
			// No data means the rename screen returned without a result intent, so nothing is
			// changed.
			if (data == null) {
				return;
			}
			String deviceJson = data.getStringExtra("deviceJson");
			String remoteJson = data.getStringExtra("remoteJson");
			String sceneJson = data.getStringExtra("sceneJson");
			// The first extra present picks the kind: a non-empty deviceJson, else a non-null
			// remoteJson, else a non-null sceneJson.
			if (StringUtils.isNotEmpty(deviceJson)) {
				SmartHomeDeviceVo deviceVo = JsonUtils.jsonToObject(deviceJson, SmartHomeDeviceVo.class);
				// The stored item is updated in place, copying the custom name and L1 to L3, so
				// the list stays in step without reparsing. The cell text is set directly on the
				// view holder rather than through the adapter.
				SmartHomeDeviceVo tempDeviceVo = serverDevicesList.get(tempUpdateDeviceNamePos);
				if (deviceVo != null) {
					tempDeviceVo.setCustomDeviceName(deviceVo.getCustomDeviceName());
					tempDeviceVo.setL1(deviceVo.getL1());
					tempDeviceVo.setL2(deviceVo.getL2());
					tempDeviceVo.setL3(deviceVo.getL3());
					((AllDevicesAdapter.ViewHolder) allDevicesGridView.getChildAt(tempUpdateDeviceNamePos).getTag())
							.deviceNameTextView.setText(deviceVo.getCustomDeviceName());
				}
			} else if (remoteJson != null) {
				SmartHomeRemoteVo remoteVo = JsonUtils.jsonToObject(remoteJson, SmartHomeRemoteVo.class);
				// The guard keeps the subtraction non-negative. With 3 devices, position 4 maps to
				// remote 1, while a position below 3 returns without any change.
				if (tempUpdateDeviceNamePos >= serverDevicesList.size()) {
					SmartHomeRemoteVo tempRemoteVo = serverRemotesList.get(tempUpdateDeviceNamePos - serverDevicesList.size());
					if (remoteVo != null) {
						tempRemoteVo.setCustomName(remoteVo.getCustomName());
						((AllDevicesAdapter.ViewHolder) allDevicesGridView.getChildAt(tempUpdateDeviceNamePos).getTag())
								.deviceNameTextView.setText(remoteVo.getCustomName());
					}
				} else {
					return;
				}
			} else if (sceneJson != null) {
				SmartHomeSceneVo sceneVo = JsonUtils.jsonToObject(sceneJson, SmartHomeSceneVo.class);
				// Same guard for scenes: with 3 devices and 2 remotes, position 5 maps to scene 0.
				if (tempUpdateDeviceNamePos >= serverDevicesList.size() + serverRemotesList.size()) {
					SmartHomeSceneVo tempSceneVo = serverSceneList.get(tempUpdateDeviceNamePos - serverDevicesList.size()
							- serverRemotesList.size());
					if (sceneVo != null) {
						tempSceneVo.setCustomName(sceneVo.getCustomName());
						((AllDevicesAdapter.ViewHolder) allDevicesGridView.getChildAt(tempUpdateDeviceNamePos).getTag())
								.deviceNameTextView.setText(sceneVo.getCustomName());
					}
				} else {
					return;
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 接收关闭自身界面的广播.
	 *
	 */
	private class KillSelfBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	// Finishes the outer Activity; the receiver itself is released later in onDestroy.
        	PCAllDevicesActivity.this.finish();
        }

    }
	
}
