/*
 * Adapter that shows address entries in an EasyRecyclerView list. Each row is a ViewHolder that
 * inflates item_address and binds its views. In setData it fills in the name, the masked mobile
 * and the address text, and marks the default address with a tag. Row clicks and edit-button
 * clicks go to one OnItemClickListener along with the data position. SpaceItemDecoration adds
 * bottom spacing under the last row only.
 */
package com.pririlor.zhidian.units.address.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.AddressBean;
import com.pririlor.zhidian.utils.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class AddressItemAdapter extends RecyclerArrayAdapter<AddressBean> {

    /**
     * Optional; clicks are ignored while it is null.
     */
    public OnItemClickListener onItemClickListener;

    public AddressItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<AddressBean> {

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_address)
        TagTextView tvAddress;
        @BindView(R.id.btn_edit)
        TextView btnEdit;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_address);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(AddressBean data) {
            // A default address gets the 默认 tag and a leading space before its text and address.
            // Other addresses show the joined text with no tag.
            if (data.isDefault()) {
                List<String> tags = new ArrayList<>();
                tags.add("默认");
                tvAddress.setContentAndTag(" " + data.text + data.address, tags);
            } else {
                tvAddress.setContentAndTag(data.text + data.address, null);
            }
            tvName.setText(data.consignee + "    " + data.privacyMobile());

            // Both listeners are set again on every bind, replacing those from the row's previous
            // item. They read the position at click time, so a recycled row reports the entry it
            // currently shows.
            btnEdit.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onEdit(getDataPosition());
                }
            });

            itemView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(getDataPosition());
                }
            });
        }

    }

    public void setOnItemClickListener(AddressItemAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick fires for a tap on the row and onEdit for the edit button; both receive the
     * entry's data position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onEdit(int position);
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            //只有最后一项设置底部间距
            outRect.left = 0;
            outRect.bottom = 0;
            outRect.right = 0;
            outRect.top = 0;

            // The last row is the one whose layout position equals the adapter count minus one.
            // For example, with 5 entries, position 4 gets bottom space and positions 0 to 3 get
            // none.
            if (parent.getChildLayoutPosition(view) == ((RecyclerArrayAdapter) parent.getAdapter()).getCount() - 1) {
                outRect.bottom = space;
            } else {
                outRect.bottom = 0;
            }
        }
    }
}
