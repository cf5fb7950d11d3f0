/*
 * Shows a drop-down of clarity choices anchored under a button, sized to its content, and reports
 * the tapped choice to a listener. It has the same structure as the camera picker: the constructor
 * inflates the shared popup list layout, an inline adapter binds each ClarityVo's name and
 * highlights the row at selectedPos, and a row tap dismisses the window before the callback. show
 * only anchors the window, since width and height are fixed in the constructor.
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
import cn.zenrerio.padbotremote.onvif.bean.ClarityVo;

import java.util.List;

/**
 * The clarity picker by the clarity button: one row per clarity, the selected one highlighted. A
 * tap closes it and reports the clarity.
 */
public class ClarityVoListPopupWindow extends PopupWindow {

    public interface ClarityClickListener {
        void onClickButton(ClarityVo clarityVo);
    }

    public ClarityVoListPopupWindow(final Context context, final List<ClarityVo> clarityVoList,
                                    final int selectedPos, final ClarityClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_ip_camera_list, null);
        setContentView(view);
        // Both dimensions wrap content, so the window is as wide as its longest clarity name
        // rather than spanning the screen.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Same 80%-opaque black as the camera picker; the background is also what makes an outside
        // tap dismiss on older Android versions.
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        ListView listView = (ListView) view.findViewById(R.id.ip_camera_popup_list_view);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return clarityVoList.size();
            }

            @Override
            public Object getItem(int position) {
                return clarityVoList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows are recycled, so the layout is inflated only when convertView is null.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_ip_camera_popup, parent, false);
                }
                TextView nameTextView = (TextView) convertView.findViewById(R.id.item_ip_camera_popup_text_view);
                nameTextView.setText(clarityVoList.get(position).getClarityName());
                // Set on every bind, both ways, so a recycled row never keeps a stale highlight; a
                // selectedPos outside the list highlights nothing.
                nameTextView.setSelected(position == selectedPos);
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Dismissed first, then reported, so the listener runs with the window already
                // closed; a null listener just closes it.
                dismiss();
                if (listener != null) {
                    listener.onClickButton(clarityVoList.get(position));
                }
            }
        });
    }

    public void show(View anchor) {
        // Drops the window below the anchor at its left edge, using the sizes set in the
        // constructor.
        showAsDropDown(anchor);
    }
}
