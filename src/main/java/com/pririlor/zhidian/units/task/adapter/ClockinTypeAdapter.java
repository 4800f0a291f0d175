/*
 * A recycler adapter whose items come only from ClockInType.create() at construction. It has a
 * single view type, and each row shows the type's icon resource next to its text value.
 */
package com.pririlor.zhidian.units.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.task.model.ClockInType;

/**
 * The kinds of attachment a clock-in can carry (photo, video, audio); it fills itself.
 */
public class ClockinTypeAdapter extends RecyclerArrayAdapter<ClockInType> {

    public ClockinTypeAdapter(Context context) {
        super(context);
        // The adapter fills itself here, so callers attach it without adding items, and every
        // instance starts with the same set.
        addAll(ClockInType.create());
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ClockInType> {
        ImageView ivIcon;
        TextView tvName;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_clockin_type);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(ClockInType data) {
            // iconResId is passed to setImageResource, so it must be a drawable resource id.
            ivIcon.setImageResource(data.iconResId);
            tvName.setText(data.value);
        }
    }
}
