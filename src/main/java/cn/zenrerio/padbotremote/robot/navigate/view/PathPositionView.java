/*
 * Draws a robot navigation overlay on a SurfaceView: the robot's position and heading, a target
 * marker, a planned path, restricted-area points, a line in progress and an eraser icon. Callers
 * pass grid-coordinate data through the setters, and most of them store it and then raise the draw
 * thread's isDraw flag. The thread is started in surfaceCreated and joined in surfaceDestroyed; it
 * checks that flag every 60 ms and repaints the whole surface when it is set. Every grid-to-screen
 * conversion uses the cell counts, scale and margins from setDrawParamter, which are zero (scale
 * 1) until that call. The isDraw* booleans switch single layers on or off, and
 * clearPositionAndPath and recoverPositionAndPath toggle them together.
 */
package cn.zenrerio.padbotremote.robot.navigate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.padbotlib.photo.util.ImageUtils;
import cn.zenrerio.padbotlib.util.MapUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.robot.navigate.entity.RestrictLineEntity;

import java.util.ArrayList;
import java.util.List;

public class PathPositionView extends SurfaceView implements SurfaceHolder.Callback{
	private static final String TAG = "MapView_test";
	private SurfaceHolder holder;
	private DrawThread drawThread;
	/**
	 * Map size in grid cells; together with scale and the gaps it defines the on-screen map
	 * rectangle used for hit testing and clamping.
	 */
	private int gridWidth;  //宽度是柵格數
	private int gridHeight; //高度是柵格數
	/**
	 * Screen pixels per grid cell; a zero scale would make getGridCoord and the erase test divide
	 * by zero.
	 */
	private float scale = 1;
	private int gapLeft; //左邊距
	private int gapTop;  //上邊距
	private Bitmap positionCenterBitmap;
	private Bitmap positionRingBitmap;
	private Bitmap destinationBitmap;
	private Bitmap eraseBitmap;
	/**
	 * Target pixel sizes of the scaled icons, kept so drawing can centre each bitmap on its point
	 * without asking the bitmap.
	 */
	private int tRingBitmapW;
	private int tRingBitmapH;
	private int tPositionBitmapW;
	private int tPositionBitmapH;
	private int tDestinationBitmapW;
	private int tDestinationBitmapH;
	private Paint defaultPaint;
	private Paint pathPaint;
	private Paint restrictPaint;
	private Paint gridPaint;
	private Paint currentLinePaint;
	private Paint erasePaint;
	/**
	 * Per-layer switches read on the draw thread; only position is on at construction, and
	 * surfaceCreated turns on target, path and restrict points.
	 */
	private boolean isDrawPosition = true;
	private boolean isDrawTargetPosition = false;
	private boolean isDrawPath = false;
	private boolean isDrawRestrictCurve = false;
	private boolean isDrawErase = false;
	/**
	 * Remembers whether recoverPositionAndPath should turn erase mode back on;
	 * clearPositionAndPath resets it to false.
	 */
	private boolean isNeedRecoverErase = false;
	/**
	 * Robot cell as [x, y]; at least two elements are needed before it is drawn.
	 */
	private int[] positionGridData;  //当前机器坐标
	/**
	 * Robot heading used by drawPosition, which rotates the ring by 180 minus this value.
	 */
	private int angle; //旋转角度
	private int[] targetPositionGridData; //当前需要去的目标点
	private int[][] pathGridData;  //规划路径
	/**
	 * The list handed to setRestrictCurve, not a copy; erase mode removes points from it directly.
	 */
	private ArrayList<PointF> restrictPointVoList; //禁区域
	private RestrictLineEntity currentRestrictLine; //禁区域
	private PointF erasePosition; //擦除图标的位置
	/**
	 * Grid-space corners of the current erase stroke, set only by setErasePath and used by
	 * drawRestrictCurve.
	 */
	private float eraseStartX; //擦除路径
	private float eraseStartY;
	private float eraseEndX;
	private float eraseEndY;
	/**
	 * Offsets are divided by scale in the erase test, so they act as screen pixels widening the
	 * grid-space box.
	 */
	private static final int ERASE_WIDTH = 40;
	private static final int ERASE_WIDTH_OFFSET = 40;
	private static final int ERASE_HEIGHT = 40;
	private static final int ERASE_HEIGHT_OFFSET = 40;

