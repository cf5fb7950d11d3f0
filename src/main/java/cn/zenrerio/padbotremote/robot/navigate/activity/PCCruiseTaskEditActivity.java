/*
 * Lets the user create or edit one scheduled cruise task for a robot: its route, start time, run
 * count, speech and weekly repeat days. onCreate builds the working RobotCruiseTaskVo, either from
 * JSON passed by the caller or from defaults, and picks the matching route from the shared path
 * list; initView then wires the widgets and fills them through updateUI. Route, speech and
 * repeat-day choices made on other screens come back as EventBus events, which are handled while
 * the activity is registered between onResume and onDestroy. Saving and deleting go to
 * NavigationService on background tasks, and the screen closes only after the server reports
 * success.
 */
package cn.zenrerio.padbotremote.robot.navigate.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.RobotCruisePathVo;
import cn.zenrerio.padbotlib.domain.RobotCruiseTaskVo;
import cn.zenrerio.padbotlib.domain.RobotCruiseTaskVoResult;
import cn.zenrerio.padbotlib.service.NavigationService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.robot.navigate.event.NavigationPathSelectedEvent;
import cn.zenrerio.padbotremote.robot.navigate.event.OnCruiseRepeatDaySelectedEvent;
import cn.zenrerio.padbotremote.robot.navigate.event.OnCruiseSpeechInputedEvent;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.utils.RobotModelJudgeUtils;

