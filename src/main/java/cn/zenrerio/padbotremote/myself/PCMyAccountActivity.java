/*
 * Account screen: it shows the signed-in user's nickname, phone number and head photo from the
 * LoginInfo singleton, and routes row taps to editor screens, a logout confirmation or a
 * photo-source popup. A new head photo follows one chain of steps. The popup calls openPhoto or
 * openCamera. On API 23+ these first request runtime permissions through PermissionHelper, and
 * permissionType records which action to resume. Picking (request 1) or capturing (request 2)
 * leads to a UCrop square crop (request 69). The crop is decoded, saved locally and uploaded in
 * the background, and the returned logo ids are written into LoginInfo and the stored last-login
 * record. Logout stops the sync service, sends a logout task with the current session values,
 * clears the session and closes the screen.
 */
package cn.zenrerio.padbotremote.myself;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LastLoginInfo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UploadPhotoResult;
import cn.zenrerio.padbotlib.service.ImageService;
import cn.zenrerio.padbotlib.service.LifeSmartService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.calling.EasemobManager;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.photo.PCSelectPhotoActivity;
import cn.zenrerio.padbotremote.robot.PCSelectRobotPhotoPopup;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PCMyAccountActivity extends PCActivity implements PCSelectRobotPhotoPopup.IOpenInterface, PCConfirmPopup.ILogoutConfirmInterface, OnPermissionCallback{
	/**
	 * Fixed file name in the external storage root; each capture overwrites it, and
	 * onActivityResult crops it for request 2.
	 */
	private static final String TEMP_PHOTO_NAME = "padbot_temp.jpg";
	private static final String TEMP_BIG_PHOTO_NAME = "padbot_big_temp.jpg";
	/**
	 * Holds the cropped image Uri from UCrop; setPicToView reads it.
	 */
	private Uri imageUri;
	private HeadPortraitImageView headPhotoIV;
	private TextView nicknameTV;
	private TextView phoneTV;
	private PermissionHelper permissionHelper;
	/**
	 * Set by openPhoto or openCamera just before a permission request, so the grant callbacks know
	 * whether to start the picker or the camera.
	 */
	private String permissionType;
	private static final String PERMISSION_PHOTO = "PHOTO";
	private static final String PERMISSION_CAMARE = "CAMARE";
	/**
	 * Permissions requested most recently: storage alone for the gallery, storage plus camera for
	 * capture.
	 */
	private String[] MULTI_PERMISSIONS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_my_accout);
		// Permission results only reach the callbacks below because onRequestPermissionsResult
		// forwards them to this helper.
		permissionHelper = PermissionHelper.getInstance(this);
		NavigationBar nv = (NavigationBar)findViewById(R.id.my_account_navigation_bar);
		nv.setBarTitle(getString(R.string.myself_my_information));
		nv.setCommonBlackBackButton();
		nv.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			
			@Override
			public void OnNavigationButtonClick(int Index) {
				if (Index == 0) {
	                finish();
	                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	            }
				
			}
		});
		
		headPhotoIV = (HeadPortraitImageView) findViewById(R.id.my_account_head_photo_image_view);
		nicknameTV = (TextView) findViewById(R.id.my_account_nickname_value_text_view);
		phoneTV = (TextView) findViewById(R.id.my_account_phone_value_text_view);
	}
	
	@Override
	protected void onStart () {
		super.onStart();
		
		// Refreshed in onStart rather than onCreate, so values changed in the editor screens
		// appear when the user returns here.
		nicknameTV.setText(LoginInfo.getInstance().getNickname());
		phoneTV.setText(LoginInfo.getInstance().getPhoneNumber());
		// The photo URL is IMAGE_URL_PREFIX followed by the middle logo id; logo_default_user is
		// the fallback drawable.
		headPhotoIV.setLogoImage(PadBotConstants.IMAGE_URL_PREFIX + LoginInfo.getInstance().getMiddleLogoId(), R.drawable.logo_default_user);
	}

	/**
	 * Dispatches on the clicked view's id; any other id does nothing.
	 */
	public void onClickView(View v) {
		if (R.id.my_accout_head_photo_layout == v.getId()) {
			// The popup reports the user's choice back through openPhoto or openCamera.
			PCSelectRobotPhotoPopup popup = new PCSelectRobotPhotoPopup(this);
			popup.setOpenInterface(this);
			popup.showAtLocation((View) findViewById(R.id.my_account_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		else if (R.id.my_accout_nickname_layout == v.getId()) {
			Intent it = new Intent();
			Bundle b = new Bundle();
			// The current nickname goes to the editor under the "updateNickname" key.
			b.putString("updateNickname", LoginInfo.getInstance().getNickname());
			it.putExtras(b);
			it.setClass(this, PCUserNicknameEditActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		else if (R.id.my_accout_phone_layout == v.getId()) {
			Intent it = new Intent();
			it.setClass(this, PCUserPhoneNumberEditActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
		else if (R.id.my_accout_logout_layout == v.getId()) {
			// Confirming in this popup reaches clickConfirmButton, which runs logout.
			PCConfirmPopup popup = new PCConfirmPopup(this);
			popup.setLogoutConfirmInterface(this);
			popup.showAtLocation((View) findViewById(R.id.my_account_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		else if (R.id.my_accout_password_layout == v.getId()) {
			Intent it = new Intent();
			it.setClass(this, PCUserPasswordEditActivity.class);
			startActivity(it);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * The username and session id are read before LoginInfo.destroy(), which clears the session; the
	 * logout task keeps its own copy.
	 */
	private void logout() {
		LifeSmartService.getInstance(this);
		LifeSmartService.delectLifeSmartVoFromLocal();
		stopService(new Intent(this, WebSyncService.class));
		
		String username = LoginInfo.getInstance().getUsername();
		// The username and session id are read here, before LoginInfo.destroy runs below.
		new LogoutAsyncTask(username, LoginInfo.getInstance().getLoginUuid()).executeTask();
		
		EasemobManager.getInstance().logoutEaseMob(false);
		LoginInfo.destroy();
		DataContainer.getInstance().setSelectFriendVo(null);
		((PCPadBotApplication)getApplication()).mainSelectIndex = 1;
		
		finish();
	}

	@Override
	public void clickCancelButton() {
		
	}

	@Override
	public void clickConfirmButton() {
		logout();
	}

	@Override
	public void openPhoto() {
		// On API 23+ the picker is not started here; onPermissionGranted or onPermissionPreGranted
		// starts it once storage access is settled.
		if (Build.VERSION.SDK_INT >= 23) {
            permissionType = PERMISSION_PHOTO;
            MULTI_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
        } else {
			// setClass makes the intent explicit, so PCSelectPhotoActivity handles it; request 1
			// expects a "filePath" extra in the result.
			final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setClass(this, PCSelectPhotoActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void openCamera() {
		if (Build.VERSION.SDK_INT >= 23) {
            permissionType = PERMISSION_CAMARE;
            MULTI_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
        } else {
			startCameraActivity();
		}
	}
	
    private void startCameraActivity() {
        // 调用相机拍照
        final Intent intent = new Intent();
        Uri imageUri;
        // The parent directory is created if missing so the camera app can write the file.
        File file = new File(Environment.getExternalStorageDirectory()
                + File.separator + TEMP_PHOTO_NAME);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0及以上使用此方法
            imageUri = FileProvider.getUriForFile(getApplicationContext(), "cn.zenrerio.padbotremote.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            //小于7.0就使用之前的方法
            imageUri = Uri.fromFile(file);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this Uri, so request 2's result data is not needed.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);    // 指定路径
        startActivityForResult(intent, 2);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results start nothing; super.onActivityResult runs for every result.
		if (resultCode == RESULT_OK) {
			String sourcePath = null;
			switch (requestCode) {
			case 1:
				// 裁剪相册图片
				if (data != null) {
					// An empty or missing path skips cropping.
					sourcePath = data.getStringExtra("filePath");
					if (StringUtils.isNotEmpty(sourcePath)) {
						// Request code 69 with a 1:1 ratio sends the crop result to the case 69
						// branch below.
						startUCrop(this, sourcePath, 69, 1f, 1f);
					}
				}
				
				break;
			case 2:
				// 裁剪相机拍图片
				String tmpPath = Environment.getExternalStorageDirectory() + File.separator + TEMP_PHOTO_NAME;
				if (StringUtils.isNotEmpty(tmpPath)) {
					startUCrop(this, tmpPath, 69, 1f, 1f);
				}
				break;
				
			case 69:
				// UCrop.getOutput reads the cropped file's Uri from the result; a null Uri skips
				// the upload.
				imageUri = UCrop.getOutput(data);
				if (imageUri != null) {
					setPicToView();
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 将Uri图片转换成Bitmap
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null for a null Uri or a missing stream. BitmapFactory also returns null for
		// undecodable data, and the stream is closed in finally on every path.
		if (uri == null) {
			return null;
		}
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void setPicToView() {
		String username = LoginInfo.getInstance().getUsername();
		// The bitmap is saved locally before anything else. The upload starts only when that save
		// returns true, otherwise a failure toast is shown. A null bitmap does neither.
		Bitmap photo = decodeUriAsBitmap(imageUri);
		if (photo != null) {
			boolean isSuccess = ImageService.getInstance().saveTempLarge2xHeadPhotoToLocal(this, username, photo);
			if (isSuccess) {
				showWaitingDialog();
				new UploadImageAsyncTask(username, photo).executeTask();
			} else {
				ToastUtils.show(PCMyAccountActivity.this, R.string.myself_failed_to_upload_head_photo);
			}
		}
	}
	
	private class UploadImageAsyncTask extends BaseAsyncTask<String, Integer, UploadPhotoResult> {

		private Bitmap photo;
		private String username;
		
		public UploadImageAsyncTask(String username, Bitmap photo) {
			this.username = username;
			this.photo = photo;
		}

		@Override
		protected UploadPhotoResult doInBackground(String... params) {
			// Only the username is passed to the upload call; its result goes to onPostExecute.
			return ImageService.getInstance().uploadHeadPhotoToServer(PCMyAccountActivity.this, username);
		}

		@Override
		protected void onPostExecute(UploadPhotoResult result) {
			hideWaitingDialog();
			// A null result or any message code other than 10000 shows the failure toast and
			// leaves the stored logo ids unchanged.
			if (result != null && 10000 == result.getMessageCode()) {
				// Both the in-memory session and the persisted last-login record get the three new
				// ids, so they agree. The header image is reloaded from the new middle id.
				LoginInfo.getInstance().setLargeLogoId(result.getLargeLogoId());
				LoginInfo.getInstance().setMiddleLogoId(result.getMiddleLogoId());
				LoginInfo.getInstance().setSmallLogoId(result.getSmallLogoId());
				LastLoginInfo lastLoginInfo = UserService.getInstance().getLastLoginInfo(PCMyAccountActivity.this);
	    		if (lastLoginInfo != null) {
	    			lastLoginInfo.setLargeLogoId(result.getLargeLogoId());
	    			lastLoginInfo.setMiddleLogoId(result.getMiddleLogoId());
	    			lastLoginInfo.setSmallLogoId(result.getSmallLogoId());
	    			UserService.getInstance().saveLastLoginInfo(PCMyAccountActivity.this, lastLoginInfo);
	    		}
				headPhotoIV.setLogoImage(PadBotConstants.IMAGE_URL_PREFIX + LoginInfo.getInstance().getMiddleLogoId(), R.drawable.logo_default_user);
				LoginInfo.getInstance().setIsFriendHasUpdate(true);
			} else {
				ToastUtils.show(PCMyAccountActivity.this, R.string.myself_failed_to_upload_head_photo);
			}
			
		}
		
	}
	
	private class LogoutAsyncTask extends BaseAsyncTask<Void, Integer, HandleResult> {
		private String username;
		private String loginUuid;

		public LogoutAsyncTask(String username, String loginUuid) {
			this.username = username;
			this.loginUuid = loginUuid;
		}

		@Override
		protected HandleResult doInBackground(Void... params) {
			// The last-login state is saved before the server logout call. That call gets the
			// captured username and session id, an empty string and the app's geTuiClientId.
			UserService.getInstance().saveLastLoginState(PCMyAccountActivity.this, "2");
			return UserService.getInstance().logout(PCMyAccountActivity.this, username, loginUuid, "", PCMyAccountActivity.this.padbotApp.geTuiClientId);
		}

		@Override
		protected void onPostExecute(HandleResult result) {

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Required for PermissionHelper to dispatch to the granted and declined callbacks below.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissionName) {
        // permissionType selects the flow: the camera capture or the gallery picker with request
        // code 1.
        if (PERMISSION_CAMARE.equals(permissionType)) {
            startCameraActivity();
        } else if (PERMISSION_PHOTO.equals(permissionType)) {
			final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setClass(this, PCSelectPhotoActivity.class);
			startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onNoPermissionNeeded() {
    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName) {
    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String[] permissionName) {
        // Builds a hint followed by a blank line and one line per recognized permission;
        // unrecognized names add nothing. For example, CAMERA and WRITE_EXTERNAL_STORAGE give the
        // hint plus two name lines.
        String message = this.getString(R.string.common_not_permission_hint) + "\n\n";
        if (permissionName != null && permissionName.length > 0) {
    		for (String str : permissionName) {
				if (str.equals(Manifest.permission.CAMERA)) {
					message += this.getString(R.string.permission_name_camera) + "\n";
				} else if (str.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					message += this.getString(R.string.permission_name_write_external_storage) + "\n";
				}
			}
        }
        getAlertDialog(permissionHelper, message);
    }

    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName) {
        // Already-granted permissions resume the same flow as a fresh grant.
        if (PERMISSION_CAMARE.equals(permissionType)) {
            startCameraActivity();
        } else if (PERMISSION_PHOTO.equals(permissionType)) {
			final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setClass(this, PCSelectPhotoActivity.class);
			startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName) {
        // Builds the same message as onPermissionReallyDeclined.
        String message = this.getString(R.string.common_not_permission_hint) + "\n\n";
        if (permissionName != null && permissionName.length > 0) {
    		for (String str : permissionName) {
				if (str.equals(Manifest.permission.CAMERA)) {
					message += this.getString(R.string.permission_name_camera) + "\n";
				} else if (str.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					message += this.getString(R.string.permission_name_write_external_storage) + "\n";
				}
			}
        }
        getAlertDialog(permissionHelper, message);
    }
    
    /**
     * Starts UCrop on a local file and writes the crop to a new JPEG in the public Pictures
     * directory, named from the current time in milliseconds. Passing 1f, 1f gives a square ratio.
     * The result arrives in onActivityResult under requestCode, and the returned destination path
     * is not used by the callers in this class.
     */
    public static String startUCrop(PCActivity context, String sourceFile, int requestCode, float aspectRatioX, float aspectRatioY) {
        Uri sourceUri = Uri.fromFile(new File(sourceFile));
        File dstFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dstFileDir.exists()) {
            dstFileDir.mkdirs();
        }
        File descFile = new File(dstFileDir, System.currentTimeMillis() + ".jpg");
        String desFilePath = descFile.getAbsolutePath();
        Uri dstUri = Uri.fromFile(descFile);
        UCrop uCrop = UCrop.of(sourceUri, dstUri);
        UCrop.Options options = new UCrop.Options();
        // Scale, rotate and all gestures are allowed, with UCrop's bottom controls hidden.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setHideBottomControls(true);
        // The toolbar and status bar take the app's navigate_color.
        options.setToolbarColor(ActivityCompat.getColor(context, R.color.navigate_color));
        options.setStatusBarColor(ActivityCompat.getColor(context, R.color.navigate_color));
        options.setFreeStyleCropEnabled(true);
        uCrop.withOptions(options);
        uCrop.withAspectRatio(aspectRatioX, aspectRatioY);
        uCrop.start(context, requestCode);
        return desFilePath;
    }
}
