/*
 * A SurfaceView that draws a horizontal slider knob over a scaled background and turns horizontal
 * drags into numbered steering orders. Touch handling on the UI thread writes showIndex and
 * currentX, and a DrawThread started in surfaceCreated and stopped in surfaceDestroyed reads them
 * to redraw about every 50 ms. Orders reach the registered listener through sendOrder, which drops
 * repeats of the previous order. When a listener is set, touchBegin and touchEnd bracket each
 * gesture, and on release or cancel order 0 is sent before touchEnd.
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.ResourceUtils;
import cn.zenrerio.padbotlib.photo.util.ImageUtils;
import cn.zenrerio.padbotremote.R;

public class RobotRightControlView extends SurfaceView implements SurfaceHolder.Callback{

	private static final String TAG = "rightControl";
	
	// 控制图标与方向盘之间的分隔
	private static final int BG_GAP = 7;
	// 控制图标与方向盘边缘之间的空隙
	private static final int BG_BORDER = 7;
	// 中间停止的范围
	private static final int STOP_RANGE = 5;
	// 没有设置大小时的默认大小
	private static final int DEFAULT_VIEW_WIDTH = 200;
	private static final int DEFAULT_VIEW_HEIGHT = 200;
	
	// 0停止，1匀速左，2匀速右，3-6左转弯，7-10为右转弯
	public static final int ORDER_MIDDLE = 0;
	public static final int ORDER_LEFT = 1;
	public static final int ORDER_RIGHT = 2;
	public static final int ORDER_LEFT_10 = 3;
	public static final int ORDER_LEFT_20 = 4;
	public static final int ORDER_LEFT_30 = 5;
	public static final int ORDER_LEFT_40 = 6;
	public static final int ORDER_RIGHT_10 = 7;
	public static final int ORDER_RIGHT_20 = 8;
	public static final int ORDER_RIGHT_30 = 9;
	public static final int ORDER_RIGHT_40 = 10;
	
	private RobotRightControlListener robotRightControlListener;
	
	private SurfaceHolder holder;
	private DrawThread drawThread;
	private Paint paint;
	private boolean isShow = true;
		
	private float viewWidth;
	private float viewHeight;
	private Bitmap bgBitmap;
	private Bitmap leftBitmap;
	private Bitmap middleBitmap;
	private Bitmap rightBitmap;
	private float bgWidth;
	private float bgHeigh;

	
	// 基准坐标
	private float centerX = 100;
	private float centerY = 100;
	
	// -1未触摸，0在中间，1左移动，2右移动
	private int showIndex = -1;
	// 记录image的x轴坐标
	private float currentX;
	// 按下时的x坐标
	private float startX;
	// 判断手指是否已经离开了屏幕,true=没有离开屏幕
	private boolean isInTouch;
	// 上一指令
	private int lastOrder;
	
	/**
	 * Width of the scaled knob bitmap, which draw also uses to centre the knob vertically.
	 */
	private float buttonSize;
	
	public boolean getIsInTouch(){
		return isInTouch;
	}
	
	public void show(){
		isShow = true;
	}
	
	public void hide(){
		isShow = false;
	}
	
	public RobotRightControlListener getRobotRightControlListener() {
		return robotRightControlListener;
	}

	public void setRobotRightControlListener(RobotRightControlListener robotRightControlListener) {
		this.robotRightControlListener = robotRightControlListener;
	}

	/**
	 * 使用代码直接新建时，默认按钮使用200*200,可使用
	 * {@linkplain #RobotRightControlView(Context, AttributeSet)}方法进行设置
	 * 
	 * @param context
	 */
	public RobotRightControlView(Context context) {
		super(context);
		
		initView();
	}

	public RobotRightControlView(Context context, int width, int height){
		super(context);

		centerX = width;
		centerY = height;
		
		initView();
	}

	public RobotRightControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RobotRightControlView);
		
		// Indexes are positions in R.styleable.RobotRightControlView: index 1 is read as width and
		// 0 as height, each falling back to 200.
		viewWidth = a.getDimension(1, DEFAULT_VIEW_WIDTH);
		viewHeight = a.getDimension(0, DEFAULT_VIEW_HEIGHT);
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;

		a.recycle();

		initView();
	}

	public RobotRightControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RobotRightControlView, defStyle, 0);
		
		viewWidth = a.getDimension(1, DEFAULT_VIEW_WIDTH);
		viewHeight = a.getDimension(0, DEFAULT_VIEW_HEIGHT);
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;

		a.recycle();
		
		initView();
	}
	
	private void initView() {

		this.setKeepScreenOn(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		holder = this.getHolder();
		holder.addCallback(this);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		bgBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.robot_control_bothhand_right_bg);
		bgWidth = bgBitmap.getWidth();
		bgHeigh = bgBitmap.getHeight();
		// 高度适应本机的分辨率
		int height = ResourceUtils.getXmlDef(getContext(),
				R.dimen.robot_control_pad_height);
		// The background is scaled so its width equals the dimension resource in pixels. For
		// example, a 400 px background with a 150 dip target at density 2 gives 300 / 400 = 0.75.
		// The knob bitmaps use the same factor so their proportions stay matched.
		float scale = UnitConversion.dip2px(getContext(), height) / bgWidth;
		bgBitmap = ImageUtils.getScaleBitmap(bgBitmap, scale);
		
		bgWidth = bgBitmap.getWidth();
		bgHeigh = bgBitmap.getHeight();
		
		leftBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.robot_control_bothhand_center);
		leftBitmap = ImageUtils.getScaleBitmap(leftBitmap, scale);
		
		middleBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.robot_control_bothhand_center);
		middleBitmap = ImageUtils.getScaleBitmap(middleBitmap, scale);
		buttonSize = middleBitmap.getWidth();
		
		rightBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.robot_control_bothhand_center);
		rightBitmap = ImageUtils.getScaleBitmap(rightBitmap, scale);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// A new thread is made for every surface creation because a finished Thread cannot be
		// restarted.
		drawThread = new DrawThread(holder);
		drawThread.isRun = true;
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Clearing the volatile flag and then joining makes the view wait for the current frame
		// and its 50 ms sleep, so nothing draws after the surface is gone. An interrupt is
		// re-flagged on the caller's thread.
		drawThread.isRun = false;
		try {
			drawThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isInTouch = true;
			// Orders are sent only while startX is nonzero, and its value sets the drag direction
			// that later moves must follow.
			startX = event.getX();
			if (robotRightControlListener != null) {
				robotRightControlListener.touchBegin();
			}
		}

		else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			float x = event.getX();

			if (x < centerX - STOP_RANGE) {
				showIndex = ORDER_LEFT;
				// With centerX 100, bgWidth 200 and buttonSize 40, any x below 34 pins the knob's
				// left edge at 14, which is 14 px inside the background.
				if (x < centerX - bgWidth / 2 + buttonSize / 2 + BG_BORDER + BG_GAP) {
					currentX =  centerX - bgWidth / 2 + BG_BORDER + BG_GAP;
				} else {
					currentX =  x - buttonSize / 2;
				}

				// 从右向左移动的时候才执行操作
				if (startX != 0) {
					// Orders are sent only while the finger is left of the press point, so
					// dragging back toward the centre moves the knob without sending a smaller
					// turn.
					if (x < startX) {

						// With centerX 100 and buttonSize 40, temp is 61 and tempLeft is 34, so
						// the bands end at 95, 79.75, 64.5 and 49.25, giving LEFT_10, 20, 30 and
						// 40 from the centre outward.
						double temp = centerX - buttonSize / 2 - STOP_RANGE - BG_BORDER - BG_GAP;
						double tempLeft = buttonSize / 2 + BG_BORDER + BG_GAP;

						// 停止范围内停止
						if (x < centerX && x >= centerX - STOP_RANGE) {
							sendOrder(ORDER_MIDDLE);
						}
						// 左转，角度-10
						if (x < tempLeft + temp && x > tempLeft + temp * 0.75) {
							sendOrder(ORDER_LEFT_10);
						}
						// 左转，角度-20
						if (x <= tempLeft + temp * 0.75 && x >= tempLeft + temp * 0.5) {
							sendOrder(ORDER_LEFT_20);
						}
						// 左转，角度-30
						if (x <= tempLeft + temp * 0.5 && x >= tempLeft + temp * 0.25) {
							sendOrder(ORDER_LEFT_30);
						}
						// 左转，角度-40
						if (x <= tempLeft + temp * 0.25 && x >= 0) {
							sendOrder(ORDER_LEFT_40);
						}

					}
				}

			}

			else if (x > centerX + STOP_RANGE) {
				showIndex = ORDER_RIGHT;
				// With the same numbers, x above 166 pins the knob's left edge at 146, so its
				// right edge sits 14 px inside the background edge at 200.
				if (x > centerX + bgWidth / 2 - buttonSize / 2 - BG_GAP - BG_BORDER) {
					currentX = centerX + bgWidth / 2 - buttonSize - BG_BORDER - BG_GAP;
				} else {
					currentX =  x - buttonSize / 2;
				}

				// 从左向右移动的时候才执行操作
				if (startX != 0) {
					if (x > startX) {
						// tempRight is 105, so the bands run 105 to 120.25, 120.25 to 135.5, 135.5
						// to 150.75 and 150.75 to 200 for RIGHT_10 to 40. No order is sent for x
						// at or beyond 200.
						double temp = centerX - buttonSize / 2 - STOP_RANGE - BG_BORDER - BG_GAP;
						double tempRight = centerX + STOP_RANGE;

						if (x >= centerX && x <= centerX + STOP_RANGE) {
							sendOrder(ORDER_MIDDLE);
						}

						if (x > tempRight && x < tempRight + temp * 0.25) {
							sendOrder(ORDER_RIGHT_10);
						}
						if (x >= tempRight + temp * 0.25 && x < tempRight + temp * 0.5) {
							sendOrder(ORDER_RIGHT_20);
						}
						if (x >= tempRight + temp * 0.5 && x < tempRight + temp * 0.75) {
							sendOrder(ORDER_RIGHT_30);
						}
						if (x >= tempRight + temp * 0.75 && x < centerX + bgWidth / 2) {
							sendOrder(ORDER_RIGHT_40);
						}

					}
				}

			}

			else {
				// Inside the ±5 px stop zone the knob follows the finger, and order 0 goes out on
				// each move, with repeats dropped by sendOrder.
				showIndex = ORDER_MIDDLE;
				currentX =  x - buttonSize / 2;
				sendOrder(ORDER_MIDDLE);
			}

		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// showIndex -1 makes draw put the knob back at the centre.
			showIndex = -1;
			isInTouch = false;
			if (robotRightControlListener != null) {
				sendOrder(ORDER_MIDDLE);
				robotRightControlListener.touchEnd();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			showIndex = -1;
			isInTouch = false;
			if (robotRightControlListener != null) {
				sendOrder(ORDER_MIDDLE);
				robotRightControlListener.touchEnd();
			}
		}

		return true;
	}

	
	public void stopAutoMove() {
		showIndex = -1;
	}
	
	/**
	 * This only changes the drawn knob position to the left end stop and sends no order.
	 */
	public void turnLeftAutoMove() {
		showIndex = ORDER_LEFT;
		currentX =  centerX - bgWidth / 2 + BG_BORDER + BG_GAP;
	}
	
	public void turnRightAutoMove() {
		showIndex = ORDER_RIGHT;
		currentX =  centerX + bgWidth / 2 - buttonSize - BG_BORDER - BG_GAP;
	}

	public void sendOrder(int order){
		// lastOrder starts at 0, so an initial order 0 is dropped. It is updated only when a
		// listener exists, so orders sent without a listener are not remembered.
		if (order != lastOrder && robotRightControlListener != null) {
			Log.d(TAG, "右方向盘"+order);
			robotRightControlListener.sendOrder(order);
			lastOrder = order;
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

			while (isRun) {
				// The sleep runs while holding the holder lock.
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

				// lockCanvas returns null when the surface is not ready; the resulting exception
				// is caught below, and the null check in finally skips the unlock.
				canvas = holder.lockCanvas();
				// Each frame clears the surface to transparent, so while hidden the view shows
				// nothing.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				if (isShow) {
					canvas.drawBitmap(bgBitmap, centerX - bgWidth / 2, centerY
							- bgHeigh / 2, paint);

					if (ORDER_LEFT == showIndex) {
						canvas.drawBitmap(leftBitmap, currentX, centerY - buttonSize / 2, paint);
					} else if (ORDER_RIGHT == showIndex) {
						canvas.drawBitmap(rightBitmap, currentX, centerY - buttonSize / 2, paint);
					} else if (showIndex == ORDER_MIDDLE) {
						canvas.drawBitmap(middleBitmap,currentX, centerY - buttonSize / 2, paint);
					} else {
						// showIndex -1 means no touch, and the knob is drawn centred regardless of
						// currentX.
						canvas.drawBitmap(middleBitmap, centerX - buttonSize / 2, centerY - buttonSize / 2, paint);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {

				try {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * touchBegin is called on press, sendOrder with the order codes above, and touchEnd after the
	 * final order 0 on release or cancel.
	 */
	public interface RobotRightControlListener{
		
		void touchBegin();
		
		void sendOrder(int order);
		
		void touchEnd();
	}
	
}
