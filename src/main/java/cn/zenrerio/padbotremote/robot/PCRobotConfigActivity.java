/*
 * Shows and edits settings for one robot from the signed-in user's friend list, picked by the
 * username in the launching intent. onCreate draws the locally cached robot setting list and robot
 * config and wires the click and switch listeners. It then starts server loads of the friend
 * record, config and settings; the last two redraw views and refresh the caches. Most switches and
 * the speed selector change the shared config or setting object and save it to the cache, then the
 * server. Other actions crop and upload a head photo, bind, unbind or delete the robot, clear its
 * lock password and send a velocity command as a chat message.
 */
package cn.zenrerio.padbotremote.robot;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.service.LocalDataService;
import cn.zenrerio.lib.ui.switchbutton.SwitchButton;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.RobotConfigVo;
import cn.zenrerio.padbotlib.domain.RobotConfigVoResult;
import cn.zenrerio.padbotlib.domain.RobotSettingAutoLightVo;
import cn.zenrerio.padbotlib.domain.RobotSettingResult;
import cn.zenrerio.padbotlib.domain.RobotSettingVo;
import cn.zenrerio.padbotlib.domain.UploadPhotoResult;
import cn.zenrerio.padbotlib.domain.UserSettingVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.UserVoListResult;
import cn.zenrerio.padbotlib.domain.UserVoResult;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.ImageService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotlib.util.GlideRoundTransformUtils;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.myself.PCConfirmPopup;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraPlayBackActivity;
import cn.zenrerio.padbotremote.photo.PCSelectPhotoActivity;
import cn.zenrerio.padbotremote.qrcode.activity.PCCaptureActivity;
import cn.zenrerio.padbotremote.qrcode.activity.PCQrcodeActivity;
import cn.zenrerio.padbotremote.question.PCQuestionListActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCruiseRecordActivity;
import cn.zenrerio.padbotremote.robot.navigate.activity.PCCruiseTaskListActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.PCCommonPopup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.ihidea.multilinechooselib.MultiLineChooseLayout;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * The popup and permission interfaces it implements let the popups and PermissionHelper call back
 * into overridden methods below, such as openPhoto, clickConfirmButton and onPermissionGranted.
 * Most of the wiring happens in onCreate, and all server work runs in the private task classes
 * near the end.
 */
public class PCRobotConfigActivity extends PCActivity implements PCSelectRobotPhotoPopup.IOpenInterface, PCConfirmPopup.ILogoutConfirmInterface,PCCommonPopup.IPopupButtonInterface, OnPermissionCallback {

    /**
     * Values for permissionType. One of them is stored just before each permission request.
     * onPermissionGranted and onPermissionPreGranted compare against it to choose between the
     * camera, the photo picker and the QR scanner, so the store and the comparisons must use the
     * same constants.
     */
    private static final String PERMISSION_PHOTO = "PHOTO";
    private static final String PERMISSION_CAMARE = "CAMARE";
    // 拍照临时图片
    private static final String TEMP_PHOTO_NAME = "padbot_temp.jpg";
    // 拍照临时大图图片
    private static final String TEMP_BIG_PHOTO_NAME = "padbot_big_temp.jpg";

    private static final String PERMISSION_BING = "BING";
    /**
     * Request codes for screens started with startActivityForResult. onActivityResult also
     * switches on the literal codes 1 (photo picker) and 2 (camera) and on UCrop.REQUEST_CROP, so
     * new codes must not reuse those values.
     */
    private static final int REQUEST_CODE_MODIFY_NICKNAME = 100;
    private static final int REQUEST_CODE_MODIFY_WELCOME_WORLD = 101;
    private static final int REQUEST_CODE_QUESTION = 102;
    private static final int REQUEST_CODE_BIND = 103;
    private static final int REQUEST_CODE_MODIFY_SLEEP_WORD = 104;
    private static final int REQUEST_CODE_LIGHT_TURN_ON_THRESHOLD = 105;
    private static final int REQUEST_CODE_LIGHT_TURN_OFF_THRESHOLD = 106;

    private Context mContext;
    private String TAG = "__PCRobotConfigActivity";

    private NavigationBar navigationBar;
    private ImageView backImageView, deleteImageView;

    /**
     * Permission list for the pending request. openPhoto, openCamera and the bind button each
     * overwrite it just before calling permissionHelper.request.
     */
    private String[] MULTI_PERMISSIONS;
    private PermissionHelper permissionHelper;
    /**
     * Kind of the most recent permission request, one of the PERMISSION_ constants. It is read
     * only when the grant arrives, so a second request started before the first one's callback
     * would redirect that callback.
     */
    private String permissionType;
    //---------- 基本 ----------
    private RobotSettingAutoLightVo mRobotSettingAutoLightVo = new RobotSettingAutoLightVo();
    /**
     * Robot setting list as last loaded from the local cache or the server, or null when neither
     * had one. The setting switches refuse to change while it is null, and saveRobotSetting edits
     * its list in place. Next to it, mRobotSettingAutoLightVo holds the parsed auto-light setting,
     * which the threshold screens and the auto-light switch edit.
     */
    private RobotSettingResult robotSettingResult;
    // 用于传递过来
    private String friendUsername;
    // 选中的好友
    private UserVo friendVo;
    /**
     * Robot config for friendVo, the robot record looked up in onCreate. initViewByRobotConfig
     * replaces it only with a non-null value, so a failed server load keeps the cached copy. The
     * switch listeners and the speed listener mutate this same object and then pass it to
     * saveRobotConfig.
     */
    private RobotConfigVo robotConfigVo;
    // 旧速度
    private int oldSpeedType;
    //---------- 视图 ----------
    private TextView titleTv, nicknameValueOneTextView, nicknameValueTwoTextView;
    private TextView welcomeWorldTextView, batteryValueTv, velocitySaveTv;
    private TextView speedValueTextView, autoEludeValueTextView, autoChargeValueTextView;
    private TextView headlightTurnOnThresholdTextView, headlightTurnOffThresholdTextView;
    private TextView customQuestionTextView;


    private EditText linearVelocityEt, angularVelocityEt;
    private SegmentedGroup speedSegmentedRadioGroup;
    /**
     * Kept as one instance so it can be attached late. initViewByRobotConfig attaches it only when
     * asked to, and the config task attaches it after its first server answer. The first fill from
     * the cache calls check() on the radio group while no listener is set, so loading a stored
     * speed does not save it back.
     */
    private RadioGroup.OnCheckedChangeListener segmentedRadioGroupClickListener = new SegmentedRadioGroupClickListener();
    private Button unBindButton, bindButton;

    //======= ui 修改
    private CardView robotInfoCarView; //机器人信息卡片
    private CardView robotStatusCarView; //机器人状态卡片
    private CardView robotFriendManagerCarView; //机器人好友管理卡片
    private CardView robotUnlockCarView; //机器人接触绑定卡片
    private CardView robotUnbindCarView; //解除绑定卡片
    private RelativeLayout robotSingleCallingLayout; // 单独调派
    private RelativeLayout robotSpeechLayout; //机器人语速设置
    private RelativeLayout robotAutoEludeLayout; //自动避障
    private RelativeLayout robotAutoChargeLayout; //自动充电设置
    private RelativeLayout robotHeadlampsLayout; //照明灯开关
    private RelativeLayout robotArticleLampLayout; //物品灯开关
    private RelativeLayout robotAutoMoveHeadLayout; //自动转头

    private RelativeLayout robotDetectHumanBodyLayout; //检测人体
    private RelativeLayout sleepWordLayout; //休息播放
    private RelativeLayout deliveryRecordLayout; //派送记录
    private RelativeLayout headlightsAutomaticallyLayout; //自动开启照明灯
    private RelativeLayout headlightTurnOnThresholdLayout; //照明灯开启阈值
    private RelativeLayout headlightTurnOffThresholdLayout; //照明灯关闭阈值

    private ConstraintLayout friendManagerLayout;
    private RelativeLayout transferManagerLayout, clearLockPasswordLayout; //移交管理员
    private RelativeLayout welcomeWorkLayout, qrcodeLayout;

    private ImageView headPortraitImageView, questionDivider, learningDivider, accessoryIndicatorImageView;

    private SwitchButton singleCallingSwitchButton; //单独调配开关
    private SwitchButton headlightAutomaticallySwitchButton; //自动打开灯
    private SwitchButton autoEludeSwitchButton; //自动避障
    private SwitchButton autoChargeSwitchButton; //自动充电
    private SwitchButton headlampsSwitchButton; //照明灯
    private SwitchButton articleLampSwitchButton; //物品灯
    private SwitchButton autoMoveHeadSwitchButton; //自动转头
    private SwitchButton detectHumanBodySwitchButton; //检测人体

    private RelativeLayout customQuestionLayout, learningEvolveRecordLayout, faceRecognizeTypeLayout;
    private RelativeLayout navigationTaskLayout, historicalMonitoringRecordsLayout, cruiseRecordLayout;

    private RelativeLayout nicknameLayout,velocityLayout;
    private RelativeLayout bindAndUnBindLayout;

    private RelativeLayout mapLayout;
    /**
     * Uri of the cropped image returned by UCrop; setPicToView decodes it.
     */
    private Uri imageUri;


    private MultiLineChooseLayout speedChooseLayout; //速度选择

