// Stand-in for MultiLineChooseLayout (not served by any registry): a row of text items that wraps
// onto more lines. A tap toggles an item on or off (any number may be on) and is reported with the
// item's index and text.
package com.ihidea.multilinechooselib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultiLineChooseLayout extends ViewGroup {

    public interface onItemClickListener {
        void onItemClick(int position, String content);
    }

    private static final int SELECTED_BACKGROUND = 0xff3b8fe8;
    private static final int NORMAL_BACKGROUND = 0xffeeeeee;
    private static final int NORMAL_TEXT = 0xff555555;

    private final int spacing;
    private onItemClickListener itemClickListener;

    public MultiLineChooseLayout(Context context) {
        this(context, null);
    }

    public MultiLineChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the items with one per text, none selected.
     */
    public void setList(List<String> list) {
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final TextView item = new TextView(getContext());
            item.setText(list.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(2 * spacing, spacing, 2 * spacing, spacing);
            showSelected(item, false);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelected(item, !item.isSelected());
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, item.getText().toString());
                    }
                }
            });
            addView(item);
        }
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Turns the item at the index on; gives the index, or -1 where there is no such item.
     */
    public int setIndexItemSelected(int index) {
        if (index >= getChildCount()) {
            return -1;
        }
        showSelected((TextView) getChildAt(index), true);
        return index;
    }

    /**
     * Turns every item off.
     */
    public void cancelAllSelectedItems() {
        for (int i = 0; i < getChildCount(); i++) {
            showSelected((TextView) getChildAt(i), false);
        }
    }

    /**
     * The indexes of the items that are on, in ascending order.
     */
    public ArrayList<Integer> getAllItemSelectedIndex() {
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    private static void showSelected(TextView item, boolean selected) {
        item.setSelected(selected);
        item.setBackgroundColor(selected ? SELECTED_BACKGROUND : NORMAL_BACKGROUND);
        item.setTextColor(selected ? Color.WHITE : NORMAL_TEXT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + width > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + width, y + child.getMeasuredHeight());
            x += width + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
