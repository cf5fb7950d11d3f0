/*
 * Draws one target-point marker, with an orange label of its index and name above it, and lets the
 * user drag it within the map. The view is measured to the whole map plus margins, so the marker's
 * position lives in lastX and lastY, and checkMode hit-tests touches against that position rather
 * than against view bounds. A touch-down sets the mode and moves inside the marker drag it. Each
 * draw writes the position back into the point as map coordinates and reports the mode to
 * OnEditModeChangedlistener. When isResumeTouchEvent is false, redraws are skipped and
 * onTouchEvent returns false.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotremote.R;

/**
 * @desc：可编辑的目标点：可拖动、重命名
 */
public class PCMapTargetPointView extends View {
    private static final String TAG = "PCMapTargetPointView";

    /**
     * INIT lasts until the first touch-down; INSIDE means the touch hit the marker or label and
     * OUTSIDE means it did not; OTHER is set only through setMode.
     */
    public static final int MODE_INIT = 1;
    public static final int MODE_INSIDE = 2;
    public static final int MODE_OUTSIDE = 3;
    public static final int MODE_OTHER = 4;
    private int mode = MODE_INIT;

    /**
     * When false, redraws after touches are skipped and onTouchEvent returns false, leaving the
     * event to the parent layout.
     */
    private boolean isResumeTouchEvent = true;//不当前目标点操作时，恢复默认的触屏事件开关
    private int marginLeft;
    private int marginTop;

    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;

    private String name;
    private int textSize;
    private int textPadding;//文字内边距
    /**
     * Gap in pixels between the top of the icon and the bottom of the label.
     */
    private int viewTextMargin = 10;

    private int index;

    /**
     * Marker center in view pixels, margins included; dragging changes only this position, and
     * onDraw converts it back into the point.
     */
    private int lastX;
    private int lastY;

    /**
     * 当前视图对应的目标点
     */
    private RobotTargetPointVo pointVo;
    /**
     * 地图显示的实际宽高
     */
    private int mapWidth;
    private int mapHeight;
    private int deltaX;
    private int deltaY;
    /**
     * 缩放倍数
     */
    private float scale;


    private OnEditModeChangedlistener onEditModeChangedlistener;

    public PCMapTargetPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PCMapTargetPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unnamed points already hold screen pixels, because PCMapLayout creates them from touch
     * coordinates, so they become the center unchanged; named points are converted as (coordinate
     * - delta) * scale + margin.
     */
    public PCMapTargetPointView(Context context,RobotTargetPointVo pointVo,int deltaX,int deltaY,float scale,int marginTop,int marginLeft) {
        super(context);

        this.pointVo=pointVo;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.scale = scale;

        name = pointVo.getName();
        index = pointVo.getIndex();

        if (StringUtils.isEmpty(name)) {
            lastX =pointVo.getCoordinateX();
            lastY = pointVo.getCoordinateY();
            this.marginTop = marginTop;
            this.marginLeft = marginLeft;
        } else {
            lastX = (int) ((pointVo.getCoordinateX() - deltaX) * scale) + marginLeft;
            lastY = (int) ((pointVo.getCoordinateY() - deltaY) * scale) + marginTop;
            this.marginTop = marginTop;
            this.marginLeft = marginLeft;
        }
        init();
    }

    public void setMapWidth(int mapWidth) {
        this.mapWidth = mapWidth;
    }

    public void setMapHeight(int mapHeight) {
        this.mapHeight = mapHeight;
    }

    public void setName(String name) {
        this.name = name;
        postInvalidate();
    }

