/*
 * Holds a title and a Drawable passed to the constructor; with no setters both stay as given, and
 * the Drawable is kept by reference.
 */
package cn.zenrerio.padbotremote.main.domain;

import android.graphics.drawable.Drawable;

/**
 * 应用页签中的一个应用：标题和图标
 *
 */
public class PCApplictionsVo {
    private String title;
    private Drawable imageDrawable;

    public PCApplictionsVo(String title, Drawable imageDrawable) {
        this.title = title;
        this.imageDrawable = imageDrawable;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }
}
