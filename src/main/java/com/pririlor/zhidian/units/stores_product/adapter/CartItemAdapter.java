/*
 * Shows cart products as swipeable rows and keeps the selection state inside the products
 * themselves. Each ProductBean's check flag and buyNumber are changed in place by row clicks and
 * checkAll. isCheckAll, getChecks and total read those same fields back. Row actions go to an
 * optional CartOperateListener, and SpaceItemDecoration adds padding below the last row only.
 */
package com.pririlor.zhidian.units.stores_product.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;
import com.pririlor.zhidian.widget.EditQuantityView;

import java.util.ArrayList;
import java.util.List;

public class CartItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    /**
     * May be null; every row callback checks it before forwarding.
     */
    private CartOperateListener cartOperateListener;

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * All four sides are reset first because outRect may hold values from an earlier call.
         * With 5 items and space 20, only position 4 gets a bottom of 20.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.bottom = 0;

            outRect.right = 0;
            outRect.top = 0;

            // The cast means this decoration works only on lists whose adapter is a
            // RecyclerArrayAdapter.
            if (parent.getChildLayoutPosition(view) == ((RecyclerArrayAdapter) parent.getAdapter()).getCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }
        }
    }

    public CartItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Changes the flag on the item objects themselves, then redraws every row so the icons match.
     */
    public void checkAll(boolean select){
        for (int i = 0; i < getCount(); i++) {
            getItem(i).check = select;
        }
        notifyDataSetChanged();
    }

    /**
     * An empty cart counts as not all checked, so a select-all control stays off when there is
     * nothing to select.
     */
    public boolean isCheckAll(){
        if(getCount() == 0){
            return false;
        }
        for (int i = 0; i < getCount(); i++) {
            if(!getItem(i).check){
                return false;
            }
        }
        return true;

    }

    /**
     * Returns the same item objects in list order, not copies, so changing them changes the cart.
     */
    public List<ProductBean> getChecks(){
        List<ProductBean> res = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if(getItem(i).check){
                res.add(getItem(i));
            }
        }
        return res;
    }

    /**
     * Each checked item's price is the amount of its first case_list entry times buyNumber. An
     * amount of "12.5" with buyNumber 2 adds 25.0. Checked items without a case_list add nothing,
     * and an amount that is not numeric makes parseDouble throw.
     */
    public double total(){
        double sum = 0;
        for (int i = 0; i < getCount(); i++) {
            if(getItem(i).check){
                if(getItem(i).case_list != null && getItem(i).case_list.size() > 0){
                    sum += Double.parseDouble(getItem(i).case_list.get(0).amount) * getItem(i).buyNumber;
                }
            }
        }
        return sum;
    }

    class ViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.iv_check_all)
        ImageView ivCheckAll;

        @BindView(R.id.iv_cover)
        ImageView ivCover;

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_tag)
        SuperButton tvTag;


        @BindView(R.id.tv_price)
        TextView tvPrice;

        @BindView(R.id.quantityView)
        EditQuantityView quantityView;

        @BindView(R.id.img_delete_bg)
        ImageView imgDeleteBg;

        @BindView(R.id.btn_delete)
        ImageView btnDelete;
        @BindView(R.id.fl_delete)
        FrameLayout flDelete;
        @BindView(R.id.message_swipeMenu)
        SwipeMenuLayout messageSwipeMenu;

        /**
         * Theme colours and the delete icon are set once per holder, not on each bind, because
         * they do not depend on the item.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_stores_cart);

            ButterKnife.bind(this, itemView);

            tvTag.setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.1F)).setUseShape();
            imgDeleteBg.setBackground(ThemeShapeUtils.getCircle(R.color.secondary));
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
            btnDelete.setImageBitmap(Theme.instance().icon(R.drawable.ic_message_delete));
        }

        /**
         * Listeners are set again on every bind so that a recycled holder acts on its current
         * item, not on the one it showed before.
         */
        @Override
        public void setData(ProductBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);

            // The tag badge is hidden when the tag is null or empty.
            tvTag.setVisibility(TextUtils.isEmpty(data.tag)? View.GONE : View.VISIBLE);
            tvTag.setText(data.tag);

            tvName.setText(data.name);
            quantityView.setQuantity(data.buyNumber);
            quantityView.setCanInput(false);

            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data));
            ivCheckAll.setImageBitmap(Theme.instance().icon(data.check ? R.drawable.ic_btn_select : R.drawable.ic_btn_normal));

            // Toggles the item's own flag and redraws the whole list, so check-all state and
            // totals can be read fresh, then tells the listener.
            ivCheckAll.setOnClickListener(v -> {
                data.check = !data.check;
                notifyDataSetChanged();
                if(cartOperateListener != null){
                    cartOperateListener.onCheck(data);
                }
            });

            quantityView.setOnQuantityChangedListener((increase, quantity) -> {
                // Only an increase is stored in buyNumber here. A decrease reaches the listener
                // with buyNumber unchanged.
                if(increase){
                    data.buyNumber = quantity;
                    notifyDataSetChanged();
                }

                if(cartOperateListener != null){
                    cartOperateListener.onQuantityChanged(increase, data);
                }
            });

            // Delete is only forwarded; the adapter does not remove the item itself.
            flDelete.setOnClickListener(v -> {
                if(cartOperateListener != null){
                    cartOperateListener.onDelete(data);
                }
            });

            ivCover.setOnClickListener(v -> {
                if(cartOperateListener != null){
                    cartOperateListener.onItemClick(data);
                }
            });
        }
    }

    /**
     * Callbacks for row actions, each given the ProductBean bound to that row.
     */
    public interface CartOperateListener{
        void onCheck(ProductBean product);
        void onQuantityChanged(boolean increase, ProductBean product);
        void onItemClick(ProductBean product);
        void onDelete(ProductBean product);
    }

    public void setCartOperateListener(CartOperateListener cartOperateListener) {
        this.cartOperateListener = cartOperateListener;
    }
}
