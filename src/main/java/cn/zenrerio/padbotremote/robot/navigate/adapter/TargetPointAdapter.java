/*
 * Lists target points for selection; a press reports the touched row's screen position and adapter
 * position to an optional listener and gives the row the selected background. Every bind resets
 * the row to the normal background. Only the touch listener shows which row was chosen.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder.TargetPointViewHolder;

import java.util.List;

public class TargetPointAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<RobotTargetPointVo> targetPointVoList;

    private OnItemTouchListener listener;

    public interface OnItemTouchListener {
        public void onTouch(int location_x, int location_y, int position);
    }

    public TargetPointAdapter(List<RobotTargetPointVo> targetPointVoList, Context mContext) {
        this.targetPointVoList = targetPointVoList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TargetPointViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_target_point_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        if (holder instanceof TargetPointViewHolder) {
            final TargetPointViewHolder targetPointViewHolder = (TargetPointViewHolder) holder;

            // A charging point, type 1, shows the charge icon; any other type hides it.
            if (targetPointVoList.get(i).getTargetPointType() == 1) {//充电点
                targetPointViewHolder.imgCharge.setVisibility(View.VISIBLE);
            } else {
                targetPointViewHolder.imgCharge.setVisibility(View.GONE);
            }
            targetPointViewHolder.tvName.setText(targetPointVoList.get(i).getName());
            // Recycled holders may still carry the selected background from an earlier press, so
            // each bind resets it.
            targetPointViewHolder.rootLayout.setBackgroundResource(R.drawable.bg_navigate_tool_normal);

            // The position is read from the holder when the touch happens, so it follows the
            // holder's current place in the adapter rather than the index it was bound at.
            targetPointViewHolder.rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (listener != null) {
                                //获取点击的点击位置
                                int[] locations = new int[2];
                                view.getLocationOnScreen(locations);
                                listener.onTouch(locations[0], locations[1], targetPointViewHolder.getAdapterPosition());
                                // The selected background is set only when a listener is
                                // registered; without one a press changes nothing.
                                targetPointViewHolder.rootLayout.setBackgroundResource(R.drawable.bg_navigate_target_point_select);
                            }
                            break;
                    }
                    // Returning false leaves the event unconsumed for the view's other handlers.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return targetPointVoList != null ? targetPointVoList.size() : 0;
    }

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        this.listener = listener;
    }

}
