/*
 * Binds each SpecialExamItemBean to an item_special_exam row showing the name, the start and end
 * as formatted dates, and either the user's score or a not-taken label. RecyclerArrayAdapter holds
 * the list. OnCreateViewHolder gives every row the same ViewHolder type, which finds its three
 * text views once and fills them in setData.
 */
package com.pririlor.zhidian.units.special_exam.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.special_exam.model.SpecialExamItemBean;
import com.pririlor.zhidian.utils.StringUtils;
import com.pririlor.zhidian.utils.theme.Theme;

/**
 * The exams of a special group: name, exam window and the user's result.
 */
public class SpecialExamItemAdapter extends RecyclerArrayAdapter<SpecialExamItemBean> {

    public SpecialExamItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<SpecialExamItemBean> {
        TextView tvName;
        TextView tvTime;
        TextView tvStatus;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_special_exam);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStatus = itemView.findViewById(R.id.tv_status);
            // The status colour is the same for every row, so it is set once per holder rather
            // than on each bind.
            tvStatus.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(SpecialExamItemBean data) {
            tvName.setText(data.name);
            // The times are stored in seconds and multiplied by 1000 before formatting; the result
            // is then joined with a tilde.
            tvTime.setText(StringUtils.conversionTime(data.start_time * 1000, "yyyy-MM-dd HH:mm")
                    + " ~ " + StringUtils.conversionTime(data.end_time * 1000, "yyyy-MM-dd HH:mm"));
            // Only status 1 shows the score with a points suffix, so 85 gives 85分; any other
            // status shows the not-taken text.
            tvStatus.setText(data.status == 1 ? data.user_score + "分" : "未参加");
        }
    }
}
