/*
 * Shows the logged-in user's face-recognition records in a pull-to-refresh list with paging.
 * onStart and a header pull fetch from offset 0, and a footer pull fetches from the number of
 * records already held. Each fetch calls RobotService on a background thread in
 * AyncGetFaceRecordTask, then in onPostExecute on the UI thread replaces or extends recordVoList.
 * The activity and FaceRecordAdapter share that same list object, so each change is followed by
 * setHistoryList and notifyDataSetChanged. The adapter also switches between the list and a
 * no-records message.
 */
package cn.zenrerio.padbotremote.myself;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.DateUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.FaceRecognizeRecordListResult;
import cn.zenrerio.padbotlib.domain.FaceRecognizeRecordVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.SystemMsgVo;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.util.GlideRoundTransformUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.XListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 人脸识别记录
 */
public class PCFaceRecordActivity extends PCActivity implements XListView.XListViewListener {

    private XListView faceRecordLV;
    private TextView noMessageTextView;
    private FaceRecordAdapter faceRecordAdapter;

    private String currentUsername;
    /**
     * Shared with the adapter by reference; replaced by the server list on an offset-0 load and
     * appended to on later pages.
     */
    private List<FaceRecognizeRecordVo> recordVoList;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_self_facerecord);
        mContext = this;

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.face_record_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.face_record));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int nIndex) {
                if (nIndex == 0) {
                    PCFaceRecordActivity.this.finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });
        noMessageTextView = (TextView) findViewById(R.id.face_record_no_message_text_view);
        faceRecordLV = (XListView) findViewById(R.id.face_record_list_view);
        // The adapter constructor toggles noMessageTextView and faceRecordLV, so both must be
        // looked up before this line. Passing null starts it empty with the no-records message
        // shown.
        faceRecordAdapter = new FaceRecordAdapter(this, null);
        faceRecordLV.setOverScrollMode(View.OVER_SCROLL_NEVER);
        faceRecordLV.showHeader(true);
        faceRecordLV.showFooter(true);
        faceRecordLV.setXListViewListener(this);
        faceRecordLV.setAdapter(faceRecordAdapter);
        // The root of the window's view tree, so the white fill covers the whole screen behind the
        // list.
        View rootView = noMessageTextView.getRootView();
        rootView.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible again, so returning here discards loaded pages
        // and reloads from the start. An empty list does not change visibility in setHistoryList,
        // so whatever was shown stays until results arrive.
        super.onStart();
        LoginInfo loginInfo = LoginInfo.getInstance();
        currentUsername = loginInfo.getUsername();
        recordVoList = new ArrayList<FaceRecognizeRecordVo>();
        faceRecordAdapter.setHistoryList(recordVoList);
        new AyncGetFaceRecordTask(currentUsername, 0).execute();
    }

    @Override
    public void onHeaderTriggerd() {
        new AyncGetFaceRecordTask(currentUsername, 0).execute();
    }

    @Override
    public void onFooterTriggerd() {
        // The offset is the count already loaded; with 20 records held, the next request starts at
        // 20.
        new AyncGetFaceRecordTask(currentUsername, recordVoList.size()).execute();
    }

    private class AyncGetFaceRecordTask extends BaseAsyncTask<String, String, FaceRecognizeRecordListResult> {

        private int offset;
        private String userName;

        /**
         * userName and offset are fixed at creation, so the background call does not read activity
         * fields that may change meanwhile. The execute varargs are not read.
         */
        AyncGetFaceRecordTask(String userName, int offset) {
            this.userName = userName;
            this.offset = offset;
        }

        @Override
        protected FaceRecognizeRecordListResult doInBackground(String... strings) {
            return RobotService.getInstance().getFaceRecognizeRecord(userName, offset);
        }

        @Override
        protected void onPostExecute(FaceRecognizeRecordListResult result) {
            super.onPostExecute(result);

            // 停止刷新效果
            faceRecordLV.headerFinished();
            faceRecordLV.footerFinished();

            // The task does not know whether a header or footer pull started it, so both
            // indicators were stopped above. Only message code 10000 with a non-empty list changes
            // anything; a null result, another code or an empty page leaves the current records
            // displayed.
            if (result != null && result.getMessageCode() == 10000) {
                List<FaceRecognizeRecordVo> recordList = result.getRecordList();
                if (recordList != null && recordList.size() > 0) {
                    Log.d("facereord", result.toString());
                    // Offset 0 makes the returned list the new shared list, so later footer loads
                    // append into it. Other offsets add the page to the end of what is held.
                    if (offset == 0) {
                        recordVoList = recordList;
                    } else {
                        recordVoList.addAll(recordList);
                    }
                    // Needed after a replace so the adapter points at the new list; for an append
                    // it is the same list, and this only refreshes visibility.
                    faceRecordAdapter.setHistoryList(recordVoList);
                    faceRecordAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    private class RecordViewHolder {
        public ImageView headPhotoIV;
        public TextView peopleNameTV;
        public TextView memberNameTV;
        public TextView temperatureTv;
        public TextView robotSerialTv;
        public TextView dateTv;
    }

    private class FaceRecordAdapter extends BaseAdapter {
        private List<FaceRecognizeRecordVo> recordList;

        /**
         * Null installs a new empty list and shows the no-records message, and a non-empty list
         * shows the list view. An empty non-null list is kept but leaves visibility as it was.
         */
        public void setHistoryList(List<FaceRecognizeRecordVo> historyList) {
            if (historyList == null) {
                this.recordList = new ArrayList<FaceRecognizeRecordVo>();
                noMessageTextView.setVisibility(View.VISIBLE);
                faceRecordLV.setVisibility(View.GONE);
            } else {
                this.recordList = historyList;
                if (this.recordList.size() > 0) {
                    noMessageTextView.setVisibility(View.GONE);
                    faceRecordLV.setVisibility(View.VISIBLE);
                }
            }
        }

        private LayoutInflater mInflater;

        /**
         * Only a null argument is acted on here; the records themselves arrive through
         * setHistoryList.
         */
        public FaceRecordAdapter(Context context, List<SystemMsgVo> recordList) {
            mInflater = LayoutInflater.from(context);
            if (recordList == null) {
                this.recordList = new ArrayList<FaceRecognizeRecordVo>();
                noMessageTextView.setVisibility(View.VISIBLE);
                faceRecordLV.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            return recordList.size();
        }

        @Override
        public Object getItem(int i) {
            return recordList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RecordViewHolder holder;
            FaceRecognizeRecordVo recordVo = recordList.get(i);

            // A new row is inflated only when no recycled view is offered; otherwise its holder
            // comes back from the tag.
            if (view == null) {
                holder = new RecordViewHolder();
                view = mInflater.inflate(R.layout.item_face_record, null);
                holder.headPhotoIV = (ImageView) view.findViewById(R.id.face_user_imageView);
                holder.peopleNameTV = (TextView) view.findViewById(R.id.face_username_tv);
                holder.memberNameTV = (TextView) view.findViewById(R.id.face_memberName_tv);
                holder.temperatureTv = (TextView) view.findViewById(R.id.face_temperature_tv);
                holder.robotSerialTv = (TextView) view.findViewById(R.id.face_serialNumber_tv);
                holder.dateTv = (TextView) view.findViewById(R.id.face_date_tv);
                view.setTag(holder);
            } else {
                holder = (RecordViewHolder) view.getTag();
            }
            String peopleName = recordVo.getFaceName();
            if (StringUtils.isEmpty(recordVo.getFaceName())) {
                peopleName = getString(R.string.face_record_temp_user);
            }
            holder.peopleNameTV.setText(peopleName);
            String memberName = recordVo.getMemberLevel();
            // Visibility is reset before deciding, because a recycled view keeps whatever the
            // previous record set. INVISIBLE keeps the row's layout space.
            holder.memberNameTV.setVisibility(View.INVISIBLE);
            holder.memberNameTV.setText(memberName);
            if (StringUtils.isNotEmpty(recordVo.getMemberLevel())) {
                holder.memberNameTV.setVisibility(View.VISIBLE);
            }

            String dateText = "";
            long recognizeTime = recordVo.getRecognizeTime();
            // A time of 0 is treated as absent and shows an empty date; otherwise the value is
            // read as epoch milliseconds.
            if (0L != recognizeTime) {
                Date dateMsg = new Date(recordVo.getRecognizeTime());
                dateText = DateUtils.convert(dateMsg, "yyyy/MM/dd HH:mm");
            }
            holder.dateTv.setText(dateText);

            // The temperature field is also hidden first for recycled rows. Zero or negative
            // temperatures leave it hidden with empty text.
            holder.temperatureTv.setVisibility(View.INVISIBLE);
            String temperatureText = "";
            if (recordVo.getTemperature() > 0) {
                float dian = recordVo.getTemperature();
                // Truncates rather than rounds to one decimal. For example, 37.38 becomes 373.8,
                // is cast to 373, then becomes 37.3, which is not above 37.3 and is colored green;
                // 37.4 stays 37.4 and is colored red.
                int nn = (int) (dian * 10);
                float temperatureValue = (float) nn / (float) 10.0;
                temperatureText = temperatureValue + " ℃";
                holder.temperatureTv.setVisibility(View.VISIBLE);
                if (temperatureValue > 37.3) {
                    holder.temperatureTv.setTextColor(getResources().getColor(R.color.face_record_temperature_red));
                } else {
                    holder.temperatureTv.setTextColor(getResources().getColor(R.color.face_record_temperature_green));
                }
            }
            holder.temperatureTv.setText(temperatureText);

            String rboSerialNumber = recordVo.getRobotSerialNumber();
            holder.robotSerialTv.setText(rboSerialNumber);

            // Both branches center-crop and then round the corners, in that order, so the rounding
            // applies to the cropped image. When a URL exists, the default drawable serves as
            // placeholder and error image; otherwise it is loaded directly. Loading into the
            // holder's ImageView replaces any earlier request for a recycled row.
            if (StringUtils.isNotEmpty(recordVo.getImagUrl())) {
                Glide.with(PCFaceRecordActivity.this)
                        .load(recordVo.getImagUrl())
                        .placeholder(R.drawable.logo_default_user)
                        .error(R.drawable.logo_default_user)
                        .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransformUtils(mContext, 10)})
                        .dontAnimate()
                        .into(holder.headPhotoIV);
            } else {
                Glide.with(PCFaceRecordActivity.this)
                        .load(R.drawable.logo_default_user)
                        .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransformUtils(mContext, 10)})
                        .into(holder.headPhotoIV);
            }
            return view;
        }
    }
}
