/*
 * Paints a LinearLayout with a rounded-rectangle background at 80% opacity. Every constructor
 * draws a white, square-cornered background; setCornerRadius and setBaseColor store their value
 * and rebuild the whole drawable from both stored fields.
 */
package cn.zenrerio.padbotlib.kprogresshud;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 背景样式
 */
public class BackgroundLayout extends LinearLayout
{
    //圆角
    private float mCornerRadius;
    //基础颜色
    private int mBackgroundColor;


    public BackgroundLayout(Context context)
    {
        super(context);
        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BackgroundLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // mCornerRadius is still 0 during construction, so the first background has sharp corners.
        initBackground(Color.WHITE, mCornerRadius);
    }

    /**
     * 初始化背景框
     *
     * @param color        背景框基础颜色
     * @param cornerRadius 背景框圆角角度
     */
    private void initBackground(int color, float cornerRadius)
    {
        //新建shape，设置圆角样式，基础色，不透明度
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        // 255 * 0.8 truncates to 204, the alpha set on every background drawn.
        drawable.setAlpha((int) (255 * 0.8f));
        //设置view的背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            setBackground(drawable);
        }
        else
        {
            //noinspection deprecation
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置圆角
     *
     * @param cornerRadius 圆角半径，单位dp
     */
    public void setCornerRadius(float cornerRadius)
    {
        // The dp value is converted to pixels once and stored. The rebuild reuses
        // mBackgroundColor, which stays 0 (fully transparent) rather than white until setBaseColor
        // is called.
        this.mCornerRadius = Helper.dpToPixel(cornerRadius, getContext());
        initBackground(mBackgroundColor, mCornerRadius);
    }

    /**
     * 设置基础色
     * @param backgroundColor
     */
    public void setBaseColor(int backgroundColor)
    {
        this.mBackgroundColor = backgroundColor;
        // Passes the stored pixel radius so a color change keeps the corners set earlier.
        initBackground(this.mBackgroundColor, mCornerRadius);
    }
}
