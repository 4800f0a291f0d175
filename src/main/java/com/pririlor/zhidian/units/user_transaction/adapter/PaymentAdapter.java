/*
 * Holds the payment options plus a selected field that a row tap sets. check() works out the
 * choice in effect, and setData compares each row with it by reference to pick the selected or
 * normal icon. A tap stores the payment and redraws all rows, so the earlier choice switches back
 * to the normal icon.
 */
package com.pririlor.zhidian.units.user_transaction.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.user_transaction.viewmodel.RechargeViewModel;
import com.pririlor.zhidian.utils.theme.Theme;

/**
 * Payment methods with one of them selected: the tapped one, else the one marked default, else the
 * first.
 */
public class PaymentAdapter extends RecyclerArrayAdapter<RechargeViewModel.Payment> {
    private RechargeViewModel.Payment selected;

    public PaymentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public RechargeViewModel.Payment check() {
        // A selection no longer among the items, such as after the data was replaced, is ignored
        // so the default rule applies again.
        if (selected != null && getAllData().contains(selected)) return selected;
        for (RechargeViewModel.Payment payment : getAllData()) {
            // The first payment with _default equal to 1 wins; options with _default 0, 1, 1 give
            // the second.
            if (payment._default == 1) return payment;
        }
        // Null only when the list is empty.
        return getCount() > 0 ? getItem(0) : null;
    }

    class ViewHolder extends BaseViewHolder<RechargeViewModel.Payment> {
        TextView tvName;
        ImageView ivCheck;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_payment);
            tvName = itemView.findViewById(R.id.tv_name);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }

        @Override
        public void setData(RechargeViewModel.Payment data) {
            tvName.setText(data.name);
            // check() runs once per bound row and may scan the whole list each time.
            ivCheck.setImageBitmap(Theme.instance().icon(data == check() ? R.drawable.ic_btn_select : R.drawable.ic_btn_normal));
            itemView.setOnClickListener(v -> {
                selected = data;
                notifyDataSetChanged();
            });
        }
    }
}
