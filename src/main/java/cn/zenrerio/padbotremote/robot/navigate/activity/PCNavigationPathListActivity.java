/*
 * Shows the robot's cruise paths as a list, marks the path that is currently chosen, and reports
 * the user's new choice to the rest of the app. The list comes from the shared DataContainer, and
 * the current choice arrives as JSON in the launching intent. A tap stores the choice, posts a
 * NavigationPathSelectedEvent on the default EventBus and closes the screen. Row check marks
 * compare path ids against mSelectedPathVo, which is shared between the activity and its view
 * holder.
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

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.RobotCruisePathVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.robot.navigate.event.NavigationPathSelectedEvent;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.utils.RobotModelJudgeUtils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PCNavigationPathListActivity extends PCActivity {

    private Context mContext;

    private EasyRecyclerView mRecycleView;
    private MyListAdapter myListAdapter;

    private List<RobotCruisePathVo> mCruisePathList;
    /**
     * Path whose row shows the check mark. It stays null when the intent carries no path, so then
     * no row is checked.
     */
    private RobotCruisePathVo mSelectedPathVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_path_list);

        this.mContext = this;

        // The console pad model is locked to landscape. Other devices keep the orientation the
        // manifest or system gives them.
        if(RobotModelJudgeUtils.isPadBotConsolePad()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The extra is keyed by the simple class name of RobotCruisePathVo, so the caller must put
        // the JSON under that same key. A missing or empty extra leaves mSelectedPathVo null.
        String navigationPathObject = getIntent().getStringExtra(RobotCruisePathVo.class.getSimpleName());
        if (StringUtils.isNotEmpty(navigationPathObject)) {
            mSelectedPathVo = JsonUtils.jsonToObject(navigationPathObject, RobotCruisePathVo.class);
        }

        mRecycleView = (EasyRecyclerView) findViewById(R.id.navigation_path_list_rv);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));

        //添加分割线
        DividerDecoration itemDecoration = new DividerDecoration(Color.parseColor("#adbec4"), 1, 0, 0);
        mRecycleView.addItemDecoration(itemDecoration);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_path_list_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.navigate_cruise_path));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int buttonIndex) {
                // Index 0 is the black back button set just above. It closes the screen with a
                // slide-out animation and posts no event.
                if (buttonIndex == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });

        // The adapter is filled from this same list. Click positions are therefore looked up in
        // mCruisePathList and assume the adapter keeps the items in the same order.
        mCruisePathList = DataContainer.getInstance().getCruisePathVoList();
        myListAdapter = new MyListAdapter(mContext);
        myListAdapter.addAll(mCruisePathList);
        mRecycleView.setAdapter(myListAdapter);


        myListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Refreshing the rows moves the check mark, but finish() follows at once. The
                // posted event is what carries the choice to its subscribers.
                mSelectedPathVo = mCruisePathList.get(position);
                myListAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new NavigationPathSelectedEvent(mSelectedPathVo));
                finish();
            }
        });

    }

    /**
     * Array adapter whose rows are all built by MyViewHolder.
     */
    private class MyListAdapter extends RecyclerArrayAdapter<RobotCruisePathVo> {

        public MyListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(parent);
        }

        /**
         * Only defers to the base class, so every row gets the same default view type.
         */
        @Override
        public int getViewType(int position) {
            return super.getViewType(position);
        }

    }

    /**
     * Binds one path row: the path name and a check mark for the selected path.
     */
    private class MyViewHolder extends BaseViewHolder<RobotCruisePathVo> {

        private TextView mTv_name;
        private ImageView checkImageView;

        public MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_navigation_path);
            mTv_name = $(R.id.item_inputMethod_text_view);
            checkImageView = $(R.id.item_inputMethod_check);
        }

        @Override
        public void setData(RobotCruisePathVo pathVo) {
            mTv_name.setText(pathVo.getPathName());
            // Rows match on id, not object identity, because the preselected path is a fresh
            // object parsed from JSON. The mark is made INVISIBLE rather than GONE, so every row
            // keeps the same layout width.
            if (mSelectedPathVo != null && mSelectedPathVo.getId().equals(pathVo.getId())) {
                checkImageView.setVisibility(View.VISIBLE);
            } else {
                checkImageView.setVisibility(View.INVISIBLE);
            }

        }
    }

}
