/*
 * A GridView that records in a public flag whether it is between a measure pass and the layout
 * pass after it, so code holding the view can tell the two phases apart; otherwise it measures and
 * lays out just as GridView does.
 */
package cn.zenrerio.padbotremote.dance.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义跳舞界面gridview
 *
 */

public class DanceGridView extends GridView {
    /**
     * 标志是正在构建
     */
    public boolean isOnMeasure;

    public DanceGridView(Context context) {
        super(context);
    }

    public DanceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanceGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 测绘时调用
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before delegating so the flag is already true while GridView measures its children.
        isOnMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 添加布局时调用
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared before delegating, so the flag reads false for the whole layout pass.
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
