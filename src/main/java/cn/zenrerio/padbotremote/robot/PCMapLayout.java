/*
 * Shows a downloaded map image with a marker view for each target point, and turns touches on the
 * map into point edits. refreshPointView places one resting marker per point, stored by id in
 * targetPointViewHashMap. A touch-down either hits an existing point, whose marker is swapped for
 * a fresh editable one, or creates an unnamed point at the touch position. Each editable marker
 * reports its mode on every draw, and the listener set up here shows or closes the settings popup
 * and then drops or re-files the marker. Setting points, deleting saved points and sizing the map
 * are handed to OnRefreshMapLayoutListener; the map size is applied only when that listener is
 * set.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.listener.AsyncTaskCallbackListener;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * @desc：地图编辑层
 */
public class PCMapLayout extends RelativeLayout implements PCPointSettingOrDeletePopup.IPointSettingOrDeleteInterface {
    private static final String TAG = "PCMapLayout";

    /**
     * Resting marker views, stored by point id; the marker being edited is taken out of this map
     * and put back only when it is left with a name.
     */
    private HashMap<String, PCMapTargetPointView> targetPointViewHashMap;

    /**
     * The marker view and popup created by the latest touch-down; an older marker's listener still
     * reads these fields, so they may already refer to a newer marker.
     */
    private PCMapTargetPointView currentEditPointView;
    private PCPointSettingOrDeletePopup pointEditPopupWindow;

    private RelativeLayout layoutMap;
    private ImageView imageMap;

    private String imageUrl;

    private int mScreenWidth;//屏幕宽度

    /**
     * 地图显示的实际宽高
     */
    private int mapWidth;
    /**
     * Display size of the map in pixels, taken from calculateMapShowSize and passed to every
     * marker so it can size itself and clamp drags.
     */
    private int mapHeight;
    private int mapStartX;
    private int mapStartY;
    /**
     * 触屏响应的感应区
     */
    private int pressAccuracyRight;
    /**
     * The left and right reach are recomputed for each point in onTouchEvent from its name length;
     * the top reaches 50 px further than the bottom so that it covers the label drawn above the
     * icon.
     */
    private int pressAccuracyLeft;
    private int pressAccuracyTop;
    private int pressAccuracyBottom;

    /**
     * 目标点坐标的位图宽度
     */
    private int targetPointBmpWidth;
    //目标点集合
    public static List<RobotTargetPointVo> targetPointVoList;
    //当前操作的目标点，仅供用来处理当点操作时的目标点
    public static RobotTargetPointVo currentEditPointVo;
    /**
     * 地图坐标偏移量
     */
    private int deltaX;
    /**
     * Map coordinates are shown on screen as (coordinate - delta) * scale; the hit test in
     * onTouchEvent and every marker use this same formula.
     */
    private int deltaY;

    /**
     * 缩放倍数
     */
    private float scale;
    private OnRefreshMapLayoutListener onRefreshMapLayoutListener;


    public PCMapLayout(Context context) {
        super(context);
        init(context);
    }

    public PCMapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PCMapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * initView must run first so that imageMap and layoutMap are set before anything else uses
     * them.
     */
    private void init(Context context) {
        initView(context);
        initData(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_map, this);
        imageMap = (ImageView) findViewById(R.id.robot_map_map_edit_image_view);
        layoutMap = (RelativeLayout) findViewById(R.id.robot_map_edit_image_layout);
    }

    private void initData(Context context) {
        mScreenWidth = ScreenUtils.getScreenWidth(context);

        // The marker icon is decoded only to measure it; its width and height set the touch area
        // used by onTouchEvent.
        Bitmap targetPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_target_point);
        targetPointBmpWidth = targetPointBitmap.getWidth();
        pressAccuracyTop = targetPointBitmap.getHeight() / 2 + 50;
        pressAccuracyBottom = targetPointBitmap.getHeight() / 2;

