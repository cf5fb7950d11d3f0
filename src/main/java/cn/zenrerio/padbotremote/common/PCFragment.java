/*
 * Base fragment that, when created, lays its host activity out under a transparent status bar,
 * caches the application object, and reports page start and end to TalkingData on resume and
 * pause. Subclasses also get a lazily created waiting dialog and a dialog that leads to the
 * settings screen. The status bar setup changes the activity's window, so it is redone each time a
 * subclass fragment is created.
 */
package cn.zenrerio.padbotremote.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrerio.padbotlib.systembartint.SystemBarTintManager;
import cn.zenrerio.padbotlib.talkingdata.TalkingDataService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.ui.WaitingDialog;

import com.fastaccess.permission.base.PermissionHelper;

public class PCFragment extends Fragment {
	protected View view;
	protected PCPadBotApplication padbotApp;
	
	protected WaitingDialog waitingDialog;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		padbotApp = (PCPadBotApplication) getActivity().getApplication();
		
		// From 6.0 the second setSystemUiVisibility call replaces the first, leaving
		// fullscreen-stable layout plus a light status bar; from 4.4 to 5.1 the translucent-status
		// flag is used instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getActivity().getWindow(); 
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//ARGB
            //布局延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //修改状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
         
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           setTranslucentStatus(getActivity(), true);
        }
		SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(Color.TRANSPARENT);
	}
	
	@TargetApi(19)
	private static void setTranslucentStatus(Activity activity,boolean on) {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fragment's default implementation returns null, so view stays null unless a subclass
		// assigns it.
		view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}	
	
	public void showWaitingDialog() {
		if(waitingDialog == null) {
			waitingDialog = new WaitingDialog(getActivity());
		}
		waitingDialog.show();
	}
	
	/**
	 * The text is used only when the dialog is first created; later calls reuse the existing
	 * dialog with its original text.
	 */
	public void showWaitingDialog(String info) {
		if(waitingDialog == null) {
			waitingDialog = new WaitingDialog(getActivity(), info);
		}
		waitingDialog.show();
	}
	
	public void hideWaitingDialog() {
		if(waitingDialog != null) {
			waitingDialog.dismiss();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// This callback can come before onCreate has set padbotApp, and getActivity() is null
		// while detached, so the field is filled only once an activity exists.
		if(padbotApp == null) {
			Activity activity = getActivity();
			
			if(activity != null) {
				padbotApp = (PCPadBotApplication) activity.getApplication();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// getClass().getName() is the concrete subclass, so each subclass counts as its own page;
		// this end pairs with the start in onResume.
		TalkingDataService.getInstance().onPageEnd(getActivity(), getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		TalkingDataService.getInstance().onPageStart(getActivity(), getClass().getName());
	}
	
	public void getAlertDialog(final PermissionHelper permissionHelper,String tips){
		AlertDialog.Builder mDialog = new AlertDialog.Builder(getActivity());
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
}