	public PathPositionView(Context context) {
		super(context);
		init();
	}



	public PathPositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PathPositionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Loads and scales the icons and builds the paints; all three constructors call it, so it runs
	 * once per view.
	 */
	public void init(){
		holder = getHolder();
		holder.addCallback(this);
		positionCenterBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_navigate_robot);
		positionRingBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_navigate_direction_v2);
		destinationBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_navigate_target);
		eraseBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_navigate_tool_erase_red);
		// The eraser icon is sized to raw pixel values with no dip conversion, unlike the other
		// icons.
		eraseBitmap = scaleBitmap(eraseBitmap,ERASE_WIDTH, ERASE_HEIGHT);
		int positionW = positionCenterBitmap.getWidth();
		int positionH = positionCenterBitmap.getHeight();
		int ringW = positionRingBitmap.getWidth();
		int ringH = positionRingBitmap.getHeight();
		int destinationW = destinationBitmap.getWidth();
		int destinationH = destinationBitmap.getHeight();
		tPositionBitmapH = UnitConversion.dip2px(getContext(), 40);
		tPositionBitmapW = UnitConversion.dip2px(getContext(), 40);
		positionCenterBitmap = scaleBitmap(positionCenterBitmap, tPositionBitmapW, tPositionBitmapH);
		tRingBitmapW = UnitConversion.dip2px(getContext(), 40);
		// Keeps the ring's aspect ratio: a 80x120 source with tRingBitmapW 40 gives tRingBitmapH =
		// 120 / 80 * 40 = 60.
		tRingBitmapH = (int) (ringH * 1.0f / ringW * tRingBitmapW);
		positionRingBitmap = ImageUtils.getScaleBitmap(positionRingBitmap, tRingBitmapW * 1.0f / ringW);
		tDestinationBitmapH = UnitConversion.dip2px(getContext(), 20);
		// Same aspect-ratio rule but driven by height: a 30x20 source with height 20 gives width
		// 30.
		tDestinationBitmapW = (int) (destinationW * 1.0f / destinationH * tDestinationBitmapH);
		destinationBitmap = ImageUtils.getScaleBitmap(destinationBitmap, tDestinationBitmapH * 1.0f / destinationH);
		defaultPaint = new Paint();
		defaultPaint.setColor(Color.rgb(120, 120, 120));
		pathPaint = new Paint();
		pathPaint.setColor(Color.GREEN);
		int tPathW = UnitConversion.dip2px(getContext(), 4);
		pathPaint.setStrokeWidth(tPathW);

		gridPaint = new Paint();
		gridPaint.setColor(Color.BLUE);
		restrictPaint = new Paint();
		restrictPaint.setAntiAlias(true);
		restrictPaint.setStrokeWidth(UnitConversion.dip2px(getContext(), 1.5f));
		restrictPaint.setColor(Color.RED);
		currentLinePaint = new Paint();
		currentLinePaint.setColor(Color.RED);
		currentLinePaint.setStrokeWidth(UnitConversion.dip2px(getContext(), 1.5f));
		erasePaint = new Paint();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread per surface, because a Thread cannot be restarted after surfaceDestroyed
		// stops it.
		drawThread = new DrawThread(this.holder);
		drawThread.isRun = true;
		drawThread.isDraw = true;
		drawThread.start();
		Canvas c = this.holder.lockCanvas();
		this.holder.unlockCanvasAndPost(c);// 结束锁定画图，并提交改变。
		Rect rect = new Rect(0, 0, 0, 0);
		this.holder.lockCanvas(rect);
		this.holder.unlockCanvasAndPost(c);
		// These layers are enabled only once a surface exists, so data set earlier shows up on the
		// first frame.
		isDrawTargetPosition = true;
		isDrawPath = true;
		isDrawRestrictCurve = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Ends the loop, then join waits for the current iteration, up to one draw plus the 60 ms
		// sleep, so nothing locks the canvas of a destroyed surface.
		drawThread.isRun = false;
		try {
			drawThread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt status that join cleared, so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Render loop that repaints only when isDraw is set, which keeps an idle map from redrawing
	 * every tick.
	 */
	private class DrawThread extends Thread{
		private SurfaceHolder holder;
		private long startTime;
		public volatile boolean isRun;
		public volatile boolean isDraw;

		public DrawThread(SurfaceHolder holder) {
			this.holder = holder;
			isRun = false;
		}

		@Override
		public void run() {
			while (isRun) {
				// Locks on the same holder object the view uses, so only one repaint runs on it at
				// a time.
				synchronized (holder) {
					try {
						startTime = System.currentTimeMillis();
						draw();
						sleep(60);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}

		public void draw() {
			Canvas canvas = null;
			try {
				if (isDraw) {
					canvas = holder.lockCanvas();
					if (canvas != null && isDraw) {
						// The flag is cleared before painting, so a setter that raises it during
						// onDrawCanvas causes one more frame instead of being lost.
						isDraw = false;
						onDrawCanvas(canvas);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("lqj", "draw exception--" + e.getMessage());
			} finally {
				// Posts the canvas even when drawing threw, so the surface is never left locked.
				if (canvas != null) {
					try {
						holder.unlockCanvasAndPost(canvas);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Must run before the grid conversions give useful results; it does not request a redraw by
	 * itself.
	 */
	public void setDrawParamter(int gridWidth, int gridHeight, float scale, int gapLeft, int gapTop) {
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		this.scale = scale;
		this.gapLeft = gapLeft;
		this.gapTop = gapTop;
	}

	/**
	 * 功能简述:绘制界面
	 * @param canvas 绘图容器
	 */
	protected void onDrawCanvas(Canvas canvas) {
		// Wipes the previous frame to full transparency; later draw calls paint on top of earlier
		// ones, so the eraser icon ends up topmost.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawTargetPosition(canvas); //目标点
		drawPath(canvas);
		drawPosition(canvas); //当前所在点
		drawCurrentLine(canvas);
		drawRestrictCurve(canvas);
		drawErase(canvas);
	}

	private void drawPosition(Canvas canvas) {
		if (canvas == null || !isDrawPosition) {
			return;
		}
		if (positionGridData != null && positionGridData.length >= 2) {
			float[] start = getScreenCoord(positionGridData[0], positionGridData[1]);
			if (start != null && start.length >= 2) {
				canvas.save();
				// Rotation is about the robot point and wrapped in save/restore, so only the ring
				// turns; at angle 0 the canvas turns 180 degrees and the ring appears on the
				// right.
				canvas.rotate(-1 * angle + 180, start[0], start[1]);   //旋转角度
				// Places the ring left of centre with its right edge tPositionBitmapW/3 from the
				// point (−R − P/2 + P/6 + R) and centred vertically, before rotation.
				canvas.drawBitmap(positionRingBitmap, start[0] - tRingBitmapW - tPositionBitmapW/2 + tPositionBitmapW/6 , start[1] - tRingBitmapH/2, defaultPaint);
				canvas.restore();
				canvas.drawBitmap(positionCenterBitmap, start[0] - tPositionBitmapW / 2, start[1] - tPositionBitmapH / 2, defaultPaint);

			}
		}

	}

	private void drawTargetPosition(Canvas canvas) {
		if (canvas == null || !isDrawTargetPosition) {
			return;
		}
		if (targetPositionGridData != null && targetPositionGridData.length >= 2 ) {
			float[] destinationStart = getScreenCoord(targetPositionGridData[0], targetPositionGridData[1]);
			canvas.drawBitmap(destinationBitmap, destinationStart[0] - tDestinationBitmapW / 2, destinationStart[1] - tDestinationBitmapH / 2, defaultPaint);
		}

	}

	private void drawPath(Canvas canvas) {
		if (canvas == null || !isDrawPath) {
			return;
		}
		if (pathGridData != null && pathGridData.length > 0) {
			float[][] imagePath = getScreenCoord(pathGridData);
			for (int i = 0; i < imagePath.length; i++) {
				// Each path cell becomes a dot of radius 3 * scale, so dots grow with zoom.
				canvas.drawCircle(imagePath[i][0], imagePath[i][1], scale * 3, pathPaint);
			}
		}
	}

	private void drawRestrictCurve(Canvas canvas) {
		if (canvas == null || !isDrawRestrictCurve) {
			return;
		}
		if (restrictPointVoList != null && restrictPointVoList.size() > 0) {
			if (isDrawErase) {
				for (int i = 0; i < restrictPointVoList.size(); i++) {
					float x = restrictPointVoList.get(i).x;
					float y = restrictPointVoList.get(i).y;
					// Removes a point if it falls inside the stroke's box, widened by
					// ERASE_WIDTH_OFFSET/scale beyond the larger x and by
					// ERASE_HEIGHT_OFFSET/scale below the smaller y; bounds are strict, so edge
					// points survive.
					if (x > Math.min(eraseStartX, eraseEndX) && x < Math.max(eraseStartX, eraseEndX) + ERASE_WIDTH_OFFSET / scale
							&& y > Math.min(eraseStartY, eraseEndY) - ERASE_HEIGHT_OFFSET / scale && y < Math.max(eraseStartY, eraseEndY)) {
						// Steps the index back because remove shifts the next element into slot i.
						restrictPointVoList.remove(i);
						i--;

					} else {
						float[] screenCoord = getScreenCoord(x, y);
						canvas.drawCircle(screenCoord[0], screenCoord[1], scale * 1, restrictPaint);
					}
				}
			} else {
				// The list overload returns null only for an empty list, which the size check
				// above rules out.
				float[][] imagePath = getScreenCoord(restrictPointVoList);
				for (int i = 0; i < imagePath.length; i++) {
					canvas.drawCircle(imagePath[i][0], imagePath[i][1], scale * 1, restrictPaint);
				}
			}
		}
	}

	/**
	 * Not gated by any isDraw flag, so a set line stays visible even after clearPositionAndPath.
	 */
	private void drawCurrentLine(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		if (currentRestrictLine != null) {
			float[] start = getScreenCoord(currentRestrictLine.getStartX(), currentRestrictLine.getStartY());
			float[] end = getScreenCoord(currentRestrictLine.getEndX(), currentRestrictLine.getEndY());
			canvas.drawLine(start[0], start[1], end[0], end[1], currentLinePaint);
		}
	}

	private void drawErase(Canvas canvas) {
		if (canvas == null || !isDrawErase) {
			return;
		}
		if (erasePosition != null) {
			// The eraser position is truncated to whole cells, and the icon's top-left corner, not
			// its centre, is placed on the point.
			float[] imagePath = getScreenCoord((int) erasePosition.x, (int) erasePosition.y);
			canvas.drawBitmap(eraseBitmap, imagePath[0], imagePath[1], erasePaint);
		}
	}

	/**
	 * 功能简述:根据图片上的点击坐标换算柵格坐标
	 * @param x 屏幕坐标x
	 * @param y 屏幕坐标y
	 * @return 返回[gridx,gridy]
	 */
	public int[] getGridCoord(float x, float y) {  //已知屏幕上的点击点，获取gridx和gridy
		int gridX = -1;
		int gridY = -1;
		int left = gapLeft;
		float right = gapLeft + gridWidth * scale;
		int top = gapTop;
		float bottom = gapTop + gridHeight * scale;
		// Edges count as inside; any point outside the map rectangle returns null.
		if (!(x < left || x > right || y < top || y > bottom)) {
			gridX = (int) ((x - left) / scale);
			// Flips y so grid y grows upward: with gap 10/20, 100x50 cells and scale 2, a tap at
			// (50, 40) gives x = 40 / 2 = 20 and y = (100 − 20) / 2 = 40.
			gridY = (int) ((gridHeight * scale - (y - top)) / scale);
		} else {
			return null;
		}
		return new int[]{gridX, gridY};
	}

	/**
	 * 功能简述:将gridXY坐标转换为屏幕上对应的坐标
	 * @param gridX
	 * @param gridY
	 * @return 返回[screenx, screeny]
	 */
	public float[] getScreenCoord(int gridX, int gridY) {   //知道了gridx和gridy， 需要求得屏幕上的坐标
		float[] imageXY = new float[2];
		int[] V2Data = MapUtils.getImageCoord(gridX, gridY, gridWidth, gridHeight, scale);
		imageXY[0] = gapLeft + V2Data[0];
		imageXY[1] = gapTop + V2Data[1];
		return imageXY;
	}

	public float[] getScreenCoord(float x, float y) {
		float[] imageXY = new float[2];
		// Casts truncate toward zero, so 3.9 maps to cell 3 and -0.5 to cell 0.
		int[] V2Data = MapUtils.getImageCoord((int) x, (int) y, gridWidth, gridHeight, scale);
		imageXY[0] = gapLeft + V2Data[0];
		imageXY[1] = gapTop + V2Data[1];
		return imageXY;
	}

	/**
	 * 功能简述:将gridXYArr中的gridxy转换为屏幕坐标
	 * @param gridxys
	 * @return 转换后的屏幕坐标
	 */
	public float[][] getScreenCoord(int[][] gridxys) {  //由路径引发的转换
		if (gridxys == null || gridxys.length < 1) {
			return null;
		}
		float[][] imageXYs = new float[gridxys.length][2];
		float left = gapLeft;
		float top = gapTop;
		for (int i = 0; i < imageXYs.length; i++) {
			// Inverse of getGridCoord: with the same numbers, cell (20, 40) gives x = 10 + 40 = 50
			// and y = 20 + (50 − 40) * 2 = 40.
			imageXYs[i][0] = left + (gridxys[i][0] * scale);
			imageXYs[i][1] = top + (gridHeight - gridxys[i][1]) * scale;

			float right = gapLeft + gridWidth * scale;
			float bottom = gapTop + gridHeight * scale;
			// Clamps each point to the map rectangle, so off-map path cells are drawn on its
			// border.
			if (imageXYs[i][0] < gapLeft) {
				imageXYs[i][0] = gapLeft;
			} else if (imageXYs[i][0] > right) {
				imageXYs[i][0] = right;
			}
			if (imageXYs[i][1] < gapTop) {
				imageXYs[i][1] = gapTop;
			} else if (imageXYs[i][1] > bottom) {
				imageXYs[i][1] = bottom;
			}
		}
		return imageXYs;
	}

	/**
	 * 功能简述:将gridPoints中的gridxy转换为屏幕坐标
	 * @param points
	 * @return 转换后的屏幕坐标
	 */
	public float[][] getScreenCoord(List<PointF> points) {  //由路径引发的转换
		if (points == null || points.size() < 1) {
			return null;
		}
		float[][] imageXYs = new float[points.size()][2];
		for (int i = 0; i < imageXYs.length; i++) {
			// Fractional point coordinates are truncated to cells before conversion, as in the
			// float overload.
			int[] V2Data = MapUtils.getImageCoord((int) points.get(i).x, (int) points.get(i).y, gridWidth, gridHeight, scale);
			imageXYs[i][0] = gapLeft + V2Data[0];
			imageXYs[i][1] = gapTop + V2Data[1];
		}
		return imageXYs;
	}

	/**
	 * 功能简述:设置目标地点
	 * @param x 地点在屏幕的x坐标
	 * @param y 地点在屏幕的y坐标
	 */
	public void setTargetPosition(int x, int y) {
		// Takes screen coordinates, not grid cells; a tap outside the map clears the target
		// without asking for a redraw.
		int[] gridxyData = getGridCoord(x, y);
		if (gridxyData == null || gridxyData.length <= 0) {
			targetPositionGridData = null;
			return;
		} else {
			targetPositionGridData = gridxyData;
			if (drawThread != null) {
				drawThread.isDraw = true;
			}
		}
	}

	/**
	 * 功能简述:设置机器人当前显示的真实地点
	 * @param gridxyData_new 机器人在地图上的grid坐标
	 * @param temp_angle 机器人的角度
	 */
	public void setPosition(int[] gridxyData_new, int temp_angle) {
		// An empty array clears the position but leaves angle and the screen unchanged until the
		// next redraw.
		if (gridxyData_new == null || gridxyData_new.length <= 0) {
			positionGridData = null;
			return;
		} else {
			positionGridData = gridxyData_new;
			angle = temp_angle;
			if (drawThread != null) {
				drawThread.isDraw = true;
			}
		}
	}

	/**
	 * 功能简述:设置地图是否显示机器人当前真实地点的布尔值
	 * @param isDrawCurrentPosition
	 */
	public void setIsDrawCurrentPosition(boolean isDrawCurrentPosition) {
		// Takes effect only on the next frame some other call triggers.
		isDrawPosition = isDrawCurrentPosition;
	}

	/**
	 * 功能简述:设置路径的坐标
	 * @param gridxyDatas
	 */
	public void setPath(int[][] gridxyDatas) {
		if (gridxyDatas == null || gridxyDatas.length <= 0) {
			pathGridData = null;
			return;
		}
		pathGridData = gridxyDatas;
		if (drawThread != null) {
			drawThread.isDraw = true;
		}
	}

	public void setRestrictCurve(ArrayList<PointF> gridxyDatas) {
		if (gridxyDatas == null || gridxyDatas.size() <= 0) {
			restrictPointVoList = null;
			return;
		}
		// Stores the caller's list itself, so later erasing changes it for the caller too.
		restrictPointVoList = gridxyDatas;
		if (drawThread != null) {
			drawThread.isDraw = true;
		}
	}

	public void setCurrentLine(RestrictLineEntity gridxyData) {
		if (gridxyData != null) {
			currentRestrictLine = gridxyData;
			if (drawThread != null) {
				drawThread.isDraw = true;
			}
		} else {
			currentRestrictLine = null;
		}
	}

	/**
	 * The boolean turns erase mode on or off; a null position falls back to the last restrict
	 * point, or keeps the old position if there are none.
	 */
	public void setDrawErase(PointF gridxyData, boolean isDrawPath) {
		if (gridxyData == null) {
			if (restrictPointVoList != null && restrictPointVoList.size() > 0) {
				erasePosition = restrictPointVoList.get(restrictPointVoList.size() - 1);
			}
		} else {
			erasePosition = gridxyData;
		}
		isDrawErase = isDrawPath;
		if (drawThread != null) {
			drawThread.isDraw = true;
		}
	}

	/**
	 * Does not redraw; points are removed only on a later frame that runs while erase mode is on.
	 */
	public void setErasePath(float startx, float starty, float endx, float endy) {
		eraseStartX = startx;
		eraseStartY = starty;
		eraseEndX = endx;
		eraseEndY = endy;
	}

	/**
	 * 功能简述:清空目标点及路径坐标
	 */
	public void clearPositionAndPath() {
		// Hides every layer but keeps the data, so recoverPositionAndPath can show it again.
		isDrawPosition = false;
		isDrawTargetPosition = false;
		isDrawPath = false;
		isDrawRestrictCurve = false;
		isDrawErase = false;
		// Resetting this means setNeedRecoverErase(true) has to come after clearPositionAndPath
		// for erase mode to return on recover.
		isNeedRecoverErase = false;
		if (drawThread != null) {
			drawThread.isDraw = true;
		}
	}

	/**
	 * 功能简述:显示目标点及路径坐标
	 */
	public void recoverPositionAndPath() {
		isDrawPosition = true;
		isDrawTargetPosition = true;
		isDrawPath = true;
		isDrawRestrictCurve = true;
		isDrawErase = isNeedRecoverErase;
		// The line width follows the current scale, so the 1.5 base value grows with zoom.
		currentLinePaint.setStrokeWidth(UnitConversion.dip2px(getContext(), 1.5f * scale));
		if (drawThread != null) {
			drawThread.isDraw = true;
		}
	}

	public void setNeedRecoverErase(boolean isNeedRecoverErase) {
		this.isNeedRecoverErase = isNeedRecoverErase;
	}

	/**
	 * 功能简述:删除目标点
	 */
	public void deleteTargetPosition() {
		targetPositionGridData = null;
		if (drawThread != null) {
			drawThread.isDraw = true;
		}
	}

	/**
	 * 功能简述:删除路径
	 */
	public void deletePath() {
		pathGridData = null;
		if (drawThread != null) {
			drawThread.isDraw = true;
		}
	}

	/**
	 * 功能简述:删除目标点及路径
	 */
	public void deleteTargetPositionAndPath() {
		targetPositionGridData = null;
		pathGridData = null;
		if (drawThread != null) {
			drawThread.isDraw = true;
		}
	}

	/**
	 * 缩放Bitmap图片
	 * @param bitmap 原图
	 * @param width 目标宽度
	 * @param height 目标高度
	 * @return 缩放后的图片
	 */
	private Bitmap scaleBitmap(Bitmap bitmap,float width, float height) {
		// The input bitmap is recycled after scaling, so callers must use only the returned
		// bitmap.
		if (bitmap == null) return null;

		Matrix matrix = new Matrix();
		int imageHeight = bitmap.getHeight();
		int imageWigth = bitmap.getWidth();


		float scaleHeight = height / imageHeight;
		float scaleWith = width / imageWigth;

		matrix.postScale(scaleWith,scaleHeight);
		//得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bitmap,0,0,imageWigth,imageHeight,matrix,false);
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return newbm;
	}
}
