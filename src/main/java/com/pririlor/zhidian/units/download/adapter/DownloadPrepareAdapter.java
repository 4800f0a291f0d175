/*
 * Shows VCacheBeans as checkable rows and keeps each row's selection in the bean's own check
 * field. That is why a rebind, checkAll, isCheckAll and getChecks all see the same state. Tapping
 * a check box or a row is reported to the optional OperateListener.
 */
package com.pririlor.zhidian.units.download.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.download.model.VCacheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos to choose for caching, each with a check box; a video's check field is its selection.
 */
public class DownloadPrepareAdapter extends RecyclerArrayAdapter<VCacheBean> {

    private OperateListener operateListener;

    public DownloadPrepareAdapter(Context context) {
        super(context);
    }

    /** True when every row is checked (and the list is not empty). */
    public boolean isCheckAll() {
        // The loop returns false at the first unchecked row; an empty list passes it, so the count
        // test below is what gives false then.
        for (VCacheBean item : getAllData()) {
            if (!item.check) return false;
        }
        return getCount() > 0;
    }

    public void checkAll(boolean check) {
        // Beans are changed first; notifyDataSetChanged then rebinds every row, and setData copies
        // each check flag into its box.
        for (VCacheBean item : getAllData()) item.check = check;
        notifyDataSetChanged();
    }

    public List<VCacheBean> getChecks() {
        // Collects the checked beans themselves, in adapter order, so changes to them also show in
        // the adapter.
        List<VCacheBean> checks = new ArrayList<>();
        for (VCacheBean item : getAllData()) {
            if (item.check) checks.add(item);
        }
        return checks;
    }

    /**
     * May stay null; every call on it is guarded.
     */
    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public interface OperateListener {
        void onCheck(VCacheBean data);

        void onItemClick(VCacheBean data);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<VCacheBean> {
        CheckBox checkBox;
        TextView tvName;
        TextView tvDesc;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_download_prepare);
            checkBox = itemView.findViewById(R.id.checkBox);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void setData(VCacheBean data) {
            tvName.setText(data.name);
            // Time and size are joined by four spaces; a null field shows as "null".
            tvDesc.setText(data.time + "    " + data.size);
            // setChecked does not fire the click listener, so binding a row never calls onCheck.
            checkBox.setChecked(data.check);
            checkBox.setOnClickListener(v -> {
                // The box has already toggled when its click listener runs, so isChecked gives the
                // new state to store and report.
                data.check = checkBox.isChecked();
                if (operateListener != null) operateListener.onCheck(data);
            });
            // Tapping the rest of the row only reports the click; it does not change check.
            itemView.setOnClickListener(v -> {
                if (operateListener != null) operateListener.onItemClick(data);
            });
        }
    }
}
