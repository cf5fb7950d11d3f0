/*
 * Lets the user place, drag, edit and delete navigation target points on a downloaded robot map
 * image. On each resume the map is fetched through RobotService and handed to onResult. onResult
 * takes the bitmap size as the grid size, loads the saved points, fits the image into mapImageView
 * and draws one PositionView per point. Grid coordinates become on-screen positions through
 * MapUtils with the shared scale, gapX and gapY, so these must be recomputed whenever the image is
 * rescaled. Taps on the image add points and pinches zoom it; touches on a PositionView drag it or
 * open a set/delete popup, and server changes run in BaseAsyncTask subclasses that apply or roll
 * back on their result.
 */
package cn.zenrerio.padbotremote.robot;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.listener.AsyncTaskCallbackListener;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.util.MapUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.robot.view.PRNavigationStatePopup;
import cn.zenrerio.padbotremote.robot.view.PositionView;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the touch listener for every PositionView it creates, as the listener of the position
 * edit fragment, and as the callback for the map download.
 */
public class PCMapEditActivity extends PCActivity implements View.OnTouchListener, PCPositionEditFragment.PositionEditListener, AsyncTaskCallbackListener {

	private static final String TAG = "PRMapEditActivity";

	private RelativeLayout bottomLayout;
	private PopupWindow pointEditPopupWindow;
	/*地图区*/
	private RelativeLayout mapLayout;
	private ImageView mapImageView;
	private TextView noMapHintTV;
	private String mapUrl;

	private PRNavigationStatePopup statePopup;

	private String robotUsername;

	private static final int POSITION_PADDING = 0;
	/**
	 * Points loaded from RobotService plus those saved in this session; drawPositionViews rebuilds
	 * the overlay from this list. A newly tapped point joins it only in savePositionSuccessfully.
	 */
	private  List<RobotTargetPointVo> targetPointVoList;

	/**
	 * The unsaved point being placed; a new tap on the map, or pressing another point, removes it
	 * from the layout.
	 */
	public PositionView currentEditPositionView;

	/**
	 * Raw screen position at ACTION_DOWN on a point, used at ACTION_UP to tell a tap (under 5 px)
	 * from a drag.
	 */
	private int startTouchRawX;
	private int startTouchRawY;
	/**
	 * 地图的网格高宽
	 */
	private int gridWidth;
	/**
	 * Set from the bitmap's pixel size in onResult, so one grid unit is one bitmap pixel before
	 * scaling.
	 */
	private int gridHeight;
	/**
	 * 地图的放大倍数
	 */
	private float scale;
	/**
	 * 地图图片在 imageView 中的 x 和 y 偏移
	 */
	private int gapX;
	/**
	 * Both assume the scaled image is centered in the view: gap = (view size − scaled image size)
	 * / 2.
	 */
	private int gapY;

	/**
	 * 放缩后图片的长度和高度
	 */
	private int mapImageWidth;
	/**
	 * Kept equal to gridWidth × scale and gridHeight × scale once a map is shown; drag clamping
	 * and isPositionInMap read them.
	 */
	private int mapImageHeight;
	/**
	 * imageView的宽度和高度
	 */
	private int imageViewWidth;
	private int imageViewHeight;


	/**
	 * Set in onResult and displayMap according to whether a bitmap arrived.
	 */
	private boolean isHasMap;


	/**
	 * 上一次触摸的屏幕坐标
	 */
	private int lastTouchRawX;
	/**
	 * Updated after every ACTION_MOVE so each move applies only the delta since the previous
	 * event.
	 */
	private int lastTouchRawY;

	private NavigationBar navigationBar;



	private static final int WHAT_DISMISS_MESSAGE  = 11;


	/**
	 * Created on the activity's thread, so the delayed dismiss message posted by showStateShort
	 * runs dismissState on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==WHAT_DISMISS_MESSAGE){
				dismissState();
			}
		}

	};



	/* ====双指放大，单指拖动的变量====*/
	private int mode = 0;// 初始状态
	//是否已有手指抬起
	private boolean isTouchFinish = false;
	/**
	 * Gesture states for the map image: CLICK after the first finger goes down, DRAG once it moves
	 * more than 5 px, SCALE once a second finger goes down; ACTION_UP acts on the state and resets
	 * it to NONE.
	 */
	private final static  int NONE = 0;
	private final static  int CLICK = 1;
	private final static  int DRAG = 2;
	private final static  int SCALE = 3;
	/**
	 * Finger distance at ACTION_POINTER_DOWN; the pinch ratio is the current distance divided by
	 * this.
	 */
	private float startDis;
	private float startTouchX;
	private float startTouchY;
	private PointF midDis;
	private PointF startPoint = new PointF();// 用于存储拖动时的初始点

