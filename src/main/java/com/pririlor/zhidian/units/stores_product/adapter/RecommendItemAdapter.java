/*
 * Shows recommended products as display-only grid cells with cover, tag badge, name and price. It
 * has no click handling and keeps no state beyond the list of items. Prices are built by the same
 * DataStructureHelper call that the cart rows use, so both lists show a product's price in one
 * way.
 */
package com.pririlor.zhidian.units.stores_product.adapter;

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
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.theme.Theme;

public class RecommendItemAdapter extends RecyclerArrayAdapter<ProductBean> {
    public RecommendItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.iv_cover)
        ImageView ivCover;

        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;

        /**
         * The price colour comes from the theme once per holder, because it is the same for every
         * item.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_blocks_physical_goods_grid);

            ButterKnife.bind(this, itemView);
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);

            // The badge is hidden when the product has no tag, and its text is still set either
            // way.
            tvType.setVisibility(TextUtils.isEmpty(data.tag)? View.GONE : View.VISIBLE);
            tvType.setText(data.tag);

            tvName.setText(data.name);

            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data));
        }
    }
}
