/*
 * Shows a course's contents as a mixed list of group headers and lessons, picked by each item's
 * group value as the view type. The own flag decides which lessons are locked and whether trial
 * tags appear, and refresh(own) redraws with a new value. Lesson rows pick their icons by type and
 * send taps to OnItemOperateListener, but never for a locked row. refreshCount rebuilds each
 * item's practice record from the product number.
 */
package com.pririlor.zhidian.units.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductSourceBean;
import com.pririlor.zhidian.utils.theme.Theme;

/**
 * A course's contents: group headers (group 1) and lessons. Without ownership only free lessons
 * (is_free 1) open, the others are locked. The lesson named by focusId/focusType is highlighted.
 */
public class CourseLogAdapter extends RecyclerArrayAdapter<ProductSourceBean> {
    /**
     * There is at most one listener; while it is null, taps are ignored.
     */
    private OnItemOperateListener onItemOperateListener;
    /**
     * Not final, because ownership can change after a purchase and is passed in again through
     * refresh(boolean).
     */
    private boolean own;
    /**
     * Both values must match a lesson for it to be highlighted, since a number alone may repeat
     * across types.
     */
    private final String focusId, focusType;

    public CourseLogAdapter(Context context, boolean own, String focusId, String focusType) {
        super(context);
        this.own = own;
        this.focusId = focusId;
        this.focusType = focusType;
    }

    /** Re-reads each row's practice counts (p.user.progress.qv.&lt;productNo&gt;_&lt;no&gt;) and redraws. */
    public void refreshCount(String productNo) {
        for (int i = 0; i < getCount(); i++) {
            // Each bean updates its own record in place. Nothing is re-added, so only the redraw
            // below shows the change.
            getItem(i).buildRecord(productNo, getItem(i));
        }
        notifyDataSetChanged();
    }

    public void refresh(boolean own) {
        this.own = own;
        notifyDataSetChanged();
    }

    /** True when some video lesson may be downloaded. */
    public boolean canCache() {
        for (ProductSourceBean item : getAllData()) {
            // Only VOD items with download set to 1 count; other types never enable caching.
            if (ProductSourceBean.VOD.equals(item.type) && item.download == 1) return true;
        }
        return false;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a lesson; any other group value, such as 1, becomes a header row.
        return viewType == 0 ? new ViewHolder(parent) : new GroupViewHolder(parent);
    }

    @Override
    public int getViewType(int position) {
        return getItem(position).group;
    }

    public interface OnItemOperateListener {
        void onItemClick(ProductSourceBean data);

        void onItemButtonClick(ProductSourceBean data);
    }

    public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

    class ViewHolder extends BaseViewHolder<ProductSourceBean> {
        ImageView ivTypeIcon;
        TextView tvName;
        SuperButton tvTrial;
        TextView tvDesc;
        ImageView ivOperate;
        TextView lockBackground;

        ViewHolder(ViewGroup container) {
            super(container, R.layout.item_course_log);
            ivTypeIcon = itemView.findViewById(R.id.iv_type_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTrial = itemView.findViewById(R.id.tv_trial);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            ivOperate = itemView.findViewById(R.id.iv_operate);
            lockBackground = itemView.findViewById(R.id.lock_background);
        }

        @Override
        public void setData(ProductSourceBean data) {
            tvName.setText(data.name);
            boolean focus = TextUtils.equals(data.no, focusId) && TextUtils.equals(data.type, focusType);
            tvName.setTextColor(Theme.instance().color(focus ? R.color.primary : R.color.common333));
            tvDesc.setText(data.buildDesc(own));
            // Visibility is decided after the text is set, so an empty description collapses its
            // line.
            tvDesc.setVisibility(TextUtils.isEmpty(tvDesc.getText()) ? View.GONE : View.VISIBLE);
            // For example, when the course is not owned, a lesson with is_free 1 shows a trial tag
            // and opens, and any other is_free value locks it. An owner sees no locks and no trial
            // tags.
            boolean lock = !own && data.is_free != 1;
            tvTrial.setVisibility(!own && data.is_free == 1 ? View.VISIBLE : View.GONE);
            lockBackground.setVisibility(lock ? View.VISIBLE : View.GONE);

            int icon = R.drawable.ic_home_sp_video;
            int operate = R.drawable.ic_course_log_play;
            // The trial text is reset because holders are reused. Exam and default types leave it
            // empty.
            tvTrial.setText("");
            // Types the switch does not name fall to the default case and show the question-volume
            // icon with the "do" action.
            switch (data.type) {
                case ProductSourceBean.VOD:
                    tvTrial.setText("试看");
                    break;
                case ProductSourceBean.LIVE:
                    tvTrial.setText("试看");
                    icon = R.drawable.ic_home_sp_live;
                    break;
                case ProductSourceBean.VOICE:
                    tvTrial.setText("试听");
                    icon = R.drawable.ic_home_sp_audio;
                    break;
                case ProductSourceBean.EXAM:
                    icon = R.drawable.ic_home_sp_exam;
                    operate = R.drawable.ic_course_log_do;
                    break;
                default:
                    icon = R.drawable.ic_home_sp_question_volume;
                    operate = R.drawable.ic_course_log_do;
                    break;
            }
            ivTypeIcon.setImageBitmap(Theme.instance().icon(icon));
            // The lock icon replaces the type's action icon, so a locked row always looks locked
            // whatever its type.
            ivOperate.setImageBitmap(Theme.instance().icon(lock ? R.drawable.ic_course_log_lock : operate));

            // Listeners are set again on each bind, so they capture this row's data and lock
            // state, not a reused holder's old ones.
            itemView.setOnClickListener(v -> {
                if (onItemOperateListener != null && !lock) onItemOperateListener.onItemClick(data);
            });
            ivOperate.setOnClickListener(v -> {
                if (onItemOperateListener != null && !lock) onItemOperateListener.onItemButtonClick(data);
            });
        }
    }

    class GroupViewHolder extends BaseViewHolder<ProductSourceBean> {
        TextView tvLabel;

        GroupViewHolder(ViewGroup container) {
            super(container, R.layout.item_course_log_group);
            tvLabel = itemView.findViewById(R.id.tv_label);
            // Headers only take their colour here, since it does not vary per group.
            tvLabel.setTextColor(Theme.instance().color(R.color.common666));
        }

        @Override
        public void setData(ProductSourceBean data) {
            tvLabel.setText(data.name);
        }
    }
}
