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
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotremote.R;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

import webrtc.App;

public class PCCallingIcelinkActivity extends PCBaseVideoActivity implements App.FMIcelinkDataInterface, App.FMIcelinkConferenceInterface,
        OssService.IOssImageInterFace, OnPermissionCallback {

    private Handler controlHandler;

    private DrawableAnimation surfaceAnimation;

    private Handler surfaceRemoteHandler;

    private RelativeLayout surfaceRemoteLayout;

    private RelativeLayout icelinkLayout;

    private ImageView changeCameraImageView;

    private boolean isFirstLoadSetupLayout = true;

    private boolean isFistAngLeViewChange = true;

    private TextView  changeCameraTextView;

    private LinearLayout setupLayout;

    private ImageView setupImageView;

    private TextView setupTextView;

    private ImageView pictureImageView;

    private TextView pictureTextView;

    private ImageView helpImageView;

    private TextView helpTextView;


    /**
     * Handles angle changes on the radio group and shows the switching-perspective overlay.
     */
    private class AngleViewSegmentedRadioGroupClickListener implements RadioGroup.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(RadioGroup g, int checkedId) {
            // Skips everything while isFirstLoadSetupLayout is still true, so the initial check
            // made while loading the layout does nothing.
            if (isFirstLoadSetupLayout == false) {//第一次进入没有操作相关状态 跳过 else 不为第一次则按流程完成。
                // The handler is created only once, so controlRunable is scheduled just on the
                // first real change. Later changes do not reset its 10-second delay.
                if(controlHandler == null) {
                    controlHandler = new Handler();
                    controlHandler.postDelayed(controlRunable, 10000);
                }
                // An open setup panel is closed, and the setup, picture and help icons and labels
                // are reset to white.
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
                // Cancel the pending hide before replacing the handler, so each angle change
                // restarts the full 5-second countdown instead of an older timer hiding the
                // overlay early.
                if (surfaceRemoteHandler != null) {
                    surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
                    surfaceRemoteHandler = null;
                }
                surfaceRemoteHandler = new Handler();
                surfaceRemoteHandler.postDelayed(surfaceRemoteRunnable, 5000);//在切换界面的地方开始倒计时，5s后自动移除。
                // The animation is built lazily on first use and then reused on later switches.
                if(surfaceAnimation == null) {
                    surfaceAnimation = new DrawableAnimation(changeCameraImageView, imgIds, 200);
                }
                surfaceAnimation.startAnimation();


                icelinkLayout.setVisibility(View.VISIBLE);
                sendNewMessageByKey("cf", String.valueOf(1));
                if(isFistAngLeViewChange == false) {
                    isFistAngLeViewChange=true;
                }
            }
        }
    }


}
