/*
 * Binds each ProductBean.Case to an item_choose row, showing the name and the price formatted by
 * DataStructureHelper. The case's own choose flag picks the primary colour for the text and
 * border, or the normal colours and a divider-coloured border. The adapter never changes choose
 * itself, so a caller sets the flag and refreshes the rows. SpaceItemDecoration adds a gap below
 * every row except the last.
 */
package com.pririlor.zhidian.widget.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

/** Rows of a product's cases (name and price); the chosen one is framed and coloured in primary. */
public class CaseChooseAdapter extends RecyclerArrayAdapter<ProductBean.Case> {

    public CaseChooseAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The views are looked up again on every bind.
        return new BaseViewHolder<ProductBean.Case>(parent, R.layout.item_choose) {
            @Override
            public void setData(ProductBean.Case data) {
                TextView name = itemView.findViewById(R.id.tv_name);
                TextView amount = itemView.findViewById(R.id.tv_amount);
                name.setText(data.name);
                amount.setText(DataStructureHelper.getInstance(getContext()).buildStoresPrice(data.amount));
                // The name is primary when chosen and common333 otherwise; the price is primary or
                // secondary.
                int color = data.choose ? R.color.primary : R.color.common333;
                name.setTextColor(Theme.instance().color(color));
                amount.setTextColor(Theme.instance().color(data.choose ? R.color.primary : R.color.secondary));
                // The border is primary when chosen and divider otherwise.
                itemView.setBackground(ThemeShapeUtils.getStrokeRound(getContext(), 5, 1, data.choose ? R.color.primary : R.color.divider));
            }
        };
    }

    /** px of space below every row but the last. */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        protected final int space;

        public SpaceItemDecoration(Context context, int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // With 3 items, rows 0 and 1 get the space and row 2 does not; a view whose adapter
            // position is -1 (NO_POSITION) also gets the space.
            if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) outRect.bottom = space;
        }
    }
}
