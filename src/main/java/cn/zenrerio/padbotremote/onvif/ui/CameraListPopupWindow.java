/*
 * Shows a full-width drop-down list of cameras over a dark translucent background and turns a tap
 * on a row into a callback with that camera. The constructor inflates the shared popup layout,
 * fills its list through an inline adapter, and wires the row tap. show then sets the height and
 * anchors the window. The adapter reads the caller's list and selectedIndex each time a row is
 * drawn, so the list is shared with the caller rather than held apart.
 */
package cn.zenrerio.padbotremote.onvif.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.onvif.bean.CameraDeviceVo;

import java.util.List;

/**
 * The camera picker under the navigation bar: one row per camera, by its show name, the selected
 * one highlighted. A tap closes it and reports the camera.
 */
public class CameraListPopupWindow extends PopupWindow {

    public interface CameraClickListener {
        void onClickButton(CameraDeviceVo cameraDeviceVo);
    }

    public CameraListPopupWindow(final Context context, final List<CameraDeviceVo> cameraDeviceVoList,
                                 final int selectedIndex, final CameraClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_ip_camera_list, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the window take key and touch focus, and outside-touchable lets a tap
        // beside it close it; on older Android versions an outside tap only dismisses when a
        // background drawable is also set.
        setFocusable(true);
        setOutsideTouchable(true);
        // ARGB colour: alpha 0xCC (204 of 255, about 80% opaque) over black.
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        ListView listView = (ListView) view.findViewById(R.id.ip_camera_popup_list_view);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return cameraDeviceVoList.size();
            }

            @Override
            public Object getItem(int position) {
                return cameraDeviceVoList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows come back as convertView, so the row layout is inflated only when
                // there is none to reuse.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_ip_camera_popup, parent, false);
                }
                TextView nameTextView = (TextView) convertView.findViewById(R.id.item_ip_camera_popup_text_view);
                nameTextView.setText(cameraDeviceVoList.get(position).getShowName());
                // The selected flag is set on every bind, true or false, because a recycled row
                // may still carry the highlight of another position; a selectedIndex of -1 or past
                // the end highlights no row.
                nameTextView.setSelected(position == selectedIndex);
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The window closes before the listener runs; with a null listener a tap just
                // closes it.
                dismiss();
                if (listener != null) {
                    listener.onClickButton(cameraDeviceVoList.get(position));
                }
            }
        });
    }

    /**
     * Drops down from the anchor, height pixels tall (at least wrapping its rows when height is
     * not positive).
     */
    public void show(View anchor, int height) {
        // For example, show(anchor, 0) or a negative height gives WRAP_CONTENT, while show(anchor,
        // 600) makes the list 600 pixels tall and scrollable if the rows need more.
        setHeight(height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        showAsDropDown(anchor);
    }
}
