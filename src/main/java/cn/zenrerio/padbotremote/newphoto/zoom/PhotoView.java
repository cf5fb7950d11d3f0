package cn.zenrerio.padbotremote.newphoto.zoom;

import android.content.Context;

/**
 * A picture page of the album preview: fits the page, zooms with two fingers, moves with one,
 * resets with a double tap.
 */
public class PhotoView extends com.github.chrisbanes.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }
}
