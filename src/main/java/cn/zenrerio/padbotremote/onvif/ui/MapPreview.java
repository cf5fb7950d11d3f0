/*
 * Draws a floor-map bitmap fitted into the view, with each target point shown as an icon plus a
 * name label and the robot shown as a rotated icon. The user can pinch, double-tap and drag to
 * zoom and pan. attachData supplies the map, the points and the first robot position, and
 * updateRobotPosition feeds later positions. initWidget runs once, after both the data and a
 * nonzero width exist; it scales the bitmap and converts grid coordinates into scaled-bitmap
 * pixels. The gesture listeners only change the shared zoom factor and offsets, and onDraw turns
 * these into screen positions, scaling the map around the view centre while markers keep their own
 * size.
 */
package cn.zenrerio.padbotremote.onvif.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.padbotlib.domain.RobotPositionVo;
import cn.zenrerio.padbotlib.util.BitmapUtil;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.onvif.ui.gesture.MoveGestureDetector;

import java.util.ArrayList;
import java.util.List;

public class MapPreview extends View {

    private final String TAG = "MapPreview";

    private static final int DEFAULT_WIDTH = 200;
    private static final int DEFAULT_HEIGHT = 200;
    /**
     * Set in onMeasure and used to fit and centre the map; the measured dimension itself comes
     * from super.onMeasure.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Target points already converted to scaled-bitmap pixels, so onDraw only adds offsets and
     * zoom.
     */
    private List<MapPoint> mMapPointList;
    private Bitmap mMapBitmap;
    private IndoorMapVo mIndoorMapVo;
    private List<RobotTargetPointVo> mTargetPointVoList;

    /**
     * Guards initWidget so it runs once; onDraw and updateRobotPosition do nothing until it is
     * true.
     */
    private boolean mInitWidget; //是否初始化控件

    private Paint mPaint;
    private int mCurrenLocationX;//当前坐标点X
    private int mCurrentLocationY;//当前坐标点Y
    private int mCurrentLocationAngle;//当前X,Y坐标点的角度
    private float mScale;//地图适配控件的缩放比例
    private float mTotalScaleFactor = 1.0f;//手势缩放比例
    private int mMapOffsetX;//地图X轴偏移，放大后随手势移动变化
    private int mMapOffsetY;//地图Y轴偏移，放大后随手势移动变化
    private float mMoveRemainderX;//拖动时X轴未计入偏移的小数部分
    private float mMoveRemainderY;//拖动时Y轴未计入偏移的小数部分
    private int mMapOriginWidth;//缩放后地图宽度
    private int mMapOriginHeight;//缩放后地图高度
    private static final int TEXT_MARGIN_LEFT_RIGHT = 12;
    private static final int TEXT_MARGIN_BOTTOM = 16;
    private static final int TEXT_RECT_HEIGHT = 40;
    private static final int TEXT_SIZE = 30;

    private Bitmap mPointBitmap;
    private Bitmap mRobotPositionBitmap;//机器人当前位置图标
    private Matrix mRobotPositionMatrixs;//机器人当前位置
    private Matrix mMapMatixs;//人手势移动地图
    private int mMapOriginOffsetX;//地图offsetX位置，X轴原始位置
    private int mMapOriginOffsetY;//地图offsetY位置，Y轴原始位置
    /**
     * Last applied robot pose; used to skip unchanged updates and applied by initWidget when data
     * arrives before layout.
     */
    private RobotPositionVo mLastRobotPositionVo;

    /**
     * One target point in scaled-bitmap pixels; type selects the icon drawn in onDraw.
     */
    public class MapPoint {
        MapPoint(float x, float y, String name, int type) {
            this.x = x;
            this.y = y;
            this.name = name;
            this.type = type;
        }

        public float x;
        public float y;
        public String name;
        public int type; //点位类型
    }

