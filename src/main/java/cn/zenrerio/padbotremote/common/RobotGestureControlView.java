/*
 * Turns single-finger swipes on a layout into robot direction orders and taps, reported through
 * RobotGestureControlListener. onTouchEvent compares each move position with the previous one.
 * After three moves with a clear direction, it sends the direction taken from the second move at
 * once and starts a 500 ms timer. The stop order goes out only once both the finger has lifted and
 * the timer has fired, whichever comes last, so gestureEnd and timerEnd share isGestureEnd and
 * isTimerEnd to decide which one sends it. A touch with no swipe and at most one recognized move
 * is reported as a tap.
 */
package cn.zenrerio.padbotremote.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class RobotGestureControlView extends RelativeLayout{
	public static final int ORDER_STOP = 0;
	public static final int ORDER_UP = 1;
	public static final int ORDER_LEFT = 2;
	public static final int ORDER_RIGHT = 3;
	public static final int ORDER_DOWN = 4;
	
	private static final String TAG = "gestureControl";
	/**
	 * Milliseconds a swipe order lasts at least: the stop is held back until this timer fires,
	 * even if the finger lifts sooner.
	 */
	private static final int DELAY_TIME = 500;
	private static final int MOVE_LIMIT = 5;				//move位移超出这个值才开始识别出move
	private static final int CONFIRM_LIMIT = 1;				//识别到第几次时记录方向
	private static final int TAB_LIMIT = 1;					//move次数不超过这个值认为是点击
	private static final int CHANGE_COUNT_LIMIT = 10;		//改变方向识别10次之后停止操作
	private static final int RECOGNIZE_COUNT_LIMIT = 2;		//开始move后识别2次才确定方向
	
	private RobotGestureControlListener robotGestureControlListener; 
	/**
	 * Previous and latest ACTION_MOVE positions; direction is judged from the step between them,
	 * not from the touch-down point.
	 */
	private float preX, preY;
	private float curX, curY;
	private float startX, startY;
	private int moveCount;
	
	/**
	 * One Timer, so one background thread, serves every swipe of this view; only its tasks are
	 * cancelled.
	 */
	private Timer delayTimer = new Timer();
	private TimerTask delayTimerTask;
	
	private int direction;									//当前移动的方向
	private boolean isSwipeMove = false;					//判断是否开始move方向
	
	/**
	 * Counts recognized moves before a swipe is fixed: the first raises it from 0 to 1, at 1 the
	 * direction is stored, at 2 the order is sent, and it then stays at 3.
	 */
	private int recognizerCount;
	/**
	 * Recognized moves whose direction differed from the fixed one; past CHANGE_COUNT_LIMIT the
	 * swipe is stopped.
	 */
	private int changeRecognizerCount;
	private boolean isInTouch;								//当前是否点在屏幕上
	private boolean isGestureEnd;							//手势是否结束
	private boolean isTimerEnd;								//定时器是否结束
	
	private boolean isAllowCtrl = true;
	private boolean isAllowSwipe = true;

	public boolean getIsInTouch() {
		return isInTouch;
	}
	
	public RobotGestureControlView(Context context) {
		super(context);
	}
	public RobotGestureControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }  
  
    public RobotGestureControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
    }
    
    public RobotGestureControlListener getRobotGestureControlListener() {
		return robotGestureControlListener;
	}
	public void setRobotGestureControlListener(RobotGestureControlListener robotGestureControlListener) {
		this.robotGestureControlListener = robotGestureControlListener;
	}
	
	public void setIsAllowSwipe(boolean isAllowSwipe) {
		this.isAllowSwipe = isAllowSwipe;
	}
	public void setIsAllowCtrl(boolean isAllowCtrl) {
		this.isAllowCtrl = isAllowCtrl;
	}
	
	/**
	 * 1:如果定时器在运行,2:消除手势抖动,3:超过10次改变方向停止,4:单击tab事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When control is off every event is consumed and ignored, so no listener callback fires,
		// not even touchEnd.
		if (!isAllowCtrl) {
			return true;
		}
		try {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				//------------------------初始化变量------------------------
				Log.i(TAG, "手势开始");
				isInTouch = true;
				if (robotGestureControlListener != null) {
					robotGestureControlListener.touchBegin();
				}
				recognizerCount = 0;
				changeRecognizerCount = 0;
				moveCount = 0;
				direction = 0;
				isSwipeMove = false;
				isGestureEnd = false;
				isTimerEnd = false;
				startX = event.getX();
				startY = event.getY();
				//------------------------如果定时器运行，停止定时器------------------------
				//防止连续操作，当前手势刚开始，之前的定时器还在执行，所以把这个定时器停止
				//不让这个一个定时器影响到本次手势的操作
				if (delayTimerTask != null) {
					Log.i(TAG, "----------手势开始，有定时器正在执行，停止定时器");
					delayTimerTask.cancel();
					delayTimerTask = null;
					//当这个定时器取消时，机器人是对应这个发出的控制
					//为了防止连续控制，当前控制停止执行
					sendOrder(ORDER_STOP);
				}
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				preX = curX;
				preY = curY;
				curX = event.getX();
				curY = event.getY();
				//------------------------手势运行中识别方向------------------------
				int curDirection = recognizeGestureMoveDirection(curX, curY, preX, preY);
				//如果方向为ORDER_STOP，表示curX,curY与preX,preY滑动距离太小，不足以判断
				if (curDirection == ORDER_STOP) {
					// Small steps return before moveCount is touched, so jitter under MOVE_LIMIT
					// neither builds a swipe nor spoils a tap.
					return true;
				}
				//------------------------表示是否为点击事件，有多次滑动或点击------------------------
				moveCount++;
				/**
				 * 当开始识别两次方向后才确定控制方向，防止抖动
				 */
				if (!isSwipeMove && CONFIRM_LIMIT == recognizerCount) {
					direction = curDirection;
					recognizerCount++;
				}else if (!isSwipeMove && RECOGNIZE_COUNT_LIMIT == recognizerCount) {
					// With swipes disallowed the count stays at RECOGNIZE_COUNT_LIMIT, so nothing
					// is sent; with more than one move the touch is no tap either.
					if (!isAllowSwipe) {
						return true;
					}
					//确定方向后直接发送对应方向的指令，不需要经过定时器
					if (direction == ORDER_STOP) {
						sendOrder(ORDER_STOP);
					}else {
						if (ORDER_UP == direction) {
							sendOrder(ORDER_UP);
						}else if (ORDER_DOWN == direction) {
							sendOrder(ORDER_DOWN);
						}else if (ORDER_LEFT == direction) {
							sendOrder(ORDER_LEFT);
						}else if (ORDER_RIGHT == direction) {
							sendOrder(ORDER_RIGHT);
						}
						//启动定时器，当定时器结束时，如果手势也结束，则发送停止移动指令
						delayTimerTask = new TimerTask() {
							@Override
							public void run() {
								// Keeps this task's identity so the posted Runnable can tell
								// whether it is still the current task when the UI thread runs it.
								final TimerTask firedTask = this;
								post(new Runnable() {
									@Override
									public void run() {
										if (delayTimerTask == firedTask) {
											timerEnd();
										}
									}
								});
							}
						};
						// timerEnd runs on the UI thread, as the touch events do, and not for a
						// timer that a new touch has cancelled meanwhile.
						delayTimer.schedule(delayTimerTask, DELAY_TIME);
						Log.i(TAG, "启动delayTimer");
					}
					// Raised to 3 so none of the recognition branches runs again until stopControl
					// resets the count.
					recognizerCount++;
					isSwipeMove = true;
				}else if(!isSwipeMove){
					recognizerCount++;
				}
				
				/**
				 * 已确定滑动方向时
				 */
				if(isSwipeMove){
					//当识别的当前方向不等于之前的方向时
					if(curDirection != direction){
						//当超过10次改变方向就停止控制
						if (CHANGE_COUNT_LIMIT <= changeRecognizerCount) {
							// The eleventh differing move stops the robot and resets recognition,
							// so a new direction can be fixed within the same touch.
							stopControl();
						}else {
							changeRecognizerCount++;
						}
					}
				}
									
			}else if(event.getAction() == MotionEvent.ACTION_CANCEL){
				// A cancel is handled exactly like a lift.
				isInTouch = false;
				this.gestureEnd();
				if (robotGestureControlListener != null) {
					robotGestureControlListener.touchEnd();
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				isInTouch = false;
				this.gestureEnd();
				if (robotGestureControlListener != null) {
					robotGestureControlListener.touchEnd();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	private void gestureEnd() {
		isGestureEnd = true;	
		Log.i(TAG, "手势结束");
		//如果有移动，且可以开始控制
		if(isSwipeMove && isAllowSwipe){
			/**
			 * 如果定时器结束，由手势发送停止指令
			 */
			if (isTimerEnd) {
				Log.i(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++定时器已结束，由手势发送停止指令");
				stopControl();
			}else {
				Log.i(TAG, "手势结束，将有定时器发送停止指令");
			}
			
			
		}else if ( !isSwipeMove && moveCount <= TAB_LIMIT ){
			if (robotGestureControlListener != null) {
				Log.i(TAG, "发送点击事件");
				robotGestureControlListener.touchTab();
			}
		}
		moveCount = 0;
	}
	
	/**
	 * Runs on the UI thread through post; cancelling an already run task has no effect, and the
	 * field stays set for the next ACTION_DOWN.
	 */
	private void timerEnd(){
		Log.i(TAG, "定时器完成");
		if (delayTimerTask != null) {
			delayTimerTask.cancel();
		}
		isTimerEnd = true;
		//如果手势结束
		if (isGestureEnd) {
			Log.i(TAG, "------------------------------定时器发送停止指令");
			stopControl();
		}
	}
	
	/**
	 * Picks the axis with the strictly larger step, which must also exceed MOVE_LIMIT; screen y
	 * grows downward, so a negative y step is ORDER_UP. Example: (-8, 3) gives ORDER_LEFT, while
	 * (6, 6) and (5, 0) give ORDER_STOP.
	 */
	private int recognizeGestureMoveDirection(float curX, float curY, float preX, float preY) {
		float diffX = curX - preX;
		float diffY = curY - preY;
		float absDiffX = Math.abs(diffX);
		float absDiffY = Math.abs(diffY);
		
		if (absDiffX > MOVE_LIMIT && absDiffX > absDiffY && diffX < 0) {
			return ORDER_LEFT;
		}else if (absDiffX > MOVE_LIMIT && absDiffX > absDiffY && diffX > 0) {
			return ORDER_RIGHT;
		}else if (absDiffY > MOVE_LIMIT && absDiffX < absDiffY && diffY < 0) {
			return ORDER_UP;
		}else if (absDiffY > MOVE_LIMIT && absDiffX < absDiffY && diffY > 0) {
			return ORDER_DOWN;
		}
		return ORDER_STOP;
	}
	
	/**
	 * Same rule, measured from the touch-down point startX, startY.
	 */
	private int recognizeGestureMoveDirection(float curX, float curY) {
		float diffX = curX - startX;
		float diffY = curY - startY;
		float absDiffX = Math.abs(diffX);
		float absDiffY = Math.abs(diffY);
		
		if (absDiffX > MOVE_LIMIT && absDiffX > absDiffY && diffX < 0) {
			return ORDER_LEFT;
		}else if (absDiffX > MOVE_LIMIT && absDiffX > absDiffY && diffX > 0) {
			return ORDER_RIGHT;
		}else if (absDiffY > MOVE_LIMIT && absDiffX < absDiffY && diffY < 0) {
			return ORDER_UP;
		}else if (absDiffY > MOVE_LIMIT && absDiffX < absDiffY && diffY > 0) {
			return ORDER_DOWN;
		}
		return ORDER_STOP;
	}
	
	/**
	 * The counters are reset to 0, the value of ORDER_STOP, so recognition starts over on the next
	 * moves.
	 */
	private void stopControl(){
		recognizerCount = ORDER_STOP;
		changeRecognizerCount = ORDER_STOP;
		direction = ORDER_STOP;
		isSwipeMove = false;
		sendOrder(ORDER_STOP);
	}
	
	private void sendOrder(int order){
		if (robotGestureControlListener != null) {
			robotGestureControlListener.sendGestureOrder(order);
		}
	}
	
	public interface RobotGestureControlListener {
		public void touchBegin();
		public void touchEnd();
		public void sendGestureOrder(int order);
		public void touchTab();
	}
	
}
