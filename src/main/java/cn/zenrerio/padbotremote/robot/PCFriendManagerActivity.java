/*
 * Shows the friends of one robot, passed in as the "managerFriendVo" extra, in a pull-to-refresh
 * list whose rows swipe open a menu to grant or cancel admin rights, toggle auto answer, transfer
 * admin, or delete the friend. A pull runs GetFriendVoListAsyncTask, which fetches the list
 * through FriendService, sorts it and hands it to reloadListView to rebind the list view. The
 * permission and auto-answer tasks call FriendService with the robot's username and then refetch
 * the whole list, while deletion removes the row locally. FriendVoAdapter.getView writes the bound
 * row's username, auto-answer flag and admin state into activity fields, and the swipe menu
 * creator reads those fields to choose item titles, colours and widths.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.ResourceUtils;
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
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.PullToRefreshSwipeMenuListView;
import cn.zenrerio.padbotremote.ui.WaitingDialog;
import cn.zenrerio.padbotremote.ui.listview.bean.SwipeMenu;
import cn.zenrerio.padbotremote.ui.listview.bean.SwipeMenuItem;
import cn.zenrerio.padbotremote.ui.listview.listener.IXListViewListener;
import cn.zenrerio.padbotremote.ui.listview.listener.OnMenuItemClickListener;
import cn.zenrerio.padbotremote.ui.listview.listener.OnSwipeListener;
import cn.zenrerio.padbotremote.ui.listview.listener.SwipeMenuCreator;
import cn.zenrerio.padbotremote.ui.listview.util.RefreshTime;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the list's refresh listener; the isLoadDataing flag lets at most one list fetch
 * started by onRefresh or onLoadMore run at a time.
 */
public class PCFriendManagerActivity extends PCActivity implements IXListViewListener {

    private PullToRefreshSwipeMenuListView friendListView;

    /**
     * Set when onRefresh or onLoadMore starts a fetch. Cleared by reloadListView and by the fetch
     * task's completion hooks. While it is true, further pull gestures start no new fetch.
     */
    private boolean isLoadDataing;

    /**
     * Created in onCreate on the main thread and used only to post the delayed onLoad call that
     * stops the list's indicators.
     */
    private Handler mHandler;

    private NavigationBar navigationBar;

    private static final String TYPE_REFRESH = "REFRESH";

    private static final String TYPE_LOAD_MORE = "LOAD_MORE";

    private static final String TYPE_DELETE = "DELETE";

    /**
     * Rows shown by the adapter. GetFriendVoListAsyncTask assigns a different list object here, so
     * reloadListView has to build a fresh adapter on the new reference rather than only notify the
     * old one.
     */
    private List<UserVo> friendVoList = new ArrayList<UserVo>();

    private FriendVoAdapter friendVoAdapter;

    /**
     * The robot whose friends are managed. Its username is the robot argument of every
     * FriendService call in this activity.
     */
    private UserVo userVo;

    /**
     * Written by FriendVoAdapter.getView from the row it last bound. The swipe menu creator reads
     * it to pick the auto-answer item's title and colour.
     */
    private boolean isAuth;

    /**
     * True when the last row bound by getView has robot relation 2. It selects the cancel or grant
     * title and colour of menu item 0.
     */
    private boolean adminPermissionsState;

    /**
     * Username of the row whose robot relation is 1, recorded by getView while binding.
     */
    private String adminUsername;

    /**
     * Username of the last row bound by getView. The menu creator compares it with the logged-in
     * username to decide which items get a non-zero width.
     */
    private String selectUsername;

