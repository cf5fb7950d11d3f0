/*
 * Base activity for the app's screens. onCreate registers the activity with ExitApplication,
 * removes the title, makes the status bar transparent according to API level, and forces landscape
 * on console pads. Between onResume and onDestroy the activity is the application's push-message
 * handler. Calling pushes unlock or lock the screen, close a video screen that is in front and
 * broadcast the request. Invalid or displaced logins show one blocking dialog, guarded by an
 * application-wide flag, that leads to the login screen. Shared helpers cover the waiting dialog,
 * toasts, country lookup by operator code, a permission-settings prompt and error text taken from
 * error_code_ string resources.
 */
package cn.zenrerio.padbotremote.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.zenrerio.lib.common.ExitApplication;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.SystemMsgVo;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotlib.systembartint.SystemBarTintManager;
import cn.zenrerio.padbotlib.talkingdata.TalkingDataService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.calling.PCBaseVideoActivity;
import cn.zenrerio.padbotremote.calling.PCCallingIcelinkActivity;
import cn.zenrerio.padbotremote.calling.PCMessageIcelinkActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.login.PCLoginActivity;
import cn.zenrerio.padbotremote.onvif.download.DownLoadTaskRecordAbstract;
import cn.zenrerio.padbotremote.onvif.thread.TaskManager;
import cn.zenrerio.padbotremote.service.LockService;
import cn.zenrerio.padbotremote.ui.WaitingDialog;
import cn.zenrerio.padbotremote.utils.RobotModelJudgeUtils;
import cn.smssdk.SMSSDK;