    public MapPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May arrive before or after the first layout: initWidget returns early while mWidth is 0, and
     * onSizeChanged retries it.
     */
    public void attachData(Bitmap mapBitmap, IndoorMapVo indoorMap, RobotPositionVo currentRobotPosition) {
        mIndoorMapVo = indoorMap;
        mTargetPointVoList = mIndoorMapVo.getTargetPointVoList();
        mLastRobotPositionVo = currentRobotPosition;
        mMapBitmap = mapBitmap;
        initWidget();
    }

    /**
     * Positions passed before initialization are dropped and not stored. An update whose x, y and
     * angle all equal the last one causes no redraw. postInvalidate lets this be called from a
     * non-UI thread.
     */
    public void updateRobotPosition(RobotPositionVo robotPosition) {
        if (mInitWidget) {
            if (mLastRobotPositionVo == null || (mLastRobotPositionVo.getX() != robotPosition.getX() || mLastRobotPositionVo.getY() != robotPosition.getY() || mLastRobotPositionVo.getAngle() != robotPosition.getAngle())) {
                mLastRobotPositionVo = robotPosition;
                // 转换显示点的x,y坐标和显示的画图坐标
                int[] imagePoint = transformGridCoord2ImageCoord(robotPosition.getX(), robotPosition.getY(), mIndoorMapVo.getHeight());
                mCurrenLocationX = (int) (imagePoint[0] * mScale);
                mCurrentLocationY = (int) (imagePoint[1] * mScale);
                mCurrentLocationAngle = robotPosition.getAngle();
                postInvalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only an exact spec is used as given; wrap_content and unspecified fall back to 200 px.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else {
            mWidth = DEFAULT_WIDTH;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = DEFAULT_HEIGHT;
        }
    }

    private void initWidget() {
        // Needs the bitmap, a nonzero width and no earlier run, so whichever of attachData and
        // onSizeChanged comes second performs the setup.
        if (mMapBitmap != null && !mInitWidget && mWidth != 0) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(TEXT_SIZE);
            mMapMatixs = new Matrix();
            mRobotPositionMatrixs = new Matrix();
            mMapOriginWidth = mMapBitmap.getWidth();
            mMapOriginHeight = mMapBitmap.getHeight();

            // Fits the whole map with a 10% margin. Example: a 1000x800 view and a 500x500 map
            // give min(2.0, 1.6) × 0.9 = 1.44, so the map becomes 720x720.
            mScale = Math.min((float) mWidth / mMapBitmap.getWidth(), (float) mHeight / mMapBitmap.getHeight()) * 0.9f;
            Matrix matrix = new Matrix();
            matrix.postScale(mScale, mScale);
            // The map bitmap is replaced by its scaled copy, so every later size and offset is in
            // scaled pixels.
            mMapBitmap = Bitmap.createBitmap(mMapBitmap, 0, 0, mMapBitmap.getWidth(), mMapBitmap.getHeight(), matrix, true);
            mMapOriginWidth = mMapBitmap.getWidth();
            mMapOriginHeight = mMapBitmap.getHeight();
            mMapPointList = new ArrayList<>();
            for (RobotTargetPointVo targetPoint : mTargetPointVoList) {
                // 转换显示点的x,y坐标和显示的画图坐标
                int[] imagePoint = transformGridCoord2ImageCoord(targetPoint.getCoordinateX(), targetPoint.getCoordinateY(), mIndoorMapVo.getHeight());
                LogUtil.d(TAG, "mapPoint x=" + imagePoint[0] * mScale + ",y=" + imagePoint[1] * mScale);
                // Grid coordinates go through the y flip and are then multiplied by mScale, the
                // same path used for the robot position.
                mMapPointList.add(new MapPoint(imagePoint[0] * mScale, imagePoint[1] * mScale, targetPoint.getName(), targetPoint.getTargetPointType()));
            }

            // Centres the scaled map; in the 1000x800 example, offsets are (1000 − 720) / 2 = 140
            // and (800 − 720) / 2 = 40. The copies keep the home position that zoom-out and drag
            // clamping return to.
            mMapOffsetX = (mWidth - mMapBitmap.getWidth()) / 2;
            mMapOriginOffsetX = mMapOffsetX;
            mMapOffsetY = (mHeight - mMapBitmap.getHeight()) / 2;
            mMapOriginOffsetY = mMapOffsetY;

            // 加载机器人图片
            mRobotPositionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_robot_position);
            mRobotPositionBitmap = BitmapUtil.zoomImage(mRobotPositionBitmap, 60, 60);

            requestLayout();
            invalidate();
            // Applies the pose given to attachData, because updateRobotPosition ignores calls made
            // before this point.
            if (mLastRobotPositionVo != null) {
                // 转换显示点的x,y坐标和显示的画图坐标
                int[] imagePoint = transformGridCoord2ImageCoord(mLastRobotPositionVo.getX(), mLastRobotPositionVo.getY(), mIndoorMapVo.getHeight());
                mCurrenLocationX = (int) (imagePoint[0] * mScale);
                mCurrentLocationY = (int) (imagePoint[1] * mScale);
                mCurrentLocationAngle = mLastRobotPositionVo.getAngle();
            }
            LogUtil.e(TAG, "--------------------- mInitWidget = true");
            mInitWidget = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initWidget();
    }

    private MoveGestureDetector mMoveDetector = new MoveGestureDetector(getContext(), new MoveGestureDetector
            .SimpleOnMoveGestureListener() {
        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return super.onMoveBegin(detector);
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF point = detector.getFocusDelta();

            // 未放大时不允许拖动
            if (mTotalScaleFactor == 1.0f)
            {
                return true;
            }

            // Dividing by the zoom converts the finger delta into map offset, since onDraw scales
            // after translating. The remainder carries fractions forward: a delta of 3 at zoom 2
            // gives 1.5, moving 1 and keeping 0.5, so the next 1.5 moves 2.
            float moveX = point.x / mTotalScaleFactor + mMoveRemainderX;
            float moveY = point.y / mTotalScaleFactor + mMoveRemainderY;
            mMapOffsetX = mMapOffsetX + (int) moveX;
            mMapOffsetY = mMapOffsetY + (int) moveY;
            mMoveRemainderX = moveX - (int) moveX;
            mMoveRemainderY = moveY - (int) moveY;
            // 限制拖动范围不超出放大后的地图边界
            if (mMapOffsetX - mMapOriginOffsetX > (mMapOriginWidth / 2 * (mTotalScaleFactor - 1.0f))/mTotalScaleFactor) {
                mMapOffsetX = mMapOriginOffsetX + (int) (mMapOriginWidth / 2 * (mTotalScaleFactor - 1.0f) / mTotalScaleFactor);
            }
            if (mMapOffsetX - mMapOriginOffsetX < (-mMapOriginWidth / 2 * (mTotalScaleFactor - 1.0f))/mTotalScaleFactor) {
                mMapOffsetX = mMapOriginOffsetX + (int) (-mMapOriginWidth / 2 * (mTotalScaleFactor - 1.0f) / mTotalScaleFactor);
            }
            if (mMapOffsetY - mMapOriginOffsetY > (mMapOriginHeight / 2 * (mTotalScaleFactor - 1.0f))/mTotalScaleFactor) {
                mMapOffsetY = mMapOriginOffsetY + (int) (mMapOriginHeight / 2 * (mTotalScaleFactor - 1.0f) / mTotalScaleFactor);
            }
            if (mMapOffsetY - mMapOriginOffsetY < (-mMapOriginHeight / 2 * (mTotalScaleFactor - 1.0f))/mTotalScaleFactor) {
                mMapOffsetY = mMapOriginOffsetY + (int) (-mMapOriginHeight / 2 * (mTotalScaleFactor - 1.0f) / mTotalScaleFactor);
            }

            invalidate();

            return true;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
            super.onMoveEnd(detector);
        }
    });

