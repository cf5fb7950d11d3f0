/*
 * Shows the robot's timed cruise tasks in a list and lets the user open the editor to add or
 * change a task, switch a task on or off, and delete it. onCreate wires the navigation bar and
 * adapter, then loads the robot's maps to record the default map id and fetch tasks, and onResume
 * fetches the task list again each time the screen is shown. Each server call runs in a
 * BaseAsyncTask whose onPostExecute changes the shared mCruiseTaskVoList. The adapter reads that
 * field directly, so updateTaskList's notifyDataSetChanged is what redraws the rows. The add
 * button and row taps open PCCruiseTaskEditActivity with the serial number, and a row tap also
 * sends the tapped task as JSON.
 */
package cn.zenrerio.padbotremote.robot.navigate.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.ui.switchbutton.SwitchButton;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.RobotCruiseTaskVo;
import cn.zenrerio.padbotlib.domain.RobotCruiseTaskVoListResult;
import cn.zenrerio.padbotlib.service.NavigationService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.robot.navigate.service.LoadMapService;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.utils.RobotModelJudgeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡航任务列表页面
 * 
 */
public class PCCruiseTaskListActivity extends PCActivity {

	/**
	 * This activity as a Context, used by the inner classes for intents, colours and toasts.
	 */
	private Context mContext;
	private GeneralAdapter mGeneralAdapter;
	/**
	 * Id of the first map flagged for default use, set once the map list loads; it stays null if
	 * no map is flagged.
	 */
	private String mMapId;
	private String mRobotSerialNumber;//机器人序列号
	private NavigationBar navigationBar;
	private RecyclerView mTaskListView;//任务列表
	/**
	 * Backing list shared by the adapter and all async tasks; a successful load replaces it, and a
	 * state save or a delete changes it in place.
	 */
	private List<RobotCruiseTaskVo> mCruiseTaskVoList = new ArrayList<RobotCruiseTaskVo>();
	/**
	 * Holds the task matched by id during a delete, so it can be removed after the search loop
	 * ends.
	 */
	private RobotCruiseTaskVo mCurrentDeleteTaskVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cruise_task_list);
		mContext = this;
		// Console pads are fixed to landscape before any views are used.
		if(RobotModelJudgeUtils.isPadBotConsolePad()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Serial number from the launching intent; when it is empty, getCruiseTaskList starts no
		// load.
		mRobotSerialNumber = getIntent().getStringExtra("RobotSerialNumber");
		mTaskListView = (RecyclerView)findViewById(R.id.cruise_task_list_rv);
		navigationBar = (NavigationBar)findViewById(R.id.cruise_task_list_navigation_bar);
		navigationBar.setBarTitle(getString(R.string.navigate_timing_cruise_task));
		navigationBar.setCommonBlackBackButton();
		navigationBar.setRightBarImageButton(R.drawable.icon_blue_add);
		navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			
			@Override
			public void OnNavigationButtonClick(int which) {
				// which is 0 for the back button and 1 for the right add button.
				if (which == 0) {
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else if (which == 1) {
					// Disabled so repeated taps cannot open several edit screens; onResume enables
					// it again when this screen returns.
					navigationBar.getRightBarImageButton().setEnabled(false);
					Intent taskEditIntent = new Intent();
					taskEditIntent.putExtra("robotSerialNumber", mRobotSerialNumber);
					taskEditIntent.setClass(mContext, PCCruiseTaskEditActivity.class);
					startActivity(taskEditIntent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
		mTaskListView.setLayoutManager(new LinearLayoutManager(mContext));
		mGeneralAdapter = new GeneralAdapter(mContext, new RvClickListener() {
			
			@Override
			public void onItemClick(int position) {
				RobotCruiseTaskVo taskVo = mCruiseTaskVoList.get(position);
				Intent taskEditIntent = new Intent();
				taskEditIntent.setClass(mContext, PCCruiseTaskEditActivity.class);
				// The tapped task goes to the editor as JSON; the add path above sends only the
				// serial number and no taskVoJson.
				taskEditIntent.putExtra("taskVoJson", JsonUtils.objectToJson(taskVo));
				taskEditIntent.putExtra("robotSerialNumber", mRobotSerialNumber);
				startActivity(taskEditIntent);
			}

			@Override
			public void onDeleteClick(RobotCruiseTaskVo taskVo) {
				deleteTaskVo(taskVo);
			}
		});
		
		mTaskListView.setAdapter(mGeneralAdapter);
		// Loads the map list; its success callback starts its own task list fetch, apart from the
		// one in onResume.
		getMapId();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		navigationBar.getRightBarImageButton().setEnabled(true);
		// Refetches on every resume so the list shows the server's tasks after returning from the
		// edit screen.
		getCruiseTaskList();
	}

    /*
	 * RecyclerView Adapter
	 */
	public class GeneralAdapter extends RecyclerView.Adapter<GeneralAdapter.MyViewHolder> {
		private Context context;
		private RvClickListener mRvClickListener;

		/**
		 * The adapter keeps no list of its own; it reads the activity's mCruiseTaskVoList on every
		 * bind and count, so swapping that field and notifying is enough to refresh.
		 */
		public GeneralAdapter(Context context, RvClickListener rvClickListener) {
			this.context = context;
			this.mRvClickListener = rvClickListener;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with a null parent, so the root layout params in the item XML are not
			// applied.
			View itemView = View.inflate(context, R.layout.item_cruisetask_list, null);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			final RobotCruiseTaskVo taskVo = (RobotCruiseTaskVo)mCruiseTaskVoList.get(position);
			holder.pathNameTv.setText(getString(R.string.navigate_cruise_task_path) + taskVo.getPathName());
			String cruiseTimes = String.valueOf(taskVo.getCruiseCount());
			// A count of zero or less shows the cycle label instead of a number; for example 3
			// shows "3", while 0 or -1 shows the cycle text.
			if(taskVo.getCruiseCount() <= 0){
				cruiseTimes = getString(R.string.navigation_cruise_count_cycle);
			}
			holder.cruiseCountTv.setText(getString(R.string.navigate_cruise_task_cruise_count) + cruiseTimes);
			holder.executeTimeTv.setText(taskVo.getExecuteTime());
			// The listener is removed before setChecked so that binding a row, including a
			// recycled one, does not fire the old listener and send a save request.
			holder.stateSb.setOnCheckedChangeListener(null);
			// A state of 1 shows the switch on with the on colour; any other value shows it off.
			if(taskVo.getState() == 1){
				holder.stateSb.setChecked(true);
				holder.pathNameTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.switch_on_color));
			}else{
				holder.stateSb.setChecked(false);
				holder.pathNameTv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.switch_off_color));
			}
			//重复日期显示为星期x
			String repeatDay = taskVo.getRepeatDay();
			if(StringUtils.isNotEmpty(repeatDay)){
				// repeatDay is a comma-separated list of day digits, 0 for Sunday through 6 for
				// Saturday; for example "1,3,5" becomes the Monday, Wednesday and Friday labels
				// separated by spaces.
				repeatDay = repeatDay.replace("0", getString(R.string.week_sun)).replace("1",getString(R.string.week_mon))
						.replace("2", getString(R.string.week_tue)).replace("3", getString(R.string.week_wed))
						.replace("4", getString(R.string.week_thu)).replace("5", getString(R.string.week_fri))
						.replace("6", getString(R.string.week_sat));
				repeatDay = repeatDay.replaceAll(",", " ");
				holder.repeatDayTv.setText(getString(R.string.navigate_cruise_task_repeat) + repeatDay);
			}else{
				// A null or empty repeat day shows the never label.
				holder.repeatDayTv.setText(getString(R.string.navigate_cruise_task_repeat) + getString(R.string.navigate_never));
			}

			holder.contentLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mRvClickListener != null){
						mRvClickListener.onItemClick(position);
					}
				}
			});
			
			//删除按钮逻辑点击
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mRvClickListener != null){
						// The whole task is passed on, but the delete goes by its id, and the row
						// is removed only after the server's reply.
						mRvClickListener.onDeleteClick(taskVo);
					}
				}
			});
			
			holder.stateSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checked maps to state 1 and unchecked to 0, and the save is sent for this
					// row's task id.
					showWaitingDialog();
					int state = 0;
					if(isChecked){
						state = 1;
					}
					new SaveRobotCruiseTaskStateAsyncTask(taskVo.getId(), state).executeTask();
				}
			});
			
		}

		@Override
		public int getItemCount() {
			// Null guard; onPostExecute also swaps a null result list for an empty one.
			if (mCruiseTaskVoList == null) {
				return 0;
			}
			return mCruiseTaskVoList.size();
		}

		/**
		 * Holds each row's views, looked up once per inflated item.
		 */
		class MyViewHolder extends RecyclerView.ViewHolder {
			public TextView pathNameTv;
			public TextView cruiseCountTv;
			public TextView executeTimeTv;
			public TextView repeatDayTv;
			public SwitchButton stateSb;
			public CardView contentLayout;
			public ImageView deleteButton;
			
			public MyViewHolder(View itemView) {
				super(itemView);
				pathNameTv = (TextView)itemView.findViewById(R.id.item_cruise_task_path_name);
				cruiseCountTv = (TextView)itemView.findViewById(R.id.item_cruise_task_cruise_count);
				executeTimeTv = (TextView)itemView.findViewById(R.id.item_cruise_task_execute_time);
				repeatDayTv = (TextView)itemView.findViewById(R.id.item_cruise_task_repeat_day);
				stateSb = (SwitchButton)itemView.findViewById(R.id.item_cruise_task_state_switch);
				contentLayout = (CardView) itemView.findViewById(R.id.content);
				deleteButton = (ImageView) itemView.findViewById(R.id.item_delete_button);
			}
		}
	}

	/**
	 * Rows call back into the activity: a row tap opens the editor for that position, and the
	 * delete button deletes the given task.
	 */
	public interface RvClickListener {
		void onItemClick(int position);
		void onDeleteClick(RobotCruiseTaskVo taskVo);
	}
	
	private void getMapId(){        
		LoadMapService.getInstance().loadMapFromServer(mRobotSerialNumber, new LoadMapService.LoadMapListener() {
            // Only the first non-null map flagged for default use is kept; later ones are ignored.
            public void onLoadMapSuccessfully(IndoorMapVoListResult indoorMapVoListResult) {
        		List<IndoorMapVo> indoorMapVoList = indoorMapVoListResult.getMapVoList();
        		if(indoorMapVoList != null && !indoorMapVoList.isEmpty()){
        			for (IndoorMapVo indoorMapVo : indoorMapVoList) {
        				if(indoorMapVo != null && indoorMapVo.isDefaultUse()){
        					mMapId = indoorMapVo.getId();
        					break;
        				}
        			}
        			// The task list is fetched here only when the map list is non-empty; an empty
        			// list or a failed load leaves the fetch to onResume.
        			getCruiseTaskList();
					}
        		}
			public void onLoadMapUnsuccessfully(int messageCode) {
			}
		});
	}
	
	//获取巡航任务列表
	private void getCruiseTaskList() {
		if (StringUtils.isNotEmpty(mRobotSerialNumber)) {
			new LoadRobotCruiseTaskAsyncTask(mRobotSerialNumber).executeTask();
		}
	}

	//删除任务
	private void deleteTaskVo(RobotCruiseTaskVo taskVo) {
		// Sends the delete at once; the entry leaves the list in the task's onPostExecute, and
		// only on code 10000.
		new DeleteCruiseTaskAsyncTask(taskVo.getId()).executeTask();
	}
	
	private void updateTaskList() {
		// Redraws every row from mCruiseTaskVoList, which also sets every switch back to its
		// task's stored state.
		mGeneralAdapter.notifyDataSetChanged();
	}
	
    private class LoadRobotCruiseTaskAsyncTask extends BaseAsyncTask<Void, Integer, RobotCruiseTaskVoListResult> {
    	private String serialNumber;
		public LoadRobotCruiseTaskAsyncTask(String serialNumber) {
			this.serialNumber = serialNumber;
		}
		
		@Override
		protected RobotCruiseTaskVoListResult doInBackground(Void... params) {
			if (StringUtils.isNotEmpty(serialNumber)) {
				return NavigationService.getInstance().loadRobotCruiseTask(serialNumber);
			}else {
				// An empty serial number yields a result with code 40000 instead of a request;
				// onPostExecute keeps the current list for any code but 10000.
				return new RobotCruiseTaskVoListResult(40000);
			}
		}
		@Override
		protected void onPostExecute(RobotCruiseTaskVoListResult result) {
			// Only code 10000 replaces the list; a null result or any other code keeps the old
			// rows.
			if (result != null && result.getMessageCode() == 10000) {
				mCruiseTaskVoList = result.getCruiseTaskVoList();
				if (mCruiseTaskVoList == null) {
					mCruiseTaskVoList= new ArrayList<RobotCruiseTaskVo>();
				}
				updateTaskList();
			}
		}
    }
    
    private class SaveRobotCruiseTaskStateAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {

		private int state;//0是禁用，1是启用
		private String taskId;
		private CompoundButton compoundButton;
		private boolean oldCheckedValue;
		
		public SaveRobotCruiseTaskStateAsyncTask(String taskId, int state) {
			this.taskId = taskId;
			this.state = state;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialog();
		}

		@Override
		protected HandleResult doInBackground(Void... params) {
			// Sends the task id, the new state and the robot's serial number.
			return NavigationService.getInstance().saveRobotCruiseTaskState(taskId, state, mRobotSerialNumber);
		}

		@Override
		protected void onPostExecute(HandleResult result) {
			super.onPostExecute(result);
			hideWaitingDialog();
			// On code 10000 each task with a matching id takes the new state; otherwise the stored
			// state stays as it was.
			if (result != null && result.getMessageCode() == 10000) {
				for (RobotCruiseTaskVo vo: mCruiseTaskVoList) {
					if (vo.getId().equals(taskId)) {
						vo.setState(state);
					}
				}
				ToastUtils.show(mContext, R.string.navigate_save_successfully);
			}else {
				ToastUtils.show(mContext, R.string.navigate_save_failed);
			}
			// Runs in both branches: after a failed save, the rebind sets the switch back to the
			// stored state and undoes the user's toggle on screen.
			updateTaskList();
		}
	}
    
    private class DeleteCruiseTaskAsyncTask extends BaseAsyncTask<String, Integer, HandleResult> {
		private String taskId;
		public DeleteCruiseTaskAsyncTask(String taskId) {
			this.taskId = taskId;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialog();
		}

		@Override
		protected HandleResult doInBackground(String... params) {
			return NavigationService.getInstance().deleteRobotCruiseTask(taskId, mRobotSerialNumber);
		}

		@Override
		protected void onPostExecute(HandleResult result) {
			super.onPostExecute(result);
			hideWaitingDialog();
			if (result != null && result.getMessageCode() == 10000) {
				ToastUtils.show(mContext, R.string.common_delete_success);
				// Reset so a task matched by an earlier delete is not removed again.
				mCurrentDeleteTaskVo = null;
				// The loop keeps the last task whose id matches, and removal waits until after the
				// loop so the list is not changed while it is being iterated.
				for (RobotCruiseTaskVo task : mCruiseTaskVoList) {
					if (task.getId().equals(taskId)) {
						mCurrentDeleteTaskVo = task;
					}
				}
				if (mCurrentDeleteTaskVo != null) {
					// If no task matches, nothing is removed, but the list is still redrawn.
					mCruiseTaskVoList.remove(mCurrentDeleteTaskVo);
				}
				updateTaskList();
			}else {
				ToastUtils.show(mContext, R.string.common_delete_fail);
			}
		}
	}
}
