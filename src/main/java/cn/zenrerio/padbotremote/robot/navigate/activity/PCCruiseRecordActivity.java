/*
 * Shows a robot's cruise records in a pull-to-refresh list, optionally filtered by a day chosen in
 * a date picker, and opens a record's temperature screen when its card is tapped. Every load,
 * whether a refresh, a date change, clearing the date or a footer load-more, creates a
 * LoadCruiseRecordAsyncTask that sends the robot serial number, current search date and an offset
 * to NavigationService. The task stores itself in latestLoadTask, so only the most recently
 * started task may change the shared list, loading flag and adapter. The adapter turns the shared
 * list into cards and switches between the list and the no-record tip.
 */
package cn.zenrerio.padbotremote.robot.navigate.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.util.DateUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.CruiseRecordVo;
import cn.zenrerio.padbotlib.domain.CruiseRecordVoListResult;
import cn.zenrerio.padbotlib.service.NavigationService;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotlib.widget.AutoLinefeedTextView;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.XListView;
import cn.qqtheme.framework.picker.DatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 机器人巡航记录
 */
public class PCCruiseRecordActivity extends PCActivity implements XListView.XListViewListener{
    private final String TAG = "__CruiseRecord__";
    /**
     * Read from the launching intent in onStart and sent with every load request.
     */
    private String mRobotSerialNumber;             // 机器机序列号
    private Context mContext;
    private XListView cruiseRecordLv;              // 巡航记录列表
    private TextView messageTipTv;                 // 在没有巡航记录情况下显示的一条文本提示记录
    private TextView searchDateTimeTv;
    private RelativeLayout searchDateTimeLayout;
    private ImageView cleanSearchDateIv;
    /**
     * Day filter in the picker's unpadded year-month-day form; null means no filter, and it is
     * read by both the picker and every load task.
     */
    private String currentSearchDate;

    private CruiseRecordAdapter cruiseRecordAdapter;
    private List<CruiseRecordVo> mCruiseRecordVoList;

