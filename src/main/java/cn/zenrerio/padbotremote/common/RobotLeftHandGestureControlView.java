/*
 * A slider panel drawn on its own thread, which turns sideways finger drags into three orders
 * (ORDER_MIDDLE, ORDER_UP, ORDER_DOWM) for a listener. Touch handling writes showIndex and
 * currentX, and the draw thread reads them every 50 ms to place the knob. onLayout supplies
 * centerX, bgWidth and buttonSize, so touches before the first layout use zero geometry.
 * surfaceCreated starts the draw thread and surfaceDestroyed stops it and waits for it to end.
 * Repeated orders are dropped through lastOrder, and touchBegin and touchEnd mark the start and
 * end of each gesture.
 */
package cn.zenrerio.padbotremote.common;

import android.content.Context;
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

public class RobotLeftHandGestureControlView extends SurfaceView implements SurfaceHolder.Callback {
	
	public static final int ORDER_MIDDLE = 0;
	public static final int ORDER_UP = 1;
	public static final int ORDER_DOWM = 2;
	private DrawThread drawThread;
	private SurfaceHolder holder;
	private Paint paint;
	
	private Bitmap bgBitmap;
	private Bitmap upBitmap;
	private Bitmap downBitmap;
	private Bitmap middleBitmap;
	
	private RobotLeftHandControlListener robotLeftHandControlListener;
	
	private boolean isInTouch;
	
	private float bgWidth;
	private float bgHeigh;
	
	private float buttonSize;
	
	private float viewWidth;
	private float viewHeight;
	private float centerX;
	private float centerY;
	
	private float currentX;
	private float startX;
	
	// 是否显示
	private boolean isShow = true;
	
	// -1：未触摸，0:中立位置，1：向上位置，2：向下位置
	private int showIndex = - 1;

	private static final int BG_BORDER = 7;
	
	private static final int BG_GAP = 7;
	
	/**
	 * Half-width in pixels of the neutral zone around centerX; with centerX 150, x from 140 to 160
	 * counts as middle.
	 */
	private static final int STOP_RANGE = 10;
	
	// 记录上次的命令，相同的命令不重复发送。
	private int lastOrder;

    private static final int DEFAULT_VIEW_WIDTH = 200;
    private static final int DEFAULT_VIEW_HEIGHT = 200;
	public RobotLeftHandGestureControlView(Context context) {
		super(context);
        initView();
	}
	
    public RobotLeftHandGestureControlView(Context context, int width, int height) {
    	super(context);
        initView();
    }
	
	public RobotLeftHandGestureControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public RobotLeftHandGestureControlView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public RobotLeftHandControlListener getRobotLeftHandControlListener() {
		return robotLeftHandControlListener;
	}

	public void setRobotLeftHandControlListener(
			RobotLeftHandControlListener robotLeftHandControlListener) {
		this.robotLeftHandControlListener = robotLeftHandControlListener;
	}
	
	public boolean getIsInTouch() {
		return isInTouch;
	}

	// 显示控件
	public void show() {
		isShow = true;
	}

	// 隐藏控件
	public void hide() {
		isShow = false;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	private void initView(){
		setKeepScreenOn(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		// Putting the surface on top with a translucent format lets the CLEAR fill in draw() leave
		// see-through pixels outside the bitmaps.
		setZOrderOnTop(true);	
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
        
		holder = getHolder();
		holder.addCallback(this);
		
		paint = new Paint();
		paint.setAntiAlias(true);

		bgBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.robot_control_hand_panel_bg);
		middleBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.robot_control_hand_panel_center);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawThread = new DrawThread(holder);
		drawThread.isRun = true;
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		drawThread.isRun = false;
		boolean retry = true;
		// Keeps retrying join after an interrupt so the surface is not torn down while the thread
		// may still lock its canvas.
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		viewWidth = getWidth();
		viewHeight = getHeight();
		
		bgWidth = viewWidth;
		bgHeigh = viewHeight;
		// The knob is a square 0.8 of the view height; a 300x100 view gives buttonSize 80, centerX
		// 150, centerY 50.
		buttonSize = (int)(bgHeigh * 0.8);
		
		centerX = bgWidth / 2f;
		centerY = bgHeigh / 2f;
	}

	private class DrawThread extends Thread{
		public volatile boolean isRun;
		
		private SurfaceHolder holder;
		
		public DrawThread(SurfaceHolder holder) {
			this.holder = holder;
			isRun = false;
		}
		
