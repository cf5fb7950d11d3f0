/*
 * Shows the robot's indoor map inside its host activity and lets the user drive navigation from
 * it: cruise, charge, relocate, stop, pause and resume. When its view is created it registers on
 * EventBus, reads the robot username from its arguments, builds the map view, asks the robot
 * service to push navigation info to this client and fetches map data. On view destruction it
 * unregisters and asks the service to stop pushing. Pushed robot events arrive on the main thread
 * and become map updates and messages in a bottom state popup. The charge, relocate, stop, pause
 * and resume handlers first check that a map and robot info exist before starting a background
 * task.
 */
package cn.zenrerio.padbotremote.robot.navigate.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.event.ArrivedPositionEvent;
import cn.zenrerio.padbotremote.event.OnFontBlockEvent;
import cn.zenrerio.padbotremote.event.OnLocateStateEvent;
import cn.zenrerio.padbotremote.event.OnNavigateFailEvent;
import cn.zenrerio.padbotremote.event.OnNavigateSuccessEvent;
import cn.zenrerio.padbotremote.event.OnReceivePathEvent;
import cn.zenrerio.padbotremote.event.OnRobotNetworkStateEvent;
import cn.zenrerio.padbotremote.event.OnRobotPowerEvent;
import cn.zenrerio.padbotremote.event.OnStartCruiseFailEvent;
import cn.zenrerio.padbotremote.event.OnTargetPointBlockEvent;
import cn.zenrerio.padbotremote.event.OnTargetPointChangeEvent;
import cn.zenrerio.padbotremote.event.OnToTargetPointEvent;
import cn.zenrerio.padbotremote.event.UpdatePositionEvent;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraListActivity;
import cn.zenrerio.padbotremote.robot.navigate.common.NavigateConstants;
import cn.zenrerio.padbotremote.robot.navigate.event.OnMapSwitchEvent;
import cn.zenrerio.padbotremote.robot.navigate.event.OnSaveTargetPointEvent;
import cn.zenrerio.padbotremote.robot.navigate.robotpush.IRobotPush;
import cn.zenrerio.padbotremote.robot.navigate.utils.CruisePointDataUtils;
import cn.zenrerio.padbotremote.robot.navigate.view.MapView;
import cn.zenrerio.padbotremote.robot.view.PRNavigationStatePopup;
import cn.zenrerio.padbotremote.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings({"FieldCanBeLocal", "deprecation"})
public class NavigateForIpCameraFragment extends NavigateFragment implements View.OnClickListener {

    // ROBOT_USERNAME_KEY is the argument key written by getInstance and read back by initData; TAG
    // is shared by the Log helper and the LogUtil calls.
    private static final String ROBOT_USERNAME_KEY = "robotUserName", TAG = "_navigate_";
    private TextView noMapHintTV, mMapNameTv;
    private RelativeLayout mapLayout;
    // Filled and emptied through registerPushListener and unReigsterPushListener; the list only
    // exists once onCreateView has run, so calls made earlier are ignored.
    private List<IRobotPush> pushListener;
    // Used by every showState and showStateShort variant; created at the end of onCreateView and
    // dismissed in onDestroyView.
    private PRNavigationStatePopup statePopup;
    private IpCameraListActivity activity;
    // Distance of the state popup above the bottom edge: 80 dp converted to pixels in initData, so
    // at a density of 2.0 it is 160 px.
    private int offsetPx;
    private View view;
    private boolean isFirstIn = true;
    // Defaults to true and is only read and written through the overridden getIsTargetPointUpdate
    // and setTargetPointUpdate.
    private boolean isTargetPointUpdate = true;

    // Logs at info level under TAG; Java keeps methods and types in separate namespaces, so
    // Log(...) calls this method while Log.i calls android.util.Log.
    private void Log(String msg) {
        Log.i(TAG, msg);
    }

    public void isFirstIn(boolean isFirstIn) {
        this.isFirstIn = isFirstIn;
    }

    public void isShowRobotPosition(boolean isShow) {
        if (mMapView != null) {
            mMapView.setIsDrawCurrentPosition(isShow);
        }
    }

    public void clearPositionAndPath() {
        if (mMapView != null) {
            mMapView.clearPositionAndPath();
        }
    }

    public void recoverPositionAndPath() {
        if (mMapView != null) {
            mMapView.recoverPositionAndPath();
        }
    }

