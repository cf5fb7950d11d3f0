/*
 * Spaces the target point list by giving every item offsets of 10 pixels on the left, 30 on the
 * right and 20 on top, and draws nothing. The bottom offset is left at the value that the super
 * call leaves.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 导航巡航页面上方的目标点RecyclerView item绘制
 */
public class TargetPointItemDecoration extends RecyclerView.ItemDecoration {

    private static final int MARGIN_LEFT = 10;
    private static final int MARGIN_RIGHT = 30;
    private static final int MARGIN_TOP = 20;
    private static final int MARGIN_BOTTOM = 10;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.right = MARGIN_RIGHT;
        outRect.top = MARGIN_TOP;
        outRect.left = MARGIN_LEFT;
    }

    /**
     * 在drawChild后执行,没有被遮挡,不执行draw,并显示在最上层
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
