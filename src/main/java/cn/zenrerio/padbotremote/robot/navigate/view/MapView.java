/*
 * Shows a map bitmap in an ImageView driven by a matrix, with a PathPositionView overlay, a
 * pulsing WaveView and TargetPointView markers as child views, and turns touches into pan,
 * pinch-zoom, tap, double-tap and restrict-line editing. onTouchEvent picks a gesture from the
 * masked action and the current MapViewMode, then changes the image matrix or adds restrict points
 * in grid coordinates. setMapInfo reads scale and offsets back from the image matrix into gapLeft,
 * gapTop and scale, and every grid-to-screen conversion uses those fields. For that reason a
 * gesture first removes markers, pulse and overlay, then recomputes them and redraws them once it
 * ends. Progress is reported through MapViewListener.
 */
package cn.zenrerio.padbotremote.robot.navigate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.util.MapUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.robot.navigate.common.NavigateConstants;
import cn.zenrerio.padbotremote.robot.navigate.entity.RestrictLineEntity;
import cn.zenrerio.padbotremote.robot.navigate.event.OnNavigateFullScreenEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @功能：地图视图类
 */
public class MapView  extends RelativeLayout {
	private static final String TAG = "navigate";
	/**
	 * When erasePathList reaches 20 entries, the first 19 are dropped and only the newest point
	 * stays, so an erase segment spans at most 19 move samples.
	 */
	private final static int ERASE_PATH_SIZE = 20;
	
	/**
	 * 地图视图的模式
	 */
	private NavigateConstants.MapViewMode mapViewMode = NavigateConstants.MapViewMode.NONE;
	/**
	 * 手势模式
	 */
	private NavigateConstants.GustureMode gustureMode = NavigateConstants.GustureMode.NONE;
	/**
	 * Gesture state for dragging a marker view; it is kept apart from gustureMode so that marker
	 * touches and map touches do not overwrite each other.
	 */
	private NavigateConstants.GustureMode positionGustureMode = NavigateConstants.GustureMode.NONE;

	/**
	 * 是否显示位置定位界面 
	 */
	private boolean isLocating = false;
	
	/**
	 * 开始操作用户手指的点的坐标
	 */
	private PointF startPoint = new PointF();
	/**
	 * 矩阵，用于平移或着缩放图片
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of the image matrix taken on down, on second-finger down and when a drag reverses
	 * direction; drag and zoom are applied to this snapshot, not to the live matrix.
	 */
	private Matrix currentMatrix = new Matrix();
	
	
	/**
	 * Set by removeWaveSurfaceView when the pulse was running, read by recoverWaveSurfaceView to
	 * restart it after a gesture.
	 */
	private boolean isNeedRecoverWave;
	/**
	 * Raw screen coordinates of a marker touch: the start values decide tap versus drag (5 px),
	 * the last values give the per-move offset.
	 */
	private int startTouchRawX, startTouchRawY;
	private int lastTouchRawX, lastTouchRawY;
	/**
	 * 最后一次点击的手指触屏上的点
	 */
	private PointF lastTouchCoor = new PointF();
	
	/**
	 * 手指划动的最大距离，以判断什么时候切换到反方向移动地图
	 */
	private PointF maxTransCoor = new PointF();
	private int xTransDirection = 0;   // 等于1表示向右移动，-1表示向左移动，0表示没有开始移动
	private int yTransDirection = 0;  // 等于1表示向下移动，-1表示向上移动，0表示没有开始移动
	
	/**
	 * 判断是否单点触屏之后的那个抬起的动作，避免操作结束之后不管几个手指触屏之后的最后手指抬起的动作
	 */
	private boolean isTouchFinish = false;
	
	/**
	 * 缩放因子
	 */
	private float scale = 1f;
	
	/**
	 * Set on second-finger down; a pinch scale is newDist / startDis, so fingers moving from 200
	 * px apart to 300 px apart give 1.5.
	 */
	private float startDis;  // 两点之间的距离
	private float lastPointDistance; // 上一事件中两点之间的距离
	private PointF midDis; // 两点的中点坐标
	
	/**
	 * 两个手指是否已经接触屏幕
	 */
	private boolean haveSecondPoint = false;
	
	/**
	 * Callbacks may be null-checked at every call site, because the listener is optional.
	 */
	public interface MapViewListener {
		void onClickAddTargetPoint(TargetPointView targetPointView, float pressX, float pressY, int viewX, int viewY);
		void onMoveTargetPointStart();
		void onMoveTargetPointEnd(TargetPointView targetPointView, String id, int x, int y);
		void onDragMapStart();
		void onDragMapEnd();
		void onClickMap(PointF preX, PointF preY, PointF curX, PointF nowY);
		void onScaleMapStart();
		void onScaleMapEnd();
	}
	
	public MapViewListener mapViewListener;
	
	/**
	 * 界面上绘制的地图图片的坐标，以及宽高，以地图图片左上角为原点坐标
	 */
	private int gapLeft;
	/**
	 * All four gaps are filled by setMapInfo; gapRight and gapBottom go negative when the zoomed
	 * image is larger than this view.
	 */
	private int gapTop;
	private int gapRight;
	private int gapBottom;
	
	/**
	 * 地图图片的原始宽高
	 */
	private int gridWidth;
	/**
	 * Pixel size of the current bitmap, set in setMapBitmap; it stays zero until a bitmap arrives,
	 * so the conversions give nothing useful before then.
	 */
	private int gridHeight;
	
	/**
	 * Maximum time in milliseconds between the previous up and the new down for the pair to count
	 * as a double tap.
	 */
	private final static int DOUBLE_TAP_TIMEOUT = 200;
	/**
	 * Both events are private copies made with MotionEvent.obtain and recycled before they are
	 * replaced, because the framework reuses the originals.
	 */
	private MotionEvent  mPreviousUpEvent;
	private MotionEvent mCurrentDownEvent;
	
	
	/**
	 * 地图最大放大倍数
	 */
	private static final int LIMIT_MAX_SCALE = 5;
	
	/**
	 * 最大误差
	 */
	private static final int MAXDIFFPX = 1;
	
	/**
	 * 是否正在缩放或拖动地图
	 */
	private boolean isScale;
	/**
	 * isDrag and isScale stop startWave from placing the pulse while the matrix is still changing.
	 */
	private boolean isDrag;
	/**
	 * Cleared on every second-finger down so that the first two-finger move seeds
	 * lastPointDistance instead of comparing against a stale value.
	 */
	private boolean isFirstSecondPoint = false;
	
	
	/**
	 * Toggled by each double tap and posted on the EventBus as OnNavigateFullScreenEvent.
	 */
	private boolean isFullScreen = false;
	
	/**
	 * Data for the saved markers: drawTargetPointViews renders it, and addNewTargetPointView uses
	 * its size as the new point's index.
	 */
	private List<RobotTargetPointVo> targetPointVoList;
	/**
	 * The one marker placed by a tap and not yet saved; a new tap removes it before adding
	 * another.
	 */
	private TargetPointView currentAddPointView;
	
