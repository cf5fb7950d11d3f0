package cn.zenrerio.padbotremote.dance.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView GridView间距设置
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    /**
     * 参数，决定了GridView中显示的列数
     * 每个格子左右间距(单位像素)
     * true 会对child item产生间隔
     * false 不会对child item产生间隔
     */
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * Example with spanCount 3 and spacing 30 and includeEdge set: left/right are 30/10, 20/20 and
     * 10/30 for columns 0 to 2. Each inner gap is 10+20 = 30 and each outer edge is 30. Without
     * the edge, the values are 0/20, 10/10 and 20/0. Integer division truncates when spacing is
     * not a multiple of spanCount.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // column falls in 0..spanCount-1 only for a non-negative adapter position.
        int column = position % spanCount; // item column

        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets top spacing; every row gets bottom spacing, so rows are
            // spacing apart.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Without edges, every row except the first gets top spacing, so no spacing appears
            // above the first row or below the last.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }


}
