/*
 * Shows a robot's indoor map and lets the user place, move, rename and delete navigation target
 * points, and opens the cruise-path list and map-switch screens. onCreateView registers with the
 * host PCNavigationActivity for robot pushes and posts a delayed load message to MyHandler. That
 * message runs loadMap, which starts LoadMapAndTargetPointAsyncTask: it fetches the robot's map
 * list, picks the map being edited, downloads its image, shows it through displayMap, then posts a
 * second message that draws the target points. Point edits from the MapView listener and the popup
 * go through async tasks that call RobotService and patch the DataContainer cache in the
 * background, then update mEditingMapVo and the views on the main thread. The tasks and the
 * handler hold the fragment through WeakReference and drop their result when it is gone.
 */
package cn.zenrerio.padbotremote.robot.navigate.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.CruisePathVo;
import cn.zenrerio.componentnavigation.domain.CruisePointVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.RobotCruisePathVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.listener.AsyncTaskCallbackListener;
import cn.zenrerio.padbotlib.service.NavigationService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.PCFragment;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.event.ArrivedPositionEvent;
import cn.zenrerio.padbotremote.event.OnTargetPointBlockEvent;
import cn.zenrerio.padbotremote.event.OnToTargetPointEvent;
import cn.zenrerio.padbotremote.event.UpdatePositionEvent;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCruisePathListActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCMapSwitchActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCNavigationActivity;
import cn.zenrerio.padbotremote.robot.navigate.common.NavigateConstants;
import cn.zenrerio.padbotremote.robot.navigate.fragment.anim.MoveAnimation;
import cn.zenrerio.padbotremote.robot.navigate.robotpush.IRobotPush;
import cn.zenrerio.padbotremote.robot.navigate.utils.MapUtil;
import cn.zenrerio.padbotremote.robot.navigate.view.MapView;
import cn.zenrerio.padbotremote.robot.navigate.view.TargetPointView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 导航设置页面
 * <p/>
 * 负责管理地图,机器人位置及导航路径
 */
