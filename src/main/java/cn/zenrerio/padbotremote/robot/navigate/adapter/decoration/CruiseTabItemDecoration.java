/*
 * Spaces the horizontal tab list by adding 8 pixels to the right of every item and draws nothing.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 导航巡航页面上面横向滑动RecyclerView item间的间隔设置
 */
public class CruiseTabItemDecoration extends RecyclerView.ItemDecoration {


    private static final int MARGIN_RIGHT = 8;//分割间隔

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = MARGIN_RIGHT;

    }

    /**
     * 在drawChild后执行,没有被遮挡,不执行draw,并显示在最上层
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
