/*
 * Adds to the standard list scroll listener one extra callback that is handed the scrolling view.
 */
package cn.zenrerio.padbotremote.ui.listview.listener;

import android.view.View;
import android.widget.AbsListView;

public interface OnXScrollListener extends AbsListView.OnScrollListener {
	public void onXScrolling(View view);
}
