/*
 * Drives an Easemob video call from the main-looper handler. Message 0 places a video call to
 * easemobOtherUsername, 2 answers the call when isInComingCall is set, and 6 switches the camera;
 * any other code is ignored. timeoutHangup ends the chat only while the application-wide
 * isInitiativeCalling flag is still false, and it sets the flag first. onDestroy empties the
 * handler, so no call message or posted runnable fires after the screen closes. A subclass must
 * set easemobOtherUsername before sending message 0.
 */
package cn.zenrerio.padbotremote.calling;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.zenrerio.padbotremote.application.PCPadBotApplication;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Base of the Easemob video call screens: places, answers and times out the call and switches the
 * camera on the messages of handler; the screen sets easemobOtherUsername and isInComingCall.
 */
public class PCBaseEasemobCallActivity extends PCBaseVideoActivity {

	private static final String TAG = "PCBaseEasemobCall";

	/**
	 * 0 拨打视频电话, 2 双方已连接(来电时接听), 6 切换摄像头
	 */
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					EMClient.getInstance().callManager().makeVideoCall(easemobOtherUsername);
				} catch (HyphenateException e) {
					Log.e(TAG, "makeVideoCall failed: " + e.getMessage());
				}
				break;
			case 2:
				if (isInComingCall) {
					// Answering is posted instead of run inline, so it happens on a later pass of
					// the main looper; a failure is only logged.
					post(answerRunnable);
				}
				break;
			case 6:
				EMClient.getInstance().callManager().switchCamera();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 接听来电
	 */
	protected Runnable answerRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				EMClient.getInstance().callManager().answerCall();
			} catch (HyphenateException e) {
				Log.e(TAG, "answerCall failed: " + e.getMessage());
			}
		}
	};

	/**
	 * 超时未接通，挂断
	 */
	protected Runnable timeoutHangup = new Runnable() {
		@Override
		public void run() {
			// The flag lives on the application and is shared by every call screen; setting it
			// before finishing makes a second run, or any other path that checks the flag, skip
			// the hang-up.
			if (!PCPadBotApplication.getApp().isInitiativeCalling) {
				PCPadBotApplication.getApp().isInitiativeCalling = true;
				// false tells finishVideoChat that this side ended the call, not the other end.
				finishVideoChat(false);
			}
		}
	};

	protected EMCallStateChangeListener callStateListener;

	protected boolean isAccepted;

	protected boolean isInComingCall;

	/**
	 * 对方的环信账号
	 */
	protected String easemobOtherUsername;

	protected enum CallingState {
		NORMAL
	}

	protected CallingState callingState;

	protected boolean isHeadsetOn;

	private AudioManager audioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Read once at creation; the field does not follow later plug or unplug of a headset.
		isHeadsetOn = audioManager.isWiredHeadsetOn();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending message and runnable on this handler, including
		// posted answerRunnable or timeoutHangup.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 打开扬声器
	 */
	protected void openSpeakerOn() {
		// The communication mode is set before the speaker is turned on; the speaker call is
		// skipped when it is already on.
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		if (!audioManager.isSpeakerphoneOn()) {
			audioManager.setSpeakerphoneOn(true);
		}
	}
}