    /**
     * Reads the robot from the intent and wires the back button, the pull-to-refresh list, its
     * swipe menu and the menu click handling. The list gets an adapter only later, in
     * reloadListView, once data has arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_friend_manager);

        // Every later userVo.getUsername() call depends on this extra being present when the
        // activity is started.
        userVo = getIntent().getParcelableExtra("managerFriendVo");
        mHandler = new Handler();

        navigationBar = (NavigationBar) findViewById(R.id.friend_manager_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.robot_friend_manager));
        navigationBar.setCommonBlackBackButton();
        NavigationBar.NavigationBarListener listener = new NavigationBar.NavigationBarListener() {

            @Override
            public void OnNavigationButtonClick(int direction) {
                // 0：左侧返回按钮
                if (direction == 0) {
                    PCFriendManagerActivity.this.finish();
                    PCFriendManagerActivity.this.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_right_out);
                }
            }
        };

        navigationBar.setNavigationBarListener(listener);

        friendListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.friend_list_view);
        // This adapter is not set on the list view; reloadListView replaces it and attaches the
        // replacement.
        friendVoAdapter = new FriendVoAdapter(this, friendVoList);

        /**
         * 下拉刷新，上拉加载更多
         */
        friendListView.setPullRefreshEnable(true);
        // Load-more is turned off, so fetches come from pull-down refresh; onLoadMore, when
        // called, still refetches the whole list.
        friendListView.setPullLoadEnable(false);
        friendListView.setXListViewListener(this);

