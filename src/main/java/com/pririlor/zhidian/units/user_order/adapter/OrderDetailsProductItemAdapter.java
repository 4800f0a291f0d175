/*
 * Lists the products of one order on the details screen, with one row per OrderDetailsBean.Product
 * and a single layout for all rows. Each row shows a rounded cover image, the name, a price
 * formatted through DataStructureHelper, the quantity prefixed by "x" and an optional type tag.
 */
package com.pririlor.zhidian.units.user_order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.user_order.model.OrderDetailsBean;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.ImageLoad;

public class OrderDetailsProductItemAdapter extends RecyclerArrayAdapter<OrderDetailsBean.Product> {
    public OrderDetailsProductItemAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<OrderDetailsBean.Product> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_tag)
        SuperButton tvTag;
        @BindView(R.id.tv_amount)
        TextView tvAmount;
        @BindView(R.id.tv_number)
        TextView tvNumber;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_transation_product);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(OrderDetailsBean.Product data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            // Loading runs before this check, so an empty img still goes through ImageLoad, and
            // the view is then hidden.
            ivCover.setVisibility(TextUtils.isEmpty(data.img) ? View.GONE : View.VISIBLE);
            tvName.setText(data.name);
            tvAmount.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount));
            // Quantity is shown as x followed by number; for example, number 3 shows "x3".
            tvNumber.setText("x" + data.number);
            // The tag is hidden when type is empty, and setText still runs so a recycled row does
            // not keep an earlier tag's text.
            tvTag.setVisibility(TextUtils.isEmpty(data.type) ? View.GONE : View.VISIBLE);
            tvTag.setText(data.type);
        }
    }
}
