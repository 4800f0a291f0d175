/*
 * Lists ProductSourceBean entries as a mix of group header rows and item rows, choosing the holder
 * from each bean's group value. An item row shows the name, the description, a type icon and an
 * operate icon. It is open or locked depending on the adapter-wide isOwn flag and the bean's
 * is_free value. Clicks reach the single OnItemOperateListener only from unlocked rows. Every row
 * reads isOwn when it is bound, so refresh(boolean) redraws everything after changing it.
 * refresh(String) first rebuilds each bean's record from the given source.
 */
package com.pririlor.zhidian.units.question_set.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.pririlor.zhidian.model.ProductSourceBean;
import com.pririlor.zhidian.utils.theme.Theme;

public class QuestionSetLogAdapter extends RecyclerArrayAdapter<ProductSourceBean> {
    /**
     * Receives both item and operate-button clicks; while it is null, clicks are ignored.
     */
    private OnItemOperateListener onItemOperateListener;
    /**
     * When true, every item row is shown open, whatever its is_free value.
     */
    private boolean isOwn;

    public QuestionSetLogAdapter(Context context, boolean isOwn) {
        super(context);
        this.isOwn = isOwn;
    }

    /**
     * Passes each bean to its own buildRecord as the second argument, then redraws once after the
     * loop rather than once per item.
     */
    public void refresh(String source) {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).buildRecord(source, getItem(i));
        }
        notifyDataSetChanged();
    }

    public void refresh(boolean isOwn) {
        this.isOwn = isOwn;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 gets an item row; any other group value, for example 1 or 2, produces a
        // header row.
        if (viewType == 0) {
            return new ViewHolder(parent);
        } else {
            return new GroupViewHolder(parent);
        }
    }

    @Override
    public int getViewType(int position) {
        // The bean's group field is used directly as the view type, so item beans must carry 0 to
        // match the check in OnCreateViewHolder.
        return getItem(position).group;
    }

    /**
     * Both callbacks fire only from rows whose lock overlay is hidden, as set up in
     * ViewHolder.setData.
     */
    public interface OnItemOperateListener {
        void onItemClick(ProductSourceBean data);

        void onItemButtonClick(ProductSourceBean data);
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

    class ViewHolder extends BaseViewHolder<ProductSourceBean> {

        @BindView(R.id.iv_type_icon)
        ImageView ivTypeIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_trial)
        SuperButton tvTrial;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.iv_operate)
        ImageView ivOperate;
        @BindView(R.id.lock_background)
        TextView lockBackground;

        public ViewHolder(ViewGroup container) {
            super(container, R.layout.item_course_log);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(ProductSourceBean data) {
            tvName.setText(data.name);
            tvDesc.setText(data.buildDesc(isOwn));
            // Visibility is judged from buildDesc(false) whatever isOwn is, so the description
            // view is hidden whenever that form is empty.
            tvDesc.setVisibility(TextUtils.isEmpty(data.buildDesc(false)) ? View.GONE : View.VISIBLE);
            // Owned rows hide the trial badge and the lock overlay and always get the open icons.
            if (isOwn) {
                tvTrial.setVisibility(View.GONE);
                lockBackground.setVisibility(View.GONE);
                showOwn(data);
            } else {
                // For non-owned rows, is_free == 1 shows the trial badge and the open icons; any
                // other value, for example 0, shows the lock overlay and the lock icon instead.
                tvTrial.setVisibility(data.is_free == 1 ? View.VISIBLE : View.GONE);
                lockBackground.setVisibility(data.is_free == 1 ? View.GONE : View.VISIBLE);
                if (data.is_free == 1) {
                    showOwn(data);
                } else {
                    showLock(data);
                }
            }

            // Listeners are set again on each bind because holders are reused, and each lambda
            // captures this row's data. The check on lockBackground makes taps on locked rows do
            // nothing.
            itemView.setOnClickListener(v -> {
                if (onItemOperateListener != null && lockBackground.getVisibility() == View.GONE) {
                    onItemOperateListener.onItemClick(data);
                }
            });
            ivOperate.setOnClickListener(v -> {
                if (onItemOperateListener != null && lockBackground.getVisibility() == View.GONE) {
                    onItemOperateListener.onItemButtonClick(data);
                }
            });
        }

        /**
         * Chooses the trial text, the type icon, and the play or do icon from the type string. An
         * unlisted type matches no case, so the recycled views keep whatever the previous row set.
         */
        public void showOwn(ProductSourceBean data) {
            switch (data.type) {
                case "vod":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_video));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "voice":
                    tvTrial.setText("试听");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_audio));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "live":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_live));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_play));
                    break;
                case "practice":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_do));
                    break;
                case "exam":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_exam));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_do));
                    break;
            }
        }

        /**
         * Uses the same per-type texts and type icons as showOwn, but the operate icon is always
         * the lock image.
         */
        public void showLock(ProductSourceBean data) {
            switch (data.type) {
                case "vod":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_video));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "voice":
                    tvTrial.setText("试听");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_audio));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "live":
                    tvTrial.setText("试看");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_live));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "practice":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_question_volume));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
                case "exam":
                    tvTrial.setText("");
                    ivTypeIcon.setImageBitmap(Theme.instance().icon(R.drawable.ic_home_sp_exam));
                    ivOperate.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
                    break;
            }
        }
    }

    class GroupViewHolder extends BaseViewHolder<ProductSourceBean> {
        @BindView(R.id.tv_label)
        TextView tvLabel;

        public GroupViewHolder(ViewGroup container) {
            super(container, R.layout.item_course_log_group);
            ButterKnife.bind(this, itemView);
            // The header text color is taken from the theme once, when the holder is created, not
            // on each bind.
            tvLabel.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(ProductSourceBean data) {
            // A header row shows only the bean's name as its label.
            tvLabel.setText(data.name);
        }

    }
}
