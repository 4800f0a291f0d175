/*
 * Builds the rows of a course list from ProductBean items, in one of two looks fixed when the
 * adapter is made: cover cards or text lines with a row of teacher avatars. OnCreateViewHolder
 * picks the holder from the grid flag, and each holder's setData fills its views from one product.
 * SpaceItemDecoration sets the two-column spacing for the card look, and the caller has to pair it
 * with a two-span grid layout manager. Prices come from DataStructureHelper, and teachers are read
 * by id from the Pdu data store.
 */
package com.pririlor.zhidian.units.course_list.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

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
 * Course rows: overflow "img" shows cover cards (for a two-column grid), anything else lines with
 * the teachers' avatars.
 */
public class CourseItemAdapter extends RecyclerArrayAdapter<ProductBean> {
    /**
     * Set once in the constructor, so every row of one adapter uses the same holder type.
     */
    private final boolean grid;

    public CourseItemAdapter(Context context, String overflow) {
        super(context);
        // TextUtils.equals returns false for a null overflow, so a missing value gives the line
        // look.
        grid = TextUtils.equals(overflow, "img");
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so a mixed list of cards and lines is not possible within
        // one adapter.
        return grid ? new GridViewHolder(parent) : new LineViewHolder(parent);
    }

    /**
     * Two-column spacing: every edge and the middle gap get the same space; only the last item keeps
     * a bottom space.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Even positions are taken as the left column and odd ones as the right, which holds
            // only under a two-span grid.
            int position = parent.getChildLayoutPosition(view);
            outRect.top = space;
            // With space 16, position 0 gets left 16 and right 8, and position 1 gets left 8 and
            // right 16, so the middle gap also adds up to 16.
            outRect.left = position % 2 == 0 ? space : space / 2;
            outRect.right = position % 2 == 0 ? space / 2 : space;
            // Only the final item gets bottom space, because the top space of the next row already
            // separates the other rows. With an odd count, the left item on the last row has no
            // bottom space.
            outRect.bottom = position == parent.getAdapter().getItemCount() - 1 ? space : 0;
        }
    }

    class LineViewHolder extends BaseViewHolder<ProductBean> {
        SuperButton tvType;
        TextView tvName;
        TextView tvDesc;
        RecyclerView recyclerTeacher;
        TextView tvPrice;
        TextView tvModus;
        TextView tvLearnNumber;

        LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_line);
            tvType = itemView.findViewById(R.id.tv_type);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            recyclerTeacher = itemView.findViewById(R.id.recycler_teacher);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvModus = itemView.findViewById(R.id.tv_modus);
            tvLearnNumber = itemView.findViewById(R.id.tv_learn_number);
            // Theme colours are applied once for each holder, not on every bind.
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.primary));
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        @Override
        public void setData(ProductBean item) {
            // A null or empty tag hides the badge.
            tvType.setVisibility(TextUtils.isEmpty(item.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(item.tag);
            tvName.setText(item.name);
            tvDesc.setText(item.summary);
            tvModus.setText(item.prompt);
            tvLearnNumber.setText(item.view_number + "人学习");
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), item));
            List<TeacherBean> teachers = new ArrayList<>();
            // A null teachers list, or ids with no entry under "p.teacher.<id>", simply leave
            // fewer avatars, possibly none.
            if (item.teachers != null) {
                for (String id : item.teachers) {
                    JSONObject teacher = Pdu.dp.getJsonObject("p.teacher." + id);
                    if (teacher != null) teachers.add(teacher.toJavaObject(TeacherBean.class));
                }
            }
            // A fresh avatar adapter on each bind replaces the avatars left over from the row this
            // holder showed before.
            Course.TeacherAvatarAdapter adapter = new Course.TeacherAvatarAdapter(getContext());
            adapter.addAll(teachers);
            recyclerTeacher.setAdapter(adapter);
        }
    }

    class GridViewHolder extends BaseViewHolder<ProductBean> {
        ImageView ivCover;
        SuperButton tvType;
        TextView tvLearnNumber;
        TextView tvName;
        TextView tvPrice;

        GridViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_grid);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvType = itemView.findViewById(R.id.tv_type);
            tvLearnNumber = itemView.findViewById(R.id.tv_learn_number);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
        }

        @Override
        public void setData(ProductBean item) {
            // The cover is loaded with rounded corners. It is the only view the line holder does
            // not have.
            ImageLoad.loadRound(getContext(), ivCover, item.img);
            tvType.setVisibility(TextUtils.isEmpty(item.tag) ? View.GONE : View.VISIBLE);
            tvType.setText(item.tag);
            tvLearnNumber.setText(item.view_number + "人学习");
            tvName.setText(item.name);
            tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Course_list(), item));
        }
    }
}
