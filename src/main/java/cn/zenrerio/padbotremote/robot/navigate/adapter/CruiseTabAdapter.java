/*
 * Shows one label tab per cruise path, with the last entry of nameList drawn as an add tab. Path
 * tabs are labelled by position through NumberConstant.numArray and coloured by the entry's
 * isSelect flag. Tapping a path tab reports its current position to the listener. Tapping the add
 * tab posts OnAddCruisePathEvent on the default EventBus for its subscribers to handle.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder.CruiseTabAddViewHolder;
import cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder.CruiseTabViewHolder;
import cn.zenrerio.padbotremote.robot.navigate.entity.CruiseLineTabEntity;
import cn.zenrerio.padbotremote.robot.navigate.event.OnAddCruisePathEvent;
import cn.zenrerio.padbotremote.robot.navigate.view.NumberConstant;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CruiseTabAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder to choose the
     * layout and holder.
     */
    private static final int TYPE_ADD = 99;
    private static final int TYPE_NORMAL = 100;
    private Context mContext;
    private List<CruiseLineTabEntity> nameList;


    /**
     * Receives the tapped tab's current adapter position.
     */
    public interface OnItemTouchListener {
        public void onTouch(int outPosition);
    }

    private OnItemTouchListener listener;

    public CruiseTabAdapter(List<CruiseLineTabEntity> nameList, Context mContext) {
        this.nameList = nameList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.navigate_cruise_tab_item_add, parent, false);
            return new CruiseTabAddViewHolder(root);

        } else {
            View root = LayoutInflater.from(mContext).inflate(R.layout.navigate_cruise_tab_item, parent, false);
            return new CruiseTabViewHolder(root);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CruiseTabViewHolder) {
            final CruiseTabViewHolder targetPointViewHolder = (CruiseTabViewHolder) viewHolder;
            // The label comes from the position, not from the entry's own data.
            String character = num2Character(position);
            targetPointViewHolder.tvName.setText(character);

            // A selected tab gets blue text on the select background, and the others get grey text
            // on the normal background.
            if (nameList.get(position).isSelect()) {
                targetPointViewHolder.tvName.setTextColor(Color.parseColor("#4185f2"));
                targetPointViewHolder.tvName.setBackgroundResource(R.drawable.bg_navigate_tab_select);
            } else {
                targetPointViewHolder.tvName.setTextColor(Color.parseColor("#78797e"));
                targetPointViewHolder.tvName.setBackgroundResource(R.drawable.bg_navigate_tab_normal);
            }

            targetPointViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, so it stays correct after tabs are
                        // inserted or removed without a rebind.
                        listener.onTouch(targetPointViewHolder.getAdapterPosition());
                    }

                }
            });
        } else if (viewHolder instanceof CruiseTabAddViewHolder) {
            final CruiseTabAddViewHolder holder = (CruiseTabAddViewHolder) viewHolder;
            // The add area and its button post the same event, so a tap on either reaches EventBus
            // subscribers in the same way.
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnAddCruisePathEvent event = new OnAddCruisePathEvent();
                    EventBus.getDefault().post(event);
                }
            });

            holder.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnAddCruisePathEvent event = new OnAddCruisePathEvent();
                    EventBus.getDefault().post(event);
                }
            });
        }

    }

    /**
     * Positions past the end of numArray reuse numArray[0]. With a 10-label array, position 3 gets
     * numArray[3] and position 12 gets numArray[0].
     */
    private String num2Character(int position) {
        String returnValue = "";
        if (position > NumberConstant.numArray.length - 1) {
            returnValue = NumberConstant.numArray[0];
        } else {
            returnValue = NumberConstant.numArray[position];
        }

        return returnValue;
    }

    @Override
    public int getItemViewType(int position) {
        // With one entry, position 0 is the add tab. With three, positions 0 and 1 are path tabs
        // and 2 is the add tab. A null list falls back to the normal type, though getItemCount
        // then reports no items.
        if (nameList != null) {
            if (position == nameList.size() - 1) {
                return TYPE_ADD;
            } else {
                return TYPE_NORMAL;
            }
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no tabs, not even the add tab.
        return nameList != null ? nameList.size() : 0;
    }

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        this.listener = listener;
    }
}
