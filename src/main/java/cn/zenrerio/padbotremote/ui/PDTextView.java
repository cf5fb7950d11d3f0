/*
 * Gives a text view press feedback tied to its click listener: setting a click listener also
 * installs a touch listener that scales the view down and dims it while pressed, and restores full
 * size and opacity on up or cancel. The touch listener returns false, so normal click handling
 * still runs. Scale and alpha come from the ClickStyle attributes, defaulting to 0.95 and 0.9.
 */
package cn.zenrerio.padbotremote.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrerio.padbotremote.R;

public class PDTextView extends AppCompatTextView {

    private float mAlpha;
    private float mScaleX;
    private float mScaleY;

    public PDTextView(Context context) {
        // A null AttributeSet makes init use the default feedback values.
        this(context, null);
    }

    public PDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickStyle);
        mAlpha = typedArray.getFloat(R.styleable.ClickStyle_click_alpha, 0.9f);
        mScaleX = typedArray.getFloat(R.styleable.ClickStyle_scale_x, 0.95f);
        mScaleY = typedArray.getFloat(R.styleable.ClickStyle_scale_y, 0.95f);
        typedArray.recycle();
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        // This replaces any touch listener set earlier, and is installed even when l is null.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setScaleX(mScaleX);
                        setScaleY(mScaleY);
                        setAlpha(mAlpha);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setScaleX(1.0f);
                        setScaleY(1.0f);
                        setAlpha(1.0f);
                        break;
                }
                return false;
            }
        });
        super.setOnClickListener(l);
    }
}
