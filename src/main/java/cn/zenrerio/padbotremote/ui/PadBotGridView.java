/*
 * Logs each measure and layout pass of a GridView and exposes isOnMeasure, which is true from the
 * start of a measure pass until the next layout pass.
 */
package cn.zenrerio.padbotremote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;

public class PadBotGridView extends GridView{

    public boolean isOnMeasure;
    public PadBotGridView(Context context) {
        super(context);
    }


    public PadBotGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PadBotGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("onMeasure","onMeasure");
        // Set before the super call, so anything run during super.onMeasure already sees the flag.
        isOnMeasure = true ;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d("onLayout","onLayout");
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }



}
