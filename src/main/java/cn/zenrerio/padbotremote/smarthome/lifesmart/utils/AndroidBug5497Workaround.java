package cn.zenrerio.padbotremote.smarthome.lifesmart.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen (translucent status bar) window the content is not resized when the soft
 * keyboard opens, so a focused field of a web page can end up under it. This shrinks the page's
 * content to the part of the window the keyboard leaves visible, and restores it when the
 * keyboard closes.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private final View contentChild;
    private final ViewGroup.LayoutParams contentParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentChild = content.getChildAt(0);
        contentParams = contentChild.getLayoutParams();
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    private void resizeChild() {
        Rect visible = new Rect();
        contentChild.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = contentChild.getRootView().getHeight();
        // The keyboard takes more than a quarter of the screen when it is open.
        if (fullHeight - usableHeight > fullHeight / 4) {
            contentParams.height = usableHeight;
        } else {
            contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        contentChild.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
