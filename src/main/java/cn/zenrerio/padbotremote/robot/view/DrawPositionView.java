/*
 * Draws a robot's grid map overlay on a SurfaceView: the robot's current cell as a centred icon, a
 * chosen destination as a pin, and a path as connected red line segments. All positions are grid
 * cells converted to pixels at cell pixels per grid unit. A background DrawThread wakes every 60ms
 * and repaints only when its isDraw flag is set, and the setters for position, path and target set
 * that flag after changing the shared arrays. The map is a gridWidth by gridHeight rectangle
 * centred in the view, with grid y counted upward from its bottom edge. Touches are saved on
 * ACTION_DOWN and turned into grid cells by touchToNavigate, which reports them to a listener.
 */
package cn.zenrerio.padbotremote.robot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.padbotlib.photo.util.ImageUtils;
import cn.zenrerio.padbotremote.R;

/**
 * 地图、定位
 */
public class DrawPositionView extends SurfaceView implements SurfaceHolder.Callback{

	private static final String TAG = "MapView_test";
	
	private int viewWidth;//控件宽
	private int viewHeight;//控件高
	/**
	 * Map size in grid cells; together with cell it fixes the map's pixel rectangle.
	 */
	private int gridWidth;//格子宽  单位：单元格
	private int gridHeight;//格子高  单位：单元格
	private SurfaceHolder holder;
	private DrawThread drawThread;
	private float touchX;
	private float touchY;
	/**
	 * NAVIGATE also stores the touched cell as the destination; REPOSITION only reports it.
	 */
	private ClickMode clickMode = ClickMode.NAVIGATE;
	
	/**
	 * Index 0 is grid x and index 1 is grid y, counted from the map's bottom edge. The same layout
	 * holds for the target and for each row of pathGridData.
	 */
	private int[] positionGridData;//定位数据  单位：格子
	private int[] targetPositionGridData;//目标数据  单位：格子
	private int[][] pathGridData;//路径数据  单位：格子
	
	private float cell;//单元格长度  像素
	/**
	 * Left edge and bottom edge of the map in view pixels, recomputed on every frame in
	 * onDrawCanvas.
	 */
	private float drawStartX;//地图起始坐标x  像素
	private float drawStartY;//地图起始坐标y  像素
	
	private float lastX;//路径绘制起点x
	private float lastY;//路径绘制起点y
	
	private Paint defaultPaint;//默认画笔
	private Paint pathPaint;//路径画笔
	private Paint gridPaint;//网格画笔
	
	private IDrawPositionViewListener drawPositionViewListener;
	
	private Bitmap positionBitmap;//位置图片，进行缩放
	private Bitmap destinationBitmap;//导航点标记图片
	private int tPositionBitmapW;//定位标志缩放后的宽度
	private int tPositionBitmapH;//定位标志缩放后的高度
	private int tDestinationBitmapW;//目的地标志缩放后的宽度
	private int tDestinationBitmapH;//目的地标志缩放后的高度
	
	public void setClickMode(ClickMode clickMode) {
		this.clickMode = clickMode;
	}
	
	public DrawPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public DrawPositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DrawPositionView(Context context) {
		super(context);
		init();
	} 
	
