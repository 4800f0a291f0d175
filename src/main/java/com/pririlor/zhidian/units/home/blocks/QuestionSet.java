/*
 * Builds the home-screen block that lists purchasable question sets for the user's subject group.
 * getViewHolder inflates the block and creates its adapter. bindUI then sets the header from
 * layout configuration, resolves product numbers into products through the Pdu data provider and
 * drops those not shown for this subject. It fills the nested list, whose rows open the matching
 * question-set unit. getViewHolder must run before bindUI, because bindUI attaches the adapter
 * created there.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.units.home.Home;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.ViewHolderHelper;
import com.pririlor.zhidian.utils.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class QuestionSet {
    private Context context;
    private String subject;
    public ViewHolder viewHolder;
    private QuestionSetItemAdapter adapter;

    public QuestionSet(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new QuestionSetItemAdapter(context);
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_question_set, parent, false));
        return viewHolder;
    }

    /**
     * Returns false and hides the block when the group has no product numbers or none survive
     * filtering; otherwise it returns true.
     */
    public boolean bindUI(ViewHolder viewHolder) {
        JSONObject layout = Pdu.dp.getJsonObject("u.home.main.blocks_question_set");

        viewHolder.tvTitle.setText(JsonUtil.getJsonData(layout, "label"));
        viewHolder.btnMore.setText(JsonUtil.getJsonData(layout, "right.text"));
        // The more button runs whatever command the layout configuration provides under right.cmd.
        viewHolder.btnMore.setOnClickListener(v -> {
            Pdu.cmd.run(context, JsonUtil.getJsonData(layout, "right.cmd"));
        });

        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);

        // The subject group picks which list of product numbers applies, through the key
        // p.home_block.question_set. followed by the group.
        String profile = Pdu.dp.get("p.user.profile.subjectgroup");

        JSONArray no_list = Pdu.dp.getJsonArray("p.home_block.question_set." + profile);
        if (no_list == null || no_list.size() <= 0) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }
        List<ProductBean> products = new ArrayList();
        for (int i = 0; i < no_list.size(); i++) {
            // Numbers with no product entry are skipped silently, so products can be shorter than
            // no_list.
            JSONObject jsonObject = Pdu.dp.getJsonObject("p.product." + no_list.get(i));
            if (jsonObject != null) {
                products.add(JSON.parseObject(jsonObject.toJSONString(), ProductBean.class));
            }
        }

        for (int i = 0; i < products.size(); i++) {
            if (!products.get(i).canShowSubject(subject)) {
                // Stepping i back after a removal keeps the next item from being skipped. With [A,
                // B, C] and A removed at i = 0, i becomes -1; the loop raises it to 0, and B, now
                // at index 0, is checked.
                products.remove(i);
                i--;
            }
        }

        if (products.size() <= 0) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }

        ((QuestionSetItemAdapter) viewHolder.recyclerView.getAdapter()).clear();
        ((QuestionSetItemAdapter) viewHolder.recyclerView.getAdapter()).addAll(products);

        ((QuestionSetItemAdapter) viewHolder.recyclerView.getAdapter()).setOnItemClickListener(position -> {
            // Position indexes the adapter's current items, so the tapped row maps to its product
            // number in the opened unit command.
            ProductBean productBean = ((QuestionSetItemAdapter) viewHolder.recyclerView.getAdapter()).getItem(position);
            Pdu.cmd.run(context, "openUnit://question_set?no=" + productBean.no);
        });

        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.rv)
        RecyclerView recyclerView;
        @BindView(R.id.btn_more)
        TextView btnMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Flat list adapter for the block's product rows; every row uses the same holder type whatever
     * the viewType.
     */
    public static class QuestionSetItemAdapter extends RecyclerArrayAdapter<ProductBean> {

        public QuestionSetItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<ProductBean> {
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.tv_price)
            TextView tvPrice;

            ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blovks_question_set);

                ButterKnife.bind(this, itemView);

                // The price colour is taken from the theme once per holder, not on each rebind.
                tvPrice.setTextColor(Theme.instance().color(R.color.secondary));
            }

            @Override
            public void setData(ProductBean data) {
                tvDesc.setText(data.summary);
                tvTitle.setText(data.name);

                // The price text is built by DataStructureHelper from the product, using a new
                // Home instance.
                tvPrice.setText(DataStructureHelper.getInstance(getContext()).buildPrice(new Home(), data));
            }
        }
    }


}
