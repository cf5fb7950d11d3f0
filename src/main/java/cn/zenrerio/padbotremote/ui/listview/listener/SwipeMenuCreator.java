package cn.zenrerio.padbotremote.ui.listview.listener;

import cn.zenrerio.padbotremote.ui.listview.bean.SwipeMenu;

/**
 * Interface definition for a callback to be invoked to create a menu for each
 * list item.
 * 
 */
public interface SwipeMenuCreator {

    /**
     * 
     * @param menu
     *            the menu need to be shown
     */
    void create(SwipeMenu menu);
}
