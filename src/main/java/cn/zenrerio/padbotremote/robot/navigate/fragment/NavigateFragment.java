/*
 * Shows a robot's indoor map and sends navigation, cruise, locate, pause, resume, stop and charge
 * commands to that robot through RobotService. Each network call runs in a small BaseAsyncTask
 * that holds the fragment weakly, does the request in doInBackground and reports the outcome in
 * onPostExecute through the showState/showStateShort hooks or a toast. Map loading goes from
 * fetchData through delayed MyHandler messages into loadMap and then
 * LoadMapAndTargetPointAsyncTask, which caches the map list in DataContainer and local storage
 * before it downloads and displays the default map's bitmap. Starting or resuming a cruise chains
 * tasks: the last cruise record is loaded, the map list is reloaded, judgeStartCruise picks a
 * path, and ControlRobotCruiseAsyncTask sends the command. Taps on the map open one confirmation
 * popup at a time in pointEditPopupWindow, and robot push callbacks from IRobotPush redraw the
 * position, path and highlighted target on mMapView.
 */
package cn.zenrerio.padbotremote.robot.navigate.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.CommonResult;
import cn.zenrerio.padbotlib.domain.CruiseRecordVo;
import cn.zenrerio.padbotlib.domain.CruiseRecordVoResult;
import cn.zenrerio.padbotlib.domain.ElevatorListResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.RobotCruisePathVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.listener.AsyncTaskCallbackListener;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.util.DeviceUtil;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.PCFragment;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.event.ArrivedPositionEvent;
import cn.zenrerio.padbotremote.event.OnTargetPointBlockEvent;
import cn.zenrerio.padbotremote.event.OnToTargetPointEvent;
import cn.zenrerio.padbotremote.event.UpdatePositionEvent;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCNavigationActivity;
import cn.zenrerio.padbotremote.robot.navigate.common.NavigateConstants;
import cn.zenrerio.padbotremote.robot.navigate.robotpush.IRobotPush;
import cn.zenrerio.padbotremote.robot.navigate.utils.CruisePointDataUtils;
import cn.zenrerio.padbotremote.robot.navigate.utils.MapUtil;
import cn.zenrerio.padbotremote.robot.navigate.view.MapView;
import cn.zenrerio.padbotremote.robot.navigate.view.TargetPointView;

import java.lang.ref.WeakReference;
import java.util.List;

public class NavigateFragment extends PCFragment implements IRobotPush, View.OnTouchListener {
    /**
     * Log tag, used only by ControlRobotLocationAsyncTask when it logs the server result.
     */
    private String TAG = "__navigateFragment";

    /**
     * The handler's message codes; fetchData posts WHAT_SHOW_MAP, WHAT_SHOW_RESTRICT and
     * WHAT_SHOW_REAL_PATH, each with a delay of ENTER_DURATION milliseconds.
     */
    protected static final int WHAT_SHOW_REAL_PATH = 16;
    protected static final int WHAT_DISMISS_MESSAGE = 11;
    protected static final int WHAT_SHOW_MAP = 13;//加载地图
    protected static final int WHAT_SHOW_RESTRICT = 15;
    protected static final int ENTER_DURATION = 1000;

    /**
     * Created in onCreate, so fetchData does nothing with messages until onCreate has run; it is
     * null before that and the null check in fetchData skips the posts.
     */
    protected MyHandler handler;

    /**
     * Serial number of the robot whose maps are loaded; loadMap, startCruise and resumeCruise all
     * send it to RobotService, and an empty value makes the map-loading tasks skip the request and
     * return null.
     */
    protected String robotSerialNumber;
    protected String robotUsername;
    /**
     * Chooses which rule checkAllowControlRobotCruise applies: false requires every cruise point
     * to be on the default map, true allows points on other floors as long as elevator points can
     * be found.
     */
    protected boolean mSupportCrossFloor;
    protected UserVo mRobotVo;

    protected MapView mMapView;
    /**
     * Target points of the default map, written from the background thread of the two map-loading
     * tasks after a successful map list request.
     */
    protected List<RobotTargetPointVo> targetPointVoList;
    protected boolean isHasMap;
    /**
     * While true, onReceivedPath drops incoming paths; a confirmed tap-to-navigate sets it back to
     * false.
     */
    protected boolean isStopState = false;
    /**
     * Cleared at the start of loadMap and set to true in every branch that ends a load, including
     * failure, an empty map and a finished bitmap download, so callers can poll isMapLoadComplete
     * to know the map request has settled.
     */
    protected boolean isMapLoadComplete;

    /**
     * Id and image URL of the default map, set only when a loaded map list contains a map flagged
     * as default; if none is flagged, the values from an earlier load stay in place.
     */
    protected String mapId;
    protected String mapUrl;

    public void setRobotSerialNumber(String robotSerialNumber) {
        this.robotSerialNumber = robotSerialNumber;
    }

    public void setSupportCrossFloor(boolean supportCrossFloor) {
        mSupportCrossFloor = supportCrossFloor;
    }

    public void setRobotVo(UserVo robotVo) {
        this.mRobotVo = robotVo;
    }

    public boolean isMapLoadComplete() {
        return isMapLoadComplete;
    }

    private Context mContext;
    protected boolean isVisible;

    /**
     * Read once in onCreate; together with full-screen mode it decides whether the status bar
     * height is taken off the popup position.
     */
    private boolean hasNotchInScreen;

    /**
     * Only tap-to-add is handled; the drag, scale, move and click callbacks are empty here.
     */
    protected MapView.MapViewListener mapViewListener = new MapView.MapViewListener() {
        @Override
        public void onDragMapStart() {
        }

        @Override
        public void onDragMapEnd() {
        }

        @Override
        public void onScaleMapStart() {
        }

        @Override
        public void onScaleMapEnd() {
        }

        @Override
        public void onMoveTargetPointStart() {
        }

        @Override
        public void onClickAddTargetPoint(TargetPointView positionView, float pressX, float pressY, int locationX, int locationY) {
            // isLocating must be read before closePointEditPopupWindow, because closing the popup
            // also calls setLocating(false); reversing the order would always open the navigation
            // popup. In locating mode the tap offers to relocate the robot, otherwise it offers to
            // send the robot to the tapped spot.
            if (mMapView.isLocating()) {
                closePointEditPopupWindow();
                showLocationConfirmPopupWindow(positionView, pressX, pressY, locationX, locationY);
            } else {
                closePointEditPopupWindow();
                showNavigationToPointPopupWindow(positionView, pressX, pressY, locationX, locationY);
            }

        }

        @Override
        public void onClickMap(PointF point1, PointF point2, PointF point3, PointF point4) {
        }

        @Override
        public void onMoveTargetPointEnd(final TargetPointView targetPointView, String neardestPoint, int offsetX, int offsetY) {
        }
    };