	/**
	 * 初始化
	 */
	public void init(){
		holder = getHolder();
		holder.addCallback(this);
		// Starts at one grid cell per dp until setDrawParamter replaces it.
		cell = UnitConversion.dip2px(getContext(), 1);//单元格设置为1dp
		//定位标志图片
		positionBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_navigation_position_no_direction);
		//目标标志图片
		destinationBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_navigation_destination);
		int positionBitmapW = positionBitmap.getWidth();
		int positionBitmapH = positionBitmap.getHeight();
		int destinationBitmapW = destinationBitmap.getWidth();
		int destinationBitmapH = destinationBitmap.getHeight();
		
		// The position icon is scaled to 20dp tall and keeps its aspect ratio. For example, a
		// 40x60 px image with 20dp = 40px gives tH 40, tW (int)(40/60*40) = 26 and a ratio of
		// 0.667.
		tPositionBitmapH = UnitConversion.dip2px(getContext(), 20);//缩放后的高度
		tPositionBitmapW = (int) (1.0f*positionBitmapW/positionBitmapH*tPositionBitmapH);//缩放后的宽度
		float scaleRatio = 1.0f * tPositionBitmapH / positionBitmapH;
		positionBitmap = ImageUtils.getScaleBitmap(positionBitmap, scaleRatio);
		
		// The destination icon is fixed by width instead: 20dp wide, with its height following the
		// aspect ratio.
		tDestinationBitmapW = UnitConversion.dip2px(getContext(), 20);
		tDestinationBitmapH = (int)(1.0f*destinationBitmapH/destinationBitmapW*(tDestinationBitmapW));
		scaleRatio = 1.0f * tDestinationBitmapW / destinationBitmapW;
		destinationBitmap = ImageUtils.getScaleBitmap(destinationBitmap, scaleRatio);
		
		defaultPaint = new Paint();//默认
		defaultPaint.setColor(Color.rgb(120, 120, 120));
		pathPaint = new Paint();//路径
		pathPaint.setColor(Color.RED);
		gridPaint = new Paint();//网格
		gridPaint.setColor(Color.BLUE);
	}
	
	//************  生命周期   **********
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The thread is created per surface and stopped in surfaceDestroyed, so drawThread stays
		// null until the first surfaceCreated. Setting isDraw to true forces one paint at start.
		drawThread = new DrawThread(this.holder);
        drawThread.isRun = true;
        drawThread.isDraw = true;
        drawThread.start();
        
        //创建时先锁定并提交一次画布
        Canvas c = this.holder.lockCanvas(); 
        this.holder.unlockCanvasAndPost(c); 
        
        this.holder.lockCanvas (new Rect(0, 0, 0, 0)); 
        this.holder.unlockCanvasAndPost(c); 
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Waits for the loop to end after the current pass, which is at most one more draw and a 60ms sleep.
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
        	// Only the press position is kept. touchToNavigate reads it later, so it acts on the
        	// most recent ACTION_DOWN.
        	touchX = (int)event.getX();
        	touchY = (int)event.getY();
        }
		return super.onTouchEvent(event);
	}
	
	/**
	 * 点击后在地图上显示导航地点
	 */
	public void touchToNavigate(){
		// getGridCoord returns null for touches outside the map rectangle, and then nothing is
		// stored or reported.
		int[] gridCoor = getGridCoord(touchX, touchY);
		if(drawPositionViewListener != null && gridCoor != null){
			if(clickMode == ClickMode.NAVIGATE){
				if(targetPositionGridData == null){
					targetPositionGridData = new int[2];
				}
				targetPositionGridData[0] = gridCoor[0];
				targetPositionGridData[1] = gridCoor[1];
			}
			// The listener runs on the caller's thread before the redraw is requested.
			drawPositionViewListener.onTouch(gridCoor, clickMode);
			if(drawThread != null)
				drawThread.isDraw = true;//重绘
		}
	}
	
	/**
	 * 防止cell=0
	 */
	private void setCell(){
		// Keeps the divisions by cell in getGridCoord from dividing by a zero passed to
		// setDrawParamter.
		if(cell == 0){
			cell = 1;
		}
	}
	
	/**
	 * 设置画图参数
	 */
	public void setDrawParamter(float cell){
		// Pixel length of one grid cell. It takes effect on the next frame, when drawStartX and
		// drawStartY are recomputed.
		this.cell = cell;
	}
	
	/**
	 * 画图
	 */
	protected void onDrawCanvas(Canvas canvas) {
		viewWidth = getWidth();
		viewHeight = getHeight();
		setCell();
		//获取地图长宽的起点
		drawStartX = viewWidth/2 - (gridWidth/2)*cell;
		drawStartY = viewHeight/2 + (gridHeight/2)*cell;
		//清除当前界面
		canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		lastX = drawStartX;
		lastY = drawStartY;
		//绘制小车定位点
		drawPosition(canvas);
		//绘制轨迹
		drawPath(canvas);
	}
	
	/**
	 * 画出小车的位置和目标位置
	 */
	private void drawPosition(Canvas canvas){
		float[] screenCoor;
		if(canvas == null)
			return;
		//画小车位置
		if(positionGridData != null && positionGridData.length >= 2){
			screenCoor = this.getScreenCoord(positionGridData[0], positionGridData[1]);
			// The position icon is centred on its cell.
			if(screenCoor != null && screenCoor.length >= 2)
				canvas.drawBitmap(positionBitmap, screenCoor[0] - tPositionBitmapW/2, 
						screenCoor[1] - tPositionBitmapH/2, defaultPaint);
		}
		//画目标位置
		if(targetPositionGridData != null && targetPositionGridData.length >= 2){
			screenCoor = this.getScreenCoord(targetPositionGridData[0], targetPositionGridData[1]);
			// Subtracting the full height puts the destination icon's bottom centre on the cell,
			// like a pin tip.
			canvas.drawBitmap(destinationBitmap, screenCoor[0]-tDestinationBitmapW/2, 
					screenCoor[1]-tDestinationBitmapH, defaultPaint);
		}
	}
	
	/**
	 * 画出小车轨迹线
	 */
	private void drawPath(Canvas canvas){
		if(canvas == null)
			return;
		if(pathGridData != null && pathGridData.length > 0){
			float[][] screenCoor = getScreenCoord(pathGridData);
			// drawLines takes four floats per segment, so n points give n-1 segments. A single
			// point gives an empty array and draws nothing.
			float[] pointsArray = new float[(screenCoor.length-1)*4];
			int j = 0;
			int arrayLen = pointsArray.length, screenCoorLen = screenCoor.length;
			// Trace for three points: i=0 fills [0] and [1], i=1 fills [2..5] with point 1 twice,
			// and i=2 fills [6] and [7], giving segments 0-1 and 1-2.
			for(int i = 0; i< screenCoorLen && j < arrayLen; i++){
				if(i == 0){
					// Leaves j on the last slot written, which is why the other branches
					// pre-increment.
					pointsArray[j++] = screenCoor[i][0]; pointsArray[j] = screenCoor[i][1];
				}else if(i == screenCoorLen - 1){
					pointsArray[++j] = screenCoor[i][0]; 	pointsArray[++j] = screenCoor[i][1];
				}else{//中间点同时作为上一段终点和下一段起点
					pointsArray[++j] = screenCoor[i][0]; 	pointsArray[++j] = screenCoor[i][1];
					pointsArray[++j] = screenCoor[i][0]; 	pointsArray[++j] = screenCoor[i][1];
				}
			}
			canvas.drawLines(pointsArray, pathPaint);
		}
	}
	
	/**
	 * 获取在地图坐标系下的坐标（单位：单元格）
	 */
	public int[] getGridCoord(float x, float y){
		setCell();
		if(x < drawStartX || x > drawStartX + gridWidth*cell 
				|| y < drawStartY - gridHeight*cell || y > drawStartY)
			return null;
		// Inverse of getScreenCoord. With the numbers from onDrawCanvas, a touch at (120, 220)
		// gives gridX (120-100)/2 = 10 and gridY (80 - 220 + 150)/2 = 5.
		int gridX = (int)((x-drawStartX)/cell);
		int gridY = (int)((gridHeight*cell/2 - y + viewHeight/2)/cell);//从底部开始数
		return new int[]{gridX, gridY};
	}
	
	/**
	 * 获取屏幕坐标坐标
	 */
	public float[] getScreenCoord(int gridX, int gridY){
		float[] screenCoor = new float[2];
		setCell();
		screenCoor[0] = drawStartX + gridX*cell;
		// With those numbers, grid (10, 5) maps to x = 100 + 10*2 = 120 and y = 80 + 150 - 5*2 =
		// 220.
		screenCoor[1] = gridHeight*cell/2+viewHeight/2 - gridY*cell;//从底部开始数
		float drawEndX = drawStartX + gridWidth*cell;
		float drawEndY = drawStartY - gridHeight*cell;
		
		// Cells outside the map are pinned to its nearest edge rather than rejected, so marker
		// anchor points stay within the map rectangle.
		if(		screenCoor[0] < drawStartX)
			screenCoor[0] = drawStartX;
		else if(screenCoor[0] > drawEndX)
			screenCoor[0] = drawEndX;
		
		if(		screenCoor[1] < drawEndY)
			screenCoor[1] = drawEndY;
		else if(screenCoor[1] > drawStartY)
			screenCoor[1] = drawStartY;
		
		return screenCoor;	
	}

	/**
	 * 获取屏幕坐标坐标
	 */
	public float[][] getScreenCoord(int[][] gridCoord){
		// Same conversion and edge clamping as the two-argument version, applied to each row.
		// Returns null for a null or empty array.
		if(gridCoord != null && gridCoord.length >= 1){
			setCell();
			float[][] screenCoor = new float[gridCoord.length][2];
			float drawEndX = drawStartX + gridWidth*cell;
			float drawEndY = drawStartY - gridHeight*cell;
			for(int i = 0; i < screenCoor.length; i++){
				screenCoor[i][0] = drawStartX + gridCoord[i][0]*cell;
				screenCoor[i][1] = gridHeight*cell/2+viewHeight/2 - gridCoord[i][1]*cell;
				if(screenCoor[i][0] < drawStartX)
					screenCoor[i][0] = drawStartX;
				else if(screenCoor[i][0] > drawEndX)
					screenCoor[i][0] = drawEndX;
				
				if(screenCoor[i][1] < drawEndY)
					screenCoor[i][1] = drawEndY;
				else if(screenCoor[i][1] > drawStartY)
					screenCoor[i][1] = drawStartY;
			}
			return screenCoor;		
		}
		return null;
	}
	
	/**
	 * 更新网格定位数据
	 */
	public void setPositionData(int[] positionGridData){
		
		// A null or empty array clears the position without setting isDraw, so the old icon stays
		// until some other change requests a redraw.
		if(positionGridData == null || positionGridData.length <= 0){
			this.positionGridData = null;
		}else {
			this.positionGridData = positionGridData;
			if(drawThread != null)
				drawThread.isDraw = true;
		}
	}
	
	/**
	 * 重置位置
	 */
	public void redrawPosition(){
		// Needs drawThread, which exists only after surfaceCreated.
		this.drawThread.isDraw=true;
	}
	
	/**
	 * 更新网格路径数据
	 */
	public void setPathData(int[][] pathGridData){
		if(pathGridData == null || pathGridData.length <= 0){
			this.pathGridData = null;
		}else {
			this.pathGridData = pathGridData;
			if(drawThread != null)
				drawThread.isDraw = true;
		}
	}
	
	/**
	 * 清除目标位置和路径数据
	 */
	public void clearTargetPositionAndPath(){
		// Only the target and path are cleared; the robot position is kept.
		targetPositionGridData = null;
		pathGridData = null;
		if(drawThread != null)
			drawThread.isDraw = true;
	}
	
	public void setDrawPositionViewListener(
			IDrawPositionViewListener drawPositionViewListener) {
		this.drawPositionViewListener = drawPositionViewListener;
	}
	
	/**
	 * 定时重绘线程
	 */
	private class DrawThread extends Thread{	
		
		private SurfaceHolder holder;
		/**
		 * Both flags are volatile because the UI thread writes them while DrawThread reads them.
		 */
		public volatile boolean isRun;
		public volatile boolean isDraw;
		public DrawThread(SurfaceHolder holder){
			this.holder = holder;
			isRun = false;
		}
		
		@Override
        public void run() {//间隔时间重绘
	        while(isRun){
	        	// The lock also covers the 60ms sleep, so other code synchronizing on the holder
	        	// can wait up to one full pass.
	        	synchronized (holder){
	        		try{
		                draw();
		                sleep(60);//间隔时间重绘
	        		} catch (InterruptedException e) {
						e.printStackTrace();
					}
	        	}
	        }
        }
		
		public void draw(){//根据boolean标识重绘
        	Canvas canvas = null;
			try{
				// isDraw is cleared only after a canvas was obtained, just before drawing, so a
				// failed lock is retried on the next pass and a request made while drawing is kept.
				if(isDraw){
					canvas = holder.lockCanvas();
					//确保画布可用才进行修改
					if ((canvas != null) && isDraw){
						isDraw = false;
						onDrawCanvas(canvas);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			finally{
				try {
					if(canvas != null)
						holder.unlockCanvasAndPost(canvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 导航、重定位模式
	 *
	 */
	public enum ClickMode{
		/**
		 * Decides in touchToNavigate whether the touched cell becomes the destination.
		 */
		NAVIGATE, REPOSITION;
	}
	
	public interface IDrawPositionViewListener{
		/**
		 * 点击DrawPositionView后的回调函数
		 * @param gridCoord 在地图上的坐标
		 * @param clickMode	点击模式
		 */
		public void onTouch(int[] gridCoord, ClickMode clickMode);
	}
	
	//------- 获取或设置属性 --------
	
	public int getGridWidth() {
		return gridWidth;
	}
	
	/**
	 * 设置地图宽度
	 * @param gridWidth
	 */
	public void setGridWidth(int gridWidth) {
		this.gridWidth = gridWidth;
		// Uses the current viewWidth, which is 0 before the first frame; onDrawCanvas recomputes
		// this value on every frame.
		drawStartX = viewWidth/2 - (gridWidth/2)*cell;
	}
	
	public int getGridHeight() {
		return gridHeight;
	}
	
	/**
	 * 设置地图高度
	 * @param gridHeight
	 */
	public void setGridHeight(int gridHeight) {
		this.gridHeight = gridHeight;
		drawStartY = viewHeight/2 + (gridHeight/2)*cell;
	} 
}
