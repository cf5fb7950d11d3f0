/*
 * Draws a blue arrow in the gap to the right of each visible row except the last, linking the
 * points of a cruise line. The arrow is scaled once, in the constructor, to 37 by 23 pixels.
 * getItemOffsets leaves a 60-pixel gap on the right, 20 above and 5 below each item. onDraw
 * centres the arrow in that gap.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter.decoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zenrerio.padbotremote.R;

/**
 * 导航巡航页面RecyclerView item绘制
 */
public class ArrowItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private Bitmap mBitmap;

    private static final int BITMAP_WIDTH = 37;
    private static final int BITMAP_HEIGHT = 23;

    private static final int MARGIN_LEFT = 20;
    private static final int MARGIN_RIGHT = 60;
    private static final int MARGIN_TOP = 20;
    private static final int MARGIN_BOTTOM = 5;

    public ArrowItemDecoration(Context context) {
        mPaint = new Paint();

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.navigate_arrow_blue);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // The scale factors map the resource's own size to exactly BITMAP_WIDTH by BITMAP_HEIGHT,
        // whatever its density.
        matrix.postScale((float) BITMAP_WIDTH / bitmapWidth, (float) BITMAP_HEIGHT / bitmapHeight);//缩放bitmap

        mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // The gap width is measured from the first two children, so fewer than two visible
        // children means no arrow.
        if (childCount < 2) {
            return;
        }

        View firstChild = parent.getChildAt(0);
        View secondChild = parent.getChildAt(1);

        // The gap is taken as the same for every row; with only the 60-pixel right offset it is
        // 60.
        int margin = secondChild.getLeft() - firstChild.getRight();

        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            float right = child.getRight();
            // Integer division centres the arrow in the item's height without the 5-pixel bottom
            // offset; a 100-pixel-high child gives top + 47 - 11.
            float top = child.getTop() + ((child.getHeight() - MARGIN_BOTTOM) / 2) - BITMAP_HEIGHT / 2;
            // With a 60-pixel gap the arrow's left edge is right + (30 - 18) = right + 12, since
            // 37 / 2 truncates to 18.
            float left = right + (margin / 2 - BITMAP_WIDTH / 2);
            c.drawBitmap(mBitmap, left, top, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.right = MARGIN_RIGHT;
        outRect.bottom = MARGIN_BOTTOM;
        outRect.top = MARGIN_TOP;
    }

    /**
     * 在drawChild后执行,没有被遮挡,不执行draw,并显示在最上层
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
