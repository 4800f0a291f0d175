/*
 * Lists knowledge points, binding each PointItemBean to a row built from item_blocks_point. The
 * owner sets one OnOperationListener. Each row sends a tap on the whole row to onItemClick and a
 * tap on the practice button to onExrciseClick. The listener is read when the click happens, so it
 * can be set after rows are bound. Theme colours and icons are applied once, when a holder is
 * created, not on each bind.
 */
package com.pririlor.zhidian.units.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.PointItemBean;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.widget.CircleProgress;

/**
 * The knowledge points of the home point block: name, practice record, progress ring, and a lock in
 * place of the practice button while the point still has to be unlocked by sharing.
 */
public class BlockPointItemAdapter extends RecyclerArrayAdapter<PointItemBean> {
    /**
     * One listener shared by all rows. While it is null, taps on a row or its practice button do
     * nothing.
     */
    private OnOperationListener onOperationListener;

    public BlockPointItemAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Rebuilds every point's record from the user's progress, then redraws.
     */
    public void refresh() {
        for (int i = 0; i < getCount(); i++) {
            // Each item is passed to its own buildRecord. The adapter keeps the same instances, so
            // only their fields change before the redraw below.
            getItem(i).buildRecord(getItem(i));
        }
        // Rebinds every visible row, so setData reads the rebuilt description and exercise count
        // again.
        notifyDataSetChanged();
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public interface OnOperationListener {
        void onItemClick(PointItemBean item);

        void onExrciseClick(PointItemBean item);
    }

    class ViewHolder extends BaseViewHolder<PointItemBean> {
        TextView tvName;
        TextView tvDesc;
        CircleProgress progressExercise;
        View btnExercise;
        ImageView btnLock;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_blocks_point);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
            progressExercise = itemView.findViewById(R.id.progress_exercise);
            btnExercise = itemView.findViewById(R.id.btn_exercise);
            btnLock = itemView.findViewById(R.id.btn_lock);
            // These theme lookups run once per holder, and a recycled holder keeps them across
            // binds.
            progressExercise.setFinishedStrokeColor(Theme.instance().color(R.color.primary));
            ((ImageView) itemView.findViewById(R.id.iv_exercise)).setImageBitmap(Theme.instance().icon(R.drawable.ic_point_item_exercise));
            btnLock.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));
        }

        @Override
        public void setData(PointItemBean item) {
            tvName.setText(item.name);
            tvDesc.setText(item.buildDesc());
            // The ring's maximum is this point's question total and its progress the exercises
            // done. For example, 12 of 40 draws under a third of the ring.
            progressExercise.setMax(item.questiontotal);
            progressExercise.setProgress(item.exercise);
            // Exactly one of the practice button and the lock is visible. The row itself still
            // reports onItemClick when locked.
            boolean locked = item.needShare();
            btnExercise.setVisibility(locked ? View.GONE : View.VISIBLE);
            btnLock.setVisibility(locked ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind, so a recycled row reports the item it now
            // shows, not the one it first showed.
            itemView.setOnClickListener(v -> {
                if (onOperationListener != null) onOperationListener.onItemClick(item);
            });
            btnExercise.setOnClickListener(v -> {
                if (onOperationListener != null) onOperationListener.onExrciseClick(item);
            });
        }
    }
}