    /**
     * The time pattern formats each row's creation time, while dateFormat is used to parse and
     * show the search day.
     */
    private String dateTimeFormatStr = "yyyy-MM-dd HH:mm";
    private String dateFormat = "yyyy-MM-dd";
    /**
     * Used only from buildMessageItemView on the UI thread.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimeFormatStr);

    private int dataOffset = 0;           //每次刷新请求，数据开始的偏移量
    private boolean isHeadRefresh = true; // 是否是下拉刷新动作标志位
    private boolean isLoadingData = false;// 是否正在加载数据的标志位
    private LoadCruiseRecordAsyncTask latestLoadTask; // 最近一次发起的加载任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_cruise_record);

        NavigationBar bar = (NavigationBar) findViewById(R.id.cruise_record_navigation_bar);
        bar.setBarTitle(getString(R.string.cruise_record));
        bar.setCommonBlackBackButton();
        bar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {

            @Override
            public void OnNavigationButtonClick(int which) {
                // Index 0 is treated as the back button, which closes with a reverse slide
                // animation.
                if (which == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }

        });
        messageTipTv = (TextView) findViewById(R.id.cruise_record_no_data_tv);
        searchDateTimeTv = (TextView) findViewById(R.id.search_date_time_tv);
        searchDateTimeLayout = (RelativeLayout) findViewById(R.id.search_date_time_layout);
        searchDateTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        cleanSearchDateIv = (ImageView) findViewById(R.id.clean_search_date_iv);
        cleanSearchDateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the filter hides the clear icon, empties the label and reloads from
                // offset 0 without a date.
                cleanSearchDateIv.setVisibility(View.GONE);
                currentSearchDate = null;
                searchDateTimeTv.setText("");
                reloadData();
            }
        });
        cruiseRecordLv = (XListView) findViewById(R.id.cruise_record_list_view);
        // The adapter constructor touches messageTipTv and cruiseRecordLv, so it must be built
        // after both are found; with null data it starts empty and shows the tip.
        cruiseRecordAdapter = new CruiseRecordAdapter(PCCruiseRecordActivity.this, null);
        //无论是否有数据，都需要一个下拉刷新的xheader
        cruiseRecordLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        cruiseRecordLv.showHeader(true);
        // The footer stays hidden until a successful result reports that more records exist.
        cruiseRecordLv.showFooter(false);
        cruiseRecordLv.setIsAutoLoadMore(false);
        cruiseRecordLv.setXListViewListener(this);
        cruiseRecordLv.setAdapter(cruiseRecordAdapter);
        messageTipTv.getRootView().setBackgroundColor(Color.WHITE);
    }

    private void showDatePicker() {
        // Starts at the current time unless a search day is already set, so reopening the picker
        // shows the last chosen day.
        Calendar calendar = Calendar.getInstance();
        try {
            if (StringUtils.isNotEmpty(currentSearchDate)) {
                calendar.setTime(DateUtils.convert(currentSearchDate, dateFormat));
            }
        } catch (Exception e) {
            // If the stored day cannot be parsed, the stack trace is printed and the calendar
            // keeps the current time.
            e.printStackTrace();
        }
        int nowYear = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so January's 0 becomes 1 for the picker.
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DATE);
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        final DatePicker picker = getDatePicker(calendar.getTime());
        picker.setSelectedItem(nowYear, nowMonth, nowDay, nowHour, nowMinute);
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_date_time_footer_view, null);
        picker.setFooterView(footerView);
        footerView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is joined without zero padding, so month 5 and day 7 give text
                // ending in -5-7, which becomes both the label and the filter sent to the server.
                String dateTimeStr = picker.getSelectedYear() + "-" +
                        picker.getSelectedMonth() + "-" + picker.getSelectedDay();
                searchDateTimeTv.setText(dateTimeStr);
                currentSearchDate = dateTimeStr;
                // Reloading resets the offset to 0, so the new filter replaces the list instead of
                // appending to it.
                reloadData();
                picker.dismiss();
                cleanSearchDateIv.setVisibility(View.VISIBLE);
            }
        });
        picker.show();
    }

    private DatePicker getDatePicker(Date date) {
        final DatePicker picker = new DatePicker(this);
        // Limits the selectable range to the years 2000 to 2099 and sets the wheel text sizes and
        // colors.
        picker.setDateRangeStart(2000, 1, 1);
        picker.setDateRangeEnd(2099, 11, 11);
        picker.setHeight(ScreenUtils.getScreenHeight(this) / 3);
        picker.setTextSize(18);
        picker.setTitleTextSize(27);
        picker.setCancelTextSize(27);
        picker.setSubmitTextSize(27);
        picker.setTextColor(this.getResources().getColor(R.color.cruise_record_front_gray2));
        picker.setTitleTextColor(this.getResources().getColor(R.color.font_color_light_blue));
        picker.setLabelTextColor(this.getResources().getColor(R.color.cruise_record_front_gray2));
        picker.setDividerColor(this.getResources().getColor(R.color.cruise_record_front_gray));
        picker.setTopLineColor(this.getResources().getColor(R.color.cruise_record_front_gray2));
        picker.setCancelTextColor(this.getResources().getColor(R.color.font_color_light_blue));
        picker.setSubmitTextColor(this.getResources().getColor(R.color.font_color_light_blue));
        // Supplies five label strings: a dash after year, month and day, then a colon and an empty
        // string.
        picker.setLabel("-", "-", "-", ":", "");
        picker.setCycleDisable(false);

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_date_time_header_view, null);
        picker.setHeaderView(headerView);
        // The header echoes the selection as yyyy-MM-dd and is kept up to date by the wheel
        // listener below.
        final TextView selectDateTimeTextView = (TextView) headerView.findViewById(R.id.tv_select_date_time);
        selectDateTimeTextView.setText(DateUtils.convert(date, dateFormat));
        // A private calendar tracks the wheeled values, so each wheel changes one field and the
        // header shows the combined result.
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                c.set(Calendar.YEAR, Integer.valueOf(year));
                selectDateTimeTextView.setText(DateUtils.convert(c.getTime(), dateFormat));
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                // The picker hands over a one-based month string, so 1 is subtracted before
                // storing it in the zero-based Calendar field.
                c.set(Calendar.MONTH, Integer.valueOf(month) - 1);
                selectDateTimeTextView.setText(DateUtils.convert(c.getTime(), dateFormat));
            }

            @Override
            public void onDayWheeled(int index, String day) {
                c.set(Calendar.DATE, Integer.valueOf(day));
                selectDateTimeTextView.setText(DateUtils.convert(c.getTime(), dateFormat));
            }
        });
        return picker;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // The serial number is read before the refresh is requested, because every load task sends
        // it.
        mRobotSerialNumber = intent.getStringExtra("RobotSerialNumber");
        // Called on every start, so coming back from the temperature screen also asks the list to
        // refresh.
        cruiseRecordLv.setAutoRefreshing();
    }

    @Override
    public void onHeaderTriggerd() {
        LogUtil.d(TAG, "onHeaderTriggerd() --> LoadCruiseRecordAsyncTask");
        reloadData();
    }

    private void reloadData() {
        // A refresh always starts at offset 0 and marks the result as a replacement, and it runs
        // even while another load is in progress; the older task's result is then ignored.
        isHeadRefresh = true; // 刷新标志位
        dataOffset = 0;
        new LoadCruiseRecordAsyncTask(dataOffset).execute();
    }

    @Override
    public void onFooterTriggerd() {
        LogUtil.d(TAG, "onFooterTriggerd() --> LoadCruiseRecordAsyncTask");
        // A load-more is ignored while any load is running, so the same page is not requested
        // twice.
        if (isLoadingData) {
            return;
        }
        isHeadRefresh = false;
        //此处暂不考虑加载更多没有更多数据的情况
        if (mCruiseRecordVoList != null && mCruiseRecordVoList.size() > 0) {
            LogUtil.d(TAG, "onFooterTriggerd() -->mCruiseRecordVoList > 0, LoadCruiseRecordAsyncTask");
            // The next page starts after the records already held, for example at offset 20 when
            // 20 rows are shown.
            dataOffset = mCruiseRecordVoList.size();
        } else {
            LogUtil.d(TAG, "onFooterTriggerd() --> LoadCruiseRecordAsyncTask");
            dataOffset = 0;
        }
        new LoadCruiseRecordAsyncTask(dataOffset).execute();
    }

    private class LoadCruiseRecordAsyncTask extends CommonAsyncTask<Void>{
        /**
         * Captured at construction so a later change to dataOffset does not affect a task already
         * running.
         */
        private int offset;

