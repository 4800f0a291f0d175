/*
 * A bottom popup that holds a drawing pad. onCreate binds the views, sizes the status bar spacer,
 * and applies the exercise theme colours to the background and the pen. It then wires the close,
 * undo, clear and redo buttons to dismiss the popup or to call the DrawView. Dismissing wipes the
 * drawing, so each opening starts blank.
 */
package com.pririlor.zhidian.units.do_exercises.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lxj.xpopup.core.BottomPopupView;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.utils.StatusBarHelper;
import com.pririlor.zhidian.utils.theme.ThemeModel;
import com.pririlor.zhidian.widget.DrawView;

public class DraftDialog extends BottomPopupView {

    @BindView(R.id.drawView)
    DrawView drawView;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.btn_undo)
    ImageView btnUndo;
    @BindView(R.id.btn_clear)
    ImageView btnClear;
    @BindView(R.id.btn_redo)
    ImageView btnRedo;
    @BindView(R.id.view_status_bar)
    View viewStatusBar;
    @BindView(R.id.linear_parent)
    LinearLayout linearParent;

    public DraftDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Every view field is null until this call fills it from the popup's content, so it must
        // run before any line below.
        ButterKnife.bind(this);
        StatusBarHelper.setStatusBarViewHeight(viewStatusBar);
        linearParent.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary());
        // Uses the same primary colour as linearParent, so the status bar strip matches the panel.
        viewStatusBar.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary());
        drawView.setPaintColor(ThemeModel.Companion.instance().getExerciseColors().getDeaftPan());
        btnClose.setOnClickListener(v ->
                dismiss());

        btnUndo.setOnClickListener(v ->
                drawView.undo());

        btnClear.setOnClickListener(v ->
                drawView.clear());

        btnRedo.setOnClickListener(v ->
                drawView.redo());
    }

    @Override
    protected void onDismiss() {
        // Clearing before super.onDismiss leaves the pad empty for the next showing.
        drawView.clear();
        super.onDismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_menu_draft;
    }
}
