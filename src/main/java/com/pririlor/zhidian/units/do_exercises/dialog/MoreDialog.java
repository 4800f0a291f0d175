/*
 * Builds an attached popup whose rows are made once in onCreate from the folded menus of the bound
 * config. bindMenus must run before the popup is shown, because onCreate reads config with no null
 * check. Each tappable item dismisses the popup first and then reports to the listener. A font
 * item saves the scale through TPConfig.Menu before it reports. A theme item reports only its
 * index, and a folded menu reports itself after a collect flip.
 */
package com.pririlor.zhidian.units.do_exercises.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.adapter.ExercisesMenuAdapter;
import com.pririlor.zhidian.units.do_exercises.model.TPConfig;
import com.pririlor.zhidian.units.do_exercises.model.TQuestion;
import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.utils.theme.ThemeModel;

/**
 * The "more" menu: the folded menus (collect and share only on a question; a collect tap flips
 * the question's flag before it is reported), the font sizes if a font menu is folded and the
 * colour schemes if a theme menu is. A choice closes it.
 */
public class MoreDialog extends AttachPopupView {
    /**
     * The arrays are parallel by index: FONT_NAMES[i] labels FONT_SCALES[i], and the index i of
     * THEME_NAMES is the type handed to onThemeClick, so 0, 1 or 2.
     */
    private static final String[] FONT_NAMES = {"标准", "大", "特大"};
    private static final float[] FONT_SCALES = {TPConfig.Menu.FONT_SCALE_1, TPConfig.Menu.FONT_SCALE_2, TPConfig.Menu.FONT_SCALE_3};
    private static final String[] THEME_NAMES = {"日间", "护眼", "夜间"};

    private TPConfig config;
    private Object question;
    private OnItemClickListener onItemClickListener;

    public MoreDialog(Context context) {
        super(context);
    }

    public MoreDialog bindMenus(TPConfig config) {
        this.config = config;
        return this;
    }

    public MoreDialog bindQuestion(Object question) {
        this.question = question;
        return this;
    }

    public MoreDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_more;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout parent = findViewById(R.id.linear_parent);
        parent.setBackgroundColor(ThemeModel.Companion.instance().getExerciseColors().getBackground());
        // Rows appear in the order of the folded menu list, and each menu adds either a titled row
        // of choices or a single item directly under parent.
        for (TPConfig.Menu menu : config.getFlodMenus()) {
            switch (menu.type) {
                case TPConfig.Menu.FONT:
                    LinearLayout fonts = row(parent, "字号");
                    float scale = TPConfig.Menu.getFontScale(getContext());
                    for (int i = 0; i < FONT_SCALES.length; i++) {
                        float fontScale = FONT_SCALES[i];
                        // The highlight needs exact float equality between the stored scale and
                        // the constant, so a stored value that matches none of the three leaves
                        // every size unhighlighted.
                        item(fonts, FONT_NAMES[i], fontScale == scale, v -> {
                            TPConfig.Menu.setFontScale(getContext(), fontScale);
                            dismiss();
                            if (onItemClickListener != null) onItemClickListener.onFontClick(fontScale);
                        });
                    }
                    break;
                case TPConfig.Menu.THEME:
                    LinearLayout themes = row(parent, "主题");
                    for (int i = 0; i < THEME_NAMES.length; i++) {
                        int type = i;
                        // Theme items are never drawn as selected, whatever scheme is in use.
                        item(themes, THEME_NAMES[i], false, v -> {
                            dismiss();
                            if (onItemClickListener != null) onItemClickListener.onThemeClick(type);
                        });
                    }
                    break;
                case TPConfig.Menu.COLLECT:
                case TPConfig.Menu.SHARE:
                    // Collect and share fall through to default only when a TQuestion is bound,
                    // and otherwise break leaves them out; any other menu type goes straight to
                    // default.
                    if (!(question instanceof TQuestion)) break;
                default:
                    // The label is computed once at creation, so a collect item shows the flag as
                    // it was when the popup opened.
                    item(parent, ExercisesMenuAdapter.label(menu, question), false, v -> {
                        // The cast holds because a collect menu reaches this listener only after
                        // the instanceof check. The flip runs before onItemClick, so the listener
                        // already sees the new value.
                        if (TPConfig.Menu.COLLECT.equals(menu.type)) {
                            ((TQuestion) question).setCollect(!((TQuestion) question).getCollect());
                        }
                        dismiss();
                        if (onItemClickListener != null) onItemClickListener.onItemClick(menu);
                    });
            }
        }
    }

    /**
     * Adds a LinearLayout in its default horizontal orientation to parent, with the title as its
     * first item, and returns it so the caller can append choices after the title.
     */
    private LinearLayout row(LinearLayout parent, String title) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        parent.addView(row);
        // The title gets a null listener, so tapping it does nothing.
        item(row, title, false, null);
        return row;
    }

    /**
     * Each item has 10dp of padding on every side, converted to pixels. It uses setTextSize's
     * default unit, scaled pixels, and takes the primary colour when selected or common333
     * otherwise.
     */
    private void item(LinearLayout parent, String text, boolean selected, View.OnClickListener listener) {
        TextView tv = new TextView(getContext());
        int padding = DisplayUtil.dip2px(getContext(), 10);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(text);
        tv.setTextSize(14);
        tv.setTextColor(selected ? ThemeModel.Companion.instance().getExerciseColors().getPrimary()
                : ThemeModel.Companion.instance().getExerciseColors().getCommon333());
        tv.setOnClickListener(listener);
        parent.addView(tv);
    }

    public interface OnItemClickListener {
        void onThemeClick(int type);

        void onItemClick(TPConfig.Menu menu);

        void onFontClick(float fontScale);
    }
}
