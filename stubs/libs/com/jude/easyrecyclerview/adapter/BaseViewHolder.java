// Part of the RecyclerArrayAdapter replacement (see RecyclerArrayAdapter): a holder inflated from a layout and
// given its item in setData.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    Object item;

    public BaseViewHolder(ViewGroup parent, int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** The item's place in the list, also between a change of the list and its next layout. */
    protected int getDataPosition() {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION || !(getBindingAdapter() instanceof RecyclerArrayAdapter)) return position;
        return ((RecyclerArrayAdapter<?>) getBindingAdapter()).getAllData().indexOf(item);
    }
}
