/*
 * Binds RecordBean entries to item_wallet_record rows with one holder, showing description,
 * created and money as stored. The adapter adds no formatting of its own, so signs, currency and
 * time format must already be in the bean's strings.
 */
package com.pririlor.zhidian.units.user_wallet.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.user_wallet.model.RecordBean;
import com.pririlor.zhidian.utils.theme.Theme;

/**
 * Wallet records: what the record was for, when, and the money it moved.
 */
public class WalletAdapter extends RecyclerArrayAdapter<RecordBean> {

    public WalletAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<RecordBean> {
        TextView tvTitle, tvTime, tvMoney;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_wallet_record);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvMoney = itemView.findViewById(R.id.tv_money);
            // Every record's money uses the same secondary colour, so it is set once per holder
            // rather than per bind.
            tvMoney.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(RecordBean data) {
            tvTitle.setText(data.description);
            tvTime.setText(data.created);
            tvMoney.setText(data.money);
        }
    }
}