public class NavigateSetupFragment extends PCFragment implements
        View.OnClickListener, PositionEditActivity.PositionEditListener, IRobotPush {
    /**
     * Log tag shared by the Log helper below and by ControlRobotLocationAsyncTask's result
     * logging.
     */
    private static final String TAG = "navigate";
    /**
     * Message code for MyHandler that runs loadMap; fetchData puts 0 in arg1 to force a reload and
     * 1 to reload only when no map is shown yet.
     */
    private static final int WHAT_LOAD_MAP_INFO = 12;//加载地图数据
    /**
     * Message code posted 500 ms after a map bitmap is displayed, so target points are drawn over
     * a map that is already set.
     */
    private static final int WHAT_LOAD_POSITION = 13;//向mapView加载目标点

    /**
     * Argument key written by getInstance and read back by initData.
     */
    private static final String ROBOT_USERNAME_KEY = "robotUserName";
    /**
     * Robot account name from the fragment arguments; edit, cruise and stop actions refuse to run
     * while it is empty, and save and delete requests send it.
     */
    private String robotUsername;
    /**
     * Captured by LoadMapAndTargetPointAsyncTask when the task is built; when empty no request is
     * made, the result stays null and the "get map failed" branch runs.
     */
    private String robotSerialNumber; // 机器人序列号
    /**
     * Image URL of the edited map, assigned only when a load result is applied; the edit button is
     * refused while it is empty.
     */
    private String mapUrl;
    /**
     * Serialized to JSON and handed to PositionEditActivity.
     */
    private UserVo mRobotVo;
    /**
     * Passed on as the supportCrossFloor extra when the cruise-path list is opened.
     */
    private boolean mSupportCrossFloor;
    /**
     * Map list from the last successful load, serialized and sent to the map-switch screen.
     */
    private List<IndoorMapVo> mIndoorMapVoList;//所有地图
    /**
     * Kept across reloads: a fresh load swaps in the new object with the same id instead of
     * picking the default map again.
     */
    private IndoorMapVo mEditingMapVo;//当前正在使用的地图

    /**
     * The edit and finish-edit containers are toggled so only one shows; the cruise container
     * hides while in point-adding mode.
     */
    private LinearLayout stopLinear, editMapLinear, finishEditLinear;
    private LinearLayout refreshLinear;
    /**
     * Shows the "current map" label plus the map's custom name; a click opens the map-switch
     * screen.
     */
    private TextView mMapNameTv;
    private MapView mapView;
    /**
     * At most one popup is referenced at a time; closePointEditPopupWindow clears the field once
     * it has dismissed it.
     */
    private PopupWindow pointEditPopupWindow;
    private LinearLayout cruiseLineLinear;
    /**
     * Shown instead of the map whenever displayMap receives null.
     */
    private TextView noMapHintTV;
    private LinearLayout locateLinear;
    /**
     * Parent layout from which deleted target point views are removed.
     */
    private RelativeLayout mapLayout;
    /**
     * Host activity; the cast in onCreateView requires the fragment to live in
     * PCNavigationActivity, and all status messages and waiting dialogs go through it.
     */
    private PCNavigationActivity activity;

    /**
     * 是否是第一次进入该页面，用于地图第一次加载时不显示动画
     */
    private boolean isFirstIn = true;
    /**
     * Set true only after a non-null bitmap reaches displayMap; gates the edit, cruise, stop and
     * locate actions and decides whether loadMap with arg1 1 requests again.
     */
    private boolean isHasMap;
    /**
     * Flipped by onHiddenChanged and read back by getShowUi.
     */
    private boolean isVisible = true;

    /**
     * 当前页面正在使用的地图对应的目标点列表
     */
    private List<RobotTargetPointVo> targetPointVoList;

    /**
     * Created in onCreateView before fetchData, because fetchData posts to it at once.
     */
    private MyHandler handler;
    /**
     * Root view inflated in onCreateView; initView looks up every child view through it, so it
     * must be set first.
     */
    private View view;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments come in through getInstance instead.
     */
    public NavigateSetupFragment() {
    }

    /**
     * Writes info-level messages under TAG.
     */
    private void Log(String msg) {
        android.util.Log.i(TAG, msg);
    }

    /**
     * Must be called before the first load message is handled, one second after onCreateView,
     * because the load task copies the serial number when it is built.
     */
    public void setRobotSerialNumber(String serialNumber) {
        this.robotSerialNumber = serialNumber;
    }

    public void setRobotVo(UserVo robotVo) {
        mRobotVo = robotVo;
    }

    /**
     * 设置当前地图是否支持跨楼层导航
     */
    public void setSupportCrossFloor(boolean supportCrossFloor) {
        mSupportCrossFloor = supportCrossFloor;
    }

    /**
     * 设置是否为第一次进入该页面
     */
    public void isFirstIn(boolean isFirstIn) {
        // Read by onCreateAnimation; when true the entry slide animation is skipped.
        this.isFirstIn = isFirstIn;
    }

    /**
     * The user name goes into the argument Bundle, so it survives the framework recreating the
     * fragment, and initData reads it back.
     */
    public static NavigateSetupFragment getInstance(String robotUserName) {
        NavigateSetupFragment navigateSetupFragment = new NavigateSetupFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ROBOT_USERNAME_KEY, robotUserName);
        navigateSetupFragment.setArguments(bundle);
        return navigateSetupFragment;
    }

    /**
     * 加载地图及导航点
     *
     * @param arg1 0 刷新 1 不刷新
     */
    public void loadMap(int arg1) {
        // A request is sent when no map is shown yet, or when arg1 is 0 even if a map is shown.
        // Example: showing the fragment again calls fetchData(false), arg1 becomes 1, and with a
        // map already displayed no request is sent.
        if (!isHasMap) {
            new LoadMapAndTargetPointAsyncTask(robotSerialNumber, this).executeTask();
        } else if (arg1 == 0) {
            new LoadMapAndTargetPointAsyncTask(robotSerialNumber, this).executeTask();
        }
        // Makes the map visible straight away; if the load later yields no bitmap, displayMap
        // hides it again.
        mapView.selfsetVisibility(View.VISIBLE, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The steps run in order: inflate, register for pushes, create the handler, read
        // arguments, bind views, then schedule the first forced load. fetchData needs the handler
        // and the later load needs the bound views.
        view = inflater.inflate(R.layout.fragment_navigate_setup, container,
                false);
        activity = (PCNavigationActivity) getActivity();
        // Paired with unReigsterPushListener in onDestroyView, so pushes stop reaching a fragment
        // whose view is gone.
        activity.registerPushListener(this);
        handler = new MyHandler(this);
        initData();
        initView();
        fetchData(true);
        return view;
    }

    /**
     * fragment切换动画
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only entering the fragment after the first time slides in with MoveAnimation over 1000
        // ms; returning null keeps the default transition for exits and for the first entry.
        if (!isFirstIn) {
            if (enter) {
                Animation animation = MoveAnimation.create(1, true, 1000L);
                return animation;
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        // The popup is closed before the view is torn down, and pending handler messages are
        // dropped, so a queued loadMap or point redraw cannot touch views that no longer exist.
        closePointEditPopupWindow();
        super.onDestroyView();
        if (activity != null) {
            activity.unReigsterPushListener(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void initData() {
        // Arguments are null when the fragment was built with the bare constructor; robotUsername
        // then stays null and the actions that need it show "get robot info failed".
        Bundle bundle = getArguments();
        if (bundle != null) {
            robotUsername = bundle.getString(ROBOT_USERNAME_KEY);
        }
    }

    public void initView() {
        // Wires the four action buttons and the map name label to onClick; mapViewListener is
        // already set when this runs, since field initializers run at construction.
        editMapLinear = (LinearLayout) view.findViewById(R.id.edit_map_linear);
        finishEditLinear = (LinearLayout) view.findViewById(R.id.finish_edit_linear);
        cruiseLineLinear = (LinearLayout) view.findViewById(R.id.cruise_line_linear);
        refreshLinear = (LinearLayout) view.findViewById(R.id.refresh_map_linear);

        editMapLinear.setOnClickListener(this);
        finishEditLinear.setOnClickListener(this);
        cruiseLineLinear.setOnClickListener(this);
        refreshLinear.setOnClickListener(this);

        mapLayout = (RelativeLayout) view.findViewById(R.id.navigation_navigation_map_layout);
        noMapHintTV = (TextView) view.findViewById(R.id.navigation_no_map_hint_tv);
        mapView = (MapView) view.findViewById(R.id.navigation_map_iv);
        mapView.setMapViewListener(mapViewListener);
        mapView.setup();
        mapView.setCanFullScreen(true);
        mMapNameTv = (TextView) view.findViewById(R.id.map_name_tv);
        mMapNameTv.setOnClickListener(this);
    }

    private int getScreenWidth() {
        // Reads the current display's width in pixels from the host activity's window manager.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    /**
     * Scaling, dragging or starting to move a point closes the edit popup, since it is anchored to
     * a point view whose screen position is about to change.
     */
    private MapView.MapViewListener mapViewListener = new MapView.MapViewListener() {
        @Override
        public void onScaleMapStart() {
            closePointEditPopupWindow();
        }

        @Override
        public void onScaleMapEnd() {

        }

        @Override
        public void onDragMapStart() {
            closePointEditPopupWindow();
        }

        @Override
        public void onDragMapEnd() {

        }

        @Override
        public void onClickAddTargetPoint(TargetPointView target, float x,
                                          float y, int coorX, int coorY) {
            // Any open popup is closed first, so a tap on a second point never leaves two popups
            // on screen.
            closePointEditPopupWindow();
            showPointEditPopupWindow(target, coorX, coorY);
        }

        @Override
        public void onClickMap(PointF p1, PointF p2, PointF p3, PointF p4) {

        }

        @Override
        public void onMoveTargetPointStart() {
            closePointEditPopupWindow();
        }

        @Override
        public void onMoveTargetPointEnd(TargetPointView positionView,
                                         String targetPointId, int gridCoorX, int gridCoorY) {
            // The move is sent to the server with the new grid coordinates; on failure the task
            // moves the view back to where it was.
            new SaveOrUpdatePointPositionAsyncTask(positionView, targetPointId,
                    gridCoorX, gridCoorY, NavigateSetupFragment.this).executeTask();
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown: schedules a load that only runs if no map is displayed, and resets to
        // browsing mode with the edit and cruise buttons visible. When hidden: drops any unsaved
        // point, closes the popup and hides the map.
        if (!hidden) {
            Log("NavigateSetupFragment:显示页面");
            fetchData(false);
            isVisible = true;
            mapView.selfsetVisibility(View.VISIBLE, false);
            mapView.setMapViewMode(NavigateConstants.MapViewMode.NONE);
            editMapLinear.setVisibility(View.VISIBLE);
            finishEditLinear.setVisibility(View.GONE);
            cruiseLineLinear.setVisibility(View.VISIBLE);
        } else {
            Log("NavigateSetupFragment:隐藏页面");
            isVisible = false;
            mapView.removeAddingTargetPoint();
            closePointEditPopupWindow();
            mapView.selfsetVisibility(View.GONE, false);
            showRealPath(null);
        }
    }

    private void fetchData(boolean isNeedReload) {
        // Loads always go through the handler with a one-second delay; arg1 encodes isNeedReload
        // as 0 for true and 1 for false, which loadMap reads back.
        Message msg = Message.obtain();
        msg.what = WHAT_LOAD_MAP_INFO;
        msg.arg1 = isNeedReload ? 0 : 1;
        handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment from the default EventBus as the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_map_linear:
                // Entering point-adding mode needs a displayed map, an edited map object, a user
                // name and a map URL, each checked in that order with its own message.
                if (isHasMap && mEditingMapVo != null) {
                    if (StringUtils.isEmpty(robotUsername)) {
                        activity.showStateShort(R.string.navigate_get_robot_info_failed);
                        return;
                    }
                    if (StringUtils.isEmpty(mapUrl)) {
                        activity.showStateShort(R.string.navigate_get_map_failed);
                        return;
                    }
                    // 地图切换为编辑模式
                    mapView.setMapViewMode(NavigateConstants.MapViewMode.ADD_POINT);
                    editMapLinear.setVisibility(View.GONE);
                    finishEditLinear.setVisibility(View.VISIBLE);
                    cruiseLineLinear.setVisibility(View.GONE);
                } else {
                    activity.showStateShort(R.string.navigate_no_map);
                }
                break;
            case R.id.cruise_line_linear:
                if (isHasMap && mEditingMapVo != null) {
                    // Cruise paths are built from target points, so an empty or missing point list
                    // stops here before the user-name check.
                    if (targetPointVoList == null || targetPointVoList.isEmpty()) {
                        activity.showStateShort(R.string.navigate_please_add_target_position);
                        return;
                    }
                    if (StringUtils.isEmpty(robotUsername)) {
                        activity.showStateShort(R.string.navigate_get_robot_info_failed);
                        return;
                    }
                    // The boolean extra is put on the Intent and the strings go into the Bundle;
                    // putExtras merges the Bundle, so the target activity reads all of them as
                    // extras.
                    Intent cruislineEditIntent = new Intent(activity, PCCruisePathListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mapId", mEditingMapVo.getId());
                    bundle.putString("robotUsername", robotUsername);
                    bundle.putString("serialNumber", robotSerialNumber);
                    cruislineEditIntent.putExtra("supportCrossFloor", mSupportCrossFloor);
                    bundle.putString("mapJson", JsonUtils.objectToJson(mEditingMapVo));
                    cruislineEditIntent.putExtras(bundle);
                    startActivity(cruislineEditIntent);

                } else {
                    activity.showStateShort(R.string.navigate_no_map);
                }
                break;
            case R.id.finish_edit_linear:
                // Leaving edit mode discards a point that was placed but not saved and restores
                // browsing mode and the edit and cruise buttons.
                closePointEditPopupWindow();
                mapView.removeAddingTargetPoint();
                mapView.setMapViewMode(NavigateConstants.MapViewMode.NONE);
                editMapLinear.setVisibility(View.VISIBLE);
                finishEditLinear.setVisibility(View.GONE);
                cruiseLineLinear.setVisibility(View.VISIBLE);
                break;
            case R.id.stop_map_linear:
                if (!isHasMap) {
                    activity.showStateShort(R.string.navigate_no_map);
                    return;
                }
                if (StringUtils.isEmpty(robotUsername)) {
                    activity.showStateShort(R.string.navigate_get_robot_info_failed);
                    return;
                }
                // The target marker and path are removed before the stop request is sent, so the
                // map clears even if the request later fails.
                mapView.deleteTargetPositionAndPath();
                activity.showState(getString(R.string.map_stoping));
                new ControlRobotStopNavigateAsyncTask(robotUsername, this).executeTask();
                break;
            case R.id.locate_map_linear:
                // Refused with the no-map message unless a map is displayed; the task reports its
                // own result through toasts.
                if (!isAllowRelocate(true)) {
                    activity.showStateShort(R.string.navigate_no_map);
                    return;
                }
                activity.showState(activity.getString(R.string.navigate_robot_locating));
                new ControlRobotLocationAsyncTask(robotUsername, robotSerialNumber, activity).executeTask();
                break;
            case R.id.map_name_tv:
                goMapChooseActivity();
                break;
            case R.id.refresh_map_linear:
                // Forces a reload after the usual one-second delay and asks the activity to
                // connect again.
                fetchData(true);
                //当活动页面未连接成功，点击刷新图标再次连接
                activity.startConnect();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the full map list as JSON plus the selected id; reads mEditingMapVo, so an edited map
     * must already be chosen.
     */
    private void goMapChooseActivity() {

        Intent intent = new Intent();
        intent.setClass(getActivity(), PCMapSwitchActivity.class);
        intent.putExtra("mapListJson", JsonUtils.objectToJson(mIndoorMapVoList));
        intent.putExtra("selectedMapID", mEditingMapVo.getId());
        getActivity().startActivity(intent);

    }

    /**
     * Replaces the edited map, reloads its point list and label, then downloads its image; the
     * result follows the same path as a fresh load, drawing points 500 ms after a successful
     * download, and mapUrl is not updated here.
     */
    public void switchEditMapVo(IndoorMapVo mapVo) {
        mEditingMapVo = mapVo;
        targetPointVoList = mEditingMapVo.getTargetPointVoList();
        mMapNameTv.setText(getString(R.string.navigate_current_map_name) + mapVo.getCustomMapName());
        if (StringUtils.isEmpty(mEditingMapVo.getImageUrl())) {
            activity.showStateShort(R.string.navigate_no_map);
            displayMap(null);
        } else {
            RobotService.getInstance().downloadMap(mEditingMapVo.getImageUrl(),
                    new AsyncTaskCallbackListener() {

                        @Override
                        public void onResult(Object result) {
                            Bitmap bitmap = (Bitmap) result;
                            if (bitmap == null) {
                                activity.showStateShort(R.string.navigate_get_map_failed);
                                displayMap(null);
                            } else {
                                Bitmap changeBitmap = MapUtil
                                        .changeBitmap(bitmap);
                                displayMap(changeBitmap);
                                activity.dismissState();
                                handler.sendEmptyMessageDelayed(WHAT_LOAD_POSITION,
                                        500);
                            }
                        }
                    });
        }
    }

    private boolean isAllowRelocate(boolean isMapLoaded) {
        // The result depends only on whether a map is currently displayed.
        return isHasMap;
    }

    public void displayMap(Bitmap mapBitmap) {
        // Null switches to the no-map state and clears isHasMap; any bitmap sets isHasMap, shows
        // the map and hides the hint.
        if (mapBitmap == null) {
            isHasMap = false;
            mapView.selfsetVisibility(View.GONE, false);
            noMapHintTV.setVisibility(View.VISIBLE);
        } else {
            isHasMap = true;
            showMapNormal(mapBitmap);
            mapView.selfsetVisibility(View.VISIBLE, true);
            noMapHintTV.setVisibility(View.GONE);
            if (mapBitmap.isRecycled()) {
                mapBitmap.recycle();
                System.gc();
            }
        }
    }

    private void showMapNormal(Bitmap mapBitmap) {
        // The bitmap is set before centering, since centering works on the map that is set.
        mapView.setMapBitmap(mapBitmap);
        mapView.setMapCenter();
    }

    /**
     * 用户点击了添加目标点按钮后弹出的popuWindows当中的取消按钮<br/>
     * -点击取消按钮时取消正在添加的目标点<br/>
     */
    @Override
    public void onClickCancelButton() {
        closePointEditPopupWindow();
        mapView.removeAddingTargetPoint();
        activity.hideWaitingDialog();
    }

    /**
     * 保存目标点之前显示等待对话框
     */
    @Override
    public void onPreSavePosition() {
        activity.showWaitingDialog();
    }

    @Override
    public void onSavePositionFail() {
        activity.hideWaitingDialog();
    }

    @Override
    public void savePositionSuccessfully(TargetPointView positionView, String targetPointId, String positionName, int coorX, String des) {
        showTargetPointViews();
        // 设置导航页面更新目标点标识
        activity.setTargetPointUpdate(true);
        activity.hideWaitingDialog();
    }

    /**
     * 显示地图上所有添加的目标点
     */
    public void showTargetPointViews() {
        // Takes the list from mEditingMapVo again before drawing, so mEditingMapVo must be
        // non-null; callers such as the delete task change the map's list first.
        targetPointVoList = mEditingMapVo.getTargetPointVoList();
        mapView.setTargetPointVoList(targetPointVoList);
        mapView.drawTargetPointViews();
    }

    private void showPointEditPopupWindow(final TargetPointView positionView, int coorX, int coorY) {
        //处理popWindow 显示内容
        View handleView = LayoutInflater.from(getContext()).inflate(R.layout.popup_map_point_setting_delete, null);
        int width = UnitConversion.dip2px(getContext(), 100);
        int height = UnitConversion.dip2px(getContext(), 40);
        //创建并显示popWindow
        pointEditPopupWindow = new PopupWindow(handleView, width, height, true);
        pointEditPopupWindow.setFocusable(false);// 设置点击popwindow时.popwindow是否失去焦点
        pointEditPopupWindow.setOutsideTouchable(false);// 设置点击popwindow以外的地方popwindow是否消失
        pointEditPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_popup_edit_map_bg));//设置popwindow的背景。，默认为颜色全透明，看不到，所以要设置

        TextView settingTv = (TextView) handleView
                .findViewById(R.id.map_edit_setting_text_view);
        TextView deleteTv = (TextView) handleView
                .findViewById(R.id.map_edit_delete_text_view);

        int textSize = (int) settingTv.getTextSize();
        // Top padding that centres the text in the upper two thirds of the popup. Example: height
        // 80 px and text 28 px gives (80*2/3 - 28)/2 = (53 - 28)/2 = 12 px.
        int margin = (height * 2 / 3 - textSize) / 2;
        settingTv.setPadding(0, margin, 0, 0);
        deleteTv.setPadding(0, margin, 0, 0);

        //选项：删除
        deleteTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A point with no id was never saved, so it is removed from both containers at
                // once; a saved point is deleted on the server first.
                if (StringUtils.isEmpty(positionView.getPositionId())) {
                    // 未注册的目标点直接移除
                    mapView.removeView(positionView);
                    mapLayout.removeView(positionView);
                    pointEditPopupWindow.dismiss();
                } else {
                    // 注册过的目标点需要提交到远程服务器处理
                    String targetPointId = positionView.getPositionId();
                    new DeleteTargetPointAsyncTask(positionView,
                            targetPointId, NavigateSetupFragment.this)
                            .executeTask();
                }
            }

        });

        //选项：设置
        settingTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The edit screen receives the point, robot and map as JSON.
                openPositionEditView(positionView);
                closePointEditPopupWindow();
            }
        });
        //设置popwindow的位置
        int viewWidth = positionView.getWidth();
        int viewHeight = positionView.getHeight();
        int xOffset = -width * 154 / 496 + viewWidth / 2;
        int yOffset = -(viewHeight + height + 10);
        pointEditPopupWindow.showAsDropDown(positionView, xOffset, yOffset);
    }

    private void closePointEditPopupWindow() {
        // The field is cleared only when a showing popup is dismissed; a popup that is not showing
        // stays referenced.
        if (pointEditPopupWindow != null && pointEditPopupWindow.isShowing()) {
            pointEditPopupWindow.dismiss();
            pointEditPopupWindow = null;
        }
    }

    public void updateTargetPoint(RobotTargetPointVo targetPointVo) {
        RobotTargetPointVo point = null;
        // The loop does not stop at the first hit, so with duplicate ids the last match is the one
        // replaced; a new id is simply appended.
        if (targetPointVoList != null && !targetPointVoList.isEmpty()) {
            for (RobotTargetPointVo pointVo : targetPointVoList) {
                if (pointVo.getId().equals(targetPointVo.getId())) {
                    point = pointVo;
                }
            }
        }
        if (point != null) {
            targetPointVoList.remove(point);
        }
        // Needs targetPointVoList to be non-null; after sorting, showTargetPointViews takes the
        // list from mEditingMapVo before drawing.
        targetPointVoList.add(targetPointVo);

        Collections.sort(targetPointVoList);
        showTargetPointViews();
    }

    /**
     * Opens PositionEditActivity with the point, robot and map as JSON plus the map id; it relies
     * on mEditingMapVo being set.
     */
    public void openPositionEditView(TargetPointView positionView) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PositionEditActivity.class);
        intent.putExtra("targetVo", JsonUtils.objectToJson(positionView.getPositionVo()));
        intent.putExtra("mRobotVo", JsonUtils.objectToJson(mRobotVo));
        intent.putExtra("mapId", mEditingMapVo.getId());
        intent.putExtra("mapJson", JsonUtils.objectToJson(mEditingMapVo));
        getActivity().startActivity(intent);
    }


    private boolean getShowUi() {
        // Reports whether the fragment is currently shown, as tracked by onHiddenChanged.
        return isVisible;
    }

    /**
     * Static and holding the fragment weakly, so delayed messages do not keep a destroyed fragment
     * alive; messages that arrive after it is collected are ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<NavigateSetupFragment> activityWeakReference;

        private MyHandler(NavigateSetupFragment navigateSetupFragment) {
            activityWeakReference = new WeakReference<>(navigateSetupFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NavigateSetupFragment fragment = activityWeakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_LOAD_MAP_INFO:
                    // arg1 is the reload flag set in fetchData.
                    fragment.loadMap(msg.arg1);
                    break;
                case WHAT_LOAD_POSITION:
                    fragment.showTargetPointViews();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 当activity配置发生变化，比如旋转时调用
     */
    public void onActivityConfigChange() {
        mapView.removeAddingTargetPoint();
        closePointEditPopupWindow();
    }

    /**
     * Sends the stop-navigation command. Code 10000 clears the status text, 90000 shows a network
     * error, and any other code or a null result shows a request failure.
     */
    private static class ControlRobotStopNavigateAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
        private String robotUsername;
        private WeakReference<NavigateSetupFragment> weak;

        public ControlRobotStopNavigateAsyncTask(String robotUsername,
                                                 NavigateSetupFragment activity) {
            this.robotUsername = robotUsername;
            weak = new WeakReference<>(activity);
        }

        @Override
        protected HandleResult doInBackground(Void... unused) {
            return RobotService.getInstance().controlRobotStopNavigation(
                    robotUsername);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            NavigateSetupFragment activity = weak.get();
            if (activity != null) {
                activity.hideWaitingDialog();
                if (result == null) {
                    activity.activity.showStateShort(R.string.common_request_failed);
                } else {
                    if (result.getMessageCode() != 10000) {
                        if (result.getMessageCode() == 90000) {
                            activity.activity.showStateShort(R.string.common_message_network_error);
                        } else {
                            activity.activity.showStateShort(R.string.common_request_failed);
                        }
                    } else {
                        activity.activity.dismissState();
                    }
                }

            }
        }
    }

    /**
     * Loads the robot's map list. Code 10000 selects a map and downloads its image, 41000 shows
     * the no-map state, and anything else, including a null result, shows a load failure with the
     * no-map placeholder.
     */
    private static class LoadMapAndTargetPointAsyncTask extends BaseAsyncTask<Void, Integer, IndoorMapVoListResult> {
        private String serialNumber;
        private WeakReference<NavigateSetupFragment> weak;

        public LoadMapAndTargetPointAsyncTask(String serialNumber,
                                              NavigateSetupFragment activity) {
            this.serialNumber = serialNumber;
            weak = new WeakReference<>(activity);
            if (activity != null) {

                // The loading status is shown when the task is built, on the main thread, before
                // any background work starts.
                activity.activity.showState(R.string.navigate_loading_map);
            }
        }

        @Override
        protected IndoorMapVoListResult doInBackground(Void... unused) {
            IndoorMapVoListResult result = null;
            NavigateSetupFragment activity = weak.get();
            if (activity != null) {
                // With an empty serial number no request is made and null is returned, which leads
                // to the failure branch in onPostExecute.
                if (StringUtils.isNotEmpty(serialNumber)) {
                    result = RobotService.getInstance()
                            .loadMapList(serialNumber);
                }
                if (result != null
                        && result.getMessageCode() == 10000) {
                    // Only successful results go into the shared DataContainer, which the save and
                    // delete tasks later read and patch.
                    DataContainer.getInstance().setIndoorMapVoListResult(result);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(IndoorMapVoListResult result) {
            final NavigateSetupFragment activity = weak.get();
            if (activity != null) {
                // 显示默认地图及目标点
                if (result != null
                        && result.getMessageCode() == 10000) {
                    activity.mIndoorMapVoList = result.getMapVoList();
                    if (activity.mIndoorMapVoList != null && activity.mIndoorMapVoList.size() > 0) {
                        if (activity.mEditingMapVo != null) {
                            //当切换页面后再次返回会走这里
                            for (IndoorMapVo vo : activity.mIndoorMapVoList) {
                                // A reload keeps the same map by id and takes the fresh object; if
                                // no id matches, the old object stays selected.
                                if (vo.getId().equals(activity.mEditingMapVo.getId())) {
                                    activity.mEditingMapVo = vo;
                                }
                            }
                        } else {
                            //默认第一次进来执行
                            for (IndoorMapVo indoorMapVo : activity.mIndoorMapVoList) {
                                // The loop does not stop, so when several maps are flagged default
                                // the last one wins; with none flagged mEditingMapVo stays null
                                // and mapUrl keeps its earlier value.
                                if (indoorMapVo.isDefaultUse()) {
                                    activity.mEditingMapVo = indoorMapVo;
                                }
                            }
                        }
                    }
                    if (activity.mEditingMapVo != null) {
                        activity.mapUrl = activity.mEditingMapVo.getImageUrl();
                        activity.mMapNameTv.setText(activity.getString(R.string.navigate_current_map_name) + activity.mEditingMapVo.getCustomMapName());
                        activity.mMapNameTv.setVisibility(View.VISIBLE);
                    }
                    // An empty URL, whether the map has none or no map was chosen, shows the
                    // no-map placeholder instead of downloading.
                    if (StringUtils.isEmpty(activity.mapUrl)) {
                        activity.activity.showStateShort(R.string.navigate_no_map);
                        activity.displayMap(null);// 显示无地图占位图
                    } else {
                        // 下载地图
                        RobotService.getInstance().downloadMap(activity.mapUrl,
                                new AsyncTaskCallbackListener() {

                                    @Override
                                    public void onResult(Object result) {
                                        Bitmap bitmap = (Bitmap) result;
                                        if (bitmap == null) {
                                            activity.activity.showStateShort(R.string.navigate_get_map_failed);
                                            activity.displayMap(null);
                                        } else {
                                            Bitmap changeBitmap = MapUtil.changeBitmap(bitmap);
                                            activity.displayMap(changeBitmap);
                                            activity.activity.dismissState();
                                            // Points are drawn 500 ms after the bitmap is shown,
                                            // the same delay switchEditMapVo uses.
                                            activity.handler.sendEmptyMessageDelayed(WHAT_LOAD_POSITION, 500);
                                        }
                                    }
                                });
                    }
                } else if (result != null
                        && result.getMessageCode() == 41000) {
                    activity.activity.showStateShort(R.string.navigate_no_map);
                    activity.displayMap(null);// 显示无地图占位图
                } else {
                    activity.activity.showStateShort(R.string.navigate_get_map_failed);
                    activity.displayMap(null);// 显示无地图占位图
                }
            }
        }
    }

    /**
     * Asks the robot to locate itself. It holds the activity rather than the fragment, and reports
     * results through application-context toasts, so messages still appear if the activity is
     * gone.
     */
    private static class ControlRobotLocationAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
        private WeakReference<PCNavigationActivity> weakActivity;
        private String robotUsername;
        private String serialNumber;

        public ControlRobotLocationAsyncTask(String robotUsername,
                                             String serialNumber, PCNavigationActivity activity) {
            this.robotUsername = robotUsername;
            this.serialNumber = serialNumber;
            this.weakActivity = new WeakReference<>(activity);
        }

        @Override
        protected HandleResult doInBackground(Void... unused) {

            return RobotService.getInstance().robotNavControlRobotLocate(
                    robotUsername, serialNumber);
        }

        @Override
        protected void onPostExecute(HandleResult result) {

            PCNavigationActivity activity = weakActivity.get();
            if (activity != null) {
                activity.hideWaitingDialog();
            }
            // Code 10000 shows nothing, 90000 a network error, and other codes or a null result a
            // request failure.
            if (result == null) {
                // 请求失败，提示
                ToastUtils.show(PCPadBotApplication.getApp(),
                        R.string.common_request_failed);
            } else {
                Log.e(TAG, "ControlRobotLocationAsyncTask==" + result.toString());
                if (result.getMessageCode() != 10000) {
                    if (result.getMessageCode() == 90000) {
                        // 网络异常，提示
                        ToastUtils
                                .show(PCPadBotApplication.getApp(),
                                        PCPadBotApplication.getApp()
                                                .getString(
                                                        R.string.common_message_network_error));
                    } else {
                        // 定位失败，提示
                        ToastUtils.show(PCPadBotApplication.getApp(),
                                R.string.common_request_failed);
                    }
                }
            }
        }
    }

    /**
     * Saves a moved point's grid coordinates. On success the shared cache and the view take the
     * new values; otherwise the view is moved back to its previous spot.
     */
    private static class SaveOrUpdatePointPositionAsyncTask extends
            BaseAsyncTask<Void, Integer, HandleResult> {
        private TargetPointView positionView;
        private String targetPointId;
        private int gridCoorX;
        private int gridCoorY;
        private WeakReference<NavigateSetupFragment> weak;

        public SaveOrUpdatePointPositionAsyncTask(
                TargetPointView positionView, String targetPointId,
                int gridCoorX, int gridCoorY, NavigateSetupFragment activity) {
            super();
            this.positionView = positionView;
            this.targetPointId = targetPointId;
            this.gridCoorX = gridCoorX;
            this.gridCoorY = gridCoorY;
            this.weak = new WeakReference<>(activity);
        }

        @Override
        protected HandleResult doInBackground(Void... unused) {
            NavigateSetupFragment activity = weak.get();
            if (activity != null) {
                HandleResult result = RobotService.getInstance()
                        .indoorMapTargetPointCoordinateSaveOrUpdate(
                                activity.robotUsername, gridCoorX,
                                gridCoorY, targetPointId);
                // The cache patched here is the default map's point list from DataContainer; only
                // the first point with a matching id is changed.
                if (result != null
                        && 10000 == result
                        .getMessageCode()) {

                    List<IndoorMapVo> indoorMapVoList = DataContainer
                            .getInstance().getIndoorMapVoList();
                    if (indoorMapVoList != null && !indoorMapVoList.isEmpty()) {
                        List<RobotTargetPointVo> targetPointVoList = DataContainer
                                .getInstance()
                                .getDefaultMapTargetPointVoList(
                                        indoorMapVoList);
                        if (targetPointVoList != null
                                && !targetPointVoList.isEmpty()) {
                            // 本地重新加载点
                            for (RobotTargetPointVo vo : targetPointVoList) {
                                if (vo.getId().equals(targetPointId)) {
                                    vo.setCoordinateX(gridCoorX);
                                    vo.setCoordinateY(gridCoorY);
                                    break;
                                }
                            }
                        }
                    }
                }
                return result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            NavigateSetupFragment activity = weak.get();
            if (activity != null) {
                if (result != null
                        && 10000 == result
                        .getMessageCode()) {
                    // Coordinates are written to the view only after the server accepts them, and
                    // the activity is flagged so it reloads its points.
                    positionView.setCoordinateX(gridCoorX);
                    positionView.setCoordinateY(gridCoorY);
                    activity.activity.setTargetPointUpdate(true);
                } else {
                    // 当前点的坐标回到原来的位置
                    activity.mapView.recoverPositionView(positionView);
                    activity.activity.showStateShort(R.string.navigate_failed_save_position_coordinate);
                }
            }
        }
    }

    /**
     * Deletes a saved target point. The view is hidden right away, the server is asked to delete
     * it, and the result is then applied to the shared cache and the edited map, or the view is
     * shown again on failure.
     */
    private static class DeleteTargetPointAsyncTask extends
            BaseAsyncTask<Void, Integer, HandleResult> {

        private TargetPointView positionView;
        private String targetPointId;
        private WeakReference<NavigateSetupFragment> weak;

        @Override
        protected void onPreExecute() {
            // The popup is closed and the point hidden before the request, so the user sees the
            // deletion at once; onPostExecute restores visibility on failure.
            super.onPreExecute();
            NavigateSetupFragment activity = weak.get();
            if (activity != null) {
                activity.closePointEditPopupWindow();
            }
            positionView.setVisibility(View.GONE);
        }

        public DeleteTargetPointAsyncTask(TargetPointView positionView,
                                          String targetPointId, NavigateSetupFragment activity) {
            this.positionView = positionView;
            this.targetPointId = targetPointId;
            this.weak = new WeakReference<>(activity);
        }

        @Override
        protected HandleResult doInBackground(Void... unused) {
            NavigateSetupFragment activity = weak.get();
            if (activity != null) {
                String robotUsername = activity.robotUsername;
                HandleResult result = RobotService.getInstance().indoorMapTargetPointDelete(robotUsername, targetPointId);
                if (result != null
                        && 10000 == result.getMessageCode()) {
                    // 删除成功后，重置内存缓存中的目标点，以及巡航路径中对应的目标点节点
                    List<IndoorMapVo> indoorMapVoList = DataContainer
                            .getInstance().getIndoorMapVoList();
                    if (indoorMapVoList != null && !indoorMapVoList.isEmpty()) {
                        // Success edits the cache's default map: the point is removed from its
                        // point list and from every cruise path that includes it, one entry per
                        // list.
                        IndoorMapVo mapVo = DataContainer.getInstance()
                                .getDefaultIndoorMapVo();
                        if (mapVo != null) {
                            List<RobotTargetPointVo> targetPointVoList = mapVo
                                    .getTargetPointVoList();
                            List<CruisePathVo> cruisePathVoList = mapVo
                                    .getCruisePathVoList();
                            int size = targetPointVoList != null ? targetPointVoList
                                    .size() : 0;
                            for (int i = 0; i < size; i++) {
                                if (targetPointId.equals(targetPointVoList
                                        .get(i).getId())) {
                                    targetPointVoList.remove(i);
                                    break;
                                }
                            }
                            // 移除目标点，巡航路径中的该点也移除
                            if (cruisePathVoList != null
                                    && !cruisePathVoList.isEmpty()) {
                                for (CruisePathVo pathVo : cruisePathVoList) {
                                    List<CruisePointVo> pointVoList = pathVo
                                            .getCruisePointVoList();
                                    size = pointVoList != null ? pointVoList
                                            .size() : 0;
                                    for (int i = 0; i < size; i++) {
                                        if (targetPointId.equals(pointVoList
                                                .get(i).getPointId())) {
                                            pointVoList.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                            // The robot-side cruise path list is rebuilt from the patched map list
                            // result and stored back, so paths no longer refer to the deleted
                            // point.
                            List<RobotCruisePathVo> cruisePathVOs = NavigationService
                                    .getInstance().getRobotCruisePathVoList(
                                            DataContainer.getInstance()
                                                    .getIndoorMapVoListResult());

                            // 更新缓存中的数据
                            DataContainer.getInstance().setCruisePathVoList(cruisePathVOs);
                        }
                    }
                }
                return result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            NavigateSetupFragment activity = weak.get();
            if (activity != null) {
                if (result != null
                        && 10000 == result
                        .getMessageCode()) {
                    // The point is also removed from the edited map's own list before redrawing,
                    // since showTargetPointViews draws from that list.
                    activity.mapLayout.removeView(positionView);
                    List<RobotTargetPointVo> editingPointList = activity.mEditingMapVo != null
                            ? activity.mEditingMapVo.getTargetPointVoList() : null;
                    if (editingPointList != null) {
                        for (int i = 0; i < editingPointList.size(); i++) {
                            if (targetPointId.equals(editingPointList.get(i).getId())) {
                                editingPointList.remove(i);
                                break;
                            }
                        }
                    }
                    ToastUtils.show(PCPadBotApplication.getApp(),
                            R.string.common_delete_success);
                    activity.showTargetPointViews();
                    activity.activity.setTargetPointUpdate(true);
                } else {
                    // Shows the hidden point view again and reports the failure.
                    positionView.setVisibility(View.VISIBLE);
                    activity.activity.showStateShort(R.string.common_delete_fail);
                }
            }
        }
    }

    /**
     * A failed navigation removes the robot marker and any drawn path from the map.
     */
    @Override
    public void onNavigateUnsuccessfully() {
        mapView.removeCurrentPosition();
        mapView.deletePath();
    }

    /**
     * A target point change reported by the robot forces a reload after the usual one-second
     * delay.
     */
    @Override
    public void onTargetPointChange() {
        fetchData(true);
    }

    /**
     * 接受到最新的机器人定位信息
     */
    @Override
    public void receivePosition(UpdatePositionEvent ofBotEvent) {

    }

    @Override
    public void onLocateUnsuccessfully() {

    }

    @Override
    public void onLocating() {

    }

    @Override
    public void onReceivedPath(int[][] path) {

    }

    @Override
    public void onTargetPointBlock(OnTargetPointBlockEvent blockingEvent) {

    }

    @Override
    public void onArrivedTargetPoint(ArrivedPositionEvent arrivedEvent) {

    }

    @Override
    public void onStartNavigate(OnToTargetPointEvent startNavEvent) {

    }

    /**
     * Does nothing; onHiddenChanged calls it with null when the fragment is hidden.
     */
    private void showRealPath(int[][] path) {
    }

    @Override
    public void onFontBlock() {

    }

    @Override
    public void onStopNavigate() {

    }

    @Override
    public void onNavigateSuccess() {

    }

    @Override
    public void onLocateSuccessfully() {

    }

    @Override
    public void goingToTargetPoint(String targetPointName) {

    }
}
