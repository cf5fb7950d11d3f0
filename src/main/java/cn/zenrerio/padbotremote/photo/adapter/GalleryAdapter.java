/*
 * Feeds a Gallery widget with square, centre-cropped thumbnails, loaded by Glide from each photo's
 * absolute path. The adapter reads the caller's list directly, so removals made by the caller show
 * up once it calls notifyDataSetChanged.
 */
package cn.zenrerio.padbotremote.photo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.zenrerio.padbotlib.photo.bean.PhotoInfo;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * The thumbnail strip of the photo viewer: one small square picture per photo of the list it is
 * given (which the viewer shrinks as it deletes).
 */
public class GalleryAdapter extends BaseAdapter {

    private final Context context;
    private final List<PhotoInfo> photoInfoList;
    private final int size;

    public GalleryAdapter(Context context, List<PhotoInfo> photoInfoList) {
        this.context = context;
        this.photoInfoList = photoInfoList;
        // Side length of 64 dp in pixels; for example, at density 2.0 this is 128 px, and at
        // density 1.5 it is 96 px.
        this.size = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        return photoInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are always ImageViews created below, so a recycled view can be cast back and reused
        // with its size and scale type already set.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Glide is tied to the view, so loading into a recycled view replaces any earlier request
        // still pending for it.
        Glide.with(context).load(new File(photoInfoList.get(position).getPath_absolute())).into(imageView);
        return imageView;
    }
}
