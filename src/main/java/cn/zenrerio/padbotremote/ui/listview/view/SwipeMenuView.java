/*
 * Turns a SwipeMenu into a horizontal row of TextView buttons, one per item in list order. On
 * click, each button sends this view, the menu and its own index to the listener. The list sets
 * position after building the view, so the listener can tell which row the menu belongs to.
 */
package cn.zenrerio.padbotremote.ui.listview.view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.padbotremote.ui.listview.bean.SwipeMenu;
import cn.zenrerio.padbotremote.ui.listview.bean.SwipeMenuItem;
import cn.zenrerio.padbotremote.ui.listview.listener.OnSwipeItemClickListener;

import java.util.List;

/**
 * The buttons of one row's swipe menu, side by side.
 */
public class SwipeMenuView extends LinearLayout {
    /**
     * Adapter position of the row; it stays 0 until setPosition is called.
     */
    private int position;

    public SwipeMenuView(final SwipeMenu menu, final OnSwipeItemClickListener listener) {
        super(menu.getContext());
        setOrientation(HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackground(item.getBackground());
            itemView.setText(item.getTitle());
            itemView.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                // TextView.setTextSize(float) reads the number as sp.
                itemView.setTextSize(item.getTitleSize());
            }
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(SwipeMenuView.this, menu, index);
                }
            });
            // Each button is the item's width wide and as tall as the menu, which SwipeMenuLayout
            // measures to the row's height.
            addView(itemView, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