    /**
     * Order matters here. friendVo is resolved first because the view setup, the listeners and
     * setupRobotIcon all read it. The cached setting and config are drawn before any listener is
     * attached. The server loads start last, so their answers update views that already have
     * handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_robot_config);
        mContext = this;

        // One helper per activity. onRequestPermissionsResult forwards to it so it can report back
        // through the OnPermissionCallback methods of this class.
        permissionHelper = PermissionHelper.getInstance(this);

        // 获取好友用户名
        friendUsername = getIntent().getStringExtra("selectFriendUsername");
        // Finds the robot in the signed-in user's friend list by the username from the intent. The
        // first match becomes friendVo and is also published to DataContainer as the selected
        // friend; the loop stops there.
        for (UserVo tmpFriendVo : LoginInfo.getInstance().getFriendList()) {
            if (tmpFriendVo.getUsername().equals(friendUsername)) {
                friendVo = tmpFriendVo;
                DataContainer.getInstance().setSelectFriendVo(friendVo);
                break;
            }
        }
        //----------------
        // 初始化视图
        //----------------
        navigationBar = findViewById(R.id.robot_config_navigation_bar);
        titleTv = findViewById(R.id.robot_config_title_tv);
        headPortraitImageView = findViewById(R.id.robot_info_icon_imageView);
        batteryValueTv = findViewById(R.id.robot_battery_value_tv);
        nicknameLayout = findViewById(R.id.robot_nickname_layout);
        welcomeWorkLayout = findViewById(R.id.welcome_work_layout);
        qrcodeLayout = findViewById(R.id.robot_qrcode_layout);
        nicknameValueOneTextView = findViewById(R.id.robot_nickname_value_one_text_view);
        nicknameValueTwoTextView = findViewById(R.id.robot_nickname_value_two_text_view);
        accessoryIndicatorImageView = findViewById(R.id.logo_accessory_indicator_image_view);
        speedSegmentedRadioGroup = findViewById(R.id.speed_segmented_radio_group);
        speedValueTextView = findViewById(R.id.robot_speed_value_text_view);
        autoEludeSwitchButton = findViewById(R.id.robot_config_auto_elude_switch);
        autoEludeValueTextView = findViewById(R.id.robot_config_auto_elude_value_text_view);
        autoChargeSwitchButton = findViewById(R.id.robot_config_auto_charge_switch);
        headlampsSwitchButton = findViewById(R.id.robot_config_headlamps_switch); //照明灯
        articleLampSwitchButton = findViewById(R.id.robot_config_article_lamp_switch); //物品灯
        autoMoveHeadSwitchButton = findViewById(R.id.robot_config_auto_move_head_switch); //自动转头
        detectHumanBodySwitchButton = findViewById(R.id.robot_config_detect_human_body_switch); //检测人体
        autoChargeValueTextView = findViewById(R.id.robot_config_auto_charge_value_text_view);
        headlightTurnOnThresholdTextView =  findViewById(R.id.headlight_turn_on_threshold); //照明灯开启阈值
        headlightTurnOffThresholdTextView = findViewById(R.id.headlight_turn_off_threshold); //照明灯关闭阈值
        singleCallingSwitchButton = findViewById(R.id.robot_config_single_calling_switch); //单独调用的开关按钮
        headlightAutomaticallySwitchButton = findViewById(R.id.headlight_automatically_switch); //自动开启照明灯
        clearLockPasswordLayout = findViewById(R.id.clear_lock_password_layout);
        transferManagerLayout = findViewById(R.id.transfer_manager_layout);
        customQuestionTextView = findViewById(R.id.robot_custom_question_text_view);
        customQuestionLayout = findViewById(R.id.custom_question_layout);
        learningEvolveRecordLayout = findViewById(R.id.learning_evolve_record_layout);
        faceRecognizeTypeLayout = findViewById(R.id.face_recognize_type_layout);
        navigationTaskLayout = findViewById(R.id.navigation_task_layout);
        historicalMonitoringRecordsLayout = findViewById(R.id.historical_monitoring_records_layout); //历史监控记录
        cruiseRecordLayout = findViewById(R.id.cruise_record_layout); //巡航记录
        bindAndUnBindLayout = findViewById(R.id.bind_and_unbind_layout);
        unBindButton = findViewById(R.id.unbind_robot_button);
        bindButton = findViewById(R.id.bind_robot_button);

        //速度环选择
        velocityLayout = findViewById(R.id.linear_velocity_layout);
        linearVelocityEt = findViewById(R.id.linear_velocity_et);
        angularVelocityEt = findViewById(R.id.angular_velocity_et);
        velocitySaveTv = findViewById(R.id.velocity_save_tv);
        // The linear and angular velocity texts are stored locally under the robot username. An
        // empty or absent value shows the defaults 442 and 67.5 instead.
        String saveLinearVelocityDuty = LocalDataService.getInstance().getLocalStringData(mContext, friendUsername, "linearVelocityDuty");
        String saveAngularVelocityDuty = LocalDataService.getInstance().getLocalStringData(mContext, friendUsername, "angularVelocityDuty");
        if(StringUtils.isEmpty(saveLinearVelocityDuty)) {
            saveLinearVelocityDuty = "442";
        }
        if(StringUtils.isEmpty(saveAngularVelocityDuty)) {
            saveAngularVelocityDuty = "67.5";
        }
        linearVelocityEt.setText(saveLinearVelocityDuty);
        angularVelocityEt.setText(saveAngularVelocityDuty);


        // Saving stores the raw field texts first and puts the defaults only into the command that
        // is sent. Example: clearing the linear field and saving stores an empty string but sends
        // 442. On the next visit the empty stored value falls back to 442 again, so the field and
        // what was sent agree.
        velocitySaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String l = linearVelocityEt.getText().toString();
                String a = angularVelocityEt.getText().toString();
                LocalDataService.getInstance().saveLocalData(mContext, friendUsername, "linearVelocityDuty", l);
                LocalDataService.getInstance().saveLocalData(mContext, friendUsername, "angularVelocityDuty", a);
                if(StringUtils.isEmpty(l)) {
                    l = "442";
                }
                if(StringUtils.isEmpty(a)) {
                    a = "67.5";
                }
                // The command goes to the robot as a chat CMD message. The toast from its
                // callback, not a server reply, tells the user whether the send worked.
                sendRobotOrderByHyphenate(l, a);
            }
        });


        welcomeWorldTextView = findViewById(R.id.welcome_word_text_view);
        friendManagerLayout = findViewById(R.id.friend_manager_layout);
        sleepWordLayout = findViewById(R.id.sleep_work_layout);
        deliveryRecordLayout = findViewById(R.id.delivery_record_layout);
        headlightsAutomaticallyLayout = findViewById(R.id.headlights_automatically_layout);
        headlightTurnOnThresholdLayout = findViewById(R.id.headlight_turn_on_threshold_layout);
        headlightTurnOffThresholdLayout= findViewById(R.id.headlight_turn_off_threshold_layout);

        robotInfoCarView = findViewById(R.id.robotInfo_cardView); //机器人信息卡片
        robotStatusCarView = findViewById(R.id.robotStatus_cardView); //机器人状态卡片
        robotFriendManagerCarView = findViewById(R.id.robotFriendManager_cardView); //机器人好友管理卡片
        robotUnlockCarView = findViewById(R.id.robotUnlock_cardView); //机器人接触绑定卡片
        robotUnbindCarView = findViewById(R.id.robotUnbind_cardView); //解除绑定卡片
        // The unbind card starts hidden, and no branch in this class makes it visible again.
        robotUnbindCarView.setVisibility(View.GONE);

        robotSingleCallingLayout = findViewById(R.id.robot_config_single_calling_layout); // 单独调派

        robotSpeechLayout = findViewById(R.id.robot_speed_layout); //机器人语速设置
        robotAutoEludeLayout = findViewById(R.id.robot_auto_elude_layout); //机器人自动避障
        robotAutoChargeLayout = findViewById(R.id.robot_auto_charge_layout); //自动充电设置
        robotHeadlampsLayout = findViewById(R.id.robot_headlamps_layout); //照明灯开关
        robotArticleLampLayout = findViewById(R.id.robot_article_lamp_layout); //物品灯开关
        robotAutoMoveHeadLayout = findViewById(R.id.auto_move_head_layout); //自动转头开关
        robotDetectHumanBodyLayout = findViewById(R.id.detect_human_body_layout); //检测人体开关



        questionDivider = findViewById(R.id.question_divider);
        learningDivider = findViewById(R.id.learning_divider);
        //-------------------
        // 初始化导航栏
        //-------------------


        // 设置标题
        navigationBar.setBarTitle(getString(R.string.robot_robot_config));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setRightBarImageButton(R.drawable.icon_navbar_delete);

        // The cached setting may be null. initViewByRobotSetting then returns at once, and the
        // setting switches keep their layout defaults until the server load succeeds.
        robotSettingResult = RobotService.getInstance().getRobotSettingFromLocal(mContext, LoginInfo.getInstance().getUsername(), friendVo.getUsername());
        initViewByRobotSetting(robotSettingResult);

        robotConfigVo = RobotService.getInstance().getRobotConfigFromLocal(mContext, LoginInfo.getInstance().getUsername(), friendVo.getUsername());
        // false keeps the speed listener detached during this cache-based fill, so the check()
        // calls inside do not trigger a save.
        initViewByRobotConfig(robotConfigVo, false);

        NavigationBar.NavigationBarListener listener = new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {

                // Button 0 is the back button. Any other index is the right delete button, which
                // opens the delete popup and reaches comfirmDeleteRobot only when option 1 is
                // picked there.
                if (which == 0) {
                    PCRobotConfigActivity.this.finish();
                    PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    PCDeleteUserPopup deleteUserPopup = new PCDeleteUserPopup(PCRobotConfigActivity.this, PCRobotConfigActivity.this);
                    deleteUserPopup.showAtLocation((View) PCRobotConfigActivity.this.findViewById(R.id.robot_config_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    deleteUserPopup.setOnPopupClickListener(new PCDeleteUserPopup.OnPopupClickListener() {
                        @Override
                        public void onClick(int which) {

                            switch (which) {
                                case 0:
                                    break;
                                case 1:
                                    PCRobotConfigActivity.this.comfirmDeleteRobot();
                                    break;
                            }

                        }
                    });

                }

            }
        };
        navigationBar.setNavigationBarListener(listener);

        backImageView = (ImageView) findViewById(R.id.robot_config_back_imageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PCRobotConfigActivity.this.finish();
                PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });

        // Same delete flow as the navigation bar's right button, for the separate delete icon in
        // the layout.
        deleteImageView = (ImageView)findViewById(R.id.robot_config_delete_imageView);
        deleteImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PCDeleteUserPopup deleteUserPopup = new PCDeleteUserPopup(PCRobotConfigActivity.this, PCRobotConfigActivity.this);
                deleteUserPopup.showAtLocation((View) PCRobotConfigActivity.this.findViewById(R.id.robot_config_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                deleteUserPopup.setOnPopupClickListener(new PCDeleteUserPopup.OnPopupClickListener() {
                    @Override
                    public void onClick(int which) {

                        switch (which) {
                            case 0:
                                break;
                            case 1:
                                PCRobotConfigActivity.this.comfirmDeleteRobot();
                                break;
                        }

                    }
                });

            }
        });

        //-------------------
        // end
        //-------------------

        //-------------------
        // 点击监听器
        //-------------------

        // 昵称监听器
        nicknameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Editing the nickname needs admin relation 1 or 2, except that any robot whose
                // model starts with S2 may be renamed whatever the relation. Otherwise the tap
                // does nothing.
                if (friendVo.getAdminRelation() == 1 || friendVo.getAdminRelation() == 2 || friendVo.getRobotModel().startsWith("S2")) {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("modifyNicknameUserVo", friendVo);
                    intent.putExtras(bundle);
                    intent.setClass(PCRobotConfigActivity.this, PCModifyRobotNicknameActivity.class);
                    PCRobotConfigActivity.this.startActivityForResult(intent, REQUEST_CODE_MODIFY_NICKNAME);
                    PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

                }
            }
        });

        //sleep word监听器
        sleepWordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Unlike the nickname row, there is no S2 exception here, so the tap does nothing
                // for other relations.
                if (friendVo.getAdminRelation() == 1 || friendVo.getAdminRelation() == 2 ) {

                    Intent intent = new Intent();
                    Bundle data2 = new Bundle();
                    data2.putParcelable("sleepFriendVo", friendVo);
                    intent.putExtras(data2);
                    intent.setClass(PCRobotConfigActivity.this, PCAdvertisingEditActivity.class);
                    PCRobotConfigActivity.this.startActivity(intent);
                    PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

                }
            }
        });

        // 欢迎语监听器
        welcomeWorkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (friendVo.getAdminRelation() == 1 || friendVo.getAdminRelation() == 2) {

                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    data.putParcelable("selectFriendVo", friendVo);
                    intent.putExtras(data);
                    intent.setClass(PCRobotConfigActivity.this, PCWelcomeWorkEditActivity.class);
                    PCRobotConfigActivity.this.startActivityForResult(intent, REQUEST_CODE_MODIFY_WELCOME_WORLD);
                    PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

                }

            }
        });

        // 二维码监听器
        qrcodeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putParcelable("qrcodeUserVo", friendVo);
                intent.putExtras(data);
                intent.setClass(PCRobotConfigActivity.this, PCQrcodeActivity.class);
                PCRobotConfigActivity.this.startActivity(intent);
                PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

            }
        });

        //自动避障
        autoEludeSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Without a loaded config there is nothing to save into, so the switch is flipped
                // back and a network error is shown.
                if (robotConfigVo == null) {
                    buttonView.setChecked(!isChecked);
                    ToastUtils.show(PCRobotConfigActivity.this, R.string.common_message_network_error);
                    return;
                }

                // The comparison keeps initViewByRobotConfig's own setChecked calls, which set the
                // switch to the loaded value, from sending that value back to the server. The auto
                // charge switch below uses the same pattern.
                if (isChecked != robotConfigVo.getAutoInfra()) {

                    robotConfigVo.setAutoInfra(isChecked);
                    saveRobotConfig(robotConfigVo);

                }
            }
        });

        //自动充电
        autoChargeSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (robotConfigVo == null) {
                    buttonView.setChecked(!isChecked);
                    ToastUtils.show(PCRobotConfigActivity.this, R.string.common_message_network_error);
                    return;
                }

                if (isChecked != robotConfigVo.getRoboticCharge()) {

                    robotConfigVo.setRoboticCharge(isChecked);
                    saveRobotConfig(robotConfigVo);

                }
            }
        });

        //照明灯
        headlampsSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The setting switches share this guard. With no setting list loaded,
                // saveRobotSetting would have nothing to edit, so the toggle is undone.
                if ( null == robotSettingResult) {
                    buttonView.setChecked(!isChecked);
                    ToastUtils.show(PCRobotConfigActivity.this, R.string.common_message_network_error);
                    return;
                }

                // Writes setting type 1005 as 1 or 0, the values initViewByRobotSetting reads for
                // this switch. Unlike the config switches, nothing is compared with the stored
                // value before saving.
                PCRobotConfigActivity.this.saveRobotSetting("1005", isChecked?"1":"0");
            }
        });

        //物品灯
        articleLampSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if ( null == robotSettingResult) {
                    buttonView.setChecked(!isChecked);
                    ToastUtils.show(PCRobotConfigActivity.this, R.string.common_message_network_error);
                    return;
                }

                // For type 1007, initViewByRobotSetting treats any value except 0, and also a
                // missing entry, as on. This switch writes 1 or 0.
                PCRobotConfigActivity.this.saveRobotSetting("1007", isChecked?"1":"0");
            }
        });

        //自动转头
        autoMoveHeadSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if ( null == robotSettingResult) {
                    buttonView.setChecked(!isChecked);
                    ToastUtils.show(PCRobotConfigActivity.this, R.string.common_message_network_error);
                    return;
                }

                PCRobotConfigActivity.this.saveRobotSetting("1012", isChecked?"1":"0");
            }
        });

        //身体检测
        detectHumanBodySwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if ( null == robotSettingResult) {
                    buttonView.setChecked(!isChecked);
                    ToastUtils.show(PCRobotConfigActivity.this, R.string.common_message_network_error);
                    return;
                }

                PCRobotConfigActivity.this.saveRobotSetting("1013", isChecked?"1":"0");
            }
        });


        //照明灯自动开启开关
        headlightAutomaticallySwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if ( null == robotSettingResult) {
                    buttonView.setChecked(!isChecked);
                    ToastUtils.show(PCRobotConfigActivity.this, R.string.common_message_network_error);
                    return;
                }

                // The thresholds are read from the two labels. These hold the values loaded from
                // setting 1019 or returned by the threshold screens, so the JSON sent below
                // carries what the user sees.
                mRobotSettingAutoLightVo.setOffThreshold(Integer.valueOf(headlightTurnOffThresholdTextView.getText().toString()));
                mRobotSettingAutoLightVo.setOnThreshold(Integer.valueOf(headlightTurnOnThresholdTextView.getText().toString()));
                // type 1 shows the threshold rows and 0 hides them, matching how
                // initViewByRobotSetting draws the same setting.
                if (isChecked) {

                    mRobotSettingAutoLightVo.setType(1);
                    headlightTurnOnThresholdLayout.setVisibility(View.VISIBLE);
                    headlightTurnOffThresholdLayout.setVisibility(View.VISIBLE);
                } else {


                    mRobotSettingAutoLightVo.setType(0);
                    headlightTurnOnThresholdLayout.setVisibility(View.GONE);
                    headlightTurnOffThresholdLayout.setVisibility(View.GONE);


                }


                // The whole auto-light object is sent as one JSON value under setting type 1019.
                // initViewByRobotSetting parses it back by the keys type, onThreshold and
                // offThreshold.
                PCRobotConfigActivity.this.saveRobotSetting("1019", JSONObject.toJSONString(mRobotSettingAutoLightVo));
            }
        });


        singleCallingSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // This switch also needs friendVo, because the single-calling flag is read from
                // the friend record rather than from the config.
                if (robotConfigVo == null || friendVo == null) {
                    buttonView.setChecked(!isChecked);
                    ToastUtils.show(PCRobotConfigActivity.this, R.string.common_message_network_error);
                    return;
                }

                // Comparing with the friend record skips the save when initViewByRobotConfig sets
                // the switch from that same record. The record is updated before the request
                // starts.
                if (isChecked != friendVo.getIsSingleCalling()) {
                    friendVo.setIsSingleCalling(isChecked);

                    // On success the waiting dialog stays up across two requests.
                    // SaveSingleCallingAsyncTask hides it only on failure. On success
                    // SyncFriendInfoAsyncTask hides it after the friend list reload.
                    PCRobotConfigActivity.this.showWaitingDialog();
                    new SaveSingleCallingAsyncTask(isChecked).executeTask();
                }
            }
        });
        //----------------
        // END
        //----------------

        //-------------------
        // 点击监听器
        //-------------------

        // 管理人监听器
        friendManagerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putParcelable("managerFriendVo", friendVo);
                intent.putExtras(data);
                intent.setClass(PCRobotConfigActivity.this, PCFriendManagerActivity.class);
                PCRobotConfigActivity.this.startActivity(intent);
                PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);


            }
        });

        // 清除锁密码
        clearLockPasswordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PCRobotConfigActivity.this.showAlertDialog(getString(R.string.robot_hint_is_clear_lock_password));
            }
        });

        // 移交管理人点击监听器
        transferManagerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putParcelable("robotUserVo", friendVo);
                intent.putExtras(data);
                intent.setClass(PCRobotConfigActivity.this, PCTransferRobotAdminActivity.class);
                PCRobotConfigActivity.this.startActivity(intent);
                PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);


            }
        });

        // 自定义问题点击监听器
        customQuestionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a config, the question list opens with only the resource type and no
                // quota data, and no result is requested.
                if (robotConfigVo == null) {
                    Intent intent = new Intent();
                    intent.setClass(PCRobotConfigActivity.this, PCQuestionListActivity.class);
                    intent.putExtra("resourceType", "0");
                    PCRobotConfigActivity.this.startActivity(intent);
                    PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                } else {

                    // The quota is full when the used count has reached the total. For example, 20
                    // used of 20 gives true and 19 of 20 gives false. The list screen receives
                    // this flag with the total and the image permission.
                    boolean isHint = robotConfigVo.getUsedCount() >= robotConfigVo.getTotalCount();

                    Intent intent = new Intent();
                    intent.putExtra("friendVo", friendVo);
                    intent.putExtra("resourceType", "0");
                    intent.putExtra("isAllowImage", robotConfigVo.getIsAllowImage());
                    intent.putExtra("isHint", isHint);
                    intent.putExtra("totalCount", robotConfigVo.getTotalCount());
                    intent.setClass(PCRobotConfigActivity.this, PCQuestionListActivity.class);
                    PCRobotConfigActivity.this.startActivityForResult(intent, REQUEST_CODE_QUESTION);


                    PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            }
        });

        // 学习进化记录监听器
        learningEvolveRecordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("friendVo", friendVo);
                intent.putExtra("resourceType", "1");
                intent.setClass(PCRobotConfigActivity.this, PCQuestionListActivity.class);
                PCRobotConfigActivity.this.startActivity(intent);
                PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

            }
        });

        // 人脸识别方式监听器
        faceRecognizeTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup starts from the config's current face recognition type and serial
                // number, so it needs a loaded config.
                if (robotConfigVo == null) {
                    ToastUtils.show(PCRobotConfigActivity.this, R.string.common_message_network_error);
                    return;
                }
                // The callback stores the chosen type in the shared config and passes it to
                // saveRobotConfig, which writes the cache and starts the server save.
                PCFaceRecoginzeTypePopup faceRecoginzeTypePopup = new PCFaceRecoginzeTypePopup(v.getContext(),robotConfigVo.getFaceRecognize(),robotConfigVo.getRobotSerialNumber(),friendVo,new PCFaceRecoginzeTypePopup.IFaceRecognizeTypeEventListener() {
                    @Override
                    public void faceRecognizeTypeEvent(int type) {
                        robotConfigVo.setFaceRecognize(type);
                        PCRobotConfigActivity.this.saveRobotConfig(robotConfigVo);
                    }
                });
                faceRecoginzeTypePopup.setFocusable(true);
                faceRecoginzeTypePopup.setOutsideTouchable(true);
                faceRecoginzeTypePopup.update();
                faceRecoginzeTypePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        // 导航任务点击监听器
        navigationTaskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String robotSerialNumber = friendVo.getRobotSerialNumber();

                Intent intent = new Intent();
                intent.setClass(mContext, PCCruiseTaskListActivity.class);
                intent.putExtra("RobotSerialNumber", robotSerialNumber);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

            }
        });

        // 照明灯开启阈值
        headlightTurnOnThresholdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(mContext, PCLightTurnOnThresholdActivity.class);
                intent.putExtra("friendVo", friendVo);
                // The threshold screens receive the current auto-light object as JSON. They return
                // the new threshold as a string extra, which onActivityResult applies to the same
                // object and label.
                intent.putExtra("robotSettingAutoLightVo", JsonUtils.objectToJson(mRobotSettingAutoLightVo));
                startActivityForResult(intent, REQUEST_CODE_LIGHT_TURN_ON_THRESHOLD);
                PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        // 照明灯关闭阈值
        headlightTurnOffThresholdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(mContext, PCLightTurnOffThresholdActivity.class);
                intent.putExtra("friendVo", friendVo);
                intent.putExtra("robotSettingAutoLightVo", JsonUtils.objectToJson(mRobotSettingAutoLightVo));
                startActivityForResult(intent, REQUEST_CODE_LIGHT_TURN_OFF_THRESHOLD);
                PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });


        // 派送记录
        deliveryRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(mContext, PCDeliveryRecordActivity.class);
                // This screen and the playback screen below receive the robot record as a JSON
                // string, while the screens above receive it as an object extra.
                intent.putExtra("robotVo", JsonUtils.objectToJson(friendVo));
                startActivity(intent);
                PCRobotConfigActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        // 历史监控记录
        historicalMonitoringRecordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(mContext, IpCameraPlayBackActivity.class);
                // The extra key is the simple class name of UserVo.
                intent.putExtra(UserVo.class.getSimpleName(), JsonUtils.objectToJson(friendVo));
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        // 巡航记录
        cruiseRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, PCCruiseRecordActivity.class);
                intent.putExtra("RobotUsername", friendVo.getUsername());
                intent.putExtra("RobotSerialNumber", friendVo.getRobotSerialNumber());
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });


        unBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming in this popup calls clickConfirmButton on this activity, which starts
                // the unbind request.
                PCConfirmPopup logoutPopup = new PCConfirmPopup(PCRobotConfigActivity.this);
                logoutPopup.setLogoutConfirmInterface(PCRobotConfigActivity.this);
                logoutPopup.showAtLocation((View) PCRobotConfigActivity.this.findViewById(R.id.robot_config_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });


        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // From Android M on, the QR scanner needs storage and camera granted at run time.
                // The scan is then started from onPermissionGranted or onPermissionPreGranted once
                // permissionType is PERMISSION_BING. Older versions start it directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                    permissionType = PERMISSION_BING;

                    MULTI_PERMISSIONS = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

                    permissionHelper.setForceAccepting(false)
                            .request(MULTI_PERMISSIONS);

                } else {
                    Intent intent = new Intent(PCRobotConfigActivity.this, PCCaptureActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("qrcodeScanUsername", friendVo.getUsername());
                    intent.putExtras(bundle);

                    startActivityForResult(intent, REQUEST_CODE_BIND);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }


            }
        });
        //----------------
        // END
        //----------------

        SyncGetFriendVoInfoAsyncTask syncTask = new SyncGetFriendVoInfoAsyncTask();
        // The three server loads run independently and may finish in any order. The friend record
        // task replaces friendVo without redrawing. The config and setting tasks redraw their
        // parts and refresh the local caches.
        syncTask.execute();

        // 获取机器人配置
        SyncGetRobotConfigAsyncTask syncGetRobotConfigAsyncTask = new SyncGetRobotConfigAsyncTask();
        syncGetRobotConfigAsyncTask.execute(new RobotConfigVoResult[]{});


        // 获取机器人设置
        SyncGetRobotSettingAsyncTask syncGetRobotSettingAsyncTask = new SyncGetRobotSettingAsyncTask();
        syncGetRobotSettingAsyncTask.execute(new RobotSettingResult[]{});

        // The icon is chosen from the model of friendVo as resolved here, before the friend record
        // task can replace it.
        setupRobotIcon(friendVo);
    }

    /**
     * Picks the head image from the robot model prefix. The first matching prefix wins, and an
     * unknown prefix keeps the X1 image. Example: a model starting with S2 matches none of P1
     * through T2 and then matches S2, giving the S2 image. Models starting with P2 or U reuse the
     * P1 image.
     */
    private void setupRobotIcon(UserVo friendVo) {
        int robotResId = R.drawable.robot_model_x1_bg;
        if (friendVo.getRobotModel().startsWith("P1")) {
            robotResId = R.drawable.robot_model_p1_bg;
        } else if (friendVo.getRobotModel().startsWith("P2")) {
            robotResId = R.drawable.robot_model_p1_bg;
        } else if (friendVo.getRobotModel().startsWith("P3")) {
            robotResId = R.drawable.robot_model_p3_bg;
        } else if (friendVo.getRobotModel().startsWith("X1")) {
            robotResId = R.drawable.robot_model_x1_bg;
        } else if (friendVo.getRobotModel().startsWith("X2")) {
            robotResId = R.drawable.robot_model_x2_bg;
        } else if (friendVo.getRobotModel().startsWith("X3")) {
            robotResId = R.drawable.robot_model_x3_bg;
        } else if (friendVo.getRobotModel().startsWith("W1")) {
            robotResId = R.drawable.robot_model_w1_bg;
        } else if (friendVo.getRobotModel().startsWith("W2")) {
            robotResId = R.drawable.robot_model_w2_bg;
        } else if (friendVo.getRobotModel().startsWith("T1")) {
            robotResId = R.drawable.robot_model_t1_bg;
        } else if (friendVo.getRobotModel().startsWith("T2")) {
            robotResId = R.drawable.robot_model_t2_bg;
        } else if (friendVo.getRobotModel().startsWith("S2")) {
            robotResId = R.drawable.robot_model_s2_bg;
        } else if (friendVo.getRobotModel().startsWith("S3")) {
            robotResId = R.drawable.robot_model_s3_bg;
        } else if (friendVo.getRobotModel().startsWith("C2")) {
            robotResId = R.drawable.robot_model_c2_bg;
        } else if (friendVo.getRobotModel().startsWith("U")) {
            robotResId = R.drawable.robot_model_p1_bg;
        }
        Drawable drawable = getResources().getDrawable(robotResId);
        headPortraitImageView.setImageDrawable(drawable);
    }

