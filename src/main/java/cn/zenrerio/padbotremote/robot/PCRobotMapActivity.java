/*
 * Shows a robot's default indoor map, lets the user tap the map to send the robot to that spot,
 * and offers locate, stop, scan, cruise and edit actions. On each resume and each map-update
 * callback, GetMapAndTargetPointAsyncTask stores the map list in DataContainer and downloads the
 * default map image. measureAndlayoutMap and calculateMapDisplaySize then fit the image to the
 * screen, and refreshMapTargetPointView draws the saved target points. The scale, size and margins
 * computed there are shared with the touch listener, which uses them to turn a tap into map
 * coordinates. Robot commands run as small async tasks whose onPostExecute hides the waiting
 * dialog and shows a toast on failure.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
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
 * Full-screen map screen for one robot; robotUsername and serialNumber from the launching intent
 * identify the robot in every request and are passed on to the edit and cruise screens.
 */
public class PCRobotMapActivity extends PCActivity implements View.OnClickListener {

    private static final String TAG = "RARobotMapActivity";

    private String robotUsername;
    private String serialNumber;
    private String robotModel;

    private RelativeLayout layoutTop;
    private Button btnBack;
    private Button btnEdit;
    private LinearLayout layoutScan;
    private ImageView imgScanState;
    private TextView tvScanState;
    private LinearLayout layoutBottomControl;
    private Button btnLocation;
    private Button btnCruise;
    private Button btnCancel;
    private Button btnSpech;
    private TextView tvLocation;
    private TextView tvCruise;
    private TextView tvCancel;
    private TextView tvSpeech;

    private RelativeLayout layoutMapDisplay;
    private ImageView imgMap;
    private RelativeLayout layoutMapNone;
    private TextView tvMapNoneTip;
    private ImageView imgMapNoneTip;

    /**
     * Position overlay inside layoutMapDisplay; onPause and onResume stop its animation and detach
     * it so no stale overlay outlives a reload.
     */
    private PCMapCurrentPositionView currentPositionView;
    /**
     * Marker at the last tapped target. It is replaced on the next tap and removed when the move
     * request fails or when handleRobotMoveStop reports that the robot stopped.
     */
    private PCSendTargetPointView sendTargetPointView;

    /**
     * True while the scan UI is shown; set only by a successful scan request and cleared by
     * tapping the scan control again.
     */
    private boolean isScanning;
    /**
     * Read from the intent and defaults to true when the extra is absent.
     */
    private boolean isRobotAdmin;

    // 地图相关
    private int deltaX;
    /**
     * Together with deltaX, an offset added to each scaled tap position to get robot coordinates;
     * both are also handed to every target point view and to the edit screen.
     */
    private int deltaY;
    private String imageUrl;
    private List<RobotTargetPointVo> targetPointVoList;
    /**
     * Before calculateMapDisplaySize runs, mapWidth and mapHeight hold imgMap's current size,
     * which decides whether layout must be awaited; afterwards they hold the displayed map size in
     * pixels.
     */
    private int mapWidth;
    private int mapHeight;
    /**
     * The map image's offsets inside layoutMapDisplay, set from its centred layout params; the
     * touch listener subtracts them before dividing by scale.
     */
    private int mapMarginLeft;
    private int mapMarginTop;
    /**
     * Displayed pixels per bitmap pixel, chosen so the whole bitmap fits the canvas.
     */
    private float scale;// 缩放比率

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen mode fits the sizing maths, because calculateMapDisplaySize measures the
        // canvas from the whole screen height.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_robot_map);

        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (currentPositionView != null) {
            currentPositionView.clearAnimation();
            layoutMapDisplay.removeView(currentPositionView);
            currentPositionView = null;
        }

