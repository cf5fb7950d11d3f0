/*
 * Lists the temperature readings taken during one cruise run, found by the "CruisePerformId"
 * intent extra. The list is loaded page by page from NavigationService through an XListView. A
 * pull-down header refresh reloads from offset 0 and replaces the list. A footer tap loads from
 * the current list size and appends the results. Both paths run LoadTemperatureRecordAsyncTask,
 * which sets isLoadingData when it is created and clears it when it handles a result. The task
 * then passes mTemperatureRecordVoList to the adapter, which switches between the list and the "no
 * data" tip. Tapping a photo opens it in a dialog sized to the screen width.
 */
package cn.zenrerio.padbotremote.robot.navigate.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.TemperatureRecordVo;
import cn.zenrerio.padbotlib.domain.TemperatureRecordVoListResult;
import cn.zenrerio.padbotlib.service.NavigationService;
import cn.zenrerio.padbotlib.service.image.ImageLoader;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotlib.widget.AutoLinefeedTextView;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.robot.navigate.view.TemperatureRecordDialog;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PCTemperatureRecordActivity extends PCActivity implements XListView.XListViewListener {

	private TextView messageTipTv;
	//巡航Id
	private String mCruisePerformId;

	private XListView temperatureRecordLv;

	private final String TAG = "__TemperatureRecord__";

	private TemperatureRecordAdapter temperatureRecordAdapter;

	/**
	 * Turns each record's create time into text such as "yyyy-MM-dd HH:mm:ss" in the device's
	 * default locale.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Row offset sent with the next request: 0 for a refresh, or the number of records already
	 * held when loading more.
	 */
	private int dataOffset = 0;

	/**
	 * Set in the task's constructor and cleared only in handleNullResult or handlePostExecute.
	 * Only onFooterTriggerd checks it.
	 */
	private boolean isLoadingData = false;

	private List<TemperatureRecordVo> mTemperatureRecordVoList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_temperature_record);

		//标题栏初始化
		NavigationBar navigationBar = (NavigationBar) this.findViewById(R.id.temperature_record_navigation_bar);
		navigationBar.setBarTitle(getString(R.string.navigation_point_temperature_record));
		navigationBar.setCommonBlackBackButton();
		navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {

			@Override
			public void OnNavigationButtonClick(int buttonIndex) {
				if (buttonIndex == 0) {
					PCTemperatureRecordActivity.this.finish();
					PCTemperatureRecordActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		});

		messageTipTv = (TextView) this.findViewById(R.id.temperature_record_no_data_tv);

		//温度信息列表初始化
		temperatureRecordLv = (XListView) this.findViewById(R.id.temperature_record_list_view);
		// The adapter's constructor touches messageTipTv and temperatureRecordLv, so both views
		// must be looked up before this line.
		temperatureRecordAdapter = new TemperatureRecordAdapter(this, null);

		temperatureRecordLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		temperatureRecordLv.showHeader(true);
		temperatureRecordLv.showFooter(false);
		// Automatic loading is off, so more pages load only when the footer is triggered. The
		// footer stays hidden until a response reports more data.
		temperatureRecordLv.setIsAutoLoadMore(false);
		temperatureRecordLv.setXListViewListener(this);
		temperatureRecordLv.setAdapter(temperatureRecordAdapter);

		messageTipTv.getRootView().setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The id is read again on each start, before the refresh below, so every load uses the
		// current intent's cruise run.
		mCruisePerformId = getIntent().getStringExtra("CruisePerformId");
		
		temperatureRecordLv.setAutoRefreshing();
	}

	@Override
	public void onHeaderTriggerd() {
		// A refresh always starts again from the first page, and its result replaces whatever was
		// loaded before. Unlike the footer path, it does not check isLoadingData.
		dataOffset = 0;
		LogUtil.d(TAG, "onHeaderTriggerd() --> LoadTemperatureRecordAsyncTask");
		new LoadTemperatureRecordAsyncTask(dataOffset).execute();
	}

	@Override
	public void onFooterTriggerd() {
		LogUtil.d(TAG, "onFooterTriggerd() --> LoadTemperatureRecordAsyncTask");

		if (isLoadingData) {
			//防止一次触发加载多次
			return;
		}

		if (mTemperatureRecordVoList != null && mTemperatureRecordVoList.size() > 0) {
			LogUtil.d(TAG, "onFooterTriggerd() -->mTemperatureRecordVoList > 0, LoadTemperatureRecordAsyncTask");
			// The next page starts where the loaded data ends. For example, 20 records held gives
			// offset 20, so the server returns rows from index 20 onward.
			dataOffset = mTemperatureRecordVoList.size();
		} else {
			LogUtil.d(TAG, "onFooterTriggerd() --> LoadTemperatureRecordAsyncTask");
			dataOffset = 0;
		}
		new LoadTemperatureRecordAsyncTask(dataOffset).execute();
	}

	/**
	 * Fills a recycled or new row holder for one record. Click listeners are rebound on each call,
	 * so a reused row opens the photos of the record it now shows.
	 */
	private void buildMessageItemView(final TemperatureRecordViewHolder holder, final TemperatureRecordVo temperatureRecordVo) {
		holder.temperatureRecordId = temperatureRecordVo.getId();
		// The point name is posted to run later on the UI thread instead of being set inline.
		holder.pointNameTv.post(new Runnable() {
			@Override
			public void run() {
				holder.pointNameTv.setAdaptiveText(getString(R.string.current_position) + temperatureRecordVo.getPointName());
			}
		});

		holder.recordDateTv.setText(format.format(temperatureRecordVo.getCreateTime()));
		holder.maxTemperatureTv.setText(getString(R.string.max_temperature) + temperatureRecordVo.getMaxTemperature() + "℃");
		holder.centerTemperatureTv.setText(getString(R.string.center_temperature) + temperatureRecordVo.getCenterTemperature() + "℃");

		// Both photos use the same placeholder and error image. They differ only in corner radius:
		// 9 for the normal photo and 3 for the thermal one.
		ImageLoader.getInstance().load(temperatureRecordVo.getNormalPhoto())
				.error(R.drawable.icon_image)
				.placeholder(R.drawable.icon_image)
				.roundRadius(9)
				.into(holder.normalPhotoIv);

		ImageLoader.getInstance().load(temperatureRecordVo.getThermalPhoto())
				.error(R.drawable.icon_image)
				.placeholder(R.drawable.icon_image)
				.roundRadius(3)
				.into(holder.thermalPhotoIv);

		holder.normalPhotoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTemperatureRecordDialog(temperatureRecordVo.getNormalPhoto(), false);
			}
		});

		holder.thermalPhotoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTemperatureRecordDialog(temperatureRecordVo.getThermalPhoto(), true);
			}
		});
	}

	private void showTemperatureRecordDialog(String photoUrl, boolean isThermalImage) {
		// A record without a photo URL opens no dialog.
		if (StringUtils.isEmpty(photoUrl)) {
			return;
		}
		int screenW = ScreenUtils.getScreenWidth(this);
		// The normal photo box uses a 1280 by 720 aspect and the thermal one uses 4 by 3. For
		// example, a 1080-pixel-wide screen gives 1080*720/1280 = 607 (integer division) or
		// 1080*3/4 = 810.
		int height = screenW * 720 / 1280;
		if (isThermalImage) {
			height = screenW * 3 / 4;
		}

		TemperatureRecordDialog temperatureRecordDialog = new TemperatureRecordDialog(this, isThermalImage, photoUrl);
		temperatureRecordDialog.width(screenW).height(height).show();
	}

	/**
	 * Fetches one page of records for mCruisePerformId, starting at the given offset. Result
	 * handling is routed through CommonAsyncTask's onPostExecute.
	 */
	private class LoadTemperatureRecordAsyncTask extends CommonAsyncTask<Void> {

		private int offset;

		public LoadTemperatureRecordAsyncTask(int offset) {
			this.offset = offset;
			isLoadingData = true;
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			return NavigationService.getInstance().getNavigationTemperatureRecords(mCruisePerformId, offset);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result, PCTemperatureRecordActivity.this);
			// Both indicators are finished whichever gesture started the load, so neither one
			// keeps spinning.
			PCTemperatureRecordActivity.this.temperatureRecordLv.headerFinished();
			PCTemperatureRecordActivity.this.temperatureRecordLv.footerFinished();

		}

		@Override
		public void handleNullResult() {
			super.handleNullResult();
			isLoadingData = false;
			LogUtil.d(TAG, "handleNullResult()");

		}

		@Override
		protected void handlePostExecute(BaseResult result) {
			isLoadingData = false;
			TemperatureRecordVoListResult listResult = (TemperatureRecordVoListResult) result;
			LogUtil.d(TAG, "handlePostExecute(),code:" + listResult.getMessageCode() + ",HasMore:" + listResult.isHasMore());
			// A message code of 10000 means the request succeeded. Any other code only shows a
			// generic error toast and leaves the current list and footer unchanged.
			if (10000 == listResult.getMessageCode()) {
				List<TemperatureRecordVo> recordList = listResult.getRecordList();
				if (recordList != null && !recordList.isEmpty()) {
					// Offset 0 replaces the whole list, and any other offset appends to it. An
					// empty or null page changes nothing, but the adapter is still refreshed
					// below.
					if (offset == 0) {
						mTemperatureRecordVoList = recordList;
					} else {
						mTemperatureRecordVoList.addAll(recordList);
					}
				}

				temperatureRecordAdapter.setTemperatureRecordList(mTemperatureRecordVoList);
				temperatureRecordAdapter.notifyDataSetChanged();
				
				// Whether the server reports more data decides whether the footer appears for
				// loading the next page.
				if(listResult.isHasMore()) {
					temperatureRecordLv.showFooter(true);
				} else {
					temperatureRecordLv.showFooter(false);
				}
			} else {
				ToastUtils.show(PCTemperatureRecordActivity.this, R.string.common_error);
			}
		}

	}

	private class TemperatureRecordAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private List<TemperatureRecordVo> temperatureRecordVoList;

		/**
		 * A null list installs a fresh empty list and shows the "no data" tip in place of the
		 * list. A non-null empty list also shows the tip, but it leaves the adapter's previous
		 * list in place. A non-empty list is kept by reference, so later appends to
		 * mTemperatureRecordVoList show up after notifyDataSetChanged.
		 */
		public void setTemperatureRecordList(List<TemperatureRecordVo> temperatureRecordVoList) {
			if (temperatureRecordVoList == null || temperatureRecordVoList.size() == 0) {
				if (temperatureRecordVoList == null) {
					this.temperatureRecordVoList = new ArrayList<TemperatureRecordVo>();
				}
				messageTipTv.setText(R.string.no_temperature_record);
				messageTipTv.setVisibility(View.VISIBLE);
				temperatureRecordLv.setVisibility(View.GONE);
			} else {
				this.temperatureRecordVoList = temperatureRecordVoList;
				if (temperatureRecordVoList.size() > 0) {
					messageTipTv.setVisibility(View.GONE);
					temperatureRecordLv.setVisibility(View.VISIBLE);
				}
			}
		}

		public List<TemperatureRecordVo> getTemperatureRecordVoList() {
			return temperatureRecordVoList;
		}

		/**
		 * The list argument is used only to decide whether to start empty. A non-null argument is
		 * never stored, and the constructor changes view visibility as a side effect.
		 */
		public TemperatureRecordAdapter(Context context, List<TemperatureRecordVo> temperatureRecordVoList) {
			mInflater = LayoutInflater.from(context);
			if (temperatureRecordVoList == null) {
				this.temperatureRecordVoList = new ArrayList<TemperatureRecordVo>();

				messageTipTv.setVisibility(View.VISIBLE);
				temperatureRecordLv.setVisibility(View.GONE);
			}
		}

		@Override
		public int getCount() {
			return temperatureRecordVoList.size();
		}

		@Override
		public Object getItem(int position) {
			return temperatureRecordVoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TemperatureRecordViewHolder messageViewHolder = null;
			final TemperatureRecordVo temperatureRecordVo = temperatureRecordVoList.get(position);
			// New rows cache their child views in a holder stored as the view's tag. Recycled rows
			// read that holder back instead of looking the views up again.
			if (convertView == null) {
				messageViewHolder = new TemperatureRecordViewHolder();
				convertView = mInflater.inflate(R.layout.item_temperature_record, null);
				messageViewHolder.normalPhotoIv = (ImageView) convertView.findViewById(R.id.normal_photo_iv);
				messageViewHolder.thermalPhotoIv = (ImageView) convertView.findViewById(R.id.thermal_photo_iv);
				messageViewHolder.pointNameTv = (AutoLinefeedTextView) convertView.findViewById(R.id.point_name_tv);
				messageViewHolder.recordDateTv = (TextView) convertView.findViewById(R.id.record_date_tv);
				messageViewHolder.maxTemperatureTv = (TextView) convertView.findViewById(R.id.max_temperature_tv);
				messageViewHolder.centerTemperatureTv = (TextView) convertView.findViewById(R.id.center_temperature_tv);
				convertView.setTag(messageViewHolder);
			} else {
				messageViewHolder = (TemperatureRecordViewHolder) convertView.getTag();
			}
			
			buildMessageItemView(messageViewHolder, temperatureRecordVo);
			
			return convertView;
		}

	}
	
	private class TemperatureRecordViewHolder {
		public ImageView normalPhotoIv;
		public ImageView thermalPhotoIv;
		public AutoLinefeedTextView pointNameTv;
		public TextView recordDateTv;
		public TextView maxTemperatureTv;
		public TextView centerTemperatureTv;
		/**
		 * Filled with the record id when the row is bound.
		 */
		public String temperatureRecordId;
	}
}