	/**
	 * Bitmap size times the matrix scale, truncated to int by setMapInfo.
	 */
	private int mapImageWidth;
	private int mapImageHeight;
	private ImageView mapImageView;
	private PathPositionView pathPositionView;
	private Context mContext;
	private WaveView waveSurfaceView;
	
	/**
	 * Extra margin around the image bounds when a dragged marker is clamped; with 0 the clamp uses
	 * the image edges exactly.
	 */
	private static final int POSITION_PADDING = 0;
	
	private void Log(String log){
		Log.i(TAG, log);
	}
	
	/**
	 * All three constructors call initView, so the child views and lists exist whichever way the
	 * view is created.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	public MapView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	/**
	 * Lists are built before any touch can arrive, and the children are added in the order image,
	 * overlay, pulse, so later ones draw on top; markers added afterwards sit above all three.
	 */
	private void initView(){
		targetPointVoList = new ArrayList<>();
		restrictPointVoList = new ArrayList<PointF>();
		currentLine = new RestrictLineEntity();
		eraseVo = new PointF();
		erasePathList = new ArrayList<PointF>();
		
		mapImageView = new ImageView(mContext);
		mapImageView.setId(R.id.map_image_view);
		// MATRIX scale type makes the image matrix the only thing that places the bitmap, which is
		// what every pan and zoom writes.
		mapImageView.setScaleType(ImageView.ScaleType.MATRIX);
		int backGroundColor = Color.parseColor("#00ffffff");
		mapImageView.setBackgroundColor(backGroundColor);
		RelativeLayout.LayoutParams mapImageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mapImageView.setLayoutParams(mapImageParams);
		pathPositionView = new PathPositionView(mContext);
		pathPositionView.setId(R.id.path_position_view);
		RelativeLayout.LayoutParams pathPosiParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pathPositionView.setLayoutParams(pathPosiParams);
		addView(mapImageView);
		addView(pathPositionView);
		
		waveSurfaceView = new WaveView(getContext());
		// The pulse is a fixed 75 dp square, placed later by margins so that its centre sits on
		// the robot's position.
		LayoutParams params = new LayoutParams(UnitConversion.dip2px(mContext, 75), UnitConversion.dip2px(mContext, 75));
		waveSurfaceView.setLayoutParams(params);
		addView(waveSurfaceView);
		waveSurfaceView.setVisibility(View.GONE);
	}

	/**
	 * Returns the live field, so changes made by the caller show up in the next
	 * drawTargetPointViews.
	 */
	public List<RobotTargetPointVo> getTargetPointVoList() {
		return targetPointVoList;
	}
	public void setTargetPointVoList(List<RobotTargetPointVo> targetPointVoList) {
		this.targetPointVoList = targetPointVoList;
	}
	public NavigateConstants.GustureMode getGustureMode() {
		return gustureMode;
	}
	
	public boolean isLocating() {
		return isLocating;
	}
	public void setLocating(boolean isLocating) {
		this.isLocating = isLocating;
	}
	
	
	/**
	 * 自己从写SETVISIBILITY
	 */
	public void selfsetVisibility(int visibility, boolean isPosiPoint){
		setVisibility(visibility);
		if (isPosiPoint) {
			pathPositionView.setVisibility(View.VISIBLE);
			waveSurfaceView.setVisibility(View.VISIBLE);
		}else {
			pathPositionView.setVisibility(View.GONE);
			waveSurfaceView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 清除位置和路径点
	 */
	public void clearPositionAndPath(){
		pathPositionView.clearPositionAndPath();
	}
	
	/**
	 * 恢复位置和路径点
	 */
	public void recoverPositionAndPath(){
		pathPositionView.recoverPositionAndPath();
	}
	
	/**
	 * Collects the marker children first, then shows the name pop-up on each marker whose point
	 * name equals the argument and hides it on the rest; markers with no point are skipped and a
	 * null name does nothing.
	 */
	public void highLightGoingTargePoint(String name) {
		if (name == null) {
			return;
		}
		List<TargetPointView> viewList = new ArrayList<TargetPointView>();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view instanceof TargetPointView) {
				viewList.add((TargetPointView) view);
			}
		}
		
		if (viewList.size() > 0) {
			for (int i = 0; i < viewList.size(); i++) {
				RobotTargetPointVo point = viewList.get(i).getPositionVo();
				if (point != null) {
					if (point.getName().equals(name)) {
						viewList.get(i).showPopName();
					} else {
						viewList.get(i).hidePopName();
					}
				}
			}
		}
	}
	
	/**
	 * Consumes the whole gesture by returning true, except when a pinch is refused by the zoom
	 * limits; each branch handles one masked action, and the drag, scale and restrict state it
	 * uses is reset on up or cancel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/*********************************************手势操作记录开始**************************************/
		haveSecondPoint = event.getPointerCount() > 1;
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			if (getMapViewMode() == NavigateConstants.MapViewMode.NONE
					&& isCanFullScreen) {
				// A double tap needs an earlier up within 200 ms of this down and a squared
				// distance under 10000, i.e. closer than 100 px; it only applies in NONE mode with
				// full screen allowed.
				if (mPreviousUpEvent != null && mCurrentDownEvent != null && isConsideredDoubleTap(mCurrentDownEvent, mPreviousUpEvent, event)) {
					isFullScreen = ! isFullScreen;
					EventBus.getDefault().post(new OnNavigateFullScreenEvent(isFullScreen));
				}
				if (mCurrentDownEvent != null) {
					mCurrentDownEvent.recycle();
				}
				mCurrentDownEvent = MotionEvent.obtain(event);
			}
			float touX = event.getX();
		    float touY = event.getY();
		    startPoint.set(touX, touY);
		    
		    lastTouchCoor.set(touX, touY);
		    maxTransCoor.set(0, 0);
		    xTransDirection = 0;
		    yTransDirection = 0;
		    
		    // The snapshot taken here is the base that a following one-finger drag translates.
		    currentMatrix.set(mapImageView.getImageMatrix());
			
			// Restrict editing reacts only to a single finger outside a drag or scale; the empty
			// branch leaves multi-finger touches to the pan and zoom code below.
			if (haveSecondPoint || gustureMode == NavigateConstants.GustureMode.SCALE
					|| gustureMode == NavigateConstants.GustureMode.DRAG) {   // 此时有两指触屏
			} else {
				// A curve stroke starts with the down point converted to grid coordinates.
				if (mapViewMode == NavigateConstants.MapViewMode.ADD_CURVE_RESTRICT) {
					int[] coor = getGridCoord(touX, touY);
					restrictPointVoList.add(new PointF(coor[0], coor[1]));
				}
				if (mapViewMode == NavigateConstants.MapViewMode.ADD_LINE_RESTRICT) {
					this.restrictLineStartX = touX;
					this.restrictLineStartY = touY;
				}
				if (mapViewMode == NavigateConstants.MapViewMode.ERASE_RESTRICT) {
					eraseTouchX = touX;
					eraseTouchY = touY;
				}
			}
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
			if (getMapViewMode() == NavigateConstants.MapViewMode.NONE&& isCanFullScreen) {
				isMove = true;
			}
			float x = event.getX();
			float y = event.getY();
			// Displacement is measured from startPoint, not from the previous move, because drag
			// translates the gesture-start matrix by the total offset.
			float xMoveDis = x - startPoint.x;
			float yMoveDis = y - startPoint.y;
			
