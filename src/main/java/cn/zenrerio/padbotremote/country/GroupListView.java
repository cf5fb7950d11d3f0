/*
 * Shows grouped data in one ListView. GroupAdapter wraps the subclass's per-group counts and views
 * in an inner BaseAdapter, where each group takes one title row followed by its items.
 * toGroupPosition maps a flat row back to a group and an index in it, and clicks pass through this
 * mapping before reaching OnItemClickListener. After every scroll callback, setAdapter and
 * GroupAdapter.notifyDataSetChanged, the floating title is reset to the group of the first visible
 * row.
 */
package cn.zenrerio.padbotremote.country;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A list of groups, each shown as a title row followed by its items. The title of the group at
 * the top stays pinned above the list while it scrolls. A click on a title row reports
 * position -1.
 */
public class GroupListView extends FrameLayout {
    private ListView listView;
    private GroupAdapter adapter;
    private View pinnedTitleView;
    private OnItemClickListener onItemClickListener;

    public GroupListView(Context context) {
        super(context);
        init(context);
    }

    public GroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        listView = new ListView(context);
        // Zero divider height, so title and item rows sit flush.
        listView.setDividerHeight(0);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    int[] groupAndPosition = adapter.toGroupPosition(position);
                    onItemClickListener.onItemClick(GroupListView.this, view, groupAndPosition[0], groupAndPosition[1]);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback, even when the first visible row's group has not
                // changed.
                updatePinnedTitle();
            }
        });
    }

    public void setAdapter(GroupAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter.listAdapter);
        updatePinnedTitle();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void updatePinnedTitle() {
        // With no adapter or no groups the floating title is hidden, not removed, so it can be
        // reused later.
        if (adapter == null || adapter.getGroupCount() == 0) {
            if (pinnedTitleView != null) {
                pinnedTitleView.setVisibility(View.GONE);
            }
            return;
        }
        // Example with groups of 2 and 3 items: rows are 0 title A, 1–2 items, 3 title B, 4–6
        // items; a first visible row of 4 gives group 1.
        int group = adapter.toGroupPosition(listView.getFirstVisiblePosition())[0];
        if (pinnedTitleView == null) {
            // Built once from the adapter's title view and added after the ListView, so the
            // FrameLayout draws it on top of the list.
            pinnedTitleView = adapter.getTitleView(group, null, this);
            addView(pinnedTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            // Later group changes reuse the same view and only pass the new title to
            // onGroupChange.
            adapter.onGroupChange(pinnedTitleView, adapter.getGroupTitle(group));
        }
        pinnedTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Rows of a GroupListView, given per group.
     */
    public static abstract class GroupAdapter {
        private final GroupListView view;
        private final BaseAdapter listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                int count = 0;
                // Each group adds its title row plus its items: with groups of 2 and 3 items the
                // list has 3 + 4 = 7 rows.
                for (int i = 0; i < getGroupCount(); i++) {
                    count += 1 + GroupAdapter.this.getCount(i);
                }
                return count;
            }

            @Override
            public Object getItem(int position) {
                int[] gp = toGroupPosition(position);
                return gp[1] < 0 ? getGroupTitle(gp[0]) : GroupAdapter.this.getItem(gp[0], gp[1]);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                // Type 0 is a title row and type 1 an item row, so the ListView only recycles
                // title views for titles and item views for items.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return toGroupPosition(position)[1] < 0 ? 0 : 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int[] gp = toGroupPosition(position);
                return gp[1] < 0 ? getTitleView(gp[0], convertView, parent)
                        : GroupAdapter.this.getView(gp[0], gp[1], convertView, parent);
            }
        };

        public GroupAdapter(GroupListView view) {
            this.view = view;
        }

        /**
         * Group and position in it of a list row; position -1 is the group's title row.
         */
        int[] toGroupPosition(int listPosition) {
            // Example with group sizes 3 and 4 (title included) and listPosition 4: group 0 has 4
            // ≥ 3, so rest becomes 1; group 1 has 1 < 4, giving {1, 0}.
            int rest = listPosition;
            for (int group = 0; group < getGroupCount(); group++) {
                int size = 1 + getCount(group);
                if (rest < size) {
                    return new int[]{group, rest - 1};
                }
                rest -= size;
            }
            // A position past the end maps to the last group's title, and an adapter with no
            // groups gives {0, -1}.
            return new int[]{Math.max(getGroupCount() - 1, 0), -1};
        }

        public void notifyDataSetChanged() {
            listAdapter.notifyDataSetChanged();
            // Keeps the floating title in step with the new data as well as the rows.
            view.updatePinnedTitle();
        }

        public abstract int getGroupCount();

        public abstract int getCount(int groupPosition);

        public abstract String getGroupTitle(int groupPosition);

        public abstract Object getItem(int groupPosition, int position);

        public abstract View getTitleView(int groupPosition, View convertView, ViewGroup parent);

        public abstract void onGroupChange(View titleView, String newTitle);

        public abstract View getView(int groupPosition, int position, View convertView, ViewGroup parent);
    }

    public interface OnItemClickListener {
        void onItemClick(GroupListView parent, View view, int groupPosition, int position);
    }
}
