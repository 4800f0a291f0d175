/*
 * Shows ProductBean items as course-style rows in an easyrecyclerview list. OnCreateViewHolder
 * inflates item_course_line for every view type, and each holder binds its views and applies theme
 * colours once. setData fills the text, price and a horizontal teacher-avatar list each time a row
 * is bound. SpaceItemDecoration spaces a two-column grid, halving the inner gap and giving only
 * the last item a bottom margin.
 */
package com.pririlor.zhidian.units.question_set.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.model.TeacherBean;
import com.pririlor.zhidian.units.course_list.Course_list;
import com.pririlor.zhidian.units.home.blocks.Course;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class QuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public QuestionSetItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(parent);
    }

    /**
     * Theme colours are applied once per holder in the constructor because they do not depend on
     * the bound item.
     */
    class LineViewHolder extends BaseViewHolder<ProductBean> {

        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.recycler_teacher)
        RecyclerView recyclerTeacher;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_modus)
        TextView tvModus;
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;
        Course.TeacherAvatarAdapter adapter;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_line);
            ButterKnife.bind(this, itemView);
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.primary));
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean item) {
            // An empty or null tag hides the tag button entirely.
            tvType.setVisibility(TextUtils.isEmpty(item.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(item.tag);
            tvLearnNumber.setText(item.view_number + "人学习");
            tvName.setText(item.name);
            // A new layout manager and avatar adapter are created on every bind, so a recycled row
            // starts with an empty avatar list instead of the previous item's teachers.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new Course.TeacherAvatarAdapter(getContext());
            recyclerTeacher.setAdapter(adapter);
            tvDesc.setText(item.summary);
            tvModus.setText(item.prompt);
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), item));
            // Teacher ids with no p.teacher entry are skipped, so a non-null list whose ids all
            // miss still shows an empty avatar row.
            if (item.teachers != null) {
                List<TeacherBean> teacherBeans = new ArrayList<>();
                for (int i = 0; i < item.teachers.size(); i++) {
                    JSONObject teacher = Pdu.dp.getJsonObject("p.teacher." + item.teachers.get(i));
                    if(teacher == null) continue;
                    teacherBeans.add(JSON.parseObject(teacher.toJSONString(), TeacherBean.class));
                }
                adapter.addAll(teacherBeans);
                recyclerTeacher.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the avatar row's space reserved in the item
                // layout.
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Offsets assume two items per row, with even positions in the left column and odd positions
     * in the right.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = space;

            outRect.right = space;
            outRect.top = space;

            // With space 20, position 0 gets left 20 and right 10, and position 1 gets left 10 and
            // right 20. The inner gap is therefore 10+10 = 20, matching the outer edges.
            if (parent.getChildLayoutPosition(view) % 2 == 0) { //每行第一个左间距
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
            }

            // Only the final item keeps a bottom offset, and every other item gets 0. For example,
            // with 5 items and space 20, position 4 has bottom 20, and positions 0–3 rely on the
            // next row's top offset for the gap.
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) { //最后一个，下间距
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }

        }

    }
}