    /**
     * 根据机器人设置初始化视图
     * @param robotSettingResult
     */
    private void initViewByRobotSetting(RobotSettingResult robotSettingResult) {

        // The field is assigned before the null check. A null argument therefore also clears the
        // stored result, and the setting switches then refuse changes.
        this.robotSettingResult = robotSettingResult;
        if ( null == robotSettingResult ) {
            return;
        }

        // Only models starting with S2 have their settings drawn. For other models the result is
        // still stored, but no view changes.
        if (!friendVo.getRobotModel().startsWith("S2")) {
            return;
        }

        // The cruise record and auto-light rows are shown before the loop. A 1011 entry whose
        // value is 0 hides the cruise record row again.
        PCRobotConfigActivity.this.cruiseRecordLayout.setVisibility(View.VISIBLE);
        PCRobotConfigActivity.this.headlightsAutomaticallyLayout.setVisibility(View.VISIBLE);

        // Tracks whether a 1007 entry was seen, so that a missing entry can still turn the article
        // lamp switch on after the loop.
        boolean isArticleLampExist = false;

        List<RobotSettingVo> robotSettingVoList = robotSettingResult.getRobotSettingVoList();
        if (robotSettingVoList != null) {

            // Iterates over a copy of the list, so the loop is not disturbed if the cached list is
            // edited while it runs, as saveRobotSetting does by removing and appending entries.
            for (RobotSettingVo robotSettingVo : new java.util.ArrayList<>(robotSettingVoList)) {

                if ("1005".equals(robotSettingVo.getSettingType())) {

                    if("1".equals(robotSettingVo.getSettingValue())) {
                        headlampsSwitchButton.setChecked(true);
                    } else {
                        headlampsSwitchButton.setChecked(false);
                    }

                } else if ("1007".equals(robotSettingVo.getSettingType())) {

                    // For 1007 only an explicit 0 turns the switch off, whereas types 1005, 1012
                    // and 1013 need an explicit 1 to turn on.
                    if ("0".equals(robotSettingVo.getSettingValue())) {
                        articleLampSwitchButton.setChecked(false);
                    } else {
                        articleLampSwitchButton.setChecked(true);
                    }
                    isArticleLampExist = true;
                } else if ("1012".equals(robotSettingVo.getSettingType())) {

                    if ("1".equals(robotSettingVo.getSettingValue())) {
                        autoMoveHeadSwitchButton.setChecked(true);
                    } else {
                        autoMoveHeadSwitchButton.setChecked(false);
                    }

                } else if ("1013".equals(robotSettingVo.getSettingType())) {

                    if ("1".equals(robotSettingVo.getSettingValue())) {
                        detectHumanBodySwitchButton.setChecked(true);
                    } else {
                        detectHumanBodySwitchButton.setChecked(false);
                    }
                }

                else if ("1011".equals(robotSettingVo.getSettingType())) {
                    if ("0".equals(robotSettingVo.getSettingValue())) {
                        PCRobotConfigActivity.this.cruiseRecordLayout.setVisibility(View.GONE);
                    }
                } else if ("1019".equals(robotSettingVo.getSettingType())) {

                    // An empty 1019 value is skipped, leaving the auto-light object and the labels
                    // as they were.
                    if (!StringUtils.isNotEmpty(robotSettingVo.getSettingValue())) {
                        continue;
                    }

                    //type	integer	否	是否开启自动开灯
                    //offThreshold	integer	否	关闭阈值
                    //onThreshold	integer	否	开启阈值
                    JSONObject jsonObject = JSONObject.parseObject(robotSettingVo.getSettingValue());
                    // Example: the value {"type":1,"onThreshold":30,"offThreshold":60} stores
                    // those numbers in the auto-light object, sets the labels to 30 and 60, checks
                    // the auto-light switch and shows both threshold rows.
                    int type = jsonObject.getInteger("type");
                    int onThreshold = jsonObject.getInteger("onThreshold");
                    int offThreshold = jsonObject.getInteger("offThreshold");

                    mRobotSettingAutoLightVo.setType(type);
                    mRobotSettingAutoLightVo.setOffThreshold(offThreshold);
                    mRobotSettingAutoLightVo.setOnThreshold(onThreshold);

                    PCRobotConfigActivity.this.headlightTurnOnThresholdTextView.setText(String.valueOf(onThreshold));
                    PCRobotConfigActivity.this.headlightTurnOffThresholdTextView.setText(String.valueOf(offThreshold));

                    if (type == 1) {
                        PCRobotConfigActivity.this.headlightAutomaticallySwitchButton.setChecked(true);
                        PCRobotConfigActivity.this.headlightTurnOnThresholdLayout.setVisibility(View.VISIBLE);
                        PCRobotConfigActivity.this.headlightTurnOffThresholdLayout.setVisibility(View.VISIBLE);
                    } else {

                        PCRobotConfigActivity.this.headlightAutomaticallySwitchButton.setChecked(false);
                        PCRobotConfigActivity.this.headlightTurnOnThresholdLayout.setVisibility(View.GONE);
                        PCRobotConfigActivity.this.headlightTurnOffThresholdLayout.setVisibility(View.GONE);
                    }

                }
            }
        }

        // With no 1007 entry in the list, the article lamp is shown as on.
        if (!isArticleLampExist){
            articleLampSwitchButton.setChecked(true);
        }
    }

