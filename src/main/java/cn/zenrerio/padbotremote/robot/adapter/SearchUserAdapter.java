/*
 * Shows a list of UserVo rows, each with nickname and phone number, and lets the user pick one. A
 * click on a row stores its adapter position in mposition and passes that row's username to the
 * optional OnItemClickListener. It then rebinds every row, so onBindViewHolder shows the select
 * icon on the chosen row only.
 */
package cn.zenrerio.padbotremote.robot.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotremote.R;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.ViewHolder> {

    private List<UserVo> mList;
    /**
     * Adapter position of the selected row; -1 means nothing is selected, so no row shows the icon
     * before the first click.
     */
    private int mposition = -1;
    private OnItemClickListener itemClickListener;

    public SearchUserAdapter(List<UserVo> mList){
        this.mList = mList;
    }

    public void setmOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_user, parent, false);
        ViewHolder holder = new ViewHolder(view);
        //holder的点击事件
        holder.llSearchUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, because holders are reused for other rows;
                // clicks that report NO_POSITION, such as on a row being removed, are ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                mposition = position;
                holder.ivUserSelect.setVisibility(View.VISIBLE);
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v,mposition,mList.get(mposition).getUsername());
                }

                // The full rebind hides the icon on the previously chosen row; e.g. picking row 2
                // after row 0 binds row 0 INVISIBLE and row 2 VISIBLE.
                notifyDataSetChanged();

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserVo user = mList.get(position);
        holder.tvUserName.setText(user.getNickname());
        holder.tvUserPhone.setText(user.getPhoneNumber());

        // Both branches are needed because a recycled holder may still carry the visibility set
        // for another row.
        if(position == mposition){
            holder.ivUserSelect.setVisibility(View.VISIBLE);
        }else {
            holder.ivUserSelect.setVisibility(View.INVISIBLE);
        }



    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout llSearchUser;
        TextView tvUserName;
        TextView tvUserPhone;
        ImageView ivUserSelect;


        public ViewHolder(View itemView) {
            super(itemView);
            llSearchUser = (LinearLayout) itemView.findViewById(R.id.ll_search_user);
            tvUserName  = (TextView)itemView.findViewById(R.id.tv_user_name);
            tvUserPhone = (TextView)itemView.findViewById(R.id.tv_user_phone);
            ivUserSelect = (ImageView) itemView.findViewById(R.id.iv_user_select);

            }
    }

    public interface OnItemClickListener{

        void onItemClick(View view, int position, String usernme);

    }

}
