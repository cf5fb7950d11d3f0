/*
 * Builds, once in onCreate, the list of the logged-in user's friends whose robot model starts with
 * "S2", and shows it in a ListView with an empty-state text when nothing matches. A tap starts
 * IpCameraListActivity with the tapped robot and the whole filtered list, each sent as JSON. The
 * list is not rebuilt afterwards, so a friend added later appears only when the screen is created
 * again.
 */
package cn.zenrerio.padbotremote.onvif.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera list of a console pad: the security robots (model S2...) among the logged-in
 * user's friends, by robot serial and nickname. A tap opens that robot's live camera, with the
 * whole list for switching.
 */
public class OnvifConsoleCameraListActivity extends PCActivity {

    /**
     * Filled only in onCreate, in the friend list's order; the adapter and the click handler both
     * index into it by list position.
     */
    private final List<UserVo> robotUserVoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onvif_console_camera_list);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.console_camera_list_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.ip_camera_camera_list));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // Only button index 0 is acted on; any other index is ignored.
                if (which == 0) {
                    finish();
                }
            }
        });

        // A null friend list leaves the list empty, so the empty view is shown.
        List<UserVo> friendList = LoginInfo.getInstance().getFriendList();
        if (friendList != null) {
            for (UserVo userVo : friendList) {
                // A null model is skipped. startsWith is case-sensitive: "S2X" matches, "s2x" does
                // not.
                if (userVo.getRobotModel() != null && userVo.getRobotModel().startsWith("S2")) {
                    robotUserVoList.add(userVo);
                }
            }
        }
        ListView listView = (ListView) findViewById(R.id.console_camera_list_view);
        // ListView shows this view instead of rows whenever the adapter's count is 0.
        listView.setEmptyView(findViewById(R.id.console_camera_no_camera_text_view));
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return robotUserVoList.size();
            }

            @Override
            public Object getItem(int position) {
                return robotUserVoList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row keeps its old texts, so both are overwritten on every bind.
                if (convertView == null) {
                    convertView = LayoutInflater.from(OnvifConsoleCameraListActivity.this)
                            .inflate(R.layout.item_onvif_console_camera, parent, false);
                }
                UserVo userVo = robotUserVoList.get(position);
                ((TextView) convertView.findViewById(R.id.item_console_camera_serial_text_view)).setText(userVo.getRobotSerialNumber());
                ((TextView) convertView.findViewById(R.id.item_console_camera_name_text_view)).setText(userVo.getNickname());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OnvifConsoleCameraListActivity.this, IpCameraListActivity.class);
                // The key is the simple class name "UserVo", the same key
                // IpCameraAlarmDialogActivity uses to open this screen.
                intent.putExtra(UserVo.class.getSimpleName(), JsonUtils.objectToJson(robotUserVoList.get(position)));
                // The whole filtered list goes along so the next screen can switch robots without
                // filtering again.
                intent.putExtra("UserVoList", JsonUtils.objectToJson(robotUserVoList));
                startActivity(intent);
            }
        });
    }
}