    /**
     * Touch listener that watches gestures without consuming them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that the map treats as a drag or a pinch scale closes any open point
                // popup, so it does not stay anchored to a spot that has moved away.
                if ((mMapView.getGustureMode() == NavigateConstants.GustureMode.DRAG) || (mMapView.getGustureMode() == NavigateConstants.GustureMode.SCALE)) {
                    closePointEditPopupWindow();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling (map
        // dragging and scaling) still receives it.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is cached here because the async tasks use fragment.mContext for toasts and
        // for saving the map list locally after the fragment may have detached.
        mContext = getContext();
        hasNotchInScreen = DeviceUtil.hasNotchInScreen(getActivity());
        // MyHandler holds the fragment weakly, so delayed map messages do not keep a destroyed
        // fragment alive.
        handler = new MyHandler(this);
    }

    /**
     * halfLoadDelayed is msg.arg1 from fetchData: 0 when a loading view was requested, 1
     * otherwise. Without a map, or with 0, the map and target points are fetched again from the
     * server; with a map and 1, the load is marked complete at once and only the target point
     * views are redrawn if getIsTargetPointUpdate reports a change. Example: fetchData(false)
     * posts arg1 = 1, so with isHasMap true nothing is downloaded.
     */
    public void loadMap(int halfLoadDelayed) {
        mMapView.selfsetVisibility(View.VISIBLE, true);
        isMapLoadComplete = false;
        if (!isHasMap) {
            new LoadMapAndTargetPointAsyncTask(robotSerialNumber, this).executeTask();
        } else {
            if (halfLoadDelayed == 0) {
                new LoadMapAndTargetPointAsyncTask(robotSerialNumber, this).executeTask();
            } else {
                isMapLoadComplete = true;
                if (getIsTargetPointUpdate()) {
                    showTargetPointViews();
                    setTargetPointUpdate(false);
                }
            }
        }
    }

    /**
     * In this class the update flag is always false and its setter does nothing, so the redraw
     * branch in loadMap only runs if these are overridden.
     */
    protected boolean getIsTargetPointUpdate() {
        return false;
    }

    protected void setTargetPointUpdate(boolean isTargetPointUpdate) {
    }

    public void showTargetPointViews() {
    }

    public void fetchData(boolean showLoadingView) {
        Message msg = Message.obtain();
        msg.what = WHAT_SHOW_MAP;
        // Inverts the flag into arg1, which loadMap receives as halfLoadDelayed: true becomes 0
        // for a full reload, false becomes 1 for the light path.
        msg.arg1 = showLoadingView ? 0 : 1;

        if (handler != null) {
            // The three posts use the same delay and are queued in the order they are sent, so the
            // map load is started before the restrict areas and the real path are asked to show.
            // Because the map load itself is asynchronous, the other two may run before the bitmap
            // arrives.
            handler.sendMessageDelayed(msg, ENTER_DURATION);
            handler.sendEmptyMessageDelayed(WHAT_SHOW_RESTRICT, ENTER_DURATION);
            handler.sendEmptyMessageDelayed(WHAT_SHOW_REAL_PATH, ENTER_DURATION);
        }

        // The map view is made visible right away, while the content is loaded only after the
        // delay.
        if (mMapView != null && mMapView.getVisibility() != View.VISIBLE) {
            mMapView.selfsetVisibility(View.VISIBLE, false);
        }
    }

    /**
     * Dismisses and drops the popup only if it is showing, and in every case ends locating mode on
     * the map and clears the state text. onDestroy and both popups' buttons go through here, so
     * those are the points where locating mode is reset.
     */
    protected void closePointEditPopupWindow() {
        if (pointEditPopupWindow != null && pointEditPopupWindow.isShowing()) {
            pointEditPopupWindow.dismiss();
            pointEditPopupWindow = null;
        }

        if (mMapView != null) {
            mMapView.setLocating(false);
        }

        dismissState();
    }

    /**
     * Holds at most one popup; each show method overwrites it, which is why onClickAddTargetPoint
     * closes the old one first.
     */
    private PopupWindow pointEditPopupWindow;

