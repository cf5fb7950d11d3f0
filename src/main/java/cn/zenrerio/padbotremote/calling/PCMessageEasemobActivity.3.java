package cn.zenrerio.padbotremote.calling;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import cn.zenrerio.padbotlib.domain.SpeechImageVo;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.photo.PCSelectPhotoActivity;

import com.bumptech.glide.Glide;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;
import com.hyphenate.util.EMLog;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Video call screen on the Hyphenate (Easemob) SDK. It adds a chat layout, a robot control layout
 * and a popup for picking speech images, and it handles the storage permission callback for that
 * popup.
 */
public class PCMessageEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {
    private static final String[] MULTI_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    boolean _isOtherRobotConnect;
    boolean _isSelfDisconnect;
    private int currentOrientation;
    private boolean isInCalling;
    private boolean isNeedRemoteHidde;
    private PermissionHelper permissionHelper;
    private String permissionRequestType;

    protected EMCallSurfaceView localSurface;
    //显示对方视频
    protected EMCallSurfaceView oppositeSurface;
    private ImageView smallImageView;
    private ImageButton sendButton;

    private LinearLayout bottomControlLayout;
    private RelativeLayout remoteView;
    private RelativeLayout chatLayout;
    private LinearLayout robotControlLayout;

    private Timer surfaceCartoonTimer;
    private Handler surfaceRemoteHandler;
    private int surfaceCartoonCount = 0;

    private List<SpeechImageVo> speechImageVoList = new ArrayList<>();
    private boolean isSpeechImage;
    private SpeechImageListPopupWindow speechImageListPopupWindow;