			float preX = lastTouchCoor.x;
			float preY = lastTouchCoor.y;
			if (haveSecondPoint || gustureMode == NavigateConstants.GustureMode.SCALE
					|| gustureMode == NavigateConstants.GustureMode.DRAG) {   // 此时有两指触屏
			} else {
				if (mapViewMode == NavigateConstants.MapViewMode.ADD_CURVE_RESTRICT) {
					// restrictLastY equal to 0 marks "no previous sample in this stroke" and is
					// reset on up, so a sample at exactly y = 0 also starts the stroke fresh.
					if (0 == restrictLastY) {
						int[] coor = getGridCoord(x, y);
						restrictPointVoList.add(new PointF(coor[0], coor[1]));
					} else {
						// Consecutive move samples can be many grid cells apart, so the gap is
						// filled with interpolated points to keep the curve continuous.
						int[] startCoor = getGridCoord(restrictLastX, restrictLastY);
						int[] endCoor = getGridCoord(x, y);
						/**
						 * 本次绘画的线段距离直线距离
						 */
						connectRestrictPoint(startCoor[0], startCoor[1], endCoor[0], endCoor[1]);
					}
					restrictLastX = x;
					restrictLastY = y;
					drawRestrict(restrictPointVoList);
					// Returning here skips the drag code, so the map does not pan while a restrict
					// curve is drawn.
					return true;
				}
				
				// Line mode only previews the segment from the down point to the finger; the
				// segment is stored on up by addSavedLine.
				if (mapViewMode == NavigateConstants.MapViewMode.ADD_LINE_RESTRICT) {
					restrictLineEndX = x;
					restrictLineEndY = y;
					
					int[] start = getGridCoord(restrictLineStartX, restrictLineStartY);
					int[] end = getGridCoord(restrictLineEndX, restrictLineEndY);
					currentLine.setStartX(start[0]);        // 起点正方体左上角点的x坐标
					currentLine.setStartY(start[1]);    // 起点正方体左上角点的y坐标
					currentLine.setEndX(end[0]); // 终点正方体左上角点的x坐标
					currentLine.setEndY(end[1]); // 终点正方体左上角点的y坐标
					drawCurrentLine(currentLine);
					return true;
				}
				
				// eraseVo marks the eraser at the previous touch position, while erasePathList
				// keeps recent grid points to draw the swept segment.
				if (mapViewMode == NavigateConstants.MapViewMode.ERASE_RESTRICT) {
					int[] coor = getGridCoord(eraseTouchX, eraseTouchY);
					eraseVo.x = coor[0];
					eraseVo.y = coor[1];
					
					coor = getGridCoord(x, y);
					erasePathList.add(new PointF(coor[0], coor[1]));
					
					// Example: the 20th point triggers 19 removals, leaving a one-point list, so
					// the drawn segment shrinks to a point and then grows again.
					if (erasePathList.size() == ERASE_PATH_SIZE) {
						for (int i = 0; i < ERASE_PATH_SIZE - 1; i++) {
							erasePathList.remove(0);
						}
					}
					float startX = erasePathList.get(0).x;
					float startY = erasePathList.get(0).y;
					float endX = erasePathList.get(erasePathList.size() - 1).x;
					float endY = erasePathList.get(erasePathList.size() - 1).y;
					
					setErasePath(startX, startY, endX, endY);
					
					drawErase(eraseVo, true);
					
					eraseTouchX = x;
					eraseTouchY = y;
					return true;
				}
			}
		    
		    
		    // Only reached outside the restrict edit modes, since those return earlier.
		    lastTouchCoor.set(x, y);
		    
		    if (xTransDirection == 1 && x - maxTransCoor.x > 0) {
		    	maxTransCoor.set(xMoveDis, maxTransCoor.y);
		    } else if (xTransDirection == -1 && x - maxTransCoor.x < 0) {
		    	maxTransCoor.set(xMoveDis, maxTransCoor.y);
		    }
		    
		    if (yTransDirection == 1 && y - maxTransCoor.y > 0) {
		    	maxTransCoor.set(maxTransCoor.x, yMoveDis);
		    } else if (yTransDirection == -1 && y - maxTransCoor.y < 0) {
		    	maxTransCoor.set(maxTransCoor.x, yMoveDis);
		    }
			
			// Set by ACTION_POINTER_UP: after one of two fingers lifts, moves are ignored until up
			// or cancel, so the remaining finger does not start a sudden drag.
			if (isTouchFinish) {   // 如果此时已经由双指触屏向单指触屏切换（即已经一个手指已经离开了屏幕），则直接返回
				return true;
			}
			
			if (haveSecondPoint) {   // 此时有两指触屏
				float newDist = distance(event);
				
				if (!isFirstSecondPoint) {
					isFirstSecondPoint = true;
					lastPointDistance = newDist;
				}
				
				float pointDis = newDist - lastPointDistance;
				// A change of more than 20 px in finger distance between two consecutive moves
				// switches to SCALE, and startScaleMap and onScaleMapStart run again on each such
				// move.
				if (Math.abs(pointDis) > 20) {
					gustureMode = NavigateConstants.GustureMode.SCALE;
					startScaleMap();
					if (mapViewListener != null) {
						mapViewListener.onScaleMapStart();
					}
				}
				
				lastPointDistance = newDist;
			} else { // 如果未满足双指触屏的最低条件而只有单指触屏时，按下移动的方式判断是拖动还是缩放
				// One finger becomes a drag once either axis moves more than 5 px; a displacement
				// of exactly 0 on an axis counts as direction -1.
				if (gustureMode != NavigateConstants.GustureMode.SCALE
						&& (Math.abs(xMoveDis) > 5 || Math.abs(yMoveDis) > 5)) {
					if (gustureMode != NavigateConstants.GustureMode.DRAG) {
						if (xMoveDis > 0) {
							xTransDirection = 1;
						} else {
							xTransDirection = -1;
						}
						
						if (yMoveDis > 0) {
							yTransDirection = 1;
						} else {
							yTransDirection = -1;
						}
						startDragMap();
						if (mapViewListener != null) {
							mapViewListener.onDragMapStart();
						}
					}
					gustureMode = NavigateConstants.GustureMode.DRAG;
				}
			}
		    