	/**
	 * matrix is the working matrix applied while pinching; currentMatrix snapshots the image
	 * matrix at gesture start so every move scales from that fixed base instead of compounding.
	 */
	private Matrix matrix = new Matrix();
	private Matrix currentMatrix = new Matrix();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_edit);

		Bundle extras = getIntent().getExtras();
		// Expects the launching intent to carry extras with robotUsername and mapUrl; getExtras()
		// returns null when there are none and this line would then throw.
		this.robotUsername = extras.getString("robotUsername");
		this.mapUrl = extras.getString("mapUrl");

		// initData must run before any callback that uses targetPointVoList, such as onResult
		// clearing it when no bitmap arrives.
		initData();

		initView();
	}

	/**
	 * Downloads the map on every resume; the result arrives in onResult, which rebuilds all point
	 * views from the list.
	 */
	protected void onResume() {
		super.onResume();
		/*地图的加载*/
		RobotService.getInstance().downloadMap(mapUrl, this);
	}

	public boolean onTouch(View v, MotionEvent event) {

		// Only PositionView instances are given this listener (in addNewPositionView and
		// drawPositionViews), so the cast holds.
		PositionView view = (PositionView) v;
		Log.d(TAG, "touch的view, view:" + view.getId() +
				", x:" + event.getX() + ", y:" + event.getY() +
				", event:" + event.getAction());

		// ACTION_DOWN：按下动作，记录按下的位置
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			//x 和 y 要按整个屏幕来计算，所以这里直接用 getRawX 和 getRawY
			startTouchRawX = (int) event.getRawX();
			startTouchRawY = (int) event.getRawY();

			lastTouchRawX = (int) event.getRawX();
			lastTouchRawY = (int) event.getRawY();

			//如果这时候当前的编辑的点上已经有值了，我们删除已有的编辑状态的点
			if(currentEditPositionView!=null && currentEditPositionView!=view){
				// Pressing a different point discards the unsaved point still being placed.
				mapLayout.removeView(currentEditPositionView);
			}
		}
		//ACTION_MOVE:移动
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			//如果移动的话，先把对应的编辑框给删除掉
			closePointEditPopupWindow();
			//偏移了多少位置
			int offsetX = (int) event.getRawX() - lastTouchRawX;
			int offsetY = (int) event.getRawY() - lastTouchRawY;
			int left = view.getLeft() + offsetX;
			int top = view.getTop() + offsetY;
			int right = view.getRight() + offsetX;
			int bottom = view.getBottom() + offsetY;
			int width = view.getWidth();
			int height = view.getHeight();

			//如果滑动到了非图片区域，那么设置值为图片的最小的左右和上下的值
			if(left+(width/2) <(imageViewWidth-mapImageWidth)/2 + POSITION_PADDING){
				// Clamps the anchor to the scaled image. Example: view 1000 px wide, image 750 px,
				// point 40 px wide: the image spans 125..875, so a center left of 125 sets left to
				// 105, putting the center at 125; the right-hand check pins the center at 875 the
				// same way.
				left = (imageViewWidth-mapImageWidth)/2 - (width/2) + POSITION_PADDING;
			}
			if(bottom <(imageViewHeight-mapImageHeight)/2 + POSITION_PADDING ){
				// The vertical checks use the bottom edge, the pin tip, and pin it to the top or
				// bottom edge of the image.
				top = (imageViewHeight-mapImageHeight)/2 - (height) + POSITION_PADDING;
			}
			if(right-(width/2) > (imageViewWidth+mapImageWidth)/2 - POSITION_PADDING){
				left = (imageViewWidth+mapImageWidth)/2 - (width/2) + POSITION_PADDING;
			}
			if(bottom > (imageViewHeight+mapImageHeight)/2 - POSITION_PADDING + POSITION_PADDING){
				top = (imageViewHeight+mapImageHeight)/2 - (height) + POSITION_PADDING;
			}

			// layout() moves the view at once but only until the next layout pass; ACTION_UP
			// writes the final place into the layout params.
			view.layout(left, top, left + width, top + height);

			//重新设置初始移动值
			lastTouchRawX = (int) event.getRawX();
			lastTouchRawY = (int) event.getRawY();
		}


		// ACTION_UP：触动离开，位置固定
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();

			int left = view.getLeft();
			int top = view.getTop();
			int width = view.getWidth();
			int height = view.getHeight();
			// right holds the horizontal center and bottom the bottom edge, together the anchor
			// point that the save converts back to grid coordinates.
			int right = left + (width /2) ;
			int bottom = top + height;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Copying the current place into the margins keeps it through later layout passes,
			// which would otherwise move the view back.
			params.setMargins(left, top, 0, 0);
			view.setLayoutParams(params);

			// A point with a server id has been saved before, so a drag of it is sent to the
			// server; a dragged unsaved point just reopens the popup at its new place.
			RobotTargetPointVo positionVo = view.getPositionVo();
			//如果点击的当前的编辑的点，那么显示编辑框
			if(Math.abs(x - startTouchRawX) < 5 && Math.abs(y - startTouchRawY) < 5 ){
				closePointEditPopupWindow();
				showPointEditPopupWindow(view,x,y);
			}
			//说明已经是保存位置信息了
			else if(StringUtils.isNotEmpty(positionVo.getId())){
				//更新服务器上面的点的坐标
				new SaveOrUpdatePointPositionAsyncTask(view,positionVo.getId(),right-gapX,bottom-gapY).executeTask();
			}
			//如果移动了之后，将之前的编辑框隐藏掉，并显示当前的编辑框
			else {
				closePointEditPopupWindow();
				showPointEditPopupWindow(view,x,y);
			}
		}
		// Consuming every event keeps the following MOVE and UP events coming to this view.
		return true;
	}

	private void initData(){
		targetPointVoList  = new ArrayList<RobotTargetPointVo>();
	}

	private void initView(){
		statePopup = new PRNavigationStatePopup(PCMapEditActivity.this);

		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setBarTitle(R.string.navigate_set_target_position);
		navigationBar.setCommonBlackBackButton();
		navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			public void OnNavigationButtonClick(int which) {
				if (which == 0) {
					// Button 0 is handled as back, closing the screen with a slide-out animation.
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		});

		bottomLayout = (RelativeLayout) findViewById(R.id.map_edit_bottom_ly);
		mapLayout = (RelativeLayout) findViewById(R.id.map_edit_map_ly);
		mapImageView = (ImageView) findViewById(R.id.map_edit_map_iv);
		noMapHintTV = (TextView) findViewById(R.id.map_edit_no_map_hint_tv);


		// A tap on the map image adds a point; a pinch rescales the image about the view center
		// and redraws the points when the last finger lifts.
		mapImageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
					mode = CLICK;
					startTouchX = event.getX();
					startTouchY = event.getY();
					startPoint.set(startTouchX, startTouchY);
					// Snapshot of the image matrix that later scaling builds on.
					currentMatrix.set(mapImageView.getImageMatrix());
				}
				/* 单指移动超过阈值为拖动，双指为缩放 */
				else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
					// 已有手指抬起则不进行该操作。
					if(!isTouchFinish){
						// Once a finger has lifted (ACTION_POINTER_UP), further moves are ignored
						// until the last finger lifts, so the remaining finger cannot change the
						// gesture.
						float x = event.getX();
						float y = event.getY();
						float moveX = x - startPoint.x;
						float moveY = y - startPoint.y;

						//滑动到一定距离才算移动，避免误点
						if (mode != SCALE) {
							//移动超过5个点距离的时候，才算移动效果
							if(Math.abs(moveX)>5 || Math.abs(moveY)>5){
								mode = DRAG;
							}
						}
						// Example: fingers 200 px apart at the second touch and 300 px apart now
						// give 1.5, applied to the snapshot, so the zoom follows total finger
						// travel.
						if (mode == SCALE) {
							float endDis = distance(event);// 结束距离
							//避免和直接点击事件冲突
							if (endDis > 10f) { // 两个手指之间的距离大于10像素
								// This local value is only the pinch ratio; the field scale is
								// updated from the image matrix at ACTION_UP.
								float scale = endDis / startDis;// 得到缩放倍数
								matrix.set(currentMatrix);
								// Scaling about the view center keeps the centered image centered,
								// which the gap formula at ACTION_UP relies on.
								matrix.postScale(scale, scale, imageViewWidth/2, imageViewHeight/2);


								mapImageView.setImageMatrix(matrix);
							}
						}
					}
				}else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					//表示结束了
					if(mode == SCALE){
						//记录下放缩的倍数，放缩结束之后再重新绘制点
						float[] f = new float[9];
						// MSCALE_X is the total x scale of the image matrix, so it includes the
						// fit scale from displayMap. Example: a grid 500 px wide in a 1000 px view
						// at scale 2 gives mapImageWidth 1000 and gapX 0.
						mapImageView.getImageMatrix().getValues(f);
						//缩放的倍数
						scale = f[Matrix.MSCALE_X];
						mapImageWidth = (int)(gridWidth*scale);
						mapImageHeight = (int)(gridHeight*scale);
						gapX = (imageViewWidth - mapImageWidth)/2;
						gapY = (imageViewHeight -mapImageHeight)/2;
						drawPositionViews();
					}
					//如果不是拖动也不是双指，那么就添加新的点
					else if (mode != DRAG){
						// View-local coordinates feed the in-map test; raw coordinates place the
						// popup.
						addNewPositionView(event.getX(),event.getY(),event.getRawX(),event.getRawY());
					}
					mode = NONE;
					isTouchFinish = false;
				}else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
					mode = SCALE;
					// Point views and the popup are removed while pinching because their places
					// come from the old scale; ACTION_UP redraws them.
					removePositionViews();
					closePointEditPopupWindow();
					startDis = distance(event);
					// A start distance of 10 px or less leaves currentMatrix as taken at
					// ACTION_DOWN.
					if (startDis > 10f) { // 两个手指之间的距离大于10像素
						midDis = middlePoint(event);//获取两个手指的中间点
						currentMatrix.set(mapImageView.getImageMatrix());
					}
				}else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
					isTouchFinish = true;
				}
				return true;
			}
		});


		// Records the raw touch position on ACTION_DOWN and consumes the events of the map
		// container.
		mapLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					//x 和 y 要按整个屏幕来计算，所以这里直接用 getRawX 和 getRawY
					lastTouchRawX = (int) event.getRawX();
					lastTouchRawY = (int) event.getRawY();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					if(Math.abs(x-lastTouchRawX)<10 && Math.abs(y-lastTouchRawY)<10){
					}

				}
				return true;
			}
		});
	}


	/********************界面操作方法**********************/

	/**
	 * 添加新的点 view
	 * */
	private void addNewPositionView(float startX,float startY,final float x,final float y ){
		// Grid coordinates of the tap: the offset into the image is converted by MapUtils using
		// the current scale.
		int[] downPointCoor = MapUtils.getGridCoord((int)(startX-gapX), (int)(startY-gapY), gridWidth,gridHeight, scale);
		// Taps outside the scaled image get a hint instead of a point.
		if(isPositionInMap(startX, startY)){
			//删除当前的编辑
			if(currentEditPositionView!=null){
				mapLayout.removeView(currentEditPositionView);
			}
			RobotTargetPointVo targetPointVo = new RobotTargetPointVo(null,null,downPointCoor[0],downPointCoor[1]);
			// The index is the current list size, the slot the point takes once it is saved and
			// appended.
			targetPointVo.setIndex(targetPointVoList.size());
			final PositionView view = new PositionView(PCMapEditActivity.this,targetPointVo);
			/**
			 * 先设置为不可见，等布局完成、位置设置好之后再显示
			 */
			view.setVisibility(View.INVISIBLE);
			view.setOnTouchListener(PCMapEditActivity.this);
			// The view has no size until laid out, so it stays invisible and the post below places
			// it afterwards.
			mapLayout.addView(view);
			//赋值给当前的编辑点
			currentEditPositionView = view;
			// Runs after layout, when width and height are known. The margins put the view's
			// bottom center on the image point, e.g. a 40×60 view at point (300, 200) gets margins
			// (280, 140).
			view.post(new Runnable(){
				public void run() {
					int viewWidth = view.getWidth();
					int viewHeight = view.getHeight();
					view.setVisibility(View.VISIBLE);
					//这里的坐标是网格的坐标，我们需要将网格相对应的图片的坐标由网格的坐标来计算出来
					RobotTargetPointVo targetPointVo = view.getPositionVo();
					// Places the view where its stored grid coordinates map to, the same way
					// drawPositionViews does, rather than at the raw tap position.
					int[] viewCoor = MapUtils.getImageCoord(targetPointVo.getCoordinateX(), targetPointVo.getCoordinateY(), gridWidth, gridHeight, scale);

					//图片的 x y 偏移量 + 点在图片上的 x y 坐标 = 点在控件中的 x 和 y
					int resultX = gapX + viewCoor[0];
					int resultY = gapY + viewCoor[1];
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();  
					params.setMargins(resultX-viewWidth/2,resultY-viewHeight, 0, 0);  
					view.setLayoutParams(params);  
					closePointEditPopupWindow();
					// The popup opens at the raw touch point the caller passed in.
					showPointEditPopupWindow(view,(int)x,(int)y);

				}
			});
		}else {
			showStateShort(R.string.navigate_please_click_in_map);
		}
	}

	// 放大/缩小
	/** 计算两个手指之间的距离 */
	public float distance(MotionEvent event) {
		// Needs pointer index 1, so it is only meaningful while two fingers are down.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 计算两个手指之间的中间点 */
	public PointF middlePoint(MotionEvent event) {
		// Average of the first two pointers.
		float x = event.getX(1) + event.getX(0);
		float y = event.getY(1) + event.getY(0);
		return new PointF(x / 2, y / 2);
	}

	public void onClick(View view) {
		int id = view.getId();
	}


	/**
	 * 在点附近弹出设置/删除的编辑框
	 * @param positionView
	 * @param x
	 * @param y
	 */
	private void showPointEditPopupWindow(final PositionView positionView,int x,int y){
		LayoutInflater inflater = LayoutInflater.from(PCMapEditActivity.this);
		View view = inflater.inflate(R.layout.popup_map_point_setting_delete, null);
		int popWidth = UnitConversion.dip2px(this, 100);
		int popHeight = UnitConversion.dip2px(this, 40);

		pointEditPopupWindow = new PopupWindow(view,popWidth,popHeight,true);
		pointEditPopupWindow.setFocusable(false);  // 设置PopupWindow不能直接获取焦点，不捕获事件
		pointEditPopupWindow.setOutsideTouchable(false);  // 设置非PopupWindow区域不可触摸
		pointEditPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_popup_edit_map_bg));
		TextView settingTxtView = (TextView) view.findViewById(R.id.map_edit_setting_text_view);
		TextView deleteTxtView = (TextView) view.findViewById(R.id.map_edit_delete_text_view);
		// Centers the text vertically in the top two thirds of the popup. Example: popHeight 120
		// px and text size 36 px give (80 − 36) / 2 = 22 px of top padding.
		int paddingTxt = ((popHeight*2/3)-(int) settingTxtView.getTextSize()) / 2;
		settingTxtView.setPadding(0, paddingTxt, 0, 0);
		deleteTxtView.setPadding(0, paddingTxt, 0, 0);

		deleteTxtView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//如果没有保存过到数据库的，直接在地图面板删除掉
				if(StringUtils.isEmpty(positionView.getPositionId())){
					// A point without an id exists only on screen, so it is dropped locally; a
					// saved one is deleted on the server first.
					mapLayout.removeView(positionView);
					pointEditPopupWindow.dismiss();
					targetPointVoList.remove(positionView.getPositionVo());
				}
				//删除对应的服务器上面的点
				else{
					String positionId = positionView.getPositionId();
					new DeleteTargetPointAsyncTask(positionView,positionId).executeTask();
				}
			}
		});

		settingTxtView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the edit fragment for the point, then closes the popup.
				openPositionEditView(positionView);
				closePointEditPopupWindow();
			}
		});

		// Placed in window coordinates from the raw touch: centered on x shifted 40 px right, with
		// its bottom 40 px above the finger.
		pointEditPopupWindow.showAtLocation(positionView, Gravity.NO_GRAVITY, x-popWidth/2+40, y-popHeight-40);
	}

	/**
	 * 关闭添加地址的对话框
	 */
	private void closePointEditPopupWindow(){
		//关闭对话框
		if(pointEditPopupWindow!=null && pointEditPopupWindow.isShowing()){
			// The reference is cleared only when the popup is showing; one that is not showing
			// keeps its reference until replaced.
			pointEditPopupWindow.dismiss();
			pointEditPopupWindow = null;
		}
	}

	/**
	 * Shows the bitmap or the no-map hint, then fits the image into the view. Example: view
	 * 1000×600 and grid 500×400: translation (250, 100) centers the image, scale is min(2, 1.5) =
	 * 1.5, so the image is 750×600 with gapX 125 and gapY 0.
	 */
	public void displayMap(Bitmap bitmap) {
		if(bitmap == null){
			isHasMap = false;
			if(mapImageView.getVisibility()==View.VISIBLE){
				mapImageView.setVisibility(View.GONE);
			}
			if(noMapHintTV.getVisibility() != View.VISIBLE){
				noMapHintTV.setVisibility(View.VISIBLE);
			}
		}else{
			isHasMap = true;
			if(mapImageView.getVisibility()!=View.VISIBLE){
				mapImageView.setVisibility(View.VISIBLE);
			}
			if(noMapHintTV.getVisibility()==View.VISIBLE){
				noMapHintTV.setVisibility(View.GONE);
			}
			mapImageView.setImageBitmap(bitmap);
			//调整位置
			Matrix matrix = new Matrix();
			int x = imageViewWidth / 2;
			int y = imageViewHeight / 2;
			/** 图片偏移值使图片置于控件中心 ***/
			float dx = x - gridWidth / 2;// dx为正则向右移动，dy为正则向下移动
			float dy = y - gridHeight / 2;
			matrix.set(mapImageView.getMatrix());
			matrix.postTranslate(dx, dy);
			mapImageView.setImageMatrix(matrix);



			/** 设置最小的缩放比例 ***/
			float dWidth = imageViewWidth * 1.0f;
			float dHeight = imageViewHeight * 1.0f;
			float scaleX = dWidth / gridWidth;
			float scaleY = dHeight / gridHeight;
			// The smaller ratio makes the whole map fit inside the view.
			if (scaleX < scaleY) {
				scale = scaleX;
			} else {
				scale = scaleY;
			}
			// Scaling after the centering translation, about the view center, keeps the image
			// centered at the fit scale.
			matrix.postScale(scale, scale, imageViewWidth/2, imageViewHeight/2);
			mapImageView.setImageMatrix(matrix);
			
			/** 通过网格和缩放比例以及偏移量找到图片的实际所占的宽和高 ***/
			mapImageWidth = (int)(gridWidth*scale);
			mapImageHeight = (int)(gridHeight*scale);
			gapX = (imageViewWidth - mapImageWidth)/2;
			gapY = (imageViewHeight -mapImageHeight)/2;
		}
	}

	/**
	 * Download callback from RobotService.downloadMap. A bitmap sets the grid size to its pixel
	 * size and reloads the saved points; null clears the points and shows the hint. The view size
	 * read here is zero if mapImageView has not been laid out yet.
	 */
	public void onResult(Object result) {

		Bitmap bitmap = (Bitmap)result;
		if(bitmap!=null){
			isHasMap = true;
			gridWidth = bitmap.getWidth();
			gridHeight = bitmap.getHeight();
			mapImageWidth = gridWidth;
			mapImageHeight = gridHeight;
			targetPointVoList = RobotService.getInstance().loadTargetPositionList(PCMapEditActivity.this);
		}else{
			isHasMap = false;
			targetPointVoList.clear();
		}
		/*获取mapImageView高宽*/
		imageViewWidth = mapImageView.getWidth();
		imageViewHeight = mapImageView.getHeight();
		/** 计算地图模型相对于地图视觉的偏移量 ***/
		gapX = (imageViewWidth-gridWidth)/2;
		gapY = (imageViewHeight-gridHeight)/2;

		// Reset to 1 so displayMap starts from the unscaled image; it then replaces scale and the
		// gaps with the fitted values.
		scale = 1;
		displayMap(bitmap);
		//如果有地图，那么显示地址数据
		if(bitmap!=null){
			// Drawn after displayMap so the points use the fitted scale and gaps.
			drawPositionViews();
		}
	}

	/*** 清除所有点 **/
	public void removePositionViews() {
		// Children are collected first and removed afterwards, since removing while indexing would
		// shift later children and skip some.
		List<View> positionViewList = new ArrayList<View>();
		for(int i=0;i<mapLayout.getChildCount();i++){
			View childView = mapLayout.getChildAt(i);
			if(childView instanceof PositionView){
				positionViewList.add(childView);
			}
		}
		for (View view : positionViewList) {
			mapLayout.removeView(view);
		}
	}

	/** 根据gridX,gridY画点 **/
	public void drawPositionViews(){
		//画点之前，先把已有的点清除掉
		removePositionViews();
		// Every PositionView is removed first, including an unsaved one being placed, then one
		// view is made per list entry.
		if(targetPointVoList!=null && !targetPointVoList.isEmpty()){
			for (RobotTargetPointVo currentPositionVo : targetPointVoList) {

				/** 将网格坐标换算为图片上的坐标 **/
				int points[] = MapUtils.getImageCoord(currentPositionVo.getCoordinateX(), currentPositionVo.getCoordinateY(), gridWidth, gridHeight, scale);
				//图片的 x y 偏移量 + 点在图片上的 x y 坐标 = 点在控件中的 x 和 y
				int showX = gapX + points[0];
				int showY = gapY + points[1];
				final PositionView positionView = new PositionView(PCMapEditActivity.this,currentPositionVo);
				positionView.setOnTouchListener(PCMapEditActivity.this);
				/**
				 * 先设置为不可见，等位置设置好之后再显示
				 */
				positionView.setVisibility(View.INVISIBLE);
				mapLayout.addView(positionView);

				// addView 之后控件还没有宽高，所以用 post 等布局完成之后再设置位置
				positionView.post(new Runnable(){
					public void run() {
						int viewWidth = positionView.getWidth();
						int viewHeight = positionView.getHeight();
						positionView.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) positionView.getLayoutParams();
						// Bottom-center anchoring, the same as in addNewPositionView.
						params.setMargins(showX-viewWidth/2,showY-viewHeight,0,0);
						positionView.setLayoutParams(params);
					}			
				});
			}
		}
	}

	/**
	 * Moves a point back to the grid place stored in its vo after a failed coordinate save; the
	 * view is made visible and its place recomputed after layout with the current scale and gaps.
	 */
	public void recoverPositionView(PositionView positionView){
		if(positionView.getVisibility()!=View.VISIBLE){
			positionView.setVisibility(View.VISIBLE);
		}
		positionView.invalidate();
		//这时候我们在对当前的对象进行位置的回滚
		positionView.post(new Runnable(){
			public void run() {
				RobotTargetPointVo targetPointVo = positionView.getPositionVo();
				int x = targetPointVo.getCoordinateX();
				int y = targetPointVo.getCoordinateY();

				int viewWidth = positionView.getWidth();
				int viewHeight = positionView.getHeight();
				//将网格坐标换算为缩放后图片上的坐标
				int points[] = MapUtils.getImageCoord(x, y, gridWidth, gridHeight, scale);

				//图片的 x y 偏移量 + 点在图片上的 x y 坐标 = 点在控件中的 x 和 y
				int showX = gapX + points[0];
				int showY = gapY + points[1];
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) positionView.getLayoutParams();

				params.setMargins(showX-viewWidth/2, showY-viewHeight, showX+viewWidth/2,showY);
				positionView.setLayoutParams(params);
			}
		});
	}

	/** 判断(x,y)是否在地图图片范围内 ***/
	public boolean isPositionInMap(float x,float y){
		// Coordinates are relative to mapImageView and the bounds are strict. Example: gapX 125
		// and mapImageWidth 750 accept only x strictly between 125 and 875.
		if(x>gapX && y>gapY && x<gapX+mapImageWidth && y<gapY+mapImageHeight){
			return true;
		}
		return false;
	}


	/**************************** 新增地址 **************************/

	/**
	 * 打开点的编辑界面
	 */
	public void openPositionEditView(PositionView positionView){
		// The fragment needs the robot username to save; without it only a hint is shown.
		if(StringUtils.isEmpty(robotUsername)){
			showStateShort(R.string.navigate_get_robot_info_failed);
		}else {
			PCPositionEditFragment positionEdit = new PCPositionEditFragment();
			positionEdit.setPositionEditListener(PCMapEditActivity.this);
			positionEdit.setRobotUsername(robotUsername);
			positionEdit.setPositionView(positionView);
			// The fragment gets the unscaled grid size, not the on-screen image size.
			positionEdit.setMapImageWidth(gridWidth);
			positionEdit.setMapImageHeight(gridHeight);
			positionEdit.show(getFragmentManager(), PCPositionEditFragment.class.getSimpleName());
		}
	}

	/**
	 * 保存成功之后加入列表并重绘，并且重置当前点为 null
	 * @param positionView
	 * @param name
	 * @param tablePhone
	 * @param isSetVoice
	 * @param voiceId
	 */
	public void savePositionSuccessfully(PositionView positionView,String name,String tablePhone,int isSetVoice,String voiceId){
		// Called back by the edit fragment after a save: the point's vo joins the list and the
		// overlay is rebuilt from it. currentEditPositionView is cleared because the point is no
		// longer the unsaved one.
		targetPointVoList.add(positionView.getPositionVo());
		drawPositionViews();
		currentEditPositionView = null;
	}

	/**
	 * 删除指定 id 的目标点
	 */
	public class DeleteTargetPointAsyncTask extends BaseAsyncTask<Void,Integer,HandleResult> {

		private String targetPointId;

		private PositionView positionView;
		public DeleteTargetPointAsyncTask(PositionView positionView,String targetPointId){
			this.positionView = positionView;
			this.targetPointId = targetPointId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The point is hidden before the request; onPostExecute either removes it or shows it
			// again.
			closePointEditPopupWindow();
			//在异步任务之前就隐藏对应的点
			positionView.setVisibility(View.GONE);
		}

		@Override
		protected HandleResult doInBackground(Void... params) {
			return RobotService.getInstance().indoorMapTargetPointDelete(robotUsername,targetPointId);
		}

		@Override
		protected void onPostExecute(HandleResult result) {
			//如果成功的话删除对应的点，失败的话给出提示信息，并重新显示对应的点
			if(result!=null && 10000 == result.getMessageCode()){
				// Message code 10000 is taken as success; null or any other code restores the
				// point and shows a hint.
				mapLayout.removeView(positionView);
				targetPointVoList.remove(positionView.getPositionVo());
			}else{
				positionView.setVisibility(View.VISIBLE);
				showStateShort(R.string.common_delete_fail);
			}
		}
	}

	/**
	 * 	保存或修改目标点的坐标
	 */
	public class SaveOrUpdatePointPositionAsyncTask extends BaseAsyncTask<Void,Integer,HandleResult> {
		private PositionView positionView;
		private String targetPointId;
		private int imageCoordX;
		private int imageCoordY;

		private int gridCoorX;
		private int gridCoorY;
		public SaveOrUpdatePointPositionAsyncTask(PositionView positionView,String targetPointId
				,int imageCoordX,int imageCoordY){
			this.positionView = positionView;
			this.targetPointId = targetPointId;
			this.imageCoordX = imageCoordX;
			this.imageCoordY = imageCoordY;
		}
		@Override
		protected HandleResult doInBackground(Void... params) {
			// Converts the anchor's image coordinates to grid coordinates with the scale at this
			// moment, and keeps them so onPostExecute can store them in the view on success.
			int[] gridCoor = MapUtils.getGridCoord(imageCoordX, imageCoordY, gridWidth, gridHeight, scale);
			gridCoorX = gridCoor[0];
			gridCoorY = gridCoor[1];
			return RobotService.getInstance().indoorMapTargetPointCoordinateSaveOrUpdate(robotUsername,gridCoorX,gridCoorY,targetPointId);
		}
		@Override
		protected void onPostExecute(HandleResult result) {
			if(result!=null && 10000 == result.getMessageCode()){
				positionView.setCoordinateX(gridCoorX);
				positionView.setCoordinateY(gridCoorY);
			}else{
				// On failure the view returns to the grid place it still holds, since its
				// coordinates were not updated.
				recoverPositionView(positionView);
				showStateShort(R.string.navigate_failed_save_position_coordinate);
			}
		}
	}

	/**
	 * 在底部显示状态提示
	 */
	public void showState(int resId) {
		statePopup.setState(resId);
		// Shown at the bottom, offset by bottomLayout's height; it stays until dismissState.
		statePopup.showAtLocation(bottomLayout, Gravity.BOTTOM, 0,bottomLayout.getHeight());
	}

	/**
	 * 在底部显示状态提示，1 秒后自动关闭
	 * @param resId
	 */
	public void showStateShort(int resId){
		statePopup.setState(resId);
		statePopup.showAtLocation(bottomLayout, Gravity.BOTTOM, 0,bottomLayout.getHeight());
		// The delayed message reaches the handler, which calls dismissState after one second.
		handler.sendEmptyMessageDelayed(WHAT_DISMISS_MESSAGE,1000);
	}

	public void dismissState() {
		if(statePopup!=null){
			// statePopup is created in initView, so the check covers calls made before that.
			statePopup.dismiss();
		}
	}

}
