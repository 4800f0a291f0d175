/*
 * Shows the options of one question in a list and records the user's answers on the option objects
 * themselves. bindQuestion stores the question and loads its options. Every row then gets a holder
 * chosen by the question type: single choice, multiple choice or fill-in blank, and each holder
 * draws its row from the shared question and the option's check flag and status. Clicks and text
 * edits change the options in place, and each bind writes the adapter's list back to the question.
 * Single and multiple choice clicks are reported to the registered listener.
 */
package com.pririlor.zhidian.units.do_exercises.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.model.ExercisePageBuildHelper;
import com.pririlor.zhidian.units.do_exercises.model.TOption;
import com.pririlor.zhidian.units.do_exercises.model.TPConfig;
import com.pririlor.zhidian.units.do_exercises.model.TQuestion;
import com.pririlor.zhidian.units.do_exercises.widget.OptionImageFixCallback;
import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.utils.theme.ReflectionUtil;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.utils.theme.ThemeModel;
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils;
import com.pririlor.zhidian.widget.PhotoBrowse;
import com.xw.repo.XEditText;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;

public class EexerciseOptionsAdapter extends RecyclerArrayAdapter<TOption> {

    /**
     * Shared by all holders. getViewType and every setData read it, so it must be set through
     * bindQuestion before any row is laid out.
     */
    private TQuestion question;

    public EexerciseOptionsAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the whole list: it clears the old options, then adds the new question's options, so
     * rows never mix two questions.
     */
    public void bindQuestion(TQuestion question) {
        this.question = question;
        clear();
        addAll(question.getOptions());
    }

