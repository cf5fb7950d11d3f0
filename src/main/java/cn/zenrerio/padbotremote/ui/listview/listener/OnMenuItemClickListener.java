package cn.zenrerio.padbotremote.ui.listview.listener;

import cn.zenrerio.padbotremote.ui.listview.bean.SwipeMenu;

/**
 * Listener for swipe menu item click event.
 * 
 */
public interface OnMenuItemClickListener {
    /**
     * position is the list row the menu belongs to; index is the clicked item within that menu.
     */
    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
