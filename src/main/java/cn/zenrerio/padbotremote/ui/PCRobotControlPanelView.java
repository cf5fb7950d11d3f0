/*
 * Draws a circular joystick on a SurfaceView and turns touches on it into robot movement orders,
 * direction codes and a heading angle for a RobotControlPanelListener. onTouchEvent measures each
 * touch point's distance and angle from the panel centre, pulls it back onto the background
 * circle, stores it in currentX/currentY and showIndex, and maps the angle to one of eight sectors
 * through sendOrder, updateDirection and handleTouchAngle, which hold back most repeated reports.
 * A DrawThread, started in surfaceCreated and joined in surfaceDestroyed, redraws the background
 * and knob every 50 ms from those shared fields. Lifting or cancelling the touch sends the stop
 * order "0" and puts the knob back in the centre.
 */
package cn.zenrerio.padbotremote.ui;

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

import cn.zenrerio.padbotremote.R;

public class PCRobotControlPanelView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Default for useTransparentModel when no attribute overrides it; true picks the
     * calling_singlehand drawables in initView.
     */
    private static final boolean DEFAULT_MODEL = true;
    private static final int DEFAULT_VIEW_WIDTH = 200;//默认的视图宽度
    private static final int DEFAULT_VIEW_HEIGHT = 200;//默认的视图高度
    private static final int STOP_RANGE = 10;//停止行走的范围

    private static final String TAG = PCRobotControlPanelView.class.getSimpleName();
    /**
     * Approximation of pi used both in radiansToDegrees and in the cos/sin of countXForBeginX and
     * countYForBeginX, so the two conversions match each other.
     */
    private static final float PI = 3.1415925F;

    /**
     * Sent on release or cancel; sendOrder skips it if it was also the last order sent.
     */
    public static final String ORDER_MIDDLE = "0";//停止指令

    private RobotControlPanelListener robotControlPanelListener;
    private DrawThread drawThread;
    private SurfaceHolder holder;
    private Paint paint;
    private boolean useTransparentModel = DEFAULT_MODEL;//是否使用了透明模式制作的资源图片
    /**
     * Read by the draw thread each frame; when false the surface is only cleared, so show and hide
     * take effect on the next frame while touch handling and orders carry on.
     */
    private boolean isShow = true;
    private boolean isRespond = true;//遥杆响应此次触摸事件


    private Bitmap bgBitmap;
    private Bitmap controlBitmap;
    private Bitmap middleBitmap;//中间点触屏幕不动时候的图片
    private float centerX;//中心点
    private float centerY;//中心点
    /**
     * Written from onTouchEvent and read by DrawThread to place the knob; during a move it is
     * never farther than RADIUS from the centre.
     */
    private float currentX;//当前触摸点
    private float currentY;//当前触摸点
    /**
     * Half of bgWidth; moves beyond it are pulled back onto this circle, and a touch that starts
     * beyond it is ignored for the rest of the gesture.
     */
    private float RADIUS;//背景圆的半径
    /**
     * Dead zone: moves closer than this still move the knob but send no order, direction or angle.
     */
    private float minRadius;//中心按钮的半径
    private float middleRadius;//中间按钮的半径
    /**
     * Negative draws middleBitmap in the centre; set to 1 on the first move so the knob follows
     * currentX/currentY, and back to -1 on up or cancel.
     */
    private int showIndex = -1; //是否显示中心按钮的图片
    private float bgWidth;//背景的宽度
    private float bgHeigh;//背景的高度
    private float centerBgWidth;//中心按钮的宽度
    private float centerBgHeight;//中心按钮的高度
    /**
     * True from ACTION_DOWN until up or cancel, even for a press that started outside the circle.
     */
    private boolean isInTouch;
    private static final int BG_BORDER = 7;//背景和中心点的距离
    private static final int BG_GAP = 7;//背景板的留白
    /**
     * Null until the first order, so the first order is sent whenever a listener is set.
     */
    private String lastOrder;

    private Context mContext;
    private float viewWidth;
    private float viewHeight;

    //---------------------//

    private int mCurrentDirection = 0;
    /**
     * Starts at the same 500 that handleTouchAngle uses for release, so a release before any angle
     * report calls nothing.
     */
    private int mCurrentAngel = 500;

    //---------------------//

    public static final int SingleHandDirecgtionMiddle = 0;
    /**
     * Direction codes passed to currentDirection: 1 to 4 are the axes, 5 to 8 the diagonals, and
     * Middle (0) the stop state.
     */
    public static final int SingleHandDirecgtionTop = 1;
    public static final int SingleHandDirecgtionRight = 2;
    public static final int SingleHandDirecgtionBottom = 3;
    public static final int SingleHandDirecgtionLeft = 4;

    //斜方向
    public static final int SingleHandDirecgtionTopRigth = 5;
    public static final int SingleHandDirecgtionTopLeft = 6;
    public static final int SingleHandDirecgtionBottomRight = 7;
    public static final int SingleHandDirecgtionBottomLeft = 8;


    public void setRobotControlPanelListener(RobotControlPanelListener robotControlPanelListener) {
        this.robotControlPanelListener = robotControlPanelListener;
    }


    /**
     * Uses the 200 px default size; with it initView yields a 140 px background, RADIUS 70 and a
     * 50 px knob with minRadius 25.
     */
    public PCRobotControlPanelView(Context context) {
        super(context);
        mContext = context;
        viewWidth = DEFAULT_VIEW_WIDTH;
        viewHeight = DEFAULT_VIEW_HEIGHT;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        initView();
    }

    /**
     * Reads size and resource mode from the PCRobotControlPanelView styleable by index (1 width, 0
     * height, 2 transparent flag), falling back to the defaults; recycle must come after the
     * reads.
     */
    public PCRobotControlPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PCRobotControlPanelView);
        viewWidth = typedArray.getDimension(1, DEFAULT_VIEW_WIDTH);
        viewHeight = typedArray.getDimension(0, DEFAULT_VIEW_HEIGHT);
        useTransparentModel = typedArray.getBoolean(2, DEFAULT_MODEL);
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        typedArray.recycle();

        initView();
    }

    /**
     * Same as the two-argument constructor, but defStyleAttr may supply the styled defaults.
     */
    public PCRobotControlPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PCRobotControlPanelView, defStyleAttr, 0);
        viewWidth = typedArray.getDimension(1, DEFAULT_VIEW_WIDTH);
        viewHeight = typedArray.getDimension(0, DEFAULT_VIEW_HEIGHT);
        useTransparentModel = typedArray.getBoolean(2, DEFAULT_MODEL);
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        typedArray.recycle();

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

    /**
     * Makes the view square and reruns initView so background, knob and radii scale to the new
     * size, with the centre at size/2.
     */
    public void setViewSize(float size) {
        viewWidth = size;
        viewHeight = size;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        initView();
    }

    /**
     * Registers the surface callback, picks the bitmap set by useTransparentModel and derives
     * every size from viewWidth: background 70 % of it, knob 36 % of the background, RADIUS and
     * minRadius their halves; viewHeight does not enter these sizes.
     */
    private void initView() {
        setKeepScreenOn(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        holder = getHolder();
        holder.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        if (useTransparentModel) {
            bgBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.calling_singlehand_control_bg);
            controlBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.calling_singlehand_control_center);
            middleBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.calling_singlehand_control_center);
        } else {
            bgBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.robot_control_panel_bg);
            controlBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.robot_control_panel_center);
            middleBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.robot_control_panel_center);
        }


        // Sizes are truncated to whole pixels before being stored in the float fields.
        bgWidth = (int) (viewWidth * 0.7);
        bgHeigh = bgWidth;
        centerBgWidth = (int) (bgWidth * 0.36);
        centerBgHeight = centerBgWidth;
        middleRadius = centerBgWidth / 2;
        RADIUS = bgWidth / 2;
        minRadius = centerBgWidth / 2;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread per surface, since a finished Thread cannot be restarted; isRun must be
        // true before start or run exits at once.
        drawThread = new DrawThread(holder);
        drawThread.isRun = true;
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the loop and waits for the thread, so no frame is drawn after this callback
        // returns; an interrupt during the wait is re-flagged on the current thread.
        drawThread.isRun = false;
        try {
            drawThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared without masking, so pointer events of extra fingers match none of
        // the branches and are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isInTouch = true;
            isRespond = true;
            float x = event.getX();
            float y = event.getY();
            float distance = distanceForBeginX(centerX, centerY, x, y);
            float angle = angleForBeginX(centerX, centerY, x, y);

            // A press outside the dead zone reports its heading at once, even when it lies outside
            // the circle and the gesture is then ignored.
            if (distance > minRadius) {
                handleTouchAngle(angle, false);
            }

            // A press beyond the background circle disables the rest of the gesture: moves are
            // skipped through isRespond, but up or cancel still sends the stop order.
            if (distance > RADIUS) {
                isRespond = false;
                return true;
            }
            // showIndex is not set here, so the knob stays drawn in the centre until the first
            // move.
            currentX = x;
            currentY = y;
            if (robotControlPanelListener != null) {
                robotControlPanelListener.touchBegin();
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!isRespond) {
                return true;
            }
            float x = event.getX();
            float y = event.getY();
            float distance = distanceForBeginX(centerX, centerY, x, y);
            float angle = angleForBeginX(centerX, centerY, x, y);
            // Clamp to the rim: with RADIUS 70 and a touch at (+100, -100) from the centre, angle
            // is -45 and the point becomes about (+49.5, -49.5).
            if (distance > RADIUS) {
                x = countXForBeginX(centerX, centerY, x, y, RADIUS, angle);
                y = countYForBeginX(centerX, centerY, x, y, RADIUS, angle);
            }

            // The knob follows the finger even inside the dead zone; only the order, direction and
            // angle are skipped there.
            showIndex = 1;
            currentX = x;
            currentY = y;
            if (distance < minRadius) {
                return true;
            }

            handleTouchAngle(angle, false);

            // Screen y grows downward, so atan2 gives -90 for straight up and 0 for right; adding
            // 90 makes 0 mean up and 90 right. Up to 33.75 sends X1 (top), up to 56.25 XL
            // (top-right), beyond that X3 (right); a move 50 right and 50 up gives angle -45,
            // tempAngle 45, XL.
            if (currentX > centerX && currentY < centerY) {
                float tempAngle = angle + 90;
                if (tempAngle > 0 && tempAngle < 22.5) {
                    sendOrder("X1");
                    updateDirection(SingleHandDirecgtionTop);
                } else if (tempAngle > 22.5 && tempAngle <= 33.75) {
                    sendOrder("X1");
                    updateDirection(SingleHandDirecgtionTop);
                } else if (tempAngle > 33.75 && tempAngle <= 45) {
                    sendOrder("XL");
                    updateDirection(SingleHandDirecgtionTopRigth);
                } else if (tempAngle > 45 && tempAngle <= 56.25) {
                    sendOrder("XL");
                    updateDirection(SingleHandDirecgtionTopRigth);
                } else if (tempAngle > 56.25 && tempAngle <= 67.5) {
                    sendOrder("X3");
                    updateDirection(SingleHandDirecgtionRight);
                } else if (tempAngle > 67.5 && tempAngle < 90) {
                    sendOrder("X3");
                    updateDirection(SingleHandDirecgtionRight);
                }

            } else if (currentX < centerX && currentY < centerY) {
                // Up-left: angle runs from -180 to -90, so tempAngle runs from -90 (left) to 0
                // (up); down to -33.75 gives X1, down to -56.25 XH (top-left), beyond that X2
                // (left).
                float tempAngle = angle + 90;

                if (tempAngle < 0 && tempAngle >= -22.5) {
                    sendOrder("X1");
                    updateDirection(SingleHandDirecgtionTop);
                } else if (tempAngle < -22.5 && tempAngle >= -33.75) {
                    sendOrder("X1");
                    updateDirection(SingleHandDirecgtionTop);
                } else if (tempAngle < -33.75 && tempAngle >= -45) {
                    sendOrder("XH");
                    updateDirection(SingleHandDirecgtionTopLeft);
                } else if (tempAngle < -45 && tempAngle >= -56.25) {
                    sendOrder("XH");
                    updateDirection(SingleHandDirecgtionTopLeft);
                } else if (tempAngle < -56.25 && tempAngle >= -67.5) {
                    sendOrder("X2");
                    updateDirection(SingleHandDirecgtionLeft);
                } else if (tempAngle < -67.5 && tempAngle > -90) {
                    sendOrder("X2");
                    updateDirection(SingleHandDirecgtionLeft);
                }

            } else if (currentX < centerX && currentY > centerY) {
                // Down-left: angle runs from 90 to 180, so subtracting 90 makes 0 mean down and 90
                // left; X4 (bottom) up to 33.75, XP (bottom-left) up to 56.25, then X2.
                float tempAngle = angle - 90;
                if (tempAngle > 0 && tempAngle <= 22.5) {
                    sendOrder("X4");
                    updateDirection(SingleHandDirecgtionBottom);
                } else if (tempAngle > 22.5 && tempAngle <= 33.75) {
                    sendOrder("X4");
                    updateDirection(SingleHandDirecgtionBottom);
                } else if (tempAngle > 33.75 && tempAngle <= 45) {
                    sendOrder("XP");
                    updateDirection(SingleHandDirecgtionBottomLeft);
                } else if (tempAngle > 45 && tempAngle <= 56.25) {
                    sendOrder("XP");
                    updateDirection(SingleHandDirecgtionBottomLeft);
                } else if (tempAngle > 56.25 && tempAngle <= 67.5) {
                    sendOrder("X2");
                    updateDirection(SingleHandDirecgtionLeft);
                } else if (tempAngle > 67.5 && tempAngle < 90) {
                    sendOrder("X2");
                    updateDirection(SingleHandDirecgtionLeft);
                }

            } else if (currentX > centerX && currentY > centerY) {
                // Down-right: angle 0 to 90 gives tempAngle -90 (right) to 0 (down); X4, then XT
                // (bottom-right) past -33.75, then X3 past -56.25.
                float tempAngle = angle - 90;

                if (tempAngle < 0 && tempAngle >= -22.5) {
                    sendOrder("X4");
                    updateDirection(SingleHandDirecgtionBottom);
                } else if (tempAngle < -22.5 && tempAngle >= -33.75) {
                    sendOrder("X4");
                    updateDirection(SingleHandDirecgtionBottom);
                } else if (tempAngle < -33.75 && tempAngle >= -45) {
                    sendOrder("XT");
                    updateDirection(SingleHandDirecgtionBottomRight);
                } else if (tempAngle < -45 && tempAngle >= -56.25) {
                    sendOrder("XT");
                    updateDirection(SingleHandDirecgtionBottomRight);
                } else if (tempAngle < -56.25 && tempAngle >= -67.5) {
                    sendOrder("X3");
                    updateDirection(SingleHandDirecgtionRight);
                } else if (tempAngle < -67.5 && tempAngle > -90) {
                    sendOrder("X3");
                    updateDirection(SingleHandDirecgtionRight);
                }

            } else if (currentX == centerX && currentY > centerY) {
                // Points exactly on an axis fail every quadrant test above, so they map straight
                // to the axis order.
                sendOrder("X4");
                updateDirection(SingleHandDirecgtionBottom);
            } else if (currentX == centerX && currentY < centerY) {
                sendOrder("X1");
                updateDirection(SingleHandDirecgtionTop);
            } else if (currentY == centerY && currentX > centerX) {
                sendOrder("X3");
                updateDirection(SingleHandDirecgtionRight);
            } else if (currentY == centerY && currentX < centerX) {
                sendOrder("X2");
                updateDirection(SingleHandDirecgtionLeft);
            } else {
                // Reached only when the point equals the centre exactly.
                sendOrder(ORDER_MIDDLE);
                updateDirection(SingleHandDirecgtionMiddle);
            }

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The reset happens even without a listener, but the stop order, touchEnd, Middle
            // direction and the 500 angle go out only when one is set.
            showIndex = -1;
            currentX = 0;
            currentY = 0;
            isInTouch = false;
            if (robotControlPanelListener != null) {
                sendOrder(ORDER_MIDDLE);
                robotControlPanelListener.touchEnd();
                updateDirection(SingleHandDirecgtionMiddle);
                handleTouchAngle(0, true);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Same reset as cancel, so a lifted finger returns the knob to the centre on the next
            // frame.
            showIndex = -1;
            currentX = 0;
            currentY = 0;
            isInTouch = false;
            if (robotControlPanelListener != null) {
                sendOrder(ORDER_MIDDLE);
                robotControlPanelListener.touchEnd();
                updateDirection(SingleHandDirecgtionMiddle);
                handleTouchAngle(0, true);
            }

        }

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void sendOrder(String order) {
        // Drops an order equal to the previous one, so a finger held in one sector gives a single
        // call; lastOrder only advances when a listener received the order.
        if (!order.equals(lastOrder) && robotControlPanelListener != null) {
            robotControlPanelListener.sendOrder(order);
            lastOrder = order;
        }
    }

    //求这个点距离原点的长度
    private float distanceForBeginX(float beginX, float beginY, float x, float y) {
        return (float) Math.sqrt((x - beginX) * (x - beginX) + (y - beginY) * (y - beginY));
    }

    //求这个点和原点的角度（和正x轴的夹角）
    private float angleForBeginX(float beginX, float beginY, float x, float y) {
        // Degrees from -180 to 180; in screen coordinates 0 is right, -90 up and 90 down.
        return radiansToDegrees((float) Math.atan2(y - beginY, x - beginX));
    }

    //根据角度求这个圆上的点的x坐标
    private float countXForBeginX(float beginX, float beginY, float x, float y, float radius, float angle) {
        // The magnitude comes from the angle and the side from the raw point against the centre,
        // so the clamped point stays in the touch's quadrant.
        float resultX = (float) Math.abs(radius * Math.cos(angle * PI / 180));
        resultX = x > beginX ? beginX + resultX : beginX - resultX;
        return resultX;
    }

    //根据角度求这个圆上的点的y坐标
    private float countYForBeginX(float beginX, float beginY, float x, float y, float radius, float angle) {
        // x is not used here, so the caller passing the already clamped x does not change the
        // result.
        float resultY = (float) Math.abs(radius * Math.sin(angle * PI / 180));
        resultY = y > beginY ? beginY + resultY : beginY - resultY;
        return resultY;
    }

    private void updateDirection(int direction) {
        // Middle is reported even when repeated, so every release reaches currentDirection; other
        // directions only when they change.
        if (mCurrentDirection != direction || direction == SingleHandDirecgtionMiddle) {
            mCurrentDirection = direction;
            if (robotControlPanelListener != null) {
                robotControlPanelListener.currentDirection(direction);
            }
        }
    }

    private void handleTouchAngle(float angle, boolean isUp) {

        //换算角度  根据正北方向为0度
        float handleAngle;
        // Converts the screen angle to degrees counterclockwise from up: up (-90) becomes 0, left
        // (180) 90, down (90) 180, right (0) 270; the first branch covers the up-left quarter so
        // results stay within 0 to 360.
        if (angle <= -90 && angle >= -180) {
            handleAngle = -90 - angle;
        } else {
            handleAngle = 270 - angle;
        }

        //抬起时复位
        if (isUp) {
            // 500 lies outside the 0 to 360 headings and is what onCurrentAngle receives on
            // release.
            handleAngle = 500;
        }


        if (robotControlPanelListener != null) {
            // Truncated to whole degrees and reported only on change; without a listener
            // mCurrentAngel is not updated either.
            if ((int)handleAngle != mCurrentAngel){
                robotControlPanelListener.onCurrentAngle((int)handleAngle);
                mCurrentAngel = (int)handleAngle;
                Log.d("yws", " 夹角 " + angle + "  换算角度:" + mCurrentAngel);
            }
        }
    }

    private float radiansToDegrees(float rad) {
        return rad * 180 / PI;
    }


    /**
     * Redraw loop for one surface lifetime; isRun is volatile so the stop set in surfaceDestroyed
     * is seen by the loop.
     */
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
                // Drawing and the 50 ms sleep both run under the holder's lock, giving at most
                // about 20 frames per second.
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
                // Clears to full transparency first, so hiding the panel or moving the knob leaves
                // nothing of the previous frame.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                if (isShow) {
                    // Centred on the actual view size from getWidth and getHeight, while touch
                    // math uses centerX/centerY from the configured size.
                    float startX = (getWidth() - bgWidth) / 2;
                    float startY = (getHeight() - bgHeigh) / 2;
                    canvas.drawBitmap(bgBitmap, null, new RectF(startX, startY, startX + bgWidth, startY + bgHeigh), paint);
                    if (showIndex < 0) {
                        startX = (getWidth() - centerBgWidth) / 2;
                        startY = (getHeight() - centerBgHeight) / 2;
                        canvas.drawBitmap(middleBitmap, null, new RectF(startX, startY, startX + centerBgWidth, startY + centerBgHeight), paint);
                    } else {
                        // The knob square is centred on the last touch point; both offsets use
                        // centerBgWidth because the knob is square.
                        startX = currentX - centerBgWidth / 2;
                        startY = currentY - centerBgWidth / 2;
                        canvas.drawBitmap(controlBitmap, null, new RectF(startX, startY, startX + centerBgWidth, startY + centerBgHeight), paint);
                    }
                }
            } catch (Exception e) {
                // Any drawing failure, including a null canvas from lockCanvas, is only logged and
                // the loop keeps running.
                e.printStackTrace();
            } finally {
                try {
                    // Only a canvas that was actually locked is unlocked; posting it shows the
                    // frame.
                    if (canvas != null)
                        holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Called from onTouchEvent: sendOrder gets the deduplicated order strings, touchBegin a press
     * inside the circle, touchEnd each up or cancel, currentDirection the direction codes, and
     * onCurrentAngle the 0 to 360 heading or 500 on release.
     */
    public interface RobotControlPanelListener {
        void sendOrder(String order);

        void touchBegin();

        void touchEnd();

        void currentDirection(int direction);

        void onCurrentAngle(int angle);
    }
}
