/*
 * Shows the robot's map in navigation mode and turns button taps into robot commands: relocate,
 * charge, refresh, cruise once or in a loop, and stop. onCreateView reads the robot user name,
 * binds views and fetches data; displayMap sets isHasMap, which locate, charge and stop check
 * first. Status messages, the target point update flag and push listener registration go through
 * the host PCNavigationActivity, and onHiddenChanged refetches on show and hides the map and popup
 * on hide.
 */
package cn.zenrerio.padbotremote.robot.navigate.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCNavigationActivity;
import cn.zenrerio.padbotremote.robot.navigate.common.NavigateConstants;
import cn.zenrerio.padbotremote.robot.navigate.fragment.anim.MoveAnimation;
import cn.zenrerio.padbotremote.robot.navigate.utils.CruisePointDataUtils;
import cn.zenrerio.padbotremote.robot.navigate.view.MapView;

import java.util.Collections;
import java.util.List;

public class NavigateCruiseFragment extends NavigateFragment implements View.OnClickListener{

    private static final String TAG = "navigate";
    /**
     * Arguments key under which getInstance stores the robot user name and initData reads it back.
     */
    private static final String ROBOT_USERNAME_KEY = "robotUserName";

    /**
     * Host activity, set in onCreateView; every status message and the target point update flag
     * are delegated to it.
     */
    private PCNavigationActivity activity;
    private TextView noMapHintTV;

    private LinearLayout refreshLinear;
    private LinearLayout cruiseOncepLinear;
    private LinearLayout cruiseCircleLinear;
    private LinearLayout locateLinear;
    private LinearLayout stopLinear;
    private LinearLayout chargeLinear;

    private boolean isFirstIn = true;
    private View view;
    private RelativeLayout mapLayout;
    private TextView mMapNameTv;

    private void Log(String content) {
        Log.i(TAG, content);
    }


    /**
     * Set to false so that later entries of this fragment play the move animation in
     * onCreateAnimation.
     */
    public void isFirstIn(boolean isIn){
        this.isFirstIn = isIn;
    }

