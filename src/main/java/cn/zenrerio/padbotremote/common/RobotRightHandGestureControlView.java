/*
 * Draws a horizontal slider for a robot's right hand on a translucent surface and turns finger
 * drags into up, down and middle orders. initView loads the bitmaps, onLayout derives every size
 * from the view, and surfaceCreated starts a thread that repaints about every 50 ms. The touch
 * handler writes showIndex and currentX, and the draw thread reads them to place the button.
 * Orders go through sendOrder, which forwards only changes to the listener. Lifting or cancelling
 * the touch re-centers the button and sends the middle order.
 */
package cn.zenrerio.padbotremote.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zenrerio.padbotremote.R;

public class RobotRightHandGestureControlView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Order codes passed to the listener; showIndex also holds them, with -1 meaning no finger is
	 * down.
	 */
	public final static int ORDER_MIDDLE = 0;
	public final static int ORDER_UP = 1;
	public final static int ORDER_DOWM = 2;
	/**
	 * For example, with centerX at 100, any X from 90 to 110 counts as the middle zone.
	 */
	private final static int STOP_RANGE = 10;// 按钮两侧靠近中心位置用户停止移动的距离
	/**
	 * Together with BG_GAP this keeps the button 14 px in from either end of the panel.
	 */
	private final static int BG_BORDER = 7;// 背景bitmap左右的空白距离
	private final static int BG_GAP = 7;// 背景bitmap左右的空白距离

	/**
	 * A move sends up or down only once the finger has passed this point in that direction.
	 */
	private float startX;
	private float viewWidth;// SurfaceView的宽度
	private float viewHeight;
	private float centerX;// 中心x y
	private float centerY;
	private DrawThread drawThread;
	private Paint paint;
	private Bitmap bgBitmap;
	private Bitmap middleBitmap;
	private Bitmap upBitmap;
	private Bitmap downBitmap;
	private SurfaceHolder holder;
	/**
	 * When false, the draw thread only clears the surface.
	 */
	private boolean isShow = true;
	private float buttonSize;// 正方形按钮边长
	private float currentX;// 图标的左侧坐标
	private float bgWidth;
	private float bgHeigh;
	private boolean isInTouch;
	private RobotRightHandControlListener robotRightHandControlListener;
	/**
	 * Written on the UI thread and read by the draw thread; -1 draws the button centered.
	 */
	private int showIndex = -1;
	/**
	 * Starts at 0, equal to ORDER_MIDDLE, so a first middle order is not forwarded.
	 */
	private int lastOrder;

	public RobotRightHandControlListener getRobotRightHandControlListener() {
		return robotRightHandControlListener;
	}

	public void setRobotLeftControlListener(
			RobotRightHandControlListener robotRightHandControlListener) {
		this.robotRightHandControlListener = robotRightHandControlListener;
	}

	public interface RobotRightHandControlListener {
		public void sendOrder(int order);

		public void touchBegin();

		public void touchEnd();
	}

	public RobotRightHandGestureControlView(Context context) {
		super(context);
		initView();
	}

	public RobotRightHandGestureControlView(Context context, int w, int h) {
		super(context);
		initView();
	}

	public RobotRightHandGestureControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RobotRightHandGestureControlView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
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
	}

	private void initView() {
		setKeepScreenOn(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		holder = getHolder();
		holder.addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		// Drawing on top in a translucent format lets cleared pixels show whatever lies beneath
		// the view.
		this.setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		Resources res = getContext().getResources();
		bgBitmap = BitmapFactory.decodeResource(res,
				R.drawable.robot_control_hand_panel_bg);
		middleBitmap = BitmapFactory.decodeResource(res,
				R.drawable.robot_control_hand_panel_center);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.viewWidth = this.getWidth();
		this.viewHeight = this.getHeight();
		// The panel fills the whole view, so the offsets computed in draw come out as 0.
		this.bgWidth = viewWidth;
		this.bgHeigh = viewHeight;
		// The button is a square 80% of the view height, truncated; a 60 px high view gives 48.
		buttonSize = (int) (bgHeigh * 0.8);
		centerX = bgWidth / 2.0f;
		centerY = bgHeigh / 2.0f;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made each time, because a finished Thread cannot be started again.
		drawThread = new DrawThread(holder);
		drawThread.isRun = true;
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop exits after its current pass, and the thread is waited for.
		drawThread.isRun = false;
		try {
			drawThread.join();
		} catch (InterruptedException e) {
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
			while (isRun) {
				synchronized (holder) {
					try {
						draw();
						// Holding the holder lock while sleeping paces frames at roughly 20 per
						// second.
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
				// If the surface is not ready this canvas can be null; the exception from
				// drawColor is then caught and nothing is posted.
				canvas = holder.lockCanvas();
				// Each frame is cleared first so the previous button position does not remain.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				if (isShow) {
					float bgXBegin = (viewWidth - bgWidth) / 2.0f;
					float bgYBegin = (viewHeight - bgHeigh) / 2.0f;
					canvas.drawBitmap(bgBitmap, null, new RectF(bgXBegin,
							bgYBegin, bgXBegin + bgWidth, bgYBegin + bgHeigh),
							paint);
					Log.d("yws", "showindex" + showIndex);
					// Both touched cases place the button's left edge at currentX, while the
					// default case centers it.
					switch (showIndex) {
					case ORDER_MIDDLE:
					case ORDER_UP:
						canvas.drawBitmap(middleBitmap, null, new RectF(
								currentX, centerY - buttonSize / 2.0f, currentX
										+ buttonSize, centerY + buttonSize
										/ 2.0f), paint);
						break;

					case ORDER_DOWM:
						canvas.drawBitmap(middleBitmap, null, new RectF(
								currentX, centerY - buttonSize / 2.0f, currentX
										+ buttonSize, centerY + buttonSize
										/ 2.0f), paint);
						break;

					default:
						// 未触摸时按钮居中显示
						canvas.drawBitmap(middleBitmap, null, new RectF(
								centerX - buttonSize / 2.0f, centerY
										- buttonSize / 2.0f, centerX
										+ buttonSize / 2.0f, centerY
										+ buttonSize / 2.0f), paint);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isInTouch = true;
			if (robotRightHandControlListener != null) {
				robotRightHandControlListener.touchBegin();
			}
			startX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float posX = event.getX();
			if (posX < centerX - STOP_RANGE) {//左侧位置
				showIndex = ORDER_UP;
				// With a 200x60 view, a finger left of X 38 pins the button's left edge at 14
				// instead of following the finger.
				if (posX < centerX - bgWidth / 2.0f + buttonSize / 2.0f
						+ BG_BORDER + BG_GAP) {
					currentX = centerX - bgWidth / 2.0f + BG_BORDER + BG_GAP;
				} else {
					currentX = posX - buttonSize / 2.0f;
				}
				if (startX != 0 && posX < startX) {
					if (posX < centerX && posX >= centerX - STOP_RANGE) {
						sendOrder(ORDER_MIDDLE);
					}
					sendOrder(ORDER_UP);
				}
			} else if (posX > centerX + STOP_RANGE) {
				showIndex = ORDER_DOWM;
				// With a 200x60 view, a finger right of X 162 pins the button's left edge at 138.
				if (posX > centerX + bgWidth / 2.0f - buttonSize / 2.0f
						- BG_BORDER - BG_GAP) {
					currentX = centerX + bgWidth / 2.0f - buttonSize
							- BG_BORDER - BG_GAP;
				} else {
					currentX = posX - buttonSize / 2.0f;
				}
				if (startX != 0 && posX > startX) {
					if (posX >= centerX && posX <= centerX + STOP_RANGE) {
						sendOrder(ORDER_MIDDLE);
					}
					sendOrder(ORDER_DOWM);
				}
			} else {
				showIndex = ORDER_MIDDLE;
				currentX = posX - buttonSize / 2.0f;
				sendOrder(ORDER_MIDDLE);
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture is handled the same way as lifting the finger.
			showIndex = -1;
			isInTouch = false;
			if (robotRightHandControlListener != null) {
				sendOrder(ORDER_MIDDLE);
				robotRightHandControlListener.touchEnd();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			showIndex = -1;
			isInTouch = false;
			// isInTouch is cleared either way, but the middle order and touchEnd go out only when
			// a listener is set.
			if (robotRightHandControlListener != null) {
				sendOrder(ORDER_MIDDLE);
				robotRightHandControlListener.touchEnd();
			}
		}
		// Consuming every event keeps the move and up events coming to this view.
		return true;
	}

	/**
	 * Repeated orders are dropped, and lastOrder changes only when a listener received the order,
	 * so with no listener set nothing is recorded.
	 */
	public void sendOrder(int order) {
		if (order != lastOrder) {
			if (robotRightHandControlListener != null) {
				robotRightHandControlListener.sendOrder(order);
				lastOrder = order;
			}
		}
	}
}
