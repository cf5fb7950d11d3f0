package cn.zenrerio.padbotremote.calling;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import cn.zenrerio.lib.util.LocalUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.icelink.IcelinkService;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.photo.PCSelectPhotoActivity;

import com.bumptech.glide.Glide;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.hyphenate.media.EMCallSurfaceView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

// In-call screen logic: the calling heartbeat, image transfer via OSS and downloads
// with progress dialogs, control overlay visibility, permission handling and
// orientation changes.
public class PCCallingEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback {

	private CallingNotifyVo callingNotifyVo;


	private PermissionHelper permissionHelper;


	private TimerTask callingHeartbeatTask;
	private Timer timer;//定时器
	protected EMCallSurfaceView localSurface;
	boolean isControlHidden;


	private String permissionRequestType; // read load

	private ProgressDialog mProgressDialog;
	private String currentUserName;

	private RelativeLayout showImageFrameLayout;
	private ImageView showImageView;
	private String imageName;
	private String tempImagePath;

	private String tempImageTransferName;//临时接力的名称

	private ImageView bothHandLeftImageView;
	private ImageView bothHandRightImageView;
	private LinearLayout bottomControlLayout;
	private LinearLayout calling_bothHandLayout;
	private LinearLayout calling_singleHandLayout;
	private ImageView chargeButtonImageView;
	private Handler controlHandler;
	String currentDeviceDirection;
	private int currentOrientation;
	private ImageView directionBottomImageView;
	private ImageView directionBottomLeftImageView;
	private ImageView directionBottomRightImageView;
	private ImageView directionLeftImageView;
	private ImageView directionRightImageView;
	private ImageView directionTopImageView;
	private ImageView directionTopLeftImageView;
	private ImageView directionTopRightImageView;
	private ImageView headMoveTipImageView;
	private RelativeLayout obstacleInfraLayout;
	private LinearLayout operatePointView;
	private LinearLayout powerLayout;
	private RelativeLayout robotChargeLayout;
	private RobotGestureControlView robotGestureControlView;
	private ImageView singleHandTipImageView;
	private RelativeLayout topControlLinearLayout;
	private RelativeLayout touchControlLayout;
	private LinearLayout wifiImageLayout;
	private boolean isSingleHand = true;



	/**
	 * The heartbeat stops before finishing, so no heartbeat update is sent once this screen is
	 * closing.
	 */
	public void finishCalling() {
		stopCallingHeartbeat();
		super.finish();
	}

	public void startCallingHeartbeat(final String callingRequestId) {
		// Only one heartbeat task may be live, so any earlier task is cancelled first. A cancelled
		// TimerTask cannot be scheduled again, which is why a new one is built on every call.
		if (this.callingHeartbeatTask != null) {
			this.callingHeartbeatTask.cancel();
			this.callingHeartbeatTask = null;
		}
		this.callingHeartbeatTask = new TimerTask() {
			@Override
			public void run() {
				CallingRequestService.getInstance().updateCallingHeartbeartTime(currentUserName, callingRequestId);

			}
		};
		if (timer == null) {
			timer = new Timer();
		}
		// The first heartbeat fires at once (delay 0) and then every 20 000 ms, on the Timer's own
		// background thread rather than the UI thread.
		timer.schedule(callingHeartbeatTask, 0, 20 * 1000);//默认每20秒开启一次
	}


	@Override
	public void upLoadSuccess(String s) {
		// Only a successful upload sends the "in" message with tempImageTransferName; the failure
		// paths just close the dialog.
		sendNewMessageByKey("in",tempImageTransferName);
	}

	@Override
	public void upLoadFailed(String s) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void upLoadProgress(int percent) {
		// This expects mProgressDialog to be set already. At 100 the dialog is dismissed but the
		// reference is kept for reuse.
		mProgressDialog.setProgress(percent);
		if (percent == 100) {
			mProgressDialog.dismiss();
			if(StringUtils.isNotEmpty(tempImagePath)){
				File file = new File(tempImagePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	@Override
	public void downloadComplete(Bitmap bitmap, String path) {
		Log.d("OSS", "下载成功");
		//控制界面消失
		isControlHidden=true;
		// View changes are posted to the UI thread because this callback is not guaranteed to run
		// there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(powerLayout.getVisibility()==View.VISIBLE){
					powerLayout.setVisibility(View.GONE);
				}

				// Removing controlRunable stops a pending callback from acting on the controls
				// after the image is shown. Nulling the handler makes this run at most once.
				if(controlHandler!=null){
					controlHandler.removeCallbacks(controlRunable);
					controlHandler=null;
				}
				obstacleInfraLayout.setVisibility(View.GONE);
				robotChargeLayout.setVisibility(View.GONE);
				chargeButtonImageView.setVisibility(View.GONE);
				topControlLinearLayout.setVisibility(View.GONE);
				bottomControlLayout.setVisibility(View.GONE);
				PCCallingEasemobActivity.this.hideSettingView();
				PCCallingEasemobActivity.this.setControlViewIsShow(false);
				touchControlLayout.setVisibility(View.GONE);
				showImageView.setVisibility(View.VISIBLE);
				showImageFrameLayout.setVisibility(View.VISIBLE);
				showImageFrameLayout.bringToFront();

				// While the image is displayed, the gesture view takes neither control nor swipe
				// input.
				robotGestureControlView.setIsAllowCtrl(false);
				robotGestureControlView.setIsAllowSwipe(false);
			}
		});

	}

