/*
 * Base activity that hides the title, registers with ExitApplication, lays content under a
 * transparent status bar and caches the application object. While resumed it is the application's
 * single push-message handler; its friend, map, system-message and call-handle callbacks are empty
 * for subclasses to override. Incoming call requests run on the UI thread, where a request from
 * another user may close a video screen on top, unlock the screen and broadcast the request.
 * Invalid or displaced logins clear the stored login and lead to the login screen through one
 * dialog guarded by a flag on the application.
 */
package cn.zenrerio.padbotremote.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrerio.lib.common.ExitApplication;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LastLoginInfo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.SystemMsgVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotlib.systembartint.SystemBarTintManager;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.calling.PCBaseVideoActivity;
import cn.zenrerio.padbotremote.calling.PCCallingIcelinkActivity;
import cn.zenrerio.padbotremote.calling.PCMessageIcelinkActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.login.PCLoginActivity;
import cn.zenrerio.padbotremote.service.LockService;
import cn.zenrerio.padbotremote.ui.WaitingDialog;

import com.fastaccess.permission.base.PermissionHelper;

import java.util.List;

public class PCFragmentActivity extends FragmentActivity implements PCPadBotApplication.IHandlePushMessageInterface, IAsyncTaskInterface {
	private static final String TAG = "PRActivity_test_2";
	
	protected PCPadBotApplication padbotApp;
	
