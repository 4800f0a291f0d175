/*
 * Shows a tree of points as a RecyclerView list in which each row can hold a nested list of its
 * children, served by a fresh WrongsPointAdapter of level 1. Each row shows a name, a consolidated
 * count, a pending count and a progress bar, and draws either a fold button or a dot together with
 * a dashed connector line. Where that line is anchored depends on level, position and fold state.
 * Clicks flow upward, because each child adapter's listener forwards to its parent's
 * onOperationListener. Toggling a fold flips data.fold and redraws the whole adapter.
 */
package com.pririlor.zhidian.units.wrongs.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.PointItemBean;
import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.utils.HUtil;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.widget.DashLineView;

public class WrongsPointAdapter extends RecyclerArrayAdapter<PointItemBean> {
    /**
     * 0 for the top-level list and 1 for nested lists. It decides the border, text colour, button
     * size and connector anchoring.
     */
    private int level;
    /**
     * For a nested list, true when its last leaf row should end the dashed line above the dot
     * instead of letting it run on.
     */
    private boolean end;

    /**
     * Receives item, consolidate and wait-consolidate clicks. It may stay null, in which case
     * those clicks are dropped.
     */
    private OnOperationListener onOperationListener;

    /**
     * Leaves level at 0 and end at false, the settings of a top-level list.
     */
    public WrongsPointAdapter(Context context) {
        super(context);
    }

