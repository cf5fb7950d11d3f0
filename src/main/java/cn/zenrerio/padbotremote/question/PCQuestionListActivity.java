/*
 * Shows a robot's knowledge questions, either the user's custom questions (resourceType "0") or
 * its learning evolution records ("1"), in a pull-to-refresh list with a swipe-to-delete menu.
 * onStart sets the robot username and, when the list is flagged as changed, triggers an automatic
 * refresh. The refresh goes through onRefresh to GetKnowledgeQuestionVoListAsyncTask and then
 * reloadListView. Pages are fetched by offset, which is the current size of
 * knowledgeQuestionVoArray. That list is shared by the adapter, both tasks and the click handlers,
 * and refreshMode tells reloadListView whether to replace or append the fetched page.
 */
package cn.zenrerio.padbotremote.question;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.ResourceUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.KnowledgeQuestionVo;
import cn.zenrerio.padbotlib.domain.KnowledgeQuestionVoListResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.RobotConfigVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.KnowledgeQuestionService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.PCCustomDialog;
import cn.zenrerio.padbotremote.ui.PullToRefreshSwipeMenuListView;
import cn.zenrerio.padbotremote.ui.WaitingDialog;
import cn.zenrerio.padbotremote.ui.listview.bean.SwipeMenu;
import cn.zenrerio.padbotremote.ui.listview.bean.SwipeMenuItem;
import cn.zenrerio.padbotremote.ui.listview.listener.IXListViewListener;
import cn.zenrerio.padbotremote.ui.listview.listener.OnMenuItemClickListener;
import cn.zenrerio.padbotremote.ui.listview.listener.OnSwipeListener;
import cn.zenrerio.padbotremote.ui.listview.listener.SwipeMenuCreator;
import cn.zenrerio.padbotremote.ui.listview.util.RefreshTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements IXListViewListener so the list view can call onRefresh and onLoadMore when the user
 * pulls down or up.
 */
public class PCQuestionListActivity extends PCActivity implements IXListViewListener{
	
	private static final String TAG = "PCQuestionListActivity";

	/**
	 * Request code used for both the new-question and the edit-question launches of
	 * PCQuestionEditActivity.
	 */
	private static final int REQUEST_CODE_QUESTION_EDIT = 103;
	/**
	 * refreshMode values; reloadListView compares refreshMode against them with ==, so refreshMode
	 * must always be assigned one of these constant references.
	 */
	private static final String TYPE_REFRESH = "REFRESH";
	private static final String TYPE_LOAD_MORE = "LOAD_MORE";
	private static final String TYPE_DELETE = "DELETE";
	/**
	 * Key of the persisted boolean that hides the tip layout once the user has pressed its button.
	 */
	private static final String LOCAL_CACHE_HAS_KNOWN_TIP = "HAS_KNOWN_TIP";//本地缓存标志已经知道温馨提示
	
	private NavigationBar navigationBar;
	private Handler mHandler;
	
	private UserVo friendVo;
	private String robotUsername;
	/**
	 * Guards onRefresh and onLoadMore so that only one list fetch runs at a time; the fetch task
	 * clears it when it finishes.
	 */
	private boolean isLoadDataing;
	/**
	 * Maximum question count, defaulting to 20 from the intent; reloadListView overwrites it from
	 * the locally stored robot config when one exists.
	 */
	private int totalCount;

	private PullToRefreshSwipeMenuListView knowledgeQuestionListView;
	private KnowledgeQuestionAdapter knowledgeQuestionVoAdapter;
	/**
	 * Backing data for the adapter; its size is also the offset sent with every page request.
	 */
	private List<KnowledgeQuestionVo> knowledgeQuestionVoArray = new ArrayList<KnowledgeQuestionVo>();
	
	private String refreshMode;
	private TextView notQuestionTextView;
	private TextView notLearningRecordTextView;
	private String questionId;//待删除问题id

	private OssService ossService;
	private boolean isAllowImage;//是否允许修改问题图片
	private boolean isHint;//是否显示提示信息（为最大问题数的情况下）
	private String resourceType;//资源类型：0:自定义问题、1:学习进化记录
	/**
	 * Read from the intent in each onStart; only when it is true does the list refresh
	 * automatically.
	 */
	private boolean isQuestionListChange = true;//问题列表是否发生修改（新增、编辑、删除）
	private RelativeLayout tipLayout;//温馨提示布局
	private Button tipButton;//温馨提示按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_question_list);

