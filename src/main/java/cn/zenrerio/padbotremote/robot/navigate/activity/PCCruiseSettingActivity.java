/*
 * Lets the user build and edit robot cruise paths by dragging target points from a map's point
 * grid onto a cruise line, or dragging points out of a line to remove them, then saves the result
 * through a background task. Touches on adapter items call showFloatingTargetPointView, which
 * attaches a window-level overlay and records the drag type and carried point. dispatchTouchEvent
 * then feeds every touch to registerTouchEvent, which moves the overlay and, on release, inserts,
 * deletes or restores a point by comparing the overlay's position with screen bounds measured
 * after layout. Saving converts the adapter's paths into request objects in a static list, which
 * the async task reads to call the navigation service and refresh the cached path data in
 * DataContainer.
 */
package cn.zenrerio.padbotremote.robot.navigate.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.CruisePathVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.LocalUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.CruisePathVoResult;
import cn.zenrerio.padbotlib.domain.RequestCruisePathVo;
import cn.zenrerio.padbotlib.domain.RequestCruisePointVo;
import cn.zenrerio.padbotlib.domain.RobotCruisePathVo;
import cn.zenrerio.padbotlib.domain.SaveRobotCruisePathVo;
import cn.zenrerio.padbotlib.service.NavigationService;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.event.OnCruisePathChangeEvent;
import cn.zenrerio.padbotremote.event.OnTargetPointChangeEvent;
import cn.zenrerio.padbotremote.robot.navigate.adapter.CruiseLinesAdapter;
import cn.zenrerio.padbotremote.robot.navigate.adapter.CruiseSettingMapAdapter;
import cn.zenrerio.padbotremote.robot.navigate.adapter.TargetPointAdapter;
import cn.zenrerio.padbotremote.robot.navigate.adapter.decoration.TargetPointItemDecoration;
import cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder.CruiseLinesViewHolder;
import cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder.EditCruiseLineViewHolder;
import cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder.TargetPointViewHolder;
import cn.zenrerio.padbotremote.robot.navigate.entity.ItemRangeEntity;
import cn.zenrerio.padbotremote.robot.navigate.event.OnAddCruisePathEvent;
import cn.zenrerio.padbotremote.robot.navigate.event.OnItemMoveEvent;
import cn.zenrerio.padbotremote.robot.navigate.utils.CruisePointDataUtils;
import cn.zenrerio.padbotremote.robot.navigate.utils.TableUtils;
import cn.zenrerio.padbotremote.robot.navigate.view.FloatingTargetPointView;
import cn.zenrerio.padbotremote.robot.navigate.view.NumberConstant;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds all drag state in fields shared between the touch dispatcher, the adapter listeners and
 * the event-bus handlers, so they must all run on the main thread.
 */
public class PCCruiseSettingActivity extends PCActivity {

    private static final String TAG = "navigate";

    /**
     * Logs at info level under TAG; inside the method the name Log still resolves to
     * android.util.Log, because a method name does not hide a class name.
     */
    private void Log(String string) {
        Log.i(TAG, string);
    }
    /**
     * Cap on cruise lines; onEventMain(OnAddCruisePathEvent) refuses a new line once the list
     * already holds this many.
     */
    private static final int MAX_CRUISE_SIZE = 20;

    private NavigationBar navigationBar;

    /**
     * Status bar height in pixels, set in onCreate; isInItemRange uses it to widen the drop band
     * above and below the cruise line.
     */
    private int layoutOffset = 0;
    /**
     * Rebuilt on every judgeWhichPosition call with the screen origins of the visible point cells
     * in the selected cruise line.
     */
    private List<ItemRangeEntity> mItemRangeList;
    /**
     * NONE means no drag in progress, POINT means a point dragged from the map grid (a drop may
     * add it), LINE means a point dragged out of a cruise line (a drop may delete it).
     */
    private static final int DRAG_TYPE_NONE = -1;
    private static final int DRAG_TYPE_POINT = 0;
    private static final int DRAG_TYPE_LINE = 1;
    private TargetPointAdapter mTargetPointAdapter;
    private RecyclerView rvTargetPoint;
    private RecyclerView rvCruiseLines;
    private RecyclerView rvMap;
    private CruiseLinesAdapter cruiseLinesAdapter;
    private LinearLayout rootLayout;
    private WindowManager mWindowManager;
    private FloatingTargetPointView floatingTargetPointView;
    private WindowManager.LayoutParams layoutParams;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Starts as DRAG_TYPE_NONE; the grid's layout manager reads it to block vertical scrolling
     * during POINT drags.
     */
    private int currentDragType = -1;
    /**
     * Index of the cruise line whose point is being dragged during a LINE drag.
     */
    private int currentPosition = -1;
    /**
     * Adapter position of the dragged cell in the map point grid.
     */
    private int currentDragTargetPosition;
    /**
     * Index inside the line of the point a LINE drop outside the band removes; OnItemMoveEvent can
     * change it mid-drag.
     */
    private int currentDelTargetPosition;
    /**
     * Index of the cruise line that receives POINT drops; 0 after initData, changed by
     * showSelectPosition.
     */
    private int currentSelectPosition;
    /**
     * Point carried by the overlay, replaced each time showFloatingTargetPointView runs.
     */
    private RobotTargetPointVo currentTargetPointVo;
    /**
     * Screen Y and height of the first cruise line's path layout; both stay 0 until a posted
     * measurement finds that view holder.
     */
    private int pathLayoutStartY;
    private int pathLayoutHeight;
    /**
     * Size of the first grid cell, also used as the overlay window size; 0 until measured.
     */
    private int mTargetPointViewHeight;
    private int mTargetPointViewWidth;

