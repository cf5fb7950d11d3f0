/*
 * Base for dialogs that inflate a subclass-supplied layout and size their window either as a
 * fraction of the screen or in fixed pixels. The chained setters only store values and onCreate
 * reads them, so they must be called before the dialog is first created. onCreate sets the window
 * size, then calls initView and initData for subclasses to fill in.
 */
package cn.zenrerio.padbotlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotlib2.R;

/**
 * 通用Dialog
 */
public abstract class BaseDialog extends Dialog {
    private float mWidthScale;
    private float mHeightScale;
    private int mWidth;
    private int mHeight;

    public BaseDialog(Context context) {
        super(context, R.style.dialogStyle);
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View inflate = View.inflate(getContext(), getLayoutId(), null);
        setContentView(inflate);
        int width = 0;
        if (mWidthScale != 0) {
            width = (int) (ScreenUtils.getScreenWidth(getContext()) * mWidthScale);
        }
        int height = 0;
        if (mHeightScale != 0) {
            height = (int) (ScreenUtils.getScreenHeight(getContext()) * mHeightScale);
        }
        // A fixed size takes precedence over a scale: on a 1080px-wide screen widthScale(0.8f)
        // gives 864, but adding width(600) makes it 600. Zero for both the fixed size and the
        // scale means wrap content.
        if (mWidth != 0) width = mWidth;
        if (mHeight != 0) height = mHeight;
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (width == 0) {
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            attributes.width = width;
        }
        if (height == 0) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            attributes.height = height;
        }
        window.setAttributes(attributes);
        // These hooks run only after the window is sized, with view setup before data.
        initView(inflate);
        initData();
    }

    public void initData() {

    }

    public void initView(View inflate) {

    }

    public BaseDialog widthScale(float widthScale) {
        mWidthScale = widthScale;
        return this;
    }

    public BaseDialog heightScale(float heightScale) {
        mHeightScale = heightScale;
        return this;
    }

    public BaseDialog width(int mWidth) {
        this.mWidth = mWidth;
        return this;
    }

    public BaseDialog height(int mHeight) {
        this.mHeight = mHeight;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
