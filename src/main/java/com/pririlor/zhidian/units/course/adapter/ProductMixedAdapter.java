/*
 * Feeds a RecyclerView with MixedUserBean rows, each showing a circular portrait, a nickname, a
 * highlighted count of people still needed, and a confirm button. Two adapter-wide values, the
 * total count and the mixed flag, are shared by every row. They are set through setters and read
 * only when a row binds, so set them before adding data or refresh afterwards. A tap on confirm is
 * passed to the item click listener with the row's data position.
 */
package com.pririlor.zhidian.units.course.adapter;

import android.content.Context;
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
import com.pririlor.zhidian.model.MixedUserBean;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.StringUtils;
import com.pririlor.zhidian.utils.theme.Theme;

public class ProductMixedAdapter extends RecyclerArrayAdapter<MixedUserBean> {

    /**
     * Total passed to MixedUserBean.need for every row; it stays 0 until setAllNumber is called.
     */
    private int all;

    /**
     * When true, every bound row hides its confirm button.
     */
    private boolean mixed;

    public ProductMixedAdapter(Context context) {
        super(context);
    }

    public void setAllNumber(int all) {
        this.all = all;
    }

    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductMixedAdapter.ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<MixedUserBean> {

        @BindView(R.id.iv_cover) ImageView ivCover;

        @BindView(R.id.tv_user_name) TextView tvUserName;

        @BindView(R.id.tv_tips) TextView tvTips;

        @BindView(R.id.tv_times) TextView tvTimes;

        @BindView(R.id.btn_confirm) SuperButton btnConfirm;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_product_mixed);
            ButterKnife.bind(this, itemView);

            // Button colors are read from the theme once per holder, when it is created, not on
            // each bind.
            btnConfirm.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).
                    setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape();
        }

        @Override
        public void setData(MixedUserBean data) {
            ImageLoad.loadCircle(getContext(), ivCover, data.portrait);
            tvUserName.setText(data.nickname);
            // The highlight starts at index 2 to skip the two-character prefix "还差" and covers
            // the count's digits. The count comes from need(all), so setAllNumber must be called
            // before rows are bound.
            tvTips.setText(StringUtils.changeColor("还差" + data.need(all) + "人拼成", 2, 2 + String.valueOf(data.need(all)).length(), Theme.instance().color(R.color.secondary)));

            // Holders are reused across rows, so visibility is set on every bind in both
            // directions.
            btnConfirm.setVisibility(mixed ? View.GONE : View.VISIBLE);

            itemView.setOnClickListener(v -> {
            });

            btnConfirm.setOnClickListener(v -> {
                // The listener may be unset, and then the tap is ignored; the index passed is the
                // data position, not the raw layout position.
                if (mItemClickListener != null) mItemClickListener.onItemClick(getDataPosition());
            });
        }
    }
}
