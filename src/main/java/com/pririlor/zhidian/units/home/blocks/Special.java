/*
 * Builds the home-screen special block: a titled card with a cover image and description, followed
 * by a list of products for the user's subject group. getViewHolder inflates the card and creates
 * its adapter. bindUI reads the group's special entry from the Pdu data provider and fills the
 * header. It then resolves the entry's content numbers into products and keeps those shown for
 * this subject. getViewHolder must run before bindUI, which attaches the adapter created there.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.ViewHolderHelper;

import java.util.ArrayList;
import java.util.List;

public class Special {


    private Context context;
    private String subject;
    private SpecialItemAdapter adapter;
    public ViewHolder viewHolder;

    public Special(Context context, String subject) {
        this.context = context;
        this.subject = subject;

    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new SpecialItemAdapter(context);
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_special, parent, false));
        return viewHolder;
    }

    /**
     * Returns false and hides the block only when the group has no special entry. Once the header
     * is filled, it returns true even when no products end up listed.
     */
    public boolean bindUI(ViewHolder viewHolder) {
        String profileGroup = Pdu.dp.get("p.user.profile.subjectgroup");
        JSONObject jsonObject = Pdu.dp.getJsonObject("p.home_block.special." + profileGroup);
        if (jsonObject == null) {
            ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
            return false;
        }

        viewHolder.tvTitle.setText(JsonUtil.getJsonData(jsonObject, "title"));
        viewHolder.tvDesc.setText(JsonUtil.getJsonData(jsonObject, "introduction"));
        ImageLoad.load(context, viewHolder.ivCover, JsonUtil.getJsonData(jsonObject, "img"));

        // The adapter is attached before the early returns for empty content, so the list stays
        // wired even when no new items are added.
        viewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.recyclerView.setAdapter(adapter);

        // Content holds product numbers as strings. A missing or empty array leaves the header
        // showing and the list untouched.
        List<String> products = null;
        if (jsonObject.getJSONArray("content") != null) {
            products = JSON.parseArray(jsonObject.getJSONArray("content").toJSONString(), String.class);
        }
        if (products == null || products.size() <= 0) {
            return true;
        }

        List<ProductBean> productBeans = new ArrayList();
        for (int i = 0; i < products.size(); i++) {
            // Each number is looked up under p.product.; numbers without an entry are skipped.
            JSONObject data = Pdu.dp.getJsonObject("p.product." + products.get(i));
            if (data != null) {
                ProductBean productBean = JSON.parseObject(data.toJSONString(), ProductBean.class);
                productBeans.add(productBean);
            }
        }

        for (int i = 0; i < productBeans.size(); i++) {
            if (!productBeans.get(i).canShowSubject(subject)) {
                // Decrementing i after a removal re-checks the same index, which now holds the
                // next product. Without it, of two adjacent hidden products the second would stay
                // in the list.
                productBeans.remove(i);
                i--;
            }
        }
        if (productBeans.size() <= 0) {
            return true;
        }

        ((SpecialItemAdapter) viewHolder.recyclerView.getAdapter()).clear();
        ((SpecialItemAdapter) viewHolder.recyclerView.getAdapter()).addAll(productBeans);

        ((SpecialItemAdapter) viewHolder.recyclerView.getAdapter()).setOnItemClickListener(position -> {
        });


        return true;
    }


    /**
     * Adapter for the product rows; one holder type serves every viewType.
     */
    public static class SpecialItemAdapter extends RecyclerArrayAdapter<ProductBean> {


        public SpecialItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<ProductBean> {
            @BindView(R.id.iv_type)
            ImageView ivType;
            @BindView(R.id.tv_title)
            TextView tvTitle;

            ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blovks_special);
                ButterKnife.bind(this, itemView);

            }

            @Override
            public void setData(ProductBean data) {
                // The row icon comes from DataStructureHelper, chosen by the product's type.
                Bitmap bitmap = DataStructureHelper.getInstance(getContext()).buildProductIcon(data.type);
                ivType.setImageBitmap(bitmap);
                tvTitle.setText(data.name);
            }
        }
    }

    /**
     * Card holder; ButterKnife fills the annotated views from the inflated layout in the
     * constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_cover)
        ImageView ivCover;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.rv)
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
