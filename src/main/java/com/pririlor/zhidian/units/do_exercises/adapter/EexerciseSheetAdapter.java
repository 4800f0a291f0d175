/*
 * Renders the exercise answer sheet as a list of question groups, each row showing an optional
 * cover title above a six-column grid of numbered question cells. Each group holder owns one inner
 * question adapter, which is refilled with the group's questions every time the holder is bound. A
 * cell's colours depend on whether its question was answered and, in "analysis" mode, whether the
 * answer was wrong. A tapped cell's question is passed to the listener set through
 * setOnOperateListener.
 */
package com.pririlor.zhidian.units.do_exercises.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
import com.pririlor.zhidian.utils.theme.ThemeModel;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;

public class EexerciseSheetAdapter extends RecyclerArrayAdapter<TQuestionGroup> {
    /**
     * Display mode passed by the caller; only the value "analysis" changes cell styling, by
     * marking wrong answers.
     */
    private String type;

    public EexerciseSheetAdapter(Context context,String type) {
        super(context);
        this.type=type;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public interface OnOperateListener {
        void onItemClick(TQuestion question);
    }

    /**
     * Read when a cell is tapped rather than when it is bound, so it can be set after rows are
     * bound; while it is null, taps do nothing.
     */
    private OnOperateListener onOperateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    class ViewHolder extends BaseViewHolder<TQuestionGroup> {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.recycler_view)
        RecyclerView recyclerView;
        private SheetQustionAdapter adapter;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_sheet);
            ButterKnife.bind(this, itemView);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(),6));
            adapter = new SheetQustionAdapter(getContext());
            // The title colour is read from the theme once per holder, so a rebound row keeps the
            // colour taken when its holder was created.
            tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
        }

        @Override
        public void setData(TQuestionGroup data) {
            // With no cover the title is hidden and keeps whatever text it last had; the text is
            // replaced only when a cover exists.
            tvTitle.setVisibility(data.getCover() == null ? View.GONE : View.VISIBLE);
            if (data.getCover() != null) {
                tvTitle.setText(data.getCover().getTitle());
            }
            // The same inner adapter is reattached and emptied before the new group's questions
            // are added, so a recycled holder never shows the previous group's cells.
            recyclerView.setAdapter(adapter);
            adapter.clear();
            adapter.addAll(data.getQuestions());
            // The listener is replaced on each bind, and getItem runs at tap time, so it returns a
            // question from the group currently bound.
            adapter.setOnItemClickListener(position -> {
                if(onOperateListener!=null){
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
                // Numbering starts at 1 within each group: the data position plus one, turned into
                // text, so position 0 shows "1".
                tvText.setText(+getDataPosition() + 1 + "");
                //是否作答过选项
                if (data.isCheckOptions()) {
                    // TextUtils.equals returns false for a null type, so with no mode every
                    // answered cell gets the answered style, never the wrong one.
                    if (TextUtils.equals("analysis",type) && !data.isRight()) {//错误
                        tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 43, ThemeModel.Companion.instance().getExerciseColors().getErrorBack()));
                        tvText.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getError());
                    } else {
                        tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 43, ThemeModel.Companion.instance().getExerciseColors().getSheetAnswered()));
                        tvText.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getSheetAnsweredTitle());
                    }
                } else {
                    tvText.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 43, ThemeModel.Companion.instance().getExerciseColors().getSheetNormal()));
                    tvText.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getSheetNormalTitle());
                }

            }
        }
    }

}
