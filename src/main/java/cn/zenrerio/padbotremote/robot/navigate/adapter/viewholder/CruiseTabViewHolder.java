/*
 * Caches the label and container of one cruise tab row, found by id once when the holder is built,
 * so the adapter can set text and styling directly.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;

public class CruiseTabViewHolder extends RecyclerView.ViewHolder {
    public TextView tvName;
    public LinearLayout tabLinear;

    public CruiseTabViewHolder(View view) {
        super(view);
        tvName = (TextView) view.findViewById(R.id.tab_text);
        tabLinear = (LinearLayout) view.findViewById(R.id.tab_linear);
    }
}
