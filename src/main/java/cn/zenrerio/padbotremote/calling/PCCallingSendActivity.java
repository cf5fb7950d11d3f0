/*
 * Places an outgoing call and shows the ringing screen until the call is answered, refused, times
 * out or is hung up. SendCallingAsyncTask registers the request on the server; on success it
 * builds notifyVo and starts a 20-second heartbeat for the request id. A reply from the receiver
 * arrives through handleCallingHandle, and handler code "2" sets isAgreeConnect. A 500 ms poll
 * timer then reloads the request, checks the receiver's app version, asks for camera and
 * microphone permissions and opens the matching video screen. Every exit path ends the server
 * request, stops the ringing service and goes through finishCalling.
 */
package cn.zenrerio.padbotremote.calling;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.CallingNotifyVoResult;
import cn.zenrerio.padbotlib.domain.CallingRequestVo;
import cn.zenrerio.padbotlib.domain.CallingRequestVoResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.icelink.IcelinkService;
import cn.zenrerio.padbotlib.kprogresshud.KProgressHUD;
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

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SdCardPath")
public class PCCallingSendActivity extends PCActivity implements OnPermissionCallback {
	
    private HeadPortraitImageView logoImageView;
    private ImageView logoRotateImageView;
    private TextView nicknameLabel;
    private TextView messageLabel;
    private ImageButton endCallButton;

    /**
     * Rotation for the ring behind the friend's logo, started in onStart and cleared in onDestroy.
     */
    private Animation logoBgAnimation;
    
    /**
     * Stays null until the send request succeeds; whether it is set decides between ending the
     * call by request id or by the two usernames.
     */
    private CallingNotifyVo notifyVo;
    /**
     * Heartbeat task, replaced by startCallingHeartbeat and cancelled by stopCallingHeartbeat; it
     * runs on timer.
     */
    private TimerTask callingHeartbeatTask;
    private Timer timer;
    private String currentUsername;
    private String currentNickname;
    private String friendUsername;
    private String friendNickname;
    private String friendSerialNumber;
    private String otherUserArea;
    private String currentUserArea;
    private String friendLargeLogoId;
    private String anychatServerArea;
    /**
     * Runs the what codes 1 (no answer, end the call), 2 (show the connecting text) and 3 (stop
     * the ringing and move on to permissions and the video screen).
     */
    private Handler callingRequestHandler;
    
    private boolean isSingleCalling = false;
    private String callingTool;
    private String singleCallingTool;
    
    private boolean isAnychatLogin = false;
    private boolean isAnychatSelfEnterRoom = false;
    private boolean isAnychatOtherEnterRoom = false;
    /**
     * Set by handleCallingHandle on the UI thread and read by the poll task on the timer thread.
     */
    private boolean isAgreeConnect = false;

    /**
     * Poll timer that waits for isAgreeConnect; it is cancelled when a request result arrives, on
     * hang-up, in onStop and in onDestroy.
     */
    private Timer handleAnychatConnectTimer;
    private TimerTask handleAnychatConnectTask;
    
    /**
     * The handler and runnable post what 1 after the one-minute timeout; onStop removes the
     * runnable.
     */
    private Handler noOneAgreeHandler;
    private Runnable noOneAgreeRunnable;
    
    /**
     * Set just before leaving for the video screen so that onStop does not end the server request
     * the video screen still needs.
     */
    private boolean isJumpToCallingAnychat = false;
    private static final String TAG = "callingSend";

    private PermissionHelper permissionHelper;
    /**
     * Receiver app version from the send result; the version check itself reads notifyVo instead.
     */
    private int otherAppVersion = 0;
    private KProgressHUD kProgressHUD;
    /**
     * Intent for MediaSoundService; many paths stop it, and stopping a service that is not running
     * has no effect.
     */
    private Intent playIntent;
    
