/*
 * Renders an answer sheet as a list of question groups, each an optional title above a five-column
 * grid of numbered question cells. The outer holder owns one inner SheetQustionAdapter and refills
 * it with the group's questions on every bind. Each cell is coloured by whether the question has
 * an option chosen and whether it is right. A tap on a cell passes the tapped TQuestion to the
 * OnOperateListener set on the outer adapter.
 */
package com.pririlor.zhidian.units.do_exercises.adapter.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.model.TQuestion;
import com.pririlor.zhidian.units.do_exercises.model.TQuestionGroup;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

public class StatisticsSheetAdapter extends RecyclerArrayAdapter<TQuestionGroup> {
    public StatisticsSheetAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TQuestionGroup> {
        private SheetQustionAdapter adapter;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_sheet);
            ButterKnife.bind(this, itemView);
            // The layout manager and the inner adapter are made once per holder and reused when
            // the row is rebound to another group.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
            adapter = new SheetQustionAdapter(getContext());
            tvTitle.setTextColor(Theme.instance().color(R.color.common333));
        }

        @Override
        public void setData(TQuestionGroup data) {
            // A group without a cover hides its title, and the text is set only when the cover
            // exists.
            tvTitle.setVisibility(data.getCover() == null? View.GONE:View.VISIBLE);
            if (data.getCover()!= null) {
                tvTitle.setText(data.getCover().getTitle());
            }
            recyclerView.setAdapter(adapter);
            // The inner adapter is shared across binds, so clearing it first keeps a recycled row
            // from also showing the previous group's questions.
            adapter.clear();
            adapter.addAll(data.getQuestions());
            // onOperateListener is checked at tap time, so a listener set after binding is still
            // called.
            adapter.setOnItemClickListener(position -> {
                if (onOperateListener!=null){
                    onOperateListener.onItemClick(adapter.getItem(position));
                }
            });
        }
    }

    class SheetQustionAdapter extends RecyclerArrayAdapter<TQuestion> {

        public SheetQustionAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        class ViewHolder extends BaseViewHolder<TQuestion> {
            @BindView(R.id.tv_text)
            TextView tvText;

            public ViewHolder(ViewGroup parent) {
                super(parent, R.layout.item_sheet_question);
                ButterKnife.bind(this, itemView);
                tvText.setTypeface(Theme.instance().numberFont());
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void setData(TQuestion data) {
                // Shows the one-based position within this group's grid; the third cell shows "3",
                // and numbering restarts for each group.
                tvText.setText((getDataPosition()+1)+"");
                // Three states share a radius-4 shape. Right answers get a 0.1f tint of the right
                // colour behind right-coloured text, and wrong answers get the same with the error
                // colour. Unanswered questions get a grey background and grey text.
                if (data.isCheckOptions()){
                    if (data.isRight()){
                        tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(),4,ThemeShapeUtils.getTranColor1(Theme.instance().color(R.color.exercise_right),0.1f)));
                        tvText.setTextColor(Theme.instance().color(R.color.exercise_right));
                    } else {
                        tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(),4,ThemeShapeUtils.getTranColor1(Theme.instance().color(R.color.exercise_error),0.1f)));
                        tvText.setTextColor(Theme.instance().color(R.color.exercise_error));
                    }
                } else {
                    tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(),4,Theme.instance().color(R.color.backgroundGray)));
                    tvText.setTextColor(Theme.instance().color(R.color.common666));
                }
            }
        }
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    private OnOperateListener onOperateListener;

    public interface OnOperateListener{
        void onItemClick(TQuestion tQuestion);
    }
}
