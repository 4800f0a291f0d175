/*
 * Builds the home menu row: a RecyclerView of icon-and-name entries read from Pdu data.
 * getViewHolder must run before bindUI, since it creates the adapter that bindUI attaches and
 * fills. bindUI picks a horizontal or grid layout from the block options, drops entries not shown
 * for this subject, loads the rest and routes taps to their commands. It returns true when entries
 * are shown; otherwise it hides the row and returns false.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.home.model.BlockType;
import com.pririlor.zhidian.units.home.model.MenuBean;
import com.pririlor.zhidian.utils.ImageLoad;

import java.util.List;

public class Menu {
    private Context context;
    /**
     * Created afresh by each getViewHolder call and shared with the last holder made.
     */
    private MenuItemAdapter adapter;
    private String subject;
    public ViewHolder viewHolder;

    public Menu(Context context, String subject) {
        this.context = context;
        this.subject = subject;
    }

    public ViewHolder getViewHolder(ViewGroup parent) {
        adapter = new MenuItemAdapter(context);
        viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.blocks_menu, parent, false));
        return viewHolder;
    }

    public boolean bindUI(ViewHolder holder, BlockType blockType) {
        // Overflow "roll" gives one horizontally scrolling line; any other value, null included,
        // gives a five-column grid, so 7 entries form rows of 5 and 2.
        if(TextUtils.equals(blockType.options.overflow, "roll")) {
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        } else {
            holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        }
        holder.recyclerView.setAdapter(adapter);
        JSONArray jsonArray = Pdu.dp.getJsonArray("p.menu");
        // A missing array yields null data, which falls through to the hidden-row branch.
        List<MenuBean> data = jsonArray == null ? null : jsonArray.toJavaList(MenuBean.class);
        if(data != null) {
            for(int i =0; i< data.size(); i++) {
                if(!data.get(i).canShowSubject(subject)){
                    data.remove(i);
                    // Stepping i back rechecks the entry that moved into slot i after a removal.
                    i--;
                }
            }
        }
        if (data != null && data.size() > 0) {
            // Clear first so a rebind replaces the entries rather than appending to them.
            adapter.clear();
            adapter.addAll(data);
            adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // position indexes data, which was added to the adapter in the same order.
                    Log.e("ok","cmd = "+data.get(position).cmd);
                    if (!TextUtils.isEmpty(data.get(position).cmd)) {
                        if (data.get(position).cmd.contains("openUnit://webview")) {
                            // Webview commands get the user's uniquecode appended directly to the
                            // command string before running.
                            Pdu.cmd.run(context, data.get(position).cmd + Pdu.dp.get("p.user.profile.uniquecode"));
                        } else
                            Pdu.cmd.run(context, data.get(position).cmd);
                    }
                }
            });
            return true;
        } else {
            // The row's view is set to GONE when no entry remains for this subject.
            holder.itemView.setVisibility(View.GONE);
        }
        return false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv)
        RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Each entry inflates item_blovks_menu and shows the menu icon image and name.
     */
    public static class MenuItemAdapter extends RecyclerArrayAdapter<MenuBean> {
        public MenuItemAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<MenuBean> {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_blovks_menu);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(MenuBean data) {
                ImageLoad.load(getContext(), ivIcon, data.icon);
                tvName.setText(data.name);
            }
        }
    }
}