import com.ihidea.multilinechooselib.MultiLineChooseLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PCCruiseTaskEditActivity extends PCActivity {
    /**
     * Hour (0–23) and minute of the execute time; onCreate sets them, the time picker listener
     * updates them, and saveTaskVo formats them into "HH:mm".
     */
    private int hour;
    private int minute;
    private TextView mPathName_tv;
    private TextView mRepeatDay_Tv;
    /**
     * Route currently shown and sent with the task; it stays null when no route list is available,
     * and saveTaskVo refuses to save in that case.
     */
    private RobotCruisePathVo mSelectedPathVo;
    private List<RobotCruisePathVo> mCruisePathList;
    /**
     * Working copy of the task that every handler edits in place; the save task sends this same
     * object.
     */
    private RobotCruiseTaskVo mRobotCruiseTaskVo;
    private TimePicker executeTimePicker;
    private EditText cruiseCountEditText;
    private RelativeLayout mDeleteLayout;
    /**
     * Holds this activity; it is the object registered as the EventBus subscriber.
     */
    private Context mContext;
    private String mRobotSerialNumber;
    private MultiLineChooseLayout singleChoose;
    /**
     * Repeat-day indexes (0 = Sunday … 6 = Saturday) last sent to the repeat-day screen.
     */
    private ArrayList<Integer> mSelectedIndexs;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cruise_task_edit);
        mContext = this;
        if (RobotModelJudgeUtils.isPadBotConsolePad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Shared route list; it may be null or empty, and then no route gets preselected.
        mCruisePathList = DataContainer.getInstance().getCruisePathVoList();
        Intent intent = getIntent();
        String taskVoJson = intent.getStringExtra("taskVoJson");
        mRobotSerialNumber = intent.getStringExtra("robotSerialNumber");
        // A non-empty "taskVoJson" extra means an existing task is being edited; otherwise a new
        // task is built.
        if (StringUtils.isNotEmpty(taskVoJson)) {
            mRobotCruiseTaskVo = JsonUtils.jsonToObject(taskVoJson, RobotCruiseTaskVo.class);
            String pathId = mRobotCruiseTaskVo.getPathId();
            String executeTime = mRobotCruiseTaskVo.getExecuteTime();
            // Expects "HH:mm". For example, "08:30" gives hour 8 and minute 30. Any other shape
            // leaves both at 0.
            String[] split = executeTime.split(":");
            if (split.length == 2) {
                hour = Integer.parseInt(split[0]);
                minute=Integer.parseInt(split[1]);
            }
            if (mCruisePathList != null && mCruisePathList.size() > 0) {
                // The loop does not stop at the first match, so if several routes share the id,
                // the last one wins.
                for (RobotCruisePathVo vo : mCruisePathList) {
                    if (vo.getId().equals(pathId)) {
                        mSelectedPathVo = vo;
                    }
                }
            }
        } else {
            mRobotCruiseTaskVo = new RobotCruiseTaskVo();
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            // Zero-pads both parts. For example, 9:05 becomes "09:05", which matches the format
            // parsed above and in updateUI.
            String executeTime = (hour < 10 ? "0" + hour : ("" + hour)) + ":" + (minute < 10 ? "0" + minute : ("" + minute));
            mRobotCruiseTaskVo.setExecuteTime(executeTime);
            mRobotCruiseTaskVo.setCruiseCount(1);
            // An empty repeat-day string means the task never repeats, and updateRepeatWeek shows
            // it as "never".
            mRobotCruiseTaskVo.setRepeatDay("");
            if (mCruisePathList != null && mCruisePathList.size() > 0) {
                // Starts from the first route, and any route flagged as default use replaces it.
                // If several routes are flagged, the last flagged one wins.
                mSelectedPathVo = mCruisePathList.get(0);
                for (RobotCruisePathVo vo : mCruisePathList) {
                    if (vo.getIsDefaultUse()) {
                        mSelectedPathVo = vo;
                    }
                }
                mRobotCruiseTaskVo.setPathId(mSelectedPathVo.getId());
            }


        }

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check avoids registering twice, because onResume runs again each time the user comes
        // back from the route, speech or repeat-day screen.
        if (!EventBus.getDefault().isRegistered(mContext)) {
            EventBus.getDefault().register(mContext);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        navigationBar = (NavigationBar) this.findViewById(R.id.cruise_task_edit_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.navigate_timing_cruise_task));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setRightBarImageButton(R.drawable.icon_save);
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // Index 0 is the back button and closes without saving. Index 1 is the right-hand
                // save icon.
                if (which == 0) {
                    PCCruiseTaskEditActivity.this.finish();
                    PCCruiseTaskEditActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else if (which == 1) {
                    saveTaskVo();
                }
            }
        });
        mPathName_tv = (TextView) this.findViewById(R.id.pathName_tv);
        if (mSelectedPathVo != null) {
            mPathName_tv.setText(mSelectedPathVo.getPathName());
        }

        executeTimePicker = (TimePicker) this.findViewById(R.id.cruise_task_time_picker);
        executeTimePicker.setIs24HourView(true);
        executeTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int h, int m) {
                Log.d("PRCruiseTaskEdit", "hour:" + hour + ", h:" + m);
                hour = h;
                minute = m;
            }
        });
        mRepeatDay_Tv = (TextView) this.findViewById(R.id.repeatDay_tv);
        ConstraintLayout cruiseRouteLayout = (ConstraintLayout) this.findViewById(R.id.cruise_route_layout);
        cruiseRouteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, PCNavigationPathListActivity.class);
                // Sends the current route as JSON, under the class's simple name, so the list
                // screen can show it. The choice comes back through NavigationPathSelectedEvent.
                intent.putExtra(RobotCruisePathVo.class.getSimpleName(), JsonUtils.objectToJson(mSelectedPathVo));
                PCCruiseTaskEditActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        ConstraintLayout mCruiseSpeechLayout = (ConstraintLayout) this.findViewById(R.id.cruise_task_cruise_speech_layout);
        mCruiseSpeechLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, PCCruiseSpeechActivity.class);
                // Passes the current speech. Any edit comes back through
                // OnCruiseSpeechInputedEvent.
                intent.putExtra("cruiseSpeech", mRobotCruiseTaskVo.getSpeech());
                PCCruiseTaskEditActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        ConstraintLayout mCruiseRepeatLayout = (ConstraintLayout) this.findViewById(R.id.cruise_task_repeat_layout);
        mCruiseRepeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the index list from the task's current repeat-day string, so the
                // repeat-day screen opens showing what the in-page chooser last set. The result
                // comes back through OnCruiseRepeatDaySelectedEvent.
                mSelectedIndexs = parseRepeatDays();
                Intent intent = new Intent();
                intent.setClass(mContext, PCCruiseRepeatDayAcitivity.class);
                intent.putIntegerArrayListExtra("SelectedIndexs", mSelectedIndexs);
                PCCruiseTaskEditActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        cruiseCountEditText = (EditText) this.findViewById(R.id.cruise_task_cruise_count_edit_text);

        mDeleteLayout = (RelativeLayout) this.findViewById(R.id.cruise_task_delete_layout);
        mDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTask();
            }
        });
        // In-page weekday chooser. Its item positions 0–6 run from Sunday to Saturday, the same
        // indexes used in the repeat-day string.
        singleChoose = (MultiLineChooseLayout) findViewById(R.id.popup_checkbox);
        List<String> lists = new ArrayList<>();
        lists.add(getString(R.string.week_sun));
        lists.add(getString(R.string.week_mon));
        lists.add(getString(R.string.week_tue));
        lists.add(getString(R.string.week_wed));
        lists.add(getString(R.string.week_thu));
        lists.add(getString(R.string.week_fri));
        lists.add(getString(R.string.week_sat));
        singleChoose.setList(lists);
        // Marks the stored repeat days before the click listener is attached.
        selectRepeatDays(parseRepeatDays());
        singleChoose.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                // Rebuilds the whole repeat-day string from every selected index, not just the
                // clicked one. For example, Monday and Wednesday selected give "1,3,", and nothing
                // selected gives "".
                ArrayList<Integer> data = singleChoose.getAllItemSelectedIndex();
                String day = "";
                if (data.size() > 0) {
                    for (Integer index : data) {
                        day += index + ",";
                    }
                }
                mRobotCruiseTaskVo.setRepeatDay(day);
                updateRepeatWeek();
            }
        });
        updateUI();
    }

    private void updateUI() {
        if (mRobotCruiseTaskVo != null) {
            // A task with no id has never been saved, so there is nothing on the server to delete
            // and the delete row is hidden.
            if (StringUtils.isEmpty(mRobotCruiseTaskVo.getId())) {
                mDeleteLayout.setVisibility(View.GONE);
            }
            String executeTime = mRobotCruiseTaskVo.getExecuteTime();
            if (StringUtils.isNotEmpty(executeTime)) {
                String[] split = executeTime.split(":");
                if (split.length == 2) {
                    executeTimePicker.setCurrentHour(Integer.parseInt(split[0]));
                    executeTimePicker.setCurrentMinute(Integer.parseInt(split[1]));
                }
            }
            if (StringUtils.isNotEmpty(mRobotCruiseTaskVo.getPathName())) {
                mPathName_tv.setText(mRobotCruiseTaskVo.getPathName());
            }
            // Shows the stored count. It is read back from this field and validated only when
            // saving.
            cruiseCountEditText.setText("" + mRobotCruiseTaskVo.getCruiseCount());

            updateRepeatWeek();
        }
    }

    private void updateRepeatWeek() {
        if (mRobotCruiseTaskVo == null) {
            return;
        }
        String repeatDay = mRobotCruiseTaskVo.getRepeatDay();
        if (StringUtils.isNotEmpty(repeatDay)) {
            // Turns the index string into day names. For example, "1,3," becomes the Monday name,
            // a space, the Wednesday name and a trailing space. Each digit is replaced in turn, 0
            // through 6.
            repeatDay = repeatDay.replace("0", getString(R.string.week_sun)).replace("1", getString(R.string.week_mon)).replace("2", getString(R.string.week_tue)).replace("3", getString(R.string.week_wed)).replace("4", getString(R.string.week_thu)).replace("5", getString(R.string.week_fri)).replace("6", getString(R.string.week_sat)).replaceAll(",", " ");
            mRepeatDay_Tv.setText(repeatDay);
        } else {
            mRepeatDay_Tv.setText(getString(R.string.navigate_never));
        }
    }

    private void saveTaskVo() {
        // A task cannot be saved without a route. This only happens when the shared route list
        // gave nothing to select.
        if (mSelectedPathVo == null) {
            ToastUtils.show(mContext, this.getString(R.string.no_cruising_route_to_choose_from));
            return;
        }
        String executeTime = (hour < 10 ? "0" + hour : ("" + hour)) + ":";
        executeTime += (minute < 10 ? "0" + minute : ("" + minute));
        mRobotCruiseTaskVo.setExecuteTime(executeTime);
        int cruiseCount = 0;
        try {
            // An empty or non-numeric count throws here and is reported with the same message as a
            // zero or negative count.
            cruiseCount = Integer.valueOf(cruiseCountEditText.getText().toString());
        } catch (Exception e) {
            ToastUtils.show(mContext, this.getString(R.string.set_the_correct_number_of_cruises));
            return;
        }
        if (cruiseCount <= 0) {
            ToastUtils.show(mContext, this.getString(R.string.set_the_correct_number_of_cruises));
            return;
        }
        mRobotCruiseTaskVo.setCruiseCount(cruiseCount);
        // Disables the save icon so the task cannot be submitted twice while the request runs. It
        // is enabled again only when the save fails.
        navigationBar.getRightBarImageButton().setEnabled(false);
        SaveCruiseTaskAsyncTask task = new SaveCruiseTaskAsyncTask(mRobotCruiseTaskVo);
        task.executeTask();
    }

    private void deleteTask() {
        // Called only from the delete row, which updateUI hides for tasks without an id.
        DeleteCruiseTaskAsyncTask task = new DeleteCruiseTaskAsyncTask(mRobotCruiseTaskVo.getId());
        task.executeTask();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavigationPathSelectedEvent event) {
        // A null path in the event clears mSelectedPathVo but leaves the label and the task's
        // pathId unchanged. A later save will then be refused.
        mSelectedPathVo = event.getPathVo();
        if (mSelectedPathVo != null) {
            mPathName_tv.setText(mSelectedPathVo.getPathName());
            mRobotCruiseTaskVo.setPathId(mSelectedPathVo.getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnCruiseSpeechInputedEvent event) {
        // An empty speech leaves the previous speech unchanged.
        if (StringUtils.isNotEmpty(event.getCruiseSpeech())) {
            mRobotCruiseTaskVo.setSpeech(event.getCruiseSpeech());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(OnCruiseRepeatDaySelectedEvent event) {
        ArrayList<Integer> indexs = event.getIndexs();
        // Uses the same "index," string format as the in-page chooser. For example, [0, 6] gives
        // "0,6,".
        String day = "";
        if (indexs.size() > 0) {
            for (Integer index : indexs) {
                day += index + ",";
            }
        }
        mRobotCruiseTaskVo.setRepeatDay(day);
        // Mirrors the chosen days into the in-page chooser and then refreshes the text label, so
        // both views match the task.
        selectRepeatDays(indexs);
        updateRepeatWeek();
    }

    private ArrayList<Integer> parseRepeatDays() {
        String repeatDay = mRobotCruiseTaskVo.getRepeatDay();
        ArrayList<Integer> indexs = new ArrayList<>();
        if (StringUtils.isNotEmpty(repeatDay)) {
            // split drops trailing empty strings, so "1,3," gives ["1", "3"]. Indexes outside 0–6
            // are skipped.
            String[] repeatDays = repeatDay.split(",");
            for (String day : repeatDays) {
                int index = Integer.valueOf(day);
                if (index >= 0 && index < 7) {
                    indexs.add(index);
                }
            }
        }
        return indexs;
    }

    /**
     * Shows exactly the given days as selected in the in-page chooser.
     */
    private void selectRepeatDays(List<Integer> indexs) {
        // Clears first, so days that are no longer in the list do not stay highlighted.
        singleChoose.cancelAllSelectedItems();
        for (Integer index : indexs) {
            singleChoose.setIndexItemSelected(index);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume.
        EventBus.getDefault().unregister(mContext);
    }

    /**
     * Deletes the task by id for this robot's serial number, with a waiting dialog shown while the
     * request runs.
     */
    private class DeleteCruiseTaskAsyncTask extends BaseAsyncTask<String, Integer, HandleResult> {
        private String taskId;

        public DeleteCruiseTaskAsyncTask(String taskId) {
            this.taskId = taskId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PCCruiseTaskEditActivity.this.showWaitingDialog();
        }

        @Override
        protected HandleResult doInBackground(String... strings) {
            HandleResult result = NavigationService.getInstance().deleteRobotCruiseTask(taskId, mRobotSerialNumber);
            return result;
        }

        @Override
        protected void onPostExecute(HandleResult result) {
            super.onPostExecute(result);
            PCCruiseTaskEditActivity.this.hideWaitingDialog();
            // Only a non-null result with message code 10000 counts as success, and only then does
            // the screen close. On failure the user stays on the screen.
            if (result != null && result.getMessageCode() == 10000) {
                ToastUtils.show(mContext, R.string.common_delete_success);
                PCCruiseTaskEditActivity.this.finish();
            } else {
                ToastUtils.show(mContext, R.string.common_delete_fail);
            }
        }
    }

    /**
     * Sends the edited task to the server for this robot's serial number, with a waiting dialog
     * shown while the request runs.
     */
    private class SaveCruiseTaskAsyncTask extends BaseAsyncTask<String, Integer, RobotCruiseTaskVoResult> {
        private RobotCruiseTaskVo cruiseTaskVo;

        public SaveCruiseTaskAsyncTask(RobotCruiseTaskVo cruiseTaskVo) {
            this.cruiseTaskVo = cruiseTaskVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PCCruiseTaskEditActivity.this.showWaitingDialog();
        }

        @Override
        protected RobotCruiseTaskVoResult doInBackground(String... strings) {
            // Runs off the main thread. The task object is the activity's working copy, already
            // filled in by saveTaskVo.
            RobotCruiseTaskVoResult result = NavigationService.getInstance().saveRobotCruiseTask(cruiseTaskVo, mRobotSerialNumber);
            return result;
        }

        @Override
        protected void onPostExecute(RobotCruiseTaskVoResult result) {
            super.onPostExecute(result);
            PCCruiseTaskEditActivity.this.hideWaitingDialog();
            // Success is judged the same way as for delete. On failure the save icon is enabled
            // again so the user can retry.
            if (result != null && result.getMessageCode() == 10000) {
                ToastUtils.show(mContext, R.string.navigate_save_successfully);
                PCCruiseTaskEditActivity.this.finish();
            } else {
                ToastUtils.show(mContext, R.string.navigate_save_failed);
                navigationBar.getRightBarImageButton().setEnabled(true);
            }
        }
    }
}
