/*
 * Lists the current user's system messages in a pull-to-refresh XListView and opens
 * PCSecurityAlarmActivity for alarm rows. Every load goes through LoadMessageAsyncTask. onStart
 * and the header pull load the first page and replace messageList, while the footer passes the
 * last row's creation time and appends the result. A task reads isHeadRefresh when it is built and
 * sets isLoadingData, which blocks footer loads until the result handler clears it. MessageAdapter
 * shows messageList, buildMessageItemView fills each recycled row by business type, and
 * ItemClickListener finds the tapped message by the id kept in the row's holder.
 */
package cn.zenrerio.padbotremote.myself;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.SMFaceRecognize;
import cn.zenrerio.padbotlib.domain.SMSecurityAlarmVo;
import cn.zenrerio.padbotlib.domain.SystemMsgVo;
import cn.zenrerio.padbotlib.domain.SystemMsgVoListResult;
import cn.zenrerio.padbotlib.service.SystemMsgService;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PCSystemMessageActivity extends PCActivity implements XListView.XListViewListener {

    private final String TAG = "__SystemMessage__";
    private XListView messageLV;
    private TextView noMessageTextView;
    private MessageAdapter messageAdapter;
    /**
     * The loaded messages in display order, grown by footer loads and replaced by first-page
     * loads; it stays null until the first non-empty result arrives.
     */
    private List<SystemMsgVo> messageList;
    /**
     * Read in onStart and used by every load task both to fetch messages and to mark them read.
     */
    private String currentUsername;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * True when the next load started replaces the list, false when its result is appended.
     */
    private boolean isHeadRefresh = true;
    /**
     * Set when a task is built and cleared only in handlePostExecute or handleNullResult;
     * onFooterTriggerd returns early while it is set, but header and onStart loads do not check
     * it.
     */
    private boolean isLoadingData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_sytem_message);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.system_message_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.myself_system_message));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {

            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });

        noMessageTextView = (TextView) findViewById(R.id.system_message_no_message_text_view);
        messageLV = (XListView) findViewById(R.id.system_message_list_view);

        // The adapter constructor reads messageLV and noMessageTextView, so it must run after both
        // findViewById calls. With a null list it starts empty and shows the no-message text until
        // the first load.
        messageAdapter = new MessageAdapter(this, null);

        messageLV.setOverScrollMode(View.OVER_SCROLL_NEVER);
        messageLV.showHeader(true);
        // The footer stays hidden until handlePostExecute sees a result whose hasMore flag is set.
        messageLV.showFooter(false);
        messageLV.setIsAutoLoadMore(false);
        messageLV.setXListViewListener(this);
        messageLV.setAdapter(messageAdapter);

        noMessageTextView.getRootView().setBackgroundColor(0xFFFFFFFF);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the page becomes visible, including on return from the detail
        // page, so the user is re-read and the list is reloaded from the first page and replaced.
        currentUsername = LoginInfo.getInstance().getUsername();
        isHeadRefresh = true;

        // Shows the header as refreshing while the onStart load runs; onPostExecute ends it with
        // headerFinished.
        messageLV.setAutoRefreshing();

        LogUtil.d(TAG, "onStart() --> LoadMessageAsyncTask");
        new LoadMessageAsyncTask(0).execute();
    }

    @Override
    public void onHeaderTriggerd() {
        isHeadRefresh = true;
        LogUtil.d(TAG, "onHeaderTriggerd() --> LoadMessageAsyncTask");
        new LoadMessageAsyncTask(0).execute();
    }

    @Override
    public void onFooterTriggerd() {
        // The flag is cleared even when the early return below skips this load, so the next task
        // built will append unless a header pull or onStart sets it again.
        isHeadRefresh = false;
        if (isLoadingData) {
            return;
        }
        if (messageList != null && messageList.size() > 0) {
            // The last row holds the oldest loaded message, so its creation time is passed as the
            // load point for the next page; with no rows loaded yet, 0 requests the first page.
            SystemMsgVo systemMsgVo = messageList.get(messageList.size() - 1);
            LogUtil.d(TAG, "onFooterTriggerd() -->messageList > 0, LoadMessageAsyncTask");
            new LoadMessageAsyncTask(systemMsgVo.getCreateTime()).execute();
        } else {
            LogUtil.d(TAG, "onFooterTriggerd() --> LoadMessageAsyncTask");
            new LoadMessageAsyncTask(0).execute();
        }
    }

    private class MessageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<SystemMsgVo> systemMessageList;

        public void setSystemMessageList(List<SystemMsgVo> systemMessageList) {
            // A null list is swapped for a new empty one so getCount never meets null; a null or
            // empty list shows the no-message text and hides the list view.
            if (systemMessageList == null || systemMessageList.size() == 0) {
                if (systemMessageList == null) {
                    this.systemMessageList = new ArrayList<SystemMsgVo>();
                }
                noMessageTextView.setText(R.string.myself_system_message_no_message);
                noMessageTextView.setVisibility(View.VISIBLE);
                messageLV.setVisibility(View.GONE);
            } else {
                this.systemMessageList = systemMessageList;
                if (systemMessageList.size() > 0) {
                    noMessageTextView.setVisibility(View.GONE);
                    messageLV.setVisibility(View.VISIBLE);
                }
            }
        }

        public List<SystemMsgVo> getSystemMessageList() {
            return systemMessageList;
        }

        public MessageAdapter(Context context, List<SystemMsgVo> systemMessageList) {
            mInflater = LayoutInflater.from(context);
            if (systemMessageList == null) {
                this.systemMessageList = new ArrayList<SystemMsgVo>();
                noMessageTextView.setVisibility(View.VISIBLE);
                messageLV.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            return systemMessageList.size();
        }

        @Override
        public Object getItem(int position) {
            return systemMessageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows carry no stable id, so the position is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MessageViewHolder holder;
            // New rows are inflated once and get a holder and a click listener; recycled rows
            // reuse both, and since the listener reads the holder at click time it follows
            // whatever message the row now shows.
            if (convertView == null) {
                holder = new MessageViewHolder();
                convertView = mInflater.inflate(R.layout.item_system_message, null);
                holder.headPhotoIV = (HeadPortraitImageView) convertView.findViewById(R.id.item_message_head_photo_image_view);
                holder.nameTV = (TextView) convertView.findViewById(R.id.item_message_name_text_view);
                holder.contentTV = (TextView) convertView.findViewById(R.id.item_message_content_text_view);
                holder.initiateTime = (TextView) convertView.findViewById(R.id.item_message_initiate_time_text_view);
                holder.arrorIV = (ImageView) convertView.findViewById(R.id.arrow_iv);
                holder.notSupportTV = (TextView) convertView.findViewById(R.id.item_message_not_support);

                convertView.setTag(holder);
                convertView.setOnClickListener(new ItemClickListener());
            } else {
                holder = (MessageViewHolder) convertView.getTag();
            }

            SystemMsgVo msgVo = systemMessageList.get(position);
            buildMessageItemView(holder, msgVo);

            return convertView;
        }
    }

    private void buildMessageItemView(MessageViewHolder holder, SystemMsgVo msgVo) {
        String bizType = msgVo.getBizType();
        String info = msgVo.getInfo();

        // ItemClickListener matches this id against the adapter list to find the tapped message.
        holder.messageId = msgVo.getId();
        holder.headPhotoIV.setTag(msgVo.getId());
        holder.initiateTime.setText(format.format(new Date(msgVo.getCreateTime())));

        // Rows are recycled, so every branch must set each view's visibility both ways. Types
        // other than "5" to "8" show only the time and the not-supported label, then return before
        // the shared show-all step at the end.
        if (!"5".equals(bizType) && !"6".equals(bizType) && !"7".equals(bizType) && !"8".equals(bizType)) {
            if (holder.headPhotoIV.getVisibility() == View.VISIBLE) {
                holder.headPhotoIV.setVisibility(View.INVISIBLE);
            }
            if (holder.nameTV.getVisibility() == View.VISIBLE) {
                holder.nameTV.setVisibility(View.INVISIBLE);
            }
            if (holder.contentTV.getVisibility() == View.VISIBLE) {
                holder.contentTV.setVisibility(View.INVISIBLE);
            }
            if (holder.arrorIV.getVisibility() == View.VISIBLE) {
                holder.arrorIV.setVisibility(View.INVISIBLE);
            }
            if (holder.notSupportTV.getVisibility() != View.VISIBLE) {
                holder.notSupportTV.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Face recognition rows use the photo path and say either that a known person was found,
        // with the name, or that a stranger was seen; their arrow is hidden because tapping them
        // opens nothing.
        if ("5".equals(bizType)) {
            SMFaceRecognize data = JsonUtils.jsonToObject(info, SMFaceRecognize.class);
            if (data != null) {
                // The drawable argument serves as the fallback image when the path gives none.
                holder.headPhotoIV.setLogoImage(data.getPhotoFilePath(), R.drawable.logo_system_stranger_face);
                if (StringUtils.isNotEmpty(data.getRobotNickname())) {
                    holder.nameTV.setText(data.getRobotNickname() + " (" + data.getRobotSerialNumber() + ")");
                } else {
                    holder.nameTV.setText(data.getRobotSerialNumber());
                }
                if (StringUtils.isNotEmpty(data.getPeopleName())) {
                    holder.contentTV.setText(getString(R.string.face_record_found) + ": " + data.getPeopleName());
                } else {
                    holder.contentTV.setText(getString(R.string.stranger_recognized));
                }
            }
            if (holder.arrorIV.getVisibility() == View.VISIBLE) {
                holder.arrorIV.setVisibility(View.INVISIBLE);
            }
        } else if ("6".equals(bizType)) {
            SMSecurityAlarmVo data = JsonUtils.jsonToObject(info, SMSecurityAlarmVo.class);
            if (data != null) {
                holder.headPhotoIV.setLogoImage(data.getCameraScreenUrl(), R.drawable.logo_system_stranger_face);
                if (StringUtils.isNotEmpty(data.getRobotNickname())) {
                    holder.nameTV.setText(data.getRobotNickname() + " (" + data.getRobotSerialNumber() + ")");
                } else {
                    holder.nameTV.setText(data.getRobotSerialNumber());
                }
                holder.contentTV.setText(getString(R.string.suspicious_person_found));
            }
            if (holder.arrorIV.getVisibility() != View.VISIBLE) {
                holder.arrorIV.setVisibility(View.VISIBLE);
            }
        } else if ("7".equals(bizType)) {
            SMSecurityAlarmVo data = JsonUtils.jsonToObject(info, SMSecurityAlarmVo.class);
            if (data != null) {
                holder.headPhotoIV.setLogoImage(data.getCameraScreenUrl(), R.drawable.logo_system_stranger_face);
                if (StringUtils.isNotEmpty(data.getRobotNickname())) {
                    holder.nameTV.setText(data.getRobotNickname() + " (" + data.getRobotSerialNumber() + ")");
                } else {
                    holder.nameTV.setText(data.getRobotSerialNumber());
                }
                holder.contentTV.setText(getString(R.string.initiate_high_temperature_warning));
            }
            if (holder.arrorIV.getVisibility() != View.VISIBLE) {
                holder.arrorIV.setVisibility(View.VISIBLE);
            }
        } else if ("8".equals(bizType)) {
            SMSecurityAlarmVo data = JsonUtils.jsonToObject(info, SMSecurityAlarmVo.class);
            if (data != null) {
                holder.headPhotoIV.setLogoImage(data.getCameraScreenUrl(), R.drawable.logo_system_stranger_face);
                if (StringUtils.isNotEmpty(data.getRobotNickname())) {
                    holder.nameTV.setText(data.getRobotNickname() + " (" + data.getRobotSerialNumber() + ")");
                } else {
                    holder.nameTV.setText(data.getRobotSerialNumber());
                }
                holder.contentTV.setText(getString(R.string.security_smoke_detected));
            }
            if (holder.arrorIV.getVisibility() != View.VISIBLE) {
                holder.arrorIV.setVisibility(View.VISIBLE);
            }
        }

        // Reached by types "5" to "8" only: shows the photo, name and content views and hides the
        // not-supported label left from a recycled unsupported row.
        if (holder.headPhotoIV.getVisibility() != View.VISIBLE) {
            holder.headPhotoIV.setVisibility(View.VISIBLE);
        }
        if (holder.nameTV.getVisibility() != View.VISIBLE) {
            holder.nameTV.setVisibility(View.VISIBLE);
        }
        if (holder.contentTV.getVisibility() != View.VISIBLE) {
            holder.contentTV.setVisibility(View.VISIBLE);
        }
        if (holder.notSupportTV.getVisibility() == View.VISIBLE) {
            holder.notSupportTV.setVisibility(View.INVISIBLE);
        }
    }

    private class MessageViewHolder {
        // 头像
        public HeadPortraitImageView headPhotoIV;
        // 消息ID
        public String messageId;
        // 名称
        public TextView nameTV;
        // 内容
        public TextView contentTV;
        // 发起时间
        public TextView initiateTime;
        // 箭头
        public ImageView arrorIV;
        // 不支持的类型
        public TextView notSupportTV;
    }

    private class LoadMessageAsyncTask extends CommonAsyncTask<Void> {

        private long createTime;
        private boolean replaceList;

        public LoadMessageAsyncTask(long createTime) {
            this.createTime = createTime;
            // Captures the flag at creation so a later header or footer trigger cannot change how
            // this task's result is merged.
            this.replaceList = isHeadRefresh;
            // Set on the UI thread as the task is built, before execute, so a footer trigger right
            // after cannot start a second load.
            isLoadingData = true;
        }

        @Override
        protected BaseResult doInBackground(Void... nothings) {
            // createTime is 0 for the first page or the last loaded message's creation time for
            // the next one.
            SystemMsgVoListResult result = SystemMsgService.getInstance().loadSystemMessageByOwner(currentUsername, createTime);
            // Marks every message of the owner as read after each load, first page or later.
            SystemMsgService.getInstance().updateSystemMessageIsReadYesByOwner(currentUsername);
            return result;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCSystemMessageActivity.this);
            // Both indicators are stopped whatever started the load, after the base class has
            // handled the result.
            messageLV.headerFinished();
            messageLV.footerFinished();
        }

        @Override
        public void handleNullResult() {
            super.handleNullResult();
            isLoadingData = false;
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            // Cleared first so the footer can trigger again even when the result carries an error
            // code.
            isLoadingData = false;

            SystemMsgVoListResult listResult = (SystemMsgVoListResult) result;
            // Only message code 10000 counts as success; any other code shows the common error
            // toast and leaves the list and footer as they were.
            if (10000 == listResult.getMessageCode()) {
                List<SystemMsgVo> tempSystemMsgVoList = listResult.getSystemMsgVoList();
                // A null or empty page leaves messageList as it was and skips the unread reset,
                // but the adapter is still refreshed, so an empty first load shows the no-message
                // text.
                if (tempSystemMsgVoList != null && !tempSystemMsgVoList.isEmpty()) {
                    if (replaceList) {
                        messageList = tempSystemMsgVoList;
                    } else {
                        messageList.addAll(tempSystemMsgVoList);
                    }
                    SystemMsgService.getInstance().resetUnreadMessageCount(PCSystemMessageActivity.this, currentUsername);
                }
                messageAdapter.setSystemMessageList(messageList);
                messageAdapter.notifyDataSetChanged();
                // The footer is shown only while the result reports more messages, which lets
                // onFooterTriggerd request the next page.
                if (listResult.isHasMore()) {
                    messageLV.showFooter(true);
                } else {
                    messageLV.showFooter(false);
                }
            } else {
                ToastUtils.show(PCSystemMessageActivity.this, R.string.common_error);
            }
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            MessageViewHolder holder = (MessageViewHolder) view.getTag();
            String messageId = holder.messageId;

            List<SystemMsgVo> systemMessageList = messageAdapter.getSystemMessageList();
            // Nothing is loaded yet, so there is no message to match.
            if (systemMessageList == null || systemMessageList.isEmpty()) {
                return;
            }

            // Only security alarm messages open the detail page
            for (SystemMsgVo systemMsgVo : systemMessageList) {
                // A row opens the detail page only when its id matches and its type is "6", "7" or
                // "8"; the loop does not stop after a match.
                if (systemMsgVo.getId().equals(messageId) && ("6".equals(systemMsgVo.getBizType()) || "7".equals(systemMsgVo.getBizType()) || "8".equals(systemMsgVo.getBizType()))) {
                    Bundle bundle = new Bundle();
                    // Uses the "systemMsgVo" key that PCSecurityAlarmActivity reads back from its
                    // extras.
                    bundle.putParcelable("systemMsgVo", systemMsgVo);

                    Intent intent = new Intent();
                    intent.setClass(PCSystemMessageActivity.this, PCSecurityAlarmActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            }
        }
    }

}
