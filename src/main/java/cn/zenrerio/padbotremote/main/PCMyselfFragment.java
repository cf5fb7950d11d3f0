/*
 * Drives the signed-in user's profile screen and the in-app upgrade of the application. The view
 * is inflated once and cached; onResume refreshes the login header, unread-message dot and avatar
 * from the LoginInfo singleton each time the screen returns. An update check runs in
 * CheckUpdateAsyncTask, whose result stores the download URL, package name and MD5 in fields read
 * later by the download and install steps. Depending on what UpdateService reports, the flow
 * continues to a download offer, live progress, or installation, passing through the storage
 * permission request and, on Android O and later, the unknown-sources install permission.
 * UpdateService reports back through the download callbacks, and PermissionHelper reports back
 * through the permission callbacks.
 */
package cn.zenrerio.padbotremote.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.VersionUpdateResult;
import cn.zenrerio.padbotlib.service.SystemMsgService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotlib.util.GlideRoundTransformUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCFragment;
import cn.zenrerio.padbotremote.common.PCFragmentActivity;
import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;
import cn.zenrerio.padbotremote.login.PCLoginActivity;
import cn.zenrerio.padbotremote.myself.PCAboutActivity;
import cn.zenrerio.padbotremote.myself.PCFeedbackActivity;
import cn.zenrerio.padbotremote.myself.PCMyAccountActivity;
import cn.zenrerio.padbotremote.myself.PCSystemMessageActivity;
import cn.zenrerio.padbotremote.service.DownloadTask;
import cn.zenrerio.padbotremote.service.UpdateService;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.PCCustomDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fastaccess.permission.base.PermissionHelper;

/**
 * 
 * 功    能：个人中心Fragment
 *
 */
public class PCMyselfFragment extends PCFragment implements DownloadTask.IDownloadTaskInterface,PCMainFragmentActivity.IPermissionsResultInterface {

	/**
	 * Cached root view, kept across onCreateView calls so widgets and listeners are built only
	 * once per fragment instance.
	 */
	private View view;
	private NavigationBar navigationBar;
	
	private LinearLayout userInfoLayout;
	private ImageView userImageView;
	private TextView nicknameTV;
	private TextView phoneTV;
	private RelativeLayout systemUpdateLayout;
	private TextView progressTextView;
	/**
	 * Set by the latest successful update check and read by downloadApk, apkInfo and installApk;
	 * null until a check succeeds.
	 */
	private String downloadUrl;
	private String installPackageName,installPackageMD5;
	private ImageView unreadReddotTips;
	private HeadPortraitImageView headPhotoIV;
	private TextView editTextView;
	/**
	 * Key under which UpdateService registers, looks up and deletes this app's download task.
	 */
	public static final String UPDATE_APP_TYPE = "padbot_robot";