    /**
     * Defaults to false; the cruise-line layout manager returns it from canScrollHorizontally.
     */
    private boolean isCanScroll;
    private LinearLayoutManager cruiseLinesLayoutManager;

    private String serialNumber;
    private RobotCruisePathVo robotCruisePathVo;
    private TargetPointItemDecoration targetPointItemDecoration;
    /**
     * From the intent; when false every point in a line must belong to the map of the line's first
     * point.
     */
    private boolean mSupportCrossFloor;
    /**
     * Cells whose top lies at or below this pixel height are left out of drop hit testing.
     */
    private int screenHeight;
    /**
     * Same list object the TargetPointAdapter shows, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<RobotTargetPointVo> mSelectedMapPointList;
    private List<RobotCruisePathVo> mCruiseLinesList;
    private TextView tvNoTargetPointTip;
    private List<IndoorMapVo> mIndoorMapVoList;
    private CruiseSettingMapAdapter mMapAdater;
    /**
     * Static so the static SaveCruisePathAsyncTask can read the requests saveCruisePath builds; it
     * is shared by every instance of this activity and cleared at the start of each save.
     */
    private static List<RequestCruisePathVo> cruisePathVoList = new ArrayList<>();
    private LinearLayoutManager unScrollLayoutManager;
    private List<SaveRobotCruisePathVo> tempData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cruise_setting);
        // Read before the layout is measured; isInItemRange depends on it.
        layoutOffset = getStateBarHeight();
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar_cruise_setting);
        navigationBar.setBarTitle(getString(R.string.navigate_cruise_setting));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setRightBarButton(getString(R.string.common_save));
        // Button index 0 is the back button and closes with a slide animation; 1 is the right-hand
        // save button.
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == 0) { // 导航栏返回按钮
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else if (which == 1) {
                    saveCruisePath();
                }
            }
        });

        // Found before initData because initData attaches the map adapter to rvMap; initView must
        // follow initData, since its adapters wrap the lists initData creates.
        rvMap = (RecyclerView) findViewById(R.id.rv_map);
        tvNoTargetPointTip = (TextView) findViewById(R.id.tv_no_target_point_view);
        initData();
        initView();

        fetchData();

        // Registered last, so event handlers that touch cruiseLinesAdapter never see it null.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {

        // The overlay is attached to the window manager, not to this layout, so it has to be
        // removed explicitly before the activity goes away.
        releaseResources();
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes with the same slide animation as the back button; the save task calls it after a
     * successful save.
     */
    private void selfFinish() {

        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    /**
     * Posts the measurement so it runs after the pending layout pass. Unlike
     * calculateSomeLayoutInfo it still measures the grid cell when the first line's holder is
     * missing.
     */
    private void getLayoutHeight() {

        rvTargetPoint.post(new Runnable() {
            @Override
            public void run() {

                CruiseLinesViewHolder viewHolder = (CruiseLinesViewHolder) rvCruiseLines.findViewHolderForLayoutPosition(0);
                if (viewHolder != null) {
                    Log("fragment path layout h=" + viewHolder.pathLayout.getHeight());
                    int[] location = new int[2];
                    viewHolder.pathLayout.getLocationOnScreen(location);
                    Log.d("lqj", "fragment y==" + location[1]);

                    pathLayoutHeight = viewHolder.pathLayout.getHeight();
                    pathLayoutStartY = location[1];
                }

                TargetPointViewHolder targetPointViewHolder = (TargetPointViewHolder) rvTargetPoint.findViewHolderForLayoutPosition(0);
                if (targetPointViewHolder != null) {
                    mTargetPointViewWidth = targetPointViewHolder.rootLayout.getWidth();
                    mTargetPointViewHeight = targetPointViewHolder.rootLayout.getHeight();
                }
            }
        });
    }

    private void releaseResources() {

        // Nulling both fields makes a second call a no-op and makes registerTouchEvent ignore
        // later touches.
        if (mWindowManager != null && floatingTargetPointView != null) {
            Log.d(TAG, "release resource ");
            mWindowManager.removeViewImmediate(floatingTargetPointView);
            mWindowManager = null;
            floatingTargetPointView = null;
        }
    }

    /**
     * Runs before any child view handles the touch, so a drag that began on a RecyclerView item
     * keeps tracking across the screen; the event always continues to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        registerTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void registerTouchEvent(MotionEvent ev) {

        // No overlay has been created yet, so there is no drag to track.
        if (floatingTargetPointView == null) {
            return;
        }

        switch (ev.getAction()) {
            // getAction is not masked, so secondary-pointer up events do not match this case.
            case MotionEvent.ACTION_UP:

                if (currentDragType == DRAG_TYPE_POINT) {

                    // Redraws the whole grid whenever a grid cell was the drag source.
                    if (currentDragTargetPosition != -1) {
                        mTargetPointAdapter.notifyDataSetChanged();
                    }
                    // Only a drop whose overlay top lies in the cruise-line band counts; otherwise
                    // the drag just ends.
                    if (isInItemRange(layoutParams.y)) {
                        RobotCruisePathVo xCruisePathVo = mCruiseLinesList.get(currentSelectPosition);
                        List<RobotTargetPointVo> targetPointVoList = xCruisePathVo.getTargetPointVoList();
                        int size = targetPointVoList.size();
                        boolean supportCrossFloor = mSupportCrossFloor;
                        // Without cross-floor support, and only when the line already has points,
                        // the map of the line's first point is looked up and the dragged point
                        // must be in that map's point list. If no map is found the check is
                        // skipped.
                        if (supportCrossFloor != true) {
                            if (size > 0) {
                                //非穿层,找到第一个巡航点所在地图
                                IndoorMapVo indoorMapVo = DataContainer.getInstance().getMapVoByTargetPointId(targetPointVoList.get(0).getId());
                                if (indoorMapVo != null) {
                                    List<RobotTargetPointVo> mapPointVoList = indoorMapVo.getTargetPointVoList();
                                    //判断当前拖动元素是否在这个地图内
                                    boolean isPointInThisMap = false;
                                    for (RobotTargetPointVo targetPointVo : mapPointVoList) {
                                        if (targetPointVo.getId().equals(currentTargetPointVo.getId())) {
                                            isPointInThisMap = true;
                                            break;
                                        }
                                    }
                                    if (isPointInThisMap == false) {
                                        ToastUtils.show(this, R.string.cruise_add_point_fail_select_same_map_point);
                                        hideFloatingTargetPointView();
                                        return;
                                    }
                                }
                            }
                        }
                        // Gives the insertion index (hit cell index + 1), or -1 when the overlay
                        // is over no visible cell.
                        int position = judgeWhichPosition(layoutParams.x, layoutParams.y, currentSelectPosition);
                        Log("jude position == " + position);
                        // Appending at the end: the drop is refused only when it repeats the last
                        // point. Example: line [A,B], dropping B shows a toast and dropping C
                        // inserts at index 2. If the last point's id is empty, nothing is added
                        // and no toast appears.
                        if (position == -1) {
                            if (size >= 1) {
                                //添加到最后，判断是不是重复添加点
                                RobotTargetPointVo targetPointVo = targetPointVoList.get(size - 1);
                                String lastPointId = targetPointVo.getId();
                                if (StringUtils.isNotEmpty(lastPointId)) {
                                    if (lastPointId.equals(currentTargetPointVo.getId())) {
                                        ToastUtils.show(this, getString(R.string.navigate_identical_target_point));
                                    } else {
                                        cruiseLinesAdapter.notifyItemAdd(currentSelectPosition, currentTargetPointVo, size);
                                    }
                                }
                            } else {
                                //目前无元素，第一个点
                                cruiseLinesAdapter.notifyItemAdd(currentSelectPosition, currentTargetPointVo, 0);
                            }
                        } else {
                            //判断和前后两个点是否重复,前一个值是否是当前点
                            if ((position - 1) >= 0) {
                                if (targetPointVoList.get((position - 1)).getId().equals(currentTargetPointVo.getId())) {
                                    ToastUtils.show(this, getString(R.string.navigate_identical_target_point));
                                    hideFloatingTargetPointView();
                                    return;
                                }
                            }
                            //后一个值是否是当前点
                            if (position <= (size - 1)) {
                                if (targetPointVoList.get(position).getId().equals(currentTargetPointVo.getId())) {
                                    ToastUtils.show(this, getString(R.string.navigate_identical_target_point));
                                    hideFloatingTargetPointView();
                                    return;
                                }
                            }
                            cruiseLinesAdapter.notifyItemAdd(currentSelectPosition, currentTargetPointVo, position);
                        }
                    }
                } else if (currentDragType == DRAG_TYPE_LINE) {

                    if (!isInItemRange(layoutParams.y)) {

                        cruiseLinesAdapter.notifyItemDel(currentPosition, currentTargetPointVo, currentDelTargetPosition);
                    } else {

                        cruiseLinesAdapter.notifyEditPointChange(currentPosition);
                    }
                }
                // Every UP path ends the drag here; the overlay stays attached and hidden so the
                // next drag reuses it.
                hideFloatingTargetPointView();
                break;

            case MotionEvent.ACTION_MOVE:

                // Runs whatever the drag type is, so a hidden overlay still follows the finger.
                // lastTouch only advances after a move of more than 10 px on either axis, so small
                // steps add up: three 4 px moves leave the overlay still, then on the third it
                // jumps 12 px.
                int movex = (int) ev.getRawX();
                int movey = (int) ev.getRawY();
                float diffx = movex - lastTouchX;
                float diffy = movey - lastTouchY;
                if (Math.abs(diffx) > 10 || Math.abs(diffy) > 10) {
                    layoutParams.x = (int) diffx + layoutParams.x;
                    layoutParams.y = (int) diffy + layoutParams.y;
                    LogUtil.d("ssk", "layoutParams.x=" + layoutParams.x + ",layoutParams.y=" + layoutParams.y);
                    mWindowManager.updateViewLayout(floatingTargetPointView, layoutParams);
                    lastTouchX = (int) ev.getRawX();
                    lastTouchY = (int) ev.getRawY();
                }
                break;
        }
    }

    private void initData() {

        Intent intent = getIntent();
        // serialNumber identifies the robot for the save request; the JSON extra, when present, is
        // the path being edited.
        if (intent != null) {
            serialNumber = intent.getStringExtra("serialNumber");
            String robotCruisePathVoJsonStr = intent.getStringExtra("robotCruisePathVo");
            robotCruisePathVo = JsonUtils.jsonToObject(robotCruisePathVoJsonStr, RobotCruisePathVo.class);
            mSupportCrossFloor = intent.getBooleanExtra("supportCrossFloor", false);
        }
        // Reorders maps so the first default map comes first, followed by every non-default map;
        // any further default map is dropped from the list.
        mIndoorMapVoList = DataContainer.getInstance().getIndoorMapVoList();
        List<IndoorMapVo> mapVoList = new ArrayList<>();
        for (IndoorMapVo mapVo : mIndoorMapVoList) {
            if (mapVo.isDefaultUse()) {
                mapVoList.add(mapVo);
                break;
            }
        }
        for (IndoorMapVo mapVo : mIndoorMapVoList) {
            if (!mapVo.isDefaultUse()) {
                mapVoList.add(mapVo);
            }
        }
        mIndoorMapVoList = mapVoList;
        rvMap.setLayoutManager(new LinearLayoutManager(this));
        mMapAdater = new CruiseSettingMapAdapter(mIndoorMapVoList);
        rvMap.setAdapter(mMapAdater);
        // After the reordering the default map, if any, sits at index 0, so this is 0 whether or
        // not a default exists.
        int defaultSeletedPosition = getDefaultSeletedMapPosition();
        mMapAdater.setCurrentSelectedPosition(defaultSeletedPosition);
        // Selecting a map refills the grid with that map's points, leaving out types 2, 3, 5 and
        // 6, and swaps between the grid and the no-point tip depending on whether any point
        // remains.
        mMapAdater.setOnItemClickListener((adpater, view, position) -> {
            mMapAdater.setCurrentSelectedPosition(position);
            List<RobotTargetPointVo> targetPointVoList = mIndoorMapVoList.get(position).getTargetPointVoList();
            mSelectedMapPointList.clear();
            //地图内所有点，过滤掉类型为 2、3、5、6 的点，这些不显示
            for (RobotTargetPointVo targetPointVo : targetPointVoList) {
                if (targetPointVo.getTargetPointType() != 3
                        && targetPointVo.getTargetPointType() != 2
                        && targetPointVo.getTargetPointType() != 6
                        && targetPointVo.getTargetPointType() != 5) {
                    mSelectedMapPointList.add(targetPointVo);
                }
            }
            mTargetPointAdapter.notifyDataSetChanged();
            // The grid cell size is still unknown, so another posted measurement is queued.
            if (mTargetPointViewHeight == 0 || mTargetPointViewHeight == 0) {
                calculateSomeLayoutInfo();
            }
            if (mSelectedMapPointList.size() > 0) {
                rvTargetPoint.setVisibility(View.VISIBLE);
                tvNoTargetPointTip.setVisibility(View.GONE);
            } else {
                rvTargetPoint.setVisibility(View.GONE);
                tvNoTargetPointTip.setVisibility(View.VISIBLE);
            }
        });
        mCruiseLinesList = new ArrayList<>();
        mItemRangeList = new ArrayList<>();
        this.currentSelectPosition = 0;
        mSelectedMapPointList = new ArrayList<>();
        // The initial grid shows the default map's points from DataContainer, filtered by the same
        // type rules as a map click.
        List<RobotTargetPointVo> tmpTargetPointList = DataContainer.getInstance().getDefaultMapTargetPointVoList(
                DataContainer.getInstance().getIndoorMapVoList());
        for (RobotTargetPointVo tmpTargetPointVo : tmpTargetPointList) {
            if (tmpTargetPointVo.getTargetPointType() != 3
                    && tmpTargetPointVo.getTargetPointType() != 2
                    && tmpTargetPointVo.getTargetPointType() != 6
                    && tmpTargetPointVo.getTargetPointType() != 5) {
                mSelectedMapPointList.add(tmpTargetPointVo);
            }
        }
        screenHeight = getScreenHeight();
        // Both branches go through initCruisePathList; a null path yields one fresh empty line.
        if (robotCruisePathVo != null) {
            mCruiseLinesList = initCruisePathList(robotCruisePathVo);
        } else {
            mCruiseLinesList = initCruisePathList(null);
        }
    }

    /**
     * Always returns a one-element list. With no path given, the new empty line is marked selected
     * only when DataContainer holds no cruise paths yet. Otherwise the id, name, start speech and
     * default flag are copied into a new object, and each point goes through
     * cloneRobotTargetPointVo into a new list, so adding or removing points leaves the passed-in
     * list untouched.
     */
    public List<RobotCruisePathVo> initCruisePathList(RobotCruisePathVo robotCruisePathVo) {
        List<RobotCruisePathVo> resultList = new ArrayList<>();
        RobotCruisePathVo cruisePathVo = null;
        if (robotCruisePathVo == null) {
            //尚无巡航路线时，首个巡航路线默认选中
            boolean selected = DataContainer.getInstance().getCruisePathVoList().size() == 0;
            resultList.add(new RobotCruisePathVo(selected, new ArrayList<>()));
        } else {
            cruisePathVo = new RobotCruisePathVo();
            cruisePathVo.setStartSpeech(robotCruisePathVo.getStartSpeech());
            cruisePathVo.setIsDefaultUse(robotCruisePathVo.getIsDefaultUse());
            cruisePathVo.setId(robotCruisePathVo.getId());
            cruisePathVo.setPathName(robotCruisePathVo.getPathName());
            List<RobotTargetPointVo> targetPointVoList = robotCruisePathVo.getTargetPointVoList();
            List<RobotTargetPointVo> newTargetPointVoList = new ArrayList<RobotTargetPointVo>();
            for (RobotTargetPointVo targetPointVo : targetPointVoList) {
                RobotTargetPointVo cloneRobotTargetPointVo = CruisePointDataUtils.cloneRobotTargetPointVo(targetPointVo);
                newTargetPointVoList.add(cloneRobotTargetPointVo);
            }
            cruisePathVo.setTargetPointVoList(newTargetPointVoList);
            resultList.add(cruisePathVo);
        }
        return resultList;
    }


    /**
     * Returns the index of the last default map, or 0 when none is marked default.
     */
    private int getDefaultSeletedMapPosition() {
        int defaultIndex = 0;
        for (int i = 0; i < mIndoorMapVoList.size(); i++) {
            IndoorMapVo indoorMapVo = mIndoorMapVoList.get(i);
            if (indoorMapVo.isDefaultUse()) {
                defaultIndex = i;
            }
        }
        return defaultIndex;
    }

    /**
     * Width in physical pixels of the default display.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;//px
    }

    private void initView() {

        this.rvTargetPoint = (RecyclerView) findViewById(R.id.target_point_rv);
        this.rvCruiseLines = (RecyclerView) findViewById(R.id.cruise_lines_rv);

        //根据屏幕宽度适配列数，宽屏平板8列，其余3列
        int defaultLayoutCount = 3;
        if (TableUtils.isTabletDevice(this)) {
            int screenWidth = getScreenWidth();
            int px2dip = UnitConversion.px2dip(this, screenWidth);
            Log.d(TAG, "screen width:" + px2dip);
            if (px2dip >= 1900) {
                defaultLayoutCount = 8;
            } else {
                defaultLayoutCount = 3;
            }
        }
        int layoutCount = defaultLayoutCount;
        // Vertical grid scrolling is turned off while a POINT drag runs, so finger moves drive the
        // overlay instead of the list.
        rvTargetPoint.setLayoutManager(new GridLayoutManager(this, layoutCount) {
            @Override
            public boolean canScrollVertically() {
                return currentDragType != DRAG_TYPE_POINT;
            }
        });

        mTargetPointAdapter = new TargetPointAdapter(mSelectedMapPointList, this);
        // Removing before adding keeps the decoration from stacking if initView runs again.
        if (targetPointItemDecoration == null) {
            targetPointItemDecoration = new TargetPointItemDecoration();
        }
        rvTargetPoint.removeItemDecoration(targetPointItemDecoration);
        rvTargetPoint.addItemDecoration(targetPointItemDecoration);
        rvTargetPoint.setAdapter(mTargetPointAdapter);
        // A touch on a grid cell records its position and starts a POINT drag with a visible
        // overlay.
        mTargetPointAdapter.setOnItemTouchListener(new TargetPointAdapter.OnItemTouchListener() {
            @Override
            public void onTouch(int rawX, int rawY, int adapterPosition) {

                currentDragTargetPosition = adapterPosition;
                showFloatingTargetPointView(rawX, rawY, mSelectedMapPointList.get(adapterPosition), DRAG_TYPE_POINT);
            }
        });

        unScrollLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return isCanScroll;
            }
        };
        cruiseLinesLayoutManager = unScrollLayoutManager;

        rvCruiseLines.setLayoutManager(cruiseLinesLayoutManager);
        // Keeps up to 20 off-screen line views cached, the same number as MAX_CRUISE_SIZE.
        rvCruiseLines.setItemViewCacheSize(20);

        cruiseLinesAdapter = new CruiseLinesAdapter(mCruiseLinesList, this, layoutCount);

        rvCruiseLines.setAdapter(cruiseLinesAdapter);
        // A touch on a point inside a line records the line and the point index, then starts a
        // LINE drag; the overlay stays GONE for this type.
        cruiseLinesAdapter.setOnItemTouchListener(new CruiseLinesAdapter.OnItemTouchListener() {
            @Override
            public void onTouch(int rawX, int rawY, RobotTargetPointVo targetPointVo, int position, int delPosition) {

                currentPosition = position;
                currentDelTargetPosition = delPosition;
                showFloatingTargetPointView(rawX, rawY, targetPointVo, DRAG_TYPE_LINE);
            }
        });

        // Window manager that hosts the floating overlay; releaseResources clears it.
        mWindowManager = ((WindowManager) getSystemService(this.WINDOW_SERVICE));

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        if (mTargetPointViewHeight == 0 || mTargetPointViewHeight == 0) {
            calculateSomeLayoutInfo();
        }
    }

    /**
     * Reads the platform's status_bar_height dimension; returns 0 when the resource id is not
     * found.
     */
    private int getStateBarHeight() {
        int result = 0;
        // 获取状态栏高度的资源id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Posted so it measures after layout. It returns early without measuring the grid cell when
     * the first cruise line has no view holder yet.
     */
    private void calculateSomeLayoutInfo() {
        rvCruiseLines.post(new Runnable() {
            @Override
            public void run() {
                CruiseLinesViewHolder viewHolder = (CruiseLinesViewHolder) rvCruiseLines.findViewHolderForLayoutPosition(0);
                if (viewHolder != null) {
                    Log("fragment path layout h=" + viewHolder.pathLayout.getHeight());
                    int[] location = new int[2];
                    viewHolder.pathLayout.getLocationOnScreen(location);
                    Log.d("lqj", "fragment y==" + location[1]);
                    pathLayoutHeight = viewHolder.pathLayout.getHeight();
                    pathLayoutStartY = location[1];
                } else {
                    return;
                }

                TargetPointViewHolder targetPointViewHolder = (TargetPointViewHolder) rvTargetPoint.findViewHolderForLayoutPosition(0);
                if (targetPointViewHolder != null) {
                    mTargetPointViewWidth = targetPointViewHolder.rootLayout.getWidth();
                    mTargetPointViewHeight = targetPointViewHolder.rootLayout.getHeight();
                }
            }
        });
    }

    /**
     * Each add event appends an empty, unselected line at the end; at 20 lines a toast refuses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnAddCruisePathEvent event) {

        if (mCruiseLinesList.size() >= MAX_CRUISE_SIZE) {
            ToastUtils.show(this, R.string.navigate_cruise_path_limit_20);
            return;
        }
        mCruiseLinesList.add(new RobotCruisePathVo(false, new ArrayList<>()));
        cruiseLinesAdapter.notifyItemInserted(mCruiseLinesList.size() - 1);
    }

    /**
     * 判断是否进入巡航路线的栏里
     */
    private boolean isInItemRange(float screenY) {

        if (pathLayoutHeight == 0) {
            getLayoutHeight();
        }

        boolean position = screenY > (pathLayoutStartY - layoutOffset) && screenY < ((pathLayoutStartY + pathLayoutHeight) + layoutOffset);
        LogUtil.e("ssk", "screenY=" + screenY + ",mPathLayoutStartY=" + pathLayoutStartY + ",mPathLayoutHeight=" + pathLayoutHeight + ",stateBarHeight=" + getStateBarHeight());
        return position;
    }


    /**
     * 判断在哪一个位置
     */
    private int judgeWhichPosition(int floatingX, int floatingY, int currentSelectPosition) {

        mItemRangeList.clear();
        if (currentSelectPosition < 0) {
            return -1;
        }

        int position = -1;
        int itemWidth = 0;
        int itemHeight = 0;

        CruiseLinesViewHolder cruiseLinesViewHolder = (CruiseLinesViewHolder) rvCruiseLines.
                findViewHolderForLayoutPosition(currentSelectPosition);
        if (cruiseLinesViewHolder != null) {
            RecyclerView.LayoutManager layoutManager = cruiseLinesViewHolder.lineRv.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof GridLayoutManager) {

                GridLayoutManager manager = (GridLayoutManager) layoutManager;
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();//可见的item的第一个
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();//可见的item的第最后一个
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; ++i) {
                    EditCruiseLineViewHolder viewHolder = (EditCruiseLineViewHolder) cruiseLinesViewHolder.lineRv.
                            findViewHolderForLayoutPosition(i);
                    if (viewHolder != null) {
                        // The width and height of the last visible cell are used as the hit size
                        // for every cell.
                        itemWidth = viewHolder.rootLayout.getWidth();
                        itemHeight = viewHolder.rootLayout.getHeight();
                        int[] location = new int[2];
                        viewHolder.rootLayout.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];
                        if (y < screenHeight) {
                            ItemRangeEntity entity = new ItemRangeEntity(x, y, i);
                            mItemRangeList.add(entity);
                        }
                    }
                }

                int stateBarHeight = getStateBarHeight();
                // The status bar height is added to the overlay Y before it is compared with the
                // cells' on-screen Y. Example: cell 2 at (300,900), size 200x150, overlay at
                // (350,820), status bar 60 gives Y 880; |880-900| = 20 < 150 and |350-300| = 50 <
                // 200, so the result is 3.
                floatingY = floatingY + stateBarHeight;

                for (int i = 0; i < mItemRangeList.size(); ++i) {

                    LogUtil.e("ssk", "floatingX=" + floatingX + ",floatingY=" + floatingY + ",itemX=" + mItemRangeList.get(i).getStartX() +
                            ",itemY=" + mItemRangeList.get(i).getStartY() + ",itemWidth=" + itemWidth + ",itemHeight=" + itemHeight +
                            ",stateBarHeight=" + stateBarHeight);
                    if (Math.abs(floatingY - mItemRangeList.get(i).getStartY()) < itemHeight &&
                            Math.abs(floatingX - mItemRangeList.get(i).getStartX()) < itemWidth) {
                        position = mItemRangeList.get(i).getPosition() + 1;
                        break;
                    }
                }
            }
        }

        LogUtil.e("ssk", "position=" + position);
        return position;
    }

    /**
     * Height in pixels from the resources' display metrics.
     */
    private int getScreenHeight() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Creates and attaches the overlay on the first drag and reuses it afterwards, re-centring it
     * on the touch: rawX 500 with width 200 gives x 400. FLAG_NOT_TOUCH_MODAL lets touches outside
     * the overlay reach the activity, so dispatchTouchEvent keeps seeing the drag. Type-1 points
     * show the charge image.
     */
    private void showFloatingTargetPointView(int rawX, int rawY, RobotTargetPointVo currentTargetPointVo, int type) {

        if (floatingTargetPointView == null) {
            Log("showFloatingTargetPointView  if type==" + type);
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = mTargetPointViewWidth;
            layoutParams.height = mTargetPointViewHeight;
            layoutParams.format = PixelFormat.TRANSPARENT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.x = rawX - mTargetPointViewWidth / 2;
            layoutParams.y = rawY - mTargetPointViewHeight / 2;
            layoutParams.gravity = Gravity.TOP | Gravity.START;

            floatingTargetPointView = new FloatingTargetPointView(this);
            floatingTargetPointView.setBackgroundResource(R.drawable.bg_navigate_tool_normal);
            floatingTargetPointView.setGravity(Gravity.CENTER);
            floatingTargetPointView.setTextColor(Color.parseColor("#4185f2"));
            this.currentTargetPointVo = currentTargetPointVo;
            floatingTargetPointView.setText(this.currentTargetPointVo.getName());
            floatingTargetPointView.setImageCharge(this.currentTargetPointVo.getTargetPointType() == 1);
            if (type == DRAG_TYPE_POINT) {
                floatingTargetPointView.setVisibility(View.VISIBLE);
            } else {
                floatingTargetPointView.setVisibility(View.GONE);
            }
            mWindowManager.addView(floatingTargetPointView, layoutParams);
        } else {
            Log("showFloatingTargetPointView  else  type==" + type);
            this.currentTargetPointVo = currentTargetPointVo;
            floatingTargetPointView.setText(this.currentTargetPointVo.getName());
            floatingTargetPointView.setImageCharge(this.currentTargetPointVo.getTargetPointType() == 1);
            if (type == DRAG_TYPE_POINT) {
                floatingTargetPointView.setVisibility(View.VISIBLE);
            } else {
                floatingTargetPointView.setVisibility(View.GONE);
            }
            layoutParams.x = rawX - mTargetPointViewWidth / 2;
            layoutParams.y = rawY - mTargetPointViewHeight / 2;
            mWindowManager.updateViewLayout(floatingTargetPointView, layoutParams);
        }

        // Drag type and last touch are set after the window update, so the next MOVE measures its
        // step from this touch.
        lastTouchX = rawX;
        lastTouchY = rawY;
        currentDragType = type;
    }

    /**
     * Hides the overlay without detaching it and ends the drag, which re-enables grid scrolling.
     */
    private void hideFloatingTargetPointView() {

        if (floatingTargetPointView != null)
            floatingTargetPointView.setVisibility(View.GONE);
        currentDragType = DRAG_TYPE_NONE;
    }

    /**
     * During a LINE drag the adapter can report a new index for the dragged point, and that index
     * becomes the one a drop outside the band deletes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnItemMoveEvent event) {

        if (currentDragType == DRAG_TYPE_LINE) {
            currentDelTargetPosition = event.getTargetPosition();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnCruisePathChangeEvent event) {

        fetchData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnTargetPointChangeEvent event) {
    }

    private void fetchData() {
    }

    /**
     * Validates every line before anything is sent: each needs at least 2 points, no point may
     * repeat its predecessor, and each needs a name. The first failure shows a toast and returns,
     * so the task never starts. Each point's index is its order in the line, and its map id comes
     * from the cached map data.
     */
    private void saveCruisePath() {
        List<RobotCruisePathVo> cruiseList = cruiseLinesAdapter.getRobotCruisePathVo();
        cruisePathVoList.clear();
        for (RobotCruisePathVo item : cruiseList) {
            RequestCruisePathVo vo = new RequestCruisePathVo();
            vo.setId(item.getId());
            vo.setDefaultUse(item.getIsDefaultUse());
            vo.setPathName(item.getPathName());
            vo.setStartSpeech(item.getStartSpeech());
            List<RobotTargetPointVo> pointVoList = item.getTargetPointVoList();
            if (pointVoList.size() < 2) {
                ToastUtils.show(this, R.string.navigate_please_add_more_cruise_point_cn);
                return;
            }
            List<RequestCruisePointVo> requestCruisePointVos = new ArrayList<>();
            for (int j = 0; j < pointVoList.size(); j++) {
                RobotTargetPointVo pointVo = pointVoList.get(j);
                RequestCruisePointVo cruisePointVo = new RequestCruisePointVo();
                cruisePointVo.setIndex(j);
                cruisePointVo.setPointId(pointVo.getId());
                IndoorMapVo indoorMapVo = CruisePointDataUtils.getIndoorMapVoByPointId(
                        DataContainer.getInstance().getIndoorMapVoListResult(), pointVo.getId());
                cruisePointVo.setMapId(indoorMapVo.getId());
                requestCruisePointVos.add(cruisePointVo);
                if (j != 0) {
                    RequestCruisePointVo prevTarget = requestCruisePointVos.get(j - 1);
                    if (cruisePointVo.getPointId().equals(prevTarget.getPointId())) {
                        String targetPointNumber = num2Character(1);
                        ToastUtils.show(this, targetPointNumber + getString(R.string.navigate_have_the_same_target_point));
                        return;
                    }
                }
            }
            vo.setCruisePointVoList(requestCruisePointVos);
            cruisePathVoList.add(vo);
            // The name is checked after the request is added to the list; on failure the method
            // returns before the task starts, and the next save clears the list.
            if (StringUtils.isEmpty(vo.getPathName())) {
                String message = "";
                // Chinese text is joined without a space and other languages with one.
                if (LocalUtils.isCurrentLanguageChinese()) {
                    message = getString(R.string.navigate_please_input)
                            + getString(R.string.navigate_cruise_path_name);
                } else {
                    message = getString(R.string.navigate_please_input)
                            + " " + getString(R.string.navigate_cruise_path_name);
                }
                ToastUtils.show(this, message);
                return;
            }
        }
        // Reached only when every line passed validation.
        new SaveCruisePathAsyncTask(this).executeTask(new String[0]);
    }

    /**
     * Indexes NumberConstant.numArray and falls back to element 0 when num is past the end; with a
     * length of 10, num 12 returns element 0.
     */
    private String num2Character(int num) {
        String[] numArray = NumberConstant.numArray;
        if (num > ((numArray.length) - 1)) {
            return numArray[0];
        }
        return numArray[num];
    }

    /**
     * Makes the given line the POINT drop target and scrolls the line row to it.
     */
    private void showSelectPosition(int selectPosition) {
        this.currentSelectPosition = selectPosition;
        rvCruiseLines.scrollToPosition(selectPosition);
    }

    /**
     * Holds the activity only through a WeakReference; each phase skips its work once the activity
     * has been collected.
     */
    private static class SaveCruisePathAsyncTask extends BaseAsyncTask<String, Integer, CruisePathVoResult> {
        private WeakReference<PCCruiseSettingActivity> weak;

        public SaveCruisePathAsyncTask(PCCruiseSettingActivity activity) {
            weak = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PCCruiseSettingActivity activity = weak.get();
            if (activity != null) {
                activity.showWaitingDialog();
            }
        }

        @Override
        protected CruisePathVoResult doInBackground(String... params) {
            PCCruiseSettingActivity activity = weak.get();
            if (activity != null) {
                // Sends the first request in the static list with the robot's serial number;
                // message code 10000 counts as success here and in onPostExecute.
                CruisePathVoResult result = NavigationService.getInstance().saveCruisePath(activity.serialNumber, cruisePathVoList.get(0));
                if (result != null) {
                    if (10000 == result.getMessageCode()) {
                        // 将巡航路径保存到本地
                        IndoorMapVoListResult indoorMapVoListResult = DataContainer.getInstance().getIndoorMapVoListResult();
                        if (indoorMapVoListResult.getCruisePathVoList() != null) {
                            // 如果CruisePathVoList有与添加的CruisePathVo相同id的元素，则替换之，否则将其添加进场景地图信息类集合中
                            boolean isAdd = false;
                            for (int i = 0; i < indoorMapVoListResult.getCruisePathVoList().size(); i++) {
                                if (((CruisePathVo) indoorMapVoListResult.getCruisePathVoList().get(i)).getId().equals(result.getData().getId())) {
                                    DataContainer.getInstance().getIndoorMapVoListResult().getCruisePathVoList().set(i, result.getData());
                                    isAdd = true;
                                    break;
                                }
                            }
                            if (isAdd == false) {
                                DataContainer.getInstance().getIndoorMapVoListResult().getCruisePathVoList().add(result.getData());
                            }
                        }
                        List<RobotCruisePathVo> robotCruisePathVoList = NavigationService.getInstance().getRobotCruisePathVoList(
                                DataContainer.getInstance().getIndoorMapVoListResult());
                        DataContainer.getInstance().setCruisePathVoList(robotCruisePathVoList);
                    }
                }
                return result;
            }
            return null;
        }

        @Override
        protected void onPostExecute(CruisePathVoResult result) {
                PCCruiseSettingActivity activity = weak.get();
                if(activity != null){
                activity.hideWaitingDialog();
                if (result != null && result.getMessageCode() == 10000) {
                    ToastUtils.show(activity, activity.getString(R.string.navigate_save_cruise_path_success));
                    activity.selfFinish();
                } else { // 失败
                    if(result!=null){
                        activity.Log("保存失败 result code=="+result.getMessageCode());
                    }
                    ToastUtils.show(activity, activity.getString(R.string.navigate_save_cruise_path_fail));
                }
            }
        }
    }

}
