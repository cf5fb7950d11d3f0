/*
 * Adapter-side hook that ItemTouchCallBack calls with the source and target adapter positions
 * during a drag.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter.itemtouchhelper;

/**
 * 一般配合ItemTouchHelper使用，在RecyclerView的adapter实现ItemTouchHelper的回调接口的时候，处理Item的换位，数据交换
 */
public interface OnItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);
}
