/*
 * Supplies the home-page block that lists courses. getViewHolder creates the inner
 * CourseItemAdapter and inflates the row. bindUI then fills the header and the list from the Pdu
 * data store each time the row is bound. Product numbers come from the list for the user's subject
 * group; each is looked up as its own product entry, and only those that can show for this block's
 * subject are kept. bindUI uses the adapter made in getViewHolder, so getViewHolder must run
 * first. TeacherAvatarAdapter is a separate avatar list nested here.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.model.TeacherBean;
import com.pririlor.zhidian.pdu.base.BaseUnitFragment;
import com.pririlor.zhidian.units.course_list.adapter.CourseItemAdapter;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Home block listing the courses of the user's subject group ("p.home_block.course.&lt;sg&gt;") shown
 * for this subject; title and "more" come from "u.home.main.blocks_course". A row opens the course.
 */
public class Course {
    private Context context;
    private BaseUnitFragment fragment;
    private String subject;
    /**
     * Created in getViewHolder and refilled on every bind. It is null before getViewHolder has
     * run.
     */
    private CourseItemAdapter adapter;

    public Course(Context context, BaseUnitFragment fragment, String subject) {
        this.context = context;
        this.fragment = fragment;
        this.subject = subject;
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new CourseItemAdapter(context, null);
        // Inflates the question-set block's layout, which supplies the title, "more" button and
        // list ids used below.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_question_set, parent, false));
    }

    /**
     * Returns false, to hide the block, when the group lists no course shown for this subject.
     */
    public boolean bindUI(ViewHolder holder) {
        JSONObject layout = Pdu.dp.getJsonObject("u.home.main.blocks_course");
        holder.tvTitle.setText(JsonUtil.getJsonData(layout, "label"));
        holder.btnMore.setText(JsonUtil.getJsonData(layout, "right.text"));
        // The listener captures this bind's layout object, so the "more" button runs the command
        // read at the latest bind.
        holder.btnMore.setOnClickListener(v -> Pdu.cmd.run(context, JsonUtil.getJsonData(layout, "right.cmd")));

        // The key ends with the profile's subject group, so a group of "3" reads
        // "p.home_block.course.3". A missing array ends the loop at once, leaving products empty.
        JSONArray nos = Pdu.dp.getJsonArray("p.home_block.course." + Pdu.dp.get("p.user.profile.subjectgroup"));
        List<ProductBean> products = new ArrayList<>();
        for (int i = 0; nos != null && i < nos.size(); i++) {
            JSONObject product = Pdu.dp.getJsonObject("p.product." + nos.get(i));
            // A number with no product entry is skipped, so products can be shorter than nos.
            if (product == null) continue;
            ProductBean bean = product.toJavaObject(ProductBean.class);
            if (bean.canShowSubject(subject)) products.add(bean);
        }
        // Returns before the list is set up, and HomeAdapter then collapses the whole row.
        if (products.isEmpty()) return false;

        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerView.setAdapter(adapter);
        // Cleared first because the same adapter is refilled on every bind. Without this, rows
        // would repeat.
        adapter.clear();
        adapter.addAll(products);
        // The item is read by position when tapped, so it follows the adapter's current contents.
        adapter.setOnItemClickListener(position -> fragment.routeHelper.forwardCourse(adapter.getItem(position)));
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView btnMore;
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            btnMore = itemView.findViewById(R.id.btn_more);
            recyclerView = itemView.findViewById(R.id.rv);
        }
    }

    /**
     * A course's teachers as a row of round avatars with names.
     */
    public static class TeacherAvatarAdapter extends RecyclerArrayAdapter<TeacherBean> {

        public TeacherAvatarAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new AvatarViewHolder(parent);
        }

        static class AvatarViewHolder extends BaseViewHolder<TeacherBean> {
            ImageView ivAvatar;
            TextView tvName;

            AvatarViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_teacher_avatar);
                ivAvatar = itemView.findViewById(R.id.iv_avatar);
                tvName = itemView.findViewById(R.id.tv_name);
            }

            @Override
            public void setData(TeacherBean data) {
                // Portrait is used first; img is used only when portrait is null or empty.
                ImageLoad.loadCircle(getContext(), ivAvatar, TextUtils.isEmpty(data.portrait) ? data.img : data.portrait);
                tvName.setText(data.name);
            }
        }
    }
}
