/*
 * Shows the user's orders, with each row listing the order number, status, a nested list of its
 * products, the item count and the total amount. Every bind builds a fresh OrderProductItemAdapter
 * for the nested list. A click on any nested product is passed to the outer item click listener
 * with the order's own position, so tapping a product acts like tapping the order.
 * SpaceItemDecoration adds space below the last item of the list it decorates.
 */
package com.pririlor.zhidian.units.user_order.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.user_order.model.OrderListBean;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.theme.Theme;

public class OrderListItemAdapter extends RecyclerArrayAdapter<OrderListBean> {
    public OrderListItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<OrderListBean> {
        @BindView(R.id.tv_order_no)
        TextView tvOrderNo;
        @BindView(R.id.tv_order_status)
        TextView tvOrderStatus;
        @BindView(R.id.recycler_product)
        RecyclerView recyclerProduct;
        @BindView(R.id.tv_product_total)
        TextView tvProductTotal;
        @BindView(R.id.tv_amount_label)
        TextView tvAmountLabel;
        @BindView(R.id.tv_amount)
        TextView tvAmount;
        private OrderProductItemAdapter adapter;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_list);
            ButterKnife.bind(this, itemView);
            // The amount color and the layout manager are set once per holder, because neither
            // depends on the order being shown.
            tvAmount.setTextColor(Theme.instance().color(R.color.secondary));
            recyclerProduct.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        @Override
        public void setData(OrderListBean data) {
            tvOrderNo.setText("订单编号：" + data.no);
            tvOrderStatus.setText(data.status_name);
            // Status 1 gets the grey common999 color, and every other status gets the primary
            // color.
            if (data.status != 1) {
                tvOrderStatus.setTextColor(Theme.instance().color(R.color.primary));
            } else {
                tvOrderStatus.setTextColor(Theme.instance().color(R.color.common999));
            }
            // The count comes from data.number, not from the size of data.products.
            tvProductTotal.setText("共" + data.number + "件商品");
            tvAmountLabel.setText("合计");
            tvAmount.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount));
            // A new nested adapter on each bind means products from an order shown earlier in a
            // recycled row cannot carry over.
            adapter = new OrderProductItemAdapter(getContext());
            recyclerProduct.setAdapter(adapter);
            adapter.clear();
            adapter.addAll(data.products);
            // The nested position is ignored, and the outer getDataPosition is read when the click
            // happens.
            adapter.setOnItemClickListener(position -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getDataPosition());
                }
            });
        }

    }

    /**
     * space is in pixels, as Rect offsets are. With space 20 and 4 items, position 3 gets 20 below
     * it and every other item gets 0.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * The parent's adapter must be a RecyclerArrayAdapter or the cast in the check below
         * throws ClassCastException. Its getCount sets which layout position counts as last.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.right = 0;
            outRect.top = 0;

            // Only the last item gets bottom spacing
            if (parent.getChildLayoutPosition(view) == ((RecyclerArrayAdapter) parent.getAdapter()).getCount() - 1)
                outRect.bottom = space;
            else
                outRect.bottom = 0;
        }
    }

}
