/*
 * Separates rows with a 5-pixel light grey strip. getItemOffsets reserves the space below every
 * item except the adapter's last one. onDraw paints the strip below each visible child except the
 * last visible one, across the parent's width inside its left and right padding.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 导航巡航页面RecyclerView item绘制
 */
public class CruiseItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;

    private static final int MARGIN_BOTTOM = 5;


    public CruiseItemDecoration() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#C0C0C0"));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();

        float left = parent.getPaddingLeft();
        float right = parent.getWidth() - parent.getPaddingRight();

        // The loop stops before the last visible child, whose bottom strip is either reserved but
        // off-screen or not reserved at all.
        for (int i = 0; i < childCount - 1; i++) {
            float top = parent.getChildAt(i).getBottom();
            float bottom = top + MARGIN_BOTTOM;
            c.drawRect(left, top, right, bottom, mPaint);
        }


    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Compared with the adapter position rather than the child index, so only the last item in
        // the data gets no bottom offset.
        int lastIndex = parent.getAdapter().getItemCount() - 1;//list的最后一项位置
        if (parent.getChildPosition(view) != lastIndex) {//不是最后一项时
            outRect.bottom = MARGIN_BOTTOM;
        }
    }

    /**
     * 在drawChild后执行,没有被遮挡,不执行draw,并显示在最上层
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