    /**
     * Puts the robot user name in the arguments bundle, which Android keeps when it recreates the
     * fragment; initData reads it back.
     */
    public static NavigateCruiseFragment getInstance(String robotUserName) {
        NavigateCruiseFragment fragment = new NavigateCruiseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ROBOT_USERNAME_KEY, robotUserName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_navigate_cruise, container, false);
        // The cast requires a PCNavigationActivity host; any other host throws ClassCastException.
        activity = (PCNavigationActivity)getActivity();
        // Registered here and unregistered in onDestroyView, so push callbacks reach the fragment
        // only while its view exists.
        activity.registerPushListener(this);
        // initData sets robotUsername and initView binds the map and hint views before
        // fetchData(true), so view-updating overrides such as displayMap find their views set.
        initData();
        initView();
        fetchData(true);
        return view;
    }

    private void initView(){
        mapLayout = (RelativeLayout)view.findViewById(R.id.navigation_map_layout);
        mMapView = (MapView)view.findViewById(R.id.navigation_map_iv);
        mMapView.setMapViewListener(mapViewListener);
        mMapView.setup();
        mMapView.setMapViewMode(NavigateConstants.MapViewMode.NAVIGATE);
        mMapView.setOnTouchListener(this);
        noMapHintTV = (TextView) view.findViewById(R.id.navigation_no_map_hint_tv);
        cruiseOncepLinear = (LinearLayout) view.findViewById(R.id.navigate_cruise_once);
        cruiseCircleLinear = (LinearLayout) view.findViewById(R.id.navigate_cruise_circle);
        refreshLinear = (LinearLayout) view.findViewById(R.id.refresh_map_linear);
        locateLinear = (LinearLayout) view.findViewById(R.id.locate_map_linear);
        stopLinear = (LinearLayout) view.findViewById(R.id.stop_map_linear);
        chargeLinear= (LinearLayout) view.findViewById(R.id.charge_map_linear);
        cruiseOncepLinear.setOnClickListener(this);
        cruiseCircleLinear.setOnClickListener(this);
        refreshLinear.setOnClickListener(this);
        locateLinear.setOnClickListener(this);
        stopLinear.setOnClickListener(this);
        chargeLinear.setOnClickListener(this);
        mMapNameTv= (TextView) view.findViewById(R.id.map_name_tv);
        mMapNameTv.setOnClickListener(this);
    }

    public void initData(){
        // Without arguments robotUsername is not set here, and charge and stop then report failed
        // robot info while it is empty.
        Bundle arguments = getArguments();
        if (arguments != null) {
            robotUsername = arguments.getString(ROBOT_USERNAME_KEY);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only entries after isFirstIn(false) get MoveAnimation with the arguments shown; first
        // entries and all exits get null from this method.
        if(!isFirstIn){
            if (enter) {
                return MoveAnimation.create(1, true, 1000);
            }
            return null;
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops pushes to a fragment without a view, and
        // removeCallbacksAndMessages(null) drops every pending handler message and runnable.
        if(activity != null) {
            activity.unReigsterPushListener(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 页面显示或隐藏时调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing calls fetchData(false), unlike the fetchData(true) at creation and refresh, and
        // clears the stop state; hiding hides the map and closes any point edit popup.
        if(!hidden){
            Log("cruise fragment显示页面");
            fetchData(false);
            isVisible = true;
            isStopState = false;
        }else {
            Log("cruise fragment 隐藏页面");
            mMapView.selfsetVisibility(View.GONE,false);
            closePointEditPopupWindow();
            isVisible=false;
        }
    }

    @Override
    public void displayMap(Bitmap mapBitmap) {
        // A null bitmap means no map: isHasMap becomes false, which blocks locate, charge and
        // stop, and the no-map hint replaces the map and its name.
        if(mapBitmap == null) {
            isHasMap = false;
            mMapView.selfsetVisibility(View.GONE,false);
            noMapHintTV.setVisibility(View.VISIBLE);
            mMapNameTv.setVisibility(View.GONE);
        }else {
            isHasMap = true;

            showMapNormal(mapBitmap);

            mMapView.selfsetVisibility(View.VISIBLE,true);
            noMapHintTV.setVisibility(View.GONE);
            mMapNameTv.setVisibility(View.VISIBLE);
            if (mapBitmap.isRecycled()) {
                mapBitmap.recycle();
                System.gc();
            }
        }
    }

    private void showMapNormal(Bitmap mapBitmap) {
        mMapView.setMapBitmap(mapBitmap);
        mMapView.setMapCenter();
    }

    @Override
    public void showTargetPointViews() {
        // Replaces targetPointVoList with the default map's points, chosen from DataContainer's
        // indoor map list, then hands it to the map view to draw.
        List<IndoorMapVo> indoorMapVoList = DataContainer.getInstance().getIndoorMapVoList();
        targetPointVoList = DataContainer.getInstance().getDefaultMapTargetPointVoList(indoorMapVoList);
        mMapView.setTargetPointVoList(targetPointVoList);
        mMapView.drawTargetPointViews();
    }

    /**
     * Replaces the point whose id matches targetPointVo, or adds it if none matches, sorts by
     * RobotTargetPointVo's natural order and redraws. Example: ids [1, 2] updated with a new 2
     * give [1, new 2] before sorting.
     */
    public void updateTargetPoint(RobotTargetPointVo targetPointVo) {
        RobotTargetPointVo oldTargetPointVo = null;
        if (targetPointVoList != null && !targetPointVoList.isEmpty()) {
            // The loop does not stop at a match, so with repeated ids only the last matching point
            // is removed.
            for (RobotTargetPointVo pointVo : targetPointVoList) {
                if (pointVo.getId().equals(targetPointVo.getId())) {
                    oldTargetPointVo = pointVo;
                }
            }
        }
        if (oldTargetPointVo != null) {
            targetPointVoList.remove(oldTargetPointVo);
        }
        targetPointVoList.add(targetPointVo);
        Collections.sort(targetPointVoList);
        showTargetPointViews();
    }

    /**
     * The flag lives on the host activity, so it is read and written there rather than here.
     */
    @Override
    public boolean getIsTargetPointUpdate() {
        return activity.getIsTargetPointUpdate();
    }

    @Override
    public void setTargetPointUpdate(boolean update) {
        activity.setTargetPointUpdate(update);
    }

    public void removeCurrentPoint() {
        mMapView.removeCurrentPosition();
    }

    @Override
    public void showRealPath(int[][] points) {
        mMapView.drawPath(points);
    }

    @Override
    public void onClick(View v) {
        // Locate, charge and stop check their preconditions in order and return after a short
        // message at the first failure, sending no command.
        switch (v.getId()){
            case R.id.locate_map_linear:
                if(!isAllowRelocate(true)){
                    showStateShort(R.string.navigate_no_map);
                    return;
                }
                //判断机器人信息是否存在
                if (mRobotVo == null) {
                    showStateShort(R.string.navigate_get_robot_info_failed);
                    return;
                }
                // Navigate types are compared by enum ordinal. For SLAMTEC the user picks the
                // start position on the map in locating mode; other types send a request through
                // ControlRobotLocationAsyncTask.
                if(mRobotVo.getNavigateType() == NavigateConstants.NavigateType.SLAMTEC.ordinal()){//思岚需要手动定位 
                    mMapView.setLocating(true);
                    activity.showState(R.string.navigate_appoint_locate_robot);//请指定机器人的初始位置
                }else {
                    activity.showState(activity.getString(R.string.navigate_robot_locating));//机器人定位中
                    new ControlRobotLocationAsyncTask(robotUsername,robotSerialNumber, activity).executeTask();
                }
                isStopState = false;
                break;
            case R.id.charge_map_linear:
                if (!isHasMap){
                    showStateShort(R.string.navigate_no_map);
                    return;
                }
                if(StringUtils.isEmpty(robotUsername)){
                    showStateShort(R.string.navigate_get_robot_info_failed);
                    return;
                }
                // With cross-floor support a charge point on any map is enough; without it the
                // default map needs one, so a charge point only on another floor fails with the
                // current-map message.
                if ( mSupportCrossFloor && CruisePointDataUtils.getChargePointFromAllMap() == null) {
                    showStateShort(R.string.navigation_no_charge_point);
                    return;
                }
                if ( !mSupportCrossFloor && CruisePointDataUtils.getChargePointFromDefaultMap() == null) {
                    showStateShort(R.string.navigation_no_charge_point_in_current_map);
                    return;
                }
                new ControlRobotChargeAsyncTask(robotUsername,this).executeTask();
                isStopState = false;
                break;
            case R.id.refresh_map_linear:
                // Refresh has no map check: it refetches with true and asks the activity to
                // reconnect.
                fetchData(true);
                activity.startConnect();
                break;

            case R.id.navigate_cruise_once:
                isStopState = false;
                // The boolean picks looping: false for one pass, true for the circle button;
                // neither case checks for a map here.
                startCruise(robotSerialNumber,false);
                break;
            case R.id.navigate_cruise_circle:
                isStopState = false;
                startCruise(robotSerialNumber,true);
                break;
            //暂停巡航
            case R.id.stop_map_linear:
                if (!isHasMap){
                    showStateShort(R.string.navigate_no_map);
                    return;
                }
                if(StringUtils.isEmpty(robotUsername)){
                    showStateShort(R.string.navigate_get_robot_info_failed);
                    return;
                }
                // The stop state is set and the target and path are cleared from the map before
                // the stop request is sent, not after it returns.
                isStopState = true;

                mMapView.deleteTargetPositionAndPath();

                activity.showState(getString(R.string.map_stoping));//正在停止

                new ControlRobotStopNavigateAsyncTask(robotUsername, this).executeTask();
                break;
            default:
        }
    }

    /**
     * 当前机器人的地图不为空时，机器人地图才可以被重新定位
     */

    private boolean isAllowRelocate(boolean showHint) {
        return isHasMap;
    }

    /**
     * These status methods forward to the host activity, so messages appear there rather than in
     * this fragment's views.
     */
    @Override
    protected void showStateShort(int stringId) {
      activity.showStateShort(stringId);
    }

    @Override
    protected void showStateShort(String s) {
        activity.showStateShort(s);
    }

    @Override
    protected void showState(int stringId) {
        activity.showState(stringId);
    }

    @Override
    public void showState(String s) {
        activity.showState(s);
    }

    @Override
    protected void dismissState() {
        activity.dismissState();
    }

    @Override
    protected void updateMapNameTv(String mapName) {
        mMapNameTv.setText(mapName);
    }

    @Override
    public void showRestrict() {

    }

    /**
     * Returns the flag kept up to date by onHiddenChanged.
     */
    private boolean getShowUi() {
        return isVisible;
    }
}
