/*
 * Turns question groups into pager pages: a cover page for each group that has one, followed by
 * that group's questions. A question page is built from the body config and the question's locked
 * state, which lock() sets and setData reads. In analyze mode, answering locks a question and
 * reveals its statistics, analysis and notes. In the other mode, a single choice asks the host to
 * move on. The last page carries the submit or report button. Favourites, notes and the enabled
 * flag are written into the shared question objects, followed by a redraw.
 */
package com.pririlor.zhidian.units.do_exercises.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.pdu.widget.Alert;
import com.pririlor.zhidian.units.do_exercises.model.TNotes;
import com.pririlor.zhidian.units.do_exercises.model.TPConfig;
import com.pririlor.zhidian.units.do_exercises.model.TQuestion;
import com.pririlor.zhidian.units.do_exercises.model.TQuestionGroup;
import com.pririlor.zhidian.units.do_exercises.widget.QAnalyzeView;
import com.pririlor.zhidian.units.do_exercises.widget.QBaseInfoView;
import com.pririlor.zhidian.units.do_exercises.widget.QMaterialView;
import com.pririlor.zhidian.units.do_exercises.widget.QNotesView;
import com.pririlor.zhidian.units.do_exercises.widget.QOptionsView;
import com.pririlor.zhidian.units.do_exercises.widget.QStatisticsView;
import com.pririlor.zhidian.units.do_exercises.widget.QTopicView;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.theme.ThemeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The exercise pager: a title page for each group with a cover, then the group's questions.
 * A question page shows, as the body config allows, its info line, material, stem and options;
 * once locked, its statistics, analysis and notes. In "analyze" mode answering locks a question
 * (single choice on the tap, others with the confirm button); in "next" mode a single choice moves on.
 */
public class ExerciseViewAdapter extends RecyclerArrayAdapter<Object> {
    /**
     * Passed to the info line of every question; null is shown as "".
     */
    private String title;
    /**
     * Only compared with TPConfig.ACTION_ANALYZE; any other value, including null, means the plain
     * answering mode.
     */
    private String action;
    /**
     * Starts as a default Body so pages can bind before bindBodyConfig is called.
     */
    private TPConfig.Body body = new TPConfig.Body();
    private List<TQuestionGroup> groups = new ArrayList<>();
    /**
     * Every question in page order, with covers left out; final and refilled on each
     * bindQuestionGroup, so callers holding getQuestions() see the new set.
     */
    private final List<TQuestion> questions = new ArrayList<>();
    private OnOperateListener onOperateListener;

    public ExerciseViewAdapter(Context context) {
        super(context);
    }

    public void bindTitle(String title) {
        this.title = title;
    }

    public void bindAction(String action) {
        this.action = action;
    }

    public void bindBodyConfig(TPConfig.Body body) {
        this.body = body;
    }

    /**
     * Example: group A with a cover and 3 questions, then group B with no cover and 2 questions,
     * gives the pages [coverA, q1, q2, q3, q4, q5] and 5 questions. The old pages are cleared
     * before the new ones are added.
     */
    public void bindQuestionGroup(List<TQuestionGroup> groups) {
        this.groups = groups;
        questions.clear();
        List<Object> items = new ArrayList<>();
        for (TQuestionGroup group : groups) {
            if (group.getCover() != null) items.add(group.getCover());
            questions.addAll(group.getQuestions());
            items.addAll(group.getQuestions());
        }
        clear();
        addAll(items);
    }

    public List<TQuestion> getQuestions() {
        return questions;
    }

