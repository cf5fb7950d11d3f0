/*
 * Binds a list of friends' robots into a RecyclerView grid where each cell shows a head photo, a
 * check box and a name, and marks which robots are selected for synchronized dancing. The full
 * friend list sets the item count, while the previous selection decides which cells bind as
 * checked. Binding also copies those previously selected users into the current selection list, so
 * that list changes in place as cells appear. A master robot serial number shows an extra marker
 * on its cell, clicks and long clicks go to an optional listener, and reload swaps the selection
 * state and redraws every cell.
 */
package cn.zenrerio.padbotremote.dance.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;

import java.util.List;

/**
 * 同步跳舞机器人列表适配器
 *
 */

public class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.ViewHolder> {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 界面加载器
     */
    private LayoutInflater inf;
    /**
     * 同步跳舞（好友）列表
     */
    private List<UserVo> userVoList;

    /**
     * Current selection, owned by the caller and appended to during binding; when null, nothing is
     * added.
     */
    private List<UserVo> selectUserVoList;
    /**
     * 上次同步跳舞列表的机器人（好友）列表
     */
    private List<UserVo> lastSelectUserVoList;

    /**
     * Serial number of the robot that gets the master marker; compared against each item's serial
     * number.
     */
    private String masterRobot;

    private OnRecyclerViewItemListener mOnRecyclerViewItemListener;


    /**
     * 是否含有选中的为master
     */
    private boolean isHasMaster;

    /**
     * Callback for taps on grid cells; positions are layout positions read when the event fires.
     */
    public interface OnRecyclerViewItemListener {
        void onItemClickListener(View view, int position);

        void onItemLongClickListener(View view, int position);
    }

    /**
     * Set this before cells are bound, since click handlers are attached in onBindViewHolder only
     * when a listener is present.
     */
    public void setOnRecyclerViewItemListener(OnRecyclerViewItemListener mOnRecyclerViewItemListener) {
        this.mOnRecyclerViewItemListener = mOnRecyclerViewItemListener;
    }


    public RecyclerGridViewAdapter(Context context, List<UserVo> userVoList, List<UserVo> selectUserVoList, List<UserVo> lastSelectUserVoList, String masterRobot) {
        this.mContext = context;
        this.userVoList = userVoList;
        this.selectUserVoList = selectUserVoList;
        this.lastSelectUserVoList = lastSelectUserVoList;
        this.masterRobot = masterRobot;
        inf = LayoutInflater.from(context);
        // isHasMaster ends false only when both selection lists are null; either list being
        // non-null turns master marking on.
        if (selectUserVoList != null) {
            isHasMaster = true;
        } else if (selectUserVoList == null && lastSelectUserVoList != null) {
            isHasMaster = true;
        } else {
            isHasMaster = false;
        }
    }