    /**
     * 根据机器人配置初始化视图
     * @param robotConfigVo
     */
    private void initViewByRobotConfig(RobotConfigVo robotConfigVo, boolean isSetSpeedListener) {

        // The title and the field are set only for a non-null config. The visibility rules below
        // depend on friendVo alone and run either way.
        if (null != robotConfigVo) {
            titleTv.setText(robotConfigVo.getRobotSerialNumber());
            this.robotConfigVo = robotConfigVo;
        }


        //不允许自动充电，显示具体值
        if (!friendVo.getIsShowAutoCharge() && !friendVo.getRobotModel().startsWith("S2")) {

            // When the friend record does not allow auto charge and the model is not S2, the
            // read-only yes/no text replaces the switch. The admin branch below shows the switch
            // again for admin relation 1 or 2.
            autoChargeSwitchButton.setVisibility(View.GONE);
            autoChargeValueTextView.setVisibility(View.VISIBLE);
        }
        //不允许单独调用，在首页中不显示
        if (!friendVo.getIsShowSingleCalling()) {

           // Looks the row up again by id; it is the same view as robotSingleCallingLayout.
           RelativeLayout singleCallingLayout = findViewById(R.id.robot_config_single_calling_layout);
            singleCallingLayout.setVisibility(View.GONE);
        }
        //非管理员，不显示二维码查看界面
        if (friendVo.getAdminRelation()!=1 && friendVo.getAdminRelation()!=2){
            // Admin relation 1 or 2 counts as admin throughout this method, and any other value
            // hides the QR code row.
            qrcodeLayout.setVisibility(View.GONE);
        }
        // S2 models get the lamp, head, body detection, monitoring and navigation rows. Other
        // models keep their layout visibility for these.
        if (friendVo.getRobotModel().startsWith("S2")) {

            robotHeadlampsLayout.setVisibility(View.VISIBLE);
            robotArticleLampLayout.setVisibility(View.VISIBLE);
            robotAutoMoveHeadLayout.setVisibility(View.VISIBLE);
            robotDetectHumanBodyLayout.setVisibility(View.VISIBLE);

            historicalMonitoringRecordsLayout.setVisibility(View.VISIBLE);

            navigationTaskLayout.setVisibility(View.VISIBLE);

        }
        //非管理员查看机器信息，隐藏可修改的设置项
        if (friendVo.getAdminRelation()!=1 && friendVo.getAdminRelation()!=2 ) {

            // Non-admin mode turns the nickname, speed and switches into read-only texts and hides
            // the management rows. S2 models still keep their switches and the editable nickname
            // text here.
            accessoryIndicatorImageView.setVisibility(View.GONE);
            nicknameValueOneTextView.setVisibility(View.GONE);
            nicknameValueTwoTextView.setVisibility(View.VISIBLE);

            headPortraitImageView.setEnabled(false);
            speedSegmentedRadioGroup.setVisibility(View.GONE);
            speedValueTextView.setVisibility(View.VISIBLE);

            if(friendVo.getRobotModel().startsWith("S2")){

                autoChargeSwitchButton.setVisibility(View.VISIBLE);
                autoChargeValueTextView.setVisibility(View.GONE);
                autoEludeSwitchButton.setVisibility(View.VISIBLE);
                autoEludeValueTextView.setVisibility(View.GONE);
                accessoryIndicatorImageView.setVisibility(View.VISIBLE);
                nicknameValueOneTextView.setVisibility(View.VISIBLE);
                nicknameValueTwoTextView.setVisibility(View.GONE);

            } else {
                autoChargeSwitchButton.setVisibility(View.GONE);
                autoChargeValueTextView.setVisibility(View.VISIBLE);
                autoEludeSwitchButton.setVisibility(View.GONE);
                autoEludeValueTextView.setVisibility(View.VISIBLE);
            }

            friendManagerLayout.setVisibility(View.GONE);
            clearLockPasswordLayout.setVisibility(View.GONE);
            customQuestionLayout.setVisibility(View.GONE);
            learningEvolveRecordLayout.setVisibility(View.GONE);
            questionDivider.setVisibility(View.GONE);
            learningDivider.setVisibility(View.GONE);
            bindAndUnBindLayout.setVisibility(View.GONE);
            welcomeWorkLayout.setVisibility(View.GONE);
            sleepWordLayout.setVisibility(View.GONE);
        } else {

            // Admin mode shows the editable controls. The rows below are then narrowed by the
            // bound state and by the friend record's show flags.
            accessoryIndicatorImageView.setVisibility(View.VISIBLE);
            nicknameValueOneTextView.setVisibility(View.VISIBLE);
            nicknameValueTwoTextView.setVisibility(View.GONE);
            headPortraitImageView.setEnabled(true);


            welcomeWorkLayout.setVisibility(View.VISIBLE);

            speedSegmentedRadioGroup.setVisibility(View.VISIBLE);
            speedValueTextView.setVisibility(View.GONE);
            autoEludeSwitchButton.setVisibility(View.VISIBLE);
            autoEludeValueTextView.setVisibility(View.GONE);
            autoChargeSwitchButton.setVisibility(View.VISIBLE);
            autoChargeValueTextView.setVisibility(View.GONE);


            if (friendVo.getIsBind()) {
                // Only admin relation 1 gets the friend manager row and its divider. Relation 2
                // has both hidden, together with the transfer row.
                if (friendVo.getAdminRelation() == 1) {

                    friendManagerLayout.setVisibility(View.VISIBLE);

                    questionDivider.setVisibility(View.VISIBLE);

                    // The transfer row appears only if the locally stored user settings, parsed as
                    // a JSON array, contain a setting of type 2101. An empty stored string leaves
                    // the row as it was.
                    String userSettingList = UserService.getInstance().getUserSettingFromLocal(getApplicationContext());
                    if (!StringUtils.isEmpty(userSettingList)) {
                        List<UserSettingVo> userSettingVoList = JSON.parseArray(userSettingList, UserSettingVo.class);
                        for (UserSettingVo userSettingVo : userSettingVoList) {
                            if ("2101".equals(userSettingVo.getSettingType())) {
                                transferManagerLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                } else {
                    friendManagerLayout.setVisibility(View.GONE);

                    questionDivider.setVisibility(View.GONE);
                    transferManagerLayout.setVisibility(View.GONE);

                }

                //S2和W系列隐藏用户管理列表
                if(friendVo.getRobotModel().startsWith("S2")|| friendVo.getRobotModel().startsWith("W")){
                    // Runs after the relation check, so it hides the friend manager row for models
                    // starting with S2 or W even for relation 1.
                    friendManagerLayout.setVisibility(View.GONE);

                }


                // 判断是否显示自定义问题列表
                if (friendVo.getIsShowQuestion()) {

                    // The question, clear lock password and learning record rows each follow their
                    // own show flag on the friend record.
                    customQuestionLayout.setVisibility(View.VISIBLE);
                    learningDivider.setVisibility(View.VISIBLE);
                } else {

                    customQuestionLayout.setVisibility(View.GONE);
                    learningDivider.setVisibility(View.GONE);
                }


                // 判断是否显示清除锁密码
                if (friendVo.getIsShowUnlock()) {

                    clearLockPasswordLayout.setVisibility(View.VISIBLE);
                } else {

                    clearLockPasswordLayout.setVisibility(View.GONE);
                }


                // 判断是否显示学习进化记录
                if (friendVo.getIsShowSelfLearn()) {

                    learningEvolveRecordLayout.setVisibility(View.VISIBLE);
                } else {

                    learningEvolveRecordLayout.setVisibility(View.GONE);
                }

                String robotSerialNumber = friendVo.getRobotSerialNumber();

                if (robotSerialNumber.startsWith("PX") || robotSerialNumber.startsWith("PB") || robotSerialNumber.startsWith("PD") || robotSerialNumber.startsWith("PG")) {
                }

            } else {

                // An unbound robot hides the rows that need a binding, including the face
                // recognition type row.
                faceRecognizeTypeLayout.setVisibility(View.GONE);
                friendManagerLayout.setVisibility(View.GONE);
                clearLockPasswordLayout.setVisibility(View.GONE);
                customQuestionLayout.setVisibility(View.GONE);
                learningEvolveRecordLayout.setVisibility(View.GONE);
                questionDivider.setVisibility(View.GONE);
                learningDivider.setVisibility(View.GONE);

            }


            // Only admin relation 1 can reach the bind and unbind buttons.
            if (friendVo.getAdminRelation() == 1) {

                bindAndUnBindLayout.setVisibility(View.VISIBLE);
            } else {

                bindAndUnBindLayout.setVisibility(View.GONE);
            }
        }

        // Both nickname texts get the name; the branches above decide which one is visible.
        nicknameValueOneTextView.setText(friendVo.getNickname());
        nicknameValueTwoTextView.setText(friendVo.getNickname());

        if (null != robotConfigVo) {


            // The battery level is shown with a percent sign appended, for example 80 gives 80%.
            batteryValueTv.setText(robotConfigVo.getElectricQuantity() + "%");

            // The stored speed type is an ordinal of the speed enum, the same value the speed
            // listener writes, so values()[type] gets back the constant. Each branch checks the
            // matching radio button and sets the read-only label from 1 to 4.
            PadBotConstants.ROBOT_SPEED currentSpeed = PadBotConstants.ROBOT_SPEED.values()[robotConfigVo.getRobotSpeedType()];

            if (PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW == currentSpeed) {

                // oldSpeedType is set before check() for a reason. When this runs again with the
                // listener already attached, for example after handleFriendListUpdate, the
                // listener sees an unchanged speed and does not save.
                oldSpeedType = robotConfigVo.getRobotSpeedType();
                speedSegmentedRadioGroup.check(R.id.speed_one_radio_button);
                speedValueTextView.setText("1");
            }

            if (PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_MID == currentSpeed) {

                oldSpeedType = robotConfigVo.getRobotSpeedType();
                speedSegmentedRadioGroup.check(R.id.speed_two_radio_button);
                speedValueTextView.setText("2");
            }

            if (PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FAST == currentSpeed) {

                oldSpeedType = robotConfigVo.getRobotSpeedType();
                speedSegmentedRadioGroup.check(R.id.speed_three_radio_button);
                speedValueTextView.setText("3");
            }

            if (PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FASTER == currentSpeed) {

                oldSpeedType = robotConfigVo.getRobotSpeedType();
                speedSegmentedRadioGroup.check(R.id.speed_four_radio_button);
                speedValueTextView.setText("4");
            }

            // Each config switch and its read-only text show the same value; which of the two is
            // visible was decided above.
            if (robotConfigVo.getAutoInfra()) {

                autoEludeSwitchButton.setChecked(true);
                autoEludeValueTextView.setText(getString(R.string.common_yes));
            } else {

                autoEludeSwitchButton.setChecked(false);
                autoEludeValueTextView.setText(getString(R.string.common_no));
            }

            if (robotConfigVo.getRoboticCharge()) {

                autoChargeSwitchButton.setChecked(true);
                autoChargeValueTextView.setText(getString(R.string.common_yes));
            } else {

                autoChargeSwitchButton.setChecked(false);
                autoChargeValueTextView.setText(getString(R.string.common_no));
            }

            // The single-calling switch reads from the friend record, not from the config, but it
            // is set only when a config is present.
            singleCallingSwitchButton.setChecked(friendVo.getIsSingleCalling());

            // The label carries the quota. For example, 3 used of 20 gives the question title
            // followed by (3/20).
            String LabelValue = getString(R.string.robot_custom_question)+"("+robotConfigVo.getUsedCount()+"/"+robotConfigVo.getTotalCount()+")";
            customQuestionTextView.setText(LabelValue);
        }

        // 初始化速度Chooser
        if (isSetSpeedListener) {
            // The listener is attached after the check() calls above, so drawing a loaded speed in
            // this call does not reach saveRobotConfig the first time. Once attached, it stays
            // attached.
            speedSegmentedRadioGroup.setOnCheckedChangeListener(segmentedRadioGroupClickListener);
        }

        // The bind and unbind buttons follow the friend record's bound flag.
        if (friendVo.getIsBind()) {

            unBindButton.setVisibility(View.VISIBLE);
            bindButton.setVisibility(View.GONE);
        } else {

            unBindButton.setVisibility(View.GONE);
            bindButton.setVisibility(View.VISIBLE);
        }

        // 判断是否显示欢迎语
        if (StringUtils.isNotEmpty(friendVo.getWelcomeWord())) {

            welcomeWorldTextView.setText(friendVo.getWelcomeWord());
        } else {

            welcomeWorldTextView.setText("");
        }

        // The model-specific adjustments run last, so their hiding overrides the general rules
        // above.
        setupW2View();

        setupS2View();

        setupCleanRobotView();
    }

    //W2显示UI相关
    private void setupW2View() {
        String robotModel = friendVo.getRobotModel();
        // Applies to every model starting with W, not only W2.
        if (StringUtils.isNotEmpty(robotModel)&&robotModel.startsWith("W")){
            robotInfoCarView.setVisibility(View.VISIBLE);
            welcomeWorkLayout.setVisibility(View.GONE);
            sleepWordLayout.setVisibility(View.GONE);
            qrcodeLayout.setVisibility(View.GONE); //不显示机器人二维码
            robotStatusCarView.setVisibility(View.GONE); //不显示机器人状态
            robotUnbindCarView.setVisibility(View.GONE); //不显示解除绑定
            robotUnlockCarView.setVisibility(View.GONE); //不显示接触绑定
            robotFriendManagerCarView.setVisibility(View.VISIBLE); //显示好友管理

            deliveryRecordLayout.setVisibility(View.VISIBLE); //显示派送记录
        }
    }

    //S2显示UI相关
    private void setupS2View() {
        String robotModel = friendVo.getRobotModel();
        if (StringUtils.isNotEmpty(robotModel)&&robotModel.startsWith("S2")){


            welcomeWorkLayout.setVisibility(View.GONE); //不显示欢迎语
            sleepWordLayout.setVisibility(View.GONE); //不显示宣传语
            robotSpeechLayout.setVisibility(View.GONE); //不显示语速控制

        }

    }

    /**
     * 清扫机器人相关界面处理
     */
    private void setupCleanRobotView() {
        String robotModel = friendVo.getRobotModel();
        if (StringUtils.isNotEmpty(robotModel) && robotModel.startsWith("C2")) {
            robotInfoCarView.setVisibility(View.VISIBLE);
            welcomeWorkLayout.setVisibility(View.GONE);//隐藏欢迎语
            sleepWordLayout.setVisibility(View.GONE); //不显示宣传语
            qrcodeLayout.setVisibility(View.GONE); //不显示机器人二维码
            robotStatusCarView.setVisibility(View.GONE); //不显示机器人状态
            robotUnlockCarView.setVisibility(View.VISIBLE); //显示锁定信息
            robotFriendManagerCarView.setVisibility(View.VISIBLE); //显示好友管理
        }
    }

    /**
     * 打开照片
     */
    @Override
    public void openPhoto() {

        // 判断权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            // From Android M on, the picker is opened from the permission callbacks once storage
            // access is granted. Earlier versions open it at once with request code 1.
            permissionType = PERMISSION_PHOTO;

            MULTI_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

            permissionHelper.setForceAccepting(false)
                    .request(MULTI_PERMISSIONS);

        } else {
            //跳转到选择图像的activity
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // setClass makes the intent explicit, so PCSelectPhotoActivity opens rather than a
            // system picker. onActivityResult expects a filePath extra from it.
            intent.setClass(PCRobotConfigActivity.this, PCSelectPhotoActivity.class);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * 拍照
     */
    @Override
    public void openCamera() {

        //判断权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            permissionType = PERMISSION_CAMARE;

            MULTI_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

            permissionHelper.setForceAccepting(false)
                    .request(MULTI_PERMISSIONS);

        } else {
            startCameraActivity();
        }

    }

    // 开启相机
    private void startCameraActivity() {

        Intent takePictureIntent = new Intent();
        // The photo goes to a fixed file on the external storage root, which case 2 of
        // onActivityResult rebuilds by the same name. Each capture overwrites the previous one.
        File imgFile = new File(Environment.getExternalStorageDirectory() + File.separator + TEMP_PHOTO_NAME);

        if (!imgFile.getParentFile().exists()) {
            imgFile.getParentFile().mkdirs();
        }

        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "cn.zenrerio.padbotremote.fileprovider", imgFile);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(imgFile);
        }

        // EXTRA_OUTPUT makes the camera app write the full image to that Uri; request code 2 marks
        // the capture.
        takePictureIntent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(takePictureIntent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("dev_log", "返回的resultCode == " + resultCode);

        // Any result other than RESULT_OK, including a cancelled picker, camera or crop, is
        // ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 完成打开照片
            case 1:
                if (data != null) {
                    // The picker returns a file path, and an empty path means no crop is started.
                    final String filePath = data.getStringExtra("filePath");
                    if (StringUtils.isNotEmpty(filePath)) {
                        startUCrop(this, filePath, UCrop.REQUEST_CROP, 1.0f, 1.0f);
                    }
                }
                break;
            // 完成Camera拍照
            case 2: {
                // The camera result is not read for a path. The temp file path is rebuilt from the
                // same name startCameraActivity used.
                final String filePath = Environment.getExternalStorageDirectory() + File.separator + TEMP_PHOTO_NAME;
                if (StringUtils.isNotEmpty(filePath)) {
                    Log.d("dev_log", "打开截图PCRobotConfigActivity " + filePath);
                    startUCrop(this, filePath, UCrop.REQUEST_CROP, 1.0f, 1.0f);
                }
                break;
            }
            case UCrop.REQUEST_CROP: {
                // 设置图片到界面上
                imageUri = UCrop.getOutput(data);
                // A crop that returns no output Uri leaves the head photo unchanged.
                if (imageUri != null){
                    setPicToView();
                }
                break;
            }
            case REQUEST_CODE_LIGHT_TURN_ON_THRESHOLD: {
                // The new threshold only updates the auto-light object and its label. It reaches
                // the robot the next time the auto-light switch is toggled, because that listener
                // reads the labels and sends setting 1019.
                String turnOnThreshold = data.getStringExtra("turnOnThreshold");
                mRobotSettingAutoLightVo.setOnThreshold(Integer.valueOf(turnOnThreshold));
                headlightTurnOnThresholdTextView.setText(turnOnThreshold);
                break;
            }
            case REQUEST_CODE_LIGHT_TURN_OFF_THRESHOLD: {
                String turnOffThreshold = data.getStringExtra("turnOffThreshold");
                mRobotSettingAutoLightVo.setOffThreshold(Integer.valueOf(turnOffThreshold));
                headlightTurnOffThresholdTextView.setText(turnOffThreshold);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 根据Uri解析Bitmap
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {

        // Returns null for a null Uri, for a Uri that cannot be opened, or when BitmapFactory
        // cannot decode the stream. If the stream was opened, it is closed in finally.
        Bitmap bitmap = null;
        if (uri == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * 将图片显示到界面上
     */
    private void setPicToView() {

        // The signed-in username and the robot username both go to the upload, because the head
        // photo belongs to the robot.
        String username = LoginInfo.getInstance().getUsername();
        Bitmap bitmap = decodeUriAsBitmap(imageUri); //decode bitmap

        if (bitmap != null) {
            // The upload starts only if the bitmap could be saved locally under the robot
            // username. Its server call is given the two usernames and not the bitmap.
            if (ImageService.getInstance().saveTempLarge2xHeadPhotoToLocal(this, friendVo.getUsername(), bitmap)) {

                //上传头像
                PCRobotConfigActivity.this.showWaitingDialog();
                UploadImageAsyncTask uploadImageAsyncTask = new UploadImageAsyncTask(username, friendVo.getUsername(), bitmap);
                uploadImageAsyncTask.executeTask();
            } else {
                ToastUtils.show(PCRobotConfigActivity.this, R.string.myself_failed_to_upload_head_photo);
            }
        }
    }

    /**
     * Uploads the robot's head photo. On success it stores the returned logo ids on friendVo and
     * shows the small logo. A null result or any code other than 10000 shows the failure toast.
     */
    private class UploadImageAsyncTask extends BaseAsyncTask<String, Integer, UploadPhotoResult> {

        private String username, robotUsername;
        private Bitmap photo;


        public UploadImageAsyncTask(String username, String robotUsername, Bitmap photo) {
            this.username = username;
            this.robotUsername = robotUsername;
            this.photo = photo;
        }


        @Override
        protected UploadPhotoResult doInBackground(String... arg0) {

            return ImageService.getInstance().uploadRobotUserHeadPhotoToServer(PCRobotConfigActivity.this, username, robotUsername);
        }

        @Override
        protected void onPostExecute(UploadPhotoResult result) {

            // 隐藏等待对话框
            PCRobotConfigActivity.this.hideWaitingDialog();

            // 如果超时或服务器处理失败提示“上传头像失败。请重试。”
            if (result == null || 10000 != result.getMessageCode()) {

                ToastUtils.show(PCRobotConfigActivity.this, R.string.myself_failed_to_upload_head_photo);
                return;
            }

            // 通知自身线程好友信息有更新
            LoginInfo.getInstance().setIsFriendHasUpdate(true);

            // 更新好友Vo
            UserVo userVo = friendVo;
            // After the ids are stored, the image is loaded from the image URL prefix plus the
            // small logo id. It is center-cropped with corners rounded by 8, and the default robot
            // icon is used while loading or on error.
            userVo.setLargeLogoId(result.getLargeLogoId());
            userVo.setMiddleLogoId(result.getMiddleLogoId());
            userVo.setSmallLogoId(result.getSmallLogoId());

            // 获取图片
            Glide.with(PCRobotConfigActivity.this.mContext)
                    .load(PadBotConstants.IMAGE_URL_PREFIX + friendVo.getSmallLogoId())
                    .transform(new CenterCrop(mContext), new GlideRoundTransformUtils(PCRobotConfigActivity.this.mContext, 8))
                    .placeholder(R.drawable.robot_default_icon_x).error(R.drawable.robot_default_icon_x).into(headPortraitImageView);

        }
    }

    /**
     * Writes the config to the local cache first and then starts the server save, so the cache
     * holds the new value even if the request fails.
     */
    private void saveRobotConfig(RobotConfigVo robotConfigVo) {

        RobotService.getInstance().saveRobotConfigToLocal(this, LoginInfo.getInstance().getUsername(), friendVo.getUsername(), robotConfigVo);
        saveRobotConfigAsyncTask task = new saveRobotConfigAsyncTask(robotConfigVo);
        task.execute();
    }

    /**
     * Replaces the entry with the same setting type, or appends one, so each type appears at most
     * once in the cached list. The changed entry moves to the end of the list. The local cache is
     * written before the server call, so it keeps the new value even if the server save then
     * fails. Callers must check robotSettingResult for null first, as every setting switch
     * listener does. A result loaded without a list gets an empty one here.
     */
    private void saveRobotSetting(String settingType, String settingValue) {
        List<RobotSettingVo> robotSettingVoList = robotSettingResult.getRobotSettingVoList();
        if (robotSettingVoList == null) {
            robotSettingVoList = new java.util.ArrayList<>();
            robotSettingResult.setRobotSettingVoList(robotSettingVoList);
        }
        int paramIndex = -1;
        for (int index = 0; index < robotSettingVoList.size(); index++) {
            if (robotSettingVoList.get(index).getSettingType().equals(settingType)) {
                paramIndex = index;
                break;
            }
        }
        if (paramIndex >= 0) {
            robotSettingResult.getRobotSettingVoList().remove(paramIndex);
        }
        RobotSettingVo robotSettingVo = new RobotSettingVo();
        robotSettingVo.setSettingType(settingType);
        robotSettingVo.setSettingValue(settingValue);

        robotSettingResult.getRobotSettingVoList().add(robotSettingVo);

        RobotService.getInstance().saveRobotSettingToLocal(this, LoginInfo.getInstance().getUsername(), friendVo.getUsername(), robotSettingResult);
        // The server request carries only this one type and value, while the cache write above
        // receives the whole list.
        saveRobotSettingAsyncTask saveRobotSettingAsyncTask = new saveRobotSettingAsyncTask(settingType, settingValue);
        saveRobotSettingAsyncTask.execute();
    }

    /**
     * Starts the delete request without asking; comfirmDeleteRobot decides whether a confirmation
     * comes first.
     */
    public void deleteRobot() {

        DeleteRobotAsyncTask deleteRobotAsyncTask = new DeleteRobotAsyncTask(friendVo.getUsername());
        deleteRobotAsyncTask.execute();
    }

    public void comfirmDeleteRobot() {

        // Only admin relation 1 must confirm in a dialog before the robot is removed. Other
        // relations delete at once.
        if(friendVo.getAdminRelation() != 1)
        {
            deleteRobot();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog alertDialog = (AlertDialog) builder
                    .setCancelable(false)
                    .setTitle(R.string.robot_delete_robot)
                    .setMessage(R.string.comfirm_delete_robot_hint)
                    .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            deleteRobot();
                        }
                    })
                    .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }

    @Override
    public void clickConfirmButton() {
        new UnBindAsyncTask().execute();
    }

    @Override
    public void clickCancelButton() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void confirmButton() {

        new ClearLockPasswordAsyncTask().execute();
    }

    @Override
    public void cancelButton() {

    }

    @Override
    public void handleFriendListUpdate() {
        new SyncGetRobotConfigAsyncTask().execute(new RobotConfigVoResult[]{});
        new SyncGetRobotSettingAsyncTask().execute(new RobotSettingResult[]{});
    }

    private void showAlertDialog(String message) {

        // Builds a dialog with a centered custom title and message. Confirm clears the lock
        // password, and cancel only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView titleTextView = new TextView(this);
        titleTextView.setText(R.string.common_hint);
        titleTextView.setPadding(10, 10, 10, 10);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(23);
        builder.setCustomTitle(titleTextView);

        TextView msgTextView = new TextView(this);
        msgTextView.setText(message);
        msgTextView.setPadding(10, 60, 10, 60);
        msgTextView.setGravity(Gravity.CENTER);
        msgTextView.setTextSize(15);
        builder.setView(msgTextView);

        builder.setNegativeButton(R.string.common_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(R.string.common_confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ClearLockPasswordAsyncTask clearLockPasswordAsyncTask = new ClearLockPasswordAsyncTask();
                        clearLockPasswordAsyncTask.execute();
                        dialog.dismiss();
                    }
                });
        // The dialog is not cancelable, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Reloads the whole robot friend list after a single-calling change. It also hides the waiting
     * dialog that the single-calling save left showing.
     */
    private class SyncFriendInfoAsyncTask extends CommonAsyncTask<String> {

        @Override
        protected BaseResult doInBackground(String... params) {

            // Without a signed-in username, no request is made and null is returned.
            if (StringUtils.isNotEmpty(LoginInfo.getInstance().getUsername())) {
                // 发送获取一般好友列表请求
                BaseResult baseResult = FriendService.getInstance().getAllRobotFriendFromServer(LoginInfo.getInstance().getUsername());
                return baseResult;
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCRobotConfigActivity.this);
            PCRobotConfigActivity.this.hideWaitingDialog();
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
        }
        @Override
        protected void handlePostExecute(BaseResult result) {

            UserVoListResult userVoListResult = (UserVoListResult) result;

            // Only code 10000 replaces the list and clears the reload and update flags. 80000 is
            // logged, and any other code is ignored.
            if (userVoListResult.getMessageCode() == 10000) {

                // 设置好友列表无需刷新
                LoginInfo.getInstance().setIsNeedLoadFriendList(false);

                // 设置好友列表已更新
                LoginInfo.getInstance().setIsFriendHasUpdate(false);


                // The list is sorted by UserVo's natural order before it replaces the stored
                // friend list.
                List<UserVo> userVoList = userVoListResult.getUserVoList();

                //  对用户列表进行排序
                Collections.sort(userVoList);

                // 设置FriendList列表
                LoginInfo.getInstance().setFriendList(userVoList);

            } else if (userVoListResult.getMessageCode() == 80000) {

                LogUtil.e(TAG, "处理失败");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Forwards the system result to the helper, so it can report through the callback methods
        // below.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissionName) {
        if (PERMISSION_CAMARE.equals(permissionType)) {
            startCameraActivity();
        } else if (PERMISSION_PHOTO.equals(permissionType)) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setClass(PCRobotConfigActivity.this, PCSelectPhotoActivity.class);
            startActivityForResult(intent, 1);
        } else if (PERMISSION_BING.equals(permissionType)) {
            Intent intent = new Intent(PCRobotConfigActivity.this, PCCaptureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("qrcodeScanUsername", friendVo.getUsername());
            intent.putExtras(bundle);

            startActivityForResult(intent, REQUEST_CODE_BIND);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName) {
        String permissionNameStr = "";
        permissionNameStr = getString(R.string.common_not_permission_hint) + "\n\n";
        if (null != permissionName && permissionName.length > 0) {
            for (String name : permissionName) {
                if (name.equals("android.permission.CAMERA")) {
                    permissionNameStr += getString(R.string.permission_name_camera) + "\n";
                } else if (name.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    permissionNameStr += getString(R.string.permission_name_write_external_storage) + "\n";
                }
            }
        }
        getAlertDialog(permissionHelper, permissionNameStr);
    }

    @Override
    public void onNoPermissionNeeded() {

    }

    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName) {
        // 之前已经同意了该权限，又进入到了需要该权限的模块中。这个方法会被回调
        if (PERMISSION_CAMARE.equals(permissionType)) {
            startCameraActivity();
        } else if (PERMISSION_PHOTO.equals(permissionType)) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setClass(PCRobotConfigActivity.this, PCSelectPhotoActivity.class);
            startActivityForResult(intent, 1);
        } else if (PERMISSION_BING.equals(permissionType)) {
            Intent intent = new Intent(PCRobotConfigActivity.this, PCCaptureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("qrcodeScanUsername", friendVo.getUsername());
            intent.putExtras(bundle);

            startActivityForResult(intent, REQUEST_CODE_BIND);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String[] permissionsName) {
        String permissionNameStr = "";
        permissionNameStr = getString(R.string.common_not_permission_hint) + "\n\n";
        if (null != permissionsName && permissionsName.length > 0) {
            for (String name : permissionsName) {
                if (name.equals("android.permission.CAMERA")) {
                    permissionNameStr += getString(R.string.permission_name_camera) + "\n";
                } else if (name.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    permissionNameStr += getString(R.string.permission_name_write_external_storage) + "\n";
                }
            }
        }
        getAlertDialog(permissionHelper, permissionNameStr);
    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName) {

    }


    /**
     * Sends speed type, auto infra, USB charging type, robotic charge and local QA mode from the
     * given config to the server. Code 10000 is success, and a null result counts as failure.
     */
    private class saveRobotConfigAsyncTask extends BaseAsyncTask<String, Integer, HandleResult> {

        private RobotConfigVo robotConfigVo;

        public saveRobotConfigAsyncTask(RobotConfigVo robotConfigVo) {
            this.robotConfigVo = robotConfigVo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PCRobotConfigActivity.this.showWaitingDialog();
        }

        @Override
        protected HandleResult doInBackground(String... params) {

            // friendVo is read on the background thread when the request is built, so the request
            // uses whichever record the friend task has stored by then.
            HandleResult handleResult = RobotService.getInstance().saveRobotConfigToServer(
                    LoginInfo.getInstance().getUsername(),
                    friendVo.getUsername(),
                    robotConfigVo.getRobotSpeedType(),
                    robotConfigVo.getAutoInfra(),
                    robotConfigVo.getUsbChargingType(),
                    robotConfigVo.getRoboticCharge(),
                    robotConfigVo.isLocalQaMode()
            );
            return handleResult;
        }

        @Override
        protected void onPostExecute(HandleResult result) {

            PCRobotConfigActivity.this.hideWaitingDialog();

            if (result != null && 10000 == result.getMessageCode()) {

                ToastUtils.show(PCRobotConfigActivity.this, R.string.common_submit_success);
            } else {
                ToastUtils.show(PCRobotConfigActivity.this, R.string.common_submit_failed);
            }
        }
    }

    /**
     * Asks the server to clear the robot's lock password and reports the outcome with a toast.
     */
    private class ClearLockPasswordAsyncTask extends CommonAsyncTask<String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PCRobotConfigActivity.this.showWaitingDialog();
        }

        @Override
        protected HandleResult doInBackground(String... params) {

            HandleResult handleResult = RobotService.getInstance().clearLockPassword(friendVo.getUsername());
            return handleResult;
        }

        @Override
        protected void onPostExecute(BaseResult result) {

            PCRobotConfigActivity.this.hideWaitingDialog();
            super.onPostExecute(result, PCRobotConfigActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {

            // Code 10000 means cleared; any other code shows the failure text.
            if (10000 == result.getMessageCode()) {

                ToastUtils.show(PCRobotConfigActivity.this, R.string.robot_hint_clear_lock_password_successed);
            } else {
                ToastUtils.show(PCRobotConfigActivity.this, R.string.robot_hint_clear_lock_password_failed);
            }
        }
    }

    /**
     * Unbinds the robot. On code 10000 it flags the friend list as updated and marks friendVo
     * unbound. It then hides the rows that need a binding, swaps the unbind button for the bind
     * button and rewrites the local friend list.
     */
    private class UnBindAsyncTask extends CommonAsyncTask<String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PCRobotConfigActivity.this.showWaitingDialog();
        }

        @Override
        protected HandleResult doInBackground(String... params) {

            HandleResult handleResult = RobotService.getInstance().unBindRobot(friendVo.getUsername());
            return handleResult;
        }

        @Override
        protected void onPostExecute(BaseResult result) {

            PCRobotConfigActivity.this.hideWaitingDialog();
            super.onPostExecute(result, PCRobotConfigActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {

            if (10000 == result.getMessageCode()) {
                //机器人界面中管理员解绑机器人,通知更新好友列表
                LoginInfo.getInstance().setIsFriendHasUpdate(true);

                friendVo.setIsBind(false);
                PCRobotConfigActivity.this.friendManagerLayout.setVisibility(View.GONE);

                PCRobotConfigActivity.this.clearLockPasswordLayout.setVisibility(View.GONE);
                PCRobotConfigActivity.this.customQuestionLayout.setVisibility(View.GONE);
                PCRobotConfigActivity.this.learningEvolveRecordLayout.setVisibility(View.GONE);
                PCRobotConfigActivity.this.questionDivider.setVisibility(View.GONE);
                PCRobotConfigActivity.this.learningDivider.setVisibility(View.GONE);
                unBindButton.setVisibility(View.GONE);
                bindButton.setVisibility(View.VISIBLE);

                navigationBar.setRightBarImageButton(R.drawable.icon_navbar_delete);

                //解绑后,更新本地好友列表中该机器人的绑定信息
                List<UserVo> friendVoList = LoginInfo.getInstance().getFriendList();
                // Finds the list entry by username, marks it unbound and clears its serial number
                // and model. It then saves the whole list locally under the signed-in user.
                for (UserVo userVo : friendVoList) {
                    if (userVo.getUsername().equals(friendVo.getUsername())) {

                        UserVo vo  = userVo;
                        vo.setIsBind(false);
                        vo.setRobotSerialNumber(null);
                        vo.setRobotModel(null);
                        break;
                    }
                }
                FriendService.getInstance().saveFriendListToLocal(PCRobotConfigActivity.this, LoginInfo.getInstance().getUsername(), friendVoList);


                ToastUtils.show(PCRobotConfigActivity.this, R.string.robot_robot_unbind_successfully);
            } else {
                ToastUtils.show(PCRobotConfigActivity.this, R.string.common_submit_failed);
            }
        }
    }

    /**
     * Deletes the robot from the user's friends on the server, then from the local store and the
     * in-memory list, and closes the screen.
     */
    private class DeleteRobotAsyncTask extends BaseAsyncTask<String, Integer, HandleResult> {

        private String deleteUsername;

        public DeleteRobotAsyncTask(String deleteUsername) {
            this.deleteUsername = deleteUsername;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PCRobotConfigActivity.this.showWaitingDialog();
        }

        @Override
        protected HandleResult doInBackground(String... params) {

            // 发送删除好友请求
            HandleResult handleResult = FriendService.getInstance().deleteFriendFromServer(LoginInfo.getInstance().getUsername(), deleteUsername);
            return handleResult;
        }

        @Override
        protected void onPostExecute(HandleResult result) {

            PCRobotConfigActivity.this.hideWaitingDialog();

            // On a null result or any code other than 10000, the screen stays open with a failure
            // toast.
            if (result == null || 10000 != result.getMessageCode()) {
                ToastUtils.show(PCRobotConfigActivity.this, R.string.common_submit_failed);
                return;
            }

            // 设置好友列表刷新标记
            LoginInfo.getInstance().setIsNeedLoadFriendList(true);

            // 在本地数据中删除好友
            FriendService.getInstance().deleteFriendFromLocal(PCRobotConfigActivity.this, LoginInfo.getInstance().getUsername(), deleteUsername);
            List<UserVo> friendVoList = LoginInfo.getInstance().getFriendList();
            for (UserVo userVo : friendVoList) {
                if (userVo.getUsername().equals(friendVo.getUsername())) {
                    friendVoList.remove(userVo);
                    // The loop breaks right after remove, so the for-each iterator is not advanced
                    // over the modified list.
                    break;
                }
            }
            LoginInfo.getInstance().setFriendList(friendVoList);

            // 设置好友有更新
            LoginInfo.getInstance().setIsFriendHasUpdate(true);
            // For a public robot, the public robot list is also flagged for refresh.
            if (friendVo.getIsPublic()) {
                DataContainer.getInstance().setIsPublicRobotHasUpdate(true);
            }

            ToastUtils.show(PCRobotConfigActivity.this, R.string.robot_delete_successfully);

            PCRobotConfigActivity.this.finish();
        }
    }

    /**
     * Fetches the latest record for this robot and stores it both in friendVo and at the same
     * index in the friend list. Views are not redrawn from it, and a failure leaves the old record
     * in place.
     */
    private class SyncGetFriendVoInfoAsyncTask extends BaseAsyncTask<String, Integer, UserVoResult> {

        @Override
        protected UserVoResult doInBackground(String... params) {

            UserVoResult userVoResult = UserService.getInstance().getFriendVoInfo(friendVo.getUsername());
            return userVoResult;
        }

        @Override
        protected void onPostExecute(UserVoResult result) {


            if (result == null || 10000 != result.getMessageCode()) {

                return;
            }

            friendVo = result.getUserVo();

            // 更新联系人列表中好友数据
            List<UserVo> friendVoList = LoginInfo.getInstance().getFriendList();
            for (int index = 0; index < friendVoList.size(); index++) {
                if (friendVoList.get(index).getUsername().equals(friendVo.getUsername())) {
                    friendVoList.set(index, friendVo);
                    break;
                }
            }
            LoginInfo.getInstance().setFriendList(friendVoList);
        }
    }

    /**
     * Loads the robot config from the server. A usable config redraws the views with the speed
     * listener attached and is cached. A null result, or a result without config, only attaches
     * the speed listener; the null case also shows a network error.
     */
    private class SyncGetRobotConfigAsyncTask extends CommonAsyncTask<RobotConfigVoResult> {

        @Override
        protected RobotConfigVoResult doInBackground(RobotConfigVoResult... robotConfigVoResults) {

            RobotConfigVoResult robotConfigVoResult = RobotService.getInstance().loadRobotConfigFromServer(LoginInfo.getInstance().getUsername(), friendVo.getUsername());
            if (robotConfigVoResult != null) {

                return robotConfigVoResult;
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCRobotConfigActivity.this);

        }
        @Override
        protected void handleNullResult() {
            super.handleNullResult();

            PCRobotConfigActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(PCRobotConfigActivity.this, R.string.common_message_network_error);
                }
            });

            // Attaching the listener on failure lets speed changes still work from the cached
            // config, when one was loaded.
            speedSegmentedRadioGroup.setOnCheckedChangeListener(segmentedRadioGroupClickListener);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {

            RobotConfigVoResult robotConfigVoResult = (RobotConfigVoResult) result;


            if (robotConfigVoResult.getRobotConfigVo() != null) {

                initViewByRobotConfig(robotConfigVoResult.getRobotConfigVo(), true);

                RobotService.getInstance().saveRobotConfigToLocal(getApplicationContext(), LoginInfo.getInstance().getUsername(), friendVo.getUsername(), robotConfigVoResult.getRobotConfigVo());

            } else {

                speedSegmentedRadioGroup.setOnCheckedChangeListener(segmentedRadioGroupClickListener);
            }

        }
    }

    //-------------------
    // END
    //-------------------

    private class SegmentedRadioGroupClickListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Recolors the four speed buttons, white for the checked one and grey for the rest, and
         * stores the matching enum ordinal in robotConfigVo. It saves only when that ordinal
         * differs from oldSpeedType. Example: with MID loaded, checking button three sets FAST,
         * which differs, so oldSpeedType is updated and the config is saved.
         */
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

            // With no config there is nothing to update, and the button colors stay as they were.
            if (robotConfigVo == null) {
                return;
            }

            RadioButton speedOneRadioButton, speedTwoRadioButton, speedThreeRadioButton, speedFourRadioButton;

            speedOneRadioButton = findViewById(R.id.speed_one_radio_button);
            speedTwoRadioButton = findViewById(R.id.speed_two_radio_button);
            speedThreeRadioButton = findViewById(R.id.speed_three_radio_button);
            speedFourRadioButton = findViewById(R.id.speed_four_radio_button);

            if (checkedId == R.id.speed_one_radio_button) {
                speedOneRadioButton.setTextColor(Color.argb(255, 255, 255, 255));
                speedTwoRadioButton.setTextColor(Color.argb(255, 111, 131, 141));
                speedThreeRadioButton.setTextColor(Color.argb(255, 111, 131, 141));
                speedFourRadioButton.setTextColor(Color.argb(255, 111, 131, 141));

                robotConfigVo.setRobotSpeedType(PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW.ordinal());
            } else if (checkedId == R.id.speed_two_radio_button) {

                speedOneRadioButton.setTextColor(Color.argb(255, 111, 131, 141));
                speedTwoRadioButton.setTextColor(Color.argb(255, 255, 255, 255));
                speedThreeRadioButton.setTextColor(Color.argb(255, 111, 131, 141));
                speedFourRadioButton.setTextColor(Color.argb(255, 111, 131, 141));

                robotConfigVo.setRobotSpeedType(PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_MID.ordinal());
            } else if (checkedId == R.id.speed_three_radio_button) {

                speedOneRadioButton.setTextColor(Color.argb(255, 111, 131, 141));
                speedTwoRadioButton.setTextColor(Color.argb(255, 111, 131, 141));
                speedThreeRadioButton.setTextColor(Color.argb(255, 255, 255, 255));
                speedFourRadioButton.setTextColor(Color.argb(255, 111, 131, 141));

                robotConfigVo.setRobotSpeedType(PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FAST.ordinal());
            } else if (checkedId == R.id.speed_four_radio_button) {

                speedOneRadioButton.setTextColor(Color.argb(255, 111, 131, 141));
                speedTwoRadioButton.setTextColor(Color.argb(255, 111, 131, 141));
                speedThreeRadioButton.setTextColor(Color.argb(255, 111, 131, 141));
                speedFourRadioButton.setTextColor(Color.argb(255, 255, 255, 255));

                robotConfigVo.setRobotSpeedType(PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FASTER.ordinal());
            }

            if (oldSpeedType != robotConfigVo.getRobotSpeedType()) {

                oldSpeedType = robotConfigVo.getRobotSpeedType();

                saveRobotConfig(robotConfigVo);
            }
        }
    }

    /**
     * Saves the single-calling flag on the server for this user and robot.
     */
    private class SaveSingleCallingAsyncTask extends BaseAsyncTask<String, Integer, HandleResult> {
        private boolean isSingle;

        public SaveSingleCallingAsyncTask(boolean isSingle) {
            this.isSingle = isSingle;
        }

        @Override
        protected HandleResult doInBackground(String... params) {

            HandleResult handleResult = RobotService.getInstance().saveSingleCallingWithUserName(LoginInfo.getInstance().getUsername(), friendVo.getUsername(), isSingle);
            return handleResult;
        }

        @Override
        protected void onPostExecute(HandleResult result) {

            if (result != null && 10000 == result.getMessageCode()) {

                //更新本地单独调配
                String selectFriendUsername = PCRobotConfigActivity.this.getIntent().getStringExtra("selectFriendUsername");
                // Matches the friend list entry by the username in the launching intent, sets its
                // flag and publishes it as the selected friend. It then reloads the whole list.
                List<UserVo> friendVoList = LoginInfo.getInstance().getFriendList();
                for (UserVo userVo : friendVoList) {
                    if (userVo.getUsername().equals(selectFriendUsername)) {
                        userVo.setIsSingleCalling(isSingle);
                        DataContainer.getInstance().setSelectFriendVo(userVo);
                        break;
                    }
                }
                String[] strings = {};
                SyncFriendInfoAsyncTask syncFriendInfoAsyncTask = new SyncFriendInfoAsyncTask();
                syncFriendInfoAsyncTask.execute(strings);

                ToastUtils.show(PCRobotConfigActivity.this, R.string.common_submit_success);
            } else {

                // On failure the dialog is hidden here; on success the list reload hides it.
                PCRobotConfigActivity.this.hideWaitingDialog();
                ToastUtils.show(PCRobotConfigActivity.this, R.string.common_submit_failed);
            }
        }
    }

    //保存单个设置
    private class saveRobotSettingAsyncTask extends BaseAsyncTask<String, Integer, HandleResult> {

        /**
         * Sends one setting to the server, keyed by the robot's serial number rather than its
         * username.
         */
        private String settingType, settingValue;

        public saveRobotSettingAsyncTask(String setting, String setValue) {
            this.settingType = setting;
            this.settingValue = setValue;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            PCRobotConfigActivity.this.showWaitingDialog();
        }

        @Override
        protected HandleResult doInBackground(String... params) {

            HandleResult handleResult = RobotService.getInstance().saveRobotSettingToServer(
                    friendVo.getRobotSerialNumber(), settingType, settingValue);

            return handleResult;
        }

        @Override
        protected void onPostExecute(HandleResult result) {

            PCRobotConfigActivity.this.hideWaitingDialog();

            if (result != null && 10000 == result.getMessageCode()) {

                ToastUtils.show(PCRobotConfigActivity.this, R.string.common_submit_success);
            } else {
                ToastUtils.show(PCRobotConfigActivity.this, R.string.common_submit_failed);
            }
        }
    }

    // 获取机器人设置
    private class SyncGetRobotSettingAsyncTask extends CommonAsyncTask<RobotSettingResult> {

        /**
         * Loads the setting list by the robot's serial number. A result redraws the settings and
         * is cached, while a null result shows a network error.
         */
        @Override
        protected RobotSettingResult doInBackground(RobotSettingResult... robotSettingResults) {

            LogUtil.d(TAG, "SyncGetRobotSettingAsyncTask()");

            RobotSettingResult robotSettingResult = RobotService.getInstance().loadRobotSettingFromServer(friendVo.getRobotSerialNumber());
            if (robotSettingResult != null) {
                return robotSettingResult;
            }
            return null;

        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCRobotConfigActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();

            PCRobotConfigActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(PCRobotConfigActivity.this, R.string.common_message_network_error);
                }
            });
        }

        @Override
        protected void handlePostExecute(BaseResult result) {

            RobotSettingResult robotSettingResult = (RobotSettingResult) result;

            if (robotSettingResult == null) {

                ToastUtils.show(PCRobotConfigActivity.this, R.string.common_message_network_error);
            } else {

                //初始化及更新UI
                initViewByRobotSetting(robotSettingResult);

                // 保存到本地
                RobotService.getInstance().saveRobotSettingToLocal(getApplicationContext(), LoginInfo.getInstance().getUsername(), friendVo.getUsername(), robotSettingResult);

            }

        }
    }


