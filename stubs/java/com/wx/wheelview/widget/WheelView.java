// Stand-in for WheelView (not served by any registry): a list showing wheelSize rows with the
// selected row in the middle. Scrolling stops with the row in the middle selected, a tap selects
// the tapped row, and each selection is reported to the OnWheelItemSelectedListener.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView extends ListView {

    /** Holo draws a line above and below the middle row. */
    public enum Skin {
        Holo
    }

    public static class WheelViewStyle {
        public int backgroundColor;
        public int textColor;
        public int selectedTextColor;
        public int holoBorderColor;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private static final int DEFAULT_BORDER_COLOR = 0xffbbbbbb;

    private final Paint borderPaint = new Paint();
    private BaseWheelAdapter wheelAdapter;
    private WheelViewStyle style;
    private Skin skin;
    private OnWheelItemSelectedListener onWheelItemSelectedListener;
    private int wheelSize = 3;
    private int itemHeight;
    private int selection = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(DEFAULT_BORDER_COLOR);
        borderPaint.setStrokeWidth(2);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipToPadding(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    selectMiddleRow();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(position);
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter adapter) {
        this.wheelAdapter = adapter;
        if (style != null) {
            adapter.setStyle(style);
        }
        setAdapter(adapter);
    }

    /** The number of rows shown; odd numbers keep the middle row in the middle. */
    public void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        requestLayout();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public void setWheelData(List list) {
        wheelAdapter.setData(list);
        requestLayout();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        setBackgroundColor(style.backgroundColor);
        borderPaint.setColor(style.holoBorderColor);
        if (wheelAdapter != null) {
            wheelAdapter.setStyle(style);
        }
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.onWheelItemSelectedListener = listener;
    }

    /**
     * Moves the row at position to the middle and reports it as selected.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setSelection(int position) {
        if (wheelAdapter == null || position < 0 || position >= wheelAdapter.getCount()) {
            return;
        }
        selection = position;
        wheelAdapter.setSelection(position);
        setSelectionFromTop(position, 0);
        if (onWheelItemSelectedListener != null) {
            onWheelItemSelectedListener.onItemSelected(position, wheelAdapter.getItem(position));
        }
    }

    private void selectMiddleRow() {
        if (itemHeight > 0) {
            int position = pointToPosition(getWidth() / 2, getPaddingTop() + itemHeight / 2);
            if (position != INVALID_POSITION) {
                setSelection(position);
            }
        }
    }

    /**
     * The height is wheelSize rows; the padding above and below lets the first and last rows
     * reach the middle.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wheelAdapter != null && wheelAdapter.getCount() > 0) {
            View row = wheelAdapter.getView(0, null, this);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            row.measure(unspecified, unspecified);
            itemHeight = row.getMeasuredHeight();
            int edge = itemHeight * (wheelSize / 2);
            setPadding(getPaddingLeft(), edge, getPaddingRight(), edge);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A selection made before the first layout did not know the padding yet; it is placed again.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (selection >= 0) {
            setSelectionFromTop(selection, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == Skin.Holo && itemHeight > 0) {
            int top = getPaddingTop();
            canvas.drawLine(0, top, getWidth(), top, borderPaint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, borderPaint);
        }
    }
}
