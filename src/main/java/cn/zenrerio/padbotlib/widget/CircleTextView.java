/*
 * Text view drawn over a filled circle whose color comes from the ctv_fill_color attribute, red by
 * default, or from setFillColor. onMeasure makes the view square, and onDraw paints the circle
 * before the normal text drawing, so the text sits centered on top of it.
 */
package cn.zenrerio.padbotlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import cn.zenrerio.padbotlib2.R;

/**
 * 圆形TextView
 * 不能设置背景 用fill_color来设置颜色
 */

public class CircleTextView extends AppCompatTextView {

    private int radius;
    private int fillColor;

    public CircleTextView(Context context) {
        this(context,null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.CircleTextView);
        fillColor = typedArray.getColor(R.styleable.CircleTextView_ctv_fill_color, Color.RED);
        typedArray.recycle();
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Using the larger side keeps the text inside the circle: a 40x24 measurement becomes
        // 40x40, giving a 20px radius.
        int max = Math.max(width, height);
        setMeasuredDimension(max, max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius uses the smaller actual side in case the parent constrains the view to a
        // non-square size.
        radius = Math.min(getWidth(), getHeight()) / 2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
        super.onDraw(canvas);
    }

    public void setFillColor(int color){
        fillColor = color;
        // postInvalidate rather than invalidate lets the color be changed from a non-UI thread.
        postInvalidate();

    }
}
