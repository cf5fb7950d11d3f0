/*
 * Hosts the app's main screen: a bottom RadioGroup of four tabs that swaps fragments inside one
 * container, plus startup and permission plumbing. onCreate loads the cached photo MD5 map into
 * DataContainer, builds the tab bar, stores system services, starts a version check, publishes
 * itself in the static instance field and asks for missing runtime permissions. Each onStart
 * reselects the tab index kept in the application object, shows any pending static alert once,
 * reloads the equipment list and refreshes the "myself" tab icon from the unread message count.
 * The back key uses a two-press exit with a two-second window, and permission callbacks are
 * forwarded to one registered IPermissionsResultInterface.
 */
package cn.zenrerio.padbotremote.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.ExitApplication;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.IntegratedEquipmentVo;
import cn.zenrerio.padbotlib.domain.IntegratedEquipmentVoListResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.VersionUpdateResult;
import cn.zenrerio.padbotlib.service.DeviceService;
import cn.zenrerio.padbotlib.service.ImageService;
import cn.zenrerio.padbotlib.service.SystemMsgService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotlib.util.LogUtil;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.CrashHandler;
import cn.zenrerio.padbotremote.common.PCDialogActivity;
import cn.zenrerio.padbotremote.common.PCFragmentActivity;
import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraListActivity;

import com.fastaccess.permission.base.callback.OnPermissionCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主Activity
 *
 */
@SuppressLint({ "ResourceAsColor", "NewApi" })
public class PCMainFragmentActivity extends PCFragmentActivity implements OnPermissionCallback {
    // The app object holds mainSelectIndex (1 robot, 2 app, 3 myself, 4 ip camera), which outlives
    // this activity so onStart can restore the last chosen tab.
    private PCPadBotApplication app;
    private RadioGroup mTabRg;
    private RadioButton robotRadioButton, myselfRadioButton, appRadioButton,ipCameraButton;
    // Used by initView to size icons and by changeRadionButtonColor to recolor; its order (robot,
    // myself, ipcamera, app) does not match the index numbers.
    private List<RadioButton> radioButtonList;
    // Each fragment is created on its first selection and then kept, and later switches only hide
    // and show it.
    private PCRobotFragment robotFragment;
    private PCMyselfFragment myselfFragment;
    private PCAppFragment appFragment;
    private IpCameraListActivity cameraFragment;

    private FragmentManager fragmentManager;

    // Static so a message can be left before this activity starts; onStart shows it in
    // PCDialogActivity and then clears it, so it appears only once.
    public static String alertContent;
    // True only during the two seconds after the first back press; mHandler clears it.
    private boolean isExit = false;

    public static String getAlertContent() {
        return alertContent;
    }

    public static void setAlertContent(String alertContent) {
        PCMainFragmentActivity.alertContent = alertContent;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_main);
		// Put into DataContainer before any fragment exists, since fragments are first created
		// from onStart via selectFragment.
		Map<String, String> photoMd5CodeMapFromLocal = ImageService.getInstance().getPhotoMd5CodeMapFromLocal(this);
		DataContainer.getInstance().setLocalPhotoMd5CodeMap(photoMd5CodeMapFromLocal);
        app = (PCPadBotApplication)this.getApplication();

        // initView only wires views and the listener; no fragment is shown until onStart calls
        // selectFragment.
        initView();
        //增加错误日志记录
        CrashHandler.getInstance().init(getApplicationContext());
        DataContainer.getInstance().setLocalClassName(this.getLocalClassName());

        DataContainer.getInstance().setmPowerManager((PowerManager)getSystemService(Context.POWER_SERVICE));
        DataContainer.getInstance().setmKeyguardManager((KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE));
        
        // Runs in the background; its only effect is an optional notice dialog in onPostExecute.
        Check_2_0_UpdateAsyncTask  check_2_0_UpdateAsyncTask = new Check_2_0_UpdateAsyncTask();
        check_2_0_UpdateAsyncTask.executeTask();

