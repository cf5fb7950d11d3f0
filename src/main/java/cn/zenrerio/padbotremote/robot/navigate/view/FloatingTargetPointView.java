/*
 * Draws a floating target-point marker: a horizontal, centred row holding an optional charging
 * icon followed by a one-line label. Every constructor calls init, which builds both child views
 * in a fixed order, so the icon always sits left of the text. Callers then adjust the marker only
 * through setText, setTextColor and setImageCharge, which change those two children in place.
 */
package cn.zenrerio.padbotremote.robot.navigate.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.padbotremote.R;

/**
 * 浮动的目标点标记
 */
public class FloatingTargetPointView extends LinearLayout {

    /**
     * Label child; single-line and truncated with an ellipsis at the end.
     */
    private TextView textView;
    /**
     * Charging icon child; hidden until setImageCharge(true) is called.
     */
    private ImageView imageView;
    private int chargeWidth;


    public FloatingTargetPointView(Context context) {
        super(context);
        init(context);
    }

    public FloatingTargetPointView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingTargetPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Converts 25 dp to pixels so the icon keeps the same physical size on screens of any
        // density.
        chargeWidth = UnitConversion.dip2px(context, 25);

        //设置充电图标
        imageView = new ImageView(context);
        ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(chargeWidth,chargeWidth);
        imageView.setLayoutParams(imageParams);
        imageView.setImageResource(R.drawable.navigate_target_point_charge);
        addView(imageView);
        // GONE rather than INVISIBLE, so the hidden icon takes no space and the text stays centred
        // on its own.
        imageView.setVisibility(GONE);

        //设置文本
        textView = new TextView(context);
        // Matching the parent height lets the text's centre gravity line it up vertically with the
        // 25 dp icon.
        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(textParams);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    public void setText(String text) {
        // Returns without effect if the label has not been built.
        if (textView == null)
            return;
        textView.setText(text);
    }

    public void setTextColor(int color) {
        if (textView == null)
            return;
        textView.setTextColor(color);
    }

    public void setImageCharge(boolean isCharge) {
        if (imageView == null)
            return;
        // Showing the icon makes the row wider by 25 dp; hiding it with GONE removes that space
        // again.
        if (isCharge){
            imageView.setVisibility(VISIBLE);
        }else{
            imageView.setVisibility(GONE);
        }
    }
}
