/*
 * Binds CouponBean rows to the item_coupon_dialog layout for both the plain coupon list and the
 * coupon picker. The choose flag, fixed at construction, decides once per holder whether the
 * right-hand handle exists. setData then fills the texts and, in choose mode only, paints the
 * handle from the bean's check flag. The picker page changes those flags and redraws the rows.
 */
package com.pririlor.zhidian.units.coupon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.CouponBean;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;
import com.pririlor.zhidian.widget.CouponDashLine;

/**
 * Coupon rows. In choose mode the right-hand part shows whether the coupon is checked.
 */
public class CouponItemAdapter extends RecyclerArrayAdapter<CouponBean> {
    /**
     * This flag is final, so one adapter is either a list or a picker for its whole life; the
     * constructor of each holder reads it.
     */
    private final boolean choose;

    public CouponItemAdapter(Context context, boolean choose) {
        super(context);
        this.choose = choose;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<CouponBean> {
        TextView tvName, tvDesc, tvTime, tvAmount, tvUnit, tvLimit, btnHandle;
        SuperButton tvType;
        LinearLayout linearHandle;

        ViewHolder(ViewGroup parent) {
            // The theme colours that never change per coupon are set here once per holder, not on
            // each bind.
            super(parent, R.layout.item_coupon_dialog);
            tvName = itemView.findViewById(R.id.tv_name);
            tvType = itemView.findViewById(R.id.tv_type);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvUnit = itemView.findViewById(R.id.tv_unit);
            tvLimit = itemView.findViewById(R.id.tv_limit);
            btnHandle = itemView.findViewById(R.id.btn_handle);
            linearHandle = itemView.findViewById(R.id.linear_handle);
            itemView.findViewById(R.id.linear_bg).setBackground(ThemeShapeUtils.getRound(getContext(), 5, R.color.white));
            tvType.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvType.setTextColor(Theme.instance().color(R.color.primary));
            ((CouponDashLine) itemView.findViewById(R.id.dash_line)).setTheme(Theme.instance().color(R.color.active), Theme.instance().color(R.color.divider));
            // The handle's visibility depends only on choose, so setData never touches it.
            linearHandle.setVisibility(choose ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setData(CouponBean data) {
            tvName.setText(data.name);
            tvType.setText(data.getShowType());
            tvDesc.setText(data.intro);
            tvTime.setText(data.getShowPeriod());
            tvAmount.setText(data.value);
            tvUnit.setText(data.getShowUnit());
            // A coupon without a limit text hides the line instead of leaving an empty gap.
            tvLimit.setVisibility(TextUtils.isEmpty(data.getShowLimit()) ? View.GONE : View.VISIBLE);
            tvLimit.setText(data.getShowLimit());
            // Both the text and the background are set for both states, because a reused holder
            // may carry a previous coupon's look.
            if (choose) {
                btnHandle.setText(data.check ? "已选择" : "选择");
                // Checked coupons get the primary colour and unchecked ones get b3, both rounded 5
                // on the right.
                linearHandle.setBackground(ThemeShapeUtils.getRightRound(getContext(), 5, data.check ? R.color.primary : R.color.b3));
            }
        }
    }
}
