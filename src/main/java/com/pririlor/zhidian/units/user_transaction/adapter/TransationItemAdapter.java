/*
 * Mixes two kinds of item in one list. TransactionViewModel.Product items get the product holder,
 * and every other item is bound as a BillInfo in the bill holder. Products show cover, label, a
 * price formatted by DataStructureHelper and a quantity, while bill rows show their text, number
 * and amount as stored. Only bill rows whose type equals "coupon" show an arrow and react to taps,
 * calling OnCouponUseListener.couponUse with no arguments.
 */
package com.pririlor.zhidian.units.user_transaction.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.user_transaction.viewmodel.TransactionViewModel;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.theme.Theme;

/**
 * The order's product rows followed by its bill rows. Tapping the "coupon" bill row asks for the
 * coupon picker.
 */
public class TransationItemAdapter extends RecyclerArrayAdapter<Object> {
    private OnCouponUseListener onCouponUseListener;

    public TransationItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // Anything that is not a Product maps to type 1, so each non-Product item must be a
        // BillInfo for the bill holder's setData to accept it.
        return getItem(position) instanceof TransactionViewModel.Product ? 0 : 1;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new ProductHolder(parent) : new BillHolder(parent);
    }

    class ProductHolder extends BaseViewHolder<TransactionViewModel.Product> {
        ImageView ivCover;
        TextView tvName, tvAmount, tvNumber;

        ProductHolder(ViewGroup parent) {
            super(parent, R.layout.item_transation_product);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvNumber = itemView.findViewById(R.id.tv_number);
            // The product layout's tag view is never shown in this list.
            itemView.findViewById(R.id.tv_tag).setVisibility(View.GONE);
            tvAmount.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(TransactionViewModel.Product data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            // The cover is hidden when img is null or empty; loadRound is still called with that
            // value first.
            ivCover.setVisibility(TextUtils.isEmpty(data.img) ? View.GONE : View.VISIBLE);
            tvName.setText(data.label);
            tvAmount.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount));
            // Quantity gets an "x" prefix, so number 2 shows as "x2".
            tvNumber.setText("x" + data.number);
        }
    }

    class BillHolder extends BaseViewHolder<TransactionViewModel.BillInfo> {
        TextView tvText, tvNumber, tvAmount, tvArrow;

        BillHolder(ViewGroup parent) {
            super(parent, R.layout.item_transation_bill);
            tvText = itemView.findViewById(R.id.tv_text);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvArrow = itemView.findViewById(R.id.tv_arrow);
            tvAmount.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(TransactionViewModel.BillInfo data) {
            // TextUtils.equals accepts a null type, which counts as not a coupon.
            boolean coupon = TextUtils.equals(data.type, "coupon");
            tvText.setText(data.text);
            tvNumber.setText(data.number);
            tvAmount.setText(data.amount);
            tvArrow.setVisibility(coupon ? View.VISIBLE : View.GONE);
            // Other types get a null listener, so a recycled coupon row does not keep the coupon
            // handler.
            itemView.setOnClickListener(coupon ? v -> {
                if (onCouponUseListener != null) onCouponUseListener.couponUse();
            } : null);
        }
    }

    public void setOnCouponUseListener(OnCouponUseListener onCouponUseListener) {
        this.onCouponUseListener = onCouponUseListener;
    }

    public interface OnCouponUseListener {
        void couponUse();
    }
}
