/*
 * Draws a vertical slider pad on a SurfaceView and turns vertical finger movement into up, down
 * and middle orders for RobotLeftControlListener. onTouchEvent maps the finger's y against
 * centerY, with a 10 px dead band, into showIndex and a clamped knob position currentY. It sends
 * orders through sendOrder, which passes on only changes. A DrawThread started in surfaceCreated
 * and joined in surfaceDestroyed redraws roughly every 50 ms from showIndex, currentY and isShow,
 * which the UI thread writes. Bitmaps are decoded and scaled once in initView, and the drag limits
 * use those scaled sizes.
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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.ResourceUtils;
import cn.zenrerio.padbotlib.photo.util.ImageUtils;
import cn.zenrerio.padbotremote.R;

public class RobotLeftControlView extends SurfaceView implements SurfaceHolder.Callback {
	private static final int DEFAULT_VIEW_WIDTH = 200;
	private static final int DEFAULT_VIEW_HEIGHT = 200;
	
	public static final int ORDER_MIDDLE = 0;
	public static final int ORDER_UP = 1;
	public static final int ORDER_DOWM = 2;
	/**
	 * Half-height in px of the dead band around centerY, where the finger sends ORDER_MIDDLE.
	 */
	private static final int STOP_RANGE = 10;
	/**
	 * With BG_BORDER this keeps the knob 14 px inside the top and bottom edges of the scaled
	 * background.
	 */
	private static final int BG_GAP = 7;
	private static final int BG_BORDER = 7;
	
	private Paint paint;
	private Bitmap bgBitmap;
	private Bitmap upBitmap;
	private Bitmap middleBitmap;
	private Bitmap downBitmap;
	/**
	 * buttonSize is the knob's width and is also used as its height in every offset.
	 */
	private float bgWidth, bgHeigh, buttonSize;
	
	private RobotLeftControlListener robotLeftControlListener;
	
	private boolean isShow = true;
	/**
	 * -1 means no touch: the knob is drawn centred and currentY is ignored.
	 */
	private int showIndex = -1;
	private float centerX = 100;
	private float centerY = 100;
	private float viewWidth, viewHeight;														//记录控件宽，高
	private float startY;
	private float currentY;
	private boolean isInTouch;

	private DrawThread drawThread;
	private SurfaceHolder holder;
	/**
	 * Starts at 0, equal to ORDER_MIDDLE, so an opening middle order is not passed on.
	 */
	private int lastOrder;
	
	public RobotLeftControlView(Context context) {
		super(context);
		initView(context);
	}
	
	public RobotLeftControlView(Context context, int x, int y){
		super(context);
		this.centerX = x;
		this.centerY = y;
		initView(context);
	}
	
	public RobotLeftControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.RobotLeftControlView);
        //获取在xml中设置的宽，高
        viewWidth = a.getDimension(R.styleable.RobotLeftControlView_ctlViewWidth, DEFAULT_VIEW_WIDTH);
        viewHeight= a.getDimension(R.styleable.RobotLeftControlView_ctlViewHeight, DEFAULT_VIEW_HEIGHT);
        //根据xml中设置的宽，高设置中心点的坐标
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        a.recycle();
        initView(context);
    }  
  
    public RobotLeftControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.RobotLeftControlView, defStyle,0);
        //获取在xml中设置的宽，高
        viewWidth = a.getDimension(R.styleable.RobotLeftControlView_ctlViewWidth, DEFAULT_VIEW_WIDTH);
        viewHeight= a.getDimension(R.styleable.RobotLeftControlView_ctlViewHeight, DEFAULT_VIEW_HEIGHT);
        //根据xml中设置的宽，高设置中心点的坐标
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        a.recycle();
        initView(context);
    }  
	
	public RobotLeftControlListener getRobotLeftControlListener() {
		return robotLeftControlListener;
	}
	
	public void setRobotLeftControlListener(
			RobotLeftControlListener robotLeftControlListener) {
		this.robotLeftControlListener = robotLeftControlListener;
	}

	public boolean getIsInTouch() {
		return isInTouch;
	}
	
	public void show(){
		this.isShow = true;
	}
	
	public void hide(){
		this.isShow = false;
	}
	
	private void initView(Context context){
		this.setKeepScreenOn(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		holder = this.getHolder();
		holder.addCallback(this);
		
		paint = new Paint();
		paint.setAntiAlias(true);

		bgBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.robot_control_bothhand_left_bg);
		bgWidth = (float) bgBitmap.getWidth();
		bgHeigh = (float) bgBitmap.getHeight();
		int defDimen = ResourceUtils.getXmlDef(getContext(), R.dimen.robot_control_pad_height);
		//按钮的缩放比例
		float scale = UnitConversion.dip2px(getContext(), defDimen) / (float)bgHeigh;
		bgBitmap = ImageUtils.getScaleBitmap(bgBitmap, scale);
		//重新设置背景的宽高
		bgWidth = (float) bgBitmap.getWidth();
		bgHeigh = (float) bgBitmap.getHeight();

		upBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.robot_control_bothhand_center);
		upBitmap = ImageUtils.getScaleBitmap(upBitmap, scale);
		
		middleBitmap = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.robot_control_bothhand_center);
		middleBitmap = ImageUtils.getScaleBitmap(middleBitmap, scale);
		buttonSize = (float) middleBitmap.getWidth();
		downBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.robot_control_bothhand_center);
		downBitmap = ImageUtils.getScaleBitmap(downBitmap, scale);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made for each created surface.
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
		// Clears the flag and waits until the thread leaves its loop after the current frame.
		drawThread.isRun = false;
		try {
			drawThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			isInTouch = true;
			// Moves send up or down only once the finger has passed this landing point in that
			// direction.
			this.startY = event.getY();
			if (robotLeftControlListener != null) {
				robotLeftControlListener.touchBegin();
			}
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			float y = event.getY();
			// Example with centerY 100, bgHeigh 200 and buttonSize 60: y under 90 chooses up;
			// under 44 the knob top stops at 14, otherwise the knob centres on the finger at y -
			// 30.
			if(y < centerY - STOP_RANGE){
				showIndex = ORDER_UP;
				//当拖动超出背景上部边界时，不能再向上移动,7指背景边边的宽度
				if(y < (centerY - bgHeigh / 2 + buttonSize / 2 + BG_BORDER + BG_GAP)){
					currentY = centerY - bgHeigh / 2 + BG_BORDER + BG_GAP;
				}else{
					currentY = y - buttonSize / 2;	
				}
				// A startY of exactly 0 counts as no landing point, so no up order is sent, though
				// the knob still moves.
				if (startY != 0 && y < startY) {
					sendOrder(ORDER_UP);
				}
			}else if(y > centerY + STOP_RANGE){
				showIndex = ORDER_DOWM;
				//当拖动超出背景下部边界时，不能再向下移动
				if(y > centerY + bgHeigh / 2 - buttonSize / 2 - BG_BORDER - BG_GAP){
					currentY = centerY + bgHeigh / 2 - buttonSize - BG_BORDER - BG_GAP;
				}else{
					currentY = y - buttonSize / 2;	
				}
				if (startY != 0 && y > startY) {
					sendOrder(ORDER_DOWM);
				}
			}else{
				showIndex = ORDER_MIDDLE;
				currentY = y - buttonSize / 2;	
				sendOrder(ORDER_MIDDLE);
			}
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			// Lifting recentres the knob; the middle order and touchEnd go out only when a
			// listener is set.
			showIndex = -1;
			isInTouch = false;
			if (robotLeftControlListener != null) {
				sendOrder(ORDER_MIDDLE);
				robotLeftControlListener.touchEnd();
			}
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			showIndex = -1;
			isInTouch = false;
			if (robotLeftControlListener != null) {
				sendOrder(ORDER_MIDDLE);
				robotLeftControlListener.touchEnd();
			}
		}
		return true;
	}
	
	/**
	 * These three change only the drawn knob and send no order; the forward and back positions
	 * equal the drag limits.
	 */
	public void stopAutoMove(){
		showIndex = -1;
	}
	
	public void goForwardAutoMove(){
		showIndex = ORDER_UP;
		currentY = centerY - bgHeigh / 2 + BG_BORDER + BG_GAP;
	}
	
	public void goBackAutoMove(){
		showIndex = ORDER_DOWM;
		currentY = centerY + bgHeigh / 2 - buttonSize - BG_BORDER - BG_GAP;
	}
	
	/**
	 * Drops repeats of the last order; lastOrder changes only when a listener received it, so an
	 * order sent with no listener counts as new later.
	 */
	public void sendOrder(int order){
		if(order != lastOrder){
			if (robotLeftControlListener != null) {
				robotLeftControlListener.sendOrder(order);
				lastOrder = order;
			}
		}
	}

	private class DrawThread extends Thread {

		private SurfaceHolder holder;
		/**
		 * volatile so the draw thread sees the false written on the UI thread in surfaceDestroyed
		 * and leaves its loop.
		 */
		public volatile boolean isRun;

		public DrawThread(SurfaceHolder holder) {
			this.holder = holder;
			this.isRun = false;
		}

		public void run() {
			// Holds the holder lock while drawing and sleeping, which gives at most about 20
			// frames per second.
			while (isRun)
				synchronized (holder) {
					try {
						draw();
						sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
		}

		public void draw() {
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				// Clearing to transparent each frame removes the previous knob position; when
				// hidden, nothing else is drawn.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				if (isShow) {
					canvas.drawBitmap(bgBitmap, centerX - bgWidth / 2, centerY
							- bgHeigh / 2, paint);
					if (ORDER_UP == showIndex) {
						canvas.drawBitmap(upBitmap, centerX - buttonSize / 2,
								currentY, paint);
					} else if (ORDER_DOWM == showIndex) {
						canvas.drawBitmap(downBitmap,
								centerX - buttonSize / 2, currentY, paint);	
					}else if (ORDER_MIDDLE == showIndex) {
						canvas.drawBitmap(middleBitmap, centerX - buttonSize / 2, currentY, paint);
					} else {
						// No touch and no auto move: the knob rests at the pad centre.
						canvas.drawBitmap(middleBitmap, centerX - buttonSize / 2, centerY - buttonSize / 2, paint);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// If lockCanvas returned null, drawing threw and was caught, and nothing is
				// unlocked or posted.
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
	
	public interface RobotLeftControlListener {
		public void touchBegin();
		public void sendOrder(int order);
		public void touchEnd();
	}
	
}
