/*
 * Shows a robot's default indoor map image, scaled to fit the screen, with one marker view per
 * target point on top of it. Taps on the map select an existing point or create a new one, and the
 * user can move, open settings for, or delete that point. A scan of a new map can also be started
 * from here. On each resume, GetMapAndTargetPointAsyncTask loads the map list, then
 * handlerGetMapArea downloads the image, then measureAndlayoutMap and calculateMapDisplaySize set
 * the scale and margins, and refreshMapTargetPointView rebuilds the markers. The touch handler,
 * the point views and the network tasks all share scale, the margins, deltaX/deltaY,
 * targetPointVoList, the id-keyed view map and the current edit point.
 */
package cn.zenrerio.padbotremote.robot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.listener.AsyncTaskCallbackListener;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener for the back and scan controls; touches on the map area are handled
 * by a separate anonymous listener set in initView.
 */
public class PCRobotMapEditActivity extends PCActivity implements View.OnClickListener {

	private final static String TAG = "PCRobotMapEditActivity";
	private RelativeLayout layoutMapDisplay;// 地图显示控件
	private ImageView imgMap;// 地图显示控件
	private Button btnBack;
	private ImageView imgScan;// 扫描按钮
	private LinearLayout layoutScan;
	private ImageView imgScanTip;
	private TextView tvScanTip;
	private TextView tvScan;// 扫描按钮文字
	private RelativeLayout layoutMapNone;
	private RelativeLayout layoutTop;
	
	private int mapMarginTop;// 地图显示控件顶端和顶部父布局的距离
	private int mapMarginLeft;// 地图显示控件左端和左部父布局的距离
	/**
	 * Displayed map size in screen pixels, set by calculateMapDisplaySize; both are zero until the
	 * ImageView has been laid out.
	 */
	private int mapWidth;
	private int mapHeight;
	/**
	 * Screen pixels per map pixel. A map coordinate c is drawn at (c - delta) * scale + margin,
	 * and this conversion is repeated in the touch test, the popup placement and every point view.
	 */
	private float scale;

	private HashMap<String, PCMapTargetPointView> targetPointViewHashMap;// 保存显示的所有目标点和对应的视图
	/**
	 * Left and right tolerances are recomputed for each point during the touch hit test; top and
	 * bottom are fixed once in initData.
	 */
	private int pressAccuracyLeft;// 触摸精度向左偏移的像素
	private int pressAccuracyRight;// 触摸精度向右偏移的像素
	private int pressAccuracyTop;// 触摸精度向上偏移的像素
	private int pressAccuracyBottom;// 触摸精度向下偏移的像素
	private int targetPointBmpWidth;// 目标点符号的宽度
	private PopupWindow pointEditPopupWindow;// 用来弹出设置和删除目标点的选项