import com.fastaccess.permission.base.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class PCActivity  extends Activity implements PCPadBotApplication.IHandlePushMessageInterface,IAsyncTaskInterface {
	private static final String TAG = "PRActivity_test_1";
	
	/**
	 * Shared by every activity of this class and its subclasses. It is created lazily by
	 * getTaskManager and never reset here.
	 */
	private static TaskManager mTaskManager = null;
	
	/**
	 * Static, so every subclass instance sees the same list for as long as the class stays loaded.
	 */
	protected static ArrayList<DownLoadTaskRecordAbstract> mDownloadTaskRecordListAbstract = new ArrayList<DownLoadTaskRecordAbstract>();
	
	protected PCPadBotApplication padbotApp;
	
	/**
	 * 提示对话框
	 */
	protected WaitingDialog waitingDialog;
	
	protected SystemBarTintManager tintManager;
	
	/**
	 * The method is synchronized, so two threads calling it for the first time still get a single
	 * instance.
	 */
	protected static synchronized TaskManager getTaskManager() {
		if(mTaskManager == null) {
			mTaskManager = new TaskManager();
		}
		return mTaskManager;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On API 23+ the content is laid out behind a transparent status bar. On 19–22 the
		// translucent-status flag is used instead. Below 19 the status bar is left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

			View decview = getWindow().getDecorView();
			// setSystemUiVisibility replaces the earlier flags rather than adding to them. This
			// call keeps the same layout flags and adds LIGHT_STATUS_BAR for dark status-bar
			// icons.
			decview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

		} else if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(this, true);
		}

		if (RobotModelJudgeUtils.isPadBotConsolePad()) {
			//横向显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		// 透明的状态栏颜色
		tintManager.setStatusBarTintColor(0x00000000);

		// The handlers and onResume/onDestroy depend on this reference, so subclasses must call
		// super.onCreate before using it.
		padbotApp = (PCPadBotApplication) getApplication();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void setTranslucentStatus(Activity activity, boolean on) {
		// The flag only takes effect when the modified attributes are written back with
		// setAttributes.
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The handler is re-registered on each resume, so whichever activity resumed last receives
		// push callbacks.
		padbotApp.setHandlePushMessageInterface(this);
		TalkingDataService.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataService.getInstance().onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The handler is cleared only when it is still this activity. Otherwise an activity
		// resumed after this one would lose its registration when this one is destroyed.
		if(padbotApp != null && padbotApp.getHandlePushMessageInterface() == this) {
			padbotApp.setHandlePushMessageInterface(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumes hide the soft keyboard. If nothing has focus,
		// getCurrentFocus() is null and the exception makes this return false.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			return imm.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					0);
		} catch (Exception e) {
			return false;
		}
	}


	/**
	 * 显示进度条
	 */
	public void showWaitingDialog() {
		// One dialog instance is reused, so it keeps whatever message it was created with.
		if(waitingDialog == null) {
			waitingDialog = new WaitingDialog(this);
		}
		waitingDialog.show();
	}
	
	public void showWaitingDialog(boolean cancelable) {
		showWaitingDialog();
		// The instance is reused, so this cancelable setting carries over to later calls of
		// showWaitingDialog().
		waitingDialog.setCancelable(cancelable);
	}

	/**
	 * 显示进度条
	 * @param message	对话框显示的消息
	 */
	public void showWaitingDialog(String message) {
		// Each call creates the dialog again so that the given message is shown.
		if(waitingDialog != null) {
			waitingDialog.dismiss();
		}
		waitingDialog = new WaitingDialog(this, message);
		waitingDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	public void hideWaitingDialog() {
		// The dialog is only dismissed, not cleared, so the next showWaitingDialog() shows the
		// same instance again.
		if(waitingDialog != null) {
			waitingDialog.dismiss();
		}
	}

	@Override
	public void handleMapUpdate() {
		
	}

	@Override
	public void handleFriendListUpdate() {
		
	}

	@Override
	public void handleSystemMessageUpdate(List<SystemMsgVo> systemMsgVoList) {
		
	}

	@Override
	public void handleCallingRequest(final String currentUsername, final CallingNotifyVo callingNotifyVo) {
		// The push may arrive off the main thread. The work is posted to the UI thread because it
		// finishes activities and touches the screen lock.
		runOnUiThread(new Runnable() {
			public void run() {
				// Notifications that this user initiated skip this block. The final
				// handleCallingHandle step below still runs for them.
				if (!currentUsername.equals(callingNotifyVo.getInitiator()) ) {
					final String callAccount;
					// State "1" is treated as an incoming request: close any video screen in
					// front, unlock, then broadcast. States "3", "4" and "5" lock the screen.
					if ("1".equals(callingNotifyVo.getCallingState())) {
						if (StringUtils.isNotEmpty(callingNotifyVo.getInitiatorNickname())) {
							callAccount = callingNotifyVo.getInitiatorNickname();
						} else {
							callAccount = callingNotifyVo.getInitiator();
						}
						ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
						// Only the top task is requested. If the result is null, className stays
						// empty and the close step below is skipped.
						List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
						String className = "";
						ComponentName cn;
						if (runningTaskInfos != null) {
							cn = runningTaskInfos.get(0).topActivity;
							String acName = cn.toString();
							String[] ac = acName.split("/");
							for (String str : ac) {
								Log.e("icelink", "str ：" + str);
							}
							// ComponentName.toString() gives "ComponentInfo{pkg/cls}". Splitting
							// on "/" and dropping the last character turns
							// "ComponentInfo{cn.zenrerio.padbotremote/cn.zenrerio.padbotremote.calling.PCCallingIcelinkActivity}"
							// into the full class name, and the dot split below keeps
							// "PCCallingIcelinkActivity".
							className = ac[1].substring(0, ac[1].length() - 1);//获取当前前台 activity
							Log.e("icelink", "当前运行的 activity name 是：" + className);
							String[] classNames = className.split("\\.");
							if (classNames.length > 0) {
								className = classNames[classNames.length - 1];

							}

							Log.e("icelink", "当前运行的 activity 是：" + className);
						} else {
							Log.e("icelink", "当前没有运行的 activity");
						}
						Log.e("icelink", "PHCallingIcelinkActivity.class.toString() : " + PCCallingIcelinkActivity.class.toString());
						// The closing step runs only when the top activity's simple name matches
						// PCCallingIcelinkActivity or PCMessageIcelinkActivity. Both cases finish
						// PCBaseVideoActivity.videoInstance if it is non-null, so that screen is
						// gone before the new request is broadcast.
						if (StringUtils.isNotEmpty(className)) {
							// Class.toString() gives "class cn.zenrerio...PCCallingIcelinkActivity".
							// The last dot-separated part is the simple name compared with
							// className.
							String callActivity = PCCallingIcelinkActivity.class.toString();
							String[] str_call_activity = callActivity.split("\\.");
							String callingMessage = PCMessageIcelinkActivity.class.toString();
							String[] str_call_message_activity = callingMessage.split("\\.");
							//关闭当前的activity PHCallingIcelinkActivity
							if (str_call_activity[str_call_activity.length - 1].equals(className)) {
								Log.e("icelink", "关闭当前运行的 activity : " + className);
								if (PCBaseVideoActivity.videoInstance != null) {
									PCBaseVideoActivity.videoInstance.finish();
								}
							} else if (str_call_message_activity[str_call_message_activity.length - 1].equals(className)) {
								Log.e("icelink", "关闭当前运行的 activity : " + className);
								if (PCBaseVideoActivity.videoInstance != null) {
									PCBaseVideoActivity.videoInstance.finish();
								}
							}
						}

						// The screen is unlocked with the PowerManager and KeyguardManager held in
						// DataContainer before the broadcast, so the receiving screen can be seen.
						LockService.getInstance().unlockScreen(DataContainer.getInstance().getLocalClassName(), DataContainer.getInstance().getmPowerManager(), DataContainer.getInstance().getmKeyguardManager());

						Bundle bundle = new Bundle();
						bundle.putParcelable("callingRequest",callingNotifyVo);
						Intent intent = new Intent();
						intent.setAction("cn.zenrerio.padbotremote.receive");
						intent.putExtras(bundle);
						// Receivers of action "cn.zenrerio.padbotremote.receive" get the notification
						// under the key "callingRequest".
						sendBroadcast(intent);
					} else if ("3".equals(callingNotifyVo.getCallingState()) ||
							"4".equals(callingNotifyVo.getCallingState()) ||
							"5".equals(callingNotifyVo.getCallingState())) {

						LockService.getInstance().lockedScreen(DataContainer.getInstance().getLocalClassName(), DataContainer.getInstance().getmPowerManager(), DataContainer.getInstance().getmKeyguardManager());

						if (StringUtils.isNotEmpty(callingNotifyVo.getInitiatorNickname())) {
							callAccount = callingNotifyVo.getInitiatorNickname();
						} else {
							callAccount = callingNotifyVo.getInitiator();
						}
					}
				}
				// Every state other than "1" is passed on, including states from this user's own
				// calls. Example: state "3" from another user locks the screen, then calls
				// handleCallingHandle(reqId, "3"), which is empty here and meant for subclasses.
				if (!"1".equals(callingNotifyVo.getCallingState())) {
					handleCallingHandle(callingNotifyVo.getCallingReqId(),callingNotifyVo.getCallingState());
				}
			}
		});
	}
	
	@Override
	public void handleCallingHandle(String callingReqId, String callStatus) {
		
	}

	public String[] getCurrentCountry() {
		// getMCC returns the full operator code (MCC plus MNC), and that whole string is passed to
		// SMSSDK.getCountryByMCC.
		String mcc = getMCC();
		String[] country = null;
		if (!TextUtils.isEmpty(mcc)){
			country = SMSSDK.getCountryByMCC(mcc);
		}

		// The fixed id "42" is used when the code is empty or matches no country, so this returns
		// the result of SMSSDK.getCountry("42").
		if (country == null) {
			Log.w("SMSSDK", "no country found by MCC: " + mcc);
			country = SMSSDK.getCountry("42");
		}
		return country;
	}
	
	
	public String getMCC() {
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// 返回当前手机注册的网络运营商所在国家的MCC+MNC
		String networkOperator = tm.getNetworkOperator();
		// The registered network operator is preferred. The SIM operator is used only when the
		// network code is empty, for example when the phone is not registered to a network.
		if (!TextUtils.isEmpty(networkOperator)) {
			return networkOperator;
		}
		return tm.getSimOperator();
	}

	/**
	 * Called when the user cancels the permission dialog from getAlertDialog. It does nothing
	 * here.
	 */
	public void alertCancel() {

	}

	@Override
	public void handleRobotMoveStop() {

	}

	
	/**
	 * The current activity is not finished, so it stays on the back stack under the login screen.
	 */
	private void goLoginAvtivity() {
		Intent intent = new Intent();
		intent.setClass(this, PCLoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.push_alpha_out);
	}
	
	@Override
	public void handleInvalidLogin() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// isHasShowDialog lives on the application, so only one such dialog appears, even
				// if several activities or tasks report an invalid login. The dialog cannot be
				// cancelled, so the flag is reset only by the confirm button. Login state "2" is
				// saved and LoginInfo destroyed before the dialog shows.
				if(!padbotApp.isHasShowDialog) {
					padbotApp.isHasShowDialog = true;
					UserService.getInstance().saveLastLoginState(PCActivity.this, "2");
					LoginInfo.destroy();
					new AlertDialog.Builder(PCActivity.this).setCancelable(false).setTitle(R.string.common_hint).setMessage(
							R.string.login_current_login_invalid)
					.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							padbotApp.isHasShowDialog = false;
							goLoginAvtivity();
						}
					}).show();
				}
				
			}
		});
	}
	
	@Override
	public void handleOtherLogin() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// This is the same one-dialog guard as handleInvalidLogin, with a message about a
				// login from another location.
				if(!padbotApp.isHasShowDialog) {
					padbotApp.isHasShowDialog = true;
					UserService.getInstance().saveLastLoginState(PCActivity.this, "2");
					LoginInfo.destroy();
					new AlertDialog.Builder(PCActivity.this).setCancelable(false).setTitle(R.string.common_hint).setMessage(
							R.string.myself_login_your_account_in_another_location)
					.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							padbotApp.isHasShowDialog = false;
							goLoginAvtivity();
						}
					}).show();
				}
			}
		});
		
	}

	@Override
	public void showMessage(String message) {
		ToastUtils.show(this, message);
	}

	@Override
	public void showMessage(int messageId) {
		ToastUtils.show(this, messageId);
	}

	/**
	 *
	 * @param permissionHelper
	 * @param permission  用途
	 */
	public void getAlertDialog(final PermissionHelper permissionHelper, String permission) {
		// The permission argument is the dialog's message text. Cancel dismisses the dialog and
		// calls alertCancel. The other button opens the app's settings through PermissionHelper.
		// The dialog cannot be cancelled any other way.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.common_hint);
		dialog.setMessage(permission);
		dialog.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				alertCancel();
			}
		});
		dialog.setPositiveButton(R.string.calling_anychat_setup_parameter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				permissionHelper.openSettingsScreen();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	
	protected String getErrorTip(int tipId, int errorCode)
	{
		StringBuffer sb = new StringBuffer();
		// Example with tip text T. Code 0 gives T. Code 1001 gives the text of error_code_1001
		// when that string resource exists, otherwise "T (1001)".
		if (errorCode != 0)
		{
			int codeId = getErrorId(errorCode);
			if(codeId != 0)
			{
				sb.append(getString(codeId));
			}
			else
			{
				sb.append(getString(tipId));
				sb.append(" (");
				sb.append(errorCode);
				sb.append(")");
				
			}
		}
		else
		{
			sb.append(getString(tipId));
		}
		return sb.toString();
	}
	
	protected int getErrorId(int errorCode)
	{
		// getIdentifier returns 0 when no string resource has that name, which sends getErrorTip
		// to the "tip (code)" form.
		return getResources().getIdentifier("error_code_" + errorCode, "string", getPackageName());
	}

	
	
}
