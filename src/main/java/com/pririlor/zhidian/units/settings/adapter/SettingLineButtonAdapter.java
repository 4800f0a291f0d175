/*
 * Shows each SettingViewModel.LineButton as a row from item_setting_line_button, with its name as
 * the label. ViewHolder binds its views through ButterKnife when it is created, and setData
 * forwards a click on the whole row to the adapter's item click listener with the row's data
 * position, leaving the reaction to whoever registered that listener.
 */
package com.pririlor.zhidian.units.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.settings.viewmodel.SettingViewModel;

public class SettingLineButtonAdapter extends RecyclerArrayAdapter<SettingViewModel.LineButton> {
    public SettingLineButtonAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<SettingViewModel.LineButton> {

        @BindView(R.id.tv_lable)
        TextView tvLable;
        @BindView(R.id.border)
        View border;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_setting_line_button);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(SettingViewModel.LineButton data) {
            tvLable.setText(data.name);
            // The listener is read at click time, so a listener set after binding still receives
            // clicks, and nothing fires while it is null.
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getDataPosition());
                }
            });
        }
    }
}