	//检查应用更新
	private class CheckUpdateAsyncTask extends CommonAsyncTask<Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitingDialog();
		}
		
		@Override
		protected BaseResult doInBackground(Void... params) {
			String type = "d";
			String versionCode = PadBotRemoteConstants.APP_VERSION;
			return UserService.getInstance().checkVersionUpdate(type, versionCode);
			
		}
		
		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result, (PCFragmentActivity)getActivity());
		}

		/**
		 * Both this and handlePostExecute hide the waiting dialog, so it closes whichever path the
		 * result takes.
		 */
		@Override
		public void handleNullResult() {
			super.handleNullResult();
			hideWaitingDialog();
		}
		
		@Override
		protected void handlePostExecute(BaseResult result) {
			hideWaitingDialog();
			VersionUpdateResult versionUpdateResult = (VersionUpdateResult)result;
			// Only message code 10000 counts as success; any other code, or a null result, ends in
			// a toast and leaves the stored fields unchanged.
			if(versionUpdateResult != null && versionUpdateResult.getMessageCode() == 10000){
				boolean needUpdate = versionUpdateResult.getNeedUpdate();
				downloadUrl = versionUpdateResult.getUpdateUrl();
				installPackageName = versionUpdateResult.getPackageName();
				installPackageMD5 = versionUpdateResult.getPackageMD5();
				if(needUpdate){
					// A non-null package info means a matching package is already on the device, so the
					// install step comes next and no download is offered.
					android.content.pm.PackageInfo filePath = UpdateService.getInstance().apkInfo(getActivity(), installPackageName, installPackageMD5);
					if(filePath != null){
						viewDownloaded();
					}else{
						// A non-negative state is the progress percent of a download already
						// running for this key (for example 42 shows "42%"), and this fragment
						// becomes its listener; a negative value means nothing is downloading, so
						// the update is offered.
						int state = UpdateService.getInstance().listenDownload(UPDATE_APP_TYPE, PCMyselfFragment.this);
						if(state >= 0){
							viewDownloading(state);
						}else{
							viewHasUpdate();
						}
					}
				}else{
					viewNoUpdate();
				}
			}else{
				if(versionUpdateResult == null){
					ToastUtils.show(view.getContext(), R.string.common_message_network_error);
				}else{
					ToastUtils.show(view.getContext(), R.string.common_error);
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	@SuppressLint("WifiManagerLeak")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Reusing the cached view skips inflation and listener setup when the fragment's view is
		// recreated.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_main_myself, null);
			
			// Must be created before viewHasUpdate can request permissions, which happens only
			// after this view exists.
			permissionHelper = PermissionHelper.getInstance(getActivity());
			
			navigationBar = (NavigationBar)view.findViewById(R.id.myself_navigation_bar);
			navigationBar.setBarTitle(getString(R.string.myself_myself));
			navigationBar.setRightBarImageButton(R.drawable.myself_edit_button);
			navigationBar.setNavigationBarButtonListener(new NavigationBar.NavigationBarButtonListener() {
				@Override
				public void OnNavigationButtonClick(int id, View view) {
					switch (id) {
					// Id 1 is the right-hand edit button: guests go to login, signed-in users to
					// their account screen.
					case 1:{//右侧按钮
						if(StringUtils.isEmpty(LoginInfo.getInstance().getUsername())) {
							goLoginActivity();
						}else{
							Intent intent = new Intent();
							intent.setClass(getActivity(), PCMyAccountActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						}
						break;
					}
					default:
						break;
					}
				}
			});
			userInfoLayout = (LinearLayout)view.findViewById(R.id.myself_user_info_layout);
			userImageView = (ImageView)view.findViewById(R.id.myself_user_icon_imageView);
			nicknameTV = (TextView)view.findViewById(R.id.myself_nickname_text_view);
			phoneTV = (TextView)view.findViewById(R.id.myself_phone_text_view);
			progressTextView = (TextView)view.findViewById(R.id.myself_download_progress_text_view);
			unreadReddotTips = (ImageView)view.findViewById(R.id.iv_red_dot);
			String uid = LoginInfo.getInstance().getUsername();
			// Unread count is read here and again in onResume, so the dot reflects messages read
			// on other screens.
			if(SystemMsgService.getInstance().getUnreadMessageCount(getContext(), uid) > 0){
				unreadReddotTips.setVisibility(View.VISIBLE);
			}else{
				unreadReddotTips.setVisibility(View.GONE);
			}
			systemUpdateLayout = (RelativeLayout)view.findViewById(R.id.myself_system_update_layout);
			systemUpdateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CheckUpdateAsyncTask checkUpdateAsyncTask = new CheckUpdateAsyncTask();
					checkUpdateAsyncTask.executeTask();
				}
			});
		}
		
		// A cached view may still be attached to the container of an earlier view creation;
		// detaching it lets the caller add it again without an already-has-parent error.
		ViewGroup parent = (ViewGroup)view.getParent();
		if(parent != null){
			parent.removeView(view);
		}
		return view;
	}
	
	@Override
	public void onResume() {
		// Header state is rebuilt on every resume because login, logout and profile edits happen
		// in other activities.
		super.onResume();
		String uid = LoginInfo.getInstance().getUsername();
		String nickname = LoginInfo.getInstance().getNickname();
		String phone = LoginInfo.getInstance().getPhoneNumber();
		if(SystemMsgService.getInstance().getUnreadMessageCount(getContext(), uid) > 0){
			unreadReddotTips.setVisibility(View.VISIBLE);
		}else{
			unreadReddotTips.setVisibility(View.GONE);
		}
		// With no username the edit button is hidden and the two lines invite the user to log in.
		if(uid == null){
			navigationBar.showRightButton(false);
			phoneTV.setVisibility(View.VISIBLE);
			nicknameTV.setText(R.string.myself_no_login);
			phoneTV.setText(R.string.myself_click_to_login);
		}else{
			navigationBar.showRightButton(true);
			// Without a nickname the phone number moves into the nickname line and the phone line
			// is hidden.
			if(StringUtils.isNotEmpty(nickname)){
				phoneTV.setVisibility(View.VISIBLE);
				nicknameTV.setText(nickname);
				phoneTV.setText(phone);
			}else{
				phoneTV.setVisibility(View.GONE);
				nicknameTV.setText(phone);
			}
		}
		//加载用户头像
		String limageId = LoginInfo.getInstance().getMiddleLogoId();
		// The avatar URL is the fixed image prefix followed by the middle logo id; CenterCrop runs
		// before the rounding transform.
		Glide.with(getActivity())
		.load(PadBotConstants.IMAGE_URL_PREFIX + limageId)
		.placeholder(R.drawable.logo_default_user_round)
		.transform(new CenterCrop(getActivity()), new GlideRoundTransformUtils(getActivity(), 0))
		.into(userImageView);
		// Set when the install-permission settings screen was opened; on return the install step
		// is retried, and viewDownloaded checks the permission again.
		if(isContinueInstall){
			isContinueInstall = false;
			viewDownloaded();
		}
	}

	/**
	 * Dispatches taps by view id; guests are sent to login for the user-info and system-message
	 * rows, while the website, feedback and about rows open for anyone.
	 */
	public void onClickView(View view){
		if(R.id.myself_user_info_layout == view.getId()){//个人信息区域
			if(StringUtils.isEmpty(LoginInfo.getInstance().getUsername())) {//如果是游客，跳转到登录界面
				goLoginActivity();
			}
		}else if(R.id.myself_system_message_layout == view.getId()){//系统消息
			if(StringUtils.isEmpty(LoginInfo.getInstance().getUsername())) {//如果是游客，跳转到登录界面
				goLoginActivity();
			}else{//如果用户已登录，跳转到系统消息页
				Intent intent = new Intent();
				intent.setClass(getActivity(), PCSystemMessageActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}else if(R.id.myself_website_link_layout == view.getId()){//官网
			Uri uri = Uri.parse("http://www.robotvendor.example");
			Intent intent=new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
		}else if(R.id.myself_feedback_layout == view.getId()){//意见反馈
			Intent intent = new Intent();
			intent.setClass(getActivity(), PCFeedbackActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}else if(R.id.myself_about_layout == view.getId()){//关于
			Intent intent = new Intent();
			intent.setClass(getActivity(), PCAboutActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * Login slides in from the bottom, unlike the other screens which push in from the right.
	 */
	private void goLoginActivity(){
		Intent intent = new Intent();
		intent.setClass(getActivity(), PCLoginActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_alpha_out);
	}
	
	/**
	 * 发现新版本
	 */
	public void viewHasUpdate() {
		PCCustomDialog.Builder builder = new PCCustomDialog.Builder(view.getContext());
		builder.setMessage(getString(R.string.myself_has_system_update));
		builder.setTitle(getString(R.string.common_hint));
		builder.setPositiveButton(getString(R.string.common_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// From Android M the download waits for the storage permission: this
						// fragment registers with the main activity for permission results, and
						// onPermissionGranted or onPermissionPreGranted then calls downloadApk.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							((PCMainFragmentActivity) getActivity()).setPermissionsResultInterface(PCMyselfFragment.this);
							permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
						} else {
							UpdateService.getInstance().downloadApk(UPDATE_APP_TYPE, downloadUrl, installPackageName, PCMyselfFragment.this);
						}
						// Progress shows "0%" at once, before any progress callback arrives.
						progressTextView.setVisibility(View.VISIBLE);
						progressTextView.setText("0%");
					}
				});

		builder.setNegativeButton(getString(R.string.common_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * 没有新版本
	 */
	public void viewNoUpdate() {
		ToastUtils.show(view.getContext(), R.string.myself_system_update_no_new_version);
	}

	/**
	 * 正在下载
	 */
	public void viewDownloading(final int state) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressTextView.setVisibility(View.VISIBLE);
				progressTextView.setText(String.valueOf(state) + "%");
			}
		});
	}
	
	/**
	 * 下載完成
	 */
	public void viewDownloaded() {
		progressTextView.setVisibility(View.INVISIBLE);
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
			if (!isHasInstallPermissionWithO(getActivity())) {
				PCCustomDialog.Builder builder = new PCCustomDialog.Builder(view.getContext());
				builder.setMessage(getString(R.string.please_allow_install_unknow_apk));
				builder.setTitle(getString(R.string.common_hint));
				builder.setPositiveButton(getString(R.string.common_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Repeats the version check to satisfy the RequiresApi annotation
								// on the called method.
								if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
									startInstallPermissionSettingActivity();
								}
							}
						});

				builder.setNegativeButton(getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				showInstallPackageHint();
			}
		} else {
			showInstallPackageHint();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from the install-permission settings request code leads straight to
		// the install prompt.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_APP_INSTALL) {
				showInstallPackageHint();
			}
		}
	}

	/**
	 * Asks the user to confirm installation of the package identified by the stored name and MD5.
	 */
	public void showInstallPackageHint() {
		PCCustomDialog.Builder builder = new PCCustomDialog.Builder(view.getContext());
		builder.setMessage(getString(R.string.myself_install_new_version));
		builder.setTitle(getString(R.string.common_hint));
		builder.setPositiveButton(getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// When installApk reports failure the user is told the package is invalid and a
				// fresh update check decides again whether to redownload.
				if (!UpdateService.getInstance().installApk(view.getContext(), installPackageName, installPackageMD5)) {
					ToastUtils.show(view.getContext(), R.string.update_package_invalid);
					CheckUpdateAsyncTask checkUpdateAsyncTask = new CheckUpdateAsyncTask();
					checkUpdateAsyncTask.executeTask();
				}
			}
		});

		builder.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void updateDownloadProgess(int progess) {	
		progressTextView.setText(progess+"%");
	}

	@Override
	public void downloadEnd() {
		// The finished task is removed before anything else so a later check does not find it
		// still running.
		UpdateService.getInstance().deleteTask(UPDATE_APP_TYPE);
		// A screen closed meanwhile offers no install; the next update check finds the package.
		if (!isAdded()) {
			return;
		}
		viewDownloaded();
	}

	/**
	 * Request code for the unknown-sources settings screen, checked in onActivityResult.
	 */
	public static final int REQUEST_CODE_APP_INSTALL = 11;
	/**
	 * Flag set by startInstallPermissionSettingActivity and consumed once in onResume.
	 */
	private boolean isContinueInstall;
	
	@Override
	public void onActivityResultCode(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
		}
	}

	private PermissionHelper permissionHelper;
	/**
	 * Only external storage write access is requested, needed before the package is downloaded.
	 */
	private static final String[] MULTI_PERMISSIONS = {Manifest
			.permission
			.WRITE_EXTERNAL_STORAGE};

	@Override
	public void requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onPermissionGranted(@NonNull String[] permissionName) {
		UpdateService.getInstance().downloadApk(UPDATE_APP_TYPE, downloadUrl, installPackageName, PCMyselfFragment.this);
	}

	@Override
	public void onPermissionDeclined(@NonNull String[] permissionName) {
		// The message is the generic hint, a blank line, then the storage permission's display
		// name for each matching entry; for example a single WRITE_EXTERNAL_STORAGE entry yields
		// hint, blank line, that name.
		String message = getString(R.string.common_not_permission_hint) + "\n\n";
		if (permissionName != null && permissionName.length > 0) {
			for (String permission : permissionName) {
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					message += getString(R.string.permission_name_write_external_storage);}}
		}
		getAlertDialog(permissionHelper, message);
	}

	@Override
	public void onPermissionPreGranted(@NonNull String permissionsName) {
		UpdateService.getInstance().downloadApk(UPDATE_APP_TYPE, downloadUrl, installPackageName, PCMyselfFragment.this);
	}

	@Override
	public void onPermissionReallyDeclined(@NonNull String[] permissionName) {
		// Builds the same message as onPermissionDeclined and shows it through the same dialog
		// helper.
		String message = getString(R.string.common_not_permission_hint) + "\n\n";
		if (permissionName != null && permissionName.length > 0) {
			for (String permission : permissionName) {
				if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
					message += getString(R.string.permission_name_write_external_storage);
			}
		}
		getAlertDialog(permissionHelper, message);
	}

	@Override
	public void onNoPermissionNeeded() {
	
	}

	@Override
	public void onPermissionNeedExplanation(@NonNull String permissionName) {
	
	}

	/**
	 *
	 * @param context The relative context
	 * @return true if has install permission
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private boolean isHasInstallPermissionWithO(Context context) {
		// A null context counts as lacking the permission, which leads to the settings dialog.
		if (context == null) {
			return false;
		}

		return context.getPackageManager().canRequestPackageInstalls();
	}

	/**
	 * 启动安装权限设置 Activity
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private void startInstallPermissionSettingActivity() {
		// Opens the system screen for allowing installs from this app; the result goes to the
		// activity, so the flag below lets onResume pick up the install step.
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
		getActivity().startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
		isContinueInstall = true;
	}

}