    //地图上正在定位的点的弹框
    private void showLocationConfirmPopupWindow(final TargetPointView positionView, float pressX, float pressY, int locationX, int locationY) {
        // Builds a two-button popup above the tapped point: one button tells the robot to relocate
        // at the point's coordinates, the other cancels. Sizes are taken from dip2px for 100 by
        // 40, so the popup scales with screen density.
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_map_point_locate_cancel, null);
        int popupWidth = UnitConversion.dip2px(getContext(), 100);
        int popupHeight = UnitConversion.dip2px(getContext(), 40);
        pointEditPopupWindow = new PopupWindow(popupView, popupWidth, popupHeight, true);
        // The PopupWindow is built focusable and then made non-focusable and not
        // outside-touchable, so touches outside it still reach the map, which is how onTouch can
        // close it during a drag or scale.
        pointEditPopupWindow.setFocusable(false);
        pointEditPopupWindow.setOutsideTouchable(false);
        pointEditPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_popup_edit_map_bg));
        TextView personSettingView = popupView.findViewById(R.id.map_edit_setting_text_view);
        TextView personDeleteView = popupView.findViewById(R.id.map_edit_delete_text_view);
        int textSize = (int) personSettingView.getTextSize();
        // Centers the text vertically within the upper two thirds of the popup by top padding.
        // Example: popupHeight 80 px and text size 28 px give popupTextHeight 80*2/3 = 53 and
        // padding (53-28)/2 = 12 (integer division).
        int popupTextHeight = popupHeight * 2 / 3;
        int padding = (popupTextHeight - textSize) / 2;
        personSettingView.setPadding(0, padding, 0, 0);
        personDeleteView.setPadding(0, padding, 0, 0);
        personDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a point without a position id, that is one just added by the tap and not
                // yet saved, is removed from the map; a saved point stays.
                if (StringUtils.isEmpty(positionView.getPositionId())) {
                    mMapView.removeView(positionView);
                }
                closePointEditPopupWindow();
            }
        });
        personSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The point's own coordinates are sent, not the raw press position; the popup is
                // closed and the temporary adding point removed after the task is started.
                RobotTargetPointVo targetPointVo = positionView.getPositionVo();
                new ControlRobotLocateTask(targetPointVo.getCoordinateX(), targetPointVo.getCoordinateY()).executeTask();
                closePointEditPopupWindow();
                mMapView.removeAddingTargetPoint();
            }
        });

        int deltaX;

        int layoutWidth = positionView.getWidth();
        positionView.getHeight();
        int offset = 0;
        // In full screen on a device with a notch, showAtLocation coordinates and the reported
        // view location differ by the status bar height, so that height is kept as an offset.
        if(ScreenUtils.isFullScreen(getActivity()) && hasNotchInScreen){
            offset = ScreenUtils.getStatusHeight(getContext());
        }
        // x is the point's center minus deltaX, and y puts the popup's bottom edge at the point's
        // top. In portrait the offset moves the popup up; in landscape it moves it left instead.
        // Example: popupWidth 200, layoutWidth 40, locationX 300, offset 0 give deltaX 200*154/496
        // = 62 and x 300+20-62 = 258.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            deltaX = popupWidth * 154 / 496;
            pointEditPopupWindow.showAtLocation(positionView, Gravity.NO_GRAVITY, locationX + layoutWidth / 2 - deltaX, locationY - popupHeight - offset);

        } else {
            deltaX = popupWidth * 154 / 496 + offset;
            pointEditPopupWindow.showAtLocation(positionView, Gravity.NO_GRAVITY, locationX + layoutWidth / 2 - deltaX, locationY - popupHeight);

        }
    }

    //导航到点的弹框
    private void showNavigationToPointPopupWindow(final TargetPointView positionView, final float pressX, final float pressY, int locationX, int locationY) {
        // Same layout and placement rules as the locate popup, but the confirm button sends the
        // robot to the tapped press position.
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_map_navigation_to_point, null);
        int popupWidth = UnitConversion.dip2px(getContext(), 100);
        int popupHeight = UnitConversion.dip2px(getContext(), 40);
        pointEditPopupWindow = new PopupWindow(popupView, popupWidth, popupHeight, true);
        pointEditPopupWindow.setFocusable(false);
        pointEditPopupWindow.setOutsideTouchable(false);
        pointEditPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_popup_edit_map_bg));
        TextView personSettingView = popupView.findViewById(R.id.navigation_to_point_confirm_tv);
        TextView personDeleteView = popupView.findViewById(R.id.navigation_to_point_cancel_tv);
        int textSize = (int) personSettingView.getTextSize();
        int popupTextHeight = popupHeight * 2 / 3;
        int padding = (popupTextHeight - textSize) / 2;
        personSettingView.setPadding(0, padding, 0, 0);
        personDeleteView.setPadding(0, padding, 0, 0);
        personDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(positionView.getPositionId())) {
                    mMapView.removeView(positionView);
                }
                closePointEditPopupWindow();
            }
        });
        personSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed and the temporary point removed first, then the target
                // marker is drawn at the pixel where the user pressed. isStopState is cleared so
                // the next incoming path is drawn, and the press pixel is converted to map grid
                // coordinates, which are the units the move command is sent in.
                closePointEditPopupWindow();
                mMapView.removeAddingTargetPoint();
                mMapView.drawTargetPosition((int) pressX, (int) pressY);
                isStopState = false;
                int[] myCoordinate = mMapView.getGridCoord(pressX, pressY);
                new ControlRobotMoveAsyncTask(robotUsername, myCoordinate[0], myCoordinate[1], NavigateFragment.this).executeTask();
            }
        });

        int deltaX;

        int layoutWidth = positionView.getWidth();
        positionView.getHeight();
        int offset = 0;
        if(ScreenUtils.isFullScreen(getActivity()) && hasNotchInScreen){
            offset = ScreenUtils.getStatusHeight(getContext());
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            deltaX = popupWidth * 154 / 496;
            pointEditPopupWindow.showAtLocation(positionView, Gravity.NO_GRAVITY, locationX + layoutWidth / 2 - deltaX, locationY - popupHeight - offset);

        } else {
            deltaX = popupWidth * 154 / 496 + offset;
            pointEditPopupWindow.showAtLocation(positionView, Gravity.NO_GRAVITY, locationX + layoutWidth / 2 - deltaX, locationY - popupHeight);

        }

    }

    /**
     * Hook that clears the state text; empty in this class. closePointEditPopupWindow, the handler
     * and several task results call it.
     */
    protected void dismissState() {
    }

    /**
     * 开始巡游
     *
     * @param robotSerialnumber 机器人序列号
     * @param isCycle           是否循环巡游
     */
    protected void startCruise(String robotSerialnumber, boolean isCycle) {
        // A robot username is needed for the cruise command sent later in the chain, so the chain
        // stops here if it is empty.
        if (StringUtils.isEmpty(robotUsername)) {
            showStateShort(R.string.navigate_get_robot_info_failed);
            return;
        }

        //无限巡游，初始后为-1，开始循环后为已巡游次数
        int totalCruiseCount = isCycle ? -1 : 1;
        //已巡游次数时，巡游第一次时为1
        int currentCruiseCount = 1;
        //从第一个点巡游,从0开始计数
        int currentPointIndex = 0;
        //异步操作，加载地图和路线数据
        new StartCruiseAsyncTask(robotSerialnumber, null, null, false, isCycle, totalCruiseCount, currentCruiseCount, currentPointIndex, this).executeTask();
    }

    /**
     * 继续巡游
     *
     * @param robotSerialnumber 机器人序列号
     */
    protected void resumeCruise(String robotSerialnumber) {
        // Same username check as startCruise. The resume chain differs in that it first reads the
        // last cruise record to recover the path, counts and index.
        if (StringUtils.isEmpty(robotUsername)) {
            showStateShort(R.string.navigate_get_robot_info_failed);
            return;
        }

        //1 异步获取上次巡游记录，匹配地图数据
        new LoadNewestCruiseRecordAsyncTask(robotSerialnumber, this).executeTask();
    }

    /**
     * First step of resuming: fetches the newest cruise record and, if it names a next point,
     * restarts the cruise chain from the saved state. A null result, a missing record or an empty
     * next point id ends the chain with a toast.
     */
    private class LoadNewestCruiseRecordAsyncTask extends BaseAsyncTask<Void, Integer, CruiseRecordVoResult> {
        private WeakReference<NavigateFragment> weak;
        private String robotSerialnumber;

        public LoadNewestCruiseRecordAsyncTask(String robotSerialnumber, NavigateFragment fragment) {
            this.robotSerialnumber = robotSerialnumber;
            weak = new WeakReference<>(fragment);
        }

        @Override
        protected CruiseRecordVoResult doInBackground(Void... params) {
            return RobotService.getInstance().loadNewestCruiseRecord(robotSerialnumber);
        }

        @Override
        protected void onPostExecute(CruiseRecordVoResult result) {
            NavigateFragment fragment = weak.get();
            if (fragment != null) {
                fragment.hideWaitingDialog();
                if (result == null) {
                    ToastUtils.show(fragment.mContext, R.string.common_request_failed);
                } else if (result.getMessageCode() == 10000) {
                    CruiseRecordVo record = result.getCruiseRecordVo();
                    if (record == null) {
                        ToastUtils.show(fragment.mContext, R.string.not_resumeable_cruise);
                        return;
                    } else {
                        if (StringUtils.isEmpty(record.getNextPointId())) {
                            ToastUtils.show(fragment.mContext, R.string.not_resumeable_cruise);
                            return;
                        } else {
                            fragment.showState(R.string.navigate_start_cruise);
                            // A total count of -1 is the value startCruise uses for an endless
                            // cycle, so it is mapped back to isCycle here. Example: a record with
                            // total -1, current 3 and point index 2 resumes a cycling cruise in
                            // its third round at the third point.
                            boolean isCycle = record.getTotalCruiseCount() == -1 ? true : false;
                            new StartCruiseAsyncTask(robotSerialNumber, record.getPathId(), record.getCruisePerformId(), true, isCycle, record.getTotalCruiseCount(), record.getCurrentCruiseCount(), record.getCurrentPointIndex(), NavigateFragment.this).executeTask();
                        }
                    }
                } else {
                    ToastUtils.show(fragment.mContext, R.string.common_request_failed);
                }
            }
        }
    }

    /**
     * Despite its use here as a separate task, it sends the same stop-navigation request as
     * ControlRobotStopNavigateAsyncTask and reports the same messages.
     */
    protected class StartNavigateFromCurrentPointAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
        private WeakReference<NavigateFragment> weak;
        private String robotUsername;

        public StartNavigateFromCurrentPointAsyncTask(String robotUsername, NavigateFragment fragment) {
            this.robotUsername = robotUsername;
            weak = new WeakReference<>(fragment);
        }

        @Override
        protected HandleResult doInBackground(Void... paramss) {
            return RobotService.getInstance().controlRobotStopNavigation(robotUsername);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            NavigateFragment fragment = weak.get();
            if (fragment != null) {
                fragment.hideWaitingDialog();
                if (result == null) {
                    fragment.showStateShort(R.string.common_request_failed);
                } else if (result.getMessageCode() == 10000) {
                    fragment.dismissState();
                    fragment.showStateShort(R.string.navigate_stoped);
                } else if (result.getMessageCode() == 90000) {
                    fragment.showStateShort(R.string.common_message_network_error);
                } else {
                    fragment.showStateShort(R.string.common_request_failed);
                }
            }
        }
    }

    /**
     * 异步操作，发送开始巡游指令
     */
    private class StartCruiseAsyncTask extends BaseAsyncTask<Void, Integer, IndoorMapVoListResult> {

        /**
         * The cruise parameters are only carried through this task and handed unchanged to
         * judgeStartCruise once the map list has loaded.
         */
        private WeakReference<NavigateFragment> weak;
        private String serialNumber;
        private String cruisePathId;
        private String cruisePerformId;
        private boolean isCycle;
        private boolean isResumeCruise;
        private int startPointIndex;
        private int totalCruiseCount;
        private int currentCruiseCount;

        /**
         * 构造函数
         *
         * @param serialNumber        机器人序列号
         * @param cruisePathId        本次巡游路线ID
         * @param cruisePerformId     本次巡游记录ID
         * @param isResumeCruise      是否继续巡游
         * @param isCycle             是否循环巡游
         * @param totalCruiseCount    总巡游次数
         * @param currentCruiseCount  当前巡游次数
         * @param startPointIndex     巡游计划路线开始的点的索引
         * @param fragment
         */
        public StartCruiseAsyncTask(String serialNumber, String cruisePathId, String cruisePerformId, boolean isResumeCruise, boolean isCycle, int totalCruiseCount, int currentCruiseCount, int startPointIndex, NavigateFragment fragment) {
            this.serialNumber = serialNumber;
            this.cruisePathId = cruisePathId;
            this.cruisePerformId = cruisePerformId;
            this.isCycle = isCycle;
            this.isResumeCruise = isResumeCruise;
            this.startPointIndex = startPointIndex;
            this.totalCruiseCount = totalCruiseCount;
            this.currentCruiseCount = currentCruiseCount;
            this.weak = new WeakReference<>(fragment);
        }

        @Override
        protected IndoorMapVoListResult doInBackground(Void... params) {
            // Reloads the map list before any cruise so DataContainer and the local cache hold
            // current maps and target points when judgeStartCruise and
            // checkAllowControlRobotCruise read them. An empty serial number yields null, which
            // onPostExecute reports as a network error.
            NavigateFragment fragment = weak.get();
            if (fragment != null) {
                IndoorMapVoListResult result = null;
                if (StringUtils.isNotEmpty(serialNumber)) {
                    result = RobotService.getInstance().loadMapList(serialNumber);
                }
                if (result != null && result.getMessageCode() == 10000) {
                    fragment.targetPointVoList = DataContainer.getInstance().getDefaultMapTargetPointVoList(result.getMapVoList());
                    RobotService.getInstance().saveMapAndTargetPointToLocal(fragment.mContext, result);
                    DataContainer.getInstance().setIndoorMapVoListResult(result);
                }
                return result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(IndoorMapVoListResult result) {
            NavigateFragment fragment = weak.get();
            if (fragment != null) {
                if (result != null && result.getMessageCode() == 10000) {
                    IndoorMapVo defaultMap = null;
                    List<IndoorMapVo> mapVoList = result.getMapVoList();
                    if (mapVoList != null && mapVoList.size() > 0) {
                        // The loop does not break, so when more than one map is flagged as default
                        // the last one wins. Example: maps A (default), B, C (default) give C.
                        for (int i = 0; i < mapVoList.size(); i++) {
                            boolean isCurrentDefaultUse = mapVoList.get(i).isDefaultUse();
                            if (isCurrentDefaultUse) {
                                defaultMap = mapVoList.get(i);
                            }
                        }
                    }

                    if (defaultMap != null) {
                        fragment.mapUrl = defaultMap.getImageUrl();
                        fragment.mapId = defaultMap.getId();
                    }
                    // mapUrl is tested on the fragment, so a URL kept from an earlier load also
                    // lets the cruise go ahead when no default map was found in this list.
                    if (StringUtils.isEmpty(fragment.mapUrl)) {
                        fragment.showStateShort(R.string.navigate_no_map);
                        return;
                    } else {
                        judgeStartCruise(cruisePathId, cruisePerformId, isResumeCruise, isCycle, totalCruiseCount, currentCruiseCount, startPointIndex);
                    }
                } else {
                    fragment.showStateShort(R.string.common_message_network_error);
                }
            }
        }
    }

    /**
     * 判断是否可以开始自动巡游
     *
     * @param cruisePathId
     * @param cruisePerformId
     * @param isResumeCruise
     * @param isCycle
     * @param totalCruiseCount
     * @param currentCruiseCount
     * @param startPointIndex
     */
    private void judgeStartCruise(String cruisePathId, String cruisePerformId, boolean isResumeCruise, boolean isCycle, int totalCruiseCount, int currentCruiseCount, int startPointIndex) {
        //开始循环巡游，或者点循环巡游
        List<RobotCruisePathVo> cruisePathVoList = DataContainer.getInstance().getCruisePathVoList();
        // Picks the cruise path and checks it before sending the command. With one path it is used
        // whatever its default flag, but a resume needs its id to match the saved path. With
        // several, a resume looks up the saved path id and a fresh start takes the first path
        // flagged as default. Any failure shows a message and sends nothing.
        if (cruisePathVoList != null && !cruisePathVoList.isEmpty()) {
            RobotCruisePathVo defaltUseCruisePathVo = null;
            if (cruisePathVoList.size() == 1) {
                defaltUseCruisePathVo = cruisePathVoList.get(0);
                if (isResumeCruise && !defaltUseCruisePathVo.getId().equals(cruisePathId)) {
                    //继续巡游，并且巡逻路线变更
                    showStateShort(R.string.not_resumeable_cruise);
                    return;
                }
            } else {
                for (RobotCruisePathVo vo : cruisePathVoList) {
                    if (isResumeCruise) {
                        //继续巡游，查找上次巡游路线对应的巡游路线
                        if (vo.getId().equals(cruisePathId)) {
                            defaltUseCruisePathVo = vo;
                            break;
                        }
                    } else {
                        //开始循环巡游，默认选择路线
                        if (vo.getIsDefaultUse()) {
                            defaltUseCruisePathVo = vo;
                            break;
                        }
                    }
                }
            }

            // On resume, a missing saved path stops here with the specific not-resumable message,
            // before the generic choose-a-path message below.
            if (isResumeCruise && defaltUseCruisePathVo == null) {
                //找不到上次巡游路线，返回
                showStateShort(R.string.not_resumeable_cruise);
                return;
            }

            if (defaltUseCruisePathVo == null) {
                //没有默认巡游路线
                showStateShort(R.string.navigate_please_choose_cruise_path);
                return;
            }

            //判断巡游路线中的点数量
            List<RobotTargetPointVo> targetPointVoList = defaltUseCruisePathVo.getTargetPointVoList();
            // A cycle needs at least two points to go back and forth; a single run needs at least
            // one. Example: a path with one point can run with isCycle false but not with isCycle
            // true.
            if (isCycle) {
                //循环巡游，至少2个点
                if (targetPointVoList == null || targetPointVoList.size() < 2) {
                    showStateShort(R.string.navigate_please_add_more_cruise_point);
                    return;
                }
            } else {
                //点循环巡游，至少1个点
                if (targetPointVoList == null || targetPointVoList.isEmpty()) {
                    showStateShort(R.string.navigate_please_set_cruise_point);
                    return;
                }
            }

            //开始巡游
            if (defaltUseCruisePathVo != null) {
                // The cruise path id is taken from the chosen path, while cruisePerformId, counts
                // and start index come from the caller, so a fresh start sends null as
                // cruisePerformId and index 0.
                if (checkAllowControlRobotCruise(defaltUseCruisePathVo)) {
                    new ControlRobotCruiseAsyncTask(robotUsername, defaltUseCruisePathVo.getId(), cruisePerformId,
                            isResumeCruise, totalCruiseCount, currentCruiseCount, startPointIndex, isCycle, this).executeTask();
                } else {
                    showStateShort(R.string.start_cruise_failed_no_support_cross_floor);
                }
            } else {
                showStateShort(R.string.navigate_please_choose_cruise_path);
                return;
            }
        } else {
            showStateShort(R.string.navigate_please_set_cruise_path);
            return;
        }
    }

    /**
     * Returns true when the robot may run the path. Without cross-floor support, each path point's
     * id must appear among the default map's target points; one missing id blocks the run.
     * Example: path points P1 and P2 with the default map holding only P1 gives false.
     */
    private boolean checkAllowControlRobotCruise(RobotCruisePathVo cruisePathVo) {
        boolean isNotAllowControlRobotCruise = false;
        if (!mSupportCrossFloor) {
            IndoorMapVo defaultMap = DataContainer.getInstance().getDefaultIndoorMapVo();
            List<RobotTargetPointVo> targetPointVoList = cruisePathVo.getTargetPointVoList();
            for (RobotTargetPointVo cruisePoint : targetPointVoList) {
                boolean flag = false;
                for (RobotTargetPointVo point : defaultMap.getTargetPointVoList()) {
                    if (cruisePoint.getId().equals(point.getId())) {
                        flag = true;
                        break;
                    }
                }

                if (!flag) {
                    isNotAllowControlRobotCruise = true;
                    break;
                }
            }
        } else {
            List<RobotTargetPointVo> targetPointVoList = cruisePathVo.getTargetPointVoList();
            // With cross-floor support, paths of zero or one point pass. Otherwise only the first
            // point's floor is examined: a point on the current floor passes directly.
            if (!targetPointVoList.isEmpty() && targetPointVoList.size() > 1) {
                boolean isInSameMapFloor = CruisePointDataUtils.judgeInSameMapFloor(targetPointVoList.get(0));
                if (!isInSameMapFloor) {
                    List<RobotTargetPointVo> waitingElevatorPoints = CruisePointDataUtils.getWaitingElevatorPointListInDefaultMap();
                    if (waitingElevatorPoints.size() == 0) {
                        isNotAllowControlRobotCruise = true;
                    } else {
                        List<RobotTargetPointVo> elevatorPoints = CruisePointDataUtils.getElevatorPointListInDefaultMap();
                        if (elevatorPoints.size() == 0) {
                            isNotAllowControlRobotCruise = true;
                        } else {
                            List<RobotTargetPointVo> waitingElevatorPointsInTargetMap = CruisePointDataUtils.getWaitingElevatorPointListInTargetMap(targetPointVoList.get(0));
                            if (waitingElevatorPointsInTargetMap.size() == 0) {
                                isNotAllowControlRobotCruise = true;
                            } else {
                                List<RobotTargetPointVo> elevatorPointsInTargetMap = CruisePointDataUtils.getElevatorPointListInTargetMap(targetPointVoList.get(0));
                                if (elevatorPointsInTargetMap.size() == 0) {
                                    isNotAllowControlRobotCruise = true;
                                } else {
                                    // When the first point is on another floor, elevator and
                                    // waiting-elevator points must exist in both the default map
                                    // and the first point's map, and then either a waiting point
                                    // in the current tower or a transfer waiting point between
                                    // towers must be found; any empty list or a null transfer
                                    // point blocks the run.
                                    RobotTargetPointVo waitingElevatorPointInCurrentTower = CruisePointDataUtils.getPermissibleWaitingElevatorPointInCurrentTower(targetPointVoList.get(0));
                                    if (waitingElevatorPointInCurrentTower == null) {
                                        RobotTargetPointVo startPoint = CruisePointDataUtils.getTransferWaitingElevatorPointBetweenDiffTower(targetPointVoList.get(0));
                                        if (startPoint == null) {
                                            isNotAllowControlRobotCruise = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    isNotAllowControlRobotCruise = false;
                }
            }
        }

        // The flag counts blocking conditions, so its negation is the permission returned.
        return !isNotAllowControlRobotCruise;
    }

    /**
     * 异步操作，发送开始巡游指令
     */
    private class ControlRobotCruiseAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {

        /**
         * Final step of both cruise chains; sends the cruise command with the chosen path and
         * counts, and shows the cruise state only when the result carries code 10000.
         */
        private WeakReference<NavigateFragment> weak;
        private String robotUsername;
        private String pathId;
        private String cruisePerformId;
        private boolean isResume;
        private boolean isCircle;
        private int totalCruiseCount;
        private int currentCruiseCount;
        private int startIndex;

        public ControlRobotCruiseAsyncTask(String robotUsername, String pathId, String cruisePerformId,
                                           boolean isResume, int totalCruiseCount, int currentCruiseCount, int startIndex, boolean isCircle, NavigateFragment fragment) {
            this.robotUsername = robotUsername;
            this.pathId = pathId;
            this.cruisePerformId = cruisePerformId;
            this.isCircle = isCircle;
            this.isResume = isResume;
            this.startIndex = startIndex;
            this.totalCruiseCount = totalCruiseCount;
            this.currentCruiseCount = currentCruiseCount;
            this.weak = new WeakReference<>(fragment);
        }

        @Override
        protected HandleResult doInBackground(Void... params) {
            return RobotService.getInstance().controlRobotCruise(robotUsername, pathId, cruisePerformId, isResume, totalCruiseCount, currentCruiseCount, startIndex, isCircle);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            NavigateFragment fragment = weak.get();
            if (fragment != null) {
                fragment.hideWaitingDialog();
                if (result == null) {
                    ToastUtils.show(fragment.mContext, R.string.common_request_failed);
                } else if (result.getMessageCode() == 10000) {
                    fragment.showState(R.string.navigate_start_cruise);
                } else {
                    ToastUtils.show(fragment.mContext, R.string.common_request_failed);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing here dismisses any popup still attached to the map, and also clears locating
        // mode and the state text.
        closePointEditPopupWindow();
    }

    /**
     * Hooks for drawing the robot's path and restricted areas; empty in this class. The handler
     * calls showRealPath with a null path, so an override must accept null.
     */
    protected void showRealPath(int[][] obtainedPath) {

    }

    protected void showRestrict() {

    }

    @Override
    public void receivePosition(UpdatePositionEvent event) {
        if (event != null) {
            // The event carries grid coordinates, an angle and a static flag, which are passed
            // straight to the map view to draw the robot marker.
            int myGridCoord[] = {event.getX(), event.getY()};
            int direction = event.getAngle();
            mMapView.drawPosition(myGridCoord, direction, event.isRobotStatic());
        }
    }

    @Override
    public void onReceivedPath(int[][] path) {
        // Paths arriving while isStopState is true are ignored, so the map keeps no route after a
        // stop.
        if (!isStopState) {
            showRealPath(path);
        }
    }

    @Override
    public void onFontBlock() {

    }

    @Override
    public void onStartNavigate(OnToTargetPointEvent event) {

    }

    @Override
    public void onTargetPointBlock(OnTargetPointBlockEvent event) {

    }

    @Override
    public void onNavigateUnsuccessfully() {
        // Success and failure clear the map the same way: the current position marker and the
        // drawn path are removed.
        mMapView.removeCurrentPosition();
        mMapView.deletePath();
    }

    @Override
    public void onNavigateSuccess() {
        mMapView.removeCurrentPosition();
        mMapView.deletePath();
    }

    @Override
    public void onLocating() {

    }

    @Override
    public void onLocateSuccessfully() {

    }

    @Override
    public void onLocateUnsuccessfully() {

    }

    @Override
    public void onArrivedTargetPoint(ArrivedPositionEvent event) {
        if (event != null) {
            // The arrival text is the resource string followed directly by the event's point name;
            // the path is then removed and the target points are redrawn.
            showStateShort(getString(R.string.navigate_arrive_target_point) + event.getName());
            mMapView.deletePath();
            mMapView.drawTargetPointViews();
        }
    }

    @Override
    public void onStopNavigate() {
        showState(R.string.navigate_stoped);
    }


    @Override
    public void onTargetPointChange() {
        // Passing true sends arg1 0 to loadMap, which forces a full reload of maps and points
        // after the delay.
        fetchData(true);
    }

    @Override
    public void goingToTargetPoint(String targetPointId) {

        mMapView.highLightGoingTargePoint(targetPointId);
    }

    /**
     * Runs the delayed map messages on the handler's thread; the fragment is held weakly so
     * messages still queued after the fragment is released are dropped.
     */
    protected static class MyHandler extends Handler {
        private final WeakReference<NavigateFragment> activityWeakReference;

        private MyHandler(NavigateFragment fragment) {
            activityWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NavigateFragment fragment = activityWeakReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case WHAT_SHOW_MAP:
                        fragment.loadMap(msg.arg1);
                        break;
                    case WHAT_SHOW_REAL_PATH:
                        // This message carries no path, so showRealPath receives null.
                        fragment.showRealPath((int[][]) null);
                        break;
                    case WHAT_SHOW_RESTRICT:
                        fragment.showRestrict();
                        break;
                    case WHAT_DISMISS_MESSAGE:
                        fragment.dismissState();
                        break;
                }
            }
        }
    }

    /**
     * Hooks for persistent and short state messages, the map bitmap and the map name; all are
     * empty in this class, so the tasks' reports have no visible effect unless overridden.
     */
    protected void showState(int resId) {

    }

    protected void showState(String text) {

    }

    protected void showStateShort(int resId) {
    }

    protected void showStateShort(String text) {
    }

    protected void displayMap(Bitmap completeAccessibleArea) {
    }

    protected void updateMapNameTv(final String name) {

    }

    /**
     * 发送控制机器人到目标点巡游指令
     */
    protected class ControlRobotMoveAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {

        /**
         * Sends the robot to a grid coordinate; the success branch shows a persistent navigating
         * state, and codes 90000 and others show short error messages.
         */
        private WeakReference<NavigateFragment> weak;
        private String robotUsername;
        private int targetCoordinateX;
        private int targetCoordinateY;

        public ControlRobotMoveAsyncTask(String username, int targetCoordinateX, int targetCoordinateY, NavigateFragment fragment) {
            super();
            this.robotUsername = username;
            this.targetCoordinateX = targetCoordinateX;
            this.targetCoordinateY = targetCoordinateY;
            this.weak = new WeakReference<>(fragment);
        }

        @Override
        protected HandleResult doInBackground(Void... paramss) {
            return RobotService.getInstance().controlRobotMoveTargetCoordinate(robotUsername, targetCoordinateX, targetCoordinateY);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            NavigateFragment fragment = weak.get();
            if (fragment != null) {
                if (result == null) {
                    fragment.showStateShort(R.string.common_request_failed);
                } else if (result.getMessageCode() == 10000) {
                    fragment.showState(R.string.navigate_navigating_to_click_point);

                } else if (result.getMessageCode() == 90000) {
                    fragment.showStateShort(R.string.common_message_network_error);
                } else {
                    fragment.showStateShort(R.string.common_request_failed);
                }
            }
        }
    }

    /**
     * 获取梯控列表
     */
    public class LoadElevatorListTask extends BaseAsyncTask<Void, Integer, ElevatorListResult> {

        /**
         * Requests the elevator list for a serial number; the result is not passed to the
         * fragment.
         */
        private String serialNumber;

        public LoadElevatorListTask(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        @Override
        protected ElevatorListResult doInBackground(Void... paramss) {
            return RobotService.getInstance().loadElevatorListWithRobotSerialNumber(serialNumber);
        }

        @Override
        protected void onPostExecute(ElevatorListResult result) {
            super.onPostExecute(result);
            if (result != null) {
                result.getMessageCode();
            }
        }

    }

    /**
     * 控制机器人在指定坐标定位
     */
    public class ControlRobotLocateTask extends BaseAsyncTask<Void, Integer, HandleResult> {

        /**
         * Grid coordinates for relocation, taken from the tapped point's saved coordinates.
         */
        private int x;
        private int y;

        public ControlRobotLocateTask(int x, int y) {
            super();
            this.x = x;
            this.y = y;
        }

        @Override
        protected HandleResult doInBackground(Void... paramss) {
            // The username comes from mRobotVo, so setRobotVo must have been called before a
            // locate is confirmed, unlike the other tasks, which take robotUsername.
            return RobotService.getInstance().robotNavControlRobotLocate(mRobotVo.getUsername(), x, y);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            super.onPostExecute(result);
            if (result != null && result.getMessageCode() == 10000) {
                // This task is an inner class holding no weak reference, so it calls getActivity
                // directly when it finishes.
                ToastUtils.show(getActivity(), R.string.map_robot_beginLocate);
            } else if (result == null) {
                ToastUtils.show(getActivity(), R.string.common_message_network_error);
            } else {
                ToastUtils.show(getActivity(), R.string.common_request_failed);
            }
        }
    }

    protected class ControlRobotLocationAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {

        /**
         * Holds the navigation activity weakly instead of the fragment, and shows toasts through
         * the application context so they work even after the activity is gone.
         */
        private WeakReference<PCNavigationActivity> weakActivity;
        private String robotUsername;
        private String serialNumber;

        public ControlRobotLocationAsyncTask(String username, String serialNumber, PCNavigationActivity activity) {
            super();
            robotUsername = username;
            this.serialNumber = serialNumber;
            weakActivity = new WeakReference<>(activity);
        }

        @Override
        protected HandleResult doInBackground(Void... paramss) {
            return RobotService.getInstance().robotNavControlRobotLocate(robotUsername, serialNumber);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            PCNavigationActivity activity = weakActivity.get();
            if (null != activity) {
                activity.hideWaitingDialog();
            }
            if (result == null) {
                ToastUtils.show(PCPadBotApplication.getApp(), R.string.common_request_failed);
            } else {
                // The full result is logged before its code is checked; code 10000 shows nothing.
                LogUtil.d(TAG, "ControlRobotLocationAsyncTask==" + result.toString());
                if (result.getMessageCode() == 10000) {

                } else if (result.getMessageCode() == 90000) {
                    ToastUtils.show(PCPadBotApplication.getApp(), PCPadBotApplication.getApp().getString(R.string.common_message_network_error));
                } else {
                    ToastUtils.show(PCPadBotApplication.getApp(), R.string.common_request_failed);
                }
            }
        }
    }

    /**
     * Loads the map list and the default map's bitmap. The constructor shows the loading state at
     * once, on the thread that creates the task, before any request starts.
     */
    protected class LoadMapAndTargetPointAsyncTask extends BaseAsyncTask<Void, Integer, IndoorMapVoListResult> {

        private WeakReference<NavigateFragment> weak;
        private String serialNumber;

        public LoadMapAndTargetPointAsyncTask(String serialNumber, NavigateFragment fragment) {
            this.serialNumber = serialNumber;
            this.weak = new WeakReference<>(fragment);
            if (fragment != null) {
                fragment.showState(R.string.navigate_loading_map);
            }
        }

        @Override
        protected IndoorMapVoListResult doInBackground(Void... params) {
            // On a successful list, the default map's target points, the local cache and
            // DataContainer are refreshed here so later tasks such as ControlRobotChargeAsyncTask
            // and judgeStartCruise read current data.
            NavigateFragment fg = weak.get();
            if (fg != null) {
                IndoorMapVoListResult result = null;
                if (StringUtils.isNotEmpty(serialNumber)) {
                    result = RobotService.getInstance().loadMapList(serialNumber);
                }
                if (result != null && result.getMessageCode() == 10000) {
                    fg.targetPointVoList = DataContainer.getInstance().getDefaultMapTargetPointVoList(result.getMapVoList());
                    RobotService.getInstance().saveMapAndTargetPointToLocal(fg.mContext, result);
                    DataContainer.getInstance().setIndoorMapVoListResult(result);
                }
                return result;
            }

            return null;
        }

        @Override
        protected void onPostExecute(IndoorMapVoListResult result) {
            NavigateFragment fg = weak.get();
            if (fg != null) {
                if (result != null && result.getMessageCode() == 10000) {
                    IndoorMapVo defaultMap = null;
                    List<IndoorMapVo> mapVoList = result.getMapVoList();
                    if (mapVoList != null && mapVoList.size() > 0) {
                        for (int i = 0; i < mapVoList.size(); i++) {
                            boolean isCurrentDefaultUse = mapVoList.get(i).isDefaultUse();
                            if (isCurrentDefaultUse) {
                                defaultMap = mapVoList.get(i);
                            }
                        }
                    }

                    // Only a default map updates mapId, mapUrl and the map name text; the name
                    // text is the resource prefix followed by the map's custom name.
                    if (defaultMap != null) {
                        fg.mapUrl = defaultMap.getImageUrl();
                        fg.mapId = defaultMap.getId();
                        fg.updateMapNameTv(PCPadBotApplication.getApp().getString(R.string.navigate_current_map_name) + defaultMap.getCustomMapName());
                    }

                    // Each branch that ends the load sets isMapLoadComplete to true, including the
                    // empty-map and failure branches, so code waiting on it is not left waiting
                    // after an error.
                    if (StringUtils.isEmpty(fg.mapUrl)) {
                        fg.showStateShort(R.string.navigate_no_map);
                        fg.displayMap(null);
                        isMapLoadComplete = true;
                    } else {

                        // The bitmap is downloaded through a callback; the load is only complete
                        // once this callback runs, not when onPostExecute returns.
                        RobotService.getInstance().downloadMap(fg.mapUrl, new AsyncTaskCallbackListener() {
                            @Override
                            public void onResult(Object result) {
                                Bitmap completeAccessibleArea = (Bitmap) result;
                                if (completeAccessibleArea == null) {
                                    fg.showStateShort(R.string.navigate_get_map_failed);
                                    fg.displayMap(null);
                                    isMapLoadComplete = true;
                                } else {

                                    // The downloaded bitmap is converted by MapUtil before
                                    // display; the loading state is cleared and target point views
                                    // are drawn only after the map is shown, so points land on the
                                    // current map.
                                    Bitmap changedBitmap = MapUtil.changeBitmap(completeAccessibleArea);
                                    fg.displayMap(changedBitmap);

                                    fg.dismissState();

                                    fg.showTargetPointViews();
                                    isMapLoadComplete = true;
                                }
                            }
                        });
                    }
                } else if (result != null && result.getMessageCode() == 41000) {
                    // Code 41000 is handled like an empty map URL: the no-map message and a null
                    // bitmap; any other failure shows the get-map-failed message instead.
                    fg.showStateShort(R.string.navigate_no_map);
                    fg.displayMap(null);
                    isMapLoadComplete = true;
                } else {
                    fg.showStateShort(R.string.navigate_get_map_failed);
                    fg.displayMap(null);
                    isMapLoadComplete = true;
                }
            }
        }
    }

    // 暂停
    protected class PauseNavigateAsyncTask extends BaseAsyncTask<Void, Integer, CommonResult> {
        /**
         * Pauses navigation; on success the shared NavigateConstants.isNavigationPaused flag is
         * set to true, and it stays unchanged on failure.
         */
        private WeakReference<NavigateFragment> weak;
        private String robotUserId;

        public PauseNavigateAsyncTask(String userId, NavigateFragment fragment) {
            robotUserId = userId;
            weak = new WeakReference<>(fragment);
        }

        @Override
        protected CommonResult doInBackground(Void... params) {
            return RobotService.getInstance().controlRobotPauseNavigation(robotUserId);
        }

        @Override
        protected void onPostExecute(CommonResult result) {
            NavigateFragment fragment = weak.get();
            if (fragment != null) {
                fragment.hideWaitingDialog();
                if (result == null) {
                    fragment.showStateShort(R.string.common_request_failed);
                } else if (result.getMessageCode() == 10000) {
                    fragment.dismissState();
                    fragment.showStateShort(R.string.navigate_had_pause);
                    NavigateConstants.isNavigationPaused = true;
                } else if (result.getMessageCode() == 90000) {
                    fragment.showStateShort(R.string.common_message_network_error);
                } else {
                    fragment.showStateShort(R.string.common_request_failed);
                }
            }
        }
    }

    /**
     * 继续
     */
    protected class ResumeNavigateAsyncTask extends BaseAsyncTask<Void, Integer, CommonResult> {
        private WeakReference<NavigateFragment> weak;
        private String robotUserId;

        public ResumeNavigateAsyncTask(String userId, NavigateFragment fragment) {
            robotUserId = userId;
            weak = new WeakReference<>(fragment);
        }

        @Override
        protected CommonResult doInBackground(Void... params) {
            return RobotService.getInstance().controlRobotResumeNavigation(robotUserId);
        }

        @Override
        protected void onPostExecute(CommonResult result) {
            NavigateFragment fragment = weak.get();
            if (fragment != null) {
                fragment.hideWaitingDialog();
                if (result == null) {
                    fragment.showStateShort(R.string.common_request_failed);
                } else if (result.getMessageCode() == 10000) {
                    fragment.dismissState();
                    fragment.showStateShort(R.string.navigate_had_resume);
                    // Clearing the shared paused flag only on success keeps it matching the
                    // robot's last confirmed state.
                    NavigateConstants.isNavigationPaused = false;
                } else if (result.getMessageCode() == 90000) {
                    fragment.showStateShort(R.string.common_message_network_error);
                } else {
                    fragment.showStateShort(R.string.common_request_failed);
                }
            }
        }
    }

    /**
     * Stops navigation; the success branch clears the state text and shows a short stopped
     * message.
     */
    protected class ControlRobotStopNavigateAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
        private WeakReference<NavigateFragment> weak;
        private String robotUsername;

        public ControlRobotStopNavigateAsyncTask(String username, NavigateFragment fragment) {
            robotUsername = username;
            weak = new WeakReference<>(fragment);
        }

        @Override
        protected HandleResult doInBackground(Void... paramss) {
            return RobotService.getInstance().controlRobotStopNavigation(robotUsername);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            NavigateFragment fragment = weak.get();
            if (fragment != null) {
                fragment.hideWaitingDialog();
                if (result == null) {
                    fragment.showStateShort(R.string.common_request_failed);
                } else if (result.getMessageCode() == 10000) {
                    fragment.dismissState();
                    fragment.showStateShort(R.string.navigate_stoped);
                } else if (result.getMessageCode() == 90000) {
                    fragment.showStateShort(R.string.common_message_network_error);
                } else {
                    fragment.showStateShort(R.string.common_request_failed);
                }
            }
        }
    }

    /**
     * Sends the robot to charge, choosing the map and charge point from the locally cached map
     * list rather than from the server.
     */
    protected class ControlRobotChargeAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {

        private WeakReference<NavigateFragment> weak;
        private String robotUsername;

        public ControlRobotChargeAsyncTask(String username, NavigateFragment fragment) {
            super();
            robotUsername = username;
            weak = new WeakReference<>(fragment);
        }

        @Override
        protected HandleResult doInBackground(Void... paramss) {
            // The cache is the one saved by the map-loading tasks; a missing cache skips both
            // searches and falls through to the request with null ids.
            IndoorMapVoListResult result = RobotService.getInstance().loadMapAndTargetPointFromLocal(PCPadBotApplication.getApp());
            if (result != null) {
                List<IndoorMapVo> mapVoList = result.getMapVoList();
                // First search: only the default-flagged map, returning at its first type-1 point
                // in list order.
                if (mapVoList != null && mapVoList.size() > 0) {
                    for (int i = 0; i < mapVoList.size(); i++) {
                        boolean isCurrentDefaultUse = mapVoList.get(i).isDefaultUse();
                        if (isCurrentDefaultUse) {
                            IndoorMapVo defaultMapVo = mapVoList.get(i);
                            List<RobotTargetPointVo> targetPoints = defaultMapVo.getTargetPointVoList();
                            if (targetPoints != null && targetPoints.size() >= 0) {
                                for (RobotTargetPointVo targetPoint : targetPoints) {
                                    int targetPointType = targetPoint.getTargetPointType();
                                    // 类型1为充电点
                                    if (1 == targetPointType) {
                                        String mapId = defaultMapVo.getId();
                                        String chargePointId = targetPoint.getId();
                                        return RobotService.getInstance().controlRobotCharge(robotUsername, mapId, chargePointId);
                                    }
                                }
                            }
                        }
                    }
                }

                // Second search: every map in list order, the default one included again,
                // returning at the first type-1 point found. Example: a default map without such a
                // point and a second map with one sends the second map's id.
                if (mapVoList != null && mapVoList.size() >= 0) {
                    for (IndoorMapVo mapVo : mapVoList) {
                        List<RobotTargetPointVo> targetPoints = mapVo.getTargetPointVoList();
                        if (targetPoints != null && targetPoints.size() >= 0) {
                            for (RobotTargetPointVo targetPoint : targetPoints) {
                                int targetPointType = targetPoint.getTargetPointType();
                                if (1 == targetPointType) {
                                    String mapId = mapVo.getId();
                                    String chargePointId = targetPoint.getId();
                                    return RobotService.getInstance().controlRobotCharge(robotUsername, mapId, chargePointId);
                                }
                            }
                        }
                    }
                }
            }

            // With no charging point found, the charge command is still sent, with null map and
            // point ids.
            return RobotService.getInstance().controlRobotCharge(robotUsername, null, null);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            NavigateFragment fragment = weak.get();
            if (fragment != null) {
                // Code 10000 shows no message here; only null, 90000 and other codes produce a
                // short error.
                fragment.hideWaitingDialog();
                if (result == null) {
                    fragment.showStateShort(R.string.common_request_failed);
                } else if (result.getMessageCode() == 10000) {

                } else if (result.getMessageCode() == 90000) {
                    fragment.showStateShort(R.string.common_message_network_error);
                } else {
                    fragment.showStateShort(R.string.common_request_failed);
                }
            }
        }
    }

}
