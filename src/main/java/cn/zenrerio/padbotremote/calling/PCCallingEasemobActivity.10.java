package cn.zenrerio.padbotremote.calling;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.padbotlib.common.DrawableAnimation;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotremote.R;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

/**
 * Settings radio groups send robot commands through sendNewMessageByKey; isFirstLoadSetupLayout
 * keeps them silent until it is cleared.
 */
public class PCCallingEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback {


    private String _otherUsername; //对方用户名

    private String currentUserName;  //当前用户名
    /**
     * Stored locally and sent to the peer as its ordinal, so reordering VIDEO_LEVEL changes the
     * saved and transmitted values.
     */
    PadBotConstants.VIDEO_LEVEL remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;

    private Handler controlHandler; // 第一次第一时间点击 控制句柄 -- 多延时10秒  视频切换中是延时5秒

    private TextView changeCameraTextView;//远程切换提示

    private DrawableAnimation surfaceAnimation;  //远程切换动画

    /**
     * While true, the speed, video and angle listeners send nothing (the control-mode listener
     * still saves).
     */
    private boolean isFirstLoadSetupLayout = true; //是否是第一次加载控制界面设置键

    private RelativeLayout surfaceRemoteLayout;//远程界面切换布局
    private Handler surfaceRemoteHandler; //远程界面切换定时

    private LinearLayout setupLayout; //布局设置图标
    private ImageView setupImageView;
    private TextView setupTextView;
    private ImageView pictureImageView;
    private TextView pictureTextView;
    private ImageView helpImageView;
    private TextView helpTextView;

    private ImageView changeCameraImageView; //远程切换拍摄角度
//机器人速度档位
  private class RobotSpeedSegmentedRadioGroupClickListener implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedid) {

        switch(checkedid) {
            case R.id.anychat_speed_radio_first:

                if(!isFirstLoadSetupLayout){
                    // The ROBOT_SPEED ordinal is the wire value; reordering the enum changes what
                    // the robot receives.
                    sendNewMessageByKey("s", PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_LOW.ordinal()); //设置速度
                }

                break;
            case R.id.anychat_speed_radio_second:

                if(!isFirstLoadSetupLayout) {
                    sendNewMessageByKey("s", PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_MID.ordinal()); //设置速度
                }

                break;
            case R.id.anychat_speed_radio_Third:

                if(!isFirstLoadSetupLayout) {
                    sendNewMessageByKey("s", PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FAST.ordinal()); //设置速度
                }

                break;
            case R.id.anychat_speed_radio_found:

                if(!isFirstLoadSetupLayout) {
                    sendNewMessageByKey("s", PadBotConstants.ROBOT_SPEED.ROBOT_SPEED_FASTER.ordinal()); //设置速度
                }

                break;
            default:

                if(!isFirstLoadSetupLayout) {
                    // An unmatched button id sends speed 0.
                    sendNewMessageByKey("s", 0);
                }

                break;
        }
    }
}
   //机器人控制方式：单手 双手操作切换
private class ControlModeSegmentedRadioGroupClickListener implements RadioGroup.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
        // Unmatched ids are ignored; this listener saves even during the first load.
        switch (radioButtonId) {
            case R.id.anychat_control_radio_single_hand:
                saveHandTypePreferToLocal(true);

                break;
            case R.id.anychat_control_radio_double_hand:
                saveHandTypePreferToLocal(false);
                break;
        }
    }
}
//设置远程视频清晰度
private class RemoteVideoSegmentedRadioGroupClickListener implements RadioGroup.OnCheckedChangeListener{

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedid) {
        if(!isFirstLoadSetupLayout) {

            switch(checkedid) {
                case R.id.anychat_video_radio_flow:
                    remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_FLUENCY;
                    break;
                case R.id.anychat_video_radio_sd:
                    remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_COMMON;
                    break;
                case R.id.anychat_video_radio_hd:
                    remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_HIGH;
                    break;
                case R.id.anychat_video_radio_uhd:
                    remoteVideoLevel = PadBotConstants.VIDEO_LEVEL.VIDEO_LEVEL_BETTER;
                    break;
                // An unmatched id keeps the previous level, which is still saved and sent below.
                default:
                    break;
            }
            //存储在本地
            CallingRequestService.getInstance().saveRemoteVideoLevelWithUsername(PCCallingEasemobActivity.this,currentUserName, _otherUsername,remoteVideoLevel.ordinal());
            sendNewMessageByKey("r", remoteVideoLevel.ordinal()); //设置远程视频清晰度
        }
    }
}
//设置远端视角，镜头
private class AngleViewSegmentedRadioGroupClickListener implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
        if(!isFirstLoadSetupLayout) {
            // Created and posted only once, so later switches do not push the 10 second timer
            // back.
            if(controlHandler == null) {
                controlHandler = new Handler();
                controlHandler.postDelayed(controlRunable, 10 * 1000);
            }

            // Closing the settings panel also resets the three icons and labels to their
            // unselected white state.
            if (setupLayout.getVisibility() == View.VISIBLE) {
                setupLayout.setVisibility(View.GONE);
                setupImageView.setImageResource(R.drawable.icon_calling_parameters);
                setupTextView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                pictureImageView.setImageResource(R.drawable.icon_calling_easemob_select_picker);
                pictureTextView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
                helpImageView.setImageResource(R.drawable.icon_calling_help);
                helpTextView.setTextColor(Color.rgb(0xff, 0xff, 0xff));
            }
            surfaceRemoteLayout.setVisibility(View.VISIBLE);
            changeCameraTextView.setText(R.string.calling_message_switching_perspective);

            // Drop the pending hide before reposting, so the overlay stays 5 seconds after the
            // latest switch rather than the first.
            if(surfaceRemoteHandler != null) {
                 surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
                 surfaceRemoteHandler = null;
            }
            surfaceRemoteHandler = new Handler();
            surfaceRemoteHandler.postDelayed(surfaceRemoteRunnable, 5 * 1000);

            // Built once and reused by later switches.
            if (surfaceAnimation == null) {
                surfaceAnimation = new DrawableAnimation(changeCameraImageView, imgIds, 200);
            }

            surfaceAnimation.startAnimation();
            // Unlike the other keys, "cf" is sent with a String value rather than an int.
            sendNewMessageByKey("cf", String.valueOf(1));
        }
    }
}
}
