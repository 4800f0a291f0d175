/*
 * Fills the live-course strip of the course list from LiveCourseBean items. Each row shows a
 * rounded cover, the name and the start time as a raw string. Text colours come from the theme
 * once per holder, and setData only copies the bean's fields into the views.
 */
package com.pririlor.zhidian.units.course_list.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.LiveCourseBean;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.theme.Theme;

/**
 * The live courses strip of the course list: cover, name and start time.
 */
public class CourseLiveAdapter extends RecyclerArrayAdapter<LiveCourseBean> {

    public CourseLiveAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // A single view type, so every item uses the same layout.
        return new ViewHolder(parent);
    }

    static class ViewHolder extends BaseViewHolder<LiveCourseBean> {
        ImageView ivCover;
        TextView tvName;
        TextView tvTime;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_live);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            // Colours are set in the constructor because they do not depend on the item.
            tvName.setTextColor(Theme.instance().color(R.color.common333));
            tvTime.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(LiveCourseBean data) {
            ImageLoad.loadRound(getContext(), ivCover, data.img);
            tvName.setText(data.name);
            // start_time is shown exactly as stored, with no formatting applied.
            tvTime.setText(data.start_time);
        }
    }
}