    public void setResumeTouchEvent(boolean resumeTouchEvent) {
        isResumeTouchEvent = resumeTouchEvent;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored: the view is always exactly the map size plus one margin
        // on each side, so the marker can be drawn anywhere on the map.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(mapWidth + marginLeft * 2, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mapHeight + marginTop * 2, MeasureSpec.EXACTLY);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "PCMapTargetPointView down");
                // The mode is set on every touch-down, even when this marker is not taking
                // touches.
                checkMode((int) event.getX(), (int) event.getY());
                if (isResumeTouchEvent) {
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (mode) {
                    case MODE_INSIDE:
                        Log.d(TAG, "PCMapTargetPointView MODE_INSIDE");
                        // The marker center jumps to the finger rather than keeping its offset
                        // from the down position.
                        lastX = (int) event.getX();
                        lastY = (int) event.getY();
                        checkBorder();
                        if (isResumeTouchEvent) {
                            postInvalidate();
                        }
                        return isResumeTouchEvent;
                    case MODE_OUTSIDE:
                        Log.d(TAG, "PCMapTargetPointView MODE_OUTSIDE");
                        if (isResumeTouchEvent) {
                            postInvalidate();
                        }
                        return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a point with an id that was being dragged reports its final position when
                // the finger lifts.
                if (StringUtils.isNotEmpty(pointVo.getId())&&mode==MODE_INSIDE) {
                    if (onEditModeChangedlistener != null) {
                        onEditModeChangedlistener.onSavePointPosition(pointVo);
                    }
                }
                break;
        }
        return isResumeTouchEvent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        // The icon is centered on lastX, lastY.
        Rect rect = new Rect(lastX - bitmapWidth / 2, lastY - bitmapHeight / 2, lastX + bitmapWidth / 2, lastY + bitmapHeight / 2);
        // A missing or recycled bitmap is decoded again before drawing.
        if (!isBitmapAvaliable()) {
            init();
        }
        canvas.drawBitmap(bitmap, null, rect, paint);

        if (!StringUtils.isEmpty(name)) {
            /*
            设置显示文字为“序号+name”或“name”（即序号=0时）
             */
            String showName = "";
            // Index 3 with name Desk shows 3-Desk; an index of 0 or less shows the name alone.
            if (index > 0) {
                showName = index + "-" + name;
            } else {
                showName = name;
            }
            int showNameLength = showName.length();

            paint.setColor(0xFFFF5A34);

            // The label box is textSize pixels per character plus padding on both sides, centered
            // on the marker: with textSize 16, padding 4 and 3-Desk (6 characters) it is 16 * 6 +
            // 8 = 104 px wide, from lastX - 52 to lastX + 52, ending viewTextMargin above the
            // icon.
            int rectLeft = (int) (lastX - ((textSize * showNameLength + textPadding * 2) / 2));
            int rectTop = lastY - bitmapHeight / 2 - textSize - textPadding * 2 - viewTextMargin;
            int rectRight = (int) (lastX + ((textSize * showNameLength + textPadding * 2) / 2));
            int rectBottom = lastY - bitmapHeight / 2 - viewTextMargin;

            canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint);

            /**
             * 设置文字
             */

            //临时做一个矩形来进行文字计算
            Rect tempRectText = new Rect((int) (lastX - ((textSize * showNameLength + textPadding * 2) / 2)),
                    lastY - bitmapHeight / 2 - textSize - textPadding * 2 - viewTextMargin,
                    (int) (lastX + ((textSize * showNameLength + textPadding * 2) / 2)),
                    lastY - bitmapHeight / 2 - viewTextMargin);

            //前景为白色
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);

            //设置文字居中
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // The baseline sits halfway between the box edges, corrected by the font's top and
            // bottom metrics, which centers the text vertically.
            int baseline = (tempRectText.bottom + tempRectText.top - fontMetrics.bottom - fontMetrics.top) / 2;
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(showName, tempRectText.centerX(), baseline, paint);

        }

        // Each draw writes the position back as map coordinates, inverting the constructor's
        // formula and rounding by adding 0.5: lastX 250, marginLeft 0, scale 2 and deltaX 10 give
        // 250 / 2 + 10 + 0.5 = 135.5, stored as 135.
        pointVo.setCoordinateX((int) (((lastX - marginLeft) / scale) + deltaX+0.5));
        pointVo.setCoordinateY((int) (((lastY - marginTop) / scale) + deltaY+0.5));


        // The mode is reported on every draw, not only when it changes; PCMapLayout opens its
        // popup on the first draw, while the mode is still INIT.
        if (onEditModeChangedlistener != null) {
            onEditModeChangedlistener.onEditModeChanged(pointVo, mode);
        }
    }


    /**
     * 判断是否在有效区域，切换编辑模式
     */
    private void checkMode(int downX, int downY) {
        int nameLength = name == null ? 0 : name.length();
        // The hit box reaches (nameLength / 2 + 1) * textSize beyond each side of the icon and
        // textSize plus viewTextMargin above it, roughly covering the label; its lower edge is the
        // icon's bottom.
        if (downX >= lastX - bitmapWidth / 2 - (nameLength / 2 + 1) * textSize
                && downX < (lastX + bitmapWidth / 2) + (nameLength / 2 + 1) * textSize
                && downY > (lastY - bitmapHeight / 2 - viewTextMargin - textSize)
                && downY < lastY + bitmapHeight / 2) {
            mode = MODE_INSIDE;
        } else {
            mode = MODE_OUTSIDE;
        }
    }

    private void checkBorder() {
        // Keeps the whole icon inside the map: with marginLeft 0, an icon 16 px wide and mapWidth
        // 800, lastX stays between 8 and 792. The top limit also leaves viewTextMargin for the
        // label.
        if (lastX <= marginLeft + bitmapWidth / 2) {
            lastX = marginLeft + bitmapWidth / 2;
        }
        if (lastX >= mapWidth - bitmapWidth / 2 + marginLeft) {
            lastX = mapWidth - bitmapWidth / 2 + marginLeft;
        }

        if (lastY <= marginTop + bitmapHeight / 2 + viewTextMargin) {
            lastY = marginTop + bitmapHeight / 2 + viewTextMargin;
        }
        if (lastY >= mapHeight - bitmapHeight / 2 + marginTop) {
            lastY = mapHeight - bitmapHeight / 2 + marginTop;
        }
    }

    private void init() {

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_target_point);

        // The icon is drawn 8 dp wide whatever its resource size, with its height scaled to keep
        // the aspect ratio.
        bitmapWidth = UnitConversion.dip2px(getContext(), 8);
        bitmapHeight = bitmapWidth * bitmap.getHeight() / bitmap.getWidth();

        textSize = UnitConversion.dip2px(getContext(), 8);
        textPadding = UnitConversion.dip2px(getContext(), 2);

    }

    private boolean isBitmapAvaliable() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public void setOnEditModeChangedlistener(OnEditModeChangedlistener onEditModeChangedlistener) {
        this.onEditModeChangedlistener = onEditModeChangedlistener;
    }

    public interface OnEditModeChangedlistener {
        void onEditModeChanged(RobotTargetPointVo pointVo, int mode);
        void onSavePointPosition(RobotTargetPointVo pointVo);
    } 

}
