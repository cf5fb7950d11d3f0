/*
 * Runs the incoming-call screen: it starts a ringing service, shows the caller's avatar and name,
 * and offers accept, refuse and, after accepting, end. Accepting sends an agree request in the
 * background; on success it sets isAgreeConnect, which a 500 ms polling timer watches. The poll
 * then re-fetches the call request from the server, stops itself and queues message 3 to the
 * main-thread handler, which asks for camera and microphone permission on API 23+ and then opens
 * the video screen chosen by the request's calling tool. A separate 20-second heartbeat timer
 * reports the call to the server until finishCalling or onDestroy stops it. Refuse, end, the back
 * key and a remote cancel each stop the ringing and close the screen, the first three only after
 * the server confirms.
 */
package cn.zenrerio.padbotremote.calling;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.CommonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.CallingNotifyVoResult;
import cn.zenrerio.padbotlib.domain.CallingRequestVoResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotlib.service.ReachabilityService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.MediaSoundService;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;

import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.hyphenate.chat.EMClient;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnPermissionCallback so that permissionHelper reports the outcome of the camera and
 * microphone request back through the onPermission* methods below.
 */
public class PCCallingReceiveActivity extends PCActivity implements OnPermissionCallback
{
    private static final String TAG = "callingRecevie";

    private HeadPortraitImageView logoImageView;
    private ImageView logoRotateImageView;
	private TextView nicknameLabel;
	private TextView messageLabel;

	private ImageView agreeButton;
	private ImageView refuseButton;
    private ImageView endButton;
    private DisplayMetrics dm;

    private boolean isRobotConnect = false;
	private int robotVersion = 0;

	/**
	 * Created in onCreate with the no-argument Handler constructor, so it is bound to the main
	 * looper and runs queued messages there. Codes: 1 end call, 2 show "establishing" text, 3 go
	 * to video, 4 accept, 5 network-error toast.
	 */
	private Handler callingRequestHandler;
    /**
     * The incoming call, read from the "callingRequest" extra. The poll may replace it with a
     * fresh server copy, but onResume reads the extra again, so the fresh copy lasts only until
     * the next resume.
     */
    private CallingNotifyVo notifyVo;
	/**
	 * Makes the agree request run at most once. It is never reset, so after the first accept,
	 * further clicks and message 4 send nothing.
	 */
	private int buttonClickCount = 0;
    private Animation logoBgAnimation;
	private String currentUsername;
    private PermissionHelper permissionHelper;
    /**
     * Requested together in branch 3; onPermissionReallyDeclined builds its dialog text from
     * whichever of these two come back.
     */
    private static final String[] MULTI_PERMISSIONS = {RECORD_AUDIO, CAMERA};

	private boolean isAnychatLogin=false;
	private boolean isAnychatSelfEnterRoom = false;
	private boolean isAnychatOtherEnterRoom = false;
	private boolean isAgreeConnect =false;//同意请求成功后为true
    /**
     * Heartbeat task and its timer. The timer is created lazily in startCallingHeartbeat and is
     * cancelled and cleared only in onDestroy.
     */
    private TimerTask callingHeartbeatTask;
    private Timer timer;

	/**
	 * Polls for video readiness after an accept. It is cancelled by refuse, end, a confirmed
	 * server result and onDestroy.
	 */
	private TimerTask handleAnychatConnectTask;
	private Timer handleAnychatConnectTimer;

