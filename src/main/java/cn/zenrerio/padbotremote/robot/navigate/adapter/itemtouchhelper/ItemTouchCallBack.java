/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper, allowing drags in all four
 * directions and no swipes. When a dragged row passes over another, the adapter is given both
 * adapter positions, but only if it implements OnItemMoveListener. When a row is picked up or
 * released, its ViewHolder is told, but only if it implements OnDragVHListener, so the row can
 * restyle itself.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter.itemtouchhelper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper拖动换位的回调，选中和结束时通知实现了OnDragVHListener的ViewHolder
 */

public class ItemTouchCallBack extends ItemTouchHelper.Callback {


    /**
     * 是否支持长按拖动
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return super.isLongPressDragEnabled();
    }

    /**
     * 拖动方向为上下左右，不支持侧滑
     * @param recyclerView
     * @param viewHolder
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so no swipe gesture ever starts and onSwiped is not reached through
        // one.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        //拖拽换位
        if (recyclerView.getAdapter() instanceof OnItemMoveListener){
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(),target.getAdapterPosition());
        }

        // Returning true tells ItemTouchHelper the move was accepted, even when the adapter does
        // not implement OnItemMoveListener and nothing was reordered.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        //不支持侧滑
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        return super.getAnimationDuration(recyclerView, animationType,
                animateDx, animateDy);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Any non-idle state counts as a pick-up; on the idle call the holder may be null, which
        // the instanceof check skips.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {//不是默认状态即为被选取状态
            if (viewHolder instanceof OnDragVHListener){
                ((OnDragVHListener) viewHolder).onItemSelected();
            }
        }

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The holder restores its look first, then super resets the view's drag state.
        if (viewHolder instanceof OnDragVHListener){
            ((OnDragVHListener) viewHolder).onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }
}
