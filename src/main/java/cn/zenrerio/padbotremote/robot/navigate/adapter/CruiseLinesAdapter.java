/*
 * Shows each cruise path as an editable row: a name field, a start-speech field and a nested grid
 * of the path's target points. Typing is written straight back into the RobotCruisePathVo list. A
 * full bind builds a new EditCruiseLineAdapter for the inner grid and reuses one ItemTouchHelper
 * per outer position. Point inserts, removals and edits go through notifyItemAdd, notifyItemDel
 * and notifyEditPointChange, which change the list or set a flag and then ask for a payload
 * rebind. The payload branch of onBindViewHolder reads and resets those flags and only refreshes
 * the inner grid.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.CustomToast;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.RobotCruisePathVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.robot.navigate.adapter.decoration.ArrowItemDecoration;
import cn.zenrerio.padbotremote.robot.navigate.adapter.itemtouchhelper.ItemTouchCallBack;
import cn.zenrerio.padbotremote.robot.navigate.adapter.viewholder.CruiseLinesViewHolder;
import cn.zenrerio.padbotremote.robot.navigate.view.TextLengthFilter;

import java.util.HashMap;
import java.util.List;

public class CruiseLinesAdapter extends RecyclerView.Adapter<CruiseLinesViewHolder> {

    /**
     * Callback for a touch on a point inside a row: mode, spot and the point are passed on from
     * EditCruiseLineAdapter, itemPosition is the outer row and itemPointPosition is the point's
     * index in that row.
     */
    public interface OnItemTouchListener {
        public void onTouch(int mode, int spot, RobotTargetPointVo robotTargetPointVo, int itemPosition, int itemPointPosition);
    }

    private Context mContext;
    private List<RobotCruisePathVo> cruisePathList;
    private int spanCount;
    /**
     * Item touch helpers keyed by outer row position, so a row bound again reuses the helper made
     * on its first bind instead of creating another.
     */
    private HashMap<Integer, ItemTouchHelper> touchHelperMap;
    /**
     * Index where a point was just inserted, or -1 when idle; notifyItemAdd sets it and the
     * payload bind resets it after refreshing the inner grid.
     */
    private int isNotifyAdd = -1;
    /**
     * Index of a just-removed point, or -1 when idle; set by notifyItemDel and cleared by the
     * payload bind.
     */
    private int notifyDelPosition = -1;
    /**
     * Set by notifyEditPointChange and cleared once the payload bind has refreshed the inner grid.
     */
    private boolean isNotfiyEditPoint = false;
    private SpannableString spannableString;
    private SpannableString cruiseStartHint;
    /**
     * Receives inner point touches; while it is null, those touches are dropped.
     */
    private OnItemTouchListener listener;
    private ArrowItemDecoration arrowItemDecoration;
    private CustomToast customToast;

    public CruiseLinesAdapter(List<RobotCruisePathVo> cruisePathList, Context mContext, int spanCount) {
        this.spanCount = spanCount;
        this.cruisePathList = cruisePathList;
        this.mContext = mContext;
        arrowItemDecoration = new ArrowItemDecoration(mContext);
        spannableString = new SpannableString(mContext.getString(R.string.navigate_voice_start_cruise_path));
        // Both hints carry a 14 dp AbsoluteSizeSpan over their whole text, so the hint size is
        // fixed no matter what text size the field uses.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(ass, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        cruiseStartHint = new SpannableString(mContext.getString(R.string.navigate_cruise_start_hint));
        cruiseStartHint.setSpan(new AbsoluteSizeSpan(14, true), 0, cruiseStartHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        touchHelperMap = new HashMap<>();
    }

    /**
     * Only swaps the list reference and calls no notify method, so the caller has to trigger a
     * redraw.
     */
    public void setData(List<RobotCruisePathVo> cruisePathList) {
        this.cruisePathList = cruisePathList;
    }

    public List<RobotCruisePathVo> getRobotCruisePathVo() {
        return cruisePathList;
    }

    @Override
    public CruiseLinesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_cruise_lines_rv, parent, false);
        return new CruiseLinesViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final CruiseLinesViewHolder cruiseLinesViewHolder, int position) {
        if (cruiseLinesViewHolder != null) {
            // Holders stay out of the recycle pool, so a holder is not handed to another row while
            // its text watchers and touch helper are still attached.
            cruiseLinesViewHolder.setIsRecyclable(false);
            cruiseLinesViewHolder.etStartStatement.setHint(spannableString);

            cruiseLinesViewHolder.cruiseStartStatement.setHint(cruiseStartHint);
            // An empty stored value clears the field, so the hint becomes visible.
            if (StringUtils.isNotEmpty(cruisePathList.get(position).getPathName())) {
                cruiseLinesViewHolder.etStartStatement.setText(cruisePathList.get(position).getPathName());
            } else {
                cruiseLinesViewHolder.etStartStatement.setText("");
            }
            if (StringUtils.isNotEmpty(cruisePathList.get(position).getStartSpeech())) {
                cruiseLinesViewHolder.cruiseStartStatement.setText(cruisePathList.get(position).getStartSpeech());
            } else {
                cruiseLinesViewHolder.cruiseStartStatement.setText("");
            }
            // The path name is capped through TextLengthFilter at 40, and the start speech is
            // capped at 80 further down.
            cruiseLinesViewHolder.etStartStatement.setFilters(new InputFilter[]{new TextLengthFilter(40, mContext)});
            cruiseLinesViewHolder.etStartStatement.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int starting, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int starting, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String text = editable.toString();
                    String processResult = clearLimitStr(text);
                    if (!text.equals(processResult)) {

                        cruiseLinesViewHolder.etStartStatement.setText(processResult);
                        //设置新的光标所在位置
                        cruiseLinesViewHolder.etStartStatement.setSelection(processResult.length());
                    }

                    // The position is read when the edit happens, not when the row was bound, so
                    // the name lands on the right path even after rows have shifted. The stored
                    // value is trimmed, while the field keeps its spaces.
                    cruisePathList.get(cruiseLinesViewHolder.getAdapterPosition()).setPathName(processResult.trim());
                }
            });

            cruiseLinesViewHolder.cruiseStartStatement.setFilters(new InputFilter[]{new TextLengthFilter(80, mContext)});
            cruiseLinesViewHolder.cruiseStartStatement.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int starting, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int starting, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String text = editable.toString();

                    // Every change writes the trimmed speech back to the path at the row's current
                    // position.
                    cruisePathList.get(cruiseLinesViewHolder.getAdapterPosition()).setStartSpeech(text.trim());
                }
            });

            List<RobotTargetPointVo> targetPointVoList = (List<RobotTargetPointVo>) cruisePathList.get(position).getTargetPointVoList();

            // The empty-path hint shows only when the path has no points.
            if (targetPointVoList.size() > 0) {
                cruiseLinesViewHolder.tvHint.setVisibility(View.GONE);
            } else {
                cruiseLinesViewHolder.tvHint.setVisibility(View.VISIBLE);

            }
            // A span count of 0 falls back to 4 columns, and the fallback is kept in the field for
            // later binds.
            if (spanCount == 0) {
                spanCount = 4;
            }
            cruiseLinesViewHolder.lineRv.setLayoutManager(new GridLayoutManager(mContext, spanCount));
            // A full bind gets a new inner adapter; payload binds reuse it through
            // lineRv.getAdapter().
            final EditCruiseLineAdapter adapter = new EditCruiseLineAdapter(targetPointVoList, mContext);
            // Removing before adding keeps exactly one arrow decoration when the same holder is
            // bound again.
            cruiseLinesViewHolder.lineRv.removeItemDecoration(arrowItemDecoration);
            cruiseLinesViewHolder.lineRv.addItemDecoration(arrowItemDecoration);
            // Inserted points appear at once and removed ones vanish within 10 ms, so the grid is
            // not left mid-animation when the next payload refresh comes.
            DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setAddDuration(0);
            itemAnimator.setRemoveDuration(10);
            cruiseLinesViewHolder.lineRv.setItemAnimator(itemAnimator);

            // The first bind of a position makes a helper and stores it. Later binds hand the
            // stored helper to the new inner adapter and attach it to this row's grid, and
            // ItemTouchHelper detaches from any earlier RecyclerView when it is attached to
            // another.
            ItemTouchHelper itemTouchHelper = touchHelperMap.get(position);
            if (itemTouchHelper == null) {
                itemTouchHelper = new ItemTouchHelper(new ItemTouchCallBack());
                adapter.setItemTouchHelper(itemTouchHelper);
                itemTouchHelper.attachToRecyclerView(cruiseLinesViewHolder.lineRv);
                touchHelperMap.put(position, itemTouchHelper);
            } else {
                adapter.setItemTouchHelper(itemTouchHelper);
                itemTouchHelper.attachToRecyclerView(cruiseLinesViewHolder.lineRv);
            }

            cruiseLinesViewHolder.lineRv.setAdapter(adapter);
            // This row's current outer position is added before forwarding.
            adapter.setOnItemTouchListener(new EditCruiseLineAdapter.OnItemTouchListener() {
                @Override
                public void onTouch(int mode, int spot, RobotTargetPointVo robotTargetPointVo,
                                    int itemPointPosition) {
                    if (listener != null) {
                        listener.onTouch(mode, spot, robotTargetPointVo, cruiseLinesViewHolder.getAdapterPosition(), itemPointPosition);
                    }
                }
            });
        }
    }

    /**
     * An empty payload list means a full bind. Otherwise only the flags set by the notify methods
     * are acted on, and each flag refreshes the inner grid with diyNotifyAll and goes back to its
     * idle value. Text fields, filters and watchers stay as they were.
     */
    @Override
    public void onBindViewHolder(CruiseLinesViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (isNotifyAdd != -1) {

                EditCruiseLineAdapter adapter = (EditCruiseLineAdapter) holder.lineRv.getAdapter();
                if (adapter != null) {
                    adapter.diyNotifyAll();
                }
                isNotifyAdd = -1;

                // After an insert the path has at least one point, so the hint is hidden without
                // checking the size.
                holder.tvHint.setVisibility(View.GONE);

            }
            if (notifyDelPosition != -1) {
                EditCruiseLineAdapter adapter = (EditCruiseLineAdapter) holder.lineRv.getAdapter();
                // A removal can leave the path empty, so the size is checked again to decide
                // whether the hint shows.
                if (cruisePathList.get(position).getTargetPointVoList().size() > 0) {
                    holder.tvHint.setVisibility(View.GONE);
                } else {
                    holder.tvHint.setVisibility(View.VISIBLE);

                }

                if (adapter != null) {
                    adapter.diyNotifyAll();
                }
                notifyDelPosition = -1;
            }
            if (isNotfiyEditPoint) {
                EditCruiseLineAdapter adapter = (EditCruiseLineAdapter) holder.lineRv.getAdapter();
                if (adapter != null) {
                    adapter.diyNotifyAll();
                }
                isNotfiyEditPoint = false;
            }
        }

    }

    /**
     * Inserts originItem into row positonOfCruiseLine's point list at index position, then rebinds
     * only that row with a payload. Example: row 1 and position 2 put the point third in path 1's
     * list and refresh row 1.
     */
    public void notifyItemAdd(int positonOfCruiseLine, RobotTargetPointVo originItem, int position) {
        isNotifyAdd = position;
        cruisePathList.get(positonOfCruiseLine).getTargetPointVoList().add(position, originItem);
        notifyItemChanged(positonOfCruiseLine, "payLoad");

    }

    /**
     * Removes by index from that row's point list. An index outside the list makes remove throw
     * IndexOutOfBoundsException before any rebind is requested.
     */
    public void notifyItemDel(int positonOfCruiseLine, RobotTargetPointVo originItem, int position) {
        notifyDelPosition = position;
        cruisePathList.get(positonOfCruiseLine).getTargetPointVoList().remove(position);
        notifyItemChanged(positonOfCruiseLine, "payLoad");

    }

    /**
     * Changes no data; it only flags the row so the payload bind redraws that row's inner grid.
     */
    public void notifyEditPointChange(int positionOfCruiseLine) {
        isNotfiyEditPoint = true;
        notifyItemChanged(positionOfCruiseLine, "payLoad");

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return cruisePathList != null ? cruisePathList.size() : 0;
    }

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        this.listener = listener;
    }

    private boolean isAllChinese(String text) {
        return text.matches(DEFAULT_REG);
    }

    private String clearLimitStr(String text) {

        return text;
    }

    private static final String DEFAULT_REG = "[\\u4e00-\\u9fa5]+";
}