    /**
     * 获取巡航fragment实例
     *
     * @param robotUserName 当前机器人的用户名
     * @return 巡航fragment
     */
    public static NavigateForIpCameraFragment getInstance(String robotUserName) {
        // The username goes into the argument bundle, which the framework keeps if the fragment is
        // recreated; initData reads it back under the same key.
        NavigateForIpCameraFragment fragment = new NavigateForIpCameraFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ROBOT_USERNAME_KEY, robotUserName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView()");
        // Paired with the unregister call in onDestroyView, so the event handlers below only run
        // while the view exists.
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.fragment_ip_camera_navigate_cruise, container, false);
        // The host activity must be an IpCameraListActivity or this cast throws
        // ClassCastException; it supplies a string in onClickLocateMapButton.
        activity = (IpCameraListActivity) getActivity();
        pushListener = new ArrayList<>();
        // initData must come before startConnect and fetchData because it sets robotUsername,
        // which both use; initView must come before anything that draws on mMapView.
        initData();
        initView();
        startConnect();
        fetchData(true);
        // The popup is built last; a showState or showStateShort call made before this line hits a
        // null popup, and the resulting exception is caught and logged.
        statePopup = new PRNavigationStatePopup(getActivity());
        return view;
    }

    private void initView() {
        mapLayout = (RelativeLayout) view.findViewById(R.id.navigation_map_layout);
        mMapView = (MapView) view.findViewById(R.id.navigation_map_iv);
        // The listener is attached before setup(), the navigate mode is set after it, and touches
        // on the map are handled by this fragment.
        mMapView.setMapViewListener(mapViewListener);
        mMapView.setup();
        mMapView.setMapViewMode(NavigateConstants.MapViewMode.NAVIGATE);
        mMapView.setOnTouchListener(this);
        noMapHintTV = (TextView) view.findViewById(R.id.navigation_no_map_hint_tv);
        mMapNameTv = (TextView) view.findViewById(R.id.map_name_tv);
        mMapNameTv.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            robotUsername = bundle.getString(ROBOT_USERNAME_KEY);
        }

        // Converts 80 dp for the current display density; see offsetPx.
        offsetPx = UnitConversion.dip2px(getActivity(), 80);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d(TAG, "onConfigurationChanged()，mOrientation=" + newConfig.orientation);
        closePointEditPopupWindow();
        // Built through the ViewGroup.LayoutParams constructor, which copies only width and
        // height, so every margin starts at zero and gravity is unset; each branch then sets only
        // the margins it needs.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mMapNameTv.getLayoutParams());
        layoutParams.rightMargin = UiUtils.dp2px(getActivity(), 5);
        // Portrait pins the map name top-right, 5 dp from the top and right, with 7 dp padding and
        // a background; landscape pins it bottom-left, 66 dp from the left, with 2 dp padding and
        // no background on the name or the map layout.
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            mapLayout.setBackgroundResource(R.drawable.navigation_map_repeat_bg);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.topMargin = UiUtils.dp2px(getActivity(), 5);
            int mapNamePadding = UiUtils.dp2px(getActivity(), 7);
            mMapNameTv.setPadding(mapNamePadding, mapNamePadding, mapNamePadding, mapNamePadding);
            mMapNameTv.setBackgroundResource(R.drawable.bg_navigation_mapname_unable);
        } else {
            mapLayout.setBackgroundResource(0);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.bottomMargin = UiUtils.dp2px(getActivity(), 0);
            layoutParams.leftMargin = UiUtils.dp2px(getActivity(), 66);
            int mapNamePadding = UiUtils.dp2px(getActivity(), 2);
            mMapNameTv.setPadding(mapNamePadding, mapNamePadding, mapNamePadding, mapNamePadding);
            mMapNameTv.setBackgroundResource(0);
        }
        mMapNameTv.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages, such as the delayed one queued by showStateShort, so none is
        // handled after the view is gone.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (statePopup != null) {
            statePopup.dismiss();
        }

        EventBus.getDefault().unregister(this);

        // Counterpart of startConnect: tells the robot service to stop pushing navigation info to
        // this client.
        new StopReceiveNavigationInfoAsyncTask(robotUsername).executeTask();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On show, position drawing resumes and data is fetched with false (creation passes true)
        // before the visibility flags are reset; on hide, drawing stops, the map view is hidden
        // and the edit popup closed.
        if (!hidden) {
            Log("cruise fragment显示页面");
            mMapView.setIsDrawCurrentPosition(true);
            fetchData(false);
            isVisible = true;
            isStopState = false;
        } else {
            Log("cruise fragment 隐藏页面");
            mMapView.setIsDrawCurrentPosition(false);
            mMapView.selfsetVisibility(View.GONE, false);
            //关闭弹窗提示框
            closePointEditPopupWindow();
            isVisible = false;
        }
    }

    /**
     * 显示地图
     *
     * @param bitmap 地图图片
     */
    @Override
    public void displayMap(Bitmap bitmap) {
        // A null bitmap means no map: isHasMap goes false, which makes the charge, relocate, stop,
        // pause and resume handlers show the no-map message and return.
        if (bitmap == null) {
            isHasMap = false;
            mMapView.selfsetVisibility(View.GONE, false);
            noMapHintTV.setVisibility(View.VISIBLE);
            mMapNameTv.setVisibility(View.GONE);
        } else {
            isHasMap = true;
            showMapNormal(bitmap);
            mMapView.selfsetVisibility(View.VISIBLE, true);
            noMapHintTV.setVisibility(View.GONE);
            mMapNameTv.setVisibility(View.VISIBLE);
            if (bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
    }

    private void showMapNormal(Bitmap bitmap) {
        mMapView.setMapBitmap(bitmap);
        mMapView.setMapCenter();
    }

    /**
     * 显示目标点的相关图标
     */
    @Override
    public void showTargetPointViews() {
        // Replaces targetPointVoList with the default map's points from DataContainer, then hands
        // that list to the map view before redrawing.
        List<IndoorMapVo> mapVoList = DataContainer.getInstance().getIndoorMapVoList();
        targetPointVoList = DataContainer.getInstance().getDefaultMapTargetPointVoList(mapVoList);
        mMapView.setTargetPointVoList(targetPointVoList);
        mMapView.drawTargetPointViews();
    }

    /**
     * 更新目标点信息
     *
     * @param targetPointVo 待更新的目标点
     */
    public void updateTargetPoint(RobotTargetPointVo targetPointVo) {
        // Replaces a stored point that has the same id: the loop keeps the last match, only that
        // entry is removed, the new point is appended and the list is sorted by the points'
        // natural order. Requires targetPointVoList to be non-null and every stored id non-null.
        // Example: stored A, B plus a saved B with new data gives A and the new B after sorting.
        RobotTargetPointVo deletePoint = null;
        if (targetPointVoList != null && !targetPointVoList.isEmpty()) {
            for (RobotTargetPointVo vo : targetPointVoList) {
                if (vo.getId().equals(targetPointVo.getId())) {
                    deletePoint = vo;
                }
            }
        }
        if (deletePoint != null) {
            targetPointVoList.remove(deletePoint);
        }
        targetPointVoList.add(targetPointVo);
        Collections.sort(targetPointVoList);
        // Redrawing goes through showTargetPointViews, which reassigns targetPointVoList from
        // DataContainer.
        showTargetPointViews();
    }

    public void removeCurrentPoint() {
        // Removes only the robot's current position marker; paths and target points stay.
        mMapView.removeCurrentPosition();
    }

    @Override
    public void showRestrict() {

    }

    /**
     * 显示机器人真实运动路径
     *
     * @param coords 地图路径的网格坐标
     */
    @Override
    public void showRealPath(int[][] coords) {
        mMapView.drawPath(coords);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 绕圈点击事件
     */
    public void onClickCruiseCircleButton() {
        // The cruise handlers clear isStopState and call startCruise with true for circling or
        // false for a single pass; unlike charge or stop, they make no map or username check here.
        isStopState = false;
        startCruise(robotSerialNumber, true);
    }

    /**
     * 单次点击事件
     */
    public void onClickCruiseOnceButton() {
        isStopState = false;
        startCruise(robotSerialNumber, false);
    }

    /**
     * 续航点击事件
     */
    public void onClickResumeCruiseButton() {
        isStopState = false;
        resumeCruise(robotSerialNumber);
    }

    /**
     * 充电点击事件
     */
    public void onClickChargeButton() {
        //判断地图库中是否包含有地图
        if (!isHasMap) {
            showStateShort(R.string.navigate_no_map);
            return;
        }
        //判断机器人用户名是否有效
        if (StringUtils.isEmpty(robotUsername)) {
            showStateShort(R.string.navigate_get_robot_info_failed);
            return;
        }

        //当前支持跨层导航的话，从所有地图中搜索充电点，不支持跨层导航的话，只从默认地图中充电点
        if (mSupportCrossFloor) {
            //从所有地图中搜索充电点
            RobotTargetPointVo chargePointVo = CruisePointDataUtils.getChargePointFromAllMap();
            if (chargePointVo == null) {
                showStateShort(R.string.navigation_no_charge_point);
                return;
            }
        } else {
            //获取默认地图的充电点
            RobotTargetPointVo chargePointVo = CruisePointDataUtils.getChargePointFromDefaultMap();
            if (chargePointVo == null) {
                showStateShort(R.string.navigation_no_charge_point_in_current_map);
                return;
            }
        }
        new ControlRobotChargeAsyncTask(robotUsername, this).executeTask();
        // isStopState is cleared only after the task starts, so a failed check leaves it
        // unchanged.
        isStopState = false;
    }


    /**
     * 定位地图点击事件
     */
    public void onClickLocateMapButton() {
        //判断是否满足重定位的条件
        if (!isAllowRelocate(true)) {
            showStateShort(R.string.navigate_no_map);
            return;
        }
        //判断机器人信息是否存在
        if (mRobotVo == null) {
            showStateShort(R.string.navigate_get_robot_info_failed);
            return;
        }
        // mRobotVo is checked above, since isAllowRelocate checks only isHasMap. For SLAMTEC
        // the map view is put into locating mode and no request is sent. Other types send a
        // location request straight away.
        if (mRobotVo.getNavigateType() == NavigateConstants.NavigateType.SLAMTEC.ordinal()) {
            mMapView.setLocating(true);
            showState(R.string.navigate_appoint_locate_robot);
        } else {
            //点击重新定位后，界面上显示：“机器人定位中”提示信息
            showState(activity.getString(R.string.navigate_robot_locating));
            new NavigateFragment.ControlRobotLocationAsyncTask(robotUsername, robotSerialNumber, null).executeTask();
        }
        // Cleared only after one of the two branches ran; either failed check returns first.
        isStopState = false;
    }

    /**
     * 刷新地图
     */
    public void onClickRefreshMapButton() {
        // Data is fetched before the push request is sent again.
        fetchData(true);
        startConnect();
    }

    /**
     * 停止导航点击事件
     */
    public void onClickStopNavigation() {

        //判断当前是否有地图
        if (!isHasMap) {
            showStateShort(R.string.navigate_no_map);
            return;
        }

        if (StringUtils.isEmpty(robotUsername)) {
            showStateShort(R.string.navigate_get_robot_info_failed);
            return;
        }

        // Set only after both checks pass; the target and path drawn on the map are removed right
        // away, before the robot confirms the stop.
        isStopState = true;

        //删除目标当前位置、路径删除
        mMapView.deleteTargetPositionAndPath();

        showState(getString(R.string.map_stoping));
        // Stop sends the username, while pause and resume send mRobotVo.getUserId(), which is why
        // those two check mRobotVo instead.
        new NavigateFragment.ControlRobotStopNavigateAsyncTask(robotUsername, this).executeTask();
    }

    /**
     * 暂停导航点击方法
     */

    public void onClickPauseNavigation() {
        //判断当前地图是否存在
        if (!isHasMap) {
            showStateShort(R.string.navigate_no_map);
            return;
        }

        //判断机器人信息是否存在
        if (mRobotVo == null) {
            showStateShort(R.string.navigate_get_robot_info_failed);
            return;
        }
        // Uses showState, so the pausing message stays until another state replaces or dismisses
        // it.
        showState(getString(R.string.navigate_pausing));

        new NavigateFragment.PauseNavigateAsyncTask(mRobotVo.getUserId(), this).executeTask();

    }

    /**
     * 点击了恢复导航的事件
     */

    public void onClickResumeNavigation() {
        //判断当前地图是否存在
        if (!isHasMap) {
            showStateShort(R.string.navigate_no_map);
            return;
        }

        //判断机器人信息是否存在
        if (mRobotVo == null) {
            showStateShort(R.string.navigate_get_robot_info_failed);
            return;
        }

        // The resuming message likewise stays until replaced or dismissed.
        showState(getString(R.string.navigate_resuming));

        new NavigateFragment.ResumeNavigateAsyncTask(mRobotVo.getUserId(), this).executeTask();
    }


    /**
     * 是否允许点击重定位
     *
     * @param callEvent true:点击重定位的时候调用，false：其他情况调用
     * @return true：允许，false：不允许
     */


    private boolean isAllowRelocate(boolean callEvent) {
        // callEvent is not read; the result is just isHasMap, so relocating is allowed exactly
        // when a map is shown.
        boolean result = isHasMap;

        return result;
    }

    /**
     * 获取ui的展示状态
     *
     * @return true:显示, false:不显示
     */

    private boolean getShowUi() {
        // isVisible is kept in step with fragment visibility by onHiddenChanged.
        return isVisible;
    }

    public void registerPushListener(IRobotPush iRobotPush) {
        // Duplicates are allowed since the list is an ArrayList, and remove takes out only the
        // first equal entry.
        if (null != pushListener) {
            pushListener.add(iRobotPush);
        }
    }

    public void unReigsterPushListener(IRobotPush iRobotPush) {
        if (null != pushListener) {
            pushListener.remove(iRobotPush);
        }
    }

    /**
     * 显示状态栏
     *
     * @param resId 显示的资源Id
     */
    @Override
    public void showState(int resId) {
        // Shows a message anchored to the bottom of the fragment's root view and raised by
        // offsetPx, with no auto-dismiss; any exception, including one from a null popup, is
        // logged and not rethrown.
        try {
            statePopup.setState(resId);
            statePopup.showAtLocation(getView(), Gravity.BOTTOM, 0, offsetPx);
        } catch (Exception e) {
            Log("show state error:" + e.getMessage());
        }
    }

    @Override
    public void showState(String string) {
        try {
            statePopup.setState(string);
            statePopup.showAtLocation(getView(), Gravity.BOTTOM, 0, offsetPx);
        } catch (Exception e) {
            Log("show state error:" + e.getMessage());
        }
    }

    @Override
    public void dismissState() {
        // Null-checked, unlike the show methods, so it can run before the popup exists.
        if (null != statePopup) {
            statePopup.dismiss();
        }
    }

    @Override
    protected void updateMapNameTv(String mapName) {
        // Assumes initView has run, since mMapNameTv is not null-checked.
        mMapNameTv.setText(mapName);
    }

    @Override
    public void showStateShort(int resID) {
        try {
            statePopup.setState(resID);
            statePopup.showAtLocation(getView(), Gravity.BOTTOM, 0, offsetPx);
            // After the message is shown, message 11 is queued on handler with a 2000 ms delay; if
            // handler was nulled in onDestroyView the exception is caught and logged, with the
            // popup already shown.
            handler.sendEmptyMessageDelayed(11, 2000);
        } catch (Exception e) {
            Log("show state error:" + e.getMessage());
        }
    }

    @Override
    public void showStateShort(String msg) {
        try {
            statePopup.setState(msg);
            statePopup.showAtLocation(getView(), Gravity.BOTTOM, 0, offsetPx);
            handler.sendEmptyMessageDelayed(11, 2000);
        } catch (Exception e) {
            Log("show state error:" + e.getMessage());
        }
    }

    public void startConnect() {
        // Runs in the background with only the username copied into the task, so it holds no
        // reference to this fragment.
        new StartReceiveNavigationInfoAsyncTask(robotUsername).executeTask();
    }

    @Override
    public void setTargetPointUpdate(boolean isUpdate) {
        isTargetPointUpdate = isUpdate;
    }

    @Override
    public boolean getIsTargetPointUpdate() {
        return isTargetPointUpdate;
    }


    private static class StartReceiveNavigationInfoAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {

        private String robotUsername;

        public StartReceiveNavigationInfoAsyncTask(String robotUsername) {
            this.robotUsername = robotUsername;
        }

        @Override
        protected HandleResult doInBackground(Void... params) {
            // The client id is read from WebSyncService when the task runs, not when it is
            // created.
            String clientId = WebSyncService.getClientId();
            HandleResult result = RobotService.getInstance().startPushNavigationInfoToAdmin(this.robotUsername, clientId);
            return result;
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            // Only message code 10000 is logged as success; a null result or any other code is
            // logged as failure, and nothing else reacts to the outcome.
            if (result != null && result.getMessageCode() == 10000) {
                Log.d("navigate", "告诉机器人推送消息给自己成功");
            } else {
                Log.d("navigate", "告诉机器人推送消息给自己失败");
            }
        }
    }

    private static class StopReceiveNavigationInfoAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {

        private String robotUsername;

        public StopReceiveNavigationInfoAsyncTask(String robotUsername) {
            this.robotUsername = robotUsername;
        }

        @Override
        protected HandleResult doInBackground(Void... params) {
            // Uses the same client id source as the start task so the service can match the stop
            // to the earlier start.
            String clientId = WebSyncService.getClientId();
            HandleResult result = RobotService.getInstance().stopPushNavigationInfoToAdmin(this.robotUsername, clientId);
            return result;
        }

        @Override
        protected void onPostExecute(HandleResult result) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdatePositionEvent updatePositionEvent) {
        // Every handler here runs on the main thread, so map and popup calls need no extra thread
        // switch.
        receivePosition(updatePositionEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArrivedPositionEvent arrivedPositionEvent) {
        onArrivedTargetPoint(arrivedPositionEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnTargetPointBlockEvent onTargetPointBlockEvent) {
        if (null != onTargetPointBlockEvent) {
            // Shown briefly, with the point's name placed between the prefix and the occlusion
            // string.
            showStateShort(getString(R.string.navigate_target_point_prefix) + onTargetPointBlockEvent.getName() + getString(R.string.navigate_occlusion));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnFontBlockEvent onFontBlockEvent) {
        if (null != onFontBlockEvent) {
            showStateShort(getString(R.string.navigate_front_block));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnToTargetPointEvent onToTargetPointEvent) {
        if (null != onToTargetPointEvent) {
            // Uses showState, so the navigating message stays until replaced; the point name is
            // also passed to goingToTargetPoint.
            showState(getString(R.string.navigate_navigating_to_point) + onToTargetPointEvent.getName());
            goingToTargetPoint(onToTargetPointEvent.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnTargetPointChangeEvent onTargetPointChangeEvent) {
        onTargetPointChange();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnLocateStateEvent locateStateEvent) {
        // States 2 and 4 show a brief failure, 1 a lasting locating message and 0 a brief success;
        // any other value shows nothing.
        switch (locateStateEvent.getState()) {
            case 2:
            case 4:
                showStateShort(getString(R.string.navigate_robot_locate_fail));
                break;
            case 1:
                showState(getString(R.string.navigate_robot_locating));
                break;
            case 0:
                showStateShort(getString(R.string.navigate_locate_successful));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnNavigateFailEvent onNavigateFailEvent) {
        // The generic failure text is shown only when the event has no message;
        // onNavigateUnsuccessfully runs in every case, even for a null event.
        if (null != onNavigateFailEvent && null == onNavigateFailEvent.getMessage()) {
            showStateShort(getString(R.string.navigate_common_navigate_fail));
        }
        onNavigateUnsuccessfully();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnStartCruiseFailEvent onStartCruiseFailEvent) {
        if (null != onStartCruiseFailEvent) {
            // The reason is shown briefly, and the current position marker is removed whether or
            // not the event is null.
            showStateShort(onStartCruiseFailEvent.getReason());
        }
        mMapView.removeCurrentPosition();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnReceivePathEvent onReceivePathEvent) {
        // The event must be non-null, since getGridCoords is called without a check.
        onReceivedPath(onReceivePathEvent.getGridCoords());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnNavigateSuccessEvent onNavigateSuccessEvent) {
        if (null != onNavigateSuccessEvent) {
            // The event's own message is shown briefly, and onNavigateSuccess runs afterwards even
            // when the event is null.
            showStateShort(onNavigateSuccessEvent.getMessage());
        }
        onNavigateSuccess();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnRobotNetworkStateEvent onRobotNetworkStateEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnSaveTargetPointEvent onSaveTargetPointEvent) {
        if (null != onSaveTargetPointEvent) {
            // Feeds a saved point into updateTargetPoint, which replaces any point with the same
            // id and redraws.
            updateTargetPoint(onSaveTargetPointEvent.getTargetPointVo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnRobotPowerEvent onRobotPowerEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnMapSwitchEvent onMapSwitchEvent) {

    }
}
