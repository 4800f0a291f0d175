/*
 * Shows a list of ProductBean courses. OnCreateViewHolder returns a LineViewHolder for every view
 * type; it shows the type, name, summary and prompt, plus a horizontal row of teacher avatars
 * looked up in Pdu.dp. GridViewHolder renders a cover card with tag, learner count and price, and
 * SpaceItemDecoration spaces items laid out in two columns. Theme colours are applied once when a
 * holder is created, and item data on every bind.
 */
package com.pririlor.zhidian.units.identity.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：课程adapter
 */

public class IdentityCourseAdapter extends RecyclerArrayAdapter<ProductBean> {

    public IdentityCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(parent);
    }


    /**
     * Spacing for a two-column grid. Outer edges get the full space and the two sides meeting in
     * the middle get half each, so the column gap equals the edge margin.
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
            // right 20, so the middle gap is 10 + 10 = 20.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
            }
            // Rows are separated by the top offset alone, and a bottom margin goes only on the
            // last item. With 5 items, position 4 gets bottom 20 and all others get 0.
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }
        }
    }

    class LineViewHolder extends BaseViewHolder<ProductBean> {
        /**
         * Avatar adapter for the item currently bound; it is replaced on every bind.
         */
        Course.TeacherAvatarAdapter adapter;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.recycler_teacher)
        RecyclerView recyclerTeacher;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.tv_modus)
        TextView tvModus;
        @BindView(R.id.tv_free_tips)
        TextView tvFreeTips;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_identity);
            ButterKnife.bind(this, itemView);
            // Colours come from the current Theme when the holder is created, so a recycled holder
            // keeps the colours it was built with.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary))
                    .setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.common999));
            tvFreeTips.setTextColor(Theme.instance().color(R.color.primary));
        }

        @Override
        public void setData(ProductBean item) {

            tvType.setVisibility(View.VISIBLE);
            tvType.setText(item.getTypeName());
            tvName.setText(item.name);

            // A fresh layout manager and adapter on each bind mean a recycled holder never shows
            // the previous item's teachers.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new Course.TeacherAvatarAdapter(getContext());
            recyclerTeacher.setAdapter(adapter);
            tvDesc.setText(item.summary);
            tvModus.setText(item.prompt);
            if (item.teachers != null) {
                List<TeacherBean> teacherBeans = new ArrayList<>();
                for (int i = 0; i < item.teachers.size(); i++) {
                    // Each teacher id is looked up in Pdu.dp under p.teacher.<id>, and ids with no
                    // entry are skipped.
                    JSONObject obj = Pdu.dp.getJsonObject("p.teacher." + item.teachers.get(i));
                    if (obj != null) {
                        teacherBeans.add(JSON.parseObject(obj.toJSONString(), TeacherBean.class));
                    }
                }
                adapter.addAll(teacherBeans);
                recyclerTeacher.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the avatar row's space in the layout.
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }
        }
    }



    class GridViewHolder extends BaseViewHolder<ProductBean> {
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_type)
        SuperButton tvType;
        @BindView(R.id.tv_learn_number)
        TextView tvLearnNumber;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.content_layout)
        LinearLayout parent;

        public GridViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_grid);
            ButterKnife.bind(this, itemView);

            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary))
                    .setUseShape();
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean item) {
            ImageLoad.loadRound(getContext(),ivCover, item.img);
            // GONE takes the tag out of the layout when the item has none, whereas the line holder
            // always shows its type.
            tvType.setVisibility(TextUtils.isEmpty(item.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(item.tag);
            // Learner count followed by the suffix 人学习 (people studying).
            tvLearnNumber.setText(item.view_number + "人学习");
            tvName.setText(item.name);
            // Price text is built by DataStructureHelper from a new Course_list instance and the
            // item.
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), item));
        }
    }

}
