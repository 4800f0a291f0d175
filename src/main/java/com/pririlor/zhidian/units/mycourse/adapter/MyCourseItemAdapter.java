/*
 * Lists the user's courses, one row per `ProductBean`. Each row shows a name, summary, expiry, a
 * horizontal strip of teacher avatars, and a start button. When a holder is created it applies
 * theme colours. On each bind it builds a new avatar adapter, resolves teacher ids through
 * `Pdu.dp`, and forwards start-button taps to the item click listener inherited from
 * `RecyclerArrayAdapter`.
 */
package com.pririlor.zhidian.units.mycourse.adapter;

import android.content.Context;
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
import com.pririlor.zhidian.units.home.blocks.Course;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCourseItemAdapter extends RecyclerArrayAdapter<ProductBean> {
    public MyCourseItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(parent);
    }

    class LineViewHolder extends BaseViewHolder<ProductBean> {
        @BindView(R.id.tv_words)
        SuperButton tvType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.recycler_teacher)
        RecyclerView recyclerTeacher;
        @BindView(R.id.tv_learn_progress)
        TextView tvLearnProgress;
        @BindView(R.id.tv_modus)
        TextView tvModus;
        @BindView(R.id.btn_start)
        SuperButton btn_start;
        /**
         * Replaced on every bind, so it always holds the current row's avatars.
         */
        Course.TeacherAvatarAdapter adapter;
        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_my);
            ButterKnife.bind(this, this.itemView);
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.secondary));
            tvLearnProgress.setTextColor(Theme.instance().color(R.color.primary));
            // The pressed state uses the primary colour at half opacity.
            btn_start.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                    .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary,0.5f))
                    .setUseShape();
        }

        @Override
        public void setData(ProductBean item) {
            tvType.setVisibility(TextUtils.isEmpty(item.tag)?View.GONE:View.VISIBLE);
            tvType.setText(item.tag);
            tvType.setVisibility(View.GONE);
            tvName.setText(item.name);
            // A new layout manager and adapter on each bind keep avatars from a recycled row from
            // carrying over.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));
            recyclerTeacher.setAdapter(adapter = new Course.TeacherAvatarAdapter(getContext()));
            tvDesc.setText(item.summary);
            tvModus.setText(item.expiry);
            if(item.teachers!=null){
                List<TeacherBean> teachers=new ArrayList<>();
                for (int i = 0; i <item.teachers.size() ; i++) {
                    // Each id is looked up under "p.teacher." + id, and ids with no entry are
                    // skipped; e.g. ids [7, 9] where only 7 resolves give one avatar.
                    JSONObject jsonObject= Pdu.dp.getJsonObject("p.teacher."+item.teachers.get(i));
                    if(jsonObject!=null){
                        // The object is serialised back to a string and then parsed into
                        // `TeacherBean`.
                        teachers.add(JSON.parseObject(jsonObject.toJSONString(),TeacherBean.class));
                    }
                }
                adapter.addAll(teachers);
                // Shown even if no id resolved, which leaves an empty strip.
                recyclerTeacher.setVisibility(View.VISIBLE);
            }else{
                // `INVISIBLE` instead of `GONE` keeps the strip's space, so rows with and without
                // teachers stay the same height.
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }
            // Only the start button reports a click; the position is read when the tap happens, so
            // recycled rows report correctly.
            btn_start.setOnClickListener(v -> {
                if(mItemClickListener!=null){
                    mItemClickListener.onItemClick(getDataPosition());
                }
            });
        }
    }
}
