// Stand-in for EasyRecyclerView (not served by any registry): a view holder that inflates its item
// layout, finds its views with $(id) and is bound through setData.
package com.jude.easyrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) itemView.findViewById(id);
    }

    /**
     * Called with the item at this holder's position each time it is bound.
     */
    public void setData(M data) {
    }
}
