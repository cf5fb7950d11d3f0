/*
 * Shows the delivery tasks of one robot as a paged list with pull-down refresh and a load-more
 * footer. onCreate reads the robot from the JSON "robotVo" intent extra and then builds the views,
 * and onStart asks the list to auto-refresh. The header and footer callbacks start a
 * LoadDeliveryRecordAsyncTask, which fetches one page by serial number and offset. Its result
 * replaces or extends mDeliveryTaskVoList, is handed to DeliveryAdapter, and sets whether the
 * footer shows. The isLoadingData flag is set when a task is built and cleared when its result
 * arrives, which keeps footer loads from overlapping.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.util.DateUtils;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.DeliveryTaskPageListResult;
import cn.zenrerio.padbotlib.domain.DeliveryTaskVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @desc 配送记录列表
 */
public class PCDeliveryRecordActivity extends PCActivity implements XListView.XListViewListener{
	private static final String TAG = PCDeliveryRecordActivity.class.getSimpleName();
	
	private Context mContext;
	
	//传过来的机器人
	private UserVo mRobotVo;
	
	//配送记录列表
	private List<DeliveryTaskVo> mDeliveryTaskVoList;
	private DeliveryAdapter mDeliveryAdapter;
	
	//控件
	private TextView noMessageTextView;
	private XListView mListLView;
	
	// 变量
	private String currentUsername;
	/**
	 * Pattern used by initData to format each task's creation time.
	 */
	private String dateFormat = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Only onFooterTriggerd reads this flag, so a pull-down refresh can start while another load
	 * is still running.
	 */
	private boolean isLoadingData = false;//标志; true-正在加载配送记录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_record);
		
		mContext = this;