		resourceType = getIntent().getStringExtra("resourceType");
		friendVo = getIntent().getParcelableExtra("friendVo");
		isAllowImage = getIntent().getBooleanExtra("isAllowImage",true);
		isHint = getIntent().getBooleanExtra("isHint",false);
		totalCount = getIntent().getIntExtra("totalCount",20);
		ossService = initOSS(PadBotConstants.ALIYUN_OSS_END_POINT, PadBotConstants.ALIYUN_OSS_BUCKET_NAME);

		LinearLayout knowledgeQuestionLayout = (LinearLayout)findViewById(R.id.knowledge_question_layout);
		knowledgeQuestionLayout.setBackgroundColor(Color.WHITE);
		
		mHandler = new Handler();
		
		tipButton = (Button)findViewById(R.id.question_tip_button);
		tipLayout = (RelativeLayout)findViewById(R.id.question_tip_layout);
		tipLayout.setBackgroundColor(Color.WHITE);
		// Hides the tip if the user dismissed it in an earlier session.
		boolean hasKnown = LocalDataService.getInstance().getLocalBooleanData(this, LOCAL_CACHE_HAS_KNOWN_TIP);
		if(hasKnown) tipLayout.setVisibility(View.GONE);
		tipButton.setOnClickListener(new View.OnClickListener() {
			//温馨提示“知道了”按钮点击
			@Override
			public void onClick(View v) {
				tipLayout.setVisibility(View.GONE);
				LocalDataService.getInstance().saveLocalData(PCQuestionListActivity.this, LOCAL_CACHE_HAS_KNOWN_TIP, true);
			}
		});

