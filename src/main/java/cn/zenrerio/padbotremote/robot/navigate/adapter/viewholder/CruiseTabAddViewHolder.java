/*
 * Caches the two views of the add row, the add_cruise container and the add_btn button, as public
 * fields the adapter reaches directly.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.zenrerio.padbotremote.R;

public class CruiseTabAddViewHolder extends RecyclerView.ViewHolder {
    public Button add;
    public LinearLayout addBtn;
    public CruiseTabAddViewHolder(View view) {
        super(view);
        addBtn=(LinearLayout) view.findViewById(R.id.add_cruise);
        add=(Button) view.findViewById(R.id.add_btn);
    }
}