			if (gustureMode == NavigateConstants.GustureMode.DRAG) {
				// When the finger falls 20 px behind the stored extreme in the current direction,
				// startPoint and the snapshot are rebased at the turn and the direction flips, so
				// later translation is measured from the turning point.
				if ((xTransDirection == 1 && x - maxTransCoor.x < 20)
			    		|| (xTransDirection == -1 && x - maxTransCoor.x > 20)) {
			    	startPoint.set(x, startPoint.y);
			    	currentMatrix.set(mapImageView.getImageMatrix());
			    	if (xTransDirection == 1) {
			    		xTransDirection = -1;
			    	} else {
			    		xTransDirection = 1;
			    	}
			    }
			    
			    if ((yTransDirection == 1 && y - maxTransCoor.y < 20)
			    		|| (yTransDirection == -1 && y - maxTransCoor.y > 20)) {
			    	startPoint.set(startPoint.x, y);
			    	currentMatrix.set(mapImageView.getImageMatrix());
			    	if (yTransDirection == 1) {
			    		yTransDirection = -1;
			    	} else {
			    		yTransDirection = 1;
			    	}
			    }
			    
				
				// 判断图片的宽高和控件的宽高的大小关系
				float[] values = new float[9];
				currentMatrix.getValues(values);
				
				float scale = values[Matrix.MSCALE_X];
				float transX = values[Matrix.MTRANS_X];
				float transY = values[Matrix.MTRANS_Y];
				float imageWidth = gridWidth * scale;
				float imageHeight = gridHeight * scale;
				float viewWidth = getWidth();
				float viewHeight = getHeight();
								
				int xRet = viewWidth > imageWidth ? 1 : (viewWidth == imageWidth ? 0 : -1);
				int yRet = viewHeight > imageHeight ? 1 : (viewHeight == imageHeight ? 0 : -1);
				
				matrix.set(currentMatrix);
				// Translating the snapshot by the total displacement means a finger that went from
				// x 100 to x 160 leaves the image 60 px right of where it was when the drag began.
				matrix.postTranslate(xMoveDis, yMoveDis);
				
				mapImageView.setImageMatrix(matrix);
				isDrag = true;
			} else if (gustureMode == NavigateConstants.GustureMode.SCALE) {  // 此时有时双指触屏的缩放
				float newDist = distance(event);
				// Distances of 10 px or less are ignored; distance() also returns 1 when a second
				// pointer is missing, so that case stops here too.
				if (newDist > 10f) {
				    float scale = newDist / startDis;	// 得到缩放倍数
				    float[] values = new float[9];
				    matrix.set(mapImageView.getImageMatrix());
				    matrix.getValues(values);
				    float currentScale = values[Matrix.MSCALE_X];
				    
				    int width = (int) (gridWidth * currentScale);
					int height = (int) (gridHeight * currentScale);
					
				    // Both limits test the scale already applied before this step: shrinking is
				    // refused once the image is smaller than the view on both axes, and enlarging
				    // once it exceeds 5 times the bitmap size on both axes.
				    if (width < getWidth() && height < getHeight() && scale < 1) {
				    	return false;
				    }
				    
				    if (width > gridWidth * LIMIT_MAX_SCALE && height > gridHeight * LIMIT_MAX_SCALE && scale > 1) {
				    	return false;
				    }
				    
				    matrix.set(currentMatrix);
				    // Scaling the snapshot around the midpoint captured at second-finger down
				    // keeps the point between the fingers fixed on screen.
				    matrix.postScale(scale, scale, midDis.x, midDis.y);
				    mapImageView.setImageMatrix(matrix);
				    isScale = true;
				}
			}
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			// Because && binds tighter than ||, an up in NONE mode is always kept for double-tap
			// detection, and an up in NAVIGATE mode only when full screen is allowed.
			if (getMapViewMode() == NavigateConstants.MapViewMode.NONE
					|| getMapViewMode() == NavigateConstants.MapViewMode.NAVIGATE
					&& isCanFullScreen) {
				if (mPreviousUpEvent != null) {
					mPreviousUpEvent.recycle();
				}
				mPreviousUpEvent = MotionEvent.obtain(event);
				isMove = false;
			}
			// An up ends a scale or drag, or else counts as a tap on the map.
			if (gustureMode == NavigateConstants.GustureMode.SCALE) {        // 处于缩放视图的状态
				finishScaleMap();
			} else if (gustureMode == NavigateConstants.GustureMode.DRAG) {
				finishDragMap();
			} else {
				clickedMap(event);
			}
			
			//判断抬起的事哪个方式
			if (gustureMode != NavigateConstants.GustureMode.SCALE
					&& gustureMode != NavigateConstants.GustureMode.DRAG) {
				if (mapViewMode == NavigateConstants.MapViewMode.ADD_LINE_RESTRICT) {
					int[] startCoor = getGridCoord(restrictLineStartX, restrictLineStartY);
					int[] endCoor = getGridCoord(restrictLineEndX, restrictLineEndY);
					addSavedLine(startCoor[0],startCoor[1],endCoor[0],endCoor[1]);
					
					// In each restrict mode the lift point becomes eraseVo, so switching to erase
					// mode later shows the eraser where the finger last left.
					eraseTouchX = event.getX();
					eraseTouchY = event.getY();
					
					int[] coor = getGridCoord(eraseTouchX, eraseTouchY);
					eraseVo.x = coor[0];
					eraseVo.y = coor[1];
				}
				if (mapViewMode == NavigateConstants.MapViewMode.ADD_CURVE_RESTRICT) {
					eraseTouchX = event.getX();
					eraseTouchY = event.getY();
					
					int[] coor = getGridCoord(eraseTouchX, eraseTouchY);
					eraseVo.x = coor[0];
					eraseVo.y = coor[1];
				}
				
				if (mapViewMode == NavigateConstants.MapViewMode.ERASE_RESTRICT) {
					eraseTouchX = event.getX();
					eraseTouchY = event.getY();
					int[] coor = getGridCoord(eraseTouchX, eraseTouchY);
					eraseVo.x = coor[0];
					eraseVo.y = coor[1];
				}
			}
			
			gustureMode = NavigateConstants.GustureMode.NONE;
			isTouchFinish = false;
			
