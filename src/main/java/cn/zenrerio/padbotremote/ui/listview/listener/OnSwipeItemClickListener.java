/*
 * A single callback that receives the clicked SwipeMenuView, its SwipeMenu and an int index.
 */
package cn.zenrerio.padbotremote.ui.listview.listener;

import cn.zenrerio.padbotremote.ui.listview.bean.SwipeMenu;
import cn.zenrerio.padbotremote.ui.listview.view.SwipeMenuView;

/**
 * Listener for swipe item click event.
 * 
 */
public interface OnSwipeItemClickListener {
    void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
}
