/*
 * Shows the user's question-set products as rows of item_course_my in a RecyclerArrayAdapter. Each
 * LineViewHolder binds its views in the constructor and tints them once from the current Theme.
 * setData then fills the name, summary and expiry, plus a horizontal strip of teacher avatars
 * looked up by id through Pdu.dp. The start button forwards its click to the adapter's item click
 * listener with the row's data position.
 */
package com.pririlor.zhidian.units.myquestion_set.adapter;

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

public class MyQuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {

    public MyQuestionSetItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(parent);
    }

    class LineViewHolder extends BaseViewHolder<ProductBean> {
        @BindView(R.id.tv_type)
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
        Course.TeacherAvatarAdapter adapter;
        @BindView(R.id.btn_start)
        SuperButton btn_start;

        public LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_course_my);
            // Must run before the theme calls below, which dereference the bound fields.
            ButterKnife.bind(this, itemView);
            tvType.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape();
            tvModus.setTextColor(Theme.instance().color(R.color.secondary));
            tvLearnProgress.setTextColor(Theme.instance().color(R.color.primary));
            // The pressed colour is the primary colour at half strength, as returned by
            // ThemeShapeUtils.getTranColor with 0.5f.
            btn_start.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                    .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary,0.5f))
                    .setUseShape();
        }

        @Override
        public void setData(ProductBean bean) {
            tvType.setVisibility(TextUtils.isEmpty(bean.tag)?View.GONE:View.VISIBLE);
            tvType.setText(bean.tag);
            tvType.setVisibility(View.GONE);
            tvName.setText(bean.name);
            // A new layout manager and avatar adapter are created on every bind, so a recycled row
            // never keeps the teachers of its previous product.
            recyclerTeacher.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerTeacher.setAdapter(adapter = new Course.TeacherAvatarAdapter(getContext()));
            tvDesc.setText(bean.summary);
            // tvModus shows the expiry value that MyQuestionSetViewModel copies onto each product.
            tvModus.setText(bean.expiry);
            if(bean.teachers!=null){
                List<TeacherBean> teacherBeans=new ArrayList<>();
                for(int i=0;i<bean.teachers.size();i++){
                    // Each entry of bean.teachers is appended to the p.teacher. key. Entries
                    // without stored data are skipped, so the avatar list may be shorter than
                    // bean.teachers, or empty.
                    JSONObject teacher=Pdu.dp.getJsonObject("p.teacher."+bean.teachers.get(i));
                    if(teacher==null){
                        continue;
                    }
                    // The JSONObject is serialised and parsed again to turn it into a TeacherBean.
                    teacherBeans.add(JSON.parseObject(teacher.toJSONString(),TeacherBean.class));
                }
                adapter.addAll(teacherBeans);
                recyclerTeacher.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the strip's space, so rows with and without
                // teachers share the same layout.
                recyclerTeacher.setVisibility(View.INVISIBLE);
            }

            btn_start.setOnClickListener(view -> {
                if(mItemClickListener!=null){
                    // Clicks are ignored while no listener is set. getDataPosition is read at
                    // click time, so the row's current position is reported even though the
                    // listener is replaced on each bind.
                    mItemClickListener.onItemClick(getDataPosition());
                }
            });
        }
    }

}
