/*
 * Lets the user rename one smart-home item (a device, an infrared remote or a scene) that arrives
 * as a JSON extra, and sends the new name through LifeSmartService. onCreate builds the screen
 * through initView, which parses the extras, fills the text boxes, sets the icon and decides how
 * many wall-switch line-name rows to show. The navigation bar's right button then calls
 * submitName, which reads the objects and the deviceType, deviceAgt and remoteAi fields that
 * initView filled, so initView must run first. On a reply with message code 10000 the updated
 * object goes back to the caller as JSON under its original extra key, with result code 100, and
 * the screen closes.
 */
package cn.zenrerio.padbotremote.smarthome.lifesmart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.SmartHomeDeviceVo;
import cn.zenrerio.padbotlib.domain.SmartHomeRemoteVo;
import cn.zenrerio.padbotlib.domain.SmartHomeSceneVo;
import cn.zenrerio.padbotlib.domain.SpeechSmartHomeRemoteVo;
import cn.zenrerio.padbotlib.listener.AsyncTaskCallbackListener;
import cn.zenrerio.padbotlib.listener.SmartHomeCallBackListener;
import cn.zenrerio.padbotlib.service.LifeSmartService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

/**
 * 命名页面
 */
public class PCSmartHomeRenameActivity extends PCActivity {

    /**
     * Log tag used by every Log.d call in this class.
     */
    private static final String TAG = "SmartHomeRenameActivity";

    public ImageView deviceImageView;  // 设备图标

    private EditText nameEditText;   // 名称输入框

    /**
     * initView and submitName check these in the same order (device, then remote, then scene), so
     * if more than one extra is present the device is the one renamed.
     */
    private SmartHomeDeviceVo deviceVo;  // 智能设备 对象
    private SmartHomeRemoteVo remoteVo; // 遥控器 对象
    private SmartHomeSceneVo sceneVo;

    /**
     * Names for each line of a multi-line wall switch; submitName copies all three into deviceVo
     * whether or not their rows are visible.
     */
    private EditText wallSwitchEditTextOne;   //第一路开关名称
    private EditText wallSwitchEditTextTwo;   // 第二路开关名称
    private EditText wallSwitchEditTextThree;

    private LinearLayout wallToggleLayout;

    /**
     * Row containers whose visibility initView sets from deviceType: all three, the first two, or
     * none.
     */
    private RelativeLayout oneSwitchLayout;
    private RelativeLayout twoSwitchLayout;
    private RelativeLayout threeSwitchLayout;

    private ImageView wallToggleImageViewOne; // 一路开关开关
    private ImageView wallToggleImageViewTwo; // 两路开关开关
    private ImageView wallToggleImageViewThree;

    private Intent intent;

