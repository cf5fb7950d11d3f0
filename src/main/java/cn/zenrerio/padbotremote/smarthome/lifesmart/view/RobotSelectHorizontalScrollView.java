/*
 * A HorizontalScrollView may hold only one direct child, so a horizontal LinearLayout is added
 * once and every robot view goes inside it. initDatas clears that layout and rebuilds it from the
 * adapter on each call.
 */
package cn.zenrerio.padbotremote.smarthome.lifesmart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.zenrerio.padbotremote.smarthome.lifesmart.adapter.HorizontalScrollViewAdapter;

/**
 * The scrolling strip of robot heads: one view per robot of the adapter, side by side.
 */
public class RobotSelectHorizontalScrollView extends HorizontalScrollView {

    private final LinearLayout container;

    public RobotSelectHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void initDatas(HorizontalScrollViewAdapter adapter) {
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passes no view to reuse, so each call builds fresh views; a null view is skipped.
            View view = adapter.getView(i, null, container);
            if (view != null) {
                container.addView(view);
            }
        }
    }
}
