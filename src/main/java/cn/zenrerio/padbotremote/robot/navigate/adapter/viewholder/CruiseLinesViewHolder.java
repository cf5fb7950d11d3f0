/*
 * Holds the views of one cruise-line row, looked up by id once when the holder is built, so the
 * adapter can bind them directly. The row includes a nested RecyclerView and two separate EditText
 * fields.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;

public class CruiseLinesViewHolder extends RecyclerView.ViewHolder {
    public TextView tvHint;
    public EditText etStartStatement;
    public RecyclerView lineRv;
    public EditText cruiseStartStatement;
    public LinearLayout pathLayout;
    public LinearLayout rootLayout;
    public CruiseLinesViewHolder(View view) {
        super(view);
        // If the layout lacks an id, findViewById gives null and the cast still succeeds, so the
        // gap only shows when the adapter uses that field.
        tvHint=(TextView)view.findViewById(R.id.tv_hint);
        etStartStatement=(EditText) view.findViewById(R.id.line_statement);
        lineRv = (RecyclerView) view.findViewById(R.id.line_rv);
        pathLayout=(LinearLayout) view.findViewById(R.id.line_linear);
        rootLayout=(LinearLayout) view.findViewById(R.id.item_root_linear);
        cruiseStartStatement=(EditText) view.findViewById(R.id.line_start_statement);
    }
}