			erasePathList.clear();
			setErasePath(0, 0, 0, 0);
			// Resets the curve-stroke sentinel so the next down starts a new stroke instead of
			// joining the previous one.
			restrictLastY = 0;
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {  // 当有第二个手指按下屏幕
			// A second finger drops the line preview; in restrict modes it pans instead of
			// zooming, so drawing and zooming cannot mix.
			isFirstSecondPoint = false;
			pathPositionView.setCurrentLine(null);
			
			if (mapViewMode == NavigateConstants.MapViewMode.ADD_LINE_RESTRICT
					|| mapViewMode == NavigateConstants.MapViewMode.ADD_CURVE_RESTRICT
					|| mapViewMode == NavigateConstants.MapViewMode.ERASE_RESTRICT) {
				gustureMode = NavigateConstants.GustureMode.DRAG;
			} else {
				gustureMode = NavigateConstants.GustureMode.SCALE;
			}
		    // When the fingers are 10 px apart or less, midDis and the snapshot keep their
		    // previous values.
		    startDis = distance(event);
		    if (startDis > 10f) {
		    	midDis = middlePoint(event);
		    	currentMatrix.set(mapImageView.getImageMatrix());
		    }
		    
		    if (gustureMode == NavigateConstants.GustureMode.DRAG) {
		    	startDragMap();
		    	if (mapViewListener != null) {
		    		mapViewListener.onDragMapStart();
		    	}
		    }
		    
		    if (gustureMode == NavigateConstants.GustureMode.SCALE) {      // 处于缩放视图的状态
		    	startScaleMap();
		    	if (mapViewListener != null) {
		    		mapViewListener.onScaleMapStart();
		    	}
			}
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
			if (gustureMode == NavigateConstants.GustureMode.SCALE) {
				finishScaleMap();
			} else if (gustureMode == NavigateConstants.GustureMode.DRAG) {
				finishDragMap();
			}
			gustureMode = NavigateConstants.GustureMode.NONE;
			isTouchFinish = false;
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			isTouchFinish = true;
		}
		return true;
	}

	
	/**
	 * Screen coordinates of the line being previewed; they are converted to grid coordinates only
	 * when used.
	 */
	private float restrictLineEndX;
	private float restrictLineEndY;
	private float restrictLineStartX;
	private float restrictLineStartY;
	/**
	 * Screen position of the previous curve sample; restrictLastY 0 means none yet.
	 */
	private float restrictLastX;
	private float restrictLastY;
	// 擦除限制点时的触摸坐标
	private float eraseTouchX;
	private float eraseTouchY;
	private RestrictLineEntity currentLine;
	/**
	 * Holds grid coordinates, possibly fractional after interpolation.
	 */
	private ArrayList<PointF> restrictPointVoList;	// 限制点的集合
	private PointF eraseVo;
	private ArrayList<PointF> erasePathList;
	boolean isMove = false;
	/**
	 * setMapInfo runs first so the tap is converted with the current matrix; ADD_POINT and
	 * NAVIGATE both place a new marker.
	 */
	private void clickedMap(MotionEvent event) {
		setMapInfo();
		if (mapViewMode == NavigateConstants.MapViewMode.ADD_POINT) {
			addNewTargetPointView(event.getX(), event.getY(), event.getRawX(), event.getRawY());
		} else if (mapViewMode == NavigateConstants.MapViewMode.NAVIGATE) {
			addNewTargetPointView(event.getX(), event.getY(), event.getRawX(), event.getRawY());
		}
	}
	
	/*
	 * 开始拖动地图
	 */
	private void startDragMap() {
		isDrag = true;
		removeAllTargetPointViews();
		removeWaveSurfaceView();
		
		pathPositionView.clearPositionAndPath();
	}
	
	/**
	 * 结束拖动地图
	 */
	private void finishDragMap() {
		isDrag = false;
		isScale = false;
		isDrag = false;
		setMapInfo();
		drawTargetPointViews();
		recoverWaveSurfaceView();
		
		pathPositionView.setDrawParamter(gridWidth, gridHeight, scale, gapLeft, gapTop);
		pathPositionView.setNeedRecoverErase(mapViewMode == NavigateConstants.MapViewMode.ERASE_RESTRICT);
		pathPositionView.recoverPositionAndPath();
		
		if (mapViewListener != null) {
    		mapViewListener.onDragMapEnd();
    	}
	}
	
	/**
	 * 开始缩放地图
	 */
	private void startScaleMap() {
		isScale = true;
		removeAllTargetPointViews();
		removeWaveSurfaceView();
		
		pathPositionView.clearPositionAndPath();
	}
	
	/**
	 * 结束缩放地图
	 */
	private void finishScaleMap() {
		// Same restore order as finishDragMap, ending with onScaleMapEnd instead of onDragMapEnd.
		isScale = false;
		setMapInfo();
		drawTargetPointViews();
		recoverWaveSurfaceView();
		
		pathPositionView.setDrawParamter(gridWidth, gridHeight, scale, gapLeft, gapTop);
		pathPositionView.setNeedRecoverErase(mapViewMode == NavigateConstants.MapViewMode.ERASE_RESTRICT);
		pathPositionView.recoverPositionAndPath();
		
		if (mapViewListener != null) {
    		mapViewListener.onScaleMapEnd();
    	}
	}
	
	/**
	 * 用于缩放视图，计算两个点之间的距离
	 */
	private float distance(MotionEvent event) {
		try {
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		} catch (Exception e) {
			return 1f;
		}
	}
	
	/**
	 * 用于缩放视图，计算两个点的中点
	 */
	private PointF middlePoint(MotionEvent event) {
		float x = event.getX(1) + event.getX(0);
		float y = event.getY(1) + event.getY(0);
		return new PointF(x / 2, y / 2);
	}
	
	/**
	 * Strict comparisons, so points exactly on the image edge count as outside; the bounds come
	 * from the last setMapInfo.
	 */
	public boolean isPositionInMapImage(float x, float y) {
		if (x > gapLeft && y > gapTop
				&& x < gapLeft + mapImageWidth
				&& y < gapTop + mapImageHeight) {
			return true;
		}
		return false;
	}
	
	/**
	 * Example: an up and a down 60 px and 80 px apart give 3600 + 6400 = 10000, which is not below
	 * 10000, so it is not a double tap.
	 */
	private boolean isConsideredDoubleTap(MotionEvent firstDown,
            MotionEvent firstUp, MotionEvent secondDown) {
        if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT) {
            // Fail if the second tap is too long after the first up.
            return false;
        }
        
        int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
        int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < 10000);
    }
	
	private boolean isCanFullScreen;
	public void setCanFullScreen(boolean flag){
		this.isCanFullScreen = flag;
	}
	
	/**
	 * Puts the overlay's surface above the window with a translucent pixel format, so the map
	 * beneath stays visible.
	 */
	public void setup() {
		pathPositionView.setZOrderOnTop(true);
		pathPositionView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }
	
	/**
	 * A null bitmap clears the image and overlay but keeps the previous gridWidth and gridHeight.
	 */
	public void setMapBitmap(Bitmap bmp) {
		if (null != bmp) {
			mapImageView.setImageBitmap(bmp);
			gridWidth = bmp.getWidth();
			gridHeight = bmp.getHeight();
			setMapInfo();
		} else {
			mapImageView.setImageDrawable(null);
			pathPositionView.clearPositionAndPath();
		}
	}
	
	/**
	 * Example: matrix scale 2 and translation (30, -10) with a 400x300 bitmap give a 800x600
	 * image, gapLeft 30, gapTop -10 and gapRight = view width - 830; offsets are truncated to int.
	 */
	private void setMapInfo(){
		Matrix matrix = new Matrix();
		matrix.set(mapImageView.getImageMatrix());
		float[] values = new float[9];
	    matrix.getValues(values);
	    scale = values[Matrix.MSCALE_X];
	    
	    int gapLeft = (int) values[Matrix.MTRANS_X];
		int gapTop = (int) values[Matrix.MTRANS_Y];
		mapImageWidth = (int) (gridWidth * this.scale);
		mapImageHeight = (int) (gridHeight * scale);
		
		this.gapLeft = gapLeft;
		this.gapTop = gapTop;
		this.gapRight = getWidth() - (gapLeft + mapImageWidth);
		this.gapBottom = getHeight() - (gapTop + mapImageHeight);
	}
	
	/**
	 * Starts from this view's own transform, not the image matrix, so any earlier zoom and pan of
	 * the image is replaced; a 1000x800 view with a 400x300 bitmap gives translation (300, 250).
	 * The view must be laid out, since getWidth is 0 before that.
	 */
	public void setMapCenter() {
		Matrix matrix = new Matrix();
		int centerMapX = getWidth() / 2;
		int centerMapY = getHeight() / 2;
		int centerBmpX = gridWidth / 2;
		int centerBmpY = gridHeight /2;
		matrix.set(this.getMatrix());
		matrix.postTranslate(centerMapX - centerBmpX, centerMapY - centerBmpY);
		mapImageView.setImageMatrix(matrix);
		
		setMapInfo();
	}
	
	/**
	 * A forced update stops the pulse; otherwise the pulse is moved to the new grid position.
	 */
	public void drawPosition(int[] newCoor, int newAngle, boolean isForce) {
		pathPositionView.setDrawParamter(gridWidth, gridHeight, scale, gapLeft, gapTop);
		pathPositionView.setPosition(newCoor, newAngle);
		if (isForce) {
			stopWave();
		} else {
			startWave(newCoor[0], newCoor[1]);
		}
	}
	
	public void setIsDrawCurrentPosition(boolean isDrawCurrentPosition) {
		pathPositionView.setIsDrawCurrentPosition(isDrawCurrentPosition);
	}
	
	/**
	 * Skipped during a gesture or while the overlay is hidden; the grid point is stored on the
	 * pulse so that recoverWaveSurfaceView can place it again later.
	 */
	private void startWave(int x, int y) {
		if (isDrag || isScale) {
			return;
		}
		
		if (pathPositionView.getVisibility() == View.GONE) {
			return;
		}
		
		int[] coor = getScreenCoord(x, y);
		
		LayoutParams params;
		params = (LayoutParams) waveSurfaceView.getLayoutParams();
		
		// Left and top margins put the pulse's centre on the converted point.
		params.setMargins(coor[0] - params.width / 2, coor[1] - params.height / 2, 0, 0);
		waveSurfaceView.setLayoutParams(params);
		waveSurfaceView.setGridCoordX(x);
		waveSurfaceView.setGridCoordY(y);
		waveSurfaceView.setColor(Color.parseColor("#4684ec"));
		waveSurfaceView.setVisibility(View.VISIBLE);
		waveSurfaceView.start();
	}
	
	private void stopWave() {
		waveSurfaceView.setVisibility(View.GONE);
		waveSurfaceView.stopImmediately();
	}
	
	/**
	 * Grid to screen: the bitmap-relative offset from MapUtils plus the current gaps.
	 */
	public int[] getScreenCoord(int x, int y) {
		int[] returnCoor = new int[2];
		int[] coor = MapUtils.getImageCoord(x, y, gridWidth, gridHeight, scale);
		returnCoor[0] = gapLeft + coor[0];
		returnCoor[1] = gapTop + coor[1];
		return returnCoor;
	}
	
	public void drawTargetPosition(int x, int y) {
		pathPositionView.setDrawParamter(gridWidth, gridHeight, scale, gapLeft, gapTop);
		pathPositionView.setTargetPosition(x, y);
	}
	
	public void drawPath(int[][] pathList) {
		pathPositionView.setDrawParamter(gridWidth, gridHeight, scale, gapLeft, gapTop);
		pathPositionView.setPath(pathList);
	}
	/**
	 * Replaces the field with the given list, so later strokes append to whatever list was passed
	 * in.
	 */
	public void drawRestrict(ArrayList<PointF> restrictPointVoList){
		this.restrictPointVoList = restrictPointVoList;
		pathPositionView.setDrawParamter(gridWidth, gridHeight, scale, gapLeft, gapTop);
		pathPositionView.setRestrictCurve(this.restrictPointVoList);
	}
	public void drawCurrentLine(RestrictLineEntity currentLine){
		pathPositionView.setDrawParamter(gridWidth, gridHeight, scale, gapLeft, gapTop);
		pathPositionView.setCurrentLine(currentLine);
	}
	public void drawErase(PointF eraseVo,boolean isDraw){
		pathPositionView.setDrawParamter(gridWidth, gridHeight, scale, gapLeft, gapTop);
		pathPositionView.setDrawErase(eraseVo, isDraw);
	}
	private void setErasePath(float startX, float startY, float endX, float endY){
		pathPositionView.setErasePath(startX, startY, endX, endY);
	}
	public ArrayList<PointF> getRestrictData(){
		return restrictPointVoList;
	}
	
	public void deleteTargetPositionAndPath() {
		pathPositionView.deleteTargetPositionAndPath();
	}
	
	public void deletePath() {
		pathPositionView.deletePath();
	}
	
	/**
	 * Stores a finished line by interpolating it into restrict points, then drops the preview and
	 * redraws.
	 */
	private void addSavedLine(int startX, int startY, int endX, int endY) {
		connectRestrictPoint(startX, startY, endX, endY);
		pathPositionView.setCurrentLine(null);
		drawRestrict(restrictPointVoList);
	}
	
	/**
	 * Interpolates in 1-unit steps along the longer axis, so (0,0) to (4,2) adds (0,0), (1,0.5),
	 * (2,1) and (3,1.5); the end point itself is left for the next call. If both differences are 1
	 * or less, only the end point is added.
	 */
	public void connectRestrictPoint(float xPre, float yPre, float xNow, float yNow) {
		float xTmp = xNow - xPre;
		float yTmp = yNow - yPre;
		if (Math.abs(xTmp) > MAXDIFFPX || Math.abs(yTmp) > MAXDIFFPX) {
			float lCoorX = xPre;
			float lCoorY = yPre;
			
			float midDis = 0;
			float slope = yTmp / xTmp;
			boolean isX = Math.abs(xTmp) > Math.abs(yTmp);
			if (isX) {
				midDis = Math.max(Math.abs(xTmp), Math.abs(yTmp)) / MAXDIFFPX;
			} else {
				midDis = Math.max(Math.abs(xTmp), Math.abs(yTmp)) / MAXDIFFPX;
			}
			
			for (int t = 0; t < midDis; t++) {
				float tempPx = t * MAXDIFFPX;
				float tempX = 0;
				float tempY = 0;
				if (isX) {
					if (xTmp > 0) {
						tempX = lCoorX + tempPx;
						tempY = lCoorY + (tempPx * slope);
					} else {
						tempX = lCoorX - tempPx;
						tempY = lCoorY - (tempPx * slope);
					}
				} else {
					if (yTmp > 0) {
						tempX = lCoorX + tempPx / slope;
						tempY = lCoorY + tempPx;
					} else {
						tempX = lCoorX - tempPx / slope;
						tempY = lCoorY - tempPx;
					}
				}
				restrictPointVoList.add(new PointF(tempX, tempY));
			}
		} else {
			restrictPointVoList.add(new PointF(xNow, yNow));
		}
	}
	
	/**
	 * Screen to grid: removes the gaps, truncates to int and lets MapUtils undo the scale.
	 */
	public int[] getGridCoord(float x, float y) {
		x -= gapLeft;
		y -= gapTop;
		int[] coor = MapUtils.getGridCoord((int) x, (int)y, gridWidth, gridHeight, scale);
		
		return coor;
	}
	
	public int getGridWidth() {
		return gridWidth;
	}
	
	public int getGridHeight() {
		return gridHeight;
	}
	
	public int getGapLeft() {
		return gapLeft;
	}

	public int getGapTop() {
		return gapTop;
	}

	public int getGapRight() {
		return gapRight;
	}

	public int getGapBottom() {
		return gapBottom;
	}

	public int getMapImageWidth() {
		return mapImageWidth;
	}

	public int getMapImageHeight() {
		return mapImageHeight;
	}

	public NavigateConstants.MapViewMode getMapViewMode() {
		return mapViewMode;
	}

	/**
	 * Entering erase mode shows the eraser at eraseVo, or with null when no erase position exists
	 * yet (eraseTouchY still 0); any other mode hides it.
	 */
	public void setMapViewMode(NavigateConstants.MapViewMode mapViewMode) {
		this.mapViewMode = mapViewMode;
		if (mapViewMode == NavigateConstants.MapViewMode.ERASE_RESTRICT) {
			if (eraseTouchY == 0) {
				drawErase(null, true);
			} else {
				drawErase(eraseVo, true);
			}
		} else {
			drawErase(null, false);
		}
	}

	public float getScale() {
		return scale;
	}

	public MapViewListener getMapViewListener() {
		return mapViewListener;
	}

	public void setMapViewListener(MapViewListener mapViewListener) {
		this.mapViewListener = mapViewListener;
	}
	
	public void removeCurrentPosition() {
		pathPositionView.deleteTargetPosition();
	}
	
	public void removeAddingTargetPoint() {
		if (currentAddPointView != null) {
			removeView(currentAddPointView);
			currentAddPointView = null;
		}
	}
	
	/**
	 * Markers are collected before removal, because removing children during the index loop would
	 * shift the remaining indices.
	 */
	public void removeAllTargetPointViews() {
		List<View> viewList = new ArrayList<View>();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View spotView = getChildAt(i);
			if (spotView instanceof TargetPointView) {
				viewList.add(spotView);
			}
		}
		
		for (View view : viewList) {
			removeView(view);
		}
	}
	
	public void removeWaveSurfaceView(){
		if (waveSurfaceView.isRuning()) {
			stopWave();
			isNeedRecoverWave = true;
		} else {
			isNeedRecoverWave = false;
		}
	}
	
	public void recoverWaveSurfaceView(){
		if (isNeedRecoverWave) {
			startWave(waveSurfaceView.getGridCoordX(), waveSurfaceView.getGridCoordY());
		}
	}
	
	/**
	 * 绘制所有的目标点
	 */
	public void drawTargetPointViews() {
		removeAllTargetPointViews();
		if (targetPointVoList != null && !targetPointVoList.isEmpty()) {
			for (RobotTargetPointVo vo : targetPointVoList) {
				int[] spotCoor = MapUtils.getImageCoord(vo.getCoordinateX(), vo.getCoordinateY(), gridWidth, gridHeight, scale);
				final int  drawX = gapLeft + spotCoor[0];
				final int  drawY = gapTop + spotCoor[1];
				final TargetPointView positionView = new TargetPointView(getContext(), vo, false);
				positionView.setOnTouchListener(positionViewTouchListener);
				positionView.setVisibility(View.INVISIBLE);
				addView(positionView);
				positionView.postDelayed(new Runnable() {
					@Override
					public void run() {
						int viewWidth = positionView.getWidth();
						int viewHeight = positionView.getHeight();
						positionView.setVisibility(View.VISIBLE);
						LayoutParams params = (LayoutParams) positionView.getLayoutParams();
						params.setMargins(drawX - viewWidth / 2, drawY - viewHeight / 2, 0, 0);
						positionView.setLayoutParams(params);
					}
				}, 100);
			}
		}
	}
	
	/**
	 * Unlike drawTargetPointViews, the Runnable reads gaps and scale when it runs, so the marker
	 * follows any setMapInfo that happens in between.
	 */
	public void recoverPositionView(final TargetPointView positionView) {
		if (positionView.getVisibility() != View.VISIBLE) {
			positionView.setVisibility(View.VISIBLE);
		}
		positionView.invalidate();
		positionView.post(new Runnable() {
			@Override
			public void run() {
				RobotTargetPointVo vo = positionView.getPositionVo();
				int coorX = vo.getCoordinateX();
				int coorY = vo.getCoordinateY();
				
				int viewWidth = positionView.getWidth();
				int viewHeight = positionView.getHeight();
				
				int[] spotCoor = MapUtils.getImageCoord(coorX, coorY, gridWidth, gridHeight, scale);
				int  drawX = gapLeft + spotCoor[0];
				int  drawY = gapTop + spotCoor[1];
				
				LayoutParams params = (LayoutParams) positionView.getLayoutParams();
				params.setMargins(drawX - viewWidth / 2, drawY - viewHeight / 2, 0, 0);
				positionView.setLayoutParams(params);
			}
		});
	}
	
	/**
	 * Grid coordinates are computed before the bounds check; only taps inside the image create a
	 * marker, with null id and name and the next index.
	 */
	private void addNewTargetPointView(final float pressX, final float pressY, final float rawX, final float rawY) {
		final int[] coord = MapUtils.getGridCoord((int)(pressX - gapLeft), (int)(pressY - gapTop), gridWidth, gridHeight, scale);
		if (isPositionInMapImage(pressX, pressY)) {
			removeAddingTargetPoint();
			
			int index = targetPointVoList == null ? 0 : targetPointVoList.size();
			RobotTargetPointVo vo = new RobotTargetPointVo(null, null, coord[0], coord[1]);
			vo.setIndex(index);
			final TargetPointView positionView = new TargetPointView(getContext(), vo, !isLocating);
			positionView.setVisibility(View.INVISIBLE);
			positionView.setOnTouchListener(positionViewTouchListener);
			addView(positionView);
			
			currentAddPointView = positionView;
			
			positionView.post(new Runnable() {
				@Override
				public void run() {
					int viewWidth = positionView.getWidth();
					int viewHeight = positionView.getHeight();
					positionView.setVisibility(View.VISIBLE);
					RobotTargetPointVo vo = positionView.getPositionVo();
					int[] spotCoor = MapUtils.getImageCoord(vo.getCoordinateX(), vo.getCoordinateY(), gridWidth, gridHeight, scale);
					int  drawX = gapLeft + spotCoor[0];
					int  drawY = gapTop + spotCoor[1];
					
					LayoutParams params = (LayoutParams) positionView.getLayoutParams();
					params.setMargins(drawX - viewWidth / 2, drawY - viewHeight / 2, 0, 0);
					positionView.setLayoutParams(params);
					// The second post reads the screen location only after the new margins have
					// been laid out, so the listener gets the marker's final position.
					positionView.post(new Runnable() {
						@Override
						public void run() {
							int location[] = new int[2];  
							positionView.getLocationOnScreen(location);
							if (mapViewListener != null) {
								mapViewListener.onClickAddTargetPoint(positionView, pressX, pressY, location[0], location[1]);
							}
						}
					});
				}
			});
		}
	}
	
	/**
	 * Returning false lets the map handle the touch in NAVIGATE mode without locating and in NONE
	 * mode; other modes without locating consume it with no effect, so only ADD_POINT or locating
	 * reach the marker handling.
	 */
	private OnTouchListener positionViewTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (NavigateConstants.MapViewMode.NAVIGATE == mapViewMode && !isLocating) {
				return false;
			}
			
			if (NavigateConstants.MapViewMode.NONE == mapViewMode) {
				return false;
			}
			
			if (NavigateConstants.MapViewMode.ADD_POINT != mapViewMode && !isLocating) {
				return true;
			}
			
			TargetPointView positionView = (TargetPointView) v;
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				positionGustureMode = NavigateConstants.GustureMode.CLICK;
				startTouchRawX = (int) event.getRawX();
				startTouchRawY = (int) event.getRawY();
				lastTouchRawX  = (int) event.getRawX();
				lastTouchRawY  = (int) event.getRawY();
				
				// Touching another marker removes the pending unsaved one from the layout.
				if (currentAddPointView != null && currentAddPointView != positionView) {
					removeView(currentAddPointView);
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// While locating, markers can be tapped but not dragged.
				if (!isLocating) {
					float xDis = event.getRawX() - startTouchRawX;
					float yDis = event.getRawY() - startTouchRawY;
					
					if (positionGustureMode != NavigateConstants.GustureMode.DRAG && (Math.abs(xDis) > 5 || Math.abs(yDis) > 5)) {
						positionGustureMode = NavigateConstants.GustureMode.DRAG;
						if (mapViewListener != null) {
							mapViewListener.onMoveTargetPointStart();
						}
					}
					
					int offsetX = (int) event.getRawX() - lastTouchRawX;  
		            int offsetY = (int) event.getRawY() - lastTouchRawY;  
		            
		            int left = positionView.getLeft() + offsetX;
		            int top = positionView.getTop() + offsetY;
		            int right = positionView.getRight() + offsetX;
		            int bottom = positionView.getBottom() + offsetY;
		            int width = positionView.getWidth();
		            int height = positionView.getHeight();
		            
		            // The clamps keep the marker's horizontal centre and its bottom edge within
		            // the image bounds.
		            if (left + width / 2 < 0 - POSITION_PADDING + gapLeft) {
		            	left = gapLeft - width / 2 - POSITION_PADDING;
		            }
		            
		            if (top + height < 0 - POSITION_PADDING + gapTop) {
		            	top = gapTop - height - POSITION_PADDING;
		            }
		            
		            if (right - width / 2 > mapImageWidth + gapLeft + POSITION_PADDING) {
		            	left = mapImageWidth + gapLeft + POSITION_PADDING - width / 2;
		            }
		            
		            if (bottom > mapImageHeight + gapTop + POSITION_PADDING) {
		            	top = mapImageHeight + gapTop + POSITION_PADDING - height;
		            }
		            
		            // layout() moves the view at once; margins are written on up so that the next
		            // layout pass keeps the position.
		            positionView.layout(left, top, left + width, top + height);
		            
		            lastTouchRawX = (int) event.getRawX();
		            lastTouchRawY = (int) event.getRawY();
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				positionGustureMode = NavigateConstants.GustureMode.NONE;
				int stopTouchRawX = (int) event.getRawX();
				int stopTouchRawY = (int) event.getRawY();
				
				int left = positionView.getLeft();// 获取左上角的坐标
				int top = positionView.getTop();// 获取左上角的坐标
				
				int width = positionView.getWidth();
				int height = positionView.getHeight();
				
				// The marker's centre is what gets converted to the grid coordinate sent with
				// onMoveTargetPointEnd.
				int centerX = width / 2 + left;
				int centerY = height / 2 + top;
				LayoutParams params = (LayoutParams) positionView.getLayoutParams();
				params.setMargins(left, top, 0, 0);
				positionView.setLayoutParams(params);
				
				RobotTargetPointVo vo = positionView.getPositionVo();
				float x = centerX - gapLeft;
				float y = centerY - gapTop;
				int[] coor = MapUtils.getGridCoord((int)x, (int)y, gridWidth, gridHeight, scale);
				
				final float eventX = event.getX();
				final float eventY = event.getY();
				// Under 5 px of travel counts as a tap; otherwise a saved marker (non-empty id)
				// reports its new grid spot, and an unsaved one reports onClickAddTargetPoint
				// again from where it was dropped. eventX and eventY are relative to the marker
				// view.
				if (Math.abs(stopTouchRawX - startTouchRawX) < 5
						&& Math.abs(stopTouchRawY - startTouchRawY) < 5) {
					if (mapViewListener != null) {
						positionView.post(new Runnable() {
							@Override
							public void run() {
								int location[] = new int[2];  
								positionView.getLocationOnScreen(location);
								if (mapViewListener != null) {
									mapViewListener.onClickAddTargetPoint(positionView, eventX, eventY, location[0], location[1]);
								}
							}
						});
					}
				} else if (StringUtils.isNotEmpty(vo.getId())) { // 修改目标点
					if (mapViewListener != null) {
						mapViewListener.onMoveTargetPointEnd(positionView, vo.getId(), coor[0], coor[1]);
					}
				} else {// 添加目标点
					positionView.post(new Runnable() {
						@Override
						public void run() {
							int location[] = new int[2];  
							positionView.getLocationOnScreen(location);
							if (mapViewListener != null) {
								mapViewListener.onClickAddTargetPoint(positionView, eventX, eventY, location[0], location[1]);
							}
						}
					});
				}
			}
			return true;
		}
	};

}
