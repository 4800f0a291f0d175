/*
 * Lists ProductBean items as store rows in a RecyclerArrayAdapter. Each row is a ViewHolder
 * inflated from item_blocks_physical_goods_line; its fields are bound through ButterKnife and
 * filled in setData from the product's image, tag, name, summary, price and buyer count.
 * SpaceItemDecoration pads rows on a RecyclerView whose adapter must be a RecyclerArrayAdapter.
 */
package com.pririlor.zhidian.units.stores.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class StoresItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public StoresItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;


        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;
            outRect.right = space;
            outRect.top = space;
            if (parent.getChildLayoutPosition(view) == ((RecyclerArrayAdapter) parent.getAdapter()).getCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }
        }
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_buy_number)
        TextView tvBuyNumber;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_blocks_physical_goods_line);
            // Binding must come before the colour call, because the view fields stay null until
            // ButterKnife fills them.
            ButterKnife.bind(this, itemView);
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean item) {
            ImageLoad.loadRound(getContext(), ivCover, item.img);
            // An empty tag hides the tag button instead of showing a blank one.
            tvType.setVisibility(TextUtils.isEmpty(item.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(item.tag);
            // The count is shown with its suffix only when it is non-empty and not 0; otherwise
            // the text is cleared, so a recycled row keeps no earlier count.
            if (!TextUtils.isEmpty(item.view_number) && !TextUtils.equals("0", item.view_number)) {
                tvBuyNumber.setText(item.view_number + "人已购买");
            } else {
                tvBuyNumber.setText("");
            }
            tvName.setText(item.name);
            tvDesc.setText(item.summary);
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(item));


        }
    }

}