	protected WaitingDialog waitingDialog;
	protected SystemBarTintManager tintManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// super.onCreate and any subclass setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		ExitApplication.getInstance().addActivity(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//ARGB
            //布局延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //修改状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
         
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           setTranslucentStatus(this, true);
        }
		// tintManager sits in a protected field that subclasses can reach; it starts with a
		// transparent tint on every version.
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(Color.TRANSPARENT);
		padbotApp = (PCPadBotApplication) getApplication();
		
	}
	
	@TargetApi(19)
    private static void setTranslucentStatus(Activity activity,boolean on) {
        Window win = activity.getWindow();
        android.view.WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	
	@Override
	protected void onResume() {
		// Each resumed activity replaces whichever activity held the push handler before, so only
		// the one in the foreground receives push callbacks.
		super.onResume();

		// 避免多个activity 来处理接收信息
		padbotApp.setHandlePushMessageInterface(this);
	}	

	@Override
	protected void onDestroy() {
		// The handler is cleared only if it is still this activity, so an activity that resumed
		// later keeps its registration; padbotApp is null if onCreate never reached its
		// assignment.
		if(padbotApp != null && padbotApp.getHandlePushMessageInterface() == this) {
			padbotApp.setHandlePushMessageInterface(null);
		}
		super.onDestroy();
	}

	public void showWaitingDialog() {
		if(waitingDialog == null) {
			waitingDialog = new WaitingDialog(this);
		}
		waitingDialog.show();
	}
	
	public void showWaitingDialog(String info) {
		if(waitingDialog == null) {
			waitingDialog = new WaitingDialog(this, info);
		}
		waitingDialog.show();
	}
	
	public void hideWaitingDialog() {
		if(waitingDialog != null) {
			waitingDialog.dismiss();
		}
	}
	
	/**
	 * Empty default; subclasses override the push events they need, as with the other empty
	 * handlers below.
	 */
	@Override
	public void handleFriendListUpdate() {
		
	}

	@Override
	public void handleRobotMoveStop() {	
		
	}

	@Override
	public void handleMapUpdate() {	
		
	}

	/**
	 * Copies the last saved login into the LoginInfo singleton; with no saved login it returns and
	 * LoginInfo is left as it was.
	 */
	private void reloadLoginInfo() {
		LastLoginInfo lastLoginInfo = UserService.getInstance().getLastLoginInfo(this);
		
		if(lastLoginInfo == null) {
			return;
		}
		
		LoginInfo.getInstance().setNickname(lastLoginInfo.getNickname());
		LoginInfo.getInstance().setUsername(lastLoginInfo.getUsername());
		LoginInfo.getInstance().setPhotoMd5(lastLoginInfo.getPhotoMd5());
		LoginInfo.getInstance().setArea(lastLoginInfo.getArea());
		LoginInfo.getInstance().setUserId(lastLoginInfo.getUserId());
		LoginInfo.getInstance().setLoginUuid(lastLoginInfo.getLoginUuid());
		LoginInfo.getInstance().setLargeLogoId(lastLoginInfo.getLargeLogoId());
		LoginInfo.getInstance().setMiddleLogoId(lastLoginInfo.getMiddleLogoId());
		LoginInfo.getInstance().setSmallLogoId(lastLoginInfo.getSmallLogoId());
		
		List<UserVo> friendList = FriendService.getInstance().getFriendListByUsernameFromLocal(this, lastLoginInfo.getUsername());

		// Only a non-empty local list replaces the friend list, so an empty or missing cache keeps
		// whatever list LoginInfo already has.
		if(friendList != null && !friendList.isEmpty()) {
			LoginInfo.getInstance().setFriendList(friendList);
		}
		
	}

	@Override
	public void handleSystemMessageUpdate(List<SystemMsgVo> systemMsgVoList) {
		
	}

	@Override
	public void handleCallingRequest(final String currentUsername, final CallingNotifyVo callingNotifyVo) {
		// runOnUiThread runs the block at once on the UI thread and posts it otherwise, so
		// finishing activities and broadcasting always happen on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {		
				// Requests the current user started skip this whole block; of those, only states
				// other than "1" reach handleCallingHandle below.
				if(!currentUsername.equals(callingNotifyVo.getInitiator())) {
					// State "1" is a request from someone else. It closes a video screen that is
					// on top, unlocks the screen, and broadcasts the notification as
					// "callingRequest" with action cn.zenrerio.padbotremote.receive.
					if("1".equals(callingNotifyVo.getCallingState())) {
						String senderName = callingNotifyVo.getInitiator();
						
						// senderName is the nickname when one is set, otherwise the initiator's
						// username.
						if(StringUtils.isNotEmpty(callingNotifyVo.getInitiatorNickname())) {
							senderName = callingNotifyVo.getInitiatorNickname();
						}
						
						ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
						// getRunningTasks(1) asks for the top task only; its topActivity is what
						// gets parsed below.
						List<ActivityManager.RunningTaskInfo> rt = am.getRunningTasks(1);
						String new_className = "";
						
						if(rt != null && rt.size() > 0){
						   String className = rt.get(0).topActivity.toString(); // 当前正在运行页面类名
						   
						   String[] split = className.split("/");
						   for(String str : split){
								Log.e("icelink","str ："+str);
					       }
						   
						   // ComponentName.toString() gives "ComponentInfo{pkg/full.Class}".
						   // Splitting on "/" and dropping the final "}" leaves the full class
						   // name. For example,
						   // "ComponentInfo{cn.zenrerio.padbotremote/cn.zenrerio.padbotremote.calling.PCCallingIcelinkActivity}"
						   // becomes "...calling.PCCallingIcelinkActivity", and the simple name is
						   // "PCCallingIcelinkActivity".
						   className = split[1].substring(0, split[1].length()-1);
						   Log.e("icelink","当前运行的 activity name 是："+className);
						   
						   // split takes a regular expression, so the dot is escaped; an unescaped
						   // dot would match every character.
						   String[] split1 = className.split("\\.");
						   if(split1.length > 0){
							 new_className = split1[split1.length-1];
						   }
						   
					       Log.e("icelink","当前运行的 activity 是："+new_className);
						} else {
						   Log.e("icelink","当前没有运行的 activity");
						}
						
						// Class.toString() gives "class cn.zenrerio...PCCallingIcelinkActivity", so
						// the last dot-separated piece is the simple name, which is then compared
						// with the top activity's simple name.
						String icelink = PCCallingIcelinkActivity.class.toString();
						Log.e("icelink","PHCallingIcelinkActivity.class.toString() : " +icelink);
						// An empty name means no running task was found, so no screen is closed.
						if(StringUtils.isNotEmpty(new_className)) {
							String[] split1 = icelink.split("\\.");
							
							String message = PCMessageIcelinkActivity.class.toString();
							String[] split2 = message.split("\\.");
							
							
							// Whichever of the two video screens is on top, the static
							// videoInstance is finished, and only when it is non-null.
							if(split1[split1.length-1].equals(new_className)) {
								Log.e("icelink","关闭当前运行的 activity : " + new_className);
								if(PCBaseVideoActivity.videoInstance != null) {
									PCCallingIcelinkActivity.videoInstance.finish();
								}
							} else if(split2[split2.length-1].equals(new_className)) {
								Log.e("icelink","关闭当前运行的 activity : " + new_className);
								if(PCBaseVideoActivity.videoInstance != null) {
									PCBaseVideoActivity.videoInstance.finish();
								}
							}
						}
						// The screen is unlocked with the power and keyguard managers held by
						// DataContainer before the broadcast goes out.
						LockService.getInstance().unlockScreen(DataContainer.getInstance().getLocalClassName(),DataContainer.getInstance().getmPowerManager(),DataContainer.getInstance().getmKeyguardManager());
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("callingRequest", callingNotifyVo);
						Intent intent = new Intent();
						intent.setAction("cn.zenrerio.padbotremote.receive");
						intent.putExtras(mBundle);
						sendBroadcast(intent);
					}else if("3".equals(callingNotifyVo.getCallingState())
							||"4".equals(callingNotifyVo.getCallingState())
							||"5".equals(callingNotifyVo.getCallingState())){
						// States "3", "4" and "5" lock the screen again through the same
						// LockService call.
						LockService.getInstance().lockedScreen(DataContainer.getInstance().getLocalClassName(),DataContainer.getInstance().getmPowerManager(),DataContainer.getInstance().getmKeyguardManager());
						String senderName = callingNotifyVo.getInitiator();
						if(StringUtils.isNotEmpty(callingNotifyVo.getInitiatorNickname())) {
							senderName = callingNotifyVo.getInitiatorNickname();
						}
					}
				} 
				// Every state other than "1" reaches handleCallingHandle whoever started the call;
				// state "1" never does and is handled only by the broadcast.
				if(!"1".equals(callingNotifyVo.getCallingState())) {
					handleCallingHandle(callingNotifyVo.getCallingReqId(), callingNotifyVo.getCallingState());
				}
			}});
	}

	@Override
	public void handleCallingHandle(String callingReqId, String callingState) {
		
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED; a null manager, a null array or an
	 * empty array all give false.
	 */
	public boolean isNetworkAvailable(Activity activity) {
	    Context context = activity.getApplicationContext();
	    // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
	    ConnectivityManager connectivityManager = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivityManager == null) {
	        return false;
	    } else {
	    	@SuppressWarnings("deprecation")
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
	    return false;
	}
	
	/**
	 * Starts the login screen with a push-down animation without finishing this activity.
	 */
	private void goLoginAvtivity() {
		Intent intent = new Intent();
		intent.setClass(this, PCLoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.push_alpha_out);
	}
	
	/**
	 * The dialog is not cancelable, so back and outside taps leave it open; cancel only dismisses,
	 * and the positive button asks permissionHelper to open the settings screen.
	 */
	public void getAlertDialog(final PermissionHelper permissionHelper,String tips){
		AlertDialog.Builder mDialog = new AlertDialog.Builder(PCFragmentActivity.this);
	    mDialog.setTitle(R.string.common_hint);
	    mDialog.setMessage(tips);
	    
	    mDialog.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener(){
	    	@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
	    });
	    mDialog.setPositiveButton(R.string.calling_anychat_setup_parameter, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	permissionHelper.openSettingsScreen();
            }
        });

	    mDialog.setCancelable(false);
	    mDialog.show();
	}

	@Override
	public void handleInvalidLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// isHasShowDialog lives on the shared application, so while one activity shows a
				// login dialog, no other activity and no second push shows another.
				if(!padbotApp.isHasShowDialog) {
					padbotApp.isHasShowDialog = true;
					
					// The saved login state and LoginInfo are cleared before the dialog appears,
					// so the session is gone even before the user confirms.
					UserService.getInstance().saveLastLoginState(PCFragmentActivity.this, "2");
					Log.d("destroyData", "PCFragmentActivity handleInvalidLogin destroyData done");
					LoginInfo.destroy();
					
					new AlertDialog.Builder(PCFragmentActivity.this).setCancelable(false).setTitle(R.string.common_hint).setMessage(R.string.login_current_login_invalid)
					.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog cannot be cancelled, so confirming is the only path that
							// resets the flag and opens the login screen.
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
				// Same flow as handleInvalidLogin with the signed-in-elsewhere message; both share
				// one flag, so only one of the two dialogs appears.
				if(!padbotApp.isHasShowDialog) {
					padbotApp.isHasShowDialog = true;
					
					UserService.getInstance().saveLastLoginState(PCFragmentActivity.this, "2");
					Log.d("destroyData", "PCFragmentActivity handleOtherLogin destroyData done");
					LoginInfo.destroy();
					
					new AlertDialog.Builder(PCFragmentActivity.this).setCancelable(false).setTitle(R.string.common_hint).setMessage(R.string.myself_login_your_account_in_another_location)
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
		ToastUtils.show(PCFragmentActivity.this, message);
	}

	@Override
	public void showMessage(int messageResourceId) {
		ToastUtils.show(PCFragmentActivity.this, messageResourceId);
	}
}
