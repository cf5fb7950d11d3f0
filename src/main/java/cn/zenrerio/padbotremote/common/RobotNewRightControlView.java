/*
 * Draws a joystick pad and turns a finger drag on it into direction orders for a listener. A
 * background DrawThread repaints every 50 ms from fields the touch handler writes on the UI
 * thread: showIndex, currentX/currentY and isShow. Touch input is measured from centerX/centerY.
 * The drag angle is mapped to one of four order strings, and sendOrder forwards one only when it
 * differs from the last one sent. The surface callbacks start the draw thread in surfaceCreated
 * and stop and join it in surfaceDestroyed.
 */
package cn.zenrerio.padbotremote.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.padbotremote.R;

/**
 * 绘制机器人右方向盘
 */
public class RobotNewRightControlView extends SurfaceView implements
		SurfaceHolder.Callback {

	private final static String TAG = "RobotNewRightControlView";
	private DrawThread drawThread;
	private Paint paint;

	private SurfaceHolder holder;

	/**
	 * Half-width in pixels of the square dead zone around the center checked in ACTION_MOVE;
	 * yValue is the vertical half-height.
	 */
	private float xValue = 20;// 裕量

	private float yValue = 20;// 裕量

	private float padBgWidth, padBgHeight;

	private float centerBgWidth, centerBgHeight;

	private Bitmap padBgBitmap, middleBitmap;

	/**
	 * Maximum knob offset from the center: half the pad width minus 10 dp. A press that starts
	 * farther out is ignored, and a drag beyond it is clamped onto this circle.
	 */
	private float RADIUS;// rocker拖动范围半径

	private float viewWidth;
	private float viewHeight;
	private float centerX;
	private float centerY;

	private static final int DEFAULT_VIEW_WIDTH = 200;

	private static final int DEFAULT_VIEW_HEIGHT = 200;

	private static final int BG_GAP = 7;
	private static final int BG_BORDER = 7;

	private static final int STOP_RANGE = 10;

	public static final String ORDER_MIDDLE = "0";

	/**
	 * Starts null, so the first order is always forwarded; later orders equal to this are dropped.
	 */
	private String lastOrder;

	private float borderBgWidth, borderBgHeight;

	private float currentX;
	private float currentY;

	private boolean isShow = true;
	/**
	 * Cleared when ACTION_DOWN lands outside RADIUS, so the rest of that gesture's moves are
	 * ignored until the next press.
	 */
	private boolean isRespond = true;

	/**
	 * -1 draws the knob at the view center; 1 draws it at currentX/currentY.
	 */
	private int showIndex = -1;

	private Bitmap borderBitmap;

	private static final float PI = 3.1415925f;

	private boolean isInTouch;

	private RobotRightControlPanelListener robotRightControlPanelListener;

	public void setRobotRightControlPanelListener(
			RobotRightControlPanelListener pcRightControlPanelListener) {

		this.robotRightControlPanelListener = pcRightControlPanelListener;
	}

	public boolean getIsInTouch() {

		return isInTouch;
	}

	public void show() {
		isShow = true;
	}

	public void hide() {
		isShow = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Forces the measured size to viewWidth × viewHeight from the attributes or the 200 dp
		// default, whatever the parent's measure spec allows.
		setMeasuredDimension((int) viewWidth, (int) viewHeight);

	}

	public RobotNewRightControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PCRobotControlPanelView);

		// Styleable index 1 is read as the width and index 0 as the height.
		viewWidth = typedArray.getDimension(1, UnitConversion.dip2px(context,
				DEFAULT_VIEW_WIDTH));
		viewHeight = typedArray.getDimension(0, UnitConversion.dip2px(context,
				DEFAULT_VIEW_HEIGHT));

		centerX = viewWidth / 2;
		centerY = viewHeight / 2;

		initView();

		typedArray.recycle();

	}

	public RobotNewRightControlView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RobotNewRightControlView, defStyleAttr, 0);

		viewWidth = typedArray.getDimension(1, UnitConversion.dip2px(context,
				DEFAULT_VIEW_WIDTH));
		viewHeight = typedArray.getDimension(0, UnitConversion.dip2px(context,
				DEFAULT_VIEW_HEIGHT));

		centerX = viewWidth / 2;
		centerY = viewHeight / 2;

		initView();

		centerX = viewWidth / 2;
		centerY = viewHeight / 2;

		typedArray.recycle();
	}

	public RobotNewRightControlView(Context context) {
		super(context);
		viewWidth = UnitConversion.dip2px(context, DEFAULT_VIEW_WIDTH);
		viewHeight = UnitConversion.dip2px(context, DEFAULT_VIEW_HEIGHT);
		initView();

		centerX = viewWidth / 2;
		centerY = viewHeight / 2;

	}

	private void initView() {

		setKeepScreenOn(true);
		setFocusable(true);
		setFocusableInTouchMode(true);

		holder = getHolder();
		holder.addCallback(this);

		paint = new Paint();
		paint.setAntiAlias(true);

		padBgBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.robot_control_panel_bg);

		middleBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.robot_control_panel_center);

		// Pad and knob sizes are truncated to whole pixels; for viewWidth 400 px the pad is 340
		// px, the knob 102 px, and RADIUS is 170 px minus 10 dp.
		padBgWidth = (int) (viewWidth * 0.85);
		padBgHeight = padBgWidth;

		centerBgWidth = (int) (padBgWidth * 0.3);
		centerBgHeight = centerBgWidth;

		RADIUS = padBgWidth / 2 - UnitConversion.dip2px(getContext(), 10);

	}

	public void surfaceCreated(SurfaceHolder holder) {

		drawThread = new DrawThread(holder);
		drawThread.isRun = true;
		drawThread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stopping the loop and then joining waits for the current frame and sleep (at most about
		// 50 ms) to finish, so nothing draws after the surface is gone.
		drawThread.isRun = false;
		try {
			drawThread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag that the caught exception cleared.
			Thread.currentThread().interrupt();
		}
	}

	private class DrawThread extends Thread {
		private SurfaceHolder holder;
		public volatile boolean isRun;

		public DrawThread(SurfaceHolder holder) {
			this.holder = holder;
			isRun = false;
		}

		@Override
		public void run() {

			while (this.isRun) {
				// The holder lock is held across the draw and the 50 ms sleep, giving roughly 20
				// frames per second.
				synchronized (holder) {
					try {
						draw();
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		public void draw() {

			Canvas canvas = null;

			try {
				canvas = holder.lockCanvas();

				// Clears the previous frame to transparent so an old knob position leaves no
				// trace; when isShow is false the surface stays empty but touches are still
				// handled.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				if (isShow) {
					// The pad is centered on the view's actual size, and padBgWidth is used for
					// both sides so it stays square.
					float left = (float) ((getWidth() - padBgWidth) / 2.0);
					float top = (float) ((getHeight() - padBgWidth) / 2.0);
					canvas.drawBitmap(padBgBitmap, null, new RectF(left, top,
							left + padBgWidth, top + padBgWidth), paint);

					if (showIndex < 0) {

						float middleLeft = (float) ((getWidth() - centerBgWidth) / 2.0);
						float middleTop = (float) ((getHeight() - centerBgHeight) / 2.0);
						canvas.drawBitmap(middleBitmap, null, new RectF(
								middleLeft, middleTop,
								middleLeft + centerBgWidth, middleTop
										+ centerBgHeight), paint);

					} else {

						float centerBgRocketLeft = currentX
								- (float) (centerBgWidth / 2.0);
						float centerBgRocketTop = currentY
								- (float) (centerBgWidth / 2.0);
						canvas.drawBitmap(middleBitmap, null, new RectF(
								centerBgRocketLeft, centerBgRocketTop,
								centerBgRocketLeft + centerBgWidth,
								centerBgRocketTop + centerBgHeight), paint);
					}

				}

			} catch (Exception e) {
				// A failure here, such as lockCanvas returning null while the surface is not
				// ready, is printed and the frame is skipped.
				e.printStackTrace();

			} finally {
				if (canvas != null)
					try {
						holder.unlockCanvasAndPost(canvas);

					} catch (Exception e) {

						e.printStackTrace();
					}
			}
		}

	}

	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// isInTouch is set even when the press lands outside RADIUS; touchBegin below fires
			// only for presses inside it.
			isInTouch = true;
			isRespond = true;
			float moveX = event.getX();
			float moveY = event.getY();

			float distance = distanceForBeginX(centerX, centerY, moveX, moveY);
			float angle = angleForBeginX(centerX, centerY, moveX, moveY);

			if (distance > RADIUS) {

				isRespond = false;
				// Returning true keeps the rest of the gesture on this view, so the later UP still
				// sends "0" and touchEnd.
				return true;

			}

			// showIndex is not changed here, so the knob stays centered until the first move
			// outside the dead zone.
			currentX = moveX;
			currentY = moveY;

			if (robotRightControlPanelListener != null) {

				robotRightControlPanelListener.touchBegin();

			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			if (isRespond) {
				float moveX = event.getX();
				float moveY = event.getY();

				// Dead zone: a move within xValue/yValue pixels of the center returns early. The
				// knob goes back to the center and the robot is stopped.
				if (((moveX < (centerX + xValue)) && (moveX > (centerX - xValue)))
						&& ((moveY < (centerY + yValue)) && (moveY > (centerY - yValue)))) {

					showIndex = -1;
					sendOrder("0");
					return true;

				}

				float distance = distanceForBeginX(centerX, centerY, moveX,
						moveY);
				float angle = angleForBeginX(centerX, centerY, moveX, moveY);
				// Clamps the point onto the RADIUS circle at the same angle; with center
				// (100,100), RADIUS 75 and finger (200,100), the angle is 0 and the knob goes to
				// (175,100).
				if (distance > RADIUS) {
					moveX = countXForBeginX(centerX, centerY, moveX, moveY,
							RADIUS, angle);
					moveY = countYForBeginX(centerX, centerY, moveX, moveY,
							RADIUS, angle);
				}

				showIndex = 1;

				currentX = moveX;
				currentY = moveY;

				float slope = angle;

				if (slope < 0) {

					slope = 0 - slope;

				} else {

					// Converts the screen angle (y points down, range -180..180) to a
					// counterclockwise angle from the right, 0..360: straight up gives atan2 -90
					// and slope 90, down gives 90 and slope 270, and right gives 0 and slope 360.
					slope = 180 + (180 - slope);

				}

				Log.i("角度", slope + "");

				// Four 90° sectors centered on right, up, left and down; since 315..360 is caught
				// here first, the "XA" branch only receives 225..315.
				if ((slope >= 0 && slope < 45)
						|| (slope >= 315 && slope <= 360)) {

					sendOrder("e");

				} else if (slope >= 45 && slope < 135) {

					sendOrder("X5");

				} else if (slope >= 135 && slope < 225) {

					sendOrder("g");

				} else if (slope >= 225 && slope < 360) {

					sendOrder("XA");

				} else {

					sendOrder("0");

				}

			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

			showIndex = -1;

			// The coordinates are reset only for tidiness; with showIndex -1 the drawing ignores
			// them.
			currentX = 0;
			currentY = 0;

			isInTouch = false;
			if (robotRightControlPanelListener != null) {

				// Sent only while a listener is set, which is also the only case in which
				// sendOrder forwards anything.
				sendOrder("0");

				robotRightControlPanelListener.touchEnd();

			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			showIndex = -1;

			currentX = 0;
			currentY = 0;
			isInTouch = false;
			if (robotRightControlPanelListener != null) {

				sendOrder("0");

				robotRightControlPanelListener.touchEnd();

			}

		}
		return true;
	}

	/**
	 * 发送指令（与上次相同则不发送）
	 * 
	 * @param angle 指令
	 */
	public void sendOrder(String angle) {

		// lastOrder is updated only after a listener receives the order, so orders issued with no
		// listener are neither sent nor remembered. After the "0" sent on release, the next
		// gesture's first "0" is suppressed.
		if (!angle.equals(lastOrder)) {

			if (robotRightControlPanelListener != null) {

				robotRightControlPanelListener.sendOrder(angle);
				lastOrder = angle;

			}

		}

	}

	public interface RobotRightControlPanelListener {

		public abstract void sendOrder(String angle);

		public abstract void touchBegin();

		public abstract void touchEnd();

	}

	/* 计算两点距离 */
	private float distanceForBeginX(float x0, float y0, float x1, float y1) {
		float distance = 0.0f;
		float disX = x1 - x0;
		float disY = y1 - y0;
		distance = (float) Math.sqrt(disX * disX + disY * disY);
		return distance;
	}

	/** 根据已知两点坐标，求两点直线与X轴的角度值 */
	private float angleForBeginX(float x0, float y0, float x1, float y1) {

		// atan2 takes the y difference first; in screen coordinates a point above the center gives
		// a negative angle.
		return radiansToDegrees((float) Math.atan2(y1 - y0, x1 - x0));
	}

	/** 根据角度计算坐标 */
	private float countXForBeginX(float touchX, float touchY, float currentX,
			float currentY, float radius, float angle) {

		float positionX;

		// Uses abs(cos) and takes the sign from which side of the center the finger is on, which
		// gives the same result as using the signed cosine.
		float biasX = (float) Math.abs(radius * Math.cos(angle * PI / 180));

		positionX = currentX > touchX ? (touchX + biasX) : (touchX - biasX);

		return positionX;

	}

	/** 根据角度计算坐标 */
	private float countYForBeginX(float touchX, float touchY, float currentX,
			float currentY, float radius, float angle) {
		float positionY;
		float biasY = (float) Math.abs(radius * Math.sin(angle * PI / 180));

		// The side test uses the unclamped finger y, since the caller passes only the updated x
		// into this call.
		positionY = currentY > touchY ? (touchY + biasY) : (touchY - biasY);

		return positionY;
	}

	/* 将弧度转化为角度 */
	private float radiansToDegrees(float angle) {
		// Uses the class constant PI, not Math.PI, for the conversion.
		return 180.0f * angle / PI;
	}

}
