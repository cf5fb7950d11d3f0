/*
 * Lets the user choose a group of their own robots, with one of them as master, and a dance track,
 * then sends start or stop dance commands for that group. onCreate reads the cached last track and
 * track list from DanceService and starts a background refresh of the track list. initView then
 * restores the saved dancers and master serial, filters the friend list into userVoList, and wires
 * up the grid, the buttons and the song popup. Selection state is held in selectUserVoList,
 * masterRobot and isHasMaster; the grid click handlers change it and pass it to the adapter
 * through reload. The start and stop buttons join the selected robots into comma-separated strings
 * and run async tasks that call RobotService, while the popup reports the chosen track back
 * through selectSong.
 */
package cn.zenrerio.padbotremote.dance.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.DanceTrackVo;
import cn.zenrerio.padbotlib.domain.DanceTrackVoListResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.DanceService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.dance.ui.DanceGridView;
import cn.zenrerio.padbotremote.dance.ui.RecyclerGridViewAdapter;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class PCRobotDancingActivity extends PCActivity implements PCSongChangePopup.IChangeSongInterface {

    private static final String TAG = "PCRobotDancingActivity";
    private View view;
    private List<UserVo> userVoList = new ArrayList<>();
    private List<UserVo> selectUserVoList;//一次性点击开始跳舞编就的用户
    private List<UserVo> lastSelectUserVoList;//上一次选中跳舞的用户信息

    private RecyclerView robotGridView;

    private NavigationBar navigationBar;
    private RecyclerGridViewAdapter gridViewAdapter;
    private ImageView startImageView;
    private TextView stopImageView;
    private TextView songChangeImageView;
    /**
     * True when masterRobot names a robot in play. getMyRobotVoList sets it only if the saved
     * master is among the filtered robots, and grid clicks change it afterwards. The start button
     * refuses to send while it is false.
     */
    private boolean isHasMaster;
    /**
     * Serial number of the current master robot; it is first loaded from the saved selection and
     * later changed by taps and long presses.
     */
    private String masterRobot;//上次的主人串号
    private TextView songNameTextView;
    /**
     * Id of the chosen track, read from local storage in onCreate and replaced by selectSong;
     * start is blocked while it is empty.
     */
    private String trackId;
    /**
     * Sent to the start request as a string, so 1 becomes "1"; nothing in this class changes it.
     */
    private int playMode = 1;//播放歌曲模式
    private List<DanceTrackVo> danceTrackVoList = new ArrayList<>();
    private String lastTrackName;//上次选择的歌曲名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_robot_dancing);
        // view holds a separately inflated copy of the layout, and its only use is as the parent
        // passed to showAtLocation for the song popup.
        view = LayoutInflater.from(this).inflate(R.layout.activity_robot_dancing, null);

        //读取上次选择的歌曲
        trackId = DanceService.getInstance().getLastTrackIdToLocal(this);

        // The cached track name is read here so that initView can show it in the song label.
        lastTrackName = DanceService.getInstance().getLastTrackNameToLocal(this);

        // The cached list lets the song popup open before the network load finishes;
        // LoadDanceTrackVoListAsyncTask replaces it when the server answers.
        danceTrackVoList = DanceService.getInstance().getDanceTrackVoListToLocal(this);

        //加载歌曲列表
        new LoadDanceTrackVoListAsyncTask().execute();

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

    private void initView() {
        // Restores the dancers saved by the last start, and takes the first saved user's serial as
        // masterRobot.
        lastSelectUserVoList = DanceService.getInstance().getLastDanceUserVoListToLocal(this);
        if (lastSelectUserVoList != null) {
            if (lastSelectUserVoList.size() > 0) {
                UserVo userVo = lastSelectUserVoList.get(0);
                masterRobot = userVo.getRobotSerialNumber();
            }
        }
        // Starts empty; it is passed to the adapter below and changed in place by the click
        // handlers.
        selectUserVoList = new ArrayList<>();

        // Must run after masterRobot is set, because it decides isHasMaster by looking for that
        // serial among the filtered robots.
        getMyRobotVoList();
        navigationBar = (NavigationBar) findViewById(R.id.robot_dance_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.robot_my_robot));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarButtonListener(new NavigationBar.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which, View view) {
                // Button index 0 is the back button; it closes the screen with a slide-right
                // animation.
                if (which == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
        robotGridView = (RecyclerView) findViewById(R.id.dance_robot_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        robotGridView.setLayoutManager(layoutManager);
        gridViewAdapter = new RecyclerGridViewAdapter(this, userVoList, selectUserVoList, lastSelectUserVoList, masterRobot);
        robotGridView.setAdapter(gridViewAdapter);
        onRecyclerItemClickListener();

        startImageView = (ImageView) findViewById(R.id.start_dancing_image_view);
        stopImageView = (TextView) findViewById(R.id.stop_dancing_text_view);
        songChangeImageView = (TextView) findViewById(R.id.song_change_text_view);
        songNameTextView = (TextView) findViewById(R.id.current_song_name_text_view);

        // With no saved track name, the label keeps the text from the layout.
        if (StringUtils.isNotEmpty(lastTrackName)) {
            songNameTextView.setText(getResources().getString(R.string.dance_track_name) + ":" + lastTrackName);
        }

        startImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three checks run in order: at least one robot is selected, a master is chosen,
                // and a track is picked. Each failure shows its own toast and nothing is sent.
                if (selectUserVoList == null || selectUserVoList.size() == 0) {
                    ToastUtils.show(PCRobotDancingActivity.this, R.string.dance_please_select_the_robot);
                    return;
                }

                if (!isHasMaster) {
                    ToastUtils.show(PCRobotDancingActivity.this, R.string.dance_please_select_master_robot);
                    return;
                }

                if (StringUtils.isEmpty(trackId)) {
                    ToastUtils.show(PCRobotDancingActivity.this, R.string.dance_please_select_dance_music);
                    return;
                }
                // ssDate is sent as 0.
                int ssDate = 0;
                String users = "";
                String serialNumbers = "";
                // Builds comma-joined lists in selection order, and the two strings stay
                // index-aligned. For example, users a and b with serials S1 and S2 give "a,b" and
                // "S1,S2".
                for (int i = 0; i < selectUserVoList.size(); i++) {
                    UserVo userVo = selectUserVoList.get(i);
                    if (i == 0) {
                        users = userVo.getUsername();
                        serialNumbers = userVo.getRobotSerialNumber();
                    } else {
                        users = users + "," + userVo.getUsername();
                        serialNumbers = serialNumbers + "," + userVo.getRobotSerialNumber();
                    }

                }
                // The selection is saved locally right after the start task is launched, without
                // waiting for the server's answer, so the next visit restores it.
                if (StringUtils.isNotEmpty(users)) {
                    // isAllMaster is passed as false.
                    new StartRobotDancingAsyncTask(users, ssDate, serialNumbers, false).execute();

                    DanceService.getInstance().saveLastDanceUserVoListToLocal(PCRobotDancingActivity.this, selectUserVoList);
                }
            }
        });

        stopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop needs no master or track; only the usernames are sent.
                if (selectUserVoList == null || selectUserVoList.size() == 0) {
                    return;
                }
                int ssDate = 0;
                String users = "";
                for (int i = 0; i < selectUserVoList.size(); i++) {
                    UserVo userVo = selectUserVoList.get(i);
                    if (i == 0)
                        users = userVo.getUsername();
                    else
                        users = users + "," + userVo.getUsername();
                }
                if (StringUtils.isNotEmpty(users)) {
                    ToastUtils.show(PCRobotDancingActivity.this, R.string.dance_prepare_for_stop_dance);
                    new StopRobotDancingAsyncTask(users, ssDate).execute();
                }
            }
        });

        songChangeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PCSongChangePopup changePopup = new PCSongChangePopup(PCRobotDancingActivity.this, danceTrackVoList);
                changePopup.setChangeSongInterface(PCRobotDancingActivity.this);
                changePopup.showAtLocation(PCRobotDancingActivity.this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            }
        });

    }

    /**
     * Keeps friends whose adminRelation is 1 or 2 and whose robot model is exactly "P3".
     */
    private void getMyRobotVoList() {
        List<UserVo> friendVoList = LoginInfo.getInstance().getFriendList();
        List<UserVo> list = new ArrayList<>();
        for (UserVo userVo : friendVoList) {
            if (userVo.getAdminRelation() == 1 || userVo.getAdminRelation() == 2) {
                if ("P3".equals(userVo.getRobotModel())) {
                    list.add(userVo);
                }
            }
        }
        // Reassigns the field instead of refilling the old list. This runs before initView builds
        // the adapter, so the adapter receives this new list.
        userVoList = list;

        // isHasMaster ends true only if some robot's serial equals masterRobot. A match sets it
        // and breaks, each miss resets it to false, and an empty list leaves it as it was. A null
        // masterRobot never matches.
        for (UserVo userVo : userVoList) {
            if (userVo.getRobotSerialNumber().equals(masterRobot)) {
                isHasMaster = true;
                break;
            }
            isHasMaster = false;
        }
    }

    @Override
    public void selectSong(int position) {
        DanceTrackVo danceTrackVo = danceTrackVoList.get(position);
        songNameTextView.setText(getString(R.string.dance_track_name) + "：" + danceTrackVo.getTrackName());
        DanceService.getInstance().saveLastTrackNameToLocal(this, danceTrackVo.getTrackName());
        DanceService.getInstance().saveLastTrackIdToLocal(this, danceTrackVo.getId());
        trackId = danceTrackVo.getId();
        lastTrackName = danceTrackVo.getTrackName();
    }

    /**
     * Each tap toggles a robot in selectUserVoList, using the tapped cell's checkbox state as the
     * old state: checked means it was selected and is removed, unchecked means it is added.
     */
    private void onRecyclerItemClickListener() {
        gridViewAdapter.setOnRecyclerViewItemListener(new RecyclerGridViewAdapter.OnRecyclerViewItemListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                UserVo userVo = userVoList.get(position);
                if (userVo == null)
                    return;
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.select_state_checkbox);

                // With a master already chosen, new picks are appended at the end. Removing the
                // master gives the role to whatever is now at index 0; for example, removing M
                // from [M, A, B] makes A the master. Removing the last robot clears isHasMaster.
                if (isHasMaster) {
                    if (checkBox.isChecked()) {
                        selectUserVoList.remove(userVo);
                        if (userVo.getRobotSerialNumber().equals(masterRobot)) {
                            if (selectUserVoList.size() > 0) {
                                UserVo userVo2 = selectUserVoList.get(0);
                                masterRobot = userVo2.getRobotSerialNumber();
                            } else {
                                isHasMaster = false;
                            }
                        }
                    } else {
                        selectUserVoList.add(userVo);
                    }

                } else {
                    // With no master, the first robot checked becomes master and is inserted at
                    // index 0; unchecking only removes it.
                    if (checkBox.isChecked()) {
                        selectUserVoList.remove(userVo);
                    } else {
                        isHasMaster = true;
                        masterRobot = userVo.getRobotSerialNumber();
                        selectUserVoList.add(0, userVo);
                    }
                }

                // Both fields now refer to the same list object, and the adapter is refreshed with
                // the new selection and master serial.
                lastSelectUserVoList = selectUserVoList;
                gridViewAdapter.reload(selectUserVoList, lastSelectUserVoList, masterRobot);
            }

            @Override
            public void onItemLongClickListener(View view, int position) {
                // A long press makes the robot the master by moving it, or adding it, to the front
                // of the selection. A long press on the current master does nothing.
                UserVo userVo = userVoList.get(position);
                if (userVo.getRobotSerialNumber().equals(masterRobot))
                    return;
                if (selectUserVoList.contains(userVo))
                    selectUserVoList.remove(userVo);
                selectUserVoList.add(0, userVo);
                masterRobot = userVo.getRobotSerialNumber();
                lastSelectUserVoList = selectUserVoList;
                gridViewAdapter.reload(selectUserVoList, lastSelectUserVoList, masterRobot);
            }
        });
    }

    /**
     * BaseAdapter over userVoList that binds one robot cell: check state, master highlight, head
     * image and display name. It casts its parent to DanceGridView.
     */
    private class GridViewAdapter extends BaseAdapter {

        private Context context;

        public GridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return userVoList.size();
        }

        @Override
        public Object getItem(int position) {
            return userVoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // On first use it inflates the cell and caches the child views in a ViewHolder stored
            // as the tag; recycled views reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_dancing_robot, null);
                holder.masterSelectBgImageView = (ImageView) convertView.findViewById(R.id.dance_master_robot_head_photo_selected_image_view);
                holder.headPhotoView = (HeadPortraitImageView) convertView.findViewById(R.id.dance_robot_head_photo_image_view);
                holder.usernameView = (TextView) convertView.findViewById(R.id.item_robot_username_text_view);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.select_state_checkbox);
                convertView.setTag(holder);

            } else
                holder = (ViewHolder) convertView.getTag();

            DanceGridView gridView = (DanceGridView) parent;
            // While the DanceGridView is measuring, the cell is returned unbound, so measure
            // passes skip the selection loop and its additions to selectUserVoList.
            if (gridView.isOnMeasure) {
                return convertView;
            }
            UserVo userVo = userVoList.get(position);
            String username = userVo.getUsername();
            String nickname = userVo.getNickname();
            boolean isSelected = false;
            //遍历上次的选择的用户
            if (lastSelectUserVoList != null && lastSelectUserVoList.size() > 0) {
                // A robot counts as selected when a user with the same username is in
                // lastSelectUserVoList, so matching is by username and not by object. The robot is
                // also added to selectUserVoList when that list lacks the matched saved entry, so
                // binding can grow the live selection.
                for (UserVo userVo1 : lastSelectUserVoList) {
                    if (userVo1.getUsername().equals(userVo.getUsername())) {
                        isSelected = true;
                        if (!selectUserVoList.contains(userVo1)) {
                            selectUserVoList.add(userVo);
                        }
                        break;
                    }
                }
            }
            if (isSelected) {
                holder.checkBox.setChecked(true);
                // The master highlight is shown only when a master exists and this robot's serial
                // equals masterRobot.
                if (isHasMaster) {
                    if (userVo.getRobotSerialNumber().equals(masterRobot)) {
                        holder.masterSelectBgImageView.setVisibility(View.VISIBLE);
                    } else
                        holder.masterSelectBgImageView.setVisibility(View.INVISIBLE);
                } else
                    holder.masterSelectBgImageView.setVisibility(View.INVISIBLE);

                holder.headPhotoView.setLogoImage("", false);

            } else {
                holder.checkBox.setChecked(false);
                holder.masterSelectBgImageView.setVisibility(View.INVISIBLE);
                holder.headPhotoView.setLogoImage("", true);
            }

            Log.d("PCRobotFragment", "username : " + username + " , nickname : " + nickname);
            // Shows the nickname when it is not empty, otherwise the robot serial number.
            String showName = userVo.getRobotSerialNumber();
            if (!StringUtils.isEmpty(nickname))
                showName = nickname;
            holder.usernameView.setText(showName);

            return convertView;
        }

        private class ViewHolder {
            ImageView masterSelectBgImageView;
            HeadPortraitImageView headPhotoView;
            TextView usernameView;
            CheckBox checkBox;
        }
    }


    /**
     * Fetches every dance track for the logged-in user, passing "0" as the second argument; with
     * no username it returns null.
     */
    private class LoadDanceTrackVoListAsyncTask extends CommonAsyncTask<DanceTrackVoListResult> {
        @Override
        protected BaseResult doInBackground(DanceTrackVoListResult... params) {
            String username = LoginInfo.getInstance().getUsername();
            if (StringUtils.isNotEmpty(username)) {
                return DanceService.getInstance().getAllDanceTrack(username, "0");
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            // Passes the result and the activity to CommonAsyncTask's shared post-processing.
            super.onPostExecute(baseResult, PCRobotDancingActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
            DanceTrackVoListResult danceTrackVoListResult = (DanceTrackVoListResult) baseResult;
            // Only message code 10000 is handled. The field takes whatever list the server
            // returns, but only a non-empty list is written to local storage, so an empty answer
            // leaves the cache as it was.
            if (danceTrackVoListResult != null && 10000 == danceTrackVoListResult.getMessageCode()) {
                danceTrackVoList = danceTrackVoListResult.getDanceTrackVoList();
                if (danceTrackVoList != null && danceTrackVoList.size() > 0) {
                    DanceService.getInstance().saveDanceTrackVoListToLocal(PCRobotDancingActivity.this, danceTrackVoList);
                }
            }
        }
    }

    /**
     * 开始跳舞
     */
    private class StartRobotDancingAsyncTask extends CommonAsyncTask<String> {

        /**
         * Captured at click time, while trackId and playMode are read from the activity when the
         * request runs.
         */
        private String robotUsernames;
        private int ssDate;
        private boolean isAllMaster;
        private String serialNumbers;

        public StartRobotDancingAsyncTask(String robotUsernames, int ssDate, String serialNumbers, boolean isAllMaster) {
            this.robotUsernames = robotUsernames;
            this.ssDate = ssDate;
            this.serialNumbers = serialNumbers;
            this.isAllMaster = isAllMaster;
        }

        @Override
        protected BaseResult doInBackground(String... params) {
            // A blank user string sends nothing and yields null.
            if (StringUtils.isNotEmpty(robotUsernames)) {
                return RobotService.getInstance().startRobotDancing(LoginInfo.getInstance().getUsername(), robotUsernames, ssDate, trackId, String.valueOf(playMode), serialNumbers, isAllMaster);
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            super.onPostExecute(baseResult, PCRobotDancingActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
            HandleResult handleResult = (HandleResult) baseResult;
            // Code 10000 is handled as success, and its toast is posted through runOnUiThread; any
            // other code is only logged.
            if (handleResult.getMessageCode() == 10000) {
                Log.i(TAG, "开始跳舞成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(PCRobotDancingActivity.this, R.string.dance_prepare_for_start_dance);
                    }
                });
            } else {
                Log.i(TAG, "开始跳舞失败");
            }
        }
    }

    /**
     * 停止跳舞
     */
    private class StopRobotDancingAsyncTask extends CommonAsyncTask<String> {

        private String robotUsernames;
        private int ssDate;


        public StopRobotDancingAsyncTask(String robotUsernames, int ssDate) {
            this.robotUsernames = robotUsernames;
            this.ssDate = ssDate;
        }

        @Override
        protected BaseResult doInBackground(String... params) {
            if (StringUtils.isNotEmpty(robotUsernames)) {
                // Sends the logged-in user, the comma-joined robot usernames and ssDate.
                return RobotService.getInstance().stopRobotDancing(LoginInfo.getInstance().getUsername(), robotUsernames, ssDate);
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            super.onPostExecute(baseResult, PCRobotDancingActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
            HandleResult handleResult = (HandleResult) baseResult;
            // As with start, only 10000 counts as success, but here both outcomes are only logged
            // and no toast is shown.
            if (handleResult.getMessageCode() == 10000) {
                Log.i(TAG, "停止跳舞成功");
            } else {
                Log.i(TAG, "停止跳舞失败");
            }
        }
    }

}
