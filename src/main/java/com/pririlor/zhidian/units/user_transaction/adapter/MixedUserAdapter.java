/*
 * Lists MixedUserBean entries in item_mixed_user rows with a single view type, each showing a
 * circular portrait and a nickname.
 */
package com.pririlor.zhidian.units.user_transaction.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.MixedUserBean;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

/**
 * The members of a group buy; a blank bean is a place still open.
 */
public class MixedUserAdapter extends RecyclerArrayAdapter<MixedUserBean> {

    public MixedUserAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<MixedUserBean> {
        ImageView ivPortrait;
        TextView tvNickname;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_mixed_user);
            ivPortrait = itemView.findViewById(R.id.iv_portrait);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            // The divider-coloured circle is set once per holder as a background behind whatever
            // loadCircle draws, so each row keeps a round outline.
            ivPortrait.setBackground(ThemeShapeUtils.getCircle(R.color.divider));
        }

        @Override
        public void setData(MixedUserBean data) {
            // The portrait and nickname are set on every bind, so a recycled row shows only the
            // current bean.
            ImageLoad.loadCircle(getContext(), ivPortrait, data.portrait);
            tvNickname.setText(data.nickname);
        }
    }
}