	/**
	 * Ringing service intent; the extra is false on this receiving side. Every exit path stops the
	 * service through this intent.
	 */
	private Intent playIntent ;
	public Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calling_receive);
		// Must exist before handler branch 3 can run, because that branch requests permissions
		// through it.
		permissionHelper = PermissionHelper.getInstance(this);
		// set full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		currentUsername = LoginInfo.getInstance().getUsername();

		// Ringing starts as soon as the screen is created, before the views are bound.
		playIntent = new Intent(PCCallingReceiveActivity.this, MediaSoundService.class);
		playIntent.putExtra("isSendCalling",false);
		startService(playIntent);

		callingRequestHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{         //挂断
                    new EndCallingRequestAsyncTask().executeTask();
				} else if (msg.what == 2)
				{
                    messageLabel.setText(R.string.calling_label_video_connection_establishing);
                } else if (msg.what == 3)
                {     //跳转界面到视频处理界面
                    // From API 23 camera and microphone are runtime permissions. The outcome
                    // arrives through onPermissionGranted or onPermissionPreGranted, which
                    // continue to video, or through onPermissionDeclined, which refuses the call.
                    // Older devices go straight to video.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
                    } else {
                        goCallingIcelinkActivity();
                    }
                } else if (msg.what == 4)
                {
					// Mirrors the accept button's listener so that the same accept can be
					// triggered by a message. The buttons are swapped before the double-click
					// check, so a suppressed click still leaves only the end button showing.
					if (playIntent != null) {
						stopService(playIntent);
					}
					agreeButton.setEnabled(false);
					endButton.setVisibility(View.VISIBLE);
					agreeButton.setVisibility(View.GONE);
					refuseButton.setVisibility(View.GONE);

					if (CommonUtils.isFastDoubleClick()) {
						return;
					}

					if (!StringUtils.isEmpty(currentUsername) && notifyVo != null)
					{
						if (buttonClickCount == 0)
						{
							buttonClickCount++;
							new AgreeCallingRequestAsyncTask().executeTask();
						}
					}
				} else if (msg.what == 5)            //网络连不上
				{
					ToastUtils.show(getApplicationContext(), ""+getResources().getString(R.string.common_message_network_error));
                }

			}
		};

        // Requires the extra: the lines below dereference notifyVo without checking it.
        notifyVo = this.getIntent().getParcelableExtra("callingRequest");

		logoImageView = (HeadPortraitImageView) findViewById(R.id.recevie_logo_image_view);
        UserVo userVo = LoginInfo.getInstance().getFriendUserVoByFriendName(notifyVo.getInitiator());
        // The avatar is loaded only when the caller is in the friend list; otherwise the view
        // keeps its layout default.
        if (userVo != null) {
            logoImageView.setLogoImage(PadBotConstants.IMAGE_URL_PREFIX + userVo.getLargeLogoId(), R.drawable.ic_launcher);
        }
        logoRotateImageView = (ImageView) findViewById(R.id.recevie_animation_image_view);

        nicknameLabel = (TextView) findViewById(R.id.nickname_Label);
        messageLabel = (TextView) findViewById(R.id.message_Label);
		messageLabel.setText(R.string.calling_label_video_chat_connecting);

		agreeButton = (ImageView) findViewById(R.id.agree_button);
		refuseButton = (ImageView) findViewById(R.id.refuse_button);
        endButton = (ImageView) findViewById(R.id.receive_end_call_button);
        endButton.setVisibility(View.GONE);
        agreeButton.setVisibility(View.VISIBLE);
        refuseButton.setVisibility(View.VISIBLE);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);



		agreeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Stops ringing and swaps accept/refuse for end before any check, so the screen
				// changes at once even if no request follows.
				if (playIntent != null) {
					stopService(playIntent);
				}
				agreeButton.setEnabled(false);
				endButton.setVisibility(View.VISIBLE);
				agreeButton.setVisibility(View.GONE);
				refuseButton.setVisibility(View.GONE);

				if (CommonUtils.isFastDoubleClick()) {
					return;
				}

				if (StringUtils.isEmpty(currentUsername) || notifyVo == null)
				{
					return;
				}

				if (buttonClickCount == 0)
				{
					buttonClickCount++;
					new AgreeCallingRequestAsyncTask().executeTask();
				}
                return;
			}
		});

		refuseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Cancels the poll before the refusal is sent, so a tick already under way cannot
				// open the video screen. The screen stays open until the server confirms; on
				// failure only a toast is shown.
				if (handleAnychatConnectTask != null)
				{
					handleAnychatConnectTask.cancel();
				}
				if (handleAnychatConnectTimer != null)
				{
					handleAnychatConnectTimer.cancel();
				}
				if (playIntent != null) {
					stopService(playIntent);
				}
                new RefuseCallingRequestAsyncTask().executeTask();
            }
		});

        endButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
				// Same teardown as refuse, but the server call invalidates the request instead of
				// refusing it. This button is visible only after an accept.
				if (handleAnychatConnectTask != null)
				{
					handleAnychatConnectTask.cancel();
				}
				if (handleAnychatConnectTimer != null)
				{
					handleAnychatConnectTimer.cancel();
				}
				if (playIntent != null) {
					stopService(playIntent);
				}
				new EndCallingRequestAsyncTask().executeTask();
			}
        });

		// On a fresh onCreate this timer is still null; the cancel only matters if the field
		// already holds a timer.
		if (handleAnychatConnectTimer != null)
		{
			handleAnychatConnectTimer.cancel();
		}
		handleAnychatConnectTimer = new Timer();
		if (handleAnychatConnectTask == null)
		{
			// Runs on the Timer's background thread, so the blocking server fetch below stays off
			// the main thread. Nothing happens until isAgreeConnect turns true.
			handleAnychatConnectTask = new TimerTask() {
				@Override
				public void run() {
					Log.i(TAG, " isAnychatLogin : " + isAnychatLogin + " isAnychatSelfEnterRoom : " + isAnychatSelfEnterRoom + " isAnychatOtherEnterRoom : " + isAnychatOtherEnterRoom + " isAgreeConnect : " + isAgreeConnect);
					// 同意请求后获取最新的呼叫请求并进入视频界面
					if (isAgreeConnect) {
						// 环信未连接时先登录，等下次再检查
						if ("1".equals(notifyVo.getCallingTool()) && !EMClient.getInstance().isConnected()) {
							EasemobManager.getInstance().loginEaseMob();
							return;
						}
						if (notifyVo == null) {
							return;
						}
						// A null result leaves the poll running, so the next tick fetches again. The
						// timer is cancelled once a result arrives.
						CallingNotifyVoResult callingRequestResult = CallingRequestService.getInstance().getCallingRequestFromServer(
								currentUsername, notifyVo.getCallingReqId());
						if (callingRequestResult == null)
						{
							return;
						}
						// Cancelling from inside the running task stops all later ticks. This tick
						// still finishes and hands off to the handler.
						handleAnychatConnectTimer.cancel();
						// If the server result carries no call object, the existing notifyVo is
						// kept for the video screen.
						CallingNotifyVo reClallingNotifyVo = callingRequestResult.getCallingNotifyVo();
						if (reClallingNotifyVo != null)
						{
							notifyVo = reClallingNotifyVo;
						}
						Message msg = new Message();
						msg.what = 3;
						// Sent to the handler, so branch 3 runs on the main looper.
						callingRequestHandler.sendMessage(msg);
					}
				}
			};
			// First run 500 ms after creation, then every 500 ms. For example, an accept confirmed
			// at 1.2 s is acted on at the 1.5 s tick, or at the first tick after EMClient
			// connects.
			handleAnychatConnectTimer.schedule(handleAnychatConnectTask, 500, 500);
		}

		// An initiator version of 19999, or a missing version, yields false, and the call is
		// refused. onCreate still goes on and starts the heartbeat; the screen closes when the
		// refusal is confirmed.
		if (!judgeIsAfterVersion20000()) {
			ToastUtils.show(this, ""+getResources().getString(R.string.calling_message_the_padBot_app_of_the_other_side_need_to_update_version));
			new RefuseCallingRequestAsyncTask().executeTask();
		}

		// Loaded here and started in onStart, which runs after onCreate, so the null check there
		// normally passes.
		logoBgAnimation = AnimationUtils.loadAnimation(this, R.anim.calling_rotate);  //需要旋转的图片
		LinearInterpolator lin = new LinearInterpolator();
		logoBgAnimation.setInterpolator(lin);

		// Heartbeat starts last, for the request id taken from the intent.
		startCallingHeartbeat(notifyVo.getCallingReqId());
	}

    @Override
    protected void onDestroy() {
		// Cancels both timers and the ringing service so nothing fires after the activity is gone.
		// The heartbeat timer is also cleared, so a later start would create a new one.
		if (handleAnychatConnectTask != null)
		{
			handleAnychatConnectTask.cancel();
		}
		if (handleAnychatConnectTimer != null)
		{
			handleAnychatConnectTimer.cancel();
		}
		stopCallingHeartbeat();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        logoRotateImageView.clearAnimation();

        if (playIntent != null) {
            stopService(playIntent);
        }
        super.onDestroy();
    }

	/**
	 * Makes a blocking server call on whatever thread invokes it. On failure, message 5 is passed
	 * straight to handleMessage rather than queued, so the toast runs on that same thread.
	 */
	public void refuseCallingRequest(){
        CallingRequestVoResult result = CallingRequestService.getInstance().refuseCallingRequestToServer(currentUsername,notifyVo.getCallingReqId());
        if (result == null || result.getMessageCode() != 10000) {
            Message msg = new Message();
            msg.what = 5;
            callingRequestHandler.handleMessage(msg);
        } else {
            if (playIntent != null) {
                stopService(playIntent);
            }
			if (handleAnychatConnectTask != null)
			{
				handleAnychatConnectTask.cancel();
			}
			if (handleAnychatConnectTimer != null)
			{
				handleAnychatConnectTimer.cancel();
			}
            finishCalling();
        }
    }

	@Override
	protected void onStart()
	{
		super.onStart();
		if (logoBgAnimation != null) {
            logoRotateImageView.startAnimation(logoBgAnimation);
        }
	}

	@Override
	protected void onResume()
	{
		super.onResume();
        // Re-reads the call from the intent on every resume, then shows the nickname, falling back
        // to the account name when the nickname is empty.
        notifyVo = this.getIntent().getParcelableExtra("callingRequest");
        if (StringUtils.isNotEmpty(notifyVo.getInitiatorNickname())) {
            nicknameLabel.setText(notifyVo.getInitiatorNickname());
        } else {
            nicknameLabel.setText(notifyVo.getInitiator());
        }
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back and home refuse the call when a request is known, otherwise show the network toast.
		// The key event is still passed to super either way.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
		{
			if (notifyVo != null)
			{
                new RefuseCallingRequestAsyncTask().executeTask();
            }
			else
			{
				//网络连不上
				Message msg = new Message();
				msg.what = 5;
				callingRequestHandler.handleMessage(msg);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only command "4" (a cancel from the caller) acts: it stops ringing, toasts the caller's name
	 * and closes the screen. Both branches do the same thing, so a "4" closes the screen whether
	 * or not the id matches. A matching id with any other command does nothing. The name is the
	 * nickname unless that is the empty string.
	 */
	@Override
	public void handleCallingHandle(String callingRequestId, String callingCmdType)
    {
		if (StringUtils.isNotEmpty(callingRequestId) && notifyVo != null && callingRequestId.equals(notifyVo.getCallingReqId()))
		{
			if ("4".equals(callingCmdType))
			{
				String name = "";
				if(notifyVo!=null){
					if(!"".equals(notifyVo.getInitiatorNickname())){
						name = notifyVo.getInitiatorNickname();
					}else{
						name = notifyVo.getInitiator();
					}
				}
				if (playIntent != null) {
					stopService(playIntent);
				}
				ToastUtils.show(this, name+" "+getResources().getString(R.string.calling_message_cancellation_request));
				finishCalling();
            }
        } else if ("4".equals(callingCmdType))
		{
            String name = "";
            if(notifyVo!=null){
                if(!"".equals(notifyVo.getInitiatorNickname())){
                    name = notifyVo.getInitiatorNickname();
                }else{
                    name = notifyVo.getInitiator();
                }
            }
            if (playIntent != null) {
                stopService(playIntent);
            }
            ToastUtils.show(this, name+" "+getResources().getString(R.string.calling_message_cancellation_request));
            finishCalling();
        }
	}
	/**
	 * True only when the initiator's version is known and at least 20000. For example, 20000 gives
	 * true, while 19999 and null give false.
	 */
	private boolean judgeIsAfterVersion20000() {
		if (notifyVo != null && notifyVo.getInitiatorAppVersion() != null) {
			if (notifyVo.getInitiatorAppVersion() >= 20000) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Sends the accept with this device's details. Success is any result with message code 10000.
	 */
	private class AgreeCallingRequestAsyncTask extends CommonAsyncTask<Void>
	{

		@Override
		protected BaseResult doInBackground(Void... arg0)
		{

            String networkstate ="";
            ReachabilityService.getInstance().getNetworkState(getBaseContext());
            // Reduces the caller's reported network state to "h", "m" or "l". For example, "h"
            // gives "h", "m" gives "m", and null or any other value gives "l".
            if("h".equals(notifyVo.getNetworkState()) && ("h".equals(notifyVo.getNetworkState())||"m".equals(notifyVo.getNetworkState())))
            {
                networkstate="h";
            }else if("m".equals(notifyVo.getNetworkState()) && ("m".equals(notifyVo.getNetworkState())))
            {
                networkstate="m";
            }else
            {
                networkstate="l";
            }

            String appVersion = PadBotRemoteConstants.APP_VERSION;
            // The number of cameras on this device is sent to the server along with the device
            // model and app version.
            int cameraNumber = Camera.getNumberOfCameras();
            CallingRequestVoResult agreeCallingRequestToServer = CallingRequestService.getInstance().agreeCallingRequestToServer(currentUsername, notifyVo.getCallingReqId(),
                    networkstate, Build.MODEL, isRobotConnect, appVersion, robotVersion, cameraNumber);
			return agreeCallingRequestToServer;

		}

		@Override
		protected void onPostExecute(BaseResult result)
		{
			super.onPostExecute(result, PCCallingReceiveActivity.this);
		}

		@Override
		protected void handlePostExecute(BaseResult result)
		{
			CallingRequestVoResult agreeCallingRequestToServerResult = (CallingRequestVoResult) result;

			// On success, message 2 is queued and isAgreeConnect is set, which the poll picks up
			// within 500 ms. On failure, a toast is shown; buttonClickCount stays at 1, so the end
			// button is the only way onward.
			if (agreeCallingRequestToServerResult != null && agreeCallingRequestToServerResult.getMessageCode() == 10000)
			{
				Message msg = new Message();
				msg.what = 2;//正在建立视频连接
				callingRequestHandler.sendMessage(msg);
				isAgreeConnect = true;
			}
			else
			{
				Message msg = new Message();
				msg.what = 5;
				callingRequestHandler.handleMessage(msg);
			}
		}
	}

	/**
	 * Used when the account logs in elsewhere. It stops the heartbeat before the network call, and
	 * it closes the screen whatever the server returns.
	 */
	private class InvalidCallingRequestForOtherLogin extends BaseAsyncTask<Void, Integer, BaseResult>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
            // 停止心跳
            stopCallingHeartbeat();
		}

		@Override
		protected BaseResult doInBackground(Void... params)
		{

            if (notifyVo != null) {
                BaseResult result = CallingRequestService.getInstance().invalidCallingRequestWithoutValidate(currentUsername, notifyVo.getCallingReqId());
                return result;
            }
            return null;
		}

		@Override
		protected void onPostExecute(BaseResult result)
		{
			finishCalling();
		}
	}

	/**
	 * Refuses the request as currentUsername. Only message code 10000 tears down the ringing and
	 * poll and closes the screen; anything else leaves the screen open with a toast.
	 */
	private class RefuseCallingRequestAsyncTask extends CommonAsyncTask<Void>
	{
		@Override
		protected BaseResult doInBackground(Void... arg0)
		{
			// Needs notifyVo to be non-null; onKeyDown checks this before starting the task.
			return CallingRequestService.getInstance().refuseCallingRequestToServer(currentUsername, notifyVo.getCallingReqId());
		}

		@Override
		protected void onPostExecute(BaseResult result)
		{
			super.onPostExecute(result, PCCallingReceiveActivity.this);
		}

		@Override
		protected void handlePostExecute(BaseResult result)
		{
			CallingRequestVoResult CallingRequestVoResult = (CallingRequestVoResult) result; 
			if (CallingRequestVoResult != null && CallingRequestVoResult.getMessageCode() == 10000)
			{
				if (playIntent != null) {
					stopService(playIntent);
				}
				if (handleAnychatConnectTask != null)
				{
					handleAnychatConnectTask.cancel();
				}
				if (handleAnychatConnectTimer != null)
				{
					handleAnychatConnectTimer.cancel();
				}
				finishCalling();
			}
			else
			{
				Message msg = new Message();
				msg.what = 5;
				callingRequestHandler.handleMessage(msg);
			}
		}
	}

    /**
     * Ends an accepted call by invalidating the request under the request's receiver name rather
     * than currentUsername.
     */
    private class EndCallingRequestAsyncTask extends CommonAsyncTask<Void> {

        @Override
        protected void onPreExecute() {
            // The heartbeat stops before the network call, so it stays off even if the
            // invalidation fails and the screen stays open.
            super.onPreExecute();
            // 停止心跳
            stopCallingHeartbeat();
        }

        @Override
        protected BaseResult doInBackground(Void... arg0) {
            return CallingRequestService.getInstance().invalidCallingRequestToServer(notifyVo.getReceiver(), notifyVo.getCallingReqId());
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCCallingReceiveActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            CallingRequestVoResult CallingRequestVoResult = (CallingRequestVoResult) result;
            if (CallingRequestVoResult != null && CallingRequestVoResult.getMessageCode() == 10000) {
                if (playIntent != null) {
                    stopService(playIntent);
                }
				if (handleAnychatConnectTask != null)
				{
					handleAnychatConnectTask.cancel();
				}
				if (handleAnychatConnectTimer != null)
				{
					handleAnychatConnectTimer.cancel();
				}
                finishCalling();
            } else {
                Message msg = new Message();
                msg.what = 5;
                callingRequestHandler.handleMessage(msg);
            }
        }
    }

    /**
     * Every path that leaves for another screen or closes this one goes through here. The
     * heartbeat timer itself is cancelled later, in onDestroy.
     */
    public void finishCalling() {
        stopCallingHeartbeat();
        super.finish();
    }

	/**
	 * Replaces any running heartbeat task but reuses the timer. The first report is sent at once,
	 * then one every 20 * 1000 ms, which is 20 seconds, on the timer's thread.
	 */
	public void startCallingHeartbeat(final String callingRequestId) {
		if (callingHeartbeatTask != null) {
            callingHeartbeatTask.cancel();
            callingHeartbeatTask = null;
		}
        callingHeartbeatTask = new TimerTask() {
			@Override
			public void run() {
                CallingRequestService.getInstance().updateCallingHeartbeartTime(currentUsername, callingRequestId);
			}
		};
		if (timer == null) {
			timer = new Timer();
		}
        timer.schedule(callingHeartbeatTask, 0, 20 * 1000);
	}

    /**
     * Cancels only the task and keeps the timer, so startCallingHeartbeat can schedule on it
     * again.
     */
    public void stopCallingHeartbeat() {
        if (callingHeartbeatTask != null) {
            callingHeartbeatTask.cancel();
            callingHeartbeatTask = null;
        }
    }

	/**
	 * Dismissing the alert continues into the video screen, just as a granted permission does.
	 */
	@Override
	public void alertCancel() {
		goCallingIcelinkActivity();
	}

    /**
     * Stops ringing and starts the asynchronous invalidation before the base class handles the
     * other login. The task finishes this screen once it completes.
     */
    @Override
    public void handleOtherLogin() {
        if (playIntent != null) {
            stopService(playIntent);
        }
        new InvalidCallingRequestForOtherLogin().executeTask();

        super.handleOtherLogin();
    }



    /**
     * Only request code 10 is handled; it continues into the video screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10:
                goCallingIcelinkActivity();
                break;
        }
    }

    @Override
    public void onNoPermissionNeeded() {
    }

	/**
	 * Forwards the system result to the helper, which then calls the onPermission* callbacks of
	 * this class.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onPermissionGranted(@NonNull String[] permissionName) {
		goCallingIcelinkActivity();
	}

	/**
	 * Without camera and microphone no video call can start, so the call is refused.
	 */
	@Override
	public void onPermissionDeclined(@NonNull String[] permissionName) {

		new RefuseCallingRequestAsyncTask().executeTask();
	}

	@Override
	public void onPermissionPreGranted(@NonNull String permissionsName) {

        goCallingIcelinkActivity();

	}

	@Override
	public void onPermissionNeedExplanation(@NonNull String permissionName) {
    }


    /**
     * Builds the dialog text from the common hint plus the refused permission names. One name
     * gives a dialog for that permission, two give a combined one, and any other count shows
     * nothing.
     */
    @Override
    public void onPermissionReallyDeclined(@NonNull String[] permissionName) {
        if(permissionName==null)
        {
            return;
        }
        if(permissionName.length==1){
            if(permissionName[0].equals(RECORD_AUDIO)){
                String recordAudio = getString(R.string.common_not_permission_hint)+"\n\n"+getString(R.string.permission_name_record_audio);
                getAlertDialog(permissionHelper,recordAudio);
            }else if(permissionName[0].equals(CAMERA)){
                String camera = getString(R.string.common_not_permission_hint)+"\n\n"+getString(R.string.permission_name_camera);
                getAlertDialog(permissionHelper,camera);
            }
        }else if(permissionName.length == 2){
            String cameraAndRecordAudio = getString(R.string.common_not_permission_hint)+"\n\n"+getString(R.string.permission_name_camera)+"\n"+getString(R.string.permission_name_record_audio);
            getAlertDialog(permissionHelper,cameraAndRecordAudio);
        }
    }

    /**
     * For tool "1", the Easemob screen opens only while EMClient is connected, with isComingCall
     * set; otherwise nothing happens and this screen stays. Any other tool opens the Icelink
     * screen. Both pass notifyVo under "callingRequest" and then close this screen through
     * finishCalling.
     */
    public void goCallingIcelinkActivity() {
        if("1".equals(notifyVo.getCallingTool())) {
            if (EMClient.getInstance().isConnected()) {
                Intent intent = new Intent();
                intent.setClass(PCCallingReceiveActivity.this, PCCallingEasemobActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("callingRequest", notifyVo);//发送实体类
                bundle.putBoolean("isComingCall", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finishCalling();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(PCCallingReceiveActivity.this, PCCallingIcelinkActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("callingRequest", notifyVo);
            intent.putExtras(bundle);
            startActivity(intent);
            finishCalling();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

	/**
	 * Called only when the activity handles orientation changes itself; it shows a landscape or
	 * portrait toast.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Toast.makeText(this, "横屏模式", Toast.LENGTH_SHORT).show();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Toast.makeText(this, "竖屏模式", Toast.LENGTH_SHORT).show();
		}
	}

}
