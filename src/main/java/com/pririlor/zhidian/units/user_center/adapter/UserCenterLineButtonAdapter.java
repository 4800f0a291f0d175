/*
 * Shows the user-center menu as a recycler list of LineButton items, using separator rows and
 * icon-and-label button rows. getViewType picks the row kind from each item's type, and
 * OnCreateViewHolder builds the matching holder. A button holder's setData fills the icon, label,
 * tip dot and bottom border, and passes clicks on to the adapter's item click listener.
 * updateItemTips changes the tip flag of one item in place and redraws only that row.
 */
package com.pririlor.zhidian.units.user_center.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.user_center.viewmodel.UserCenterViewModel;

public class UserCenterLineButtonAdapter extends RecyclerArrayAdapter<UserCenterViewModel.LineButton> {
    public UserCenterLineButtonAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // Type LINE maps to 1 and every other type to 0, and OnCreateViewHolder depends on exactly
        // these two values.
        return (TextUtils.equals(getItem(position).type, UserCenterViewModel.LineButton.LINE) ? 1 : 0);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets a separator row with no bound data.
        if (viewType == 0) return new ViewHolder(parent);
        else return new LineViewHolder(parent);
    }

    class LineViewHolder extends BaseViewHolder<UserCenterViewModel.LineButton> {
        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_line_button_line);
            ButterKnife.bind(this, itemView);
        }
    }

    class ViewHolder extends BaseViewHolder<UserCenterViewModel.LineButton> {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_lable)
        TextView tvLable;
        @BindView(R.id.border)
        View border;
        @BindView(R.id.view_tips)
        View viewTips;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_mine_line_button);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(UserCenterViewModel.LineButton data) {
            ivIcon.setImageBitmap(data.getTypeIcon());
            tvLable.setText(data.name);
            viewTips.setVisibility(data.showTips ? View.VISIBLE : View.GONE);
            // No border when the next item is a separator line
            boolean showBorder = !(getDataPosition() + 1 < getCount() && TextUtils.equals(getItem(getDataPosition() + 1).type, UserCenterViewModel.LineButton.LINE));
            // The bounds check protects the last item, which has no successor and so always shows
            // its border. For example, with 5 items the row at data position 4 skips the lookup,
            // while a row at position 2 hides its border when item 3 is of type LINE.
            border.setVisibility(showBorder == true ? View.VISIBLE : View.GONE);
            // getDataPosition is read inside the lambda at click time, so the reported position is
            // the row's current one rather than the position it had when bound.
            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(getDataPosition());
                }
            });
        }
    }

    /**
     * Only the first item whose type matches is updated, and the loop stops there. When no item
     * matches, nothing changes and no row is redrawn.
     */
    public void updateItemTips(String type, boolean showTips) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).type.equals(type)) {
                getItem(i).showTips = showTips;
                notifyItemChanged(i);
                return;
            }
        }
    }
}
