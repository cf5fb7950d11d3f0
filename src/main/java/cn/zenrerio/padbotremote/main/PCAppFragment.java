/*
 * Shows a two-column grid of three app entries (dance, smart home, face record) and sends each tap
 * to its activity, first sending the user to login when no login uuid is stored. The smart-home
 * path reads a cached LifeSmart credential from local storage and checks its expiry in seconds. If
 * the credential is missing or expired, it opens authentication. Otherwise it fetches all devices,
 * then the remotes and scenes of each distinct agt, into lists that the callbacks share. Two
 * counters track the pending per-agt replies, and when both reach zero the collected JSON is
 * uploaded and the device list screen opens. The inflated view is cached and reused across
 * onCreateView calls.
 */
package cn.zenrerio.padbotremote.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.LifeSmartRemoteResultVo;
import cn.zenrerio.padbotlib.domain.LifeSmartSceneResultVo;
import cn.zenrerio.padbotlib.domain.LifeSmartVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.SmartHomeAuthResult;
import cn.zenrerio.padbotlib.domain.SmartHomeDeviceVo;
import cn.zenrerio.padbotlib.domain.SmartHomeRemoteVo;
import cn.zenrerio.padbotlib.domain.SmartHomeSceneVo;
import cn.zenrerio.padbotlib.listener.AsyncTaskCallbackListener;
import cn.zenrerio.padbotlib.listener.SmartHomeCallBackListener;
import cn.zenrerio.padbotlib.service.LifeSmartService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCFragment;
import cn.zenrerio.padbotremote.dance.activity.PCRobotDancingActivity;
import cn.zenrerio.padbotremote.login.PCLoginActivity;
import cn.zenrerio.padbotremote.main.domain.PCApplictionsVo;
import cn.zenrerio.padbotremote.myself.PCFaceRecordActivity;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraListActivity;
import cn.zenrerio.padbotremote.smarthome.lifesmart.activities.PCAllDevicesActivity;
import cn.zenrerio.padbotremote.smarthome.lifesmart.activities.PCSmartAuthenticationActivity;
import cn.zenrerio.padbotremote.smarthome.lifesmart.vo.LifeSmartDeviceVo;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the state for a single smart-home fetch in fields, so a new fetch resets them before
 * issuing requests.
 */
public class PCAppFragment extends PCFragment {

    private NavigationBar navigationBar;

    private AppsAdapter mAppsAdapter;

    private EasyRecyclerView mRecyclerView;


    /**
     * Filled by the per-agt remote callbacks with remotes whose category is "ac", and recreated
     * empty at the start of each fetch.
     */
    private List<SmartHomeRemoteVo> smartHomeRemoteVoList;

    /**
     * Filled by the per-agt scene callbacks, and recreated empty at the start of each fetch.
     */
    private List<SmartHomeSceneVo> smartHomeSceneVoList;

    /**
     * Reset to "[]" before a fetch, then replaced by the serialized list of every device returned,
     * including those without type or agt.
     */
    private String devicesJson;

    /**
     * Reset to "[]" before a fetch and overwritten with the serialized remote list in
     * saveLeftSmartJson.
     */
    private String remotesJson;

    /**
     * Set only in saveLeftSmartJson, from smartHomeSceneVoList.
     */
    private String scenesJson;

    /**
     * Starts at the number of distinct agts and drops by one per remote reply. The upload runs
     * only when this and sceneRequestCount are both zero, so with 2 agts all 4 replies must arrive
     * first.
     */
    private int remoteRequestCount = 0;//获取遥控的请求数量

    private int sceneRequestCount = 0;//获取场景的请求数量

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the layout only on the first call; later calls return the same hierarchy, adapter
        // and listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_main_app, null);
            navigationBar = (NavigationBar) view.findViewById(R.id.app_navigation_bar);
            navigationBar.setBarTitle(getString(R.string.robot_app));

            // Insertion order fixes the grid positions the click listener relies on: 0 is dance, 1
            // is smart home, 2 is face record.
            List<PCApplictionsVo> applictionsVoList = new ArrayList<>();

            applictionsVoList.add(new PCApplictionsVo(getString(R.string.myself_dance),
                    getResources().getDrawable(R.drawable.app_dance)));

            applictionsVoList.add(new PCApplictionsVo(getString(R.string.myself_smart_home),
                    getResources().getDrawable(R.drawable.app_lifesmart)));