        // Reloading on every resume means edits made in PCRobotMapEditActivity show up on return;
        // the task hides the waiting dialog when it finishes.
        new GetMapAndTargetPointAsyncTask(robotUsername, serialNumber).executeTask();
        showWaitingDialog();
    }

    private void initData() {
        robotUsername = getIntent().getStringExtra("robotUsername");
        serialNumber = getIntent().getStringExtra("serialNumber");
        robotModel = getIntent().getStringExtra("robotModel");

        targetPointVoList = new ArrayList<RobotTargetPointVo>();

        isRobotAdmin = getIntent().getBooleanExtra("isRobotAdmin", true);
    }

    private void initView() {
        layoutTop = (RelativeLayout) findViewById(R.id.layout_top);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnEdit = (Button) findViewById(R.id.btn_edit);

        layoutScan = (LinearLayout) findViewById(R.id.layout_scan);
        imgScanState = (ImageView) findViewById(R.id.img_scan_state);
        tvScanState = (TextView) findViewById(R.id.tv_scan_state);

        layoutBottomControl = (LinearLayout) findViewById(R.id.layout_bottom_control);
        btnLocation = (Button) findViewById(R.id.btn_location);
        btnCruise = (Button) findViewById(R.id.btn_cruise);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSpech = (Button) findViewById(R.id.btn_speech);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvCruise = (TextView) findViewById(R.id.tv_cruise);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvSpeech = (TextView) findViewById(R.id.tv_speech);

        layoutMapDisplay = (RelativeLayout) findViewById(R.id.layout_map_display);
        imgMap = (ImageView) findViewById(R.id.img_map);
        layoutMapNone = (RelativeLayout) findViewById(R.id.layout_map_none);
        tvMapNoneTip = (TextView) findViewById(R.id.tv_map_none_tip);
        imgMapNoneTip = (ImageView) findViewById(R.id.img_map_none_tip);

        btnBack.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvCruise.setOnClickListener(this);
        tvSpeech.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        btnCruise.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSpech.setOnClickListener(this);

        layoutScan.setOnClickListener(this);
        imgScanState.setOnClickListener(this);
        tvScanState.setOnClickListener(this);

        // Hit-tests each press against the displayed map rectangle and converts a hit into robot
        // map coordinates.
        layoutMapDisplay.setOnTouchListener(new View.OnTouchListener() {

            // Kept in the listener object, so a false set by one press carries over to later
            // touches.
            boolean resumeTouch = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only presses are evaluated; move and up events just return the current flag.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int rawX = (int) event.getX();
                    int rawY = (int) event.getY();
                    // Strict bounds, so a press exactly on an edge matches neither this branch nor
                    // the next and reaches the final else.
                    if ((rawX > mapMarginLeft && rawX < (mapMarginLeft + mapWidth)) && (rawY > mapMarginTop && rawY < (mapMarginTop + mapHeight))) {
                        // Undoes the layout transform and rounds by adding 0.5 before truncating.
                        // For example, with mapMarginLeft 160, scale 1.9 and deltaX 0, a tap at x
                        // 350 gives 190 / 1.9 = 100, plus 0.5, truncated to 100.
                        int pointCoordinateX = (int) ((rawX - mapMarginLeft) / scale + deltaX + 0.5);
                        int pointCoordinateY = (int) ((rawY - mapMarginTop) / scale + deltaY + 0.5);
                        Log.d(TAG, "pointCoordinateX==" + pointCoordinateX + ",pointCoordinateY==" + pointCoordinateY);
                        ToastUtils.show(PCRobotMapActivity.this, "目标点坐标(" + pointCoordinateX + "," + pointCoordinateY + ")");

                        if (sendTargetPointView != null) {
                            layoutMapDisplay.removeView(sendTargetPointView);
                        }
                        // The marker is placed at the raw tap position in layout pixels, not at
                        // the converted coordinates.
                        sendTargetPointView = new PCSendTargetPointView(PCRobotMapActivity.this, rawX, rawY, 0, 0);
                        layoutMapDisplay.addView(sendTargetPointView);

                        // Sent without a waiting dialog; the task removes the marker again if the
                        // request fails.
                        new ControlRobotMoveAsyncTask(robotUsername, serialNumber, pointCoordinateX, pointCoordinateY).executeTask();
                    } else if ((rawX < mapMarginLeft || rawX > (mapMarginLeft + mapWidth)) || (rawY < mapMarginTop || rawY > (mapMarginTop + mapHeight))) {
                        // Because topMargin is half the spare canvas height, 2 * mapMarginTop +
                        // mapHeight is about the canvas bottom: presses in the margins around the
                        // map get a hint, and presses below it return false.
                        if (rawY < (2 * mapMarginTop + mapHeight)) {
                            ToastUtils.show(PCRobotMapActivity.this, "请点击地图有效范围");
                        } else {
                            resumeTouch = false;
                        }
                    } else {
                        // 点在地图边界上
                        resumeTouch = false;
                    }
                }
                // Returning false stops this view from receiving the rest of the gesture.
                return resumeTouch;
            }
        });
    }

    @Override
    protected void onPause() {
        // Detached before super.onPause so the overlay's animation does not keep running while the
        // screen is hidden.
        if (currentPositionView != null) {
            currentPositionView.clearAnimation();
            layoutMapDisplay.removeView(currentPositionView);
            currentPositionView = null;
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Text labels and their buttons share a case, so both trigger the same action.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                break;

            case R.id.btn_edit:
                goMapEditActivity();
                break;

            // Asks the robot to locate itself on the map; the result only produces a toast on
            // failure.
            case R.id.tv_location:
            case R.id.btn_location:
                showWaitingDialog();
                new ControlRobotLocationAsyncTask(robotUsername, serialNumber).executeTask();
                break;

            // Sends a stop-navigation command for the robot.
            case R.id.btn_cancel:
            case R.id.tv_cancel:
                showWaitingDialog();
                new ControlRobotStopAsyncTask(robotUsername, serialNumber).executeTask();
                break;

            case R.id.btn_cruise:
            case R.id.tv_cruise:
                goMapCruiseActivity();
                break;

            // Speech only shows a toast here.
            case R.id.btn_speech:
            case R.id.tv_speech:
                ToastUtils.show(this, "语音控制...");
                break;

            case R.id.img_scan_state:
            case R.id.tv_scan_state:
                // Cancelling a scan only resets the no-map tip and the scan control locally; no
                // request is sent. Starting a scan waits for ControlRobotScanMapAsyncTask to
                // succeed before the UI switches.
                if (isScanning) {
                    imgMapNoneTip.setImageResource(R.drawable.icon_navigation_map_no_map);
                    tvMapNoneTip.setText(R.string.map_noMapData);
                    imgScanState.setImageResource(R.drawable.icon_navigation_map_scan);
                    tvScanState.setText(R.string.map_scan);
                    isScanning = false;
                } else {
                    showWaitingDialog();
                    new ControlRobotScanMapAsyncTask(robotUsername, serialNumber).executeTask();
                }
                break;
        }
    }

    /**
     * Passes the current map image URL, target points and offsets in a nested bundle so the edit
     * screen can draw the same map.
     */
    private void goMapEditActivity() {
        Intent intent = new Intent(PCRobotMapActivity.this, PCRobotMapEditActivity.class);

        Bundle bundle = new Bundle();
        // The list is cast to ArrayList because putSerializable needs a Serializable type.
        bundle.putSerializable("targetPointVoList", (ArrayList<RobotTargetPointVo>) targetPointVoList);
        bundle.putString("imageUrl", imageUrl);
        bundle.putInt("deltaX", deltaX);
        bundle.putInt("deltaY", deltaY);

        intent.putExtra("bundle", bundle);
        intent.putExtra("robotUsername", robotUsername);
        intent.putExtra("serialNumber", serialNumber);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    private void goMapCruiseActivity() {
        // Keyed by point name, so if two points share a name only the later point's id is kept.
        HashMap<String, String> pointHashMap = new HashMap<String, String>();// <目标点name,目标点id>
        for (RobotTargetPointVo targetPointVo : targetPointVoList) {
            pointHashMap.put(targetPointVo.getName(), targetPointVo.getId());
        }

        Intent intent = new Intent(PCRobotMapActivity.this, PCRobotCruiseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pointHashMap", pointHashMap);
        intent.putExtra("bundle", bundle);
        intent.putExtra("robotUsername", robotUsername);
        intent.putExtra("serialNumber", serialNumber);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void handleMapUpdate() {
        super.handleMapUpdate();
        new GetMapAndTargetPointAsyncTask(robotUsername, serialNumber).executeTask();
    }

    @Override
    public void handleRobotMoveStop() { // ---移动终点---机器人
        Log.d(TAG, "机器人停止移动...");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (sendTargetPointView != null) {
                    layoutMapDisplay.removeView(sendTargetPointView);
                }
            }
        });
    }

    /**
     * Loads the robot's map list by serial number in the background and rebuilds the map UI from
     * it on the UI thread.
     */
    public class GetMapAndTargetPointAsyncTask extends BaseAsyncTask<Void, Integer, IndoorMapVoListResult> {

        private String robotUsername;
        private String serialNumber;

        public GetMapAndTargetPointAsyncTask(String robotUsername, String serialNumber) {
            this.robotUsername = robotUsername;
            this.serialNumber = serialNumber;
        }

        @Override
        protected IndoorMapVoListResult doInBackground(Void... params) {
            return RobotService.getInstance().loadMapList(serialNumber);
        }

        @Override
        protected void onPostExecute(IndoorMapVoListResult result) {

            handlerGetMapArea(result);
        }

        /**
         * Ends in one of three states: the no-map UI after a null result, an error code or an
         * empty image URL; otherwise, after the download callback, the map UI.
         */
        private void handlerGetMapArea(IndoorMapVoListResult result) {
            if (result == null) {
                hideWaitingDialog();
                ToastUtils.show(PCRobotMapActivity.this, getString(R.string.common_message_network_error));
                layoutMapNone.setVisibility(View.VISIBLE);
                layoutMapDisplay.setVisibility(View.GONE);
                layoutScan.setVisibility(View.VISIBLE);
                layoutBottomControl.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "robotIndoorMapVoResult==" + result);
                IndoorMapVoListResult indoorMapVoListResult = result;
                // Only message code 10000 stores the result and reads the default map. If there is
                // no default map, imageUrl and targetPointVoList are cleared.
                if (indoorMapVoListResult.getMessageCode() == 10000) {
                    DataContainer.getInstance().setIndoorMapVoListResult(result);
                    // Reads the default map from the result stored on the line before.
                    IndoorMapVo defaultIndoorMapVo = DataContainer.getInstance().getDefaultIndoorMapVo();
                    if (defaultIndoorMapVo != null) {
                        imageUrl = defaultIndoorMapVo.getImageUrl();
                        targetPointVoList = defaultIndoorMapVo.getTargetPointVoList();
                        // Replaced with an empty list so later loops over the points can run
                        // without a null check.
                        if (targetPointVoList == null) {
                            targetPointVoList = new ArrayList<RobotTargetPointVo>();
                        }
                    } else {
                        imageUrl = null;
                        targetPointVoList = new ArrayList<RobotTargetPointVo>();
                    }

                    Log.e(TAG, "getMapAndPoint==" + indoorMapVoListResult.toString());

                    // A missing default map leaves imageUrl null, so it lands here as well.
                    if (StringUtils.isEmpty(imageUrl)) {
                        hideWaitingDialog();
                        ToastUtils.show(PCRobotMapActivity.this, getString(R.string.no_map_data));
                        layoutMapNone.setVisibility(View.VISIBLE);
                        layoutMapDisplay.setVisibility(View.GONE);
                        layoutScan.setVisibility(View.VISIBLE);
                        layoutBottomControl.setVisibility(View.GONE);
                    } else {
                        // The callback is what hides the dialog and lays out the map, so the map
                        // UI is shown only once a bitmap arrives.
                        RobotService.getInstance().downloadMap(imageUrl, new AsyncTaskCallbackListener() {

                            @Override
                            public void onResult(Object object) {
                                hideWaitingDialog();
                                layoutMapNone.setVisibility(View.GONE);
                                layoutMapDisplay.setVisibility(View.VISIBLE);
                                layoutScan.setVisibility(View.GONE);
                                layoutBottomControl.setVisibility(View.VISIBLE);
                                Bitmap bitmap = (Bitmap) object;
                                imgMap.setImageBitmap(bitmap);
                                // Read right after setImageBitmap; if imgMap has not been laid out
                                // yet both values are 0, which makes measureAndlayoutMap wait for
                                // layout.
                                mapWidth = imgMap.getWidth();
                                mapHeight = imgMap.getHeight();
                                int bitmapWidth = bitmap.getWidth();
                                int bitmapHeight = bitmap.getHeight();
                                measureAndlayoutMap(bitmapWidth, bitmapHeight);
                            }
                        });
                    }
                } else {
                    // 90000 gets the network-error text; any other failure code gets the
                    // download-failed text.
                    if (result.getMessageCode() == 90000) {
                        ToastUtils.show(PCRobotMapActivity.this, getString(R.string.common_message_network_error));
                    } else {
                        ToastUtils.show(PCRobotMapActivity.this, getString(R.string.downloadMap_faild));
                    }
                    hideWaitingDialog();
                    layoutMapNone.setVisibility(View.VISIBLE);
                    layoutMapDisplay.setVisibility(View.GONE);
                    layoutScan.setVisibility(View.VISIBLE);
                    layoutBottomControl.setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * Sizing is deferred until imgMap has been laid out, so the heights read in
     * calculateMapDisplaySize come from a finished layout pass.
     */
    private void measureAndlayoutMap(final int bitmapWidth, final int bitmapHeight) {
        // 根据地图宽度等比例设置显示
        if (mapWidth == 0 && mapHeight == 0) {
            // The listener removes itself after its first call, so the size is computed once per
            // download.
            ViewTreeObserver observer = imgMap.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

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
     * Fits the bitmap to the canvas between the top bar and the bottom controls. Example: on a
     * 1080x1920 screen with bars of 150 and 250 the canvas is 1080x1520. A 400x800 bitmap first
     * gets scale 2.7, giving height 2160, which is too tall, so scale becomes 1.9, the map is
     * 760x1520, topMargin is 0 and leftMargin is 160.
     */
    public void calculateMapDisplaySize(int bitmapWidth, int bitmapHeight) {
        int canvasHeight = ScreenUtils.getScreenHeight(this) - layoutTop.getHeight() - layoutBottomControl.getHeight();
        int canvasWidth = ScreenUtils.getScreenWidth(this);

        // 根据地图宽度对地图进行等比例缩放
        scale = canvasWidth / (float) bitmapWidth;
        int calculateMapHeight = (int) (scale * bitmapHeight);

        // The fallback fits the height instead, so the map is never taller than the canvas.
        if (calculateMapHeight > canvasHeight) {
            scale = canvasHeight / (float) bitmapHeight;

            mapWidth = (int) (bitmapWidth * scale);
            mapHeight = canvasHeight;
        } else {
            mapWidth = canvasWidth;
            mapHeight = calculateMapHeight;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgMap.getLayoutParams();
        lp.width = mapWidth;
        lp.height = mapHeight;
        // Integer halving centres the map; the margins it stores drive both the hit test and the
        // point views.
        lp.topMargin = (canvasHeight - lp.height) / 2;
        lp.leftMargin = (canvasWidth - lp.width) / 2;

        imgMap.setLayoutParams(lp);
        mapMarginTop = lp.topMargin;
        mapMarginLeft = lp.leftMargin;
        // Points are redrawn after every resize because their positions depend on scale and the
        // margins.
        refreshMapTargetPointView(targetPointVoList);

    }

    /**
     * Rebuilds the map layer: it clears every child of layoutMapDisplay, including any target
     * marker, re-adds the image, then adds one view per point using the current transform.
     */
    public void refreshMapTargetPointView(List<RobotTargetPointVo> targetPointVoList) {
        layoutMapDisplay.removeAllViews();
        layoutMapDisplay.addView(imgMap);
        for (RobotTargetPointVo targetPointVo : targetPointVoList) {
            // Each point view receives the same deltas, scale and margins as the touch conversion,
            // so a point and a tap at the same map coordinate line up.
            PCMapTargetPointView targetPointView = new PCMapTargetPointView(this, targetPointVo, deltaX, deltaY, scale, mapMarginTop, mapMarginLeft);
            targetPointView.setMapHeight(mapHeight);
            targetPointView.setMapWidth(mapWidth);
            targetPointView.setResumeTouchEvent(false);
            layoutMapDisplay.addView(targetPointView);
        }
    }

    /**
     * Sends a move-to-coordinate command for robotUsername.
     */
    public class ControlRobotMoveAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {

        private String robotUsername;
        private String serialNumber;
        private int targetCoordinateX;
        private int targetCoordinateY;

        public ControlRobotMoveAsyncTask(String robotUsername, String serialNumber, int targetCoordinateX, int targetCoordinateY) {
            this.robotUsername = robotUsername;
            this.serialNumber = serialNumber;
            this.targetCoordinateX = targetCoordinateX;
            this.targetCoordinateY = targetCoordinateY;
        }

        @Override
        protected HandleResult doInBackground(Void... params) {
            return RobotService.getInstance().controlRobotMoveTargetCoordinate(robotUsername, targetCoordinateX, targetCoordinateY);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            // Hides any dialog, although the tap that starts this task does not open one.
            hideWaitingDialog();

            // On any failure the marker is removed so the map does not show a target the robot was
            // never sent to.
            if (result == null) {
                ToastUtils.show(PCRobotMapActivity.this, "请求失败");
                if (sendTargetPointView != null) {
                    layoutMapDisplay.removeView(sendTargetPointView);
                }
            } else {
                Log.e(TAG, "ControlRobotMoveAsyncTask==" + result.toString());
                // On success the marker stays until handleRobotMoveStop removes it.
                if (result.getMessageCode() == 10000) {

                } else {
                    if (result.getMessageCode() == 90000) {
                        ToastUtils.show(PCRobotMapActivity.this, getString(R.string.common_message_network_error));
                    } else {
                        ToastUtils.show(PCRobotMapActivity.this, "请求失败");
                    }
                    if (sendTargetPointView != null) {
                        layoutMapDisplay.removeView(sendTargetPointView);
                    }
                }
            }
        }
    }

    /**
     * Asks the robot to start scanning a map.
     */
    public class ControlRobotScanMapAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {

        private String robotUsername;
        private String serialNumber;

        public ControlRobotScanMapAsyncTask(String robotUsername, String serialNumber) {
            this.robotUsername = robotUsername;
            this.serialNumber = serialNumber;
        }

        @Override
        protected HandleResult doInBackground(Void... params) {
            return RobotService.getInstance().controlRobotScanMap(robotUsername, serialNumber);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            hideWaitingDialog();

            if (result == null) {
                ToastUtils.show(PCRobotMapActivity.this, R.string.common_request_failed);
            } else {
                Log.e(TAG, "ControlRobotMoveAsyncTask==" + result.toString());
                // Only a successful request switches the tip and the scan control to the scanning
                // state and sets isScanning.
                if (result.getMessageCode() == 10000) {
                    tvMapNoneTip.setText(getString(R.string.map_robotScaning));
                    imgMapNoneTip.setImageResource(R.drawable.icon_navigation_map_scanning);

                    imgScanState.setImageResource(R.drawable.icon_navigation_map_cancel);
                    tvScanState.setText(R.string.map_cancelScan);
                    isScanning = true;
                } else {
                    if (result.getMessageCode() == 90000) {
                        ToastUtils.show(PCRobotMapActivity.this, getString(R.string.common_message_network_error));
                    } else {
                        ToastUtils.show(PCRobotMapActivity.this, R.string.common_request_failed);
                    }
                }
            }
        }
    }

    /**
     * Sends a locate command; success changes nothing on screen.
     */
    public class ControlRobotLocationAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {

        private String robotUsername;
        private String serialNumber;

        public ControlRobotLocationAsyncTask(String robotUsername, String serialNumber) {
            this.robotUsername = robotUsername;
            this.serialNumber = serialNumber;
        }

        @Override
        protected HandleResult doInBackground(Void... params) {
            return RobotService.getInstance().robotNavControlRobotLocate(robotUsername, serialNumber);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            hideWaitingDialog();

            if (result == null) {
                ToastUtils.show(PCRobotMapActivity.this, R.string.common_request_failed);
            } else {
                Log.e(TAG, "ControlRobotMoveAsyncTask==" + result.toString());
                if (result.getMessageCode() == 10000) {

                } else {
                    if (result.getMessageCode() == 90000) {
                        ToastUtils.show(PCRobotMapActivity.this, getString(R.string.common_message_network_error));
                    } else {
                        ToastUtils.show(PCRobotMapActivity.this, R.string.common_request_failed);
                    }
                }
            }
        }
    }

    /**
     * Sends a stop-navigation command; success changes nothing on screen.
     */
    public class ControlRobotStopAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {

        private String robotUsername;
        private String serialNumber;

        public ControlRobotStopAsyncTask(String robotUsername, String serialNumber) {
            this.robotUsername = robotUsername;
            this.serialNumber = serialNumber;
        }

        @Override
        protected HandleResult doInBackground(Void... params) {
            return RobotService.getInstance().controlRobotStopNavigation(robotUsername);
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            hideWaitingDialog();

            if (result == null) {
                ToastUtils.show(PCRobotMapActivity.this, R.string.common_request_failed);
            } else {
                Log.e(TAG, "ControlRobotMoveAsyncTask==" + result.toString());
                if (result.getMessageCode() == 10000) {

                } else {
                    // 90000 gets the network-error text; other codes and null results get the
                    // generic request-failed text.
                    if (result.getMessageCode() == 90000) {
                        ToastUtils.show(PCRobotMapActivity.this, getString(R.string.common_message_network_error));
                    } else {
                        ToastUtils.show(PCRobotMapActivity.this, R.string.common_request_failed);
                    }
                }
            }
        }
    }

}