    public WrongsPointAdapter(Context context, int level, boolean end) {
        super(context);
        this.level = level;
        this.end = end;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Runs buildRecord on every item, passing the item as its own argument, then redraws all rows
     * once at the end rather than after each item.
     */
    public void refresh() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).buildRecord(getItem(i));
        }

        notifyDataSetChanged();
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * One row. Because rows are recycled between items, setData rebuilds the row's whole state
     * each time.
     */
    class ViewHolder extends BaseViewHolder<PointItemBean> {

        @BindView(R.id.view_line)
        DashLineView viewLine;
        @BindView(R.id.view_perch)
        View viewPerch;
        @BindView(R.id.btn_fold)
        SuperButton btnFold;
        @BindView(R.id.img_fold)
        ImageView imgFold;
        @BindView(R.id.linear_fold)
        RelativeLayout linearFold;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_consolidate)
        TextView tvConsolidate;
        @BindView(R.id.linear_consolidate)
        LinearLayout linearConsolidate;
        @BindView(R.id.tv_wait_consolidate)
        TextView tvWaitConsolidate;
        @BindView(R.id.linear_wait_consolidate)
        LinearLayout linearWaitConsolidate;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;
        @BindView(R.id.view_border)
        View viewBorder;

        /**
         * Recreated on every setData of a row with children, so the nested list always reflects
         * the current data.child.
         */
        private WrongsPointAdapter itemAdapter;
        /**
         * Starts as the button's own params, then is replaced on each setData by new 16dp or 8dp
         * params shared by btnFold and imgFold.
         */
        private RelativeLayout.LayoutParams params;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_wrongs_point_list);
            // ButterKnife fills the @BindView fields here, and every later line in the constructor
            // needs them.
            ButterKnife.bind(this, itemView);

            viewLine.setDashColor(Theme.instance().color(R.color.primary));

            tvConsolidate.setTextColor(Theme.instance().color(R.color.primary));
            tvWaitConsolidate.setTextColor(Theme.instance().color(R.color.exercise_error));

            // The cast requires a layer-list drawable with at least three layers. Layer 0 gets the
            // error colour and layer 2 the primary colour, matching the pending and consolidated
            // count colours.
            LayerDrawable drawable = (LayerDrawable) progressBar.getProgressDrawable();
            drawable.getDrawable(0).setColorFilter(Theme.instance().color(R.color.exercise_error), PorterDuff.Mode.SRC);
            drawable.getDrawable(2).setColorFilter(Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC);
            progressBar.invalidate();


            // Only the layout manager is set here; the nested adapter is attached later in
            // setData.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            params = (RelativeLayout.LayoutParams) btnFold.getLayoutParams();
        }

        @Override
        public void setData(PointItemBean data) {
            super.setData(data);

            tvName.setText(data.name);
            tvConsolidate.setText(data.consolidate+"");
            // Pending is wrong minus consolidate. For example, wrong 10 and consolidate 4 show 4
            // and 6, with the bar at 4 of 10.
            tvWaitConsolidate.setText((data.wrong - data.consolidate)+"");

            // max first, so the progress is not clamped to a previous max
            progressBar.setMax(data.wrong);
            progressBar.setProgress(data.consolidate);

            // The label and the icon both toggle folding, but only for rows with children; a leaf
            // ignores the tap. notifyDataSetChanged redraws every row of this adapter, so
            // neighbours' connector lines update as well.
            linearFold.setOnClickListener(view -> {
                if (data.child == null || data.child.size() <= 0) return;

                data.fold = !data.fold;
                notifyDataSetChanged();
            });

            imgFold.setOnClickListener(view -> {
                if (data.child == null || data.child.size() <= 0) return;

                data.fold = !data.fold;
                notifyDataSetChanged();
            });

            // A row click reaches the listener for every row, whether leaf or parent.
            itemView.setOnClickListener(view -> {
                if (onOperationListener != null) onOperationListener.onItemClick(data);
            });

            // The count is read back from the TextView, and a shown 0 disables the tap. For
            // example, consolidate 0 blocks this tap, and wrong equal to consolidate blocks the
            // pending tap.
            linearConsolidate.setOnClickListener(view -> {
                if (TextUtils.equals(HUtil.ValueOf(tvConsolidate), "0")) return;

                if (onOperationListener != null) onOperationListener.onConsolidateClick(data);
            });

            linearWaitConsolidate.setOnClickListener(view -> {
                if (TextUtils.equals(HUtil.ValueOf(tvWaitConsolidate), "0")) return;

                if (onOperationListener != null) onOperationListener.onWaitConsolidateClick(data);
            });

            // Visibility and the viewLine rules are reset first because a recycled holder may
            // carry anchors from a row of a different shape. The border shows only at level 0.
            recyclerView.setVisibility(View.GONE);
            viewBorder.setVisibility((level == 0 ? View.VISIBLE : View.GONE));

            // reset params
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.BELOW);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
            ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Rows with children show the nested list unless folded.
            if (data.child != null && data.child.size() > 0) {
                recyclerView.setVisibility(data.fold ? View.GONE : View.VISIBLE);
                // A new adapter is made per bind. At level 0 every child list gets end true; at
                // level 1 the second of three rows passes false and the third passes true.
                itemAdapter = new WrongsPointAdapter(getContext(), 1, getDataPosition() + 1 == getCount() || level == 0);
                recyclerView.setAdapter(itemAdapter);
                itemAdapter.addAll(data.child);
                // Forwards each event to this adapter's listener, read at click time, so events
                // from any depth reach the top-level listener.
                itemAdapter.setOnOperationListener(new OnOperationListener() {
                    @Override
                    public void onItemClick(PointItemBean item) {
                        if (onOperationListener != null) onOperationListener.onItemClick(item);
                    }

                    @Override
                    public void onConsolidateClick(PointItemBean item) {
                        if (onOperationListener != null) onOperationListener.onConsolidateClick(item);
                    }

                    @Override
                    public void onWaitConsolidateClick(PointItemBean item) {
                        if (onOperationListener != null) onOperationListener.onWaitConsolidateClick(item);
                    }
                });

                // Nested parents use grey text, a 16dp button with 8sp text and a grey icon.
                if (level != 0) { // nested level
                    tvName.setTextColor(Theme.instance().color(R.color.common666));

                    params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16f), DisplayUtil.dip2px(getContext(), 16f));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.b3));
                    btnFold.setLayoutParams(params);
                    btnFold.setTextSize(8f);

                    // A folded nested parent in the last position ends its line above the icon.
                    // Any other nested parent lets the line run through.
                    if (data.fold && getCount() - 1 == getDataPosition()) {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    } else {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                } else {
                    // Top-level parents use darker text, a primary-tinted icon and 11sp text. The
                    // line hangs below the button toward the child list.
                    tvName.setTextColor(Theme.instance().color(R.color.common333));

                    params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16f), DisplayUtil.dip2px(getContext(), 16f));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.primary));
                    btnFold.setLayoutParams(params);
                    btnFold.setTextSize(11f);

                    ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.btn_fold);
                }

                // Folded rows show a filled button with "+" and the expand icon. At level 0 the
                // line is hidden, since no children show beneath it.
                if (data.fold) { // fold
                    viewLine.setVisibility(level == 0 ? View.GONE : View.VISIBLE);
                    btnFold.setShapeStrokeWidth(0).setShapeSolidColor(Theme.instance().color(R.color.primary)).setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_expend));

                    btnFold.setText("+");
                    btnFold.setTextColor(Theme.instance().color(R.color.white));
                } else { // expand
                    // Expanded rows show an outlined button with "—" and the shrink icon, and keep
                    // the line visible.
                    viewLine.setVisibility(View.VISIBLE);
                    btnFold.setLayoutParams(params);
                    btnFold.setShapeStrokeWidth(1).setShapeSolidColor(Theme.instance().color(R.color.white)).setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_shrink));

                    btnFold.setText("—");
                    btnFold.setTextColor(Theme.instance().color(R.color.primary));
                }

            } else {
                // Nested leaves keep the line and end it above the dot only when they are last in
                // a list whose end is true. Top-level leaves have no line.
                if (level != 0) { // nested leaf point
                    tvName.setTextColor(Theme.instance().color(R.color.common666));
                    viewLine.setVisibility(View.VISIBLE);
                    if (getCount() - 1 == getDataPosition() && end) {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    } else {
                        ((RelativeLayout.LayoutParams) viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                } else {
                    tvName.setTextColor(Theme.instance().color(R.color.common333));
                    viewLine.setVisibility(View.GONE);
                }

                recyclerView.setVisibility(View.GONE);
                // Leaves get an 8dp filled dot with no text in place of a fold button, and their
                // nested list stays hidden.
                params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 8f), DisplayUtil.dip2px(getContext(), 8f));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                btnFold.setLayoutParams(params);
                imgFold.setLayoutParams(params);
                imgFold.setImageResource(R.drawable.shape_point_bg);
                imgFold.setColorFilter(Theme.instance().color(R.color.b3));
                btnFold.setShapeStrokeWidth(0).setShapeSolidColor(Theme.instance().color(R.color.primary)).setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape();
                btnFold.setText("");
            }
        }
    }

    /**
     * Row events. The same interface chains each nested adapter to its parent.
     */
    public interface OnOperationListener {
        void onItemClick(PointItemBean item);

        void onConsolidateClick(PointItemBean item);

        void onWaitConsolidateClick(PointItemBean item);
    }
}