            applictionsVoList.add(new PCApplictionsVo(getString(R.string.face_record),
                    getResources().getDrawable(R.drawable.app_face_record)));

            mRecyclerView = (EasyRecyclerView) view.findViewById(R.id.apps_recyclerView);

            // Two columns, so the three entries fill one full row and half of a second.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            mRecyclerView.setLayoutManager(layoutManager);


            mAppsAdapter = new AppsAdapter(getActivity());
            mRecyclerView.setAdapter(mAppsAdapter);
            mAppsAdapter.addAll(applictionsVoList);
            mAppsAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Positions match the insertion order above; any other position is ignored.
                    if (position == 0) {//跳转到舞蹈界面
                        goDanceActivity();
                    }else if(position == 1) {
                        goLiftSmartActivty();
                    }else if(position == 2){//人脸监测
                        goFaceRecordActivity();
                    }
                }
            });

            // Converts 30dp to pixels for the device density, and every left drawable below gets
            // this square size.
            int size = UnitConversion.dip2px(getContext(),30);

            TextView dance_textView = (TextView) view.findViewById(R.id.app_dance_text_view);
            TextView face_recognition_textView = (TextView) view.findViewById(R.id.app_face_recognition_text_view);
            TextView smart_home_textView = (TextView) view.findViewById(R.id.app_smart_home_text_view);
            TextView near_camera_textView = (TextView) view.findViewById(R.id.app_near_onvif_camera_text_view);

            // Index 0 of getCompoundDrawables is the left drawable (order is left, top, right,
            // bottom). setCompoundDrawables uses each drawable's current bounds, so setBounds must
            // run first or the icon keeps its old size. The other three drawables are passed back
            // unchanged.
            Drawable dance_drawable = dance_textView.getCompoundDrawables()[0];
            dance_drawable.setBounds(0,0,size,size);
            dance_textView.setCompoundDrawables(dance_drawable,
                    dance_textView.getCompoundDrawables()[1],dance_textView.getCompoundDrawables()[2],
                    dance_textView.getCompoundDrawables()[3]);

            // Same resizing as the dance icon; like that one, it assumes the layout gives this
            // text view a left drawable.
            Drawable face_recognition_drawable = face_recognition_textView.getCompoundDrawables()[0];
            face_recognition_drawable.setBounds(0,0,size,size);
            face_recognition_textView.setCompoundDrawables(face_recognition_drawable,
                    face_recognition_textView.getCompoundDrawables()[1],face_recognition_textView.getCompoundDrawables()[2],
                    face_recognition_textView.getCompoundDrawables()[3]);

            Drawable smart_home_drawable = smart_home_textView.getCompoundDrawables()[0];
            smart_home_drawable.setBounds(0,0,size,size);
            smart_home_textView.setCompoundDrawables(smart_home_drawable,
                    smart_home_textView.getCompoundDrawables()[1],smart_home_textView.getCompoundDrawables()[2],
                    smart_home_textView.getCompoundDrawables()[3]);

            Drawable near_camera_drawable = near_camera_textView.getCompoundDrawables()[0];
            near_camera_drawable.setBounds(0,0,size,size);
            near_camera_textView.setCompoundDrawables(near_camera_drawable,
                    near_camera_textView.getCompoundDrawables()[1],near_camera_textView.getCompoundDrawables()[2],
                    near_camera_textView.getCompoundDrawables()[3]);
        }
        // The cached view may still be attached to an earlier container. Android throws when a
        // view that already has a parent is added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Only creates holders; binding happens in PCAppsViewHolder.setData.
     */
    private class AppsAdapter extends RecyclerArrayAdapter<PCApplictionsVo> {

        public AppsAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new PCAppsViewHolder(parent);
        }
    }

    /**
     * Binds one PCApplictionsVo into item_main_applications, looking up the icon and title views
     * once at construction.
     */
    private class PCAppsViewHolder extends BaseViewHolder<PCApplictionsVo> {

        private ImageView iconImageView;
        private TextView titleTv;
        public PCAppsViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_main_applications);

            iconImageView = $(R.id.apps_icon_imageView);
            titleTv = $(R.id.apps_title_tv);
        }

        @Override
        public void setData(PCApplictionsVo data) {
            // Calls super first so the base holder keeps the data, then shows the drawable and
            // title carried by the item.
            super.setData(data);
            iconImageView.setImageDrawable(data.getImageDrawable());
            titleTv.setText(data.getTitle());
        }
    }

    /**
     * Opens the login screen with a push-down animation, unlike the push-right animation used by
     * the other screens.
     */
    private void goLoginAvtivity(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), PCLoginActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_down_in,
                R.anim.push_alpha_out);
    }

    /**
     * Dispatches on the clicked view's id. Face record repeats the login check of
     * goFaceRecordActivity. The nearby camera list opens without any login check.
     */
    public void onClickView(View v) {
        if (R.id.myself_smart_home_layout == v.getId()) {//智能家居
            goLiftSmartActivty();
        } else if (R.id.myself_dancing_layout == v.getId()) {//跳舞
            goDanceActivity();
        }
        else if(R.id.myself_face_record_layout == v.getId()) {//人脸监测
            if(StringUtils.isEmpty(LoginInfo.getInstance().getLoginUuid())){
                goLoginAvtivity();
            }else{
                Intent intent = new Intent();
                intent.setClass(getActivity(), PCFaceRecordActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }

        } else if(R.id.myself_near_onvif_camera_layout == v.getId()) {//查看附近Onvif摄像头
            Intent intent = new Intent();
            intent.setClass(getActivity(), IpCameraListActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        }
    }

    /**
     * Reads the credential stored under "LIFE_SMART_VO". A null parse result, from no data or
     * unparsable JSON, leads to authentication.
     */
    private void goLiftSmartActivty(){
        String lifeSmartJson = LocalDataService.getInstance().getLocalStringData(getActivity(),"LIFE_SMART_VO");
        LifeSmartVo lifeSmartVo = JsonUtils.jsonToObject(lifeSmartJson, LifeSmartVo.class);
        if(lifeSmartVo == null){
            goSmartHomeAuthenticationActivity();
        }else{
            // Expiry is compared in seconds. For example, an expiredtime of 1000 with now at 999
            // gives 1, which opens the devices. At now 1000 it gives 0, which counts as expired.
            long now = System.currentTimeMillis()/1000;
            long betweenTime = lifeSmartVo.getExpiredtime()-now;
            if(betweenTime <= 0){
                goSmartHomeAuthenticationActivity();
            }else{
                goAllDevicesActivity(lifeSmartVo);
            }
        }
    }

    private void goDanceActivity(){
        // An empty or null login uuid means not logged in, so login is shown instead of the dance
        // screen.
        if(StringUtils.isEmpty(LoginInfo.getInstance().getLoginUuid())){
            goLoginAvtivity();
        }else{
            Intent intent = new Intent();
            intent.setClass(getActivity(), PCRobotDancingActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        }
    }

    private void goFaceRecordActivity() {//人脸监测
        // Same login gate as dance before opening face record.
        if(StringUtils.isEmpty(LoginInfo.getInstance().getLoginUuid())){
            goLoginAvtivity();
        }else{
            Intent intent = new Intent();
            intent.setClass(getActivity(), PCFaceRecordActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        }
    }

    /**
     * 去LifeSmart智能家居的认证界面
     */
    private void goSmartHomeAuthenticationActivity(){
        // Authentication needs a logged-in user, so without a uuid the login screen is shown
        // instead.
        if(StringUtils.isEmpty(LoginInfo.getInstance().getLoginUuid())){
            goLoginAvtivity();
        }else{
            Intent intent = new Intent();
            intent.setClass(getActivity(), PCSmartAuthenticationActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        }
    }

    /**
     * Fetches all devices, then the remotes and scenes of every distinct agt. Once every per-agt
     * reply has arrived (at once when there is no agt), saveLeftSmartJson runs.
     */
    private void goAllDevicesActivity(final LifeSmartVo lifeSmartVo){
        // Clears results from any earlier fetch before new callbacks start appending to the shared
        // lists.
        devicesJson = "[]";
        remotesJson = "[]";
        smartHomeRemoteVoList = new ArrayList<>();
        smartHomeSceneVoList = new ArrayList<>();
        // The dialog is hidden on a network error, on "sign error", or in the upload callback of
        // saveLeftSmartJson.
        showWaitingDialog();
        //获取所有设备列表
        LifeSmartService.getInstance(getActivity()).getAllDevice(new AsyncTaskCallbackListener() {
            @Override
            public void onResult(Object jsonObject) {
                // A null result is treated as a failed network request.
                if(jsonObject == null){//网络请求出错
                    ToastUtils.show(getActivity(),R.string.common_message_network_error);
                    hideWaitingDialog();
                }else{
                    final String jsonFromLifeSmartCloud = jsonObject.toString();
                    Log.d("PCMyselfFragment","---------------jsonFromLifeSmartCloud=="+jsonFromLifeSmartCloud);
                    // A reply containing "sign error" is taken as a rejected credential. The
                    // locally stored LifeSmart data is deleted and no device list is built.
                    if(jsonFromLifeSmartCloud.contains("sign error")){
                        ToastUtils.show(getActivity(),R.string.myself_life_smart_auth_failed);
                        LifeSmartService.getInstance(getActivity()).delectLifeSmartVoFromLocal();
                        hideWaitingDialog();
                    }else{
                        LifeSmartDeviceVo lifeSmartDeviceVo = JsonUtils.jsonToObject(jsonFromLifeSmartCloud,LifeSmartDeviceVo.class);
                        if(lifeSmartDeviceVo != null){
                            List<SmartHomeDeviceVo> smartHomeDeviceVoList = new ArrayList<>();
                            List<String> agts = new ArrayList<String>();
                            // Each entry of the message list becomes a SmartHomeDeviceVo with
                            // name, type, agt and me. Every entry is kept, but only entries with
                            // both a type and an agt add to agts.
                            for(int i=0;i<lifeSmartDeviceVo.getMessage().size();i++){
                                SmartHomeDeviceVo smartHomeDeviceVo = new SmartHomeDeviceVo();
                                smartHomeDeviceVo.setDeviceName(lifeSmartDeviceVo.getMessage().get(i).getName());
                                smartHomeDeviceVo.setDeviceType(lifeSmartDeviceVo.getMessage().get(i).getDevtype());
                                smartHomeDeviceVo.setAgt(lifeSmartDeviceVo.getMessage().get(i).getAgt());
                                smartHomeDeviceVo.setMe(lifeSmartDeviceVo.getMessage().get(i).getMe());
                                smartHomeDeviceVoList.add(smartHomeDeviceVo);
                                if(StringUtils.isEmpty(smartHomeDeviceVo.getDeviceType()) || StringUtils.isEmpty(smartHomeDeviceVo.getAgt())){
                                    continue;
                                }
                                // Deduplicates agts. For example, devices on agts A, A, B give
                                // agts [A, B], so each counter starts at 2.
                                if(!agts.contains(smartHomeDeviceVo.getAgt())){
                                    agts.add(smartHomeDeviceVo.getAgt());
                                }
                            }
                            devicesJson = JsonUtils.objectToJson(smartHomeDeviceVoList);
                            // Both counters are set before any per-agt request is issued, so the
                            // zero check in the callbacks cannot fire until every reply is
                            // counted.
                            remoteRequestCount = agts.size();
                            sceneRequestCount = agts.size();
                            // With no agts, no callback would ever reach the zero check, so the
                            // upload runs at once with empty remote and scene lists.
                            if(agts.isEmpty()){
                                saveLeftSmartJson(lifeSmartVo,jsonFromLifeSmartCloud);
                            }
                            //获取红外发射的遥控器
                            for(int j=0;j<agts.size();j++){
                                // Each agt triggers one remote request and one scene request.
                                // Replies may arrive in any order, so both callbacks run the same
                                // completion check.
                                LifeSmartService.getInstance(getActivity()).getSpotRemotList(agts.get(j), new SmartHomeCallBackListener() {
                                    @Override
                                    public void onResult(Object response,String agtFromService) {
                                        // agtFromService tags each remote with the agt its reply
                                        // belongs to, not with the loop variable.
                                        LifeSmartRemoteResultVo remoteResultVo = JsonUtils.jsonToObject(response.toString(),LifeSmartRemoteResultVo.class);
                                        if(remoteResultVo != null){
                                            Map<String, LifeSmartRemoteResultVo.RemoteVo> remoteVoMap = remoteResultVo.getMessage();
                                            if(remoteVoMap != null){
                                                Set<String> keys = remoteVoMap.keySet();
                                                for(String key : keys){
                                                    LifeSmartRemoteResultVo.RemoteVo remoteVo = remoteVoMap.get(key);
                                                    // Only remotes in category "ac" are kept; others are
                                                    // dropped.
                                                    if(remoteVo.getCategory().equals("ac")){
                                                        SmartHomeRemoteVo remoteVo1 = new SmartHomeRemoteVo(agtFromService,key,remoteVo.getCategory(),remoteVo.getBrand(),remoteVo.getName(),null);
                                                        smartHomeRemoteVoList.add(remoteVo1);
                                                    }
                                                }
                                            }
                                        }

                                        // Decrements even when parsing fails, so a bad reply still
                                        // counts as finished and does not block the upload.
                                        remoteRequestCount--;
                                        // The last of the 2×agts replies, whether remote or scene,
                                        // is the one that finds both counters at zero and triggers
                                        // the single upload.
                                        if(remoteRequestCount == 0 && sceneRequestCount == 0){
                                            saveLeftSmartJson(lifeSmartVo,jsonFromLifeSmartCloud);
                                        }
                                    }
                                });
                                //获取场景
                                LifeSmartService.getInstance(getActivity()).getSceneList(agts.get(j), new SmartHomeCallBackListener() {
                                    @Override
                                    public void onResult(Object response,String agtFromService) {
                                        // A null parse or null message adds no scenes, but the
                                        // reply still counts below.
                                        LifeSmartSceneResultVo sceneResultVo = JsonUtils.jsonToObject(response.toString(),LifeSmartSceneResultVo.class);
                                        if(sceneResultVo != null && sceneResultVo.getMessage() != null){
                                            List<LifeSmartSceneResultVo.LifeSmartSceneVo> sceneVoList = sceneResultVo.getMessage();
                                            for(LifeSmartSceneResultVo.LifeSmartSceneVo sceneVo : sceneVoList){
                                                // Each scene keeps its id, cls and name, gets an
                                                // empty fourth field, and is tagged with the agt
                                                // that answered.
                                                SmartHomeSceneVo smartHomeSceneVo = new SmartHomeSceneVo(sceneVo.getId(),sceneVo.getCls(),sceneVo.getName(),"",agtFromService);
                                                smartHomeSceneVoList.add(smartHomeSceneVo);
                                            }
                                        }

                                        // Mirrors the remote counter; the upload is triggered by
                                        // whichever callback finishes last.
                                        sceneRequestCount--;
                                        if(remoteRequestCount == 0 && sceneRequestCount == 0){
                                            saveLeftSmartJson(lifeSmartVo,jsonFromLifeSmartCloud);
                                        }
                                    }
                                });

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Serializes the collected remotes and scenes and uploads them with the stored devicesJson.
     * The request carries the login username as phone and the LifeSmart userid. Its reply opens
     * the device list screen.
     */
    private void saveLeftSmartJson(LifeSmartVo lifeSmartVo,final String jsonFromLifeSmartCloud){
        remotesJson = JsonUtils.objectToJson(smartHomeRemoteVoList);
        scenesJson = JsonUtils.objectToJson(smartHomeSceneVoList);
        String phone = LoginInfo.getInstance().getUsername();
        String userid = lifeSmartVo.getUserid();
        //保存设备数据到服务端
        LifeSmartService.getInstance(getActivity()).saveSmartHomeDevice(phone, userid, devicesJson, remotesJson, scenesJson, new AsyncTaskCallbackListener() {
            @Override
            public void onResult(Object jsonObject) {
                // Hides the dialog shown in goAllDevicesActivity before leaving for the next
                // screen.
                hideWaitingDialog();
                // Casts the callback result to SmartHomeAuthResult and re-serializes it to JSON so
                // it can travel as a string extra.
                final String jsonFromServer = JsonUtils.objectToJson((SmartHomeAuthResult)jsonObject);
                Log.d("PCMyselfFragment","jsonFromServer == "+jsonFromServer);
                // Passes the raw LifeSmart device reply and the server's reply as two separate
                // extras, under keys the device list screen reads.
                Intent intent = new Intent(getActivity(), PCAllDevicesActivity.class);
                intent.putExtra("devicesFromLifeSmartCloud",jsonFromLifeSmartCloud);
                intent.putExtra("devicesFromServer",jsonFromServer);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
            }
        });
    }
}
