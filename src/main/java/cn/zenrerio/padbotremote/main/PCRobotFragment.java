/*
 * Shows the signed-in user's robots as a two-column card grid and routes each card's buttons to
 * calling, local control, navigation, cleaning, camera-list or settings screens. The robot list
 * lives in LoginInfo. doAfterShow either fetches it from the server through RobotDataAsyncTask or
 * redraws from the stored copy, and reloadTableView then sorts it (admin relations first), filters
 * it by the search keyword and refills RobotAdapter. Lifecycle and show/hide callbacks keep the
 * EventBus subscription active only while the fragment is visible, and a FriendUpdateEvent re-runs
 * doAfterShow on the UI thread. The navigation bar's scan button signs the user in first if
 * needed; on Android M and later it asks for camera and storage permission through
 * PermissionHelper before opening the QR capture screen.
 */
package cn.zenrerio.padbotremote.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.UserVoListResult;
import cn.zenrerio.padbotlib.event.FriendUpdateEvent;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.calling.PCCallingSendActivity;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCFragment;
import cn.zenrerio.padbotremote.common.PCFragmentActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.login.PCLoginActivity;
import cn.zenrerio.padbotremote.main.view.PCRobotSearchView;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraListActivity;
import cn.zenrerio.padbotremote.qrcode.activity.PCCaptureActivity;
import cn.zenrerio.padbotremote.robot.PCRobotConfigActivity;
import cn.zenrerio.padbotremote.robot.PCRobotLocalControlActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCleanRobotActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCNavigationActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class PCRobotFragment extends PCFragment implements OnPermissionCallback, PCMainFragmentActivity.IPermissionsResultInterface
{
    private static final String TAG = PCRobotFragment.class.getSimpleName();

    // Grid that shows one RobotViewHolder card per entry of friendList; it is looked up again on
    // every onCreateView call.
    private EasyRecyclerView mRobotRecyclerView;
    private RobotAdapter mRobotAdapter;

    // The list as last shown: LoginInfo's list after admin-first sorting and keyword filtering, or
    // the fresh server list just before a reload.
    private List<UserVo> friendList;
    // Root view cached across onCreateView calls, so the layout is inflated and its child views
    // are looked up only once per fragment instance.
    private View view;
    // Host activity captured in onCreate; the cleaning-robot and IP-camera screens are started
    // from it.
    private Context mContext;

    private ROBOT_TAG selectTag;
    private LinearLayout tagLayout;
    private NavigationBar navigationBar;
    private boolean isShowTag;
    private TextView notRobotTV;
    private PCRobotSearchView mSearchView;
    private PCMainFragmentActivity mainActivity;
    private PermissionHelper permissionHelper;
    // Both permissions are requested together before the QR capture screen opens; the
    // declined-permission messages recognise only these two names.
    private String[] MULTI_PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageView notRobotIV;
    private ImageView blueGradientBgView;
    // True from onStart until the next onHiddenChanged call. It lets onHiddenChanged skip a second
    // doAfterShow when the fragment has just started.
    private boolean isStart;

    private static final String ROBOT_MODEL_X1 = "X1";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(view == null)
        {
            // Inflated with no parent, so no parent layout params are applied; the view is
            // attached by the fragment system after it is returned.
            view = inflater.inflate(R.layout.activity_main_robot, null);
            // One helper per inflation, bound to the host activity; its results reach this
            // fragment through the OnPermissionCallback methods below.
            permissionHelper = PermissionHelper.getInstance(getActivity());
            selectTag = ROBOT_TAG.ROBOT_TAG_ALL;

            navigationBar = (NavigationBar) view.findViewById(R.id.robot_navigation_bar);
            navigationBar.setBarTitle(getString(R.string.robot_robot));
            navigationBar.setRightBarImageButton(R.drawable.robot_main_qrcode_scan);
            NavigationBar.NavigationBarListener navigationBarListener = new NavigationBar.NavigationBarListener()
            {
                @Override
                public void OnNavigationButtonClick(int which)
                {
                    // Only the button index 1 is handled here; it is the QR scan action set with
                    // setRightBarImageButton above.
                    if(1 == which)
                    {
                        // With no signed-in username the scan flow is replaced by the login
                        // screen.
                        if(StringUtils.isEmpty(LoginInfo.getInstance().getUsername()))
                        {
                           goLoginAvtivity();
                        }
                        else 
                        {
                            // Runtime permissions exist only from Android M on, so older devices
                            // open the capture screen directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            {
                                PCMainFragmentActivity fragmentActivity = (PCMainFragmentActivity) getActivity();
                                // Registers this fragment with the host activity so that the
                                // activity passes its permission results to
                                // requestPermissionsResult. This must happen before request, or
                                // the answer would not reach permissionHelper.
                                fragmentActivity.setPermissionsResultInterface(PCRobotFragment.this);
                            
                                // Force accepting is off, so a refusal ends in
                                // onPermissionDeclined or a related callback instead of a repeated
                                // prompt.
                                permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
                            }
                            else
                            {
                                // The scan username extra is an empty string, matching the
                                // post-permission paths in onPermissionGranted and
                                // onPermissionPreGranted.
                                Intent intent = new Intent(getActivity(), PCCaptureActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("qrcodeScanUsername", "");

                                intent.putExtras(bundle);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                            }
                        }
                    }
                }
            };
            navigationBar.setNavigationBarListener(navigationBarListener);

            mSearchView = (PCRobotSearchView) view.findViewById(R.id.robot_search_view);
            mainActivity = (PCMainFragmentActivity) getActivity();
           
            notRobotIV = (ImageView) view.findViewById(R.id.robot_not_robot_image_view);
            notRobotTV = (TextView) view.findViewById(R.id.robot_not_robot_text_view);
            blueGradientBgView = (ImageView) view.findViewById(R.id.robot_blue_gradient_imageView);
            TextView mEnvironmentTextView = (TextView)view.findViewById(R.id.robot_environment_text_view);
        }
        // The listeners below are attached on every onCreateView call, including when the cached
        // view is reused, so they always point at this fragment's current fields.
        navigationBar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                mSearchView.hideKeyboard(null);
            }
        });
        
        // Each search result, including an empty keyword, triggers a full reload; filterRobot
        // reads the keyword back from the search view.
        mSearchView.setSearchViewListener(new PCRobotSearchView.OnSearchViewListener()
        {
            @Override
            public void onSearchResult(String keyword)
            {
                {
                    if (StringUtils.isNotEmpty(keyword))
                    {
                        Log.d("yws", "搜索关键词:" + keyword);
                    }
                    reloadTableView();
                }
            }
        });
        // Seeds the grid with the stored list as it is, unsorted and unfiltered; onStart's
        // reloadTableView then replaces it with the sorted and filtered version.
        friendList = LoginInfo.getInstance().getFriendList();

        // 在你的Activity或Fragment中将EasyRecyclerView控件找出来
        mRobotRecyclerView = (EasyRecyclerView) view.findViewById(R.id.robot_recyclerView);
        // Returning false leaves the touch unconsumed, so the list still scrolls while the
        // keyboard is dismissed.
        mRobotRecyclerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mSearchView.hideKeyboard(null);
                return false;
            }
        });
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRobotRecyclerView.setLayoutManager(manager);

        // A new adapter is made on every onCreateView call, so rows of an earlier adapter are not
        // carried over.
        mRobotAdapter = new RobotAdapter(getActivity());
        mRobotRecyclerView.setAdapter(mRobotAdapter);
        mRobotAdapter.addAll(friendList);
        
        // A cached view may still be attached to its old container from a previous creation.
        // Android does not allow a view to be added to a second parent, so it is detached before
        // being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
        {
            parent.removeView(view);
        }
        return view;
    }

    // Marks the fragment as started so the onHiddenChanged call that may follow does not repeat
    // the load done here.
    @Override
    public void onStart()
    {
        super.onStart();
        isStart = true;
        // Redraws from the stored list first, so cards appear before any server fetch that
        // doAfterShow may start.
        reloadTableView();
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // Registration comes first so that a FriendUpdateEvent posted while the fetch runs is
        // still received.
        doAfterShow();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        // Unsubscribing when the fragment stops means update events are handled only while it is
        // on screen.
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.i("onDestroy", "onDestroy");
    }

    // For show/hide switching between tabs, which does not run onStart or onStop. Showing
    // subscribes and refreshes, unless onStart has just done both. Hiding unsubscribes.
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
        	// Example: onStart sets isStart to true, so the first onHiddenChanged(false) skips
        	// this block and only clears the flag. A later hide followed by a show then takes this
        	// path.
        	if(!isStart)
        	{
        		if (!EventBus.getDefault().isRegistered(this))
                {
                    EventBus.getDefault().register(this);
                }
        		doAfterShow();
        	}
        }
        else
        {
            if(EventBus.getDefault().isRegistered(this))
            {
                EventBus.getDefault().unregister(this);
            }
        }
        // Cleared on every call, so only the first show/hide change after onStart is treated as
        // already handled.
        isStart = false;
    }
    
    // Chooses between a server fetch and a local redraw. A pending full load takes priority over a
    // plain update flag, and neither happens when both flags are false.
    private void doAfterShow()
    {
        boolean isNeedLoadFriendList = LoginInfo.getInstance().getIsNeedLoadFriendList();
        boolean isFriendHasUpdate = LoginInfo.getInstance().getIsFriendHasUpdate();
        if (isNeedLoadFriendList) // 判断好友是否需要加载
        {
            // Updates the empty-state and sign-in views at once, before the asynchronous fetch
            // returns.
            setViewDisplay();
            String username = LoginInfo.getInstance().getUsername();
            // Without a username there is nothing to fetch; setViewDisplay has already shown the
            // not-signed-in state.
            if(StringUtils.isNotEmpty(username))
            {
                RobotDataAsyncTask getFriednListAsyncTask = new RobotDataAsyncTask();
                getFriednListAsyncTask.executeTask(username);
            }
        } 
        else if (isFriendHasUpdate) // 判断好友是否有更新
        {
            // An update is redrawn only when DataContainer holds a selected friend, which
            // setSelectView stores; otherwise the update flag stays set.
            if (DataContainer.getInstance().getSelectFriendVo() != null)
            {
                reloadTableView();
            }
        }
    }

    // Fetches every robot of the given user on a worker thread and, on success, writes the sorted
    // list back to LoginInfo before refreshing the grid.
    private class RobotDataAsyncTask extends CommonAsyncTask<String>
    {
        private String currentUsername;

        /**
         * An empty username yields a null result with no server call.
         */
        @Override
        protected BaseResult doInBackground(String... params)
        {
            currentUsername = (String) params[0];
            BaseResult result = null;
            if(StringUtils.isNotEmpty(currentUsername))
            {
                result = FriendService.getInstance().getAllRobotFriendFromServer(currentUsername);
            }
            return result;
        }

        /**
         * Passes the result and host activity to the CommonAsyncTask post-processing;
         * handlePostExecute is the hook this class overrides to consume the result.
         */
        @Override
        protected void onPostExecute(BaseResult result)
        {
            super.onPostExecute(result,(PCFragmentActivity) getActivity());
        }
        
        /**
         * Casts the result to UserVoListResult; the result is only acted on for message codes
         * 10000 and 80000.
         */
        @Override
        protected void handlePostExecute(BaseResult result)
        {
            UserVoListResult userListResult = (UserVoListResult) result;
            // 10000 is the code the code marks as request success.
            if (userListResult.getMessageCode() == 10000) // 请求成功
            {
                // Both flags are cleared so that later doAfterShow calls redraw from this list
                // instead of fetching again.
                LoginInfo.getInstance().setIsNeedLoadFriendList(false);
                LoginInfo.getInstance().setIsFriendHasUpdate(false);
                List<UserVo> tmpUserVoList = userListResult.getUserVoList();
                // Sorts in place using UserVo's own ordering; reloadTableView then regroups the
                // list by admin relation on top of this order.
                Collections.sort(tmpUserVoList);
                LoginInfo.getInstance().setFriendList(tmpUserVoList);
                // reloadTableView reads LoginInfo again, so the list stored on the line above is
                // the one that counts.
                friendList = tmpUserVoList;
                reloadTableView();
            }
            else if (userListResult.getMessageCode() == 80000)
            {
                // Only a toast is shown; the stored list, the grid and both flags stay as they
                // were.
                ToastUtils.show(getActivity(),R.string.common_error);
                return;
            }
        }
    }

    // Rebuilds the shown list from LoginInfo each time: regroup by admin relation, apply the
    // search keyword, update empty-state views, clear the update flag, and replace the adapter's
    // contents.
    private void reloadTableView()
    {
        this.friendList = LoginInfo.getInstance().getFriendList();
        this.friendList = sortFriendList();
        this.friendList = filterRobot(friendList);
        if(friendList != null)
        {
            for(UserVo vo : friendList)
            {
                if("PG1137".equals(vo.getRobotSerialNumber()))
                {
                    Log.d("genzhongtest", "serialNumber1:"+vo.getRobotSerialNumber()+", tool1:"+vo.getCallingTool());
                }
            }
        }
        // Runs after filtering, so a keyword with no matches shows the same empty-state image as
        // having no robots.
        setViewDisplay();
        // The update flag is cleared on every redraw, so a doAfterShow that follows does not
        // redraw again.
        LoginInfo.getInstance().setIsFriendHasUpdate(false);
        // Clearing before addAll replaces the rows instead of appending to them.
        mRobotAdapter.clear();
        mRobotAdapter.addAll(friendList);
        mRobotAdapter.notifyDataSetChanged();
    }

    // Splits friendList into three buckets by admin relation, 1 first, then 2, then any other
    // value, and keeps each bucket's existing order. Example: relations [0, 2, 1, 2] come out as
    // [1, 2, 2, 0].
    private List<UserVo> sortFriendList()
    {
        List<UserVo> supperAdmin = new ArrayList<>();
        List<UserVo> admin = new ArrayList<>();
        List<UserVo> robot = new ArrayList<>();
        List<UserVo> result = new ArrayList<>();
        for (UserVo userVo : friendList)
        {
            if (userVo.getAdminRelation() == 1)
            {
                supperAdmin.add(userVo);
            }
            else if (userVo.getAdminRelation() == 2)
            {
                admin.add(userVo);
            }
            else
            {
                robot.add(userVo);
            }
        }
        // Returns a new list, so the adapter never holds the list object that LoginInfo keeps.
        result.addAll(supperAdmin);
        result.addAll(admin);
        result.addAll(robot);
        return result;
    }

    private void serchRobot(String serial)
    {
    }

    // With an empty keyword the given list is returned unchanged. With a keyword, the full list
    // from LoginInfo is searched instead of the argument, so matches keep LoginInfo's order rather
    // than the admin-first grouping.
    private List<UserVo> filterRobot(List<UserVo> friendList)
    {
        String keyword = mSearchView.getFilterResult();
        if (StringUtils.isNotEmpty(keyword))
        {
            List<UserVo> results = new ArrayList<UserVo>();
            List<UserVo> tmp = LoginInfo.getInstance().getFriendList();
            for (UserVo userVo : tmp)
            {
                // Case-sensitive substring match on serial number, robot nickname, nickname or
                // model name; any one is enough. Example: keyword "lab" matches nickname "lab-2"
                // but not "Lab-2". Null nicknames and model names are skipped, but the serial
                // number is read without a null check.
                if (userVo.getRobotSerialNumber().contains(keyword) || 
                        (userVo.getRobotNickname() != null && userVo.getRobotNickname().contains(keyword)) ||
                        (userVo.getNickname() != null && userVo.getNickname().contains(keyword)) || 
                        (userVo.getRobotModelName() != null && userVo.getRobotModelName().contains(keyword)))
                {
                    results.add(userVo);
                }
            }
            return results;
        }
        else
        {
            return friendList;
        }
    }

    // Sets the search bar, empty-state image and text, and gradient background from the sign-in
    // state and whether friendList is empty. Callers must update friendList before calling it.
    private void setViewDisplay()
    {
        boolean isFriendsEmpty = friendList == null || friendList.isEmpty();
        String currentUsername = LoginInfo.getInstance().getUsername();
        // Signed in: the search bar is shown and the text view is hidden. The image appears only
        // when the list is empty, and the text is set to the no-robot message.
        if(StringUtils.isNotEmpty(currentUsername))
        {
            mSearchView.setVisibility(View.VISIBLE);
            if(notRobotTV.getVisibility() == View.VISIBLE)
            {
                notRobotTV.setVisibility(View.INVISIBLE);
            }
            if (isFriendsEmpty)
            {
                if (notRobotIV.getVisibility() != View.VISIBLE)
                {
                    notRobotIV.setVisibility(View.VISIBLE);
                }
                notRobotTV.setText(R.string.robot_not_robot);
            }
            else
            {
                if (notRobotIV.getVisibility() == View.VISIBLE)
                {
                    notRobotIV.setVisibility(View.INVISIBLE);
                }
            }
        }
        else if(StringUtils.isEmpty(currentUsername))
        {
            // Signed out: both empty-state views appear and the search bar is set to GONE, so it
            // also stops taking up layout space.
            if(notRobotIV.getVisibility() != View.VISIBLE)
            {
                notRobotTV.setVisibility(View.VISIBLE);
                notRobotIV.setVisibility(View.VISIBLE);
            }
            notRobotTV.setText(R.string.myself_no_login);
            mSearchView.setVisibility(View.GONE);
        }
        // The gradient background follows only the list being empty or not, whatever the sign-in
        // state.
        if (isFriendsEmpty)
        {
            blueGradientBgView.setVisibility(View.INVISIBLE);
        }
        else
        {
            blueGradientBgView.setVisibility(View.VISIBLE);
        }
    }
    
    // Stores the chosen robot in DataContainer; doAfterShow redraws on an update only while such a
    // selection exists.
    private void setSelectView(UserVo userVo)
    {
        DataContainer.getInstance().setSelectFriendVo(userVo);
    }

    // Starts an outgoing call to the robot when some network is connected; a null robot leaves the
    // screen as it is. The extras carry the robot's identity, area, logo id and calling-tool
    // choices to PCCallingSendActivity.
    private void sendCallingRequest(UserVo selectFriendVo)
    {
        boolean isNetworkAvailable = isNetworkAvailable(getActivity());
        if (isNetworkAvailable)
        {
            Intent intent = new Intent();
            intent.setClass(mainActivity,PCCallingSendActivity.class);
            Bundle bundle = new Bundle();
            if(selectFriendVo != null)
            {
                bundle.putString("friendSerialNumber",selectFriendVo.getRobotSerialNumber());
                bundle.putString("friendUsername",selectFriendVo.getUsername());
                bundle.putString("friendNickname",selectFriendVo.getNickname());
                bundle.putString("otherUserArea",selectFriendVo.getArea());
                bundle.putSerializable("friendLargeLogoId",selectFriendVo.getLargeLogoId());
                bundle.putBoolean("isSingleCalling",selectFriendVo.getIsSingleCalling());
                bundle.putString("callingTool", selectFriendVo.getCallingTool());
                bundle.putString("singleCallingTool", selectFriendVo.getSingleCallingTool());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
        else
        {
            // Uses the application context so the toast does not depend on the current activity.
            ToastUtils.show(getActivity().getApplicationContext(), R.string.common_message_network_error);
        }
    }

    // Reports true as soon as any network the ConnectivityManager lists is in the CONNECTED state.
    // Without a manager or any listed networks the result is false.
    public boolean isNetworkAvailable(Activity activity)
    {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
        {
            return false;
        }
        else
        {
            NetworkInfo[] netWorkInfo = connectivityManager.getAllNetworkInfo();
            if (netWorkInfo != null && netWorkInfo.length > 0)
            {
                for (int i = 0; i < netWorkInfo.length; i++)
                {
                    // Prints each network's state and type up to the first connected one, because
                    // the loop returns there.
                    System.out.println(i + "===状态===" + netWorkInfo[i].getState());
                    System.out.println(i + "===类型===" + netWorkInfo[i].getTypeName());
                    if (netWorkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Filter choices for the list; ROBOT_TAG_ALL is the only value assigned in this class.
    public enum ROBOT_TAG
    {
        ROBOT_TAG_ALL,ROBOT_TAG_MY,ROBOT_TAG_PUBLIC,ROBOT_TAG_FRIEND
    }

    // Card for one robot: label, model image, type text, admin badge and the call, control and
    // navigation buttons, all bound from a UserVo in setData.
    public class RobotViewHolder extends BaseViewHolder<UserVo>
    {
        private TextView robotSnTv;
        private TextView robotTpyeTv;
        private ImageView adminIconImageView;
        private ConstraintLayout bgLayout;
        private ImageView controlButton;
        private ImageView callingButton;
        private ImageView navigationButton;
        private ImageView robotImageView;

        public RobotViewHolder(ViewGroup parent)
        {
            // $ looks up the child views inside the inflated card layout.
            super(parent, R.layout.item_main_robot_card);
            bgLayout = $(R.id.robot_card_bg_layout);
            robotImageView = $(R.id.robot_model_imageView);
            robotSnTv = $(R.id.robot_sn_textView);
            navigationButton = $(R.id.robot_navigation_button);
            controlButton = $(R.id.robot_control_button);
            callingButton = $(R.id.robot_calling_button);
            adminIconImageView = $(R.id.robot_admin_icon_imageView);
            robotTpyeTv = $(R.id.robot_type_textView);
        }

        /**
         * Binds one robot to the card. Recycled holders bring state from a previous robot, so
         * every call sets background, colour, badge visibility, icon, buttons and click listeners
         * again. Label example: serial "A100" with nickname "Hall" gives "A100 (Hall)"; with an
         * empty serial it is "Hall".
         */
        @Override
        public void setData(final UserVo robotVo)
        {
            // 设置机器人SN和昵称
            if (StringUtils.isNotEmpty(robotVo.getNickname()))
            {
                if (StringUtils.isNotEmpty(robotVo.getRobotSerialNumber()))
                {
                    robotSnTv.setText(robotVo.getRobotSerialNumber() + " (" + robotVo.getNickname() + ")");
                }
                else
                {
                    robotSnTv.setText(robotVo.getNickname());
                }
            }
            else
            {
                robotSnTv.setText(robotVo.getRobotSerialNumber());
            }
            // Relation 1 or 2 gets the admin background and a badge: 1 the super-admin logo, 2 the
            // admin logo. Any other value hides the badge.
            if(robotVo.getAdminRelation() == 1 || robotVo.getAdminRelation() == 2)
            {
                bgLayout.setBackground(getResources().getDrawable(R.drawable.main_robot_card_admin_bg));
                adminIconImageView.setVisibility(View.VISIBLE);
                if(robotVo.getAdminRelation() == 1)
                {
                    adminIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.robot_super_admin_logo));
                }
                else
                {
                    adminIconImageView.setImageDrawable(getResources().getDrawable(R.drawable.robot_admin_logo));
                }
            }
            else
            {
                bgLayout.setBackground(getResources().getDrawable(R.drawable.main_robot_card_white_bg));
                adminIconImageView.setVisibility(View.INVISIBLE);
            }
            // An unbound robot is drawn in grey on the white background, which overrides the admin
            // background chosen above; the admin badge stays as set.
            if(robotVo.getIsBind())
            {
                robotSnTv.setTextColor(getResources().getColor(R.color.black));
            }
            else
            {
                robotSnTv.setTextColor(Color.parseColor("#C7C7C7"));
                bgLayout.setBackground(getResources().getDrawable(R.drawable.main_robot_card_white_bg));
            }
            // Runs before setupControlButtons; it fills in a missing model name, which is the type
            // text on the card and one of the fields filterRobot searches.
            setupRobotIcon(robotVo);
            // 控制按钮显示逻辑和事件
            setupControlButtons(robotVo);
            // Tapping the card body opens the robot's settings screen, keyed by its username.
            bgLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectFriendUsername", robotVo.getUsername());
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), PCRobotConfigActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });
        }

        private void setupControlButtons(final UserVo robotVo)
        {
            // All three buttons are first set to GONE, so each later rule only turns buttons on,
            // except the C-model rule that turns control off again. Control shows for bound admins
            // (relation 1 or 2) unless the model starts with S2, and navigation shows for them
            // when navigateType is above 0.
            navigationButton.setVisibility(View.GONE);
            controlButton.setVisibility(View.GONE);
            callingButton.setVisibility(View.GONE);

            // 判断控制按钮显示
            if ((robotVo.getAdminRelation() == 1 || robotVo.getAdminRelation() == 2) && robotVo.getIsBind())
            {
                if (!robotVo.getRobotModel().startsWith("S2"))
                {
                    controlButton.setVisibility(View.VISIBLE);
                }
                if (robotVo.getNavigateType() > 0)
                {
                    navigationButton.setVisibility(View.VISIBLE);
                }
            }
            // S2 models always get the navigation button, whether or not they are bound or the
            // user is an admin.
            if (robotVo.getRobotModel().startsWith("S2"))
            {
                navigationButton.setVisibility(View.VISIBLE);
            }

            // 判断呼叫按钮显示
            if (robotVo.getIsBind() && !robotVo.getRobotModel().startsWith("W"))
            {
                // Calling shows for bound robots whose model does not start with W.
                callingButton.setVisibility(View.VISIBLE);
            }
            // Models starting with C lose the control button and show the clean icon on the call
            // button. Example: a bound admin C2 robot with navigateType 0 ends with only the call
            // button, which opens the cleaning screen.
            if(robotVo.getRobotModel().startsWith("C"))
            {
                controlButton.setVisibility(View.GONE);
                callingButton.setImageDrawable(getResources().getDrawable(R.drawable.robot_clean));
            }
            
            else
            {
                callingButton.setImageDrawable(getResources().getDrawable(R.drawable.robot_button_video_n));
            }
            // The call button's action depends on the model prefix: S2 opens the IP camera list, C
            // opens the cleaning screen with the robot as JSON, and any other model starts a video
            // call.
            callingButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(robotVo.getRobotModel().startsWith("S2"))
                    {
                        goIpCameraListActivity(robotVo);
                    }
                    else if(robotVo.getRobotModel().startsWith("C"))
                    {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PCCleanRobotActivity.class);
                        intent.putExtra("robotVo", JsonUtils.objectToJson(robotVo));
                        startActivity(intent);
                    }
                    else {
                        sendCallingRequest(robotVo);
                    }
                }
            });
            
            // Sends the robot both as single fields and as a full JSON copy to the local control
            // screen.
            controlButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    bundle.putString("selectFriendUsername", robotVo.getUsername());
                    bundle.putString("robotModel", robotVo.getRobotModel());
                    bundle.putString("serialNumber", robotVo.getRobotSerialNumber());
                    bundle.putString("selectedRobotJson", JsonUtils.objectToJson(robotVo));

                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), PCRobotLocalControlActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });
            
            // Navigation gets the robot's username, serial number and JSON form.
            navigationButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PCNavigationActivity.class);
                    intent.putExtra("robotUsername", robotVo.getUsername());
                    intent.putExtra("serialNumber", robotVo.getRobotSerialNumber());
                    intent.putExtra("robotVo", JsonUtils.objectToJson(robotVo));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            });
            
        }
        
        /**
         * Picks the model image from the first matching prefix in the chain and defaults to the T1
         * image. The bound and unbound branches load the same drawable. If the robot has no model
         * name, the type text is derived from the same prefixes.
         */
        private void setupRobotIcon(UserVo robotVo)
        {
            int imageResourceId = R.drawable.robot_model_t1_n;
            String robotModel = robotVo.getRobotModel();
            // P1, P2 and U models share the P1 image.
            if (robotVo.getRobotModel().startsWith("P1") || robotVo.getRobotModel().startsWith("P2") || robotVo.getRobotModel().startsWith("U"))
            {
                if(robotVo.getIsBind())
                {
                    imageResourceId = R.drawable.robot_model_p1_n;
                }
                else
                {
                    imageResourceId = R.drawable.robot_model_p1_n;
                }
            }
            else if(robotVo.getRobotModel().startsWith("P3"))
            {
                if(robotVo.getIsBind())
                {
                    imageResourceId = R.drawable.robot_model_p3_n;
                }
                else
                {
                    imageResourceId = R.drawable.robot_model_p3_n;
                }
            }
            else if(robotVo.getRobotModel().startsWith("X1"))
            {
                if(robotVo.getIsBind())
                {
                    imageResourceId = R.drawable.robot_model_x1_n;
                }
                else
                {
                    imageResourceId = R.drawable.robot_model_x1_n;
                }
            }
            else if(robotVo.getRobotModel().startsWith("X2"))
            {
                if(robotVo.getIsBind())
                {
                    imageResourceId = R.drawable.robot_model_x2_n;
                }
                else
                {
                    imageResourceId = R.drawable.robot_model_x2_n;
                }
            }
            else if(robotVo.getRobotModel().startsWith("X3"))
            {
                if(robotVo.getIsBind())
                {
                    imageResourceId = R.drawable.robot_model_x3_n;
                }
                else
                {
                    imageResourceId = R.drawable.robot_model_x3_n;
                }
            }
            else if(robotVo.getRobotModel().startsWith("W1"))
            {
                if(robotVo.getIsBind())
                {
                    imageResourceId = R.drawable.robot_model_w1_n;
                }
                else
                {
                    imageResourceId = R.drawable.robot_model_w1_n;
                }
          }
            else if(robotVo.getRobotModel().startsWith("W2"))
            {
                if(robotVo.getIsBind())
                {
                    imageResourceId = R.drawable.robot_model_w2_n;
                }
                else
                {
                    imageResourceId = R.drawable.robot_model_w2_n;
                }
          }
            else if(robotVo.getRobotModel().startsWith("T1"))
            {
                if(robotVo.getIsBind())
                {
                    imageResourceId = R.drawable.robot_model_t1_n;
                }
                else
                {
                    imageResourceId = R.drawable.robot_model_t1_n;
                }
            }
            else if(robotVo.getRobotModel().startsWith("T2"))
            {
                if(robotVo.getIsBind())
                {
                    imageResourceId = R.drawable.robot_model_t2_n;
                }
                else
                {
                    imageResourceId = R.drawable.robot_model_t2_n;
                }
            }
            else if(robotVo.getRobotModel().startsWith("S2"))
            {
                if(robotVo.getIsBind())
                {
                    imageResourceId = R.drawable.robot_model_s2_n;
                }
                else
                {
                    imageResourceId = R.drawable.robot_model_s2_n;
                }
            }
            else if(robotVo.getRobotModel().startsWith("S3"))
            {
                if(robotVo.getIsBind())
                {
                    imageResourceId = R.drawable.robot_model_s3_n;
                }
                else
                {
                    imageResourceId = R.drawable.robot_model_s3_n;
                }
            }
            else if(robotVo.getRobotModel().startsWith("C2"))
            {
                if(robotVo.getIsBind())
                {
                    imageResourceId = R.drawable.robot_model_c2_n;
                }
                else
                {
                    imageResourceId = R.drawable.robot_model_c2_n;
                }
            }
            // Set for every robot, so a recycled card never keeps the previous robot's image.
            robotImageView.setImageDrawable(getResources().getDrawable(imageResourceId));
            // Only an empty model name is replaced. Example: model "W2..." with no name gets the
            // logistics type string, and an unlisted prefix keeps the reception default.
            if(StringUtils.isEmpty(robotVo.getRobotModelName()))
            {
                int robotTypeResourceId = R.string.robot_type_reception;
                if(robotModel.startsWith("T1") || robotModel.startsWith("T2"))
                {
                    robotTypeResourceId = R.string.robot_type_educational;
                }
                else if (robotModel.startsWith("P1") || robotModel.startsWith("P2") || robotModel.startsWith("U"))
                {
                    robotTypeResourceId = R.string.robot_type_stand_in;
                }
                else if(robotModel.startsWith("P3") || robotModel.startsWith("X1") || robotModel.startsWith("X2") || robotModel.startsWith("X3"))
                {
                    robotTypeResourceId = R.string.robot_type_reception;
                }
                else if(robotModel.startsWith("W1") || robotModel.startsWith("W2"))
                {
                    robotTypeResourceId = R.string.robot_type_logistics;
                }
                else if(robotModel.startsWith("S2") || robotModel.startsWith("S3"))
                {
                    robotTypeResourceId = R.string.robot_type_security;
                }
                else if(robotModel.startsWith("C2"))
                {
                    robotTypeResourceId = R.string.robot_type_clean;
                }
                
                // The derived name is written onto the robot object, so later binds of the same
                // object skip this step and keyword search can match the shown type text.
                robotVo.setRobotModelName(getString(robotTypeResourceId));
            }
           robotTpyeTv.setText(robotVo.getRobotModelName());
        }
    }

    // Opens the login screen, sliding it in from the top.
    private void goLoginAvtivity()
    {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PCLoginActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_alpha_out);
    }
    
    // A result with request code 10 runs the camera and storage permission request again.
    @Override
    public void onActivityResultCode(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10)
        {
            permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
        }
    }
    
    // Called by the host activity once this fragment has registered itself; passes the system's
    // permission answer to permissionHelper, which then calls one of the callbacks below.
    @Override
    public void requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);  
    }
    
    // 操作被授权的回调
    @Override
    public void onPermissionGranted(@NonNull String[] permissions)
    {
        // Opens the QR capture screen with an empty scan username once every requested permission
        // is granted.
        Intent intent = new Intent(getActivity(), PCCaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("qrcodeScanUsername", "");

        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    // 只要有其中一个操作没有被授权的回调
    @Override
    public void onPermissionDeclined(@NonNull String[] permissionsName)
    {
        // Builds the message as the general hint, a blank line, then one line for each declined
        // permission that is camera or storage; other names add nothing.
        String message = getString(R.string.common_not_permission_hint) + "\n\n";
        if (permissionsName != null && permissionsName.length > 0)
        {
            for (String permission : permissionsName)
            {
                if (permission.equals(Manifest.permission.CAMERA))
                {
                    message += getString(R.string.permission_name_camera) + "\n";
                }
                else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    message += getString(R.string.permission_name_write_external_storage) + "\n";
                }
            }
        }
        // getAlertDialog receives the helper as well as the message.
        getAlertDialog(permissionHelper, message);
    }

    // 某些操作被预先授权的回调，无论是否支持预先授权
    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName)
    {
        // Opens the capture screen in the same way as onPermissionGranted.
        Intent intent = new Intent(getActivity(), PCCaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("qrcodeScanUsername", "");

        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    // Android版本在Android M以上才有动态权限，如果在Android M以下会回调此方法
    @Override
    public void onNoPermissionNeeded()
    {
    }

    // 某些操作需要给用户解释，但当勾选了不再提示并且某些操作被禁止向用户请求权限时的回调
    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName)
    {
        // The message always names the storage permission, whichever permission name is passed in.
        String message = getString(R.string.common_not_permission_hint) + "\n\n";
        message += getString(R.string.permission_name_write_external_storage);
        getAlertDialog(permissionHelper, message);
    }

    // 当某些操作被真正被拒绝的回调
    @Override
    public void onPermissionReallyDeclined(@NonNull String[] permissionsName)
    {
        // Builds the same message as onPermissionDeclined.
        String message = getString(R.string.common_not_permission_hint) + "\n\n";
        if (permissionsName != null && permissionsName.length > 0)
        {
            for (String permission : permissionsName)
            {
                if (permission.equals(Manifest.permission.CAMERA))
                {
                    message += getString(R.string.permission_name_camera) + "\n";
                }
                else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    message += getString(R.string.permission_name_write_external_storage) + "\n";
                }
            }
        }
        getAlertDialog(permissionHelper, message);
    }

    // Adapter whose rows are all RobotViewHolder cards; reloadTableView fills it with clear and
    // addAll.
    public class RobotAdapter extends RecyclerArrayAdapter<UserVo>
    {
        public RobotAdapter(Context context)
        {
            super(context);
        }

        /**
         * The view type is ignored because every row uses the same card.
         */
        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new RobotViewHolder(parent);
        }
    }
    
    // With POSTING mode the handler runs on the thread that posted the event, so the view work is
    // moved to the UI thread. Events arrive only while the fragment is registered.
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(FriendUpdateEvent friendUpdateEvent)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                doAfterShow();
            }
        });
    }

    // Opens the IP camera list for an S2 robot and passes the robot and the current list, both as
    // JSON.
    private void goIpCameraListActivity(UserVo userVo)
    {
        Intent intent = new Intent();
        intent.setClass(mContext, IpCameraListActivity.class);
        // The extra key is UserVo's simple class name.
        intent.putExtra(UserVo.class.getSimpleName(), JsonUtils.objectToJson(userVo));
        // The list extra is left out when friendList is null, so the receiving screen must handle
        // its absence.
        if (friendList != null)
        {
            intent.putExtra("UserVoList", JsonUtils.objectToJson(friendList));
        }
        mContext.startActivity(intent);
    }
}
