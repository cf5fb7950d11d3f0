package cn.zenrerio.padbotremote.ui.listview.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one list row; items keep the order they are added in, which is the index that
 * OnMenuItemClickListener gets.
 */
public class SwipeMenu {
    private Context context;
    private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
