/*
 * Shows a list of income records: OnCreateViewHolder builds a holder per row from
 * item_factor_income, ButterKnife fills its views, and setData writes one FactorIncomeBean into
 * them.
 */
package com.pririlor.zhidian.units.factor.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.factor.model.FactorIncomeBean;
import com.pririlor.zhidian.utils.theme.Theme;

public class IncomeItemAdapter extends RecyclerArrayAdapter<FactorIncomeBean> {
    public IncomeItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FactorIncomeBean> {

        @BindView(R.id.tv_income_title)
        TextView tvIncomeTitle;
        @BindView(R.id.tv_income_desc)
        TextView tvIncomeDesc;
        @BindView(R.id.tv_income_total)
        TextView tvIncomeTotal;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_factor_income);
            ButterKnife.bind(this, itemView);

            // Colored once at creation, since setData never changes the color and recycled holders
            // keep it.
            tvIncomeTotal.setTextColor(Theme.instance().color(R.color.active));
        }

        @Override
        public void setData(FactorIncomeBean data) {

            // For nickname Amy and description bonus this shows Amy-bonus; a null field is printed
            // as the text null.
            tvIncomeTitle.setText(data.nickname+"-"+data.description);
            // Order number label, then the number and the time separated by four spaces.
            tvIncomeDesc.setText("订单号："+data.no+"    "+data.time);
            // Money 12.5 is shown as +12.5.
            tvIncomeTotal.setText("+"+data.money);

        }
    }

}