    /**
     * Filled by initView from whichever object it picks. deviceType comes from the device type,
     * the remote category or the scene cls, and deviceAgt from its agt. remoteAi is set only for a
     * remote and is sent with deviceAgt in the remote rename request.
     */
    String deviceType;
    String deviceAgt;
    String deviceMe;
    String remoteAi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_home_rename);
        // The layout must be set before initView, because initView looks up every view by id.
        initView();
    }

    private void initView() {
        // 导航栏
        NavigationBar navigationBar = (NavigationBar) this.findViewById(R.id.rename_navigation_bar);
        navigationBar.setBarTitle(this.getResources().getString(R.string.myself_smart_home_rename));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setRightBarButton(this.getResources().getString(R.string.common_submit));
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {

            @Override
            public void OnNavigationButtonClick(int which) {
                // 0 is the back button, which closes with a slide-out animation. Any other value
                // is the right-hand submit button.
                if (0 == which) {
                    PCSmartHomeRenameActivity.this.finish();
                    // Called right after finish so the exit uses the push animations instead of
                    // the default transition.
                    PCSmartHomeRenameActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    submitName();
                }
            }
        });

        // 名称输入框
        nameEditText = (EditText) this.findViewById(R.id.smart_home_name_edit_text);
        // 设备图标
        deviceImageView = (ImageView) this.findViewById(R.id.smart_home_name_image_view);
        // 墙开 开关 布局
        wallToggleLayout = (LinearLayout) this.findViewById(R.id.smart_home_name_wall_toggle_image_view_layout);
        // 墙开 开关
        wallToggleImageViewOne = (ImageView) this.findViewById(R.id.smart_home_name_wall_toggle_image_view_one);
        wallToggleImageViewTwo = (ImageView) findViewById(R.id.smart_home_name_wall_toggle_image_view_two);
        wallToggleImageViewThree = (ImageView) findViewById(R.id.smart_home_name_wall_toggle_image_view_three);

        oneSwitchLayout = (RelativeLayout) findViewById(R.id.smart_home_layout_one);
        twoSwitchLayout = (RelativeLayout) findViewById(R.id.smart_home_layout_two);
        threeSwitchLayout = (RelativeLayout) findViewById(R.id.smart_home_layout_three);

        wallSwitchEditTextOne = (EditText) findViewById(R.id.smart_home_firstswitch_edit_text);
        wallSwitchEditTextTwo = (EditText) findViewById(R.id.smart_home_secondswitch_edit_text);
        wallSwitchEditTextThree = (EditText) findViewById(R.id.smart_home_thirdswitch_edit_text);
        TextView oneTextView = (TextView) findViewById(R.id.smart_home_name_textView);
        TextView twoTextView = (TextView) findViewById(R.id.smart_home_firstswitch_textView);
        TextView twoTextViewTwo = (TextView) findViewById(R.id.smart_home_secondswitch_textView);
        TextView threeViewThree = (TextView) findViewById(R.id.smart_home_thirdswitch_textView);


        // Each label is its string resource followed by " :".
        oneTextView.setText(getString(R.string.smart_home_name) + " :");
        twoTextView.setText(getString(R.string.smart_home_one_switch_name) + " :");
        twoTextViewTwo.setText(getString(R.string.smart_home_two_switch_name) + " :");
        threeViewThree.setText(getString(R.string.smart_home_three_switch_name) + " :");


        // Kept in a field because getSpotRemotList later reads the deviceAgt extra from it.
        intent = this.getIntent();


        // Each extra is parsed on its own. The branch below treats a null object as "not this kind
        // of item" when it chooses what is being renamed.
        String deviceJson = intent.getStringExtra("deviceJson");
        deviceVo = JsonUtils.jsonToObject(deviceJson, SmartHomeDeviceVo.class);

        String remoteJson = intent.getStringExtra("remoteJson");
        remoteVo = JsonUtils.jsonToObject(remoteJson, SmartHomeRemoteVo.class);


        String sceneJson = intent.getStringExtra("sceneJson");
        sceneVo = JsonUtils.jsonToObject(sceneJson,SmartHomeSceneVo.class);

        String nameStr = null;
        String oneNameStr = null;
        String twoNameStrTwo = null;
        String threeNameStrThree = null;
        // The display name prefers the custom name and falls back to the original. For example, a
        // device with an empty custom name and device name "Plug" shows "Plug". Line names L1–L3
        // are filled only for a device and stay null otherwise.
        if (deviceVo != null) {
            // 设备名称
            nameStr = StringUtils.isNotEmpty(deviceVo.getCustomDeviceName()) ? deviceVo
                    .getCustomDeviceName() : deviceVo.getDeviceName();

            // 第一路开关的名称
            oneNameStr = StringUtils.isNotEmpty(deviceVo.getL1()) ? deviceVo
                    .getL1() : null;

            // 第二路开关名称
            twoNameStrTwo = StringUtils.isNotEmpty(deviceVo.getL2()) ? deviceVo
                    .getL2() : null;
            // 第三路开关名称
            threeNameStrThree = StringUtils.isNotEmpty(deviceVo.getL3()) ? deviceVo
                    .getL3() : null;
            deviceType = deviceVo.getDeviceType();
            deviceAgt = deviceVo.getAgt();
            deviceMe = deviceVo.getMe();

        } else if (remoteVo != null) {
            // A remote follows the same custom-then-original rule and supplies its category as
            // deviceType plus the ai name needed later for the rename call.
            nameStr = StringUtils
                    .isNotEmpty(remoteVo.getCustomName()) ? remoteVo.getCustomName()
                    : remoteVo.getName();
            deviceType = remoteVo.getCategory();
            deviceAgt = remoteVo.getAgt();
            remoteAi = remoteVo.getAiName();

        }else if(sceneVo != null){
            nameStr = StringUtils.isNotEmpty(sceneVo.getCustomName())?sceneVo.getCustomName():sceneVo.getName();
            // A scene's cls fills deviceType, so the wall-switch rows are decided from it like any
            // other type.
            deviceType = sceneVo.getCls();
            deviceAgt = sceneVo.getAgt();
        }
        // The boxes are filled even when their rows end up hidden, so hidden rows still carry the
        // device's line names into submitName.
        nameEditText.setText(nameStr);
        wallSwitchEditTextOne.setText(oneNameStr);
        wallSwitchEditTextTwo.setText(twoNameStrTwo);
        wallSwitchEditTextThree.setText(threeNameStrThree);

        // 设备 图标
        int[] imgIds = intent.getExtras().getIntArray("imgIds");

        deviceImageView.setVisibility(View.VISIBLE);
        // Only the first id in the imgIds extra is used as the icon, so the extra must hold at
        // least one entry.
        deviceImageView.setImageResource(imgIds[0]);

        // 墙开设备