	private String robotUsername;// 机器人的用户名
	private String serialNumber;// 机器人的序列号
	private String robotModel;// 机器人的型号
	private List<RobotTargetPointVo> targetPointVoList;
	/**
	 * Reset on every tap inside the map, and set back to null when its point is deleted, discarded
	 * unnamed, or rolled back after a failed save.
	 */
	public static RobotTargetPointVo currentEditPointVo;// 当前正在编辑的目标点对应的bean类
	private PCMapTargetPointView currentEditPointView;// 当前正在编辑的目标点对应的view
	private int currentEditPointX;// 当前正在编辑的目标点x轴坐标
	private int currentEditPointY;// 当前正在编辑的目标点y轴坐标
	private int deltaX;// 地图x轴坐标偏移量
	private int deltaY;// 地图y轴坐标偏移量
	private String imageUrl;// 所展示地图的图片地址
	/**
	 * Set true only when the scan request succeeds, and cleared by a cancel click or a failed
	 * request; onClick reads it to choose between starting and cancelling.
	 */
	private boolean isScanning;
	/**
	 * Set true only after a map image has been downloaded; when true, starting a scan first asks
	 * for confirmation.
	 */
	private boolean hasMap;//是否存在地图

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_robot_map_edit);
		
		//初始化
        initData();
		initView();
	}

    @Override
	protected void onResume() {
		super.onResume();
		//onResume时进行网络请求获取地图信息
        new GetMapAndTargetPointAsyncTask(robotUsername,serialNumber).executeTask();
        // Every branch of handlerGetMapArea, or the download callback, hides this dialog again.
        showWaitingDialog();
	}

	/**
	 * Reads the robot extras and derives the touch hit box from the marker icon. For example, a 40
	 * px high icon gives 70 px of tolerance above a point and 20 px below it.
	 */
	private void initData() {
        Intent intent = getIntent();
        robotUsername = intent.getStringExtra("robotUsername");
        serialNumber = intent.getStringExtra("serialNumber");
        robotModel = intent.getStringExtra("robotModel");
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_target_point);
		targetPointBmpWidth = bitmap.getWidth();
		pressAccuracyTop = bitmap.getHeight() / 2 + 50;
		pressAccuracyBottom = bitmap.getHeight() / 2;
		targetPointViewHashMap = new HashMap<String, PCMapTargetPointView>();
	}
	
	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		layoutMapDisplay = (RelativeLayout) findViewById(R.id.layout_map_display);
		imgMap = (ImageView) findViewById(R.id.img_map);
		layoutScan = (LinearLayout) findViewById(R.id.layout_scan);
		layoutMapNone = (RelativeLayout) findViewById(R.id.layout_map_none);
		imgScanTip = (ImageView) findViewById(R.id.img_map_none_tip);
		tvScanTip = (TextView) findViewById(R.id.tv_map_none_tip);
		layoutTop = (RelativeLayout) findViewById(R.id.layout_top);
		imgScan = (ImageView) findViewById(R.id.img_scan);
		tvScan = (TextView) findViewById(R.id.tv_scan);
		imgScan.setOnClickListener(this);
		tvScan.setOnClickListener(this);
		layoutScan.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		// Only ACTION_DOWN does any work; MOVE and UP are consumed without action.
		layoutMapDisplay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int x = (int) event.getX();
					int y = (int) event.getY();
					// The bounds are strict, so a touch exactly on the map's border falls through
					// to the else-if branch below.
					if (x > mapMarginLeft && x < mapMarginLeft + mapWidth
							&& y > mapMarginTop
							&& y < mapMarginTop + mapHeight) {
						// 说明触摸事件发生在显示地图的区域，下面需要判断该地方是否存在目标点
						boolean isAreaHasEdited = false;// 判断该触摸区域是否为已经编辑过的区域
						// Cleared before the hit test so that a miss never leaves the previous
						// selection in place.
						currentEditPointVo = null;
						currentEditPointView = null;
						// Requires targetPointVoList to have been set by handlerGetMapArea. The
						// first point in list order whose box contains the touch wins.
						for (RobotTargetPointVo targetPointVo : targetPointVoList) {
							//通过目标点名称长度来计算触摸精度允许最右边偏移的距离，下面算法单位为px。
							pressAccuracyRight = pressAccuracyLeft = targetPointBmpWidth/2 + ((targetPointVo.getName() == null ? 0 : targetPointVo.getName().length()) / 2  + 1) * 30;
							// Converts the point to screen pixels. For example, coordinateX 200
							// with deltaX 0, scale 1.5 and margin 10 lands at 310, so the range is
							// 200..420 with a 110 px tolerance.
							int leftRange = (int) ((targetPointVo.getCoordinateX() - deltaX) * scale
									+ mapMarginLeft - pressAccuracyLeft);
							int rightRange = (int) ((targetPointVo.getCoordinateX() - deltaX) * scale
									+ mapMarginLeft + pressAccuracyRight);
							int topRange = (int) ((targetPointVo.getCoordinateY() - deltaY) * scale
									+ mapMarginTop - pressAccuracyTop);
							int bottomRange = (int) ((targetPointVo.getCoordinateY() - deltaY) * scale
									+ mapMarginTop + pressAccuracyBottom);
							if ((leftRange <= x && rightRange >= x)
									&& (topRange <= y && bottomRange >= y)) {
								isAreaHasEdited = true;
								currentEditPointVo = targetPointVo;
								break;
							}
						}
						Log.d(TAG, "isAreaHasEdited==" + isAreaHasEdited);
						// The old marker and its map entry are removed because a fresh view is
						// built below. The original coordinates are kept so a failed save can put
						// the point back.
						if (isAreaHasEdited) {// 说明该区域有编辑过的目标点
							currentEditPointView = targetPointViewHashMap.get(currentEditPointVo.getId());
							layoutMapDisplay.removeView(currentEditPointView);
							targetPointViewHashMap.remove(currentEditPointVo
									.getId());
							currentEditPointX = currentEditPointVo.getCoordinateX();
							currentEditPointY = currentEditPointVo.getCoordinateY();
						} else {// 说明该区域没有编辑过的目标点，需要动态添加一个目标点进行编辑
							currentEditPointVo = new RobotTargetPointVo("",
									"", x, y);
						}
						// 再新添加一个刚刚编辑的目标点到界面上且监听它的编辑事件
						currentEditPointView = new PCMapTargetPointView(
								PCRobotMapEditActivity.this,
								currentEditPointVo, deltaX, deltaY, scale,
								mapMarginTop, mapMarginLeft);
						currentEditPointView.setMapHeight(mapHeight);
						currentEditPointView.setMapWidth(mapWidth);
						layoutMapDisplay.addView(currentEditPointView);
						final PCMapTargetPointView editPointView = currentEditPointView;
						currentEditPointView
								.setOnEditModeChangedlistener(new PCMapTargetPointView.OnEditModeChangedlistener() {
									@Override
									public void onEditModeChanged(
											final RobotTargetPointVo targetPointVo,
											int oldMode) {
										// Behaviour by previous mode: 3 closes the popup and
										// either discards an unnamed point or stores a named one
										// back in the map with touch frozen; 1 and 2 open the edit
										// popup and keep the view touchable; 4 closes the popup
										// and freezes the view; any other value does nothing.
										if (oldMode == 3) {
											closePointEditPopupWindow();
											if (StringUtils.isEmpty(targetPointVo
													.getName())) {
												// 移出控件
												layoutMapDisplay.removeView(editPointView);
												// The shared selection is cleared only if no later
												// tap has already picked a different point.
												if (currentEditPointVo == targetPointVo) {
													currentEditPointVo = null;
												}
											} else {
												editPointView.setResumeTouchEvent(false);
												//把它添加到用户定义点
												targetPointViewHashMap.put(targetPointVo.getId(), editPointView);
											}
										} else if (oldMode == 2
												|| oldMode == 1) {
											closePointEditPopupWindow();
											showPointEditPopupWindow(
													currentEditPointView,
													targetPointVo);
											currentEditPointView.setResumeTouchEvent(true);
										} else if (oldMode == 4) {
											closePointEditPopupWindow();
											currentEditPointView.setResumeTouchEvent(false);
										}
									}

									@Override
									public void onSavePointPosition(RobotTargetPointVo targetPointVo) {
										// The task captures the current edit point, its view and
										// its pre-edit coordinates when it is constructed, so
										// recoverView can roll back this exact edit.
										new SaveOrUpdatePointPositionAsyncTask(robotUsername,targetPointVo.getId(),targetPointVo.getCoordinateX(),targetPointVo.getCoordinateY()).executeTask();
									}
								});
						// Returning true for ACTION_DOWN keeps the rest of this gesture coming to
						// this listener.
						return true;
					} else if (x >= mapMarginLeft
							&& x <= mapMarginLeft + mapWidth
							&& y >= mapMarginTop
							&& (y <= mapMarginTop + mapHeight
									|| y >= mapMarginTop * 2 + mapHeight)) {
						// Reached for touches in the map's columns that lie on its edge or at or
						// below 2 * marginTop + mapHeight. For example, with marginTop 20 and
						// mapHeight 400, y = 420 or y >= 440 is not consumed, while y between 421
						// and 439 gets the toast.
						return false;
					} else {
						ToastUtils.show(PCRobotMapEditActivity.this,
								"请点击地图有效范围");
						return true;
					}
				// MOVE and UP fall through to the final return true, so they are consumed as well.
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
				return true;
			}
		});
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
            // The exit animation is set right after finish so it applies to this close.
            overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
			break;
		case R.id.img_scan:// 扫描按钮点击
		case R.id.tv_scan:// 扫描文字点击
			// Cancelling, in either branch, only restores the idle icon and text and clears the
			// flag; no request is sent from here.
			if (hasMap) { //如果原来有地图
				if (isScanning) { // 取消扫描
					imgScanTip.setImageResource(R.drawable.icon_navigation_map_no_map);
					tvScanTip.setText(R.string.map_noMapData);
					imgScan.setImageResource(R.drawable.icon_navigation_map_scan);
					tvScan.setText(R.string.map_scan);
					isScanning = false;
				} else { // 进行扫描
					//弹出确认框
					showConfirmDialog();
				}
			} else { // 如果原来没有地图
				if (isScanning) { // 取消扫描
					imgScanTip.setImageResource(R.drawable.icon_navigation_map_no_map);
					tvScanTip.setText(R.string.map_noMapData);
					imgScan.setImageResource(R.drawable.icon_navigation_map_scan);
					tvScan.setText(R.string.map_scan);
					isScanning = false;
				} else { // 进行扫描
					//发送请求进行扫描地图
					showWaitingDialog();
					new ControlRobotScanMapAsyncTask(robotUsername,serialNumber).executeTask();
				}
			}
			break;
		}
	}
	
	/**
	 * 弹出地图中目标点的设置和删除popupwindow
	 * 
	 * @param targetPointView
	 * @param pointVo
	 */
	private void showPointEditPopupWindow(final PCMapTargetPointView targetPointView,final RobotTargetPointVo pointVo) {

		//1.加载弹出来的界面
		View view = LayoutInflater.from(PCRobotMapEditActivity.this).inflate(R.layout.popup_map_point_setting_delete, null);
		//这里测量弹出窗口的宽度和高度需要注意，传的是px，而不是dp!!!必须转换
		int popWindowWidth = UnitConversion.dip2px(PCRobotMapEditActivity.this, 100);
		// The popup is 100 x 40 dp converted to pixels, and this pixel height also drives the text
		// padding below.
		int popWindowHeight = UnitConversion.dip2px(PCRobotMapEditActivity.this, 40);
		pointEditPopupWindow = new PopupWindow(view, popWindowWidth,popWindowHeight, true);
		//设置无焦点
		pointEditPopupWindow.setFocusable(false);
		// Focus is switched off right after construction, and touches outside the popup do not
		// close it; closePointEditPopupWindow or a delete path dismisses it.
		pointEditPopupWindow.setOutsideTouchable(false);
		pointEditPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_popup_edit_map_bg));
		TextView popupTextViewSet = (TextView) view.findViewById(R.id.map_edit_setting_text_view);
		TextView popupTextViewDelete = (TextView) view.findViewById(R.id.map_edit_delete_text_view);
		//通过调整TextView的上边距使文字上下居中
		//取窗口的2/3为绘制设置和删除选项的高度
		int textSize =  (int) popupTextViewSet.getTextSize();
		// The text is centred within the top two thirds of the popup. For example, a height of 80
		// px and a text size of 28 px give excess = 53 - 28 = 25 (using integer division), so the
		// top padding is 12.
		int excess = 2 * popWindowHeight / 3 - textSize;
		int paddyTopInRatioOfExcess = excess/2;
		popupTextViewSet.setPadding(0, paddyTopInRatioOfExcess, 0, 0);
		popupTextViewDelete.setPadding(0, paddyTopInRatioOfExcess, 0, 0);
		
		//2.添加事件监听
		//没有id的目标点不用网络请求直接删除
		popupTextViewDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A point with an empty id has never been saved, so it is dropped locally without
				// a request. Saved points go through DeleteTargetPointAsyncTask, which removes
				// whatever is the current edit point when the reply arrives.
				if (StringUtils.isEmpty(pointVo.getId())) {// 说明该目标点尚未保存到服务器端
					layoutMapDisplay.removeView(targetPointView);
					targetPointVoList.remove(pointVo);
					pointEditPopupWindow.dismiss();
					layoutMapDisplay.removeView(targetPointView);
					targetPointVoList.remove(pointVo);
				} else {
					showWaitingDialog();
					new DeleteTargetPointAsyncTask(robotUsername,pointVo.getId()).executeTask();
				}
			}
		});

		//打开目标点设置界面
		popupTextViewSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closePointEditPopupWindow();
				// The activity's callback is detached before leaving; onResume later rebuilds
				// every point view from the server data.
				currentEditPointView.setOnEditModeChangedlistener(null);
				Intent intent = new Intent(PCRobotMapEditActivity.this,PCRobotMapPointSettingActivity.class);
				intent.putExtra("robotUsername", robotUsername);
				intent.putExtra("serialNumber", serialNumber);
				// 传递当前编辑的目标点对象
				intent.putExtra("currentEditPointVo", currentEditPointVo);
				// 传递目标点列表对象
				intent.putExtra("targetPointVoList",(ArrayList<RobotTargetPointVo>) targetPointVoList);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});
		
		//弹出窗口的中心线与点的中心线对齐
		int offsetLeft = (int) ((pointVo.getCoordinateX() - deltaX) * scale) - pointEditPopupWindow.getWidth() / 2 + mapMarginLeft;
		// The popup is raised 7 dp plus 10 px relative to the point's screen y.
		int offsetTop = (int) ((pointVo.getCoordinateY() - deltaY) * scale)- UnitConversion.dip2px(PCRobotMapEditActivity.this, 7)+ mapMarginTop - 10;
		pointEditPopupWindow.showAtLocation(targetPointView, Gravity.NO_GRAVITY, offsetLeft, offsetTop);
	}
	
	/**
	 * Safe to call repeatedly; the field is nulled only when a popup was actually showing.
	 */
	private void closePointEditPopupWindow() {
		if (pointEditPopupWindow != null && pointEditPopupWindow.isShowing()) {
			pointEditPopupWindow.dismiss();
			pointEditPopupWindow = null;
		}
	}

	/**
	 * Both sizes are zero when the ImageView has not yet been laid out. In that case the
	 * calculation waits for the first global layout, when the top bar and scan bar heights are
	 * known, and the listener removes itself so it runs only once.
	 */
	private void measureAndlayoutMap(final int bitmapWidth, final int bitmapHeight) {
		if (mapWidth == 0 && mapHeight == 0) {
			// 控件尚未完成布局时高度为0，需要等布局完成后再计算
			ViewTreeObserver vto = imgMap.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					calculateMapDisplaySize(bitmapWidth, bitmapHeight);
					imgMap.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		} else {
			calculateMapDisplaySize(bitmapWidth, bitmapHeight);
		}
	}
	
	/**
	 * Fits the bitmap inside the area between the top and scan bars. For a 1080 x 1920 screen with
	 * 300 px of bars (1620 px free), an 800 x 600 map scales by 1.35 to 1080 x 810 with a top
	 * margin of 405. A 400 x 1000 map would need 2700 px at width scale, so it scales by 1.62 to
	 * 648 x 1620 with a left margin of 216.
	 */
	public void calculateMapDisplaySize(int bitmapWidth, int bitmapHeight) {
		int screenHeight = ScreenUtils.getScreenHeight(PCRobotMapEditActivity.this);
		int screenWidth = ScreenUtils.getScreenWidth(PCRobotMapEditActivity.this);
		int layoutHeight = screenHeight - layoutTop.getHeight() - layoutScan.getHeight();
		scale = (float) screenWidth / (float) bitmapWidth;
		int mapViewHeight = (int) ((float) scale * (float) bitmapHeight);
		// 如果此时按照宽度缩放出来的高度比预留的高度高，那么就按照高度来缩放
		if (mapViewHeight > layoutHeight) {
			scale = (float) layoutHeight / (float) bitmapHeight;
			mapWidth = (int) ((float) scale * (float) bitmapWidth);
			mapHeight = layoutHeight;
		} else {
			mapWidth = screenWidth;
			mapHeight = mapViewHeight;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgMap.getLayoutParams();
		params.width = mapWidth;
		params.height = mapHeight;
		params.topMargin = (layoutHeight - mapHeight) / 2;
		params.leftMargin = (screenWidth - mapWidth) / 2;
		imgMap.setLayoutParams(params);
		// The stored margins are the ones the touch test and point views add to scaled
		// coordinates. All markers are rebuilt afterwards so they use the new scale and margins.
		mapMarginTop = params.topMargin;
		mapMarginLeft = params.leftMargin;
		refreshMapTargetPointView(targetPointVoList);
	}
	
	/**
	 * 在mapImageView上面重新构建所有的目标点
	 * @param targetPointVoList 所有的目标点集合
	 */
	public void refreshMapTargetPointView(List<RobotTargetPointVo> targetPointVoList){
	    //先清空现在控件上的所有view
		layoutMapDisplay.removeAllViews();
		// removeAllViews also removes the map image, so it is added back first and the markers,
		// added after it, draw over it. Points that share an id overwrite each other in the map;
		// every rebuilt marker starts with touch frozen.
		layoutMapDisplay.addView(imgMap);
		targetPointViewHashMap.clear();
		//再根据目标点集合遍历添加到地图上
		for (RobotTargetPointVo targetPointVo : targetPointVoList) {
			PCMapTargetPointView targetPointView = new PCMapTargetPointView(
					PCRobotMapEditActivity.this, targetPointVo,
					deltaX, deltaY, scale, mapMarginTop,mapMarginLeft);
			targetPointView.setMapHeight(mapHeight);
			targetPointView.setMapWidth(mapWidth);
			targetPointView.setResumeTouchEvent(false);
			// 添加到layoutMapDisplay中
			layoutMapDisplay.addView(targetPointView);
			targetPointViewHashMap.put(targetPointVo.getId(), targetPointView);
		}
	}
	
	/**
	 * 显示扫描图确认对话框
	 */
	private void showConfirmDialog() {
		// The negative button only closes the dialog; the positive one sends the same scan request
		// used when no map exists.
		AlertDialog.Builder builder = new AlertDialog.Builder(PCRobotMapEditActivity.this);
		builder.setTitle(getResources().getString(R.string.common_hint))
				.setMessage(getString(R.string.will_clear_currentAreas))
				.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				})
				.setPositiveButton(getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//发送请求进行扫描地图
						showWaitingDialog();
						new ControlRobotScanMapAsyncTask(robotUsername,serialNumber).executeTask();
					}
				}).show();
	}
	
	/**
	 * 获取地图异步类
	 */
	public class GetMapAndTargetPointAsyncTask extends BaseAsyncTask<Void, Integer,IndoorMapVoListResult> {
        private String serialNumber;
        private String robotUsername;
        public GetMapAndTargetPointAsyncTask(String robotUsername,String serialNumber){
        	this.robotUsername = robotUsername;
            this.serialNumber = serialNumber;
        }
		@Override
		protected IndoorMapVoListResult doInBackground(Void... params) {
            // Only the serial number is sent; the result is handled in onPostExecute.
            return RobotService.getInstance().loadMapList(serialNumber);
		}
		@Override
		protected void onPostExecute(IndoorMapVoListResult indoorMapVoListResult) {
			handlerGetMapArea(indoorMapVoListResult);
		}

		/**
		 * 处理获取地图的结果，有地图时下载并显示
		 * @param indoorMapVoListResult
		 */
		private void handlerGetMapArea(IndoorMapVoListResult indoorMapVoListResult) {
			// A null result is treated as a network failure and the no-map panel is shown.
			if (indoorMapVoListResult == null) {
				hideWaitingDialog();
				ToastUtils.show(PCRobotMapEditActivity.this, getString(R.string.common_message_network_error));
				layoutMapNone.setVisibility(View.VISIBLE);
				layoutMapDisplay.setVisibility(View.GONE);
				hasMap = false;
			} else {
				Log.d(TAG,"robotIndoorMapVoResult==" + indoorMapVoListResult);
                // Code 10000 is success: the result is cached in DataContainer and the default map
                // is read back from it. A missing point list becomes an empty list so the touch
                // loop and marker rebuild can iterate it.
                if(indoorMapVoListResult.getMessageCode() == 10000){
					DataContainer.getInstance().setIndoorMapVoListResult(indoorMapVoListResult);
                    IndoorMapVo indoorMapVo = DataContainer.getInstance().getDefaultIndoorMapVo();
                    if(indoorMapVo != null){
                        imageUrl = indoorMapVo.getImageUrl();
                        targetPointVoList = indoorMapVo.getTargetPointVoList();
                        if(targetPointVoList == null){
                        	targetPointVoList = new ArrayList<RobotTargetPointVo>();
                        }
                    } else {
                        imageUrl = null;
                        targetPointVoList = new ArrayList<RobotTargetPointVo>();
                    }
					Log.e(TAG, "getMapAndPoint==" + indoorMapVoListResult.toString());
					// Without an image URL the no-map panel is shown and hasMap stays false, so
					// the next scan starts without confirmation.
					if (StringUtils.isEmpty(imageUrl)) {
						hideWaitingDialog();
						layoutMapNone.setVisibility(View.VISIBLE);
						layoutMapDisplay.setVisibility(View.GONE);
						hasMap = false;
					} else {
						RobotService.getInstance().downloadMap(imageUrl,
								new AsyncTaskCallbackListener() {
									@Override
									public void onResult(Object object) {
										hideWaitingDialog();
										layoutMapNone.setVisibility(View.GONE);
										layoutMapDisplay.setVisibility(View.VISIBLE);
										Bitmap bitmap = (Bitmap) object;
										imgMap.setImageBitmap(bitmap);
										// These read the ImageView's current size; zero means it
										// is not yet laid out, which makes measureAndlayoutMap
										// defer its work.
										mapWidth = imgMap.getWidth();
										mapHeight = imgMap.getHeight();
										int bitmapWidth = bitmap.getWidth();
										int bitmapHeight = bitmap.getHeight();
										measureAndlayoutMap(bitmapWidth,bitmapHeight);
										hasMap = true;
									}
								});
					}
                }else{
                	// Code 90000 is reported as a network error; any other failure code is
                	// reported as a failed map download.
                	if(indoorMapVoListResult.getMessageCode() == 90000){
                		ToastUtils.show(PCRobotMapEditActivity.this, getString(R.string.common_message_network_error));
                	}else{
                		ToastUtils.show(PCRobotMapEditActivity.this, getString(R.string.downloadMap_faild));
                	}
                	hideWaitingDialog();
                	layoutMapNone.setVisibility(View.VISIBLE);
                	layoutMapDisplay.setVisibility(View.GONE);
                	hasMap = false;
                }
			}
		}
	}
	
	/**
	 * 控制机器人进行扫描地图任务
	 */
	public class ControlRobotScanMapAsyncTask extends BaseAsyncTask<Void, Integer,HandleResult> {
		private String robotUsername;
		private String serialNumber;
        public ControlRobotScanMapAsyncTask(String robotUsername,String serialNumber){
        	this.robotUsername = robotUsername;
        	this.serialNumber = serialNumber;
        }
		@Override
		protected HandleResult doInBackground(Void... params) {
            return  RobotService.getInstance().controlRobotScanMap(robotUsername,serialNumber);
		}
		@Override
		protected void onPostExecute(HandleResult handleResult) {
			hideWaitingDialog();
			if(handleResult == null){
				ToastUtils.show(PCRobotMapEditActivity.this, R.string.common_request_failed);
				isScanning = false;
			}else{
				Log.e(TAG, "ControlRobotMoveAsyncTask==" + handleResult.toString());
				// On 10000 the controls switch to their scanning look. A 90000 reply shows the
				// network toast but leaves isScanning unchanged.
				if(handleResult.getMessageCode() == 10000){
					imgScanTip.setImageResource(R.drawable.icon_navigation_map_scanning);
					tvScanTip.setText(R.string.map_robotScaning);
					imgScan.setImageResource(R.drawable.icon_navigation_map_cancel);
					tvScan.setText(R.string.map_cancelScan);
					isScanning = true;
				}else if(handleResult.getMessageCode() == 90000){
					ToastUtils.show(PCRobotMapEditActivity.this, getString(R.string.common_message_network_error));
				}else{
					ToastUtils.show(PCRobotMapEditActivity.this, R.string.common_request_failed);
					isScanning = false;
				}
			}
		}
	}
	
	/**
	 * 保存或者更新目标点坐标信息
	 */
	public class SaveOrUpdatePointPositionAsyncTask extends BaseAsyncTask<Void, Integer,HandleResult> {
		private String robotUsername;
	    private String targetPointId;
	    private int coordinateX;
	    private int coordinateY;
	    /**
	     * These initializers run when the task is created, so the point, view and pre-edit
	     * coordinates of the edit that triggered the save are fixed even if the user selects
	     * another point before the reply arrives.
	     */
	    private final RobotTargetPointVo editPointVo = currentEditPointVo;
	    private final PCMapTargetPointView editPointView = currentEditPointView;
	    private final int editPointX = currentEditPointX;
	    private final int editPointY = currentEditPointY;
        public SaveOrUpdatePointPositionAsyncTask(String robotUsername, String targetPointId, int coordinateX, int coordinateY){
        	this.robotUsername = robotUsername;
        	this.targetPointId = targetPointId;
        	this.coordinateX = coordinateX;
        	this.coordinateY = coordinateY;
        }

		@Override
		protected HandleResult doInBackground(Void... params) {
            return RobotService.getInstance().indoorMapTargetPointCoordinateSaveOrUpdate(robotUsername,coordinateX,coordinateY,targetPointId);
		}

		@Override
		protected void onPostExecute(HandleResult handleResult) {
			hideWaitingDialog();
            if(handleResult == null){
    			ToastUtils.show(PCRobotMapEditActivity.this, R.string.save_point_position_failed);
    			recoverView();
    		}else{
    			Log.e(TAG, "ControlRobotMoveAsyncTask==" + handleResult.toString());
                // On success the point simply stays at its new position; no view or list change is
                // needed.
                if(handleResult.getMessageCode() == 10000){
                	
                }else if(handleResult.getMessageCode() == 90000){
                	ToastUtils.show(PCRobotMapEditActivity.this, R.string.common_message_network_error);
        			recoverView();
                }else {
                	ToastUtils.show(PCRobotMapEditActivity.this, R.string.save_point_position_failed);
        			recoverView();
                }
    		}
		}
		
		private void recoverView(){
			closePointEditPopupWindow();
			// Rebuilds the point at its pre-edit coordinates as a new object and view, then drops
			// the moved view. The point and view are the ones captured when this save started.
			RobotTargetPointVo targetPointVo = new RobotTargetPointVo();
			targetPointVo.setId(editPointVo.getId());
			targetPointVo.setName(editPointVo.getName());
			targetPointVo.setCoordinateX(editPointX);
			targetPointVo.setCoordinateY(editPointY);
			targetPointVo.setAngle(editPointVo.getAngle());
			targetPointVo.setIndex(editPointVo.getIndex());
			targetPointVo.setAnswer(editPointVo.getAnswer());
			PCMapTargetPointView targetPointView = new PCMapTargetPointView(PCRobotMapEditActivity.this, targetPointVo,deltaX, deltaY, scale, mapMarginTop,mapMarginLeft);
			targetPointView.setMapHeight(mapHeight);
			targetPointView.setMapWidth(mapWidth);
			targetPointView.setResumeTouchEvent(false);
			layoutMapDisplay.addView(targetPointView);
			// The rebuilt copy replaces the edited object in both the list and the view map, so
			// later hit tests use the restored coordinates.
			targetPointVoList.add(targetPointVo);
			targetPointViewHashMap.put(targetPointVo.getId(), targetPointView);
			layoutMapDisplay.removeView(editPointView);
			targetPointVoList.remove(editPointVo);
			// The shared selection is cleared only if it still refers to the edit being rolled
			// back.
			if (currentEditPointVo == editPointVo) {
				currentEditPointVo = null;
			}
		}
	}
	
	/**
	 * 删除目标点任务类
	 */
	public class DeleteTargetPointAsyncTask extends BaseAsyncTask<Void, Integer,HandleResult> {
		private String robotUsername;
	    private String targetPointId;
		public DeleteTargetPointAsyncTask(String robotUsername,String targetPointId) {
			this.robotUsername = robotUsername;
			this.targetPointId = targetPointId;
		}
		@Override
		protected HandleResult doInBackground(Void... params) {
           return RobotService.getInstance().indoorMapTargetPointDelete(robotUsername, targetPointId);
		}
		@Override
		protected void onPostExecute(HandleResult handleResult) {
			hideWaitingDialog();
			if(handleResult == null){
				ToastUtils.show(PCRobotMapEditActivity.this, R.string.common_request_failed);
			}else {
				Log.e(TAG, "deleteTargetPointAsyncTask==" + handleResult.toString());
				if(handleResult.getMessageCode() == 10000) {
					// On success the popup is dismissed, and the current edit point is removed
					// from both the layout and the list.
					pointEditPopupWindow.dismiss();
    				//移出界面的视图
    				layoutMapDisplay.removeView(currentEditPointView);
    				//删除当前内存中的值pointVoList
    				targetPointVoList.remove(currentEditPointVo);
    				currentEditPointVo = null;
				}else if(handleResult.getMessageCode() == 90000) {
					ToastUtils.show(PCRobotMapEditActivity.this, getString(R.string.common_message_network_error));
				}else{
					ToastUtils.show(PCRobotMapEditActivity.this, R.string.common_request_failed);
				}
			}
		}
	}
	
	@Override
	public void handleMapUpdate() {
		// Reloads the map when PCActivity reports a map update; the handler hides the waiting
		// dialog even though none is shown here.
		super.handleMapUpdate();
		//地图改变了需要重新加载地图
		new GetMapAndTargetPointAsyncTask(robotUsername,serialNumber).executeTask();
	}
}
