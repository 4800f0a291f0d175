/*
 * Lists history entries as rows of item_history_course. Each ViewHolder binds its views once
 * through ButterKnife and tints them with the theme's primary colour. setData then fills the row
 * from one item, and what it shows depends on source.type: a play button, an exercise progress
 * ring, or neither. Two click targets pass the row's data position to one OnOperationListener that
 * the owner sets. If no listener is set, clicks are ignored.
 */
package com.pririlor.zhidian.units.history.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.history.model.HistoryBean;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.widget.CircleProgress;

public class HistoryCouresAdapter extends RecyclerArrayAdapter<HistoryBean.Item> {

    /**
     * Shared by all holders and read when a click happens, so a listener set after rows are bound
     * still gets their clicks.
     */
    private OnOperationListener onOperationListener;

    public HistoryCouresAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder and layout.
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<HistoryBean.Item> {

        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_item_name)
        TextView tvItemName;
        @BindView(R.id.tv_item_desc)
        TextView tvItemDesc;
        @BindView(R.id.btn_play)
        ImageView btnPlay;
        @BindView(R.id.progress_exercise)
        CircleProgress progressExercise;
        @BindView(R.id.iv_exercise)
        ImageView ivExercise;
        @BindView(R.id.btn_exercise)
        RelativeLayout btnExercise;
        @BindView(R.id.btn_handle)
        LinearLayout btnHandle;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_history_course);
            // Must come before the theme calls below, which use the fields this fills.
            ButterKnife.bind(this, itemView);

            // Done once per holder, since these colours do not depend on the item.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            progressExercise.setFinishedStrokeColor(Theme.instance().color(R.color.primary));
            ivExercise.setImageBitmap(Theme.instance().icon(R.drawable.ic_point_item_exercise));
        }

        @Override
        public void setData(HistoryBean.Item item) {
            super.setData(item);

            tvName.setText(item.name);
            // The badge is hidden for any type other than course or question_set, because
            // typeName() returns an empty string for them.
            tvType.setVisibility(TextUtils.isEmpty(item.typeName()) ? View.GONE : View.VISIBLE);
            tvType.setText(item.typeName());
            // item.source is used without a null check here and below, so each item must carry
            // one.
            tvItemName.setText(item.source.name);

            // buildDesc also reloads the source's exercise, wrong and consolidate counts from the
            // store. Because of that, the progress ring below shows fresh counts. buildDesc
            // returns its fixed labels even with no record, so this test shows the row. The text
            // comes from itemDesc(), which is empty for types other than vod, voice and practice.
            tvItemDesc.setVisibility(TextUtils.isEmpty(item.source.buildDesc(item.no)) ? View.GONE : View.VISIBLE);
            tvItemDesc.setText(item.itemDesc());


            // A string switch throws on a null source.type.
            switch (item.source.type) {
                case "vod":
                case "live":
                case "voice":
                    btnPlay.setVisibility(View.VISIBLE);
                    btnExercise.setVisibility(View.GONE);
                    break;
                case "practice":
                    btnPlay.setVisibility(View.GONE);
                    btnExercise.setVisibility(View.VISIBLE);
                    // question_number is parsed on every bind and must be a decimal integer
                    // string. For example, "30" gives a ring with a maximum of 30.
                    progressExercise.setMax(Integer.parseInt(item.source.question_number));
                    progressExercise.setProgress(item.source.exercise);
                    break;
                default:
                    btnPlay.setVisibility(View.GONE);
                    btnExercise.setVisibility(View.GONE);
                    break;
            }

            // Listeners are set again on each bind. getDataPosition() is read at click time, so a
            // recycled holder reports the row it currently shows.
            btnHandle.setOnClickListener(v -> {
                if (onOperationListener != null) {
                    // The handle area reports onItemClick, while a tap anywhere else on the row
                    // reports onClick.
                    onOperationListener.onItemClick(getDataPosition());
                }
            });
            itemView.setOnClickListener(v -> {
                if (onOperationListener != null) {
                    onOperationListener.onClick(getDataPosition());
                }
            });
        }
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public interface OnOperationListener {
        void onClick(int position);

        void onItemClick(int position);
    }
}
