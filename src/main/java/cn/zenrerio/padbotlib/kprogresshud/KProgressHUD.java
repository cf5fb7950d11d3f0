/*
 * Builds a dialog whose only content is a padded, centred BackgroundLayout holding one white
 * TextView, then returns itself from the setters so calls can be chained. Call create, then
 * setLabel, then show; dismiss closes the dialog later.
 */
package cn.zenrerio.padbotlib.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * A small non-cancellable dialog on a rounded dark background showing a label.
 */
public class KProgressHUD {

    public enum Style {
        SHOW_MESSAGE
    }

    private final Context mContext;
    private final Dialog mDialog;
    private final TextView mLabel;

    private KProgressHUD(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        // The title feature must be requested before setContentView, which is called further down.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches don't close it, so only dismiss removes it.
        mDialog.setCancelable(false);
        BackgroundLayout background = new BackgroundLayout(context);
        background.setBaseColor(Color.parseColor("#b0000000"));
        background.setCornerRadius(10);
        // 16 dp of padding on each side, converted to pixels; at density 2.0 this is 32 px.
        int padding = (int) Helper.dpToPixel(16, context);
        background.setPadding(padding, padding, padding, padding);
        background.setGravity(Gravity.CENTER);
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.WHITE);
        background.addView(mLabel);
        mDialog.setContentView(background);
        // A transparent window background leaves only the rounded layout visible, without the
        // dialog's default frame.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setLabel(int resId) {
        mLabel.setText(mContext.getString(resId));
        return this;
    }

    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD show() {
        mDialog.show();
        return this;
    }

    public void dismiss() {
        // The guard skips dismissing a dialog that was never shown or is already closed.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