    private ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.
            SimpleOnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            //mTotalScaleFactor依赖detector.getScaleFactor()
            if (detector.getScaleFactor() == 1.0f ) {
                return true;
            }
            // The factor accumulates across scale events and is clamped to 1..4. Reaching 1 also
            // restores the home offsets so the unzoomed map is centred again.
            mTotalScaleFactor *= detector.getScaleFactor();
            if (mTotalScaleFactor <= 1.0f) {
                mTotalScaleFactor = 1.0f;
                mMapOffsetX = mMapOriginOffsetX;
                mMapOffsetY = mMapOriginOffsetY;
            } else if (mTotalScaleFactor > 4.0f) {
                mTotalScaleFactor = 4.0f;
            }

            invalidate();

            return true;
        }
    });

    /**
     * 双击放大,再双击缩小
     */
    private boolean mNeedEnlargeByDoubleTap = true;
    private GestureDetector mDoubleTapGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The flag sets the direction of the next tap. Starting from 1, taps go 1→2→4→2→1.
            // After a pinch, the current range picks the step: for example, 3 while zooming out
            // drops to 2.
            if (mNeedEnlargeByDoubleTap) {
                if (mTotalScaleFactor >= 1.0f && mTotalScaleFactor < 2.0f) {
                    mTotalScaleFactor = 2.0f;
                    mNeedEnlargeByDoubleTap = true;
                } else if (mTotalScaleFactor >= 2.0f && mTotalScaleFactor < 4.0f) {
                    mTotalScaleFactor = 4.0f;
                    mNeedEnlargeByDoubleTap = false;
                } else {
                    mTotalScaleFactor = 2.0f;
                    mNeedEnlargeByDoubleTap = false;
                }
            } else {
                if (mTotalScaleFactor > 2.0f && mTotalScaleFactor <= 4.0f) {
                    mTotalScaleFactor = 2.0f;
                    mNeedEnlargeByDoubleTap = false;
                } else if (mTotalScaleFactor >= 1.0f && mTotalScaleFactor <= 2.0f) {
                    mTotalScaleFactor = 1.0f;
                    mMapOffsetX = mMapOriginOffsetX;
                    mMapOffsetY = mMapOriginOffsetY;
                    mNeedEnlargeByDoubleTap = true;
                }
            }
            invalidate();
            return true;
        }
    });

    /**
     * 将触摸事件交给拖动、缩放和双击手势处理
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to all three detectors so drag, pinch and double tap can each track the
        // stream. Returning true keeps later events of the gesture coming.
        mMoveDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mDoubleTapGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mInitWidget) {
            // Translates first and then scales about the view centre, so a map pixel at screen
            // position p before zoom lands at centre + (p − centre) × s.
            mMapMatixs.setTranslate(mMapOffsetX, mMapOffsetY);
            mMapMatixs.postScale(mTotalScaleFactor, mTotalScaleFactor, mWidth/2, mHeight/2);
            canvas.drawBitmap(mMapBitmap, mMapMatixs, null);

            // 加载点位图片
            for (MapPoint point : mMapPointList) {
                // The point type selects the icon resource, and any type not listed gets the
                // common icon. The icon is decoded and resized for each point on every draw.
                switch (point.type) {
                    case 1:
                        mPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_type_charge_base);
                        break;
                    case 3:
                        mPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_type_elevator);
                        break;
                    case 2:
                        mPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_type_waiting_elevator);
                        break;
                    case 4:
                        mPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_type_shipment);
                        break;
                    case 8:
                        mPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_type_measute_temperature);
                        break;
                    default:
                        mPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_point_type_common);
                }
                mPointBitmap = BitmapUtil.zoomImage(mPointBitmap, 50, 60);
                float bitmapDrawStartX = mMapOffsetX + point.x - mPointBitmap.getWidth() / 2;
                // Applies the same centre-based zoom to the point while the icon keeps its size.
                // Example: centre 500, point at 600, zoom 2 gives 600 + 100 × 1 = 700 = 500 + 100
                // × 2.
                bitmapDrawStartX = bitmapDrawStartX + ((mMapOffsetX + point.x) - (mWidth/2)) * (mTotalScaleFactor - 1);
                // Lifts the icon by half of icon height plus label block, so the icon sits above
                // the point and the label below it.
                float bitmapDrawStartY = mMapOffsetY + point.y - (mPointBitmap.getHeight()
                        + TEXT_MARGIN_BOTTOM + TEXT_RECT_HEIGHT) / 2;
                bitmapDrawStartY = bitmapDrawStartY + (((mMapOffsetY + point.y) - (mHeight/2)) * (mTotalScaleFactor - 1));
                canvas.drawBitmap(mPointBitmap, bitmapDrawStartX, bitmapDrawStartY, null);

                // 显示坐标名称
                Rect textRect = new Rect();
                mPaint.getTextBounds(point.name, 0, point.name.length(), textRect);
                int rectWidth = textRect.width() + TEXT_MARGIN_LEFT_RIGHT * 2;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.WHITE);
                // The label box is centred horizontally on the point, 12 px wider on each side
                // than the text, and starts 8 px below the point.
                float roundRectDrawStartX = mMapOffsetX + point.x - rectWidth / 2;
                roundRectDrawStartX = roundRectDrawStartX + ((mMapOffsetX + point.x) - (mWidth/2)) * (mTotalScaleFactor - 1);
                float roundRectDrawStartY = mMapOffsetY + point.y + TEXT_MARGIN_BOTTOM / 2;
                roundRectDrawStartY = roundRectDrawStartY + ((mMapOffsetY + point.y) - (mHeight/2)) * (mTotalScaleFactor - 1);
                canvas.drawRoundRect(new RectF(roundRectDrawStartX, roundRectDrawStartY, roundRectDrawStartX + rectWidth, roundRectDrawStartY + TEXT_RECT_HEIGHT), 3, 3, mPaint);
                mPaint.setColor(this.getContext().getResources().getColor(R.color.font_color_gray));

                Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
                // Centres the text vertically in the 40 px box: the free space above the glyphs is
                // (40 − (bottom − top)) / 2, and subtracting top turns that into a baseline.
                float baseline = (TEXT_RECT_HEIGHT - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top + roundRectDrawStartY;
                canvas.drawText(point.name, roundRectDrawStartX + TEXT_MARGIN_LEFT_RIGHT, baseline, mPaint);
            }

            // 当前位置非零
            if (mCurrenLocationX != 0 && mCurrentLocationY != 0) {
                // 根据角度旋转当前机器人位置
                mRobotPositionMatrixs.setRotate(-mCurrentLocationAngle, mRobotPositionBitmap.getWidth() / 2, mRobotPositionBitmap.getHeight() / 2);

                float scaledMapOffsetX = mMapOffsetX + mCurrenLocationX - mRobotPositionBitmap.getWidth() / 2;
                scaledMapOffsetX = scaledMapOffsetX + ((mMapOffsetX + mCurrenLocationX) - (mWidth/2)) * (mTotalScaleFactor - 1);
                float scaledMapOffsetY = mMapOffsetY + mCurrentLocationY - mRobotPositionBitmap.getHeight() / 2;
                scaledMapOffsetY = scaledMapOffsetY + ((mMapOffsetY + mCurrentLocationY) - (mHeight/2)) * (mTotalScaleFactor - 1);
                mRobotPositionMatrixs.postTranslate(scaledMapOffsetX, scaledMapOffsetY);
                canvas.drawBitmap(mRobotPositionBitmap, mRobotPositionMatrixs, null);

                LogUtil.e(TAG, "onDraw mCurrenLocationX=" + mCurrenLocationX + ",mCurrentLocationY=" + mCurrentLocationY + ",mCurrentLocationAngle=" + mCurrentLocationAngle);
            }
        }
    }

    // 获取网格坐标，转换成图片坐标
    public int[] transformGridCoord2ImageCoord(int coordinateX, int coordinateY, int indoormapHeight) {
        int[] point = new int[2];
        point[0] = coordinateX;
        point[1] = indoormapHeight - coordinateY;
        return point;
    }
}