	@Override
	public void downloadFail(String s) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void downLoadProgress(int percent) {
		mProgressDialog.setProgress(percent);
		if (percent == 100) {
			mProgressDialog.dismiss();
			if(StringUtils.isNotEmpty(tempImagePath)){
				File file = new File(tempImagePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	@Override
	public void deleteSucess() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void deleteFailed(String s) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * An existing dialog is reused. It is reset to 0 with max 100, so the percentages from the
	 * callbacks map directly onto it.
	 */
	private void handleProgressDlg(String content) {
		Log.i("transFileTaskId", "初始化弹出框 message :" + content);
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setProgress(0);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage(content);
		mProgressDialog.setMax(100);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}


	/**
	 * Each call builds its own OkHttpClient and DownloadManager with up to 3 threads. Retries come
	 * every 3 seconds and progress is reported once a second.
	 */
	public void downLoad(final String url) {
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.build();

		DownloadManager downloadManager = new DownloadManager.Builder().context(this)
				.downloader(OkHttpDownloader.create(httpClient))
				.threadPoolSize(3)
				.logger(new Logger() {
					@Override
					public void log(String message) {
					}
				}).build();
		// create download request
		DownloadRequest request = new DownloadRequest.Builder().url(url)
				.downloadCallback(new Callback())
				.retryInterval(3, TimeUnit.SECONDS)
				.progressInterval(1, TimeUnit.SECONDS)
				.allowedNetworkTypes(0).build();
		// add download request
		downloadManager.add(request);
	}


	private class Callback extends DownloadCallback {
		@Override
		public void onStart(int downloadId, long totalBytes) {
			Log.d("DownLoad", "start download: " + downloadId);
			Log.d("DownLoad", "totalBytes: " + totalBytes);
		}

		@Override
		public void onRetry(int downloadId) {
			Log.d("DownLoad", "retry downloadId: " + downloadId);
		}

		@SuppressLint("SetTextI18n")
		@Override
		public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
			// Percent of bytes written, e.g. 512000 of 2048000 gives 25. The 100f forces float
			// math; if totalBytes is 0 the result is NaN or infinity, which the int cast turns
			// into 0 or Integer.MAX_VALUE.
			int progress = (int) (bytesWritten * 100f / totalBytes);
			long startTime = System.currentTimeMillis();
			Log.d("DownLoad", "progress: " + progress + " , bytesWritten :" + bytesWritten);
			// The dialog is created lazily, so it appears only when the first progress callback
			// arrives.
			if (mProgressDialog == null) {
				handleProgressDlg(getResources().getString(R.string.calling_message_reception_picture));
			}
			mProgressDialog.setProgress(progress);
		}

		@Override
		public void onSuccess(int downloadId, String filePath) {
			// Dismissing and nulling the dialog makes the next download build a fresh one through
			// handleProgressDlg.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			// The path is stored so upLoadProgress or downLoadProgress can delete this file when
			// they reach 100.
			tempImagePath=filePath;
			showImage(filePath);
			Log.d("DownLoad", "filePath : " + filePath);
			Log.d("DownLoad", "success: " + downloadId + " size: " + new File(filePath).length());
		}

		@Override
		public void onFailure(int downloadId, int statusCode, String errMsg) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			Log.d("DownLoad", "fail: downloadId: " + downloadId + ", statusCode：" + statusCode + ", errMsg:" + errMsg);
		}
	}

	public void showImage(final String imageUrl) {
		Log.d("OSS", "下载成功");
		//控制界面消失
		isControlHidden=true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(powerLayout.getVisibility()==View.VISIBLE){
					powerLayout.setVisibility(View.GONE);
				}

				if(controlHandler!=null){
					controlHandler.removeCallbacks(controlRunable);
					controlHandler=null;
				}
				obstacleInfraLayout.setVisibility(View.GONE);
				robotChargeLayout.setVisibility(View.GONE);
				// Unlike downloadComplete, this path also hides the wifi indicator.
				wifiImageLayout.setVisibility(View.GONE);
				chargeButtonImageView.setVisibility(View.GONE);
				topControlLinearLayout.setVisibility(View.GONE);
				bottomControlLayout.setVisibility(View.GONE);
				PCCallingEasemobActivity.this.hideSettingView();
				PCCallingEasemobActivity.this.setControlViewIsShow(false);
				touchControlLayout.setVisibility(View.GONE);
				// imageUrl is the local file path from onSuccess; Glide loads it into the view.
				Glide.with(PCCallingEasemobActivity.this).load(imageUrl).into(showImageView);
				showImageView.setVisibility(View.VISIBLE);
				showImageFrameLayout.setVisibility(View.VISIBLE);
				showImageFrameLayout.bringToFront();

				robotGestureControlView.setIsAllowCtrl(false);
				robotGestureControlView.setIsAllowSwipe(false);
				// The local SurfaceView draws in its own layer, which bringToFront cannot change.
				// Its z-order is set here so the preview stays above the image frame.
				localSurface.setZOrderOnTop(true);
				localSurface.setZOrderMediaOverlay(true);
			}
		});

	}


	/**
	 * Returns null when the file is missing, and also when BitmapFactory cannot decode the stream.
	 */
	private Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Only the task is cancelled; the Timer is kept so a later startCallingHeartbeat can reuse it.
	 */
	public void stopCallingHeartbeat(){
		if (this.callingHeartbeatTask != null) {
			this.callingHeartbeatTask.cancel();
			this.callingHeartbeatTask = null;
		}
	}





	private class overCallingRequest extends CommonAsyncTask<Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The heartbeat stops on the UI thread before the server is told the call is over.
			stopCallingHeartbeat();
		}

		@Override
		protected void onPostExecute(BaseResult baseResult) {
			super.onPostExecute(baseResult, PCCallingEasemobActivity.this);
		}

		@Override
		protected void handlePostExecute(BaseResult baseResult) {
			// The screen closes only after the server result has passed through the base task's
			// post handling.
			finishCalling();
		}

		@Override
		protected BaseResult doInBackground(Void... aVoid) {
			CallingRequestService callingRequestService = CallingRequestService.getInstance();
			// The call data comes from the "callingRequest" extra. If that extra is absent,
			// getCallingReqId throws a NullPointerException on the background thread.
			callingNotifyVo = (CallingNotifyVo) getIntent().getParcelableExtra("callingRequest");
			return callingRequestService.overCallingRequestToServer(LoginInfo.getInstance().getUsername(),
					callingNotifyVo.getCallingReqId());
		}
	}

	private void showOperatePoint() {

		boolean isSimplified = LocalUtils.isCurrentLanguageSimplifiedChinese();
		// Single-hand and both-hand layouts are exclusive. Simplified Chinese gets the _cn images
		// and every other language gets _en.
		if (isSingleHand) {
			calling_bothHandLayout.setVisibility(View.GONE);
			calling_singleHandLayout.setVisibility(View.VISIBLE);
			if (isSimplified) {
				headMoveTipImageView.setImageResource(R.drawable.calling_operatepoint_head_tip_cn);
				singleHandTipImageView.setImageResource(R.drawable.calling_operatepoint_singlehand_tip_cn);
			} else {
				headMoveTipImageView.setImageResource(R.drawable.calling_operatepoint_head_tip_en);
				singleHandTipImageView.setImageResource(R.drawable.calling_operatepoint_singlehand_tip_en);
			}
		} else {
			calling_bothHandLayout.setVisibility(View.VISIBLE);
			calling_singleHandLayout.setVisibility(View.GONE);
			if (isSimplified) {
				headMoveTipImageView.setImageResource(R.drawable.calling_operatepoint_head_tip_cn);
				bothHandLeftImageView.setImageResource(R.drawable.calling_operatepoint_bothhand_lefttip_cn);
				bothHandRightImageView.setImageResource(R.drawable.calling_operatepoint_bothhand_righttip_cn);
			} else {
				headMoveTipImageView.setImageResource(R.drawable.calling_operatepoint_head_tip_en);
				bothHandLeftImageView.setImageResource(R.drawable.calling_operatepoint_bothhand_lefttip_en);
				bothHandRightImageView.setImageResource(R.drawable.calling_operatepoint_bothhand_righttip_en);
			}
		}

		operatePointView.setVisibility(View.VISIBLE);
		operatePointView.bringToFront();
	}

	private void hideOperatePoint() {
		operatePointView.setVisibility(View.GONE);
	}

	// direction: 1 top, 2 right, 3 bottom, 4 left, 5 top-right, 6 top-left, 7 bottom-right, 8 bottom-left
	private void updateSingleHandDiection(int direction) {
		// All eight arrows are hidden first so at most one shows. A value outside 1 to 8 leaves
		// all of them hidden.
		directionTopImageView.setVisibility(View.INVISIBLE);
		directionRightImageView.setVisibility(View.INVISIBLE);
		directionBottomImageView.setVisibility(View.INVISIBLE);
		directionLeftImageView.setVisibility(View.INVISIBLE);
		directionTopRightImageView.setVisibility(View.INVISIBLE);
		directionTopLeftImageView.setVisibility(View.INVISIBLE);
		directionBottomRightImageView.setVisibility(View.INVISIBLE);
		directionBottomLeftImageView.setVisibility(View.INVISIBLE);
		switch (direction) {
			case 1:
				directionTopImageView.setVisibility(View.VISIBLE);
				break;
			case 2:
				directionRightImageView.setVisibility(View.VISIBLE);
				break;
			case 3:
				directionBottomImageView.setVisibility(View.VISIBLE);
				break;
			case 4:
				directionLeftImageView.setVisibility(View.VISIBLE);
				break;
			case 5:
				directionTopRightImageView.setVisibility(View.VISIBLE);
				break;
			case 6:
				directionTopLeftImageView.setVisibility(View.VISIBLE);
				break;
			case 7:
				directionBottomRightImageView.setVisibility(View.VISIBLE);
				break;
			case 8:
				directionBottomLeftImageView.setVisibility(View.VISIBLE);
				break;
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwarding lets permissionHelper dispatch the callbacks below.
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onPermissionGranted(@NonNull String[] permissionName) {

		// permissionRequestType picks the action, and any other value, null included, does
		// nothing. "load" needs callingNotifyVo and imageName already set.
		if ("read".equals(permissionRequestType)) {
			Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			albumIntent.setClass(this, PCSelectPhotoActivity.class);
			// Request code 1 identifies the photo picker result.
			startActivityForResult(albumIntent, 1);
		} else if ("load".equals(permissionRequestType)) {
			downLoad(IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea())+"/" + imageName);
		}
	}


	@Override
	public void onPermissionDeclined(@NonNull String[] permissionName) {
		// Declined, needs explanation and really declined all show the same storage-permission
		// dialog.
		String msg = getString(R.string.common_not_permission_hint) + "\n\n" + getString(R.string.permission_name_write_external_storage);
		getAlertDialog(permissionHelper, msg);
	}

	@Override
	public void onPermissionPreGranted(@NonNull String permissionsName) {

		// Same actions as onPermissionGranted, for a permission that was already held.
		if ("read".equals(permissionRequestType)) {
			Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			albumIntent.setClass(this, PCSelectPhotoActivity.class);
			startActivityForResult(albumIntent, 1);
		} else if ("load".equals(permissionRequestType)) {
			downLoad(IcelinkService.getInstance().buildOssServerWithServerArea(callingNotifyVo.getServerArea())+"/" + imageName);
		}
	}

	@Override
	public void onPermissionNeedExplanation(@NonNull String permissionName) {
		String msg = getString(R.string.common_not_permission_hint) + "\n\n" + getString(R.string.permission_name_write_external_storage);
		getAlertDialog(permissionHelper, msg);
	}

	@Override
	public void onPermissionReallyDeclined(@NonNull String[] permissionName) {
		String msg = getString(R.string.common_not_permission_hint) + "\n\n" + getString(R.string.permission_name_write_external_storage);
		getAlertDialog(permissionHelper, msg);
	}

	@Override
	public void onNoPermissionNeeded() {

	}


	@Override
	public void handleOtherLogin() {
		// The video chat ends before the base class handles the other login.
		finishVideoChat(false);
		super.handleOtherLogin();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The new orientation is stored now, but the video and gesture views are adjusted 500 ms
		// later, on the main-thread looper.
		currentOrientation = newConfig.orientation;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				adjustLocalVideoInterfaceOrientation();
				adjustRobotGestureControlViewInterfaceOrientation(currentDeviceDirection);
			}
		}, 500);

	}

	/**
	 * Back does nothing, so the back key never closes this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

}
