package cn.zenrerio.padbotremote.calling;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.util.ResourceUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import cn.zenrerio.padbotremote.common.RobotLeftControlView;
import cn.zenrerio.padbotremote.common.RobotRightControlView;
import com.coolerfall.download.DownloadCallback;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PCMessageEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, 
		OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener{
	
	private  LinearLayout bottomControlLayout;
	private  RelativeLayout topControlLinearLayout;
	
	private QuickSnippetsPopupWindow quickSnippetsPopupWindow;
	private SpeechImageListPopupWindow speechImageListPopupWindow;
    private RelativeLayout robotChargeLayout;
    private RelativeLayout chatLayout;
    private LinearLayout robotControlLayout;

    private RelativeLayout powerChargeLayout;
    private RelativeLayout obstacleInfraLayout;
	
	private  LinearLayout setupLayout;
	private  TextView setupTextView;
    private  TextView helpTextView;
	private  ImageView setupImageView;
	private  ImageView helpImageView;
	private  ImageView pictureImageView;
	
	private ImageButton sendButton;
    private RobotGestureControlView robotGestureControlView;

	private RobotLeftControlView robotLeftControlView;

	private RobotRightControlView robotRightControlView;
	
	private EditText messageEditText;
	
	private String _otherUsername;
	
	private CallingNotifyVo callingNotifyVo;
	
	/**
	 * The remote video level starts at fluency until a setup radio is chosen.
	 */
	PadBotConstants.VIDEO_LEVEL remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;

	private String currentUserName;
	int layoutHeight ;
	int layoutWidth ;
	

	private Handler controlHandler;
	
	private boolean isFirstLoadSetupLayout = true;

	private ProgressDialog mProgressDialog;

    private String tempImagePath;

    String currentDeviceDirection;
    private int currentOrientation;

	
    /**
     * 键盘顶起视频界面
     *
     */
	public void showBottomMessage(int bottomHigh, boolean changeBottomFormat) {
		robotLeftControlView.setVisibility(View.VISIBLE);
		robotRightControlView.setVisibility(View.VISIBLE);

        int height= this.getWindow().getDecorView().getHeight();
		int width= this.getWindow().getDecorView().getWidth();
		int videoHeight = height-bottomHigh-chatLayout.getHeight();
		double tempWidth = ((videoHeight)*(3.0/4.0));

        int videoWidth;
        if(tempWidth>width){
            videoWidth = width;
        }else {
            videoWidth = ((int) ((height - bottomHigh - chatLayout.getHeight()) * (3.0 / 4.0)));
        }
        if(videoWidth>=width){
            videoHeight =(int)(videoWidth*4.0/3.0);
        }else {
            videoHeight = height - bottomHigh-chatLayout.getHeight();
        }


        // With the chat bar hidden, its height is left out of the free height used for the video.
        if(chatLayout.getVisibility()!= View.VISIBLE){
            tempWidth = ((height - bottomHigh - chatLayout.getHeight())*(3.0/4.0));
            if(tempWidth>width){
                videoWidth = width;
            }else {
                videoWidth = ((int) ((height - bottomHigh) * (3.0 / 4.0)));
            }
            if(videoWidth>=width){
                videoHeight =(int)(videoWidth*4.0/3.0);
            }else {
                videoHeight = height - bottomHigh;
            }
        }
        if(quickSnippetsPopupWindow != null&&quickSnippetsPopupWindow.isShowing()){
            if(changeBottomFormat) {
                quickSnippetsPopupWindow.dismiss();
                chatLayout.setVisibility(View.VISIBLE);
            }
        }
        robotChargeLayout.setVisibility(View.GONE);
        obstacleInfraLayout.setVisibility(View.GONE);
        // Cancels pending controlRunable posts before the control bars are hidden. Nulling the
        // handler also marks that no timer is running.
        if(controlHandler!=null){
            controlHandler.removeCallbacks(controlRunable);
            controlHandler = null;
        }
        topControlLinearLayout.setVisibility(View.GONE);
        bottomControlLayout.setVisibility(View.GONE);
        if(setupLayout.getVisibility()== View.VISIBLE){
            setupLayout.setVisibility(View.GONE);
            setupImageView.setImageResource(R.drawable.icon_calling_parameters);
            setupTextView.setTextColor(Color.rgb(255,255,255));
            pictureImageView.setImageResource(R.drawable.icon_calling_select_picker);
            helpImageView.setImageResource(R.drawable.icon_calling_help);
            helpTextView.setTextColor(Color.rgb(255,255,255));
        }

        FrameLayout.LayoutParams obstacleLayoutParams = new FrameLayout.LayoutParams(powerChargeLayout.getWidth(),powerChargeLayout.getHeight());
        obstacleLayoutParams.leftMargin = 10;
        obstacleLayoutParams.topMargin = 10;
        powerChargeLayout.setLayoutParams(obstacleLayoutParams);

        FrameLayout.LayoutParams chatParams = new FrameLayout.LayoutParams(width,chatLayout.getHeight());
		chatParams.bottomMargin= bottomHigh;
		chatParams.gravity= Gravity.BOTTOM;
		chatLayout.setLayoutParams(chatParams);

		int messageHeight = ResourceUtils.getXmlDef(PCMessageEasemobActivity.this,
				R.dimen.icelink_message_text_height);
		int controlLayoutBottomMarginInReal = ResourceUtils.getXmlDef(
				PCMessageEasemobActivity.this, R.dimen.anychat_bottom_and_top_height);


        FrameLayout.LayoutParams laParams = new FrameLayout.LayoutParams(videoWidth,videoHeight);
        laParams.leftMargin = (width - videoWidth)/2;

		FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) robotControlLayout
				.getLayoutParams();

        FrameLayout.LayoutParams gestureParams = new FrameLayout.LayoutParams(layoutWidth,layoutHeight);
        gestureParams.topMargin = 0;

		// Lifts the robot control pad above the keyboard plus 15 px. When the chat bar is shown,
		// it also clears the message field, the bar itself and the control margin. The gesture
		// area shrinks by the same parts.
		if (chatLayout.getVisibility() != View.VISIBLE) {
			bottomLayoutParams.bottomMargin = bottomHigh
					+ robotControlLayout.getPaddingBottom() + 15;
			gestureParams.height =layoutHeight-robotLeftControlView.getHeight() - bottomHigh;
		} else {
			bottomLayoutParams.bottomMargin = messageHeight + bottomHigh
					+ robotControlLayout.getPaddingBottom()
					+ controlLayoutBottomMarginInReal + chatLayout.getHeight()
					+ 15;
			gestureParams.height =layoutHeight-robotLeftControlView.getHeight()-chatLayout.getHeight() - bottomHigh;

        }
		robotControlLayout.setLayoutParams(bottomLayoutParams);
		robotGestureControlView.setLayoutParams(gestureParams);

	}

	/**
	 * 根据输入框输入的内容得到真实的内容字符串
	 * 
	 */
	private String stringFilter(String str) {
		if (StringUtils.isEmpty(str)) {
			return "";
		}
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 清除掉除汉字和字母数字以外的所有字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	
	/**
	 * 检测是否为普通（非emoji）字符
	 *
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
				|| (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * True as soon as one char fails isEmojiCharacter, e.g. either half of a surrogate pair. An
	 * empty string gives false, and a null source throws.
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}

	/** 输入的过滤Watch */
	private class InputTextWatcher implements TextWatcher {
		private String inputAfterText;
		private EditText contentText;
		/**
		 * 重置Text文本标记
		 */
		private boolean resetText;

		public InputTextWatcher(EditText text) {
			this.contentText = text;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (!resetText) {
				inputAfterText = s.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!resetText) {
				// Only insertions of two or more chars are checked, so single typed chars pass
				// untouched. If nothing but letters, digits or CJK ideographs survives
				// stringFilter, the insert is undone. A pasted emoji is a surrogate pair (two
				// chars) and filters to "", so it is reverted.
				if (count >= 2) {// 表情符号的字符长度最小为2
					CharSequence input = s.subSequence(start, start + count);
					String filterString = stringFilter(input.toString());
					if(StringUtils.isNotEmpty(filterString)){
						if (containsEmoji(filterString)) {
							resetText = true;
							// Restores the text captured in beforeTextChanged and moves the cursor
							// to the end, because setText would otherwise leave the selection at
							// the start.
							contentText.setText(inputAfterText);
							CharSequence text = contentText.getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, text.length());
							}
						}
					}else{
						resetText = true;
						contentText.setText(inputAfterText);
						CharSequence text = contentText.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}
					}
					
				}
			} else {
				resetText = false;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(contentText == messageEditText){
				if (s.toString().length() > 0) {
					if (!sendButton.isEnabled()) {
						// The button state changes only on the transition between empty and
						// non-empty.
						setSendButtonEnable(true);
					}
				} else {
					if (sendButton.isEnabled()) {
						setSendButtonEnable(false);
					}
				}
				
			}
		}
		
	}

	
	@Override
	public void handleOtherLogin() {
		// The video chat ends before the base class handles the login from another device.
		finishVideoChat(false);
		super.handleOtherLogin();
	}
	
	/**
	 * 设置 设置布局弹窗单选按钮被点击事件
	 */
	private class ControlModeSegmentedRadioGroupClickListener implements
			RadioGroup.OnCheckedChangeListener {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			if(checkedId == R.id.anychat_control_radio_single_hand){
				saveHandTypePreferToLocal(true);
			}else if(checkedId == R.id.anychat_control_radio_double_hand){
				saveHandTypePreferToLocal(false);
			}
		}
		
	}
	
	/**
	 * 设置 设置布局弹窗单选按钮被点击事件
	 */
	private class RemoteVideoSegmentedRadioGroupClickListener implements
			RadioGroup.OnCheckedChangeListener {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Radios are checked programmatically while the setup layout is first filled. This
			// guard keeps that from saving settings or messaging the robot.
			if(isFirstLoadSetupLayout){return;}
			if(checkedId == R.id.anychat_video_radio_flow){
				remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
			}else if(checkedId == R.id.anychat_video_radio_sd){
				remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_COMMON;
			}else if(checkedId == R.id.anychat_video_radio_hd){
				remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_HIGH;
			}else if(checkedId == R.id.anychat_video_radio_uhd){
				remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_BETTER;
			}
			// The level is stored and sent as its enum ordinal, so reordering VIDEO_LEVEL changes
			// the stored and transmitted values.
			CallingRequestService.getInstance().saveRemoteVideoLevelWithUsername(PCMessageEasemobActivity.this,
					currentUserName, _otherUsername, remoteVideoLevel.ordinal());
			sendNewMessageByKey("r", remoteVideoLevel.ordinal());
		}
		
	}
	
	/**
	 *  设置 设置布局弹窗单选按钮被点击事件
	 */
	private class RobotSpeedSegmentedRadioGroupClickListener implements
			RadioGroup.OnCheckedChangeListener {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(isFirstLoadSetupLayout){return;}
			// An unmatched id sends speed 0.
			int speed = 0;
			if(checkedId == R.id.anychat_speed_radio_first){
				speed = PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW.ordinal();
			}else if(checkedId == R.id.anychat_speed_radio_second){
				speed = PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_MID.ordinal();
			}else if(checkedId == R.id.anychat_speed_radio_Third){
				speed = PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FAST.ordinal();
			}else if(checkedId == R.id.anychat_speed_radio_found){
				speed = PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FASTER.ordinal();
			}
			
			sendNewMessageByKey("s", speed);
		}
		
	}
	

	/**
	 * 点击结束通话请求<br>
	 * 
	 */
	private class overCallingRequest extends CommonAsyncTask<Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The heartbeat stops before the end-call request is sent.
			stopCallingHeartbeat();
		}
		
		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result,PCMessageEasemobActivity.this);
		}
		
		@Override
		protected void handlePostExecute(BaseResult result) {
			finishCalling();
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			CallingRequestService callingRequestService = CallingRequestService.getInstance();
			// A missing "callingRequest" extra makes getCallingReqId throw here. The field is
			// assigned from the background thread.
			callingNotifyVo = (CallingNotifyVo) getIntent().getParcelableExtra("callingRequest");
			return callingRequestService.overCallingRequestToServer(LoginInfo.getInstance().getUsername(), 
					callingNotifyVo.getCallingReqId());
		}
		
	}

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 转屏适配
        currentOrientation = newConfig.orientation;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustLocalVideoInterfaceOrientation();
                adjustRobotGestureControlViewInterfaceOrientation(currentDeviceDirection);
                if(quickSnippetsPopupWindow!=null){
                    quickSnippetsPopupWindow.dismiss();
                    quickSnippetsPopupWindow = null;
                }
                if(speechImageListPopupWindow !=null){
                    speechImageListPopupWindow.dismiss();
                    speechImageListPopupWindow = null;
                }

                chatLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = getWindow().getDecorView().getWidth();
                        int height = getWindow().getDecorView().getHeight();
                        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

                            // Landscape takes the larger decor side and portrait the smaller one,
                            // so sizes not yet swapped still give the right width: 1080×1920 in
                            // landscape yields 1920.
                            width = (width > height) ? width : height;
                        } else {
                            width = (width < height) ? width : height;
                        }
                        Log.i("转屏", "width :" + width);
                        FrameLayout.LayoutParams laParams = (FrameLayout.LayoutParams) chatLayout.getLayoutParams();
                        laParams.width = width;
                        laParams.gravity = Gravity.BOTTOM;
                        laParams.bottomMargin = 0;
                        chatLayout.setLayoutParams(laParams);
                    }
                });

                chatLayout.setVisibility(View.VISIBLE);
                hiddenBottomMessage();
            }
        }, 500);

    }

	/**
	 * Restores the layout without the keyboard. The chat bar goes back to the bottom, and the
	 * control pad sits above the message field.
	 */
	public void hiddenBottomMessage() {
		int height= this.getWindow().getDecorView().getHeight();
		int width= this.getWindow().getDecorView().getWidth();

        FrameLayout.LayoutParams chatParams = new FrameLayout.LayoutParams(width,chatLayout.getHeight());
        chatParams.gravity = Gravity.BOTTOM;
        chatParams.bottomMargin = 0;
		chatLayout.setLayoutParams(chatParams);

		FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) bottomControlLayout
				.getLayoutParams();
		bottomLayoutParams.bottomMargin = chatLayout.getHeight();
		bottomControlLayout.setLayoutParams(bottomLayoutParams);

		FrameLayout.LayoutParams laParams = new FrameLayout.LayoutParams(width,height);
        laParams.topMargin = 0;
        laParams.leftMargin = 0;
        int messageHeight = ResourceUtils.getXmlDef(PCMessageEasemobActivity.this,
                R.dimen.icelink_message_text_height);
		int controlLayoutBottomMarginInReal = ResourceUtils.getXmlDef(
                PCMessageEasemobActivity.this, R.dimen.anychat_bottom_and_top_height);
        // 控制布局距离底部位置
        FrameLayout.LayoutParams contrlParams = (FrameLayout.LayoutParams) robotControlLayout
                .getLayoutParams();
        contrlParams.bottomMargin = messageHeight + controlLayoutBottomMarginInReal + 15;
        robotControlLayout.setLayoutParams(contrlParams);

		FrameLayout.LayoutParams gestureParams = new FrameLayout.LayoutParams(layoutWidth,layoutHeight);
        gestureParams.topMargin = topControlLinearLayout.getLayoutParams().height;
        // The gesture area fills what is left between the top bar and the bottom controls plus the
        // chat bar. With a layoutHeight of 1920, a top bar of 100, bottom controls of 150 and a
        // chat bar of 120, that leaves 1550.
        gestureParams.height =layoutHeight-topControlLinearLayout.getLayoutParams().height-bottomControlLayout.getHeight()-chatLayout.getHeight();
		robotGestureControlView.setLayoutParams(gestureParams);

        adjustLocalVideoInterfaceOrientation();


	}

	@Override
	public void deleteSucess() {
    }

	@Override
	public void onNoPermissionNeeded() {

	}

    private class Callback extends DownloadCallback {

        @Override
        public void onStart(int downId, long totalBytes) {
            Log.d("DownLoad", "start download: " + downId);
            Log.d("DownLoad", "totalBytes: " + totalBytes);
        }

        @Override
        public void onRetry(int downId) {
            Log.d("DownLoad", "retry downloadId: " + downId);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onProgress(int downId, long bytesWritten, long totalBytes) {
            // Percent as float: 512000 of 2048000 bytes gives 25. A totalBytes of 0 divides to NaN
            // or Infinity, which casts to 0 or Integer.MAX_VALUE.
            int progress = (int) (bytesWritten * 100.0F / totalBytes);
            System.currentTimeMillis();
            Log.d("DownLoad", "progress: " + progress + " , bytesWritten :" + bytesWritten );
            // The progress dialog is opened lazily on the first progress callback.
            if(mProgressDialog==null){
                handleProgressDlg(getResources().getString(R.string.calling_message_reception_picture));
            }
            mProgressDialog.setProgress(progress);
        }

        @Override
        public void onSuccess(int downId, String filePath) {
            // Both success and failure close and drop the dialog, so the next download opens a
            // fresh one.
            if(mProgressDialog != null){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // The downloaded path is kept for later use with the shown image.
            tempImagePath = filePath;
            showImage(filePath);

            Log.d("DownLoad", "filePath : " + filePath);
            Log.d("DownLoad", "success: " + downId + " size: " + new File(filePath).length());
        }


        @Override
        public void onFailure(int downId, int statusCode, String errMsg) {
            if(mProgressDialog != null){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Log.d("DownLoad", "fail: downloadId: " + downId + ", statusCode："
                    + statusCode + ", errMsg:" + errMsg);
        }

    }

	@Override
	public void onBackPressed() {

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
