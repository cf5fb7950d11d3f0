package cn.zenrerio.padbotremote.robot.navigate.adapter.itemtouchhelper;

/**
 * ItemTouchHelper回调接口
 */

public interface OnDragVHListener {

    //当执行拖动的时候回调
    void onItemSelected();
    //当拖动结束的时候回调
    void  onItemFinish();
}