		public void run(){
			while (isRun) {
				// Drawing and the 50 ms sleep both run while holding the holder's monitor.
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
				
				canvas.drawColor(Color.TRANSPARENT,
						android.graphics.PorterDuff.Mode.CLEAR);
				
				// 绘制控件
				if ( isShow ) {
					// The background is sized to the whole view in onLayout, so both offsets work
					// out to zero.
					float left = (viewWidth - bgWidth) / 2;
					float top = (viewHeight - bgHeigh) / 2;
					canvas.drawBitmap(bgBitmap, null, new RectF(left, top, left + bgWidth, top + bgHeigh), paint);
					
					// 绘制按钮
					Log.d("yws", "showindex" + showIndex);
					// Any gesture or auto-move state draws the knob at currentX; the untouched
					// state (-1) centres it.
					if(showIndex == ORDER_UP|| showIndex == ORDER_DOWM || showIndex == ORDER_MIDDLE){
						left = currentX;
						top = centerY - buttonSize / 2f;
						canvas.drawBitmap(middleBitmap, null, new RectF(currentX, top, currentX + buttonSize, top + buttonSize), paint);
					}else{
						left = centerX - buttonSize / 2f;
						top = centerY - buttonSize / 2f;
						canvas.drawBitmap(middleBitmap, null, new RectF(left, top, left + buttonSize, top + buttonSize), paint);
					}
				}
				

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null){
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
	 * Only the x coordinate matters: left of the neutral zone means ORDER_UP, right of it means
	 * ORDER_DOWM.
	 */
	public boolean onTouchEvent(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			isInTouch = true;
			if ( robotLeftHandControlListener != null ) {
				robotLeftHandControlListener.touchBegin();
			}
			
			startX = event.getX();
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			
			// 设置停止的区间。
			float x = event.getX();
			if(x < centerX - STOP_RANGE){
				showIndex = ORDER_UP;
				
				// Clamps the knob inside the border and gap; with width 300 and buttonSize 80, any
				// x below 54 pins currentX at 14.
				if(x < centerX - bgWidth / 2 + buttonSize / 2 + BG_BORDER + BG_GAP){
					currentX = centerX - bgWidth / 2 + BG_BORDER + BG_GAP;
				}else{
					currentX = x - (buttonSize / 2);
				}
				
				// UP is only sent while the finger is left of where it went down, and only when
				// startX is nonzero.
				if(startX != 0 && x < startX){
					if(x < centerX && x >= centerX - STOP_RANGE){
						// 如果在停止区间，则发停止命令。
						sendOrder(ORDER_MIDDLE);
					}
					sendOrder(ORDER_UP);
				}
			}else if(x > centerX +STOP_RANGE){
				showIndex = ORDER_DOWM;
				
				// Mirror clamp on the right: with width 300, x above 246 pins currentX at 206, so
				// the knob's right edge sits at 286.
				if(x > centerX + bgWidth /2 - buttonSize / 2 -BG_BORDER - BG_GAP){
					currentX = centerX + bgWidth / 2 - buttonSize - BG_BORDER - BG_GAP;
				}else{
					currentX = x - (buttonSize / 2);
				}
				
				if(startX != 0 && x > startX){
					if(x >= centerX && x <= centerX + STOP_RANGE){
						// 如果在停止区间，则发停止命令。
						sendOrder(ORDER_MIDDLE);
					}
					sendOrder(ORDER_DOWM);
				}
			}else{
				// Inside the neutral zone the knob follows the finger without clamping and a stop
				// is sent.
				showIndex = ORDER_MIDDLE;
				currentX = x - (buttonSize / 2);
				sendOrder(ORDER_MIDDLE);
			}
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
			// A cancelled gesture resets like a lift, and the final stop order goes out only when
			// a listener is set.
			showIndex = -1;
			isInTouch = false;
			if ( robotLeftHandControlListener != null ) {
				sendOrder(ORDER_MIDDLE);
				robotLeftHandControlListener.touchEnd();
			}
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			showIndex = -1;
			isInTouch = false;
			if ( robotLeftHandControlListener != null ) {
				sendOrder(ORDER_MIDDLE);
				robotLeftHandControlListener.touchEnd();
			} 
		}
		// Returning true keeps this view receiving the MOVE and UP events of the gesture.
		return true;
	}
	
	/**
	 * Drops an order equal to the last one; lastOrder changes only when a listener received it, so
	 * orders sent with no listener are not remembered.
	 */
	public void sendOrder(int order){
		if(order != lastOrder){
			if ( robotLeftHandControlListener != null ) {
				robotLeftHandControlListener.sendOrder(order);
				lastOrder = order;
			}
		}
	}
	
	public void stopAutoMove(){
		showIndex = -1;
	}
	
	/**
	 * Moves the knob to the same far-left spot as the drag clamp, but sends no order.
	 */
	public void turnLeftAutoMove(){
		showIndex = ORDER_UP;
		currentX = centerX - bgWidth / 2 + BG_BORDER + BG_GAP;
	}
	
	public void turnRightAutoMove(){
		showIndex = ORDER_DOWM;
		// Same far-right spot as the drag clamp, with no order sent.
		currentX = centerX + bgWidth / 2 - buttonSize - BG_BORDER - BG_GAP;
	}
	
	/**
	 * Callbacks run on the thread that delivers touch events, not on the draw thread.
	 */
	public static interface RobotLeftHandControlListener{
		/**
		 * @param order 指令：ORDER_MIDDLE、ORDER_UP 或 ORDER_DOWM
		 */
		public void sendOrder(int order);
		
		// 开始触摸
		public void touchBegin();
		
		// 结束触摸
		public void touchEnd();
	}

}
