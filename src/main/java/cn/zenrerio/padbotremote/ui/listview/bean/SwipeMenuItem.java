/*
 * Holds the look of one swipe-menu button; SwipeMenuView reads it when it builds a row's menu.
 */
package cn.zenrerio.padbotremote.ui.listview.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu. Width is in pixels (0 hides the item), title size in sp.
 */
public class SwipeMenuItem {
    private Context context;
    private Drawable background;
    private String title;
    /**
     * Passed to setTextColor as a colour int; if left unset it is 0.
     */
    private int titleColor;
    /**
     * Values of 0 or less keep the TextView's default text size.
     */
    private int titleSize;
    /**
     * Used as the button's layout width. The menu's width, and so how far a row can swipe, is the
     * sum of these widths.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