        // onDestroy clears this only while it still points to this activity, so an older
        // activity's destroy cannot wipe a newer one's reference.
        instance = this;
        // Runtime permissions apply from API 23 on; on older devices nothing is requested here.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO,Manifest.permission.MODIFY_AUDIO_SETTINGS};
            final int mRequestCode = 101 ;

            // The loop stops at the first missing permission and requests the whole list in one
            // call, so one request is made even if several are missing; if all four are granted,
            // none is made. The answer comes back through onRequestPermissionsResult with code
            // 101.
            for(String permission:mPermissionList) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    //如果 API level 是大于等于 23(Android 6.0) 时
                    //判断是否具有权限
                    requestPermissions(mPermissionList, mRequestCode);
                    break;
                }
            }

        }
    }

    /** 
     * 初始化界面 
     */  
    private void initView(){
    	fragmentManager = getSupportFragmentManager();
    	
    	mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
    	robotRadioButton = (RadioButton) findViewById(R.id.tab_rb_robot);  
    	myselfRadioButton = (RadioButton) findViewById(R.id.tab_rb_myself);  
        appRadioButton = (RadioButton) findViewById(R.id.tab_rb_app);
        ipCameraButton = (RadioButton)findViewById(R.id.tab_rb_ipcamera);

        radioButtonList = new ArrayList<RadioButton>();
        radioButtonList.add(robotRadioButton);
        radioButtonList.add(myselfRadioButton);
        radioButtonList.add(ipCameraButton);
        radioButtonList.add(appRadioButton);

        // 调整Drawable大小
        int barImageWidth = UnitConversion.dip2px(this, 20); // 20dp
        for(RadioButton radioButton : radioButtonList){
	        Drawable[] radioButtonDrawables = radioButton.getCompoundDrawables();
	        // Index 1 of getCompoundDrawables is the top drawable, so each tab in the layout needs
	        // a top icon; its bounds become a barImageWidth square.
	        radioButtonDrawables[1].setBounds(0, 0, barImageWidth, barImageWidth);
	        // setCompoundDrawables keeps the bounds just set, whereas the WithIntrinsicBounds
	        // variants would reset them.
	        radioButton.setCompoundDrawables(radioButtonDrawables[0], radioButtonDrawables[1], radioButtonDrawables[2], radioButtonDrawables[3]);
        }
        
        // 添加选择监听事件
        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { 
                    @Override 
                    public void onCheckedChanged(RadioGroup group, int checkedId) { 
                		// Maps the checked view id to a fragment index; note that app is 2 and
                		// myself is 3.
                		switch (checkedId) { 
                		case R.id.tab_rb_robot: 
                			selectFragment(1);
                			break; 
                		case R.id.tab_rb_myself: 
                			selectFragment(3);
                			break; 
                        case R.id.tab_rb_app:
                            selectFragment(2);
                            break;
                            case R.id.tab_rb_ipcamera:{
                                selectFragment(4);
                            }

                		} 
                    } 
            }); 
    }
    
    /** 
     * 选择哪个Fragment
     */  
    private void selectFragment(int index){
        // Stored before the transaction, so onStart and onClickView read the tab that was chosen
        // last.
        app.mainSelectIndex = index;
    	FragmentTransaction transaction = fragmentManager.beginTransaction();
    	// 隐藏所有Fragment 
    	hideFragments(transaction);
    	
    	switch (index) {
    	case 1:
			changeRadionButtonColor(robotRadioButton);
    		// First selection adds the new fragment to the container; later selections only show
    		// the kept one.
    		if (robotFragment == null) {  
    			robotFragment = new PCRobotFragment();
    			transaction.add(R.id.main_main_fragment_layout, robotFragment);
            } else 
            	transaction.show(robotFragment); 
    		break;
            case 2:
                changeRadionButtonColor(appRadioButton);
                if (appFragment == null) {
                    appFragment = new PCAppFragment();
                    transaction.add(R.id.main_main_fragment_layout, appFragment);
                } else
                    transaction.show(appFragment);
                break;
    	case 3:
			changeRadionButtonColor(myselfRadioButton);
			if (myselfFragment == null) {  
				myselfFragment = new PCMyselfFragment();
				transaction.add(R.id.main_main_fragment_layout, myselfFragment);
	        } else 
	        	transaction.show(myselfFragment);
			break;
    	case 4:
    	    changeRadionButtonColor(ipCameraButton);
            if (cameraFragment == null) {
                cameraFragment = new IpCameraListActivity();
            }
    	}
    	// commit schedules the transaction on the main thread rather than running it right away.
    	transaction.commit(); 
    }
    
    /** 
     * 改变RadioButton的颜色
     */  
    private void changeRadionButtonColor(RadioButton setCheckedButton){
    	// The chosen tab's text gets this color and every other tab gets the fixed opaque
    	// normalColor.
    	int checkedColor = Color.parseColor("#67A0FF");
    	int normalColor = Color.argb(255, 151, 166, 173);
    	for(RadioButton radioButton : radioButtonList){
    		if(radioButton == setCheckedButton){
    			radioButton.setTextColor(checkedColor);
    		}else{
    			radioButton.setTextColor(normalColor);
    		}
    	}
    	// If the button was not already checked, this changes the RadioGroup's selection, and its
    	// listener calls selectFragment again for the same tab.
    	setCheckedButton.setChecked(true);
    }
    
    /** 
     * 隐藏所有的Fragment
     */  
    private void hideFragments(FragmentTransaction transaction){  
        // Null checks are needed because a fragment exists only after its tab has been selected
        // once.
        if (robotFragment != null)
        	transaction.hide(robotFragment);  
        if (myselfFragment != null)
        	transaction.hide(myselfFragment);  
        if (appFragment != null)
            transaction.hide(appFragment);
        if(cameraFragment!=null){
        }
    }

    //点击事件 
    public void onClickView(View view){
        // Clicks are passed on only when the myself (3) or app (2) tab is current; on the robot
        // and ip camera tabs they are ignored.
        if (3 == app.mainSelectIndex){
            myselfFragment.onClickView(view);
        }else if (2 == app.mainSelectIndex){
            appFragment.onClickView(view);
        }
    }

    
    @Override
    protected void onStart() {
    	super.onStart();
        // Restores the stored tab each time the activity becomes visible, which also creates that
        // tab's fragment on first start.
        selectFragment(app.mainSelectIndex);
    	// Cleared right after the dialog is started, so the next onStart does not show the same
    	// alert again.
    	if(StringUtils.isNotEmpty(alertContent)) {
    		Intent intent = new Intent(this, PCDialogActivity.class);
    		intent.putExtra("content", alertContent);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(intent);
    		setAlertContent(null);
    	}

        // The equipment list is fetched again on every onStart and stored in DataContainer by
        // handlePostExecute.
        LoadIntegratedEquipmentVoList loadIntegratedEquipmentVoList = new LoadIntegratedEquipmentVoList();
        loadIntegratedEquipmentVoList.executeTask();
        // Run on every onStart so the tab icon follows unread messages that arrived while the
        // activity was hidden.
        setupMessageRadioButton();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	if (instance == this) {
    		instance = null;
    	}
    	super.onDestroy();
    }
    
    private class Check_2_0_UpdateAsyncTask extends BaseAsyncTask<Void, Integer, VersionUpdateResult> {
		@Override
		protected VersionUpdateResult doInBackground(Void... params) {
			// Sends the fixed app type and the APP_VERSION constant to the user service.
			String appType = "d";
			String appVersion = PadBotRemoteConstants.APP_VERSION;
			VersionUpdateResult versionUpdateResult = UserService.getInstance().check_2_0_VersionUpdate(appType, appVersion);
			return versionUpdateResult;
		}

		@Override
		protected void onPostExecute(VersionUpdateResult versionUpdateResult) {
			if(versionUpdateResult != null){
				// A dialog appears only when the result is non-null, its message code equals 10000
				// and needUpdate is true; any other result is silently ignored.
				if(versionUpdateResult.getMessageCode() == 10000){
					if(versionUpdateResult.getNeedUpdate()){
						AlertDialog.Builder builder = new AlertDialog.Builder(PCMainFragmentActivity.this);
						builder.setMessage(R.string.setup_need_update_app_to_2_0_version);
						// The single button only dismisses the dialog, so the notice does not
						// block use of the app.
						builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				} 
			}
		}
    }

    private class LoadIntegratedEquipmentVoList extends CommonAsyncTask<Void> {
		@Override
		protected void onPostExecute(BaseResult baseResult) {
			super.onPostExecute(baseResult, PCMainFragmentActivity.this, false);
		}

		@Override
		protected void handlePostExecute(BaseResult baseResult) {
			// A null result (no username, or nothing from the service) or a null list leaves the
			// list already in DataContainer unchanged.
			if(baseResult != null){
				IntegratedEquipmentVoListResult integratedEquipmentVoListResult = (IntegratedEquipmentVoListResult)baseResult;
				if(integratedEquipmentVoListResult.getIntegratedEquipmentVoList() != null){
					List<IntegratedEquipmentVo> integratedEquipmentVoList = integratedEquipmentVoListResult.getIntegratedEquipmentVoList();
					DataContainer.getInstance().setIntegratedEquipmentVoList(integratedEquipmentVoList);
				}
			}
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			// Without a logged-in username no request is made and null is returned.
			String username = LoginInfo.getInstance().getUsername();
            if(StringUtils.isNotEmpty(username)){
                BaseResult baseResult = DeviceService.getInstance().loadIntegratedEquipmentVoListResult(username);
                return baseResult;
            } else {
                return null;
            }
		}
    }


	// Shows the plain tab_select_myself icon; setupMessageRadioButton picks this when there are no
	// unread messages.
	public void setMessageRadioButton(){
		Drawable uploadImageDrawable = getResources().getDrawable(R.drawable.tab_select_myself);
		// The relative setter applies intrinsic bounds, so the icon is shrunk again to the same 20
		// dp square used in initView.
		myselfRadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, uploadImageDrawable, null, null);
        // 调整Drawable大小
        int barImageWidth = UnitConversion.dip2px(this, 20); // 20dp
        Drawable[] radioButtonDrawables = myselfRadioButton.getCompoundDrawables();
        radioButtonDrawables[1].setBounds(0, 0, barImageWidth, barImageWidth);
        myselfRadioButton.setCompoundDrawables(radioButtonDrawables[0], radioButtonDrawables[1], radioButtonDrawables[2], radioButtonDrawables[3]);
    }

    // Shows the tab_select_myself_new icon, used when unread messages exist, sized the same way.
    public void resetMessageRadioButton() {
        Drawable uploadImageDrawable = getResources().getDrawable(R.drawable.tab_select_myself_new);
        myselfRadioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, uploadImageDrawable, null, null);
        // 调整Drawable大小
        int barImageWidth = UnitConversion.dip2px(this, 20); // 20dp

        Drawable[] radioButtonDrawables = myselfRadioButton
                .getCompoundDrawables();
        radioButtonDrawables[1].setBounds(0, 0, barImageWidth, barImageWidth);
        myselfRadioButton.setCompoundDrawables(radioButtonDrawables[0],
                radioButtonDrawables[1], radioButtonDrawables[2],
                radioButtonDrawables[3]);
    }

    public void setupMessageRadioButton() {
        String username = LoginInfo.getInstance().getUsername();
        int unreadMessageCount = SystemMsgService.getInstance().getUnreadMessageCount(this, username);
        // For example 3 unread messages give the tab_select_myself_new icon, while 0 gives
        // tab_select_myself.
        if (unreadMessageCount > 0) {
            resetMessageRadioButton();
        } else {
            setMessageRadioButton();
        }
    }

	/**
	 * 处理点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called; every key other than volume and back returns true, so
		// it is treated as consumed.
		boolean result = true;
		Log.d("PCMainFragmentActivity", "---OnKey事件");
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:// 音量键上
			case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量键下
				// Returning false reports the volume keys as unhandled, so they are not swallowed
				// here.
				result = false;
				break;
			case KeyEvent.KEYCODE_BACK:
				exit();
				result = false;
				break;
            default:
                break;
		}
		return result;
	}

	/**
	 * 结束键按下之后处理
	 */
	private void exit() {
		// Two-press exit: a press at 0 s and another at 1.5 s exits, while presses at 0 s and 2.5
		// s only show the toast twice, since mHandler clears the flag after 2000 ms.
		if (!isExit) {
			isExit = true;
			ToastUtils.show(this, R.string.common_message_click_again_to_exit_program);
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Exiting stops WebSyncService, drops the login info and then closes the app through
			// ExitApplication.
			stopService(new Intent(this,WebSyncService.class));
			Log.d("destroyData", "PCMainFragmentActivity destroyData done");
			LoginInfo.destroy();
			ExitApplication.getInstance().exit();
		}
	}

	/**
	 * 重置退出标志
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

    // Activity results are passed to the registered listener, if any.
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionsResultInterface != null){
            permissionsResultInterface.onActivityResultCode(requestCode,resultCode,data);
        }
    }

    /**
     * Callback when the user accepts or declines a permission.
     */
    @Override public void onRequestPermissionsResult(int requestCode,
                                                     @NonNull String[] permissions,
                                                     @NonNull int[] grantResults) {
        // The answer to the request made in onCreate (code 101) arrives here and goes only to a
        // registered listener.
        if (permissionsResultInterface != null)
            permissionsResultInterface.requestPermissionsResult(requestCode,permissions,grantResults);
    }

    // Holds one listener; each call to setPermissionsResultInterface replaces the one before.
    private IPermissionsResultInterface permissionsResultInterface;

    public void setPermissionsResultInterface(IPermissionsResultInterface permissionsResultInterface) {
        this.permissionsResultInterface = permissionsResultInterface;
    }

    /**
     * Callback when the user accepts a permission.
     */
    @Override public void onPermissionGranted(@NonNull String[] permissionName) {
        if (permissionsResultInterface != null){
            permissionsResultInterface.onPermissionGranted(permissionName);
        }
    }

    /**
     * Callback when the user declines a permission.
     */
    @Override public void onPermissionDeclined(@NonNull String[] permissionName) {
        // A listener must be registered before this callback runs. A decline also calls exit(),
        // which on its own shows the toast and opens the two-press window; the app actually closes
        // only if exit() runs again within two seconds.
        permissionsResultInterface.onPermissionDeclined(permissionName);
        LogUtil.d("test111", "onPermissionDeclined()");
        exit();
    }

    /**
     * Callback when the permission has already been granted.
     */
    @Override public void onPermissionPreGranted(@NonNull String permissionsName) {
        // Like the other callbacks without a null check, this needs a registered listener.
        permissionsResultInterface.onPermissionPreGranted(permissionsName);
    }

    /**
     * Callback when the user should be told why the permission is needed.
     */
    @Override public void onPermissionNeedExplanation(@NonNull String permissionName) {
        permissionsResultInterface.onPermissionNeedExplanation(permissionName);
    }

    /**
     * Callback when the user declines and restricts the permission.
     */
    @Override public void onPermissionReallyDeclined(@NonNull String[] permissionName) {
        // As with a plain decline, a denial the user has restricted also goes through exit() and
        // its two-press window.
        permissionsResultInterface.onPermissionReallyDeclined(permissionName);
        LogUtil.d("test111", "onPermissionReallyDeclined()");
        exit();
    }

    /**
     * Callback when no permission is needed.
     */
    @Override public void onNoPermissionNeeded() {
        permissionsResultInterface.onNoPermissionNeeded();
    }

    // Receives activity results, raw permission results and every OnPermissionCallback event that
    // this activity forwards.
    public interface IPermissionsResultInterface{
        void requestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults);
        void onPermissionGranted(@NonNull String[] permissionName);
        void onPermissionDeclined(@NonNull String[] permissionName);
        void onPermissionPreGranted(@NonNull String permissionsName);
        void onPermissionNeedExplanation(@NonNull String permissionName);
        void onPermissionReallyDeclined(@NonNull String[] permissionName);
        void onNoPermissionNeeded();
        void onActivityResultCode(int requestCode, int resultCode, Intent data);

    }

    // Set in onCreate and cleared in onDestroy, so other code can reach the current main screen
    // while it exists.
    public static PCMainFragmentActivity instance;





}
