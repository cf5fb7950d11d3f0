/*
 * An ImageView that drops its drawable whenever it leaves the window, so a view removed from a
 * layout or list no longer keeps its image.
 */
package cn.zenrerio.padbotremote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class RecyclerImageView extends ImageView {

    public RecyclerImageView(Context context) {
        super(context);
    }

    public RecyclerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        //Clears the bitmap data from imageview so that it can be garbage collected
        Log.d("RecyclerImageView", "onDetachedFromWindow done...");
        super.onDetachedFromWindow();
        // This runs after the superclass detach, and the image is not restored if the view is
        // attached again.
        this.setImageDrawable(null);
    }
}