 		navigationBar = (NavigationBar)this.findViewById(R.id.custom_question_manager_navigation_bar);
		// Any resourceType other than "0" or "1" leaves the bar title unset; the learning-record
		// list never shows the tip.
		if("0".equals(resourceType)){
			navigationBar.setBarTitle(getString(R.string.question_custom_question_list));
		}else if("1".equals(resourceType)){
			navigationBar.setBarTitle(getString(R.string.robot_learning_evolve_record));
			tipLayout.setVisibility(View.GONE);//隐藏温馨提示
		}
		navigationBar.setCommonBlackBackButton();
		// The add button appears only for custom questions of a robot that is bound and present in
		// the intent.
		if(friendVo != null && friendVo.getIsBind() && "0".equals(resourceType)){
			navigationBar.setRightBarButton(getString(R.string.question_new_knowledge_question));
		}
		NavigationBar.NavigationBarListener navigationBarListener = new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				// Index 0 is the back button; any other index is treated as the add-question
				// button.
				if(which == 0){
					PCQuestionListActivity.this.finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else{
					// When the list is already at totalCount, a notice is shown instead of the
					// editor, and both of its buttons only dismiss it.
					if(isHint){
						//提示内容
						PCCustomDialog.Builder builder = new PCCustomDialog.Builder(PCQuestionListActivity.this);
						builder.setMessage(PCQuestionListActivity.this.getString(R.string.question_number_has_reached_the_upper_limit));
						builder.setTitle(PCQuestionListActivity.this.getString(R.string.common_hint));
						builder.setPositiveButton(PCQuestionListActivity.this.getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
						builder.setNegativeButton(PCQuestionListActivity.this.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					} else{
						// A new question is opened without a knowledgeQuestionVo extra, unlike the
						// edit launch in the item click handler.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("robotUsername", robotUsername);
						bundle.putBoolean("isAllowImage", isAllowImage);
						bundle.putString("robotMode", friendVo.getRobotModel());
						intent.putExtras(bundle);
						intent.setClass(PCQuestionListActivity.this, PCQuestionEditActivity.class);
						PCQuestionListActivity.this.startActivityForResult(intent, REQUEST_CODE_QUESTION_EDIT);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}
			}
		};
		navigationBar.setNavigationBarListener(navigationBarListener);
		
		knowledgeQuestionListView = (PullToRefreshSwipeMenuListView)findViewById(R.id.question_list_view);
		knowledgeQuestionVoAdapter = new KnowledgeQuestionAdapter(this);
		knowledgeQuestionListView.setAdapter(knowledgeQuestionVoAdapter);
		// Load-more starts disabled; reloadListView enables it only after a full page of 20 items
		// arrives.
		knowledgeQuestionListView.setPullRefreshEnable(true);
		knowledgeQuestionListView.setPullLoadEnable(false);
		knowledgeQuestionListView.setXListViewListener(this);

		// set creator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(UnitConversion.dip2px(PCQuestionListActivity.this, 90));
				// set item title
				deleteItem.setTitle(PCQuestionListActivity.this.getString(R.string.common_delete));
				// set item title color and fontsize
				deleteItem.setTitleColor(PCQuestionListActivity.this.getResources().getColor(R.color.white));
				deleteItem.setTitleSize(ResourceUtils.getXmlDef(PCQuestionListActivity.this, R.dimen.font_size_2nd));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		knowledgeQuestionListView.setMenuCreator(creator);

		knowledgeQuestionListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Here the position is used directly as an index into the list, while the item
				// click handler subtracts one.
				KnowledgeQuestionVo vo = knowledgeQuestionVoArray.get(position);
				
				switch (index) {
				case 0:
				    // Sets TYPE_DELETE so that the reload after deletion replaces the list without
				    // touching the refresh or load-more indicators.
				    refreshMode = TYPE_DELETE;
				    questionId = vo.getId();
				    if (waitingDialog == null) {
						waitingDialog = new WaitingDialog(PCQuestionListActivity.this);
					}
					waitingDialog.show();
				    new DeleteKnowledgeQuestionAsyncTask(questionId, LoginInfo.getInstance().getUsername(), robotUsername).execute();
					break;
				}
			}
		});

		// set SwipeListener
		knowledgeQuestionListView.setOnSwipeListener(new OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {// swipe end
			}
		});

		// item long click
		knowledgeQuestionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				return false;
			}
		});
		
		//问题点击
		knowledgeQuestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int item,long id) {
				// Position 0 is skipped and the rest are shifted by one, so tapping item 1 opens
				// knowledgeQuestionVoArray[0].
				if(item > 0){
					KnowledgeQuestionVo vo = knowledgeQuestionVoArray.get(item - 1);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("robotUsername", robotUsername);
					bundle.putParcelable("knowledgeQuestionVo", vo);
					bundle.putBoolean("isAllowImage", isAllowImage);
					bundle.putString("resourceType", resourceType);
					// friendVo can be null when the robot username came from the intent, so
					// robotMode is passed as null in that case.
					bundle.putString("robotMode", friendVo != null ? friendVo.getRobotModel() : null);
					intent.putExtras(bundle);
					intent.setClass(PCQuestionListActivity.this, PCQuestionEditActivity.class);
					PCQuestionListActivity.this.startActivityForResult(intent,REQUEST_CODE_QUESTION_EDIT);
 					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});

		notQuestionTextView = (TextView)findViewById(R.id.not_question_text_view);
		notQuestionTextView.setVisibility(View.INVISIBLE);
		
		notLearningRecordTextView = (TextView)findViewById(R.id.not_learning_evolve_record_text_view);
		notLearningRecordTextView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG,"---onStart...");
		// robotUsername is resolved on every start: from friendVo when one was passed, otherwise
		// from the "robotUsername" extra.
		if(friendVo != null){
			robotUsername = friendVo.getUsername();
		}else{
			robotUsername = getIntent().getStringExtra("robotUsername");
		}
		refreshMode = TYPE_REFRESH;
		//首次进入或保存、删除问题后刷新列表
		isQuestionListChange = getIntent().getBooleanExtra("isQuestionListChange", true);
		if(isQuestionListChange){
			knowledgeQuestionListView.startAutoRefresh();//自动刷新
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
		// Clears the change flag while paused; onStart reads it again from the intent.
		isQuestionListChange = false;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that the next onStart reads its extras rather than those of the
		// original launch.
		setIntent(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Applies a fetched or locally edited list according to refreshMode. It also updates the
	 * stored question usage, the empty-list text, the adapter and isHint.
	 */
	public void reloadListView(List<KnowledgeQuestionVo> list){

		//更新知识问题数量
		RobotConfigVo configVo = RobotService.getInstance().getRobotConfigFromLocal(PCQuestionListActivity.this, LoginInfo.getInstance().getUsername(), robotUsername);
		if(configVo != null){
			totalCount = configVo.getTotalCount();
			configVo.setUsedCount(list.size());
			RobotService.getInstance().saveRobotConfigToLocal(getApplicationContext(), LoginInfo.getInstance().getUsername(), robotUsername, configVo);
		}
		
		// Pages hold 20 items, so a shorter page means the end has been reached. For example, 20
		// items keeps load-more enabled, while 7 items disables it.
		if(refreshMode == TYPE_REFRESH){
			knowledgeQuestionVoArray.clear();
			knowledgeQuestionVoArray.addAll(list);
			if(list.size() < 20){
				//全部加载完成
				knowledgeQuestionListView.setPullLoadEnable(false);
			}else{
				knowledgeQuestionListView.setPullLoadEnable(true);
			}
			// After 500 ms the refresh time is saved as "MM-dd HH:mm" and onLoad stops the header
			// and footer indicators, which also shows the new time.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm",Locale.getDefault());
					RefreshTime.setRefreshTime(PCQuestionListActivity.this.getApplicationContext(), dateFormat.format(new Date()));
					onLoad();
				}
			}, 500);
		}else if(refreshMode == TYPE_LOAD_MORE){
			// Load-more appends the page to the existing items; a short page also shows a toast
			// that everything has been loaded.
			knowledgeQuestionVoArray.addAll(list);
			if(list.size() < 20){
				//全部加载完成
				ToastUtils.show(PCQuestionListActivity.this, R.string.common_refresh_load_full);
				knowledgeQuestionListView.setPullLoadEnable(false);
			}else{
				knowledgeQuestionListView.setPullLoadEnable(true);
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onLoad();
				}
			}, 500);
		}else if(refreshMode == TYPE_DELETE){
			// A delete or any other mode just replaces the items and leaves the pull indicators as
			// they are.
			knowledgeQuestionVoArray.clear();
			knowledgeQuestionVoArray.addAll(list);
		}else{
			knowledgeQuestionVoArray.clear();
			knowledgeQuestionVoArray.addAll(list);
		}
		// Only the empty-text view that matches the resource type is toggled; the other stays
		// invisible from onCreate.
		if("0".equals(resourceType)){
			if(knowledgeQuestionVoArray.size() == 0){
				notQuestionTextView.setVisibility(View.VISIBLE);
			}else{
				notQuestionTextView.setVisibility(View.INVISIBLE);
			}
		}else if("1".equals(resourceType)){
			if(knowledgeQuestionVoArray.size() == 0){
				notLearningRecordTextView.setVisibility(View.VISIBLE);
			}else{
				notLearningRecordTextView.setVisibility(View.INVISIBLE);
			}
		}
		
		// A fresh adapter is set on every reload; it still reads the shared
		// knowledgeQuestionVoArray, so no data is copied.
		knowledgeQuestionVoAdapter = new KnowledgeQuestionAdapter(this);
		knowledgeQuestionListView.setAdapter(knowledgeQuestionVoAdapter);
		knowledgeQuestionVoAdapter.notifyDataSetChanged();
		
		//是否显示提示信息（为最大问题数的情况下）
		if(knowledgeQuestionVoArray.size() >= totalCount){
			isHint = true;
		}else{
			isHint = false;
		}
		
	}

	
	/**
	 * Renders each question from knowledgeQuestionVoArray as its first line plus a state label;
	 * the view tag holds a list with the question view at index 0 and the state view at index 1.
	 */
	public class KnowledgeQuestionAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private TextView questionTextView;
		private TextView stateTextView;
		private List<View> holder;
        public KnowledgeQuestionAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }
		@Override
		public int getCount() {
			return knowledgeQuestionVoArray.size();
		}

		@Override
		public Object getItem(int position) {
			return knowledgeQuestionVoArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getItem returns the same KnowledgeQuestionVo that is held in the shared list.
			KnowledgeQuestionVo vo = (KnowledgeQuestionVo)getItem(position);
			// New rows are inflated and their two text views are stored as the tag; recycled rows
			// reuse the stored views instead of looking them up again.
			if (convertView == null) {
				convertView = this.mInflater.inflate(R.layout.item_question, null);
				questionTextView = (TextView)convertView.findViewById(R.id.question_content_text_view);//问题
				stateTextView = (TextView)convertView.findViewById(R.id.question_state_text_view);//状态
				holder = new ArrayList<View>();
				holder.add(questionTextView);
				holder.add(stateTextView);
				convertView.setTag(holder);
			} else {
				holder = (ArrayList<View>) convertView.getTag();
			}
 			//问题（只显示第一行）
			String question = vo.getQuestion() != null ? vo.getQuestion().split("\r|\n")[0] : "";
			((TextView) holder.get(0)).setText(question);
			//状态
			((TextView) holder.get(1)).setVisibility(View.VISIBLE);
			// State "0" shows pending, "2" infraction and "3" expired. State "1" hides the label
			// and clears the question's padding so that the text is centred vertically.
			if(vo.getState().equals("0")){
				((TextView) holder.get(1)).setText(PCQuestionListActivity.this.getString(R.string.question_state_pending));
			}else if(vo.getState().equals("2")){
				((TextView) holder.get(1)).setText(PCQuestionListActivity.this.getString(R.string.question_state_infraction));
			}else if(vo.getState().equals("1")){
				((TextView) holder.get(1)).setVisibility(View.INVISIBLE);
				((TextView) holder.get(0)).setPadding(0, 0, 0, 0);
				((TextView) holder.get(0)).setGravity(Gravity.CENTER_VERTICAL);
			}else if(vo.getState().equals("3")){
				((TextView) holder.get(1)).setText(PCQuestionListActivity.this.getString(R.string.question_state_expired));
			}
			
			return convertView;
		}
		
	}
	
	
	@Override
	public void onRefresh() {
		// A pull is ignored while another fetch runs. The list is cleared first so that the
		// request offset is 0 and the first page is fetched again.
		if(isLoadDataing == false){
			isLoadDataing = true;
			refreshMode = TYPE_REFRESH;
			knowledgeQuestionVoArray.clear();
			knowledgeQuestionVoAdapter.notifyDataSetChanged();
			new GetKnowledgeQuestionVoListAsyncTask().execute();
		}
	}

	@Override
	public void onLoadMore() {
		// Keeps the current items, so the request offset equals the number already loaded; with 20
		// items, the next page starts at 20.
		if(isLoadDataing == false){
			isLoadDataing = true;
			refreshMode = TYPE_LOAD_MORE;
			new GetKnowledgeQuestionVoListAsyncTask().execute();
		}
	}
	
	/**
	 * Ends both pull states; it is called after a delayed reload or when a fetch returns no
	 * result.
	 */
	private void onLoad() {
		knowledgeQuestionListView.setRefreshTime(RefreshTime
                .getRefreshTime(this));
		knowledgeQuestionListView.stopRefresh();
		knowledgeQuestionListView.stopLoadMore();
	}

	/**
	 * Fetches one page of questions for the current resource type, starting at the current list
	 * size, and passes the page to reloadListView.
	 */
	private class GetKnowledgeQuestionVoListAsyncTask extends CommonAsyncTask<Void>{

		@Override
		protected BaseResult doInBackground(Void... params) {
			// For any resourceType other than "0" or "1", no request is made and the task ends
			// with a null result.
			KnowledgeQuestionVoListResult result = null;
			if("0".equals(resourceType)){
				//自定义问题列表接口
				result = KnowledgeQuestionService.getInstance().loadKnowledgeQuestion(robotUsername, knowledgeQuestionVoArray.size());
			}else if("1".equals(resourceType)){
				//学习进化记录接口
				result = KnowledgeQuestionService.getInstance().loadSelfLearnKnowledgeQuestion(robotUsername, knowledgeQuestionVoArray.size());
			}
			
			if(result != null){
				return result;
			}else{
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(BaseResult result) {
			// Hands the result and this activity to the CommonAsyncTask handling, which leads to
			// handleNullResult or handlePostExecute.
			super.onPostExecute(result, PCQuestionListActivity.this);
		}
		
		/**
		 * 返回结果为空时，结束加载状态，并提示网络错误
		 */
		@Override
		protected void handleNullResult() {
			super.handleNullResult();
			// Clearing the flag here lets the user pull again after a failed fetch.
			isLoadDataing = false;
			onLoad();
			ToastUtils.show(PCQuestionListActivity.this, R.string.common_message_network_error);
		}

		/**
		 * 结束加载状态；成功时取出问题列表，系统异常时提示网络错误，最后重新加载列表
		 */
		@Override
		protected void handlePostExecute(BaseResult result) {
			// The flag is cleared before anything else, so a new pull is accepted even if the
			// reload below fails.
			isLoadDataing = false;
			if(result == null){
				// 网络错误
		        ToastUtils.show(PCQuestionListActivity.this, R.string.common_message_network_error);
			}else{
				// Codes other than 10000 leave the list empty. Code 90000 also shows a network
				// error toast, and the empty list is still passed to reloadListView.
				List<KnowledgeQuestionVo> list = new ArrayList<KnowledgeQuestionVo>();
				if(result != null && result.getMessageCode() == 10000){
					//成功
					KnowledgeQuestionVoListResult listResult = (KnowledgeQuestionVoListResult)result;
					if(listResult.getKnowledgeQuestionVoList() != null){
						list.addAll(listResult.getKnowledgeQuestionVoList());
					}
				}else if(result != null && result.getMessageCode() == 90000){
					//系统异常
					ToastUtils.show(PCQuestionListActivity.this, R.string.common_message_network_error);
				}
				reloadListView(list);
			}
		}

	}
	
	/**
	 * Creates the OSS client that is used to remove a question's image after the question is
	 * deleted.
	 */
	public OssService initOSS(String endpoint, String bucket){
		return new OssService(getApplicationContext(), endpoint, bucket);
	}

	/**
	 * Deletes one question on the server and, on success, removes it and its image locally before
	 * redrawing the list.
	 */
	public class DeleteKnowledgeQuestionAsyncTask extends CommonAsyncTask<Void>{

		/**
		 * The question id and both usernames are fixed when the task is created, so later changes
		 * to the activity's fields do not affect a running deletion.
		 */
		private String questionId;//待删除问题id
		private String username;
		private String robotUsername;
		
		public DeleteKnowledgeQuestionAsyncTask(String questionId, String username, String robotUsername) {
			super();
			this.questionId = questionId;
			this.username = username;
			this.robotUsername = robotUsername;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			// 调用删除接口
			return KnowledgeQuestionService.getInstance().deleteKnowledgeQuestion(questionId, username, robotUsername);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result,PCQuestionListActivity.this);
		}
		
		/**
		 * 返回结果为空时，隐藏等待对话框
		 */
		@Override
		protected void handleNullResult() {
			super.handleNullResult();
			// Hides the waiting dialog that the swipe-menu handler showed before starting this
			// task.
			waitingDialog.hide();
		}

		/**
		 * 隐藏等待对话框；删除成功时从列表中移除该问题并删除其图片，然后刷新列表
		 */
		@Override
		protected void handlePostExecute(BaseResult result) {
			waitingDialog.hide();
			if(result == null){
				// 网络错误
		        ToastUtils.show(PCQuestionListActivity.this, R.string.common_message_network_error);
			}else{
				// Code 10000 means the deletion succeeded; any other code leaves the list
				// unchanged but still redraws it.
				if(result.getMessageCode() == 10000){//删除成功
			 		// Matches the question by id. The loop breaks right after remove, because
			 		// continuing a for-each loop over a list that was just changed would throw
			 		// ConcurrentModificationException.
			 		for(KnowledgeQuestionVo vo : knowledgeQuestionVoArray){
						if(vo.getId().equals(questionId)){
							// The image delete is asynchronous and is only started when the
							// question has an image name.
							if(StringUtils.isNotEmpty(vo.getImageName())){
								ossService.asyncDeleteImage(vo.getImageName());//删除问题图片
							}
							knowledgeQuestionVoArray.remove(vo);
							break;
						}
					}
				}
				// A copy is needed because, in TYPE_DELETE mode, reloadListView clears
				// knowledgeQuestionVoArray before adding the given list, and passing the list
				// itself would leave it empty.
				List<KnowledgeQuestionVo> refreshList = new ArrayList<KnowledgeQuestionVo>();
				refreshList.addAll(knowledgeQuestionVoArray);
				reloadListView(refreshList);//刷新列表
			}
		}
		
	}
}
