/*
 * Adds horizontal swipe menus to the pull-to-refresh list. setAdapter wraps the caller's adapter
 * so that each row becomes a SwipeMenuLayout holding the row view and a freshly built
 * SwipeMenuView. The touch overrides turn a mostly sideways drag on such a row into scrolling that
 * layout. touchView is the row under the current gesture and openView is the row left open; a
 * touch on another row, or any menu click, closes openView. Menu clicks come back through
 * onItemClick, because this list is the listener passed to every SwipeMenuView.
 */
package cn.zenrerio.padbotremote.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import cn.zenrerio.padbotremote.ui.listview.bean.SwipeMenu;
import cn.zenrerio.padbotremote.ui.listview.listener.IXListViewListener;
import cn.zenrerio.padbotremote.ui.listview.listener.OnMenuItemClickListener;
import cn.zenrerio.padbotremote.ui.listview.listener.OnSwipeItemClickListener;
import cn.zenrerio.padbotremote.ui.listview.listener.OnSwipeListener;
import cn.zenrerio.padbotremote.ui.listview.listener.SwipeMenuCreator;
import cn.zenrerio.padbotremote.ui.listview.view.SwipeMenuView;

/**
 * Pull-to-refresh list whose rows slide left to show a menu. The menu of a row is made by the
 * SwipeMenuCreator each time the row is bound, right after the adapter's getView. Positions
 * passed to the menu and swipe listeners are adapter positions (without the refresh header).
 */
public class PullToRefreshSwipeMenuListView extends XListView implements OnSwipeItemClickListener {

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    /**
     * Minimum sideways travel, in pixels, before a drag counts as a swipe.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    private boolean isSwiping;
    /**
     * Scroll of touchView at ACTION_DOWN. Dragging a row that is already open therefore starts
     * from the menu width instead of from 0.
     */
    private int startScroll;
    private SwipeMenuLayout touchView;
    /**
     * The row left open by the last swipe, or null.
     */
    private SwipeMenuLayout openView;

    public PullToRefreshSwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullRefreshEnable(boolean enable) {
        showHeader(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        showFooter(enable);
    }

    /**
     * Adapts the refresh and load-more listener to XListView's header and footer callbacks. The
     * listener is called as given, so it must not be null.
     */
    public void setXListViewListener(final IXListViewListener listener) {
        setXListViewListener(new XListViewListener() {
            @Override
            public void onHeaderTriggerd() {
                listener.onRefresh();
            }

            @Override
            public void onFooterTriggerd() {
                listener.onLoadMore();
            }
        });
    }

    public void startAutoRefresh() {
        setAutoRefreshing();
    }

    public void stopRefresh() {
        headerFinished();
    }

    public void stopLoadMore() {
        footerFinished();
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The caller's adapter is left as it is; its data changes still reach the list through the
        // observer forwarding in SwipeMenuAdapter.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // Any open row is snapped shut, without animation, before the listener runs.
        if (openView != null) {
            openView.scrollTo(0, 0);
            openView = null;
        }
        if (onMenuItemClickListener != null) {
            // view.getPosition() is the adapter position stored when the row was bound, and index
            // is the item's place in the menu.
            onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            isSwiping = false;
            // pointToPosition gives -1 off the rows, and getChildAt returns null for an index
            // outside the visible children. Header and footer rows are not SwipeMenuLayouts. So a
            // touch on empty space, the header or the footer leaves touchView null, and no swipe
            // can start.
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
            // Touching any other place closes the open row at once, before the gesture is handled.
            if (openView != null && openView != touchView) {
                openView.scrollTo(0, 0);
                openView = null;
            }
            startScroll = touchView == null ? 0 : touchView.getScrollX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // isSwiping is checked first, so startSwipe, which cancels the list's gesture, runs only
        // once per drag.
        if (action == MotionEvent.ACTION_MOVE && (isSwiping || startSwipe(ev))) {
            int menuWidth = touchView.getMenuWidth();
            // The offset is the start scroll plus the leftward travel, clamped to 0..menuWidth.
            // With menuWidth 200, startScroll 0, downX 500 and x 380, the row scrolls to 120.
            // Dragging an open row (startScroll 200) right by 50 gives 150.
            touchView.scrollTo(Math.max(0, Math.min(menuWidth, (int) (startScroll + downX - ev.getX()))), 0);
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isSwiping) {
            isSwiping = false;
            // Snaps to whichever end is nearer: with menuWidth 200, a scroll of 120 is past 100
            // and opens the row, while 90 closes it.
            boolean open = touchView.getScrollX() > touchView.getMenuWidth() / 2;
            touchView.scrollTo(open ? touchView.getMenuWidth() : 0, 0);
            openView = open ? touchView : null;
            if (onSwipeListener != null) {
                onSwipeListener.onSwipeEnd(touchView.getPosition());
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Turns a sideways drag on a row with a menu into a swipe; the list's own gesture is cancelled.
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // A swipe needs a row whose measured menu is not zero wide, sideways travel greater than
        // touchSlop, and more sideways than vertical travel. A menu with no items, or with
        // zero-width items, never swipes.
        if (isSwiping || touchView == null || touchView.getMenuWidth() == 0
                || dx <= touchSlop || dx <= Math.abs(ev.getY() - downY)) {
            return false;
        }
        isSwiping = true;
        // A copy of the event marked ACTION_CANCEL goes through XListView.onTouchEvent and
        // ListView, which end any press, scroll or header pull there as a cancel. The copy is
        // recycled afterwards.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeStart(touchView.getPosition());
        }
        return true;
    }

    /**
     * A row: the adapter's view across the whole width, and its menu laid out just right of it.
     */
    private static class SwipeMenuLayout extends ViewGroup {
        private View contentView;
        private SwipeMenuView menuView;

        SwipeMenuLayout(Context context) {
            super(context);
        }

        void setViews(View content, SwipeMenuView menu) {
            // Rows are recycled, so the old children are dropped and the scroll is reset to closed
            // before the new content and menu are added.
            removeAllViews();
            scrollTo(0, 0);
            contentView = content;
            menuView = menu;
            addView(content);
            addView(menu);
        }

        int getPosition() {
            return menuView.getPosition();
        }

        int getMenuWidth() {
            return menuView.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A fixed positive height in the content's layout params is kept exactly; otherwise
            // the content picks its own height with no limit.
            LayoutParams lp = contentView.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = contentView.getMeasuredHeight();
            // The menu is measured at its own width, which is the sum of its items, and stretched
            // to the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            contentView.layout(0, 0, width, b - t);
            // The menu sits just past the right edge, so scrolling the row by the menu's width
            // brings it fully into view.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
        }
    }

    /**
     * Wraps each row of the given adapter in a SwipeMenuLayout.
     */
    private class SwipeMenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout
                    ? (SwipeMenuLayout) convertView : new SwipeMenuLayout(getContext());
            // The old content view of a recycled layout is handed back as convertView; a new
            // layout passes null.
            View content = adapter.getView(position, layout.contentView, parent);
            // The menu is rebuilt on every bind, so the creator runs each time a row is bound.
            // With no creator the menu is empty and the row cannot swipe.
            SwipeMenu menu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            SwipeMenuView menuView = new SwipeMenuView(menu, PullToRefreshSwipeMenuListView.this);
            // The stored position is what getPosition later reports to the click and swipe
            // listeners.
            menuView.setPosition(position);
            layout.setViews(content, menuView);
            return layout;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registering on the wrapped adapter too lets its notifyDataSetChanged calls reach the
            // list directly.
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
