/*
 * Shows a bottom popup listing the bound question groups through an adapter that knows the
 * session's submit type. bindData must run before creation, because onCreate hands groups to the
 * adapter only once. Tapping a question cell or the submit button dismisses the popup and then
 * reports through OnOperateListener. The submit button is hidden when the type is TYPE_ANALYSIS.
 */
package com.pririlor.zhidian.units.do_exercises.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.SuperButton;
import com.lxj.xpopup.core.BottomPopupView;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.adapter.EexerciseSheetAdapter;
import com.pririlor.zhidian.units.do_exercises.model.TPConfig;
import com.pririlor.zhidian.units.do_exercises.model.TQuestion;
import com.pririlor.zhidian.units.do_exercises.model.TQuestionGroup;
import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.utils.theme.ThemeModel;

import java.util.List;

/**
 * The answer sheet: a numbered cell per question (tap: go to it) and, unless the session is an
 * analysis, the hand-in button. type is the session's submit type.
 */
public class SheetDialog extends BottomPopupView {
    private final EexerciseSheetAdapter adapter;
    private final String type;
    private List<TQuestionGroup> groups;
    private OnOperateListener onOperateListener;

    public SheetDialog(Context context, String type) {
        super(context);
        this.type = type;
        // The adapter is built in the constructor with the same type, so the cells and the submit
        // button follow the same session type.
        adapter = new EexerciseSheetAdapter(context, type);
    }

    public SheetDialog bindData(List<TQuestionGroup> groups) {
        this.groups = groups;
        return this;
    }

    public SheetDialog setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_sheet;
    }

    @Override
    protected int getMaxHeight() {
        // The height is capped at 480dp converted to pixels, so a long sheet scrolls inside the
        // RecyclerView instead of growing.
        return DisplayUtil.dip2px(getContext(), 480);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.linear_parent).setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getBackground());
        ((TextView) findViewById(R.id.tv_title)).setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // groups is read only here, so a later bindData call does not change a sheet that has
        // already been created.
        adapter.addAll(groups);
        // The dismiss comes before the report, so the listener can move the pager while the sheet
        // is closing.
        adapter.setOnOperateListener(question -> {
            dismiss();
            if (onOperateListener != null) onOperateListener.onItemClick(question);
        });
        SuperButton btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setVisibility(TPConfig.TYPE_ANALYSIS.equals(type) ? View.GONE : View.VISIBLE);
        // setUseShape applies the solid colour just set, which is the theme's primary colour.
        btnSubmit.setShapeSolidColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary()).setUseShape();
        btnSubmit.setOnClickListener(v -> {
            dismiss();
            if (onOperateListener != null) onOperateListener.onSubmitClick();
        });
    }

    public interface OnOperateListener {
        void onItemClick(TQuestion question);

        void onSubmitClick();
    }
}
