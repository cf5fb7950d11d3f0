/*
 * Lets the user choose the weekdays a cruise task repeats on, and returns the choice as weekday
 * indices from 0 (Sunday) to 6 (Saturday). The indices passed in through the "SelectedIndexs"
 * extra are turned into localized day names in mSelectedDays. From then on, selection is tracked
 * by those names. Each tap on a row toggles its name and redraws the list, and a row shows its
 * check mark while its name is selected. When the navigation bar's back button is pressed, the
 * names are mapped back to indices through mDayList, posted as an OnCruiseRepeatDaySelectedEvent,
 * and the screen closes.
 */
package cn.zenrerio.padbotremote.robot.navigate.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.robot.navigate.event.OnCruiseRepeatDaySelectedEvent;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.utils.RobotModelJudgeUtils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PCCruiseRepeatDayAcitivity extends PCActivity {

    private EasyRecyclerView mRecycleView;
    /**
     * The seven day names in index order, Sunday first, so a name's position here is its weekday
     * index; it links names back to indices.
     */
    private List<String> mDayList;
    /**
     * Replaced by the intent's list in onCreate, then rebuilt from mSelectedDays when the back
     * button is pressed.
     */
    private ArrayList<Integer> mSelectedIndexs = new ArrayList<Integer>(); //当前已选中的索引号
    private ArrayList<String>  mSelectedDays   = new ArrayList<String>();  //当前已选中的日期
    private MyListAdapter      myListAdapter;
    private Context            mContext;
    private List<String>       mCruiseRepeatList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cruise_repeatday_choose);
        mContext = this;

        if (RobotModelJudgeUtils.isPadBotConsolePad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mRecycleView = (EasyRecyclerView) findViewById(R.id.navigation_repeat_list_rv);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration itemDecoration = new DividerDecoration(Color.parseColor("#adbec4"), 1, 0, 0);
        mRecycleView.addItemDecoration(itemDecoration);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.cruise_repeat_day_navigation_bar);

        navigationBar.setBarTitle(getString(R.string.navigate_cruise_task_repeat_title));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // Only button 0, the back button, is handled; leaving this way is also how the
                // selection is confirmed and returned.
                if (which == 0) {
                    // Cleared and refilled by walking mDayList, so the result comes out in
                    // ascending Sunday-first order whatever the tap order; selecting Friday then
                    // Monday yields [1, 5].
                    mSelectedIndexs.clear();

                    for (String repeatDay : mDayList) {
                        if (mSelectedDays.contains(repeatDay)) {
                            mSelectedIndexs.add(mDayList.indexOf(repeatDay));
                        }
                    }
                    EventBus.getDefault().post(new OnCruiseRepeatDaySelectedEvent(mSelectedIndexs));
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });

        //从intent 中获取默认选中的索引号
        mSelectedIndexs = getIntent().getIntegerArrayListExtra("SelectedIndexs");
        //转换为日期
        for (Integer dayOfWeekIndex : mSelectedIndexs) {
            // An index outside 0 to 6 matches no case and is silently dropped, so it will not be
            // in the returned list either.
            switch (dayOfWeekIndex) {
                case 0:
                    mSelectedDays.add(getString(R.string.week_sun));
                    break;
                case 1:
                    mSelectedDays.add(getString(R.string.week_mon));
                    break;
                case 2:
                    mSelectedDays.add(getString(R.string.week_tue));
                    break;
                case 3:
                    mSelectedDays.add(getString(R.string.week_wed));
                    break;
                case 4:
                    mSelectedDays.add(getString(R.string.week_thu));
                    break;
                case 5:
                    mSelectedDays.add(getString(R.string.week_fri));
                    break;
                case 6:
                    mSelectedDays.add(getString(R.string.week_sat));
                    break;
            }
        }
        // Built in the same order as the switch cases above, because both the row positions and
        // the returned indices depend on that order.
        mDayList = new ArrayList<>();
        mDayList.add(getString(R.string.week_sun));
        mDayList.add(getString(R.string.week_mon));
        mDayList.add(getString(R.string.week_tue));
        mDayList.add(getString(R.string.week_wed));
        mDayList.add(getString(R.string.week_thu));
        mDayList.add(getString(R.string.week_fri));
        mDayList.add(getString(R.string.week_sat));

        myListAdapter = new MyListAdapter(mContext);
        myListAdapter.addAll(mDayList);
        mRecycleView.setAdapter(myListAdapter);
        myListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Row positions equal mDayList positions because the adapter was filled from
                // mDayList in the same order.
                String day = mDayList.get(position);
                if (mSelectedDays.contains(day)) {
                    mSelectedDays.remove(day);
                } else {
                    mSelectedDays.add(day);
                }
                // Rebinds every row so that setData recomputes each check mark from mSelectedDays.
                myListAdapter.notifyDataSetChanged();
            }
        });
    }

    private class MyListAdapter extends RecyclerArrayAdapter<String> {

        public MyListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(parent);
        }

        @Override
        public int getViewType(int position) {
            return super.getViewType(position);
        }
    }

    /**
     * An inner, non-static class so that setData can read the activity's mSelectedDays directly.
     */
    private class MyViewHolder extends BaseViewHolder<String> {
        private TextView  mTv_name;
        private ImageView checkImageView;

        public MyViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.item_navigation_path);
            mTv_name = $(R.id.item_inputMethod_text_view);
            checkImageView = $(R.id.item_inputMethod_check);
        }

        @Override
        public void setData(String data) {
            mTv_name.setText(data);

            if (mSelectedDays.contains(data)) {
                checkImageView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space, so row layout does not
                // shift when toggling.
                checkImageView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