    /**
     * The page of the question with the same id, or -1.
     */
    public int getIndex(TQuestion question) {
        // Matches by id rather than by reference, so a copy of a question still finds its page;
        // cover pages are skipped by the type test.
        if (question == null) return -1;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) instanceof TQuestion && TextUtils.equals(((TQuestion) getItem(i)).getId(), question.getId())) return i;
        }
        return -1;
    }

    public int getQuestionCount() {
        return questions.size();
    }

    /**
     * A question counts as undone when isCheckOptions() reports no answer.
     */
    public int getUndoCount() {
        int count = 0;
        for (TQuestion question : questions) {
            if (!question.isCheckOptions()) count++;
        }
        return count;
    }

    /**
     * ids: the favourited question ids.
     */
    public void bindCollect(List<String> ids) {
        // A null list leaves the current flags alone; otherwise every question is reset to whether
        // its id is in the list.
        if (ids == null) return;
        for (TQuestion question : questions) {
            question.setCollect(ids.contains(question.getId()));
        }
    }

    /**
     * json: {"&lt;qid&gt;": [TNotes, ...]}.
     */
    public void bindNotes(String json) {
        // If the JSON does not parse, the method returns without a redraw; a question whose list
        // comes back null keeps its old notes.
        JSONObject notes = JsonUtil.toJSONObject(json);
        if (notes == null) return;
        for (TQuestion question : questions) {
            List<TNotes> list = JsonUtil.toJSONArray(notes.getString(question.getId()), TNotes.class);
            if (list != null) question.setNotes(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Confirm taps check this flag, so with enable false a non-single question cannot be locked
     * from its page.
     */
    public void enableState(boolean enable) {
        for (TQuestion question : questions) {
            question.setEnable(enable);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewType(int position) {
        // Type 0 is a group cover; every other item, that is each question, is type 1.
        return getItem(position) instanceof TQuestionGroup.Cover ? 0 : 1;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new CoverViewHolder(parent) : new QuestionViewHolder(parent);
    }

    /**
     * Locked means getChange() is false; setData then shows statistics, analysis and notes and
     * hides confirm. Redraws only that question's page.
     */
    private void lock(TQuestion question) {
        question.setChange(false);
        notifyItemChanged(getIndex(question));
    }

    class CoverViewHolder extends BaseViewHolder<Object> {
        TextView tvTitle;
        TextView tvCount;

        public CoverViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_group_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCount = itemView.findViewById(R.id.tv_count);
        }

        @Override
        public void setData(Object data) {
            tvTitle.setText(((TQuestionGroup.Cover) data).getTitle());
            // Finds the owning group by identity with its cover object and shows its size, e.g.
            // "共3题".
            for (TQuestionGroup group : groups) {
                if (group.getCover() == data) tvCount.setText("共" + group.getQuestions().size() + "题");
            }
            tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            tvCount.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
        }
    }

    class QuestionViewHolder extends BaseViewHolder<Object> {
        QBaseInfoView viewInfo;
        QMaterialView viewMaterial;
        QTopicView viewTopic;
        QOptionsView viewOptions;
        QStatisticsView viewStatistics;
        QAnalyzeView viewAnalyze;
        QNotesView viewNotes;
        SuperButton btnConfirm;
        SuperButton btnSubmit;

        public QuestionViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_question);
            viewInfo = itemView.findViewById(R.id.view_info);
            viewMaterial = itemView.findViewById(R.id.view_material);
            viewTopic = itemView.findViewById(R.id.view_topic);
            viewOptions = itemView.findViewById(R.id.view_options);
            viewStatistics = itemView.findViewById(R.id.view_statistics);
            viewAnalyze = itemView.findViewById(R.id.view_analyze);
            viewNotes = itemView.findViewById(R.id.view_notes);
            btnConfirm = itemView.findViewById(R.id.btn_confirm);
            btnSubmit = itemView.findViewById(R.id.btn_submit);
        }

        @Override
        public void setData(Object data) {
            TQuestion question = (TQuestion) data;
            boolean locked = !question.getChange();
            boolean analyzeMode = TPConfig.ACTION_ANALYZE.equals(action);
            viewInfo.loadTheme();
            viewMaterial.loadTheme();
            viewTopic.loadTheme();
            viewOptions.loadTheme();
            viewStatistics.loadTheme();
            viewAnalyze.loadTheme();
            viewNotes.loadTheme();

            viewInfo.setVisibility(body.info ? View.VISIBLE : View.GONE);
            if (body.info) viewInfo.bindData(title == null ? "" : title, question, groups);
            boolean material = question.getMaterial() != null && !question.getMaterial().isEmpty();
            viewMaterial.setVisibility(material ? View.VISIBLE : View.GONE);
            if (material) viewMaterial.bindData(question);
            viewTopic.bindData(question);
            viewOptions.bindData(question);
            // Only single-choice answers react here; multiple and fill-in questions wait for the
            // confirm button in analyze mode and need no action otherwise.
            viewOptions.setOnOperateListener(q -> {
                if (!TQuestion.QuestionType.SINGLE.equals(q.getType())) return;
                if (analyzeMode) lock(q);
                else if (onOperateListener != null) onOperateListener.onNext(getDataPosition(), q);
            });

            // Each extra section needs its body flag, the locked state and, for statistics and
            // analysis, data on the question.
            boolean statistics = body.statistics && locked && question.getStatistics() != null;
            viewStatistics.setVisibility(statistics ? View.VISIBLE : View.GONE);
            if (statistics) viewStatistics.bindData(question);
            boolean analyze = body.analyze && locked && question.getAnalyze() != null;
            viewAnalyze.setVisibility(analyze ? View.VISIBLE : View.GONE);
            if (analyze) viewAnalyze.bindData(question);
            boolean notes = body.note && locked;
            viewNotes.setVisibility(notes ? View.VISIBLE : View.GONE);
            if (notes) viewNotes.bindData(question);

            int primary = ThemeModel.Companion.instance().getExerciseColors().getPrimary();
            // Confirm is shown only in analyze mode, before locking, on non-single questions,
            // since a single choice locks on the tap.
            btnConfirm.setVisibility(analyzeMode && !locked && !TQuestion.QuestionType.SINGLE.equals(question.getType()) ? View.VISIBLE : View.GONE);
            btnConfirm.setShapeSolidColor(primary).setUseShape();
            btnConfirm.setOnClickListener(v -> {
                // A disabled question ignores the tap; an unanswered one shows "请先作答" and stays
                // unlocked.
                if (!question.getEnable()) return;
                if (!question.isCheckOptions()) {
                    Alert.open("请先作答");
                    return;
                }
                lock(question);
            });
            // Only the last page of the pager, cover or question, shows the submit button.
            btnSubmit.setVisibility(getDataPosition() == getCount() - 1 ? View.VISIBLE : View.GONE);
            btnSubmit.setText(analyzeMode ? "查看报告" : "交卷");
            btnSubmit.setShapeSolidColor(primary).setUseShape();
            // In analyze mode the button reads "查看报告" and asks for the report; otherwise it reads
            // "交卷" and opens the answer sheet.
            btnSubmit.setOnClickListener(v -> {
                if (onOperateListener == null) return;
                if (analyzeMode) onOperateListener.onReport();
                else onOperateListener.onOpenSheet();
            });

        }
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public interface OnOperateListener {
        void onNext(int position, TQuestion question);

        void onOpenSheet();

        void onReport();
    }
}