    /**
     * 创建ViewHolder时调用
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inf.inflate(R.layout.item_dancing_robot, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * 布局绑定数据时调用
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerGridViewAdapter.ViewHolder holder, int position) {
        if (holder == null) return;
        // Handlers are attached again on every bind because holders are recycled; with no
        // listener, a cell keeps whatever handlers an earlier bind gave it, if any.
        if (mOnRecyclerViewItemListener != null) {
            itemOnClick(holder);
            itemOnLongClick(holder);
        }
        UserVo vo = userVoList.get(position);
        String username = vo.getUsername();
        String nickname = vo.getNickname();
        boolean isHasLastSelected = false;
        //判断上次有被选中的，若有则将其选中
        if (lastSelectUserVoList != null && lastSelectUserVoList.size() > 0) {
            // Matching is by username, not object identity, so a UserVo from an older list still
            // counts as selected.
            for (UserVo lastSelectUserVo : lastSelectUserVoList) {
                if (lastSelectUserVo.getUsername().equals(vo.getUsername())) {
                    // contains relies on UserVo equality rather than the username match above; the
                    // check keeps the same object from being appended again on every rebind once
                    // the list holds it.
                    if (selectUserVoList != null && !selectUserVoList.contains(vo)) {
                        //若之前的不包含该用户，则加入到选中列表
                        selectUserVoList.add(vo);
                    }
                    isHasLastSelected = true;
                    break;
                }
            }
        }

        if (isHasLastSelected) {
            //若有选中值
            holder.checkBox.setChecked(true);
            // Example: with masterRobot "A1", a checked cell whose serial number is "A1" shows the
            // marker and other checked cells hide it; unchecked cells never show it.
            if (isHasMaster) {
                //若有master机器人
                if (vo.getRobotSerialNumber().equals(masterRobot)) {
                    holder.masterSelectBgImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.masterSelectBgImageView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.masterSelectBgImageView.setVisibility(View.INVISIBLE);
            }
            //取消灰色效果
            holder.headPhotoView.setLogoImage("", false);

        } else {
            //默认无选中样式
            holder.checkBox.setChecked(false);
            // INVISIBLE rather than GONE keeps the cell the same size whether or not the marker is
            // shown.
            holder.masterSelectBgImageView.setVisibility(View.INVISIBLE);
            //加载灰色效果
            holder.headPhotoView.setLogoImage("", true);
        }
        //显示用户名
        Log.d("PCRobotFragment", "username : " + username + " , nickname : " + nickname);
        String robotSerialNumber = vo.getRobotSerialNumber();
        // Falls back to the serial number when the nickname is empty, so a robot without a
        // nickname still gets a label.
        nickname = !StringUtils.isEmpty(nickname) ? nickname : robotSerialNumber;
        holder.usernameView.setText(nickname);

    }

    /**
     * 获取条目总数
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // The count follows the full friend list, not the selection.
        return userVoList.size();
    }

    private void itemOnClick(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a recycled holder reports the position it shows now
                // rather than the one it was created for.
                int position = holder.getLayoutPosition();
                mOnRecyclerViewItemListener.onItemClickListener(holder.itemView, position);

            }
        });
    }

    private void itemOnLongClick(final RecyclerView.ViewHolder holder) {
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getLayoutPosition();
                mOnRecyclerViewItemListener.onItemLongClickListener(holder.itemView, position);
                // Returning true consumes the long press, so a normal click does not also fire
                // after it.
                return true;
            }
        });
    }

    /**
     * Replaces the selection state without touching the friend list, then rebinds all cells;
     * binding then refills the new selectUserVoList from lastSelectUserVoList.
     */
    public void reload(List<UserVo> selectUserVoList, List<UserVo> lastSelectUserVoList, String masterRobot) {
        this.selectUserVoList = selectUserVoList;
        this.lastSelectUserVoList = lastSelectUserVoList;
        this.masterRobot = masterRobot;
        if (selectUserVoList != null) {
            isHasMaster = true;
        } else if (selectUserVoList == null && lastSelectUserVoList != null) {
            isHasMaster = true;
        } else {
            isHasMaster = false;
        }
        notifyDataSetChanged();
    }

    /**
     * 容纳视图的容器
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 被选中的为master时的标志
         */
        ImageView masterSelectBgImageView;
        /**
         * 头像
         */
        HeadPortraitImageView headPhotoView;
        /**
         * 用户名
         */
        TextView usernameView;
        /**
         * 是否选中
         */
        CheckBox checkBox;

        /**
         * Looks up the four child views once per inflated cell, so binding does not search the
         * layout each time.
         */
        public ViewHolder(View view) {
            super(view);
            //成员初始化
            masterSelectBgImageView = (ImageView) view.findViewById(R.id.dance_master_robot_head_photo_selected_image_view);
            headPhotoView = (HeadPortraitImageView) view.findViewById(R.id.dance_robot_head_photo_image_view);
            usernameView = (TextView) view.findViewById(R.id.item_robot_username_text_view);
            checkBox = (CheckBox) view.findViewById(R.id.select_state_checkbox);
        }
    }


}