    /**
     * Builds the call state listener and registers it with the call manager. Callbacks may arrive
     * off the UI thread, so view changes are posted with runOnUiThread.
     */
    void addCallStateListener() {
        callStateListener = new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(final CallState callState, CallError error) {
                Log.d("yws", "环信收到的回调" + callState);
                switch (callState) {

                    case CONNECTING: // 正在连接对方
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        break;
                    case CONNECTED: // 双方已经建立连接
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Voice transfer is paused as soon as the connection is up.
                                    // Nothing in this listener resumes it.
                                    EMClient.getInstance().callManager().pauseVoiceTransfer();
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        break;

                    case ACCEPTED: // 电话接通成功
                        // The call was answered, so the pending timeout hangup and answer
                        // runnables must not fire.
                        handler.removeCallbacks(timeoutHangup);
                        handler.removeCallbacks(answerRunnable);

                        isAccepted = true;
                        if(surfaceCartoonTimer != null) {
                            surfaceCartoonTimer.cancel();
                            surfaceCartoonTimer = null;
                        }
                        if(surfaceCartoonTask != null) {
                            surfaceCartoonTask.cancel();
                        }
                        // The counter is reset so a later surface animation starts from zero.
                        surfaceCartoonCount = 0;

                        // The null check keeps a repeated ACCEPTED from starting a second timer.
                        // The task first runs after 100 ms, then every 50 ms, which is about 20
                        // runs per second.
                        if(sendMessageTimer == null) {
                            sendMessageTimer = new Timer();
                            sendMessageTimer.schedule(sendMessageTimerTask, 100, 50);
                        }

                        // Any pending surfaceRemoteRunnable is removed first, so a repeated
                        // ACCEPTED leaves only one queued.
                        if(surfaceRemoteHandler != null) {
                            surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
                            surfaceRemoteHandler = null;
                        }
                        // Handler() binds to the looper of the thread that delivers this callback,
                        // so surfaceRemoteRunnable runs there, one second after acceptance.
                        surfaceRemoteHandler = new Handler();
                        surfaceRemoteHandler.postDelayed(surfaceRemoteRunnable, 1000);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // Robot controls are shown only when the other side is a robot
                                    // and the bottom control layout is not already visible.
                                    if (_isOtherRobotConnect && bottomControlLayout.getVisibility() != View.VISIBLE) {
                                        robotControlLayout.setVisibility(View.VISIBLE);
                                    }
                                    chatLayout.setVisibility(View.VISIBLE);
                                    //收到对方接通电话的信息后，设置手机本地SurfaceView
                                    EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);
                                    EMLog.i("EMCallManager", "soundPool stop ACCEPTED");



                                } catch (Exception e) {
                                }
                                // These flags are set even if the view setup above threw, because
                                // the catch block is empty.
                                isInCalling = true;
                                callingState = CallingState.NORMAL;
                                // The loudspeaker is switched on only when no headset is
                                // connected.
                                if (!isHeadsetOn) {
                                    openSpeakerOn();
                                }
                                isCallingConnected = true;
                                setControlViewIsShow(true);
                            }
                        });

                        break;
                    case NETWORK_DISCONNECTED:  // 网络断开通知
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        break;
                    case NETWORK_UNSTABLE:      // 网络不稳定
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        break;
                    case NETWORK_NORMAL:        // 网络恢复正常
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        break;
                    case VIDEO_PAUSE:           // 暂停视频传输
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        break;
                    case VIDEO_RESUME:          // 恢复视频传输
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        break;
                    case VOICE_PAUSE:           // 暂停语音传输
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        break;
                    case VOICE_RESUME:          // 恢复语音传输
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        break;
                    case DISCONNECTED:          // 电话断了
                        // DISCONNECTED is acted on only after ACCEPTED. Before that, this listener
                        // leaves the timeout and answer runnables queued.
                        if(isAccepted) {
                            handler.removeCallbacks(timeoutHangup);
                            handler.removeCallbacks(answerRunnable);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(surfaceCartoonTimer != null) {
                                        surfaceCartoonTimer.cancel();
                                        surfaceCartoonTimer = null;
                                    }
                                    if(surfaceCartoonTask != null) {
                                        surfaceCartoonTask.cancel();
                                    }

                                if(surfaceRemoteHandler != null) {
                                    surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
                                    surfaceRemoteHandler = null;
                                }
                                _isSelfDisconnect = true;
                                postDelayedCloseMsg();
                                }

                                private void postDelayedCloseMsg() {

                                    // The listener is removed before finishing, so no later state
                                    // change reaches an activity that is closing. The 200 ms delay
                                    // runs this after the current UI work.
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            removeCallStateListener();
                                            finishVideoChat(false);
                                        }

                                    }, 200);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    private Handler uiHandler;
    private boolean isCallingConnected = false;

    /**
     * Hides the soft keyboard and the chat layout, then shows the speech image list at the bottom.
     * Its height is a third of the window in portrait and half in landscape. For example, a 1920
     * px window gives 640 px in portrait, and a 1080 px window gives 540 px in landscape.
     */
    private void showSpeechImagePopup() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }

        chatLayout.setVisibility(View.INVISIBLE);

        int height = (int) (getWindow().getDecorView().getHeight() * (1 / 3.0));
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = (int) (getWindow().getDecorView().getHeight() * 0.5);
        }
        showBottomMessage(height, false);

        speechImageListPopupWindow = new SpeechImageListPopupWindow(this, height, speechImageVoList);
        speechImageListPopupWindow.setSpeechImageVoList(speechImageVoList);
        speechImageListPopupWindow.setSpeechImageVoClickListener(new SpeechImageListPopupWindow.SpeechImageVoClickListener() {
            @Override
            public boolean deleteSpeechImage(String id, String objectName) {
                // Deletion runs in the background. Returning false is the value the popup
                // receives.
                new DeleteSpeechImageAsyncTask(id, objectName).execute();
                return false;
            }

            @Override
            public boolean addSpeechImage() {
                // From Android M onward, storage permissions are requested first, and the
                // permission callback uses the "read" type to continue. Below M, the photo picker
                // opens directly with request code 1.
                isSpeechImage = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionRequestType = "read";
                    permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setClass(PCMessageEasemobActivity.this, PCSelectPhotoActivity.class);
                    startActivityForResult(intent, 1);
                }
                return false;
            }

            @Override
            public void selectPhoasebook(String objectName, String ip) {
                // objectName is used as a local file path. The image is shown and "ip" is sent
                // only when that file exists.
                if (new File(objectName).exists()) {
                    Glide.with(PCMessageEasemobActivity.this).load(objectName).into(smallImageView);
                    // With this flag cleared, the remote view stays visible while the chosen image
                    // is shown.
                    isNeedRemoteHidde = false;
                    remoteView.setVisibility(View.VISIBLE);
                    adjustLocalVideoInterfaceOrientation();


                    sendNewMessageByKey("ip", ip);

                }
            }

            @Override
            public void back() {
                // The popup is dismissed and set to null, so the next call builds a new one. The
                // chat layout and bottom area are restored.
                speechImageListPopupWindow.dismiss();
                speechImageListPopupWindow = null;
                chatLayout.setVisibility(View.VISIBLE);
                hiddenBottomMessage();
            }

        });
        // Size is set explicitly before showing, with the popup anchored to the bottom of
        // chatLayout.
        speechImageListPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        speechImageListPopupWindow.setHeight(height);
        speechImageListPopupWindow.showAtLocation(chatLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The enabled state and the background drawable are always switched together.
     */
    public void setSendButtonEnable(boolean isEnable) {
        if(isEnable) {
            sendButton.setEnabled(true);
            sendButton.setBackgroundResource(R.drawable.icon_chat_message_send_button_enabled);
        }else {
            sendButton.setEnabled(false);
            sendButton.setBackgroundResource(R.drawable.icon_chat_message_send_button_disabled);
        }
    }
    void removeCallStateListener() {
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
    }

    private Timer sendMessageTimer;

}
