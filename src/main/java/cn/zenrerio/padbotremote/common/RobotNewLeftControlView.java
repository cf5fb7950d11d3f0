/*
 * A circular on-screen joystick drawn on a SurfaceView that turns touches into a knob position and
 * into direction strings for a listener. onTouchEvent writes currentX, currentY and showIndex on
 * the UI thread. A DrawThread, started in surfaceCreated and stopped in surfaceDestroyed, redraws
 * the background and knob from those fields about every 50 ms. sendOrder passes on only a string
 * that differs from the last one sent, so repeated moves within one sector give a single callback.
 * An accepted press calls touchBegin, and a release or cancel sends "0" and then calls touchEnd.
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
 * 新摇杆控制面板
 */
public class RobotNewLeftControlView extends SurfaceView implements
        SurfaceHolder.Callback {

    private final static String TAG = "RobotNewLeftControlView";
    private Paint paint;
    // 画布大小
    private float viewWidth, viewHeight;
    // 按钮半径
    private float RADIUS;
    // 中心点位置
    private float centerX;
    private float centerY;
    // 画布背景位置
    private Bitmap padBgBitmap;
    private float padBgWidth;
    private float padBgHeight;
    // 点击中心点图片
    private Bitmap middleBitmap;
    private float centerBgWidth;
    private float centerBgHeight;
    // 边框图片
    private Bitmap borderBitmap;
    private float borderBgWidth;
    private float borderBgHeight;
    // 判断点击位置是否位于中心v区内
    private float xValue = 20;
    private float yValue = 20;

    private float currentX;
    private float currentY;
    private DrawThread drawThread;

    private boolean isShow = true;              //是否显示;

    /**
     * Starts as null, so the first order sendOrder receives is always forwarded when a listener is
     * set.
     */
    private String lastOrder;                   //上次命令
    public static final String ORDER_MIDDLE = "0";  //中间命令

    private boolean isInTouch;      //是否处于点击中;
    private RobotLeftControlPanelListener robotLeftControlPanelListener;        //回调接口

    public interface RobotLeftControlPanelListener{
        void touchBegin();                  //点击开始
        void touchEnd();                    //点击结束
        void sendOrder(String directive);   //发送命令
    }

    private SurfaceHolder holder;
    private static final float PI = 3.1415925f;

    /**
     * Cleared when a press starts outside RADIUS, so the whole gesture's moves are ignored until
     * the next ACTION_DOWN.
     */
    private boolean isRespond = true;

    public RobotNewLeftControlView(Context context) {
        super(context);
        viewWidth = UnitConversion.dip2px(context, 200);
        viewHeight = UnitConversion.dip2px(context, 200);
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        initView();
    }

    public RobotNewLeftControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PCRobotControlPanelView);
        // Attribute index 1 is read as the width and index 0 as the height, each defaulting to 200
        // dp.
        viewWidth = a.getDimension(1, UnitConversion.dip2px(context, 200));
        viewHeight = a.getDimension(0, UnitConversion.dip2px(context, 200));
        a.recycle();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        initView();
    }

    public RobotNewLeftControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RobotNewRightControlView, defStyle, 0);
        viewWidth = a.getDimension(1, UnitConversion.dip2px(context, 200));
        viewHeight = a.getDimension(0, UnitConversion.dip2px(context, 200));
        a.recycle();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        initView();
    }

    public void setRobotLeftControlPanelListener(RobotLeftControlPanelListener robotLeftControlPanelListener) {
        this.robotLeftControlPanelListener = robotLeftControlPanelListener;
    }

    public boolean getIsInTouch(){
        return isInTouch;
    }

    public void show(){
        isShow = true;
    }

    public void hide(){
        isShow = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The incoming measure specs are overridden, so the view is always measured at viewWidth
        // by viewHeight. This keeps centerX and centerY at the drawn centre.
        setMeasuredDimension((int) viewWidth, (int) viewHeight);

    }

    private void initView() {
        //保持屏幕常亮
        setKeepScreenOn(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        holder = getHolder();
        holder.addCallback(this);

        paint = new Paint();
        paint.setAntiAlias(true);

        padBgBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.robot_control_panel_bg);
        middleBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.robot_control_panel_center);
        // 控制面板背景画布大小
        padBgWidth = (int) (viewWidth * 0.85);
        // The pad is 85% of the view width and the knob 30% of the pad. For a 400 px view: pad
        // 340, knob 102, and RADIUS = 170 minus 10 dp (150 if 10 dp is 20 px).
        padBgHeight = padBgWidth;
        // 圆点大小
        centerBgWidth = (int) (padBgWidth * 0.3);
        centerBgHeight = centerBgWidth;
        // 计算按钮移动半径
        RADIUS = padBgWidth / 2 - UnitConversion.dip2px(getContext(), 10);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is created each time the surface is created, because a finished Thread
        // cannot be restarted.
        drawThread = new DrawThread(holder);
        drawThread.isRun = true;
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Joining makes sure the thread has stopped locking the canvas before the surface is
        // released. An interrupt is re-flagged rather than swallowed.
        drawThread.isRun = false;
        try {
            drawThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * -1 draws the knob at the centre; 1 draws it at currentX/currentY. It is read by DrawThread.
     */
    private int showIndex = -1;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isInTouch = true;
            isRespond = true;
            float downX = event.getX();
            float downY = event.getY();
            float distance = distanceForBeginX(centerX, centerY, downX, downY);
            float angle = angleForBeginX(centerX, centerY, downX, downY);
            // A press outside the movable circle is consumed without calling touchBegin. ACTION_UP
            // still sends "0" and calls touchEnd.
            if (distance > RADIUS) {
                isRespond = false;
                return true;
            }
            // showIndex stays -1 here, so the knob is drawn at the centre until the first
            // ACTION_MOVE.
            currentX = downX;
            currentY = downY;
            if (robotLeftControlPanelListener!=null){
                robotLeftControlPanelListener.touchBegin();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE){
            if(isRespond){
                float downX = event.getX();
                float downY = event.getY();
                // A touch inside the ±20 px square around the centre puts the knob back at the
                // centre and stops the robot.
                if(downX<centerX+xValue&&downX>centerX-xValue&&downY<centerY+yValue&&downY>centerY-yValue){
                    showIndex = -1;
                    sendOrder("0");
                }else {
                    float distance = distanceForBeginX(centerX, centerY, downX, downY);
                    float angle = angleForBeginX(centerX, centerY, downX, downY);
                    // The point is projected onto the circle along the same angle. With centre
                    // (200,200), RADIUS 150 and a touch at (500,200), angle 0 gives (350,200).
                    if(distance>RADIUS){
                        downX = countXForBeginX(centerX, centerY, downX, downY, RADIUS, angle);
                        downY = countYForBeginX(centerX, centerY, downX, downY, RADIUS, angle);
                    }
                    showIndex = 1;
                    currentX = downX;
                    currentY = downY;
                    // 未拖出足够距离时不发送命令
                    if(distance<(RADIUS/6f*4f)){

                        // With RADIUS 150, drags under 100 px move the knob but send nothing, so
                        // the last order stays in effect.
                        return true;
                    }
                    // atan2 on screen coordinates (y grows downward) gives -180 to 180. This maps
                    // it to 0 to 360 counter-clockwise from the right as seen on screen. Straight
                    // up gives -90, so a is 90; straight down gives 90, so a is 270; directly
                    // right gives 0, so a is 360.
                    float a = 0;
                    if(angle<0){
                        a = 0-angle;
                    }else {
                        a = 180+(180-angle);
                    }

                    Log.i("角度",a+"");

                    // Eight sectors: 60° wide on the axes and 30° on the diagonals. For example, a
                    // is 90 gives "X1", 180 gives "X2", 45 gives "XL", and 360 falls in the first
                    // range.
                    if((a>=0&&a<30)||(a>=330&&a<=360)){
                        sendOrder("X3");
                    }else if(a>=30&&a<60){
                        sendOrder("XL");
                    }else if(a>=60&&a<120){
                        sendOrder("X1");
                    }else if(a>=120&&a<150){
                        sendOrder("XH");
                    }else if(a>=150&&a<210){
                        sendOrder("X2");
                    }else if(a>=210&&a<240){
                        sendOrder("XP");
                    }else if(a>=240&&a<300){
                        sendOrder("X4");
                    }else if(a>=300&&a<330){
                        sendOrder("XT");
                    }else{
                        sendOrder("0");
                    }

                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Handled like ACTION_UP. Zeroing currentX/currentY matters less than showIndex, which
            // puts the knob back at the centre.
            showIndex=-1;
            currentX = 0;
            currentY = 0;
            isInTouch = false;
            if (robotLeftControlPanelListener!=null){
                sendOrder("0");
                robotLeftControlPanelListener.touchEnd();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            showIndex=-1;
            currentX = 0;
            currentY = 0;
            isInTouch = false;
            if (robotLeftControlPanelListener!=null){
                sendOrder("0");
                robotLeftControlPanelListener.touchEnd();
            }
        }
        return true;
    }

    public void sendOrder(String order){
        // Deduplication relies on lastOrder, which is updated only when a listener exists. Without
        // one, nothing is recorded, so every order is retried once a listener is set.
        if(!order.equals(lastOrder)){
            if (robotLeftControlPanelListener!=null){
                robotLeftControlPanelListener.sendOrder(order);
                lastOrder = order;
            }
        }
    }

    private float distanceForBeginX(float beginX, float beginY, float endX, float endY) {
        // Euclidean distance between the two points, used against RADIUS both for accepting a
        // press and for clamping.
        return (float) Math.sqrt((endX - beginX) * (endX - beginX) + (endY - beginY) * (endY - beginY));
    }

    private float angleForBeginX(float beginX, float beginY, float endX, float endY) {
        //atan2避免了斜率不存在
        return radiansToDegrees((float) Math.atan2(endY - beginY, endX - beginX));
    }
    /**
     * 获取限制在半径为radius的圆周上的点的坐标
     */
    private float countXForBeginX(float beginX, float beginY, float endX, float endY, float radius, float angle) {
        // The cosine gives the offset's size. The side comes from comparing endX with beginX, so
        // the sign of the angle is not relied on.
        float x = (float) Math.abs(radius * Math.cos(angle * PI / 180));
        return endX > beginX ? beginX+x : beginX - x;
    }

    private float countYForBeginX(float beginX, float beginY, float endX, float endY, float radius, float angle) {
        // The same method as for X, using the sine and comparing endY with beginY.
        float y = (float) Math.abs(radius * Math.sin(angle * PI / 180));
        return endY > beginY ? beginY+y : beginY - y;
    }

    private float radiansToDegrees(float angle) {
        // Uses the class's own PI constant, the same one the cos/sin conversions in
        // countXForBeginX and countYForBeginX divide by.
        return 180.0f * angle / PI;
    }


    private class DrawThread extends Thread {
        private SurfaceHolder holder;

        public volatile boolean isRun;//线程控制开关变量

        public DrawThread(SurfaceHolder holder) {
            this.holder = holder;
            isRun = false;//设置线程的开关
        }

        @Override
        public void run() {
            while (isRun) {
                // Drawing and the 50 ms sleep both happen while holding the holder's monitor. The
                // loop checks isRun only between frames.
                synchronized (holder) {
                    try {
                        draw();
                        sleep(50);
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
                // Clearing to transparent with CLEAR removes the previous frame. When isShow is
                // false, only this clear runs, so the pad disappears.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (isShow) {
                    // 绘制控制面板背景
                    float paddingLeft = (getWidth() - padBgWidth) / 2;
                    float paddingTop = (getHeight() - padBgWidth) / 2;
                    canvas.drawBitmap(padBgBitmap, null, new RectF(paddingLeft, paddingTop, paddingLeft + padBgWidth, paddingTop + padBgWidth), paint);
                    // 绘制中心点
                    if (showIndex<0) {
                        paddingLeft = (getWidth() - centerBgWidth) / 2;
                        paddingTop = (getHeight() - centerBgHeight) / 2;
                        canvas.drawBitmap(middleBitmap, null, new RectF(paddingLeft, paddingTop, paddingLeft + centerBgWidth, paddingTop + centerBgHeight), paint);

                    } else {
                        // The knob is centred on the touch point, which onTouchEvent has already
                        // clamped to RADIUS.
                        paddingLeft = currentX-centerBgWidth/2;
                        paddingTop = currentY-centerBgWidth/2;
                        canvas.drawBitmap(middleBitmap, null, new RectF(paddingLeft, paddingTop, paddingLeft + centerBgWidth, paddingTop + centerBgHeight), paint);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The canvas is posted only if the lock succeeded. A null canvas from
                    // lockCanvas fails at drawColor and is caught above.
                    if (canvas != null)
                        holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