if(LifeSmartService.isThreeWallSwitch(deviceType)){
    // Three-way wall switch: all three line-name rows are shown.
    oneSwitchLayout.setVisibility(View.VISIBLE);
    twoSwitchLayout.setVisibility(View.VISIBLE);
    threeSwitchLayout.setVisibility(View.VISIBLE);
}else if(LifeSmartService.isTwoWallSwith(deviceType)){

            // Two-way wall switch: the first two rows are shown and the third is hidden.
            oneSwitchLayout.setVisibility(View.VISIBLE);
            twoSwitchLayout.setVisibility(View.VISIBLE);
            threeSwitchLayout.setVisibility(View.GONE);
}else{
    // Any other type, including every remote and scene type that matches neither check, hides all
    // line-name rows.
    oneSwitchLayout.setVisibility(View.GONE);
    twoSwitchLayout.setVisibility(View.GONE);
    threeSwitchLayout.setVisibility(View.GONE);
}

    }

    /**
     * 提交命名
     */
    private void submitName() {
        String nameString = nameEditText.getText().toString();
        String username = LoginInfo.getInstance().getUsername();
        // The service instance is obtained before the static read of the locally stored LifeSmart
        // user on the next line. This runs before validation, so it also happens when the name is
        // then rejected.
        LifeSmartService.getInstance(this);
        String lifeSmartId = LifeSmartService.getLifeSmartVoFromLocal().getUserid();

        // An empty name shows a prompt and sends nothing.
        if (StringUtils.isEmpty(nameString)) {
            this.showMessage(R.string.smart_home_please_input_device_name);
            return;
        }
        // Names of 10 or more characters are rejected, so 9 is the maximum. "Bedroom" (7) passes
        // and "LivingRoom" (10) fails. The count is in Java chars.
        if (nameString.length() >= 10) {
            this.showMessage(R.string.device_name_length_too_long);
            return;
        }

        // The dialog appears only after validation passes; each callback below hides it first,
        // whatever the result.
        showWaitingDialog();
        Log.d(TAG,"提交命名");
        if (deviceVo != null) {
            // The object is changed before the request. If the request fails, the edited object
            // stays in memory but is not returned, and the screen remains open.
            deviceVo.setCustomDeviceName(nameString);
            deviceVo.setL1(wallSwitchEditTextOne.getText().toString());
            deviceVo.setL2(wallSwitchEditTextTwo.getText().toString());
            deviceVo.setL3(wallSwitchEditTextThree.getText().toString());

            // 修改名称
            LifeSmartService.getInstance(PCSmartHomeRenameActivity.this)
                    .smartHomeCustomDeviceName(username, lifeSmartId, deviceVo,
                            new AsyncTaskCallbackListener() {

                                @Override
                                public void onResult(Object result) {
                                    hideWaitingDialog();
                                    HandleResult hResult = (HandleResult) result;
                                    Log.d(TAG,"修改智能设备名返回结果："+hResult.getMessageCode());
                                    // Only message code 10000 is treated as success. Any other
                                    // code just hides the dialog and leaves the screen open
                                    // without a message, so the user can submit again.
                                    if (hResult.getMessageCode() == 10000) {
                                        showMessage(R.string.common_submit_success);
                                        // This local intent shadows the field and carries only the
                                        // reply.
                                        Intent intent = new Intent();
                                        intent.putExtra("deviceJson", JsonUtils
                                                .objectToJson(deviceVo));
                                        // The caller receives result code 100 and the updated
                                        // device under the same "deviceJson" key it sent.
                                        PCSmartHomeRenameActivity.this.setResult(100,
                                                intent);
                                        PCSmartHomeRenameActivity.this.finish();
                                    }
                                }
                            });
        } else if (remoteVo != null) {
            // For a remote only the custom name changes locally. The request takes remoteAi and
            // deviceAgt as captured in initView, plus the raw name.
            remoteVo.setCustomName(nameString);
            // 修改名称
            LifeSmartService.getInstance(PCSmartHomeRenameActivity.this)
                    .updateSmartHomeCustomRemoteName(username, lifeSmartId, remoteAi, deviceAgt,
                            nameString,
                            new AsyncTaskCallbackListener() {

                                @Override
                                public void onResult(Object result) {
                                    hideWaitingDialog();
                                    HandleResult hResult = (HandleResult) result;
                                    Log.d(TAG,"修改智能设备名返回结果："+hResult.getMessageCode());
                                    // The same success rule as for devices applies; the caller
                                    // gets the updated remote under "remoteJson".
                                    if (hResult.getMessageCode() == 10000) {
                                        showMessage(R.string.common_submit_success);
                                        Intent intent = new Intent();
                                        intent.putExtra("remoteJson", JsonUtils
                                                .objectToJson(remoteVo));
                                        PCSmartHomeRenameActivity.this.setResult(100,
                                                intent);
                                        PCSmartHomeRenameActivity.this.finish();
                                    }
                                }
                            });
        }else if(this.sceneVo != null){
            // The custom name is set first because the request reads it back through
            // getCustomName.
            sceneVo.setCustomName(nameString);
            //修改场景名
            LifeSmartService.getInstance(PCSmartHomeRenameActivity.this)
                    .updateSmartHomeCustomSceneName(username,lifeSmartId,sceneVo.getAgt(),sceneVo.getId(),sceneVo.getCustomName(), new AsyncTaskCallbackListener() {
                @Override
                public void onResult(Object result) {
                    hideWaitingDialog();
                    HandleResult handleResult = (HandleResult)result;
                    Log.d(TAG,"修改场景名返回结果："+handleResult.getMessageCode());
                    // On code 10000 the updated scene returns under "sceneJson" with result code
                    // 100.
                    if (handleResult.getMessageCode() == 10000){
                        showMessage(R.string.common_submit_success);
                        Intent intent = new Intent();
                        intent.putExtra("sceneJson", JsonUtils
                                .objectToJson(sceneVo));
                        PCSmartHomeRenameActivity.this.setResult(100,
                                intent);
                        PCSmartHomeRenameActivity.this.finish();
                    }
                }
            });
        }

    }
    /**
     * Builds a speech request from remoteVo's agt and brand, so it needs remoteVo to be non-null.
     * It passes null as the first argument to contolAc.
     */
    private void controlAc(){
        SpeechSmartHomeRemoteVo speech = new SpeechSmartHomeRemoteVo();
        speech.setAgt(remoteVo.getAgt());
        speech.setBrand(remoteVo.getBrand());
        LifeSmartService.getInstance(this).contolAc(null, speech, new SmartHomeCallBackListener() {
            @Override
            public void onResult(Object o, String s) {
                o.toString();
            }
        });
    }
    private void getSpotRemotList(){
        // Reads the gateway id from the "deviceAgt" extra of the intent stored by initView, not
        // from the deviceAgt field, and only logs the reply.
        String agt = intent.getStringExtra("deviceAgt");
        LifeSmartService.getInstance(this).getSpotRemotList(agt, new SmartHomeCallBackListener() {
            @Override
            public void onResult(Object o, String s) {
                Log.d(TAG,"请求遥控器列表："+o.toString());
            }
        });
    }
}
