/*
 * Binds each ImageItem of dataList to a grid cell, loading its file with Glide and drawing the
 * cell's toggle and tick from whether selectedDataList contains the item. The adapter only reads
 * both lists. On a toggle tap it passes that cell's views and position to the listener, so any
 * change to the selection, and to the tick, is made there.
 */
package cn.zenrerio.padbotremote.newphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.newphoto.util.ImageItem;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The album grid: each cell shows an image with a toggle over it, checked (with its tick shown)
 * while the image is in the selection. A tap on the toggle is handed to the listener, which keeps
 * the selection.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

    /**
     * isChecked is read after the ToggleButton has flipped itself on the tap, so it is the new
     * state; chooseBt is that same cell's tick, so the listener can show or hide it directly.
     */
    public interface OnItemClickListener {
        void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, ImageView chooseBt);
    }

    private final Context mContext;
    /**
     * Held by reference and not copied, so the caller's later changes show on the next bind.
     */
    private final ArrayList<ImageItem> dataList;
    /**
     * Membership is tested with contains, and ImageItem does not override equals, so an item
     * counts as selected only if this exact instance is in the list.
     */
    private final ArrayList<ImageItem> selectedDataList;
    /**
     * While this is null, a tap still flips the toggle on screen but nothing records it.
     */
    private OnItemClickListener mOnItemClickListener;

    public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
        this.mContext = context;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, so every view below must be set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
        final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
        final ImageView chooseBt = (ImageView) convertView.findViewById(R.id.choosedbt);
        ImageItem item = dataList.get(position);
        // Glide loads the file off the main thread; a new request on a recycled ImageView replaces
        // the one it had.
        Glide.with(mContext).load(new File(item.getImagePath())).into(imageView);
        // Checked state and tick are set on every bind, because a recycled cell would otherwise
        // keep the previous item's state.
        boolean selected = selectedDataList.contains(item);
        toggleButton.setChecked(selected);
        chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind so the captured position is this cell's, not the one
        // it was recycled from.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
                }
            }
        });
        return convertView;
    }
}
