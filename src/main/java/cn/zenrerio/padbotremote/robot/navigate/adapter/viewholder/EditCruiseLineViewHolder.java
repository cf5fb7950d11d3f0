/*
 * Row holder for a cruise line's target points that reacts to drags signalled by
 * ItemTouchCallBack. When a drag starts it reads the row's current background resource id by
 * reflection and keeps it; a row showing the normal background switches to the select background
 * while dragged. When the drag ends the kept id picks one of two styles: the normal background
 * with blue text, or the unavailable background with white text.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.robot.navigate.adapter.itemtouchhelper.OnDragVHListener;

import java.lang.reflect.Field;

public class EditCruiseLineViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener{
    public TextView tvName;
    public ImageView imgCharge;
    public TextView tvMapName;
    public LinearLayout rootLayout;
    //当前select状态的resId，会根据此值区分是否无效板架
    private int selectLinearLayoutResId;

    public EditCruiseLineViewHolder(View view) {
        super(view);
        tvName = (TextView) view.findViewById(R.id.target_point_tv_name);
        imgCharge = (ImageView) view.findViewById(R.id.target_point_charge);
        rootLayout = (LinearLayout) view.findViewById(R.id.item_root_linear);
        tvMapName = (TextView) view.findViewById(R.id.tv_map_name);
    }

    @Override
    public void onItemSelected() {
        //拖曳前，记录拖曳板架是否是无效，隐藏字体颜色要变
        selectLinearLayoutResId= getBackgroundId();
        if (selectLinearLayoutResId==R.drawable.bg_navigate_tool_normal){
            rootLayout.setBackgroundResource(R.drawable.bg_navigate_target_point_select);
        }
    }

    /**
     * 反射拿到mBackgroundResource属性值
     */
    private int getBackgroundId(){
        // Goes two superclasses up from the runtime class; for a plain LinearLayout that reaches
        // View, which declares mBackgroundResource.
        Class c1=rootLayout.getClass();
        if (c1!=null) {
            Class c2 = c1.getSuperclass();
            if (c2!=null) {
                Class c3=c2.getSuperclass();
                // If the runtime class is a LinearLayout subclass, the walk stops short of View,
                // the lookup throws, and the catch falls through to return 0.
                try {
                    Field field = c3.getDeclaredField("mBackgroundResource");
                    field.setAccessible(true);
                    return field.getInt(rootLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 0 never equals a generated resource id, so a failed read leads onItemFinish to the
        // unavailable style.
        return 0;
    }

    @Override
    public void onItemFinish() {
        // Any kept id other than the normal one, including 0, ends in the unavailable background
        // and white text.
        if (selectLinearLayoutResId==R.drawable.bg_navigate_tool_normal){
            rootLayout.setBackgroundResource(R.drawable.bg_navigate_tool_normal);
            tvName.setTextColor(Color.parseColor("#4185f2"));
        }else {
            rootLayout.setBackgroundResource(R.drawable.navigate_target_point_unavailable);
            tvName.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