		// loadData runs first so that mRobotVo is set before the refresh from onStart can start a
		// task that reads it.
		loadData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to this screen reloads the list from offset 0.
		mListLView.setAutoRefreshing();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.delivery_record_navigation_bar);
		navigationBar.setBarTitle(getString(R.string.robot_delivery_record));
		navigationBar.setCommonBlackBackButton();
		navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				switch (which) {
					case 0:
						finish();
						overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
						break;
				}
			}
		});
		
		noMessageTextView = (TextView) findViewById(R.id.delivery_record_no_message_text_view);
		mListLView = (XListView) findViewById(R.id.delivery_record_list_view);
		// A null list makes the adapter start with an empty list and show the no-data text until
		// the first page arrives; the adapter's setter touches noMessageTextView and mListLView,
		// so it must be built after both are found.
		mDeliveryAdapter = new DeliveryAdapter(this,null);
		mListLView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListLView.showHeader(true);//是否下拉刷新
		// The footer stays hidden until a page reports that more data exists.
		mListLView.showFooter(false);//是否上拉加载
		mListLView.setIsAutoLoadMore(false);//true-自动上拉刷新；false-手动拉上
		mListLView.setXListViewListener(this);
		mListLView.setAdapter(mDeliveryAdapter);
		noMessageTextView.getRootView().setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * 加载页面数据
	 */
	private void loadData() {
		
		// A missing or empty extra finishes the activity instead of parsing.
		String robotVoStr = getIntent().getStringExtra("robotVo");
		if (StringUtils.isEmpty(robotVoStr)) {
			finish();
			return;
		}
		mRobotVo = JsonUtils.jsonToObject(robotVoStr, UserVo.class);
	}
	
	/**
	 * 异步加载配送记录列表
	 */
	private class LoadDeliveryRecordAsyncTask extends CommonAsyncTask<Void> {
		/**
		 * 0 for a refresh, otherwise the number of items already loaded.
		 */
		private int offset;
		
		public LoadDeliveryRecordAsyncTask(int offset) {
			this.offset = offset;
			// Set in the constructor on the calling thread, before executeTask, so a second footer
			// trigger that arrives right away is refused.
			isLoadingData = true;
		}
		
		@Override
		protected BaseResult doInBackground(Void... params) {
			return RobotService.getInstance().loadDeliveryTaskListWithRobotSerialNumber(mRobotVo.getRobotSerialNumber(), offset);
		}
		
		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result, PCDeliveryRecordActivity.this);
			// The header and footer indicators are ended after the base call, whatever the result.
			mListLView.headerFinished();
			mListLView.footerFinished();
		}
		
		@Override
		public void handleNullResult() {
			super.handleNullResult();
			// Clearing the flag here as well keeps a null result from blocking every later footer
			// load.
			isLoadingData = false;
		}
		
		@Override
		protected void handlePostExecute(BaseResult result) {
			isLoadingData =false;
			// The cast assumes RobotService returns a DeliveryTaskPageListResult for this request.
			DeliveryTaskPageListResult deliveryTaskPageListResult = (DeliveryTaskPageListResult)result;

			// 10000-请求成功
			if (10000 == deliveryTaskPageListResult.getMessageCode()) {
				
				List<DeliveryTaskVo> listDeliveryRecordVos = deliveryTaskPageListResult.getDeliveryTaskVoList();
				// A null page becomes an empty list so that addAll and the adapter never see null.
				if(listDeliveryRecordVos == null) {
					listDeliveryRecordVos = new ArrayList<DeliveryTaskVo>();
				}

				// Offset 0 replaces the list; otherwise the page is appended, e.g. 20 loaded, a
				// footer load at offset 20 returns 20 more, giving 40, and the next offset is 40.
				if (offset == 0) {
					mDeliveryTaskVoList = listDeliveryRecordVos;
				} else {
					mDeliveryTaskVoList.addAll(listDeliveryRecordVos);
				}
				// The adapter keeps this same list object; an empty list switches the screen to
				// the no-data text and hides the list.
				mDeliveryAdapter.setDeliveryTaskVoList(mDeliveryTaskVoList);
				mDeliveryAdapter.notifyDataSetChanged();
				
				// 根据服务器返回的标识,判断是否还有更多数据加载
				if (deliveryTaskPageListResult.isHasMore()) {
					mListLView.showFooter(true);//有更多数据
				} else {
					mListLView.showFooter(false);
				}
			} else {
				// On any other code the list and footer stay as they were.
				ToastUtils.show(mContext, R.string.common_error);
			}
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderTriggerd() {
		// A refresh always starts at offset 0 and does not check isLoadingData.
		new LoadDeliveryRecordAsyncTask(0).executeTask();
	}
	
	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterTriggerd() {
		if(isLoadingData) {
			return;
		}
		
		// With no items loaded yet, the footer load falls back to offset 0.
		if(mDeliveryTaskVoList != null && mDeliveryTaskVoList.size() > 0) {
			new LoadDeliveryRecordAsyncTask(mDeliveryTaskVoList.size()).executeTask();
		} else {
			new LoadDeliveryRecordAsyncTask(0).executeTask();
		}
	}
	
	/**
	 * 配送记录列表
	 *
	 */
	private class DeliveryAdapter extends BaseAdapter {
		
		/**
		 * Never null after construction, because the setter puts in an empty list for null or
		 * empty input.
		 */
		private List<DeliveryTaskVo> deliveryTaskVoList;
		private LayoutInflater mInflater;
		
		/**
		 * Besides storing the list, this swaps visibility between the no-data text and the list
		 * view.
		 */
		public void setDeliveryTaskVoList(List<DeliveryTaskVo> deliveryTaskVoList) {
			if(deliveryTaskVoList == null || deliveryTaskVoList.size() == 0) {
				this.deliveryTaskVoList = new ArrayList<DeliveryTaskVo>();
				noMessageTextView.setText(R.string.robot_delivery_record_no_data);
				noMessageTextView.setVisibility(View.VISIBLE);
				mListLView.setVisibility(View.GONE);
			} else {
				this.deliveryTaskVoList =  deliveryTaskVoList;
				noMessageTextView.setVisibility(View.GONE);
				mListLView.setVisibility(View.VISIBLE);
			}
		}
		
		public List<DeliveryTaskVo> getDeliveryTaskVoList() {
			return deliveryTaskVoList;
		}
		
		public DeliveryAdapter(Context context,List<DeliveryTaskVo> deliveryTaskVoList) {
			mInflater = LayoutInflater.from(context);
			setDeliveryTaskVoList(deliveryTaskVoList);
		}

		@Override
		public int getCount() {
			return deliveryTaskVoList.size();
		}

		@Override
		public Object getItem(int position) {
			return deliveryTaskVoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DeliveryViewHolder holder = null;
			// A row layout is inflated only when no recycled view is given, and its child views
			// are cached in the tag for reuse.
			if (convertView == null) {
				holder = new DeliveryViewHolder();
				convertView = mInflater.inflate(R.layout.item_delivery_record,null);
				holder.naviLayout = (RelativeLayout) convertView.findViewById(R.id.delivery_navi_layout);
				holder.timeTv = (TextView) convertView.findViewById(R.id.delivery_time_tv);
				holder.statusTv = (TextView) convertView.findViewById(R.id.delivery_status_tv);
				holder.loadingNameTv = (TextView) convertView.findViewById(R.id.delivery_loading_name_tv);
				holder.targetNameTv = (TextView) convertView.findViewById(R.id.delivery_target_name_tv);
				holder.phoneTv = (TextView) convertView.findViewById(R.id.delivery_phone_value_tv);
				
				
				convertView.setTag(holder);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				
			} else {
				holder = (DeliveryViewHolder) convertView.getTag();
			}

			// Every field is rewritten on each call, so a recycled row shows nothing from its
			// earlier task.
			initData(holder,deliveryTaskVoList.get(position));
			
			return convertView;
		}
		
	
		/**
		 * 列表项赋值
		 * @param holder
		 * @param taskVo
		 */
		private void initData(DeliveryViewHolder holder,DeliveryTaskVo taskVo) {
			
			// getCreateTime is passed to Date(long), which reads it as milliseconds since the
			// epoch.
			String dateTime = DateUtils.convert(new Date(taskVo.getCreateTime()),dateFormat);
			holder.timeTv.setText(dateTime);
			
			String statusStr = "";
			
			String deliveryStatus = taskVo.getDeliveryStatus();
			// This color is set first, so a status outside all four groups keeps it and gets empty
			// status text.
			holder.naviLayout.setBackgroundColor(Color.parseColor("#3296F9"));
			// deliveryStatus must be non-null, since equals is called on it; each group of codes
			// maps to one status string resource and one header color.
			if(deliveryStatus.equals("0") || deliveryStatus.equals("9") ||  deliveryStatus.equals("10") 
					|| deliveryStatus.equals("11") || deliveryStatus.equals("1") || deliveryStatus.equals("14")) {
				statusStr = getString(R.string.delivery_status_waiting_loading);
				holder.naviLayout.setBackgroundColor(Color.parseColor("#8FC7FF"));
				
			} else if(deliveryStatus.equals("2") || deliveryStatus.equals("3") || deliveryStatus.equals("5")
					|| deliveryStatus.equals("7") || deliveryStatus.equals("8") || deliveryStatus.equals("12")) {
				statusStr = getString(R.string.delivery_status_loadding);
				holder.naviLayout.setBackgroundColor(Color.parseColor("#8FC7FF"));

			} else if(deliveryStatus.equals("4")) {
				statusStr = getString(R.string.delivery_status_success);
				holder.naviLayout.setBackgroundColor(Color.parseColor("#3296F9"));

			} else if(deliveryStatus.equals("6") || deliveryStatus.equals("13")) {
				statusStr = getString(R.string.delivery_status_cancel);
				holder.naviLayout.setBackgroundColor(Color.parseColor("#CDD5E2"));
			}

			holder.statusTv.setText(statusStr);
			holder.loadingNameTv.setText(taskVo.getLoadingPointName());
			holder.targetNameTv.setText(taskVo.getTargetPointName());
			holder.phoneTv.setText(taskVo.getPhoneNumber());
		}
		
	}
	
	private class DeliveryViewHolder{
		public RelativeLayout naviLayout;
		public TextView timeTv;
		public TextView statusTv;
		public TextView loadingNameTv;
		public TextView targetNameTv;
		public TextView phoneTv;
	}
	
}
