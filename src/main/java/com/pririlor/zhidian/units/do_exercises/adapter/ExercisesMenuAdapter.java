/*
 * Runs the exercise page's menu bar: one row for each unfolded menu in the config, with labels,
 * favourite state and the exam clock. The host passes in the current page with bindQuestion and
 * tells the adapter whether it is a cover, and only the collect and share rows are redrawn for
 * these. The timer row binds its clock view to the menu object, and each tick adds to the menu's
 * submit time. A countdown ends by calling onTimerFinished.
 */
package com.pririlor.zhidian.units.do_exercises.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.model.TPConfig;
import com.pririlor.zhidian.units.do_exercises.model.TQuestion;
import com.pririlor.zhidian.utils.theme.ThemeModel;
import com.pririlor.zhidian.widget.TimeRunTextView;

/**
 * The menu bar of the exercise page: the config's unfolded menus. The timer menu shows its clock,
 * counting up, or down from the time left, adding each second to the menu's submit_time; collect
 * and share are hidden on title pages. A collect tap flips the question's flag before it is reported.
 */
public class ExercisesMenuAdapter extends RecyclerArrayAdapter<TPConfig.Menu> {
    /**
     * Holds whatever page is current, a TQuestion or a group cover, which is why it is typed
     * Object.
     */
    private Object question;
    private boolean cover;
    /**
     * -1 until the first clock start, which records the menu's submit time so later restarts know
     * how much time has already passed.
     */
    private long timerStart = -1;
    private OnOperateListener operateListener;

    public ExercisesMenuAdapter(Context context, TPConfig config) {
        super(context);
        // The menus are read once, at construction; later changes to the config do not reach the
        // bar.
        addAll(config.getUnflodMenus());
    }

    public void loadTheme() {
        notifyDataSetChanged();
    }

    public void bindQuestion(Object question) {
        this.question = question;
        notifyQuestionMenus();
    }

    public void cover(boolean cover) {
        this.cover = cover;
        notifyQuestionMenus();
    }

    /**
     * Collect and share are the only rows that depend on the page, so only they are redrawn.
     */
    private void notifyQuestionMenus() {
        for (int i = 0; i < getCount(); i++) {
            String type = getItem(i).type;
            if (TPConfig.Menu.COLLECT.equals(type) || TPConfig.Menu.SHARE.equals(type)) notifyItemChanged(i);
        }
    }

    public void setOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(parent);
    }

    /**
     * The text of a menu item; collect tells whether the question is favourited.
     */
    public static String label(TPConfig.Menu menu, Object question) {
        switch (menu.type) {
            case TPConfig.Menu.SHEET:
                return "答题卡";
            case TPConfig.Menu.COLLECT:
                return question instanceof TQuestion && ((TQuestion) question).getCollect() ? "已收藏" : "收藏";
            case TPConfig.Menu.DEAFT:
                return "草稿";
            case TPConfig.Menu.MORE:
                return "更多";
            case TPConfig.Menu.SHARE:
                return "分享";
            case TPConfig.Menu.FONT:
                return "字号";
            case TPConfig.Menu.THEME:
                return "主题";
            default:
                return "";
        }
    }

    class MenuViewHolder extends BaseViewHolder<TPConfig.Menu> {
        TextView tvLabel;
        TimeRunTextView tvTimer;

        public MenuViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_menu);
            tvLabel = itemView.findViewById(R.id.tv_label);
            tvTimer = itemView.findViewById(R.id.tv_timer);
        }

        @Override
        public void setData(TPConfig.Menu menu) {
            int color = ThemeModel.Companion.instance().getExerciseColors().getAppBarContent();
            boolean timer = TPConfig.Menu.TIMER.equals(menu.type);
            boolean questionMenu = TPConfig.Menu.COLLECT.equals(menu.type) || TPConfig.Menu.SHARE.equals(menu.type);
            // Collect and share rows disappear on covers and whenever the current page is not a
            // question.
            itemView.setVisibility(questionMenu && (cover || !(question instanceof TQuestion)) ? View.GONE : View.VISIBLE);
            tvLabel.setVisibility(timer ? View.GONE : View.VISIBLE);
            tvTimer.setVisibility(timer ? View.VISIBLE : View.GONE);
            tvLabel.setTextColor(color);
            tvTimer.setTextColor(color);
            tvLabel.setText(label(menu, question));
            // menu.timer remembers the view the clock runs in; binding the same view again leaves
            // the running clock alone instead of restarting it.
            if (timer && menu.timer != tvTimer) startTimer(menu);
            itemView.setOnClickListener(v -> {
                if (TPConfig.Menu.COLLECT.equals(menu.type)) {
                    // This cast relies on collect rows being hidden, and so not tappable, unless
                    // the page is a question.
                    TQuestion q = (TQuestion) question;
                    q.setCollect(!q.getCollect());
                    notifyItemChanged(getDataPosition());
                }
                if (operateListener != null) operateListener.onItemClick(menu);
            });
        }

        private void startTimer(TPConfig.Menu menu) {
            // A recycled row may give the menu a new view, so the clock on the old one is stopped
            // first.
            if (menu.timer != null) menu.timer.cancle();
            menu.timer = tvTimer;
            if (timerStart < 0) timerStart = menu.getSubmitTimerDate();
            tvTimer.setOnTimeRunningListener(time -> menu.addSubmitTimerDate());
            if (TPConfig.Menu.TIMER_DOWN.equals(menu.getTimerType())) {
                tvTimer.setTimeViewListener(new TimeRunTextView.OnTimeViewListener() {
                    @Override
                    public void onTimeStart() {
                    }

                    @Override
                    public void onTimeEnd() {
                        // Adds the last tick before the host is told, so a submit made from the
                        // callback includes it.
                        menu.addSubmitTimerDate();
                        if (operateListener != null) operateListener.onTimerFinished(menu);
                    }
                });
                // Time left is the configured remainder minus the time added since the first
                // start. Example: remainder 600000, submit time going from 120000 to 180000, gives
                // 540000. The value never drops below 1000.
                tvTimer.startCountDown(Math.max(1000, menu.getSurplusDate() - (menu.getSubmitTimerDate() - timerStart)));
            } else {
                tvTimer.startTime();
            }
        }
    }

    public interface OnOperateListener {
        void onItemClick(TPConfig.Menu data);

        void onTimerFinished(TPConfig.Menu data);
    }
}
