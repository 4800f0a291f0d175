/*
 * Shows each product of an order as a list row with a cover image, a name and an optional tag. The
 * adapter creates one ViewHolder per row, which inflates item_order_product and binds its views
 * through ButterKnife. setData then fills those views from one OrderListBean.Product each time the
 * row is bound.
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
import com.pririlor.zhidian.units.user_order.model.OrderListBean;
import com.pririlor.zhidian.utils.ImageLoad;

public class OrderProductItemAdapter extends RecyclerArrayAdapter<OrderListBean.Product> {

    public OrderProductItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<OrderListBean.Product> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_tag)
        SuperButton tvTag;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_product);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(OrderListBean.Product data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            // loadRound is called before the visibility check, so it also runs for an empty img.
            // The cover is then hidden for an empty img and shown otherwise.
            ivCover.setVisibility(TextUtils.isEmpty(data.img) ? View.GONE : View.VISIBLE);
            tvName.setText(data.name);
            // The tag is shown only for a non-empty type. For a null or "" type it is hidden,
            // though its text is still set.
            tvTag.setVisibility(!TextUtils.isEmpty(data.type) ? View.VISIBLE : View.GONE);
            tvTag.setText(data.type);
        }
    }
}
