/*
 * Extends ListView with a refresh header whose height follows a downward pull, and a footer that
 * asks for more rows. Releasing a pull of at least triggerHeight, or calling setAutoRefreshing,
 * puts the header into the refreshing state and calls onHeaderTriggerd; headerFinished collapses
 * it again. The footer works only while it is visible, and isFooterLoading stops it from firing
 * again until footerFinished is called.
 */
package cn.zenrerio.padbotremote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.padbotremote.R;

/**
 * List with pull-down refresh and load-more. Its refresh header is the first header row, so
 * position 0 of the list is never a data row. The footer loads more when clicked, or when the
 * list is scrolled to it while auto load-more is on.
 */
public class XListView extends ListView {
	/**
	 * Pull height, in dip, that arms the refresh. The footer text is at least two thirds of this
	 * height.
	 */
	private static final int TRIGGER_HEIGHT_DIP = 60;

	private TextView headerTextView;
	private TextView footerTextView;
	private XListViewListener listener;
	private boolean isShowHeader;
	private boolean isAutoLoadMore = true;
	private boolean isHeaderRefreshing;
	private boolean isFooterLoading;
	private int headerHeight;
	private int triggerHeight;
	private float lastY;
	protected String refreshTime;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		triggerHeight = UnitConversion.dip2px(context, TRIGGER_HEIGHT_DIP);
		LinearLayout header = new LinearLayout(context);
		headerTextView = new TextView(context);
		headerTextView.setGravity(Gravity.CENTER);
		// The header text starts at height 0, so the header row takes no space until it is pulled
		// or refreshing.
		header.addView(headerTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Passing false makes the header row not enabled as an item, so it receives no item
		// clicks.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerTextView = new TextView(context);
		footerTextView.setGravity(Gravity.CENTER);
		footerTextView.setMinHeight(triggerHeight * 2 / 3);
		footerTextView.setText(R.string.xlistview_footer_hint_normal);
		footerTextView.setVisibility(View.GONE);
		footerTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startFooterLoading();
			}
		});
		footer.addView(footerTextView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		// getCount includes the header and footer rows, so a last visible position of getCount() -
		// 1 means the footer is on screen when scrolling stops. A later setOnScrollListener call
		// replaces this listener and ends auto load-more.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && isAutoLoadMore && getLastVisiblePosition() == getCount() - 1) {
					startFooterLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void showHeader(boolean isShow) {
		isShowHeader = isShow;
		// Hiding also collapses an open header; showing does not reopen it.
		if (!isShow) {
			setHeaderHeight(0);
		}
	}

	public void showFooter(boolean isShow) {
		footerTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void setIsAutoLoadMore(boolean isAutoLoadMore) {
		this.isAutoLoadMore = isAutoLoadMore;
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the header as refreshing and asks the listener for fresh data.
	 */
	public void setAutoRefreshing() {
		isHeaderRefreshing = true;
		if (isShowHeader) {
			// With the header hidden, the state change and the listener call still happen; only
			// nothing is shown.
			setHeaderHeight(triggerHeight);
		}
		updateHeaderText();
		if (listener != null) {
			listener.onHeaderTriggerd();
		}
	}

	public void headerFinished() {
		isHeaderRefreshing = false;
		// The header text is left as it was; the next pull or refresh rewrites it.
		setHeaderHeight(0);
	}

	public void footerFinished() {
		isFooterLoading = false;
		footerTextView.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startFooterLoading() {
		// Returns early while a load is running or while the footer is hidden, so neither a click
		// nor a scroll can start a second load.
		if (isFooterLoading || footerTextView.getVisibility() != View.VISIBLE) {
			return;
		}
		isFooterLoading = true;
		footerTextView.setText(R.string.xlistview_hint_loading);
		if (listener != null) {
			listener.onFooterTriggerd();
		}
	}

	private void setHeaderHeight(int height) {
		// Heights are clamped at 0, so an upward drag larger than the open header simply closes
		// it.
		headerHeight = Math.max(height, 0);
		headerTextView.getLayoutParams().height = headerHeight;
		headerTextView.requestLayout();
	}

	private void updateHeaderText() {
		// Refreshing takes precedence. Otherwise a header at or beyond triggerHeight shows the
		// ready hint, and a shorter one shows the normal hint.
		int hint = isHeaderRefreshing ? R.string.xlistview_hint_loading
				: headerHeight >= triggerHeight ? R.string.xlistview_header_hint_ready
				: R.string.xlistview_header_hint_normal;
		String text = getContext().getString(hint);
		// The last-refresh-time line is added only when refreshTime is not empty.
		if (refreshTime != null && refreshTime.length() > 0) {
			text += "\n" + getContext().getString(R.string.xlistview_header_last_time, refreshTime);
		}
		headerTextView.setText(text);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used, so list content moving as the header grows does
				// not change dy.
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Pulling happens only at the top of the list, and only when pulling down or when
				// the header is already open. Pushing up therefore shrinks an open header before
				// the list scrolls.
				if (isShowHeader && !isHeaderRefreshing && getFirstVisiblePosition() == 0
						&& (dy > 0 || headerHeight > 0)) {
					// The header grows by half the finger movement: with triggerHeight 120, a drag
					// of 240 px arms the refresh.
					setHeaderHeight(headerHeight + (int) (dy / 2));
					updateHeaderText();
					if (headerHeight > 0) {
						// While the header is open the move is consumed here, so the list does not
						// scroll at the same time.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release, a pull at or past triggerHeight starts a refresh and the header
				// settles at triggerHeight; a shorter pull collapses the header.
				if (headerHeight > 0 && !isHeaderRefreshing) {
					if (headerHeight >= triggerHeight) {
						setAutoRefreshing();
					} else {
						setHeaderHeight(0);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、上拉加载的回调
	 */
	public interface XListViewListener {
		void onHeaderTriggerd();

		void onFooterTriggerd();
	}
}
