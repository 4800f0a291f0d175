/*
 * Renders a tree of PointItemBean items as nested recycler lists. Each item with children gets its
 * own PointItemAdapter inside its row, built at level 1, and clicks from any depth are passed up
 * to the listener of the outermost adapter. The level and end flags set at construction control
 * how rows are styled, and each bean's fold flag decides whether its child list shows. Toggling
 * fold calls notifyDataSetChanged, which rebinds every row and rebuilds the nested adapters;
 * refresh calls buildRecord on each item before the same full rebind.
 */
package com.pririlor.zhidian.units.point.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.widget.CircleProgress;
import com.pririlor.zhidian.widget.DashLineView;

public class PointItemAdapter extends RecyclerArrayAdapter<PointItemBean> {

    public PointItemAdapter(Context context) {
        super(context);
    }

    /**
     * Level 0 marks the outermost list. Nested lists are always built with 1, so deeper rows are
     * styled like level 1. end decides whether the last leaf's connecting line stops above its
     * marker. The one-argument constructor leaves level 0 and end false.
     */
    private int level;
    private boolean end;
    public PointItemAdapter(Context context, int level, boolean end) {
        super(context);
        this.level = level;
        this.end = end;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Passes each item to its own buildRecord, then rebinds every row so changed values show; with
     * no items it only notifies.
     */
    public void refresh() {
        for(int i=0;i<getCount();i++){
            getItem(i).buildRecord(getItem(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Optional; holders check it for null before every call, and nested adapters forward their
     * clicks to it.
     */
    private OnOperationListener onOperationListener;
    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public interface OnOperationListener {
        void onItemClick(PointItemBean item);
        void onExrciseClick(PointItemBean item);
    }

    class ViewHolder extends BaseViewHolder<PointItemBean> {

        @BindView(R.id.view_line)
        DashLineView viewLine;
        @BindView(R.id.btn_fold)
        SuperButton btnFold;
        @BindView(R.id.img_fold)
        ImageView imgFold;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.progress_exercise)
        CircleProgress progressExercise;
        @BindView(R.id.iv_exercise)
        ImageView ivExercise;
        @BindView(R.id.btn_exercise)
        RelativeLayout btnExercise;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;
        @BindView(R.id.view_border)
        View viewBorder;
        @BindView(R.id.view_perch)
        View viewPerch;
        @BindView(R.id.linear_fold)
        RelativeLayout linearFold;
        @BindView(R.id.btn_lock)
        ImageView btnLock;

        /**
         * Starts as btnFold's inflated layout params, but each bind replaces it with a new square
         * params object that btnFold and imgFold share.
         */
        private RelativeLayout.LayoutParams params;
        private PointItemAdapter itemAdapter;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_point_list);
            // Binding has to come before the theme setup below, which uses the bound fields.
            ButterKnife.bind(this, itemView);
            viewLine.setDashColor(Theme.instance().color(R.color.primary));
            progressExercise.setFinishedStrokeColor(Theme.instance().color(R.color.primary));
            ivExercise.setImageBitmap(Theme.instance().icon(R.drawable.ic_point_item_exercise));
            btnLock.setImageBitmap(Theme.instance().icon(R.drawable.ic_course_log_lock));

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            params = (RelativeLayout.LayoutParams) btnFold.getLayoutParams();
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        @Override
        public void setData(PointItemBean item) {
            super.setData(item);
            tvName.setText(item.name);
            tvDesc.setText(item.buildDesc());
            // The ring takes questiontotal as its maximum and exercise as its progress.
            progressExercise.setMax(item.questiontotal);
            progressExercise.setProgress(item.exercise);
            // When needShare is true the exercise button is hidden and the lock image shown in its
            // place, so onExrciseClick cannot fire for that row.
            if(item.needShare()) {
                btnExercise.setVisibility(View.GONE);
                btnLock.setVisibility(View.VISIBLE);
            } else {
                btnExercise.setVisibility(View.VISIBLE);
                btnLock.setVisibility(View.GONE);
            }

            // Both the fold area and the marker toggle folding, but only for items with children;
            // a tap on a leaf does nothing.
            linearFold.setOnClickListener(v -> {
                if(item.child!=null && item.child.size()>0) {
                    item.fold = !item.fold;
                    notifyDataSetChanged();
                }
            });
            imgFold.setOnClickListener(v -> {
                if(item.child!=null && item.child.size()>0) {
                    item.fold = !item.fold;
                    notifyDataSetChanged();
                }
            });
            // The bean itself is captured rather than a position, so a nested row reports its own
            // child bean.
            itemView.setOnClickListener(v -> {
                if(onOperationListener!=null) {
                    onOperationListener.onItemClick(item);
                }
            });
            btnExercise.setOnClickListener(v -> {
                if(onOperationListener!=null) {
                    onOperationListener.onExrciseClick(item);
                }
            });

            // Visibility and line rules are reset first because holders are recycled, and a rule
            // added for an earlier item would otherwise carry over to this one.
            recyclerView.setVisibility(View.GONE);
            // The border shows only in the outermost list.
            viewBorder.setVisibility(level == 0?View.VISIBLE:View.GONE);

            ((RelativeLayout.LayoutParams)viewLine.getLayoutParams()).removeRule(RelativeLayout.BELOW);
            ((RelativeLayout.LayoutParams)viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
            ((RelativeLayout.LayoutParams)viewLine.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);

            if(item.child!=null && item.child.size()>0) {

                recyclerView.setVisibility(item.fold?View.GONE:View.VISIBLE);

                // The child list's end is true when this row is last in its list or when this list
                // is the outermost one. For example, every level 0 row passes true, so the last
                // leaf in its child list stops its line above the marker.
                itemAdapter = new PointItemAdapter(getContext(), 1, (getDataPosition()+1 == getCount() || level == 0));
                recyclerView.setAdapter(itemAdapter);
                itemAdapter.addAll(item.child);
                // Passes child clicks on to this adapter's listener, so a tap at any depth reaches
                // the top-level listener after a null check at each level.
                itemAdapter.setOnOperationListener(new OnOperationListener() {
                    @Override
                    public void onItemClick(PointItemBean item) {
                        if(PointItemAdapter.this.onOperationListener!=null) {
                            onOperationListener.onItemClick(item);
                        }
                    }
                    @Override
                    public void onExrciseClick(PointItemBean item) {
                        if(PointItemAdapter.this.onOperationListener!=null) {
                            onOperationListener.onExrciseClick(item);
                        }
                    }
                });

                // Nested parents get 15sp names and a 16dp marker tinted b3; outermost parents get
                // 16sp names and a primary tint, and their line starts below the marker.
                if(level != 0) {
                    tvName.setTextSize(15);

                    params =new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16), DisplayUtil.dip2px(getContext() , 16));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.b3));

                    btnFold.setLayoutParams(params);
                    btnFold.setTextSize(8);

                    // A folded parent that is last in a nested list ends its line above the
                    // marker, so no line trails below the final row.
                    if(item.fold && getCount()-1==getDataPosition()) {
                        ((RelativeLayout.LayoutParams)viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    } else {
                        ((RelativeLayout.LayoutParams)viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }

                } else {
                    tvName.setTextSize(16);

                    params =new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 16), DisplayUtil.dip2px(getContext() , 16));
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                    btnFold.setLayoutParams(params);
                    imgFold.setLayoutParams(params);
                    imgFold.setColorFilter(Theme.instance().color(R.color.primary));

                    btnFold.setTextSize(11);

                    ((RelativeLayout.LayoutParams)viewLine.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.img_fold);
                }

                // When folded, the outermost row hides its line, btnFold becomes a filled primary
                // shape with a white plus, and imgFold shows the expand icon. When unfolded, the
                // line shows, btnFold is white with a 1-width primary stroke and a dash, and
                // imgFold shows the shrink icon.
                if(item.fold) {
                    viewLine.setVisibility(level == 0 ?View.GONE:View.VISIBLE);
                    btnFold.setShapeStrokeWidth(0)
                            .setShapeSolidColor(Theme.instance().color(R.color.primary))
                            .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                            .setUseShape();
                    btnFold.setText("+");
                    btnFold.setTextColor(Theme.instance().color(R.color.white));
                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_expend));
                } else {
                    viewLine.setVisibility(View.VISIBLE);
                    btnFold.setLayoutParams(params);
                    btnFold.setShapeStrokeWidth(1)
                            .setShapeSolidColor(Theme.instance().color(R.color.white))
                            .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                            .setUseShape();
                    btnFold.setText("—");
                    btnFold.setTextColor(Theme.instance().color(R.color.primary));
                    imgFold.setImageBitmap(Theme.instance().icon(R.drawable.ic_shrink));
                }

            } else {
                // Leaves use 14sp names and a smaller 8dp marker drawn with shape_point_bg and
                // tinted b3.
                tvName.setTextSize(14);

                // Nested leaves keep the connecting line, cut above the marker only on the last
                // row of a list whose end flag is true; outermost leaves hide the line.
                if(level != 0) {
                    viewLine.setVisibility(View.VISIBLE);
                    if(getCount()-1==getDataPosition() && end) {
                        ((RelativeLayout.LayoutParams)viewLine.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_fold);
                    } else {
                        ((RelativeLayout.LayoutParams)viewLine.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
                    }
                } else {
                    viewLine.setVisibility(View.GONE);
                }
                recyclerView.setVisibility(View.GONE);


                params =new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 8), DisplayUtil.dip2px(getContext() , 8));
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, R.id.view_perch);
                btnFold.setLayoutParams(params);
                imgFold.setLayoutParams(params);

                imgFold.setImageResource(R.drawable.shape_point_bg);
                imgFold.setColorFilter(Theme.instance().color(R.color.b3));
                btnFold.setShapeStrokeWidth(0)
                        .setShapeSolidColor(Theme.instance().color(R.color.primary))
                        .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                        .setUseShape();
                // Leaves show no fold sign on btnFold.
                btnFold.setText("");
            }
        }
    }
}
