/*
 * Lists a robot's cruise paths from the shared DataContainer and lets the user edit one, add one,
 * delete one or make one the default. The list is rebuilt on every onResume, so changes made in
 * PCCruiseSettingActivity appear on return. Delete and default-switch requests run in background
 * tasks against NavigationService. On a result with message code 10000 these tasks update the
 * cruise paths in DataContainer's indoor map result and call setupCruisePathList again; otherwise
 * they show a toast. switchDefaultCruisePath fills needSwitchDefaultAfterSaveSuccessCruisePathVo
 * before starting its task, because the task reads that field to clear the old default.
 */
package cn.zenrerio.padbotremote.robot.navigate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.CruisePathVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.RobotCruisePathVo;
import cn.zenrerio.padbotlib.service.NavigationService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.robot.navigate.adapter.CruisePathAdapter;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class PCCruisePathListActivity extends PCActivity {

    private TextView tvTip;
    private RecyclerView rvCruisePath;
    private NavigationBar navigationBar;

    private List<RobotCruisePathVo> robotCruisePathVoList;
    private CruisePathAdapter mCruisePathAdapter;
    /**
     * Robot serial number from the launching intent, used by every NavigationService call and
     * passed on to the settings screen; it stays null if the intent has no such extra.
     */
    private String serialNumber;
    //是否支持跨楼层导航
    private boolean mSupportCrossFloor;

    // 临时缓存，当切换默认巡航路线保存成功后，需要把原来的默认巡航路线变为非默认巡航路线
    CruisePathVo needSwitchDefaultAfterSaveSuccessCruisePathVo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cruise_path_list);

        tvTip = (TextView) findViewById(R.id.tv_tip);
        rvCruisePath = (RecyclerView) findViewById(R.id.rv_cruise_path);
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar_cruise_list);
        navigationBar.setBarTitle(getString(R.string.navigate_cruise_setting));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setRightBarImageButton(R.drawable.icon_blue_add);
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // Index 0 is the back button, which closes the screen with a slide-out animation;
                // index 1 is the add button, which opens the settings screen with a null path.
                if (which == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

                }else if (which == 1){
                    openCruiseSettingFragment(null);
                }
            }
        });


        // 跳转过来时，带过来serialNumber和mSupportCrossFloor
        Intent intent = getIntent();
        if (intent != null) {
            serialNumber = intent.getStringExtra("serialNumber");
            mSupportCrossFloor = intent.getBooleanExtra("supportCrossFloor", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here rather than in onCreate picks up paths that were added, changed or
        // removed while another screen was in front.
        setupCruisePathList();
    }

    private void setupCruisePathList() {
        // A null or empty list shows the tip text in place of the RecyclerView.
        if ((DataContainer.getInstance().getCruisePathVoList() != null) && (DataContainer.getInstance().getCruisePathVoList().size() > 0)) {
            tvTip.setVisibility(View.GONE);
            rvCruisePath.setVisibility(View.VISIBLE);

            robotCruisePathVoList = DataContainer.getInstance().getCruisePathVoList();
            // The adapter and its listeners are created once; later calls only hand the current
            // list to it with setNewData.
            if (mCruisePathAdapter == null) {
                mCruisePathAdapter = new CruisePathAdapter(robotCruisePathVoList);
                rvCruisePath.setLayoutManager(new LinearLayoutManager(this));
                rvCruisePath.setAdapter(mCruisePathAdapter);
                mCruisePathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The path is looked up again in DataContainer by position, so this
                        // depends on that list having the same order as the adapter's data.
                        openCruiseSettingFragment(DataContainer.getInstance().getCruisePathVoList().get(position));
                    }
                });
                mCruisePathAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (view.getId() == R.id.tv_select || view.getId() == R.id.iv_select) {
                            // 选择默认巡航路线
                            switchDefaultCruisePath((RobotCruisePathVo) adapter.getData().get(position));
                        } else if (view.getId() == R.id.iv_delete) {
                            //弹出删除巡航路径
                            showDeleteCruisePathPopup(adapter.getData(), (RobotCruisePathVo) adapter.getData().get(position));
                        }
                    }
                });
            } else {
                mCruisePathAdapter.setNewData(robotCruisePathVoList);
            }
        } else {
            tvTip.setVisibility(View.VISIBLE);
            rvCruisePath.setVisibility(View.GONE);
        }
    }

    private void openCruiseSettingFragment(RobotCruisePathVo robotCruisePathVo) {
        Intent i = new Intent(this, PCCruiseSettingActivity.class);
        Bundle bun = new Bundle();
        bun.putString("serialNumber",serialNumber);
        // The serial number goes in through a Bundle and putExtras, so the receiver reads it as a
        // plain extra like the other two; the add button passes null as the path here.
        i.putExtra("robotCruisePathVo", JsonUtils.objectToJson(robotCruisePathVo));
        i.putExtra("supportCrossFloor", mSupportCrossFloor);
        i.putExtras(bun);
        startActivity(i);
    }


    private void showDeleteCruisePathPopup(List<RobotCruisePathVo> list, RobotCruisePathVo robotCruisePathVo) {
        // Goes straight to deletion without asking the user to confirm.
        realDeleteCruisePath(list, robotCruisePathVo);
    }

    private void realDeleteCruisePath(List<RobotCruisePathVo> list, RobotCruisePathVo robotCruisePathVo) {
        // The default path may be deleted only when it is the last one; e.g. with three paths,
        // deleting the default shows a toast and stops, while a lone default path is sent for
        // deletion.
        if (robotCruisePathVo.getIsDefaultUse()) {
            if (list.size() > 1) {
                ToastUtils.show(this, R.string.cruise_select_other_path_default);
                return ;
            }
        }
        //删除当前巡航路径
        deleteCruisePathAsyncTask task = new deleteCruisePathAsyncTask(this, robotCruisePathVo);
        task.executeTask(new String[0]);
    }

    private void switchDefaultCruisePath(RobotCruisePathVo robotCruisePathVo) {

        //切换
        needSwitchDefaultAfterSaveSuccessCruisePathVo = null; // 更新需要切换默认巡航的变量
        // Tapping the path that is already the default sends no request.
        if (robotCruisePathVo.getIsDefaultUse()) {
            return ;
        }

        List<CruisePathVo> cruisePathVoList = DataContainer.getInstance().getIndoorMapVoListResult().getCruisePathVoList();
        if (!robotCruisePathVo.getIsDefaultUse()) {
            // Searches the indoor map's cruise paths for the current default, skipping the chosen
            // id, and keeps it so the task can unset it once the server accepts the switch; if
            // none is found the field stays null.
            for (CruisePathVo cruisePathVo : cruisePathVoList) {
                if (cruisePathVo.isDefaultUse() && !cruisePathVo.getId().equals(robotCruisePathVo.getId())) {
                    // 查看修改前的默认巡航，此处的逻辑是：如果修改前已有默认巡航路线，有存到临时缓存里，此时当前新的巡航已保存成功过后根据缓存中的原默认巡航，设置其为非默认巡航
                    needSwitchDefaultAfterSaveSuccessCruisePathVo = cruisePathVo;
                    break;
                }
            }
        }

        switchDefaultCruisePathAsyncTask task = new switchDefaultCruisePathAsyncTask(this, robotCruisePathVo);
        task.executeTask(new String[0]);
    }

    private class deleteCruisePathAsyncTask extends BaseAsyncTask<String, Integer, HandleResult> {
        private WeakReference<PCCruisePathListActivity> weak;
        private RobotCruisePathVo robotCruisePathVo;
        public deleteCruisePathAsyncTask(PCCruisePathListActivity activity, RobotCruisePathVo robotCruisePathVo) {
            // Only the activity is held weakly; if it has been collected, onPostExecute does
            // nothing and neither the list nor the shared data is updated.
            weak = new WeakReference<PCCruisePathListActivity>(activity);
            this.robotCruisePathVo = robotCruisePathVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PCCruisePathListActivity cruiseSettingActivity = weak.get();
            if (cruiseSettingActivity != null) {
                cruiseSettingActivity.showWaitingDialog();
            }
        }

        @Override
        protected HandleResult doInBackground(String... params) {
            PCCruisePathListActivity cruiseSettingActivity = weak.get();
            HandleResult handleResult = null;
            // Runs off the UI thread, using the tapped row's id and the activity's serial number.
            handleResult = NavigationService.getInstance().deleteCruisePath(
                    serialNumber,
                    robotCruisePathVo.getId());
            return handleResult;
        }

        @Override
        protected void onPostExecute(HandleResult handleResult) {
            PCCruisePathListActivity cruiseSettingActivity = weak.get();
            if (cruiseSettingActivity != null) {
                if (cruiseSettingActivity != null) {
                    hideWaitingDialog();
                }
                // Only a non-null result with message code 10000 counts as success; anything else,
                // including a null result, ends in the failure toast.
                if (handleResult != null && handleResult.getMessageCode() == 10000) {
                    CruisePathVo tobeDeleteCruisePathVo = null;
                    // The tapped item is a RobotCruisePathVo, so the matching CruisePathVo in the
                    // indoor map result is found by id; if none matches, nothing is removed and
                    // the list is not refreshed.
                    for (CruisePathVo cruisePathVo : DataContainer.getInstance().getIndoorMapVoListResult().getCruisePathVoList()) {
                        if (robotCruisePathVo.getId().equals(cruisePathVo.getId())) {
                            tobeDeleteCruisePathVo = cruisePathVo;
                            break;
                        }
                    }
                    if (tobeDeleteCruisePathVo != null) {
                        DataContainer.getInstance().getIndoorMapVoListResult().getCruisePathVoList().remove(tobeDeleteCruisePathVo);
                        // The same indoor map result is handed back to DataContainer after the
                        // removal, and the list is then rebuilt from DataContainer.
                        DataContainer.getInstance().setIndoorMapVoListResult(DataContainer.getInstance().getIndoorMapVoListResult());

                        if (cruiseSettingActivity != null) {
                            //刷新页面
                            setupCruisePathList();
                        }
                    }
                } else {
                    ToastUtils.show(PCCruisePathListActivity.this, "删除巡航路径失败");
                }

            }
        }
    }

    private class switchDefaultCruisePathAsyncTask extends BaseAsyncTask<String, Integer, HandleResult> {
        private WeakReference<PCCruisePathListActivity> weak;
        private RobotCruisePathVo robotCruisePathVo;
        public switchDefaultCruisePathAsyncTask(PCCruisePathListActivity activity, RobotCruisePathVo robotCruisePathVo) {
            weak = new WeakReference<PCCruisePathListActivity>(activity);
            this.robotCruisePathVo = robotCruisePathVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PCCruisePathListActivity cruiseSettingActivity = weak.get();
            if (cruiseSettingActivity != null) {
                cruiseSettingActivity.showWaitingDialog();
            }
        }

        @Override
        protected HandleResult doInBackground(String... params) {
            HandleResult handleResult = null;
            // Runs off the UI thread and sends only the chosen path's id; the server result
            // decides whether the local flags change.
            handleResult = NavigationService.getInstance().switchDefaultCruisePath(
                    serialNumber,
                    robotCruisePathVo.getId());
            return handleResult;
        }

        @Override
        protected void onPostExecute(HandleResult handleResult) {
            PCCruisePathListActivity cruiseSettingActivity = weak.get();
            if (cruiseSettingActivity != null){
                cruiseSettingActivity.hideWaitingDialog();
                // On success the chosen path is flagged default by id, and the cached previous
                // default, if any, is unset. The cache never holds the chosen id, so the new
                // default keeps its flag; e.g. with A as default, tapping B leaves B true and A
                // false.
                if (handleResult != null && handleResult.getMessageCode() == 10000) {
                    List<CruisePathVo> cruisePathVoList = DataContainer.getInstance().getIndoorMapVoListResult().getCruisePathVoList();
                    for (CruisePathVo cruisePathVo : cruisePathVoList) {
                        if (cruisePathVo.getId().equals(robotCruisePathVo.getId())) {
                            cruisePathVo.setDefaultUse(true);
                        }
                        if (needSwitchDefaultAfterSaveSuccessCruisePathVo != null) {
                            // 如果对象不为空，代表着原来有默认巡航，也代表着当前选择的巡航有可能是默认巡航，因此需要设置原来的默认巡航为非默认巡航
                            needSwitchDefaultAfterSaveSuccessCruisePathVo.setDefaultUse(false);
                        }
                    }
                    // Storing the result back and rebuilding makes the select marks follow the new
                    // flags.
                    DataContainer.getInstance().setIndoorMapVoListResult(DataContainer.getInstance().getIndoorMapVoListResult());
                    setupCruisePathList();
                } else {
                    ToastUtils.show(cruiseSettingActivity,"切换默认巡航路线失败");
                }
            }
        }
    }
}