        // Builds four items, and their order becomes the index seen in onMenuItemClick: 0 admin
        // grant or cancel, 1 auto answer, 2 transfer admin, 3 delete. An item given width 0 is
        // hidden but keeps its index.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            /**
             * 创建试图菜单
             */
            @Override
            public void create(SwipeMenu menu) {
                // 创建并且设置试图菜单列表里面菜单的长度和文字描述以及颜色
                SwipeMenuItem adminPermissionsItem = new SwipeMenuItem(getApplicationContext());
                // adminPermissionsState, isAuth and selectUsername hold whatever getView left from
                // the last row it bound.
                if (PCFriendManagerActivity.this.adminPermissionsState) {
                    adminPermissionsItem.setBackground(new ColorDrawable(Color.rgb(0x83, 0x8B, 0x83)));
                    adminPermissionsItem.setTitle(getString(R.string.robot_friend_manager_permissions_cancel));
                } else {
                    adminPermissionsItem.setBackground(new ColorDrawable(Color.rgb(0x00, 0xd7,
                            0xcf)));
                    adminPermissionsItem.setTitle(getString(R.string.robot_friend_manager_permissions_granted));
                }
                
                // Worked example: on the logged-in user's own row the widths come out as admin 0,
                // auto answer 100, transfer 90 and delete 0 dp. On any other row they are 90, 100,
                // 0 and 90 dp.
                if(!selectUsername.equals(LoginInfo.getInstance().getUsername())){
                    adminPermissionsItem.setWidth(UnitConversion.dip2px(PCFriendManagerActivity.this, 90));
                }else{
                    adminPermissionsItem.setWidth(UnitConversion.dip2px(PCFriendManagerActivity.this, 0));
                }
                
                adminPermissionsItem.setTitleColor(getResources().getColor(R.color.white));
                adminPermissionsItem.setTitleSize(ResourceUtils.getXmlDef(PCFriendManagerActivity.this,
                        R.dimen.font_size_2nd));
                menu.addMenuItem(adminPermissionsItem);

                SwipeMenuItem autoAnswerItem = new SwipeMenuItem(getApplicationContext());
                // The auto-answer item is the only one whose width never depends on the row.
                autoAnswerItem.setWidth(UnitConversion.dip2px(PCFriendManagerActivity.this, 100));
                if (isAuth) {
                    autoAnswerItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x95, 0x01)));
                    autoAnswerItem.setTitle(getString(R.string.robot_auto_answer_cancel));
                } else {
                    autoAnswerItem.setBackground(new ColorDrawable(Color.rgb(0x43, 0xCA, 0x7E)));
                    autoAnswerItem.setTitle(getString(R.string.robot_auto_answer_allow));
                }
                autoAnswerItem.setTitleColor(getResources().getColor(R.color.white));
                autoAnswerItem
                        .setTitleSize(ResourceUtils.getXmlDef(PCFriendManagerActivity.this,
                                R.dimen.font_size_2nd));
                menu.addMenuItem(autoAnswerItem);

                // 创建“转让管理员”
                SwipeMenuItem transferAdminItem = new SwipeMenuItem(getApplicationContext());
                // The 130dp set here is overwritten just below: 90dp on the logged-in user's own
                // row and 0 on every other row, so transfer appears only on one's own row.
                transferAdminItem.setWidth(UnitConversion.dip2px(PCFriendManagerActivity.this, 130));
                transferAdminItem.setBackground(new ColorDrawable(Color.rgb(0x00, 0x99, 0xff)));
                
                if(selectUsername.equals(LoginInfo.getInstance().getUsername())){
                    transferAdminItem.setWidth(UnitConversion.dip2px(PCFriendManagerActivity.this,90));
                }else{
                    transferAdminItem.setWidth(UnitConversion.dip2px(PCFriendManagerActivity.this,0));
                }
                
                transferAdminItem.setTitle(getString(R.string.robot_config_transfer_admin));
                transferAdminItem.setTitleColor(getResources().getColor(R.color.white));
                transferAdminItem.setTitleSize(ResourceUtils.getXmlDef(PCFriendManagerActivity.this,
                        R.dimen.font_size_2nd));
                menu.addMenuItem(transferAdminItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                
                LoginInfo.getInstance().getUsername();
                // Delete is offered on other users' rows and hidden on the logged-in user's own
                // row.
                if(!selectUsername.equals(LoginInfo.getInstance().getUsername())){
                    deleteItem.setWidth(UnitConversion.dip2px(PCFriendManagerActivity.this, 90));
                }else{
                    deleteItem.setWidth(UnitConversion.dip2px(PCFriendManagerActivity.this, 0));
                }
                
                deleteItem.setTitle(getString(R.string.common_delete));
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(ResourceUtils.getXmlDef(PCFriendManagerActivity.this,
                        R.dimen.font_size_2nd));
                menu.addMenuItem(deleteItem);
            }
        };

        // set creater
        friendListView.setMenuCreator(creator);

        // position indexes friendVoList and index is the item's slot as added by the creator
        // above.
        friendListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // 当前选择的用户
                final UserVo selectUserVo = friendVoList.get(position);
                switch (index) {
                    // 删除好友
                    case 3:
                        // The waiting dialog is created lazily and shared by all actions. It is
                        // shown before the delete task starts, and the task hides it when it
                        // finishes.
                        if (waitingDialog == null) {
                            waitingDialog = new WaitingDialog(PCFriendManagerActivity.this);
                        }
                        waitingDialog.show();
                        new DeleteFriendAsyncTask(selectUserVo.getUsername()).execute();
                        break;
                    // 转让管理员
                    case 2:
                        // Transfer needs someone to hand admin to, so a list of exactly one entry
                        // shows a toast instead of opening the transfer screen.
                        if (friendVoList != null && friendVoList.size() != 1) {
                        Intent intent = new Intent();
                        // The list travels both as a Serializable extra and as JSON, with the
                        // robot under "friendVo". The cast needs the runtime list object to be
                        // Serializable.
                        intent.putExtra("friendVoList", (Serializable) friendVoList);

                        String listJson = JsonUtils.objectToJson(friendVoList);
                        intent.putExtra(
                                "listJson",
                                listJson);

                        intent.putExtra("friendVo", userVo);
                        intent.setClass(PCFriendManagerActivity.this, PCTransferAdminActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                    else {
                        ToastUtils.show(PCFriendManagerActivity.this,
                                R.string.robot_current_robot_not_other_user);
                    }
                        break;
                    // 修改自动接听权限
                    case 1:
                        if (waitingDialog == null) {
                            waitingDialog = new WaitingDialog(PCFriendManagerActivity.this);
                        }
                        // Sends the opposite of the row's current auto-answer flag, so a row with
                        // auto answer on is switched off and the reverse.
                        if (selectUserVo.getIsAuth()) {
                            new UpdateAuthAsyncTask(selectUserVo.getUsername(), false).execute();
                        } else {
                            new UpdateAuthAsyncTask(selectUserVo.getUsername(), true).execute();
                        }
                        break;
                    // 授予/取消 管理员权限
                    case 0:
                        if (waitingDialog == null) {
                            waitingDialog = new WaitingDialog(PCFriendManagerActivity.this);
                        }
                        // Rows with relation 2 get a cancel request and every other relation,
                        // including 1, gets an allow request. The robot's username comes from
                        // userVo and the friend's from the selected row.
                        if (selectUserVo.getRobotRelation() == 2) {
                            new CancelAdminPermissions(userVo.getUsername(),
                                    selectUserVo.getUsername()).execute();
                        }
                        else {
                            new AllowAdminPermissions(userVo.getUsername(),
                                    selectUserVo.getUsername()).execute();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // 监听滑动开始与结束
        friendListView.setOnSwipeListener(new OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        // 长按监听
        friendListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // 短按监听
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including when coming back from the transfer screen, so the list's
        // automatic refresh is started again each time.
        friendListView.startAutoRefresh();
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
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The guard drops pulls while a fetch runs. onLoad stops the indicator after a fixed 3000
        // ms delay, whenever the fetch itself completes. The saved refresh time uses month-day and
        // hour:minute in the device locale.
        if (!isLoadDataing) {
            isLoadDataing = true;
            new GetFriendVoListAsyncTask().execute();
            // 3秒后执行此处
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm",
                            Locale.getDefault());
                    RefreshTime.setRefreshTime(getApplicationContext(),
                            mDateFormat.format(new Date()));
                    onLoad();
                }
            }, 3000);
        }
    }

    /**
     * 加载更多刷新
     */
    @Override
    public void onLoadMore() {
        // Same guard and fetch as onRefresh, but the delayed onLoad records no new refresh time.
        if (!isLoadDataing) {
            isLoadDataing = true;
            new GetFriendVoListAsyncTask().execute();
            // 3秒后执行此处
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 3000);
        }
    }

    private void onLoad() {
        // Shows the last stored refresh time and stops both the refresh and the load-more
        // indicators, so the same method ends either gesture.
        friendListView.setRefreshTime(RefreshTime.getRefreshTime(this));
        friendListView.stopRefresh();
        friendListView.stopLoadMore();
    }

    /**
     * 重新加载好友列表
     */
    public void reloadListView() {
        // Clearing the guard here also ends a fetch that completed through the delete path. A new
        // adapter is bound to whatever list object friendVoList currently holds, which the fetch
        // task may have replaced.
        isLoadDataing = false;
        friendVoAdapter = new FriendVoAdapter(this, friendVoList);
        friendListView.setAdapter(friendVoAdapter);
        friendVoAdapter.notifyDataSetChanged();
    }

    /**
     * Cancels a friend's admin rights on the robot in the background. A result code of 10000
     * triggers a full refetch so relation icons and menus update, 90000 shows the network-error
     * toast, and any other code only hides the dialog.
     */
    private class CancelAdminPermissions extends CommonAsyncTask<Void> {
        private String robotUsername;

        private String friendUsername;

        public CancelAdminPermissions(String robotUsername, String friendUsername) {
            this.robotUsername = robotUsername;
            this.friendUsername = friendUsername;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            return FriendService.getInstance().cancelAdminPermissions(robotUsername,
                    friendUsername);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            // Hides the dialog here as well as in handlePostExecute, so neither ending leaves it
            // on screen.
            waitingDialog.hide();
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            // Delegates to the base class overload that also takes this activity.
            super.onPostExecute(baseResult, PCFriendManagerActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
            waitingDialog.hide();
            if (baseResult != null && 10000 == baseResult.getMessageCode()) {
                new GetFriendVoListAsyncTask().execute();
            }
            else if (baseResult != null
                    && 90000 == baseResult.getMessageCode()) {
                ToastUtils.show(PCFriendManagerActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * Grants admin rights; the robot and friend arguments and the result handling match
     * CancelAdminPermissions.
     */
    private class AllowAdminPermissions extends CommonAsyncTask<Void> {
        private String robotUsername;

        private String friendUsername;

        public AllowAdminPermissions(String robotUsername, String friendUsername) {
            this.robotUsername = robotUsername;
            this.friendUsername = friendUsername;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            return FriendService.getInstance().allowAdminPermissions(robotUsername, friendUsername);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            waitingDialog.hide();
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            super.onPostExecute(baseResult, PCFriendManagerActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
            waitingDialog.hide();
            if (baseResult != null && 10000 == baseResult.getMessageCode()) {
                new GetFriendVoListAsyncTask().execute();
            }
            else if (baseResult != null
                    && 90000 == baseResult.getMessageCode()) {
                ToastUtils.show(PCFriendManagerActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * Sends the logged-in user, the robot, the friend and the new auto-answer flag. Code 10000
     * triggers a full refetch so the row's state text and its menu item follow the new setting.
     */
    private class UpdateAuthAsyncTask extends CommonAsyncTask<Void> {
        private String updateFriendUsername;

        private boolean isAllowAutoAnswer;

        public UpdateAuthAsyncTask(String updateFriendUsername, boolean isAllowAutoAnswer) {
            this.updateFriendUsername = updateFriendUsername;
            this.isAllowAutoAnswer = isAllowAutoAnswer;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            return FriendService.getInstance().updateAuthRobotFriend(
                    LoginInfo.getInstance().getUsername(), userVo.getUsername(),
                    updateFriendUsername, isAllowAutoAnswer);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            waitingDialog.hide();
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            super.onPostExecute(baseResult, PCFriendManagerActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
            // Hides the dialog whether or not it was shown, since this action does not show it
            // before starting.
            waitingDialog.hide();
            if (baseResult != null && 10000 == baseResult.getMessageCode()) {
                new GetFriendVoListAsyncTask().execute();
            }
            else if (baseResult != null
                    && 90000 == baseResult.getMessageCode()) {
                ToastUtils.show(PCFriendManagerActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * 删除好友
     */
    private class DeleteFriendAsyncTask extends CommonAsyncTask<Void> {

        // 删除好友的用户名
        private String deleteFriendUsername;

        public DeleteFriendAsyncTask(String deleteFriendUsername) {
            this.deleteFriendUsername = deleteFriendUsername;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            // The service receives the logged-in username, the robot's username and the friend to
            // remove.
            return FriendService.getInstance().deleteRobotFriendFormService(
                    LoginInfo.getInstance().getUsername(), userVo.getUsername(),
                    deleteFriendUsername);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            waitingDialog.hide();
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            super.onPostExecute(baseResult, PCFriendManagerActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
            waitingDialog.hide();
            if (baseResult != null && 10000 == baseResult.getMessageCode()) {
                // On code 10000 the row is removed locally instead of refetching. The break ends
                // the for-each right after remove, which would otherwise throw
                // ConcurrentModificationException on the next step. The loop variable hides the
                // userVo field, so the robot is untouched.
                for (UserVo userVo : friendVoList) {
                    if (deleteFriendUsername.equals(userVo.getUsername())) {
                        friendVoList.remove(userVo);
                        break;
                    }
                }
                // Rebinds the shortened list and clears isLoadDataing.
                reloadListView();
            }
            else if (baseResult != null
                    && 90000 == baseResult.getMessageCode()) {
                ToastUtils.show(PCFriendManagerActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * Fetches every friend of the robot as seen by the logged-in user. doInBackground ignores the
     * task's parameters.
     */
    private class GetFriendVoListAsyncTask extends CommonAsyncTask<UserVoListResult> {

        @Override
        protected BaseResult doInBackground(UserVoListResult... params) {
            return FriendService.getInstance().getRobotAllFriendByRobotUsername(
                    LoginInfo.getInstance().getUsername(), userVo.getUsername());
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            // Clears the guard so a later pull can fetch again even though no result came back.
            isLoadDataing = false;
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            super.onPostExecute(baseResult, PCFriendManagerActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
            // The cast relies on this service call returning a UserVoListResult.
            UserVoListResult userVoListResult = (UserVoListResult) baseResult;
            isLoadDataing = false;
            if (userVoListResult != null
                    && 10000 == userVoListResult.getMessageCode()) {
                // The old list reference is replaced, then sorted through FriendService relative
                // to the logged-in username. reloadListView must follow so the adapter binds the
                // new object. Any other code leaves the previous rows in place.
                friendVoList = userVoListResult.getUserVoList();
                friendVoList = FriendService.getInstance().friendListSort(friendVoList,
                        LoginInfo.getInstance().getUsername());
                reloadListView();
            }
            else if (userVoListResult != null
                    && 90000 == userVoListResult.getMessageCode()) {
                ToastUtils.show(PCFriendManagerActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * 好友列表适配器
     */
    public class FriendVoAdapter extends BaseAdapter {
        /**
         * Binds UserVo rows to item_friend views. While binding each row, getView also writes
         * selectUsername, isAuth, adminPermissionsState and adminUsername on the activity.
         */
        private LayoutInflater mInflater;

        private List<UserVo> data;

        private TextView stateTextView;

        private HeadPortraitImageView imageView;

        private TextView nameTextView;

        /**
         * Views of one row in a fixed order: head image, name, then auto-answer state. The list is
         * stored in the row's tag so recycled rows skip findViewById.
         */
        private List<View> holder;

        public FriendVoAdapter(Context context, List<UserVo> data) {
            this.mInflater = LayoutInflater.from(context);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so it changes when rows shift after a delete or
            // refetch.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserVo userVo = data.get(position);
            // Side effect on the activity: the swipe menu creator reads this value.
            selectUsername = userVo.getUsername();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_friend, null);
                imageView = ((HeadPortraitImageView) convertView
                        .findViewById(R.id.friend_head_portrait_image_view));
                nameTextView = ((TextView) convertView.findViewById(R.id.friend_name_text_view));
                stateTextView = ((TextView) convertView
                        .findViewById(R.id.auto_answer_state_text_view));

                // 保存listView此行的所有子view
                holder = new ArrayList<View>();
                holder.add(imageView);
                holder.add(nameTextView);
                holder.add(stateTextView);
                // 把holder放到convertView的tag中
                convertView.setTag(holder);
            }
            else {
                // 从tag中取出holder
                holder = (ArrayList<View>) convertView.getTag();
                // These indices must match the order in which the views were added to holder
                // above.
                imageView = (HeadPortraitImageView) holder.get(0);
                nameTextView = (TextView) holder.get(1);
                stateTextView = (TextView) holder.get(2);
            }

            // 机器人名称
            String nameString = userVo.getNickname();
            // An empty nickname falls back to the robot serial number.
            if (StringUtils.isEmpty(nameString)) {
                nameString = userVo.getRobotSerialNumber();
            }
            nameTextView.setText(nameString);

            // 自动接听状态
            if (userVo.getIsAuth()) {// 允许
                stateTextView.setText(getString(R.string.robot_auto_answer_open));
                isAuth = true;
            }
            else {// 禁止
                stateTextView.setText(getString(R.string.robot_auto_answer_close));
                isAuth = false;
            }

            // Only relation 2 sets the flag, so relation 1 rows leave it false.
            if (2 == userVo.getRobotRelation()) {
                adminPermissionsState = true;
            }
            else {
                adminPermissionsState = false;
            }

            // The logo URL is PadBotConstants.IMAGE_URL_PREFIX followed by the row's small logo
            // id, and logo_default_user is passed alongside it.
            imageView.setLogoImage(
                    PadBotConstants.IMAGE_URL_PREFIX + userVo.getSmallLogoId(),
                    R.drawable.logo_default_user);
            if (1 == userVo.getRobotRelation()) {
                adminUsername = userVo.getUsername();
                Drawable drawable = getResources().getDrawable(
                        R.drawable.icon_robot_friend_manager_super_admin);
                if (drawable != null) {
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to 48 by 48 pixels first; a drawable with empty bounds would draw nothing.
                    drawable.setBounds(0, 0, 48, 48);
                }
                nameTextView.setCompoundDrawables(null, null, drawable, null);
                nameTextView.setCompoundDrawablePadding(10);
            }
            else if (2 == userVo.getRobotRelation()) {
                Drawable drawable = getResources().getDrawable(
                        R.drawable.icon_robot_friend_manager_admin);
                if (drawable != null) {
                    drawable.setBounds(0, 0, 48, 48);
                }
                nameTextView.setCompoundDrawables(null, null, drawable, null);
                nameTextView.setCompoundDrawablePadding(10);
            }
            else {
                // Clears any icon, because a recycled row view may still carry the icon set for an
                // earlier admin row.
                nameTextView.setCompoundDrawables(null, null, null, null);
            }

            return convertView;
        }
    }
}