        public LoadCruiseRecordAsyncTask(int offset) {
            super();
            this.offset = offset;
            // Registering here in the constructor, before execute, makes any earlier task stale at
            // once.
            latestLoadTask = this;
            // Cleared only by the latest task's result handlers.
            isLoadingData = true;
        }

        @Override
        protected void onPreExecute() {
            LogUtil.d(TAG, "onPreExecute()");
            super.onPreExecute();
            // The dialog is shown for each task but hidden only by the latest one's handlers.
            showWaitingDialog();
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            LogUtil.d(TAG, "doInBackground()");
            // Reads currentSearchDate on the background thread, so a filter changed after the task
            // starts is the one sent.
            return NavigationService.getInstance().loadRobotCruiseRecord(mRobotSerialNumber, currentSearchDate, offset);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            LogUtil.d(TAG, "onPostExecute()");
            // The base class receives the activity with the result; afterwards the header and
            // footer are finished for every task, including a stale one.
            super.onPostExecute(result, PCCruiseRecordActivity.this);
            cruiseRecordLv.headerFinished();
            cruiseRecordLv.footerFinished();
        }

        @Override
        public void handleNullResult() {
            LogUtil.d(TAG, "handleNullResult()");
            // A stale task returns before touching any state, so the newer load keeps its loading
            // flag, dialog and list.
            if (this != latestLoadTask) {
                return;
            }
            super.handleNullResult();
            isLoadingData = false;
            hideWaitingDialog();
            // A null result clears the list, so the adapter shows the no-record tip and the footer
            // is hidden.
            mCruiseRecordVoList = null;
            cruiseRecordAdapter.setCruiseRecordList(mCruiseRecordVoList);
            cruiseRecordAdapter.notifyDataSetChanged();
            cruiseRecordLv.showFooter(false);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (this != latestLoadTask) {
                return;
            }
            isLoadingData = false;
            hideWaitingDialog();
            // Assumes a non-null result here is a CruiseRecordVoListResult.
            CruiseRecordVoListResult cruiseRecordVoListResult = (CruiseRecordVoListResult) result;
            LogUtil.d(TAG, "handlePostExecute(),code:" + cruiseRecordVoListResult.getMessageCode() + ",HasMore:" + cruiseRecordVoListResult.isHasMore());
            int code = cruiseRecordVoListResult.getMessageCode();
            // Only message code 10000 updates the list; any other code shows a generic error toast
            // and leaves the list and footer as they were.
            if (10000 == code) {
                List<CruiseRecordVo> cruiseRecordVoList = cruiseRecordVoListResult.getCruiseRecordVoList();
                if (cruiseRecordVoList == null || cruiseRecordVoList.isEmpty()) {
                    // An empty page clears the stored list even on a load-more, so the adapter
                    // switches to the no-record tip.
                    mCruiseRecordVoList = null;
                } else {
                    if (isHeadRefresh) {
                        // A refresh replaces the list with the new page, so later load-mores
                        // append to the server's list object.
                        mCruiseRecordVoList = cruiseRecordVoList;
                    } else {
                        // Load-more appends, so 20 held rows plus a page of 20 give 40, and the
                        // next footer offset becomes 40.
                        mCruiseRecordVoList.addAll(cruiseRecordVoList);
                    }
                }
                cruiseRecordAdapter.setCruiseRecordList(mCruiseRecordVoList);
                cruiseRecordAdapter.notifyDataSetChanged();
                // The footer is shown only while the server reports more records, since the list
                // does not load more on its own.
                if(cruiseRecordVoListResult.isHasMore()){
                    cruiseRecordLv.showFooter(true);
                }else{
                    cruiseRecordLv.showFooter(false);
                }
                return;
            }else {
                ToastUtils.show(PCCruiseRecordActivity.this, R.string.common_error);
            }
        }
    }

    private class CruiseRecordAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<CruiseRecordVo> mCruiseRecordVoList;

        public void setCruiseRecordList(List<CruiseRecordVo> cruiseRecordList) {
            // For null or empty data the tip is shown and the list hidden; a null list is replaced
            // by a new empty list so getCount never meets null.
            if (cruiseRecordList == null || cruiseRecordList.size() == 0) {
                if (cruiseRecordList == null) {
                    mCruiseRecordVoList = new ArrayList<>();
                }
                messageTipTv.setText(R.string.no_cruise_record);
                messageTipTv.setVisibility(View.VISIBLE);
                cruiseRecordLv.setVisibility(View.GONE);
                return;
            }
            mCruiseRecordVoList = cruiseRecordList;
            // With non-empty data the list becomes visible and the tip is hidden again.
            if (mCruiseRecordVoList.size() > 0) {
                messageTipTv.setVisibility(View.GONE);
                cruiseRecordLv.setVisibility(View.VISIBLE);
            }
        }

        public List<CruiseRecordVo> getTemperatureRecordVoList() {
            return mCruiseRecordVoList;
        }

        public CruiseRecordAdapter(Context context, List<CruiseRecordVo> messageVoList) {
            mInflater = LayoutInflater.from(context);
            if (messageVoList == null) {
                mCruiseRecordVoList = new ArrayList<>();
                messageTipTv.setVisibility(View.VISIBLE);
                cruiseRecordLv.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            // The list is never null here, because the constructor and setCruiseRecordList both
            // put an empty list in place of null.
            return mCruiseRecordVoList.size();
        }

        @Override
        public Object getItem(int position) {
            return (CruiseRecordVo) mCruiseRecordVoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CruiseRecordVo cruiseRecordVo = mCruiseRecordVoList.get(position);
            CruiseRecordViewHolder holder = null;
            // Rows are recycled: a new row finds its views once and caches them in a holder stored
            // as the view tag, and reused rows read that holder back.
            if (convertView == null) {
                holder = new CruiseRecordViewHolder();
                convertView = mInflater.inflate(R.layout.item_cruise_record, null);
                holder.cruiseRecordCard = (CardView) convertView.findViewById(R.id.cruise_record_card);
                holder.pathNameTv = (AutoLinefeedTextView) convertView.findViewById(R.id.item_cruise_record_path_value);
                holder.recordDateTv = (TextView) convertView.findViewById(R.id.item_cruise_record_time_value);
                holder.cruiseStatusTv = (TextView) convertView.findViewById(R.id.item_cruise_record_status);
                holder.cruiseResumeIcon = (ImageView) convertView.findViewById(R.id.cruise_resume_icon);
                holder.cruiseStatusIcon = (ImageView) convertView.findViewById(R.id.cruise_status_icon);
                convertView.setTag(holder);
            } else {
                holder = (CruiseRecordViewHolder) convertView.getTag();
            }
            // Every displayed field is rewritten for each position, so a recycled row never keeps
            // the previous record's text, color or icon.
            buildMessageItemView(holder, cruiseRecordVo, position);
            return convertView;
        }
    }

    private void buildMessageItemView(final CruiseRecordViewHolder holder, final CruiseRecordVo cruiseRecordVo, final int position) {
        holder.cruiseRecordId = cruiseRecordVo.getId();
        // The path name is posted to the view's queue, so it is set later on the UI thread rather
        // than during getView.
        holder.pathNameTv.post(new Runnable() {
            @Override
            public void run() {
                holder.pathNameTv.setAdaptiveText(cruiseRecordVo.getPathName());
            }
        });
        // Formats the record's creation time with the yyyy-MM-dd HH:mm pattern.
        holder.recordDateTv.setText(dateTimeFormat.format(cruiseRecordVo.getCreateTime()));

        String cruiseStatusText;
        // Status 1 and 0 both use blue text and icon, while every other value counts as completed
        // and is shown in gray.
        if (cruiseRecordVo.getCompletionStatus() == 1) {
            cruiseStatusText = getString(R.string.cruise_completion_status_not_completed);
            holder.cruiseStatusTv.setTextColor(getResources().getColor(R.color.font_color_light_blue));
            holder.cruiseStatusIcon.setImageResource(R.drawable.icon_blue_item);
        } else if (cruiseRecordVo.getCompletionStatus() == 0) {
            cruiseStatusText = getString(R.string.cruise_completion_status_ongoing);
            holder.cruiseStatusTv.setTextColor(getResources().getColor(R.color.font_color_light_blue));
            holder.cruiseStatusIcon.setImageResource(R.drawable.icon_blue_item);
        } else {
            cruiseStatusText = getString(R.string.cruise_completion_status_completed);
            holder.cruiseStatusTv.setTextColor(getResources().getColor(R.color.cruise_record_front_gray2));
            holder.cruiseStatusIcon.setImageResource(R.drawable.icon_gray_item);
        }
        holder.cruiseStatusTv.setText(cruiseStatusText);

        holder.cruiseRecordCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener captures this row's record, so a recycled card opens the
                // record it currently shows.
                goTemperatureRecordActivity(cruiseRecordVo.getCruisePerformId());
            }
        });
    }

    private void goTemperatureRecordActivity(String cruisePerformId) {
        Intent intent = new Intent();
        intent.setClass(mContext, PCTemperatureRecordActivity.class);
        // The temperature screen receives the cruise perform id under the CruisePerformId key.
        intent.putExtra("CruisePerformId", cruisePerformId);
        mContext.startActivity(intent);
        // Slides in from the right, the opposite of the back animation used when this screen
        // closes.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * Caches one row's child views, found once when the row is inflated, along with the id of the
     * record it last showed.
     */
    private class CruiseRecordViewHolder {
        public CardView cruiseRecordCard;
        public String cruiseRecordId;
        public AutoLinefeedTextView pathNameTv;
        public TextView recordDateTv;
        public TextView cruiseStatusTv;
        public ImageView cruiseStatusIcon;
        public ImageView cruiseResumeIcon;
    }
}
