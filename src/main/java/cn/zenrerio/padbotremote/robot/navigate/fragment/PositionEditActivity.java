/*
 * Edits one navigation target point on an indoor map: its name, heading angle, stay time,
 * introduction text and at most one type, such as charge base, elevator waiting spot, elevator,
 * loading area or temperature area. The point, robot and map arrive as JSON intent extras.
 * mTargetPointVo is the shared working copy that the click handler, the elevator picker and both
 * background tasks read and write. An elevator list is fetched when the screen is created so that
 * elevator types can be linked to a device. Confirm checks the fields, copies them into the point
 * and sends it through RobotService; on success it posts an OnSaveTargetPointEvent carrying the
 * server's copy and closes.
 */
package cn.zenrerio.padbotremote.robot.navigate.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.ElevatorVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.ElevatorListResult;
import cn.zenrerio.padbotlib.domain.RobotTargetPointVoResult;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.robot.navigate.event.OnSaveTargetPointEvent;
import cn.zenrerio.padbotremote.robot.navigate.view.TargetPointView;
import cn.zenrerio.padbotremote.robot.navigate.view.TextLengthFilter;
import cn.zenrerio.padbotremote.ui.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PositionEditActivity extends PCActivity implements View.OnClickListener {
    private static final String TAG = "navigate";
    private static final String KEY_LISTENER = "listener";
    private static final String KEY_POSITION = "position";
    private static final String KEY_ROBOT_USERNAME = "robotUsername";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEGITH = "height";
    /**
     * Holds the activity itself; used as the context for toasts and the elevator action sheet.
     */
    private Context mContext;
    private RelativeLayout nameHintLayout;
    private ImageView chargeBaseIv, waitingElevatorIv, elevatorIv, switchMapIv, shipmentIv, temperatureTv;
    private TextView confirmBt, cancelBt, mWaitingElevatorNameTv, mElevatorNameTv;
    private EditText nameEt, angleEt, stayTimeEt, introduceEt;

    private RelativeLayout rlTemperature, rlShipment, rlStayTime;

    private String robotUserName;

    /**
     * Elevator linked to the point, set by the picker or restored when the list loads; while it is
     * null, showElevatorName hides both labels and clears the point's elevator id.
     */
    private ElevatorVo mSelectedElevator;
    /**
     * Stays null until a load succeeds; an empty list means the robot has no elevators, and the
     * picker treats the two cases differently.
     */
    private List<ElevatorVo> mElevatorVoList;

    private String mSelectedMapId;
    private IndoorMapVo mCurrentmapVo;

    /**
     * Type codes used by the checkboxes: 0 none, 1 charge base, 2 waiting for elevator, 3
     * elevator, 4 loading area, 8 temperature area. This field is reloaded from mTargetPointVo at
     * the start of onClick and showElevatorName, so a change only lasts once it is written back to
     * the point.
     */
    private int pointType;//当前目标点类型
    /**
     * Set after the first onResume so that later resumes do not overwrite what the user has typed.
     */
    private boolean mTextFieldsFilled;
    private RobotTargetPointVo mTargetPointVo;
    private UserVo mRobotVo;

    /**
     * Writes at info level under the "navigate" tag.
     */
    protected void Log(String msg) {
        Log.i(TAG, msg);
    }

    public void setRobotUserName(String robotUserName) {
        this.robotUserName = robotUserName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_position);
        mContext = this;
        nameHintLayout = (RelativeLayout) findViewById(R.id.position_name_hint_ly);
        chargeBaseIv = (ImageView) findViewById(R.id.position_edit_charge_select_iv);
        waitingElevatorIv = (ImageView) findViewById(R.id.position_edit_waiting_elevator_select_iv);
        elevatorIv = (ImageView) findViewById(R.id.position_edit_elevator_select_iv);
        switchMapIv = (ImageView) findViewById(R.id.position_edit_switch_map_iv);
        shipmentIv = (ImageView) findViewById(R.id.position_edit_shipment_select_iv);
        temperatureTv = (ImageView) findViewById(R.id.position_edit_temperature_select_iv);

        rlTemperature = (RelativeLayout) findViewById(R.id.rl_temperature);
        rlShipment = (RelativeLayout) findViewById(R.id.position_edit_shipment_select_rl);
        rlStayTime = (RelativeLayout) findViewById(R.id.position_edit_stay_time_ly);

        confirmBt = (TextView) findViewById(R.id.position_edit_confirm_bt);
        cancelBt = (TextView) findViewById(R.id.position_edit_cancel_bt);

        nameEt = (EditText) findViewById(R.id.position_edit_name_et);
        angleEt = (EditText) findViewById(R.id.position_edit_angle_et);
        stayTimeEt = (EditText) findViewById(R.id.position_edit_stay_time_et);
        introduceEt = (EditText) findViewById(R.id.position_edit_introduce_et);

        mWaitingElevatorNameTv = (TextView) findViewById(R.id.waiting_elevator_nameTv);
        mElevatorNameTv = (TextView) findViewById(R.id.elevator_nameTv);
        // The name field is constrained by a TextLengthFilter built with 20 as its limit.
        TextLengthFilter nameFilter = new TextLengthFilter(20, this);
        nameEt.setFilters(new InputFilter[]{nameFilter});
        // Must run before the model check below, because mRobotVo is only parsed here.
        getBundleData();

        chargeBaseIv.setOnClickListener(this);
        waitingElevatorIv.setOnClickListener(this);
        elevatorIv.setOnClickListener(this);
        switchMapIv.setOnClickListener(this);
        shipmentIv.setOnClickListener(this);
        temperatureTv.setOnClickListener(this);
        confirmBt.setOnClickListener(this);
        cancelBt.setOnClickListener(this);

        // Model codes decide which optional rows appear: X1 to X3 show temperature and stay time,
        // W1 and W2 show only the loading row, and S2 and S3 show only stay time. Any other model
        // keeps the visibility set in the layout.
        String model = mRobotVo.getRobotModel();
        if (model.equals("X1") || model.equals("X2") || model.equals("X3")) {
            rlTemperature.setVisibility(View.VISIBLE);
            rlShipment.setVisibility(View.GONE);
            rlStayTime.setVisibility(View.VISIBLE);
        } else if (model.equals("W1") || model.equals("W2")) {
            rlTemperature.setVisibility(View.GONE);
            rlShipment.setVisibility(View.VISIBLE);
            rlStayTime.setVisibility(View.GONE);
        } else if (model.equals("S2") || model.equals("S3")) {
            rlTemperature.setVisibility(View.GONE);
            rlShipment.setVisibility(View.GONE);
            rlStayTime.setVisibility(View.VISIBLE);
        }
        // Started early so the list is usually ready by the time an elevator checkbox is tapped.
        new LoadElevatorListTask(mRobotVo.getRobotSerialNumber()).executeTask();

    }

    /**
     * Reads the extras "targetVo", "mRobotVo", "mapId" and "mapJson". The map's target point list
     * is later used for the uniqueness checks and the 100-point limit.
     */
    private void getBundleData() {
        String targetVoJosn = getIntent().getStringExtra("targetVo");

        if (StringUtils.isNotEmpty(targetVoJosn)) {
            mTargetPointVo = JsonUtils.jsonToObject(targetVoJosn, RobotTargetPointVo.class);
            // If a target JSON is present but does not parse, an empty point is edited instead.
            if (mTargetPointVo == null) {
                mTargetPointVo = new RobotTargetPointVo();
            }
        }

        String robotJosonStr = getIntent().getStringExtra("mRobotVo");
        mRobotVo = JsonUtils.jsonToObject(robotJosonStr, UserVo.class);
        mSelectedMapId = getIntent().getStringExtra("mapId");
        String mapJosonStr = getIntent().getStringExtra("mapJson");
        mCurrentmapVo = JsonUtils.jsonToObject(mapJosonStr, IndoorMapVo.class);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 判断是否为平板
     */
    private boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    @Override
    public void onResume() {
        super.onResume();

        RobotTargetPointVo targetVo = mTargetPointVo;
        // Text fields are filled only on the first resume and only for a point that already has a
        // name, so a new point keeps the layout's empty fields.
        if (!mTextFieldsFilled && StringUtils.isNotEmpty(targetVo.getName())) {
            nameEt.setText(targetVo.getName());
            angleEt.setText(targetVo.getAngle() + "");
            stayTimeEt.setText(targetVo.getStayTime() + "");
            introduceEt.setText(targetVo.getAnswer());
        }
        mTextFieldsFilled = true;

        // Only the checkbox for the stored type is set to checked; the others keep the state from
        // the layout.
        pointType = targetVo.getTargetPointType();
        if (pointType == 1) {
            chargeBaseIv.setImageResource(R.drawable.icon_checkbox_checked);
        } else if (pointType == 4) {
            shipmentIv.setImageResource(R.drawable.icon_checkbox_checked);
        } else if (pointType == 2) {
            waitingElevatorIv.setImageResource(R.drawable.icon_checkbox_checked);
        } else if (pointType == 3) {
            elevatorIv.setImageResource(R.drawable.icon_checkbox_checked);
        } else if (pointType == 8) {
            temperatureTv.setImageResource(R.drawable.icon_checkbox_checked);
        }



    }


    /**
     * Each type checkbox toggles: tapping the current type resets it to 0, and tapping another
     * type checks it and unchecks the rest. The result is then written to the point at the end of
     * the method. Confirm returns early and sends what is already stored in the point.
     */
    @Override
    public void onClick(View v) {
        pointType = mTargetPointVo.getTargetPointType();
        if (R.id.position_edit_charge_select_iv == v.getId()) {//设置充电区

            if (pointType == 1) {
                pointType = 0;
                chargeBaseIv.setImageResource(R.drawable.icon_checkbox_unchecked);
            } else {
                // A map may hold one charge base. Another point of type 1 with a different id
                // blocks the change, and its name is shown in the toast. A new point with no id is
                // blocked by any existing charge point, because equals with a null id is false.
                for (RobotTargetPointVo tpVo : mCurrentmapVo.getTargetPointVoList()) {
                    if (tpVo.getTargetPointType() == 1 && !tpVo.getId().equals(mTargetPointVo.getId())) {
                        ToastUtils.show(mContext, getString(R.string.navigate_charge_exist) + tpVo.getName());
                        return;
                    }
                }
                pointType = 1;

                waitingElevatorIv.setImageResource(R.drawable.icon_checkbox_unchecked);
                elevatorIv.setImageResource(R.drawable.icon_checkbox_unchecked);
                shipmentIv.setImageResource(R.drawable.icon_checkbox_unchecked);

                chargeBaseIv.setImageResource(R.drawable.icon_checkbox_checked);
                temperatureTv.setImageResource(R.drawable.icon_checkbox_unchecked);
            }
        } else if (R.id.position_edit_waiting_elevator_select_iv == v.getId()) { //设置待乘电梯
            if (pointType == 2) {
                pointType = 0;
                waitingElevatorIv.setImageResource(R.drawable.icon_checkbox_unchecked);
            } else {
                pointType = 2;

                chargeBaseIv.setImageResource(R.drawable.icon_checkbox_unchecked);
                elevatorIv.setImageResource(R.drawable.icon_checkbox_unchecked);
                shipmentIv.setImageResource(R.drawable.icon_checkbox_unchecked);

                waitingElevatorIv.setImageResource(R.drawable.icon_checkbox_checked);
                temperatureTv.setImageResource(R.drawable.icon_checkbox_unchecked);

                // Runs before the type is written back at the end of onClick. If no list is
                // available, cancelElevatorCheck resets pointType to 0, so 0 is stored instead of
                // 2.
                showElevatorsActionSheet();
            }
        } else if (R.id.position_edit_elevator_select_iv == v.getId()) {//设置电梯
            if (pointType == 3) {
                pointType = 0;
                elevatorIv.setImageResource(R.drawable.icon_checkbox_unchecked);
            } else {
                pointType = 3;

                chargeBaseIv.setImageResource(R.drawable.icon_checkbox_unchecked);
                waitingElevatorIv.setImageResource(R.drawable.icon_checkbox_unchecked);
                shipmentIv.setImageResource(R.drawable.icon_checkbox_unchecked);

                elevatorIv.setImageResource(R.drawable.icon_checkbox_checked);
                temperatureTv.setImageResource(R.drawable.icon_checkbox_unchecked);

                // Same flow as the waiting-elevator branch: the sheet opens asynchronously, so
                // type 3 is stored and the labels are refreshed before the user picks an elevator.
                showElevatorsActionSheet();

            }
        } else if (R.id.position_edit_shipment_select_iv == v.getId()) {//设置装卸货区
            if (pointType == 4) {
                pointType = 0;
                shipmentIv.setImageResource(R.drawable.icon_checkbox_unchecked);
            } else {
                //装卸货区只能有一个
                for (RobotTargetPointVo tpVo : mCurrentmapVo.getTargetPointVoList()) {
                    if (tpVo.getTargetPointType() == 4 && !tpVo.getId().equals(mTargetPointVo.getId())) {
                        ToastUtils.show(mContext, getString(R.string.navigate_loading_exist) + tpVo.getName());
                        return;
                    }
                }
                pointType = 4;

                chargeBaseIv.setImageResource(R.drawable.icon_checkbox_unchecked);
                waitingElevatorIv.setImageResource(R.drawable.icon_checkbox_unchecked);
                elevatorIv.setImageResource(R.drawable.icon_checkbox_unchecked);

                shipmentIv.setImageResource(R.drawable.icon_checkbox_checked);
                temperatureTv.setImageResource(R.drawable.icon_checkbox_unchecked);
            }
        } else if (R.id.position_edit_temperature_select_iv == v.getId()) {//设置测温区
            if (pointType == 8) {
                pointType = 0;
                temperatureTv.setImageResource(R.drawable.icon_checkbox_unchecked);
            } else {
                // Temperature areas have no per-map uniqueness check, unlike charge and loading
                // areas.
                pointType = 8;

                chargeBaseIv.setImageResource(R.drawable.icon_checkbox_unchecked);
                waitingElevatorIv.setImageResource(R.drawable.icon_checkbox_unchecked);
                elevatorIv.setImageResource(R.drawable.icon_checkbox_unchecked);
                shipmentIv.setImageResource(R.drawable.icon_checkbox_unchecked);

                temperatureTv.setImageResource(R.drawable.icon_checkbox_checked);
            }
        }
        else if (R.id.position_edit_cancel_bt == v.getId()) {
            finish();

        } else if (R.id.position_edit_confirm_bt == v.getId()) {//确认保存

            // An empty name stops the save before any other field is read.
            String newName = nameEt.getText().toString();
            if (StringUtils.isEmpty(newName)) {
                ToastUtils.show(mContext, R.string.navigate_please_enter_position_name);
                return;
            }

            String introduce = introduceEt.getText().toString();

            String angleStr = angleEt.getText().toString();
            // An empty angle counts as 0. A value must parse as an int in the range 0 to 360
            // inclusive. For example, "400" gives the limit toast and "12.5" throws, which gives
            // the integer toast.
            int angle = 0;
            if (StringUtils.isNotEmpty(angleStr)) {
                try {
                    angle = Integer.parseInt(angleStr);
                    if (angle < 0 || angle > 360) {
                        ToastUtils.show(PCPadBotApplication.getApp(), R.string.navigate_robot_angle_limit);
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.show(mContext, R.string.navigate_angle_must_be_int);
                    return;
                }
            }

            String stayTimeStr = stayTimeEt.getText().toString();
            // An empty stay time counts as 0. Any parseable int is accepted, with no range check.
            int stayTime = 0;
            if (StringUtils.isNotEmpty(stayTimeStr)) {
                try {
                    stayTime = Integer.parseInt(stayTimeStr);
                } catch (Exception e) {
                    ToastUtils.show(mContext, R.string.navigate_angle_must_be_int);
                    return;
                }
            }

            List<IndoorMapVo> mIndoorMapVoList = DataContainer.getInstance().getIndoorMapVoList();
            List<RobotTargetPointVo> mTargetPointVoList = mCurrentmapVo.getTargetPointVoList();
            // 当前地图下 新增目标点限制为100个
            if(StringUtils.isEmpty(mTargetPointVo.getId()) && mTargetPointVoList != null && mTargetPointVoList.size() >= 100) {
                ToastUtils.show(PCPadBotApplication.getApp(), R.string.navigate_target_point_limit_50);
                return;
            }
            mTargetPointVo.setName(newName);
            mTargetPointVo.setAngle(angle);
            mTargetPointVo.setAnswer(introduce);
            mTargetPointVo.setStayTime(stayTime);
            // The task sends the whole mTargetPointVo, so the setters above are what actually
            // reach the server.
            new SaveOrUpdateTargetPointAsyncTask(newName, angle, introduce, stayTime).executeTask();
            return;

        }
        // Runs after every click except confirm, including cancel. showElevatorName may then clear
        // the elevator id.
        mTargetPointVo.setTargetPointType(pointType);
        showElevatorName();

    }

    /**
     * Shows the elevator name beside the checkbox that matches the stored type, but only when an
     * elevator is selected. For any other type, or with no selection, both labels are hidden and
     * the elevator id is set to "". Switching a point away from an elevator type therefore drops
     * its elevator link.
     */
    private void showElevatorName() {
        pointType = mTargetPointVo.getTargetPointType();
        if (mSelectedElevator != null) {
            if (pointType == 2) {
                mWaitingElevatorNameTv.setText("(" + mSelectedElevator.getDeviceName() + ")");
                mWaitingElevatorNameTv.setVisibility(View.VISIBLE);
                mElevatorNameTv.setVisibility(View.GONE);
            } else if (pointType == 3) {
                mElevatorNameTv.setText("(" + mSelectedElevator.getDeviceName() + ")");
                mElevatorNameTv.setVisibility(View.VISIBLE);
                mWaitingElevatorNameTv.setVisibility(View.GONE);
            } else {
                mWaitingElevatorNameTv.setVisibility(View.GONE);
                mElevatorNameTv.setVisibility(View.GONE);
                mTargetPointVo.setElevatorId("");
            }
        } else {
            mWaitingElevatorNameTv.setVisibility(View.GONE);
            mElevatorNameTv.setVisibility(View.GONE);
            mTargetPointVo.setElevatorId("");
        }
    }

    /**
     * Opens a picker listing the device names of the loaded elevators. Before that it handles two
     * cases: a list that has not loaded, and a list that is empty.
     */
    private void showElevatorsActionSheet() {
        // A null list means the first load has not finished or has failed. The load is requested
        // again and the checkbox is unchecked, so the user has to tap again once the list arrives.
        if (mElevatorVoList == null) {
            new LoadElevatorListTask(mRobotVo.getRobotSerialNumber()).executeTask();
            cancelElevatorCheck();
            return;
        }
        if (mElevatorVoList.size() == 0) {
            ToastUtils.show(mContext, getString(R.string.navigate_target_edit_no_elevatorlist));
            cancelElevatorCheck();
            return;
        }

        List<String> nameList = new ArrayList<>();
        for (ElevatorVo ev : mElevatorVoList) {
            nameList.add(ev.getDeviceName());
        }
        new ActionSheetDialog(mContext)
                .builder()
                .addSheetItems(nameList)
                .setOnItemClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // A non-negative position selects that elevator and stores its id on the
                        // point. Otherwise the selection is left as it was and only the labels are
                        // refreshed.
                        if (position >= 0) {
                            mSelectedElevator = mElevatorVoList.get(position);
                            mTargetPointVo.setElevatorId(mSelectedElevator.getId());
                            showElevatorName();
                        } else {
                            showElevatorName();
                        }
                    }
                }).show();
    }


    /**
     * 选择电梯时取消
     */
    private void cancelElevatorCheck() {
        // Works on the pointType field that the calling branch has just set to 2 or 3. Resetting
        // it to 0 makes onClick store "no type" instead.
        if (pointType == 3) {
            pointType = 0;
            elevatorIv.setImageResource(R.drawable.icon_checkbox_unchecked);
        } else if (pointType == 2) {
            pointType = 0;
            waitingElevatorIv.setImageResource(R.drawable.icon_checkbox_unchecked);
        }
    }


    /**
     * 保存或更新目标点
     */
    public class SaveOrUpdateTargetPointAsyncTask extends BaseAsyncTask<Void, Integer, RobotTargetPointVoResult> {

        private String positionName, introduce, pointId;
        private int angle, stayTime, index, coorX, coorY;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Snapshots the point's id, index and coordinates before the request runs, then shows
            // the waiting dialog, which onPostExecute hides.
            RobotTargetPointVo robotTargetPointVo = mTargetPointVo;

            pointId = robotTargetPointVo.getId();// 目标点ID
            index = robotTargetPointVo.getIndex();//索引
            coorX = robotTargetPointVo.getCoordinateX();//x坐标
            coorY = robotTargetPointVo.getCoordinateY();//y坐标
            showWaitingDialog();
        }

        /**
         * The constructor arguments are kept in fields. The request body, however, is built from
         * mTargetPointVo in doInBackground.
         */
        public SaveOrUpdateTargetPointAsyncTask(String positionName, int angle, String introduce, int stayTime) {
            this.positionName = positionName;
            this.angle = angle;
            this.introduce = introduce;
            this.stayTime = stayTime;
        }

        @Override
        protected RobotTargetPointVoResult doInBackground(Void... params) {
            String positionData = robotUserName;
            String mRobotTargetPointVoJson = JsonUtils.objectToJson(mTargetPointVo);
            // The point is serialized with JsonUtils and sent with the robot's username, its
            // serial number and the id of the map being edited.
            return RobotService.getInstance().indoorMapTargetPointSaveOrUpdate(mRobotVo.getUsername(), mRobotTargetPointVoJson,
                    mRobotVo.getRobotSerialNumber(),mSelectedMapId);
        }

        @Override
        protected void onPostExecute(RobotTargetPointVoResult result) {
            hideWaitingDialog();
            // 10000 is the success code. The event carries the point returned by the server rather
            // than the local copy, so listeners get any server-assigned id.
            if (result != null && 10000 == result.getMessageCode()) {
                RobotTargetPointVo targetPointVo = result.getRobotTargetPointVo();
                EventBus.getDefault().post(new OnSaveTargetPointEvent(targetPointVo));
                ToastUtils.show(mContext, R.string.navigate_save_successfully);
                finish();
            } else {
                // 46000: 目标点名称已存在
                if (result != null && 46000 == result.getMessageCode()) {
                    ToastUtils.show(mContext, R.string.navigate_exist_same_position_name);
                } else {
                    // A null result skips the log and only shows the generic failure toast.
                    if (result != null) {
                        Log("保存目标点失败：" + result.getMessageCode());
                    }
                    ToastUtils.show(mContext, R.string.navigate_save_failed);
                }
            }
        }
    }

    /**
     * Callback contract for saving a position, covering before saving, failure, cancel, and
     * success with the view, new name, introduction, angle and target id.
     */
    public interface PositionEditListener {
        void onPreSavePosition();

        void onSavePositionFail();

        void onClickCancelButton();

        void savePositionSuccessfully(TargetPointView targetPointView, String newName, String introduce, int angle, String targetId);
    }

    /**
     * 获取电梯列表
     */
    public class LoadElevatorListTask extends BaseAsyncTask<Void, Integer, ElevatorListResult> {

        private String serialNumber;

        public LoadElevatorListTask(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        @Override
        protected ElevatorListResult doInBackground(Void... params) {
            return RobotService.getInstance().loadElevatorListWithRobotSerialNumber(serialNumber);
        }

        @Override
        protected void onPostExecute(ElevatorListResult elevatorListResult) {
            super.onPostExecute(elevatorListResult);

            // On failure mElevatorVoList stays as it was. If it was null, the next elevator tap
            // starts another load.
            if (elevatorListResult != null && elevatorListResult.getMessageCode() == 10000) {

                mElevatorVoList = elevatorListResult.getElevatorVoList();
                // Restores the selection by matching the stored elevator id. If no elevator
                // matches, mSelectedElevator stays as it was; when that is null, showElevatorName
                // below clears the id.
                if (StringUtils.isNotEmpty(mTargetPointVo.getElevatorId())) {
                    for (ElevatorVo vo : mElevatorVoList) {
                        if (vo.getId().equals(mTargetPointVo.getElevatorId())) {
                            mSelectedElevator = vo;
                        }
                    }
                }
                showElevatorName();
                Log.d("elevator", "获取电梯列表" + elevatorListResult);
            } else {
                ToastUtils.show(mContext, "获取电梯列表失败");
            }
        }
    }


}
