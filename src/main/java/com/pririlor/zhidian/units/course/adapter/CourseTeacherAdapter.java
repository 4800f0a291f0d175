/*
 * Shows a course's teachers from a list of teacher ids. Each bind looks up that id's JSON under
 * p.teacher.<id> in Pdu.dp, parses it with fastjson into a TeacherBean, and fills the portrait
 * (loaded as a circle), name, title and summary. A missing entry falls back to an empty bean, so
 * the row stays in place but blank.
 */
package com.pririlor.zhidian.units.course.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.TeacherBean;
import com.pririlor.zhidian.utils.ImageLoad;

import cn.net.liantigou.pdu.Pdu;

/**
 * A course's teachers, given by id; each row shows p.teacher.&lt;id&gt; (portrait, name, title,
 * summary). An id with no entry shows an empty row.
 */
public class CourseTeacherAdapter extends RecyclerArrayAdapter<String> {

    public CourseTeacherAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<String> {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTitle;
        TextView tvSummary;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_teacher);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSummary = itemView.findViewById(R.id.tv_summary);
        }

        @Override
        public void setData(String id) {
            // The lookup runs on every bind, so the row reflects the current data store rather
            // than a value cached when the list was built.
            TeacherBean teacher = JSON.parseObject(Pdu.dp.get("p.teacher." + id), TeacherBean.class);
            // The fallback keeps the setters below from reading fields of null.
            if (teacher == null) teacher = new TeacherBean();
            ImageLoad.loadCircle(getContext(), ivAvatar, teacher.portrait);
            tvName.setText(teacher.name);
            tvTitle.setText(teacher.title);
            tvSummary.setText(teacher.summary);
        }
    }
}
