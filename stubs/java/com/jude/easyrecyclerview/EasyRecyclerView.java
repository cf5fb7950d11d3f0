// Stand-in for EasyRecyclerView (not served by any registry): the list view the screens find by id
// and give a layout manager, decorations and a RecyclerArrayAdapter. A plain RecyclerView does
// that work.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class EasyRecyclerView extends RecyclerView {

    public EasyRecyclerView(Context context) {
        super(context);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