    /**
     * Every row of one question gets the same type, because only the question type is checked and
     * never the position. Any unrecognised type returns 3.
     */
    @Override
    public int getViewType(int position) {
        if (TextUtils.equals(question.getType(), TQuestion.QuestionType.SINGLE))
            return 0;
        if (TextUtils.equals(question.getType(), TQuestion.QuestionType.MULTIPLE))
            return 1;
        if (TextUtils.equals(question.getType(), TQuestion.QuestionType.FILL_IN))
            return 2;
        return 3;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new SingleViewHolder(parent);
            case 1:
                return new MultipleViewHolder(parent);
            case 2:
                return new FillInViewHolder(parent);
            // Type 3 and any other value fall back to the single-choice holder.
            default:
                return new SingleViewHolder(parent);
        }
    }

    class SingleViewHolder extends BaseViewHolder<TOption> {

        @BindView(R.id.relative_parent)
        RelativeLayout relativeParent;
        @BindView(R.id.tv_mark)
        ImageView tvMark;
        @BindView(R.id.iv_result)
        ImageView ivResult;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public SingleViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options);
            ButterKnife.bind(this, itemView);
        }


        /**
         * Rebuilds the entire row on each bind, since a recycled holder still carries the previous
         * option's state. Sizes follow the font scale: at scale 1.5 the mark and result icons are
         * 21dp square and the text is 21sp.
         */
        @Override
        public void setData(TOption data) {
            float scale= TPConfig.Menu.getFontScale(getContext());
            RelativeLayout.LayoutParams p1=new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(),14 * scale),DisplayUtil.dip2px(getContext(),14 * scale));
            p1.topMargin=DisplayUtil.dip2px(getContext(),2f);
            tvMark.setLayoutParams(p1);
            RelativeLayout.LayoutParams p2=new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(),14 * scale),DisplayUtil.dip2px(getContext(),14 * scale));
            p2.topMargin=DisplayUtil.dip2px(getContext(),2f);
            p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivResult.setLayoutParams(p2);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,14 * scale);
            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            tvMark.setColorFilter(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            Log.e("ok", "name = ic_answer_" + data.getMark().toLowerCase());
            // The icon is looked up by name from the lowercased mark, so a mark "B" loads the
            // drawable named ic_answer_b.
            tvMark.setImageResource(ReflectionUtil.getDrawableByName(getContext(), "ic_answer_" + data.getMark().toLowerCase()));
            // Option content is rendered as rich text at its own size with no automatic fix.
            // Tapping an image opens it alone in the photo viewer.
            RichText.from(ExercisePageBuildHelper.Companion.buildUrl(data.getContent()))
                    .scaleType(ImageHolder.ScaleType.fit_xy)
                    .clickable(false)
                    .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .resetSize(false)
                    .autoFix(false)
                    .fix(OptionImageFixCallback.Companion.create(getContext()))
                    .imageClick((urls, position) -> PhotoBrowse.showSingle(getContext(),urls.get(position)).show())
                    .into(tvContent);
            // Resets the background and hides the result icon first, so nothing is left over from
            // a previously bound option.
            relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionBack()));
            ivResult.setVisibility(View.GONE);
            // While the question can still be changed, only the selection shows. Otherwise the row
            // is coloured by the option's status against the question.
            if (question.getChange()) {
                if (data.getCheck()) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionSelectedBack()));
                } else {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionBack()));
                }
            } else {
                int status = data.status(question);
                if (status == TOption.RIGHT) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getRightBack()));
                    // The tick or cross appears only on options the user actually checked;
                    // unchecked options show only the background colour.
                    if(data.isCheck()){
                        ivResult.setVisibility(View.VISIBLE);
                        ivResult.setImageResource(R.drawable.ic_answer_right);
                    }
                } else if (status == TOption.ERROR) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getErrorBack()));
                    if(data.isCheck()){
                        ivResult.setVisibility(View.VISIBLE);
                        ivResult.setImageResource(R.drawable.ic_answer_wrong);
                    }
                } else {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionBack()));
                }
            }
            relativeParent.setOnClickListener(v -> {
                optionClick(data);
            });

            // Pushes the adapter's current list back into the question after every bind, so the
            // question reflects the latest check flags.
            question.setOptions(getAllData());
        }


        /**
         * Acts only while the question is both changeable and enabled; otherwise it returns before
         * the listener is called. Selection is exclusive: with four options, tapping the third
         * unchecks rows 0, 1 and 3 and checks row 2. notifyDataSetChanged then redraws every row,
         * because the rows that were unchecked also change.
         */
        private void optionClick(TOption data) {
            if (question.getChange() && question.getEnable()) {
                for (int i = 0; i < getCount(); i++) {
                    if (i != getDataPosition()) getItem(i).setCheck(false);
                }
                data.setCheck(true);
                notifyDataSetChanged();
            }else return;
            if(onOperateListener!=null)onOperateListener.onItemClick(question);
        }

    }


    class MultipleViewHolder extends BaseViewHolder<TOption> {

        @BindView(R.id.relative_parent)
        RelativeLayout relativeParent;
        @BindView(R.id.tv_mark)
        ImageView tvMark;
        @BindView(R.id.iv_result)
        ImageView ivResult;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public MultipleViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options);
            ButterKnife.bind(this, itemView);
            tvContent.setTextColor(Theme.instance().color(R.color.common666));
        }


        @Override
        public void setData(TOption data) {
            float scale=TPConfig.Menu.getFontScale(getContext());
            RelativeLayout.LayoutParams p1=new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(),14 * scale),DisplayUtil.dip2px(getContext(),14 * scale));
            p1.topMargin=DisplayUtil.dip2px(getContext(),2f);
            tvMark.setLayoutParams(p1);
            RelativeLayout.LayoutParams p2=new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(),14 * scale),DisplayUtil.dip2px(getContext(),14 * scale));
            p2.topMargin=DisplayUtil.dip2px(getContext(),2f);
            p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivResult.setLayoutParams(p2);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP,14 * scale);
            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            tvMark.setColorFilter(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            tvMark.setImageResource(ReflectionUtil.getDrawableByName(getContext(), "ic_answer_" + data.getMark().toLowerCase()));
            RichText.from(ExercisePageBuildHelper.Companion.buildUrl(data.getContent()))
                    .scaleType(ImageHolder.ScaleType.fit_xy)
                    .size(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .resetSize(false)
                    .clickable(false)
                    .autoFix(false)
                    .fix(OptionImageFixCallback.Companion.create(getContext()))
                    .imageClick((urls, position) -> PhotoBrowse.showSingle(getContext(),urls.get(position)).show())
                    .into(tvContent);
            relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionBack()));
            // INVISIBLE rather than GONE keeps the result icon's space reserved in multiple-choice
            // rows.
            ivResult.setVisibility(View.INVISIBLE);
            if (question.getChange()) {
                if (data.getCheck()) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionSelectedBack()));
                } else {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionBack()));
                }
            } else {
                // Adds a HALF status that single choice lacks. It is drawn like RIGHT, with the
                // right background and a tick on checked options.
                int status = data.status(question);
                if (status == TOption.RIGHT) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getRightBack()));
                    if(data.isCheck()){
                        ivResult.setVisibility(View.VISIBLE);
                        ivResult.setImageResource(R.drawable.ic_answer_right);
                    }
                } else if (status == TOption.ERROR) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getErrorBack()));
                    if(data.isCheck()){
                        ivResult.setVisibility(View.VISIBLE);
                        ivResult.setImageResource(R.drawable.ic_answer_wrong);
                    }
                } else if (status == TOption.HALF) {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getRightBack()));
                    if(data.isCheck()){
                        ivResult.setVisibility(View.VISIBLE);
                        ivResult.setImageResource(R.drawable.ic_answer_right);
                    }
                } else {
                    relativeParent.setBackground(ThemeShapeUtils.getRoundDrawable(getContext(), 4, ThemeModel.Companion.instance().getExerciseColors().getOptionBack()));
                }
            }
            relativeParent.setOnClickListener(v -> {
                optionClick(data);
            });

            question.setOptions(getAllData());

        }


        /**
         * Same enable rule as single choice, but it toggles only this option. So only this row is
         * redrawn, and tapping a checked option unchecks it.
         */
        private void optionClick(TOption data) {
            if (question.getChange() && question.getEnable()) {
                data.setCheck(!data.getCheck());
                notifyItemChanged(getDataPosition());
            } else return;
            if(onOperateListener!=null)onOperateListener.onItemClick(question);
        }

    }


    class FillInViewHolder extends BaseViewHolder<TOption> {

        @BindView(R.id.edit)
        XEditText edit;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.view_border)
        View viewBorder;

        public FillInViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercises_options_fillin);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Keeps the watcher attached to the edit box, so the next bind can detach it before
         * attaching one for its own option.
         */
        private TextWatcher textWatcher;

        @Override
        public void setData(TOption data) {
            float scale=TPConfig.Menu.getFontScale(getContext());
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,14 * scale);
            edit.setTextSize(TypedValue.COMPLEX_UNIT_SP,15 * scale);
            edit.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            edit.setHintTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommonB6());
            tvTitle.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            viewBorder.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getDivider());
            // Only the first blank shows the title, so a list of blanks has a single heading.
            tvTitle.setVisibility(getDataPosition() == 0 ? View.VISIBLE : View.GONE);
            // drop the watcher of the previously bound option before its text is replaced
            edit.removeTextChangedListener(textWatcher);
            // The text is set while no watcher is attached, so loading stored content does not
            // write back into the option.
            edit.setText(data.getContent());
            // The hint counts blanks from one: the row at position 0 shows the prompt followed by
            // 1.
            edit.setHint("请输入答案" + (getDataPosition() + 1));
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke stores the full text in the option and marks it checked only
                    // if non-empty. Typing "x" sets check to true, and clearing the box sets it
                    // back to false.
                    data.setContent(s.toString());
                    data.setCheck(!TextUtils.isEmpty(s));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            edit.addTextChangedListener(textWatcher);
            // Editing needs both change and enable. Focus in touch mode follows change alone; only
            // the first blank takes focus when bound, so binding another row leaves it where it is.
            edit.setEnabled(question.getChange()&&question.getEnable());
            edit.setClickable(question.getChange()&&question.getEnable());
            edit.setFocusable(question.getChange()&&question.getEnable());
            edit.setFocusableInTouchMode(question.getChange());
            if(question.getChange() && getDataPosition() == 0){
                edit.requestFocus();
            }
            // Like the choice holders, this writes the adapter's list back to the question, which
            // now holds the typed answers.
            question.setOptions(getAllData());
        }

    }

    /**
     * May be null. It is called only after a successful single or multiple choice click, never
     * from fill-in edits.
     */
    private OnOperateListener onOperateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    /**
     * Receives the whole question after a choice changes, so the listener can read every option's
     * check flag.
     */
    public interface OnOperateListener{
        void onItemClick(TQuestion data);
    }

}
