/*
 * A loading dialog with a spinning image and an optional caption. The constructor inflates the
 * layout and centres the window. show starts the animation and blocks cancelling, and dismiss
 * stops it. Both first check isShowing, so repeated calls do nothing.
 */
package cn.zenrerio.padbotremote.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;

/**
 * 支持设置提示文字,请在构造器中设置.
 */
public class WaitingDialog extends Dialog {

    /**
     * The caption must be assigned before setWaittingDialogView runs, which is why the
     * two-argument constructor sets it first.
     */
    private String text;

    private Animation hyperspaceJumpAnimation;
    private ImageView waitingImageView;


    public WaitingDialog(Context context) {
        super(context, R.style.waiting_dialog);

        // No text has been set at this point, so the caption view is hidden.
        setWaittingDialogView();
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();

            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);

        } catch (Exception e) {
            Log.d("navigate", "waiting dialog setAttributes exception:" + e.getMessage());
        }

    }

    public WaitingDialog(Context context, String text) {
        super(context, R.style.waiting_dialog);
        this.text = text;
        setWaittingDialogView();
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();

            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);

        } catch (Exception e) {
            Log.d("navigate", "waiting dialog setAttributes exception:" + e.getMessage());
        }
    }

    private void setWaittingDialogView() {

        View waittingDialogView = LayoutInflater.from(getContext()).inflate(R.layout.waiting_dialog, null);
        waitingImageView = (ImageView) waittingDialogView.findViewById(R.id.waiting_dialog_imageview_id);


        //加载动画
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // The linear interpolator keeps the animation at a constant speed, with no easing.
        hyperspaceJumpAnimation.setInterpolator(linearInterpolator);


        // Null, empty or whitespace-only text such as "  " hides the caption with GONE, so it
        // takes no space.
        if(this.text == null || "".equals(this.text.trim())) {
            ((TextView)waittingDialogView.findViewById(R.id.waiting_dialog_textview_id)).setVisibility(View.GONE);
        } else {
            ((TextView)waittingDialogView.findViewById(R.id.waiting_dialog_textview_id)).setText(this.text);
        }

        this.setContentView(waittingDialogView);

    }

    @Override
    public void show() {
        if(!this.isShowing()) {
            super.show();

            // With setCancelable(false), neither back nor an outside touch closes the dialog, so
            // only a dismiss call can.
            this.setCanceledOnTouchOutside(false);

            this.setCancelable(false);

            if (hyperspaceJumpAnimation != null ) {
                waitingImageView.startAnimation(hyperspaceJumpAnimation);// 开始动画
            }

        }
    }

    @Override
    public void dismiss() {
        if(this.isShowing()) {
            super.dismiss();
            // The same Animation object is started again by the next show.
            waitingImageView.clearAnimation();
        }

    }
}