    /**
     * Both permissions are needed before the video screen opens; onPermissionReallyDeclined names
     * them in its dialog.
     */
    private static final String[] MULTI_PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    @SuppressLint("HandlerLeak")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the phone rings out.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_calling_send);
        permissionHelper = PermissionHelper.getInstance(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        currentUsername = LoginInfo.getInstance().getUsername();
        // An empty nickname falls back to the login username, so the initiator always has a
        // display name.
        if(StringUtils.isNotEmpty(LoginInfo.getInstance().getNickname()))
        {
        	currentNickname = LoginInfo.getInstance().getNickname();
        }
        else 
        {
        	currentNickname = currentUsername;
		}
        
        // Caller-supplied extras: the friend, the area used to pick the video server and the
        // single-call and calling-tool choices.
        Bundle bundle = getIntent().getExtras();
        friendUsername = bundle.getString("friendUsername");
        friendNickname = bundle.getString("friendNickname");
        friendSerialNumber = bundle.getString("friendSerialNumber");
        currentUserArea = padbotApp.getArea();
        otherUserArea = bundle.getString("otherUserArea");
        friendLargeLogoId = bundle.getString("friendLargeLogoId");
        isSingleCalling = bundle.getBoolean("isSingleCalling");
        callingTool = bundle.getString("callingTool");
        singleCallingTool  = bundle.getString("singleCallingTool");
        
        // Display name fallback order: nickname, then serial number, then username. For example,
        // an empty nickname with serial "A1" shows "A1".
        if(StringUtils.isEmpty(friendNickname))
        {
        	if (StringUtils.isEmpty(friendSerialNumber))
        	{
        		friendNickname = friendUsername;
			}
        	else
        	{
        		friendNickname = friendSerialNumber;
        	}
        }
        
        // Starts the ringing sound; isSendCalling tells the service this is the caller's side.
        playIntent = new Intent(PCCallingSendActivity.this,MediaSoundService.class);
        playIntent.putExtra("isSendCalling", true);
        startService(playIntent);

        callingRequestHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1)
				{
					// The timeout only ends the call once a request exists; before that there is
					// no request id to end.
					if(notifyVo != null)
					{
						ToastUtils.show(PCCallingSendActivity.this, ""+getResources().getString(R.string.calling_message_unable_to_respond));
                        new EndCallingRequestAsyncTask().executeTask();
					}
				}
				
				else if (msg.what == 2) {
					messageLabel.setText(R.string.calling_label_video_connection_establishing);
				}
				else if (msg.what == 3) {
					// Ringing stops before the permission prompt or the screen switch.
					if (playIntent != null)
					{
						stopService(playIntent);
					}
					// Runtime permissions exist only from API 23; the helper's callbacks below
					// then call goCallingIcelinkActivity or end the call.
					if (Build.VERSION.SDK_INT >= 23)
	                {
	                    permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
	                }
	                else
	                {
	                    goCallingIcelinkActivity();
	                }
				}
			}
        };
        
        logoImageView = (HeadPortraitImageView) findViewById(R.id.send_logo_image_view);
        logoRotateImageView = (ImageView) findViewById(R.id.send_animation_image_view);
        nicknameLabel = (TextView) findViewById(R.id.nickname_Label);
        messageLabel = (TextView) findViewById(R.id.message_Label);
        messageLabel.setText(R.string.calling_label_video_chat_connecting);
        
        endCallButton = (ImageButton) findViewById(R.id.send_end_call_button);
        // Padding in pixels around the end-call icon.
        endCallButton.setPadding(20, 5, 20, 5);
        endCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Disabled at once so a second tap cannot start a second end task.
            	endCallButton.setEnabled(false);
            	// The poll is cancelled first so it cannot open the video screen after the user
            	// has hung up.
            	if(handleAnychatConnectTask!=null)
            	{
            		handleAnychatConnectTask.cancel();
            	}
            	if(handleAnychatConnectTimer!=null)
            	{
            		handleAnychatConnectTimer.cancel();
            	}

            	if(playIntent != null)
            	{
            		stopService(playIntent);
            	}
            	if(kProgressHUD!=null)
            	{
            		kProgressHUD.dismiss();
            		kProgressHUD = null;
            	}
            	// The closing HUD stays up until finishCalling dismisses it, about 2.5 s later in
            	// the end tasks (1 s sleep plus 1.5 s delay).
            	kProgressHUD  = KProgressHUD.create(PCCallingSendActivity.this).setLabel(R.string.calling_message_closeing_call).setStyle(KProgressHUD.Style.SHOW_MESSAGE).show();
            	// With a request id the call is ended by id; without one, the server is asked to
            	// drop requests by the two usernames.
            	if(notifyVo!=null)
            	{
            		new EndCallingRequestAsyncTask().executeTask();
            	}
            	else
            	{
            		new InvalidCallingRequestAsyncTask().executeTask();
            	}
            }
        });
        
        // Ends the call when nobody answers within a minute.
        noOneAgreeHandler = new Handler();
        noOneAgreeRunnable = new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG, "执行noOneAgreeHandler，无人响应，关闭通话");
				Message message = new Message();
				message.what = 1;
				callingRequestHandler.sendMessage(message);
			}
		};
        // 60000 ms is the one-minute no-answer limit.
        noOneAgreeHandler.postDelayed(noOneAgreeRunnable, 60000);

		// Polls until the receiver agrees, then loads the request and opens the video screen.
        if(handleAnychatConnectTimer!=null)
        {
        	// Cancels any earlier poll timer before a new one is made.
        	handleAnychatConnectTimer.cancel();
        }
        
        handleAnychatConnectTimer = new Timer();
        // The task is built only once; a cancelled TimerTask cannot be scheduled again.
        if(handleAnychatConnectTask == null)
        {
        	handleAnychatConnectTask = new TimerTask() {
                @Override
                public void run() {
                	Log.i(TAG," isAnychatLogin : "+isAnychatLogin+" isAnychatSelfEnterRoom : "+isAnychatSelfEnterRoom
                			+ " isAnychatOtherEnterRoom : "+isAnychatOtherEnterRoom + " isAgreeConnect : "+isAgreeConnect);
                	// Until the receiver agrees, each tick only logs.
                	if(isAgreeConnect)
                	{
						// With callingTool "1", the EMClient connection must be up first; this
						// tick starts a login and returns, and the check repeats 500 ms later.
						if("1".equals(callingTool) && !EMClient.getInstance().isConnected()) {
							EasemobManager.getInstance().loginEaseMob();
							return;
						}
                    	// The request may not have come back from the server yet; the next tick
                    	// tries again.
                    	if(notifyVo == null)
                    	{
                    		return;
                    	}
                    	// A null result leaves the poll running, so the next tick reads the request
                    	// again. The timer is cancelled once a result arrives.
                    	CallingNotifyVoResult callingNotifyVoResult = CallingRequestService.getInstance()
                				.getCallingRequestFromServer(currentUsername,
                						notifyVo.getCallingReqId());
                		if (callingNotifyVoResult == null) {
                			return;
                		}
                    	// Cancelled here so only one result is acted on, even though later code on
                    	// this tick still runs.
                    	handleAnychatConnectTimer.cancel();
                		CallingNotifyVo notifyTmpVo = callingNotifyVoResult.getCallingNotifyVo();
                		// Keeps the local notifyVo when the server result carries none. The
                		// locally built one never has the receiver's app version set, so only a
                		// refreshed one can pass the version check.
                		if (notifyTmpVo != null) {
                			notifyVo = notifyTmpVo;
                		}
                		Log.i("NotifyVo","InitiatorRobotVersion is : "+ notifyVo.getInitiatorRobotVersion());
                		// Receivers below version 20000 get an update toast and the call is ended
                		// instead of connected.
                		if (judgeIsAfterVersion20000()){
							Message message = new Message();
							message.what = 3;
							// Sent to the handler, so the what 3 branch runs on the main thread.
							callingRequestHandler.sendMessage(message);
                		} else {
							// The timer thread has no Looper, and the toast needs one; Looper.loop
							// then keeps this thread serving that queue.
							Looper.prepare();
							ToastUtils.show(PCCallingSendActivity.this,
									"" + getResources().getString(R.string.calling_message_the_padBot_app_of_the_other_side_need_to_update_version));
							new EndCallingRequestAsyncTask().executeTask();
							Looper.loop();
						}
                	}
                }
        	};
        	// First run after 500 ms, then every 500 ms.
        	handleAnychatConnectTimer.schedule(handleAnychatConnectTask, 500,500);
        	Log.i(TAG, "handleAnychatConnectTask build");
        }
        
        logoBgAnimation = AnimationUtils.loadAnimation(this, R.anim.calling_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        // A linear interpolator keeps the spin at a constant speed instead of easing in and out.
        logoBgAnimation.setInterpolator(interpolator);
        
        // The request is sent last, after the handler and timers it relies on are ready.
        new SendCallingAsyncTask().executeTask();
    }
    
    @Override
    protected void onDestroy() {
        // Both timers are cancelled so their threads stop; the heartbeat timer is also set to null
        // so a new one would be made.
        if(handleAnychatConnectTask!=null)
        {
        	handleAnychatConnectTask.cancel();
        }
        if(handleAnychatConnectTimer!=null)
        {
        	handleAnychatConnectTimer.cancel();
        }
        stopCallingHeartbeat();
        if (timer != null) {
        	timer.cancel();
        	timer = null;
		}
        // Stops the ring animation before the view is released.
        logoRotateImageView.clearAnimation();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the spin each time the screen becomes visible again.
        if (logoBgAnimation != null) {
            logoRotateImageView.startAnimation(logoBgAnimation);
        }
        // The logo address is the image prefix followed by the friend's large logo id.
        logoImageView.setLogoImage(PadBotConstants.IMAGE_URL_PREFIX + friendLargeLogoId,
                R.drawable.ic_launcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume from the nickname resolved in onCreate.
        nicknameLabel.setText(friendNickname);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	// Appends the text to icelink_log.txt on the SD card.
	public static void writeFileToSD(String str) {

    // Writes nothing unless external storage is mounted.
    String sdStatus = Environment.getExternalStorageState();
    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
        Log.d("TestFile", "SD card is not avaiable/writeable right now.");

        return;
    }
    String pathName = "/sdcard/";
    String fileName = "icelink_log.txt";
    String strFilePath =pathName+fileName;
    // Each entry is wrapped in line breaks so appended entries stay apart.
    str="\n "+str+"\n";
    try {
        File path = new File(pathName);
        File file = new File(strFilePath);
        // Creates the folder and file on first use.
        if (!path.exists()) {
            Log.d("TestFile", "Create the path:" + pathName);
            path.mkdir();
        }
        if (!file.exists()) {
            Log.d("TestFile", "Create `the file:" + fileName);
            file.createNewFile();
        }

        // Seeking to the current length makes the write append rather than overwrite.
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.seek(file.length());
        raf.write(str.getBytes());
        raf.close();

    } catch (Exception e) {
        Log.e("TestFile", "Error on writeFilToSD.");
    }
}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or Home ends the call the same way as the end button, except the button stays
		// enabled; the key is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
		{
			if(kProgressHUD!=null)
        	{
        		kProgressHUD.dismiss();
        		kProgressHUD = null;
        	}
        	kProgressHUD  = KProgressHUD.create(PCCallingSendActivity.this).setLabel(R.string.calling_message_closeing_call).setStyle(KProgressHUD.Style.SHOW_MESSAGE).show();
        	if(notifyVo!=null)
        	{
        		new EndCallingRequestAsyncTask().executeTask();
        	}
        	else
        	{
        		new InvalidCallingRequestAsyncTask().executeTask();
        	}
		}
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
	public void handleCallingHandle(String callingReqId, String handlerCode)
    {
    	// Ringing stops for every handler code, including ones this method does not handle.
    	if(playIntent != null)
    	{
    		stopService(playIntent);
    	}
    	// A reply for the current request id is handled in the first branch; any other id, or no
    	// request yet, goes to the second branch.
    	if(StringUtils.isNotEmpty(callingReqId) && notifyVo!=null && callingReqId.equals(notifyVo.getCallingReqId()))
    	{
        	// Codes "3" and "5" show the refusal toast with the receiver's name and end this
        	// screen.
        	if ("3".equals(handlerCode) || "5".equals(handlerCode))
            {
            	String receiverNickname = "";
            	if(notifyVo!=null)
            	{
            		// An empty receiver nickname falls back to the receiver's username for the
            		// toast.
            		if(!"".equals(notifyVo.getReceiverNickname()))
            		{
            			receiverNickname = notifyVo.getReceiverNickname();
            		}
            		else
            		{
            			receiverNickname = notifyVo.getReceiver();
            		}
            	}
            	
            	ToastUtils.show(this, receiverNickname+" "+getResources().getString(R.string.calling_message_the_other_party_refused_your_request));
					finishCalling();
            }
            else if ("2".equals(handlerCode))
            {
            	// The poll task sees this flag on its next tick and continues the connection.
            	isAgreeConnect = true;
            	
            	Message msg = new Message();
            	msg.what=2;
            	
            	// handleMessage is called directly, so the label changes at once on this thread
            	// instead of being queued.
            	callingRequestHandler.handleMessage(msg);
            }
            else if ("4".equals(handlerCode))
            {
            	String receiverNickname = "";
            	if(notifyVo!=null)
            	{
            		if(!"".equals(notifyVo.getReceiverNickname()))
            		{
            			receiverNickname = notifyVo.getReceiverNickname();
            		}
            		else
            		{
            			receiverNickname = notifyVo.getReceiver();
            		}
            	}
            	
				// Code "4" ends this screen without a toast.
				finishCalling();
            }
    	}
    	else
    	{
    		if ("3".equals(handlerCode) || "5".equals(handlerCode))
            {
            	String receiverNickname = "";
            	if(notifyVo!=null)
            	{
            		if(!"".equals(notifyVo.getReceiverNickname()))
            		{
            			receiverNickname = notifyVo.getReceiverNickname();
            		}
            		else
            		{
            			receiverNickname = notifyVo.getReceiver();
            		}
            	}

            	ToastUtils.show(this, receiverNickname+" "+getResources().getString(R.string.calling_message_the_other_party_refused_your_request));

				// For a reply that does not match the current request, an open video chat is also
				// closed before this screen finishes.
				if(PCBaseVideoActivity.videoInstance!=null)
				{
					PCBaseVideoActivity.videoInstance.finishVideoChat(false);
				}
            	finishCalling();
            }
            else if ("2".equals(handlerCode))
            {
            	// Same agree handling as for a matching request, so the poll still goes on, even
            	// when the reply's id differs.
            	isAgreeConnect = true;
            	
            	Message msg = new Message();
            	msg.what=2;
            	
            	callingRequestHandler.handleMessage(msg);
            }
            else if ("4".equals(handlerCode))
            {
            	String receiverNickname = "";
            	if(notifyVo!=null)
            	{
            		if(!"".equals(notifyVo.getReceiverNickname()))
            		{
            			receiverNickname = notifyVo.getReceiverNickname();
            		}
            		else
            		{
            			receiverNickname = notifyVo.getReceiver();
            		}
            	}
				finishCalling();
            }
    	}
    }

    @Override
    protected void onStop() {
    	// Leaving the screen stops the poll, the ringing and the one-minute timeout, so none can
    	// fire after it is gone.
    	if(handleAnychatConnectTask!=null)
    	{
    		handleAnychatConnectTask.cancel();
    	}
    	if(handleAnychatConnectTimer!=null)
    	{
    		handleAnychatConnectTimer.cancel();
    	}

        if(playIntent != null)
        {
        	stopService(playIntent);
        }
        noOneAgreeHandler.removeCallbacks(noOneAgreeRunnable);
    	// The server request is ended only when the screen is not switching to the video call and
    	// a request exists.
    	if(!isJumpToCallingAnychat)
        {
    	    if(notifyVo!=null)
            {
                new EndCallingRequestAsyncTask().executeTask();
            }
        }

        super.onStop();
        // The screen finishes on every stop, so a call is never left ringing in the background.
        finishCalling();
    }

    private class SendCallingAsyncTask extends CommonAsyncTask<Void> {
        @Override
        protected BaseResult doInBackground(Void... params) {
        	// Collects the network type, the video server area from both users' areas, the app
        	// version and the camera count to send with the request.
        	String networkType = ReachabilityService.getInstance().getNetworkState(getBaseContext());
            Log.i(TAG,"currentUserArea:"+currentUserArea+",otherUserArea:"+otherUserArea);
        	anychatServerArea = IcelinkService.getInstance().buildVideoServerAreaWithCurrentUserArea(currentUserArea,otherUserArea);
        	String appVersion = PadBotRemoteConstants.APP_VERSION;
        	int canUseCameraNum = Camera.getNumberOfCameras();
			Log.i("genzhongtest","当前使用的是通话类型：callingTool:"+callingTool);

        	// Sent with the literal arguments false and 0 alongside the caller's single-call and
        	// tool choices.
        	return CallingRequestService.getInstance().sendCallingRequestToServer(currentUsername,
                    friendUsername, networkType, Build.MODEL, false, anychatServerArea, appVersion,0,isSingleCalling,callingTool,
					singleCallingTool,canUseCameraNum);
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCCallingSendActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            CallingRequestVoResult callingRequestVoResult = (CallingRequestVoResult) result;
            
            // Code 10000 means accepted; notifyVo is then built locally from the request id and
            // the known names and tools.
            if(callingRequestVoResult!=null && callingRequestVoResult.getMessageCode()==10000)
            {
            	CallingRequestVo vo = callingRequestVoResult.getCallingRequestVo();
				otherAppVersion = vo.getReceiverAppVersion();
            	notifyVo = new CallingNotifyVo();
            	notifyVo.setCallingReqId(vo.getCallingReqId());
        		notifyVo.setInitiator(currentUsername);
        		notifyVo.setInitiatorNickname(currentNickname);
        		notifyVo.setReceiver(friendUsername);
        		notifyVo.setReceiverNickname(friendNickname);
				notifyVo.setCallingTool(callingTool);
				notifyVo.setSingleCallingTool(singleCallingTool);
            	// Heartbeats keep the request alive on the server every 20 s until the call ends
            	// or moves on.
            	startCallingHeartbeat(vo.getCallingReqId());
            }
            else if(callingRequestVoResult!=null && callingRequestVoResult.getMessageCode()== 50000) {
            	new Handler().postDelayed(new Runnable(){
					public void run() {
						isBusyNow();
					}
				}, 500);
            }

            else
            {
            	// Any other code is shown as a network error and the screen closes.
            	ToastUtils.show(getApplicationContext(), R.string.common_message_network_error);
				finishCalling();
            }
        }

        @Override
        public void handleNullResult() {
            finishCalling();
        }
    }

    private class EndCallingRequestAsyncTask extends CommonAsyncTask<Void> 
    {
    	@Override
    	protected void onPreExecute() 
    	{
    		super.onPreExecute();
    		// The heartbeat stops before the request is ended so no beat renews it afterwards.
    		stopCallingHeartbeat();
    	}
        @Override
        protected BaseResult doInBackground(Void... params) 
        {
        	Log.d("CallingSend", "EndCallingRequestAsyncTask execute now");
        	try {
				// Waits one second before the server call; an interrupt only cuts the wait short.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
            // Needs notifyVo to be set; callers reach this task only after the request has been
            // created.
            return CallingRequestService.getInstance().invalidCallingRequestToServer(notifyVo.getInitiator(), notifyVo.getCallingReqId());
        }

        @Override
        protected void onPostExecute(BaseResult result) 
        {
            super.onPostExecute(result, PCCallingSendActivity.this);
        }

        @Override 
        protected void handlePostExecute(BaseResult result) 
        {
        	if(playIntent != null)
        	{
        		stopService(playIntent);
        	}
            CallingRequestVoResult callingRequestVoResult = (CallingRequestVoResult) result;
            // Success and failure are handled alike: the HUD is dismissed and the screen finishes
            // after 1.5 s.
            if(callingRequestVoResult!=null && callingRequestVoResult.getMessageCode()==10000)
            {
            	new Handler().postDelayed(new Runnable() { 
                    public void run() { 
                    	if(kProgressHUD!=null)
                    	{
                    		kProgressHUD.dismiss();
                    	}
						finishCalling();
                    }
                }, 1500);
            }
            else
            {
            	new Handler().postDelayed(new Runnable() { 
                    public void run() { 
                    	if(kProgressHUD!=null)
                    	{
                    		kProgressHUD.dismiss();
                    	}
						finishCalling();
                    }
                }, 1500);
            }
        }
    }
    
    private class InvalidCallingRequestAsyncTask extends CommonAsyncTask<Void> 
    {
    	@Override
    	protected void onPreExecute() 
    	{
    		super.onPreExecute();
    		// Same heartbeat stop as the end task, though no heartbeat runs before notifyVo is
    		// set.
    		stopCallingHeartbeat();
    	}
    	
        @Override
        protected BaseResult doInBackground(Void... params) 
        {
        	Log.d("CallingSend", "EndCallingRequestAsyncTask execute now");
        	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
            // No request id is known here, so the request is identified by the two usernames.
            return CallingRequestService.getInstance().invalidCallingRequestForUsernameToServer(currentUsername, friendUsername);
        }

        @Override
        protected void onPostExecute(BaseResult result) 
        {
            super.onPostExecute(result, PCCallingSendActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult result) 
        {
        	if(playIntent != null)
        	{
        		stopService(playIntent);
        	}

            CallingRequestVoResult callingRequestVoResult = (CallingRequestVoResult) result;
            // Both outcomes finish the screen after 1.5 s; the HUD is dismissed by finishCalling.
            if(callingRequestVoResult!=null && callingRequestVoResult.getMessageCode()==10000)
            {
            	new Handler().postDelayed(new Runnable() { 
                    public void run() { 
						finishCalling();
                    }
                }, 1500);
            }
            else
            {
            	new Handler().postDelayed(new Runnable() { 
                    public void run() { 
						finishCalling();
                    }
                }, 1500);
            }
        }
    }
    
    private void isBusyNow()
	{
		// Shows the friend's name with the in-call message, stops the ringing and closes the
		// screen.
		ToastUtils.show(this, friendNickname + " " + getResources().getString(R.string.calling_in_call));
		if(playIntent != null)
		{
			stopService(playIntent);
		}
		finishCalling();
	}

	private boolean judgeIsAfterVersion20000()
	{
		// Missing data counts as too old. For example, 19999 returns false and 20000 returns true.
		if (notifyVo == null || notifyVo.getReceiverAppVersion() == null)
		{
			return false;
		}
		if(notifyVo.getReceiverAppVersion() >= 20000)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
    
    public  void finishCalling()
    {
    	// Shared exit for every path; it clears the HUD, stops the heartbeat and finishes the
    	// activity.
    	if(kProgressHUD!=null)
    	{
    		kProgressHUD.dismiss();
    		kProgressHUD = null;
    	}
    	stopCallingHeartbeat();
    	finish();
    }

	public void startCallingHeartbeat(final String callingRequestId)
    {
    	Log.i("calling_heartbeat_test", "send start");

        // Only one heartbeat task runs at a time; a new request id replaces the old task.
        if (this.callingHeartbeatTask != null) {
            this.callingHeartbeatTask.cancel();
            this.callingHeartbeatTask = null;
        }

        this.callingHeartbeatTask = new TimerTask() {
            @Override
            public void run() {
                Log.i("calling_heartbeat_test", "send beat");
                CallingRequestService.getInstance().updateCallingHeartbeartTime(currentUsername, callingRequestId);
            }
        };
        // The timer is reused across restarts and is only created when absent.
        if (timer == null) {
        	timer = new Timer();
		}
        // Runs at once, then every 20 * 1000 = 20000 ms.
        this.timer.schedule(callingHeartbeatTask,0, 20*1000);
    }
    
    public void stopCallingHeartbeat()
    {
        // Only the task is cancelled; the timer thread itself is cancelled in onDestroy.
        if (this.callingHeartbeatTask != null) {
            Log.i("calling_heartbeat_test", "send stop");
            this.callingHeartbeatTask.cancel();
            this.callingHeartbeatTask = null;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 10 asks for both permissions again.
		if (requestCode == 10)
		{
			permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults)
	{
		// The helper turns the system result into the permission callbacks below.
		permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	@Override
	public void onPermissionGranted(@NonNull String[] permissions)
	{
		// Both granted and already-granted permissions lead to the video screen.
		goCallingIcelinkActivity();
	}

	@Override
	public void onPermissionDeclined(@NonNull String[] permissions)
	{
		// A declined permission ends the call, since the video screen cannot run without it.
		new EndCallingRequestAsyncTask().executeTask();
	}

	@Override
	public void onPermissionPreGranted(@NonNull String permissionsName)
	{
		goCallingIcelinkActivity();
	}

	@Override
	public void onPermissionNeedExplanation(@NonNull String permissionName)
	{

	}

	@Override
	public void onPermissionReallyDeclined(@NonNull String[] permissionName)
	{
		// Builds a hint naming each permission that was permanently declined and shows it through
		// getAlertDialog.
		if (permissionName == null)
		{
			return;
		}

		if (permissionName.length == 1)
		{
			if (permissionName[0].equals(Manifest.permission.RECORD_AUDIO))
			{
				String message = getString(R.string.common_not_permission_hint)+"\n\n"+
						getString(R.string.permission_name_record_audio);
				getAlertDialog(permissionHelper, message);
			}
			else if (permissionName[0].equals(Manifest.permission.CAMERA))
			{
				String message = getString(R.string.common_not_permission_hint)+"\n\n"+
						getString(R.string.permission_name_camera);
				getAlertDialog(permissionHelper, message);
			}
		}
		else if (permissionName.length  == 2)
		{
			// With two entries, both the camera and the microphone are named.
			String message = getString(R.string.common_not_permission_hint)+"\n\n"+
					getString(R.string.permission_name_camera)+"\n"+
					getString(R.string.permission_name_record_audio);
			getAlertDialog(permissionHelper, message);
		}

	}
	@Override
	public void onNoPermissionNeeded()
	{

	}

	public void goCallingIcelinkActivity()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The target screen depends on the single-call flag and on which tool value is set.
		if(isSingleCalling)
		{
			// With tool "1", a target is set only while EMClient is connected; otherwise none is
			// chosen.
			if("1".equals(notifyVo.getSingleCallingTool()))
			{
				if (EMClient.getInstance().isConnected()) {
					intent.setClass(this, PCMessageEasemobActivity.class);
					bundle.putParcelable("callingRequest", notifyVo);
				}
			}
			else
			{
				intent.setClass(this, PCMessageIcelinkActivity.class);
				bundle.putParcelable("callingRequest", notifyVo);
			}
		}
		else
		{
			if("1".equals(callingTool))
			{
				if (EMClient.getInstance().isConnected()) {
					intent.setClass(this, PCCallingEasemobActivity.class);
					bundle.putParcelable("callingRequest", notifyVo);
				}
			}
			else
			{
				intent.setClass(this, PCCallingIcelinkActivity.class);
				bundle.putParcelable("callingRequest", notifyVo);
			}
		}

		// With no target, nothing happens and this screen stays open.
		ComponentName cls = intent.getComponent();
		if(cls!=null)
		{
			intent.putExtras(bundle);
			startActivity(intent);
			// Set before finishCalling so onStop does not end the request the video screen takes
			// over.
			isJumpToCallingAnychat = true;
			finishCalling();
		}
	}

	@Override
	public void handleOtherLogin() {
		if (playIntent != null)
		{
			stopService(playIntent);
		}
		// Another login drops the request without validation when one exists; otherwise the screen
		// just closes.
		if (notifyVo != null)
		{
			new InvalidCallingRequestForOtherLogin().executeTask();
		}
		else
		{
			finishCalling();
		}
		super.handleOtherLogin();
	}

	/**
	 * The screen finishes once the task completes, whatever the result.
	 */
	private class InvalidCallingRequestForOtherLogin extends BaseAsyncTask<Void, Integer, BaseResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			stopCallingHeartbeat();
		}
		@Override
		protected BaseResult doInBackground(Void... params) {
			BaseResult result = null;
			// Without a request there is nothing to drop, so the result stays null.
			if(notifyVo!=null){
				result = CallingRequestService.getInstance().invalidCallingRequestWithoutValidate(currentUsername, notifyVo.getCallingReqId());
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			finishCalling();
		}
	}
}
