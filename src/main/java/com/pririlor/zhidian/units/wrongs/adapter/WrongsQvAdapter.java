/*
 * Shows each QuestionListBean with its name, consolidated count and waiting count, the latter
 * computed as wrong minus consolidated at bind time. Row taps and taps on the two count areas go
 * to one OnOperationListener, which receives the bean itself rather than a position. refresh()
 * recomputes every bean's counts through buildRecord and then redraws all rows.
 */
package com.pririlor.zhidian.units.wrongs.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.wrongs.model.QuestionListBean;
import com.pririlor.zhidian.utils.theme.Theme;

/**
 * Question banks with their consolidated and still waiting (wrong minus consolidated) counts. A
 * count of 0 ignores taps, as in WrongsPointAdapter.
 */
public class WrongsQvAdapter extends RecyclerArrayAdapter<QuestionListBean> {
    private OnOperationListener onOperationListener;

    public WrongsQvAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Reads every bank's counts from the progress data again, then redraws.
     */
    public void refresh() {
        for (int i = 0; i < getCount(); i++) {
            // The counts are recomputed on the beans themselves, so the redraw below shows them
            // without replacing any items.
            getItem(i).buildRecord();
        }
        notifyDataSetChanged();
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    class ViewHolder extends BaseViewHolder<QuestionListBean> {
        TextView tvName, tvConsolidate, tvWaitConsolidate;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_wrongs_qv);
            tvName = itemView.findViewById(R.id.tv_name);
            tvConsolidate = itemView.findViewById(R.id.tv_consolidate);
            tvWaitConsolidate = itemView.findViewById(R.id.tv_wait_consolidate);
            tvName.setTextColor(Theme.instance().color(R.color.common333));
            tvConsolidate.setTextColor(Theme.instance().color(R.color.primary));
            tvWaitConsolidate.setTextColor(Theme.instance().color(R.color.exercise_error));
        }

        @Override
        public void setData(QuestionListBean data) {
            tvName.setText(data.name);
            // Appending "" turns the int into text; passing the int alone would select the setText
            // overload that takes a string resource id.
            tvConsolidate.setText(data.consolidate + "");
            // Wrong 7 and consolidated 3 shows 4 waiting.
            tvWaitConsolidate.setText((data.wrong - data.consolidate) + "");
            // Listeners are set again on every bind because each captures this row's bean.
            itemView.setOnClickListener(view -> {
                if (onOperationListener != null) onOperationListener.onItemClick(data);
            });
            itemView.findViewById(R.id.linear_consolidate).setOnClickListener(view -> {
                // A zero count ignores the tap, so the listener is never sent to an empty set.
                if (data.consolidate != 0 && onOperationListener != null) onOperationListener.onConsolidateClick(data);
            });
            itemView.findViewById(R.id.linear_wait_consolidate).setOnClickListener(view -> {
                // The difference is recomputed at tap time from the bean's current fields,
                // matching what the row shows after its latest bind.
                if (data.wrong - data.consolidate != 0 && onOperationListener != null) onOperationListener.onWaitConsolidateClick(data);
            });
        }
    }

    public interface OnOperationListener {
        void onItemClick(QuestionListBean item);

        void onConsolidateClick(QuestionListBean item);

        void onWaitConsolidateClick(QuestionListBean item);
    }
}