        targetPointViewHashMap = new HashMap<>();

    }

    /**
     * Only ACTION_DOWN is handled, and true is always returned so the layout keeps receiving the
     * gesture; child markers see the touch first, and one that returns false lets it reach this
     * method.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int currentX = (int) event.getX();
                int currentY = (int) event.getY();

                currentEditPointVo = null;
                currentEditPointView=null;
                boolean isAreaHasEdited = false;
                for (RobotTargetPointVo robotTargetPointVo : targetPointVoList) {
                    int stringLenth = robotTargetPointVo.getName() == null ? 0 : robotTargetPointVo.getName().length();
                    // Example: an icon 40 px wide and a 5-character name give 20 + (2 + 1) * 30 =
                    // 110 px on each side of the point.
                    pressAccuracyLeft = pressAccuracyRight = targetPointBmpWidth / 2 + (stringLenth / 2 + 1) * 30;
                    // The point's map coordinates are turned into screen pixels with the same
                    // delta and scale the markers use, then widened by the touch margins.
                    float left = (robotTargetPointVo.getCoordinateX() - deltaX) * scale - pressAccuracyLeft;
                    float right = (robotTargetPointVo.getCoordinateX() - deltaX) * scale + pressAccuracyRight;
                    float top = (robotTargetPointVo.getCoordinateY() - deltaY) * scale - pressAccuracyTop;
                    float bottom = (robotTargetPointVo.getCoordinateY() - deltaY) * scale + pressAccuracyBottom;

                    if (left <= currentX && right >= currentX && top <= currentY && bottom >= currentY) {
                        isAreaHasEdited = true;
                        currentEditPointVo = robotTargetPointVo;
                        // The first point in list order whose area contains the touch wins.
                        break;
                    }
                }
                Log.d(TAG, "isAreaHasEdited==" + isAreaHasEdited);
                if (isAreaHasEdited) {
                    // The hit point's resting marker is removed and replaced below by an editable
                    // one built from the same object, so edits change the listed point directly.
                    currentEditPointView=targetPointViewHashMap.get(currentEditPointVo.getId());
                    layoutMap.removeView(currentEditPointView);
                    targetPointViewHashMap.remove(currentEditPointVo.getId());
                } else {
                    // An unnamed point holds raw touch pixels as its coordinates; the marker uses
                    // unnamed points' coordinates as screen pixels and converts them to map
                    // coordinates when it draws.
                    currentEditPointVo = new RobotTargetPointVo("", "", currentX, currentY);
                }

                // An editable marker is added in both cases; its first draw reports MODE_INIT,
                // which opens the settings popup.
                currentEditPointView = new PCMapTargetPointView(getContext(), currentEditPointVo,deltaX,deltaY,scale,0,0);
                currentEditPointView.setMapHeight(mapHeight);
                currentEditPointView.setMapWidth(mapWidth);
                layoutMap.addView(currentEditPointView);

                pointEditPopupWindow = new PCPointSettingOrDeletePopup(getContext(), currentEditPointView);
                pointEditPopupWindow.setPointSettingOrDeleteInterface(this);
                // These final copies tie the MODE_OUTSIDE branch to this touch's marker and popup
                // even after a later touch replaces the fields.
                final PCMapTargetPointView editPointView = currentEditPointView;
                final PCPointSettingOrDeletePopup editPopupWindow = pointEditPopupWindow;

                currentEditPointView.setOnEditModeChangedlistener(new PCMapTargetPointView.OnEditModeChangedlistener() {

                    @Override
                    public void onEditModeChanged(RobotTargetPointVo robotTargetPointVo, int mode) {
                        switch (mode) {
                            // INIT and INSIDE reopen the popup, anchored at the current marker,
                            // and let that marker keep taking touches so it can be dragged.
                            case PCMapTargetPointView.MODE_INIT:
                            case PCMapTargetPointView.MODE_INSIDE:
                                pointEditPopupWindow.closePopup();
                                pointEditPopupWindow.showPopup(currentEditPointView);
                                currentEditPointView.setResumeTouchEvent(true);
                                break;
                            // A touch outside the marker ends the edit: an unnamed point is
                            // discarded, while a named one stops taking touches and goes back into
                            // the map of resting markers.
                            case PCMapTargetPointView.MODE_OUTSIDE:
                                editPopupWindow.closePopup();
                                if (StringUtils.isEmpty(robotTargetPointVo.getName())) {
                                    layoutMap.removeView(editPointView);
                                    if (currentEditPointVo == robotTargetPointVo) {
                                        currentEditPointVo = null;
                                    }
                                } else {
                                    editPointView.setResumeTouchEvent(false);
                                    targetPointViewHashMap.put(robotTargetPointVo.getId(),editPointView);
                                }
                                break;
                            // MODE_OTHER only closes the popup and stops the current marker from
                            // taking touches.
                            case PCMapTargetPointView.MODE_OTHER:
                                pointEditPopupWindow.closePopup();
                                currentEditPointView.setResumeTouchEvent(false);
                                break;
                        }
                    }

                    @Override
                    public void onSavePointPosition(RobotTargetPointVo pointVo) {

                    }
                });

                break;
        }
        return true;
    }

    /**
     * Loads imageUrl through RobotService; when the bitmap arrives, the listener turns its pixel
     * size into result[0] and result[1], the display width and height, and result[2], the scale.
     * Without a listener the image is shown, but the map size and scale stay as they were.
     */
    private void downloadMap() {

        RobotService.getInstance().downloadMap(imageUrl, new AsyncTaskCallbackListener() {
            @Override
            public void onResult(Object obj) {

                Bitmap bitmap = (Bitmap) obj;
                if (bitmap != null) {

                    imageMap.setImageBitmap(bitmap);

                    //重新调整layout的大小
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();


                    if (onRefreshMapLayoutListener!=null){
                        float[] result=onRefreshMapLayoutListener.calculateMapShowSize(width,height);

                        mapWidth = (int) result[0];
                        mapHeight = (int) result[1];
                        scale=result[2];
                        resetLayoutParams();
                    }
                }
            }
        });
    }

    /**
     * Sizes the map image to mapWidth by mapHeight and centers it in its parent; -1 is the
     * RelativeLayout.TRUE value for the rule.
     */
    public void resetLayoutParams() {

        LayoutParams imageLp = (LayoutParams) imageMap.getLayoutParams();
        imageLp.width = mapWidth;
        imageLp.height = mapHeight;
        imageLp.addRule(CENTER_IN_PARENT, -1);
        imageMap.setLayoutParams(imageLp);

        imageMap.setVisibility(VISIBLE);
    }




    /**
     * 刷新已有的目标点标记
     */
    public void refreshPointView(ArrayList<RobotTargetPointVo> targetPointList) {
        // Clears every marker, including one being edited, and re-adds the map image first so that
        // the markers are drawn above it.
        layoutMap.removeAllViews();
        layoutMap.addView(imageMap);
        for (RobotTargetPointVo targetPointVo : targetPointList) {
            PCMapTargetPointView pointView = new PCMapTargetPointView(getContext(),targetPointVo,deltaX,deltaY,scale,0,0);
            pointView.setMapHeight(mapHeight);
            pointView.setMapWidth(mapWidth);
            // Resting markers pass touches through, so a tap on them reaches onTouchEvent here and
            // is hit-tested against targetPointVoList.
            pointView.setResumeTouchEvent(false);
            layoutMap.addView(pointView);
            targetPointViewHashMap.put(targetPointVo.getId(),pointView);
        }
    }

    @Override
    public void settingPoint() {
        if(onRefreshMapLayoutListener!=null){
            onRefreshMapLayoutListener.settingPoint(currentEditPointVo);
        }
    }

    @Override
    public void deletePoint() {
        // An empty id marks a point that was never saved, so it is dropped locally: the popup is
        // dismissed, the marker removed and the point taken out of the shared list. Saved points
        // are left to the listener.
        if (StringUtils.isEmpty(currentEditPointVo.getId())){
            pointEditPopupWindow.dismiss();
            layoutMap.removeView(currentEditPointView);
            targetPointVoList.remove(currentEditPointVo);
        }else {
            if (onRefreshMapLayoutListener!=null){
                onRefreshMapLayoutListener.deletePoint(currentEditPointVo);
            }
        }
    }

    public void setOnRefreshMapLayoutListener(OnRefreshMapLayoutListener onRefreshMapLayoutListener) {
        this.onRefreshMapLayoutListener = onRefreshMapLayoutListener;
    }

    /**
     * Implemented by the host, which persists or removes points and turns the image's pixel size
     * into display width, height and scale.
     */
    public interface OnRefreshMapLayoutListener{
        void settingPoint(RobotTargetPointVo currentPoint);
        void deletePoint(RobotTargetPointVo currentPoint);

        float[] calculateMapShowSize(int width, int height);
    }
}
