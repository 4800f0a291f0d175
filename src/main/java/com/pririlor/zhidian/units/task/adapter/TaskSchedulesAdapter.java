/*
 * Shows one cell per TaskBean.Schedule with its day number and the text from buildClockTips. Today
 * is marked with a rounded primary background and white text. buildClockData sets each schedule's
 * clock flag from a list of dates, and that flag colours the tip text on days other than today.
 */
package com.pririlor.zhidian.units.task.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.task.model.TaskBean;
import com.pririlor.zhidian.utils.StringUtils;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

import java.util.List;

/**
 * The task's days: the day of the month and whether it is clocked, today marked.
 */
public class TaskSchedulesAdapter extends RecyclerArrayAdapter<TaskBean.Schedule> {

    public TaskSchedulesAdapter(Context context) {
        super(context);
    }

    /**
     * Marks as clocked the days whose date ("yyyy-MM-dd") is in the list.
     */
    public void buildClockData(List<String> days) {
        for (TaskBean.Schedule schedule : getAllData()) {
            // A null list clears every flag. Otherwise millisecond is formatted as "yyyy-MM-dd",
            // and a day is clocked only if that exact string is in days.
            schedule.clock = days != null && days.contains(StringUtils.conversionTime(schedule.millisecond, "yyyy-MM-dd"));
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TaskBean.Schedule> {
        TextView tvDay, tvTips;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_task_schedule);
            tvDay = itemView.findViewById(R.id.tv_day);
            tvTips = itemView.findViewById(R.id.tv_tips);
        }

        @Override
        public void setData(TaskBean.Schedule data) {
            boolean today = data.isToday();
            tvDay.setText(String.valueOf(data.day));
            tvTips.setText(data.buildClockTips());
            // Other days get a null background, so a recycled cell that showed today loses its
            // highlight.
            itemView.setBackground(today ? ThemeShapeUtils.getRoundDrawable(getContext(), 5, Theme.instance().color(R.color.primary)) : null);
            tvDay.setTextColor(Theme.instance().color(today ? R.color.white : R.color.common333));
            // Today's tip stays white whatever its clock flag, to stay readable on the primary
            // background.
            tvTips.setTextColor(Theme.instance().color(today ? R.color.white : data.clock ? R.color.primary : R.color.common999));
        }
    }
}