    /**
     * Starts the UCrop screen for the given file with the given aspect ratio and returns the
     * destination path. Callers in this class ignore the return value and read the output Uri from
     * the crop result instead.
     */
    public static String startUCrop(PCActivity activity, String filePath, int requestCode, float aspectRatioX, float aspectRatioY) {

        Uri sourceUri = Uri.fromFile(new File(filePath));
        // The crop is written to the public Pictures directory, created if missing. The file is
        // named from the current time in milliseconds plus .jpg, so successive crops get distinct
        // files.
        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (!f.exists()) {

            f.mkdirs();
        }

        File file = new File(f, System.currentTimeMillis() + ".jpg");
        String destinationFileString = file.getAbsolutePath();

        Uri destinationUri = Uri.fromFile(file);
        UCrop uCrop = UCrop.of(sourceUri, destinationUri);

        UCrop.Options options = new UCrop.Options();
        // Scale and rotate gestures are allowed, the bottom controls are hidden and the bars use
        // the navigation color. Free-style crop is enabled alongside the requested ratio.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setHideBottomControls(true);
        options.setToolbarColor(ActivityCompat.getColor(activity, R.color.navigate_color));
        options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.navigate_color));
        options.setFreeStyleCropEnabled(true);
        uCrop.withOptions(options);
        uCrop.withAspectRatio(aspectRatioX, aspectRatioY); //设置裁剪的宽高比
        uCrop.start(activity, requestCode);

        return destinationFileString;
    }

    /**
     * 发送机器人速度环设置指令
     *
     * @param l 线速度
     * @param a 角速度
     */
    private void sendRobotOrderByHyphenate(String l, String a) {

        // 使用环信发送消息，进行速度环的修改设置
        final EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);

        // The recipient is the robot's chat account: the username from the intent with the inbot_
        // prefix.
        cmdMsg.setTo("inbot_"+ friendUsername);

        //命令包装成CmdBody,这里命令不能为空
        EMCmdMessageBody cmdBody =  new EMCmdMessageBody("changeVelocity_" + l + "_" + a);
        // The action text joins the two values with underscores; for example, the defaults give
        // changeVelocity_442_67.5.
        cmdMsg.addBody(cmdBody);
        //监听消息发送结果
        cmdMsg.setMessageStatusCallback(new EMCallBack() {
            // The callbacks post their toasts with runOnUiThread, so the toasts show on the UI
            // thread whichever thread the chat SDK uses. onError includes the code and message in
            // its toast.
            @Override
            public void onSuccess() {
                Log.i("PCRobotConfigActivity","本地发送数据给对方成功");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(mContext, "保存成功");
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                Log.e("PCRobotConfigActivity","本地发送数据给对方失败，code:"+i+",error:"+s);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(mContext, "保存失败，code:"+i+",error:"+s);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
                Log.i("PCRobotConfigActivity","本地发送数据给对方进度："+s);
            }
        });
        // Queues the message with the chat SDK; the outcome arrives only through the callbacks
        // above.
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);
    }
}
