/*
 * Lists promoters: each row holder inflates item_factor_promoter, gets its views from ButterKnife,
 * and setData shows avatar, name and totals, with extra commission details only for promoters
 * whose isRole is true.
 */
package com.pririlor.zhidian.units.factor.adapter;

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
import com.pririlor.zhidian.units.factor.model.FactorPromoterBean;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.theme.Theme;

public class PromoteItemAdapter extends RecyclerArrayAdapter<FactorPromoterBean> {
    public PromoteItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FactorPromoterBean> {

        @BindView(R.id.iv_user_avatar)
        ImageView ivUserAvatar;
        @BindView(R.id.tv_user_name)
        TextView tvUserName;
        @BindView(R.id.tv_commission_rate)
        SuperButton tvCommissionRate;
        @BindView(R.id.tv_user_tag)
        TextView tvUserTag;
        @BindView(R.id.iv_arrow_right)
        ImageView ivArrowRight;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_factor_promoter);
            ButterKnife.bind(this, itemView);
            // Button fill comes from the theme's primary color and is set once, as setData never
            // touches it.
            tvCommissionRate.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
        }

        @Override
        public void setData(FactorPromoterBean data) {

            // Avatar is loaded into the image view as a circle from the portrait address.
            ImageLoad.loadCircle(getContext(),ivUserAvatar, data.portrait);
            tvUserName.setText(data.nickname);

            // Both branches set the visibility of the button and arrow because holders are reused;
            // skipping one would leave a previous row's state showing.
            if(data.isRole()){
                tvCommissionRate.setVisibility(View.VISIBLE);
                tvCommissionRate.setText(data.scale);
                ivArrowRight.setVisibility(View.VISIBLE);
                // With number 3 and amount 120 this reads 下级会员：3    总消费：120元, a count of lower
                // members and the total spending in yuan.
                tvUserTag.setText("下级会员："+data.number+"    总消费："+data.amount+"元");
            }else{
                tvCommissionRate.setVisibility(View.GONE);
                ivArrowRight.setVisibility(View.GONE);
                tvUserTag.setText("总消费："+data.amount+"元");
            }

        }
    }

}
