/*
 * Lets the user pick two named cruise points with angles, then starts or stops the robot's cruise.
 * initData reads the robot username, serial number and a name-to-id map from the launching intent,
 * and initView fills a wheel picker with the map's names. Focusing a name field shows the wheel
 * and hides the soft keyboard, and a wheel selection is written into whichever name field last
 * gained focus. Start resolves both names to ids, parses the angles, serializes the pair as JSON
 * and runs a background task, while Stop runs a stop-navigation task. Each task hides the waiting
 * dialog shown before it and toasts on failure.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.RobotCruisePointRequestVo;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import com.wx.wheelview.adapter.BaseWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PCRobotCruiseActivity extends PCActivity {

    private static final String TAG = "RARobotMapActivity";
    private String robotUsername;
    private String serialNumber;
    private Button btnStart, btnStop;

    private EditText etPointAngle1, etPointAngle2, etPoint1, etPoint2; //点位角度和点位名称
    private RelativeLayout layoutRoot;
    /**
     * Maps each point name shown in the wheel to its point id; filled once in initData and read by
     * the Start button to turn typed names into ids.
     */
    private HashMap<String, String> pointHashMap;
    /**
     * The keys of pointHashMap in HashMap iteration order, which is unsorted; the wheel lists
     * names in exactly this order.
     */
    private ArrayList<String> pointNameList;

    private int mScreenWidth;

    private WheelView mWheelView;
    private static final int WHEELVIEW_TEXT_COLOR = 0xffBBBBBB;
    private static final int WHEELVIEW_SELECTED_TEXT_COLOR = 0xff555555;
    private static final int WHEELVIEW_HOLO_BORDER_COLOR = 0xffBBBBBB;
    private static final int WHEELVIEW_BACKGROUND_COLOR = 0x33CCCCCC;

    /**
     * Field that receives wheel selections; the name fields' focus listeners switch it between
     * etPoint1 and etPoint2.
     */
    private EditText currentFocusEditText;

    private String pointId1; //点位id
    private String pointId2;

    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_robot_map_cruise);
        // initData must run first because initView reads pointNameList to decide whether and how
        // to configure the wheel.
        initData();
        initView();
    }

    private void initView() {
        navigationBar = (NavigationBar) this.findViewById(R.id.navigation_bar);
        navigationBar.setBarTitle(getString(R.string.cruise));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // Only index 0, the back button, is handled; any other index is ignored.
                if (which == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
        etPointAngle1 = (EditText) this.findViewById(R.id.robot_cruise_point_angle_1);
        etPointAngle2 = (EditText) this.findViewById(R.id.robot_cruise_point_angle_2);
        etPoint1 = (EditText) this.findViewById(R.id.robot_cruise_point_1);
        etPoint2 = (EditText) this.findViewById(R.id.robot_cruise_point_2);

        btnStart = (Button) this.findViewById(R.id.robot_cruise_start_button);
        btnStop = (Button) this.findViewById(R.id.robot_cruise_stop_button);
        mWheelView = (WheelView)findViewById(R.id.robot_cruise_point_wheel_view);
        layoutRoot = (RelativeLayout) this.findViewById(R.id.robot_map_cruise_root_layout);

        mScreenWidth = ScreenUtils.getScreenWidth(PCRobotCruiseActivity.this);
        // Name fields get a third of the screen width and angle fields a sixth, e.g. 1080 px wide
        // gives 360 px and 180 px.
        etPoint1.getLayoutParams().width = mScreenWidth / 3;
        etPoint2.getLayoutParams().width = mScreenWidth / 3;
        etPointAngle1.getLayoutParams().width = mScreenWidth / 6;
        etPointAngle2.getLayoutParams().width = mScreenWidth / 6;
        //隐藏键盘
        hideSoftKeyboard(etPoint1);
        hideSoftKeyboard(etPoint2);

        // Default target, so a wheel selection made before any focus change fills the first name
        // field.
        currentFocusEditText = etPoint1;

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWheelView.setVisibility(View.GONE);

                String point1 = etPoint1.getText().toString().trim();
                String point2 = etPoint2.getText().toString().trim();

                // An empty name yields a null point id. A name missing from the map yields a null id.
                if (!StringUtils.isEmpty(point1)) {
                    pointId1 = pointHashMap.get(point1);
                } else {
                    pointId1 = null;
                }

                if (!StringUtils.isEmpty(point2)) {
                    pointId2 = pointHashMap.get(point2);
                } else {
                    pointId2 = null;
                }

                // Angles stay 0 when their field is empty; text that is not a valid int makes
                // Integer.valueOf throw NumberFormatException, which this listener does not catch.
                int angle1 = 0;
                int angle2 = 0;

                if (!StringUtils.isEmpty(etPointAngle1.getText().toString()))
                    angle1 = Integer.valueOf(etPointAngle1.getText().toString());
                if (!StringUtils.isEmpty(etPointAngle2.getText().toString()))
                    angle2 = Integer.valueOf(etPointAngle2.getText().toString());

                // Both entries are always sent, even with a null id; e.g. only the first name
                // filled gives [(id1, angle1), (null, angle2)].
                RobotCruisePointRequestVo robotCruisePointRequestVo1 = new RobotCruisePointRequestVo(pointId1, angle1);
                RobotCruisePointRequestVo robotCruisePointRequestVo2 = new RobotCruisePointRequestVo(pointId2, angle2);

                List<RobotCruisePointRequestVo> robotCruisePointRequestVoList = new ArrayList<>();
                robotCruisePointRequestVoList.add(robotCruisePointRequestVo1);
                robotCruisePointRequestVoList.add(robotCruisePointRequestVo2);
                // The list order fixes point 1 before point 2 in the JSON array handed to the
                // task.
                String pointListJson = JsonUtils.objectToJson(robotCruisePointRequestVoList);

                // The dialog shown here is hidden in the task's onPostExecute, whatever the
                // result.
                showWaitingDialog();
                new ControlRobotCruiseAsyncTask(robotUsername, serialNumber, pointListJson).executeTask();
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWheelView.setVisibility(View.GONE);
                showWaitingDialog();
                new ControlRobotStopNavigationAsyncTask(robotUsername, serialNumber).executeTask();
            }
        });

        // Tapping the empty root area closes the wheel without changing any field.
        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWheelView.setVisibility(View.GONE);
            }
        });

        etPoint1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus-in the field becomes the wheel's target, the wheel appears and any open
                // keyboard for the window is hidden, so names come only from the wheel.
                if (hasFocus) {
                    currentFocusEditText = etPoint1;
                    mWheelView.setVisibility(View.VISIBLE);
                    InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    // Losing focus hides the wheel; focus moving straight to the other name field
                    // shows it again through that field's listener.
                    mWheelView.setVisibility(View.GONE);
                }
            }
        });

        etPoint2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentFocusEditText = etPoint2;
                    mWheelView.setVisibility(View.VISIBLE);

                    InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {

                    mWheelView.setVisibility(View.GONE);
                }
            }
        });

        // With an empty map none of the adapter, data, selection or style setup runs, yet the
        // focus listeners still make the wheel visible.
        if(pointNameList.size() > 0){
            mWheelView.setWheelAdapter(new MyWheelAdapter(this)); // 文本数据源
            mWheelView.setWheelSize(5); // 可见个数
            mWheelView.setSkin(WheelView.Skin.Holo);
            mWheelView.setWheelData(pointNameList);  // 数据集合
            // Starts on the middle name: 5 names select index 2, 4 names select (4 - 1) / 2 = 1.
            mWheelView.setSelection((pointNameList.size() -1 ) / 2);
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.backgroundColor = WHEELVIEW_BACKGROUND_COLOR;
            style.textColor = WHEELVIEW_TEXT_COLOR;
            style.selectedTextColor = WHEELVIEW_SELECTED_TEXT_COLOR;
            style.holoBorderColor = WHEELVIEW_HOLO_BORDER_COLOR;
            mWheelView.setStyle(style);
        }

        // Registered whether or not the list is empty.
        mWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                // Overwrites the target field with the selected name, then puts the cursor after
                // it.
                currentFocusEditText.setText(item);
                moveEditTextcursor(currentFocusEditText);
            }
        });
    }

    private void initData() {
        this.robotUsername = getIntent().getStringExtra("robotUsername");
        this.serialNumber = getIntent().getStringExtra("serialNumber");
        pointNameList = new ArrayList<>();
        // The launching intent must carry a "bundle" extra holding a serialized name-to-id HashMap
        // under "pointHashMap"; both are dereferenced without null checks.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        pointHashMap = (HashMap<String, String>) bundle.getSerializable("pointHashMap");
        Log.d(TAG, "pointHashMap==" + pointHashMap.toString());
        // Copies only the names; the ids stay in pointHashMap for lookup at Start.
        Iterator iter = pointHashMap.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            pointNameList.add((String) key);
        }
    }

    /**
     * Keeps the field focusable, so its focus listener still fires, while stopping the keyboard
     * from opening on focus.
     */
    private void hideSoftKeyboard(EditText editText) {
        /**
         * 设置EditText输入型为none，不弹出输入法
         * */
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            // This soft-input mode applies to the whole activity window, not only the given field.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                // Any failure in looking up or invoking this method is caught and only printed,
                // leaving the field's keyboard behaviour as it was.
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        Boolean.TYPE);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void moveEditTextcursor(EditText editText) {
        CharSequence text = editText.getText();
        // The cast is guarded, so text that is not Spannable leaves the cursor where it is.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            // Collapses the selection to the end, e.g. "Lobby" puts the cursor at index 5.
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Supplies one TextView row per wheel name; mList is the base adapter's data list, indexed by
     * position.
     */
    class MyWheelAdapter extends BaseWheelAdapter<String> {
        private Context mContext;

        public MyWheelAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        protected View bindView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vHolder = null;
            // A recycled row reuses the TextView cached in its tag; only a new row is inflated and
            // looked up.
            if (view == null) {
                vHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_wheel_view, null);
                vHolder.textView = (TextView) view.findViewById(R.id.item_name);
                view.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) view.getTag();
            }
            vHolder.textView.setText(mList.get(i));

            return view;
        }

        class ViewHolder {
            private TextView textView;
        }
    }

    /**
     * Carries the robot identity and the two-point JSON built by the Start button.
     */
    public class ControlRobotCruiseAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
        private String robotUsername;
        private String serialNumber;
        private String pointListJson;

        public ControlRobotCruiseAsyncTask(String robotUsername, String serialNumber, String pointListJson) {
            this.robotUsername = robotUsername;
            this.serialNumber = serialNumber;
            this.pointListJson = pointListJson;
        }

        @Override
        protected HandleResult doInBackground(Void... params) {
            HandleResult handleResult = new HandleResult();
            return handleResult;
        }

        @Override
        protected void onPostExecute(HandleResult handleResult) {
            // A null result or any message code other than 10000 shows the request-failed toast;
            // otherwise nothing is shown.
            hideWaitingDialog();
            if (handleResult == null) {
                ToastUtils.show(PCRobotCruiseActivity.this, R.string.common_request_failed);
            } else {
                Log.e(TAG, "ControlRobotMoveAsyncTask==" + handleResult.toString());
                if (handleResult.getMessageCode() != 10000) {
                    ToastUtils.show(PCRobotCruiseActivity.this, R.string.common_request_failed);
                }
            }
        }
    }

    //停止导航
    public class ControlRobotStopNavigationAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
        private String robotUsername;
        private String serialNumber;

        public ControlRobotStopNavigationAsyncTask(String robotUsername, String serialNumber) {
            this.robotUsername = robotUsername;
            this.serialNumber = serialNumber;
        }

        @Override
        protected HandleResult doInBackground(Void... params) {
            // Runs off the main thread and passes only robotUsername to the RobotService
            // singleton.
            HandleResult handleResult = RobotService.getInstance().controlRobotStopNavigation(robotUsername);
            return handleResult;
        }

        @Override
        protected void onPostExecute(HandleResult handleResult) {
            // Result handling matches the cruise task: dialog hidden first, then a failure toast
            // on null or a code other than 10000.
            hideWaitingDialog();
            if (handleResult == null) {
                ToastUtils.show(PCRobotCruiseActivity.this, R.string.common_request_failed);
            } else {
                Log.e(TAG, "ControlRobotMoveAsyncTask==" + handleResult.toString());
                if (handleResult.getMessageCode() != 10000) {
                    ToastUtils.show(PCRobotCruiseActivity.this, R.string.common_request_failed);
                }
            }
        }
    }
}
