/*
 * Shows a cruise line as an ordered, drag-reorderable list of target points and keeps it free of
 * two identical points next to each other. Rows whose target point id equals the one just before
 * them are drawn with the unavailable background and white text. Pressing a row starts an
 * ItemTouchHelper drag at once and reports the row's screen position to an optional listener. Each
 * drag step arrives in onItemMove, which rejects moves that would leave an equal id beside the
 * moved item and shows a toast instead. Accepted moves reorder the list in place, post an
 * OnItemMoveEvent and notify the RecyclerView.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.CustomToast;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.robot.navigate.adapter.itemtouchhelper.OnItemMoveListener;
import cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder.EditCruiseLineViewHolder;
import cn.zenrerio.padbotremote.robot.navigate.event.OnItemMoveEvent;
import cn.zenrerio.padbotremote.robot.navigate.utils.TargetPointDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditCruiseLineAdapter extends RecyclerView.Adapter<EditCruiseLineViewHolder> implements OnItemMoveListener {

    private Context mContext;
    private List<RobotTargetPointVo> targetPointVoList;
    private ItemTouchHelper itemTouchHelper;

    private OnItemTouchListener listener;

    /**
     * Positions whose target point id equals the id directly before them, so only the second item
     * of each equal pair is listed; ids [A, A, B, B] give [1, 3].
     */
    private List<Integer> equalsList;

    private CustomToast customToast;//拖动到相同目标点时的Toast提示

    public interface OnItemTouchListener {
        public void onTouch(int location_x, int location_y, RobotTargetPointVo targetPoint, int position);
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public EditCruiseLineAdapter(List<RobotTargetPointVo> targetPointVoList, Context mContext) {
        this.targetPointVoList = targetPointVoList;
        this.mContext = mContext;
        // Built here so equalsList is already non-null when onBindViewHolder first calls contains.
        initRepeatList();
    }

    /**
     * Recomputes the duplicate positions before a full rebind, since notifyDataSetChanged alone
     * would keep the old marks for a list whose contents changed.
     */
    public void diyNotifyAll() {
        initRepeatList();
        notifyDataSetChanged();
    }

    private void initRepeatList() {//初始化相同坐标的list
        if (equalsList == null) {
            equalsList = new ArrayList<>();
        } else {
            equalsList.clear();
        }

        if (targetPointVoList != null) {
            // Starts at 1 because each item is compared with its predecessor; an empty or one-item
            // list yields an empty equalsList.
            for (int i = 1; i < targetPointVoList.size(); i++) {
                if (targetPointVoList.get(i).getId().equals(targetPointVoList.get(i - 1).getId())) {
                    equalsList.add(i);
                }
            }
        }
    }

    @Override
    public EditCruiseLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EditCruiseLineViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cruise_target_point_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(final EditCruiseLineViewHolder holder, final int position) {
        if (holder != null) {
            // onItemMove reorders the list without touching equalsList, so the marks are rebuilt
            // whenever row 0 is bound.
            if (position == 0) {
                initRepeatList();
            }

            if (equalsList.contains(position)) {
                holder.rootLayout.setBackgroundResource(R.drawable.navigate_target_point_unavailable);
                holder.tvName.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.rootLayout.setBackgroundResource(R.drawable.bg_navigate_tool_normal);
                holder.tvName.setTextColor(Color.parseColor("#656d77"));
            }

            // Type 1 gets the charging-point icon; any other type gets the plain target icon.
            if (targetPointVoList.get(position).getTargetPointType() == 1) {
                holder.imgCharge.setImageResource(R.drawable.navigate_target_point_charge);
            } else {
                holder.imgCharge.setImageResource(R.drawable.icon_navigate_target);
            }

            holder.tvName.setText(targetPointVoList.get(position).getName());
            // The map name comes from the shared DataContainer by target point id and is hidden
            // when no map matches.
            IndoorMapVo indoorMapVo = DataContainer.getInstance().getMapVoByTargetPointId(targetPointVoList.get(position).getId());
            if (indoorMapVo != null) {
                holder.tvMapName.setText(indoorMapVo.getCustomMapName());
                holder.tvMapName.setVisibility(View.VISIBLE);
            } else {
                holder.tvMapName.setVisibility(View.GONE);
            }

            // The touch handler reads holder.getAdapterPosition() when the touch happens rather
            // than the bound position, because drags move rows without rebinding them; the
            // NO_POSITION check skips rows that are being removed or rebound.
            holder.rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (MotionEventCompat.getActionMasked(event)) {
                        case MotionEvent.ACTION_DOWN:
                            if (itemTouchHelper != null) {
                                // Dragging starts on the first press, with no long press, and only
                                // after setItemTouchHelper has been called.
                                itemTouchHelper.startDrag(holder);
                            }
                            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                //获取点击的点击位置
                                int[] locations = new int[2];
                                view.getLocationOnScreen(locations);
                                listener.onTouch(locations[0], locations[1], targetPointVoList.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                            }
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view's other touch
                    // handling still runs.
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

    /**
     * Handles one drag step. The moved item's new neighbours are checked against its id, and any
     * match rejects the move. With ids [A, B, A], dragging index 2 to 1 compares A with position 0
     * (A) and is refused. With [A, B, C], the same drag passes every check.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Index of the last item, used to keep the right-neighbour checks inside the list.
        int lastLineNum = targetPointVoList.size() - 1;

        if (targetPointVoList.get(fromPosition).getId().equals(targetPointVoList.get(toPosition).getId())) {//当拖动到相同位置点的时候提示用户改位置不可用
            showToast();
            return;
        }

        // Left-neighbour check. When the item moves down by one (to - 1 == from), the item at
        // toPosition will land at fromPosition, next to from - 1, so those two are compared.
        // Otherwise the moved item will sit next to toPosition - 1.
        if (toPosition - 1 >= 0) {
            if (toPosition - 1 == fromPosition) {
                if (fromPosition - 1 >= 0 && targetPointVoList.get(toPosition).getId().equals(targetPointVoList.get(fromPosition - 1).getId())) {
                    showToast();
                    return;
                }
            } else if (targetPointVoList.get(fromPosition).getId().equals(targetPointVoList.get(toPosition - 1).getId())) {
                showToast();
                return;
            }
        }

        // Mirror of the left check for the right neighbour, covering a move up by one (to + 1 ==
        // from) and a longer move.
        if (toPosition + 1 <= lastLineNum) {
            if (toPosition + 1 == fromPosition) {
                if (fromPosition + 1 <= lastLineNum && targetPointVoList.get(toPosition).getId().equals(targetPointVoList.get(fromPosition + 1).getId())) {
                    showToast();
                    return;
                }
            } else if (targetPointVoList.get(fromPosition).getId().equals(targetPointVoList.get(toPosition + 1).getId())) {
                showToast();
                return;
            }
        }

        // After the swap, the range between the two positions is passed to TargetPointDataUtils:
        // the step-right call for an upward move, the step-left call for a downward one.
        Collections.swap(targetPointVoList, fromPosition, toPosition);

        if (toPosition < fromPosition) { //右移
            TargetPointDataUtils.rightStepList(0, targetPointVoList.subList(toPosition + 1, fromPosition + 1));
        } else {// 左移
            TargetPointDataUtils.leftStepList(0, targetPointVoList.subList(fromPosition, toPosition));
        }

        // Carries the item's new position to event subscribers before the adapter is told about
        // the move.
        EventBus.getDefault().post(new OnItemMoveEvent(toPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * One CustomToast is created on first use and then reused, so only its text is reset on later
     * calls.
     */
    private void showToast() {
        if (customToast == null) {
            customToast = new CustomToast(mContext, mContext.getString(R.string.navigate_identical_target_point_drag), false);
        } else {
            customToast.setTextContent(mContext.getString(R.string.navigate_identical_target_point_drag));
        }
        customToast.show();
    }
}
