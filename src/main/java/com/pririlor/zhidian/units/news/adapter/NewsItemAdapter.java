/*
 * Shows NewsBean entries as item_blocks_news rows in a RecyclerArrayAdapter. setData uses img and
 * img_type to choose between a small and a big cover, loads the image into both image views, and
 * writes the title, the view, comment and like counts, and the time.
 */
package com.pririlor.zhidian.units.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.NewsBean;
import com.pririlor.zhidian.utils.ImageLoad;

public class NewsItemAdapter extends RecyclerArrayAdapter<NewsBean> {

    public NewsItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<NewsBean> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_browse)
        TextView tvBrowse;
        @BindView(R.id.tv_comment)
        TextView tvComment;
        @BindView(R.id.tv_like)
        TextView tvLike;
        @BindView(R.id.btn_like)
        LinearLayout btnLike;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_cover_big)
        ImageView ivCoverBig;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_blocks_news);
            // Binds the annotated fields before any setData call uses them.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(NewsBean bean) {
            // With no image, both covers are hidden whatever img_type says.
            if(TextUtils.isEmpty(bean.img)){
                ivCover.setVisibility(View.GONE);
                ivCoverBig.setVisibility(View.GONE);
            }else{
                // 1: small cover, 2: big cover
                switch (bean.img_type){
                    case 1:
                        ivCover.setVisibility(View.VISIBLE);
                        ivCoverBig.setVisibility(View.GONE);
                        break;
                    case 2:
                        ivCover.setVisibility(View.GONE);
                        ivCoverBig.setVisibility(View.VISIBLE);
                        break;
                    // Any img_type other than 1 or 2, for example 0, hides both covers even when
                    // img is set.
                    default:
                        ivCover.setVisibility(View.GONE);
                        ivCoverBig.setVisibility(View.GONE);
                        break;
                }
            }
            // Both views receive the same image, and only their visibility decides which one
            // shows. For example, img_type 2 shows just the big cover.
            ImageLoad.loadRound(getContext(), ivCover, bean.img);
            ImageLoad.loadRound(getContext(), ivCoverBig, bean.img);
            tvTitle.setText(bean.title);
            // Concatenation turns each count into text. A bare int passed to setText would instead
            // be looked up as a string resource id.
            tvBrowse.setText(""+bean.view_number);
            tvComment.setText(""+bean.comment);
            tvLike.setText(""+bean.praise);
            tvTime.setText(bean.time);
        }
    }

}
