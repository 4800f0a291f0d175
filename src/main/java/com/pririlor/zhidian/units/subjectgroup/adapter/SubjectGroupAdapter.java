/*
 * Shows subject groups as rows, each with its name and its child groups drawn twice: as a label
 * strip and as a two-column grid of buttons. A child button click goes through the grid adapter's
 * item listener to the row. The row reads the user's current subject group from Pdu.dp and reports
 * the click to the registered OnSubjectGroupClickListener only for a different group. Label clicks
 * are reported without that check. Child buttons are highlighted by comparing their key with the
 * same profile value at bind time.
 */
package com.pririlor.zhidian.units.subjectgroup.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.liantigou.pdu.Pdu;

import com.allen.library.SuperButton;
import com.donkingliang.labels.LabelsView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.SubjectGroupBean;
import com.pririlor.zhidian.utils.theme.Theme;

public class SubjectGroupAdapter extends RecyclerArrayAdapter<SubjectGroupBean> {
    private OnSubjectGroupClickListener onSubjectGroupClickListener;

    public SubjectGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    /**
     * One holder per row. Its child adapter is created once and reused each time the row is
     * rebound.
     */
    class ViewHolder extends BaseViewHolder<SubjectGroupBean> {
        @BindView(R.id.tv_profession)
        TextView tvProfession;
        @BindView(R.id.labels_sg)
        LabelsView labels_sg;
        @BindView(R.id.recyclerView)
        RecyclerView recyclerView;

        private SubjectGroupChildAdapter adapter;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_subject_group);
            ButterKnife.bind(this, itemView);
            // Two columns, so four children fill two rows.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            adapter = new SubjectGroupChildAdapter(getContext());
        }

        @Override
        public void setData(SubjectGroupBean data) {
            tvProfession.setText(data.name);
            recyclerView.setAdapter(adapter);
            // Clearing before addAll keeps the children of a previously bound group out of the
            // reused adapter.
            adapter.clear();
            adapter.addAll(data.child);
            // The listener is replaced on every bind, so it looks up children of the group now
            // shown. Position indexes data.child in the same order that addAll added them.
            adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    String defaultSubjectGroup = Pdu.dp.get("p.user.profile.subjectgroup");
                    // Only report a click on a group other than the currently selected one
                    if (onSubjectGroupClickListener != null && !data.child.get(position).key.equals(defaultSubjectGroup)) {
                        onSubjectGroupClickListener.onSubjectGroupClick(data, data.child.get(position));
                    }
                }
            });


            labels_sg.setLabels(data.child, new LabelsView.LabelTextProvider<SubjectGroupBean.ChildBean>() {
                @Override
                public CharSequence getLabelText(TextView label, int position, SubjectGroupBean.ChildBean data) {
                    return data.name;
                }
            });
            // Position indexes data.child here, because setLabels was given that same list.
            labels_sg.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(TextView label, Object labelData, int position) {
                    // With no listener registered, label clicks are dropped.
                    if (onSubjectGroupClickListener != null) {
                        onSubjectGroupClickListener.onSubjectGroupClick(data, data.child.get(position));
                    }
                }
            });
        }
    }

    public void setOnSubjectGroupClickListener(OnSubjectGroupClickListener onSubjectGroupClickListener) {
        this.onSubjectGroupClickListener = onSubjectGroupClickListener;
    }

    public interface OnSubjectGroupClickListener {
        void onSubjectGroupClick(SubjectGroupBean subjectGroupBean, SubjectGroupBean.ChildBean data);
    }

    public static class SubjectGroupChildAdapter extends RecyclerArrayAdapter<SubjectGroupBean.ChildBean> {

        public SubjectGroupChildAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<SubjectGroupBean.ChildBean> {
            @BindView(R.id.btn_subject_group)
            SuperButton btnSubjectGroup;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_subject_group_child);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void setData(SubjectGroupBean.ChildBean data) {
                btnSubjectGroup.setText(data.name);
                // Read at each bind, so the highlight follows a changed profile value only after
                // the row is rebound.
                String defaultSubjectGroup = Pdu.dp.get("p.user.profile.subjectgroup");

                // The current group gets the primary stroke with a tinted fill, and every other
                // group gets a grey stroke on white.
                if (defaultSubjectGroup.equals(data.key)) {
                    btnSubjectGroup.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setShapeSolidColor(Theme.instance().color(R.color.primary, "10")).setUseShape();
                } else {
                    btnSubjectGroup.setShapeStrokeColor(Theme.instance().color(R.color.common999)).setShapeSolidColor(Theme.instance().color(R.color.white)).setUseShape();
                }
                // Forwards to the item listener set by the outer row, passing this child's data
                // position.
                btnSubjectGroup.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(getDataPosition());
                    }
                });
            }
        }
    }
}
