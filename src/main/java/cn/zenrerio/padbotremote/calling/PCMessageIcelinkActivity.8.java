package cn.zenrerio.padbotremote.calling;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.util.LocalUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.SpeechImageVo;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import com.coolerfall.download.DownloadCallback;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import webrtc.App;

/**
 * Call screen that exchanges control messages with the remote side: speed ("s"), video level ("r")
 * and view switch ("cf"). It also manages images attached to messages.
 */
public class PCMessageIcelinkActivity extends PCBaseVideoActivity implements
        App.FMIcelinkDataInterface, App.FMIcelinkConferenceInterface,
        OssService.IOssImageInterFace, OnPermissionCallback,
        PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {

    private EditText messageEditText;                                   //输入框
    private ImageButton sendButton;							            //发送按钮
    /**
     * Entries leave this list only after the server confirms the delete.
     */
    private List<SpeechImageVo> speechImageVoList = new ArrayList<>();	//消息输入框里的图片
    private String _otherUsername;
    private String currentUserName;
    private CallingNotifyVo callingNotifyVo;

    /**
     * Starts at fluency; its ordinal is what is stored and sent.
     */
    PadBotConstants.VIDEO_LEVEL remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;

    private Handler controlHandler;

    private RelativeLayout surfaceRemoteLayout;
    private AnimationDrawable surfaceAnimation;
    private Handler surfaceRemoteHandler;

    private ImageView setupImageView;
    private ImageView pictureImageView;
    private ImageView helpImageView;
    private TextView setupTextView;
    private TextView pictureTextView;
    private TextView helpTextView;

    private LinearLayout setupLayout;

    private TextView changeCameraTextView;
    private ImageView changeCameraImageView;



    private ProgressDialog mProgressDialog;

    private String tempImagePath;

    /**
     * While true, the setup radio-group listeners ignore changes.
     */
    private boolean isFirstLoadSetupLayout = true;

    private boolean isFistAngLeViewChange = true;
    //控制面板
    private LinearLayout operatePointView; // 控制面板布局
    private ImageView headMoveTipImageView; // 头部移动提示imageview
    private LinearLayout calling_bothHandLayout; // 双手操作布局
    private ImageView bothHandLeftImageView; // 左手操作
    private ImageView bothHandRightImageView; // 右手操作
    private LinearLayout calling_singleHandLayout; // 单手操作布局
    private ImageView singleHandTipImageView; // 单手操作imageview
    private boolean isSingleHand = false; // 是否是单手操作，默认是双手操作
    private SpeechImageListPopupWindow speechImageListPopupWindow;

    private void showOperatePoint() {
        // Any language other than simplified Chinese gets the English tip images.
        boolean isSimplifiedChinese = LocalUtils.isCurrentLanguageSimplifiedChinese();
        if (isSingleHand) {
            calling_bothHandLayout.setVisibility(View.GONE);
            calling_singleHandLayout.setVisibility(View.VISIBLE);
            if (isSimplifiedChinese) {
                headMoveTipImageView
                        .setImageResource(R.drawable.calling_operatepoint_head_tip_cn);
                singleHandTipImageView
                        .setImageResource(R.drawable.calling_operatepoint_singlehand_tip_cn);
            } else {
                headMoveTipImageView
                        .setImageResource(R.drawable.calling_operatepoint_head_tip_en);
                singleHandTipImageView
                        .setImageResource(R.drawable.calling_operatepoint_singlehand_tip_en);
            }
        } else {
            calling_bothHandLayout.setVisibility(View.VISIBLE);
            calling_singleHandLayout.setVisibility(View.GONE);
            if (isSimplifiedChinese) {
                headMoveTipImageView
                        .setImageResource(R.drawable.calling_operatepoint_head_tip_cn);
                bothHandLeftImageView
                        .setImageResource(R.drawable.calling_operatepoint_bothhand_lefttip_cn);
                bothHandRightImageView
                        .setImageResource(R.drawable.calling_operatepoint_bothhand_righttip_cn);
            } else {
                headMoveTipImageView
                        .setImageResource(R.drawable.calling_operatepoint_head_tip_en);
                bothHandLeftImageView
                        .setImageResource(R.drawable.calling_operatepoint_bothhand_lefttip_en);
                bothHandRightImageView
                        .setImageResource(R.drawable.calling_operatepoint_bothhand_righttip_en);
            }
        }
        operatePointView.setVisibility(View.VISIBLE);
        // Raised above the other views so the panel is not hidden under the video.
        operatePointView.bringToFront();
    }

    private void hideOperatePoint() {
        operatePointView.setVisibility(View.GONE);
    }

    // true for ordinary (non-emoji) characters
    private static boolean isEmojiCharacter(char codePoint) {
        return codePoint == '\0' || codePoint == '\t' || codePoint == '\n' || codePoint == '\r'
                || codePoint >= ' ' && codePoint <= '\ud7ff'
                || codePoint >= '\ue000' && codePoint <= '\ufffd'
                || codePoint >= 65536 && codePoint <= 1114111;
    }

    @Override
    public void FMIcelinkLinkInitEvent() {
    }

    @Override
    public void deleteSucess() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onNoPermissionNeeded() {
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
            // Done in float so a long byte count is not truncated before scaling; 512 of 2048
            // bytes gives 25. A totalBytes of 0 makes the float Infinity or NaN, which the int
            // cast turns into Integer.MAX_VALUE or 0.
            int progress = (int) (bytesWritten * 100.0F / totalBytes);
            System.currentTimeMillis();

            Log.d("DownLoad", "progress: " + progress  + " , bytesWritten :"+bytesWritten);
            // The dialog is created on the first progress report, so a download that never reports
            // progress shows none.
            if (mProgressDialog == null) {
                handleProgressDlg(getResources().getString(
                        R.string.calling_message_reception_picture));
            }
            mProgressDialog.setProgress(progress);
        }

        @Override
        public void onSuccess(int downloadId, String filePath) {
            // Cleared on both success and failure so the next download starts with a new dialog.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Kept so the last downloaded image can be reached after the dialog closes.
            tempImagePath = filePath;
            showImage(filePath);
            Log.d("DownLoad", "filePath : " + filePath);
            File file = new File(filePath);
            Log.d("DownLoad", "success: " + downloadId + " size: " + file.length());

        }

        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            Log.d("DownLoad", "fail: downloadId: " + downloadId + ", statusCode："
                    + statusCode + ", errMsg:" + errMsg);
        }
    }


    private class overCallingRequest extends CommonAsyncTask<Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The heartbeat is stopped before the end request goes out, on the UI thread.
            stopCallingHeartbeat();
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            CallingRequestService callingRequestService = CallingRequestService.getInstance();
            // Reads the request from the launching intent and overwrites the field, on the
            // background thread.
            callingNotifyVo = getIntent().getParcelableExtra("callingRequest");
            String username = LoginInfo.getInstance().getUsername();
            return callingRequestService.overCallingRequestToServer(username, callingNotifyVo.getCallingReqId());
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            super.onPostExecute(baseResult, PCMessageIcelinkActivity.this);
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
            finish();
        }

    }

    private class RefuseCallingRequest extends CommonAsyncTask<Void> {
        private String callingRequestId;
        private String otherUsername;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            stopCallingHeartbeat();
        }

        public RefuseCallingRequest(String callingRequestId, String otherUsername) {
            this.callingRequestId = callingRequestId;
            this.otherUsername = otherUsername;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            // The server call is made only when the request still belongs to the current peer;
            // otherwise null is returned without contacting the server. _otherUsername must be set
            // by then.
            if (_otherUsername.equals(otherUsername)) {
                CallingRequestService callingRequestService = CallingRequestService.getInstance();
                return callingRequestService.refuseCallingRequestToServer(currentUserName, callingRequestId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            super.onPostExecute(baseResult, PCMessageIcelinkActivity.this, true);
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
        }
    }

    private class InputTextWatcher implements TextWatcher {
        private boolean resetText;
        private String inputAfterText;
        private EditText contentText;

        public InputTextWatcher(EditText contentText) {
            this.contentText = contentText;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot taken before each user edit so a rejected insert can be rolled back; the
            // flag stops the rollback itself from replacing the snapshot.
            if (!resetText) {
                inputAfterText = s.toString();
            }
        }

        /**
         * Only changes that insert two or more chars at once are checked, such as a paste or one
         * emoji stored as a surrogate pair; single typed characters pass unchecked.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (resetText) {
                resetText = false;
            } else if (count >= 2) {
                CharSequence input = s.subSequence(start, start + count);
                String str = stringFilter(input.toString());
                if (!StringUtils.isNotEmpty(str)) {
                    // resetText makes the callbacks fired by the setText below skip themselves:
                    // beforeTextChanged keeps the old snapshot and onTextChanged only clears the
                    // flag, so the restore is not filtered again.
                    resetText = true;
                    contentText.setText(inputAfterText);
                    CharSequence text = contentText.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        // Restoring the text would reset the cursor, so it is moved to the end of
                        // the restored text.
                        Selection.setSelection(spanText, text.length());
                    }
                } else if (containsEmoji(str)) {
                    resetText = true;
                    contentText.setText(inputAfterText);
                    CharSequence text = contentText.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            }
        }

        public void afterTextChanged(Editable s) {
            if (contentText == messageEditText) {
                // Toggles only on an empty/non-empty transition, so typing more text does not call
                // setSendButtonEnable again. Only the message box drives the send button.
                if (s.toString().length() > 0 && !sendButton.isEnabled()) {
                    setSendButtonEnable(true);
                } else if (s.toString().length() == 0 && sendButton.isEnabled()) {
                    setSendButtonEnable(false);
                }
            }
        }
    }

    private class DeleteSpeechImageAsyncTask extends CommonAsyncTask<Void> {
        private String speechImageId;
        private String filePath;

        public DeleteSpeechImageAsyncTask(String speechImageId, String filePath) {
            this.speechImageId = speechImageId;
            this.filePath = filePath;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            CallingRequestService callingRequestService = CallingRequestService.getInstance();
            HandleResult handleResult = callingRequestService.deleteSpeechImage(currentUserName, speechImageId);
            if (handleResult != null) {
                return handleResult;
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult baseResult) {
            super.onPostExecute(baseResult, PCMessageIcelinkActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();

            ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult baseResult) {
            if (baseResult == null) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
            } else if (baseResult != null && baseResult.getMessageCode() == 10000) {
                // Iterate over a copy because removing from speechImageVoList inside its own
                // for-each would throw ConcurrentModificationException. Every entry with a
                // matching id is removed.
                List<SpeechImageVo> newActivityFeedVoList = new ArrayList<>();
                newActivityFeedVoList.addAll(speechImageVoList);
                for (SpeechImageVo speechImageVo : newActivityFeedVoList) {
                    if (speechImageVo.getSpeechImageId().equals(speechImageId)) {
                        speechImageVoList.remove(speechImageVo);
                    }
                }

                // The local copy is deleted only after the server confirms, and only if a path was
                // given and the file is still there.
                if (StringUtils.isNotEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                speechImageListPopupWindow.resetLayout(speechImageVoList);
            } else if (baseResult != null && baseResult.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
            }
        }
    }

    private class RobotSpeedSegmentedRadioGroupClickListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // While the setup layout is first being filled in, the radio buttons are set from
            // code; this guard keeps those changes from being sent to the robot.
            if(!isFirstLoadSetupLayout) {
                int currentSpeed = 0;
                if (checkedId ==  R.id.anychat_speed_radio_first) {
                    currentSpeed = PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW.ordinal();
                } else if (checkedId ==  R.id.anychat_speed_radio_second) {
                    currentSpeed = PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_MID.ordinal();
                } else if (checkedId ==  R.id.anychat_speed_radio_Third) {
                    currentSpeed = PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FAST.ordinal();
                } else if (checkedId ==  R.id.anychat_speed_radio_found) {
                    currentSpeed = PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FASTER.ordinal();
                }
                // The enum ordinal is what is sent, so reordering ROBOT_SPEED changes the value on
                // the wire. An unmatched id sends 0.
                sendNewMessageByKey("s",
                        currentSpeed);
            }
        }
    }
    private class RemoteVideoSegmentedRadioGroupClickListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(!isFirstLoadSetupLayout) {
                if (checkedId ==  R.id.anychat_video_radio_flow) {
                    remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
                } else if (checkedId ==  R.id.anychat_video_radio_sd) {
                    remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_COMMON;
                } else if (checkedId ==  R.id.anychat_video_radio_hd) {
                    remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_HIGH;
                } else if (checkedId ==  R.id.anychat_video_radio_uhd) {
                    remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_BETTER;
                }
                CallingRequestService callingRequestService = CallingRequestService.getInstance();
                // The level is saved per pair of current and other user, then sent; an unmatched
                // id resends the previous level.
                callingRequestService.saveRemoteVideoLevelWithUsername(PCMessageIcelinkActivity.this, currentUserName, _otherUsername, remoteVideoLevel.ordinal());
                sendNewMessageByKey("r",
                        remoteVideoLevel.ordinal());
            }
        }
    }

    private class AngleViewSegmentedRadioGroupClickListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(!isFirstLoadSetupLayout) {
                // The handler is created only once, so only the first angle change schedules
                // controlRunable, 10 s later.
                if (controlHandler == null) {
                    controlHandler = new Handler();
                    controlHandler.postDelayed(controlRunable, 10000);
                }

                if (setupLayout.getVisibility() == View.VISIBLE) {
                    setupLayout.setVisibility(View.GONE);
                    setupImageView.setImageResource(R.drawable.icon_calling_parameters);
                    setupTextView.setTextColor(Color.rgb(255, 255, 255));

                    pictureImageView.setImageResource(R.drawable.icon_calling_select_picker);
                    pictureTextView.setTextColor(Color.rgb(255, 255, 255));

                    helpImageView.setImageResource(R.drawable.icon_calling_help);
                    helpTextView.setTextColor(Color.rgb(255, 255, 255));
                }

                surfaceRemoteLayout.setVisibility(View.VISIBLE);
                changeCameraTextView.setText(R.string.calling_message_switching_perspective);
                // The pending hide is cancelled and posted again, so each change keeps the
                // switching overlay up for a further 5 s from the last tap.
                if (surfaceRemoteHandler != null) {
                    surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
                    surfaceRemoteHandler = null;
                }
                surfaceRemoteHandler = new Handler();
                surfaceRemoteHandler.postDelayed(surfaceRemoteRunnable, 5000);
                if (surfaceAnimation == null) {
                    // This cast needs the camera image's background to be an AnimationDrawable.
                    surfaceAnimation = (AnimationDrawable) changeCameraImageView.getBackground();
                }
                if (surfaceAnimation != null) {
                    if (!surfaceAnimation.isRunning()) {
                        surfaceAnimation.start();
                    }
                }
                // Sent as the string "1", unlike the speed and video keys, which send ints.
                sendNewMessageByKey("cf", String.valueOf(1));
                if (!isFistAngLeViewChange) {
                    isFistAngLeViewChange = true;
                }
            }
        }
    }

}
