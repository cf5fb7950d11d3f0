/*
 * Caches the name text, charge icon and root container of one target-point row. It uses the same
 * three view ids as EditCruiseLineViewHolder, but has no map-name field and takes no part in
 * dragging.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;

public class TargetPointViewHolder extends RecyclerView.ViewHolder{
    public TextView tvName;
    public ImageView imgCharge;
    public LinearLayout rootLayout;
    public TargetPointViewHolder(View view) {
        super(view);
        tvName = (TextView) view.findViewById(R.id.target_point_tv_name);
        imgCharge = (ImageView) view.findViewById(R.id.target_point_charge);
        rootLayout = (LinearLayout) view.findViewById(R.id.item_root_linear);
    }

}
